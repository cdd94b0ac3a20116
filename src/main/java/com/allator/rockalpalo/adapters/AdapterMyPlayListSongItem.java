/*
 * Shows the songs of one stored playlist in a RecyclerView and lets the user play or remove each
 * one. Rows are bound from Song objects passed in with the host activity and the playlist's
 * database id. The delete icon removes the matching database row, lowers the playlist's stored
 * song count, saves it, and asks FragmentMyPlaylistSong to reload its list. Tapping a row hands
 * the whole list and the tapped position to the activity's small player.
 */
package com.allator.rockalpalo.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Delete;
import com.facebook.drawee.view.SimpleDraweeView;
import com.allator.rockalpalo.ActivityMain;
import com.allator.rockalpalo.Pojo.Song;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.fragments.FragmentMyPlaylistSong;
import com.allator.rockalpalo.model.Playlist;

import java.util.ArrayList;

public class AdapterMyPlayListSongItem extends RecyclerView.Adapter<AdapterMyPlayListSongItem.MyPlaylistSongViewHolder> {

    private ActivityMain mActivity;
    private long mPlaylistId;
    /**
     * Holds the list passed to the three-argument constructor by reference, so changes the caller
     * makes to it show up on the next bind.
     */
    private ArrayList<Song> mArrayList = new ArrayList<>();

    /**
     * Leaves the list empty, so getItemCount returns 0 and no row is ever bound.
     */
    public AdapterMyPlayListSongItem() { }

    public AdapterMyPlayListSongItem(ArrayList<Song> arrayList, ActivityMain activity, long playlistId) {
        this.mArrayList = arrayList;
        this.mActivity = activity;
        this.mPlaylistId = playlistId;
    }

    @Override
    public MyPlaylistSongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.custom_my_playlist_song_item, parent, false);

        return new MyPlaylistSongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyPlaylistSongViewHolder holderSong, int position) {
        final Song song = mArrayList.get(position);

        holderSong.songTitle.setText(song.getSong());
        holderSong.songTitle.setText(song.getSong());
        holderSong.songSubTitle.setText(song.getArtist());
        // The image string is parsed into a Uri, and SimpleDraweeView loads whatever that Uri
        // points at.
        holderSong.artistImage.setImageURI(Uri.parse(song.getImage()));

        // The listener is reset on every bind, so a recycled holder deletes the song it now shows,
        // captured through the final local.
        holderSong.songDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ActiveAndroid joins the two where calls with AND. Only the row for this song in
                // this playlist is deleted, so the same song kept in another playlist stays.
                new Delete()
                        .from(com.allator.rockalpalo.model.Song.class)
                        .where("SongId = ?", song.getId())
                        .where("Playlist = ?", mPlaylistId)
                        .execute();

                // Reloads the playlist record by id, then lowers its song count by one so
                // getTotalSongs in the playlist adapters matches the deletion; save writes the
                // change back.
                Playlist playlist = Playlist.load(Playlist.class, mPlaylistId);
                playlist.totalSongs --;
                playlist.save();

                // The adapter never removes the item from mArrayList itself. The row disappears
                // only because this static call reloads the fragment's list after the delete.
                FragmentMyPlaylistSong.getSongList();
                Toast.makeText(mActivity, mActivity.getString(R.string.message_remove),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives 0 rows instead of throwing.
        return mArrayList == null ? 0 : mArrayList.size();
    }

    public class MyPlaylistSongViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView songTitle;
        public TextView songSubTitle;
        public SimpleDraweeView artistImage;
        public ImageView songDelete;

        public MyPlaylistSongViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            songTitle = (TextView) itemView.findViewById(R.id.tv_my_playlist_title);
            songSubTitle = (TextView) itemView.findViewById(R.id.tv_my_playlist_subtitle);
            artistImage = (SimpleDraweeView) itemView.findViewById(R.id.f_my_playlist_artist_image);
            songDelete = (ImageView) itemView.findViewById(R.id.iv_my_playlist_song_delete);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position. After the list changes, this
            // can differ from the position it was bound at.
            mActivity.setSmallPlayer(mArrayList, getAdapterPosition());
        }
    }
}
