/*
 * Gathers fixed values and mutable static fields that any class can read or assign, so screen
 * metrics, the device id, the popup ad and the configured links are shared across the process
 * without being passed along. Both image directory paths are built once, when the class is first
 * loaded, from the external storage root.
 */
package net.velnetro.lndspd.app.config;

import android.os.Environment;

import net.velnetro.lndspd.app.beans.PopupAdInfo;

/**
 * 全局常量与运行时共享值
 */
public class Constants {

    /* 屏幕尺寸，由 UiUtils.measureScreen 赋值 */
    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;

    /* 分隔线宽度 */
    public static int lineWidth;

    /* 设备标识 */
    public static String deviceId = "";

    /* 客户端类型 */
    public static final String CLIENT_TYPE = "android";

    /* 应用内广播接收器的权限(签名级)，Android 13以下代替RECEIVER_NOT_EXPORTED */
    public static final String DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION = "net.velnetro.lndspd.app.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";

    /* 弹窗广告 */
    public static PopupAdInfo popupAdInfo;

    /* 用户头像目录 */
    public static final String USER_IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/lnds/userImage/";

    /* 临时图片目录 */
    public static final String TEMP_IMAGE_PATH = Environment.getExternalStorageDirectory().getPath() + "/lnds/tempImage/";

    /**
     * 系统配置中的链接，由 /config 获得
     */
    public static class ConfigInfo {
        /**
         * Every link starts as an empty string, not null, so string methods can be called on it
         * before any value is assigned.
         */
        public static String agreementLink = "";
        public static String aboutLink = "";
        public static String userActivityLink = "";
        public static String checkInLink = "";
        public static String integralExchange = "";
    }
}
