/*
 * Shows cyclone information as three swipeable tabs (track list, Windy map, bulletin) under a
 * toolbar with a navigation drawer and a grid menu. While the screen is resumed it starts a
 * messaging service and listens for one broadcast action. Each broadcast fires two asynchronous
 * REST requests, and their results are merged into the local database as alert types and alert
 * feeds. The unread-feed badge in the options menu is then recomputed from that database. That
 * badge refresh needs mOptionsMenu, which exists only after the menu is inflated. Back must be
 * pressed twice within two seconds to leave, unless the drawer is open.
 */
package com.zalvafen.weatherwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.material_design_iconic_typeface_library.MaterialDesignIconic;
import com.zalvafen.weatherwatch.adapter.MenuViewAdapter;
import com.zalvafen.weatherwatch.common.LeftDrawer;
import com.zalvafen.weatherwatch.core.WeatherWatchConstants;
import com.zalvafen.weatherwatch.core.models.objects.AlertFeed;
import com.zalvafen.weatherwatch.core.models.objects.AlertType;
import com.zalvafen.weatherwatch.core.models.objects.CycloneTrack;
import com.zalvafen.weatherwatch.core.models.response.AlertFeedResponse;
import com.zalvafen.weatherwatch.core.models.response.AlertTypeResponse;
import com.zalvafen.weatherwatch.core.service.RestClient;
import com.zalvafen.weatherwatch.database.DBHelper;
import com.zalvafen.weatherwatch.messaging.MyAndroidFirebaseMessagingService;
import com.zalvafen.weatherwatch.utils.AnalyticsUtils;
import com.zalvafen.weatherwatch.utils.LockableViewPager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the listener for all three fragments, but only the track-list callback does any work.
 */
public class CycloneActivity extends AppCompatActivity implements StickyFragment.OnFragmentInteractionListener,
        CycloneTrackFragment.OnListFragmentInteractionListener, WindyFragment.OnFragmentInteractionListener {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Its swipe lock is switched on or off on every page change, so only page 1 is locked.
     */
    private LockableViewPager mViewPager;
    /**
     * Static, so one flag is shared by every instance of this activity; onBackPressed sets it and
     * a delayed task clears it 2000 ms later.
     */
    private static boolean doubleBackToExitPressedOnce;
    /**
     * This stays null until onCreateOptionsMenu runs. onResume and the feed callback refresh the
     * badge only when it is set.
     */
    private Menu mOptionsMenu;
    GridView gridView;

    /**
     * Created while the activity is constructed, with the activity as context; the badge count and
     * both sync merges read and write through it.
     */
    DBHelper mDbHelper = new DBHelper(this);
    View mProgressView, mStickyAlertView;
    TextView mStickyTitle, mStickyMessage;
    ImageView mstickyAlertIcon;
    /**
     * Targets the messaging service, which onResume starts and onPause stops, so the service runs
     * only while this screen is in front.
     */
    private Intent intent;
    /**
     * The three fragments are created once per activity instance; getItem returns these same
     * objects rather than building new ones.
     */
    BulletinFragment bulletinFragment = BulletinFragment.newInstance(1);
    CycloneTrackFragment cycloneTrackFragment = CycloneTrackFragment.newInstance(1);
    WindyFragment windyFragment = WindyFragment.newInstance("","");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so vector resources can be used by everything inflated
        // afterwards.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // One try covers the whole setup, so an exception skips every later step, such as the
        // pager and tabs. The analytics event after the catch is still logged.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_cyclone);
            // The banner views of the StickyFragment in the layout, for loadOfflineMessage.
            mStickyAlertView = findViewById(R.id.stickyAlertView);
            mStickyTitle = findViewById(R.id.sticky_alert_title);
            mStickyMessage = findViewById(R.id.sticky_alert_message);

            intent = new Intent(this, MyAndroidFirebaseMessagingService.class);

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // getSupportActionBar is non-null here because setSupportActionBar was just called
            // with the layout's toolbar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.cyclone_info);

            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            // Brings the toolbar's drawer icon in line with the drawer's current open or closed
            // state.
            toggle.syncState();

            final NavigationView navigationView = findViewById(R.id.nav_view);
            LeftDrawer.listenHeaderIconClicked(this);

            gridView = findViewById(R.id.menuView);
            // The grid is filled from the shared menu list in WeatherWatchConstants.
            gridView.setAdapter(new MenuViewAdapter(this, WeatherWatchConstants.MENU));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
                    // The label is read from the tapped cell's own TextView and passed with
                    // position and id to LeftDrawer, which decides where to navigate.
                    TextView tv = v.findViewById(R.id.grid_item_label);
                    String label = tv.getText().toString();
                    LeftDrawer.onMenuOptionClick(CycloneActivity.this, label, position, (int) id);
                }
            });

            // Create the adapter that will return a fragment for each tab.
            mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

            // Set up the ViewPager with the sections adapter.
            mViewPager = findViewById(R.id.container);
            mViewPager.setAdapter(mSectionsPagerAdapter);
            // Only onPageSelected does anything; the scroll callbacks are left empty.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Lock swiping on the Windy page so the map can be panned
                    if (position == 1)
                    {
                        mViewPager.setSwipeLocked(true);
                    }
                    else
                    {
                        mViewPager.setSwipeLocked(false);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            TabLayout tabLayout = findViewById(R.id.tabs);
            // Tab captions come from SectionsPagerAdapter.getPageTitle, so the tabs show exactly
            // three titles.
            tabLayout.setupWithViewPager(mViewPager);

        }catch (Exception ex){
            ex.printStackTrace();
            Log.e("onCreate", ex.getStackTrace().toString());
        }

        AnalyticsUtils.logEvent(getString(R.string.analytics_cyclone_screen));
    }

    /**
     * Registered in onResume and unregistered in onPause, so a broadcast starts a server sync only
     * while this screen is resumed.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI();
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_cyclone, menu);
        // Stored so that onResume and the feed callback can refresh the badge later without a menu
        // argument.
        mOptionsMenu = menu;
        refreshNotificationsCount(menu);

        // The hotline icon is drawn from the icon font in white at 26 dp; respectFontBounds keeps
        // the glyph inside its bounds.
        menu.findItem(R.id.action_hotline).setIcon(
                new IconicsDrawable(this, MaterialDesignIconic.Icon.gmi_phone_in_talk)
                        .color(getResources().getColor(R.color.colorWhite))
                        .sizeDp(26)
                        .respectFontBounds(true));

        return true;
    }

    /**
     * Finds the custom action view of the feeds item and its badge TextView, attaches a click
     * handler, and reads the unread count from the database. For example, a count of 3 shows "3",
     * and a count of 0 hides the badge with GONE.
     */
    private void refreshNotificationsCount(Menu menu)
    {
        MenuItem menuItem = menu.findItem(R.id.item_feeds);
        final int badgeCount;
        final View actionView = MenuItemCompat.getActionView(menuItem);
        final TextView textBadgeCount = actionView.findViewById(R.id.cart_badge);

        // setOnClickListener replaces any earlier listener, so calling this on each resume or sync
        // does not stack handlers.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onOptionsItemSelected(menuItem); // The custom action view does not forward clicks to the menu item
            }
        });

        // The count is read synchronously from the database on the calling thread, every time this
        // method runs.
        badgeCount = mDbHelper.getAlertFeedUnReadCount();

        if (textBadgeCount != null) {
            if (badgeCount == 0) {
                if (textBadgeCount.getVisibility() != View.GONE) {
                    textBadgeCount.setVisibility(View.GONE);
                }
            } else {
                // runOnUiThread runs at once when already on the main thread and posts the update
                // otherwise; the visibility change below runs directly.
                runOnUiThread(new Runnable() {

                    public void run()
                    {
                        textBadgeCount.setText(String.valueOf(badgeCount));
                    }
                });
                if (textBadgeCount.getVisibility() != View.VISIBLE) {
                    textBadgeCount.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Starts both requests one after the other without waiting. They complete independently, and
     * each callback writes only its own table, so their finishing order does not matter.
     */
    private void updateUI()
    {
        try
        {
            getAlertTypes();
            getAlertFeed();
        }
        catch (Exception ex)
        {
            Log.e("onPause", ex.getStackTrace().toString());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The service is started before the receiver is registered, and both happen on every
            // resume, matching the unregister and stop in onPause.
            startService(intent);
            registerReceiver(broadcastReceiver, new IntentFilter("com.zalvafen.weatherwatch.displayevent"));
        }catch (Exception ex){
            Log.e("onResume", ex.getStackTrace().toString());
        }

        // Recomputes the badge each time the screen returns. Before the menu exists this is
        // skipped, and onCreateOptionsMenu does the first refresh instead.
        if (mOptionsMenu != null)
        {
            refreshNotificationsCount(mOptionsMenu);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Both calls share one try, so an exception from unregisterReceiver also skips
            // stopService; either failure is only logged.
            unregisterReceiver(broadcastReceiver);
            stopService(intent);
        }catch (Exception ex){
            Log.e("onPause", ex.getStackTrace().toString());
        }
    }

    /**
     * Builds a new RestClient and enqueues the alert-types request asynchronously. A response with
     * a body and a non-null Data list is merged into the database. Retrofit gives a null body for
     * unsuccessful status codes, and that case changes nothing.
     */
    private void getAlertTypes()
    {

        try {
            RestClient restClient = new RestClient();

            Call<AlertTypeResponse> response = restClient.getApiService().GetAlertTypes();

            response.enqueue(new Callback<AlertTypeResponse>() {
                @Override
                public void onResponse(Call<AlertTypeResponse> call, Response<AlertTypeResponse> response) {
                    if (response != null) {
                        AlertTypeResponse alertTypeResponse = response.body();

                        if (alertTypeResponse != null && alertTypeResponse.Data != null)
                        {
                            updateLocalAlertType(alertTypeResponse.Data);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AlertTypeResponse> call, Throwable t) {
                    // A network failure cancels the call and shows the fetch-error toast; local
                    // data is left as it was.
                    call.cancel();
                    Toast.makeText(CycloneActivity.this, R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Upserts each server alert type. Existing ids are read once as strings and compared with
     * String.valueOf(Id); for example, Id 7 becomes "7", found means update and absent means
     * insert. Types missing from the server list are kept, and a null id list makes every row an
     * insert.
     */
    private void updateLocalAlertType(List<AlertType> AlertTypeList)
    {
        try {
            ArrayList<String> ids = mDbHelper.getAllAlertTypes();

            for (AlertType alertType : AlertTypeList) {
                if (ids != null && ids.contains(String.valueOf(alertType.Id))) {
                    mDbHelper.updateAlertType(alertType.Id, alertType.Name, alertType.ImageUrl, alertType.Description, alertType.ParentId);
                } else {
                    mDbHelper.insertAlertType(alertType.Id, alertType.Name, alertType.ImageUrl, alertType.Description, alertType.ParentId);
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    private void getAlertFeed()
    {
        try {
            RestClient restClient = new RestClient();

            Call<AlertFeedResponse> response = restClient.getApiService().GetAlertFeed("123");

            response.enqueue(new Callback<AlertFeedResponse>() {
                @Override
                public void onResponse(Call<AlertFeedResponse> call, Response<AlertFeedResponse> response) {
                    // body() is null when the request returns an unsuccessful status, which the
                    // check below handles.
                    AlertFeedResponse alertFeedResponse = response.body();

                    if (alertFeedResponse != null && alertFeedResponse.Data != null)
                    {
                        updateLocalAlertFeeds(alertFeedResponse.Data);
                    }

                    // Runs after the merge so the badge counts the rows just written. It also runs
                    // when the body was empty, recounting whatever is already stored.
                    if (mOptionsMenu != null)
                    {
                        refreshNotificationsCount(mOptionsMenu);
                    }
                }

                @Override
                public void onFailure(Call<AlertFeedResponse> call, Throwable t) {
                    call.cancel();
                    Toast.makeText(CycloneActivity.this, R.string.error_fetch_data, Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ex) {
            Log.e("getAlertFeed", ex.getStackTrace().toString());
        }
    }

    /**
     * Mirrors the server list in two passes: first it deletes local ids the server no longer
     * returns, then it upserts every server feed. For example, local {"1","2"} with server ids 2
     * and 3 deletes 1, updates 2 and inserts 3. An empty server list deletes every local feed.
     */
    private void updateLocalAlertFeeds(List<AlertFeed> FeedList)
    {
        try {
            ArrayList<String> ids = mDbHelper.getAllAlertFeeds();

            // Drop local feeds that the server no longer returns
            for(String id: ids)
            {
                boolean toRemove = true;
                // Scans the whole server list for each local id without stopping early, so the
                // cost grows with both list sizes.
                Iterator<AlertFeed> iterator = FeedList.iterator();
                while (iterator.hasNext()) {
                    AlertFeed alertFeed = iterator.next();

                    if (String.valueOf(alertFeed.Id).equalsIgnoreCase(id))
                    {
                        toRemove = false;
                    }
                }

                if (toRemove)
                {
                    // The stored id is parsed back to int. A non-numeric id throws, and the outer
                    // catch then abandons the rest of the sync.
                    mDbHelper.deleteAlertFeed(Integer.parseInt(id));
                    Log.d("","");
                }
            }

            for (AlertFeed alertFeed : FeedList) {

                // Language ids are stored as one comma-joined string; for example, [1, 2] becomes
                // "1,2".
                String LanguageId = TextUtils.join(",", alertFeed.LanguageId);

                // Uses the id list read before the deletions. Deleted ids are absent from
                // FeedList, so no removed row is mistakenly updated.
                if (ids != null && ids.contains(String.valueOf(alertFeed.Id))) {
                    mDbHelper.updateAlertFeed(alertFeed.Id, alertFeed.AlertTitle, alertFeed.AlertMessage, alertFeed.AlertType, alertFeed.AlertLevel, alertFeed.AlertImageUrl, alertFeed.AlertDate, alertFeed.AlertTypeParent, LanguageId);
                } else {
                    mDbHelper.insertAlertFeed(alertFeed.Id, alertFeed.AlertTitle, alertFeed.AlertMessage, alertFeed.AlertType, alertFeed.AlertLevel, alertFeed.AlertImageUrl, alertFeed.AlertDate, alertFeed.AlertTypeParent, LanguageId);
                }
            }
        }
        catch (Exception ex)
        {
            Log.e(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            if            (id == android.R.id.home) {
                onBackPressed();
                return true;
            } else if (id == R.id.action_hotline) {
                openHotlineActivity();
                return true;
            } else if (id == R.id.item_feeds) {
                Intent myIntent = new Intent(getApplicationContext(), WeatherWatchActivity.class);
                myIntent.putExtra("back", "back");
                startActivity(myIntent);
                return true;
            }
        }catch (Exception ex){
            Log.e("onOptionsItemSelected", ex.getStackTrace().toString());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
        else {

            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Click BACK again to exit", Toast.LENGTH_SHORT).show();

            // new Handler() binds to the current thread's looper, the main thread here, so the
            // flag is cleared on that thread after two seconds.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }
    }

    /**
     * Maps exact, case-sensitive labels to screens. Most branches finish this activity so the new
     * screen replaces it, while About and Feedback keep it in the back stack. "Cyclone" restarts
     * this same activity, and an unknown label only closes the drawer.
     */
    private void loadMenuView(String label, int position,int id)
    {
        try {
            if (label.equals("Alerts")) {
                try {
                    startActivity(new Intent(getApplicationContext(), WeatherWatchActivity.class));
                    finish();
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }else if (label.equals("Cyclone")) {
                startActivity(new Intent(getApplicationContext(), CycloneActivity.class));
                finish();
            }else if (label.equals("Weather")) {
                startActivity(new Intent(getApplicationContext(), WeatherActivity.class));
                finish();
            }else if (label.equals("Rainfall")) {
                startActivity(new Intent(getApplicationContext(), TorrentialRainActivity.class));
                finish();
            }else if (label.equals("Sea")) {
                startActivity(new Intent(getApplicationContext(),  HighWavesActivity.class));
                finish();
            }else if (label.equals("Emergency Info")) {
                startActivity(new Intent(getApplicationContext(),  VitalInfoActivity.class));
                finish();
            }else if (label.equals("About")) {
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
            }else if (label.equals("Feedback")) {
                startActivity(new Intent(getApplicationContext(), HotlineActivity.class));
            }else if (label.equals("Emergency Numbers")) {
                openHotlineActivity();
                closeDrawer();
            }
            // Closes the drawer after every branch, even when the activity is already finishing.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }catch (Exception ex){
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Closes the start-side drawer; any exception is logged at debug level.
     */
    private void closeDrawer()
    {
        try{
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Opens the hotline screen on top of this one without finishing it.
     */
    private void openHotlineActivity()
    {
        try{
            startActivity(new Intent(getApplicationContext(),  HotlineActivity.class));
        }catch (Exception ex) {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    @Override
    public void onListFragmentInteraction(CycloneTrack item) {
        try{
            Intent intent = new Intent(this, CycloneTrackFullActivity.class);
            Bundle b = new Bundle();
            b.putString("CycloneTrack", item.ImageUrl);
            intent.putExtras(b);
            startActivity(intent);
        }catch (Exception ex) {
            try{
                Log.d(ex.getMessage(), ex.getStackTrace().toString());
            }catch (Exception ex2) {
                Log.d(ex2.getMessage(), ex2.getStackTrace().toString());
            }
        }
    }

    /**
     * Page 0 is the cyclone track list, page 1 is Windy and page 2 is the bulletin. getCount,
     * getItem and getPageTitle must agree on these three positions.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 1 and 2 falls back to the track fragment.
            if (position == 1) {
                return windyFragment;
            } else if (position == 2) {
                return bulletinFragment;
            } else {
                return cycloneTrackFragment;
            }
        }

        @Override
        public int getCount() {
            // Must stay at three to match the positions handled by getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Cyclone Track";
                case 1:
                    return "Windy.com";
                case 2:
                    return "Bulletin";
            }
            // Positions outside 0 to 2 have no title.
            return null;
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    /**
     * Shows the sticky banner with the offline title and message in white text on the accent
     * color. If setup failed and the views are null, the exception is caught and only logged.
     */
    public void loadOfflineMessage()
    {
        try {
            mStickyAlertView.setVisibility(View.VISIBLE);
            mStickyTitle.setText(getString(R.string.title_offline));
            mStickyMessage.setText(getString(R.string.message_offline));
            mStickyAlertView.setBackgroundColor(getResources().getColor(R.color.colorAccent));
            mStickyTitle.setTextColor(Color.WHITE);
            mStickyMessage.setTextColor(Color.WHITE);
        }catch (Exception ex){
            Log.e("loadOfflineMessage", "activity null");
        }
    }

    /**
     * Counts as online only when an active network exists and reports itself both connected and
     * available. If the check itself throws, it returns true, so an error is treated as online.
     */
    public boolean isOnline() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
        }catch (Exception ex){
            Log.e("isOnline", ex.getStackTrace().toString());
        }
        return true;
    }

}
