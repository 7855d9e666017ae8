/*
 * Shows a list of image file paths as thumbnails loaded with Glide. When the list is null or
 * empty, it still reports one item and shows an add-image placeholder in it. Clicks on a cell are
 * forwarded, with that cell's position, to the item listener kept by BaseRecyclerAdapter.
 */
package com.xf9.smart.app.main_tabs.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xf9.smart.R;

import java.util.List;

import org.beldaria.lib.base.adapter.BaseRecyclerAdapter;

public class GalleryAdapter extends BaseRecyclerAdapter<String> {


    public GalleryAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    public int getItemCount() {
        // Null or empty data still yields one cell, which holds the placeholder. For example, 0
        // paths gives a count of 1 and 3 paths gives 3.
        return (dataList != null && dataList.size() != 0) ? dataList.size() : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = inflater.inflate(R.layout.gallery_item_layout, parent, false);
        GalleryViewHolder viewHolder = new GalleryViewHolder(root);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;
        galleryViewHolder.mImage.getWidth();




        if (dataList == null || dataList.size() == 0) {
            // The placeholder resource is center-cropped and sized to 152 by 152.
            Glide.with(context).load(R.mipmap.add_image).centerCrop().override(152,152).into(galleryViewHolder.mImage);
        } else {

            String imageUrl = dataList.get(position);
            // Memory and disk caching are both skipped, so every bind reads the file again. A file
            // rewritten under the same path therefore shows its new content.
            Glide.with(context)
                    .load(imageUrl)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(galleryViewHolder.mImage);
        }


        // The listener captures the position from bind time and passes it, with the row's root
        // view, to the listener if one is set.
        galleryViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapterItemClickListener != null) {
                    adapterItemClickListener.onAdapterItemClick(galleryViewHolder.rootView, position);
                }
            }
        });
    }


    class GalleryViewHolder extends RecyclerView.ViewHolder {
        View rootView;
        ImageView mImage;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.mImage = (ImageView) findView(rootView, R.id.id_gallery_item_image);
        }
    }
}
