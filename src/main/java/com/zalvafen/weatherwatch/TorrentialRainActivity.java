/*
 * Rainfall screen. onCreate passes two fragments to DrawerActivity's setUpPages, with titles in
 * the same order as the fragments. A rainfall tap from either list comes back through the one
 * onListFragmentInteraction.
 */
package com.zalvafen.weatherwatch;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zalvafen.weatherwatch.common.DrawerActivity;
import com.zalvafen.weatherwatch.core.models.objects.Rainfall;

/**
 * The rainfall screen: short-period rainfall with its chart on page 0, long-period rainfall on
 * page 1.
 */
public class TorrentialRainActivity extends DrawerActivity implements RainfallFragment.OnListFragmentInteractionListener,
        TorrentialRainBulletinFragment.OnListFragmentInteractionListener {

    /**
     * Both fragments are created once per activity instance, along with it.
     */
    RainfallFragment rainfallFragment = RainfallFragment.newInstance("", "");
    TorrentialRainBulletinFragment torrentialRainBulletinFragment = TorrentialRainBulletinFragment.newInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_torrential_rain);
            setUpDrawer(R.string.rainfall_info);

            // Titles pair with fragments by index, so both arrays must keep the same order and
            // length.
            setUpPages(new Fragment[]{rainfallFragment, torrentialRainBulletinFragment},
                    new String[]{getString(R.string.title_short_period), getString(R.string.title_long_period)});
        } catch (Exception ex) {
            Log.e("onCreate", ex.getStackTrace().toString());
        }
    }

    /**
     * A tapped rainfall row and its colour are accepted and ignored.
     */
    @Override
    public void onListFragmentInteraction(Rainfall item, int color) {
    }
}
