/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: see
 * ExoPlayer.java. Only the members PlayerService calls.
 */
package com.google.android.exoplayer;

/** Which decoder to use; the stand-in decodes nothing, so there is only the default. */
public final class MediaCodecSelector {

    public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();

    private MediaCodecSelector() {
    }
}
