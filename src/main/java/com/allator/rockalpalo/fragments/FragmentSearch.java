/*
 * Runs a full music search for the query given to newInstance and builds three sections of rows by
 * hand: songs, artists and albums. getMusicSearch's Retrofit reply fills mSongData, mArtistData
 * and mAlbumData, each just before its section builder runs on the UI thread. An empty list shows
 * that section's no-result text. Tapping an album or artist opens its screen on the back stack;
 * tapping a song first fetches its artist's albums to find the song's album, otherwise opening the
 * artist's song list. A spinner built on first use covers the search.
 */
package com.allator.rockalpalo.fragments;

import android.app.ProgressDialog;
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

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.drawee.view.SimpleDraweeView;
import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.Pojo.Album;
import com.allator.rockalpalo.Pojo.Artist;
import com.allator.rockalpalo.Pojo.DataAlbums;
import com.allator.rockalpalo.Pojo.DataSearch;
import com.allator.rockalpalo.Pojo.Song;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.extras.Utils;
import com.allator.rockalpalo.rest.RestClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentSearch extends Fragment {

    private static final String ARG_PARAM1 = "param1";

    /**
     * Read from the arguments in onCreateView. An empty query skips the search entirely.
     */
    private String mQuery;
    /**
     * Each instance keeps its own results, so returning to an earlier search shows its own;
     * onCreate clears them.
     */
    private ArrayList<Artist> mArtistData = new ArrayList<>();
    private ArrayList<Song> mSongData = new ArrayList<>();
    private ArrayList<Album> mAlbumData = new ArrayList<>();

    private TextView mArtistNoResult;
    private TextView mSongNoResult;
    private TextView mAlbumNoResult;

    private TextView mSearchResult;
    private Button mSeeMoreSongs;
    private SimpleDraweeView mArtistImage;

    /**
     * Scratch fields reused by setSongList for each song row; every loop pass overwrites them, so
     * the row listeners capture the local song instead of these fields.
     */
    private View mCustomCustomView;
    private TextView mCustomSongTitle;
    private TextView mCustomSongSubTitle;
    private ImageView mCustomMenuSong;

    private LayoutInflater mCustomLayoutInflater;
    private LinearLayout mCustomSongList;

    private ActivityMain mActivity;
    private ProgressDialog mProgressDialog;
    private View mRootView;


    /**
     * The query travels in the arguments Bundle, so it is still there when the system recreates
     * the fragment.
     */
    public static FragmentSearch newInstance(String query) {
        FragmentSearch fragment = new FragmentSearch();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, query);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentSearch() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSongData.clear();
        mArtistData.clear();
        mAlbumData.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container there is nowhere to attach the view, so none is inflated.
        if (container == null) {
            return null;
        }

        this.mActivity = (ActivityMain) getActivity();
        // Expects the arguments that newInstance sets.
        mQuery = getArguments().getString(ARG_PARAM1);
        mRootView = inflater.inflate(R.layout.fragment_search, container, false);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = Config.SEARCH;

        // When the activity reports its text search field as open, it is closed before the results
        // screen sets up the toolbar.
        if (mActivity.mIsShowTextSearch) {
            mActivity.hideSearchField();
        }

        mActivity.setNavIconBack();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getResources().getString(R.string.search));
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        // These lookups search the activity's whole view tree, which by now holds this fragment's
        // inflated layout.
        mSearchResult = mActivity.findViewById(R.id.tv_search_result);
        mSeeMoreSongs = mActivity.findViewById(R.id.btn_see_more_songs);
        mSongNoResult = mActivity.findViewById(R.id.tv_song_no_result);
        mArtistNoResult = mActivity.findViewById(R.id.tv_artist_no_result);    //Hide or show this text
        mAlbumNoResult = mActivity.findViewById(R.id.tv_album_no_result);
        LinearLayout layout = mActivity.findViewById(R.id.ly_search_conte); //Holds all result sections
        mCustomSongList = mRootView.findViewById(R.id.ly_search_song_list);

        // For an empty query nothing is requested, and the results container keeps the visibility
        // its layout gives it.
        if (!mQuery.equals("")){
            // Spaces become '+' only in the request, so "deep purple" is sent as "deep+purple",
            // while the heading shows the query as typed.
            getMusicSearch(mQuery.replace(" ", "+"));
            layout.setVisibility(View.VISIBLE);
            mSearchResult.setText(mActivity.getResources().getString(R.string.result_for) + " " + mQuery);
        }

    }

    /**
     * Shows the spinner, then either sends the search or, when song results are already held,
     * rebuilds all three sections from the stored lists. Only the song list decides this, so an
     * empty song result leads to a new request even if artists or albums were found.
     */
    public void getMusicSearch(String query) {
        try {
            showProgressDialog();
            if (mSongData.size() == 0) {

                Call<DataSearch> callSearch = RestClient.getApiService().GetFullSearch(query);
                callSearch.enqueue(new Callback<DataSearch>() {
                    @Override
                    public void onResponse(@NonNull Call<DataSearch> call, @NonNull Response<DataSearch> response) {
                        if (response.isSuccessful()) {
                            DataSearch dataResponse = response.body();
                            if (dataResponse != null) {
                                // Each list is assigned before its builder runs, because the
                                // builders read the fields.
                                mSongData = dataResponse.getSongsResults();
                                setSongListAdapter();

                                mArtistData = dataResponse.getArtistResults();
                                setArtistListAdapter();

                                mAlbumData = dataResponse.getAlbumsResults();
                                setAlbumListAdapter();


                                dismissProgressDialog();
                                return;
                            }
                        }
                        // Unsuccessful replies and null bodies take the failure path: a toast and
                        // a dismissed dialog, with the sections left unchanged.
                        onFailure(call, new Throwable(response.message()));
                    }

                    @Override
                    public void onFailure(@NonNull Call<DataSearch> call, @NonNull Throwable t) {
                        Toast.makeText(mActivity, mActivity.getResources().getString(R.string.search_error), Toast.LENGTH_SHORT).show();
                        dismissProgressDialog();
                    }
                });
            } else {
                setSongListAdapter();
                setArtistListAdapter();
                setAlbumListAdapter();
                dismissProgressDialog();
            }
        } catch (Exception ex) {
            // Exceptions while starting the request are logged and not rethrown.
            ex.printStackTrace();
        }
    }

    /**
     * Adds one row per album to the album section, with no cap on their number, or shows the album
     * no-result text for an empty list.
     */
    public void setAlbumListAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Album rows are queued last of the three builders after a search, so the spinner
                // is closed here, once all three sections are on their way.
                if(mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // An exception while building rows is only logged, and rows added before it stay
                // on screen.
                try {

                    if (mAlbumData.size() > 0) {

                        LinearLayout layout = mRootView.findViewById(R.id.ly_search_album_list); //Holds all album items


                        for (int i = 0; i < mAlbumData.size(); i++) {


                            Album item_album = mAlbumData.get(i);
                            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            // Inflated without a parent, so the row gets its layout params only
                            // when addView supplies MATCH_PARENT width and WRAP_CONTENT height
                            // below.
                            final View customCustomView = layoutInflater.inflate(R.layout.custom_search_album_item, null);

                            TextView album_name = customCustomView.findViewById(R.id.tv_album_name);
                            album_name.setText(item_album.getAlbum());

                            TextView artist_name = customCustomView.findViewById(R.id.tv_total_songs);
                            artist_name.setText(item_album.getArtist());

                            SimpleDraweeView artist_image = customCustomView.findViewById(R.id.f_album_image);
                            artist_image.setImageURI(Uri.parse(item_album.getImage()));

                            // ViewGroup appends a child for any negative index, while the first
                            // row, at index 0, goes before any children the layout already holds.
                            // Either way the album rows keep their list order.
                            layout.addView(customCustomView, -i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            // The index is captured so each listener reads its own album from
                            // mAlbumData when tapped.
                            final int position = i;
                            customCustomView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FragmentAlbum fragmentAlbum = FragmentAlbum.newInstance(mAlbumData.get(position));
                                    FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                                    // The album screen replaces the main layout and goes on the
                                    // back stack, so Back returns to these results.
                                    fragmentTransaction.replace(R.id.main_layout, fragmentAlbum);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                            });
                        }

                    } else {
                        mAlbumNoResult.setVisibility(View.VISIBLE);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Works like the album builder but shows at most seven artists. For example, 12 results give
     * rows 0 to 6, and 4 results give all four.
     */
    public void setArtistListAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    if (mArtistData.size() > 0) {

                        LinearLayout layout = mRootView.findViewById(R.id.ly_search_artist_list); //Holds all artist items

                        int ARTIST_LIMIT_ITEMS = mArtistData.size() > 7 ? 7 : mArtistData.size();

                        for (int i = 0; i < ARTIST_LIMIT_ITEMS; i++) {


                            final Artist artist = mArtistData.get(i);
                            LayoutInflater layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                            final View customCustomView = layoutInflater.inflate(R.layout.custom_search_artist_item, null);

                            TextView artist_name = customCustomView.findViewById(R.id.tv_artist_name);
                            artist_name.setText(artist.getArtist());

                            SimpleDraweeView artist_image = customCustomView.findViewById(R.id.f_artist_image);
                            artist_image.setImageURI(Uri.parse(artist.getImage()));

                            layout.addView(customCustomView, -i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


                            // The listener captures the Artist object itself rather than an index
                            // into the list.
                            customCustomView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FragmentArtist fragmentArtist = FragmentArtist.newInstance(artist);
                                    FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.replace(R.id.main_layout, fragmentArtist);
                                    fragmentTransaction.addToBackStack(null);
                                    fragmentTransaction.commit();
                                }
                            });
                        }

                    } else {
                        mArtistNoResult.setVisibility(View.VISIBLE);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows the first ten songs, and with more than ten a button reveals the rest once. For 23
     * songs, rows 0 to 9 are built first, and tapping the button adds rows 10 to 22 and hides it.
     */
    public void setSongListAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    if (mSongData.size() > 0) {


                        int SONG_LIMIT_ITEMS = mSongData.size() > 10 ? 10 : mSongData.size();

                        setSongList(0, SONG_LIMIT_ITEMS);

                        if (mSongData.size() > 10) {
                            mSeeMoreSongs.setVisibility(View.VISIBLE);
                            mSeeMoreSongs.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Checked again at tap time against whatever mSongData holds
                                    // then.
                                    if (mSongData.size() > 10) {
                                        setSongList(10, mSongData.size());
                                        mSeeMoreSongs.setVisibility(View.GONE);
                                    }
                                }
                            });
                        } else {
                            mSeeMoreSongs.setVisibility(View.GONE);
                        }


                    } else {
                        mSongNoResult.setVisibility(View.VISIBLE);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    //SONGS LIST
    private void setSongList(int start, int end) {

        // Builds rows for songs from start up to but not including end, so end must not exceed the
        // size of mSongData.
        for (int i = start; i < end; i++) {

            final Song song = mSongData.get(i);
            mCustomLayoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            mCustomCustomView = mCustomLayoutInflater.inflate(R.layout.custom_song_item, null);

            mCustomSongTitle = mCustomCustomView.findViewById(R.id.tv_song_name);
            mCustomSongTitle.setText(song.getSong());

            mCustomSongSubTitle = mCustomCustomView.findViewById(R.id.tv_artist_name);
            // Artist names are shown in upper case.
            mCustomSongSubTitle.setText(song.getArtist().toUpperCase());

            mArtistImage = mCustomCustomView.findViewById(R.id.f_artist_image);
            mArtistImage.setImageURI(Uri.parse( song.getImage()));

            mCustomMenuSong = mCustomCustomView.findViewById(R.id.iv_menu_options);
            // The menu icon opens the song's option menu through Utils, apart from a tap on the
            // row itself.
            mCustomMenuSong.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showMenuOptionsSong(mActivity, v, song);
                }
            });

            mCustomCustomView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A song with a non-empty album name goes through the album lookup. Otherwise
                    // its artist's song list opens directly.
                    if (song.album != null && !song.getAlbum().equals("") && !song.getAlbum().equals(null)) {
                        createAlbumSongList(song);
                    } else {
                        createSongList(song);
                    }
                }
            });

            // Uses the same negative-index placement as the album rows. The song section is held
            // in a field so that "see more" can append to it later.
            mCustomSongList.addView(mCustomCustomView, -i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    //Open the artist's song list for a song without an album
    private void createSongList(Song artist_song) {
        FragmentArtistSongs fragmentArtistSongs = FragmentArtistSongs.newInstance(artist_song);
        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.main_layout, fragmentArtistSongs);
        fragmentTransaction.addToBackStack(null);
        // Also reached from the album lookup's reply, which may arrive after the activity stopped.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Fetches the albums of the song's artist by artistId and opens the one whose slug equals the
     * song's album name, passing the song along. An unsuccessful reply or a null body does
     * nothing, and only a failed call shows a toast.
     */
    private void createAlbumSongList(final Song song){
        Call<DataAlbums> call = RestClient.getApiService().GetArtistDetailAlbums(song.artistId);
        call.enqueue(new Callback<DataAlbums>() {
            @Override
            public void onResponse(@NonNull Call<DataAlbums> call, @NonNull Response<DataAlbums> response) {

                if (response.isSuccessful()) {
                    DataAlbums data = response.body();
                    if (data != null) {
                        ArrayList<Album> albums = data.getResults();

                        Album data_album = null;
                        // If no slug matches, the artist's song list is opened instead, as for a
                        // song without an album.
                        for (int i = 0; i < albums.size(); i++) {
                            if (song.album.equals(albums.get(i).getSlug())){
                                data_album = albums.get(i);
                                break;
                            }
                        }
                        if (data_album == null) {
                            createSongList(song);
                            return;
                        }

                        // The album screen receives the tapped song together with its album.
                        FragmentAlbum fragmentAlbum = FragmentAlbum.newInstance(data_album, song);
                        FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.main_layout, fragmentAlbum);
                        fragmentTransaction.addToBackStack(null);
                        // The reply may arrive after the activity has stopped.
                        fragmentTransaction.commitAllowingStateLoss();

                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<DataAlbums> call, @NonNull Throwable t) {
                // The prefix sets this toast apart from the search error toast.
                Toast.makeText(mActivity, "Artist Album: " + mActivity.getResources().getString(R.string.error_list), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen through the activity each time it comes to the foreground.
        mActivity.FireBaseSendScreen();
    }

    @Override
    public void onPause(){
        super.onPause();
        // The spinner is closed whenever the screen leaves the foreground, even while a request is
        // still pending.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();
    }

    private void showProgressDialog() {
        // Built on first use and reused by later searches of this instance.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        }
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
