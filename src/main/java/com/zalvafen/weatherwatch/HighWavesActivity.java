/*
 * Sea information screen: the drawer is titled with sea_info, and DrawerActivity's pager shows a
 * single SeaFragment page.
 */
package com.zalvafen.weatherwatch;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.zalvafen.weatherwatch.common.DrawerActivity;
import com.zalvafen.weatherwatch.core.models.objects.SeaInfo;

/**
 * The sea screen: tides, sunrise and sunset, wind and other information.
 */
public class HighWavesActivity extends DrawerActivity implements SeaFragment.OnFragmentInteractionListener {

    /**
     * The fragment is created along with the activity, before onCreate, and the two empty strings
     * are passed through as its arguments.
     */
    SeaFragment seaFragment = SeaFragment.newInstance("", "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_high_waves);
            setUpDrawer(R.string.sea_info);

            setUpPages(new Fragment[]{seaFragment}, new String[]{getString(R.string.title_sea)});
        } catch (Exception ex) {
            Log.e("onCreate", ex.getStackTrace().toString());
        }
    }

    /**
     * The fragment's callback is accepted here and does nothing.
     */
    @Override
    public void onFragmentInteraction(SeaInfo info) {
    }
}
