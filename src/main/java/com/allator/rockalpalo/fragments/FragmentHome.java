/*
 * Builds the home screen from four sections: recommended playlists, genres, artists and top songs.
 * Each section is read from a JSON copy stored in Config.getPreference(), or fetched through
 * RestClient when that stored value equals the empty string or Config.GetExpireList is set; a
 * fetched result is then written back as JSON. onActivityCreated sets up the toolbar through
 * ActivityMain and attaches empty adapters to the three horizontal RecyclerViews. It then calls a
 * section's get* method when that section's data list is empty, or the matching set* method when
 * the list already holds data. Each get* method stores its result in a field and calls its set*
 * method, which binds that list on the UI thread; the song section inflates rows into a
 * LinearLayout instead of using a RecyclerView.
 */
package com.allator.rockalpalo.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.Pojo.Artist;
import com.allator.rockalpalo.Pojo.DataArtists;
import com.allator.rockalpalo.Pojo.DataGenres;
import com.allator.rockalpalo.Pojo.DataPlaylist;
import com.allator.rockalpalo.Pojo.DataSongs;
import com.allator.rockalpalo.Pojo.Genre;
import com.allator.rockalpalo.Pojo.Playlist;
import com.allator.rockalpalo.Pojo.Song;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.adapters.AdapterArtistHomeItem;
import com.allator.rockalpalo.adapters.AdapterCategoryHomeItem;
import com.allator.rockalpalo.adapters.AdapterPlaylistHomeItem;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.extras.Utils;
import com.allator.rockalpalo.rest.RestClient;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentHome extends Fragment {

    private View mRootView;
    private ActivityMain mActivity;

    private NestedScrollView mSVHome;

    private RecyclerView mPlaylistRecommendedList;
    private RecyclerView mGenreList;
    private RecyclerView mArtistList;

    private AdapterPlaylistHomeItem mAdapterPlaylist;
    private AdapterCategoryHomeItem mAdapterGenre;
    private AdapterArtistHomeItem mAdapterArtist;

    /**
     * Loaded data for each section, held by the fragment rather than its view. When the fragment
     * comes back from the back stack with a new view, onActivityCreated finds these non-empty and
     * rebinds them without sending a new request.
     */
    private ArrayList<Playlist> mPlaylistData = new ArrayList<>();
    private ArrayList<Genre> mGenreData = new ArrayList<>();
    private ArrayList<Artist> mArtistData = new ArrayList<>();
    private ArrayList<Song> mSongData = new ArrayList<>();

    /**
     * Passed as the first argument of DataSongs.getResults both after a download and when reading
     * the stored copy, so both paths build the song list with the same call.
     */
    private int TOTAL_TOP_SONGS = 10;

    public FragmentHome() { }

    public static FragmentHome newInstance(){
        FragmentHome fragment = new FragmentHome();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no parent container there is nowhere to attach the layout, so no view is created
        // and mActivity stays unset.
        if (container == null) {
            return null;
        }

        // The cast throws ClassCastException under any host activity other than ActivityMain,
        // whose toolbar, menu and player methods are used throughout this class.
        mActivity = (ActivityMain) getActivity();
        mRootView = inflater.inflate(R.layout.fragment_home, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Marks home as the current screen in the static Config.CURRENT_FRAGMENT.
        Config.CURRENT_FRAGMENT = Config.HOME;

        if(mActivity.mIsShowTextSearch) {
            mActivity.hideSearchField();
        }

        // Runs before the four loaders below, each of which reads Config.GetExpireList to choose
        // between the stored copy and a new request.
        Utils.getExpireList(mActivity);

        mActivity.showToolbar(0);
        mActivity.setNavIconHome();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getResources().getString(R.string.app_name));
        mActivity.setCheckMenuHome();
        mActivity.showFavoriteItem(false);

        mPlaylistRecommendedList = mRootView.findViewById(R.id.rv_playlist_list);
        mPlaylistRecommendedList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        mPlaylistRecommendedList.setLayoutManager(mLayoutManager);
        // An empty adapter is attached at once so the list has one before any data exists;
        // setPlaylistRecommendedAdapter later swaps in one built from mPlaylistData. The genre and
        // artist lists below follow the same pattern.
        mPlaylistRecommendedList.setAdapter(new AdapterPlaylistHomeItem());

        mGenreList = mRootView.findViewById(R.id.rv_genre_list);
        mGenreList.setHasFixedSize(true);
        LinearLayoutManager mLayoutCategoryManager = new LinearLayoutManager(mActivity);
        mLayoutCategoryManager.setOrientation(RecyclerView.HORIZONTAL);
        mGenreList.setLayoutManager(mLayoutCategoryManager);
        mGenreList.setAdapter(new AdapterCategoryHomeItem());

        mArtistList = mRootView.findViewById(R.id.rv_artist_list);
        mArtistList.setHasFixedSize(true);
        LinearLayoutManager mLayoutArtistManager = new LinearLayoutManager(mActivity);
        mLayoutArtistManager.setOrientation(RecyclerView.HORIZONTAL);
        mArtistList.setLayoutManager(mLayoutArtistManager);
        mArtistList.setAdapter(new AdapterArtistHomeItem());

        mSVHome = mRootView.findViewById(R.id.sv_home);
        // y is the new vertical offset. A value larger than oldY means the content scrolled down,
        // so the toolbar is hidden, and a smaller one shows it again. An unchanged offset does
        // neither.
        mSVHome.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
                if(y > oldY) {
                    mActivity.hideAnimatedToolbar();
                }
                if(y < oldY) {
                    mActivity.showAnimatedToolbar();
                }
            }
        });

        Button mBtnMoreList = mRootView.findViewById(R.id.btn_top_songs_list);
        mBtnMoreList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the content of main_layout with the top-songs list. addToBackStack lets
                // the back button restore this fragment, whose retained data lists are then
                // rebound rather than reloaded.
                FragmentTopSongList fragment = FragmentTopSongList.newInstance();
                FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.main_layout, fragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        // Example: on first display all four lists are empty, so four loads start; after a return
        // through the back stack they hold data, so only the set* methods run.
        if(mPlaylistData.size() == 0) {
            getPlaylistRecommended();
        }else{
            setPlaylistRecommendedAdapter();
        }

        if(mGenreData.size() == 0) {
            getGenreList();
        }else{
            setGenreAdapter();
        }

        if(mArtistData.size() == 0) {
            getArtistList();
        }else{
            setArtistListAdapter();
        }

        if(mSongData.size() == 0) {
            getSongList();
        }else{
            setSongListAdapter();
        }
    }

    public void getSongList() {

        // A request is sent when the value stored under TOP_SONGS_URL equals the empty string or
        // the expire flag is set; otherwise the stored JSON is parsed and no request is made.
        if(Config.getPreference().getString(Config.TOP_SONGS_URL).equals("") || Config.GetExpireList){

            RestClient.getApiService().GetTopSongs().enqueue(new Callback<DataSongs>() {
                @Override
                public void onResponse(Call<DataSongs> call, Response<DataSongs> response) {
                    if (response.isSuccessful()) {
                        DataSongs responseList = response.body();
                        if (responseList != null) {
                            // Only the list from getResults is bound, but the whole DataSongs body
                            // is stored below, so the stored branch can apply the same getResults
                            // call again.
                            mSongData = responseList.getResults(TOTAL_TOP_SONGS, false);
                            setSongListAdapter();

                            Gson gson = new Gson();
                            String json = gson.toJson(responseList);
                            // Written only after a successful, non-null response; a failed or
                            // empty response leaves the previously stored JSON in place.
                            Config.getPreference().putString(Config.TOP_SONGS_URL, json);
                        }
                    }
                }

                @Override
                public void onFailure(Call<DataSongs> call, Throwable t) {
                    // On failure the user sees a toast and the current song list is emptied.
                    // setSongListAdapter is not called, so no rows are rebuilt.
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_top), Toast.LENGTH_SHORT).show();
                    mSongData.clear();
                }
            });
        }else {

            String dataString = Config.getPreference().getString(Config.TOP_SONGS_URL);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the full type available to Gson at runtime.
            // The stored text must be a serialized DataSongs, which is what the network branch
            // writes.
            Type type = new TypeToken<DataSongs>(){}.getType();
            DataSongs dataSongs = gson.fromJson(dataString, type);
            mSongData = dataSongs.getResults(TOTAL_TOP_SONGS, false);
            setSongListAdapter();
        }
    }

    /**
     * Builds one inflated row per song and inserts it at index i, after removing the rows an
     * earlier call left in ly_song_list.
     */
    private void setSongListAdapter() {

        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, which matters because the block changes views.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LinearLayout LYSongList =  mRootView.findViewById(R.id.ly_song_list);
                LYSongList.removeAllViews();
                for (int i=0; i< mSongData.size(); i++) {

                    final Song itemSong = mSongData.get(i);
                    LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Inflated with a null parent, so the row's own root layout parameters are
                    // dropped; the MATCH_PARENT by WRAP_CONTENT params passed to addView below set
                    // its size instead.
                    View rowView = inflater.inflate(R.layout.custom_topsong_item, null);
                    TextView header = rowView.findViewById(R.id.tv_song_title);
                    // Song title and artist are upper-cased for display, so both must be non-null.
                    header.setText(itemSong.getSong().toUpperCase());

                    TextView tvArtistTitle= rowView.findViewById(R.id.tv_artist_title);
                    tvArtistTitle.setText(itemSong.getArtist().toUpperCase());

                    SimpleDraweeView mFImage = rowView.findViewById(R.id.f_artist_image);
                    // The artist image string is parsed as a URI and handed to the Fresco
                    // SimpleDraweeView, which loads the image.
                    mFImage.setImageURI(Uri.parse(itemSong.getArtistImage()));

                    ImageView mIVMenuSong = rowView.findViewById(R.id.iv_menu_song);
                    mIVMenuSong.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The menu icon passes this row's Song, captured as a final local, to
                            // the activity's song menu.
                            mActivity.showSongMenu(itemSong);
                        }
                    });

                    LYSongList.addView(rowView, i, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    // The index is copied into a final local so each listener keeps its own row
                    // number. For example, the third row passes position 2 along with mSongData as
                    // read at click time.
                    final int position = i;
                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mActivity.setSmallPlayer(mSongData, position);
                        }
                    });
                }
            }
        });
    }

    public void getArtistList() {

        // Follows the same cache rule as getSongList, but only the artists list is stored, not the
        // whole DataArtists body, so the stored branch parses an ArrayList<Artist>.
        if(Config.getPreference().getString(Config.TOP_ARTISTS_URL).equals("") || Config.GetExpireList){

            RestClient.getApiService().GetArtists().enqueue(new Callback<DataArtists>() {
                @Override
                public void onResponse(Call<DataArtists> call, Response<DataArtists> response) {
                    if (response.isSuccessful()) {
                        DataArtists responseList = response.body();
                        if (responseList != null) {
                            mArtistData = responseList.artists;
                            setArtistListAdapter();

                            Gson gson = new Gson();
                            String json = gson.toJson(mArtistData);
                            Config.getPreference().putString(Config.TOP_ARTISTS_URL, json);
                        }
                    }
                }

                @Override
                public void onFailure(Call<DataArtists> call, Throwable t) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_artist), Toast.LENGTH_SHORT).show();
                    // Empties the current artist list; the adapter already attached is left as it
                    // is.
                    mArtistData.clear();
                }
            });
        }else {

            String dataString = Config.getPreference().getString(Config.TOP_ARTISTS_URL);
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Artist>>(){}.getType();
            // The stored text must be a serialized ArrayList<Artist>, matching what the network
            // branch writes from mArtistData.
            mArtistData = gson.fromJson(dataString, type);
            setArtistListAdapter();
        }
    }

    private void setArtistListAdapter() {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new adapter is built on each call rather than the old one being updated, so
                // the RecyclerView is bound to whatever list object mArtistData holds at that
                // moment.
                mAdapterArtist = new AdapterArtistHomeItem(mActivity, mArtistData);
                mArtistList.setAdapter(mAdapterArtist);
            }
        });
    }

    public void getGenreList() {

        // Follows the same flow as getArtistList, applied to genres and the TOP_GENRES_URL key.
        if(Config.getPreference().getString(Config.TOP_GENRES_URL).equals("") || Config.GetExpireList){

            RestClient.getApiService().GetGenres().enqueue(new Callback<DataGenres>() {
                @Override
                public void onResponse(Call<DataGenres> call, Response<DataGenres> response) {
                    if (response.isSuccessful()) {
                        DataGenres responseList = response.body();
                        if (responseList != null) {
                            mGenreData = responseList.genres;
                            setGenreAdapter();

                            Gson gson = new Gson();
                            String json = gson.toJson(mGenreData);
                            Config.getPreference().putString(Config.TOP_GENRES_URL, json);
                        }
                    }
                }

                @Override
                public void onFailure(Call<DataGenres> call, Throwable t) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_genres), Toast.LENGTH_SHORT).show();
                    mGenreData.clear();
                }
            });

        }else {
            String dataString = Config.getPreference().getString(Config.TOP_GENRES_URL);
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Genre>>(){}.getType();
            // Parses the stored ArrayList<Genre> written by the network branch from mGenreData.
            mGenreData = gson.fromJson(dataString, type);
            setGenreAdapter();
        }
    }

    private void setGenreAdapter() {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the genre adapter from the list object currently in mGenreData.
                mAdapterGenre = new AdapterCategoryHomeItem(mActivity, mGenreData);
                mGenreList.setAdapter(mAdapterGenre);
            }
        });
    }

    public void getPlaylistRecommended() {

        // Follows the same flow for recommended playlists; the list from getResults() on the
        // response is both bound and stored.
        if(Config.getPreference().getString(Config.TOP_PLAYLISTS_URL).equals("") || Config.GetExpireList){

            RestClient.getApiService().GetPlaylistRecommended().enqueue(new Callback<DataPlaylist>() {
                @Override
                public void onResponse(Call<DataPlaylist> call, Response<DataPlaylist> response) {
                    if (response.isSuccessful()) {
                        DataPlaylist responseList = response.body();
                        if (responseList != null) {
                            mPlaylistData = responseList.getResults();
                            setPlaylistRecommendedAdapter();

                            Gson gson = new Gson();
                            String json = gson.toJson(mPlaylistData);
                            Config.getPreference().putString(Config.TOP_PLAYLISTS_URL, json);
                        }
                    }
                }

                @Override
                public void onFailure(Call<DataPlaylist> call, Throwable t) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_playlist), Toast.LENGTH_SHORT).show();
                    mPlaylistData.clear();
                }
            });
        }else {
            String dataString = Config.getPreference().getString(Config.TOP_PLAYLISTS_URL);
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<Playlist>>(){}.getType();
            // The stored text must be a serialized ArrayList<Playlist>, as written from
            // mPlaylistData by the network branch.
            mPlaylistData = gson.fromJson(dataString, type);
            setPlaylistRecommendedAdapter();
        }
    }

    private void setPlaylistRecommendedAdapter() {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapterPlaylist = new AdapterPlaylistHomeItem(mActivity, mPlaylistData);
                // Replaces the placeholder or previous adapter with one over the current
                // mPlaylistData.
                mPlaylistRecommendedList.setAdapter(mAdapterPlaylist);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing here rather than in onDestroyView keeps the data through view recreation while
        // the fragment sits on the back stack.
        mPlaylistData.clear();
        mGenreData.clear();
        mArtistData.clear();
        mSongData.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called on every resume, including after a return from the top-songs list.
        mActivity.FireBaseSendScreen();
    }
}
