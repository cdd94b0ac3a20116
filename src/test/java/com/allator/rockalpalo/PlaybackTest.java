/*
 * Checks playback driven from the app's own controls, with PlayerService.isPlaying and the player
 * views as evidence. playUntil and idleUntil wait for a condition rather than a fixed time.
 * Durations are in seconds: "185" shows as 03:05 and "157" as 02:37. song() builds queues directly
 * for setSmallPlayer, for the skip, wrap, shuffle and missing-duration cases.
 */
package com.allator.rockalpalo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.allator.rockalpalo.services.PlayerService;

import java.time.Duration;

import org.junit.Test;

/** Playback from the app's own controls, through PlayerService and the player stand-in. */
public class PlaybackTest extends AppTestBase {

    private void waitForPauseButton() {
        // The pause button becomes visible only once the song really plays, after the loading
        // spinner.
        playUntil("playing", () -> activity.findViewById(R.id.iv_pause_song).getVisibility() == View.VISIBLE);
    }

    @Test
    public void playPauseNextPreviousAndEnd() {
        waitForHome();
        topSong(0).performClick();
        assertEquals("Electric Rain", text(R.id.tv_player_small_song));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pb_loading_song).getVisibility());
        waitForPauseButton();
        assertTrue(PlayerService.isPlaying);
        // The time reaches 00:05 of a 03:05 total, which is Electric Rain's 185 seconds.
        playUntil("time ticks", () -> text(R.id.tv_big_player_current_time).equals("00:05"));
        assertEquals("03:05", text(R.id.tv_big_player_total_time));

        activity.findViewById(R.id.iv_pause_song).performClick();
        assertFalse(PlayerService.isPlaying);
        // Three seconds while paused leave the time at 00:05.
        idle(Duration.ofSeconds(3));
        assertEquals("00:05", text(R.id.tv_big_player_current_time));
        activity.findViewById(R.id.iv_big_player_pause).performClick();
        // Resuming continues from 00:05, so two more seconds show 00:07.
        playUntil("resumed", () -> PlayerService.isPlaying && text(R.id.tv_big_player_current_time).equals("00:07"));

        activity.findViewById(R.id.iv_big_player_next).performClick();
        playUntil("next song", () -> PlayerService.isPlaying && text(R.id.tv_player_small_song).equals("First Light"));
        activity.findViewById(R.id.iv_big_player_previus).performClick();
        playUntil("previous song", () -> PlayerService.isPlaying && text(R.id.tv_player_small_song).equals("Electric Rain"));

        // a genre's queue plays on after its page is left: seek near the end, the song's end plays the next one
        openRockGenre();
        activity.findViewById(R.id.ib_genre_play).performClick();
        playUntil("genre plays", () -> PlayerService.isPlaying && text(R.id.tv_player_small_song).equals("First Light"));
        activity.onBackPressed();
        row(R.id.rv_genres_list, 1).performClick();
        // Leaving the genre page and opening Blues does not replace the Rock queue, which still
        // plays First Light.
        idleUntil("another genre", () -> text(R.id.tv_genre_title).equals("Blues"));
        idle(Duration.ofSeconds(2));
        // 02:37 is First Light's 157 seconds.
        assertEquals("02:37", text(R.id.tv_big_player_total_time));
        android.widget.SeekBar seekBar = activity.findViewById(R.id.sb_big_player_progress);
        // Calls the seek bar's listener with fromUser true at 155, the path a user drag takes, so
        // First Light soon ends and completion plays the next queue entry, Hollow Road.
        org.robolectric.Shadows.shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 155, true);
        playUntil("end plays next", () -> PlayerService.isPlaying && text(R.id.tv_player_small_song).equals("Hollow Road"));
    }

    @Test
    public void aSongThatCannotLoadIsSkippedAfter15Seconds() {
        waitForHome();
        java.util.ArrayList<com.allator.rockalpalo.Pojo.Song> list = new java.util.ArrayList<>();
        // The first entry's media ("lost") is expected not to load; the second is Electric Rain's
        // playable media.
        list.add(song("lost", "Lost Tape", "100", "lost"));
        list.add(song("s5", "Electric Rain", "185", "s5"));
        activity.setSmallPlayer(list, 0);
        // After 15 seconds without loading, the player moves to index 1 and shows a toast.
        playUntil("skipped", () -> text(R.id.tv_player_small_song).equals("Electric Rain") && PlayerService.isPlaying);
        assertEquals("This song could not be played", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingThePlayingSongKeepsItPlayingAndTheQueueShowsIt() {
        waitForHome();
        topSong(1).performClick();
        waitForPauseButton();
        playUntil("time ticks", () -> text(R.id.tv_big_player_current_time).equals("00:04"));
        // Tapping the song that is already playing does not restart it: 00:04 plus three seconds
        // reads 00:07.
        topSong(1).performClick();
        idle(Duration.ofSeconds(3));
        // Runs the service starts sent by the tap, so a restart would show up in the checks.
        runStartedServices();
        assertTrue(PlayerService.isPlaying);
        assertEquals("00:07", text(R.id.tv_big_player_current_time));

        activity.findViewById(R.id.iv_player_show_list).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_player_playlist).getVisibility());
        assertEquals(10, itemCount(R.id.rv_player_playlist_list));
        // Row 1 of the queue is the playing song (title, then artist) and has the color_black_2
        // background.
        assertEquals(java.util.Arrays.asList("First Light", "Stone Lanterns"), texts(row(R.id.rv_player_playlist_list, 1)));
        assertEquals(activity.getResources().getColor(R.color.color_black_2),
                ((android.graphics.drawable.ColorDrawable) row(R.id.rv_player_playlist_list, 1).getBackground()).getColor());

        activity.findViewById(R.id.iv_big_player_shuffle).performClick();
        assertEquals("Shuffle on", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_big_player_shuffle).performClick();
        assertEquals("Shuffle off", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nextWrapsPreviousStopsAtTheFirstAndShuffleCoversTheList() {
        waitForHome();
        java.util.ArrayList<com.allator.rockalpalo.Pojo.Song> list = new java.util.ArrayList<>();
        list.add(song("s1", "First Light", "157", "s1"));
        list.add(song("s2", "Hollow Road", "164", "s2"));
        list.add(song("s3", "Lantern Song", "171", "s3"));
        // Starts at index 2, the last of the three songs.
        activity.setSmallPlayer(list, 2);
        waitForPauseButton();
        // Next from the last song wraps to index 0.
        activity.findViewById(R.id.iv_big_player_next).performClick();
        assertEquals(0, com.allator.rockalpalo.extras.Config.mCurrentPosition);
        // Previous at index 0 stays at 0.
        activity.findViewById(R.id.iv_big_player_previus).performClick();
        assertEquals(0, com.allator.rockalpalo.extras.Config.mCurrentPosition);
        playUntil("first song", () -> PlayerService.isPlaying && text(R.id.tv_player_small_song).equals("First Light"));

        activity.findViewById(R.id.iv_big_player_shuffle).performClick();
        java.util.Set<Integer> played = new java.util.HashSet<>();
        try {
            // the draw is random and may repeat a song when its tries run out: a few rounds cover the list
            for (int i = 0; i < 30 && played.size() < 3; i++) {
                activity.findViewById(R.id.iv_big_player_next).performClick();
                played.add(com.allator.rockalpalo.extras.Config.mCurrentPosition);
            }
            assertEquals(3, played.size());
        } finally {
            // Shuffle is switched back off even when the assertion fails.
            activity.findViewById(R.id.iv_big_player_shuffle).performClick();
        }
    }

    @Test
    public void withoutADurationTheMediaGivesIt() {
        waitForHome();
        // An empty duration string makes the total come from the media itself: 03:05, the same as
        // a duration of "185".
        activity.setSmallPlayer(new java.util.ArrayList<>(java.util.Collections.singletonList(song("s5", "Electric Rain", "", "s5"))), 0);
        waitForPauseButton();
        assertEquals("03:05", text(R.id.tv_big_player_total_time));
    }

    /**
     * Builds a song by Velvet Thunder whose URL path ends in id and whose mp3 name comes from
     * media; the two are kept separate so a song can use another song's media file or a media name
     * that does not load.
     */
    private static com.allator.rockalpalo.Pojo.Song song(String id, String title, String duration, String media) {
        com.allator.rockalpalo.Pojo.Song song = new com.allator.rockalpalo.Pojo.Song();
        song.setId(id);
        song.setSong(title);
        song.setArtist("Velvet Thunder");
        song.setUrl("/velvet-thunder/neon-storm/" + id);
        song.setDuration(duration);
        song.setMp3("http://media.music-app.example/songs/" + media + ".mp3");
        return song;
    }
}
