/*
 * Checks what home shows after launch: ten top-song rows, two recommended playlists, three genres
 * and four artists, all from the test server's catalog. The second test holds the server's
 * top-songs reply. While it is held, it opens the top-songs list and goes back to home, then
 * checks the rows are not added twice once the replies arrive.
 */
package com.allator.rockalpalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

/** Launch shows the server's top songs, recommended playlists, genres and artists on home. */
public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsTheCatalog() {
        launch();
        // Waits for both the top-song rows and the artist adapter, because they fill in from
        // separate answers.
        idleUntil("home lists", () -> ((ViewGroup) activity.findViewById(R.id.ly_song_list)).getChildCount() == 10
                && ((RecyclerView) activity.findViewById(R.id.rv_artist_list)).getAdapter().getItemCount() == 4);

        assertTrue(texts(R.id.ly_song_list).containsAll(java.util.Arrays.asList("ELECTRIC RAIN", "VELVET THUNDER", "FIRST LIGHT")));
        assertEquals(java.util.Arrays.asList("Road Trip", "Late Night Blues"), texts(R.id.rv_playlist_list));
        assertEquals(java.util.Arrays.asList("ROCK", "BLUES", "METAL"), texts(R.id.rv_genre_list));
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.rv_artist_list)).getAdapter().getItemCount());
    }

    @Test
    public void topSongsShowOnceWhenHomeIsLeftAndReopenedWhileTheyLoad() {
        java.util.concurrent.CountDownLatch slow = new java.util.concurrent.CountDownLatch(1);
        // The latch keeps the /top.json reply waiting until countDown, so home is left and
        // reopened while the request is still open.
        server.held.put("/top.json", slow);
        launch();
        activity.findViewById(R.id.btn_top_songs_list).performClick();
        idle(java.time.Duration.ofMillis(300));
        activity.onBackPressed();
        idle(java.time.Duration.ofMillis(300));
        slow.countDown();
        idleUntil("top songs", () -> children(R.id.ly_song_list) >= 10);
        // Waits a further second of wall time, so a second, late answer would have time to add its
        // rows before the count is read.
        long end = System.currentTimeMillis() + 1000;
        idleUntil("both answers", () -> System.currentTimeMillis() > end);
        // Exactly 10 rows, not 20: the answers for leaving and reopening home must not both add
        // songs.
        assertEquals(10, children(R.id.ly_song_list));
    }
}
