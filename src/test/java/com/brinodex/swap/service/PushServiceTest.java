/*
 * Drives PushService's NotificationThread one pass at a time. A pass is started by interrupting
 * the sleeping thread. The test then waits until the thread has logged a new pass and is sleeping
 * again. The clock is set through SystemClock, reminders are fed through SeaFloor's static calls,
 * and shown notifications are read from the NotificationManager shadow.
 */
package com.brinodex.swap.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;

import com.brinodex.swap.Launch;
import com.brinodex.swap.SeaFloor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** PushService and its NotificationThread, fed through SeaFloor as the game feeds them. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
	private PushService service;

	@Before
	public void launch() {
		// Every test gets a fresh launch, and that launch marks the user as on game.
		service = Launch.start();
	}

	/** Sets the clock to that day of December 2026, local time. */
	private static void at(int day, int hour, int minute) {
		Calendar calendar = Calendar.getInstance();
		// Only the fields set here change; the milliseconds keep the current value.
		calendar.set(2026, Calendar.DECEMBER, day, hour, minute, 0);
		SystemClock.setCurrentTimeMillis(calendar.getTimeInMillis());
	}

	/** Passes begun: each logs the switch, the user on game or the time. */
	private static int passes() {
		int passes = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(NotificationThread.TAG)) {
			// Lines ending "sec left" and the "Show notification" line come from inside a pass.
			// Every other line marks the start of a new pass.
			if (!item.msg.endsWith("sec left") && !item.msg.equals("Show notification")) {
				passes++;
			}
		}
		return passes;
	}

	/** Wakes NotificationThread for one pass and waits until it sleeps again. */
	private void pass() throws InterruptedException {
		// Runs pending main-looper work first, so that what SeaFloor sent reaches the service
		// before the pass.
		Launch.idle();
		int before = passes();
		// The interrupt cuts the thread's timed sleep short.
		service.mNotificationThread.interrupt();
		// Polls for up to 1000 × 10 ms, about 10 s. It waits for both a new pass and a return to
		// TIMED_WAITING, so results are never read in the middle of a pass.
		for (int i = 0; i < 1000 && (passes() == before
				|| service.mNotificationThread.getState() != Thread.State.TIMED_WAITING); i++) {
			Thread.sleep(10);
		}
		// Exactly one pass; two would mean a pass began without being asked for.
		assertEquals(before + 1, passes());
	}

	private List<String> shown() {
		List<String> texts = new ArrayList<String>();
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(nm).getAllNotifications()) {
			texts.add(shadowOf(notification).getContentText().toString());
		}
		return texts;
	}

	@Test
	public void powerReminderShowsOnceWhenTheCountdownHasRunOut() throws InterruptedException {
		at(16, 12, 0);
		// Shown notifications pile up in the shadow, so an unchanged list after the fourth pass
		// proves the reminder was not shown twice.
		SeaFloor.setRecoverNotification(120);
		pass();
		pass();
		assertEquals(List.of(), shown());
		pass();
		assertEquals(List.of(Const.NOTIFY_POWER), shown());
		pass();
		assertEquals(List.of(Const.NOTIFY_POWER), shown());
	}

	@Test
	public void powerReminderWaitsOutQuietHours() throws InterruptedException {
		at(16, 23, 0);
		SeaFloor.setRecoverNotification(60);
		pass();
		pass();
		// At 10:59 the next day the reminder is still held back; it first appears at 11:00.
		at(17, 10, 59);
		pass();
		assertEquals(List.of(), shown());
		at(17, 11, 0);
		pass();
		assertEquals(List.of(Const.NOTIFY_POWER), shown());
	}

	@Test
	public void switchOffStopsRemindersAndOnLetsThemThrough() throws InterruptedException {
		at(16, 12, 0);
		SeaFloor.setRecoverNotification(60);
		SeaFloor.sendNotificationswitch(false);
		pass();
		pass();
		assertEquals(List.of(), shown());
		SeaFloor.sendNotificationswitch(true);
		pass();
		pass();
		assertEquals(List.of(Const.NOTIFY_POWER), shown());
	}

	@Test
	public void lunchAndDinnerRemindersAtHalfPastElevenAndSix() throws InterruptedException {
		// This call is what lets the meal reminders through; without it, as
		// userOnGameGetsNoReminder shows, a user still on game after start gets nothing.
		SeaFloor.setRecoverNotification(0);
		at(16, 11, 30);
		pass();
		assertEquals(List.of(Const.NOTIFY_LUNCH), shown());
		at(16, 11, 31);
		pass();
		// No new reminder comes at 11:31, and the dinner reminder comes at 18:00.
		at(16, 18, 0);
		pass();
		assertEquals(List.of(Const.NOTIFY_LUNCH, Const.NOTIFY_DINNER), shown());
	}

	@Test
	public void userOnGameGetsNoReminder() throws InterruptedException {
		at(16, 11, 30);
		pass();
		assertEquals(List.of(), shown());
	}

	@Test
	public void countdownIsValidFromOneSecondToTwelveHours() {
		// 0 counts as an error, 43200 (12 × 3600) is valid, and one second more is an error again.
		NotifycationMgr.loadTimeLeft(0);
		assertTrue(NotifycationMgr.isTimeError());
		NotifycationMgr.loadTimeLeft(43200);
		assertFalse(NotifycationMgr.isTimeError());
		NotifycationMgr.loadTimeLeft(43201);
		assertTrue(NotifycationMgr.isTimeError());
	}

	@Test
	public void restartAlarmStartsPushService() throws Exception {
		AlarmManager am = (AlarmManager) service.getSystemService(Context.ALARM_SERVICE);
		// The first alarm left after launch is PushService's restart alarm; sending its
		// PendingIntent starts the service.
		shadowOf(am).getNextScheduledAlarm().operation.send();
		assertEquals(PushService.class.getName(),
				Launch.serviceFor(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()));
	}
}
