/*
 * Holds a success string, _AUTH_PASSED_ text and an int data value; data is primitive, so an unset
 * bean reports 0.
 */
package net.velnetro.lndspd.app.beans;

public class CartCountBean {
    private String _AUTH_PASSED_;
    private int data;
    private String success;

    public int getData() {
        return this.data;
    }

    public String getSuccess() {
        return this.success;
    }

    public String get_AUTH_PASSED_() {
        return this._AUTH_PASSED_;
    }

    public void setData(int data) {
        this.data = data;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void set_AUTH_PASSED_(String authPassed) {
        this._AUTH_PASSED_ = authPassed;
    }
}
