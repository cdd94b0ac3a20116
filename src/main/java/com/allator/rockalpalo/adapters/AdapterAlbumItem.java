/*
 * Shows a scrolling list of albums, each row with a cover image, a title and the release date.
 * onCreateViewHolder inflates a row and the holder looks up its views once; onBindViewHolder fills
 * them from the Album at that position and wires the options icon to Utils.showMenuOptionsAlbum. A
 * tap elsewhere on the row opens FragmentAlbum for that album in R.id.main_layout and records the
 * change on the back stack. Both click paths read mActivity, so rows only react as intended when
 * the two-argument constructor supplied it.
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

import com.facebook.drawee.view.SimpleDraweeView;
import com.allator.rockalpalo.Pojo.Album;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.extras.Utils;
import com.allator.rockalpalo.fragments.FragmentAlbum;

import java.util.ArrayList;

public class AdapterAlbumItem extends RecyclerView.Adapter<AdapterAlbumItem.AlbumViewHolder> {

    private FragmentActivity mActivity;
    /**
     * Starts empty so getItemCount works with the no-argument constructor; the other constructor
     * replaces it with the caller's own list, not a copy, so the caller's later changes appear on
     * the next bind.
     */
    private ArrayList<Album> mArrayList = new ArrayList<>();

    /**
     * Leaves mActivity null, which both click handlers dereference; use the two-argument
     * constructor wherever rows must be clickable.
     */
    public AdapterAlbumItem() {
    }

    public AdapterAlbumItem(ArrayList<Album> arrayList, FragmentActivity activity) {
        this.mArrayList = arrayList;
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row root its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_album_item, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder holder, int position) {
        // Final so the listener below captures the album bound now; each bind installs a fresh
        // listener, so a recycled row opens the menu for its current album.
        final Album album = mArrayList.get(position);

        holder.albumTitle.setText(album.getAlbum());
        // The subtitle shows the release date, whatever the view id suggests.
        holder.albumSubTitle.setText(album.getReleaseDate());
        holder.albumImage.setImageURI(Uri.parse(album.getImage()));

        holder.albumOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showMenuOptionsAlbum(mActivity, v, album);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, possible through the two-argument constructor, counts as zero rows instead
        // of throwing.
        return (mArrayList == null) ? 0 : mArrayList.size();
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private SimpleDraweeView albumImage;
        private TextView albumTitle;
        private TextView albumSubTitle;
        private ImageView albumOptions;

        public AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            // The holder handles taps on the whole row; the options icon has its own listener set
            // in onBindViewHolder.
            itemView.setOnClickListener(this);

            albumImage = (SimpleDraweeView) itemView.findViewById(R.id.f_img_album);
            albumTitle = (TextView) itemView.findViewById(R.id.tv_custom_album_mame);
            albumSubTitle = (TextView) itemView.findViewById(R.id.tv_custom_artist_mame);
            albumOptions = (ImageView) itemView.findViewById(R.id.iv_menu_options);
        }

        @Override
        public void onClick(View v) {
            // Reads the album by the holder's position at tap time, not a value kept from binding,
            // so it follows the row if items moved since.
            FragmentAlbum album = FragmentAlbum.newInstance(mArrayList.get(getAdapterPosition()));

            FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_layout, album);
            // The back-stack entry lets Back return from the album screen to this list.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
