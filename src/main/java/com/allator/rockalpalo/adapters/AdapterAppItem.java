package com.allator.rockalpalo.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.allator.rockalpalo.Pojo.App;
import com.allator.rockalpalo.R;

import java.util.ArrayList;

public class AdapterAppItem extends RecyclerView.Adapter<AdapterAppItem.AppViewHolder> {

    private FragmentActivity mActivity;
    /**
     * Replaced by the constructor with the caller's list itself, not a copy.
     */
    private ArrayList<App> mArrayList = new ArrayList<>();

    public AdapterAppItem(ArrayList<App> arrayList, FragmentActivity activity) {
        this.mArrayList = arrayList;
        this.mActivity = activity;
    }

    @NonNull
    @Override
    public AppViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_app_item, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {
        App app = mArrayList.get(position);

        holder.appTitle.setText(app.getTitle());
        // The image string is parsed as a URI and loaded by the drawee view.
        holder.appImage.setImageURI(Uri.parse(app.getImage()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return (mArrayList == null) ? 0 : mArrayList.size();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private SimpleDraweeView appImage;
        private TextView appTitle;

        public AppViewHolder(@NonNull View itemView) {
            super(itemView);
            // The whole row is the tap target; binding adds no other listeners.
            itemView.setOnClickListener(this);

            appImage = (SimpleDraweeView) itemView.findViewById(R.id.f_image_app);
            appTitle = (TextView) itemView.findViewById(R.id.tv_app_mame);
        }

        @Override
        public void onClick(View v) {
            // Reads the app at the holder's position at tap time, so it follows the row if items
            // moved after binding.
            App app = mArrayList.get(getAdapterPosition());

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getId() ));
            mActivity.startActivity(intent);
        }
    }
}
