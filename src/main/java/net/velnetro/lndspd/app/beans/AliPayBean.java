/*
 * Carries a success string, a String payload in data and _AUTH_PASSED_ text; every field starts
 * null, and each accessor only stores or returns the value given.
 */
package net.velnetro.lndspd.app.beans;

public class AliPayBean {
    private String _AUTH_PASSED_;
    private String data;
    private String success;

    public String getData() {
        return this.data;
    }

    public String getSuccess() {
        return this.success;
    }

    public String get_AUTH_PASSED_() {
        return this._AUTH_PASSED_;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void set_AUTH_PASSED_(String authPassed) {
        this._AUTH_PASSED_ = authPassed;
    }
}
