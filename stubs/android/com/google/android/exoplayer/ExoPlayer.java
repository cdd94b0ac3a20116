/*
 * Stand-in for ExoPlayer r1 (com.google.android.exoplayer), the media player PlayerService was
 * written for, which no registry serves. It renders no sound: a prepared player opens its media
 * through the renderer's DataSource, reads the length from the WAV header, and from then on keeps
 * the timeline as the real one would (position running with the clock while ready and asked to
 * play, seeking, ENDED at the duration), telling its listeners on the main looper whenever its
 * state or playWhenReady changes. Media that cannot be opened reports an error and never gets
 * READY. Only the members PlayerService calls.
 */
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CopyOnWriteArrayList;

public interface ExoPlayer {

    int STATE_IDLE = 1;
    int STATE_PREPARING = 2;
    int STATE_BUFFERING = 3;
    int STATE_READY = 4;
    int STATE_ENDED = 5;

    long UNKNOWN_TIME = -1;

    interface Listener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        /**
         * This stub never calls onPlayWhenReadyCommitted, while ExoPlayer r1 calls it once a
         * setPlayWhenReady change has reached its playback thread.
         */
        void onPlayWhenReadyCommitted();

        void onPlayerError(ExoPlaybackException error);
    }

    final class Factory {

        private Factory() {
        }

        public static ExoPlayer newInstance(int rendererCount) {
            // rendererCount is ignored here, while ExoPlayer r1 builds its player for that number
            // of renderers.
            return new StandInPlayer();
        }
    }

    void addListener(Listener listener);

    void prepare(TrackRenderer... renderers);

    void seekTo(long positionMs);

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    void stop();

    void release();

    int getBufferedPercentage();

    long getCurrentPosition();

    long getDuration();
}

/** The player behind ExoPlayer.Factory; all calls and callbacks on the main looper. */
final class StandInPlayer implements ExoPlayer {

    /**
     * Callbacks always go to the main looper here, while ExoPlayer r1 delivers them on the looper
     * of the thread that created the player and falls back to the main looper only when that
     * thread has none.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<Listener> mListeners = new CopyOnWriteArrayList<>();
    private int mState = STATE_IDLE;
    private boolean mPlayWhenReady;
    private long mDurationMs = UNKNOWN_TIME;
    /** Position at mPositionAt (elapsed realtime); it runs on from there while playing. */
    private long mPositionMs;
    private long mPositionAt;
    /** Counts prepares and stops, so a loader or a post of an older media is ignored. */
    private volatile int mGeneration;
    private volatile long mMediaBytes;
    private volatile long mLoadedBytes;

    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            mPositionMs = mDurationMs;
            setState(STATE_ENDED);
        }
    };

    @Override
    public void addListener(Listener listener) {
        mListeners.add(listener);
    }

    @Override
    public void prepare(TrackRenderer... renderers) {
        final int generation = ++mGeneration;
        mHandler.removeCallbacks(mEnd);
        mDurationMs = UNKNOWN_TIME;
        mPositionMs = 0;
        mPositionAt = SystemClock.elapsedRealtime();
        mMediaBytes = 0;
        mLoadedBytes = 0;
        setState(STATE_PREPARING);
        // Only the first renderer's source is opened and any other renderers are ignored, while
        // ExoPlayer r1 prepares and drives every renderer passed in.
        final SampleSource source = renderers[0].getSource();
        Thread loader = new Thread(new Runnable() {
            @Override
            public void run() {
                load(source, generation);
            }
        }, "StandInPlayer-loader");
        loader.setDaemon(true);
        loader.start();
    }

    /** Reads the WAV header for the length, tells READY, then counts the rest as buffered. */
    private void load(SampleSource source, final int generation) {
        try (InputStream in = source.open()) {
            DataInputStream data = new DataInputStream(in);
            if (!tag(data).equals("RIFF")) {
                throw new IOException("not a WAV file");
            }
            littleEndianInt(data);
            if (!tag(data).equals("WAVE")) {
                throw new IOException("not a WAV file");
            }
            long byteRate = 0;
            String chunk = tag(data);
            long chunkSize = littleEndianInt(data);
            while (!chunk.equals("data")) {
                if (chunk.equals("fmt ")) {
                    data.skipBytes(8);
                    byteRate = littleEndianInt(data);
                    data.skipBytes((int) chunkSize - 12);
                } else {
                    data.skipBytes((int) chunkSize);
                }
                chunk = tag(data);
                chunkSize = littleEndianInt(data);
            }
            if (byteRate <= 0) {
                throw new IOException("WAV file without a byte rate");
            }
            final long durationMs = chunkSize * 1000 / byteRate;
            mMediaBytes = chunkSize;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (generation == mGeneration) {
                        mDurationMs = durationMs;
                        setState(STATE_READY);
                    }
                }
            });
            byte[] buffer = new byte[8192];
            int read;
            while (generation == mGeneration && (read = in.read(buffer)) > 0) {
                mLoadedBytes += read;
            }
        } catch (final IOException e) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (generation == mGeneration) {
                        for (Listener listener : mListeners) {
                            listener.onPlayerError(new ExoPlaybackException(e));
                        }
                        setState(STATE_IDLE);
                    }
                }
            });
        }
    }

    private static String tag(DataInputStream data) throws IOException {
        byte[] tag = new byte[4];
        data.readFully(tag);
        return new String(tag, "US-ASCII");
    }

    private static long littleEndianInt(DataInputStream data) throws IOException {
        return Integer.reverseBytes(data.readInt()) & 0xFFFFFFFFL;
    }

    @Override
    public void seekTo(long positionMs) {
        freezePosition();
        mPositionMs = mDurationMs == UNKNOWN_TIME ? positionMs : Math.min(positionMs, mDurationMs);
        if (mState == STATE_READY || mState == STATE_ENDED) {
            final int generation = mGeneration;
            setState(STATE_BUFFERING);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (generation == mGeneration) {
                        setState(STATE_READY);
                    }
                }
            });
        }
        scheduleEnd();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (mPlayWhenReady != playWhenReady) {
            freezePosition();
            mPlayWhenReady = playWhenReady;
            notifyListeners();
            scheduleEnd();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return mPlayWhenReady;
    }

    @Override
    public void stop() {
        mGeneration++;
        mHandler.removeCallbacks(mEnd);
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        stop();
        mListeners.clear();
    }

    @Override
    public int getBufferedPercentage() {
        long media = mMediaBytes;
        // Here the percentage is the bytes read out of the WAV data chunk's size, while ExoPlayer
        // r1 derives it from the buffered position over the duration.
        return media == 0 ? 0 : (int) (Math.min(mLoadedBytes, media) * 100 / media);
    }

    @Override
    public long getCurrentPosition() {
        if (!isRunning()) {
            return mPositionMs;
        }
        long position = mPositionMs + SystemClock.elapsedRealtime() - mPositionAt;
        return Math.min(position, mDurationMs);
    }

    @Override
    public long getDuration() {
        return mDurationMs;
    }

    private boolean isRunning() {
        return mState == STATE_READY && mPlayWhenReady;
    }

    private void freezePosition() {
        mPositionMs = getCurrentPosition();
        mPositionAt = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        if (mState != state) {
            freezePosition();
            mState = state;
            notifyListeners();
            scheduleEnd();
        }
    }

    private void notifyListeners() {
        for (Listener listener : mListeners) {
            listener.onPlayerStateChanged(mPlayWhenReady, mState);
        }
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mEnd);
        if (isRunning() && mDurationMs != UNKNOWN_TIME) {
            mHandler.postDelayed(mEnd, Math.max(0, mDurationMs - getCurrentPosition()));
        }
    }
}
