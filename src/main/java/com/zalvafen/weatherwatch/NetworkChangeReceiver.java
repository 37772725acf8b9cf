/*
 * Turns the system connectivity broadcast into in-app local broadcasts. On each receive it checks
 * the active network once and sends the same availability flag under every action name in ACTIONS.
 */
package com.zalvafen.weatherwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Receives the system's connectivity change and tells the screens through local broadcasts, with
 * the boolean extra "isNetworkAvailable", under each action name they listen on.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    /**
     * Every listed action gets the identical extra, so a screen that listens on a new action name
     * needs that name added here.
     */
    private static final String[] ACTIONS = {
            "com.example.weather.NetworkAvailable",
            "com.example.app.NetworkAvailable",
            "com.ajit.singh.NetworkAvailable",
            "com.example.weatherwatch.NetworkAvailable",
            "com.sample.dev.NetworkAvailable",
            "com.example.sample.NetworkAvailable"};

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            NetworkInfo netInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // No active network (null info) counts as unavailable, and a network counts only when
            // it is both connected and available.
            boolean isNetworkAvailable = netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
            for (String action : ACTIONS) {
                // LocalBroadcastManager delivers only within this process, so these broadcasts
                // never leave the app.
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        new Intent(action).putExtra("isNetworkAvailable", isNetworkAvailable));
            }
        } catch (Exception ex) {
            Log.e("NetworkChangeReceiver", ex.getStackTrace().toString());
        }
    }
}
