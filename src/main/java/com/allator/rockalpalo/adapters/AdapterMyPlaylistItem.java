/*
 * Lists the user's stored playlists as targets for adding songs, either a single song or a batch.
 * The constructor fixes the mode. The activity-first constructor sets mByBatch and takes a song
 * list, and the list-first one takes one song. Each row shows its 1-based index, its name and a
 * song count. Tapping a row adds the song or songs through Utils.AddSongToPlaylist, then calls
 * hideMyPlayList on the activity.
 */
package com.allator.rockalpalo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.Pojo.Song;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.extras.Utils;
import com.allator.rockalpalo.model.Playlist;

import java.util.ArrayList;

public class AdapterMyPlaylistItem extends RecyclerView.Adapter<AdapterMyPlaylistItem.MyPlaylistViewHolder>{

    private ActivityMain mActivity;
    private ArrayList<Playlist> mArrayList = new ArrayList<>();
    private ArrayList<Song> mDataSong;
    /**
     * Chooses the branch in onClick. It is true only when the batch constructor was used.
     */
    private Boolean mByBatch = false;
    /**
     * Set only by the single-song constructor. In batch mode it stays null and is not read.
     */
    private Song mSong;

    public AdapterMyPlaylistItem() { }

    public AdapterMyPlaylistItem(ActivityMain activity, ArrayList<Playlist> arrayList,
                                 ArrayList<Song> data) {
        // The two constructors differ in argument order and in the third type (a list of songs
        // against one song). That choice alone decides the mode.
        mByBatch = true;
        this.mActivity = activity;
        this.mArrayList = arrayList;
        this.mDataSong = data;
    }

    public AdapterMyPlaylistItem(ArrayList<Playlist> arrayList, ActivityMain activity, Song song) {
        this.mArrayList = arrayList;
        this.mActivity = activity;
        this.mSong = song;
    }

    @Override
    public MyPlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.custom_myplaylist_item, parent, false);

        return new MyPlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyPlaylistViewHolder holderSong, int position) {
        final Playlist playlist = mArrayList.get(position);

        // Positions are zero-based, so position 0 shows "1".
        holderSong.myPlaylistIndex.setText(String.valueOf(position+1));
        holderSong.myPlaylistTitle.setText(playlist.getName());

        int songs = playlist.getTotalSongs();
        // Only a count of exactly 1 takes the singular label. For example, 1 gives "1 " plus the
        // lowercased singular string, while 0 or 3 use the plural.
        String songLabel = (songs == 1) ? mActivity.getResources().getString(R.string.song).toLowerCase()
                : mActivity.getResources().getString(R.string.songs).toLowerCase();
        holderSong.myPlaylistSubTitle.setText(songs + " " + songLabel);
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class MyPlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView myPlaylistIndex;
        public TextView myPlaylistTitle;
        public TextView myPlaylistSubTitle;

        public MyPlaylistViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            myPlaylistIndex = (TextView) itemView.findViewById(R.id.tv_myplaylist_index);
            myPlaylistTitle = (TextView) itemView.findViewById(R.id.tv_myplaylist_title);
            myPlaylistSubTitle = (TextView) itemView.findViewById(R.id.tv_myplaylist_subtitle);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition is read at tap time, so the playlist matches the row's current
            // place in the list.
            Playlist playlist = mArrayList.get(getAdapterPosition());

            if (mByBatch) {
                for (int i = 0; i < mDataSong.size(); i++) {
                    // Each song is added with the final flag false, while the single-song branch
                    // passes true. The batch reports once through the toast below instead of once
                    // per song.
                    Utils.AddSongToPlaylist(mActivity, playlist, mDataSong.get(i), false);
                }

                // The format string receives the number of songs in the batch. For 4 songs, the
                // message shows 4. That is the number attempted, since no return value from Utils
                // is checked.
                Toast.makeText(mActivity, String.format(mActivity.getResources()
                        .getString(R.string.message_add_3), mDataSong.size()), Toast.LENGTH_SHORT).show();

            } else {
                Utils.AddSongToPlaylist(mActivity, playlist, mSong, true);
            }

            // Runs after either branch, so the chooser closes once the add is done.
            mActivity.hideMyPlayList();
        }
    }
}
