/*
 * Binds goods entries to middle_list_item rows, showing each entry's main image with rounded
 * corners and its category name on a background chosen by goods level. Like AutoPollAdapter, it
 * reports Integer.MAX_VALUE items when it has data, and onBindViewHolder maps positions back onto
 * the list by remainder, so scrolling never reaches an end.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.renlabex.cms.AppContext;
import com.renlabex.cms.net.model.box.GoodList;
import com.renlabex.main.R;

import java.util.List;

/**
 * Endless list: reports Integer.MAX_VALUE items while it has data and wraps positions onto it.
 */
public class DetailMiddleAdapter extends RecyclerView.Adapter<DetailMiddleAdapter.BaseViewHolder> {
    private final List<GoodList> mData;
    private final Context mContext;

    public DetailMiddleAdapter(Context context, List<GoodList> data) {
        this.mContext = context;
        // The list is held by reference; edits to it appear once the adapter is notified.
        this.mData = data;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.middle_list_item, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        // Wraps the position, e.g. 3 entries and position 7 shows entry 1. An empty list reports no
        // items, so it is never bound.
        int po = position % mData.size();

        // RoundedCorners(10) rounds the image corners with a 10-pixel radius, and loading goes
        // through the application context.
        Glide.with(AppContext.get())
                .load(mData.get(po).getMainImage())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(holder.imggood);

        // Level "0" to "3" each picks its own left-side background; any other value sets none, so
        // the view keeps the background from its layout or from the entry it last showed.
        if (mData.get(po).getGoodsLevel().equals("0")) {
//            普通
            holder.catename.setBackgroundResource(R.drawable.shape_putong_bg_left);
        } else if (mData.get(po).getGoodsLevel().equals("1")) {
//            稀有
            holder.catename.setBackgroundResource(R.drawable.shape_xiyou_bg_left);
        } else if (mData.get(po).getGoodsLevel().equals("2")) {
            holder.catename.setBackgroundResource(R.drawable.shape_shishi_bg_left);
//            史诗
        } else if (mData.get(po).getGoodsLevel().equals("3")) {
//            传说
            holder.catename.setBackgroundResource(R.drawable.shape_chuanshuo_bg_left);
        }

        // The category name is set for every level, including levels that matched no background.
        holder.catename.setText(mData.get(po).getCateName());
    }

    @Override
    public int getItemCount() {
        // Null or empty data reports zero items, so the remainder in onBindViewHolder is never
        // taken by zero.
        return mData == null || mData.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {
        TextView catename;
        ImageView imggood;
        public BaseViewHolder(@NonNull View view) {
            super(view);

            // Both views are looked up once here and reused when the row is recycled.
            catename = view.findViewById(R.id.id_tv_cate_it);
            imggood = view.findViewById(R.id.id_img_goos_it);

        }
    }
}
