package com.valmevia.shopathome.helpers.helpers;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * This class provides various device details for the current user device.
 */
public class DeviceHelper {

	/**
	 * Gets the memory class of this device, approximate memory per application
	 * is allowed by the system, in MB.
	 * <br/>
	 * For more details review the documentation of {@link ActivityManager}.
	 * 
	 * @param activity The {@link Activity} providing the application memory
	 *		class.
	 * @return The memory class of this device, approximate memory per
	 *		application is allowed byt he system, in MB.
	 */
	private static int getDeviceMemoryClass(Activity activity) {
		return ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	/**
	 * Gets the large memory class of this device, approximate memory per
	 * application is allowed by the system, in MB.
	 * <br/>
	 * For more details review the documentation of {@link ActivityManager}.
	 * 
	 * @param activity The {@link Activity} providing the application large
	 *		memory class.
	 * @return The large memory class of this device, approximate memory per
	 *		application is allowed byt he system, in MB.
	 */
	private static int getDeviceLargeMemoryClass(Activity activity) {
		// There is no large memory class before Honeycomb, so the normal memory class is used
		// there.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return getDeviceMemoryClass(activity);
		} else {
			return ((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).getLargeMemoryClass();
		}
	}

	/**
	 * Returns the maximum memory class of this device, approximate memory per
	 * application is allowed by the system, in MB.
	 * <br/>
	 * For more details review the documentation of {@link ActivityManager}.
	 * 
	 * @param activity The {@link Activity} providing the application memory
	 *		classes.
	 * @return The maximum memory class of this device, approximate memory per
	 *		application is allowed by the system, in MB.
	 */
	public static int getMaximumDeviceMemoryClass(Activity activity) {
		// This is the larger of the two classes, for example 256 when the normal class is 128 and
		// the large class is 256.
		return Math.max(getDeviceMemoryClass(activity), getDeviceLargeMemoryClass(activity));
	}

	/**
	 * Gets a unique ID for the device.
	 *
	 * <p>The device ID is computed from the device ID reported by the telephony service, the SIM serial number
	 * and the android ID of the current Android device. On Android M and later, <code>null</code> is returned
	 * if the phone state permission is not granted.</p>
	 *
	 * @param context    {@link Context}  The current context, needed for accessing the system telephony service and the
	 *                                  device android ID as well.
	 * @return           {@link String}  The unique ID of the device.
	 */
	public static String getDeviceUniqueID(Context context) {

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		// From Android M on, the phone state permission is checked at runtime. Callers must handle
		// a null result when it is missing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				// Appending "" turns a null reply into the text "null", so hashCode never throws
				// on a missing ID, SIM or android ID.
				String deviceId = telephonyManager.getDeviceId() + "";
				String simSerialNumber = telephonyManager.getSimSerialNumber() + "";
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
				// The most significant bits come from the android ID hash. The least significant
				// bits come from the device ID hash shifted up 32, ORed with the SIM hash. For
				// example, hashes 1 and 2 give low bits 0x0000000100000002. The same inputs always
				// give the same UUID string.
				UUID deviceUuid = new UUID(androidId.hashCode(), (((long) deviceId.hashCode()) << 32) | simSerialNumber.hashCode());
				return deviceUuid.toString();
			} else {
				return null;
			}
		} else {
			// Below Android M there is no runtime check, and the same derivation as above is used.
			String deviceId = telephonyManager.getDeviceId() + "";
			String simSerialNumber = telephonyManager.getSimSerialNumber() + "";
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID) + "";
			UUID deviceUuid = new UUID(androidId.hashCode(), (((long) deviceId.hashCode()) << 32) | simSerialNumber.hashCode());
			return deviceUuid.toString();
		}
	}

	/**
	 * Vibrates the device for the specified number of milliseconds, if and only if the permission to vibrate
	 * is granted.
	 *
	 * <p>
	 *     In case the permission to vibrate is not granted, this code does nothing.
	 * </p>
	 *
	 * @param context {@link Context}   The current context - needed to grab the system vibrator service and to
	 *                                  check for the existence of the permission to vibrate the device.
	 * @param milliseconds
	 *                  long            The number of milliseconds to vibrate the device.
	 */
	public static void vibrateDevice(Context context, long milliseconds) {

		// Without the vibrate permission this does nothing, and no error is raised.
		if (PackageHelper.isPermissionGranted(context, Manifest.permission.VIBRATE)) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(milliseconds);
		}
	}
}
