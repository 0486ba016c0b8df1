/*
 * Wraps a success string, _AUTH_PASSED_ text and a nested data object. The nested fields,
 * usefulCount as a String and addUsefulCountAlready as a boolean, have the same names and types as
 * two fields of CommentInfoBeanNew's RowsBean.
 */
package net.velnetro.lndspd.app.beans;

public class CommentUsefulCountBean {
    private String _AUTH_PASSED_;
    /**
     * Null until set, so getData().getUsefulCount() needs a check first.
     */
    private DataBean data;
    private String success;

    public static class DataBean {
        /**
         * A primitive that reads false when unset.
         */
        private boolean addUsefulCountAlready;
        private String usefulCount;

        public String getUsefulCount() {
            return this.usefulCount;
        }

        public boolean isAddUsefulCountAlready() {
            return this.addUsefulCountAlready;
        }

        public void setAddUsefulCountAlready(boolean addUsefulCountAlready) {
            this.addUsefulCountAlready = addUsefulCountAlready;
        }

        public void setUsefulCount(String usefulCount) {
            this.usefulCount = usefulCount;
        }
    }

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
}
