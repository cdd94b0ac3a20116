/*
 * Shows the user's locally stored playlists and lets them create new ones. onCreateView keeps the
 * activity and inflates the layout. onActivityCreated then sets up the toolbar, builds the loading
 * dialog, finds the empty-message text and the list, wires the add button and loads the data. The
 * activity, list data, list view, dialog and empty message are static, so getMyPlaylist can reload
 * the list without an instance, as addNewPlaylist does after saving. It only works after
 * onActivityCreated has filled those fields.
 */
package com.allator.rockalpalo.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.adapters.AdapterMyPlaylistList;
import com.allator.rockalpalo.extras.Config;
import com.allator.rockalpalo.model.Playlist;

import java.util.ArrayList;
import java.util.List;

public class FragmentMyPlaylist extends Fragment {

    private static ActivityMain mActivity;
    private static ArrayList<Playlist> mPlaylistData = new ArrayList<>();
    private static RecyclerView mMyPlaylistList;

    public static ProgressDialog mProgressDialog;
    private static TextView messageEmpty;
    private View mRootView;

    public static FragmentMyPlaylist newInstance() {
        return new FragmentMyPlaylist();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No view is inflated when the fragment has no parent container to hold it.
        if (container == null) {
            return null;
        }

        mActivity = (ActivityMain) getActivity();
        mRootView = inflater.inflate(R.layout.fragment_my_playlist, container, false);

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Config.CURRENT_FRAGMENT = Config.MYPLAYLIST;

        // SET THE TOOL BAR
        mActivity.setNavIconBack();
        mActivity.setBackgroundDefaultToolbar();
        mActivity.setTitleToolbar(getResources().getString(R.string.my_playlist));
        mActivity.showAnimatedToolbar();
        mActivity.showFavoriteItem(false);

        // The dialog is only built here; getMyPlaylist dismisses it at the end of each load.
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setMessage(mActivity.getResources().getString(R.string.loading));

        messageEmpty = (TextView) mActivity.findViewById(R.id.tv_message_empty);
        // The empty message starts visible, and getMyPlaylist hides it once at least one playlist
        // exists.
        messageEmpty.setVisibility(View.VISIBLE);

        mMyPlaylistList = (RecyclerView) mActivity.findViewById(R.id.rv_my_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mMyPlaylistList.setLayoutManager(linearLayoutManager);
        mMyPlaylistList.setHasFixedSize(true);

        // These calls come after the lookups above because both use the views and static fields
        // those lookups set.
        initAddPlaylist();
        getMyPlaylist();
    }

    /**
     * get the my playlist data
     */
    public static void getMyPlaylist() {
        // Clearing first makes each call replace the list instead of appending, so repeated
        // reloads do not duplicate rows.
        mPlaylistData.clear();
        // Reads every Playlist row from the ActiveAndroid database, with no filter or ordering.
        List<Playlist> result = new Select().from(Playlist.class).execute();
        mPlaylistData.addAll(result);

        if (mPlaylistData.size() > 0) {
            messageEmpty.setVisibility(View.GONE);
        }

        // A new adapter is attached on every reload instead of notifying the old one of changes.
        AdapterMyPlaylistList mAdapter = new AdapterMyPlaylistList(mPlaylistData, mActivity);
        mMyPlaylistList.setAdapter(mAdapter);
        mProgressDialog.dismiss();
    }

    /**
     * add playlist
     */
    private void initAddPlaylist() {
        ImageButton mAddPlaylist = (ImageButton) mActivity.findViewById(R.id.ib_add_playlist);
        mAddPlaylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                // Set up the dialog title
                builder.setTitle(mActivity.getResources().getString(R.string.app_name));
                builder.setMessage(mActivity.getResources().getString(R.string.message_add_playlist_1));

                final EditText input = new EditText(mActivity);
                builder.setView(input);

                // Set up the buttons
                builder.setPositiveButton(mActivity.getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String mEditText = input.getText().toString();
                        // Only an exactly empty title is skipped; a title made only of spaces
                        // passes this check and is saved.
                        if (!mEditText.equals("")) {
                            addNewPlaylist(mEditText);
                        }
                    }
                });
                builder.setNegativeButton(mActivity.getResources().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        });
    }

    /**
     * here insert the new playlist into db
     *
     * @param mTitle , title of the playlist
     */
    private void addNewPlaylist(String mTitle) {
        // A new playlist starts with zero songs; save inserts the row, and the reload that follows
        // shows it at once.
        Playlist song = new Playlist();
        song.name = mTitle;
        song.totalSongs = 0;
        song.save();
        getMyPlaylist();
    }

    @Override
    public void onDestroy() {
        // The list is static, so it is cleared here to drop the rows this instance loaded.
        mPlaylistData.clear();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.FireBaseSendScreen();
    }
}
