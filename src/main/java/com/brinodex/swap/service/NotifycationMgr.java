/*
 * Holds the shared notification state in static fields: the PushService context, the in-game flag,
 * the remaining seconds, the on/off switch and a time-error flag that blocks the countdown. init
 * must run before anything else, and showNotification casts the stored context back to
 * PushService.
 */
package com.brinodex.swap.service;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Static state shared by the service's message handler and NotificationThread; only the setters
 * and loadTimeLeft are synchronized.
 */
public class NotifycationMgr {
    private static Context s_context;
    private static boolean s_isUserOngame;
    private static int s_timeLeft;
    private static boolean s_switch;
    private static boolean s_timeError;

    private NotifycationMgr() {
    }

    public static void init(Context context) {
        s_context = context;
        s_switch = true;
        s_isUserOngame = false;
        s_timeLeft = -1;
        // Starts as an error, so NotificationThread ignores the -1 countdown until loadTimeLeft
        // receives a valid value.
        s_timeError = true;
    }

    public static synchronized void setTimeLeft(int time) {
        s_timeLeft = time;
    }
    
    public static synchronized void loadTimeLeft(int timeLeft) {
        // Accepts 1 to 43200 seconds (12 hours); values such as 0 or 50000 set the error flag but
        // are still stored.
        if (timeLeft <= 0 || timeLeft > 12 * 60 * 60) {
            setTimeError(true);
        } else {
            setTimeError(false);
        }
        // A fresh countdown also clears the in-game flag.
        setUserOngame(false);
        setTimeLeft(timeLeft);
    }

    public static int getTimeLeft() {
        return s_timeLeft;
    }
    
    public static synchronized void setUserOngame(boolean ongame) {
        s_isUserOngame = ongame;
    }

    public static boolean isUserOngame() {
        return s_isUserOngame;
    }

    public static synchronized void setNotificationSwitch(boolean opened) {
        s_switch = opened;
    }

    public static boolean isSwitchOn() {
        return s_switch;
    }

    public static boolean isTimeError() {
        return s_timeError;
    }

    public static synchronized void setTimeError(boolean error) {
        s_timeError = error;
    }

    @SuppressLint("NewApi")
    public static void showNotification(String strTitle, String strContent, String strTicker) { 
        ((PushService) s_context).showNotification(strTitle, strContent, strTicker);
    }
}
