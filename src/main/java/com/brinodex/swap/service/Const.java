/*
 * Shared constants: the restart interval, the service action, the Message codes and Bundle keys
 * that PushService's handler reads, the check interval, and the notification texts.
 */
package com.brinodex.swap.service;

public class Const {
    /**
     * In milliseconds: 60000, or one minute; divided by 1000 wherever seconds are needed.
     */
    public final static int RESATART_SERVICE_INTERVAL = 60 * 1000;
    public final static String SERVICE_INTENT_FILTER = "com.brinodex.swap.service.PushService";
    public final static String SERVICE_NAME = "com.brinodex.swap.service.PushService";
    
    /**
     * Message.what codes that PushService.IncomingHandler switches on.
     */
    public final static int TIME_LEFT = 1;
    public final static int USER_ON_GAME = 2;
    public final static int NOTIFICATION_SWITCH = 3;
    public final static String TIME = "time";
    public final static String SWITCH = "swtich";
    
    /**
     * Seconds between checks; the countdown subtracts this much per pass.
     */
    public final static int NOTITY_CHECK_INTERVAL = 60;
    // Notify message mapping
    public static final String NOTIFY_TITLE = "开心碰碰鱼";
    public static final String NOTIFY_POWER = "体力已满，重新回来消除吧~！"; 
    public static final String NOTIFY_LUNCH = "豪华午餐已经为您准备好了，吃饱了才有力气战斗~！";
    public static final String NOTIFY_DINNER = "豪华晚餐已经为您准备好了，吃饱了才有力气战斗~！";
}
