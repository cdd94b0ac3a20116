/*
 * Checks favourite artists kept in the local database. On an artist page, the options-menu heart
 * is read through the drawable resource it was built from. A song's dialog on home adds a second
 * artist, and the favourites drawer list is then checked, including its delete button and opening
 * an entry. The steps depend on order: the toggle clicks leave Velvet Thunder favoured, so it is
 * row 0 of the list and Stone Lanterns is row 1.
 */
package com.allator.rockalpalo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Favourite artists in the local database. */
public class FavoriteArtistsTest extends AppTestBase {

    /**
     * Returns the resource id the favourite icon was created from; ic_favorite and ic_favorite1
     * tell the off and on states apart.
     */
    private int favoriteIcon() {
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(R.id.item_favorite);
        return shadowOf(item.getIcon()).getCreatedFromResId();
    }

    @Test
    public void toggleListOpenAndRemove() {
        waitForHome();
        row(R.id.rv_artist_list, 1).performClick();
        idle(Duration.ofMillis(500));
        assertEquals(R.drawable.ic_favorite, favoriteIcon());
        // Each click flips the state: off, then on, then off again.
        shadowOf(activity).clickMenuItem(R.id.item_favorite);
        assertEquals(R.drawable.ic_favorite1, favoriteIcon());
        shadowOf(activity).clickMenuItem(R.id.item_favorite);
        assertEquals(R.drawable.ic_favorite, favoriteIcon());
        // The third click leaves this artist favoured. That is why Velvet Thunder is the first row
        // of the favourites list below.
        shadowOf(activity).clickMenuItem(R.id.item_favorite);

        // the song dialog of home's second top song (First Light, Stone Lanterns) adds its artist
        activity.onBackPressed();
        idle(Duration.ofMillis(500));
        topSong(1).findViewById(R.id.iv_menu_song).performClick();
        clickInDialog(R.id.btn_menu_add_artist);
        assertEquals("Artist added to favorites", ShadowToast.getTextOfLatestToast());

        openDrawerItem(5);
        assertEquals(Arrays.asList("Velvet Thunder"), texts(row(R.id.rv_artist_favorite_list, 0)));
        assertEquals(Arrays.asList("Stone Lanterns"), texts(row(R.id.rv_artist_favorite_list, 1)));
        // Deleting row 0 removes Velvet Thunder, so one row (Stone Lanterns) is left.
        row(R.id.rv_artist_favorite_list, 0).findViewById(R.id.iv_delete_artist).performClick();
        assertEquals(1, itemCount(R.id.rv_artist_favorite_list));

        row(R.id.rv_artist_favorite_list, 0).performClick();
        idle(Duration.ofMillis(500));
        assertEquals(Collections.singletonList("Stone Lanterns"), texts(R.id.tv_artist_title));
        // The page opened from the favourites list shows the filled icon, because Stone Lanterns
        // is still stored as a favourite.
        assertEquals(R.drawable.ic_favorite1, favoriteIcon());
    }
}
