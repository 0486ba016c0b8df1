/*
 * Holds a response made of a rows list plus success and _AUTH_PASSED_ strings. Each row gives a
 * province, city and district by id and by name, and nests one PostalAddressInfoBean holding the
 * address id, receiver, mobile and detail text. Every value, flags included, is kept as a String,
 * so checks such as picking the default address are string comparisons left to the caller. No
 * method validates fields or links them to each other.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

public class UserAddressManagerBean {

    private List<RowsBean> rows;
    /**
     * Kept as a String rather than a boolean, so any text is accepted and none of it is
     * interpreted here.
     */
    private String success;
    /**
     * The underscore-wrapped name is used as it stands; get_AUTH_PASSED_ and set_AUTH_PASSED_ read
     * and write it directly.
     */
    private String _AUTH_PASSED_;

    public List<RowsBean> getRows() {
        return rows;
    }

    public String getSuccess() {
        return success;
    }

    public String get_AUTH_PASSED_() {
        return _AUTH_PASSED_;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void set_AUTH_PASSED_(String _AUTH_PASSED_) {
        this._AUTH_PASSED_ = _AUTH_PASSED_;
    }

    public static class RowsBean {
        private String cityId;
        private String cityName;
        private String districtId;
        private String districtName;
        /**
         * This row-level flag and defaultAddressFlag in PostalAddressInfoBean are separate fields.
         * Setting one does not change the other.
         */
        private String isDefaultAddress;

        /**
         * Null until setPostalAddressInfo runs, so callers must check it before reading its
         * fields.
         */
        private PostalAddressInfoBean postalAddressInfo;
        /**
         * Each region is stored twice, as an id and as a name, with nothing tying the pair
         * together. A row can therefore hold a provinceId whose provinceName does not match.
         */
        private String provinceId;
        private String provinceName;

        public String getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public String getDistrictId() {
            return districtId;
        }

        public String getDistrictName() {
            return districtName;
        }

        public String getIsDefaultAddress() {
            return isDefaultAddress;
        }

        public PostalAddressInfoBean getPostalAddressInfo() {
            return postalAddressInfo;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setDistrictId(String districtId) {
            this.districtId = districtId;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public void setIsDefaultAddress(String isDefaultAddress) {
            this.isDefaultAddress = isDefaultAddress;
        }

        public void setPostalAddressInfo(PostalAddressInfoBean postalAddressInfo) {
            this.postalAddressInfo = postalAddressInfo;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }

        /**
         * Static nested class holding the postal part of one row. Its addressId is separate from
         * the region ids in the enclosing row.
         */
        public static class PostalAddressInfoBean {
            private String addressId;
            private String defaultAddressFlag;
            private String detailAddress;
            private String mobile;
            private String receiver;

            public String getAddressId() {
                return addressId;
            }

            public String getDefaultAddressFlag() {
                return defaultAddressFlag;
            }

            public String getDetailAddress() {
                return detailAddress;
            }

            public String getMobile() {
                return mobile;
            }

            public String getReceiver() {
                return receiver;
            }

            public void setAddressId(String addressId) {
                this.addressId = addressId;
            }

            public void setDefaultAddressFlag(String defaultAddressFlag) {
                this.defaultAddressFlag = defaultAddressFlag;
            }

            public void setDetailAddress(String detailAddress) {
                this.detailAddress = detailAddress;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public void setReceiver(String receiver) {
                this.receiver = receiver;
            }
        }
    }
}
