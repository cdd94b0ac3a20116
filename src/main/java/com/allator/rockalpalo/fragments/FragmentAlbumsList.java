/*
 * Shows one artist's albums in a three-column staggered grid, titled with the artist name.
 * onActivityCreated configures the toolbar and the list, then getAlbumList loads the albums either
 * from a per-artist JSON string cached in preferences or from the REST API. setAlbumListAdapter
 * then swaps in an adapter holding them on the UI thread. A spinner dialog covers the load and is
 * dismissed on each path.
 */
package com.allator.rockalpalo.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.Pojo.Album;
import com.allator.rockalpalo.Pojo.Artist;
import com.allator.rockalpalo.Pojo.DataAlbums;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.adapters.AdapterAlbumItem;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.rest.RestClient;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentAlbumsList extends Fragment {

    /**
     * Bundle key for the Artist passed to newInstance.
     */
    private static final String ARGUMENTS_KEY = "arguments_key";
    private ArrayList<Album> mAlbumData   = new ArrayList<>();
    private RecyclerView mAlbumsList;
    private AdapterAlbumItem mAdapter;
    private ActivityMain mActivity;
    public ProgressDialog mProgressDialog;
    private Artist mArtist;
    private View mRootView;

    public static FragmentAlbumsList newInstance(Artist artist) {
        FragmentAlbumsList fragment = new FragmentAlbumsList();
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENTS_KEY, artist);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        mArtist = (Artist)getArguments().getSerializable(ARGUMENTS_KEY);
        mActivity = (ActivityMain) getActivity();
        mRootView = inflater.inflate(R.layout.fragment_albums_list, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = Config.ARTIST_ALBUMS_LIST;
        this.mActivity.showToolbar(0);
        this.mActivity.setNavIconBack();
        this.mActivity.setBackgroundDefaultToolbar();
        this.mActivity.setTitleToolbar(mArtist.getArtist());
        this.mActivity.showFavoriteItem(false);

        mAlbumsList = mRootView.findViewById(R.id.rv_albums_list);
        mAlbumsList.setHasFixedSize(true);
        // Three columns, scrolling vertically.
        mAlbumsList.setLayoutManager(new StaggeredGridLayoutManager(3,StaggeredGridLayoutManager.VERTICAL));

        // Adapter with no data, replaced by setAlbumListAdapter once albums arrive.
        mAlbumsList.setAdapter(new AdapterAlbumItem());
        getAlbumList();
    }

    // Get albums ---------------------
    public void getAlbumList(){
        showProgressDialog();
        // Cache -----------------------
        final String url_cache = "/albums.json." + mArtist.getId();
        if(Config.getPreference().getString(url_cache).equals("")
                || Config.GetExpireList) {

            // Load Data ------------
            RestClient.getApiService().GetArtistDetailAlbums(mArtist.getId()).enqueue(new Callback<DataAlbums>() {
                @Override
                public void onResponse(Call<DataAlbums> call, Response<DataAlbums> response) {
                    if (response.isSuccessful()) {
                        DataAlbums data = response.body();
                        if (data != null) {
                            mAlbumData = data.getResults();
                            setAlbumListAdapter();

                            // Add to Cache ------
                            Gson gson = new Gson();
                            String jsonCurProduct = gson.toJson(mAlbumData);
                            Config.getPreference().putString(url_cache, jsonCurProduct);

                            dismissProgressDialog();
                            return;
                        }
                    }
                    // A non-success status or a null body goes through onFailure with the HTTP
                    // message.
                    onFailure(call, new Throwable(response.message()));
                }

                @Override
                public void onFailure(Call<DataAlbums> call, Throwable t) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_albums), Toast.LENGTH_SHORT).show();
                    mAlbumData.clear();
                    dismissProgressDialog();
                }
            });

        } else {
            // A parse error is only printed; the data-less adapter then stays, and the dialog is
            // still dismissed below.
            try {
                String jsonPreferredProduct = Config.getPreference().getString(url_cache);
                // TypeToken keeps the Album element type that generics erase, so Gson builds Album
                // objects.
                Type type = new TypeToken<ArrayList<Album>>() {}.getType();
                mAlbumData = (new Gson()).fromJson(jsonPreferredProduct, type);
                setAlbumListAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dismissProgressDialog();
        }

    }
    private void setAlbumListAdapter() {
        // Runs at once when already on the UI thread and posts the block otherwise.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterAlbumItem(mAlbumData,mActivity);
                mAlbumsList.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void onDestroy() {
        mAlbumData.clear();
        dismissProgressDialog();
        super.onDestroy();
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
        // Created once and reused on later loads.
        if(mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(this.mActivity.getResources().getString(R.string.loading));
        }
        mProgressDialog.show();
    }
    private void dismissProgressDialog(){
        // Does nothing if the dialog was never created or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
