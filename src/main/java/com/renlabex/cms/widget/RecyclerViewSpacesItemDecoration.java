/*
 * Every item gets the same four offsets, whatever its position. The map is kept by reference and
 * read again on each getItemOffsets call, so a later change to it takes effect at the next layout.
 */
package com.renlabex.cms.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;

/**
 * Pads every item by the pixel values under the keys top_decoration, bottom_decoration,
 * left_decoration and right_decoration; a missing key means 0.
 */
public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final HashMap<String, Integer> mSpaces;

    public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spaces) {
        mSpaces = spaces;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Rect.set takes left, top, right, bottom. A map holding only top_decoration=10 gives (0,
        // 10, 0, 0).
        outRect.set(space("left_decoration"), space("top_decoration"), space("right_decoration"),
                space("bottom_decoration"));
    }

    private int space(String key) {
        Integer value = mSpaces.get(key);
        // The null check stops a missing key from being unboxed, which would throw.
        return value == null ? 0 : value;
    }
}
