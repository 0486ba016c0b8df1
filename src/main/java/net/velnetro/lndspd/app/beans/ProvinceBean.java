/*
 * Holder for the province list: rows holds one RowsBean per province with its id and name, both
 * strings, and is null if the key is absent.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

/**
 * 省份列表（/getProvince）
 */
public class ProvinceBean {
    private String success;
    private List<RowsBean> rows;

    public static class RowsBean {
        private String provinceId;
        private String provinceName;

        public String getProvinceId() {
            return this.provinceId;
        }

        public String getProvinceName() {
            return this.provinceName;
        }
    }

    public List<RowsBean> getRows() {
        return this.rows;
    }
}
