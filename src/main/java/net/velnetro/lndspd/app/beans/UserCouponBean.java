/*
 * Holds a rows list plus success and _AUTH_PASSED_ strings, the same top-level shape as the
 * address response. Each RowsBean holds ten String fields, from id through tag. The class carries
 * no Jackson annotations, so its property names come from the get and set pairs. None of the
 * fields has a default, so each reads null until set.
 */
package net.velnetro.lndspd.app.beans;

import java.util.List;

public class UserCouponBean {
    private List<RowsBean> rows;
    private String success;
    /**
     * Read and written through get_AUTH_PASSED_ and set_AUTH_PASSED_, with the underscores kept as
     * they stand.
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

    /**
     * Static nested class whose fields stay null until their setters run. Values such as validDate
     * and level are kept as text, with no parsing or range checks.
     */
    public static class RowsBean {
        private String id;
        private String type;
        private String key;
        private String validDate;
        private String preferential;
        private String scope;
        private String name;
        private String level;
        private String kind;
        private String tag;

        public String getId() {
            return id;
        }

        public String getKey() {
            return key;
        }

        public String getKind() {
            return kind;
        }

        public String getLevel() {
            return level;
        }

        public String getName() {
            return name;
        }

        public String getPreferential() {
            return preferential;
        }

        public String getScope() {
            return scope;
        }

        public String getTag() {
            return tag;
        }

        public String getType() {
            return type;
        }

        public String getValidDate() {
            return validDate;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setKind(String kind) {
            this.kind = kind;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPreferential(String preferential) {
            this.preferential = preferential;
        }

        public void setScope(String scope) {
            this.scope = scope;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValidDate(String validDate) {
            this.validDate = validDate;
        }
    }
}
