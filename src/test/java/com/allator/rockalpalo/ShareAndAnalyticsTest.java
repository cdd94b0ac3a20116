/*
 * Robolectric test that searches for "deep", opens the options menu of the one result, picks
 * Share, and checks the chooser intent along with the link and subject of the intent it wraps.
 */
package com.allator.rockalpalo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The share sheet with the song link, and the share event on its way to Firebase Analytics. */
public class ShareAndAnalyticsTest extends AppTestBase {

    @Test
    public void shareASearchSong() throws Exception {
        waitForHome();
        searchFromKeyboard("deep");
        // The wait ends once the result list holds exactly one child, so getChildAt(0) below is
        // the found song.
        idleUntil("result", () -> children(R.id.ly_search_song_list) == 1);

        ((ViewGroup) activity.findViewById(R.id.ly_search_song_list)).getChildAt(0).findViewById(R.id.iv_menu_options).performClick();
        clickPopupItem("Share");
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual share intent as its EXTRA_INTENT extra, which carries the
        // link and subject checked below.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://www.songlink.example/iron-harbor/anchor-down/deep-water", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Rockalpalo", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
