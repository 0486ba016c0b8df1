/*
 * Holds two process-wide static values: a cart count that starts at -1 and an enabled flag that
 * starts true.
 */
package net.velnetro.lndspd.app.utils;

public class CartHelper {
    public static int cartCount = -1;
    public static boolean enabled = true;
}
