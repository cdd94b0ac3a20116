/*
 * Checks the offline screen and the server's upgrade answer. setConnected changes the shadow
 * ConnectivityManager and sends the connectivity broadcast, and the activity reacts to that
 * broadcast. The upgrade tests set the catalog's upgrade and force flags before launch and reset
 * them in finally, because the catalog object is reused. The answer to a forced upgrade replaces
 * the content, blocks the drawer and search, and turns the button into a store link. An upgrade
 * that is not forced leaves home unchanged.
 */
package com.allator.rockalpalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.allator.rockalpalo.extras.Config;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Offline screen and forced upgrade. */
public class OfflineAndUpgradeTest extends AppTestBase {

    private void setConnected(boolean connected) {
        // Connected and disconnected states are both WIFI; only the detailed state, the
        // availability flag and the state differ.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When offline there is no active network at all, rather than a disconnected one.
        shadowOf(manager).setActiveNetworkInfo(connected ? info : null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        idle(Duration.ofMillis(300));
    }

    @Test
    public void offlineShowsTheNoInternetScreenAndRetryReloadsHome() {
        waitForHome();
        // Opens the queue overlay first, so the test can check that going offline hides it.
        activity.findViewById(R.id.iv_player_show_list).performClick();
        setConnected(false);
        assertTrue(activity.isShowFragmentNoInternet());
        assertEquals(View.GONE, activity.findViewById(R.id.ly_player_playlist).getVisibility());
        // The retry button is hidden while offline and appears only after the connection returns.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_try_again).getVisibility());
        openDrawerItem(2);
        // Going to another drawer entry while offline still shows the no-internet screen.
        assertTrue(activity.isShowFragmentNoInternet());

        setConnected(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_try_again).getVisibility());
        activity.findViewById(R.id.btn_try_again).performClick();
        idleUntil("home again", () -> children(R.id.ly_song_list) == 10);
        assertEquals("HOME", Config.CURRENT_FRAGMENT);
    }

    @Test
    public void aForcedUpgradeReplacesTheContentAndBlocksNavigation() {
        JsonObject upgrade = server.catalog().getAsJsonObject("upgrade");
        // Both flags have to be true for the forced path.
        upgrade.addProperty("upgrade", true);
        upgrade.addProperty("force", true);
        try {
            launch();
            // The upgrade message is recognised by btn_try_again being present in the layout.
            idleUntil("upgrade message", () -> activity.findViewById(R.id.btn_try_again) != null);
        } finally {
            // Reset after the answer has arrived; the screen already built keeps the forced
            // upgrade.
            upgrade.addProperty("upgrade", false);
            upgrade.addProperty("force", false);
        }
        openDrawerItem(2);
        // The genres list never appears, so the drawer cannot leave the upgrade screen.
        assertEquals(null, activity.findViewById(R.id.rv_genres_list));
        shadowOf(activity).clickMenuItem(R.id.item_search);
        // The search field stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.et_search_field).getVisibility());
        activity.onBackPressed();
        // Back asks whether to exit instead of going back.
        assertEquals("Do you want to exit?", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        activity.findViewById(R.id.btn_try_again).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The button opens the upgrade URL with ACTION_VIEW.
        assertEquals("http://www.music-app.example/upgrade", store.getDataString());
    }

    @Test
    public void aForcedUpgradeAnsweredWhileStoppedShowsOnReturn() {
        JsonObject upgrade = server.catalog().getAsJsonObject("upgrade");
        upgrade.addProperty("upgrade", true);
        upgrade.addProperty("force", true);
        java.util.concurrent.CountDownLatch slow = new java.util.concurrent.CountDownLatch(1);
        // The /upgrade.admin reply is held until the activity is stopped, so the answer arrives
        // while it is in the background.
        server.held.put("/upgrade.admin", slow);
        try {
            launch();
            controller.pause().stop();
            slow.countDown();
            // The upgrade fragment is placed in main_layout even though the activity is stopped.
            idleUntil("upgrade answer", () -> activity.getSupportFragmentManager().findFragmentById(R.id.main_layout)
                    instanceof com.allator.rockalpalo.fragments.FragmentMessageUpgrade);
        } finally {
            upgrade.addProperty("upgrade", false);
            upgrade.addProperty("force", false);
        }
        controller.start().resume();
        // Its views are checked only after start and resume.
        idleUntil("upgrade message", () -> activity.findViewById(R.id.btn_try_again) != null);
    }

    @Test
    public void anUpgradeThatIsNotForcedChangesNothing() {
        // The upgrade flag is set without force.
        server.catalog().getAsJsonObject("upgrade").addProperty("upgrade", true);
        try {
            waitForHome();
            // An extra second lets any late upgrade handling run before home is checked.
            idle(Duration.ofSeconds(1));
        } finally {
            server.catalog().getAsJsonObject("upgrade").addProperty("upgrade", false);
        }
        assertEquals("HOME", Config.CURRENT_FRAGMENT);
        assertEquals(10, children(R.id.ly_song_list));
    }
}
