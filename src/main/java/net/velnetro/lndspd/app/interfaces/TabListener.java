/*
 * Callback reporting the index of the tab the user selected.
 */
package net.velnetro.lndspd.app.interfaces;

/**
 * 标签选中监听
 */
public interface TabListener {

    void onTabSelected(int index);
}
