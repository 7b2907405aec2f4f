/*
 * Service that posts the system notifications and exposes the message endpoint that clients bind
 * to. onCreate stores the service for NotifycationMgr, goes foreground on older API levels,
 * schedules a repeating restart alarm, resets the shared state and starts NotificationThread.
 * Bound clients send Messages, and IncomingHandler turns them into NotifycationMgr calls for the
 * countdown, the in-game flag and the switch. The thread reads that state and calls back into
 * showNotification.
 */
package com.brinodex.swap.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.brinodex.swap.R;

import java.util.Calendar;

public class PushService extends Service {
    private static final String TAG = "PushService";
    public static Context s_context;

    NotificationThread mNotificationThread;
    
    private NotificationManager mNotificationManager;
    /**
     * Incremented after every post, starting at 100, so each notification gets its own id and
     * earlier ones stay listed instead of being replaced.
     */
    private int nNotificationID = 100;

    public static Intent getIntent() {
        return new Intent(Const.SERVICE_INTENT_FILTER); 
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Clients reach the service only through Messages handled by IncomingHandler.
        return mMessenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate()");
        s_context = this;
        startForegroundCompat();
        setAlarmRestartService();
        // Fetched before the thread starts, because the thread's notifications are posted through
        // this manager.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Resets the shared state before the thread reads it, and stores this service as the
        // context that NotifycationMgr.showNotification casts back to PushService.
        NotifycationMgr.init(this);
        mNotificationThread = new NotificationThread();
        mNotificationThread.start();
    }

    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Log.i(TAG, "onStart()");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        stopForeground(true);
        super.onDestroy();
    }
    
    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * 定时器间隔时间到了，会收到一个"android.intent.action.PUSHSERSERVICE"的动作，系统会收到这个动作后
     * 会自动运行符合这个动作的服务(即本服务)
     */
    private void setAlarmRestartService() {
        AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent("android.intent.action.PUSHSERSERVICE").setPackage(getPackageName());
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code and
        // intent, so repeated onCreate calls keep a single alarm.
        PendingIntent pendingIntentAlarm = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calSet = Calendar.getInstance();
        // The first trigger is 60 seconds from now (60000 / 1000); after that it fires roughly
        // every 60 seconds and wakes the device.
        calSet.add(Calendar.SECOND, Const.RESATART_SERVICE_INTERVAL / 1000);

        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), 
                Const.RESATART_SERVICE_INTERVAL, pendingIntentAlarm);
    }

    private void startForegroundCompat() {
        try {
            // Only below API 18, the service goes foreground with a blank notification under a
            // fixed id; any exception is swallowed so onCreate carries on.
            if (android.os.Build.VERSION.SDK_INT < 18) {
                final int NOTIFICATION_ID_FOR_FG_COMPAT = 1244;
                @SuppressWarnings("deprecation")
                Notification fakeNotification = new Notification();
                startForeground(NOTIFICATION_ID_FOR_FG_COMPAT, fakeNotification);
            }
        } catch (Exception e) {
        }
    }
    
    @SuppressLint("NewApi")
    public void showNotification(String strTitle, String strContent, String strTicker) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Needed to start an activity from a service context, which is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(PushService.this, 0, intent, 0);
        // API 11 and up builds the notification with Notification.Builder, with sound, vibration,
        // lights and auto-cancel; older levels use the legacy constructor and setLatestEventInfo.
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            Notification notify = new Notification.Builder(this)
                .setAutoCancel(true)
                .setTicker(strTicker)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(strTitle)
                .setContentText(strContent)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(contentIntent)
                .build();
            mNotificationManager.notify(nNotificationID, notify);
        } else {
            Notification notification = new Notification(R.drawable.icon,
                    strTicker, System.currentTimeMillis());
            notification.setLatestEventInfo(this, strTitle, strContent, contentIntent);
            mNotificationManager.notify(nNotificationID, notification);
        }
        nNotificationID++;
    }

    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case Const.TIME_LEFT:
                // Reads the countdown from the Bundle's Const.TIME int; a missing key reads as 0,
                // which loadTimeLeft flags as an error.
                NotifycationMgr.loadTimeLeft(msg.getData().getInt(Const.TIME));
                Log.i(TAG, "Game Left " + msg.getData().getInt(Const.TIME));
                break;
            case Const.USER_ON_GAME:
                NotifycationMgr.setUserOngame(true);
                Log.i(TAG, "User on Game");
                break;
            case Const.NOTIFICATION_SWITCH:
                NotifycationMgr.setNotificationSwitch(msg.getData().getBoolean(Const.SWITCH));
                break;
            default:
                super.handleMessage(msg);
            }
        }
    }
    
    final Messenger mMessenger = new Messenger(new IncomingHandler());
}
