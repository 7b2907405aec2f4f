/*
 * Background loop that wakes about once a minute and may post notifications through
 * NotifycationMgr. It posts a lunch notice at 11:30 and a dinner notice at 18:00. It posts a
 * single power notice when the countdown loaded by the service's handler runs out between 11:00
 * and 22:59. A pass is skipped while the switch is off or the user is flagged as in game. The
 * countdown check, the decrement and the flag all run under NotifycationMgr's class lock, which
 * its synchronized setters also use.
 */
package com.brinodex.swap.service;

import android.text.format.Time;
import android.util.Log;

class NotificationThread extends Thread {
    final static String TAG = "notification";
    private static boolean timeNotAvailable(Time time) {
        // True for hours 0 through 10 and for hour 23, so the power notice can only show from
        // 11:00 to 22:59.
        return time.hour >= 0 && time.hour <= 10 || time.hour >= 23;
    }

    private static boolean pushAtLunchTime(Time time) {
        return time.hour == 11 && time.minute == 30;
    }

    private static boolean pushAtDinnerTime(Time time) {
        return time.hour == 18 && time.minute == 0;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(1000 * Const.NOTITY_CHECK_INTERVAL);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!NotifycationMgr.isSwitchOn()) {
                Log.i(TAG, "Switch off");
                continue;
            }

            if (NotifycationMgr.isUserOngame()) {
                Log.i(TAG, "User on game");
                continue;
            }

            Time time = new Time();
            time.setToNow();
            Log.i(TAG, "t.hour = " + time.hour + ", t.min = " + time.minute);
            if (pushAtLunchTime(time)) {
                NotifycationMgr.showNotification(Const.NOTIFY_TITLE, Const.NOTIFY_LUNCH, Const.NOTIFY_LUNCH);
            }

            if (pushAtDinnerTime(time)) {
                NotifycationMgr.showNotification(Const.NOTIFY_TITLE, Const.NOTIFY_DINNER, Const.NOTIFY_DINNER);
            }

            // Check, count down and flag under NotifycationMgr's lock, so a countdown loaded
            // meanwhile is neither overwritten nor judged by the old one.
            synchronized (NotifycationMgr.class) {
                // The flag is set by init, by an out-of-range load, or after the power notice has
                // shown, so each valid load notifies at most once.
                if (NotifycationMgr.isTimeError()) {
                    continue;
                }

                int nTimeLeft = NotifycationMgr.getTimeLeft();
                // Each pass takes off the seconds between checks; e.g. 3600 reaches 0 after 60
                // passes.
                if (nTimeLeft > 0) {
                    // A value that is not a multiple of 60 steps past zero, e.g. 90 to 30 to -30,
                    // and -30 then counts as run out.
                    NotifycationMgr.setTimeLeft(nTimeLeft - Const.NOTITY_CHECK_INTERVAL);
                    Log.i(TAG, nTimeLeft - Const.NOTITY_CHECK_INTERVAL + " sec left");
                    continue;
                }

                if (!timeNotAvailable(time)) {
                    NotifycationMgr.setTimeError(true);
                    NotifycationMgr.showNotification(Const.NOTIFY_TITLE, Const.NOTIFY_POWER, Const.NOTIFY_POWER);
                    Log.i(TAG, "Show notification");
                }
            }
        }
    }
}
