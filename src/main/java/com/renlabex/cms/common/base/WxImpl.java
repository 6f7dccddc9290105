/*
 * Gives a page WeChat login: init subscribes to the bus tag that WXEntryActivity posts on,
 * onWxLogin starts the request, and the code comes back through onWxSuccess. Subclasses overriding
 * init or onDestroy must call super.
 */
package com.renlabex.cms.common.base;

import com.renlabex.cms.R;
import com.renlabex.cms.common.Constant;
import com.renlabex.cms.utils.RxBus;
import com.renlabex.cms.widget.LoadingDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;

/**
 * 带微信登录的页面
 */
public abstract class WxImpl extends BaseActivity {
    protected LoadingDialog mLoading;
    private Observable<String> mWxLoginObservable;

    @Override
    public void init() {
        mLoading = LoadingDialog.getLoadingDialog(this, getString(R.string.wait_ing), false, false);
        // WXEntryActivity posts an authorised login's code, the only credential WeChat's answer carries
        mWxLoginObservable = RxBus.get().register("wx_login", String.class);
        mWxLoginObservable.subscribe(code -> onWxSuccess(code, code));
    }

    @Override
    protected void onDestroy() {
        // Drops this page's subject from the tag, so a later login answer no longer reaches a
        // destroyed page.
        RxBus.get().unregister("wx_login", mWxLoginObservable);
        super.onDestroy();
    }

    /**
     * 拉起微信授权登录；授权结果由 onWxSuccess 回来
     */
    public void onWxLogin() {
        mLoading.setLoading(getString(R.string.wait_ing));
        // Nothing in this class hides the dialog, and a cancelled login posts nothing, so the page
        // dismisses it itself.
        mLoading.show();
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.WX_APPID);
        api.registerApp(Constant.WX_APPID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    public abstract void onWxSuccess(String token, String openid);
}
