/*
 * Shows one remote playlist: its cover, a blurred copy of the cover as background, its title, its
 * songs, and a button that plays them all. The Playlist passed to newInstance travels in the
 * arguments, is read in onCreateView, and supplies the image, name and id used everywhere else.
 * getPlaylistDetail loads songs from a cached JSON string in preferences when one exists and the
 * list is not marked expired; otherwise it fetches them through Retrofit and caches the result.
 * Both paths end in setPlaylistDetailAdapter, which rebuilds the adapter on the UI thread and
 * wires the play button. The progress dialog is shown before each load and dismissed on success,
 * on failure and on destroy.
 */
package com.allator.rockalpalo.fragments;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.Pojo.DataSongs;
import com.allator.rockalpalo.Pojo.Playlist;
import com.allator.rockalpalo.Pojo.Song;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.adapters.AdapterPlaylistSongItem;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.rest.RestClient;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentPlaylist extends Fragment {

    private ActivityMain mActivity;
    private View mRootView;
    /**
     * Set in onCreateView; the loader and the scroll listener read its id, name and image.
     */
    private Playlist mPlaylist;
    private RecyclerView mPlaylistDetail;
    private AdapterPlaylistSongItem mAdapter;
    private ProgressDialog mProgressDialog;
    /**
     * Each load replaces this whole list rather than filling it in place, so the new list reaches
     * the screen through setPlaylistDetailAdapter.
     */
    private ArrayList<Song> mSongData = new ArrayList<>();
    private Button mPlaylistPlay;
    /**
     * Running total of vertical scroll, kept as a field and reset to 0 in onDestroy.
     */
    private int scrollDy = 0;

    private static final String ARGUMENTS_KEY = "playlist_key";

    public static FragmentPlaylist newInstance(Playlist key) {
        FragmentPlaylist mFragment = new FragmentPlaylist();
        Bundle mBundle = new Bundle();
        // Stored as a Serializable and read back with a cast in onCreateView.
        mBundle.putSerializable(ARGUMENTS_KEY, key);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        mPlaylist = (Playlist) getArguments().getSerializable(ARGUMENTS_KEY);
        mActivity = (ActivityMain) getActivity();

        mRootView = inflater.inflate(R.layout.fragment_playlist, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = Config.PLAYLIST;

        // SET THE TOOL BAR
        mActivity.setNavIconBack();
        mActivity.setBackgroundTransparentToolbar();
        mActivity.setTitleToolbar("");
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        mPlaylistPlay = (Button) mRootView.findViewById(R.id.ib_playlist_play);

        mPlaylistDetail = (RecyclerView) mRootView.findViewById(R.id.rv_playlist_detail);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mPlaylistDetail.setLayoutManager(linearLayoutManager);
        mPlaylistDetail.setHasFixedSize(true);
        // An empty adapter is attached first, so the list has one until the songs load.
        mPlaylistDetail.setAdapter(new AdapterPlaylistSongItem());

        getPlaylistDetail();

        // GET THE PLAYLIST IMAGE AND TITLE
        SimpleDraweeView playlistImage = (SimpleDraweeView) mActivity.findViewById(R.id.f_playlist_image);
        // The cover is loaded straight from the playlist's image URL.
        playlistImage.setImageURI(Uri.parse(mPlaylist.getImage()));
        SimpleDraweeView playlistCover = (SimpleDraweeView) mActivity.findViewById(R.id.f_playlist_background);
        playlistCover.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // The same image is requested a second time through a box-blur postprocessor to form the
        // background.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(mPlaylist.getImage()))
                .setPostprocessor(new IterativeBoxBlurPostProcessor(20))
                .build();
        // Passing the old controller lets Fresco reuse the view's existing controller where it
        // can.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(playlistCover.getController())
                .build();
        playlistCover.setController(controller);
        ((TextView) mActivity.findViewById(R.id.tv_playlist_title)).setText(mPlaylist.getName());

        final AppBarLayout appBarLayout = (AppBarLayout) mRootView.findViewById(R.id.al_playlist_layout);

        // SCROLL LISTENER
        mPlaylistDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDy = scrollDy + dy;
                // With a threshold of 15, scrolling 20 pixels toward the end gives 20: the toolbar
                // gets its default background and the title, and the app bar collapses without
                // animation. Scrolling 20 back gives 0 and restores the transparent, untitled
                // toolbar; the app bar is not expanded again here.
                if (scrollDy > 15) {
                    mActivity.setBackgroundDefaultToolbar();
                    mActivity.setTitleToolbar(mPlaylist.getName());
                    // The collapse only runs on API 18 or higher; on lower versions the app bar
                    // stays as it is.
                    if (Build.VERSION.SDK_INT >= 18) {
                        appBarLayout.setExpanded(false, false);
                    }
                } else {
                    mActivity.setBackgroundTransparentToolbar();
                    mActivity.setTitleToolbar("");
                }
            }

        });
    }

    /**
     * get the list of song from playlist
     *
     */
    private void getPlaylistDetail() {
        showProgressDialog();
        // The key is unique to each playlist because the id is appended, so playlist 7 uses
        // "/playlist-songs.json.7".
        final String url_cache = "/playlist-songs.json." + mPlaylist.getId();

        // The cache is used only when something is stored under the key and Config.GetExpireList
        // is false; otherwise the network path runs and overwrites the entry.
        if (!Config.getPreference().getString(url_cache).equals("") && !Config.GetExpireList) {
            String response = Config.getPreference().getString(url_cache);
            Type listType = new TypeToken<ArrayList<Song>>() {
            }.getType();
            // The TypeToken tells Gson to rebuild an ArrayList of Song instead of a list of
            // generic maps.
            mSongData = new Gson().fromJson(response, listType);
            setPlaylistDetailAdapter();
            dismissProgressDialog();
        } else {
            RestClient.getApiService().GetPlaylistDetail(mPlaylist.getId()).enqueue(new Callback<DataSongs>() {
                @Override
                public void onResponse(Call<DataSongs> call, Response<DataSongs> response) {
                    if (response.isSuccessful()) {
                        DataSongs songs = response.body();
                        // If the response fails or has no body, nothing is set or cached and it
                        // is handled as a failure below.
                        if (songs != null) {
                            mSongData = songs.getResults();
                            setPlaylistDetailAdapter();
                            dismissProgressDialog();
                            // Only the results list is cached, in the same shape the cache branch
                            // above parses back.
                            String data = new Gson().toJson(mSongData);
                            Config.getPreference().putString(url_cache, data);
                            return;
                        }
                    }
                    // Routing through onFailure keeps one error path: the dialog is dismissed, a
                    // toast is shown and the list is cleared.
                    onFailure(call, new Throwable(response.message()));
                }

                @Override
                public void onFailure(Call<DataSongs> call, Throwable throwable) {
                    dismissProgressDialog();
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_song), Toast.LENGTH_SHORT).show();
                    // The adapter is not rebuilt in this path.
                    mSongData.clear();
                }
            });
        }
    }

    /**
     * set the adapter into the recycler view
     */
    private void setPlaylistDetailAdapter() {
        // Wrapped in runOnUiThread so either load path can call it, because adapter and view
        // changes belong on the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterPlaylistSongItem(mSongData, mActivity);
                mPlaylistDetail.setAdapter(mAdapter);

                // The play button only gets a listener when there is at least one song, and
                // playback starts at index 0.
                if (mSongData.size() > 0) {
                    mPlaylistPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.setSmallPlayer(mSongData, 0);
                        }
                    });
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        mSongData.clear();
        scrollDy = 0;
        // Also dismissed here, so a dialog still showing when the fragment is destroyed gets
        // closed.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.FireBaseSendScreen();
    }

    /**
     * show the progress dialog
     */
    private void showProgressDialog() {
        // Created on first use and reused for later loads.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        }
        mProgressDialog.show();
    }

    /**
     * dismiss the progress dialog
     */
    private void dismissProgressDialog() {
        // The null and isShowing checks make this call do nothing when no dialog is on screen, for
        // example in onDestroy after a load has already finished.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
