/*
 * Shows a three-column staggered grid of apps, fetched from the API through RestClient each time
 * the view is set up, with a spinner dialog while the request runs. onActivityCreated configures
 * the toolbar, builds the dialog, attaches a placeholder adapter and calls getMoreAppList. Its
 * callback binds the result through setAppListAdapter, or sends any bad response down the same
 * failure path as a network error.
 */
package com.allator.rockalpalo.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.Pojo.App;
import com.allator.rockalpalo.Pojo.DataApps;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.adapters.AdapterAppItem;
import com.allator.rockalpalo.adapters.AdapterCategoryItem;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.rest.RestClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentMoreApps extends Fragment {

    private View mRootView;
    private ActivityMain mActivity;
    private RecyclerView mMoreAppList;
    private AdapterAppItem mAdapter;

    /**
     * Replaced by each successful load, and cleared on failure and in onDestroy.
     */
    private ArrayList<App> mMoreAppData = new ArrayList<>();
    public ProgressDialog mProgressDialog;

    public FragmentMoreApps() { }

    public static FragmentMoreApps newInstance(){
        FragmentMoreApps fragment = new FragmentMoreApps();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }

        mActivity = (ActivityMain) getActivity();
        mRootView = inflater.inflate(R.layout.fragment_more_apps, container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // set title toolbar
        Config.CURRENT_FRAGMENT = Config.MORE_APP_LIST;
        mActivity.setNavIconBack();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getResources().getString(R.string.more_apps));
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        // Built here, before getMoreAppList is called, because that method shows the dialog
        // immediately.
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));

        // initialize views
        mMoreAppList = mRootView.findViewById(R.id.rv_more_app_list);
        mMoreAppList.setHasFixedSize(true);

        // Three columns; StaggeredGridLayoutManager lets items of different heights fill each
        // column independently.
        int num = 3;
        mMoreAppList.setLayoutManager(new StaggeredGridLayoutManager(num, StaggeredGridLayoutManager.VERTICAL));
        // Placeholder so the grid has an adapter before the app list arrives; setAppListAdapter
        // replaces it.
        mMoreAppList.setAdapter(new AdapterCategoryItem());

        getMoreAppList();
    }

    // get data from API
    public void getMoreAppList() {

        // The dialog is shown before the request. On success it is dismissed only after a non-null
        // body has been bound; an unsuccessful response or an empty body is handled as a failure.
        mProgressDialog.show();

        RestClient.getApiService().GetMoreApps().enqueue(new Callback<DataApps>() {
            @Override
            public void onResponse(Call<DataApps> call, Response<DataApps> response) {
                if (response.isSuccessful()) {
                    DataApps responseList = response.body();
                    if (responseList != null) {
                        // getResults receives the activity along with the response body to produce
                        // the list.
                        mMoreAppData = responseList.getResults(mActivity);
                        setAppListAdapter();
                        mProgressDialog.dismiss();
                        return;
                    }
                }
                // Reusing onFailure keeps the toast, the list clearing and the dialog dismissal in
                // one place. The response message becomes the Throwable, which onFailure does not
                // read.
                onFailure(call, new Throwable(response.message()));
            }

            @Override
            public void onFailure(Call<DataApps> call, Throwable t) {
                Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_playlist), Toast.LENGTH_SHORT).show();
                mMoreAppData.clear();
                // Dismissing here covers both network failures and redirected bad responses, so
                // every completed request ends with the spinner dismissed.
                mProgressDialog.dismiss();
            }
        });
    }

    // pass data to adapter
    private void setAppListAdapter() {

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new adapter is built on each load from the list currently in mMoreAppData.
                mAdapter = new AdapterAppItem(mMoreAppData, mActivity);
                mMoreAppList.setAdapter(mAdapter);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clears the loaded apps when the fragment instance itself is destroyed.
        mMoreAppData.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls ActivityMain.FireBaseSendScreen each time the fragment resumes.
        mActivity.FireBaseSendScreen();
    }
}
