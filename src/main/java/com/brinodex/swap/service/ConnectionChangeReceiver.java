/*
 * On each broadcast, initializes NetManager with the context and, if NetManager reports a
 * connected network, asks ServiceManager to start the service whose intent action is
 * Const.SERVICE_NAME.
 */
package com.brinodex.swap.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听网络详细情况变化，在连接变化后判断下网络连接状态，如果是连接的话启动Service，同时创建定时器
 */
public class ConnectionChangeReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    NetManager.instance().init(context);
        if (NetManager.instance().isNetworkConnected()) {
            ServiceManager serviceManager = new ServiceManager(context);
            serviceManager.startService(Const.SERVICE_NAME);
        }
	}
}
