package com.renlabex.cms.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small modal box: a spinner with a text while loading, then a success or failure mark with a
 * text that closes itself after a delay. Its views are built in code.
 */
public class LoadingDialog extends Dialog {
    private final Activity mActivity;
    private final ProgressBar mProgress;
    private final ImageView mMark;
    private final TextView mText;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mDismiss = new Runnable() {
        @Override
        public void run() {
            // A dialog whose activity is gone is no longer attached and cannot be dismissed.
            if (isShowing() && (mActivity == null || !mActivity.isDestroyed())) {
                dismiss();
            }
        }
    };

    private LoadingDialog(Context context) {
        super(context);
        mActivity = context instanceof Activity ? (Activity) context : null;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (120 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);
        mProgress = new ProgressBar(context);
        mMark = new ImageView(context);
        mText = new TextView(context);
        mText.setTextColor(Color.WHITE);
        mText.setGravity(Gravity.CENTER);
        mText.setPadding(0, pad / 2, 0, 0);
        root.addView(mProgress);
        root.addView(mMark);
        root.addView(mText);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static LoadingDialog getLoadingDialog(Context context, String text, boolean cancelable,
                                                 boolean cancelOnTouchOutside) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setLoadText(text);
        return dialog;
    }

    /**
     * The loading state with this text, without showing the dialog.
     */
    public void setLoadText(String text) {
        mHandler.removeCallbacks(mDismiss);
        mProgress.setVisibility(View.VISIBLE);
        mMark.setVisibility(View.GONE);
        mText.setText(text);
    }

    /**
     * The loading state with this text, shown.
     */
    public void setLoading(String text) {
        setLoadText(text);
        show();
    }

    /**
     * Shows the success or failure mark with the text, then closes after delayMs; 0 closes at
     * once.
     */
    public void setResult(boolean success, String text, int delayMs) {
        mHandler.removeCallbacks(mDismiss);
        if (delayMs <= 0) {
            mDismiss.run();
            return;
        }
        mProgress.setVisibility(View.GONE);
        mMark.setVisibility(View.VISIBLE);
        mMark.setImageResource(success ? android.R.drawable.checkbox_on_background
                : android.R.drawable.ic_delete);
        mText.setText(text);
        if (!isShowing() && (mActivity == null || !mActivity.isFinishing())) {
            show();
        }
        mHandler.postDelayed(mDismiss, delayMs);
    }
}
