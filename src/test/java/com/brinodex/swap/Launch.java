/*
 * Boots the app for the tests. start registers a PushService binder for binding, resets SeaFloor's
 * statics, creates the SeaFloor activity and then drains the main looper. Other tests call start
 * and then read the state it leaves. serviceFor turns a started intent into the service class name
 * from the manifest. The launch test prints what start did.
 */
package com.brinodex.swap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.brinodex.swap.service.NotifycationMgr;
import com.brinodex.swap.service.PushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, its host here, and prints what it did.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/**
	 * The host's part: SeaFloor's bind reaches a PushService built by Robolectric; then SeaFloor
	 * launches as in a fresh process and the main looper runs what it posted.
	 */
	public static PushService start() {
		Application app = RuntimeEnvironment.getApplication();
		// The service is created first so that its binder exists before SeaFloor's bind asks for
		// it.
		PushService service = Robolectric.buildService(PushService.class).create().get();
		// A bind to this component gets this binder, so SeaFloor's connection sees the service as
		// connected.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PushService.class),
				service.onBind(null));
		// Statics outlive a test, so they go back to the values a new process would have before
		// the activity is built.
		SeaFloor.mBound = false;
		SeaFloor.locationManager = null;
		Robolectric.buildActivity(SeaFloor.class).setup();
		// Runs what creation posted to the main looper, so callers see the finished launch.
		idle();
		return service;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The class of the service that the app's manifest resolves the intent to. */
	public static String serviceFor(Intent intent) {
		// resolveService gives null for an intent that the manifest does not match, and then
		// reading serviceInfo throws.
		return RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0).serviceInfo.name;
	}

	@Test
	public void launch() {
		start();
		// Taking the intent removes it from the shadow's list. If start launched no service,
		// started is null and serviceFor throws.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		System.out.println("PushService started: " + serviceFor(started) + " by " + started);
		System.out.println("PushService bound: " + SeaFloor.mBound);
		System.out.println("User on game: " + NotifycationMgr.isUserOngame());
		System.out.println("Operator type: " + SeaFloor.getOperatorType());
		System.out.println("Pay type: " + SeaFloor.getPayType());
		System.out.println("Version: " + SeaFloor.getVersionString());
	}
}
