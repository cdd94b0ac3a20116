/*
 * Checks two ways playback ends: the drawer's exit entry and a system shutdown broadcast. Exit has
 * to be confirmed in a dialog. If an own-ads dialog is then showing, it must also be closed before
 * the activity finishes. A shutdown broadcast needs no answer. Both tests first call play(), so
 * PlayerService.isPlaying is true before the test expects it to turn false.
 */
package com.allator.rockalpalo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.allator.rockalpalo.services.PlayerService;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Exit asks, then stops the player and finishes; a shutdown releases the player. */
public class ExitTest extends AppTestBase {

    /**
     * Shared starting state: both exit paths are only meaningful while PlayerService reports
     * playing, so this waits for the flag rather than for a fixed time.
     */
    private void play() {
        waitForHome();
        topSong(0).performClick();
        playUntil("playing", () -> PlayerService.isPlaying);
    }

    @Test
    public void exitConfirmsThenStopsThePlayer() {
        play();
        openDrawerItem(6);
        // Opening the exit entry alone must not finish the activity; finishing comes only after
        // the dialog is answered.
        assertFalse(activity.isFinishing());
        answerDialog(null);
        android.app.Dialog ad = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (ad.isShowing() && ad.findViewById(R.id.closeAd) != null) {
            // the own-ads layer shows first: finishing waits for it to close
            ad.findViewById(R.id.closeAd).performClick();
            idle(Duration.ofMillis(100));
        }
        assertTrue(activity.isFinishing());
        // Runs the rest of the lifecycle by hand, so the player state and the stopped service are
        // checked after destroy.
        controller.pause().stop().destroy();
        controller = null;
        assertFalse(PlayerService.isPlaying);
        // The next stopped-service record must name PlayerService, which shows that exit stopped
        // the service and did not just pause it.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertTrue(stopped.getComponent().getClassName().endsWith("PlayerService"));
    }

    @Test
    public void shutdownReleasesThePlayer() {
        play();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.ACTION_SHUTDOWN"));
        idle(Duration.ofMillis(200));
        assertFalse(PlayerService.isPlaying);
        // A null last foreground notification shows the service also left the foreground after the
        // broadcast.
        assertTrue(shadowOf(service.get()).getLastForegroundNotification() == null);
    }
}
