/*
 * Weather screen with six pages, built once in onCreate with titles given in the same order as the
 * fragments. Three callbacks do work: an Interval from onFragmentInteraction goes to
 * todayFragment, one from onTomorrowFragmentInteraction goes to tomorrowFragment, and a
 * ForecastDate goes to forecastFragment. Each calls that fragment's filterWeather, and the
 * remaining callbacks are accepted and ignored.
 */
package com.zalvafen.weatherwatch;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zalvafen.weatherwatch.common.DrawerActivity;
import com.zalvafen.weatherwatch.core.models.objects.AlertFeed;
import com.zalvafen.weatherwatch.core.models.objects.ForecastDate;
import com.zalvafen.weatherwatch.core.models.objects.Interval;

/**
 * The weather screen: the sticky alert banner over the tabs Now, Today, Tomorrow, Daily Forecast,
 * Outlook and Bulletin. The interval and date taps of the hosted fragments come back here and are
 * handed to the fragment that draws them.
 */
public class WeatherActivity extends DrawerActivity implements StickyFragment.OnFragmentInteractionListener,
        DashboardFragment.OnDashboardFragmentListener, TodayFragment.OnFragmentInteractionListener,
        TomorrowFragment.OnTomorrowFragmentInteractionListener, ForecastFragment.OnFragmentInteractionListener,
        DayForecastFragment.OnListFragmentInteractionListener {

    /**
     * Each fragment is created once per activity instance, as in CycloneActivity.
     */
    DashboardFragment dashboardFragment = DashboardFragment.newInstance("", "");
    /**
     * Fields rather than locals, so the callbacks below reach the same instances the pager shows.
     */
    TodayFragment todayFragment = TodayFragment.newInstance(1);
    TomorrowFragment tomorrowFragment = TomorrowFragment.newInstance("", "");
    ForecastFragment forecastFragment = ForecastFragment.newInstance("", "");
    DayForecastFragment dayForecastFragment = DayForecastFragment.newInstance(1);
    TodayBulletinFragment todayBulletinFragment = TodayBulletinFragment.newInstance(1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_weather);
            setUpDrawer(R.string.title_weather);

            // The literal titles pair with the fragments by index, so both arrays must keep the
            // same order and length.
            setUpPages(new Fragment[]{dashboardFragment, todayFragment, tomorrowFragment, forecastFragment,
                            dayForecastFragment, todayBulletinFragment},
                    new String[]{"Now", "Today", "Tomorrow", "Daily Forecast", "Outlook", "Bulletin"});
        } catch (Exception ex) {
            Log.e("onCreate", ex.getStackTrace().toString());
        }
    }

    @Override
    public void onFragmentInteraction(Interval interval) {
        // The interval filter is applied to the Today page only.
        todayFragment.filterWeather(interval);
    }

    @Override
    public void onTomorrowFragmentInteraction(Interval item) {
        tomorrowFragment.filterWeather(item);
    }

    @Override
    public void onFragmentInteraction(ForecastDate item) {
        forecastFragment.filterWeather(item);
    }

    /**
     * The Uri, location and alert-feed callbacks have empty bodies.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onLocationCChangedinFragment(double latitude, double longitude) {
    }

    @Override
    public void onListFragmentInteraction(AlertFeed item, int position) {
    }
}
