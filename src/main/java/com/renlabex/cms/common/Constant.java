/*
 * Holds app-wide string keys and shared runtime values, grouped into nested static classes with no
 * methods. Request parameter names appear twice, at top level and again in Device; both sets are
 * final, and each value equals its own identifier. Param, NewUserBox, Switch and Key hold
 * non-final static fields that any code may reassign. A value read from them is whatever was last
 * assigned in the running process. No locking guards these fields. The final strings at the end
 * are distinct event action names.
 */
package com.renlabex.cms.common;

/**
 * Only encryptKeyCopy and UMENG_APPKEY are instance fields; everything else, nested classes
 * included, is static and is reached as Constant.X or Constant.Param.x with no instance.
 */
public class Constant {
    // 广播action

    /**
     * 内部或者外部跳转
     */
    public static final String scheme = "magicbox";


    /**
     * UPLOADMAXSIZE and UPLOADNUM are public, static and non-final, so any code can change them at
     * runtime, and later readers see the new number; no unit is attached to either value here.
     */
    public static int UPLOADMAXSIZE = 50;
    public static int UPLOADNUM = 5;
    /**
     * encryptKey and encryptIv are non-final, so a reassignment takes effect for every later
     * reader in the same process.
     */
    public static String encryptKey = "YOUR_ENCRYPT_KEY";
    public static String encryptIv = "YOUR_ENCRYPT_IV";
    // 请求签名盐
    public static String a = "YOUR_SIGN_SALT_A";
    public static String b = "YOUR_SIGN_SALT_B";

    /**
     * Non-final int; Activity.requestPermissions rejects negative request codes, so any value
     * assigned here has to stay non-negative, as 257 does.
     */
    public static int REQUEST_CODE_ASK_PERMISSIONS = 257;
    // 微信好 APPID 以及 APPKEY
    public static String WX_APPID = "YOUR_WX_APP_ID";
    /**
     * WX_APPID and WX_APPKEY are separate from Key.WX_SHARE_APP_ID and Key.WX_LOGIN_APP_ID;
     * assigning one of them leaves the others unchanged.
     */
    public static String WX_APPKEY = "YOUR_WX_APP_KEY";

    /**
     * Unlike the action strings at the end, PAY_RESULT and PAY_PAL_CLIENT_ID are not final, so
     * their values are read at runtime rather than inlined.
     */
    public static String PAY_RESULT = "pay_result";
    public static String PAY_PAL_CLIENT_ID = "YOUR_PAYPAL_CLIENT_ID";

    /**
     * Starts with the same text as encryptKey but is its own package-private instance field:
     * reassigning the static encryptKey does not change it, and it is read only through a Constant
     * instance.
     */
    String encryptKeyCopy = "YOUR_ENCRYPT_KEY";


    /**
     * Also an instance field with package access, unlike the public static keys around it. Code
     * outside com.renlabex.cms.common cannot read it, and inside the package it still needs a new
     * Constant().
     */
    String UMENG_APPKEY = "YOUR_UMENG_APP_KEY";

    // 请求参数名
    public static final String aid = "aid";
    /**
     * Each value repeats its identifier exactly, so Constant.alipay_account yields
     * "alipay_account". Device repeats most of these keys as separate constants. Keys such as
     * cash, coins, sign and invite_code exist only here, while uid and oaid exist only in Device.
     */
    public static final String alipay_account = "alipay_account";
    public static final String alipay_name = "alipay_name";
    public static final String carrier = "carrier";
    public static final String cash = "cash";
    public static final String city = "city";
    public static final String coins = "coins";
    public static final String cv = "cv";
    public static final String demd5 = "demd5";
    public static final String device = "device";
    public static final String env = "env";
    public static final String flowTag = "flowTag";
    public static final String h = "h";
    public static final String imei = "imei";
    public static final String imsi = "imsi";
    public static final String invite_code = "invite_code";
    public static final String ip = "ip";
    public static final String lat = "lat";
    public static final String locationtype = "locationtype";
    public static final String lon = "lon";
    public static final String mac = "mac";
    public static final String md5 = "md5";
    public static final String mitoken = "mitoken";
    public static final String model = "model";
    public static final String ntt = "ntt";
    public static final String pkg = "pkg";
    public static final String platform = "platform";
    public static final String pn = "pn";
    public static final String ps = "ps";
    public static final String rpid = "rpid";
    public static final String sign = "sign";
    public static final String source = "source";
    public static final String ssid = "ssid";
    public static final String svn = "svn";
    public static final String swith_fragment = "swith_fragment";
    public static final String token = "token";
    public static final String ts = "ts";
    public static final String type = "type";
    public static final String ua = "ua";
    public static final String vc = "vc";
    public static final String vendor = "vendor";
    public static final String vn = "vn";
    public static final String w = "w";


    /**
     * Every field is static final with a literal value, so Java inlines it into callers at compile
     * time; changing a value here needs those callers recompiled as well. The values match the
     * top-level keys of the same names.
     */
    public static class Device {
        /**
         * 版本code
         */
        public static final String vc = "vc";
        /**
         * 版本name
         */
        public static final String vn = "vn";
        /**
         * 平台
         */
        public static final String platform = "platform";
        /**
         * 包名
         */
        public static final String pkg = "pkg";
        /**
         * 渠道号
         */
        public static final String source = "source";
        /**
         * 匹配ID
         */
        public static final String ua = "ua";
        /**
         * 设备从上生产到使用的全过程依次传递，每个环节设备参数不能缺少或则改动(除已区分flowTag=5的设备环节外）
         */
        public static final String token = "token";
        /**
         * 请求ip
         */
        public static final String ip = "ip";
        /**
         * unix加密时间戳
         */
        public static final String ts = "ts";
        /**
         * 1已获取用户授权lon/lat是真实经纬度 0未获取用户授权lon和lat为默认固定值，不代表真实位置
         */
        public static final String w = "w";
        /**
         * 经度，可返回空
         */
        public static final String lon = "lon";
        /**
         * 纬度，可返回空
         */
        public static final String lat = "lat";
        /**
         * ；1从sim卡取得的，cid（或bssid）；0从网络取得的，cid（或bssid）
         */
        public static final String locationtype = "locationtype";
        /**
         * cid、bssid
         */
        public static final String aid = "aid";
        /**
         * 手机型号
         */
        public static final String model = "model";
        /**
         * 设备类型：手机，平板，电视盒子
         */
        public static final String device = "device";
        /**
         * 移动设备制造商
         */
        public static final String vendor = "vendor";
        /**
         * 移动运营商联网属性
         */
        public static final String carrier = "carrier";
        /**
         * 是否联网 0未联网1wifi2 2G3 3G 4 4Gunknown未知
         */
        public static final String ntt = "ntt";
        /**
         * 设备的闪动分辨率-高
         */
        public static final String h = "h";
        /**
         * 手机模块版本号
         */
        public static final String cv = "cv";
        /**
         * 设备序列号(用于设备追踪使用，便于问题设备的可追溯)
         */
        public static final String svn = "svn";
        /**
         * 软件开发包
         */
        public static final String env = "env";
        /**
         * 当前城市
         */
        public static final String city = "city";
        /**
         * 流量标识 1新用户2日活用户3次日留存用户40点更新前用户
         */
        public static final String flowTag = "flowTag";

        /**
         * The last six keys have no doc comment. Param has runtime fields for imei, imsi, mac,
         * ssid and uid, but none for oaid.
         */
        public static final String imei = "imei";

        public static final String imsi = "imsi";

        public static final String mac = "mac";

        public static final String ssid = "ssid";

        public static final String uid = "uid";

        public static final String oaid = "oaid";
    }

    /**
     * Shared, mutable state that starts empty. The prices are Strings, so numeric use needs
     * parsing, and Double.parseDouble("") throws NumberFormatException while a field is still
     * unset.
     */
    public static class NewUserBox {
        //首页展示最先消失的盒子
        public static String firstBoxId = "";
        public static String firstBoxPrice = "";
        //首页展示最后消失的盒子
        public static String newUserBoxId = "";
        public static String newUserBoxPrice = "";
        public static String newUserBoxFivePrice = "";
        /**
         * Starts false, and nothing in this class resets it; once set to true it stays so until
         * code assigns it again or the process ends.
         */
        public static boolean isRefreshHomeList = false;
    }

    /**
     * Each value is the full Android permission name, the same text as the matching
     * android.Manifest.permission constant, so it can go straight into a permission check or
     * request.
     */
    public static class Permission {
        /**
         * 手机号
         */
        public static final String PERMISSION_PHONE = "android.permission.READ_PHONE_STATE";
        /**
         * 存储
         */
        public static final String PERMISSION_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
        /**
         * 存储
         */
        public static final String PERMISSION_READ_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

        /**
         * 拍照
         */
        public static final String PERMISSION_CAMERA = "android.permission.CAMERA";

        /**
         * 定位
         */
        public static final String PERMISSION_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";
        /**
         * 定位
         */
        public static final String PERMISSION_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    }

    /**
     * Runtime values for the request parameters named in Device, held as mutable statics. Most
     * Strings start as "", but vc starts as null, so "vc=" + Param.vc yields "vc=null" until it is
     * assigned. isLocal starts false.
     */
    public static class Param {
        /**
         * 版本号
         */
        public static String vc;
        /**
         * 版本名称
         */
        public static String vn = "";
        /**
         * 包名
         */
        public static final String mPacketName = "com.pelmevex.magicbox";
        /**
         * 渠道号
         */
        public static String source = "";
        /**
         * touch
         */
        public static String ua = "";

        /**
         * token
         */
        public static String token = "";

        /**
         * No request key in this file has the name androidId; the field is independent of the
         * Device keys.
         */
        public static String androidId = "";

        // 配置
        /**
         * 1已获取用户授权lon/lat是真实经纬度 0未获取用户授权lon和lat为默认固定值，不代表真实位置
         */
        public static String w = "";
        /**
         * 经度，可返回空
         */
        public static String lon = "";
        /**
         * 纬度，可返回空
         */
        public static String lat = "";
        /**
         * ；1从sim卡取得的，cid（或bssid）；0从网络取得的，cid（或bssid）
         */
        public static String locationType = "";

        /**
         * Apart from the final mPacketName, this is the only String in Param that starts
         * non-empty.
         */
        public static String APPLS = "YOUR_APPLS";
        /**
         * 手机型号
         */
        public static String model = "";
        /**
         * 设备类型：手机，平板，电视盒子
         */
        public static String device = "";
        /**
         * 移动设备制造商
         */
        public static String vendor = "";
        /**
         * 移动运营商联网属性
         */
        public static String carrier = "";
        /**
         * 是否联网 0未联网1wifi2 2G3 3G 4 4Gunknown未知
         */

        public static String ntt = "";

        /**
         * 设备的闪动分辨率-高
         */
        public static String h = "";


        /**
         * 手机模块版本号
         */
        public static String cv = "";
        /**
         * 请求设备序列号(用于设备追踪使用，便于问题设备的可追溯)
         */
        public static String svn = "";

        /**
         * 软件开发包
         */
        public static String env = "";
        /**
         * 是否应用内请求
         */
        public static boolean isLocal;

        /**
         * 当前城市
         */
        public static String city = "";

        /**
         * wifi的mac地址
         */
        public static String mac = "";

        /**
         * wifi的ssid地址
         */
        public static String ssid = "";

        /**
         * 手机型号 注册的时候的信息 和注册信息一样
         */
        public static String md5 = "";

        // IMEI 注册用户的信息
        public static String imei = "";

        /**
         * 天气定位
         */
        public static String weather_location = "";

        /**
         * 流量标识
         */
        public static String flowTag = "";

        /**
         * The matching top-level key is written mitoken, all lower case, while this field is
         * miToken.
         */
        public static String miToken = "";

        /**
         * A separate field from imei above; both start empty, and assigning one does not change
         * the other.
         */
        public static String ime = "";

        public static String imsi = "";

        /**
         * Independent of ua above; both start empty and neither is derived from the other here.
         */
        public static String userAgent = "";

        /**
         * Pairs with the uid key that exists only in Device.
         */
        public static String uid = "";
    }

    /**
     * Boolean fields here start false by Java default, and each keeps its value for the life of
     * the process unless reassigned.
     */
    public static class Switch {
        /**
         * 是否有免费喇叭
         */
        public static boolean isOpenShop;
        /**
         * 是否显示升级中的dialog
         */
        public static boolean isShowUpdateDialoging;
        /**
         * False until some code assigns it; as a static, it does not survive a process restart.
         */
        public static boolean isLogin;

        /**
         * 领取恢复类型
         */
        public static String recoverType = "1";
    }

    /**
     * Most entries start as "" and can be overwritten at runtime. Code reading them before
     * assignment gets the empty string, not null.
     */
    public static class Key {
        /**
         * UC穿山甲广告位ID
         */
        public static String UC_HELP_CENTER_SLOT_ID = "";
        public static String UC_NAVIGATION_SLOT_ID = "";
        public static String UC_API_SLOT_ID = "";
        public static String UC_ACTIVITY_SLOT_ID = "";
        public static String UC_APPLICATION_SLOT_ID = "";
        public static String UC_READ_SLOT_ID = "";
        public static String UC_LIST_SLOT_ID = "";
        public static String UC_BANNER_SLOT_ID = "";

        /**
         * 穿山甲广告位ID
         */
        public static String STEP_TOP_SLOT_ID = "";
        public static String STEP_BOTTOM_SLOT_ID = "";
        public static String SEARCH_BOTTOM_SLOT_ID = "";
        public static String SPLASH_SLOT_ID = "";
        public static String FEED_SLOT_ID = "";
        public static String NEWS_DETAIL_GUIDE_SLOT_ID = "";
        public static String VIDEO_LIST_SLOT_ID = "";
        public static String VIDEO_DETAIL_TOP_SLOT_ID = "";
        public static String VIDEO_DETAIL_BOTTOM_SLOT_ID = "";
        public static String VIDEO_DETAIL_PROCESSBAR = "";

        public static String TIME_COINS_SLOT_ID = "";

        public static String BYTE_DANCE_APP_ID = "";

        public static String BYTE_DANCE_AD_ID = "";

        public static String BYTE_DANCE_APP_NAME = "";
        public static String BYTE_DANCE_SPLASH_SLOT_ID = "";

        public static String BYTE_DANCE_FEED_SLOT_ID = "";
        /**
         * One of the few Key entries with a non-empty starting value; AD_FEED_GDT_SLOT_ID below is
         * another.
         */
        public static String AD_FEED_GDT_APPID = "YOUR_GDT_APP_ID";// 腾讯广告联盟
        //正式广告id
        public static String AD_FEED_GDT_SLOT_ID = "YOUR_GDT_SLOT_ID";
        public static String AD_VIDEO_BYTE_DANCE = "";
        public static String AD_BANNER_BYTE_DANCE = "";
        //得分头条广告ID
        public static String DFTT_APP_ID = "";
        public static String DFTT_KEY = "";
        //百川广告ID
        public static String BAIDU_SDK_AD_ID = "";
        public static String BAIDU_SDK_APP_ID = "";

        //本地新闻头部
        public static String LOCAL_NEWS_NAVIGATION_SLOT_ID = "";

        /**
         * Held as a String, so Integer.parseInt(VIDEO_PROGRESS) gives 71 while it keeps this
         * value.
         */
        public static String VIDEO_PROGRESS = "71";
        /**
         * qq分享APP_ID
         */
        public static String QQ_SHARE_APP_ID = "";
        /**
         * qq分享key
         */
        public static String QQ_SHARE_KEY = "";

        /**
         * wx分享APP_ID
         */
        public static String WX_SHARE_APP_ID = "";
        /**
         * wx分享key
         */
        public static String WX_SHARE_KEY = "";

        /**
         * wx登录APP_ID
         */
        public static String WX_LOGIN_APP_ID = "";
        /**
         * wx登录Key
         */
        public static String WX_LOGIN_KEY = "";


        /**
         * flag:  1:单次收集  2：五次收集  3：特权收集  4：双倍收集  5：重抽单次  6：重抽五次
         */
        public static String ONE_LOTTERY = "1";
        /**
         * The flags are Strings and non-final, so an incoming flag matches only through equals;
         * for example "2".equals(Key.FIVE_LOTTERY) is true.
         */
        public static String FIVE_LOTTERY = "2";
        public static String RIGHTS_LOTTERY = "3";
        public static String DOUBLE_LOTTERY = "4";
        public static String RE_PUMPING_ONE_LOTTERY = "5";//重抽单次
        public static String RE_PUMPING_FIVE_LOTTERY = "6";//重抽五次
        /**
         * "0" lies outside the 1 to 6 range listed in the flag comment above.
         */
        public static String TEST_LOTTERY = "0";

        //地主
        public static String DDZ_SLOT_ID = "";
        //开开棋牌
        public static String KKZ_SLOT_ID = "";
        //经书
        public static String JSZ_SLOT_ID = "";

    }

    /**
     * All action values from here to the end differ from one another. A new action that reused an
     * existing string could not be told apart from it by code that matches on the text.
     */
    public static final String HIDE_MAIN_FLOAT_ICON = "hide_main_float_icon"; //隐藏悬浮控件

    public static final String APP_ACTIVITY = "app_activity";
    public static final String VIDEOPLAYEND = "video_play_end";
    /**
     * The value spells "progeress", and so does PAUSEORRESUMEVIDEOPROGRESS; matching code must use
     * these literals exactly.
     */
    public static final String UPDATEVIDEOPROGRESS = "update_video_progeress";
    public static final String OPENORCLOSETASKPUSHDIALOG = "open_or_close_taskpush_dialog";
    public static final String PAUSEORRESUMEVIDEOPROGRESS = "pause_or_resume_video_progeress";
    public static final String JUMP_CLICK_AD = "jump_click_ad";//跳转视频播放广告
    public static final String DOWNLOAD_FILE = "download_file";//下载文件
    public static final String REFRESH_TASK_DATA = "refresh_task_data"; //刷新任务列表
    public static final String INSTALL_APK = "install_apk";//安装apk
    public static final String SETALLEDITMESSAGELIST = "set_alledit_message_list";//全选
    public static final String UPDATEMESSAGELIST = "update_message_list";
    public static final String UPDATEEDITMESSAGELIST = "update_edit_message_list";
    public static final String UPDATEDEFILE = "update_de_file";
    /**
     * The value equals the lower-case identifier, like the request keys above.
     */
    public static final String finish_activity = "finish_activity";//关闭activity
    public static final String DELSELECTMESSAGELIST = "del_select_message_list";//删除全部
    public static final String REFRESH_VIDEO = "refresh_video";//加载动画
    /**
     * 微信提现自己获取openID后发送通知进行登录
     */
    public static final String REFRESH_LOGIN_STATS = "refresh_login_stats";
    /**
     * Distinct from REFRESH_NEWS ("refresh_news") and from REFRESH_VIDEO_DATA; code matching one
     * of these will not receive the others.
     */
    public static final String REFRESH_NEWS_DATA = "refresh_news_data";
    /**
     * 刷新视频数据
     */
    public static final String REFRESH_VIDEO_DATA = "refresh_video_data";
    /**
     * 切换视频播放
     */
    public static final String SETVIDEOID = "set_video_id";
    /**
     * 分享成功后的更新
     */
    public static final String UPDATE_SHAREDATA = "update_sharedata";
    /**
     * 刷新新闻
     */
    public static final String REFRESH_NEWS = "refresh_news";
    /**
     * 选择地址结果
     */
    public static String CHOSSEE_ADDRESS_RESULT = "chosse_address_result";

    /**
     * 充值红包成功后 用户记录刷新
     */
    public static final String order_data_update = "order_data_update";
    /**
     * These values follow their identifiers, with words joined by underscores.
     */
    public static final String UPDATE_MAIN_ACTIVITY = "update_main_activity";
    public static final String SCREENON = "screenon";
    public static final String UPDATE_DOWNLOAD_FILE_PROGRESS = "update_download_file_progress";//更新文件下载进度
    public static final String SAVE_STEP_COUNT = "save_step_count";//  保存无限步数
    public static final String UPDATE_USERCENTER_STEP_COUNT="update_usercenter_step_count";//更新用户中心步数、
    public static final String SWITCH_PAGE = "switch_page";//切换tab
    public static final String UPDATE_MESSAGE_ICON = "update_message_icon";
    public static final String OPEN_TASK_GUIDE = "open_task_guide";//打开红包任务引导
    public static final String OPEN_VIDEO_GUIDE = "open_video_guide";//开启视频红包任务引导
    /**
     * The value "update_packet_count" differs from the identifier, so a text search for the
     * identifier will not find the string.
     */
    public static final String UPDATE_REDPACKET_COUNT = "update_packet_count";//更新红包个数

    public static final String HIDE_MAIN_LOGIN_BTN = "hide_main_login_btn";//切换tab修改按钮显隐
    public static final String UPDATE_TAB_INFO = "update_tab_info";//更细tab数据
    public static final String UPDATE_VIDEO_TAB_INFO = "update_video_tab_info";//更细video数据
    /**
     * The value is "update_weathert", and matching code needs that exact text.
     */
    public static final String UPDATE_WEATHER = "update_weathert";//更新天气数据
    public static final String SIGN_IN = "sign_in";//立即签到
    public static final String OPEN_CHANGE_GUIDE = "open_change_guide";
    /**
     * The value "main_page_open" reverses the word order of the identifier.
     */
    public static final String OPEN_MAIN_PAGE = "main_page_open";

}
