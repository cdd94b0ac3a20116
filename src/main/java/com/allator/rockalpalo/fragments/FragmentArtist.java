/*
 * Shows one artist's detail screen: a header with the artist image and a blurred copy of it as
 * background, the artist's songs, a horizontal row of albums and a row of randomly picked top
 * artists. The artist passed to newInstance travels in the argument bundle and is read back in
 * onCreateView, which also stores it in a static field and in Config; onActivityCreated must run
 * after that, because it wires every view from mRootView and mArtist. Songs, albums and top
 * artists each come from a JSON string cached in Config's preferences, or from the REST service
 * when that string is empty or Config.GetExpireList is set. Each fresh response is written back to
 * the cache, and each loader hands its list to a setter that updates the views on the UI thread.
 */
package com.allator.rockalpalo.fragments;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.Pojo.Album;
import com.allator.rockalpalo.Pojo.Artist;
import com.allator.rockalpalo.Pojo.DataAlbums;
import com.allator.rockalpalo.Pojo.DataArtists;
import com.allator.rockalpalo.Pojo.DataSongs;
import com.allator.rockalpalo.Pojo.Song;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.adapters.AdapterAlbumItem;
import com.allator.rockalpalo.adapters.AdapterArtistHomeItem;
import com.allator.rockalpalo.adapters.AdapterArtistItem;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.rest.RestClient;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentArtist extends Fragment {

    /**
     * Key under which newInstance stores the Artist in the argument bundle and onCreateView reads
     * it back.
     */
    private static final String ARGUMENTS_KEY = "arguments_key";

    /**
     * Static, so it holds the artist from the most recent onCreateView of any instance; the
     * loaders, listeners and scroll handler all read it from here.
     */
    public static Artist mArtist;
    /**
     * Set by newInstance to the artist's id before the fragment itself is created.
     */
    public static String mId = "";
    private View mRootView;
    private ActivityMain mActivity;
    /**
     * Created on first use by showProgressDialog and reused for later calls on this instance.
     */
    public ProgressDialog mProgressDialog;
    private RecyclerView mAlbumsList , mArtistList;
    private AdapterAlbumItem mAdapterAlbum;

    private Button mArtistPlay, mMoreSongs, mMoreAlbums;
    private LinearLayout mAlbumsLayoutList, mAlbumsLayoutTitle;
    private NestedScrollView mScrollArtistDetail;

    /**
     * Replaced by getSongList; the play button and each song row pass this list to the player
     * together with a start index.
     */
    private ArrayList<Song> mSongData = new ArrayList<>();
    private ArrayList<Album> mAlbumData = new ArrayList<>();
    /**
     * Last vertical scroll offset seen by the scroll listener; reset to 0 in onDestroy.
     */
    private int scrollDy = 0;
    /**
     * Top artists from getArtistList; setArtistListAdapter shuffles it in place.
     */
    private ArrayList<Artist> mArtistData = new ArrayList<>();

    public FragmentArtist() {

    }

    /**
     * The Artist goes into the arguments as a Serializable so the fragment can read it back from
     * its bundle; the static mId is set at the same time.
     */
    public static FragmentArtist newInstance(Artist artist) {
        mId = artist.id;
        FragmentArtist fragment = new FragmentArtist();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENTS_KEY, artist);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach a view to, so nothing is inflated and none
        // of the fields below are set.
        if (container == null) return null;

        // Relies on newInstance having stored the Artist under ARGUMENTS_KEY.
        mArtist = (Artist) getArguments().getSerializable(ARGUMENTS_KEY);
        // Publishes the shown artist to Config; onDestroy sets it back to null.
        Config.CURRENT_ARTIST = mArtist;
        mActivity = (ActivityMain) getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_artist, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Records this screen in Config, then sets the toolbar to a back arrow, transparent
        // background and empty title, matching the unscrolled state the scroll listener restores.
        Config.CURRENT_FRAGMENT = Config.ARTIST;
        mActivity.setNavIconBack();
        mActivity.setBackgroundTransparentToolbar();
        mActivity.setTitleToolbar("");
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(true);

        mArtistPlay = (Button) mRootView.findViewById(R.id.ib_artist_play);
        // Play and more-songs stay hidden until setSongListAdapter finds at least one song.
        mArtistPlay.setVisibility(View.GONE);
        mMoreSongs = (Button) mRootView.findViewById(R.id.btn_more_songs);
        mMoreSongs.setVisibility(View.GONE);
        mMoreAlbums = (Button) mRootView.findViewById(R.id.btn_more_albums);
        mAlbumsLayoutList = (LinearLayout) mRootView.findViewById(R.id.ly_album_list);
        mAlbumsLayoutTitle = (LinearLayout) mRootView.findViewById(R.id.ly_title_album_list);

        // Counts local favorite rows for this artist; checkFavoriteArtist is called only when
        // exactly one matching row exists.
        int result = verifyArtistFavorite();
        if(result == 1){
            mActivity.checkFavoriteArtist();
        }

        SimpleDraweeView draweeArtist = (SimpleDraweeView) mRootView.findViewById(R.id.f_artist_image);
        draweeArtist.setImageURI(Uri.parse(mArtist.getImage()));
        SimpleDraweeView draweeArtistBackground = (SimpleDraweeView) mRootView.findViewById(R.id.f_artist_background);
        // Center-crop fills the background area with the blurred image; the foreground drawee uses
        // the plain URI.
        draweeArtistBackground.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // Same image URI as the foreground, but routed through a box blur postprocessor with
        // radius 20.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(mArtist.getImage()))
                .setPostprocessor(new IterativeBoxBlurPostProcessor(20))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeArtistBackground.getController())
                .build();
        draweeArtistBackground.setController(controller);

        TextView artist = (TextView) mRootView.findViewById(R.id.tv_artist_title);
        artist.setText(mArtist.getArtist());

        final AppBarLayout appBarLayout= (AppBarLayout) mRootView.findViewById(R.id.al_artist_layout);

        mScrollArtistDetail = (NestedScrollView) mRootView.findViewById(R.id.sv_artist_detail);
        // Runs on every scroll change, so the toolbar follows the position both ways: scrollY 16
        // gives the opaque toolbar with the artist name and collapses the app bar without
        // animation, while scrollY 15 or less returns to a transparent toolbar with an empty
        // title.
        mScrollArtistDetail.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                scrollDy = scrollY;
                if (scrollDy > 15) {
                    mActivity.setBackgroundDefaultToolbar();
                    mActivity.setTitleToolbar(mArtist.getArtist());
                    // The app bar is collapsed only on API 18 and above; the toolbar changes
                    // happen on every version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        appBarLayout.setExpanded(false, false);
                    }
                } else {
                    mActivity.setBackgroundTransparentToolbar();
                    mActivity.setTitleToolbar("");
                }
            }
        });

        // albums
        mAlbumsList = (RecyclerView) mRootView.findViewById(R.id.rv_albums_list);
        // Declares that adapter changes do not alter the RecyclerView's own size, so it can skip
        // relayout of itself.
        mAlbumsList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAlbumsList.setLayoutManager(mLayoutManager);
        // Empty placeholder adapter; setAlbumListAdapter replaces it once album data exists.
        mAlbumsList.setAdapter(new AdapterAlbumItem());

        // artists
        mArtistList = (RecyclerView) mRootView.findViewById(R.id.rv_artists_list);
        mArtistList.setHasFixedSize(true);
        LinearLayoutManager mLayoutManagerArtist = new LinearLayoutManager(mActivity);
        mLayoutManagerArtist.setOrientation(LinearLayoutManager.HORIZONTAL);
        mArtistList.setLayoutManager(mLayoutManagerArtist);
        // Placeholder until setArtistListAdapter installs the shuffled top artists.
        mArtistList.setAdapter(new AdapterArtistItem());

        // Either loader may finish at once from the cache or later from a network callback, so the
        // order in which their views fill in is not fixed.
        getSongList();
        getAlbumList();
        mArtistPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mSongData is read at click time, so playback starts at index 0 of whatever list
                // was loaded last.
                mActivity.setSmallPlayer(mSongData, 0);
            }
        });

        mMoreSongs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces main_layout with this artist's song screen; addToBackStack(null) lets
                // Back return here. The more-albums listener below does the same for the album
                // list.
                FragmentArtistSongs fragmentArtistSongs = FragmentArtistSongs.newInstance(mArtist);
                FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_layout, fragmentArtistSongs);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });

        mMoreAlbums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentAlbumsList fragmentAlbumsList = FragmentAlbumsList.newInstance(mArtist);
                FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.main_layout, fragmentAlbumsList);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        });
        // Delays the top-artist load by 1000 ms; a Handler made with no Looper argument binds to
        // the calling thread, so getArtistList runs on the main thread.
        new Handler().postDelayed(getRunnableArtistList() , 1000);
    }

    private Runnable getRunnableArtistList() {
        return new Runnable() {
            @Override
            public void run() {
                getArtistList();
            }
        };
    }

    /**
     * Returns how many rows in the local Artist table have ArtistId equal to the shown artist's
     * id; any exception from the query leaves the result at 0.
     */
    public int verifyArtistFavorite(){
        int value = 0;
        try{
            value = new Select().from(com.allator.rockalpalo.model.Artist.class).where("ArtistId = ?", mArtist.getId()).execute().size();
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    public void getSongList() {

        showProgressDialog();

        // The cache key ends with the artist id, so with id 42 the key is "/artist-songs.json.42"
        // and every artist has its own entry.
        final String url_cache = "/artist-songs.json." + mArtist.getId();

        // The network is used when nothing is cached for this key or when Config.GetExpireList
        // forces a refresh; otherwise the cached JSON is parsed.
        if (Config.getPreference().getString(url_cache).equals("") || Config.GetExpireList) {
            // The request carries the artist id and the value 15.
            Call<DataSongs> call = RestClient.getApiService().GetArtistDetailSongs(mArtist.getId(), 15);
            call.enqueue(new Callback<DataSongs>() {
                @Override
                public void onResponse(Call<DataSongs> call, Response<DataSongs> response) {
                    if (response.isSuccessful()) {
                        DataSongs root = response.body();
                        if (root != null) {
                            // A response that fails or has a null body is handled as a failure
                            // below.
                            mSongData = root.getResults();
                            setSongListAdapter();
                            dismissProgressDialog();
                            // The whole DataSongs root is cached, not just the list, which is why
                            // the cached branch parses back into DataSongs.
                            String results = new Gson().toJson(root);
                            Config.getPreference().putString(url_cache, results);
                            return;
                        }
                    }
                    // Calls this callback's own onFailure with the response message, so a failed
                    // status or an empty body shows the same toast and clears the list.
                    onFailure(call, new Throwable(response.message()));
                }
                @Override
                public void onFailure(Call<DataSongs> call, Throwable t) {
                    dismissProgressDialog();
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_song), Toast.LENGTH_SHORT).show();
                    // An empty list means the play and more-songs buttons stay hidden.
                    mSongData.clear();
                }
            });
        } else {
            String results = Config.getPreference().getString(url_cache);
            Type fooType = new TypeToken<DataSongs>() {}.getType();
            DataSongs root = new Gson().fromJson(results, fooType);
            mSongData = root.getResults();
            setSongListAdapter();

            dismissProgressDialog();
        }
    }

    /**
     * Inflates one row per song into ly_songs_list; each row shows its 1-based number, so the
     * first song is shown as "1".
     */
    public void setSongListAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout mAddHere = (LinearLayout) mRootView.findViewById(R.id.ly_songs_list);
                for (int i = 0; i < mSongData.size(); i++) {
                    final Song item = mSongData.get(i);
                    LayoutInflater mInflater = (LayoutInflater)mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
                    // Inflated with no parent; the layout params are supplied when the row is
                    // added below.
                    View mView = mInflater.inflate(R.layout.custom_artist_song_item, null);
                    TextView mIndex = (TextView) mView.findViewById(R.id.tv_index_song);
                    mIndex.setText((i + 1) + "");
                    TextView mSong = (TextView) mView.findViewById(R.id.tv_song_name);
                    mSong.setText(item.getSong());
                    TextView mArtist = (TextView) mView.findViewById(R.id.tv_artist_name);
                    mArtist.setText(item.getArtist());
                    ImageView mMenuHorizontal = (ImageView) mView.findViewById(R.id.iv_menu_options);
                    mMenuHorizontal.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.showSongMenu(item);
                        }
                    });
                    // Captured as final so each row's click starts the player at its own song; the
                    // first row passes 0.
                    final int position = i;

                    // Inserting at index i keeps the rows in list order.
                    mAddHere.addView(mView, i, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mActivity.setSmallPlayer(mSongData, position);
                        }
                    });

                }

                // Both buttons are shown only when at least one song was added.
                if (mSongData.size() > 0) {
                    mArtistPlay.setVisibility(View.VISIBLE);
                    mMoreSongs.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Unlike getSongList, this loader shows no progress dialog, and it caches the album list
     * itself rather than the response root, hence the ArrayList<Album> type when reading it back.
     */
    public void getAlbumList() {

        final String url_cache = "/albums.json.V1." + mArtist.getId();

        if (Config.getPreference().getString(url_cache).equals("") || Config.GetExpireList) {
            Call<DataAlbums> call = RestClient.getApiService().GetArtistDetailAlbums(mArtist.getId());
            call.enqueue(new Callback<DataAlbums>() {
                @Override
                public void onResponse(Call<DataAlbums> call, Response<DataAlbums> response) {
                    // A failed status or an empty body leaves mAlbumData and the views as they
                    // were, with no toast.
                    if (response.isSuccessful()) {
                        DataAlbums root = response.body();
                        if (root != null) {
                            mAlbumData = root.getResults();
                            setAlbumListAdapter();
                            String results = new Gson().toJson(mAlbumData);
                            Config.getPreference().putString(url_cache, results);
                        }
                    }
                }
                @Override
                public void onFailure(Call<DataAlbums> call, Throwable t) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_albums), Toast.LENGTH_SHORT).show();
                    mAlbumData.clear();
                }
            });
        } else {
            String results = Config.getPreference().getString(url_cache);
            Type fooType = new TypeToken<ArrayList<Album>>() {}.getType();
            mAlbumData = new Gson().fromJson(results, fooType);
            setAlbumListAdapter();
        }
    }

    /**
     * Builds a new adapter on every call; an empty album list hides both the album row and its
     * title.
     */
    public void setAlbumListAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapterAlbum = new AdapterAlbumItem(mAlbumData, mActivity);
                mAlbumsList.setAdapter(mAdapterAlbum);
                if (mAlbumData.size() == 0) {
                    mAlbumsLayoutList.setVisibility(View.GONE);
                    mAlbumsLayoutTitle.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The cache key comes from Config.TOP_ARTISTS and is not tied to this artist, so the same
     * cached list serves every artist screen; the request passes 200.
     */
    public void getArtistList() {

        final String url_cache = Config.TOP_ARTISTS;

        if (Config.getPreference().getString(url_cache).equals("") || Config.GetExpireList) {
            Call<DataArtists> call = RestClient.getApiService().GetTopArtists(200);
            call.enqueue(new Callback<DataArtists>() {
                @Override
                public void onResponse(Call<DataArtists> call, Response<DataArtists> response) {
                    if (response.isSuccessful()) {
                        DataArtists root = response.body();
                        if (root != null) {
                            mArtistData = root.artists;
                            // Only the artist list is cached, matching the ArrayList<Artist> type
                            // used when reading it back.
                            String results = new Gson().toJson(mArtistData);
                            Config.getPreference().putString(url_cache, results);
                            setArtistListAdapter();
                        }
                    }
                }
                @Override
                public void onFailure(Call<DataArtists> call, Throwable t) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_artist), Toast.LENGTH_SHORT).show();
                    mArtistData.clear();
                }
            });
        } else {
            String results = Config.getPreference().getString(url_cache);
            Type fooType = new TypeToken<ArrayList<Artist>>() {}.getType();
            mArtistData = new Gson().fromJson(results, fooType);
            setArtistListAdapter();
        }
    }

    private void setArtistListAdapter() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shuffles in place, then keeps the last 15: with 200 artists that is indices 185
                // to 199, and with 10 artists Math.max keeps all 10. Copying the subList into a
                // new ArrayList keeps the adapter's list separate from mArtistData.
                Collections.shuffle(mArtistData);
                // Up to 15 random artists
                ArrayList<Artist> mArtistRandom = new ArrayList(mArtistData.subList(Math.max(0, mArtistData.size() - 15), mArtistData.size()));
                AdapterArtistHomeItem mAdapterRecent = new AdapterArtistHomeItem(mActivity, mArtistRandom);
                mArtistList.setAdapter(mAdapterRecent);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the song and album lists, resets the scroll offset and closes any dialog before
        // the fragment goes away; Config.CURRENT_ARTIST is cleared after super.onDestroy().
        mSongData.clear();
        mAlbumData.clear();
        scrollDy = 0;
        dismissProgressDialog();
        super.onDestroy();
        Config.CURRENT_ARTIST = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen to the activity on every resume, not just the first.
        mActivity.FireBaseSendScreen();
    }

    private void showProgressDialog() {
        // The dialog is built once per instance and shown again on later calls.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        }
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Dismisses only when showing, so a second call, for example from onDestroy after a load
        // finished, does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
