/*
 * Checks the two receivers that start PushService on boot and on connectivity changes. It also
 * checks ServiceManager's start, stop, running lookup and restart alarm. Every start or stop is
 * read back from the application shadow and mapped to a class name through the manifest.
 */
package com.brinodex.swap.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brinodex.swap.Launch;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** ServiceManager and the two receivers that restart PushService. */
@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private String startedService() {
		Intent started = shadowOf(app).getNextStartedService();
		// Gives null when nothing was started, so a test can assert that no start happened.
		return started == null ? null : Launch.serviceFor(started);
	}

	@Test
	public void bootBroadcastStartsPushService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Delivery to the manifest receivers runs on the main looper, so the broadcast is only
		// handled after idle.
		Launch.idle();
		assertEquals(PushService.class.getName(), startedService());
	}

	@Test
	public void connectivityChangeStartsPushServiceOnlyWhenConnected() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A Wi-Fi network in the disconnected state, so the receiver must not start the service.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Launch.idle();
		assertNull(startedService());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Launch.idle();
		assertEquals(PushService.class.getName(), startedService());
	}

	@Test
	public void serviceManagerStartsStopsFindsAndRestartsPushService() throws Exception {
		ServiceManager manager = new ServiceManager(app);
		manager.startService();
		assertEquals(PushService.class.getName(), startedService());
		manager.stopService();
		// stopService stops the same component that startService started.
		assertEquals(PushService.class.getName(), Launch.serviceFor(shadowOf(app).getNextStoppedService()));

		// The ActivityManager shadow lists no running services yet, so the lookup is false.
		assertFalse(manager.isServiceRunning(Const.SERVICE_NAME));
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, PushService.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(List.of(running));
		// Const.SERVICE_NAME matches PushService's component, so the lookup is true once that
		// service is listed.
		assertTrue(manager.isServiceRunning(Const.SERVICE_NAME));
		// Only a listed service counts; SeaFloor is not listed.
		assertFalse(manager.isServiceRunning("com.brinodex.swap.SeaFloor"));

		manager.setAlarmRestartService();
		AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm that setAlarmRestartService schedules starts PushService when it fires.
		shadowOf(am).getNextScheduledAlarm().operation.send();
		assertEquals(PushService.class.getName(), startedService());
	}
}
