/*
 * Reports network connectivity from ConnectivityManager's active network. The static check takes
 * any context. The WiFi check uses the context the singleton takes from MyApplication on first
 * use.
 */
package com.master.design.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.master.design.MyApplication;

/**
 * 网络状态
 */
public class NetworkStatus {

    private static NetworkStatus instance;

    private final Context context;

    private NetworkStatus(Context context) {
        this.context = context;
    }

    public static synchronized NetworkStatus getInstance() {
        if (instance == null) {
            // The context comes from MyApplication on the first call and is kept for the
            // singleton's lifetime.
            instance = new NetworkStatus(MyApplication.getContext());
        }
        return instance;
    }

    /**
     * 是否有可用的网络
     */
    public static boolean isNetWorking(Context context) {
        NetworkInfo info = activeNetwork(context);
        // True only when there is an active network and it is connected; no active network returns
        // false.
        return info != null && info.isConnected();
    }

    /**
     * 当前是否连着 WIFI
     */
    public boolean isWiFiConnected() {
        NetworkInfo info = activeNetwork(context);
        // Also requires the active network's type to be WiFi, so a connected mobile network
        // returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated as no network.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
