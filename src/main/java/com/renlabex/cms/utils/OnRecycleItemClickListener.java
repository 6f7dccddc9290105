/*
 * Callback for a tapped list item that passes its view, position and typed data.
 */
package com.renlabex.cms.utils;

import android.view.View;

public interface OnRecycleItemClickListener<T> {
    public void onItemClick(View view, int position , T data);
}
