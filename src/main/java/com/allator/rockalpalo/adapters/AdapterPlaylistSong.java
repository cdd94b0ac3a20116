/*
 * Lists songs with one row highlighted. The position given to the constructor is drawn with one
 * background color, and every other row with another. Tapping a row tells the activity to play
 * that position through setSmallPlayer, passing only the index, and then hides the player
 * playlist.
 */
package com.allator.rockalpalo.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.Pojo.Song;
import com.allator.rockalpalo.R;

import java.util.ArrayList;

public class AdapterPlaylistSong extends RecyclerView.Adapter<AdapterPlaylistSong.PlaylistSongHolder> {

    private ArrayList<Song> mArrayList = new ArrayList<>();
    /**
     * Set only by the constructor and never changed here, so moving the highlight takes a new
     * adapter.
     */
    private int mPosition;
    private ActivityMain mActivity;

    public AdapterPlaylistSong() { }

    public AdapterPlaylistSong(ArrayList<Song> arrayList, ActivityMain activity, int position) {
        this.mArrayList = arrayList;
        this.mActivity = activity;
        this.mPosition = position;
    }

    @Override
    public PlaylistSongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.custom_playlist_song, parent, false);

        return new PlaylistSongHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaylistSongHolder holderPlaylist, int position) {
        final Song song = mArrayList.get(position);

        holderPlaylist.songTitle.setText(song.getSong());
        holderPlaylist.artistTitle.setText(song.getArtist());
        // The song's image string is parsed into a Uri for the SimpleDraweeView.
        holderPlaylist.artistImage.setImageURI(Uri.parse(song.getImage()));

        // Both branches set a color because holders are recycled. A holder reused from the
        // highlighted row would otherwise keep its highlight. With mPosition 2, row 2 gets
        // color_black_2 and rows 0, 1, 3 and so on get color_black_1.
        if (mPosition == position) {
            holderPlaylist.songSelected.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_black_2));
        } else {
            holderPlaylist.songSelected.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.color_black_1));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class PlaylistSongHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView songTitle;
        public TextView artistTitle;
        public SimpleDraweeView artistImage;
        public LinearLayout songSelected;

        public PlaylistSongHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            songTitle = (TextView) itemView.findViewById(R.id.tv_song_name);
            artistTitle = (TextView) itemView.findViewById(R.id.tv_artist_name);
            songSelected = (LinearLayout) itemView.findViewById(R.id.ly_song_selected);
            artistImage = (SimpleDraweeView) itemView.findViewById(R.id.f_artist_image);
        }

        @Override
        public void onClick(View v) {
            // Only the index is sent, unlike the other song adapters, which also pass their list
            // to setSmallPlayer.
            mActivity.setSmallPlayer(getAdapterPosition());
            // Runs after the player has been told the new position.
            mActivity.hidePlayerPlaylist();
        }
    }
}
