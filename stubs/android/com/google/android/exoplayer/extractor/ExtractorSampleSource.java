/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), which no registry serves: see
 * ExoPlayer.java. Only the members PlayerService calls.
 */
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.upstream.Allocator;
import com.google.android.exoplayer.upstream.DataSource;

import java.io.IOException;
import java.io.InputStream;

/** The media at a Uri, read through a DataSource. */
public final class ExtractorSampleSource implements SampleSource {

    private final Uri mUri;
    private final DataSource mDataSource;

    public ExtractorSampleSource(Uri uri, DataSource dataSource, Allocator allocator, int requestedBufferSize) {
        mUri = uri;
        mDataSource = dataSource;
    }

    @Override
    public InputStream open() throws IOException {
        return mDataSource.open(mUri);
    }
}
