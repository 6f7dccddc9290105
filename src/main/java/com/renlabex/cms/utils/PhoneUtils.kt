/*
 * Gathers device and app facts such as screen size, model, version, IP and hardware addresses,
 * network class and identifiers, and builds the parameters, headers and signature that outgoing
 * HTTP requests carry. Most getters catch their failures and return "" or -1, so callers get a
 * value rather than an exception. addParam merges addCommonParam's values with the request's own
 * query, rewrites the URL builder and appends a "sign" computed from the sorted values. addHeader
 * and getHeadMap copy Constant.Param fields at call time, so they send whatever those fields hold
 * then. replaceUrl fills macros in a URL from a NewsEntity, and the Gson helpers turn ReportAd
 * values into JSON and back.
 */
package com.renlabex.cms.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlabex.cms.ad.upload.Utils.MapKeyComparator
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.ad.upload.model.ReportAd
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.SettingPreference

import java.io.BufferedReader
import java.io.FileReader
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.io.Reader
import java.io.UnsupportedEncodingException
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Enumeration
import java.util.Locale
import java.util.TreeMap

import okhttp3.HttpUrl
import okhttp3.Request

import org.json.JSONObject

/**
 * Holds no mutable state of its own: each call reads the system, SettingPreference or
 * Constant.Param afresh.
 */
object PhoneUtils {

    fun getAndroidID(context: Context): String {
        // A null setting becomes "", and getDeviceId then hashes that empty string like any other
        // value.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
    }

    fun getScreenWidth(context: Context?): Int {
        // A null context, or a missing resources or metrics object, gives 0 rather than throwing.
        return context?.resources?.displayMetrics?.widthPixels ?: 0
    }

    fun getScreenHeight(ctx: Context?): Int {
        return ctx?.resources?.displayMetrics?.heightPixels ?: 0
    }

    val model: String
        get() {
            // Example: " Pixel 7 Pro " is trimmed and then stripped of every inner whitespace run,
            // giving "Pixel7Pro". A null model gives "".
            var mobile: String? = Build.MODEL
            // 去掉所有空白字符
            mobile = mobile?.trim { it <= ' ' }?.replace("\\s*".toRegex(), "")
            return mobile ?: ""
        }

    fun getAppVersionCode(context: Context): Int {
        return getAppVersionCode(context.packageName, context)
    }

    /**
     * Returns -1 both for a blank package name and for a package that is not installed, so callers
     * cannot tell those two cases apart.
     */
    fun getAppVersionCode(
        packageName: String,
        context: Context,
    ): Int {
        if (isSpace(packageName)) return -1
        var pi: PackageInfo? = null
        try {
            pi = context.packageManager.getPackageInfo(packageName, 0)
            return pi?.versionCode ?: -1
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return -1
    }

    /**
     * True for null, for "" and for strings made only of Character.isWhitespace characters, e.g. "
     * \t" is true but " a" is false.
     */
    private fun isSpace(s: String?): Boolean {
        if (s == null) return true
        var i = 0
        val len = s.length
        while (i < len) {
            if (!Character.isWhitespace(s[i])) {
                return false
            }
            ++i
        }
        return true
    }


    /**
     * 获取App具体版本名称
     *
     * @return 当前应用的版本名称
     */
    fun getAppVersionName(context: Context): String {
        return getAppVersionName(context.packageName, context)
    }

    /**
     * Mirrors getAppVersionCode, but uses "" instead of -1 for a blank name, a missing package or
     * a null versionName.
     */
    fun getAppVersionName(
        packageName: String,
        context: Context,
    ): String {
        if (isSpace(packageName)) return ""
        try {
            val pi = context.packageManager.getPackageInfo(packageName, 0)
            return pi?.versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Walks the interfaces in enumeration order and skips interfaces that are down and all
     * loopback addresses. It returns the first address of the requested family, so with several
     * active interfaces the result depends on that order.
     */
    fun getIPAddress(useIPv4: Boolean): String {
        try {
            val nis: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            while (nis.hasMoreElements()) {
                val ni: NetworkInterface = nis.nextElement()
                if (!ni.isUp) continue
                val addresses: Enumeration<InetAddress> = ni.getInetAddresses()
                while (addresses.hasMoreElements()) {
                    val inetAddress: InetAddress = addresses.nextElement()
                    if (!inetAddress.isLoopbackAddress) {
                        val hostAddress: String = inetAddress.getHostAddress()
                        val isIPv4 = hostAddress.indexOf(':') < 0
                        if (useIPv4) {
                            if (isIPv4) return hostAddress
                        } else {
                            if (!isIPv4) {
                                // IPv6 地址去掉 % 之后的部分
                                val index = hostAddress.indexOf('%')
                                // Example: "fe80::1a2b%wlan0" becomes "FE80::1A2B". An address
                                // with no '%' is only uppercased.
                                return if (index < 0) hostAddress.uppercase() else hostAddress.substring(
                                    0,
                                    index
                                ).uppercase()
                            }
                        }
                    }
                }
            }
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        // Reached when no address matches or when the interfaces cannot be listed.
        return ""
    }

    fun getDeviceId(context: Context): String {
        // The device id is the MD5 hex of the Android ID, so it stays stable as long as that
        // setting does.
        return getMd5Value(getAndroidID(context))
    }

    /**
     * Hashes the UTF-8 bytes of the input, which is Kotlin's default for toByteArray, and returns
     * 32 lowercase hex digits. It returns "" only if MD5 is unavailable.
     */
    fun getMd5Value(sSecret: String): String {
        try {
            val bmd5: MessageDigest = MessageDigest.getInstance("MD5")
            bmd5.update(sSecret.toByteArray())
            var i: Int
            val buf: StringBuffer = StringBuffer()
            val b: ByteArray = bmd5.digest()
            for (offset in b.indices) {
                // Bytes are signed, so -1 is shifted to 255 ("ff"). Values below 16 get a leading
                // "0", e.g. 10 becomes "0a", so every byte yields exactly two digits.
                i = b[offset].toInt()
                if (i < 0) i += 256
                if (i < 16) buf.append("0")
                buf.append(Integer.toHexString(i))
            }
            return buf.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Any exception, such as a missing phone-state permission, is swallowed. A null service or a
     * null id also gives "".
     */
    fun getImei(context: Context): String {
        var ret = ""
        try {
            val telephonyMgr =
                context.getSystemService(Activity.TELEPHONY_SERVICE) as TelephonyManager?
            if (telephonyMgr != null) {
                val imei = telephonyMgr.deviceId
                if (imei != null) {
                    ret = imei
                }
            }
        } catch (e: Exception) {
            // ignore any error
        }
        return ret
    }

    fun getMac(context: Context): String {
        return ""
    }

    /**
     * Returns the MAC from the current Wi-Fi connection info, or "" when that value is null.
     */
    fun getLocalMacAddressFromWifiInfo(ctx: Context): String {
        val wifi = ctx.getSystemService(Context.WIFI_SERVICE) as android.net.wifi.WifiManager
        val winfo = wifi.connectionInfo
        return winfo.macAddress ?: ""
    }

    /**
     * 通过busybox获取设备mac地址
     */
    fun getLocalMacAddressFromBusybox(): String {
        // callCmd returns only the first output line that contains "HWaddr", or "" when none does.
        var macSerial: String?
        macSerial = callCmd("busybox ifconfig", "HWaddr")
        if (TextUtils.isEmpty(macSerial)) {
            return ""
        }
        if (macSerial != null && macSerial.length > 0 && macSerial.contains("HWaddr")) {
            // The substring starts right after the six letters of "HWaddr" and stops one character
            // before the end of the line. For example, "eth0 ... HWaddr 00:11:22:33:44:55 " gives
            // " 00:11:22:33:44:55".
            macSerial = macSerial.substring(macSerial.indexOf("HWaddr") + 6, macSerial.length - 1)
        }
        return macSerial ?: ""
    }

    /**
     * Runs the command and reads its standard output line by line. It returns the first line
     * containing filter and stops reading there. If no line matches, or if exec or reading throws,
     * it returns "".
     */
    private fun callCmd(cmd: String, filter: String): String {
        var result = ""
        var line: String?
        var br: BufferedReader? = null
        var proc: Process? = null
        return try {
            proc = Runtime.getRuntime().exec(cmd)
            br = BufferedReader(InputStreamReader(proc.inputStream))
            result = ""
            while (br.readLine().also { line = it } != null) {
                if (line!!.contains(filter)) {
                    result += line
                    break
                }
            }
            result
        } catch (ex: Exception) {
            ex.printStackTrace()
            result
        } finally {
            // destroying the process closes the streams the reader reads
            proc?.destroy()
        }
    }

    /**
     * 获取设备的mac地址
     */
    fun getMachineHardwareAddress(): String {
        // Returns the first interface, in enumeration order, whose hardware address is non-empty,
        // formatted by bytesToString. If the list cannot be obtained or no interface has an
        // address, it returns "".
        var interfaces: Enumeration<NetworkInterface?>? = null
        try {
            interfaces = NetworkInterface.getNetworkInterfaces()
        } catch (e: SocketException) {
            e.printStackTrace()
        }
        var hardWareAddress: String? = null
        if (interfaces == null) {
            return ""
        }
        while (interfaces.hasMoreElements()) {
            val networkInterface = interfaces.nextElement()
            try {
                // The variable is overwritten on each pass, so if the loop ends without a break it
                // holds the last interface's result, which was "".
                hardWareAddress = bytesToString(networkInterface?.hardwareAddress)
                // An interface without an address, such as loopback, gives "" and is skipped.
                if (hardWareAddress.isEmpty()) continue
                break
            } catch (e: SocketException) {
                e.printStackTrace()
            }
        }
        return hardWareAddress ?: ""
    }

    /***
     * byte转为String
     */
    private fun bytesToString(bytes: ByteArray?): String {
        // Writes each byte as two uppercase hex digits followed by ':' and then drops the final
        // ':'. For example, bytes 0x00, 0x1A, 0xFF become "00:1A:FF". Null or empty input gives
        // "".
        if (bytes == null || bytes.isEmpty()) {
            return ""
        }
        val buf = StringBuilder()
        for (b in bytes) {
            buf.append(String.format("%02X:", b))
        }
        if (buf.isNotEmpty()) {
            buf.deleteCharAt(buf.length - 1)
        }
        return buf.toString()
    }

    /**
     * 获取手机MAC地址
     */
    fun getMacAddress(context: Context): String {
        // Tries up to three sources in order: WifiInfo, on releases before M only; then the first
        // line of wlan0's address file, read through a cat process; then eth0's address file. It
        // stops at the first non-empty result.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val macStr = getMacAddress0(context)
            if (!TextUtils.isEmpty(macStr)) {
                return macStr
            }
        }

        var str = ""
        var macSerial = ""
        var pp: Process? = null
        try {
            pp = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address")
            val ir = InputStreamReader(pp.inputStream)
            val input = LineNumberReader(ir)
            // str starts as "" so the loop runs at least once. It ends after the first non-null
            // line, or at once if the output is empty, so only the first line is ever used.
            while (null != str) {
                str = input.readLine()
                if (str != null) {
                    macSerial = str.trim { it <= ' ' }// 去空格
                    break
                }
            }

        } catch (ex: Exception) {
            LogUtils.e("----->NetInfoManager", "getMacAddress:" + ex.toString())
        } finally {
            pp?.destroy()
        }

        // The eth0 fallback runs only when the wlan0 read produced nothing or threw.
        if ("" == macSerial) {
            try {
                val url = "/sys/class/net/eth0/address"
                val interfaceContent = loadFileAsString(url)
                // Keeps the first 17 characters, which is the length of "AA:BB:CC:DD:EE:FF". If
                // the file cannot be read, loadFileAsString gives "", substring throws, the catch
                // logs it, and the method returns "".
                return interfaceContent.uppercase(Locale.getDefault()).substring(0, 17)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.e("----->NetInfoManager", "getMacAddress:" + e.toString())
            }

        }

        return macSerial
    }

    /**
     * Reads the MAC from WifiInfo only when ACCESS_WIFI_STATE is granted. Otherwise, or when the
     * lookup throws, it returns "".
     */
    private fun getMacAddress0(context: Context): String {
        var mac = ""
        if (isAccessWifiStateAuthorized(context)) {
            val wifiMgr = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            try {
                val wifiInfo = wifiMgr.connectionInfo
                if (null != wifiInfo) {
                    mac = wifiInfo.macAddress ?: ""
                }
            } catch (e: Exception) {
                LogUtils.e("----->NetInfoManager", "getMacAddress0:" + e.toString())
            }

        }
        return mac
    }

    private fun isAccessWifiStateAuthorized(context: Context): Boolean {
        // checkCallingOrSelfPermission also counts this app's own grant, so the check passes
        // whenever the app holds the permission. The granted case is logged at error level.
        if (PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission("android.permission.ACCESS_WIFI_STATE")) {
            LogUtils.e("----->NetInfoManager", "isAccessWifiStateAuthorized:access wifi state is enabled")
        } else {
            // ACCESS_WIFI_STATE权限未开启
            return false
        }
        return true
    }

    /**
     * 将文件转成String字符串
     *
     * @param fileName 文件路径
     * @return 文件路径对应的内容
     */
    private fun loadFileAsString(fileName: String): String {
        // Any failure, including a missing file, gives "" instead of an exception.
        try {
            val fileReader = FileReader(fileName)
            val re = loadReaderAsString(fileReader)
            fileReader.close()
            return re
        } catch (e: Exception) {
            return ""
        }

    }

    /**
     * 将文件流转成String字符串
     *
     * @param reader 文件输入流
     * @return 文件流对应的内容
     */
    @Throws(Exception::class)
    private fun loadReaderAsString(reader: Reader): String {
        // Reads in 4096-character chunks until read returns -1, appending only the characters
        // actually read in each chunk.
        val builder = StringBuilder()
        val buffer = CharArray(4096)
        var readLength = reader.read(buffer)
        while (readLength >= 0) {
            builder.append(buffer, 0, readLength)
            readLength = reader.read(buffer)
        }
        return builder.toString()
    }


    // 获取连接网络的类型
    fun getNetworkType(context: Context): NetworkType {
        // With no active network, or one that is not available, the result stays NETWORK_NO. Wi-Fi
        // maps to NETWORK_WIFI, and any non-mobile type such as Ethernet maps to NETWORK_UNKNOWN.
        var netType = NetworkType.NETWORK_NO
        var info = getActiveNetworkInfo(context)

        if (info != null && info.isAvailable) {
            if (info.type == ConnectivityManager.TYPE_WIFI) {
                netType = NetworkType.NETWORK_WIFI;
            } else if (info.type == ConnectivityManager.TYPE_MOBILE) {
                // Mobile subtypes are classed by fixed lists. LTE and IWLAN count as 4G, the
                // listed UMTS, EVDO, HSPA, eHRPD and TD-SCDMA codes as 3G, and GPRS, EDGE, CDMA,
                // 1xRTT, iDEN and GSM as 2G.
                when (info.subtype) {
                    TelephonyManager.NETWORK_TYPE_LTE -> netType = NetworkType.NETWORK_4G
                    TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_HSDPA, TelephonyManager.NETWORK_TYPE_EVDO_A, TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_EVDO_B, TelephonyManager.NETWORK_TYPE_HSPA, TelephonyManager.NETWORK_TYPE_EHRPD, TelephonyManager.NETWORK_TYPE_HSPAP,
                    TelephonyManager.NETWORK_TYPE_TD_SCDMA,
                    -> netType = NetworkType.NETWORK_3G

                    TelephonyManager.NETWORK_TYPE_IWLAN -> netType = NetworkType.NETWORK_4G

                    TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE, TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT, TelephonyManager.NETWORK_TYPE_IDEN, TelephonyManager.NETWORK_TYPE_GSM -> netType = NetworkType.NETWORK_2G
                    else -> {
                        val subtypeName: String? = info.subtypeName
                        // Unlisted subtypes fall back to their name: TD-SCDMA, WCDMA or CDMA2000,
                        // in any case, give 3G, and anything else gives NETWORK_UNKNOWN. A null
                        // name does not match, because the nullable equals returns false.
                        if (subtypeName.equals(
                                "TD-SCDMA",
                                ignoreCase = true
                            ) || subtypeName.equals("WCDMA", ignoreCase = true) || subtypeName.equals(
                                "CDMA2000",
                                ignoreCase = true
                            )
                        ) {
                            netType = NetworkType.NETWORK_3G;
                        }else{
                            netType = NetworkType.NETWORK_UNKNOWN;
                        }
                    }
                }
            } else {
                netType = NetworkType.NETWORK_UNKNOWN;
            }

        }
        return netType;
    }

    /**
     * Any exception from the lookup, such as a missing network-state permission, becomes null,
     * which getNetworkType reports as NETWORK_NO.
     */
    private fun getActiveNetworkInfo(context: Context): NetworkInfo? {
        var manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager;
        var networkInfo:NetworkInfo? ;
        try{
            networkInfo =  manager.activeNetworkInfo;
        }catch (e:Exception){
            networkInfo =null
        }
        return networkInfo;
    }


    /**
     * Emits "key=value&" for each entry in the map's iteration order. Values are URL-encoded as
     * UTF-8 and keys are not, and a trailing '&' is kept. Example: an ordered map {a="x y", b=""}
     * gives "a=x+y&b=&". An empty map gives "".
     */
    public fun buildMap(map: Map<String, String>): String {
        val sb = StringBuffer()
        if (map.size > 0) {
            for (key in map.keys) {
                sb.append(key + "=")
                if (TextUtils.isEmpty(map[key])) {
                    sb.append("&")
                } else {
                    var value = map[key]
                    try {
                        value = URLEncoder.encode(value, "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                    sb.append(value + "&")
                }
            }
        }
        return sb.toString()
    }

    public fun ListToJson(list: List<ReportAd>): String {
        return Gson().toJson(list)
    }
    public fun getAdImpressionList(value:String):List<ReportAd>{

        // The anonymous TypeToken subclass keeps the generic type List<ReportAd>, so Gson builds
        // ReportAd elements rather than untyped maps. Malformed JSON makes Gson throw.
        return   Gson().fromJson(value, object : TypeToken<List<ReportAd>>() {}.type);
    }

    public fun getAdClickJson(reportAd:ReportAd):String{
        return Gson().toJson(reportAd)
    }


    /**
     * Returns the BSSID of the current Wi-Fi connection, or "" when it is null.
     */
    fun getBSSID(context: Context): String {
        val manager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val info: WifiInfo = manager.connectionInfo
        return info?.bssid ?: ""
    }
    /**
     * These three names must match the provider's protocol: the method to call, the result Bundle
     * key holding a JSON string, and the JSON field that holds the token.
     */
    val METHOD_GET_DEVICE_VALIDATION_TOKEN = "getDeviceValidationToken"
    val RESULT_DEVICE_VALIDATION_TOKEN_JSON = "device_token_json"
    val KEY_DEVICE_VALIDATION_TOKEN = "token"
    /**
     * Asks a content provider for a JSON string and extracts its "token" field. Any failure along
     * the way ends in "". This includes an absent provider, where the client is null, the result
     * is null and JSONObject then throws.
     */
    fun getDeviceToken(context: Context): String {
        var deviceToken = ""
        val contentResolver = context.contentResolver
        try {
            val client = contentResolver.acquireContentProviderClient(
                Uri.parse("content://com.miui.analytics.server.AnalyticsProvider")
            )

            // The inner finally releases the client even when call throws, and the outer catch
            // still maps that error to "".
            val result = try { client?.call(METHOD_GET_DEVICE_VALIDATION_TOKEN, "", Bundle()) } finally { client?.release() }
            val deviceValidationTokenJson = result?.getString(RESULT_DEVICE_VALIDATION_TOKEN_JSON)
            deviceToken = JSONObject(deviceValidationTokenJson).getString(KEY_DEVICE_VALIDATION_TOKEN)
        } catch (e: Exception) {
            // ignore any error
        }
        return deviceToken
    }

    /**
     * Builds a HashMap, so its iteration order is unspecified. Only city is URL-encoded, uid is
     * added only when non-empty, and platform is fixed.
     */
    @Throws(UnsupportedEncodingException::class)
    fun getHeadMap(): Map<String, String> {
        val headParams: MutableMap<String, String> = HashMap()
        headParams["h"] = Constant.Param.h
        headParams["w"] = Constant.Param.w
        headParams["model"] = Constant.Param.model
        headParams["vendor"] = Constant.Param.vendor
        headParams["svn"] = Constant.Param.svn
        headParams["ntt"] = Constant.Param.ntt
        headParams["token"] = Constant.Param.token
        headParams["vc"] = Constant.Param.vc
        headParams["vn"] = Constant.Param.vn
        headParams["aid"] = Constant.Param.androidId
        headParams["device"] = Constant.Param.device
        headParams["carrier"] = Constant.Param.carrier
        headParams["demd5"] = Constant.Param.md5
        headParams["mac"] = Constant.Param.mac
        headParams["source"] = Constant.Param.source
        headParams["imei"] = Constant.Param.imei
        headParams["user-agent"] = Constant.Param.userAgent
        headParams["platform"] = "android"
        headParams["env"] = Constant.Param.env
        headParams["cv"] = Constant.Param.cv
        headParams["lat"] = Constant.Param.lat
        headParams["lon"] = Constant.Param.lon
        headParams["imsi"] = Constant.Param.imsi
        headParams["locationtype"] = Constant.Param.locationType
        headParams["city"] = URLEncoder.encode(Constant.Param.city, "utf-8")
        headParams["ssid"] = Constant.Param.ssid
        headParams["mitoken"] = Constant.Param.miToken
        if (!TextUtils.isEmpty(Constant.Param.uid)) {
            headParams["uid"] = Constant.Param.uid
        }
        return headParams
    }


    /**
     * The activity is expected to have postponed its enter transition. With a null view this
     * method does nothing, so the transition is never started here.
     */
    fun scheduleStartPostponedTransition(sharedElement: View?, activity: Activity) {
        if (sharedElement != null) {
            // 共享元素即将绘制时开始延迟的转场动画
            sharedElement.getViewTreeObserver()?.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        // The listener removes itself on the first pre-draw pass so the transition
                        // starts only once. Returning true lets that frame draw.
                        sharedElement.viewTreeObserver.removeOnPreDrawListener(this)
                        activity.startPostponedEnterTransition()
                        return true
                    }
                }
            )
        }
    }

    /**
     * 添加请求参数
     */
    fun addParam(request: Request, builder: HttpUrl.Builder) {
        // Steps run in a fixed order: collect the common values, overlay the request's own query,
        // clear the request's names from builder, add every value back, then sign. builder is
        // expected to start from request.url, so that the removal clears exactly those parameters.
        val param: HashMap<String, String> = addCommonParam()
        param.put("appLs", Constant.Param.APPLS)
        for (i in 0 until request.url.querySize) {
            param.put(
                request.url.queryParameterName(i),
                request.url.queryParameterValue(i).toString() + ""
            )
        }

        //删除参数
        for (i in 0 until request.url.querySize) {
            builder.removeAllQueryParameters(request.url.queryParameterName(i))
        }
        run {
            val iterator: Iterator<*> = param.keys.iterator()
            while (iterator.hasNext()) {
                // Keys come from a HashMap, so the order of the added query parameters is
                // unspecified. The signature does not depend on that order.
                val key = iterator.next() as String?
                builder.addQueryParameter(
                    key!!,
                    param.get(key)
                )
            }
        }

        // 按 key 排序后拼接非空参数值，计算签名
        val mapKey = TreeMap<String, String>(MapKeyComparator())
        // The TreeMap orders entries by MapKeyComparator. The values of non-empty entries are
        // concatenated in that order, with no keys or separators.
        mapKey.putAll(param)
        var md5 = ""
        val iterator = mapKey.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            val value = entry.value
            if (!TextUtils.isEmpty(value)) {
                md5 += value
            }
        }
        // Example: if the comparator puts "a" before "b" and the values are a="1", b="2", c="",
        // the string "12" is salted with Constant.a, hashed, salted with Constant.b and hashed
        // again. The first 16 characters become the sign.
        md5 = Utils.md5(Utils.md5(md5 + Constant.a) + Constant.b)
        md5 = md5.substring(0, 16)
        builder.addQueryParameter("sign", md5)
        param.clear()
        return
    }


   /**
    * Returns a new map on each call. ts is the current time in milliseconds, so the sign that
    * addParam derives differs between calls. web-user-agent is added only when non-empty, and
    * platform and lang are fixed.
    */
   fun addCommonParam():HashMap<String,String>{
       val param: HashMap<String, String> = HashMap()
       param.put("ts", System.currentTimeMillis().toString() + "")
       param.put("uid", SettingPreference.getUid())
       param.put("token", SettingPreference.getUserToken())
       param.put("pkg", "com.example.magicbox")
       param.put("aid", SettingPreference.getAndroidId())
       param.put("imei", SettingPreference.getImei())
       param.put("device", SettingPreference.getDevice())
       param.put("mac", SettingPreference.getMac())
       param.put("platform", "android")
       param.put("w", SettingPreference.getW())
       param.put("vendor", Build.MANUFACTURER)
       param.put("h", SettingPreference.getH())
       param.put("oaid", SettingPreference.getOaid())
       param.put("imsi", SettingPreference.getImsi())
       param.put("model", SettingPreference.getModel())
       param.put("vn", SettingPreference.getVN())
       param.put("ntt", SettingPreference.getNTT())
       param.put("vc", SettingPreference.getVC())
       param.put("source", SettingPreference.getSource())
       param.put("ua", SettingPreference.getUA())
       param.put("svn", SettingPreference.getSVN())
       param.put("flowTag", SettingPreference.getFlowTag())
       param.put("lang", "en_us")
       if (!TextUtils.isEmpty(SettingPreference.getUserAgent())) {
           param.put("web-user-agent", SettingPreference.getUserAgent())
       }
       param.put("device_uuid", SettingPreference.getUUid())
       param.put("carrier", SettingPreference.getCarrier())
       return param
    }

    /**
     * addHeader appends rather than replaces, so calling this twice on one builder duplicates
     * every header. OkHttp rejects header values that are null or contain characters it does not
     * allow.
     */
    fun addHeader(builder: Request.Builder) {
        builder.addHeader("h", Constant.Param.h)
        builder.addHeader("w", Constant.Param.w)
        builder.addHeader("model", Constant.Param.model)
        builder.addHeader("vendor", Constant.Param.vendor)
        builder.addHeader("svn", Constant.Param.svn)
        builder.addHeader("ntt", Constant.Param.ntt)
        builder.addHeader("token", Constant.Param.token)
        builder.addHeader("vc", Constant.Param.vc)
        builder.addHeader("vn", Constant.Param.vn)
        builder.addHeader("aid", Constant.Param.androidId)
        // device is the only field read from SettingPreference; every other value comes from
        // Constant.Param.
        builder.addHeader("device", SettingPreference.getDevice())
        builder.addHeader("carrier", Constant.Param.carrier)
        builder.addHeader("demd5", Constant.Param.md5)
        builder.addHeader("mac", Constant.Param.mac)
        builder.addHeader("source", Constant.Param.source)
        builder.addHeader("imei", Constant.Param.imei)
        builder.addHeader("platform", "android")
        builder.addHeader("env", Constant.Param.env)
        builder.addHeader("cv", Constant.Param.cv)
        builder.addHeader("lat", Constant.Param.lat)
        builder.addHeader("lon", Constant.Param.lon)
        builder.addHeader("imsi", Constant.Param.imsi)
        builder.addHeader("locationtype", Constant.Param.locationType)
        builder.addHeader("ssid", Constant.Param.ssid)
        builder.addHeader("mitoken", Constant.Param.miToken)

        builder.addHeader("pkg", "com.example.magicbox")
        builder.addHeader("ua", Constant.Param.userAgent)
        builder.addHeader("flowTag", Constant.Param.flowTag)
        if (!TextUtils.isEmpty(Constant.Param.userAgent)) {
            builder.addHeader("web-user-agent", Constant.Param.userAgent)
            // Removing User-Agent first leaves exactly one User-Agent header, carrying
            // Constant.Param.userAgent.
            builder.removeHeader("User-Agent")
            builder.addHeader("User-Agent", Constant.Param.userAgent)
        }
        if (!TextUtils.isEmpty(Constant.Param.uid)) {
            builder.addHeader("uid", Constant.Param.uid)
        }
        return
    }
    /**
     * Replaces every occurrence of each macro with the entity's value, or "-999" when that value
     * is null or empty. Latitude and longitude are always "-999", and __UTC_TS__ becomes the
     * current time in milliseconds. Example: ad_width "320" turns "__SLOT_WIDTH__" into "320",
     * while a null clickDownX turns "__DOWN_X__" into "-999".
     */
    fun replaceUrl(url:String,entity: NewsEntity): String {
        var url = url
        var slotSize = if (entity.ad_width.isNullOrEmpty() ) "-999" else entity.ad_width ?: "-999"
        url = url.replace("__SLOT_WIDTH__", slotSize)
        slotSize = if (entity.ad_height.isNullOrEmpty()) "-999" else entity.ad_height ?: "-999"
        url = url.replace("__SLOT_HEIGHT__", slotSize)
        val reDownX = if (entity.clickViewDownX.isNullOrEmpty()) "-999" else entity.clickViewDownX ?: "-999"
        url = url.replace("__RE_DOWN_X__", reDownX)
        val reDownY = if (entity.clickViewDownY.isNullOrEmpty()) "-999" else entity.clickViewDownY ?: "-999"
        url = url.replace("__RE_DOWN_Y__", reDownY)
        val reUpX = if (entity.clickViewUpX.isNullOrEmpty()) "-999" else entity.clickViewUpX ?: "-999"
        url = url.replace("__RE_UP_X__", reUpX)
        val reUpY = if (entity.clickViewUpY.isNullOrEmpty()) "-999" else entity.clickViewUpY ?: "-999"
        url = url.replace("__RE_UP_Y__", reUpY)
        val downX = if (entity.clickDownX.isNullOrEmpty()) "-999" else entity.clickDownX ?: "-999"
        url = url.replace("__DOWN_X__", downX)
        val downY = if (entity.clickDownY.isNullOrEmpty()) "-999" else entity.clickDownY ?: "-999"
        url = url.replace("__DOWN_Y__", downY)
        val upX = if (entity.clickUpX.isNullOrEmpty()) "-999" else entity.clickUpX ?: "-999"
        url = url.replace("__UP_X__", upX)
        val upY = if (entity.clickUpY.isNullOrEmpty()) "-999" else entity.clickUpY ?: "-999"
        url = url.replace("__UP_Y__", upY)
        url = url.replace("__LAT__", "-999").replace("__LON__", "-999")
        slotSize = if (entity.ad_height.isNullOrEmpty()) "-999" else entity.ad_height ?: "-999"
        url = url.replace("__SLOT_HEIGHT__", slotSize)
        url = url.replace("__UTC_TS__", System.currentTimeMillis().toString())
        val clickId = if (entity.clickId.isNullOrEmpty()) "-999" else entity.clickId ?: "-999"
        url = url.replace("__CLICK_ID__", clickId)
        return url
    }
    fun getIMSI(context: Context): String {
        return  ""
    }

    fun getOperator(context: Context):String{
        return "0"
    }


    /**
     * NETWORK_NO means no usable active network, while NETWORK_UNKNOWN means connected through a
     * type or subtype that getNetworkType does not classify.
     */
    enum class NetworkType {
        NETWORK_WIFI,  // wifi
        NETWORK_4G, NETWORK_3G, NETWORK_2G, NETWORK_UNKNOWN, NETWORK_NO // 无网络

    }
}
