/*
 * Launches the app the way the launcher would, then saves a screenshot of home and prints the
 * texts on it, without asserting anything. start brings up StandInServer on the port from the
 * http.proxyPort property, with the catalog file from standin.catalog. It resolves the launcher
 * activity from the manifest's launch intent and idles the main looper until the top-song list has
 * rows. It then draws the decor view repeatedly so that image fades complete, writes the PNG and
 * prints the visible texts. The server is stopped in finally, even when a step throws.
 */
package com.allator.rockalpalo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The start: `mvn -q test -Dtest=AppStart`. Starts the stand-in server, launches the manifest's
 * launcher activity in Robolectric as Android would, runs the main looper until home has loaded,
 * writes the screen to target/screen-home.png and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(Integer.getInteger("http.proxyPort"), new File(System.getProperty("standin.catalog")));
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // The class comes from the launch intent rather than being named. If the launcher is
            // not ActivityMain or a subclass of it, asSubclass throws ClassCastException.
            Class<?> launcher = Class.forName(launch.getComponent().getClassName());
            ActivityMain activity = (ActivityMain) Robolectric.buildActivity(launcher.asSubclass(ActivityMain.class), launch).setup().get();

            ViewGroup songs = activity.findViewById(R.id.ly_song_list);
            // At most 200 rounds of 100 ms of looper time and a 50 ms sleep, about 10 s of real
            // time. The loop ends early once ly_song_list exists and has a child, and does not
            // fail if that never happens.
            for (int i = 0; i < 200 && (songs == null || songs.getChildCount() == 0); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
                songs = activity.findViewById(R.id.ly_song_list);
            }
            // images arrive on Fresco's threads; the drawees fade them in over 300 ms from a first draw
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size, so a zero width or height would
            // make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // Each of the 20 rounds sleeps, draws and then advances the looper 100 ms. A fade
            // started by the first draw has passed its 300 ms by the fourth round, so the last
            // draw shows the final images.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(100);
                root.draw(new Canvas(bitmap));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            // Writes under target, relative to the working directory; FileOutputStream fails if
            // that directory does not exist.
            try (OutputStream out = new FileOutputStream(new File("target", "screen-home.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the views depth first in child order and skips any subtree that is not VISIBLE, so
     * INVISIBLE and GONE views print nothing. TextViews with empty text are left out.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
