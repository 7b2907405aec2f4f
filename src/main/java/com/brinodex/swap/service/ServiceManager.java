/*
 * Wraps Context calls that start, stop and check the push service, and schedules a repeating alarm
 * that re-sends its start intent. Every intent here is limited to this app's package, and the
 * service is addressed by intent action rather than by class.
 */
package com.brinodex.swap.service;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.List;

/**
* 服务管理器
*/
public final class ServiceManager {
    private Context context = null;

    public ServiceManager(Context context) {
        this.context = context;
    }

    /**
     * 启动一个已经存在于PushService.class里的服务
     */
    public void startService() {
        // The action is Const.SERVICE_INTENT_FILTER, taken from PushService.getIntent.
        Intent service = PushService.getIntent().setPackage(context.getPackageName());
        context.startService(service);
    }

    /**
     * 关闭一个已经存在于PushService.class里的服务
     */
    public void stopService() {
        Intent service = PushService.getIntent().setPackage(context.getPackageName());
        context.stopService(service);
    }

    /**
     * 通过服务名获取服务的运行状态
     * 
     * @param strServiceName
     * @return 成功true 失败false
     */
    public boolean isServiceRunning(String strServiceName) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for all running services rather than a capped list.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            // Matches on the fully qualified class name, so a caller must pass a full name such as
            // Const.SERVICE_NAME, not a short name.
            if (strServiceName.equals(serviceList.get(i).service.getClassName()) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * 开启一个已经存在的服务
     * 
     * @param strIntentFilter服务别名
     */
    public void startService(String strIntentFilter) {
        // Intent carries an action and this package; the target service has to declare a matching
        // intent filter.
        Intent intent = new Intent();
        intent.setAction(strIntentFilter).setPackage(context.getPackageName());
        context.startService(intent);
    }
    
    /**
     * 定时器间隔时间到了，会发出一个"com.brinodex.swap.service.PushService"的动作，系统收到这个动作后
     * 会自动运行符合这个动作的服务
     */
    public void setAlarmRestartService() {
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(Const.SERVICE_INTENT_FILTER).setPackage(context.getPackageName());
        // FLAG_CANCEL_CURRENT replaces an earlier pending intent for the same intent and request
        // code 0, so calling this again keeps a single alarm.
        PendingIntent pendingIntentAlarm = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar calSet = Calendar.getInstance();
        // First fires 60 seconds from now, then about every 60000 ms; the timing is inexact, so
        // the system may batch it, and RTC_WAKEUP wakes the device.
        calSet.add(Calendar.SECOND, Const.RESATART_SERVICE_INTERVAL / 1000);

        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calSet.getTimeInMillis(), 
                Const.RESATART_SERVICE_INTERVAL, pendingIntentAlarm);
    }
}
