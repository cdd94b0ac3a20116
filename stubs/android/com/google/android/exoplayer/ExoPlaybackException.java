/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: see
 * ExoPlayer.java. Only the members PlayerService calls.
 */
package com.google.android.exoplayer;

/** The media could not be opened or read. */
public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
