/*
 * Builds an anonymous device identifier for the game. getUID collects the telephony device ID and
 * a Wi-Fi MAC address, each only when hasPermission confirms the matching permission. If no MAC is
 * found it reads the wlan0 address file instead. It then appends brand, model and package name and
 * hashes the string with md5. Every failed read is caught, so a missing source simply stays empty.
 */
package com.brinodex.swap;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.RandomAccessFile;
import java.security.MessageDigest;

/**
 * 设备信息
 */
@SuppressWarnings("deprecation")
public class DeviceInfo {
	
	/**
	 * MD5
	 */
	public static String md5(String s) {
		// Stays empty if hashing throws, so callers get "" rather than an exception.
		String digest = "";
		try {
			MessageDigest algorithm = MessageDigest.getInstance("MD5");
			algorithm.reset();
			algorithm.update(s.getBytes("UTF-8"));
			byte[] messageDigest = algorithm.digest();
			
			final StringBuilder hexString = new StringBuilder(
					messageDigest.length * 2);
			for (byte aMessageDigest : messageDigest) {
				// Pads bytes below 0x10 so each byte yields exactly two hex digits, e.g. 0x0A
				// becomes "0a", giving 32 characters in all.
				if ((aMessageDigest & 0xFF) < 0x10) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(0xFF & aMessageDigest));
			}
			digest = hexString.toString();
		} catch (Exception e) {
		}
		return digest;
	}

	/**
	 * 是否有权限
	 */
	public static boolean hasPermission(Context context, String permission) {
		PackageManager pm = context.getPackageManager();
		int result = pm.checkPermission(permission, context.getPackageName());
		return result == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 获取设备唯一识别号，通过IMEI+MAC+MODEL生成
	 */
	public static String getUID(Context context) {
		String uId = "";

		String strs[] = new String[3];
		strs[0] = "";
		strs[1] = "";
		strs[2] = "";

		if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
			try {
				TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				strs[0] = tm.getDeviceId();
			} catch (Exception e1) {

			}
		}

		if (hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
			try {
				WifiManager w = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = w.getConnectionInfo();
				strs[1] = wifiInfo.getMacAddress();
			} catch (Exception e) {

			}
		}

		// Also runs when ACCESS_WIFI_STATE was denied or getMacAddress returned nothing.
		if (TextUtils.isEmpty(strs[1])) {
			try {
				RandomAccessFile mRandomAccessFile = new RandomAccessFile(
						"/sys/class/net/wlan0/address", "r");
				String tmpmac = mRandomAccessFile.readLine();
				mRandomAccessFile.close();
				if (!TextUtils.isEmpty(tmpmac)) {
					strs[1] = tmpmac;
				}
			} catch (Exception ex) {
			}
		}

		// With neither device ID nor MAC available, getUID returns "" rather than a hash of model
		// and package name alone.
		if (!TextUtils.isEmpty(strs[0]) || !TextUtils.isEmpty(strs[1])) {
			if (hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
				// Brand/model is included only under READ_PHONE_STATE; otherwise strs[2] stays ""
				// and adds nothing.
				strs[2] = android.os.Build.BRAND + "/" + android.os.Build.MODEL;
			}

			String uIdStr = strs[0] + strs[1] + strs[2].toLowerCase();
			// Appending the package name makes the hash differ between apps on the same device.
			uIdStr += context.getPackageName();

			uId = md5(uIdStr);
		}
		return uId;
	}
}
