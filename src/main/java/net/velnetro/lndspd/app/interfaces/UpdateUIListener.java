/*
 * Callback asking the interface to update for the given index.
 */
package net.velnetro.lndspd.app.interfaces;

/**
 * 界面更新监听
 */
public interface UpdateUIListener {

    void onUpdateUI(int index);
}
