/*
 * Shows the artists saved locally as favorites in a three-column staggered grid, with an
 * empty-state message when none are stored. onCreateView keeps the activity, and onActivityCreated
 * builds the dialog, grid and message view before calling getArtistFavoriteList. Those views, the
 * dialog and the list are static, so getArtistFavoriteList can be called without an instance to
 * rebuild the grid from the database, but it needs onActivityCreated to have run first.
 */
package com.allator.rockalpalo.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.activeandroid.query.Select;
import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.adapters.AdapterArtistFavoriteItem;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.model.Artist;

import java.util.ArrayList;
import java.util.List;

public class FragmentArtistFavorite extends Fragment {
    private View mRootView;
    /**
     * Static fields are shared by every instance, so the most recently created fragment's activity
     * and views are the ones used.
     */
    private static ActivityMain mActivity;
    public static ProgressDialog mProgressDialog;
    private static RecyclerView mArtistList;
    private static ArrayList<Artist> mArtistData = new ArrayList<>();
    private static TextView mMessageEmpty;

    public FragmentArtistFavorite() {

    }

    public static FragmentArtistFavorite newInstance() {
        FragmentArtistFavorite fragment = new FragmentArtistFavorite();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container nothing is inflated and none of the fields are set.
        if (container == null) return null;

        mActivity = (ActivityMain) getActivity();
        mRootView = inflater.inflate(R.layout.fragment_artist_favorite, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Config.CURRENT_FRAGMENT = Config.ARTIST_FAVORITE;
        mActivity.setNavIconBack();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getResources().getString(R.string.my_artist_favorites));
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));

        mArtistList = (RecyclerView) mRootView.findViewById(R.id.rv_artist_favorite_list);
        mArtistList.setHasFixedSize(true);
        // Three columns, scrolling vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        mArtistList.setLayoutManager(staggeredGridLayoutManager);
        // Empty placeholder adapter until getArtistFavoriteList installs the real one.
        mArtistList.setAdapter(new AdapterArtistFavoriteItem());

        mMessageEmpty = (TextView) mRootView.findViewById(R.id.tv_artist_message_empty);
        // Hidden until a load finds no rows.
        mMessageEmpty.setVisibility(View.GONE);

        getArtistFavoriteList();
    }

    public static void getArtistFavoriteList() {
        mProgressDialog.show();
        // Cleared first so repeated calls do not append the same rows twice.
        mArtistData.clear();

        List<com.allator.rockalpalo.model.Artist> resultsArtist = new Select().from(com.allator.rockalpalo.model.Artist.class).execute();
        mArtistData.addAll(resultsArtist);

        // Each stored row is copied into a Pojo Artist with its id, name and image, the type the
        // adapter takes; the image goes through setImage1.
        ArrayList<com.allator.rockalpalo.Pojo.Artist> mArtistPojo = new ArrayList<>();
        for (int i = 0; i < mArtistData.size(); i++) {
            com.allator.rockalpalo.model.Artist mArtistAbre = mArtistData.get(i);
            com.allator.rockalpalo.Pojo.Artist mArtistTemp = new com.allator.rockalpalo.Pojo.Artist();
            mArtistTemp.setId(mArtistAbre.getArtistId());
            mArtistTemp.setArtist(mArtistAbre.getArtist());
            mArtistTemp.setImage1(mArtistAbre.getImage());
            mArtistPojo.add(i, mArtistTemp);
        }

        AdapterArtistFavoriteItem mAdapterArtistFavorite = new AdapterArtistFavoriteItem(mArtistPojo, mActivity);
        mArtistList.setAdapter(mAdapterArtistFavorite);

        if (mArtistPojo.size() == 0) {
            mMessageEmpty.setVisibility(View.VISIBLE);
        }

        // The dialog is shown and dismissed within this one synchronous call on the calling
        // thread.
        mProgressDialog.dismiss();
    }

    @Override
    public void onDestroy() {
        mArtistData.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.FireBaseSendScreen();
    }

}
