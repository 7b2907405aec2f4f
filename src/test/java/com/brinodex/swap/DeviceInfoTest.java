/*
 * Runs two DeviceInfo checks under Robolectric. One checks that md5 writes every byte as two hex
 * digits. The other checks that getUID gives an empty string when the device has no id and Wi-Fi
 * reports no MAC.
 */
package com.brinodex.swap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	@Test
	public void md5KeepsLeadingZeros() {
		// The expected digest holds a zero byte, the "00" after "8f", so this fails if md5 writes
		// bytes below 0x10 with one digit.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", DeviceInfo.md5(""));
	}

	@Test
	public void uidIsEmptyWithNeitherDeviceIdNorMac() {
		Application app = RuntimeEnvironment.getApplication();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		// The test sets no device id, so a null MAC is the only value it has to set.
		shadowOf(wifi).setMacAddress(null);
		// The Wi-Fi shadow hands back this WifiInfo as its connection info, so the MAC that getUID
		// can read is null.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		assertEquals("", DeviceInfo.getUID(app));
	}
}
