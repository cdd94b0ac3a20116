/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: see
 * ExoPlayer.java. Only the members PlayerService calls.
 */
package com.google.android.exoplayer;

/** The audio renderer; it renders no sound, the player only keeps the media's timeline. */
public class MediaCodecAudioTrackRenderer extends TrackRenderer {

    private final SampleSource mSource;

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector mediaCodecSelector) {
        mSource = source;
    }

    @Override
    SampleSource getSource() {
        return mSource;
    }
}
