/*
 * Callback contract through which network results reach the user interface.
 */
package net.velnetro.lndspd.app.http.helper.interfaces;

/**
 * 网络请求结果回调到界面
 */
public interface HttpUICallback {

    void success(String response, int code);

    void failure(int code, String message);

    void exception(String message);

    void dataEmpty(int code);
}
