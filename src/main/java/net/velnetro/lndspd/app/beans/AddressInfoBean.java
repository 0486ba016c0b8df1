/*
 * Holds a response made of a success string, an _AUTH_PASSED_ string and a nested data object. The
 * data object carries province, city and district text plus a further nested postal record with
 * addressId, detailAddress, mobile and receiver. Nothing here validates or derives a value: each
 * setter stores the reference it is given, and each getter returns it unchanged. A caller reading
 * getData().getPostalAddressInfo() must therefore handle null at either level for any part that
 * was never set.
 */
package net.velnetro.lndspd.app.beans;

public class AddressInfoBean {
    private String _AUTH_PASSED_;
    private DataBean data;
    /**
     * success is text rather than a boolean, so callers compare its content themselves; it is null
     * until setSuccess is called.
     */
    private String success;

    public DataBean getData() {
        return this.data;
    }

    public String getSuccess() {
        return this.success;
    }

    public String get_AUTH_PASSED_() {
        return this._AUTH_PASSED_;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void set_AUTH_PASSED_(String authPassed) {
        this._AUTH_PASSED_ = authPassed;
    }

    /**
     * DataBean has no defaults, so every field reads null until its setter runs.
     */
    public static class DataBean {
        private String cityId;
        private String cityName;
        private String districtName;
        /**
         * The nested postal record stays null unless setPostalAddressInfo is called, and the
         * getter returns that null as is, so chained calls need a check first.
         */
        private PostalAddressInfoBean postalAddressInfo;
        private String provinceName;

        public static class PostalAddressInfoBean {
            private String addressId;
            private String detailAddress;
            private String mobile;
            private String receiver;

            public String getAddressId() {
                return this.addressId;
            }

            public String getDetailAddress() {
                return this.detailAddress;
            }

            public String getMobile() {
                return this.mobile;
            }

            public String getReceiver() {
                return this.receiver;
            }

            public void setAddressId(String addressId) {
                this.addressId = addressId;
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

        public String getCityId() {
            return this.cityId;
        }

        public String getCityName() {
            return this.cityName;
        }

        public String getDistrictName() {
            return this.districtName;
        }

        public PostalAddressInfoBean getPostalAddressInfo() {
            return this.postalAddressInfo;
        }

        public String getProvinceName() {
            return this.provinceName;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public void setPostalAddressInfo(PostalAddressInfoBean postalAddressInfo) {
            this.postalAddressInfo = postalAddressInfo;
        }

        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }
    }
}
