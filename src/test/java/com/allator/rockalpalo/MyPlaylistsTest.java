/*
 * Checks playlists stored with ActiveAndroid, going through the add-to-playlist overlay, the
 * drawer's playlist page, the name dialogs and the row menus. Each step is read back from the
 * screen, and database rows are counted through Select queries. The first test runs in a fixed
 * order: it creates, adds, lists, plays, removes, renames and deletes, and each step relies on
 * what the earlier ones left. The second test shows that one song kept in two playlists is stored
 * as two separate Song rows.
 */
package com.allator.rockalpalo;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.activeandroid.query.Select;
import com.allator.rockalpalo.model.Playlist;
import com.allator.rockalpalo.model.Song;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** My playlists in the local database, from the overlays, dialogs and menus of the app. */
public class MyPlaylistsTest extends AppTestBase {

    /** Opens the song dialog of home's first top song (Electric Rain) and its add-to-playlist overlay. */
    private void openAddOverlayForFirstTopSong() {
        topSong(0).findViewById(R.id.iv_menu_song).performClick();
        clickInDialog(R.id.btn_menu_add_song);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_player_my_playlist).getVisibility());
    }

    @Test
    public void createAddListPlayRemoveRenameDelete() throws Exception {
        waitForHome();
        openAddOverlayForFirstTopSong();
        activity.findViewById(R.id.ib_add_my_playlist).performClick();
        // An empty name creates no playlist, so the database still has none.
        answerDialog("");
        assertEquals(0, new Select().from(Playlist.class).execute().size());

        activity.findViewById(R.id.ib_add_my_playlist).performClick();
        answerDialog("Road Mix");
        // A named answer creates the playlist, adds the pending song and closes the overlay.
        assertEquals("Song added to playlist", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.ly_player_my_playlist).getVisibility());

        // the whole album of that song, in batch: Electric Rain is not added twice
        row(R.id.rv_artist_list, 1).performClick();
        idleUntil("albums", () -> itemCount(R.id.rv_albums_list) == 2);
        row(R.id.rv_albums_list, 0).findViewById(R.id.iv_menu_options).performClick();
        clickPopupItem("Add album to playlist");
        idleUntil("overlay", () -> activity.findViewById(R.id.ly_player_my_playlist).getVisibility() == View.VISIBLE);
        row(R.id.rv_player_my_playlist, 0).performClick();
        // The playlist shows 2 songs afterwards, so Electric Rain, already in it, was not counted
        // again.
        assertEquals("2 songs added to the playlist", ShadowToast.getTextOfLatestToast());

        openDrawerItem(4);
        activity.findViewById(R.id.ib_add_playlist).performClick();
        answerDialog("Empty");
        // Each list row reads position, name and song count; a new playlist shows "0 songs".
        assertEquals(Arrays.asList("1", "Road Mix", "2 songs"), texts(row(R.id.rv_my_list, 0)));
        assertEquals(Arrays.asList("2", "Empty", "0 songs"), texts(row(R.id.rv_my_list, 1)));

        row(R.id.rv_my_list, 0).performClick();
        idle(java.time.Duration.ofMillis(300));
        // A detail row starts with the song title and then the artist.
        assertEquals(Arrays.asList("Electric Rain", "Velvet Thunder"), texts(row(R.id.rv_my_playlist_detail, 0)).subList(0, 2));
        activity.findViewById(R.id.ib_my_playlist_play).performClick();
        // The play button starts the playlist from its first song.
        assertEquals("Electric Rain", text(R.id.tv_player_small_song));

        row(R.id.rv_my_playlist_detail, 0).findViewById(R.id.iv_my_playlist_song_delete).performClick();
        assertEquals("Song removed from the playlist", ShadowToast.getTextOfLatestToast());
        assertEquals("Midnight Drive", texts(row(R.id.rv_my_playlist_detail, 0)).get(0));

        activity.onBackPressed();
        idle(java.time.Duration.ofMillis(300));
        // The count text uses the singular "1 song" for one song.
        assertEquals(Arrays.asList("1", "Road Mix", "1 song"), texts(row(R.id.rv_my_list, 0)));
        row(R.id.rv_my_list, 0).findViewById(R.id.iv_myplaylist_options).performClick();
        clickPopupItem("Rename");
        answerDialog("Night Mix");
        assertEquals("Night Mix", texts(row(R.id.rv_my_list, 0)).get(1));

        // The id is taken before the deletion, so the query below can look for Song rows still
        // linked to it.
        Long id = new Select().from(Playlist.class).<Playlist>execute().get(0).getId();
        row(R.id.rv_my_list, 0).findViewById(R.id.iv_myplaylist_options).performClick();
        clickPopupItem("Delete");
        answerDialog(null);
        assertEquals(Arrays.asList("1", "Empty", "0 songs"), texts(row(R.id.rv_my_list, 0)));
        // Deleting a playlist also deletes its Song rows.
        assertEquals(0, new Select().from(Song.class).where("Playlist = ?", id).execute().size());
    }

    @Test
    public void removingASongFromOnePlaylistKeepsItInAnother() {
        waitForHome();
        // Each pass opens the overlay again and creates a new playlist containing Electric Rain
        // (s5).
        for (String name : Arrays.asList("First", "Second")) {
            openAddOverlayForFirstTopSong();
            activity.findViewById(R.id.ib_add_my_playlist).performClick();
            answerDialog(name);
        }
        openDrawerItem(4);
        row(R.id.rv_my_list, 0).performClick();
        idle(java.time.Duration.ofMillis(300));
        row(R.id.rv_my_playlist_detail, 0).findViewById(R.id.iv_my_playlist_song_delete).performClick();

        // The song is stored once per playlist; after removing it from First, only the row linked
        // to Second is left.
        List<Song> left = new Select().from(Song.class).where("SongId = ?", "s5").execute();
        assertEquals(1, left.size());
        assertEquals("Second", left.get(0).playlist.getName());
        assertEquals(0, itemCount(R.id.rv_my_playlist_detail));
    }
}
