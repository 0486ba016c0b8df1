/*
 * Returns a device identifier. When the telephony device ID or the SIM serial is null it returns
 * ANDROID_ID alone. Otherwise it returns a UUID string whose high 64 bits come from the hash of
 * ANDROID_ID and whose low bits combine the hashes of the device ID and the SIM serial.
 */
package net.velnetro.lndspd.app.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class DeviceUtils {
	public static String getDeviceUuid(Context mContext) {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice, tmSerial, androidId;
		tmDevice = tm.getDeviceId();
		tmSerial = tm.getSimSerialNumber();
		androidId = Settings.Secure.getString(
						mContext.getContentResolver(),
						Settings.Secure.ANDROID_ID);

		if (tmDevice == null || tmSerial == null) {
			return androidId;
		}

		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String deviceId = deviceUuid.toString();
		return deviceId;
	}
}
