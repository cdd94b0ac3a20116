/*
 * Shows one album's page: cover image, blurred backdrop, titles and a vertical list of its songs,
 * loaded either from a per-album JSON string cached in preferences or from the REST API.
 * onActivityCreated sets up the toolbar and views and calls getSongList. setSongListAdapter then
 * binds the list on the UI thread, finds the requested song and, when autoplay was asked for,
 * hands songs to the activity's small player. The static mAutoPlay flag is shared by all instances
 * and cleared in onPause and onDestroy. The play button stays hidden until a non-empty list
 * arrives, and it plays from the first song.
 */
package com.allator.rockalpalo.fragments;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.Pojo.Album;
import com.allator.rockalpalo.Pojo.DataSongs;
import com.allator.rockalpalo.Pojo.Song;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.adapters.AdapterAlbumSongItem;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.rest.RestClient;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAlbum extends Fragment {

  /**
   * Bundle keys for the album, which newInstance always sets, and the optional song to start on.
   */
  private static final String ARGUMENTS_KEY = "arguments_key_album";
  private static final String ARGUMENTS_KEY_SONG = "arguments_key_song";

  private ArrayList<Song>  mSongData = new ArrayList<>();
  private RecyclerView mAlbumSongList;
  private AdapterAlbumSongItem mAdapter;
  private ActivityMain mActivity;
  public ProgressDialog mProgressDialog;
  private Album mAlbum;
  private View mRootView;
  private Button mAlbumPlay;
  /**
   * Static, so one value is shared by every instance; newInstance sets it, onPause and onDestroy
   * clear it, and setSongListAdapter reads it to decide whether to start playback.
   */
  private static Boolean mAutoPlay = false;
  /**
   * Index in mSongData of the requested song, or -1 when no song was given or it is not in the
   * list.
   */
  private int startAtPosition = -1;
  private Handler mHandler = new Handler();

  private String mCurrentSongId;
  private Song mSong;

  /**
   * Opens the album without playback by clearing the shared autoplay flag.
   */
  public static FragmentAlbum newInstance(Album album) {
    FragmentAlbum fragment = new FragmentAlbum();
    Bundle args = new Bundle();
    args.putSerializable(ARGUMENTS_KEY,   album);
    fragment.setArguments(args);
    mAutoPlay = false;
    return fragment;
  }

  /**
   * Opens the album and asks for playback starting at song by setting the shared autoplay flag.
   */
  public static FragmentAlbum newInstance(Album album, Song song) {
    FragmentAlbum fragment = new FragmentAlbum();
    Bundle args = new Bundle();
    args.putSerializable(ARGUMENTS_KEY,   album);
    args.putSerializable(ARGUMENTS_KEY_SONG,   song);
    fragment.setArguments(args);
    mAutoPlay = true;
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    if (container == null) {
      return null;
    }
    mAlbum = (Album)getArguments().getSerializable(ARGUMENTS_KEY);
    // Null when the one-argument newInstance was used.
    mSong = (Song)getArguments().getSerializable(ARGUMENTS_KEY_SONG);
    mActivity = (ActivityMain) getActivity();
    mRootView = inflater.inflate(R.layout.fragment_album, container, false);
    return mRootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    Config.CURRENT_FRAGMENT = Config.ALBUM;
    // Reset here because findPositionView writes it only on a match, so an index from an earlier
    // view creation would otherwise survive.
    startAtPosition = -1;
    this.mActivity.setNavIconBack();
    this.mActivity.setBackgroundTransparentToolbar();
    this.mActivity.setTitleToolbar("");
    this.mActivity.showAnimatedToolbar();
    this.mActivity.showFavoriteItem(false);

    mAlbumPlay = mRootView.findViewById(R.id.ib_album_play);
    // Hidden until setSongListAdapter has a non-empty list.
    mAlbumPlay.setVisibility(View.GONE);
    SimpleDraweeView imageIcon = mRootView.findViewById(R.id.f_album_image);
    imageIcon.setImageURI(Uri.parse(mAlbum.getImage()));

    SimpleDraweeView imageBlur = mRootView.findViewById(R.id.f_album_background);
    imageBlur.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);

    // Same image as the cover, but with a box blur of radius 20 applied after decoding, for the
    // background.
    ImageRequest request = ImageRequestBuilder.newBuilderWithSource( Uri.parse(mAlbum.getImage()))
            .setPostprocessor(new IterativeBoxBlurPostProcessor(20))
            .build();

    // Passing the old controller lets Fresco reuse it instead of building a fresh one.
    imageBlur.setController(
            Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request)
                    .setOldController(imageBlur.getController())
                    .build());

    ((TextView)mRootView.findViewById(R.id.tv_album_title)).setText(mAlbum.getAlbum());
    ((TextView)mRootView.findViewById(R.id.tv_artist_title)).setText(mAlbum.getArtist());

    mAlbumSongList = (RecyclerView) mRootView.findViewById(R.id.rv_album_song_list);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this.mActivity);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    mAlbumSongList.setLayoutManager(layoutManager);
    mAlbumSongList.setHasFixedSize(true);
    // Adapter with no data so the list has one until getSongList replaces it.
    mAlbumSongList.setAdapter(new AdapterAlbumSongItem());
    getSongList();

    // Toolbar turns opaque and shows the album title once the list is scrolled
    final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener(){
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      // Running total of vertical scroll since the listener was added; e.g. scrolling down 30 then
      // up 15 leaves 15, which is not above 20, so the toolbar goes back to transparent with no
      // title.
      int scrollDy = 0;
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrollDy += dy;
        if(scrollDy > 20) {
          mActivity.setBackgroundDefaultToolbar();
          mActivity.setTitleToolbar(mAlbum.getAlbum());
        } else {
          mActivity.setBackgroundTransparentToolbar();
          mActivity.setTitleToolbar("");
        }
      }
    };
    mAlbumSongList.addOnScrollListener(onScrollListener);

    mAlbumPlay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Plays the whole album from index 0.
        mActivity.setSmallPlayer(mSongData, 0);
      }
    });

  }

  /**
   * Uses the cached JSON for this album unless none is stored or Config.GetExpireList forces a
   * refresh; a response that is unsuccessful or has no body is handled as a failure.
   */
  private void getSongList() {
    showProgressDialog();
    // Cache -----------------------
    final String url_cache = "/album-songs.json." + mAlbum.getId();
    if(Config.getPreference().getString(url_cache).equals("")
            || Config.GetExpireList) {
      // Load Data ------------
      RestClient.getApiService().GetAlbumDetailSongs(mAlbum.getId()).enqueue(new Callback<DataSongs>() {
        @Override
        public void onResponse(Call<DataSongs> call, Response<DataSongs> response) {
          if(response.isSuccessful()) {
            DataSongs data = response.body();
            if(data != null) {
              mSongData = data.getResults();
              setSongListAdapter();
              dismissProgressDialog();
              // Add to Cache ------
              Gson gson = new Gson();
              String jsonCurProduct = gson.toJson(mSongData);
              Config.getPreference().putString(url_cache, jsonCurProduct);
              return;
            }
          }
          // An unsuccessful status or a null body takes the same path as a network error, carrying
          // the HTTP message.
          onFailure(call, new Throwable(response.message()));
        }
        @Override
        public void onFailure(Call<DataSongs> call, Throwable t) {
          dismissProgressDialog();
          Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_song), Toast.LENGTH_SHORT).show();
          mSongData.clear();
        }
      });
    } else {
      String jsonPreferredProduct = Config.getPreference().getString(url_cache);
      // TypeToken keeps the ArrayList<Song> element type that generics erase, so Gson builds Song
      // objects.
      Type type = new TypeToken<ArrayList<Song>>() {}.getType();
      mSongData = (new Gson()).fromJson(jsonPreferredProduct, type);
      setSongListAdapter();
      dismissProgressDialog();
    }
  }
  /**
   * Sets startAtPosition to the first index whose id matches mSong, e.g. ids [a, b, c] and song b
   * give 1; leaves it unchanged when mSong is null or absent.
   */
  private void findPositionView(){
    if(mSong != null) {
      mCurrentSongId = mSong.getId();
      for (int i = 0; i < mSongData.size(); i++) {
        Song song = mSongData.get(i);
        if(mCurrentSongId.equals(song.id)){
          this.startAtPosition = i;
          break;
        }
      }
    }
  }
  private void setSongListAdapter() {
    // View changes must happen on the UI thread; runOnUiThread runs the block at once when already
    // there and posts it otherwise.
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        findPositionView();
        mAdapter = new AdapterAlbumSongItem(mSongData,mActivity);
        mAlbumSongList.setAdapter(mAdapter);
        if(mSongData.size()>0)
          mAlbumPlay.setVisibility(View.VISIBLE);
        // Song found: after 250 ms the player starts at its index and the list scrolls to one row
        // past it.
        if(startAtPosition>-1 && mAutoPlay) {
          mHandler.postDelayed(new Runnable(){
            @Override
            public void run() {
              mActivity.setSmallPlayer(mSongData, startAtPosition);
              mAlbumSongList.scrollToPosition(startAtPosition+1);
            }
          },250);
        } else if (mAutoPlay && mSong!=null){
          ArrayList<Song> mSongData = new ArrayList<>();
          mSongData.add(mSong);
          mActivity.setSmallPlayer(mSongData, 0);
        }
      }
    });
  }

  @Override
  public void onDestroy() {
    mSongData.clear();
    dismissProgressDialog();
    this.mAutoPlay = false;
    super.onDestroy();
  }

  @Override
  public void onPause() {
    // Clearing the shared flag here and in onDestroy means coming back to this fragment does not
    // restart playback.
    this.mAutoPlay = false;
    super.onPause();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
    mActivity.FireBaseSendScreen();
  }

  /**
   * Loading Initialization
   */
  private void showProgressDialog(){
    // The dialog is built once and reused on later calls.
    if(mProgressDialog == null) {
      mProgressDialog = new ProgressDialog(mActivity);
      mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      mProgressDialog.setMessage(this.mActivity.getResources().getString(R.string.loading));
    }
    mProgressDialog.show();
  }
  private void dismissProgressDialog(){
    // Does nothing when the dialog was never created or is already hidden, so both the success and
    // the failure paths may call it.
    if (mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
  }

}
