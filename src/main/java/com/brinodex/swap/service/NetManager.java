/*
 * Keeps one shared instance whose context must be set by init before isNetworkConnected is called;
 * the check reports true only when the connectivity service has an active network and that network
 * is connected.
 */
package com.brinodex.swap.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态管理: one shared instance, initialised with a context before its check is read.
 */
public class NetManager {
    private static NetManager s_instance = new NetManager();
    private Context mContext = null;

    public static NetManager instance() {
        return s_instance;
    }

    public void init(Context context) {
        mContext = context;
    }

    public boolean isNetworkConnected() {
        // Before init, mContext is still null and this call throws a NullPointerException.
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
