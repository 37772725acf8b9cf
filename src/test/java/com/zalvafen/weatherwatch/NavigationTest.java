/*
 * Robolectric tests of moving between screens: the splash handing off to the weather screen with a
 * fade, each drawer grid entry and the header icon starting their activity, and back presses that
 * first close the drawer and then need a second press within two seconds to exit. drawUntil
 * advances the main looper in 16 ms frames and redraws, so the drawer's slide animation can
 * progress.
 */
package com.zalvafen.weatherwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zalvafen.weatherwatch.core.WeatherWatchConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Rule
    public StubApi api = new StubApi();

    @Test
    public void splashOpensTheWeatherScreenWithTheFade() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes once it has started the next screen; waitFor keeps idling the looper
        // so any delayed handoff gets to run.
        StubApi.waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), next.getComponent().getClassName());
        // These read the enter and exit animations recorded by overridePendingTransition.
        assertEquals(R.anim.fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertEquals(R.anim.fade_out, shadowOf(splash).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void eachDrawerEntryAndTheHeaderIconOpenTheirScreens() {
        // Entry i of WeatherWatchConstants.MENU must open screens[i], so both lists change
        // together. The loop runs over MENU's length, so this array must be at least that long.
        Class<?>[] screens = {WeatherWatchActivity.class, VitalInfoActivity.class, WeatherActivity.class,
                CycloneActivity.class, TorrentialRainActivity.class, HighWavesActivity.class,
                SettingsActivity.class, HotlineActivity.class};
        Activity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        GridView menu = weather.findViewById(R.id.menuView);
        for (int i = 0; i < WeatherWatchConstants.MENU.length; i++) {
            TextView label = menu.getChildAt(i).findViewById(R.id.grid_item_label);
            assertEquals(WeatherWatchConstants.MENU[i], label.getText().toString());
            menu.performItemClick(menu.getChildAt(i), i, i);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the one
            // its own click started.
            assertEquals(screens[i].getName(), shadowOf(weather).getNextStartedActivity().getComponent().getClassName());
        }
        // The header icon reopens the weather screen.
        weather.findViewById(R.id.imageView).performClick();
        assertEquals(WeatherActivity.class.getName(), shadowOf(weather).getNextStartedActivity().getComponent().getClassName());
    }

    /** Draws frames, in which the drawer slides, until cond holds; fails after 100. */
    static void drawUntil(View view, BooleanSupplier cond) {
        // draw() drives computeScroll, which steps the drawer's slide. Only that side effect
        // matters here, so a 1x1 bitmap is enough.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // 100 frames of 16 ms give about 1.6 s of simulated time.
        for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            view.getRootView().draw(canvas);
        }
        assertTrue(cond.getAsBoolean());
    }

    @Test
    public void backClosesTheDrawerFirstThenNeedsASecondPressWithinTwoSeconds() {
        Activity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        DrawerLayout drawer = weather.findViewById(R.id.drawer_layout);
        // Passing false opens the drawer with no animation, so it is fully open before the first
        // back press.
        drawer.openDrawer(GravityCompat.START, false);
        weather.onBackPressed();
        drawUntil(drawer, () -> !drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(weather.isFinishing());

        // With the drawer closed, the first press only arms the exit.
        weather.onBackPressed();
        assertFalse(weather.isFinishing());
        // Advancing 2100 ms moves past the two-second window, so the next press counts as a first
        // press again.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        weather.onBackPressed();
        assertFalse(weather.isFinishing());
        // This second press comes within the window of the one before it, so the screen finishes.
        weather.onBackPressed();
        assertTrue(weather.isFinishing());
    }
}
