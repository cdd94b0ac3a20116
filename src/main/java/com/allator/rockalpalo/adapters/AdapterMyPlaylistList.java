/*
 * Lists the user's stored playlists for browsing. Each row shows its 1-based index, name and song
 * count with a singular or plural label. The options icon opens Utils' playlist menu for that
 * row's playlist. Tapping anywhere else on the row opens FragmentMyPlaylistSong for the playlist's
 * id and name in the activity's main layout, with the change added to the back stack.
 */
package com.allator.rockalpalo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.extras.Utils;
import com.allator.rockalpalo.fragments.FragmentMyPlaylistSong;
import com.allator.rockalpalo.model.Playlist;

import java.util.ArrayList;

public class AdapterMyPlaylistList extends RecyclerView.Adapter<AdapterMyPlaylistList.MyPlaylistViewHolder>{

    /**
     * Replaced by reference in the two-argument constructor. With the no-argument constructor it
     * stays empty, so no rows are shown.
     */
    private ArrayList<Playlist> mArrayList = new ArrayList<>();
    private ActivityMain mActivity;

    public AdapterMyPlaylistList() { }

    public AdapterMyPlaylistList(ArrayList<Playlist> arrayList, ActivityMain activity) {
        this.mArrayList = arrayList;
        this.mActivity = activity;
    }

    @Override
    public MyPlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.custom_myplaylist_item2, parent, false);

        return new MyPlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyPlaylistViewHolder holderSong, int position) {
        final Playlist playlist = mArrayList.get(position);

        // Positions are zero-based, so the first row is labelled "1".
        holderSong.myPlaylistIndex.setText(String.valueOf(position+1));
        holderSong.myPlaylistTitle.setText(playlist.getName());

        int songs = playlist.getTotalSongs();
        // Exactly one song uses the singular string and any other count uses the plural. For
        // example, 0 gives "0 songs"-style text.
        String songLabel = (songs == 1) ? mActivity.getResources().getString(R.string.song).toLowerCase()
                : mActivity.getResources().getString(R.string.songs).toLowerCase();
        holderSong.myPlaylistSubTitle.setText(songs + " " + songLabel);

        // Set on every bind because holders are recycled. The final local makes the icon act on
        // the playlist now bound, not on one bound earlier.
        holderSong.myPlaylistOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showMenuOptionsPlaylist(mActivity, v, playlist);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class MyPlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView myPlaylistIndex;
        public TextView myPlaylistTitle;
        public TextView myPlaylistSubTitle;
        public ImageView myPlaylistOptions;

        public MyPlaylistViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            myPlaylistIndex = (TextView) itemView.findViewById(R.id.tv_myplaylist_index);
            myPlaylistTitle = (TextView) itemView.findViewById(R.id.tv_myplaylist_title);
            myPlaylistSubTitle = (TextView) itemView.findViewById(R.id.tv_myplaylist_subtitle);
            myPlaylistOptions = (ImageView) itemView.findViewById(R.id.iv_myplaylist_options);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current index when the tap happens.
            Playlist playlist = mArrayList.get(getAdapterPosition());

            // Passes only the id and name. The fragment gets the songs from those, not from this
            // adapter.
            FragmentMyPlaylistSong fragment = FragmentMyPlaylistSong
                    .newInstance(playlist.getId(), playlist.getName());
            FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment is in R.id.main_layout and shows the playlist's
            // songs in its place.
            fragmentTransaction.replace(R.id.main_layout, fragment);
            // Adding to the back stack lets Back return to this list instead of leaving the
            // activity.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
