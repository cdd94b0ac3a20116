/*
 * Drives the advertising features through the running ActivityMain: the own-ads dialog that opens
 * over an artist and on exit, the AdMob banner and an interstitial that delays playback, and the
 * more-apps list. install registers a package with Robolectric's package manager, so the app
 * treats it as installed and leaves it out of its own ads and its list. ownAd and
 * waitForTheAdImage let a test find the own-ads dialog only after its list and image have arrived
 * from other threads.
 */
package com.allator.rockalpalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.allator.rockalpalo.services.PlayerService;
import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Own ads layer, banner and interstitial, more apps. */
public class AdsTest extends AppTestBase {

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The own-ads dialog, once it is showing. */
    private Dialog ownAd() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only if it is showing and holds the imageAd view, so other dialogs, such
        // as the exit AlertDialog, give null here.
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.imageAd) != null ? dialog : null;
    }

    /** Lets the layer fetch its list and load the ad image on Glide's threads. */
    private void waitForTheAdImage() throws InterruptedException {
        // Thirty rounds of 100 ms of looper time plus a 50 ms real sleep, about 1.5 s of wall
        // time. The looper delivers results that other threads post back, and the sleep gives
        // those threads time to finish.
        for (int i = 0; i < 30; i++) {
            idle(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void ownAdShowsOnAnArtistOncePerWindowSkipsInstalledAppsAndOnExit() throws Exception {
        // The first promoted app is installed, so the ad shown must be for another one. Clicking
        // the image dismisses the dialog and starts that app's store page.
        install("com.example.guitarchords");
        waitForHome();
        waitForTheAdImage();
        row(R.id.rv_artist_list, 0).performClick();
        Dialog ad = ownAd();
        assertTrue(ad != null);
        ad.findViewById(R.id.imageAd).performClick();
        assertFalse(ad.isShowing());
        idle(Duration.ofMillis(300));
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.example.metronome", store.getDataString());

        // Back on home, a click on a second artist within the same window gets no ad, because the
        // layer shows once per window.
        activity.onBackPressed();
        idle(Duration.ofMillis(300));
        waitForTheAdImage();
        row(R.id.rv_artist_list, 1).performClick();
        assertEquals(null, ownAd());
        idle(Duration.ofMillis(300));

        // Drawer item 6 asks to exit. Confirming does not finish the activity at once; it shows
        // the own ad, and only the ad's close button finishes.
        openDrawerItem(6);
        answerDialog(null);
        assertFalse(activity.isFinishing());
        ownAd().findViewById(R.id.closeAd).performClick();
        idle(Duration.ofMillis(100));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bannerLoadsAndADueInterstitialDelaysTheSongUntilItsTurn() {
        waitForHome();
        assertTrue(((AdView) activity.findViewById(R.id.admob_banner)).isLoading());

        // Writing a past expiry into the cache preferences makes an interstitial due. The song
        // click then shows its dialog within about a second, and the service is not playing until
        // the ad's turn has passed.
        activity.getSharedPreferences("rockalpalo.com_CacheMN", 0).edit()
                .putString("rockalpalo.com_CacheExpire", "2020-01-01 00:00:00").commit();
        topSong(0).performClick();
        idle(Duration.ofMillis(1100));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        runStartedServices();
        assertFalse(PlayerService.isPlaying);
        playUntil("song after the ad's turn", () -> PlayerService.isPlaying);

        // Next in the big player when an ad is due but none loaded still advances
        activity.getSharedPreferences("rockalpalo.com_CacheMN", 0).edit()
                .putString("rockalpalo.com_CacheExpire", "2020-01-01 00:00:00").commit();
        // With an ad due again, Next in the big player still shows a dialog and still moves on to
        // the following song.
        activity.findViewById(R.id.iv_big_player_next).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        playUntil("next song", () -> PlayerService.isPlaying
                && text(R.id.tv_player_small_song).equals("First Light"));
    }

    @Test
    public void moreAppsListsTheAppsNotInstalled() {
        // Of the promoted apps, the installed one is filtered out, so one row remains. A row click
        // opens the store through the market scheme, not the web link that the own ad uses.
        install("com.example.tunerpro");
        waitForHome();
        openDrawerItem(7);
        idleUntil("apps", () -> itemCount(R.id.rv_more_app_list) == 1);
        assertEquals("More apps", String.valueOf(((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle()));
        assertEquals(Arrays.asList("Drum Kit"), texts(row(R.id.rv_more_app_list, 0)));
        row(R.id.rv_more_app_list, 0).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.drumkit", store.getDataString());
    }
}
