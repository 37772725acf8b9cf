/*
 * Drives navigation from the drawer menu and its header icon: each handler starts the target
 * screen with an explicit Intent, and most also finish the current activity so the back stack does
 * not grow. Menu choices are matched on the visible label text, partly against literals and partly
 * against WeatherWatchConstants.MENU entries, so renaming a label in either place changes routing.
 * The caller's layout must provide the header image and the drawer layout.
 */
package com.zalvafen.weatherwatch.common;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zalvafen.weatherwatch.CycloneActivity;
import com.zalvafen.weatherwatch.HighWavesActivity;
import com.zalvafen.weatherwatch.HotlineActivity;
import com.zalvafen.weatherwatch.R;
import com.zalvafen.weatherwatch.SettingsActivity;
import com.zalvafen.weatherwatch.TorrentialRainActivity;
import com.zalvafen.weatherwatch.VitalInfoActivity;
import com.zalvafen.weatherwatch.WeatherActivity;
import com.zalvafen.weatherwatch.WeatherWatchActivity;
import com.zalvafen.weatherwatch.core.WeatherWatchConstants;

/**
 * Navigation for the left drawer menu.
 * The calling activity's layout must contain R.id.imageView and R.id.drawer_layout.
 */
public class LeftDrawer {

    /**
     * Binds the header image so a tap opens WeatherActivity and finishes the caller; call it after
     * the content view is set, since the view is looked up at once and a missing view throws here,
     * outside any catch.
     */
    public static void listenHeaderIconClicked(final Activity activity) {
        ImageView iconImage = activity.findViewById(R.id.imageView);
        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, WeatherActivity.class);
                activity.startActivity(i);
                activity.finish();
            }
        });
    }

    /**
     * Routes a tapped entry by comparing its label, so a label matching no branch starts nothing
     * but still closes the drawer; a null label throws inside the try, is logged, and leaves the
     * drawer open.
     */
    public static void onMenuOptionClick(final Activity activity, final String menuDrawerText, final int icon,  final int menuOptionPosition) {
        try {
            // This branch has its own catch, so a failed launch is printed and control still
            // reaches the drawer close below.
            if (menuDrawerText.equals("Alerts")) {
                try {
                    Intent i = new Intent(activity, WeatherWatchActivity.class);
                    activity.startActivity(i);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (menuDrawerText.equals("Cyclone")) {
                Intent i = new Intent(activity, CycloneActivity.class);
                activity.startActivity(i);
                activity.finish();
            } else if (menuDrawerText.equals("Weather")) {
                Intent i = new Intent(activity, WeatherActivity.class);
                activity.startActivity(i);
                activity.finish();
            } else if (menuDrawerText.equals("Rainfall")) {
                Intent i = new Intent(activity, TorrentialRainActivity.class);
                activity.startActivity(i);
                activity.finish();
            } else if (menuDrawerText.equals("Sea")) {
                Intent i = new Intent(activity, HighWavesActivity.class);
                activity.startActivity(i);
                activity.finish();
            } else if(menuDrawerText.equals(WeatherWatchConstants.MENU[1])){
                Intent i = new Intent(activity, VitalInfoActivity.class);
                activity.startActivity(i);
                activity.finish();
            } else if(menuDrawerText.equals(WeatherWatchConstants.MENU[6])) {
                Intent i = new Intent(activity, SettingsActivity.class);
                activity.startActivity(i);
            } else if(menuDrawerText.equals("Feedback")) {
                Intent i = new Intent(activity, HotlineActivity.class);
                activity.startActivity(i);
            } else if (menuDrawerText.equals("Emergency Numbers")) {
                openHotlineActivity(activity);
                closeDrawer(activity);
            }
            // Runs after every branch, including no match, so the start-edge drawer closes
            // whatever was chosen.
            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        } catch (Exception e) {
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * Starts HotlineActivity without finishing the caller; any exception is logged and swallowed.
     */
    private static void openHotlineActivity(Activity activity) {
        try {
            Intent i = new Intent(activity, HotlineActivity.class);
            activity.startActivity(i);
        } catch (Exception e) {
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }

    /**
     * A missing drawer_layout gives a null view, whose dereference is caught and logged here.
     */
    private static void closeDrawer(Activity activity) {
        try {
            DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        } catch (Exception e) {
            Log.d(e.getMessage(), e.getStackTrace().toString());
        }
    }
}
