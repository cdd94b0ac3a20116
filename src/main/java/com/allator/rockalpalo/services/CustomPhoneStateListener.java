package com.allator.rockalpalo.services;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Controlla il phonecall e di conseguenza il player; lo mette in pausa o in play a seconda dello stato della chiamata e
 * del vecchio stato del player.
 */
public class CustomPhoneStateListener extends PhoneStateListener {
    /**
     * Set only when this listener paused playback on an incoming call, so returning to idle
     * resumes music only if the call interrupted it.
     */
    boolean isPause = false;
    Context context;

    public CustomPhoneStateListener(Context context) {
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        // Only IDLE and RINGING are handled; an outgoing call (OFFHOOK without ringing) leaves the
        // player untouched.
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (isPause) {
                isPause = false;
                PlayerService.playSong();
            }

        } else if (state == TelephonyManager.CALL_STATE_RINGING) {
            if (PlayerService.isPlaying) {
                isPause = true;
                PlayerService.pause();
            }
        }

    }
}
