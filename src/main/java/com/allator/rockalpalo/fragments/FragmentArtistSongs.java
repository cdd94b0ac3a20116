/*
 * Shows one artist's songs in a vertical list and lets the user re-sort and play them. The
 * fragment is built from an Artist, or from a Song whose artist is listed and which can then start
 * playing at once. onActivityCreated sets up the toolbar and the list. It then either reuses lists
 * already loaded or fetches up to 150 songs, which arrive as two orderings. setSongListAdapter
 * shows the popularity ordering and may start playback. The sort menu and the Play button share
 * mSortList to know which ordering is on screen.
 */
package com.allator.rockalpalo.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.Pojo.Artist;
import com.allator.rockalpalo.Pojo.DataSongs;
import com.allator.rockalpalo.Pojo.Song;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.adapters.AdapterSongItem;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.rest.RestClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Activity Song Artist Main Fragment
 */

public class FragmentArtistSongs extends Fragment {

    /**
     * Key 1 carries an Artist and key 2 a Song; each factory fills only one of them.
     */
    private static final String ARGUMENTS_KEY_1 = "arguments_key_1";
    private static final String ARGUMENTS_KEY_2 = "arguments_key_2";
    /**
     * Static, so it is shared by every instance and holds whatever the most recently called
     * factory set. It is cleared in onPause and onDestroy, so a list shown again after a pause
     * does not start playback a second time.
     */
    private static Boolean mAutoPlay = false;

    private ActivityMain mActivity;
    private View mRootView;
    private RecyclerView mSongList;
    private AdapterSongItem mAdapter;
    private Artist mArtist;
    private String mArtistId;
    private String mArtistTitle;
    private Song mSong;
    public ProgressDialog mProgressDialog;
    /**
     * Popularity ordering, which the menu's popular item and the default view use. It survives the
     * view being rebuilt, so returning to the fragment can skip the request.
     */
    public ArrayList<Song> mSongData = new ArrayList<>();
    /**
     * Alphabetical ordering, shown by the menu's alphabetic item.
     */
    public ArrayList<Song> mSongData1 = new ArrayList<>();
    /**
     * True while mSongData1 is on screen; the Play button picks its list from this flag.
     */
    private Boolean mSortList = false;
    /**
     * Index of mSong inside mSongData, or -1 when no song was given or it is not in the list.
     */
    private int startAtPosition = -1;
    /**
     * Used only to delay playback after the list is set.
     */
    private Handler mHandler = new Handler();

    /**
     * Used when opening from a song: that song's artist is listed, and auto play is turned on.
     */
    public static FragmentArtistSongs newInstance(Song song) {
        FragmentArtistSongs fragment = new FragmentArtistSongs();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENTS_KEY_2, song);
        fragment.setArguments(args);
        mAutoPlay = true;
        return fragment;
    }

    public static FragmentArtistSongs newInstance(Artist artist) {
        FragmentArtistSongs fragment = new FragmentArtistSongs();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENTS_KEY_1, artist);
        fragment.setArguments(args);
        mAutoPlay = false;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a parent container no view is inflated and nothing else is set up here.
        if (container == null) {
            return null;
        }

        // Only one key was stored by the factory, so one of these two casts yields null;
        // onActivityCreated branches on which one.
        mArtist = (Artist) getArguments().getSerializable(ARGUMENTS_KEY_1);
        mSong = (Song) getArguments().getSerializable(ARGUMENTS_KEY_2);
        mActivity = (ActivityMain) getActivity();

        mRootView = inflater.inflate(R.layout.fragment_artist_songs, container, false);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = Config.ARTIST_SONG_LIST;

        // Reset so that a position from an earlier load does not drive playback after the view is
        // rebuilt.
        startAtPosition = -1;

        // Opened from an Artist, mSong is null and the artist supplies title and id; otherwise the
        // song's artist fields do.
        if (mSong == null) {
            mArtistTitle = mArtist.getArtist();
            mArtistId = mArtist.getId();
        } else {
            mArtistTitle = mSong.getArtist();
            mArtistId = mSong.getArtistId();
        }

        mActivity.setNavIconBack();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(mArtistTitle);
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        mSongList = mRootView.findViewById(R.id.rv_artist_song_list);
        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mSongList.setLayoutManager(llm);
        mSongList.setHasFixedSize(true);
        // An empty adapter holds the list until data arrives.
        mSongList.setAdapter(new AdapterSongItem());

        // Both lists are kept when the view is destroyed, so coming back from the back stack shows
        // them again without a new request.
        if (mSongData.size() > 0 && mSongData1.size() > 0) {
            setSongListAdapter();
        } else {
            getSongList();
        }

        Button mSort = mRootView.findViewById(R.id.btn_sort_song_list);
        mSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu opens only once both orderings have loaded.
                if (mSongData.size() > 0 && mSongData1.size() > 0) {
                    PopupMenu mPopupMenu = new PopupMenu(mActivity, view);
                    mPopupMenu.getMenuInflater().inflate(R.menu.menu_sort, mPopupMenu.getMenu());
                    mPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_sort_popular:
                                    mAdapter = new AdapterSongItem(mSongData, mActivity);
                                    mSongList.setAdapter(mAdapter);
                                    mSortList = false;
                                    return true;
                                case R.id.menu_sort_alphabetic:
                                    mAdapter = new AdapterSongItem(mSongData1, mActivity);
                                    mSongList.setAdapter(mAdapter);
                                    mSortList = true;
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    });
                    mPopupMenu.show();
                }
            }
        });

        Button mSongPlay = mRootView.findViewById(R.id.ib_song_list_play);
        mSongPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSortList) {
                    // Play always starts at index 0 of whichever ordering is shown.
                    mActivity.setSmallPlayer(mSongData1, 0);
                } else {
                    mActivity.setSmallPlayer(mSongData, 0);
                }
            }
        });

    }

    private void getSongList() {
        showProgressDialog();
        // Asks for this artist's songs with a limit of 150; the result is handled asynchronously
        // in the callbacks below.
        RestClient.getApiService().GetArtistDetailSongs(mArtistId, 150).enqueue(new Callback<DataSongs>() {
            @Override
            public void onResponse(Call<DataSongs> call, Response<DataSongs> response) {
                if (response.isSuccessful()) {
                    DataSongs songs = response.body();
                    if (songs != null) {
                        // Both orderings come from the same response: false gives the list treated
                        // as popularity order, true the alphabetical one.
                        mSongData = songs.getResults(false);
                        mSongData1 = songs.getResults(true);

                        setSongListAdapter();

                        // An error status or empty body is handled as a failure below.
                        dismissProgressDialog();
                        return;
                    }
                }
                // A non-success status or a null body goes down the same failure path, with the
                // HTTP message as the error text.
                onFailure(call, new Throwable(response.message()));
            }

            @Override
            public void onFailure(Call<DataSongs> call, Throwable t) {
                dismissProgressDialog();
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_song), Toast.LENGTH_SHORT).show();
                // Emptying mSongData keeps the sort menu closed, and makes the next
                // onActivityCreated request again.
                mSongData.clear();
            }
        });
    }

    /*
     * This Function Get Current Position of Selected Song View
     */

    private void findPositionView() {
        // A linear scan by id where the first match wins; for example, a song whose id matches the
        // entry at index 3 gives startAtPosition 3.
        if (mSong !=null && !mSong.equals("")) {
            for (int i = 0; i < mSongData.size(); i++) {
                Song song = mSongData.get(i);
                if (mSong.getId().equals(song.id)) {
                    startAtPosition = i;
                    break;
                }
            }
        }
    }

    private void setSongListAdapter() {

        // Posted to the UI thread so it can be called from the network callback as well as
        // directly.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The position must be known before the playback decision below.
                findPositionView();

                mAdapter = new AdapterSongItem(mSongData, mActivity);
                mSongList.setAdapter(mAdapter);
                // The popularity order is on screen again, so Play must follow it.
                mSortList = false;
                // If the song is in the list, the whole list plays from its index after 250 ms and
                // the list scrolls there; for example, index 4 plays mSongData from 4. If it is
                // not found, only that one song plays.
                if (startAtPosition > -1 && mAutoPlay) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.setSmallPlayer(mSongData, startAtPosition);
                            mSongList.scrollToPosition(startAtPosition);
                        }
                    }, 250);
                } else if (mAutoPlay && mSong != null) {
                    ArrayList<Song> mData = new ArrayList<>();
                    mData.add(mSong);
                    mActivity.setSmallPlayer(mData,0);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The lists are emptied, the dialog is closed so it does not outlive the fragment, and
        // auto play is reset.
        mSongData.clear();
        mSongData1.clear();
        dismissProgressDialog();
        mAutoPlay = false;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing turns auto play off so a later rebuild does not replay.
        mAutoPlay = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.FireBaseSendScreen();
    }

    /**
     * The dialog is created once and reused for later loads.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        }
        mProgressDialog.show();
    }

    /**
     * Safe to call when no dialog was ever made or it is already hidden.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
