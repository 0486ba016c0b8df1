/*
 * Holds one process-wide string telling the login screen where to go after login, set and read
 * through static accessors. It starts empty and keeps the last value set until it is replaced.
 */
package net.velnetro.lndspd.app.common;

/**
 * 界面跳转定义
 */
public class UIDefine {

    /**
     * 登录完成后的去向："GO_BEFORE_LOGIN"、"GO_PERSION_LOGIN" 或目标页面的类名
     */
    public static class ComeToLoginClass {

        private static String loginRoute = "";

        public static void setLoginRoute(String route) {
            loginRoute = route;
        }

        public static String getLoginRoute() {
            return loginRoute;
        }
    }
}
