/*
 * Asks for the runtime permissions named in the launching intent and finishes with
 * PERMISSIONS_GRANTED or PERMISSIONS_DENIED as the result. onResume checks the list through
 * Utils.needPermissions and either finishes at once or asks the system through ActivityCompat.
 * onRequestPermissionsResult either finishes as granted or opens a dialog naming what is missing.
 * That dialog can quit with a denied result or open this app's settings page, and coming back from
 * there runs onResume, which checks again. The flag isAlertDialogShow stops onResume from asking
 * again while the dialog is up.
 */
package com.renlabex.main.page.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.badoo.mobile.util.WeakHandler;
import com.renlabex.cms.common.base.BaseActivity;
import com.renlabex.cms.utils.Utils;
import com.renlabex.main.R;

/**
 * 动态权限申请
 */
public class PermissionsActivity extends BaseActivity {

    /**
     * Result codes handed to the caller through setResult just before finish.
     */
    public static final int PERMISSIONS_GRANTED = 0; //权限授权
    public static final int PERMISSIONS_DENIED = 1; //权限拒绝
    /**
     * Intent extra key whose string array holds the permission names read by getPermissions.
     */
    public static final String EXTRA_PERMISSIONS = "permission.extra_permission";
    /**
     * Request code passed to ActivityCompat; onRequestPermissionsResult treats any other code as
     * not granted.
     */
    private static final int PERMISSION_REQUEST_CODE = 0; //权限请求码
    private static final String PACKAGE_URL_SCHEME = "package:"; //方案
    private boolean isRequireCheck; // 是否需要系统权限检测
    private AlertDialog.Builder alertBuilder; // 系统授权提示对话框
    /**
     * Back presses counted inside the one-second window that mResetRunnable closes.
     */
    private int mOnbackClickNum = 0;
    private WeakHandler mWeakHandler;
    private Runnable mResetRunnable;
    /**
     * True while the missing-permission dialog is on screen; onResume skips its check while it is
     * set.
     */
    private boolean isAlertDialogShow;

    @Override
    public void before() {
        super.before();

        if (getIntent() != null) {
            getIntent().hasExtra(EXTRA_PERMISSIONS);
        }

        setNeedGoneNavigationBar(true);

        // Runs full screen with a translucent navigation bar over the splash layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    public int layoutID() {
        return R.layout.activity_splash;
    }

    @Override
    public void init() {
        mWeakHandler = new WeakHandler();
        isRequireCheck = true;
    }

    /**
     * 创建Dialog
     */
    private void createDialog() {
        // Built once and reused; showMissingPermissionDialog sets a new message on each show.
        alertBuilder = new AlertDialog.Builder(this)
                .setTitle(R.string.permission_help)
                .setNegativeButton(R.string.permission_quit,
                        (dialog, which) -> {
                            setResult(PERMISSIONS_DENIED);
                            isAlertDialogShow = false;
                            finish();
                        })
                .setPositiveButton(R.string.permission_setting, (dialog, which) -> {
                    isAlertDialogShow = false;
                    dialog.dismiss();
                    startAppSettings();
                })
                .setOnKeyListener((dialog, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK)
                .setCancelable(false);
    }

    
    /**
     * 启动当前应用的设置页面
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The URI is "package:" plus this app's package name, which opens this app's own details
        // page.
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Trace: the first press makes the count 1 and posts a reset for 1000 ms later; a second
        // press before the reset makes it 2 and finishes as denied.
        mOnbackClickNum++;
        if (mOnbackClickNum >= 2) {
            setResult(PERMISSIONS_DENIED);
            isAlertDialogShow = false;
            if (mResetRunnable != null) {
                // Drops the pending reset, since the activity is finishing.
                mWeakHandler.removeCallbacks(mResetRunnable);
            }
            finish();
        } else {
            if (mResetRunnable == null) {
                mResetRunnable = new Runnable() {
                    @Override
                    public void run() {
                        mOnbackClickNum = 0;
                    }
                };
            }

            // Each single press posts the same runnable again, so the count returns to 0 one
            // second after a press.
            mWeakHandler.postDelayed(mResetRunnable, 1000);
        }
    }

    /**
     * 显示缺失权限提示
     */
    private void showMissingPermissionDialog() {
        String text = "";
        // Builds the message by appending one label for each missing permission among the five
        // checked below; any other permission adds no text.
        String[] noPermissions = Utils.noPermissions(getPermissions());
        for (String noPermission : noPermissions) {
            if (TextUtils.equals(noPermission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                text += getString(R.string.permission_sdcard_str);
            } else if (TextUtils.equals(noPermission, Manifest.permission.READ_PHONE_STATE)) {
                text += getString(R.string.permission_phone_str);
            } else if (TextUtils.equals(noPermission, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                text += getString(R.string.permission_soarse_location_str);
            } else if (TextUtils.equals(noPermission, Manifest.permission.ACCESS_FINE_LOCATION)) {
                text += getString(R.string.permission_fine_location_str);
            } else if (TextUtils.equals(noPermission, Manifest.permission.CAMERA)) {
                text += getString(R.string.permission_camera_str);
            }
        }

        if (alertBuilder == null) {
            createDialog();
        }

        // The joined labels fill the placeholder in permission_help_text.
        alertBuilder.setMessage(getString(R.string.permission_help_text, text))
                .show();

        isAlertDialogShow = true;
    }

    /**
     * 获取所有权限
     */
    private String[] getPermissions() {
        Intent intent = getIntent();
        return intent.getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    /**
     * 请求权限
     */
    private void requestPermissions(String... permissions) {
        // The system answers through onRequestPermissionsResult with this same code.
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    /**
     * 所有权限申请完毕
     */
    private void allPermissionsGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    /**
     * 检查系统权限
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Trace: with no dialog showing, a list that still needs permissions is requested, and a
        // fully granted list finishes at once with PERMISSIONS_GRANTED.
        if (isRequireCheck && !isAlertDialogShow) {
            String[] permissions = getPermissions();
            if (Utils.needPermissions(permissions)) {
                // 请求权限
                requestPermissions(permissions);
            } else {
                allPermissionsGranted();
            }

        } else {
            isRequireCheck = true;
        }
    }

    /**
     * 重写系统权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Both branches set isRequireCheck, so the next onResume checks again unless the dialog is
        // showing.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            isRequireCheck = true;
            allPermissionsGranted();
        } else {
            isRequireCheck = true;
            showMissingPermissionDialog();
        }
    }


    /**
     * 返回Boolean 判断系统权限授权
     */
    private boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // Only PERMISSION_DENIED fails the check; an empty array runs no loop and counts as all
        // granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {

    }
}
