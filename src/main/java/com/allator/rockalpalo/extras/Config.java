/*
 * Holds the app's shared constants, such as server URLs, JSON endpoint paths, preference keys,
 * fragment tags and broadcast or notification actions, along with mutable static state that player
 * and screen code read and write. Preferences come from one TinyDB that is created lazily from the
 * application context and then reused. The play queue and position live in static fields and fall
 * back to the values persisted under the player keys when memory is empty or unset, and
 * getCurrentPosition relies on getCurrentData to clamp its result.
 */
package com.allator.rockalpalo.extras;

import android.content.Context;
import android.content.Intent;

import com.allator.rockalpalo.MainApplication;
import com.allator.rockalpalo.Pojo.Artist;
import com.allator.rockalpalo.Pojo.Song;

import java.util.ArrayList;

public class Config {
	
	public static final String DOMAIN = "http://www.music-app.example";
	public static final String BASE_URL = "http://api.music-app.example/";
	
	public static final String BASENAME = "rockalpalo";
	public static final String SERVER = "music-app.example";
	
	/**
	 * Evaluates to "com.allator.rockalpalo.", ending in a dot so a class or action suffix can be
	 * appended directly.
	 */
	public static final String BASE_PACKAGE_NAME = "com.allator." + BASENAME + ".";
	public static final String UPGRADE_URL = "/upgrade.admin";
	
	public static final String CDN_DOMAIN = "http://cdn." + SERVER + "/artists/";
	
	// JSON PARAM
	public static final String CACHE_VERSION = BASE_URL + "vcache.admin";
	public static final String SONG_DETAIL_URL = "/song-detail.json";
	public static final String ARTISTS_DETAIL_URL = "/artist-songs.json";
	public static final String ALBUMS_DETAIL_URL = "/album-songs.json";
	public static final String ALBUMS_URL = "/albums.json";
	public static final String ARTIST_URL = "/artist.json";
	public static final String TOP_ARTISTS_URL = "/artists.json";
	public static final String PLAYLIST_DETAIL_URL = "/playlist-songs.json";
	public static final String TOP_SONGS_URL = "/top.json";
	public static final String TOP_PLAYLISTS_URL = "/playlist.json";
	public static final String TOP_ARTISTS = "/artists-top.json";
	public static final String TOP_GENRES_URL = "/genres.json";
	public static final String GENRE_ARTISTS_SONGS_URL = "/genre-artists-songs.json";
	public static final String FULL_SEARCH = "/full-search.json";
	public static final int MinWidthDevice = 480;
	
	// MEMORY SHARED
	public static final String CacheName = "rockalpalo.com_CacheMN";
	public static final String CacheExpireInterstitial = "rockalpalo.com_CacheExpire";
	public static final String CacheExpireList = "rockalpalo.com_CacheExpire_List";
	
	/**
	 * Stays null until the first call to getPreference and is reused after that, so read it
	 * through that method rather than directly.
	 */
	private static TinyDB Preference;
	
	// ARTISTS VARS
	public static final String ARTIST_FAVORITE = "ARTIST_FAVORITE";
	public static final String MORE_APP_LIST = "MORE_APP_LIST";
	public static final String TOP_SONG_LIST = "TOP_SONG_LIST";
	public static final String ARTIST_ALBUMS_LIST = "ARTIST_ALBUMS_LIST";
	public static final String ARTIST_SONG_LIST = "ARTIST_SONG_LIST";
	
	// FRAGMENTS TITLE
	public static final String HOME = "HOME";
	public static final String ARTIST = "ARTIST";
	public static final String RECOMMENDED = "RECOMMENDED";
	public static final String PLAYLIST = "PLAYLIST";
	public static final String ALBUM = "ALBUM";
	public static final String SEARCH = "SEARCH";
	public static final String MYPLAYLIST = "MY_PLAYLIST";
	public static final String MYPLAYLIST_SONG = "MY_PLAYLIST_SONG";
	public static final String GENRE_LIST = "GENRE_LIST";
	public static final String GENRE = "GENRE";
	public static final String OTHER = "OTHER";
	
	// PLAYER VARS
	public static final String PLAYER_BASE_SERVICE = "com.allator.rockalpalo.";
	/**
	 * Evaluates to "com.allator.rockalpalo.UPDATE_PLAYER"; the finish and refresh actions below
	 * are built the same way from PLAYER_BASE_SERVICE.
	 */
	public static final String PLAYER_SERVICE_UPDATE = PLAYER_BASE_SERVICE + "UPDATE_PLAYER";
	public static final String PLAYER_CURRENT_DATA = "player_current_data";
	public static final String PLAYER_CURRENT_POSITION = "player_current_position";
	public static final String PLAYER_LIST = "player_list";
	public static final String PLAYER_START_AT_SECONDS = "player_start_at_seconds";
	public static final String PLAYER_CURRENT_INDEX = "player_current_index";
	public static final String PLAYER_CURRENT_MILLISECONDS = "player_current_time";
	public static final String PLAYER_SERVICE_FINISH = PLAYER_BASE_SERVICE + "END_PLAYER";
	public static final String PLAYER_SERVICE_REFRESH_REPRO = PLAYER_BASE_SERVICE + "action.UPDATE_REPRO";
	public static final String PLAYER_SERVICE_REFRESH_PLAY_PAUSE = PLAYER_BASE_SERVICE + "action.UPDATE_PLAY_PAUSE";
	
	/**
	 * In-memory copy of the play queue; getCurrentData refills it from preferences whenever it is
	 * null or empty.
	 */
	public static ArrayList<Song> mCurrentData = new ArrayList<>();
	/**
	 * -1 marks the position as not yet loaded, which makes getCurrentPosition read the stored
	 * value.
	 */
	public static int mCurrentPosition = -1;
	public static String mCurrentId = "";
	
	public static String CURRENT_FRAGMENT;
	
	public static int imageToLoad = 2;
	
	public static Intent serviceIntent;
	
	public static Artist CURRENT_ARTIST;
	
	// ADS
	public static boolean ShowInterstitial = false, GetExpireList = false;
	public final static int cacheDurationInterstitial = 13;
	public final static int cacheMinDurationList = 360; // 360 MIN = 6 HOURS
	public static String SHOWBIGPLAYER = "showbigplayer";
	
	// Fix value
	public static final int timeToLoadInterstitial = 2000;
	
	public static final String INTERVAL_ADS_OWN = "ITV_ADS_OWN";
	public static final int intervalAdOwnMin = 4 * 60; // 4 HOURS
	
	public static boolean playerServiceStarted = false, playerShufleActive = false;
	
	public static String CURRENT_DURATION = "currentDuration";
	public static String CURRENT_BUFFERING = "currentBuffering";
	public static String CURRENT_TOTAL_DURATION = "currentTotalDuration";
	
	public static boolean availableOwnAds = true;
	
	// NOTIFICATIONS ACTIONS
	public static final String NOTIFICATION_CLOSE = "com.allator.rockalpalo.notification.CLOSE";
	public static final String NOTIFICATION_PLAY = "com.allator.rockalpalo.notification.PLAY";
	public static final String NOTIFICATION_NEXT = "com.allator.rockalpalo.notification.NEXT";
	public static final String NOTIFICATION_PREVIOUS = "com.allator.rockalpalo.notification.PREVIOUS";
	public static final String NOTIFICATION_PAUSE = "com.allator.rockalpalo.notification.PAUSE";
	
	public static final String INTERVAL_ADS_OWN_WHEN_EXIT = "ITV_ADS_OWN_EXIT";
	public static final int intervalAdOwnMinWhenExit = 4 * 60; // 4 HOURS
	
	public static final String INDEX_ADS_LIST = "INDEX_ADS_LIST ";
	public static final String ADVERTISING_LIST_OWN = "rockalpalo.com.ADVERTISING_LIST_OWN." + CACHE_VERSION;
	
	public static final String LIST_OTHERS_1 = "LIST_OTHERS_1";
	
	/**
	 * Takes no Context argument because it builds the TinyDB from MainApplication's application
	 * context on first use; every later call returns that same instance.
	 */
	public static TinyDB getPreference() {
		if (Preference == null) {
			Context ctext = MainApplication.getAppContext();
			Preference = new TinyDB(ctext);
		}
		return Preference;
	}
	
	public static int deviceWidth, deviceDensityDpi, deviceHeight;
	
	/**
	 * Reads from preferences only when the static list is null or empty, so a queue that really is
	 * empty causes a preference read on every call, while a non-empty list in memory always wins
	 * over the stored one.
	 */
	public static ArrayList<Song> getCurrentData() {
		if (mCurrentData == null || mCurrentData.size() <= 0) {
			mCurrentData = getPreference().getListObject(PLAYER_CURRENT_DATA, Song.class);
		}
		return mCurrentData;
	}
	
	/**
	 * Loads the stored position only while the field is negative, defaulting to 0 if none was
	 * saved, then resets any index past the end of the queue to 0. For example, a stored position
	 * of 5 with a three-song queue gives 5 >= 3, so the result is 0; an empty queue forces 0 for
	 * every position.
	 */
	public static int getCurrentPosition() {
		if (mCurrentPosition < 0)
			mCurrentPosition = getPreference().getInt(PLAYER_CURRENT_POSITION, 0);
		if (mCurrentPosition >= getCurrentData().size())
			mCurrentPosition = 0;
		return mCurrentPosition;
	}
}
