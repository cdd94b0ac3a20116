package com.allator.rockalpalo.extras;

import android.content.Context;
import android.media.AudioManager;

/**
 * Relays system audio focus changes to a MusicFocusable; the helper itself is passed as the
 * listener, so the same instance must be used to request and to abandon focus.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {
	AudioManager mAM;
	MusicFocusable mFocusable; // Object that will actually react to AudioFocus

	public AudioFocusHelper(Context ctx, MusicFocusable focusable) {
		mAM = (AudioManager)ctx.getSystemService(Context.AUDIO_SERVICE);
		mFocusable = focusable;
     }
        
        /** Requests the audio focus from the AudioManager. */
        public boolean requestFocus() {
                // True only when focus is granted at once; any other result, such as a failed
                // request, gives false.
                return AudioManager.AUDIOFOCUS_REQUEST_GRANTED ==
                    mAM.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
        
        /** Abandons audio focus. */
        public boolean abandonFocus() { return AudioManager.AUDIOFOCUS_REQUEST_GRANTED
         == mAM.abandonAudioFocus(this); }
        
        /** Called by AudioManager on audio focus changes. We implement this by 
        * calling our MusicFocusable appropriately to relay the message. */
        public void onAudioFocusChange(int focusChange) {
            	// A null focusable is allowed; focus changes are then ignored.
            	if (mFocusable == null) return;
                switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                        mFocusable.onGainedAudioFocus();
                        break;
                case AudioManager.AUDIOFOCUS_LOSS:
                // Transient loss is handled the same as permanent loss, so the player gets no
                // ducking hint and no signal that focus may return.
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        // Lost focus without permission to duck
                        mFocusable.onLostAudioFocus(false);
                        break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        // Lost focus for a short time, ducking allowed
                        mFocusable.onLostAudioFocus(true);
                        break;
                }
        }
}
