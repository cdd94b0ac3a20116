/*
 * Shows the full genre list with an image and an upper-cased name per row. Tapping a row opens
 * FragmentGenre for that genre in R.id.main_layout and pushes the change on the back stack. It
 * inflates custom_genre_item; otherwise its binding and navigation match AdapterCategoryHomeItem,
 * and like it no ad call runs before navigating.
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
import com.allator.rockalpalo.Pojo.Genre;
import com.allator.rockalpalo.R;
import com.allator.rockalpalo.fragments.FragmentGenre;

import java.util.ArrayList;

public class AdapterCategoryItem extends RecyclerView.Adapter<AdapterCategoryItem.CategoryViewHolder> {

    private FragmentActivity mActivity;
    private ArrayList<Genre> mArrayList = new ArrayList<>();

    /**
     * Leaves mActivity null, so rows from this instance cannot navigate.
     */
    public AdapterCategoryItem() {
    }

    /**
     * The caller's list is kept by reference, so later changes to it show on the next bind.
     */
    public AdapterCategoryItem(FragmentActivity activity, ArrayList<Genre> arrayList) {
        this.mActivity = activity;
        this.mArrayList = arrayList;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_genre_item, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        Genre genre = mArrayList.get(position);

        holder.genreTitle.setText(genre.getGenre().toUpperCase());
        // The image string is parsed as a URI and handed to the drawee view to load.
        holder.genreImage.setImageURI(Uri.parse(genre.getImage()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (mArrayList == null) ? 0 : mArrayList.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public SimpleDraweeView genreImage;
        public TextView genreTitle;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            // The holder handles taps on the whole row.
            itemView.setOnClickListener(this);

            genreImage = (SimpleDraweeView) itemView.findViewById(R.id.f_img_genre);
            genreTitle = (TextView) itemView.findViewById(R.id.tv_genre_title);
        }

        @Override
        public void onClick(View v) {
            // The genre comes from the holder's position at tap time, so it follows the row if
            // items moved.
            FragmentGenre genre = FragmentGenre.newInstance(mArrayList.get(getAdapterPosition()));
            FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.main_layout, genre);
            // Back-stack entry so Back returns to this list.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
}
