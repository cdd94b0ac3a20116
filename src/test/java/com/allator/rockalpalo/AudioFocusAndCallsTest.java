/*
 * Plays a top song, then checks that the player pauses and resumes on audio focus changes and on
 * the phone's call state. The focus listener is taken from the last focus request recorded by the
 * AudioManager shadow and called directly. The call state is set on the TelephonyManager shadow,
 * so the listener the app registered receives it.
 */
package com.allator.rockalpalo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.allator.rockalpalo.services.PlayerService;

import java.time.Duration;

import org.junit.Test;

/** Audio focus through AudioFocusHelper, calls through CustomPhoneStateListener. */
public class AudioFocusAndCallsTest extends AppTestBase {

    @Test
    public void focusAndCallsPauseAndResume() {
        waitForHome();
        topSong(0).performClick();
        playUntil("playing", () -> PlayerService.isPlaying);

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // Asserted with no looper step in between, so the pause must happen synchronously inside
        // the listener call.
        assertFalse(PlayerService.isPlaying);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        playUntil("resumed on gain", () -> PlayerService.isPlaying);

        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // As with focus loss, ringing must pause the player within the setCallState call itself.
        assertFalse(PlayerService.isPlaying);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        playUntil("resumed after the call", () -> PlayerService.isPlaying);

        // paused by the user: regaining focus does not resume
        activity.findViewById(R.id.iv_pause_song).performClick();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        // Two seconds of looper time give any delayed resume the chance to run before the checks.
        idle(Duration.ofSeconds(2));
        assertFalse(PlayerService.isPlaying);
        assertTrue(PlayerService.pausedByUser);
    }
}
