/*
 * Checks the media notification of the foreground PlayerService. notificationView turns the latest
 * notification's big views into a real view tree, so the test can click its buttons. Each press
 * waits for the broadcast to reach the player. The test also checks that the big views do not grow
 * from song to song, and that the notification's content intent opens the activity with the big
 * player expanded.
 */
package com.allator.rockalpalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allator.rockalpalo.services.PlayerService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The media notification and its buttons, through NotificationButtonsReceiver. */
public class NotificationTest extends AppTestBase {

    /**
     * Rebuilds from the newest foreground notification on every call, because the views change
     * after each player action.
     */
    private View notificationView() {
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        android.content.Context context = RuntimeEnvironment.getApplication();
        return notification.bigContentView.apply(context, new FrameLayout(context));
    }

    /** Bytes the notification's big views take in a parcel, as when it is posted. */
    private int viewsSize() {
        // The parcel is recycled once its size has been read.
        android.os.Parcel parcel = android.os.Parcel.obtain();
        shadowOf(service.get()).getLastForegroundNotification().bigContentView.writeToParcel(parcel, 0);
        int size = parcel.dataSize();
        parcel.recycle();
        return size;
    }

    /**
     * The click goes through NotificationButtonsReceiver; the 200 ms idle lets it reach the player
     * before the caller asserts.
     */
    private void press(int id) {
        notificationView().findViewById(id).performClick();
        idle(Duration.ofMillis(200));
    }

    @Test
    public void buttonsActOnThePlayerAndTheNotificationOpensTheBigPlayer() throws Exception {
        waitForHome();
        topSong(0).performClick();
        playUntil("playing", () -> PlayerService.isPlaying);
        assertEquals("Electric Rain", ((TextView) notificationView().findViewById(R.id.not_song)).getText().toString());
        // While playing, the pause button is shown; after a pause the play button is shown
        // instead.
        assertEquals(View.VISIBLE, notificationView().findViewById(R.id.not_pause).getVisibility());

        press(R.id.not_pause);
        assertFalse(PlayerService.isPlaying);
        assertEquals(View.VISIBLE, notificationView().findViewById(R.id.not_play).getVisibility());
        press(R.id.not_play);
        playUntil("resumed", () -> PlayerService.isPlaying);

        press(R.id.not_next);
        playUntil("next", () -> PlayerService.isPlaying && text(R.id.tv_player_small_song).equals("First Light"));
        assertEquals("First Light", ((TextView) notificationView().findViewById(R.id.not_song)).getText().toString());
        // Measured after the first song change, then compared after the second; growth up to 100
        // bytes is allowed.
        int nextSize = viewsSize();
        press(R.id.not_prev);
        playUntil("previous", () -> PlayerService.isPlaying && text(R.id.tv_player_small_song).equals("Electric Rain"));
        // each song gets fresh views, so they do not grow with the songs played
        assertTrue(viewsSize() <= nextSize + 100);

        // Kept before closing, since close removes the foreground notification but its content
        // intent is still used below.
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        press(R.id.not_close);
        assertFalse(PlayerService.isPlaying);
        assertNull(shadowOf(service.get()).getLastForegroundNotification());

        notification.contentIntent.send();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Sending the content intent starts the activity with the showbigplayer extra set to true.
        assertTrue(open.getBooleanExtra("showbigplayer", false));
        // The intent goes to the running activity through newIntent, so the panel has to expand
        // without a new launch.
        controller.pause().newIntent(open).resume();
        SlidingUpPanelLayout panel = activity.findViewById(R.id.sliding_layout);
        drawUntil("big player", () -> panel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED);
        // With the big panel expanded, the small player is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ly_small_player).getVisibility());
    }
}
