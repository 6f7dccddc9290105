// Stand-in for the WeChat OpenSDK: a request to the WeChat app.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String openId;

    public abstract int getType();
}
