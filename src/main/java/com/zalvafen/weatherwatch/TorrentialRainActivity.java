package com.zalvafen.weatherwatch;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zalvafen.weatherwatch.common.DrawerActivity;
import com.zalvafen.weatherwatch.core.models.objects.Rainfall;

/**
 * The rainfall screen: short-period rainfall with its chart on page 0, long-period rainfall on
 * page 1.
 */
public class TorrentialRainActivity extends DrawerActivity implements RainfallFragment.OnListFragmentInteractionListener,
        TorrentialRainBulletinFragment.OnListFragmentInteractionListener {

    RainfallFragment rainfallFragment = RainfallFragment.newInstance("", "");
    TorrentialRainBulletinFragment torrentialRainBulletinFragment = TorrentialRainBulletinFragment.newInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_torrential_rain);
            setUpDrawer(R.string.rainfall_info);

            ViewPager viewPager = findViewById(R.id.container);
            viewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
            TabLayout tabLayout = findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception ex) {
            Log.e("onCreate", ex.getStackTrace().toString());
        }
    }

    @Override
    public void onListFragmentInteraction(Rainfall item, int color) {
    }

    /**
     * Page 0 is the short period, page 1 the long period.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 1 ? torrentialRainBulletinFragment : rainfallFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 1 ? R.string.title_long_period : R.string.title_short_period);
        }
    }
}
