/*
 * Shows the top songs list. When the activity is created, the fragment sets up the host toolbar
 * and a vertical RecyclerView, then loads songs. getTopSongList reads cached JSON from
 * preferences, or fetches the list from the REST service through Retrofit and caches the response.
 * Both paths replace mTopSongData and call setSongListAdapter, which swaps in a filled adapter and
 * wires the play button. One ProgressDialog is created lazily, shown on each load and dismissed
 * when the load ends or the fragment is destroyed. The host must be ActivityMain, because the
 * activity is cast when the view is created.
 */
package com.allator.rockalpalo.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.Pojo.DataSongs;
import com.allator.rockalpalo.Pojo.Song;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.adapters.AdapterSongItem;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.rest.RestClient;

import java.lang.reflect.Type;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//This file use for top songs fragment
//Este archivo es para activity de canciones top
public class FragmentTopSongList extends Fragment {
    private Button mSongPlay;
    private ActivityMain mActivity;
    /**
     * Replaced whole on each load, not appended to. The play button's listener reads this field
     * when clicked, so it plays whatever list is current at that moment.
     */
    private ArrayList<Song> mTopSongData = new ArrayList<>();
    private RecyclerView mTopSongList;
    private AdapterSongItem mAdapter;
    private View mRootView;
    /**
     * Created on the first showProgressDialog call and reused for every later load.
     */
    public ProgressDialog mProgressDialog;

    public FragmentTopSongList() {
        // Required empty public constructor
    }

    public static FragmentTopSongList newInstance()
    {
        return new FragmentTopSongList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {

        // With no parent container there is nothing to attach to, so no view is inflated and null
        // is returned.
        if (container == null)
        {
            return null;
        }

        // The cast requires the host activity to be ActivityMain; any other host throws
        // ClassCastException here.
        mActivity = (ActivityMain) getActivity();
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(R.layout.fragment_top_song_list,container,false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Records this screen as the current one in the shared static Config state.
        Config.CURRENT_FRAGMENT = Config.TOP_SONG_LIST;
        mActivity.setNavIconBack();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getResources().getString(R.string.title_top_songs));
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        mSongPlay = (Button) mRootView.findViewById(R.id.ib_top_song_play);
        mTopSongList = (RecyclerView) mRootView.findViewById(R.id.rv_top_song_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mTopSongList.setLayoutManager(layoutManager);
        mTopSongList.setHasFixedSize(true);

        // An empty adapter is attached first so the list has one while data loads;
        // setSongListAdapter replaces it once songs arrive.
        mTopSongList.setAdapter(new AdapterSongItem());
        getTopSongList();
    }

    //Get top song list from the cache or from the server
    //Obtener todas las canciones top desde la cache o desde el servidor
    public void getTopSongList() {
        showProgressDialog();
        // The server is called only when nothing is cached under Config.LIST_OTHERS_1 or the lists are
        // flagged as expired; otherwise the cached JSON is parsed.
        if (Config.getPreference().getString(Config.LIST_OTHERS_1).equals("") || Config.GetExpireList)
        {
            // enqueue runs asynchronously, so the list and the adapter change only when a callback
            // fires, after getTopSongList has returned.
            Call<DataSongs> call = RestClient.getApiService().GetTopSongs();
            call.enqueue(new Callback<DataSongs>() {
                @Override
                public void onResponse(@NonNull Call<DataSongs> call, @NonNull Response<DataSongs> response) {
                    if (response.isSuccessful()) {
                        DataSongs data = response.body();
                        if (data != null) {
                            mTopSongData = data.getResults();
                            setSongListAdapter();
                            // The whole response body is serialized back to JSON and stored. The
                            // cache branch can then parse it later with the same DataSongs type.
                            String json = new Gson().toJson(data);
                            Config.getPreference().putString(Config.LIST_OTHERS_1, json);
                        }
                    }
                    // Reached for both success and error status codes. On an error status or a
                    // null body, the list keeps its previous content.
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(@NonNull Call<DataSongs> call, @NonNull Throwable t) {
                    Toast.makeText(mActivity, mActivity.getResources().getString(R.string.error_list_top), Toast.LENGTH_SHORT).show();
                    // Empties the held song list after the error toast is shown.
                    mTopSongData.clear();
                    dismissProgressDialog();
                }
            });
        }else{
            String json = Config.getPreference().getString(Config.LIST_OTHERS_1);
            // An anonymous TypeToken subclass captures DataSongs as a runtime Type for Gson to
            // parse into.
            Type typeSartistSongs = new TypeToken<DataSongs>() {
            }.getType();
            DataSongs data = new Gson().fromJson(json, typeSartistSongs);
            mTopSongData = data.getResults();
            setSongListAdapter();
            dismissProgressDialog();
        }
    }

    private void setSongListAdapter()
    {
        // Runs on the main thread through runOnUiThread, so the adapter swap and the button setup
        // happen there whichever thread calls this.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new AdapterSongItem(mTopSongData, mActivity);
                mTopSongList.setAdapter(mAdapter);
                // The click listener is attached only when at least one song exists; with an empty
                // list the button gets no new listener.
                if (mTopSongData.size() > 0) {
                    mSongPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the small player with the whole list, beginning at index 0,
                            // the first song.
                            mActivity.setSmallPlayer(mTopSongData, 0);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        mTopSongData.clear();
        // Dismisses the dialog so it does not stay on screen after the fragment is gone.
        dismissProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        //Send the screen view to Firebase
        //Enviar la vista de pantalla a Firebase
        mActivity.FireBaseSendScreen();
    }

    private void showProgressDialog()
    {
        // Builds the dialog only once; later calls just show the existing instance.
        if (mProgressDialog == null)
        {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));
        }
        mProgressDialog.show();
    }

    private void dismissProgressDialog()
    {
        // Does nothing when the dialog was never created or is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
