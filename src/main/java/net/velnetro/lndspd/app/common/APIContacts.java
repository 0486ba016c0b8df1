/*
 * Builds the app and mall API base URLs from one host string. SERVER is fixed when the class
 * loads, so changing the system property later has no effect; the two URLs stay mutable statics,
 * so any code that reads them later sees the new value.
 */
package net.velnetro.lndspd.app.common;

/**
 * 服务器接口地址
 * 主机默认指向本机，可由系统属性 lndspd.server 设定；调试页面可在运行时改写 appApiUrl
 */
public class APIContacts {

    private static final String SERVER = System.getProperty("lndspd.server", "http://127.0.0.1:8866");

    /* 应用接口 */
    public static String appApiUrl = SERVER + "/app";

    /* 商城接口 */
    public static String mallApiUrl = SERVER + "/mall";
}
