package com.renlabex.cms.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renlabex.cms.AppContext;
import com.renlabex.cms.common.Constant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * Shows a short toast; callable from any thread. A null context falls back to the app context,
     * an empty text shows nothing.
     */
    public static void showToast(Context context, String text) {
        if (TextUtils.isEmpty(text)) return;
        Context ctx = context == null ? AppContext.get() : context;
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        } else {
            MainLooper.Companion.get().post(() -> Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Leaves the app by finishing every activity of the task.
     */
    public static void onExit(Activity activity) {
        activity.finishAffinity();
    }

    public static String obj2Str(Object obj) {
        return GsonInstance.getInstance().toJson(obj);
    }

    public static String md5(String s) {
        return PhoneUtils.INSTANCE.getMd5Value(s);
    }

    /**
     * Whether the user has logged in; when not and jump is set, the login screen is opened.
     */
    public static boolean isLogin(boolean jump) {
        if (!Constant.Switch.isLogin && jump) {
            JumpUtils.loginJump();
        }
        return Constant.Switch.isLogin;
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getNowDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    public static int px2dip(Context context, int px) {
        Context ctx = context == null ? AppContext.get() : context;
        return (int) (px / ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(int dip) {
        return (int) (dip * AppContext.get().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The channel from the manifest's UMENG_CHANNEL meta-data, "" when there is none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }

    /**
     * True if any of the permissions is not granted yet.
     */
    public static boolean needPermissions(String... permissions) {
        return noPermissions(permissions).length > 0;
    }

    /**
     * The permissions that are not granted yet.
     */
    public static String[] noPermissions(String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(AppContext.get(), permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list.toArray(new String[0]);
    }

    /**
     * At the bottom when extent plus offset reaches the range (also true for a list shorter than
     * the view).
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        return recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange();
    }

    /**
     * Calls back each time a scroll comes to rest at the bottom of the list.
     */
    public static void setOnScrollBottomListener(RecyclerView recyclerView, AdCallback<Integer> callback) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && isSlideToBottom(rv)) {
                    callback.onResult(0, 0);
                }
            }
        });
    }
}
