/*
 * Runs the app's main screen: a drawer menu, a search field and a content area whose fragments are
 * swapped in main_layout, plus a sliding panel whose collapsed strip is the small player and whose
 * expanded state is the big player. Playback state lives in static Config fields (mCurrentData,
 * mCurrentPosition, mCurrentId) that the activity shares with PlayerService. The activity starts
 * the service with the chosen list and index, then redraws both players from the progress, end and
 * play/pause broadcasts the service sends back. Interstitial ads can delay a song change, and the
 * ad's close listener resumes the interrupted action. Lyrics and artist details come from the REST
 * client and are cached as JSON in Config preferences, keyed by id.
 */
package com.allator.rockalpalo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allator.rockalpalo.Pojo.Artist;
import com.allator.rockalpalo.Pojo.DataArtist;
import com.allator.rockalpalo.Pojo.DataSongs;
import com.allator.rockalpalo.Pojo.NeedUpgrade;
import com.allator.rockalpalo.Pojo.Song;
import com.allator.rockalpalo.adapters.AdapterMyPlaylistItem;
import com.allator.rockalpalo.adapters.AdapterPlaylistSong;
import com.allator.rockalpalo.advertising.AdsOwnLayer;
import com.allator.rockalpalo.anim.SlidingUpPanelResizeAnimation;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.extras.Utils;
import com.allator.rockalpalo.fragments.FragmentArtist;
import com.allator.rockalpalo.fragments.FragmentArtistFavorite;
import com.allator.rockalpalo.fragments.FragmentGenreList;
import com.allator.rockalpalo.fragments.FragmentHome;
import com.allator.rockalpalo.fragments.FragmentMessageUpgrade;
import com.allator.rockalpalo.fragments.FragmentMoreApps;
import com.allator.rockalpalo.fragments.FragmentMyPlaylist;
import com.allator.rockalpalo.fragments.FragmentNoInternet;
import com.allator.rockalpalo.fragments.FragmentRecommended;
import com.allator.rockalpalo.fragments.FragmentSearch;
import com.allator.rockalpalo.model.Playlist;
import com.allator.rockalpalo.rest.RestClient;
import com.allator.rockalpalo.services.PlayerService;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;

import jp.wasabeef.fresco.processors.BlurPostprocessor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also listens for drawer item clicks and for the own-ads layer closing, so that exit can wait
 * until that layer is dismissed before finishing.
 */
public class ActivityMain extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, AdsOwnLayer.OnClosedListener {

    /**
     * Songs waiting for a batch add into a newly created playlist. showMyPlaylist(ArrayList) sets
     * it, and the add-playlist dialog reads it only while mByBatch is true.
     */
    public static ArrayList<Song> mCurrentDataSong;
    /**
     * Created in onCreate only when the device is online at launch, so every runnable checks it
     * for null before asking whether an ad is loaded.
     */
    public static InterstitialAd mInterstitialAd;
    protected DrawerLayout mDrawer;
    protected NavigationView mNavigationView;
    public LinearLayout mSmallPlayer;
    /**
     * Setting the panel height to 0 hides the collapsed small-player strip; EXPANDED shows the big
     * player; onBackPressed and navigation collapse it.
     */
    public SlidingUpPanelLayout mSlidingLayout;

    /*************************************************************
     * Define Variables
     *************************************************************/
    private Toolbar mToolbar;
    /**
     * Options menu captured in onCreateOptionsMenu. It is null until then, so showFavoriteItem and
     * checkFavoriteArtist do nothing before the menu exists.
     */
    private Menu menu;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Records which toolbar icon is showing, so setNavIconHome and setNavIconBack only swap the
     * drawable when the state really changes; starts true to match the drawer icon.
     */
    private boolean mIsCurrentNavIconHome = true;
    /**
     * True from setSmallPlayer(position) until startPlaying runs. While it is set, the progress
     * receiver keeps the loading spinner, so ticks from the old song cannot reveal the pause
     * button for a song that has not started yet.
     */
    private boolean isSelectSong = false;
    /**
     * Main-thread handler for the delayed ad and playback runnables. Each caller removes its
     * runnables before posting again, so rapid taps leave only one pending action.
     */
    private final Handler mHandler = new Handler();
    private ProgressBar mLoadingSong;
    private ImageView mPauseSong;
    private SimpleDraweeView mSmallPlayerArtistImage;
    private ProgressBar mSmallPlayerProgress;
    private TextView mSongName;
    private TextView mArtistName;
    private ActivityMain mActivity;
    /**
     * Song shown in both players, assigned in setupUISmallPlayer. The options, lyrics and
     * add-to-playlist buttons of the big player act on it, so it is null until a song has been
     * displayed.
     */
    private Song mSong;
    /**
     * Set when Next is tapped in the big player. After an ad closes, it decides between
     * PlayerService.next() and a fresh startPlaying() from Config.mCurrentPosition. A collapsing
     * panel or a closing ad resets it.
     */
    private boolean isBigPlayer = false;
    private SimpleDraweeView mPlayerArtistImage;
    private TextView mBigPlayerSong;
    private TextView mBigPlayerArtist;
    private TextView mBigPlayerCurrentTime;
    private TextView mBigPlayerTotalTime;
    private ImageView mBigPlayerPause;
    private ImageView mBigPlayerShuffle;
    private ImageView mSongOptions;
    private SeekBar mBigPlayerProgress;
    private ProgressBar mBigPlayerLoading;
    private AudioManager mAudioManager;
    private ImageView mShowMyPlaylist;
    private ImageView mShowLyrics;
    private RelativeLayout mPlayerPlaylist;
    private ImageView mPlaylistClose;
    private RecyclerView mPlayerPlaylistList;
    private Animation animShow;
    private Animation animHide;
    private ImageView mPlaylistShow;
    private RelativeLayout mPlayerLyrics;
    private ImageView mLyricsClose;
    private TextView mLyricsSong;
    private TextView mLyricsSongId;
    private TextView mLyricsArtist;
    private NestedScrollView mLyricsScroll;
    private TextView mLyricsContent;
    private RelativeLayout mMyPlaylist;
    private RecyclerView mMyPlayListView;
    private ImageButton mAddMyPlayList;
    private AdView mAdView;
    private ImageView mMyPlaylistClose;
    /**
     * Redraws both players when the service announces a track change. It stays registered from
     * onCreate to onDestroy, so it also fires while the activity is paused.
     */
    private BroadcastReceiver broadcastRefreshReproReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            setupUISmallPlayer();
        }

    };
    /**
     * Keeps the play/pause icons of both players in step with service state. Like the receiver
     * above, it is registered for the activity's whole lifetime.
     */
    private BroadcastReceiver broadcastRefreshPlayPauseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            toggleImagePlayPause(intent);
        }

    };
    /**
     * Set by the interstitial's close listener, so the next toggleImagePlayPause call returns
     * without touching the icons while playback restarts. onPause clears it, so the skip lasts at
     * most one resume.
     */
    private boolean mIsCloseAd = false;
    /**
     * Posted one second after a new song is chosen, and only when an interstitial is due, to show
     * the spinner dialog while the ad loads.
     */
    private Runnable iniLoadSong = new Runnable() {
        @Override
        public void run() {
            mProgressDialog.show();
        }
    };
    /**
     * Runs two seconds after a song is chosen. If an ad is loaded and due, it shows the ad and
     * consumes the flag, and playback starts later from onAdClosed. Otherwise it starts playback
     * at once. Example: ShowInterstitial true and ad loaded gives ad shown, flag set to false,
     * then on close isBigPlayer is false so startPlaying runs.
     */
    private Runnable iniPlaySong = new Runnable() {
        @Override
        public void run() {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded() && Config.ShowInterstitial) {
                mInterstitialAd.show();
                Config.ShowInterstitial = false;
            } else {
                startPlaying();
            }
            mProgressDialog.hide();
        }
    };
    /**
     * Single song for the non-batch add in the playlist dialog, set by showMyPlaylist(Song).
     */
    private static Song mCurrentSong;
    private TextView mMyPlaylistEmpty;
    /**
     * Applies periodic progress broadcasts to both bars and the time labels. The seek handler
     * multiplies bar positions by 1000 before seekTo, so these values share the bar's unit, not
     * seekTo's.
     */
    private BroadcastReceiver broadcastUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent broadcastIntent) {
            // Ticks are ignored unless the service reports it is playing, so a paused song leaves
            // the bars and labels frozen.
            if (broadcastIntent != null && PlayerService.isPlaying) {
                int duration = broadcastIntent.getIntExtra(Config.CURRENT_DURATION, 0);
                int totalDuration = broadcastIntent.getIntExtra(Config.CURRENT_TOTAL_DURATION, 0);
                int buffering = broadcastIntent.getIntExtra(Config.CURRENT_BUFFERING, 0);

                // The first tick past 1 while the spinner is visible swaps the spinner for a pause
                // button. Example: ticks of 0 and 1 keep the spinner, and 2 reveals pause, unless
                // a new selection is still pending.
                if (duration > 1 && mLoadingSong.getVisibility() == View.VISIBLE) {
                    if (!isSelectSong) {
                        mLoadingSong.setVisibility(View.GONE);
                        mBigPlayerLoading.setVisibility(View.GONE);
                        mPauseSong.setImageResource(R.drawable.ic_big_player_pause);
                        mBigPlayerPause.setImageResource(R.drawable.ic_big_player_pause);
                        mPauseSong.setVisibility(View.VISIBLE);
                    }
                }
                // Both bars get the same max, position and buffered amount, so the strip and the
                // big player show the same state.
                mBigPlayerProgress.setMax(totalDuration);
                mBigPlayerProgress.setProgress(duration);
                mBigPlayerProgress.setSecondaryProgress(buffering);

                mSmallPlayerProgress.setMax(totalDuration);
                mSmallPlayerProgress.setProgress(duration);
                mSmallPlayerProgress.setSecondaryProgress(buffering);

                mBigPlayerCurrentTime.setText(Utils.getTotalDuration(duration));
                mBigPlayerTotalTime.setText(Utils.getTotalDuration(totalDuration));

            }
        }
    };
    /**
     * Handles the service's end-of-song broadcast. It closes the lyrics and now-playing overlays,
     * shows the loading spinners and redraws for whatever song Config.mCurrentPosition now points
     * to.
     */
    private BroadcastReceiver broadcastFinishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent broadcastIntent) {
            if (broadcastIntent != null) {
                if (mPlayerLyrics != null && mPlayerLyrics.getVisibility() == View.VISIBLE) {
                    hidePlayerLyrics();
                }
                if (mPlayerPlaylist != null && mPlayerPlaylist.getVisibility() == View.VISIBLE) {
                    hidePlayerPlaylist();
                }
                mPauseSong.setVisibility(View.GONE);
                mLoadingSong.setVisibility(View.VISIBLE);
                mBigPlayerLoading.setVisibility(View.VISIBLE);
                setupUISmallPlayer();
            }
        }
    };
    private EditText mSearchField;
    public boolean mIsShowTextSearch = false;
    /**
     * Chooses between the batch path (mCurrentDataSong) and the single-song path (mCurrentSong)
     * when the new-playlist dialog confirms.
     */
    public static Boolean mByBatch = false;
    /**
     * Pairs the three onResume registrations with onPause, so unregisterReceiver runs only for
     * receivers that are actually registered.
     */
    private boolean mBroadcastIsRegistered;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set once the server demands a forced upgrade. It blocks drawer navigation, the options
     * actions and normal back handling, so the upgrade message stays in place.
     */
    private boolean mNeedUpgrade = false;
    /**
     * Reacts to connectivity changes through the NetworkInfo extra. Connected only reveals the
     * retry button on the no-internet screen; anything else tears down overlays and shows that
     * screen. A missing extra throws inside the try and is only printed.
     */
    private BroadcastReceiver broadcastNetWorkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent broadcastIntent) {
            if (broadcastIntent != null) {
                try {
                    NetworkInfo ni = (NetworkInfo) broadcastIntent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
                    if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED) {

                        loadNoInternetMessage(true);

                    } else {

                        loadNoInternetMessage(false);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Starts the own-ads layer, posted half a second after launch by initializeAdsOwn. onDestroy
     * removes it so it cannot run after the activity is gone.
     */
    private Runnable runLaunchLoadMain = new Runnable() {
        @Override
        public void run() {
            AdsOwnLayer.initialize(mActivity);
        }
    };
    /**
     * Spinner dialog shared by song loading, Next with an ad, and lyrics fetching. onPause
     * dismisses it so no window stays attached to a paused activity.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Posted two seconds after Next when an ad is due. If the ad is loaded, it is shown and its
     * close listener sees isBigPlayer true and calls PlayerService.next(); otherwise waitNextSong
     * advances. The dialog is dismissed either way.
     */
    private Runnable iniBigPlayerPlay = new Runnable() {
        @Override
        public void run() {
            if (mInterstitialAd != null && mInterstitialAd.isLoaded() && Config.ShowInterstitial) {
                mInterstitialAd.show();
                Config.ShowInterstitial = false;
            } else {
                mHandler.post(waitNextSong);
            }
            mProgressDialog.dismiss();
        }
    };
    /**
     * Advances through the service when the change came from the big player, otherwise restarts
     * playback at Config.mCurrentPosition. setSmallPlayer cancels any pending post of it.
     */
    private Runnable waitNextSong = new Runnable() {
        @Override
        public void run() {
            if (isBigPlayer) {
                PlayerService.next();
                setupUISmallPlayer();
            } else {
                startPlaying();
            }
        }
    };

    /**
     * Builds the whole screen once: ads SDK, dialog, toolbar, home fragment, drawer, sliding
     * panel, search field, player views, overlays and the lifetime receivers. Ads and the upgrade
     * check start only when the device is online.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The completion callback is empty, so later ad requests do not wait for initialization;
        // app volume 1 lets ads play at full app volume.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        MobileAds.setAppVolume(1);
        mActivity = this;

        // Created before any runnable or lyrics call can show it.
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The home fragment is added without a back-stack entry, so Back on home reaches the exit
        // dialog instead of popping to an empty container.
        fragmentTransaction.replace(R.id.main_layout, FragmentHome.newInstance()).commit();

        // Initialize the Drawer Layout and ActionBarToggle
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle is kept for syncState and configuration changes, while the navigation click
        // itself is overridden just below.
        mDrawerToggle = new ActionBarDrawerToggle(
                this, mDrawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );

        // Toolbar navigation does nothing while offline or on the no-internet screen. Otherwise it
        // closes an open search first, opens the drawer on home, and acts as Back everywhere else.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isShowFragmentNoInternet()) {
                    return;
                }

                if (!Utils.isConnectedToInternet(mActivity)) {
                    return;
                }

                if (mIsShowTextSearch) {
                    hideSearchField();
                } else if (Config.CURRENT_FRAGMENT == Config.HOME) {
                    mDrawer.openDrawer(Gravity.START);
                } else {
                    onBackPressed();
                }
            }
        });

        // Initialize the NavigationView
        mNavigationView = (NavigationView) findViewById(R.id.nav_main);
        // Drawer items are handled by onNavigationItemSelected, which reads the ids assigned in
        // setMenuItems.
        mNavigationView.setNavigationItemSelectedListener(this);

        // Initialize the MenuItems
        setMenuItems();

        // Small Player
        mSmallPlayer = (LinearLayout) findViewById(R.id.ly_small_player);

        // Sliding Panel
        mSlidingLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        // Swaps between strip and big player halfway through the slide. Example: offset 0.6 hides
        // the strip, 0.4 shows it, so the two never overlap.
        mSlidingLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                if (slideOffset > 0.5) {
                    mSmallPlayer.setVisibility(View.GONE);
                } else {
                    mSmallPlayer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPanelCollapsed(View panel) {
                // A collapse while offline hides the strip by zeroing the panel height. Every
                // collapse clears isBigPlayer, so a later ad close restarts playback instead of
                // skipping ahead.
                if (!Utils.isConnectedToInternet(mActivity)) {
                    hideSmallPlayer();
                }
                isBigPlayer = false;
            }

            @Override
            public void onPanelExpanded(View panel) {

            }

            @Override
            public void onPanelAnchored(View panel) {

            }

            @Override
            public void onPanelHidden(View panel) {

            }
        });

        // Define Search Field
        mSearchField = (EditText) findViewById(R.id.et_search_field);
        // The keyboard's search action opens FragmentSearch on the back stack. Empty text opens
        // nothing, but the action still returns true so the keyboard treats it as handled.
        mSearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String m = mSearchField.getText().toString();

                    if (!m.equals("")) {
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.main_layout, FragmentSearch.newInstance(m)).addToBackStack(null).commit();
                    }
                    return true;
                }
                return false;
            }
        });

        // Starts hidden. initSmallPlayer re-shows the strip if the service is already playing, so
        // reopening the activity mid-song keeps the player visible.
        hideSmallPlayer();

        initSmallPlayer();

        initBigPlayer();

        // Slide-in and slide-out animations shared by the now-playing list, lyrics and my-playlist
        // overlays.
        animShow = AnimationUtils.loadAnimation(this, R.anim.panel_up);
        animHide = AnimationUtils.loadAnimation(this, R.anim.panel_down);

        // The overlay init methods hide their layouts, so nothing covers the content until a
        // button opens it.
        initPlayerPlaylist();

        initPlayerLyrics();

        initMyPlaylistLayout();

        // Registered here and removed in onDestroy, unlike the progress, end and network receivers
        // that follow the resume/pause cycle.
        registerReceiver(broadcastRefreshReproReceiver, new IntentFilter(Config.PLAYER_SERVICE_REFRESH_REPRO));
        registerReceiver(broadcastRefreshPlayPauseReceiver, new IntentFilter(Config.PLAYER_SERVICE_REFRESH_PLAY_PAUSE));

        // When offline at launch, mAdView stays null (onResume and onPause check it), and no
        // interstitial, own-ads layer or upgrade check is created.
        if (Utils.isConnectedToInternet(mActivity)) {
            // Load an AdMob ad
            mAdView = (AdView) mActivity.findViewById(R.id.admob_banner);
            AdRequest adRequest = Utils.newAdRequest();
            mAdView.loadAd(adRequest);

            // Intertitial Ads
            mInterstitialAd = new InterstitialAd(mActivity);
            mInterstitialAd.setAdUnitId(getString(R.string.ad_interstitial_id));

            // After an interstitial closes, the next ad is requested and the interrupted action
            // continues: next track for the big player, otherwise playback of the selected
            // position. mIsCloseAd then suppresses one icon refresh.
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitial();

                    if (isBigPlayer) {
                        PlayerService.next();
                        setupUISmallPlayer();
                    } else {
                        startPlaying();
                    }
                    isBigPlayer = false;
                    mIsCloseAd = true;
                }
            });

            requestNewInterstitial();

            initializeAdsOwn();

            // verify is need upgrade
            verifyUpdate();

        }

        /**
         * Firebase Analytics
         */
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Loads a new interstitial only when none is loading or loaded, so repeated calls don't
     * restart a pending request. A null mInterstitialAd throws here and the exception is only
     * printed.
     */
    public void requestNewInterstitial() {
        try {
            if (!mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
                AdRequest adRequest = Utils.newAdRequest();
                mInterstitialAd.loadAd(adRequest);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Switches the navigation icon to the back arrow, so the toolbar button closes the field
     * again, and asks the soft keyboard to appear for it.
     */
    public void showSearchField() {
        setNavIconBack();
        mIsShowTextSearch = true;
        mSearchField.setVisibility(View.VISIBLE);
        mSearchField.requestFocus();
        try {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mSearchField, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Restores the menu icon only on home, because other screens keep the back arrow. The text is
     * cleared so the next search starts empty.
     */
    public void hideSearchField() {
        if (Config.CURRENT_FRAGMENT == Config.HOME) {
            setNavIconHome();
        }
        mIsShowTextSearch = false;
        mSearchField.setText("");
        mSearchField.setVisibility(View.GONE);
        try {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchField.getWindowToken(), 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets up the add-to-playlist overlay. Existing playlists are listed by AdapterMyPlaylistItem,
     * and the plus button creates a new playlist through a text dialog and fills it.
     */
    private void initMyPlaylistLayout() {
        mMyPlaylist = (RelativeLayout) findViewById(R.id.ly_player_my_playlist);
        mMyPlaylist.setVisibility(View.GONE);
        mMyPlaylistClose = (ImageView) findViewById(R.id.iv_my_playlist_close);
        mMyPlaylistClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMyPlayList();
            }
        });
        mMyPlaylistEmpty = (TextView) findViewById(R.id.tv_my_playlist_empty);
        mMyPlayListView = (RecyclerView) findViewById(R.id.rv_player_my_playlist);
        mMyPlayListView.setLayoutManager(new LinearLayoutManager(mActivity));
        mMyPlayListView.setHasFixedSize(true);
        mAddMyPlayList = (ImageButton) findViewById(R.id.ib_add_my_playlist);
        mAddMyPlayList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog with a single free-text field for the new playlist's name.
                AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);

                alert.setTitle(mActivity.getResources().getString(R.string.app_name));
                alert.setMessage(mActivity.getResources().getString(R.string.message_add_playlist_2));

                final EditText input = new EditText(mActivity);
                alert.setView(input);

                alert.setPositiveButton(mActivity.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // An empty name creates nothing and leaves the overlay open; the dialog
                        // still closes.
                        String m = input.getText().toString();

                        if (!m.equals("")) {
                            // The playlist row is saved before songs are added to it.
                            Playlist playlist = new Playlist();
                            playlist.name = m;
                            playlist.save();

                            // Batch mode adds each song with the last flag false and then shows
                            // one summary toast. Example: 12 songs give 12 calls and a toast
                            // formatted with 12. Single mode makes one call with the flag true.
                            if (mByBatch) {
                                for (int i = 0; i < mCurrentDataSong.size(); i++) {
                                    Utils.AddSongToPlaylist(mActivity, playlist, mCurrentDataSong.get(i), false);
                                }
                                Toast.makeText(mActivity, String.format(mActivity.getResources().getString(R.string.message_add_3), mCurrentDataSong.size()), Toast.LENGTH_SHORT).show();
                            } else {
                                Utils.AddSongToPlaylist(mActivity, playlist, mCurrentSong, true);
                            }
                            // Reuses the close button so the overlay hides with its slide-out
                            // animation.
                            mMyPlaylistClose.performClick();
                        }
                    }
                });

                alert.setNegativeButton(mActivity.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {}
                });

                alert.show();
            }
        });
    }

    /**
     * Starts the slide-out animation and removes the overlay from layout in the same call.
     */
    public void hideMyPlayList() {
        mMyPlaylist.startAnimation(animHide);
        mMyPlaylist.setVisibility(View.GONE);
    }

    /**
     * Opens the overlay for one song and clears mByBatch so the new-playlist dialog adds only this
     * song. Playlists are queried again each time, so ones created earlier appear. The empty label
     * is shown first and hidden when at least one playlist exists.
     */
    public void showMyPlaylist(Song song) {
        mByBatch = false;
        mCurrentSong = song;

        mMyPlaylist.setVisibility(View.VISIBLE);
        mMyPlaylist.startAnimation(animShow);
        mMyPlaylistEmpty.setVisibility(View.VISIBLE);
        ArrayList<Playlist> mData = new ArrayList<>();
        mData.addAll(new Select().from(Playlist.class).execute());
        AdapterMyPlaylistItem mAdapter = new AdapterMyPlaylistItem(mData, mActivity, mCurrentSong);
        mMyPlayListView.setAdapter(mAdapter);

        if (mData.size() > 0) {
            mMyPlaylistEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Batch variant: stores the list and sets mByBatch, so both the adapter and the new-playlist
     * dialog add every song in it.
     */
    public void showMyPlaylist(ArrayList<Song> list) {
        mByBatch = true;
        mCurrentDataSong = list;

        mMyPlaylist.setVisibility(View.VISIBLE);
        mMyPlaylist.startAnimation(animShow);
        mMyPlaylistEmpty.setVisibility(View.VISIBLE);
        ArrayList<Playlist> mData = new ArrayList<>();
        mData.addAll(new Select().from(Playlist.class).execute());
        AdapterMyPlaylistItem mAdapter = new AdapterMyPlaylistItem(mActivity, mData, mCurrentDataSong);
        mMyPlayListView.setAdapter(mAdapter);

        if (mData.size() > 0) {
            mMyPlaylistEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * mLyricsSongId holds the id of the song whose lyrics are loaded. showLyrics compares against
     * it to skip a second fetch for the same song.
     */
    private void initPlayerLyrics() {
        mPlayerLyrics = (RelativeLayout) findViewById(R.id.ly_player_lyrics);
        mLyricsClose = (ImageView) findViewById(R.id.iv_lyrics_close);
        mLyricsSong = (TextView) findViewById(R.id.tv_lyrics_song);
        mLyricsSongId = (TextView) findViewById(R.id.tv_lyrics_song_id);
        mLyricsArtist = (TextView) findViewById(R.id.tv_lyrics_artist);
        mLyricsContent = (TextView) findViewById(R.id.tv_song_lyrics);
        mLyricsScroll = (NestedScrollView) findViewById(R.id.sv_lyrics);

        mPlayerLyrics.setVisibility(View.GONE);

        mLyricsClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePlayerLyrics();
            }
        });
    }

    /**
     * Starts with an empty adapter. The show button rebuilds it from Config.mCurrentData each time
     * and scrolls to the playing index, but only when the list is non-empty and the index is at
     * least 0.
     */
    private void initPlayerPlaylist() {
        mPlayerPlaylist = (RelativeLayout) findViewById(R.id.ly_player_playlist);
        mPlaylistClose = (ImageView) findViewById(R.id.iv_playlist_close);
        mPlayerPlaylistList = (RecyclerView) findViewById(R.id.rv_player_playlist_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mPlayerPlaylistList.setLayoutManager(layoutManager);
        mPlayerPlaylistList.setHasFixedSize(true);
        AdapterPlaylistSong mAdapter = new AdapterPlaylistSong();
        mPlayerPlaylistList.setAdapter(mAdapter);
        mPlayerPlaylist.setVisibility(View.GONE);

        mPlaylistShow = (ImageView) findViewById(R.id.iv_player_show_list);
        mPlaylistShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayerPlaylist.setVisibility(View.VISIBLE);
                mPlayerPlaylist.startAnimation(animShow);

                if (Config.mCurrentData != null && Config.mCurrentData.size() > 0 && Config.mCurrentPosition > -1) {
                    AdapterPlaylistSong mAdapter = new AdapterPlaylistSong(Config.mCurrentData, mActivity, Config.mCurrentPosition);
                    mPlayerPlaylistList.setAdapter(mAdapter);
                    mPlayerPlaylistList.scrollToPosition(Config.mCurrentPosition);
                }

            }
        });

        mPlaylistClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePlayerPlaylist();
            }
        });
    }

    /**
     * Shows lyrics for a song. If they are not already loaded, it fills the header and reads the
     * detail JSON from cache or the API; then it sets a blurred background from the song image.
     * Any exception closes the overlay.
     */
    public void showLyrics(final Song song) {
        try {

            // When the stored id matches, the overlay is simply shown again with its existing
            // text.
            if (!mLyricsSongId.getText().equals(song.getId())) {

                mProgressDialog.show();

                mLyricsArtist.setText(song.getArtist());
                mLyricsSong.setText("\"" + song.getSong() + "\"");
                mLyricsSongId.setText(song.getId());
                mLyricsScroll.fullScroll(View.FOCUS_UP);

                // Per-song cache key. Example: song id 42 is stored under /song-detail.json.42.
                final String url_cache = "/song-detail.json." + song.getId();

                // The network path runs when nothing is cached or Config.GetExpireList is set;
                // otherwise the cached JSON is parsed.
                if (Config.getPreference().getString(url_cache).equals("") || Config.GetExpireList) {

                    Call<DataSongs> mService = RestClient.getApiService().GetSongDetail(song.getId());
                    mService.enqueue(new Callback<DataSongs>() {
                        @Override
                        public void onResponse(Call<DataSongs> call, Response<DataSongs> response) {
                            // Only a successful response with a body opens the overlay; any other
                            // is handled as a failure. The first song's lyrics are used with
                            // carriage returns turned into newlines; missing lyrics give the
                            // no_lyric text; an empty songs list throws inside the try, leaving the
                            // text empty.
                            if (response.isSuccessful()) {
                                DataSongs dResponse = response.body();

                                if (dResponse != null) {
                                    String lyrics = "";

                                    try {
                                        if (dResponse.songs.get(0).getLyrics() != null) {
                                            lyrics = dResponse.songs.get(0).getLyrics().replace("\r", "\n");
                                        } else {
                                            lyrics = mActivity.getResources().getString(R.string.no_lyric);
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    mLyricsContent.setText(lyrics);

                                    mPlayerLyrics.setVisibility(View.VISIBLE);
                                    mPlayerLyrics.startAnimation(animShow);
                                    mProgressDialog.dismiss();

                                    // Saved to cache
                                    String json = new Gson().toJson(dResponse);
                                    Config.getPreference().putString(url_cache, json);
                                    return;
                                }

                            }
                            onFailure(call, new Throwable(response.message()));
                        }

                        // On failure the no_lyric text is set and the dialog closed, but the
                        // overlay is not opened; the stored id is cleared so a retry fetches again.
                        @Override
                        public void onFailure(Call<DataSongs> call, Throwable t) {
                            mLyricsContent.setText(mActivity.getResources().getString(R.string.no_lyric));
                            mLyricsSongId.setText("");
                            mProgressDialog.dismiss();
                        }
                    });
                } else {

                    // Cached path: the same parsing rules as the network path, applied to the
                    // stored JSON.
                    String json = Config.getPreference().getString(url_cache);
                    Type listType = new TypeToken<DataSongs>() {
                    }.getType();
                    DataSongs dResponse = new Gson().fromJson(json, listType);

                    String lyrics = "";

                    try {
                        if (dResponse.songs.get(0).getLyrics() != null) {
                            lyrics = dResponse.songs.get(0).getLyrics().replace("\r", "\n");
                        } else {
                            lyrics = mActivity.getResources().getString(R.string.no_lyric);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    mLyricsContent.setText(lyrics);

                    mPlayerLyrics.setVisibility(View.VISIBLE);
                    mPlayerLyrics.startAnimation(animShow);
                    mProgressDialog.dismiss();

                }

            } else {
                mPlayerLyrics.setVisibility(View.VISIBLE);
                mPlayerLyrics.startAnimation(animShow);
            }

            // Songs with an empty id use the bundled player background through a res: URI; others
            // use the song's image, blurred with radius 50.
            Uri imageUri = null;
            if (song.getId().equals("")) {
                imageUri = new Uri.Builder()
                        .scheme("res")
                        .path(String.valueOf(R.drawable.img_background_player))
                        .build();
            } else {
                imageUri = Uri.parse(song.getImage());
            }

            SimpleDraweeView draweeView = (SimpleDraweeView) mActivity.findViewById(R.id.f_img_lyrics_background);
            BlurPostprocessor blurPostprocessor = new BlurPostprocessor(mActivity, 50);
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri)
                    .setPostprocessor(blurPostprocessor)
                    .build();
            // Passing the old controller lets Fresco reuse the view's existing controller while
            // the new request replaces the image.
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(draweeView.getController())
                    .build();
            draweeView.setController(controller);

        } catch (Exception ex) {
            ex.printStackTrace();
            // Close lyrics if open
            if (mPlayerLyrics.getVisibility() == View.VISIBLE) {
                hidePlayerLyrics();
            }
        }
    }

    /**
     * Handles drawer clicks. It closes the drawer without acting while offline or on the
     * no-internet screen, and does nothing when an upgrade is forced. Otherwise it opens the
     * fragment for the item id, moves the check mark, closes the drawer and overlays, and
     * collapses the player.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {

        if (isShowFragmentNoInternet()) {
            mDrawer.closeDrawer(Gravity.START);
            return true;
        }

        if (!Utils.isConnectedToInternet(mActivity)) {
            mDrawer.closeDrawer(Gravity.START);
            return true;
        }

        if (mNeedUpgrade) {
            return true;
        }

        // Stays null for search (0) and exit (6), so those items change neither the content nor
        // the check mark.
        Fragment fragment = null;

        // Item ids as added in setMenuItems()
        switch (menuItem.getItemId()) {
            case 0:
                showSearchField();
                break;
            case 1:
                fragment = FragmentHome.newInstance();
                break;
            case 2:
                fragment = FragmentGenreList.newInstance();
                break;
            case 3:
                fragment = FragmentRecommended.newInstance();
                break;
            case 4:
                fragment = FragmentMyPlaylist.newInstance();
                break;
            case 5:
                fragment = FragmentArtistFavorite.newInstance();
                break;
            case 6:
                CloseApp();
                break;
            case 7:
                fragment = FragmentMoreApps.newInstance();
                break;
        }

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, fragment).addToBackStack(null).commit();
            // The check mark moves only when a different item is chosen: the new one is checked
            // and the previous one unchecked.
            if (mPreviousMenuItem == null || !mPreviousMenuItem.equals(menuItem)) {
                menuItem.setCheckable(true);
                menuItem.setChecked(true);
                if (mPreviousMenuItem != null) {
                    mPreviousMenuItem.setChecked(false);
                }
                mPreviousMenuItem = menuItem;
            }
        }

        //Closing drawer on item click
        mDrawer.closeDrawer(Gravity.START);

        if (mPlayerPlaylist != null && mPlayerPlaylist.getVisibility() == View.VISIBLE) {
            hidePlayerPlaylist();
        }
        if (mPlayerLyrics != null && mPlayerLyrics.getVisibility() == View.VISIBLE) {
            hidePlayerLyrics();
        }

        // Collapses an expanded or anchored panel so the newly opened screen is visible.
        if (mSlidingLayout != null) {
            if (mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
                mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        }

        return true;
    }

    /**
     * Builds the drawer menu in code. Ids 0 to 7 are the values the switch in
     * onNavigationItemSelected expects; the first four are in Menu.NONE and the last four in
     * group 1.
     */
    private void setMenuItems() {

        Menu m = mNavigationView.getMenu();

        // Removes all items.
        m.clear();

        m.add(Menu.NONE, 0, 0, getResources().getString(R.string.search)).setIcon(R.drawable.ic_menu_search);
        m.add(Menu.NONE, 1, 0, getResources().getString(R.string.home)).setIcon(R.drawable.ic_home);
        m.add(Menu.NONE, 2, 0, getResources().getString(R.string.categories)).setIcon(R.drawable.ic_categories);
        m.add(Menu.NONE, 3, 0, getResources().getString(R.string.recommended)).setIcon(R.drawable.ic_recommended);
        m.add(1, 4, 0, getResources().getString(R.string.my_playlist)).setIcon(R.drawable.ic_my_playlist);
        m.add(1, 5, 0, getResources().getString(R.string.my_artist_favorites)).setIcon(R.drawable.ic_artist);
        m.add(1, 6, 0, getResources().getString(R.string.exit)).setIcon(R.drawable.ic_exit);
        m.add(1, 7, 0, getResources().getString(R.string.more_apps)).setIcon(R.drawable.ic_more_apps);

    }

    /**
     * Last checked drawer item, kept so the check can be cleared when another item or home is
     * selected.
     */
    protected MenuItem mPreviousMenuItem;

    /**
     * Clears the check mark of the last selected drawer item, leaving no item highlighted.
     */
    public void setCheckMenuHome() {
        try {
            if (mPreviousMenuItem != null) {
                mPreviousMenuItem.setChecked(false);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * option is a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void showToolbar(int option) {
        mToolbar.setVisibility(option);
    }

    public void setNavIconHome() {
        if (!mIsCurrentNavIconHome) {
            mToolbar.setNavigationIcon(R.drawable.ic_menu);
            mIsCurrentNavIconHome = true;
        }
    }

    public void setNavIconBack() {
        if (mIsCurrentNavIconHome) {
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_left_white);
            mIsCurrentNavIconHome = false;
        }
    }

    /**
     * Slides the toolbar up by its own height. Example: a 168 px toolbar moves to translationY
     * -168. The accelerate factor 2 makes it leave quickly.
     */
    public void hideAnimatedToolbar() {
        mToolbar.animate().translationY(-mToolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
    }

    /**
     * Returns the toolbar to its resting position, decelerating as it arrives.
     */
    public void showAnimatedToolbar() {
        mToolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
    }

    public void setBackgroundTransparentToolbar() {
        mToolbar.setBackgroundResource(R.drawable.custom_gradient_top);
    }

    public void setBackgroundDefaultToolbar() {
        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
    }

    public void setTitleToolbar(String title) {
        mToolbar.setTitle(title);
    }

    /**
     * Syncing after the restored state is applied makes the drawer indicator match whether the
     * drawer is open.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This will sync the HamburgerIcon with the NavigationDrawer
        mDrawerToggle.syncState();
    }

    /**
     * Forwards configuration changes so the toggle can refresh its indicator.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Keeps the inflated menu for later updates; the favorite item starts hidden until a screen
     * calls showFavoriteItem(true).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu optionsMenu) {
        getMenuInflater().inflate(R.menu.menu_main, optionsMenu);
        menu = optionsMenu;
        showFavoriteItem(false);
        return super.onCreateOptionsMenu(optionsMenu);
    }

    /**
     * Under a forced upgrade the click goes straight to super; offline it is consumed. Favorite
     * adds Config.CURRENT_ARTIST: success switches to the filled icon, failure resets to the
     * outline. Search submits visible non-empty text, otherwise it opens the field.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (mNeedUpgrade) {
            return super.onOptionsItemSelected(item);
        }

        if (!Utils.isConnectedToInternet(mActivity)) {
            return true;
        }

        int itemId = item.getItemId();

        if (itemId == R.id.item_favorite) {
            if (Config.CURRENT_ARTIST != null) {
                if (Utils.AddArtist(mActivity, Config.CURRENT_ARTIST)) {
                    checkFavoriteArtist();
                } else {
                    showFavoriteItem(true);
                }
            }
        } else if (itemId == R.id.item_search) {

            if (isShowFragmentNoInternet()) {
                return true;
            }

            String m = mSearchField.getText().toString();

            if (!m.equals("") && mSearchField.getVisibility() == View.VISIBLE) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.main_layout, FragmentSearch.newInstance(m)).addToBackStack(null).commit();
            } else {
                showSearchField();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every call resets the icon to the outline favorite before applying visibility, so a filled
     * icon from an earlier artist doesn't carry over.
     */
    public void showFavoriteItem(boolean option) {
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.item_favorite);
            item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_favorite));
            item.setVisible(option);
        }
    }

    /**
     * Switches the favorite item to the filled icon and tints the first menu item's icon. mutate
     * keeps the tint off other users of the same drawable resource.
     */
    public void checkFavoriteArtist() {
        if (menu != null) {
            MenuItem item = menu.findItem(R.id.item_favorite);
            item.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_favorite1));
            Drawable drawable = menu.getItem(0).getIcon();
            drawable.mutate();
            drawable.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Capture Back Button
     */
    @Override
    public void onBackPressed() {
        // Back closes the topmost thing first: drawer, now-playing list, my-playlist overlay,
        // lyrics, expanded panel, then search unless on the search screen. On home it asks to
        // exit; elsewhere it pops the back stack. Offline or under a forced upgrade it always asks
        // to exit.
        if (Utils.isConnectedToInternet(mActivity) && !mNeedUpgrade) {

            if (mDrawer.isDrawerOpen(Gravity.START)) {
                mDrawer.closeDrawer(Gravity.START);
            } else if (mPlayerPlaylist != null && mPlayerPlaylist.getVisibility() == View.VISIBLE) {
                hidePlayerPlaylist();
            } else if (mMyPlaylist != null && mMyPlaylist.getVisibility() == View.VISIBLE) {
                mMyPlaylistClose.performClick();
            } else if (mPlayerLyrics != null && mPlayerLyrics.getVisibility() == View.VISIBLE) {
                hidePlayerLyrics();
            } else if (mSlidingLayout != null && (mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
                mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else if (mIsShowTextSearch && !Config.CURRENT_FRAGMENT.equals(Config.SEARCH)) {
                hideSearchField();
            } else if (Config.CURRENT_FRAGMENT.equals(Config.HOME)) {
                CloseApp();
            } else {
                super.onBackPressed();
            }

        } else {
            CloseApp();
        }
    }

    /**
     * Replaces the shared song list and selects a position. An empty list is ignored; a null list
     * or any other failure hides the player.
     */
    public void setSmallPlayer(ArrayList<Song> list, int position) {

        try {
            if (list.size() > 0) {
                Config.mCurrentData = list;
                showSmallPlayer();
                setSmallPlayer(position);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            hideSmallPlayer();
        }

    }

    /**
     * Selects a song from Config.mCurrentData. Pending runnables are cancelled so only the latest
     * tap plays. A different or empty id stops playback, shows spinners, may show an ad, then
     * plays after two seconds. Example: tapping the already-current id leaves playback running and
     * just clears isSelectSong.
     */
    public void setSmallPlayer(int position) {
        isSelectSong = true;
        Config.mCurrentPosition = position;
        setupUISmallPlayer();

        mHandler.removeCallbacks(waitNextSong);
        mHandler.removeCallbacks(iniLoadSong);
        mHandler.removeCallbacks(iniPlaySong);

        // Songs with an empty id reload even if they match Config.mCurrentId, since the id alone
        // cannot tell them apart.
        if (!Config.mCurrentId.equals(Config.mCurrentData.get(position).getId()) || Config.mCurrentData.get(position).getId().equals("")) {

            Utils.getExpireInterstitialAd(mActivity);

            mPauseSong.setVisibility(View.GONE);
            mLoadingSong.setVisibility(View.VISIBLE);
            mBigPlayerLoading.setVisibility(View.VISIBLE);

            if (PlayerService.isPlaying) {
                PlayerService.stop();
            }

            // When an ad is due, its load is requested now and the spinner dialog appears after
            // one second; iniPlaySong then decides at two seconds whether the ad is ready.
            if (Config.ShowInterstitial && mInterstitialAd != null) {
                requestNewInterstitial();
                mHandler.postDelayed(iniLoadSong, 1000);
            }

            mHandler.postDelayed(iniPlaySong, Config.timeToLoadInterstitial);

        } else {
            isSelectSong = false;
        }

    }

    /**
     * Zero height hides the collapsed strip without changing the panel state.
     */
    public void hideSmallPlayer() {
        mSlidingLayout.setPanelHeight(0);
    }

    /**
     * Animates the panel from hidden to min_small_player_height over 250 ms. A panel already
     * taller than 0 is left alone, so repeated calls don't replay the animation.
     */
    public void showSmallPlayer() {
        if (mSlidingLayout.getPanelHeight() <= 0) {
            int height = (int) mActivity.getResources().getDimension(R.dimen.min_small_player_height);
            SlidingUpPanelResizeAnimation slidingUpPanelResizeAnimation = new SlidingUpPanelResizeAnimation(mSlidingLayout, height, 250);
            mSlidingLayout.startAnimation(slidingUpPanelResizeAnimation);
        }
    }

    /**
     * Starts the service with the current index and list. A new Intent is built each time, and it
     * is kept in Config.serviceIntent so onDestroy can stop the service. Clearing isSelectSong
     * lets the progress receiver swap the spinner for the pause button.
     */
    public void startPlaying() {

        Config.serviceIntent = null;
        Config.serviceIntent = new Intent(mActivity.getApplicationContext(), PlayerService.class);
        Config.serviceIntent.putExtra(Config.PLAYER_CURRENT_INDEX, Config.mCurrentPosition);
        Config.serviceIntent.putExtra(Config.PLAYER_LIST, Config.mCurrentData);
        mActivity.startService(Config.serviceIntent);
        isSelectSong = false;

    }

    /**
     * Wires the strip's play/pause button. Both players' icons are switched before the service
     * call so they agree; a user pause also sets pausedByUser. Nothing happens when the service
     * has no song list.
     */
    private void initSmallPlayer() {
        mSmallPlayerArtistImage = (SimpleDraweeView) findViewById(R.id.f_small_player_artist_image);
        mSmallPlayerProgress = (ProgressBar) findViewById(R.id.pb_small_player);
        mSongName = (TextView) findViewById(R.id.tv_player_small_song);
        mArtistName = (TextView) findViewById(R.id.tv_player_small_artist);
        mLoadingSong = (ProgressBar) findViewById(R.id.pb_loading_song);
        mPauseSong = (ImageView) findViewById(R.id.iv_pause_song);

        mPauseSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PlayerService.checkSongsList()) {
                    if (PlayerService.isPlaying) {
                        mPauseSong.setImageResource(R.drawable.ic_big_player_play);
                        mBigPlayerPause.setImageResource(R.drawable.ic_big_player_play);
                        PlayerService.pause();
                        PlayerService.pausedByUser = true;
                    } else {
                        mPauseSong.setImageResource(R.drawable.ic_big_player_pause);
                        mBigPlayerPause.setImageResource(R.drawable.ic_big_player_pause);
                        PlayerService.playSong();
                    }
                }
            }
        });

        // If the service is already playing when the activity is created, the strip is shown right
        // away.
        if (PlayerService.isPlaying) {
            showSmallPlayer();
        }

    }

    /**
     * Wires the expanded player: artist link, play/pause, next, previous, shuffle, volume,
     * seeking, and the song options, lyrics and add-to-playlist buttons.
     */
    private void initBigPlayer() {

        mBigPlayerLoading = (ProgressBar) findViewById(R.id.pb_big_player_loading);
        mBigPlayerProgress = (SeekBar) findViewById(R.id.sb_big_player_progress);
        mPlayerArtistImage = (SimpleDraweeView) findViewById(R.id.f_player_artist_image);

        mBigPlayerSong = (TextView) findViewById(R.id.tv_big_player_song);
        mBigPlayerArtist = (TextView) findViewById(R.id.tv_big_player_artist);
        mBigPlayerCurrentTime = (TextView) findViewById(R.id.tv_big_player_current_time);
        mBigPlayerTotalTime = (TextView) findViewById(R.id.tv_big_player_total_time);
        mBigPlayerPause = (ImageView) findViewById(R.id.iv_big_player_pause);
        mSongOptions = (ImageView) findViewById(R.id.iv_song_options);
        mShowLyrics = (ImageView) findViewById(R.id.iv_player_show_lyrics);
        mShowMyPlaylist = (ImageView) findViewById(R.id.iv_player_show_my_playlist);

        // Opens the current song's artist. It returns for an empty list or missing artist id, and
        // only collapses the panel when that artist's page is already showing. Otherwise details
        // come from cache or the API, then the page opens and the panel collapses; network
        // failures are ignored.
        mBigPlayerArtist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Config.mCurrentData.size() == 0) {
                    return;
                }

                final String artistId = Config.mCurrentData.get(Config.mCurrentPosition).getArtistId();

                if (artistId == null) {
                    return;
                }

                if (Config.CURRENT_FRAGMENT.equals(Config.ARTIST) && FragmentArtist.mId.equals(artistId)) {
                    mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {

                    // Artist cache key, e.g. id 7 maps to /artist.json.7; it is refreshed when
                    // empty or when Config.GetExpireList is set.
                    final String url_cache = "/artist.json." + artistId;

                    if (Config.getPreference().getString(url_cache).equals("") || Config.GetExpireList) {
                        Call<DataArtist> mService = RestClient.getApiService().GetArtist(artistId);
                        mService.enqueue(new Callback<DataArtist>() {
                            @Override
                            public void onResponse(Call<DataArtist> call, Response<DataArtist> response) {
                                if (response.isSuccessful()) {
                                    DataArtist dResponse = response.body();

                                    if (dResponse != null) {
                                        Artist artist = dResponse.getResults();

                                        // Saved to cache
                                        String json = new Gson().toJson(dResponse);
                                        Config.getPreference().putString(url_cache, json);

                                        openArtist(artist);
                                        hideBigPlayer();
                                    }

                                }
                            }

                            @Override
                            public void onFailure(Call<DataArtist> call, Throwable t) {

                            }
                        });
                    } else {
                        String json = Config.getPreference().getString(url_cache);
                        Type listType = new TypeToken<DataArtist>() {
                        }.getType();
                        DataArtist dResponse = new Gson().fromJson(json, listType);
                        Artist artist = dResponse.getResults();

                        openArtist(artist);
                        hideBigPlayer();
                    }

                }

            }
        });

        // Mirror of the strip's button, so either control leaves both icons in the same state.
        mBigPlayerPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PlayerService.checkSongsList()) {
                    if (PlayerService.isPlaying) {
                        mBigPlayerPause.setImageResource(R.drawable.ic_big_player_play);
                        mPauseSong.setImageResource(R.drawable.ic_big_player_play);
                        PlayerService.pause();
                        PlayerService.pausedByUser = true;
                    } else {
                        mBigPlayerPause.setImageResource(R.drawable.ic_big_player_pause);
                        mPauseSong.setImageResource(R.drawable.ic_big_player_pause);
                        PlayerService.playSong();
                    }
                }

            }
        });

        // Next sets isBigPlayer, so an ad close leads to PlayerService.next(). Playback stops and
        // spinners appear; when an ad is due, the dialog shows and iniBigPlayerPlay runs after two
        // seconds, otherwise the service advances immediately and both players redraw.
        ImageView next = (ImageView) findViewById(R.id.iv_big_player_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PlayerService.checkSongsList()) {

                    Utils.getExpireInterstitialAd(mActivity);

                    isBigPlayer = true;
                    mBigPlayerLoading.setVisibility(View.VISIBLE);
                    mPauseSong.setVisibility(View.GONE);
                    mLoadingSong.setVisibility(View.VISIBLE);

                    mHandler.removeCallbacks(iniBigPlayerPlay);

                    if (PlayerService.isPlaying) {
                        PlayerService.stop();
                    }

                    if (Config.ShowInterstitial) {
                        mProgressDialog.show();
                        // Prepare next ad
                        requestNewInterstitial();
                        mHandler.postDelayed(iniBigPlayerPlay, Config.timeToLoadInterstitial);
                    } else {
                        PlayerService.next();
                        setupUISmallPlayer();
                    }
                }

            }
        });

        // Previous never involves an ad or a delay: it shows the spinners, asks the service to
        // step back and redraws.
        ImageView previus = (ImageView) findViewById(R.id.iv_big_player_previus);
        previus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (PlayerService.checkSongsList()) {
                    mBigPlayerLoading.setVisibility(View.VISIBLE);
                    mLoadingSong.setVisibility(View.VISIBLE);
                    PlayerService.previous();
                    setupUISmallPlayer();
                }

            }
        });

        // Toggles the shared Config.playerShufleActive flag, tints the icon primary when on and
        // white when off, and confirms with a long toast.
        mBigPlayerShuffle = (ImageView) findViewById(R.id.iv_big_player_shuffle);
        mBigPlayerShuffle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Config.playerShufleActive) {
                    mBigPlayerShuffle.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                    Config.playerShufleActive = true;
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.shuffle_on), Toast.LENGTH_LONG).show();
                } else {
                    mBigPlayerShuffle.setColorFilter(getResources().getColor(R.color.color_white), PorterDuff.Mode.SRC_IN);
                    Config.playerShufleActive = false;
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.shuffle_off), Toast.LENGTH_LONG).show();
                }

            }
        });

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // ADJUST_SAME with FLAG_SHOW_UI only brings up the system volume panel without changing
        // the level.
        ImageView volume = (ImageView) findViewById(R.id.iv_big_player_volume);
        volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mAudioManager.adjustVolume(AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);

            }
        });

        // Only user drags while playing seek. Example: releasing at position 95 calls
        // seekTo(95000); programmatic updates from the receiver have fromUser false and are
        // ignored.
        mBigPlayerProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (PlayerService.isPlaying && fromUser) {
                    PlayerService.seekTo(progress * 1000);
                }
            }
        });

        // These three buttons act on mSong, the song last drawn by setupUISmallPlayer, not on a
        // list selection.
        mSongOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSongMenu(mSong);
            }
        });

        mShowLyrics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLyrics(mSong);
            }
        });

        mShowMyPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMyPlaylist(mSong);
            }
        });

    }

    /**
     * Draws the song at Config.mCurrentPosition in both players and resets progress until the
     * first tick. Max comes from the song's duration string, e.g. "215" gives max 215; a parse
     * failure keeps the old max. A position past the list end, or an empty list, hides the player.
     */
    private void setupUISmallPlayer() {

        if (Config.mCurrentData.size() > 0 && Config.mCurrentPosition < Config.mCurrentData.size()) {
            mSong = Config.mCurrentData.get(Config.mCurrentPosition);
            mSongName.setText(mSong.getSong());
            mArtistName.setText(mSong.getArtist());

            mBigPlayerSong.setText(mSong.getSong());
            mBigPlayerArtist.setText(mSong.getArtist());

            mBigPlayerProgress.setProgress(0);
            mSmallPlayerProgress.setProgress(0);

            try {
                mBigPlayerProgress.setMax(Integer.parseInt(mSong.getDuration()));
                mSmallPlayerProgress.setMax(Integer.parseInt(mSong.getDuration()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            mBigPlayerProgress.setSecondaryProgress(0);
            mSmallPlayerProgress.setSecondaryProgress(0);

            mBigPlayerCurrentTime.setText("00:00");
            mBigPlayerTotalTime.setText("00:00");

            mSmallPlayerArtistImage.setImageURI(Uri.parse(mSong.getImage()));
            mPlayerArtistImage.setImageURI(Uri.parse(mSong.getImage()));

            mSongOptions.setVisibility(View.VISIBLE);

            updatePlayerBackground();
        } else {
            hideSmallPlayer();
        }
    }

    /**
     * Sets the big player's background: the bundled image when there is no song or its id is
     * empty, otherwise the song image, box-blurred with radius 20. Failures are printed and the
     * old background stays.
     */
    private void updatePlayerBackground() {
        try {
            Uri imageUri;
            if (mSong == null || mSong.getId().equals("")) {
                imageUri = new Uri.Builder()
                        .scheme("res")
                        .path(String.valueOf(R.drawable.img_background_player))
                        .build();
            } else {
                imageUri = Uri.parse(mSong.getImage());
            }

            SimpleDraweeView draweeView = (SimpleDraweeView) mActivity.findViewById(R.id.f_img_player_background);
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(imageUri)
                    .setPostprocessor(new IterativeBoxBlurPostProcessor(20))
                    .build();

            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(imageRequest)
                    .setOldController(draweeView.getController())
                    .build();
            draweeView.setController(controller);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The slide-out animation is started and the view is then marked GONE.
     */
    public void hidePlayerPlaylist() {
        mPlayerPlaylist.startAnimation(animHide);
        mPlayerPlaylist.setVisibility(View.GONE);
    }

    public void hidePlayerLyrics() {
        mPlayerLyrics.startAnimation(animHide);
        mPlayerLyrics.setVisibility(View.GONE);
    }

    /**
     * Collapsing also triggers onPanelCollapsed, which clears isBigPlayer.
     */
    public void hideBigPlayer() {
        mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    public void showBigPlayer() {
        mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }

    /**
     * Refreshes icons from the current intent, registers the three pause-scoped receivers, redraws
     * the players and expands the big player when the intent carries Config.SHOWBIGPLAYER true. It
     * also resumes the banner and reports the resume to MainApplication.
     */
    @Override
    protected void onResume() {

        toggleImagePlayPause(getIntent());

        super.onResume();

        registerReceiver(broadcastUpdateReceiver, new IntentFilter(
                Config.PLAYER_SERVICE_UPDATE));

        registerReceiver(broadcastFinishReceiver, new IntentFilter(
                Config.PLAYER_SERVICE_FINISH));

        registerReceiver(broadcastNetWorkReceiver, new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION));

        mBroadcastIsRegistered = true;

        // onNewIntent replaces the intent, so a new launch with the big-player extra takes effect
        // here.
        boolean showPlayerLayout = false;
        Intent launchIntent = getIntent();
        if (launchIntent != null) {
            showPlayerLayout = launchIntent.getBooleanExtra(Config.SHOWBIGPLAYER, false);
        }

        setupUISmallPlayer();

        if (showPlayerLayout) {
            showBigPlayer();
        }

        if (mAdView != null) {
            mAdView.resume();
        }

        MainApplication.activityResumed();

    }

    /**
     * Skips exactly once right after an ad closes. Otherwise it shows pause on both players when
     * the service is playing and an intent exists, and play in every other case.
     */
    private void toggleImagePlayPause(Intent intent) {
        if (mIsCloseAd) {
            mIsCloseAd = false;
            return;
        }

        if (intent != null && PlayerService.isPlaying) {
            mPauseSong.setImageResource(R.drawable.ic_big_player_pause);
            mBigPlayerPause.setImageResource(R.drawable.ic_big_player_pause);
        } else {
            mPauseSong.setImageResource(R.drawable.ic_big_player_play);
            mBigPlayerPause.setImageResource(R.drawable.ic_big_player_play);
        }
    }

    /**
     * Unregisters the receivers only when onResume registered them, closes the spinner dialog,
     * pauses the banner and clears the one-shot ad flag.
     */
    @Override
    protected void onPause() {

        if (mBroadcastIsRegistered) {
            unregisterReceiver(broadcastUpdateReceiver);
            unregisterReceiver(broadcastFinishReceiver);
            unregisterReceiver(broadcastNetWorkReceiver);
            mBroadcastIsRegistered = false;
        }

        mProgressDialog.dismiss();

        if (mAdView != null) {
            mAdView.pause();
        }

        super.onPause();
        MainApplication.activityPaused();
        mIsCloseAd = false;
    }

    /**
     * Tears down everything shared with the service. It cancels the own-ads runnable, disposes the
     * own-ads layer that holds this activity, removes the lifetime receivers, releases and stops
     * the player service, and resets the static Config playback state: no current id, position
     * -1, empty list. The next launch therefore starts with nothing selected.
     */
    @Override
    protected void onDestroy() {

        mHandler.removeCallbacks(runLaunchLoadMain);
        AdsOwnLayer.dispose();
        unregisterReceiver(broadcastRefreshReproReceiver);
        unregisterReceiver(broadcastRefreshPlayPauseReceiver);
        PlayerService.externalRelease();

        if (Config.serviceIntent != null) {
            mActivity.stopService(Config.serviceIntent);
        }

        Config.playerServiceStarted = false;
        Config.serviceIntent = null;
        Config.mCurrentId = "";
        Config.mCurrentPosition = -1;
        Config.mCurrentData.clear();
        mNeedUpgrade = false;
        finish();

        super.onDestroy();
    }

    /**
     * Adds outState to itself before handing it to the superclass.
     */
    @Override
    public void onSaveInstanceState(final Bundle outState, PersistableBundle outPersistentState) {
        outState.putAll(outState);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Without setIntent, getIntent in onResume would still return the first launch intent and miss
     * new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Asks the server whether an upgrade is required. Only when both upgrade and force are true
     * does it replace the content with the upgrade message, set mNeedUpgrade and release the
     * player; a non-forced upgrade is ignored. A failed request leaves the flag false.
     */
    private void verifyUpdate() {
        Call<NeedUpgrade> mService = RestClient.getApiService().GetNeedUpgrade();
        mService.enqueue(new Callback<NeedUpgrade>() {
            @Override
            public void onResponse(Call<NeedUpgrade> call, Response<NeedUpgrade> response) {
                if (response.isSuccessful()) {

                    NeedUpgrade dResponse = response.body();

                    if (dResponse != null && dResponse.upgrade && dResponse.force) {
                        // Show messege; the answer may arrive after the activity has stopped.
                        FragmentMessageUpgrade fMessage = FragmentMessageUpgrade.newInstance(dResponse.url);
                        getSupportFragmentManager().beginTransaction().replace(R.id.main_layout, fMessage).commitAllowingStateLoss();
                        mNeedUpgrade = true;

                        try {
                            PlayerService.externalRelease();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<NeedUpgrade> call, Throwable t) {
                mNeedUpgrade = false;
            }
        });
    }

    /**
     * Asks for confirmation before leaving; cancel only closes the dialog.
     */
    public void CloseApp() {
        AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);

        alert.setTitle(mActivity.getResources().getString(R.string.app_name));
        alert.setMessage(mActivity.getResources().getString(R.string.close_message));

        alert.setPositiveButton(mActivity.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                CloseActivity();
            }
        });

        alert.setNegativeButton(mActivity.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {}
        });

        alert.show();
    }

    /**
     * When the own-ads layer shows nothing (show returns false), the player is hidden and the
     * activity finishes now; otherwise finishing waits for onClosedAds.
     */
    public void CloseActivity() {
        if (!AdsOwnLayer.with(this).setOnClosedListener(this).show(true)) {
            hideSmallPlayer();
            mActivity.finish();
        }
    }

    /**
     * Called by the own-ads layer once its ad closes after an exit request.
     */
    @Override
    public void onClosedAds() {
        mActivity.finish();
    }

    /**
     * Kept as a field so the listeners built in showSongMenu can dismiss the dialog.
     */
    private Dialog mSongDialog;

    /**
     * Builds a new options dialog for the given song each time it is called. A touch on the
     * background layer dismisses it and returns false so the event continues. Each action
     * dismisses first, except Share. Add-artist is invisible but keeps its space when there is no
     * artist id, and is tinted primary when the artist is already a favorite.
     */
    public void showSongMenu(final Song currentSong) {
        mSongDialog = new Dialog(mActivity);
        mSongDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        mSongDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mSongDialog.setContentView(R.layout.options_dialog);

        SimpleDraweeView artistImage = (SimpleDraweeView) mSongDialog.findViewById(R.id.f_artist);
        artistImage.setImageURI(Uri.parse(currentSong.getArtistImage()));

        TextView txtName = (TextView) mSongDialog.findViewById(R.id.tv_menu_song_name);
        txtName.setText(currentSong.getSong());

        TextView txtArtist = (TextView) mSongDialog.findViewById(R.id.tv_menu_artist_name);
        txtArtist.setText(currentSong.getArtist());

        RelativeLayout relativeLayout = (RelativeLayout) mSongDialog.findViewById(R.id.rl_song_options_layer);
        relativeLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSongDialog.dismiss();
                return false;
            }
        });

        Button btnClose = (Button) mSongDialog.findViewById(R.id.btn_close_menu);
        btnClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSongDialog.dismiss();
            }
        });

        Button btnLyrics = (Button) mSongDialog.findViewById(R.id.btn_menu_lyric);
        btnLyrics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSongDialog.dismiss();
                showLyrics(currentSong);
            }
        });

        Button btnPlaylist = (Button) mSongDialog.findViewById(R.id.btn_menu_add_song);
        btnPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSongDialog.dismiss();
                showMyPlaylist(currentSong);
            }
        });

        Button btnAddArtist = (Button) mSongDialog.findViewById(R.id.btn_menu_add_artist);
        btnAddArtist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSongDialog.dismiss();
                Utils.AddArtist(mActivity, currentSong.getArtistId(), currentSong.getArtist(), currentSong.getArtistImage());
            }
        });

        if (currentSong.getArtistId() == null) {
            btnAddArtist.setVisibility(View.INVISIBLE);
        } else {
            try {
                if (Utils.VerifyArtistFavorite(currentSong.getArtistId())) {
                    // The left compound drawable is mutated before tinting so the color doesn't
                    // spread to other buttons sharing it.
                    Drawable drawable = btnAddArtist.getCompoundDrawables()[0].mutate();
                    drawable.setColorFilter(ContextCompat.getColor(mActivity, R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Button btnShare = (Button) mSongDialog.findViewById(R.id.btn_menu_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.ShareLink(mActivity, currentSong.getId(), currentSong.getUrl());
            }
        });

        Button btnGoToArtist = (Button) mSongDialog.findViewById(R.id.btn_menu_go_to_artist);

        // Same lookup as the big player's artist link, including the cache key and the skip when
        // the artist is already showing; here the panel is collapsed by openArtist itself.
        btnGoToArtist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSongDialog.dismiss();
                final String artistId = currentSong.getArtistId();

                if (artistId == null) {
                    return;
                }

                if (Config.CURRENT_FRAGMENT.equals(Config.ARTIST) && FragmentArtist.mId.equals(artistId)) {
                    mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                } else {

                    final String url_cache = "/artist.json." + artistId;

                    if (Config.getPreference().getString(url_cache).equals("") || Config.GetExpireList) {
                        Call<DataArtist> mService = RestClient.getApiService().GetArtist(artistId);
                        mService.enqueue(new Callback<DataArtist>() {
                            @Override
                            public void onResponse(Call<DataArtist> call, Response<DataArtist> response) {
                                if (response.isSuccessful()) {
                                    DataArtist dResponse = response.body();

                                    if (dResponse != null) {
                                        Artist artist = dResponse.getResults();

                                        // Saved to cache
                                        String json = new Gson().toJson(dResponse);
                                        Config.getPreference().putString(url_cache, json);

                                        openArtist(artist);
                                    }

                                }
                            }

                            @Override
                            public void onFailure(Call<DataArtist> call, Throwable t) {

                            }
                        });
                    } else {
                        String json = Config.getPreference().getString(url_cache);
                        Type listType = new TypeToken<DataArtist>() {
                        }.getType();
                        DataArtist dResponse = new Gson().fromJson(json, listType);
                        Artist artist = dResponse.getResults();

                        openArtist(artist);
                    }

                }

            }
        });

        mSongDialog.show();
    }

    /**
     * Shows the artist page on the back stack and collapses the player. commitAllowingStateLoss
     * lets network callbacks that arrive after state is saved commit without throwing.
     */
    private void openArtist(Artist artist) {
        FragmentArtist fragment = FragmentArtist.newInstance(artist);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main_layout, fragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    //--
    // -- Firebase Analytics
    //--

    public void FireBaseSendScreen() {
        // An empty Config.CURRENT_FRAGMENT is reported as FRAGMENT_EMPTY; the same name is used
        // for both the screen name and its class override.
        String name = "";

        if (Config.CURRENT_FRAGMENT.equals(""))
            name = "FRAGMENT_EMPTY";
        else
            name = Config.CURRENT_FRAGMENT;

        mFirebaseAnalytics.setCurrentScreen(mActivity, name, name);
    }

    /**
     * Logs the given event with the song id, its URL and the screen it came from, using the same
     * empty-name rule as FireBaseSendScreen.
     */
    public void FirebaseSendEvent(String songId, String songUrl, String eventName) {

        String name = "";

        if (Config.CURRENT_FRAGMENT.equals(""))
            name = "FRAGMENT_EMPTY";
        else
            name = Config.CURRENT_FRAGMENT;

        Bundle params = new Bundle();
        params.putString("song_id", songId);
        params.putString("song_url", songUrl);
        params.putString("song_from", name);
        mFirebaseAnalytics.logEvent(eventName, params);
    }

    //--
    // -- Own ads
    //--
    private void initializeAdsOwn() {
        // Half a second after launch; onDestroy removes it if it has not run yet.
        mHandler.postDelayed(runLaunchLoadMain, 500);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Offline: closes the drawer, all overlays and an open panel, then shows the no-internet
     * screen tagged NO_INTERNET without a back-stack entry. Online: only reveals that screen's
     * retry button if it is showing; the previous content is not restored here.
     */
    public void loadNoInternetMessage(boolean conected) {
        if (!conected) {

            if (mDrawer.isDrawerOpen(Gravity.START)) {
                mDrawer.closeDrawer(Gravity.START);
            }

            if (mPlayerPlaylist != null && mPlayerPlaylist.getVisibility() == View.VISIBLE) {
                hidePlayerPlaylist();
            }
            if (mMyPlaylist != null && mMyPlaylist.getVisibility() == View.VISIBLE) {
                mMyPlaylistClose.performClick();
            }
            if (mPlayerLyrics != null && mPlayerLyrics.getVisibility() == View.VISIBLE) {
                hidePlayerLyrics();
            }

            if (mSlidingLayout != null) {
                if (mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mSlidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED) {
                    mSlidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            }

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            FragmentNoInternet noInternet = FragmentNoInternet.newInstance();
            ft.replace(R.id.main_layout, noInternet, "NO_INTERNET").commit();

        } else {
            if (isShowFragmentNoInternet()) {
                FragmentNoInternet.showButton();
            }
        }
    }

    // Validate if the fragmentNoInternet is visible
    public boolean isShowFragmentNoInternet() {
        // Finds the screen by its tag. isVisible is true only when it is added and shown, so a
        // screen that was replaced no longer blocks navigation, the toolbar button or search.
        FragmentNoInternet fInternet = (FragmentNoInternet) getSupportFragmentManager().findFragmentByTag("NO_INTERNET");
        return fInternet != null && fInternet.isVisible();
    }

}
