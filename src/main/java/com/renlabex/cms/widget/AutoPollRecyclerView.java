package com.renlabex.cms.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that, once started, scrolls itself slowly without end (its adapters are
 * endless). Scrolling stops when the view leaves the window.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long TIME_AUTO_POLL = 16;
    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            scrollBy(2, 2);
            postDelayed(this, TIME_AUTO_POLL);
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starts scrolling; calling it again does not speed it up.
     */
    public void start() {
        removeCallbacks(mPoll);
        postDelayed(mPoll, TIME_AUTO_POLL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mPoll);
        super.onDetachedFromWindow();
    }
}
