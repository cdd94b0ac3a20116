/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: see
 * ExoPlayer.java. Only the members PlayerService calls.
 */
package com.google.android.exoplayer;

/** What the player is prepared with: here, where its media comes from. */
public abstract class TrackRenderer {

    abstract SampleSource getSource();
}
