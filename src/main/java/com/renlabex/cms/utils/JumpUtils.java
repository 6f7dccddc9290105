/*
 * Opens app screens from outside an Activity. Most methods ask the router implementation of
 * RounterApi for an Intent; activityJump instead takes an Intent the caller has built. Each method
 * then adds FLAG_ACTIVITY_NEW_TASK and calls startActivity on AppContext.get(). Any exception
 * thrown while getting the router, building the intent or starting the screen is caught and shown
 * as the same toast asking the user to update the app. No value or exception reaches the caller,
 * so a failed jump cannot be detected. The methods are static and share no state.
 */
package com.renlabex.cms.utils;

import android.content.Intent;

import com.renlabex.cms.AppContext;
import com.renlabex.cms.router.RounterApi;
import com.renlabex.cms.router.RounterBus;

public class JumpUtils {

    /**
     * addFlags changes the caller's own Intent object, so that intent still carries
     * FLAG_ACTIVITY_NEW_TASK after this returns. An intent that matches no activity makes
     * startActivity throw, which ends in the toast.
     */
    public static void activityJump(Intent intent) {
        try {
            // Android requires this flag when startActivity is called on a context that is not an
            // Activity. Every launch in this class goes through AppContext.get() rather than a
            // calling Activity, so removing the flag would turn each jump into the toast.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }

    public static void loginJump() {
        try {
            // If the router lookup or getIntentLogin yields null, the next line throws a
            // NullPointerException. The catch turns it into the toast like any other failure.
            Intent intent = RounterBus.getRounter(RounterApi.class).getIntentLogin();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }

        /**
         * The int is turned into its decimal text before it reaches the router, for example 3
         * becomes "3" and -1 becomes "-1". No range check is made.
         */
        public static void videoClipsJump(int category) {
        try {
            Intent intent = RounterBus.getRounter(RounterApi.class).getIntentActivityVideoClips(category+"");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }

        public static void memberJump() {
        try {
            Intent intent = RounterBus.getRounter(RounterApi.class).getIntentActivityMembers();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }


        /**
         * The order here is boxid, price, type, while lotteryBoxJump takes boxid, type, price.
         * Callers moving between the two must swap the last two arguments.
         */
        public static void payJump(String boxid, String price, String type) {
        try {
            // The three values go through unchanged as strings. Nothing is parsed or checked here,
            // so any format rules are up to the receiving screen.
            Intent intent = RounterBus.getRounter(RounterApi.class).getIntentActivityPay(boxid,price,type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }


    public static void goodsDetailJump(String boxid) {
        try {
            Intent intent = RounterBus.getRounter(RounterApi.class).getIntentActivityGoodsDetail(boxid);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }

    public static void lotteryBoxJump(String boxid, String type, String price) {
           // Shortcut that passes empty depotIds to the four-argument form.
           lotteryBoxJump(boxid,type,price,"");
    }

    public static void lotteryBoxJump(String boxid, String type, String price,String depotIds) {
        // A null boxid returns silently, with no toast and no screen. The other jump methods
        // here do not check their arguments.
        if (boxid == null)return;
        try {
            Intent intent = RounterBus.getRounter(RounterApi.class).getIntentActivityLotteryBoxJump(boxid,type,price,depotIds);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }
    /**
     * Takes the same four arguments in the same order as the four-argument lotteryBoxJump.
     * depotIds is passed exactly as given, and there is no shortcut that fills in an empty value.
     */
    public static void lotteryReslutJump(String boxid, String type, String price,String depotIds){
        try {
            Intent intentActivityLotteryReslutJump = RounterBus.getRounter(RounterApi.class).getIntentActivityLotteryReslutJump(boxid, type, price, depotIds);
            intentActivityLotteryReslutJump.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intentActivityLotteryReslutJump);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }
    /**
     * isDefault is a String handed to the router unchanged, so its expected format is set by the
     * receiving screen, not here.
     */
    public static void ReceiveAddressReslutJump(String isDefault){
        try {
            Intent intentActivityReceiveAddressJump = RounterBus.getRounter(RounterApi.class).getIntentActivityReceiveAddressJump(isDefault);
            intentActivityReceiveAddressJump.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intentActivityReceiveAddressJump);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }

    /**
     * All nine values are Strings passed through unchanged. Only the three location fields are
     * reordered, and defaultAddress stays last in both lists.
     */
    public static void EditAddressReslutJump( String id,  String username,  String mobile,  String address,
                                              String address2, String country,  String city,String province,String defaultAddress) {
        try {
            // The router takes province, city, country in that order, unlike this method's country,
            // city, province. Keep both lists aligned when changing either one, since all are
            // Strings and a swap still compiles.
            Intent intentActivityEditAddressJump = RounterBus.getRounter(RounterApi.class).
                    getIntentActivityEditAddressJump(id, username, mobile, address, address2, province, city, country,defaultAddress);
            intentActivityEditAddressJump.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intentActivityEditAddressJump);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }

    /**
     * The no-argument jumps from here through ThirdPardLoginJump differ only in which router
     * method supplies the Intent. Any extras the screen needs must come from the router itself.
     */
    public static void OrderDetailJump() {
        try {
            Intent intentActivityOrderDetail = RounterBus.getRounter(RounterApi.class).getIntentActivityOrderDetail();
            intentActivityOrderDetail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intentActivityOrderDetail);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }

    public static void OrderSuccessJump() {
        try {
            Intent intentActivityOrderSuccess = RounterBus.getRounter(RounterApi.class).getIntentActivityOrderSuccess();
            intentActivityOrderSuccess.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intentActivityOrderSuccess);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }

    public static void ShipmentSuccessJump() {
        try {
            Intent intentActivityShipmentSuccess = RounterBus.getRounter(RounterApi.class).getIntentActivityShipmentSuccess();
            intentActivityShipmentSuccess.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intentActivityShipmentSuccess);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }

    public static void LogisticsJump(){
        try {
            Intent intentActivityLogistics = RounterBus.getRounter(RounterApi.class).getIntentActivityLogistics();
            intentActivityLogistics.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intentActivityLogistics);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }

    public static void MyOrderJump() {
        try {
            Intent intentActivityMyOrder = RounterBus.getRounter(RounterApi.class).getIntentActivityMyOrder();
            intentActivityMyOrder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intentActivityMyOrder);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }

    public static void MyMagicCoinJump() {
        try {
            Intent intentActivityMyMagicCoin = RounterBus.getRounter(RounterApi.class).getIntentActivityMyMagicCoin();
            intentActivityMyMagicCoin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intentActivityMyMagicCoin);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }

    public static void WareHouseJump() {
        try {
            Intent intentActivityWareHouse = RounterBus.getRounter(RounterApi.class).getIntentActivityWareHouse();
            intentActivityWareHouse.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intentActivityWareHouse);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }

    public static void SubmitJump() {
        try {
            Intent intentActivitySubmit = RounterBus.getRounter(RounterApi.class).getIntentActivitySubmit();
            intentActivitySubmit.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intentActivitySubmit);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }

    public static void ThirdPardLoginJump() {
        try {
            Intent intentActivityThirdPartLogin = RounterBus.getRounter(RounterApi.class).getIntentActivityThirdPartLogin();
            intentActivityThirdPartLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intentActivityThirdPartLogin);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }
    }

    /**
     * orderNo goes to the router as given. A null value is not caught here and is handled by
     * whatever the router does with it.
     */
    public static void videoResultJump(String orderNo) {
        try {
            Intent intent = RounterBus.getRounter(RounterApi.class).getIntentActivityVideoResult(orderNo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.get().startActivity(intent);
        }catch (Exception e){
            Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
        }

    }

        /**
         * The title comes before the url, both as plain Strings. The url is not checked or encoded
         * here, and a bad value shows up only as a failure inside the router or the started
         * screen.
         */
        public static void webJump(String title, String url) {
            try {
                Intent intent = RounterBus.getRounter(RounterApi.class).getIntentActivityWeb(title, url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.get().startActivity(intent);
            }catch (Exception e){
                Utils.showToast(AppContext.get(),"该版本暂不支持，请更新版本！");
            }
    }
}
