/*
 * Binds a list of Song objects to RecyclerView rows that show the title, artist and artist image,
 * and sends taps back to ActivityMain. A tap on the row hands the whole list and the tapped
 * position to setSmallPlayer. A tap on the options icon hands that row's song to showSongMenu.
 */
package com.allator.rockalpalo.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.Pojo.Song;
import com.allator.rockalpalo.R;

import java.util.ArrayList;

public class AdapterSongItem extends RecyclerView.Adapter<AdapterSongItem.SongViewHolder> {

    private ArrayList<Song> mArrayList = new ArrayList<Song>();
    /**
     * Both tap callbacks call into mActivity, so only adapters built with the two-argument
     * constructor can handle taps.
     */
    private ActivityMain mActivity;

    public AdapterSongItem() {
    }

    public AdapterSongItem(ArrayList<Song> mArrayList, ActivityMain mActivity) {
        this.mArrayList = mArrayList;
        this.mActivity = mActivity;
    }

    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.custom_song_item, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, int position) {
        // The options listener below is replaced on every bind and captures this row's song, so a
        // recycled view never opens the menu for the song it showed before.
        final Song song = mArrayList.get(position);

        holder.songTitle.setText(song.getSong());
        holder.songSubTitle.setText(song.getArtist());
        holder.artistImage.setImageURI(Uri.parse(song.getImage()));
        holder.songOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.showSongMenu(song);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, which the two-argument constructor accepts, counts as zero rows rather than
        // throwing.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class SongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView songTitle;
        public TextView songSubTitle;
        public SimpleDraweeView artistImage;
        public ImageView songOptions;

        public SongViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            songTitle = itemView.findViewById(R.id.tv_song_name);
            songSubTitle = itemView.findViewById(R.id.tv_artist_name);
            artistImage = itemView.findViewById(R.id.f_artist_image);
            songOptions = itemView.findViewById(R.id.iv_menu_options);
        }

        @Override
        public void onClick(View view) {
            // Passes the live list with getAdapterPosition, which reflects pending adapter changes
            // and can be NO_POSITION (-1) if the item was just removed.
            mActivity.setSmallPlayer(mArrayList, getAdapterPosition());
        }
    }
}
