/*
 * Lets a WebView page pick files through the system chooser, with at most one pending page
 * callback kept in mFilePathCallback; the hosting activity must call this class's onActivityResult
 * from its own, or the pick never reaches the page.
 */
package com.renlabex.cms.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 网页选择文件：打开系统文件选择，结果经 onActivityResult 交回网页
 */
public class PaxWebChromeClient extends WebChromeClient {
    private static final int REQUEST_FILE_CHOOSER = 0x101;
    private final Activity mActivity;
    private ValueCallback<Uri[]> mFilePathCallback;

    public PaxWebChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // An earlier callback still pending is answered with null first, so that request ends as
        // cancelled before this one replaces it.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        try {
            mActivity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            // With no app able to pick files, the callback is dropped and false tells the WebView
            // this class will not answer it.
            mFilePathCallback = null;
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
            mFilePathCallback = null;
        }
    }
}
