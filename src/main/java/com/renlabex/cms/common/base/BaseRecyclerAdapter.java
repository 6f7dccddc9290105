/*
 * Keeps a RecyclerView adapter's rows in one list that grows by appending; subclasses only bind
 * views, and getItemCount follows the list.
 */
package com.renlabex.cms.common.base;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> mList = new ArrayList<>();

    public List<T> getList() {
        return mList;
    }

    public T getItem(int position) {
        return mList.get(position);
    }

    /**
     * Does not notify the view, so the rows shown change only at the next notify, such as the one
     * in appendToList.
     */
    public void clear() {
        mList.clear();
    }

    /**
     * 追加数据并刷新，null 忽略
     */
    public void appendToList(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
