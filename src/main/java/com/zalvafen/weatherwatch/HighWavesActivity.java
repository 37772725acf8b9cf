package com.zalvafen.weatherwatch;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalvafen.weatherwatch.common.DrawerActivity;
import com.zalvafen.weatherwatch.core.models.objects.SeaInfo;

/**
 * The sea screen: tides, sunrise and sunset, wind and other information.
 */
public class HighWavesActivity extends DrawerActivity implements SeaFragment.OnFragmentInteractionListener {

    SeaFragment seaFragment = SeaFragment.newInstance("", "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_high_waves);
            setUpDrawer(R.string.sea_info);

            ViewPager viewPager = findViewById(R.id.container);
            viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
            TabLayout tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception ex) {
            Log.e("onCreate", ex.getStackTrace().toString());
        }
    }

    @Override
    public void onFragmentInteraction(SeaInfo info) {
    }

    /**
     * A single page, the sea conditions.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return seaFragment;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(R.string.title_sea);
        }
    }
}
