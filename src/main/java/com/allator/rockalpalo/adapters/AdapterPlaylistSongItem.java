/*
 * Lists songs with title, artist and artist image. The menu icon passes that row's song to the
 * activity's showSongMenu. Tapping the rest of the row gives the activity's small player the whole
 * list and the tapped position. List and activity both come from the two-argument constructor.
 */
package com.allator.rockalpalo.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.Pojo.Song;
import com.allator.rockalpalo.R;

import java.util.ArrayList;

public class AdapterPlaylistSongItem extends RecyclerView.Adapter<AdapterPlaylistSongItem.PlaylistSongViewHolder> {

    private ActivityMain mActivity;
    /**
     * Held by reference from the constructor and passed unchanged to setSmallPlayer on a tap.
     */
    private ArrayList<Song> mArrayList = new ArrayList<>();

    public AdapterPlaylistSongItem() { }

    public AdapterPlaylistSongItem(ArrayList<Song> arrayList, ActivityMain activity) {
        mArrayList = arrayList;
        mActivity = activity;
    }

    @Override
    public PlaylistSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.custom_song_item, parent, false);

        return new PlaylistSongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaylistSongViewHolder holderPlaylist, int position) {
        final Song song = mArrayList.get(position);

        holderPlaylist.songTitle.setText(song.getSong());
        holderPlaylist.artistTitle.setText(song.getArtist());
        // Uses getArtistImage rather than getImage, so rows show the artist's picture.
        holderPlaylist.artistImage.setImageURI(Uri.parse(song.getArtistImage()));

        // The listener is reset on each bind so a recycled holder's icon opens the menu for the
        // song it currently shows.
        holderPlaylist.songMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.showSongMenu(song);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Gives 0 rows when the list is null.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class PlaylistSongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView songTitle;
        public TextView artistTitle;
        public SimpleDraweeView artistImage;
        public ImageView songMenu;

        public PlaylistSongViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            songTitle = (TextView) itemView.findViewById(R.id.tv_song_name);
            artistTitle = (TextView) itemView.findViewById(R.id.tv_artist_name);
            artistImage = (SimpleDraweeView) itemView.findViewById(R.id.f_artist_image);
            songMenu = (ImageView) itemView.findViewById(R.id.iv_menu_options);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time. Together with the full list, it tells the
            // player where to start.
            mActivity.setSmallPlayer(mArrayList, getAdapterPosition());
        }
    }
}
