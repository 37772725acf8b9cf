/*
 * Robolectric tests for the cyclone screen and the screens it opens, served by the StubApi rule.
 * They cover the track list, the full-size track viewer, the windy.com page, the bulletin page and
 * the toolbar badge. Track and feed JSON is built as strings, with placeholders such as {base} and
 * {today} left for the stub to fill. Image loads go through Picasso, which delivers on the main
 * thread, so those waits also advance the main looper's clock. Several tests start more than one
 * activity against the same stub to check what is stored and what is fetched.
 */
package com.zalvafen.weatherwatch;

import static com.zalvafen.weatherwatch.StubApi.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.google.android.material.tabs.TabLayout;
import com.ramotion.foldingcell.FoldingCell;
import com.squareup.picasso.Picasso;
import com.zalvafen.weatherwatch.adapter.CycloneTrackRecyclerViewAdapter;
import com.zalvafen.weatherwatch.core.models.objects.CycloneTrack;
import com.zalvafen.weatherwatch.database.DBHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The cyclone screen's tracks, full-size track, windy.com page, bulletin page and badge. */
@RunWith(RobolectricTestRunner.class)
public class CycloneTest {
    @Rule
    public StubApi api = new StubApi();

    private static String track(int id, String name, String date, String image) {
        return "{\"Id\":" + id + ",\"Cyclone\":\"" + name + "\",\"Date\":\"" + date + "\",\"Latitude\":\"-15.2\","
                + "\"Longitude\":\"60.1\",\"Position\":\"900 km NE\",\"Speed\":15,\"Direction\":\"W\","
                + "\"AtmosphericPressure\":985,\"ImageUrl\":\"{base}images/" + image + "\"}";
    }

    /**
     * Alpha is older (1 February) and points at an image never put on the stub; Belal is newer (3
     * February) with a served image. Dates are day-first.
     */
    private static final String TRACKS = "[" + track(1, "Alpha", "01/02/2024 06:30:00", "missing.png") + ","
            + track(2, "Belal", "03/02/2024 18:00:00", "track.png") + "]";

    private static CycloneActivity start() {
        return Robolectric.buildActivity(CycloneActivity.class).setup().get();
    }

    /** Picasso hands its results to the main thread in batches 200 ms apart: let that time pass. */
    private static void waitForPicasso(BooleanSupplier cond) {
        // Each poll advances the main looper's clock by 100 ms before checking, so queued Picasso
        // deliveries come due.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return cond.getAsBoolean();
        });
    }

    private static RecyclerView trackList(CycloneActivity activity) {
        return activity.cycloneTrackFragment.getView().findViewById(R.id.track_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tracksListedNewestFirstWithImagesNoTrackAndOffline() {
        // With no tracks served, the no-track view appears and the list is hidden.
        CycloneActivity empty = start();
        waitFor(() -> empty.cycloneTrackFragment.getView().findViewById(R.id.noTrack).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, trackList(empty).getVisibility());

        api.put("cyclonetrack", TRACKS);
        api.putImage("track.png");
        // A new activity is needed for the now-served tracks to be fetched.
        RecyclerView list = trackList(start());
        waitFor(() -> list.getChildCount() > 0);
        View belal = list.getChildAt(0);
        assertEquals("Belal", text(belal, R.id.cyclone));
        // "03/02/2024 18:00:00" is read as day/month, giving Saturday 3 February.
        assertEquals("Saturday 3 February 2024 at 18:00", text(belal, R.id.date));
        assertEquals("-15.2,60.1", text(belal, R.id.location));
        assertEquals("900 km NE", text(belal, R.id.position));
        // Integer speed 15 and pressure 985 are shown with one decimal, followed by their units;
        // the speed also carries the direction.
        assertEquals("15.0 km W", text(belal, R.id.speed));
        assertEquals("985.0 hPa", text(belal, R.id.pressure));
        // The progress bar hides once Picasso finishes, whether the load succeeded or failed.
        waitForPicasso(() -> belal.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertNotNull(((ImageView) belal.findViewById(R.id.cyclone_track)).getDrawable());
        assertEquals(View.GONE, belal.findViewById(R.id.no_track_text).getVisibility());
        // Scrolls so the second row, Alpha, gets bound; its image URL has nothing behind it, so
        // the load fails and the no-track text shows.
        list.scrollToPosition(1);
        waitForPicasso(() -> list.findViewHolderForAdapterPosition(1) != null
                && list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.progress).getVisibility() == View.GONE);
        View alpha = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Alpha", text(alpha, R.id.cyclone));
        assertEquals(View.VISIBLE, alpha.findViewById(R.id.no_track_text).getVisibility());

        // With the stub stopped, a new screen still lists the tracks stored by earlier runs and
        // shows the fetch-error toast.
        api.stop();
        RecyclerView offline = trackList(start());
        waitFor(() -> offline.getChildCount() > 0);
        assertEquals("Belal", text(offline.getChildAt(0), R.id.cyclone));
        // The empty activity is used here only to resolve the string.
        assertEquals(empty.getString(R.string.error_fetch_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOnTrackOpensFullImageOrNoTrackWhenTheImageIsMissingOrNone() {
        api.put("cyclonetrack", TRACKS);
        api.putImage("track.png");
        CycloneActivity activity = start();
        RecyclerView list = trackList(activity);
        waitFor(() -> list.getChildCount() > 0);
        // Row 0 is Belal, the newest, so the extra carries track.png.
        list.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CycloneTrackFullActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("CycloneTrack");
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/images/track\\.png"));

        // The full viewer loads into tempImage first; a positive source width shows the zoomable
        // view received the bitmap.
        CycloneTrackFullActivity full = Robolectric.buildActivity(CycloneTrackFullActivity.class, intent).setup().get();
        SubsamplingScaleImageView zoomable = full.findViewById(R.id.cycloneTrack);
        waitForPicasso(() -> ((ImageView) full.findViewById(R.id.tempImage)).getDrawable() != null);
        assertTrue(zoomable.getSWidth() > 0);

        // A URL with nothing behind it: the zoomable view still ends up with an image while
        // tempImage stays empty.
        intent.putExtra("CycloneTrack", url.replace("track.png", "missing.png"));
        CycloneTrackFullActivity none = Robolectric.buildActivity(CycloneTrackFullActivity.class, intent).setup().get();
        SubsamplingScaleImageView noTrack = none.findViewById(R.id.cycloneTrack);
        waitForPicasso(noTrack::hasImage);
        assertNull(((ImageView) none.findViewById(R.id.tempImage)).getDrawable());

        // With an empty URL the zoomable view has an image right after setup, without waiting for
        // Picasso.
        intent.putExtra("CycloneTrack", "");
        CycloneTrackFullActivity noImage = Robolectric.buildActivity(CycloneTrackFullActivity.class, intent).setup().get();
        assertTrue(((SubsamplingScaleImageView) noImage.findViewById(R.id.cycloneTrack)).hasImage());
    }

    @Test
    public void aTrackImageLargerThanTheScreenShowsInFull() {
        // 1600 by 1200 pixels, larger than the test screen.
        api.putImage("large.png", 1600, 1200);
        // The system property holds the stub's base URL, ending in a slash.
        Intent intent = new Intent().putExtra("CycloneTrack", System.getProperty("weatherwatch.api.url") + "images/large.png");
        SubsamplingScaleImageView zoomable = Robolectric.buildActivity(CycloneTrackFullActivity.class, intent).setup().get()
                .findViewById(R.id.cycloneTrack);
        waitForPicasso(zoomable::hasImage);
        // The source width equals the file's 1600, so the image was not scaled down on the way in.
        assertEquals(1600, zoomable.getSWidth());
    }

    @Test
    public void aRowReboundToATrackWithoutImageBeforeItsImageArrivesKeepsTheNoTrackArt() {
        api.putImage("track.png");
        CycloneActivity activity = start();
        CycloneTrack withImage = new CycloneTrack();
        withImage.ImageUrl = System.getProperty("weatherwatch.api.url") + "images/track.png";
        // The second track is a bare CycloneTrack without an ImageUrl, so the same row can be
        // rebound from an image to no image.
        CycloneTrackRecyclerViewAdapter adapter = new CycloneTrackRecyclerViewAdapter(Arrays.asList(withImage, new CycloneTrack()), activity);
        CycloneTrackRecyclerViewAdapter.ViewHolder row = adapter.onCreateViewHolder(trackList(activity), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1); // the row is recycled while its image loads
        ImageView same = new ImageView(activity);
        // Loading the same URL into a separate view shows when that image has been fetched; by
        // then the row's first request has had its chance to land.
        Picasso.with(activity).load(withImage.ImageUrl).into(same);
        waitForPicasso(() -> same.getDrawable() != null);
        // The row keeps the no-track state of its latest binding instead of taking the stale
        // image's result.
        assertEquals(View.VISIBLE, row.mNoTrackText.getVisibility());
        assertEquals(View.GONE, row.mProgressBar.getVisibility());
    }

    /** Drags the pager from right to left across most of its width. */
    private static void swipeLeft(ViewPager pager) {
        long down = SystemClock.uptimeMillis();
        int w = pager.getWidth(), y = pager.getHeight() / 2;
        // Ten moves of 8% of the width each, 10 ms apart, carry the finger from 90% to 10%; the
        // release comes at 120 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - 0.08f * i), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        waitFor(() -> true);
    }

    @Test
    public void windyPageShowsTheMapWithSwipeLockedThere() {
        CycloneActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.container);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Windy.com", tabs.getTabAt(1).getText().toString());

        // A swipe from page 0 reaches the windy page, which then loads an embed.windy.com URL.
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
        WebView windy = activity.windyFragment.getView().findViewById(R.id.windyView);
        assertTrue(shadowOf(windy).getLastLoadedUrl().startsWith("https://embed.windy.com/"));
        // A second swipe leaves the pager on page 1: swiping stops at the map.
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());

        // Tab taps still move past the windy page both ways, and from page 0 a swipe again reaches
        // page 1.
        tabs.getTabAt(2).select();
        waitFor(() -> pager.getCurrentItem() == 2);
        tabs.getTabAt(0).select();
        waitFor(() -> pager.getCurrentItem() == 0);
        swipeLeft(pager);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void bulletinPageShowsDetailsInThreeCells() {
        // HTML details; the cells show the text with tags removed.
        api.put("bulletin", "[{\"Id\":1,\"Details\":\"<p>Heavy <b>swell</b> expected</p>\"}]");
        CycloneActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Bulletin", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        // The bulletin view is polled until its text arrives, after the tab is selected.
        waitFor(() -> activity.bulletinFragment.getView() != null
                && text(activity.bulletinFragment.getView(), R.id.bulletin_text).contains("Heavy swell expected"));
        View page = activity.bulletinFragment.getView();
        // The same details appear in all three cells.
        assertTrue(text(page, R.id.bulletin_text_fr).contains("Heavy swell expected"));
        assertTrue(text(page, R.id.bulletin_text_mu).contains("Heavy swell expected"));

        FoldingCell cell = page.findViewById(R.id.folding_cell_fr);
        assertFalse(cell.isUnfolded());
        cell.performClick();
        // Two seconds of main-looper time let the fold animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(cell.isUnfolded());
    }

    @Test
    public void badgeCountsUnreadAlertsAndOpensAlertsOrNumbers() {
        CycloneActivity none = start();
        // Waits for one alert-feed fetch; with no feeds served the badge stays hidden.
        waitFor(() -> api.hits("alertfeed") > 0);
        assertEquals(View.GONE, none.findViewById(R.id.cart_badge).getVisibility());

        // The sticky banner's sync stores the feeds; the badge is refreshed on resume.
        api.put("alertfeed", "[" + feed(1) + "," + feed(2) + "]");
        ActivityController<CycloneActivity> controller = Robolectric.buildActivity(CycloneActivity.class).setup();
        CycloneActivity activity = controller.get();
        // Reads the unread count from the same database the activity writes to.
        DBHelper db = new DBHelper(activity);
        // More than one hit means this second activity's sync has run; both served feeds are
        // stored as unread.
        waitFor(() -> api.hits("alertfeed") > 1 && db.getAlertFeedUnReadCount() == 2);
        // The badge is only recomputed on resume, so pausing and resuming picks up the stored
        // count.
        controller.pause().resume();
        TextView badge = activity.findViewById(R.id.cart_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.item_feeds).getActionView().performClick();
        // The badge's action view opens the alert screen with the extra "back" set to "back".
        Intent alerts = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherWatchActivity.class.getName(), alerts.getComponent().getClassName());
        assertEquals("back", alerts.getStringExtra("back"));
        // The hotline menu item opens HotlineActivity.
        shadowOf(activity).clickMenuItem(R.id.action_hotline);
        assertEquals(HotlineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * An unread Sea watch alert titled "Swell <id>", dated today at 06:00 through the {today}
     * placeholder.
     */
    private static String feed(int id) {
        return "{\"Id\":" + id + ",\"AlertTitle\":\"Swell " + id + "\",\"AlertMessage\":\"High waves\",\"AlertType\":\"Sea\","
                + "\"AlertTypeParent\":\"Sea\",\"AlertLevel\":\"watch\",\"AlertImageUrl\":\"ic_alert_sea\","
                + "\"AlertDate\":\"{today}T06:00:00\",\"LanguageId\":[1]}";
    }
}
