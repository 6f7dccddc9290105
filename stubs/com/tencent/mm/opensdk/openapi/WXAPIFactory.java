// Stand-in for the WeChat OpenSDK and an installed WeChat app: the user cancels every request, unless code among the tests sets testErrCode.
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.UUID;

public final class WXAPIFactory {
    /** The errCode WeChat answers with: the user's cancel, unless code among the tests sets BaseResp.ErrCode.ERR_OK. */
    public static int testErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
    /** What a mini program sends back on success; set by code among the tests only. */
    public static String testExtMsg;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            // This stub always returns a fixed level, where the OpenSDK reads it from the
            // installed WeChat app.
            @Override
            public int getWXAppSupportAPI() { return 0x28000000; }

            @Override
            public boolean registerApp(String id) { return true; }

            /** Answers as WeChat does: it starts the app's <package>.wxapi entry activity with the response in the intent. */
            @Override
            public boolean sendReq(BaseReq req) {
                // Unlike the OpenSDK, which hands the request to the WeChat app, this stub builds
                // the answer itself, with the errCode from testErrCode and no step by the user.
                BaseResp resp;
                String entry = "WXPayEntryActivity";
                if (req instanceof PayReq) {
                    PayResp pay = new PayResp();
                    pay.prepayId = ((PayReq) req).prepayId;
                    pay.extData = ((PayReq) req).extData;
                    resp = pay;
                } else if (req instanceof WXLaunchMiniProgram.Req) {
                    WXLaunchMiniProgram.Resp mini = new WXLaunchMiniProgram.Resp();
                    if (testErrCode == BaseResp.ErrCode.ERR_OK) mini.extMsg = testExtMsg;
                    resp = mini;
                } else if (req instanceof SendAuth.Req) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.state = ((SendAuth.Req) req).state;
                    if (testErrCode == BaseResp.ErrCode.ERR_OK) auth.code = UUID.randomUUID().toString().replace("-", "");
                    resp = auth;
                    entry = "WXEntryActivity";
                } else {
                    return false;
                }
                resp.errCode = testErrCode;
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                String pkg = context.getPackageName();
                Intent intent = new Intent().setClassName(pkg, pkg + ".wxapi." + entry).putExtras(bundle)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        context.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        android.util.Log.e("WXAPIFactory", "the app has no activity for the answer", e);
                    }
                });
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // This stub decodes only responses; the OpenSDK's handleIntent also passes
                // requests from WeChat to onReq.
                Bundle bundle = intent == null ? null : intent.getExtras();
                if (bundle == null || !bundle.containsKey("_wxapi_command_type")) return false;
                BaseResp resp;
                switch (bundle.getInt("_wxapi_command_type")) {
                    case 5: resp = new PayResp(); break;
                    case 19: resp = new WXLaunchMiniProgram.Resp(); break;
                    case 1: resp = new SendAuth.Resp(); break;
                    default: return false;
                }
                resp.fromBundle(bundle);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
