/*
 * Starts the push service on every broadcast it receives, by sending a start request whose action
 * is Const.SERVICE_NAME within this package.
 */
package com.brinodex.swap.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到广播后启动服务
 */
public class StartServiceReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ServiceManager serviceManager = new ServiceManager(context);
		serviceManager.startService(Const.SERVICE_NAME);
	}

}
