/*
 * Keeps the app's local state in the private setting SharedPreferences: the login token, the user
 * as one JSON string, first-run flags and order numbers. Every read and write goes through
 * AppContext.get(), so none of it works before the Application has started; writes use apply,
 * which updates memory at once and saves to disk later.
 */
package com.renlabex.cms.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.renlabex.cms.AppContext;
import com.renlabex.cms.common.Constant;
import com.renlabex.cms.net.model.uc.UserInfo;
import com.renlabex.cms.utils.GsonInstance;
import com.renlabex.cms.utils.PhoneUtils;

import java.util.UUID;
import java.util.function.Supplier;

/**
 * 本地存储。设备参数取 Config.init 放进 Constant.Param 的值，Config.init 还没跑完时在这里用
 * PhoneUtils 现算。token 和 uid 读取时同时写回 Constant.Param：请求头读的是那里，而每个请求先取参数
 * (getUserToken、getUid) 再加请求头。
 */
public class SettingPreference {
    private static final String NAME = "setting";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * AppContext.mAppContext is null until Application.onCreate, and this call then throws
     * NullPointerException.
     */
    private static SharedPreferences sp() {
        return sp(AppContext.get());
    }

    /**
     * Null and empty both count as missing. The computed value is not stored, so before
     * Config.init each call computes it again; example: an empty Constant.Param.w makes getW read
     * the screen width, say 1080, and return "1080".
     */
    private static String orElse(String value, Supplier<String> compute) {
        return TextUtils.isEmpty(value) ? compute.get() : value;
    }

    // 用户

    public static String getUserToken() {
        // The assignment returns the stored token and mirrors it into Constant.Param in one step;
        // no saved token gives "".
        return Constant.Param.token = sp().getString("token", "");
    }

    public static void saveToken(String token) {
        // Null becomes "", so the header and the saved value match and getUserToken never returns
        // null.
        Constant.Param.token = token == null ? "" : token;
        sp().edit().putString("token", Constant.Param.token).apply();
    }

    public static UserInfo getUserInfoData() {
        String json = sp().getString("user_info", null);
        // No saved user gives null; saveUserInfo(null) writes a null string, which
        // SharedPreferences treats as removing the key.
        return json == null ? null : GsonInstance.getInstance().fromJson(json, UserInfo.class);
    }

    public static void saveUserInfo(UserInfo user) {
        sp().edit().putString("user_info", user == null ? null : GsonInstance.getInstance().toJson(user)).apply();
    }

    public static String getUid() {
        UserInfo user = getUserInfoData();
        // Each call parses the saved JSON again; example: uid "123" returns "123", while no user
        // or no uid returns "" and sets Constant.Param.uid to "".
        return Constant.Param.uid = user == null || user.uid == null ? "" : String.valueOf(user.uid);
    }

    /**
     * 魔币余额，没有时为 "0"
     */
    public static String getUserCoinNum() {
        UserInfo user = getUserInfoData();
        return user == null || user.avaMagic == null ? "0" : String.valueOf(user.avaMagic);
    }

    public static boolean isNewUser() {
        UserInfo user = getUserInfoData();
        return user != null && user.isNewUser;
    }

    // 设备参数

    public static String getAndroidId() {
        return orElse(Constant.Param.androidId, () -> PhoneUtils.INSTANCE.getAndroidID(AppContext.get()));
    }

    public static String getDevice() {
        return orElse(Constant.Param.device, () -> PhoneUtils.INSTANCE.getDeviceId(AppContext.get()));
    }

    public static String getImei() {
        return orElse(Constant.Param.imei, () -> PhoneUtils.INSTANCE.getImei(AppContext.get()));
    }

    public static String getMac() {
        return orElse(Constant.Param.mac, () -> PhoneUtils.INSTANCE.getMac(AppContext.get()));
    }

    public static String getW() {
        return orElse(Constant.Param.w, () -> String.valueOf(PhoneUtils.INSTANCE.getScreenWidth(AppContext.get())));
    }

    public static String getH() {
        return orElse(Constant.Param.h, () -> String.valueOf(PhoneUtils.INSTANCE.getScreenHeight(AppContext.get())));
    }

    public static String getOaid() {
        return "";
    }

    public static String getImsi() {
        return orElse(Constant.Param.imsi, () -> PhoneUtils.INSTANCE.getIMSI(AppContext.get()));
    }

    public static String getModel() {
        return orElse(Constant.Param.model, () -> PhoneUtils.INSTANCE.getModel());
    }

    public static String getVN() {
        return orElse(Constant.Param.vn, () -> PhoneUtils.INSTANCE.getAppVersionName(AppContext.get()));
    }

    public static String getNTT() {
        return orElse(Constant.Param.ntt, () -> PhoneUtils.INSTANCE.getNetworkType(AppContext.get()).toString());
    }

    /**
     * Constant.Param.vc 在 Config.init 之前是 null，请求头直接读它，所以这里先填上
     */
    public static String getVC() {
        // Only null triggers the fill, and the result is stored, unlike the orElse getters; an
        // empty vc is returned as it is.
        if (Constant.Param.vc == null) {
            Constant.Param.vc = String.valueOf(PhoneUtils.INSTANCE.getAppVersionCode(AppContext.get()));
        }
        return Constant.Param.vc;
    }

    public static String getSource() {
        // Returned as held, with no fallback, like getUserAgent and getFlowTag.
        return Constant.Param.source;
    }

    public static String getUA() {
        // Falls back to the http.agent system property, and to "" when that property is unset.
        return orElse(Constant.Param.ua, () -> System.getProperty("http.agent", ""));
    }

    public static String getSVN() {
        // Example: on API level 30 this returns "30".
        return orElse(Constant.Param.svn, () -> String.valueOf(Build.VERSION.SDK_INT));
    }

    public static String getUserAgent() {
        return Constant.Param.userAgent;
    }

    public static String getFlowTag() {
        return Constant.Param.flowTag;
    }

    public static String getCarrier() {
        return orElse(Constant.Param.carrier, () -> PhoneUtils.INSTANCE.getOperator(AppContext.get()));
    }

    /**
     * 设备唯一标识，首次生成后保存
     */
    public static String getUUid() {
        // An empty stored value also counts as missing, so a blank entry gets replaced by a new
        // UUID.
        String uuid = sp().getString("device_uuid", "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            sp().edit().putString("device_uuid", uuid).apply();
        }
        return uuid;
    }

    // 开关与记录

    public static boolean getFirstApp() {
        // These flags start true and the setters only write false; nothing here sets them back to
        // true.
        return sp().getBoolean("first_app", true);
    }

    public static void setFirstApp() {
        sp().edit().putBoolean("first_app", false).apply();
    }

    public static boolean getFirstShowShopTips() {
        return sp().getBoolean("first_show_shop_tips", true);
    }

    public static void setFirstShowShopTips() {
        sp().edit().putBoolean("first_show_shop_tips", false).apply();
    }

    public static boolean getshowGuide() {
        return sp().getBoolean("show_guide", true);
    }

    public static void setShowGuide() {
        sp().edit().putBoolean("show_guide", false).apply();
    }

    public static String getHomeBoxId() {
        // Empty until setHomeBoxId is called.
        return sp().getString("home_box_id", "");
    }

    public static void setHomeBoxId(String boxId) {
        sp().edit().putString("home_box_id", boxId).apply();
    }

    public static void setHomeBoxPrice(String price) {
        sp().edit().putString("home_box_price", price).apply();
    }

    /**
     * 和闪屏页从 app_info 取到的是同一个值
     */
    public static String getRecoveType() {
        return Constant.Switch.recoverType;
    }

    public static void setRecoveType(String type) {
        // A null type keeps the previous value; the value sits in Constant.Switch only and is not
        // written to the preferences.
        if (type != null) {
            Constant.Switch.recoverType = type;
        }
    }

    public static void setOutTradeNo(String outTradeNo) {
        sp().edit().putString("out_trade_no", outTradeNo).apply();
    }

    public static String getOutTradeNo() {
        return sp().getString("out_trade_no", "");
    }

    public static void setCancelUpdateDate(Context context, String date) {
        // Uses the given context instead of AppContext.get(), so it works with any Context the
        // caller holds.
        sp(context).edit().putString("cancel_update_date", date).apply();
    }
}
