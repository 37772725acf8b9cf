package com.zalvafen.weatherwatch.common;

import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.zalvafen.weatherwatch.R;
import com.zalvafen.weatherwatch.adapter.MenuViewAdapter;
import com.zalvafen.weatherwatch.core.WeatherWatchConstants;

/**
 * The frame that CycloneActivity sets up by hand, shared by the other drawer screens: the toolbar
 * with Up and a title, the left drawer with its header icon and menu grid, and Back that closes an
 * open drawer first and otherwise needs a second press within 2000 ms.
 * The layout must contain R.id.toolbar, R.id.drawer_layout, R.id.imageView and R.id.menuView,
 * and for setUpPages R.id.tabs and R.id.container.
 */
public abstract class DrawerActivity extends AppCompatActivity {

    private boolean doubleBackToExitPressedOnce;
    private ActionBarDrawerToggle toggle;

    /**
     * Call after setContentView.
     */
    protected void setUpDrawer(int title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(title);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Given no toolbar, the toggle leaves the Up button to onOptionsItemSelected, where a
        // screen can take it first.
        toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        LeftDrawer.listenHeaderIconClicked(this);

        GridView gridView = findViewById(R.id.menuView);
        gridView.setAdapter(new MenuViewAdapter(this, WeatherWatchConstants.MENU));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
                TextView tv = v.findViewById(R.id.grid_item_label);
                LeftDrawer.onMenuOptionClick(DrawerActivity.this, tv.getText().toString(), position, (int) id);
            }
        });
    }

    /**
     * Shows the pages in the pager R.id.container under the tabs R.id.tabs, which take their
     * titles from it. Each fragment is created once per activity instance, as in CycloneActivity.
     */
    protected void setUpPages(final Fragment[] pages, final CharSequence[] titles) {
        ViewPager viewPager = findViewById(R.id.container);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Up opens or closes the drawer.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (toggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Click BACK again to exit", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 2000);
        }
    }
}
