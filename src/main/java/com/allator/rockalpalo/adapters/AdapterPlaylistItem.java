/*
 * Binds playlist objects to rows showing an image and a name, using the custom_playlist_item
 * layout. A row tap builds FragmentPlaylist from that playlist and shows it in the activity's main
 * layout, with the change added to the back stack. The constructor supplies the list and activity.
 * Without them the list is empty.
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

public class AdapterPlaylistItem extends RecyclerView.Adapter<AdapterPlaylistItem.PlaylistViewHolder>{

    /**
     * Only its support fragment manager is needed, so any FragmentActivity works.
     */
    private FragmentActivity mActivity;
    private ArrayList<Playlist> mArrayList = new ArrayList<>();

    public AdapterPlaylistItem() {
        // An empty list here means getItemCount reports 0 until a filled adapter is used.
        mArrayList = new ArrayList<>();
    }

    public AdapterPlaylistItem(FragmentActivity activity, ArrayList<Playlist> arrayList) {
        mActivity = activity;
        mArrayList = arrayList;
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.custom_playlist_item, parent, false);

        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holderPlaylist, int position) {
        final Playlist playlist = mArrayList.get(position);

        // Parses the playlist's image string into a Uri. SimpleDraweeView then loads whatever it
        // points to.
        holderPlaylist.playlistImage.setImageURI(Uri.parse(playlist.getImage()));
        holderPlaylist.playlistTitle.setText(playlist.getName());
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list instead of throwing.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SimpleDraweeView playlistImage;
        public TextView playlistTitle;

        public PlaylistViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            playlistImage = (SimpleDraweeView) itemView.findViewById(R.id.f_img_playlist);
            playlistTitle = (TextView) itemView.findViewById(R.id.tv_playlist_title);
        }

        @Override
        public void onClick(View view) {
            // The current adapter position is read when tapped, so it matches the row as it stands
            // now.
            Playlist playlist = mArrayList.get(getAdapterPosition());

            // The full playlist object is passed into the new fragment.
            FragmentPlaylist fragment = FragmentPlaylist.newInstance(playlist);
            FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment is in R.id.main_layout first.
            fragmentTransaction.replace(R.id.main_layout, fragment);
            // Back stack entry, so Back returns to this list.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
