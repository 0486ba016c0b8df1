/*
 * Holds one shared broadcast name string, LocateFinishBroadcast, for app-wide use.
 */
package net.velnetro.lndspd.app.broadcast;

public class BroadcastConstants {
	public static String locateFinishBroadcast = "LocateFinishBroadcast";
}
