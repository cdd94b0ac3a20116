/*
 * Shows the full artist list: each row holds the artist's image and upper-cased name. Tapping a
 * row calls AdsOwnLayer.with(mActivity).show() and then swaps R.id.main_layout for FragmentArtist
 * of that artist, with a back-stack entry. It inflates custom_artist_item and otherwise matches
 * AdapterArtistHomeItem, so a change to the tap flow likely belongs in both.
 */
package com.allator.rockalpalo.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.allator.rockalpalo.Pojo.Artist;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.advertising.AdsOwnLayer;
import com.allator.rockalpalo.fragments.FragmentArtist;

import java.util.ArrayList;

public class AdapterArtistItem extends RecyclerView.Adapter<AdapterArtistItem.ArtistViewHolder> {

    private FragmentActivity mActivity;
    private ArrayList<Artist> mArrayList = new ArrayList<>();

    /**
     * Leaves mActivity null, which every row tap dereferences.
     */
    public AdapterArtistItem() {
    }

    /**
     * The list is kept by reference, so the caller's later edits show on the next bind.
     */
    public AdapterArtistItem(FragmentActivity activity, ArrayList<Artist> arrayList) {
        this.mActivity = activity;
        this.mArrayList = arrayList;
    }

    @NonNull
    @Override
    public ArtistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_artist_item, parent, false);
        return new ArtistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArtistViewHolder holder, int position) {
        Artist artist = mArrayList.get(position);

        // Upper-casing follows the default locale, which can change letters such as "i" under some
        // locales.
        holder.artistTitle.setText(artist.getArtist().toUpperCase());
        holder.artistImage.setImageURI(Uri.parse(artist.getImage()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (mArrayList == null) ? 0 : mArrayList.size();
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SimpleDraweeView artistImage;
        private TextView artistTitle;

        /**
         * Private constructor, still reachable from onCreateViewHolder because outer classes may
         * use an inner class's private members.
         */
        private ArtistViewHolder(@NonNull View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            artistImage = (SimpleDraweeView) itemView.findViewById(R.id.f_img_artist);
            artistTitle = (TextView) itemView.findViewById(R.id.tv_artist_title);
        }

        @Override
        public void onClick(View v) {
            // Runs on each tap, ahead of navigation.
            AdsOwnLayer.with(mActivity).show();

            // Uses the holder's position at tap time, so moved items still open the right artist.
            FragmentArtist artist = FragmentArtist.newInstance(mArrayList.get(getAdapterPosition()));
            FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_layout, artist);
            // Adding to the back stack lets Back return to this list.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
