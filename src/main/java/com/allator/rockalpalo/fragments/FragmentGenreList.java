/*
 * Shows all genres in a three-column grid. onActivityCreated sets up the toolbar and the grid. It
 * then either reuses genres still held from an earlier view or calls getGenresList. That method
 * reads a JSON list stored under Config.TOP_GENRES_URL in Config's preferences, or fetches the
 * list from the network and stores it there. setGenresAdapter puts the list into an
 * AdapterCategoryItem on the UI thread.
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
import com.allator.rockalpalo.Pojo.DataGenres;
import com.allator.rockalpalo.Pojo.Genre;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.adapters.AdapterCategoryItem;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.rest.RestClient;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
 * Activity Genre List Fragment
 */

public class FragmentGenreList extends Fragment {

    private ActivityMain mActivity;
    private RecyclerView mGenresList;
    public ProgressDialog mProgressDialog;
    /**
     * Kept when the view is destroyed, so coming back from the back stack reuses it without
     * loading again.
     */
    private ArrayList<Genre> mGenresData = new ArrayList<>();
    private AdapterCategoryItem mAdapter;
    private View mRootView;

    public static FragmentGenreList newInstance() {
        return new FragmentGenreList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a parent container no view is inflated.
        if (container == null) {
            return null;
        }

        mActivity = (ActivityMain) getActivity();

        mRootView = inflater.inflate(R.layout.fragment_genre_list, container, false);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = Config.GENRE_LIST;

        mActivity.setNavIconBack();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getResources().getString(R.string.categories));
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        mGenresList = mRootView.findViewById(R.id.rv_genres_list);
        mGenresList.setHasFixedSize(true);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mGenresList.setLayoutManager(staggeredGridLayoutManager);
        // An empty adapter holds the grid until data arrives.
        mGenresList.setAdapter(new AdapterCategoryItem());

        // A non-empty list means an earlier load on this instance succeeded.
        if (mGenresData.size() > 0) {
            setGenresAdapter();
        } else {
            getGenresList();
        }
    }

    public void getGenresList() {
        showProgressDialog();
        // The network is used when Config.TOP_GENRES_URL is empty or Config.GetExpireList is set;
        // otherwise the stored list is used.
        if (Config.getPreference().getString(Config.TOP_GENRES_URL).equals("") || Config.GetExpireList) {

            RestClient.getApiService().GetGenres().enqueue(new Callback<DataGenres>() {
                @Override
                public void onResponse(Call<DataGenres> call, Response<DataGenres> response) {
                    if (response.isSuccessful()) {
                        DataGenres genres = response.body();
                        if (genres != null) {
                            // The genres field of the response is read directly.
                            mGenresData = genres.genres;

                            setGenresAdapter();

                            final Gson gson = new Gson();
                            // Only the list is stored, not its wrapper, so the cache branch
                            // decodes an ArrayList of Genre.
                            String strObj = gson.toJson(mGenresData);
                            Config.getPreference().putString(Config.TOP_GENRES_URL, strObj);

                            dismissProgressDialog();
                            return;
                        }
                    }
                    onFailure(call, new Throwable(response.message()));
                }

                @Override
                public void onFailure(Call<DataGenres> call, Throwable t) {
                    // A failed request or empty body leaves the grid empty and shows an error
                    // toast.
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_genres), Toast.LENGTH_SHORT).show();
                    mGenresData.clear();
                    dismissProgressDialog();
                }
            });
        } else {
            String strCache = Config.getPreference().getString(Config.TOP_GENRES_URL);
            // A TypeToken is needed because a plain ArrayList class carries no element type for
            // Gson.
            Type datasets = new TypeToken<ArrayList<Genre>>() {
            }.getType();

            // Deserializes from JSON String
            Gson gson = new Gson();
            mGenresData = gson.fromJson(strCache, datasets);

            setGenresAdapter();

            dismissProgressDialog();
        }
    }

    /**
     * Posted to the UI thread because it is called from the network callback.
     */
    private void setGenresAdapter() {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterCategoryItem(mActivity, mGenresData);
                mGenresList.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The list is emptied and the dialog closed so neither outlives the fragment.
        mGenresData.clear();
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
