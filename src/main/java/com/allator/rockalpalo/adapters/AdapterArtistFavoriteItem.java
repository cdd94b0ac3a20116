/*
 * Lists favorite artists, each with image, name and a delete icon. Tapping the delete icon removes
 * that artist's stored rows with an ActiveAndroid Delete on the model.Artist table and then calls
 * FragmentArtistFavorite.getArtistFavoriteList(); tapping elsewhere opens FragmentArtist for that
 * artist in R.id.main_layout with a back-stack entry. Two Artist types meet here: the Pojo.Artist
 * items the rows display and the model.Artist table the delete targets, matched through the
 * ArtistId column against the item's id.
 */
package com.allator.rockalpalo.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Delete;
import com.facebook.drawee.view.SimpleDraweeView;
import com.allator.rockalpalo.Pojo.Artist;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.fragments.FragmentArtist;
import com.allator.rockalpalo.fragments.FragmentArtistFavorite;

import java.util.ArrayList;

public class AdapterArtistFavoriteItem extends RecyclerView.Adapter<AdapterArtistFavoriteItem.ArtistViewHolder> {

    private FragmentActivity mActivity;
    private ArrayList<Artist> mArrayList = new ArrayList<>();

    /**
     * Leaves mActivity null, which the row tap dereferences when opening FragmentArtist.
     */
    public AdapterArtistFavoriteItem() {
    }

    public AdapterArtistFavoriteItem(ArrayList<Artist> arrayList, FragmentActivity activity) {
        this.mArrayList = arrayList;
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_artist_favorite_item, parent, false);
        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistViewHolder holder, int position) {
        // Final so the delete listener captures the artist bound now; a recycled row gets a new
        // listener on each bind.
        final Artist artist = mArrayList.get(position);

        holder.artistTitle.setText(artist.getArtist());
        holder.artistImage.setImageURI(Uri.parse(artist.getImage()));
        holder.artistDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fully qualified because the simple name Artist already means the Pojo class
                // here. The "?" is bound to artist.getId(), and every row whose ArtistId matches
                // is removed, not just the first.
                new Delete().from(com.allator.rockalpalo.model.Artist.class).where("ArtistId = ?", artist.getId()).execute();
                // This adapter neither removes the item from mArrayList nor notifies itself, so
                // what the screen shows after a delete depends on this static call.
                FragmentArtistFavorite.getArtistFavoriteList();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (mArrayList == null) ? 0 : mArrayList.size();
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SimpleDraweeView artistImage;
        private TextView artistTitle;
        public ImageView artistDelete;

        public ArtistViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            artistImage = (SimpleDraweeView) itemView.findViewById(R.id.f_img_artist);
            artistTitle = (TextView) itemView.findViewById(R.id.tv_custom_artist_mame);
            artistDelete = (ImageView) itemView.findViewById(R.id.iv_delete_artist);
        }

        @Override
        public void onClick(View v) {
            // Reads the artist at the holder's position at tap time rather than at bind time.
            FragmentArtist artist = FragmentArtist.newInstance(mArrayList.get(getAdapterPosition()));
            FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_layout, artist);
            // The back-stack entry lets Back return from the artist screen to the favorites list.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
