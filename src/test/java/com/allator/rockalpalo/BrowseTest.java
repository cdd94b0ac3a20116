/*
 * Walks the app's browsing screens against StandInServer's catalog: drawer navigation, search,
 * genres, artists, albums, playlists, top songs, list caching, load failures, and a lookup
 * answered while the activity is stopped. Each test starts at home through waitForHome and moves
 * on by clicks, the drawer or back. Before asserting, it idles the looper until the expected list
 * sizes appear. The server object and its catalog live across tests, so a catalog edit is undone
 * in finally and a failing path is removed once it has been checked.
 */
package com.allator.rockalpalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.allator.rockalpalo.extras.Config;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;

/** The drawer, search and the catalog's pages, against the stand-in server. */
public class BrowseTest extends AppTestBase {

    private String title() {
        return String.valueOf(((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
    }

    private void back() {
        activity.onBackPressed();
        idle(Duration.ofMillis(300));
    }

    /**
     * The ints passed to openDrawerItem are the drawer's menu item ids. The check moves from item
     * 2 to item 3, item 1 returns home, item 0 shows the search field and item 6 asks to exit.
     */
    @Test
    public void drawerItemsOpenTheirScreensAndMoveTheCheck() {
        waitForHome();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_main)).getMenu();
        openDrawerItem(2);
        assertEquals("Categories", title());
        assertTrue(menu.findItem(2).isChecked());
        openDrawerItem(3);
        assertEquals("Recommended", title());
        assertTrue(menu.findItem(3).isChecked());
        assertFalse(menu.findItem(2).isChecked());
        openDrawerItem(4);
        assertEquals("My playlists", title());
        openDrawerItem(5);
        assertEquals("My favorite artists", title());
        openDrawerItem(1);
        assertEquals("HOME", Config.CURRENT_FRAGMENT);
        openDrawerItem(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_search_field).getVisibility());
        openDrawerItem(6);
        assertEquals("Do you want to exit?", shadowMessage());
    }

    private static String shadowMessage() {
        return String.valueOf(org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void searchFromTheKeyboardTheToolbarAndMoreSongs() {
        waitForHome();
        EditText field = activity.findViewById(R.id.et_search_field);
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.item_search);
        assertEquals(View.VISIBLE, field.getVisibility());
        // An empty query from the keyboard stays on home and does not open a search screen.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(Duration.ofMillis(300));
        assertEquals("HOME", Config.CURRENT_FRAGMENT);

        // For this query the catalog gives 2 albums, 5 songs and one artist. With only 5 songs,
        // the see-more button stays hidden.
        field.setText("lantern");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleUntil("results", () -> children(R.id.ly_search_album_list) == 2);
        assertEquals("Results for lantern", text(R.id.tv_search_result));
        assertEquals(5, children(R.id.ly_search_song_list));
        assertEquals(Arrays.asList("Stone Lanterns"), texts(R.id.ly_search_artist_list));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_see_more_songs).getVisibility());

        back();
        // The first click on item_search shows the field; after the text is typed, the second
        // click submits it.
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.item_search);
        ((EditText) activity.findViewById(R.id.et_search_field)).setText("r");
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.item_search);
        idleUntil("results", () -> children(R.id.ly_search_song_list) == 10);
        assertEquals("Results for r", text(R.id.tv_search_result));
        // The first page shows 10 songs. See more adds the remaining 7 with no wait in between, so
        // all 17 come from the result already loaded, and the button then hides.
        activity.findViewById(R.id.btn_see_more_songs).performClick();
        assertEquals(17, children(R.id.ly_search_song_list));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_see_more_songs).getVisibility());
    }

    @Test
    public void genresThenAGenresArtists() {
        waitForHome();
        openRockGenre();
        assertEquals("Rock", text(R.id.tv_genre_title));
        // Genre rows show artist names in upper case. The genre's play button starts its songs at
        // the first one.
        assertEquals(Arrays.asList("STONE LANTERNS"), texts(row(R.id.rv_genre_detail, 0)));
        activity.findViewById(R.id.ib_genre_play).performClick();
        assertEquals("First Light", text(R.id.tv_player_small_song));
    }

    @Test
    public void artistPageAllSongsSortedAndAllAlbums() throws Exception {
        waitForHome();
        // One wait covers the artist page's three lists: 5 top songs, 2 albums and 4 related
        // artists.
        row(R.id.rv_artist_list, 0).performClick();
        idleUntil("artist page", () -> children(R.id.ly_songs_list) == 5 && itemCount(R.id.rv_albums_list) == 2
                && itemCount(R.id.rv_artists_list) == 4);
        assertEquals("Stone Lanterns", text(R.id.tv_artist_title));
        // A song row's first three texts are its position, title and artist.
        assertEquals(Arrays.asList("1", "First Light", "Stone Lanterns"), texts(((ViewGroup) activity.findViewById(R.id.ly_songs_list)).getChildAt(0)).subList(0, 3));

        activity.findViewById(R.id.btn_more_songs).performClick();
        idleUntil("all songs", () -> itemCount(R.id.rv_artist_song_list) == 5);
        assertEquals("Lantern Song", texts(row(R.id.rv_artist_song_list, 1)).get(0));
        // The sort choices are in a popup menu found through the window roots. Alphabetical puts
        // Hollow Road second, and Most popular brings back the first order.
        activity.findViewById(R.id.btn_sort_song_list).performClick();
        clickPopupItem("Alphabetical");
        assertEquals("Hollow Road", texts(row(R.id.rv_artist_song_list, 1)).get(0));
        activity.findViewById(R.id.btn_sort_song_list).performClick();
        clickPopupItem("Most popular");
        assertEquals("Lantern Song", texts(row(R.id.rv_artist_song_list, 1)).get(0));
        activity.findViewById(R.id.ib_song_list_play).performClick();
        assertEquals("First Light", text(R.id.tv_player_small_song));

        back();
        activity.findViewById(R.id.btn_more_albums).performClick();
        idleUntil("all albums", () -> itemCount(R.id.rv_albums_list) == 2);
        assertEquals(Arrays.asList("Echo Valley", "2016"), texts(row(R.id.rv_albums_list, 0)));
    }

    @Test
    public void albumPageAndASearchSongStartsItsAlbumAtThatSong() {
        waitForHome();
        // The third artist's page lists 2 albums. The second one is Rusty Strings, with 2 songs.
        row(R.id.rv_artist_list, 2).performClick();
        idleUntil("albums", () -> itemCount(R.id.rv_albums_list) == 2);
        row(R.id.rv_albums_list, 1).performClick();
        idleUntil("album", () -> itemCount(R.id.rv_album_song_list) == 2);
        assertEquals("Rusty Strings", text(R.id.tv_album_title));
        assertEquals(Arrays.asList("1", "Slow Train", "Muddy Crossroads"), texts(row(R.id.rv_album_song_list, 0)));
        activity.findViewById(R.id.ib_album_play).performClick();
        assertEquals("Slow Train", text(R.id.tv_player_small_song));

        // A search song opens its album and plays from that song, so the small player shows Cotton
        // Fields, not the album's first track.
        searchFromKeyboard("cotton");
        idleUntil("result", () -> children(R.id.ly_search_song_list) == 1);
        ((ViewGroup) activity.findViewById(R.id.ly_search_song_list)).getChildAt(0).performClick();
        idleUntil("album at the song", () -> "Cotton Fields".equals(text(R.id.tv_player_small_song)));
        assertEquals("Rusty Strings", text(R.id.tv_album_title));
    }

    @Test
    public void recommendedPlaylistPlaysAll() {
        waitForHome();
        openDrawerItem(3);
        idleUntil("playlists", () -> itemCount(R.id.rv_recommended_list) == 2);
        row(R.id.rv_recommended_list, 1).performClick();
        idleUntil("playlist songs", () -> itemCount(R.id.rv_playlist_detail) == 4);
        assertEquals("Late Night Blues", text(R.id.tv_playlist_title));
        assertEquals(Arrays.asList("Crossroad Blues", "Muddy Crossroads"), texts(row(R.id.rv_playlist_detail, 0)));
        activity.findViewById(R.id.ib_playlist_play).performClick();
        assertEquals("Crossroad Blues", text(R.id.tv_player_small_song));
    }

    @Test
    public void topSongsListPlaysAll() {
        waitForHome();
        // The top-songs screen holds 12 rows, more than the 10 shown on home.
        activity.findViewById(R.id.btn_top_songs_list).performClick();
        idleUntil("top songs", () -> itemCount(R.id.rv_top_song_list) == 12);
        assertEquals("Top songs", title());
        activity.findViewById(R.id.ib_top_song_play).performClick();
        assertEquals("Electric Rain", text(R.id.tv_player_small_song));
    }

    @Test
    public void listsComeFromTheCacheUntilTheSixHourWindowHasPassed() {
        waitForHome();
        openDrawerItem(2);
        idleUntil("genres", () -> itemCount(R.id.rv_genres_list) == 3);
        // The catalog object is edited in place. While the cache window is still open, reopening
        // the genres screen keeps showing ROCK.
        com.google.gson.JsonObject rock = server.catalog().getAsJsonArray("genres").get(0).getAsJsonObject();
        rock.addProperty("genre", "Hard Rock");
        try {
            openDrawerItem(3);
            openDrawerItem(2);
            idleUntil("genres", () -> itemCount(R.id.rv_genres_list) == 3);
            assertEquals(Arrays.asList("ROCK"), texts(row(R.id.rv_genres_list, 0)));

            // A past expiry on the list cache key makes the next opening fetch again, which then
            // shows the renamed genre.
            activity.getSharedPreferences("rockalpalo.com_CacheMN", 0).edit()
                    .putString("rockalpalo.com_CacheExpire_List", "2020-01-01 00:00:00").commit();
            openDrawerItem(1);
            openDrawerItem(2);
            idleUntil("genres again", () -> itemCount(R.id.rv_genres_list) == 3
                    && texts(row(R.id.rv_genres_list, 0)).equals(Arrays.asList("HARD ROCK")));
        } finally {
            // Restored in finally, because the server and its catalog outlive this test.
            rock.addProperty("genre", "Rock");
        }
    }

    /** Makes the server fail a path, opens what loads it, and sees the spinner close with an error toast. */
    private void failsAndSaysSo(String path, Runnable open) {
        // Toasts are counted before opening, so only a new toast counts as the error. Afterwards,
        // no ProgressDialog may still be showing.
        server.failing.add(path);
        int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
        open.run();
        idleUntil(path + " error", () -> org.robolectric.shadows.ShadowToast.shownToastCount() > toasts);
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            assertFalse(path, dialog instanceof android.app.ProgressDialog && dialog.isShowing());
        }
        server.failing.remove(path);
    }

    @Test
    public void aListThatFailsToLoadClosesItsSpinnerAndSaysSo() {
        waitForHome();
        Config.GetExpireList = true;
        failsAndSaysSo("/genres.json", () -> openDrawerItem(2));
        // Once a path leaves the failing set, the same screen opens normally, so the next step can
        // go one level deeper.
        openDrawerItem(2);
        idleUntil("genres", () -> itemCount(R.id.rv_genres_list) == 3);
        failsAndSaysSo("/genre-artists-songs.json", () -> row(R.id.rv_genres_list, 0).performClick());
        failsAndSaysSo("/playlist.json", () -> openDrawerItem(3));
        openDrawerItem(3);
        idleUntil("playlists", () -> itemCount(R.id.rv_recommended_list) == 2);
        failsAndSaysSo("/playlist-songs.json", () -> row(R.id.rv_recommended_list, 1).performClick());
        failsAndSaysSo("/full-search.json", () -> searchFromKeyboard("lantern"));
        failsAndSaysSo("/ad-list.json", () -> openDrawerItem(7));

        openDrawerItem(1);
        idleUntil("artists", () -> itemCount(R.id.rv_artist_list) == 4);
        // The artist-songs path is made to fail twice: for the artist page itself and for its
        // all-songs list. A back between steps returns to the page that did load.
        failsAndSaysSo("/artist-songs.json", () -> row(R.id.rv_artist_list, 0).performClick());
        back();
        row(R.id.rv_artist_list, 0).performClick();
        idleUntil("artist page", () -> children(R.id.ly_songs_list) == 5 && itemCount(R.id.rv_albums_list) == 2);
        failsAndSaysSo("/artist-songs.json", () -> activity.findViewById(R.id.btn_more_songs).performClick());
        back();
        failsAndSaysSo("/albums.json", () -> activity.findViewById(R.id.btn_more_albums).performClick());
        back();
        failsAndSaysSo("/album-songs.json", () -> row(R.id.rv_albums_list, 0).performClick());
    }

    @Test
    public void backToAnEarlierSearchShowsItsOwnResults() {
        waitForHome();
        searchFromKeyboard("lantern");
        idleUntil("results", () -> children(R.id.ly_search_album_list) == 2);
        searchFromKeyboard("cotton");
        idleUntil("other results", () -> children(R.id.ly_search_song_list) == 1);
        // Back restores the earlier query's own results, 2 albums and 5 songs, not those of the
        // later search.
        back();
        idleUntil("first results again", () -> children(R.id.ly_search_album_list) == 2);
        assertEquals(5, children(R.id.ly_search_song_list));
    }

    @Test
    public void anAlbumLookupAnsweredWhileStoppedOpensTheAlbumOnReturn() {
        waitForHome();
        searchFromKeyboard("cotton");
        idleUntil("result", () -> children(R.id.ly_search_song_list) == 1);
        // Holding the albums path on a latch delays the album lookup until the activity has been
        // paused and stopped, so the answer arrives while it is stopped.
        java.util.concurrent.CountDownLatch slow = new java.util.concurrent.CountDownLatch(1);
        server.held.put("/albums.json", slow);
        ((ViewGroup) activity.findViewById(R.id.ly_search_song_list)).getChildAt(0).performClick();
        controller.pause().stop();
        slow.countDown();
        // The album fragment is put in place while the activity is still stopped. After start and
        // resume, the player shows the chosen song.
        idleUntil("album screen", () -> activity.getSupportFragmentManager().findFragmentById(R.id.main_layout)
                instanceof com.allator.rockalpalo.fragments.FragmentAlbum);
        controller.start().resume();
        idleUntil("album at the song", () -> "Cotton Fields".equals(text(R.id.tv_player_small_song)));
        assertEquals("Rusty Strings", text(R.id.tv_album_title));
    }
}
