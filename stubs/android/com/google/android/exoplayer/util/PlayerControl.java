/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: see
 * ExoPlayer.java. Only the members PlayerService calls.
 */
package com.google.android.exoplayer.util;

import com.google.android.exoplayer.ExoPlayer;

/** Media-control view of a player: playing means it is asked to play when ready. */
public class PlayerControl {

    private final ExoPlayer mPlayer;

    public PlayerControl(ExoPlayer exoPlayer) {
        mPlayer = exoPlayer;
    }

    public boolean isPlaying() {
        return mPlayer.getPlayWhenReady();
    }

    public void pause() {
        mPlayer.setPlayWhenReady(false);
    }
}
