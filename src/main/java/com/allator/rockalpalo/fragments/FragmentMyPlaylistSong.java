/*
 * Lists the songs saved in one local playlist and lets the user play the whole list. newInstance
 * packs the playlist id and title into the arguments, and onCreateView unpacks them.
 * onActivityCreated then sets up the toolbar, header, list and scroll handling before loading the
 * songs. getSongList is static and reads the static id, list view and play button that
 * onActivityCreated sets, so it only works after that call and uses the most recently created
 * instance's values. It queries the database rows, copies each into the plain song type that the
 * adapter and player take, and binds the play button to start at the first song.
 */
package com.allator.rockalpalo.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.adapters.AdapterMyPlayListSongItem;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.model.Song;

import java.util.ArrayList;
import java.util.List;

public class FragmentMyPlaylistSong extends Fragment {

    private static ActivityMain mActivity;
    private View mRootView;
    private static RecyclerView mSongList;
    private static ArrayList<Song> mSongData = new ArrayList<>();
    private static Button mMyPlaylistPlay;
    /**
     * Static so that the static getSongList can filter by it.
     */
    private static long mPlaylistId;
    private String mPlaylistTitle;

    private static final String ARGUMENTS_KEY_1 = "arguments_key_1";
    private static final String ARGUMENTS_KEY_2 = "arguments_key_2";

    /**
     * playlistId is the playlist row id used in the song query, and playlistTitle is the title
     * shown in the header and toolbar.
     */
    public static FragmentMyPlaylistSong newInstance(long playlistId, String playlistTitle) {
        FragmentMyPlaylistSong mFragment = new FragmentMyPlaylistSong();
        Bundle mBundle = new Bundle();
        mBundle.putLong(ARGUMENTS_KEY_1, playlistId);
        mBundle.putString(ARGUMENTS_KEY_2, playlistTitle);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        // getArguments must be non-null here, so the fragment has to be created through
        // newInstance.
        mPlaylistId = getArguments().getLong(ARGUMENTS_KEY_1);
        mPlaylistTitle = getArguments().getString(ARGUMENTS_KEY_2);
        mActivity = (ActivityMain) getActivity();
        mRootView = inflater.inflate(R.layout.fragment_my_playlist_song, container, false);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = Config.MYPLAYLIST_SONG;

        // SET THE TOOL BAR
        mActivity.setNavIconBack();
        mActivity.setBackgroundTransparentToolbar();
        // The title starts empty over a transparent toolbar; the scroll listener below swaps in
        // the playlist title once the list moves.
        mActivity.setTitleToolbar("");
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        ((TextView) mRootView.findViewById(R.id.tv_my_playlist_title)).setText(mPlaylistTitle);
        mMyPlaylistPlay = (Button) mRootView.findViewById(R.id.ib_my_playlist_play);
        mSongList = (RecyclerView) mActivity.findViewById(R.id.rv_my_playlist_detail);
        mSongList.setHasFixedSize(true);

        mSongList.setLayoutManager(new LinearLayoutManager(mActivity));

        getSongList();

        // SCROLL LISTENER
        mSongList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of vertical scroll deltas. It belongs to this listener, so each new
            // listener starts from 0.
            int scrollDy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDy = scrollDy + dy;
                // With a threshold of 10, scrolling 12 pixels toward the end of the list gives 12,
                // which shows the default toolbar with the title; scrolling 12 back gives 0, which
                // restores the transparent, untitled toolbar.
                if (scrollDy > 10) {
                    mActivity.setBackgroundDefaultToolbar();
                    mActivity.setTitleToolbar(mPlaylistTitle);
                } else {
                    mActivity.setBackgroundTransparentToolbar();
                    mActivity.setTitleToolbar("");
                }
            }

        });
    }

    /**
     * get the list of song from playlist id
     *
     */
    public static void getSongList() {
        mSongData.clear();
        // Selects only the songs whose Playlist column equals mPlaylistId.
        List<Song> result = new Select().from(Song.class).where("Playlist = ?", mPlaylistId).execute();
        mSongData.addAll(result);

        // The adapter and setSmallPlayer take the plain song type, so each database row is copied
        // field by field, with the row's song id becoming the item id.
        ArrayList<com.allator.rockalpalo.Pojo.Song> songData = new ArrayList<>();
        for (int i = 0; i < mSongData.size(); i++) {
            Song model = mSongData.get(i);
            com.allator.rockalpalo.Pojo.Song item = new com.allator.rockalpalo.Pojo.Song();
            item.setId(model.getSongId());
            item.setAlbum(model.getAlbum());
            item.setArtist(model.getArtist());
            item.setDuration(model.getDuration());
            item.setImage1(model.getImage1());
            item.setMp3(model.getMp3());
            item.setSong(model.getSong());
            item.setUrl(model.getUrl());
            // i always equals the current size here, so this appends and keeps the database order.
            songData.add(i, item);
        }
        AdapterMyPlayListSongItem mAdapter = new AdapterMyPlayListSongItem(songData, mActivity, mPlaylistId);
        mSongList.setAdapter(mAdapter);

        // With no songs the play button gets no listener from this load, and playback otherwise
        // starts at index 0.
        if (songData.size() > 0) {
            mMyPlaylistPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.setSmallPlayer(songData, 0);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.FireBaseSendScreen();
    }
}
