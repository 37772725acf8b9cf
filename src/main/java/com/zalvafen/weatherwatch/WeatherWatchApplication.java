package com.zalvafen.weatherwatch;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Registers the network-change sender once, on the application context, when the app starts.
 */
public class WeatherWatchApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
