/*
 * Lists an album's songs with a track number, title and artist, and routes taps to ActivityMain.
 * onBindViewHolder fills each row and binds its menu icon to mActivity.showSongMenu for that song;
 * a tap elsewhere on the row passes the whole list and the tapped index to
 * mActivity.setSmallPlayer. Both paths call into mActivity, so the adapter needs the constructor
 * that receives the activity.
 */
package com.allator.rockalpalo.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.Pojo.Song;
import com.allator.rockalpalo.R;

import java.util.ArrayList;

public class AdapterAlbumSongItem extends RecyclerView.Adapter<AdapterAlbumSongItem.SongViewHolder> {

    private ActivityMain mActivity;
    private ArrayList<Song> mArrayList = new ArrayList<>();

    /**
     * Leaves mActivity null, so rows from this instance cannot reach ActivityMain when tapped.
     */
    public AdapterAlbumSongItem() {
    }

    public AdapterAlbumSongItem(ArrayList<Song> arrayList, ActivityMain activity) {
        this.mArrayList = arrayList;
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_album_song_item, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
        final Song song = mArrayList.get(position);

        holder.songTitle.setText(song.getSong());
        holder.artistTitle.setText(song.getArtist());
        // Numbers rows from 1, so position 0 shows "1". Concatenating with "" makes a String; the
        // bare int would select TextView.setText(int), which reads it as a string resource id.
        holder.songIndex.setText("" + (position + 1));

        holder.songMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // song is captured per bind, so a recycled row's menu always refers to the song it
                // currently shows.
                mActivity.showSongMenu(song);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (mArrayList == null) ? 0 : mArrayList.size();
    }

    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView songTitle;
        public TextView artistTitle;
        public TextView songIndex;
        public ImageView songMenu;

        public SongViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            songTitle = (TextView) itemView.findViewById(R.id.tv_song_title);
            artistTitle = (TextView) itemView.findViewById(R.id.tv_artist_title);
            songIndex = (TextView) itemView.findViewById(R.id.tv_song_index);
            songMenu = (ImageView) itemView.findViewById(R.id.iv_menu_options);
        }

        @Override
        public void onClick(View v) {
            // Sends the full list plus the index rather than one song, giving ActivityMain the
            // songs around the tapped one as well.
            mActivity.setSmallPlayer(mArrayList, getAdapterPosition());
        }
    }
}
