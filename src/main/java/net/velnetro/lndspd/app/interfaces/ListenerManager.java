/*
 * Holds a single static main-tab listener; each registration replaces the previous one.
 */
package net.velnetro.lndspd.app.interfaces;

/**
 * 监听管理：主页面注册切换标签的监听，其他页面经由它切换主页面的标签
 */
public class ListenerManager {

    public static UpdateUIListener mainTabListener;

    public static void addUpdateUIListener(UpdateUIListener listener) {
        mainTabListener = listener;
    }
}
