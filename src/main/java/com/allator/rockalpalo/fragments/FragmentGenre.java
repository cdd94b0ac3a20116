/*
 * Shows one genre's page with its title, cover and blurred background, a three-column grid of its
 * artists, and a Play button for its songs. onActivityCreated sets up these views. It also adds a
 * scroll listener that switches the toolbar between transparent and solid. getGenreDetailList then
 * loads artists and songs either from a per-genre JSON string in Config's preference store or from
 * the network, storing each network response there. setGenreDetailAdapter fills the grid and
 * connects Play once songs exist.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
import com.allator.rockalpalo.Pojo.Artist;
import com.allator.rockalpalo.Pojo.DataArtistsSongs;
import com.allator.rockalpalo.Pojo.Genre;
import com.allator.rockalpalo.Pojo.Song;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.adapters.AdapterArtistItem;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.rest.RestClient;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Activity Genre Detail Fragment
 */

public class FragmentGenre extends Fragment {

    private static final String ARGUMENTS_KEY = "genre_key";

    private ActivityMain mActivity;
    private View mRootView;
    private RecyclerView mGenreDetail;
    private ProgressDialog mProgressDialog;
    private AdapterArtistItem mAdapter;
    /**
     * Both lists are replaced wholesale by each load.
     */
    private ArrayList<Artist> mArtistData = new ArrayList<>();
    private ArrayList<Song> mSongsData = new ArrayList<>();
    /**
     * Its click listener is attached only after songs have loaded.
     */
    private Button mGenrePlay;
    private Genre mGenre;
    /**
     * Running total of vertical scroll deltas; scrolling down adds, scrolling up subtracts.
     */
    private int scrollDy = 0;

    public static FragmentGenre newInstance(Genre genre) {
        FragmentGenre fragment = new FragmentGenre();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENTS_KEY, genre);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        if (container == null) {
            return null;
        }

        // The factory always stores a Genre under this key, and the rest of the page reads from
        // it.
        mGenre = (Genre) getArguments().getSerializable(ARGUMENTS_KEY);
        mActivity = (ActivityMain) getActivity();
        mRootView = inflater.inflate(R.layout.fragment_genre, container, false);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = Config.GENRE;
        // A view back from the back stack starts again from the top.
        scrollDy = 0;

        mActivity.setNavIconBack();
        mActivity.setBackgroundTransparentToolbar();
        mActivity.setTitleToolbar("");
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);


        mGenreDetail = mRootView.findViewById(R.id.rv_genre_detail);
        mGenreDetail.setHasFixedSize(true);
        // Three columns, laid out vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mGenreDetail.setLayoutManager(staggeredGridLayoutManager);
        mGenreDetail.setAdapter(new AdapterArtistItem());

        TextView mGenreTitle = mRootView.findViewById(R.id.tv_genre_title);
        mGenreTitle.setText(mGenre.getGenre());

        SimpleDraweeView mCover = mRootView.findViewById(R.id.f_genre_image);
        // The same image URI feeds both the sharp cover and the blurred background below.
        mCover.setImageURI(Uri.parse(mGenre.getImage()));

        SimpleDraweeView mGenreBackground = mRootView.findViewById(R.id.f_genre_background);
        mGenreBackground.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
        // The background is a blurred copy of the cover, using a box blur with radius 20.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(mGenre.getImage()))
                .setPostprocessor(new IterativeBoxBlurPostProcessor(20))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setOldController(mGenreBackground.getController())
                .build();
        mGenreBackground.setController(controller);

        final AppBarLayout mGenreCoverBar = mRootView.findViewById(R.id.al_genre_list);
        mGenreDetail.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // For example, scrolling down 10 then 8 gives 18, which is above 15, so the
                // toolbar turns solid with the genre title and the app bar collapses. Scrolling
                // back up 5 gives 13, so the toolbar turns transparent again with an empty title.
                scrollDy = scrollDy + dy;
                if (scrollDy > 15) {
                    mActivity.setBackgroundDefaultToolbar();
                    mActivity.setTitleToolbar(mGenre.getGenre());
                    // The collapse, without animation, happens only on Jelly Bean MR2 and later.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        mGenreCoverBar.setExpanded(false, false);
                    }
                } else {
                    mActivity.setBackgroundTransparentToolbar();
                    mActivity.setTitleToolbar("");
                }
            }
        });

        mGenrePlay = mRootView.findViewById(R.id.ib_genre_play);

        getGenreDetailList();
    }

    private void getGenreDetailList() {
        showProgressDialog();
        // The cache key ends in the genre id; for example, id 12 gives
        // "/genre-artists-songs.json.12".
        final String url_cache = "/genre-artists-songs.json." + mGenre.getId();
        // The network is used when nothing is stored for this genre or Config.GetExpireList is
        // set.
        if (Config.getPreference().getString(url_cache).equals("") || Config.GetExpireList) {

            RestClient.getApiService().GetGenreDetailArtist(mGenre.getId()).enqueue(new Callback<DataArtistsSongs>() {
                @Override
                public void onResponse(Call<DataArtistsSongs> call, Response<DataArtistsSongs> response) {
                    if (response.isSuccessful()) {
                        DataArtistsSongs artists = response.body();
                        if (artists != null) {
                            mArtistData = artists.getResults();
                            mSongsData = artists.getResultsSongs();

                            // The adapter is set first, then the whole response object is stored
                            // as JSON, so the cache branch can decode the same type.
                            setGenreDetailAdapter();
                            dismissProgressDialog();
                            final Gson gson = new Gson();
                            String strObj = gson.toJson(artists);
                            Config.getPreference().putString(url_cache, strObj);
                            return;
                        }
                    }
                    // An error status or a null body is reported through onFailure.
                    onFailure(call, new Throwable(response.message()));
                }

                @Override
                public void onFailure(Call<DataArtistsSongs> call, Throwable t) {
                    dismissProgressDialog();
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_artist), Toast.LENGTH_SHORT).show();
                    // Only the artist list is emptied here.
                    mArtistData.clear();
                }
            });
        } else {
            // The cache branch runs synchronously, so the dialog shown above is dismissed straight
            // away.
            String strCache = Config.getPreference().getString(url_cache);
            Type datasets = new TypeToken<DataArtistsSongs>() {
            }.getType();

            // Deserializes from JSON String
            Gson gson = new Gson();
            // The TypeToken gives Gson the DataArtistsSongs type to decode into.
            DataArtistsSongs artists = gson.fromJson(strCache, datasets);
            mArtistData = artists.getResults();
            mSongsData = artists.getResultsSongs();

            setGenreDetailAdapter();
            dismissProgressDialog();
        }
    }

    private void setGenreDetailAdapter() {

        // Posted to the UI thread because it is called from the network callback.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterArtistItem(mActivity, mArtistData);
                mGenreDetail.setAdapter(mAdapter);

                // With no songs, no listener is set and the Play button does nothing.
                if (mSongsData.size() > 0) {
                    mGenrePlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mActivity.setSmallPlayer(mSongsData, 0);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        mArtistData.clear();
        mSongsData.clear();
        // Reset together with the lists when the fragment is destroyed.
        scrollDy = 0;
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.FireBaseSendScreen();
    }

    private void showProgressDialog() {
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
