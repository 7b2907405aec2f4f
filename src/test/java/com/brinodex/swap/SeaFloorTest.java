/*
 * Calls SeaFloor's static entry points the way the native game does, mostly after Launch.start,
 * and checks their effects through Robolectric shadows. Calls into native code are read back as
 * log lines under the tag "megjb". Diagnostic lines are read under the tag "cocos".
 */
package com.brinodex.swap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.Signature;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.brinodex.swap.service.NotifycationMgr;
import com.brinodex.swap.service.PushService;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWifiInfo;

/** The calls that the native game makes, on a launched SeaFloor. */
@RunWith(RobolectricTestRunner.class)
public class SeaFloorTest {
	/**
	 * The first test asserts this is a CmgameApplication, so the manifest's application class is
	 * in use.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** What the native stand-in received, one line a call. */
	static List<String> nativeCalls() {
		List<String> calls = new ArrayList<String>();
		// Lines come back in the order they were logged, which is the order of the native calls.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("megjb")) {
			calls.add(item.msg);
		}
		return calls;
	}

	@Test
	public void startStartsAndBindsPushServiceAndAnnouncesTheUser() {
		Launch.start();
		assertTrue(app instanceof CmgameApplication);
		assertEquals(PushService.class.getName(), Launch.serviceFor(shadowOf(app).getNextStartedService()));
		assertTrue(SeaFloor.mBound);
		assertTrue(NotifycationMgr.isUserOngame());
	}

	@Test
	public void copyTextPutsTheTextOnTheClipboard() {
		Launch.start();
		SeaFloor.copyText("invite-42");
		// The clipboard is fetched from SeaFloor.seaFloor, the activity that start launched.
		ClipboardManager cm = (ClipboardManager) SeaFloor.seaFloor.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite-42", cm.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** Gives the provider a last known location, asks for the location and sends the provider's next fix. */
	private static void locate(LocationManager lm, String provider, double longitude) {
		Location location = new Location(provider);
		location.setLongitude(longitude);
		location.setLatitude(31.25);
		// The last known location is in place before getLocation asks. simulateLocation then sends
		// the fix to the listener that getLocation registered, and idle runs any work that the
		// callback posts.
		shadowOf(lm).setLastKnownLocation(provider, location);
		SeaFloor.getLocation();
		shadowOf(lm).simulateLocation(location);
		Launch.idle();
	}

	@Test
	public void getLocationAsksNetworkThenGpsAndHandsTheFixToTheGame() {
		Launch.start();
		SeaFloor.getLocation();
		// With no location available yet, getLocation's first "cocos" line is this message.
		assertEquals("can not get location", ShadowLog.getLogsForTag("cocos").get(0).msg);

		LocationManager lm = (LocationManager) SeaFloor.seaFloor.getSystemService(Context.LOCATION_SERVICE);
		locate(lm, LocationManager.GPS_PROVIDER, 121.5);
		locate(lm, LocationManager.NETWORK_PROVIDER, 120.0);
		// Coordinates reach the native side with six decimals: longitude 121.5 becomes
		// "121.500000" and latitude 31.25 becomes "31.250000".
		assertEquals(List.of("getLocationCallback 0 121.500000 31.250000",
				"getLocationCallback 0 120.000000 31.250000"), nativeCalls());
	}

	@Test
	public void deviceFactsComeFromTheManifestBuildAndDeviceIds() {
		// Build values, the device id and the MAC are set before start so that they are in place
		// when SeaFloor comes up.
		ShadowBuild.setModel("M1");
		ShadowBuild.setVersionRelease("15");
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("860000000000001");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("00:11:22:33:44:55");
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Launch.start();

		assertEquals("1.0", SeaFloor.getVersionString());
		assertEquals(1, SeaFloor.getVersionCode());
		assertEquals("M1", SeaFloor.getDeviceModel());
		assertEquals("Android 15", SeaFloor.getOsVersion());
		// The serial is the md5 of four strings joined together: the device id, the MAC,
		// "brand/model" in lower case (model "M1" becomes "m1") and the package name.
		assertEquals(DeviceInfo.md5("860000000000001" + "00:11:22:33:44:55"
				+ (android.os.Build.BRAND + "/M1").toLowerCase() + "com.brinodex.swap"),
				SeaFloor.getHardwareSerialNumber());
	}

	@Test
	public void getSignatureIsTheMd5OfThePackageSignatures() {
		Launch.start();
		// The signatures are replaced after start, so getSignature has to read them at call time
		// to return this digest.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("abcd") };
		assertEquals("e2fc714c4727ee9395f324cd2e7f331f", SeaFloor.getSignature());
	}

	@Test
	public void getMemoryInfoReportsThisProcess() {
		Launch.start();
		Debug.MemoryInfo info = new Debug.MemoryInfo();
		info.dalvikPss = 100;
		info.nativePss = 20;
		info.otherPss = 3;
		info.dalvikPrivateDirty = 40;
		info.nativePrivateDirty = 5;
		info.otherSharedDirty = 6;
		HostActivityManager.processMemoryInfo = info;
		// Each total sums the three parts: Pss is 100+20+3=123, private dirty is 40+5=45, and
		// shared dirty is 6 because only otherSharedDirty is set.
		assertEquals("TotalPss:123\nTotalPrivateDirty:45\nTotalSharedDirty:6", SeaFloor.getMemoryInfo());
	}

	@Test
	public void quitGameKillsTheProcessOnConfirmAndAnnouncesTheUserOnCancel() {
		Launch.start();
		// Set to false first, so that cancel setting it back to true can be seen.
		NotifycationMgr.setUserOngame(false);
		SeaFloor.quitGame();
		// The negative button runs onCancelExit.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Launch.idle();
		assertTrue(NotifycationMgr.isUserOngame());

		SeaFloor.quitGame();
		// The positive button runs onConfirmExit. The kill is only recorded by ShadowProcess, so
		// the test JVM keeps running.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launch.idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void restartSetsAnAlarmThatRelaunchesSeaFloorAndExits() {
		Launch.start();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// Takes PushService's alarm off the list, so the next alarm read is the one restart sets.
		alarms.getNextScheduledAlarm(); // PushService's own restart alarm
		// This manager turns System.exit into an exception so that the JVM survives. Its empty
		// checkPermission lets every other action through, including removing the manager again.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			SeaFloor.restart();
			fail("restart did not exit");
		} catch (SecurityException e) {
			// restart exits with status 0.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Removed in finally, so later code is not stopped from exiting even when an assert
			// fails.
			System.setSecurityManager(null);
		}
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The alarm's PendingIntent relaunches SeaFloor.
		assertEquals(SeaFloor.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void smsPayReachesTheGameOnlyWhenPaid() {
		Launch.start();
		// The billing stub answers unpaid unless it is told otherwise, so nothing reaches the
		// native side.
		SeaFloor.smsPay("30000001", "order-7");
		Launch.idle();
		assertEquals(List.of(), nativeCalls());

		GameInterface.answerPaidOnce();
		SeaFloor.smsPay("30000001", "order-8");
		Launch.idle();
		// The native line carries the order id and then the paycode.
		assertEquals(List.of("paidCallback 0 order-8 30000001"), nativeCalls());
	}

	@Test
	public void operatorPayTypeAndMusicState() {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A GSM IMSI starting 46001 is Unicom by OperatorInfo's code table. The pay type still
		// comes out as MOBILE_HE.
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		shadowOf(tm).setSubscriberId("460011234567890");
		Launch.start();
		assertEquals(OperatorInfo.OPERATOR_UNICOM, SeaFloor.getOperatorType());
		assertEquals(PayType.MOBILE_HE, SeaFloor.getPayType());
		// The stub's isMusicEnabled is always true, and the expected state is 1.
		assertEquals(1, SeaFloor.getMusicState());
	}

	@Test
	public void showNoticeLogsTheUrl() {
		// There is no Launch.start here. The URL is the second "cocos" line (index 1), so
		// showNotice logs one line before it.
		SeaFloor.showNotice("notice/7.html");
		assertEquals("notice/7.html", ShadowLog.getLogsForTag("cocos").get(1).msg);
	}
}
