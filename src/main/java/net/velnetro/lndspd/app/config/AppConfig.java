package net.velnetro.lndspd.app.config;

/**
 * 应用配置
 */
public class AppConfig {

    /* 客户端标识 */
    public static final String clientId = "android";
}
