/*
 * Streams one song at a time from a list handed over in the start intent, using a single-renderer
 * ExoPlayer that all static controls share. onStartCommand copies the list and index into static
 * fields and calls play(), which prepares an extractor source for the song's MP3 URI and arms a
 * 15-second watchdog. onPlayerStateChanged cancels the watchdog once the player is READY, starts a
 * once-per-second progress broadcast, and moves on with next() when a track ENDS. The static
 * playSong, pause, next and previous work on the live player when one exists; otherwise they
 * reload the list and index saved in preferences and restart the service through startPlaying.
 * Audio-focus callbacks go through configAndStartMediaPlayer to pause, duck or resume, and
 * release/externalRelease tear down the player, handlers, focus, notification and Wi-Fi lock.
 */
package com.allator.rockalpalo.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultUriDataSource;
import com.google.android.exoplayer.util.PlayerControl;
import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.MainApplication;
import com.allator.rockalpalo.Pojo.Song;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.extras.AudioFocusHelper;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.extras.MusicFocusable;
import com.allator.rockalpalo.extras.NotificationHandler;
import com.allator.rockalpalo.extras.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * All state is static, so the phone listener, notification and activities can drive playback
 * through class methods. Those methods depend on onCreate having set mContext and mPlayerService.
 */
public class PlayerService extends Service implements MusicFocusable, ExoPlayer.Listener {

    // Static INTENT ACTION
    public static final String BROADCAST_ACTION_UPDATE = "com.allator.rockalpalo.UPDATE_PLAYER";
    /**
     * UPDATE carries total duration, position and buffered amount in seconds on every progress
     * tick. FINISH is sent when a track ends or when the watchdog skips a song.
     */
    public static final String BROADCAST_ACTION_FINISH = "com.allator.rockalpalo.END_PLAYER";

    // Extractor buffer: 256 segments of 64 KB
    private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
    /**
     * 64 × 1024 = 65,536 bytes per allocator segment; × 256 segments gives the 16,777,216-byte
     * buffer target passed to ExtractorSampleSource.
     */
    private static final int BUFFER_SEGMENT_COUNT = 256;

    // Static Handler
    private static final Handler mHandler = new Handler();
    /**
     * mHandler runs the progress loop and mHandlerPlayer runs the watchdog. Both are built with
     * the no-argument Handler constructor when the class is initialised, so they bind to that
     * thread's Looper.
     */
    private static final Handler mHandlerPlayer = new Handler();
    /**
     * The application context set in onCreate, used by the watchdog and by broadcasts.
     */
    private static Context mContext;
    private static Song mCurrentSong;
    // Static Intent
    private static Intent mBroadcastUpdateIntent;
    private static Intent mBroadcastFinishIntent;
    /**
     * Shared across service instances; release() sets it to null, and most controls check it
     * before use.
     */
    private static ExoPlayer player = null;
    /**
     * Created only while null, so a later onCreate reuses a lock that externalRelease has not
     * cleared.
     */
    private static WifiManager.WifiLock mWifiLock;
    private static AudioFocusHelper mAudioFocusHelper = null;
    private static boolean mStartAtSeconds = false;
    /**
     * Starts unfocused. tryToGetAudioFocus moves it to Focused, the focus-loss callback moves it
     * to one of the two NoFocus states, and giveUpAudioFocus moves it back.
     */
    private static AudioFocus mAudioFocus = AudioFocus.NoFocusNoDuck;
    private static boolean sendCounter = true;
    private static int TIME_TO_SEND_COUNTER = 60;

    private static String mCurrentMP3 = "";
    /**
     * Indices already played in shuffle mode. It is cleared once it holds every index, on each
     * start command and on release.
     */
    private static List<Integer> mRandomList = new ArrayList<>();
    /**
     * Watchdog posted by play(). If READY is not reached within 15 s it shows the error toast;
     * only when online does it report the failure, skip to the next song and broadcast FINISH.
     * Offline it stays on the current song.
     */
    private static Runnable waitNextSong = new Runnable() {
        @Override
        public void run() {
            showToast(mContext, mContext.getResources().getString(R.string.error_play_song));
            if (Utils.isConnectedToInternet(mContext)) {
                SendFailedPlaySong();
                next();
                mContext.sendBroadcast(mBroadcastFinishIntent);
            }
        }
    };
    // Static UI Toast
    public static Toast toast = null;
    private static PlayerControl playerControl;
    /**
     * Reposts itself every 1000 ms only while isPlaying is true. Once the flag drops the chain
     * ends, and setupHandler is needed to start it again.
     */
    private static Runnable sendUpdatesToUI = new Runnable() {
        @Override
        public void run() {
            if (isPlaying) {
                mBroadcastUpdateIntent.putExtra(Config.CURRENT_TOTAL_DURATION, getMusicDuration());
                mBroadcastUpdateIntent.putExtra(Config.CURRENT_DURATION, getMusicCurrentPosition());
                mBroadcastUpdateIntent.putExtra(Config.CURRENT_BUFFERING, getMusicBuffered());
                // Send to interested activities or fragments that might be need it.
                MainApplication.getAppContext().sendBroadcast(mBroadcastUpdateIntent);
                mHandler.postDelayed(this, 1000);
            }
        }
    };
    private static MediaCodecAudioTrackRenderer audioRenderer;
    /**
     * Caps failure reports at five; release() resets it.
     */
    private static int TIMES_SEND_FAILED;
    public static PlayerService mPlayerService;
    private static int currentVolume = 0;
    public static ArrayList<Song> songList;
    /**
     * Set true by playSong and by the READY state, and false by play, pause, stop and release. The
     * progress loop and getMusicDuration depend on it.
     */
    public static boolean isPlaying;
    /**
     * When true, focus changes do not resume playback on their own.
     */
    public static boolean pausedByUser = false;
    /**
     * Position in songList; checkSongsList requires it to be below the list size.
     */
    public static int mCurrentIndex;

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven by start intents and static calls.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Static methods reach this instance for the data source, AudioManager and stopForeground.
        mPlayerService = this;
        mContext = getApplicationContext();
        Config.playerServiceStarted = true;
        try {
            // Failures are only logged, so player may stay null, and play() then does nothing.
            initExoPlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Create and acquire the Wifi lock
        if (mWifiLock == null) {
            // A WIFI_MODE_FULL lock keeps Wi-Fi active while streaming; externalRelease releases
            // it.
            mWifiLock = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .createWifiLock(WifiManager.WIFI_MODE_FULL, "com.allator.rockalpalo.WIFI_LOCK");
            mWifiLock.acquire();
        }
        mAudioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);

        TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        // The listener pauses on RINGING and resumes on IDLE through the static pause/playSong.
        PhoneStateListener callStateListener = new CustomPhoneStateListener(this);

        // Register listener for LISTEN_CALL_STATE
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // Bradcasting
        mBroadcastUpdateIntent = new Intent(BROADCAST_ACTION_UPDATE);
        // These intents are reused; sendUpdatesToUI overwrites the extras of the update intent on
        // each tick.
        mBroadcastFinishIntent = new Intent(BROADCAST_ACTION_FINISH);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A new list starts a fresh shuffle cycle.
            mRandomList.clear();

            // Stops the previous song's progress loop; the READY state restarts it.
            mHandler.removeCallbacks(sendUpdatesToUI);

            // The extras are read directly. The intent built by startPlaying always carries them.
            mCurrentIndex = intent.getExtras().getInt(Config.PLAYER_CURRENT_INDEX);
            songList = (ArrayList<Song>) intent.getSerializableExtra(Config.PLAYER_LIST);
            mStartAtSeconds = intent.getExtras().getBoolean(Config.PLAYER_START_AT_SECONDS);
            // Mirrored into Config so other code sees the current selection.
            Config.mCurrentPosition = mCurrentIndex;
            Config.mCurrentData = songList;

            play();


        }
        // With START_NOT_STICKY the system does not recreate the service after killing it;
        // playback restarts only through startPlaying.
        return Service.START_NOT_STICKY;
    }

    /**
     * newInstance(1) reserves one renderer slot, matching the single audio renderer that play()
     * prepares. The listener is added on every call, including when an existing static player is
     * reused.
     */
    private void initExoPlayer() {

        if (player == null) {
            player = ExoPlayer.Factory.newInstance(1);
        }

        player.addListener(this);

    }

    private static void play() {
        // Without a player or a valid index nothing happens: no watchdog, no persistence and no
        // notification.
        if (player != null && checkSongsList()) {
            isPlaying = false;

            sendCounter = true;

            // Removing before posting keeps at most one watchdog pending, timed from the latest
            // play().
            mHandlerPlayer.removeCallbacks(waitNextSong);

            mHandlerPlayer.postDelayed(waitNextSong, 15000);

            mCurrentSong = songList.get(mCurrentIndex);
            Config.mCurrentId = mCurrentSong.getId();
            mCurrentMP3 = songList.get(mCurrentIndex).getMp3();

            try {
                Uri uri = Uri.parse(mCurrentMP3);

                DefaultUriDataSource dataSource = new DefaultUriDataSource(mPlayerService, Config.BASE_PACKAGE_NAME);

                ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, new DefaultAllocator(BUFFER_SEGMENT_SIZE), BUFFER_SEGMENT_SIZE * BUFFER_SEGMENT_COUNT);

                audioRenderer = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT);

                // Preparing with the new renderer replaces the previous song's source on the same
                // player.
                player.prepare(audioRenderer);

                // A new PlayerControl wraps the player each time; pause and the isPlaying checks
                // rely on it being non-null.
                playerControl = new PlayerControl(player);

                player.seekTo(0);

                if (!playerControl.isPlaying()) {
                    // Once buffered, the player reports READY with playWhenReady true, which
                    // cancels the watchdog in onPlayerStateChanged.
                    player.setPlayWhenReady(true);

                }
            } catch (Exception e) {
                // Errors are only logged, and the pending watchdog then skips the song after 15 s
                // if online.
                e.printStackTrace();
            }
            // The persisted index and list let playSong, next and previous rebuild the queue after
            // a release.
            Config.getPreference().putInt(Config.PLAYER_CURRENT_POSITION, mCurrentIndex);
            Config.getPreference().putListObject(Config.PLAYER_CURRENT_DATA, songList);

            NotificationHandler.create();
        }
    }

    public static void showToast(Context context, String msg) {
        // Cancelling the previous toast keeps only the latest message on screen.
        if (toast != null)
            toast.cancel();

        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Resumes the live player when it is not playing. In every other case, including when it is
     * already playing, it reloads the persisted list and index and restarts the service with
     * startAtSeconds true.
     */
    public static void playSong() {
        try {
            if (player != null && !playerControl.isPlaying()) {
                isPlaying = true;
                player.setPlayWhenReady(true);

                // Focus is requested only after playback is told to start; an already-focused
                // state skips the request.
                tryToGetAudioFocus();

                NotificationHandler.setPlay();
            } else {
                Config.mCurrentData = Config.getPreference().getListObject(Config.PLAYER_CURRENT_DATA, Song.class);
                Config.mCurrentPosition = Config.getPreference().getInt(Config.PLAYER_CURRENT_POSITION, 0);
                startPlaying(true);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while playing. Clearing isPlaying ends the progress loop on its next tick. The
     * stored position is in whole seconds, as returned by getMusicCurrentPosition.
     */
    public static void pause() {
        try {
            if (player != null && playerControl.isPlaying()) {
                isPlaying = false;
                playerControl.pause();
                Config.getPreference().putInt(Config.PLAYER_CURRENT_MILLISECONDS, getMusicCurrentPosition());
                NotificationHandler.setPause();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while playing and resets the stored position to 0.
     */
    public static void stop() {
        try {
            if (player != null && playerControl.isPlaying()) {
                isPlaying = false;
                player.stop();
                Config.getPreference().putInt(Config.PLAYER_CURRENT_MILLISECONDS, 0);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static void seekTo(int milliseconds) {
        try {
            if (player != null) {
                // The argument goes to ExoPlayer unchanged, in milliseconds.
                player.seekTo(milliseconds);
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * With a live player and valid index it steps forward and calls play(). Otherwise it computes
     * the next index from the persisted position and list size and restarts the service.
     */
    public static void next() {
        if (player != null && checkSongsList()) {
            Config.mCurrentPosition = getNextIndex();
            Config.getPreference().putInt(Config.PLAYER_CURRENT_MILLISECONDS, 0);
            play();
        } else {
            Config.mCurrentData = Config.getPreference().getListObject(Config.PLAYER_CURRENT_DATA, Song.class);
            Config.mCurrentPosition = getNextIndex(Config.getPreference().getInt(Config.PLAYER_CURRENT_POSITION, 0), Config.mCurrentData.size());
            startPlaying();


        }
    }

    /**
     * The last index always wraps to 0, even in shuffle. Shuffle otherwise picks any index,
     * including the current one. For example, size 5 and index 2 give 3 when sequential, and index
     * 4 gives 0. Size 0 also gives 0, because any index is ≥ -1.
     */
    private static int getNextIndex(int currentIndex, int size) {
        int mIndex = currentIndex;
        if (currentIndex >= (size - 1)) {
            mIndex = 0;
        } else if (Config.playerShufleActive) {
            mIndex = new Random().nextInt(size);
        } else {
            mIndex = currentIndex + 1;
        }
        return mIndex;
    }

    /**
     * Shuffle avoids repeats through getIndexRandom. Sequential wraps at the end: index 4 of 5
     * becomes 0.
     */
    private static int getNextIndex() {
        if (Config.playerShufleActive)
            mCurrentIndex = getIndexRandom();
        else
            mCurrentIndex = (mCurrentIndex + 1) == songList.size() ? 0 : mCurrentIndex + 1;

        return mCurrentIndex;
    }

    /**
     * At index 0 it replays the first song instead of wrapping to the last.
     */
    public static void previous() {
        if (player != null && checkSongsList()) {
            if (mCurrentIndex > (songList.size() - 1))
                mCurrentIndex = 0;
            else if (mCurrentIndex > 0)
                mCurrentIndex--;

            Config.mCurrentPosition = mCurrentIndex;
            Config.getPreference().putInt(Config.PLAYER_CURRENT_MILLISECONDS, 0);
            play();


        } else {
            // The fallback restarts at the persisted position without stepping back.
            Config.mCurrentData = Config.getPreference().getListObject(Config.PLAYER_CURRENT_DATA, Song.class);
            Config.mCurrentPosition = Config.getPreference().getInt(Config.PLAYER_CURRENT_POSITION, 0);
            startPlaying();

        }
    }

    public static boolean checkSongsList() {
        // It needs a non-empty list and an index below its size; for example, index 3 fails for a
        // list of 3.
        return songList != null && songList.size() > 0 && mCurrentIndex < songList.size();
    }

    public void setupHandler() {
        // Removing first keeps a single loop; the first update arrives one second later.
        mHandler.removeCallbacks(sendUpdatesToUI);
        mHandler.postDelayed(sendUpdatesToUI, 1000);
    }

    private static int getMusicBuffered() {
        int bufferedSeconds = 0;
        try {
            int percentage = player.getBufferedPercentage();
            // Buffered seconds are the percentage of total duration; for example, 40% of 200 s
            // gives 80 s. The result is 0 when the duration is 0 or when an exception is caught.
            bufferedSeconds = (percentage * getMusicDuration()) / 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bufferedSeconds;
    }

    private static int getMusicCurrentPosition() {
        int currentSeconds = 0;
        try {
            long currentDuration = player.getCurrentPosition();
            // Milliseconds truncated to whole seconds: 125,900 gives 125.
            currentSeconds = (int) currentDuration / 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return currentSeconds;
    }

    /**
     * Returns 0 unless playing. The song's own duration string is used first; for example, "215"
     * gives 215. An empty or non-positive value falls back to the player's duration in ms / 1000.
     * A non-numeric string throws and yields 0.
     */
    private static int getMusicDuration() {
        int totalDuration = 0;
        try {
            if (isPlaying) {
                String strDuration = songList.get(mCurrentIndex).getDuration();
                if (strDuration.length() > 0 || !strDuration.equals("")) {
                    totalDuration = Integer.parseInt(strDuration);
                }
                if (totalDuration <= 0) {
                    totalDuration = (int) player.getDuration() / 1000;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalDuration;
    }


    /**
     * Applies the current focus state. Without focus it pauses, or resumes unless paused by the
     * user, and returns. Ducking zeroes the music stream volume and saves the previous level.
     * Regaining focus restores that level, then resumes unless paused by the user. Every pause or
     * resume broadcasts a refresh so the play/pause button matches.
     */
    private static void configAndStartMediaPlayer() {
        try {
            if (mAudioFocus == AudioFocus.NoFocusNoDuck) {
                if (playerControl.isPlaying()) {
                    // stop playback
                    pause();

                    // Send an intent to the activity to reupdate the button
                    Intent intent = new Intent(Config.PLAYER_SERVICE_REFRESH_PLAY_PAUSE);
                    mContext.sendBroadcast(intent);
                } else if (!pausedByUser) {
                    playSong();
                    Intent intent = new Intent(Config.PLAYER_SERVICE_REFRESH_PLAY_PAUSE);
                    mContext.sendBroadcast(intent);
                }
                return;
            }
            if (mAudioFocus == AudioFocus.NoFocusCanDuck) {
                if (player != null) {
                    AudioManager audioManager = (AudioManager) mPlayerService.getSystemService(Context.AUDIO_SERVICE);
                    currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    // Ducking sets the system music stream to 0 rather than lowering only the
                    // player.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                }
            } else {
                if (player != null) {
                    AudioManager audioManager = (AudioManager) mPlayerService.getSystemService(Context.AUDIO_SERVICE);
                    // A saved level of 0 means nothing was saved, so the current level is kept; a
                    // saved 7 is restored as 7.
                    int originalVolume = currentVolume == 0 ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : currentVolume;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                }
            }
            if (!playerControl.isPlaying() && !pausedByUser) {
                playSong();
                Intent intent = new Intent(Config.PLAYER_SERVICE_REFRESH_PLAY_PAUSE);
                mContext.sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onGainedAudioFocus() {
        GainedAudioFocus();
    }

    public static void GainedAudioFocus() {
        mAudioFocus = AudioFocus.Focused;
        // restart media player with new focus settings
        configAndStartMediaPlayer();
    }

    @Override
    public void onLostAudioFocus(boolean canDuck) {
        LostAudioFocus(canDuck);
    }

    /**
     * Acts only while playing. pausedByUser is cleared so that a later focus gain can resume.
     */
    private static void LostAudioFocus(boolean canDuck) {
        mAudioFocus = canDuck ? AudioFocus.NoFocusCanDuck : AudioFocus.NoFocusNoDuck;

        // start/restart/pause media player with new focus settings
        if (player != null && playerControl.isPlaying()) {
            configAndStartMediaPlayer();
            pausedByUser = false;
        }
    }

    private static void tryToGetAudioFocus() {
        // Asks the helper only when not already focused; a refused request leaves the state
        // unchanged.
        if (mAudioFocus != AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.requestFocus())
            mAudioFocus = AudioFocus.Focused;
    }

    private static void giveUpAudioFocus() {
        // Leaves the state as it is if focus was not held or the helper fails to abandon it.
        if (mAudioFocus == AudioFocus.Focused && mAudioFocusHelper != null && mAudioFocusHelper.abandonFocus())
            mAudioFocus = AudioFocus.NoFocusNoDuck;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Called when we make a backwards transition from being playing or paused
     * to being completely stopped. Cleans up all resources allocated to the
     * playback.
     */
    public void release() {
        Config.playerServiceStarted = false;
        // stopForeground(true) also removes the ongoing notification tied to the foreground state.
        mPlayerService.stopForeground(true);

        if (player != null) {
            player.release();
            player = null;
            // The handler callbacks are removed only when a player existed, together with its
            // release.
            mHandler.removeCallbacks(sendUpdatesToUI);
            mHandlerPlayer.removeCallbacks(waitNextSong);
        }

        giveUpAudioFocus();

        NotificationHandler.delete();
        isPlaying = false;
        // Resetting the cap allows up to five new failure reports in the next session.
        TIMES_SEND_FAILED = 0;

        // Clearing it starts the next shuffle cycle from an empty history.
        mRandomList.clear();
    }

    /**
     * Static teardown entry: releases the current instance, then the Wi-Fi lock if held. Any
     * exception from the lock is logged.
     */
    public static void externalRelease() {
        if (mPlayerService != null)
            mPlayerService.release();

        try {
            // Release the Wifi lock, so we don't hold it if we don't need it
            // anymore
            if (mWifiLock != null && mWifiLock.isHeld())
                mWifiLock.release();
            // Dropped, so the next onCreate makes and acquires a new one.
            mWifiLock = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startPlaying() {
        startPlaying(false);
    }

    /**
     * Builds a fresh intent from Config.mCurrentData and mCurrentPosition; startService delivers
     * it to onStartCommand. Null data means nothing is sent.
     */
    public static void startPlaying(boolean startAtSeconds) {
        if (Config.mCurrentData != null) {
            Config.serviceIntent = null;
            Config.serviceIntent = new Intent(MainApplication.getAppContext(), PlayerService.class);
            Config.serviceIntent.putExtra(Config.PLAYER_CURRENT_INDEX, Config.mCurrentPosition);
            Config.serviceIntent.putExtra(Config.PLAYER_LIST, Config.mCurrentData);
            Config.serviceIntent.putExtra(Config.PLAYER_START_AT_SECONDS, startAtSeconds);
            MainApplication.getAppContext().startService(Config.serviceIntent);
        }
    }

    private static void SendFailedPlaySong() {
        try {
            // Skips when there is no MP3 URI or five reports were already sent. Thrown exceptions
            // are logged and do not count toward the cap.
            if (!mCurrentMP3.equals("") && TIMES_SEND_FAILED < 5) {
                ((ActivityMain) mContext).FirebaseSendEvent(mCurrentSong.getId(), mCurrentSong.getUrl(), "error_song");

                TIMES_SEND_FAILED++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws up to twice the list size (8 draws for 4 songs) looking for an unused index. If all
     * draws hit used indices, a repeat is returned. Once every index has been used, the history is
     * cleared for a new cycle. On any exception it falls back to a plain random index.
     */
    private static int getIndexRandom() {
        int indexRandom = -1;

        try {
            int count = 0;
            while ((mRandomList.contains(indexRandom) || indexRandom < 0) && count < songList.size() * 2) {
                indexRandom = new Random().nextInt(songList.size());
                count++;
            }

            if (!mRandomList.contains(indexRandom))
                mRandomList.add(indexRandom);

            if (mRandomList.size() == songList.size()) {
                mRandomList.clear();
            }

            return indexRandom;
        } catch (Exception e) {
            e.printStackTrace();
            return new Random().nextInt(songList.size());
        }
    }

    /**
     * ENDED with playWhenReady broadcasts FINISH and advances with next(). READY with
     * playWhenReady marks playing, cancels the watchdog, starts the progress loop, requests focus
     * and updates the notification.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                text += "buffering";
                break;
            case ExoPlayer.STATE_ENDED:
                text += "ended";
                if (playWhenReady) {
                    Log.d("LOG", "FINISH MUSIC");
                    sendBroadcast(mBroadcastFinishIntent);
                    next();
                }
                break;
            case ExoPlayer.STATE_IDLE:
                text += "idle";
                break;
            case ExoPlayer.STATE_PREPARING:
                text += "preparing";
                break;
            case ExoPlayer.STATE_READY:
                text += "ready";
                if (playWhenReady) {
                    Log.d("LOGG", "READY MUSIC");
                    isPlaying = true;
                    mHandlerPlayer.removeCallbacks(waitNextSong);
                    setupHandler();
                    tryToGetAudioFocus();
                    NotificationHandler.setPlay();
                }
                break;
            default:
                text += "unknown";
                break;
        }
    }

    @Override
    public void onPlayWhenReadyCommitted() {

    }

    /**
     * Nothing is handled here; a song that never reaches READY is dealt with by the waitNextSong
     * watchdog.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {

    }

    // Indicates the state our service:
    enum AudioFocus {
        NoFocusNoDuck,    // we don't have audio focus, and can't duck
        NoFocusCanDuck,   // we don't have focus, but can play at a low volume
        // ("ducking")
        Focused       // we have full audio focus
    }


}
