/*
 * Holds a success string, _AUTH_PASSED_ text and a list of rows, each row carrying three String
 * fields: cityCodeBaiduMap, cityId and cityName. Rows are stored and returned through the same
 * list reference.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

public class CityBean {
    private String _AUTH_PASSED_;
    /**
     * Null until set, and an absent list differs from an empty one, so callers check for both
     * before indexing.
     */
    private List<RowsBean> rows;
    private String success;

    /**
     * Row fields have no defaults or checks, so any of them can be null.
     */
    public static class RowsBean {
        private String cityCodeBaiduMap;
        private String cityId;
        private String cityName;

        public String getCityCodeBaiduMap() {
            return this.cityCodeBaiduMap;
        }

        public String getCityId() {
            return this.cityId;
        }

        public String getCityName() {
            return this.cityName;
        }

        public void setCityCodeBaiduMap(String cityCodeBaiduMap) {
            this.cityCodeBaiduMap = cityCodeBaiduMap;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    }

    public List<RowsBean> getRows() {
        return this.rows;
    }

    public String getSuccess() {
        return this.success;
    }

    public String get_AUTH_PASSED_() {
        return this._AUTH_PASSED_;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void set_AUTH_PASSED_(String authPassed) {
        this._AUTH_PASSED_ = authPassed;
    }
}
