/*
 * Shows the recommended playlists in a three-column vertical staggered grid. Once the host
 * activity exists, onActivityCreated sets up the toolbar and the list. It then either reuses
 * playlists this same instance already holds in mRecommendedData or fetches them through Retrofit.
 * A successful reply stores the results and swaps in an AdapterPlaylistItem, while a failure shows
 * a toast and empties the list so the next view fetches again. One spinner dialog, built on first
 * use, covers the fetch and is dismissed on either outcome and in onDestroy.
 */
package com.allator.rockalpalo.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.Pojo.DataPlaylist;
import com.allator.rockalpalo.Pojo.Playlist;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.adapters.AdapterCategoryItem;
import com.allator.rockalpalo.adapters.AdapterPlaylistItem;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.rest.RestClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentRecommended extends Fragment {

    /**
     * Outlives view recreation within the same fragment instance, so returning to this screen can
     * skip the network. It is emptied on failure and in onDestroy.
     */
    private ArrayList<Playlist> mRecommendedData = new ArrayList<>();
    private RecyclerView mRecommendedList;

    private AdapterPlaylistItem mAdapter;
    private ActivityMain mActivity;

    public ProgressDialog mProgressDialog;



    private View mRootView;


    public static FragmentRecommended newInstance() {
        FragmentRecommended fragment = new FragmentRecommended();

        return fragment;
    }

    public FragmentRecommended() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a parent container there is nowhere to attach the view, so none is inflated.
        if (container == null) {
            return null;
        }

        // The cast is needed because the toolbar, dialog and analytics calls below are
        // ActivityMain methods, so the host must be an ActivityMain.
        this.mActivity = (ActivityMain) getActivity();

        mRootView = inflater.inflate(R.layout.fragment_recommended, container, false);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Static marker of the screen now showing, set before the toolbar is adjusted for it.
        Config.CURRENT_FRAGMENT = Config.RECOMMENDED;
        mActivity.setNavIconBack();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getResources().getString(R.string.recommended));
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        //RecyclerView
        mRecommendedList = mRootView.findViewById(R.id.rv_recommended_list);
        mRecommendedList.setHasFixedSize(true);
        RecyclerView.LayoutManager mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mRecommendedList.setLayoutManager(mStaggeredGridLayoutManager);
        // An AdapterCategoryItem built with no arguments holds the list's place until
        // setRecommendedAdapter attaches the playlist adapter.
        mRecommendedList.setAdapter(new AdapterCategoryItem());

        // Non-empty data means an earlier fetch by this instance succeeded, for example before the
        // user left for another screen and came back, so it is shown again without a request.
        if (mRecommendedData.size() > 0){
            setRecommendedAdapter();
        } else {
            getRecommendedList();
        }
    }

    //Populate a RecyclerList with new items - Get Recommended Playlist.
    private void getRecommendedList(){
        showProgressDialog();
        Call<DataPlaylist> callPlaylistRecommended = RestClient.getApiService().GetPlaylistRecommended();
        callPlaylistRecommended.enqueue(new Callback<DataPlaylist>() {
            @Override
            public void onResponse(@NonNull Call<DataPlaylist> call, @NonNull Response<DataPlaylist> response) {
                if (response.isSuccessful()){
                    DataPlaylist data = response.body();
                    // An unsuccessful response or a null body is handled as a failure below.
                    if (data != null) {
                        mRecommendedData = data.getResults();
                        setRecommendedAdapter();
                        dismissProgressDialog();
                        return;
                    }
                }
                // Reusing onFailure keeps the toast, the clearing and the dialog dismissal in one
                // place.
                onFailure(call, new Throwable(response.message()));
            }

            @Override
            public void onFailure(@NonNull Call<DataPlaylist> call, @NonNull Throwable t) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_playlist), Toast.LENGTH_SHORT).show();
                // Emptied so the next onActivityCreated sends a fresh request instead of showing
                // stale rows.
                mRecommendedData.clear();
                dismissProgressDialog();
            }
        });
    }


    private void setRecommendedAdapter() {
        // Adapter changes must happen on the UI thread; runOnUiThread runs the block at once when
        // already there and posts it otherwise.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new adapter is built each time over whatever mRecommendedData holds at that
                // moment.
                mAdapter = new AdapterPlaylistItem(mActivity, mRecommendedData);
                mRecommendedList.setAdapter(mAdapter);
            }
        });
    }


    @Override
    public void onDestroy() {
        mRecommendedData.clear();
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.FireBaseSendScreen();
    }

    private void showProgressDialog() {
        // Built once and reused by later fetches of this instance.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        }
        mProgressDialog.show();
    }

    private void dismissProgressDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
