/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: see
 * ExoPlayer.java. Only the members PlayerService calls.
 */
package com.google.android.exoplayer;

import java.io.IOException;
import java.io.InputStream;

/** A source of media samples. */
public interface SampleSource {

    /** Opens the media from its beginning. */
    InputStream open() throws IOException;
}
