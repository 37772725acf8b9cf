package com.zalvafen.weatherwatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The start command (README): the host around the app, no logic of the app. It starts the stub
 * server with stubs/api/data, launches SplashActivity under Robolectric and follows each activity
 * the app opens, as a user would. With -Dscreen=LABEL it taps that drawer label once the weather
 * screen shows. Each screen's visible text is printed and its picture written to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Start {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(Paths.get("stubs/api/data"));
        int port = server.start(0);
        System.setProperty("weatherwatch.api.url", "http://127.0.0.1:" + port + "/");
        // Android starts the manifest's content providers with the process; Robolectric doesn't.
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        try {
            Activity activity = show(Robolectric.buildActivity(SplashActivity.class).setup().get(), 0);
            activity = show(follow(activity), 3000);
            String label = System.getProperty("screen", "");
            if (!label.isEmpty()) {
                tap(activity, label);
                show(follow(activity), 3000);
            }
        } finally {
            server.stop();
        }
    }

    /** Waits, as a user would, for the activity to open the next one. */
    private static Activity follow(Activity from) throws Exception {
        for (int i = 0; i < 300; i++) {
            Intent next = shadowOf(from).getNextStartedActivity();
            if (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                return Robolectric.buildActivity(type, next).setup().get();
            }
            idle(10);
        }
        throw new AssertionError(from.getClass().getSimpleName() + " opened no other screen");
    }

    private static void tap(Activity activity, String label) {
        GridView menu = activity.findViewById(R.id.menuView);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView cell = menu.getChildAt(i).findViewById(R.id.grid_item_label);
            if (label.contentEquals(cell.getText())) {
                menu.performItemClick(menu.getChildAt(i), i, menu.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no drawer entry " + label);
    }

    /** Lets the screen load from the stub server, then prints its text and writes its picture. */
    private static Activity show(Activity activity, long wait) throws Exception {
        idle(wait);
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName();
        System.out.println("==== " + name);
        print(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + file + ")");
        return activity;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
