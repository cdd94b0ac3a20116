/*
 * Checks song lyrics and the song options dialog and popup. Lyrics are fetched from the server's
 * song details and then served from a cache. A failed fetch closes the spinner and is tried again
 * on the next request. The options are reached both from the big player and from a search-result
 * row. catalogSong edits the test server's catalog in place, so every change is undone in a
 * finally block.
 */
package com.allator.rockalpalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.allator.rockalpalo.extras.Config;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Lyrics and song options, from the big player and the list rows. */
public class LyricsAndOptionsTest extends AppTestBase {

    /**
     * Finds a song in the catalog by id and returns its JsonObject itself, so property changes
     * stay in the catalog; an unknown id fails the test with that id.
     */
    private JsonObject catalogSong(String id) {
        for (com.google.gson.JsonElement song : server.catalog().getAsJsonArray("songs")) {
            if (song.getAsJsonObject().get("id").getAsString().equals(id)) {
                return song.getAsJsonObject();
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void lyricsComeFromTheServerOnceAndMissingLyricsSaySo() {
        waitForHome();
        topSong(0).performClick();
        activity.findViewById(R.id.iv_player_show_lyrics).performClick();
        idleUntil("lyrics", () -> activity.findViewById(R.id.ly_player_lyrics).getVisibility() == View.VISIBLE);
        // Lyric lines from the server are shown joined by newlines, and the title is shown in
        // quotes.
        assertEquals("Verse one of Electric Rain\nWe sing it loud, we sing it slow\nChorus of Electric Rain\nAnd on the road we go", text(R.id.tv_song_lyrics));
        assertEquals("\"Electric Rain\"", text(R.id.tv_lyrics_song));

        // another song without lyrics, then the first again: its lyrics come from the cache
        String lyrics = catalogSong("s5").get("lyrics").getAsString();
        catalogSong("s5").addProperty("lyrics", "changed");
        try {
            activity.findViewById(R.id.iv_lyrics_close).performClick();
            topSong(5).performClick();
            assertEquals("Midnight Drive", text(R.id.tv_player_small_song));
            activity.findViewById(R.id.iv_player_show_lyrics).performClick();
            // Midnight Drive's catalog entry yields the fixed "Lyrics not available" text.
            idleUntil("no lyrics", () -> text(R.id.tv_song_lyrics).equals("Lyrics not available"));
            activity.findViewById(R.id.iv_lyrics_close).performClick();
            topSong(0).performClick();
            activity.findViewById(R.id.iv_player_show_lyrics).performClick();
            idle(Duration.ofMillis(300));
            // A second fetch would have returned "changed"; the original first verse proves the
            // lyrics were not requested again.
            assertTrue(text(R.id.tv_song_lyrics).startsWith("Verse one of Electric Rain"));
        } finally {
            // Restores the lyrics even if an assertion failed, because the catalog object is
            // reused.
            catalogSong("s5").addProperty("lyrics", lyrics);
        }
    }
    @Test
    public void lyricsThatFailToLoadCloseTheSpinnerAndAreFetchedOnTheNextTry() {
        waitForHome();
        topSong(0).performClick();
        // Every song-detail request now fails until the set is cleared.
        server.failing.add("/song-detail.json");
        activity.findViewById(R.id.iv_player_show_lyrics).performClick();
        idleUntil("failure", () -> text(R.id.tv_song_lyrics).equals("Lyrics not available"));
        // After the failure the loading dialog is closed and the lyrics panel stays hidden, though
        // the text view holds the not-available message.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.ly_player_lyrics).getVisibility());

        server.failing.clear();
        // The failure was not cached: a new tap requests the details again and opens the panel.
        activity.findViewById(R.id.iv_player_show_lyrics).performClick();
        idleUntil("lyrics", () -> text(R.id.tv_song_lyrics).startsWith("Verse one of Electric Rain"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_player_lyrics).getVisibility());
    }

    @Test
    public void songOptionsFromTheBigPlayerAndFromASearchRow() throws Exception {
        waitForHome();
        topSong(1).performClick();
        activity.findViewById(R.id.iv_song_options).performClick();
        Button addArtist = ShadowDialog.getLatestDialog().findViewById(R.id.btn_menu_add_artist);
        // Before the artist is a favourite, the add-artist icon has no color filter; after it is
        // added, the same dialog shows it tinted.
        assertNull(addArtist.getCompoundDrawables()[0].getColorFilter());
        assertEquals("First Light", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_menu_song_name)).getText().toString());
        clickInDialog(R.id.btn_menu_add_artist);

        activity.findViewById(R.id.iv_song_options).performClick();
        Drawable tinted = ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_menu_add_artist)).getCompoundDrawables()[0];
        assertNotNull(tinted.getColorFilter());
        clickInDialog(R.id.btn_menu_share);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the song-link host followed by the song's artist, album and title
        // path.
        assertEquals("http://www.songlink.example/stone-lanterns/echo-valley/first-light", share.getStringExtra(Intent.EXTRA_TEXT));

        clickInDialog(R.id.btn_menu_go_to_artist);
        // Config.CURRENT_FRAGMENT is set to "ARTIST" when the artist page is shown, so the test
        // waits on it.
        idleUntil("artist page", () -> "ARTIST".equals(Config.CURRENT_FRAGMENT));
        assertEquals("Stone Lanterns", text(R.id.tv_artist_title));

        // a search row's song menu
        searchFromKeyboard("whiskey");
        idleUntil("result", () -> children(R.id.ly_search_song_list) == 1);
        ((ViewGroup) activity.findViewById(R.id.ly_search_song_list)).getChildAt(0).findViewById(R.id.iv_menu_options).performClick();
        clickPopupItem("Lyrics");
        idleUntil("lyrics", () -> text(R.id.tv_song_lyrics).startsWith("Verse one of Whiskey Morning"));
        activity.findViewById(R.id.iv_lyrics_close).performClick();
        ((ViewGroup) activity.findViewById(R.id.ly_search_song_list)).getChildAt(0).findViewById(R.id.iv_menu_options).performClick();
        clickPopupItem("Add to playlist");
        // "Add to playlist" opens the my-playlist overlay; it is closed again before the next
        // popup.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_player_my_playlist).getVisibility());
        activity.findViewById(R.id.iv_my_playlist_close).performClick();
        ((ViewGroup) activity.findViewById(R.id.ly_search_song_list)).getChildAt(0).findViewById(R.id.iv_menu_options).performClick();
        clickPopupItem("Go to artist");
        idleUntil("artist page", () -> "ARTIST".equals(Config.CURRENT_FRAGMENT) && text(R.id.tv_artist_title).equals("Muddy Crossroads"));
    }
}
