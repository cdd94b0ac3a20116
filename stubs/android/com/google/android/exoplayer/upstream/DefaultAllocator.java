/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: see
 * ExoPlayer.java. Only the members PlayerService calls.
 */
package com.google.android.exoplayer.upstream;

/** Buffers of a fixed size. */
public final class DefaultAllocator implements Allocator {

    private final int mIndividualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        mIndividualAllocationSize = individualAllocationSize;
    }

    @Override
    public int getIndividualAllocationLength() {
        return mIndividualAllocationSize;
    }
}
