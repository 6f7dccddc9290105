/*
 * Binds marquee entries to auto_list_item rows, with a circle-cropped head image, a goods image
 * and a text line for each entry. An item count of Integer.MAX_VALUE makes the list effectively
 * endless, and onBindViewHolder maps each position back onto the data by remainder.
 */
package com.renlabex.main.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.renlabex.cms.AppContext;
import com.renlabex.cms.net.model.box.MarqueeEntity;
import com.renlabex.cms.widget.RecycleImageView;
import com.renlabex.main.R;

import java.util.List;

/**
 * Drives an endless scrolling list by reporting Integer.MAX_VALUE items while there is data and
 * wrapping positions onto it.
 */
public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.BaseViewHolder> {
    private final List<MarqueeEntity> mData;
    private final Context mContext;

    public AutoPollAdapter(Context context, List<MarqueeEntity> data) {
        this.mContext = context;
        // The list is held by reference, so changes to it show up here after the adapter is
        // notified.
        this.mData = data;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.auto_list_item, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Wraps the position onto the data, e.g. 5 entries and position 12 shows entry 2. An empty
        // list reports no items, so it is never bound.
        int po = position % mData.size();

        // Loads through the application context rather than the adapter's context, and crops the
        // head image to a circle.
        Glide.with(AppContext.get())
                .load(mData.get(po).getHeadImage())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.imghead);

        // The goods image goes through RecycleImageView's own loader instead of Glide.
        holder.imggoods.setLoadImageUrl(mData.get(po).getGoodsImage(), false);

        holder.content.setText(mData.get(po).getText());
    }

    @Override
    public int getItemCount() {
        // A null or empty list reports zero items, so onBindViewHolder never takes a remainder by
        // zero.
        return mData == null || mData.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView content;
        ImageView imghead;
        RecycleImageView imggoods;
        public BaseViewHolder(@NonNull View view) {
            super(view);

            // Views are looked up once per holder, and recycled rows reuse them.
            content = view.findViewById(R.id.content);
            imghead = view.findViewById(R.id.id_img_1);
            imggoods = view.findViewById(R.id.id_img_goos);

        }
    }
}
