/*
 * Runs the app's main screen. It builds up to four tab fragments, adds them all to one container,
 * and switches tabs by hiding every fragment and showing one. Tab switches come from
 * bottom-navigation clicks and from "switch_page" events on RxBus. A "refresh_login_stats" event
 * runs a device login that stores a fresh token. Back needs two presses within 1.5 seconds, and
 * the second press asks the server for popups to decide whether to exit or show a discount dialog.
 * Both RxBus subscriptions made in init are unregistered in onDestroy.
 */
package com.pelmevex.magicbox.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.pelmevex.magicbox.R;
import com.renlabex.cms.AppContext;
import com.renlabex.cms.ad.upload.model.NewsEntity;
import com.renlabex.cms.common.Constant;
import com.renlabex.cms.common.base.BaseActivity;
import com.renlabex.cms.net.ApiClient;
import com.renlabex.cms.net.RxSchedulers;
import com.renlabex.cms.net.SettingPreference;
import com.renlabex.cms.net.callback.BaseObserver;
import com.renlabex.cms.net.model.box.PopupsEntity;
import com.renlabex.cms.net.model.uc.UserInfo;
import com.renlabex.cms.utils.AdCallback;
import com.renlabex.cms.utils.AdDataSupport;
import com.renlabex.cms.utils.EventUtils;
import com.renlabex.cms.utils.RxBus;
import com.renlabex.cms.utils.UserDataUtils;
import com.renlabex.cms.utils.Utils;
import com.renlabex.cms.widget.LoadingDialog;
import com.renlabex.main.page.fragment.HomeFragment;
import com.renlabex.main.page.fragment.ShopFragment;
import com.renlabex.main.page.fragment.WareHouseFragment;
import com.renlabex.main.page.view.DiscountDialog;
import com.renlabex.main.page.view.NavigationBottomView;
import com.renlabex.uc.page.fragment.UserCenterFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements NavigationBottomView.NavifationCallback {
    private NavigationBottomView navigationView;
    private TextView mallBottomBtn;
    /**
     * Tab order sets the indices that onNavigationClick and "switch_page" use: 0 home, 1
     * warehouse, 2 user center, and 3 shop only when the shop switch is on.
     */
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * True only during the 1.5 s window after a first back press.
     */
    private boolean mPrepareExit = false;

    /**
     * Both observables are kept so that onDestroy can unregister the same instances it registered.
     */
    private Observable<String> mRestartLoginObservable;
    private Observable<Integer> mSwitchMainObservable;

    private Dialog mDialog;

    @Override
    public void before() {
        super.before();
        setStatusBarBackground(AppContext.get().getResources().getColor(R.color.transparent));
    }

    @Override
    public void init() {
        context = this;
        // Built here and used later by showResultLoading to show the pay result.
        mLoading = LoadingDialog.getLoadingDialog(this,
                getString(R.string.wait_ing), false, false);
        navigationView = findViewById(R.id.id_activity_main_fragment_navigation);
        // Must be looked up before initFragment, which sets this button's visibility.
        mallBottomBtn = findViewById(R.id.id_view_navigation_bottom_shop);
        initListener();
        AdDataSupport.INSTANCE.init(this);
        initFragment();
        mRestartLoginObservable = RxBus.get().register("refresh_login_stats", String.class);
        // Observed on the main thread because deviceLogin's result writes the token and user info.
        mRestartLoginObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) throws Exception {
                MainActivity.this.deviceLogin();
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
        mSwitchMainObservable = RxBus.get().register("switch_page", Integer.class);
        // The posted index goes straight into fragments.get, so it must lie within the list: 0 to
        // 2, or 0 to 3 with the shop on.
        mSwitchMainObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer index) throws Exception {
                MainActivity.this.switchFragment(index);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {

            }
        });
    }

    private void initListener() {
        navigationView.setNavifationCallback(this);
    }

    private void initFragment() {
        fragments.add(new HomeFragment());
        fragments.add(new WareHouseFragment());
        fragments.add(new UserCenterFragment());
        // Hiding the shop button when the shop switch is off keeps clicks from asking for index 3,
        // which the list then lacks.
        if (Constant.Switch.isOpenShop) {
            fragments.add(new ShopFragment());
            mallBottomBtn.setVisibility(View.VISIBLE);
        } else {
            mallBottomBtn.setVisibility(View.GONE);
        }
        // Every fragment is added in one transaction and then hidden, so all stay attached and
        // keep their state while another tab is shown.
        FragmentTransaction beginTransaction = getSupportFragmentManager()
                .beginTransaction();
        for (Fragment fragment : fragments) {
            beginTransaction.add(R.id.id_activity_main_fragment_layout, fragment);
        }
        hideFragment(beginTransaction);
        // Home is shown first, matching the home impression logged next.
        beginTransaction.show(fragments.get(0)).commit();
        EventUtils.INSTANCE.onEvent("tab_imp", "home");
    }

    private void switchFragment(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragment(transaction);
        // commitAllowingStateLoss lets an event-driven switch go ahead even after state is saved,
        // and executePendingTransactions applies it at once, so the tab is visible when this
        // returns.
        transaction.show(fragments.get(index)).commitAllowingStateLoss();
        getSupportFragmentManager().executePendingTransactions();
    }

    private void switchFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        hideFragment(ft);
        // Unlike the index overload, this uses plain commit and does not execute pending
        // transactions right away.
        ft.show(fragment).commit();
    }

    private void hideFragment(FragmentTransaction transaction) {
        // Hides every tab, so the caller's single show leaves exactly one visible.
        for (Fragment fragment : fragments) {
            transaction.hide(fragment);
        }
    }

    @Override
    public int layoutID() {
        return R.layout.activity_main;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onNavigationClick(int id) {
        // Maps each bottom button to its tab index; only the user and home tabs log a "tab_imp"
        // event.
        if (id == R.id.id_view_navigation_bottom_user) {
            switchFragment(2);
            EventUtils.INSTANCE.onEvent("tab_imp", "user");
        } else if (id == R.id.id_view_navigation_bottom_box) {
            switchFragment(0);
            EventUtils.INSTANCE.onEvent("tab_imp", "home");
        } else if(id == R.id.id_view_navigation_bottom_shop) {
            switchFragment(3);
        } else if (id == R.id.id_view_navigation_bottom_warehouse) {
            switchFragment(1);
        }
    }

    @Override
    public void onBackPressed() {
        exitBy2Click(); // 调用双击退出函数
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        // A first press sets the flag, shows a toast and schedules a reset in 1500 ms. A second
        // press inside that window calls showPopus, and a press after the reset starts over.
        if (!mPrepareExit) {
            mPrepareExit = true; // 准备退出
            Utils.showToast(this, getResources().getString(R.string.nav_back_again_finish));
            // Posting through the view runs the reset on the main thread, where onBackPressed also
            // reads the flag.
            navigationView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPrepareExit = false; // 取消准备退出
                }
            }, 1500);
        } else {
            showPopus();
        }
    }

    private void exitActivity() {
        Utils.onExit(MainActivity.this);
    }

    private void showPopus() {
        ApiClient.INSTANCE.getHomeApi().getPopups()
                .compose(RxSchedulers.<PopupsEntity>observableIO2Main())
                .subscribe(new BaseObserver<PopupsEntity>() {
                    @Override
                    public void onSuccess(PopupsEntity entity) {
                        if(entity != null) {
                            // A popup value of "0" exits at once. Any other value shows the
                            // discount dialog and does not exit, and a null entity or a failed
                            // request also exits.
                            if(entity.getPopUps().equals("0")) {
                                exitActivity();
                            } else {
                                DiscountDialog.INSTANCE.showDiscountDialog(mActivity);
                            }
                        } else {
                            exitActivity();
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorCode, String msg) {
                        exitActivity();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void deviceLogin() {
        ApiClient.INSTANCE.getUserInfoAPi().deviceLogin()
                .compose(RxSchedulers.<UserInfo>observableIO2Main())
                .subscribe(new BaseObserver<UserInfo>() {

                    @Override
                    public void onSuccess(UserInfo user) {
                        if(user != null) {
                            // The new token is saved before the user info update runs. A failed
                            // login is ignored, so the stored token stays as it was.
                            SettingPreference.saveToken(user.token);
                            UserDataUtils.INSTANCE.updateUserInfo(null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorCode, String msg) {

                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering with the same tags and instances ends delivery of RxBus events to this
        // destroyed activity.
        RxBus.get().unregister("refresh_login_stats", mRestartLoginObservable);
        RxBus.get().unregister("switch_page", mSwitchMainObservable);
    }

    /**
     * Only the first ad from the "video" list is requested. A null or empty list, or a failed
     * request, reports -1 with a failure text to the callback.
     */
    private void requestRewardVidedo(AdCallback<String> callback) {
        ApiClient.INSTANCE.getAdApi().getAds("video").compose(RxSchedulers.<List<NewsEntity>>observableIO2Main())
                .subscribe(new BaseObserver<List<NewsEntity>>() {
                    @Override
                    public void onSuccess(List<NewsEntity> ads) {
                        if (ads != null && ads.size() > 0) {
                            NewsEntity entity = ads.get(0);
                            AdDataSupport.INSTANCE.requestByteRewardVideoAd(entity, MainActivity.this, callback);
                        } else {
                            callback.onResult(-1, "失败");
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String errorCode, String msg) {
                        callback.onResult(-1, "失败");
                    }
                });
    }

    /**
     * On success it shows the success result for 1000 ms, logs an event chosen by goodsId "11" or
     * "21", and dismisses mDialog if it is set. On failure it shows the failure result and logs
     * the matching event, leaving mDialog open.
     */
    private void showResultLoading(Boolean success) {
        if (success) {
            if (TextUtils.equals("11", goodsId)) {
                EventUtils.INSTANCE.onEvent("rebate_dialog_pay_suc", "折扣购买成功");
            } else if (TextUtils.equals("21", goodsId)) {
                EventUtils.INSTANCE.onEvent("coupon_dialog_pay_suc", "优惠券购买成功");
            }
            mLoading.setResult(true, "支付成功", 1000);
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } else {
            mLoading.setResult(false, "支付失败", 1000);
            if (TextUtils.equals("11", goodsId)) {
                EventUtils.INSTANCE.onEvent("rebate_dialog_pay_fail", "折扣购买失败");
            } else if (TextUtils.equals("21", goodsId)) {
                EventUtils.INSTANCE.onEvent("coupon_dialog_pay_fail", "优惠券购买失败");
            }
        }
    }

    private Context context;
    private LoadingDialog mLoading;
    private String goodsId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
