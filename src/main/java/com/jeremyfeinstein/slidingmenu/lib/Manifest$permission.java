/*
 * Declares the custom push-message permission name as a compile-time string constant.
 */
package com.jeremyfeinstein.slidingmenu.lib;

public final class Manifest$permission
{

    public static final String JPUSH_MESSAGE = "net.velnetro.lndspd.app.permission.JPUSH_MESSAGE";
}
