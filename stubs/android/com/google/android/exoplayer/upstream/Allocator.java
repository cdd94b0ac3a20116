/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: see
 * ExoPlayer.java. Only the members PlayerService calls.
 */
package com.google.android.exoplayer.upstream;

/** Gives out the buffer memory of a sample source. */
public interface Allocator {

    int getIndividualAllocationLength();
}
