/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent pass their intent to IWXAPI, which calls
 * back onReq or onResp. onResp turns the response into success or failure with a text. result
 * posts that outcome on RxBus and closes the activity.
 */
package com.pelmevex.magicbox.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.renlabex.cms.common.Constant;
import com.renlabex.cms.utils.EventUtils;
import com.renlabex.cms.utils.RxBus;
import com.renlabex.cms.utils.Utils;
import com.renlabex.novel.utils.server.PayResultEntity;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private String TAG = "PAY_GET";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("WXPayEntryActivity:$Constant.WX_APPID");
        // The api is created here, and onNewIntent depends on it when a later intent reaches this
        // same instance.
        api = WXAPIFactory.createWXAPI(this, Constant.WX_APPID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the newest one.
        setIntent(intent);
        System.out.println("WXPayEntryActivity:$onNewIntent");
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        System.out.println("WXPayEntryActivity onReq:" + req.openId);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // For type 5, errCode 0 means success and the serialized response is the text. If
        // serializing throws, the catch reports failure with errStr, even when errCode was 0.
        if(resp.getType() == 5) {
            try {
                Log.d(TAG, "onPayFinish, resp.openId = " + Utils.obj2Str(resp));
                if (resp.errCode == 0) {//微信app支付
                    result(true, Utils.obj2Str(resp));
                } else {
                    EventUtils.INSTANCE.onEvent("member_page_pay_fail",
                            "code:" + resp.errCode + " str:" + resp.errStr);
                    result(false, Utils.obj2Str(resp));
                }
            } catch (Exception e) {
                EventUtils.INSTANCE.onEvent("member_page_pay_fail",
                        "code:" + resp.errCode + " str:" + resp.errStr);
                result(false, resp.errStr);
            }
        } else if (resp.getType() == 19) {
            // The cast to WXLaunchMiniProgram.Resp holds only for type 19. Its extMsg is
            // serialized as the success text.
            final String data = ((WXLaunchMiniProgram.Resp) resp).extMsg;
            Log.e("MXL", "data" + data);
            if (resp.errCode == 0) {
                result(true, Utils.obj2Str(data));
            } else {
                EventUtils.INSTANCE.onEvent("member_page_pay_fail",
                        "code:" + resp.errCode + " str:" + resp.errStr);
                result(false, resp.errStr);
            }
        } else {
            // Any other response type counts as failure, whatever its errCode.
            EventUtils.INSTANCE.onEvent("member_page_pay_fail",
                    "code:" + resp.errCode + " str:" + resp.errStr);
            result(false, resp.errStr);
        }
    }

    /**
     * Every outcome posts with pay type 11 to the Constant.PAY_RESULT tag, then finishes the
     * activity. A missing text (WeChat's errStr is often null) keeps the entity's empty text.
     */
    public void result(Boolean isSuccess, String txt) {
        PayResultEntity entity = new PayResultEntity();
        entity.setPaySuc(isSuccess);
        if (txt != null) entity.setTxt(txt);
        entity.setPayType(11);
        RxBus.get().post(Constant.PAY_RESULT, entity);
        finish();
    }
}
