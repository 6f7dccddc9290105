package com.renlabex.cms.common.base;

import com.renlabex.cms.R;
import com.renlabex.cms.common.Constant;
import com.renlabex.cms.widget.LoadingDialog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 带微信登录的页面
 */
public abstract class WxImpl extends BaseActivity {
    protected LoadingDialog mLoading;

    @Override
    public void init() {
        mLoading = LoadingDialog.getLoadingDialog(this, getString(R.string.wait_ing), false, false);
    }

    /**
     * 拉起微信授权登录；授权结果由 onWxSuccess 回来
     */
    public void onWxLogin() {
        mLoading.setLoading(getString(R.string.wait_ing));
        mLoading.show();
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constant.WX_APPID);
        api.registerApp(Constant.WX_APPID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    public abstract void onWxSuccess(String token, String openid);
}
