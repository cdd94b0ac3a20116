/*
 * Shows playlist objects as rows with an image and a name. Tapping a row opens FragmentPlaylist
 * for that playlist in the activity's main layout, with the change added to the back stack. The
 * list and activity come from the two-argument constructor. The no-argument one gives an empty
 * list and no activity.
 */
package com.allator.rockalpalo.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.allator.rockalpalo.Pojo.Playlist;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.fragments.FragmentPlaylist;

import java.util.ArrayList;

public class AdapterPlaylistHomeItem extends RecyclerView.Adapter<AdapterPlaylistHomeItem.PlaylistViewHolder>{

    /**
     * Typed as FragmentActivity because only its support fragment manager is used here.
     */
    private FragmentActivity mActivity;
    private ArrayList<Playlist> mArrayList = new ArrayList<>();

    public AdapterPlaylistHomeItem() {
        // Starts from a fresh empty list, so getItemCount is 0 until another adapter replaces this
        // one.
        mArrayList = new ArrayList<>();
    }

    public AdapterPlaylistHomeItem(FragmentActivity activity, ArrayList<Playlist> arrayList) {
        mArrayList = arrayList;
        mActivity = activity;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.custom_home_playlist_item, parent, false);

        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holderPlaylist, int position) {
        final Playlist playlist = mArrayList.get(position);

        // The playlist's image string is parsed into a Uri for SimpleDraweeView to load.
        holderPlaylist.playlistImage.setImageURI(Uri.parse(playlist.getImage()));
        holderPlaylist.playlistTitle.setText(playlist.getName());
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 rows.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public SimpleDraweeView playlistImage;
        public TextView playlistTitle;

        public PlaylistViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            playlistImage = (SimpleDraweeView) itemView.findViewById(R.id.f_img_playlist);
            playlistTitle = (TextView) itemView.findViewById(R.id.tv_playlist_title);
        }

        @Override
        public void onClick(View v) {
            // Looks up the playlist by the row's current adapter position at tap time.
            Playlist playlist = mArrayList.get(getAdapterPosition());

            // The whole playlist object is handed to the fragment's factory, not just an id.
            FragmentPlaylist fragment = FragmentPlaylist.newInstance(playlist);
            FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
            // replace swaps out whatever fragment is in R.id.main_layout.
            fragmentTransaction.replace(R.id.main_layout, fragment);
            // Adding to the back stack lets Back return to the screen that held this list.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
