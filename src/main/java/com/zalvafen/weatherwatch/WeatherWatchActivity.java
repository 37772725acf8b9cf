package com.zalvafen.weatherwatch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.zalvafen.weatherwatch.common.DrawerActivity;
import com.zalvafen.weatherwatch.core.models.objects.AlertFeed;
import com.zalvafen.weatherwatch.core.models.objects.AlertType;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The alerts screen: the alert feed and the incidents map under two badged tabs. Opening it
 * clears the launcher badge that MyAndroidFirebaseMessagingService counts up.
 */
public class WeatherWatchActivity extends DrawerActivity implements AlertFeedFragment.OnListFragmentInteractionListener,
        AlertFeedFragment.OnAlertTypeListFragmentInteractionListener {

    /**
     * Set when another screen opened this one with the "back" extra: Up then returns there.
     */
    private boolean openedFromScreen;

    AlertFeedFragment alertFeedFragment = AlertFeedFragment.newInstance(1);
    IncidentFragment incidentFragment = IncidentFragment.newInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_weather_watch);
            setUpDrawer(R.string.title_alert_feed);
            openedFromScreen = getIntent().getStringExtra("back") != null;

            setUpPages(new Fragment[]{alertFeedFragment, incidentFragment},
                    new String[]{getString(R.string.tab_alerts), getString(R.string.tab_incidents)});
        } catch (Exception ex) {
            Log.e("onCreate", ex.toString());
        }
        clearBadge();
    }

    /**
     * Puts the notification count that the messaging service adds to back to 0 and removes the
     * launcher badge.
     */
    private void clearBadge() {
        try {
            SharedPreferences preferences = getApplicationContext().getSharedPreferences(getString(R.string.title_alert_feed), MODE_PRIVATE);
            preferences.edit().putInt(getString(R.string.com_zalvafen_weatherwatch_notification_count), 0).commit();
            ShortcutBadger.removeCount(getApplicationContext());
        } catch (Exception ex) {
            Log.e("clearBadge", ex.toString());
        }
    }

    /**
     * The number of incident messages counted by the messaging service (badge of tab 1).
     */
    public int getIncidentCount() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences(getString(R.string.com_zalvafen_weatherwatch_preferences), MODE_PRIVATE);
        return preferences.getInt(getString(R.string.com_zalvafen_weatherwatch_incident_count), 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && openedFromScreen) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A type chip filters the feed by the type's Name; null (chip unselected) shows every feed.
     */
    @Override
    public void onAlertTypeListFragmentInteraction(AlertType item) {
        alertFeedFragment.filterAlertFeeds(item == null ? null : item.Name);
    }

    /**
     * A row or its language button opens the communique of that alert in the language given,
     * with the extras StickyFragment uses; the listed alert is read from then on.
     */
    @Override
    public void onListFragmentInteraction(AlertFeed item, int languageId) {
        item.IsRead = true;
        Intent intent = new Intent(this, CommuniqueActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("alertFeed", item);
        bundle.putInt("bulletinId", item.Id);
        bundle.putInt("languageId", languageId);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
