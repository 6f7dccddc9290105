package com.renlabex.cms.googlepay

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetailsParams
import com.renlabex.cms.AppContext
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver
import com.renlabex.cms.net.model.uc.GooglePayEntity
import com.renlabex.cms.utils.EventUtils
import org.json.JSONObject

/**
 * One instance owns one BillingClient; the activity is used only to launch the billing flow, and
 * the client is built from the application context.
 */
class GooglePayHelper(mActivity: Activity) {
    /**
     * Receives results of purchases started by googlePay, including the ITEM_ALREADY_OWNED
     * recovery path; it is replaced on each googlePay call and set to null by release().
     */
    private var mPayCallBack: GooglePayCallBack? = null
    /**
     * Receives results of the recovery pass started by init(); set only there and cleared by
     * release().
     */
    private var mAutoPayCallBack: GooglePayCallBack? = null
    private val TAG = GooglePayHelper::class.java.simpleName
    private var mActivity: Activity = mActivity
    /**
     * SKU of the purchase in progress, set by purchase() and reset to an empty string after a
     * successful consume().
     */
    private var productId: String = ""
    private var obfuscatedAccountid: String = ""


    /**
     * Registered once on billingClient, so it fires for every purchase update of this client,
     * whether or not googlePay started it.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, list ->
        Log.d(TAG, "购买监听 code ${billingResult.responseCode}")
        Log.d(TAG, "购买监听 size ${list?.size}")
        EventUtils.onEvent("GooglePayGotoPayE", "Google支付结束回调结果"+" code"+billingResult.responseCode)
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (list != null && list.isNotEmpty()) {
                    for (index in list.indices) {
                        val purchase = list[index]
                        // These locals begin as the values stored by purchase() and are then
                        // overwritten with what the purchase JSON records, so each purchase in a
                        // multi-item update carries its own ids.
                        var productId = this.productId
                        var obfuscatedId = this.obfuscatedAccountid

                        val json = JSONObject(purchase.originalJson)
                        productId = json.optString("productId") ?: productId
                        obfuscatedId = json.optString("obfuscatedAccountId") ?: obfuscatedId
                        val result = GooglePayResult()
                        result.packageName = purchase.packageName
                        result.orderId = purchase.orderId
                        result.productId = productId
                        result.obfuscatedAccountid = obfuscatedId
                        result.developerPayload = purchase.developerPayload
                        result.purchaseTime = purchase.purchaseTime.toString()
                        result.purchaseState = purchase.purchaseState.toString()
                        result.purchaseToken = purchase.purchaseToken
                        // Each purchase starts its own asynchronous consume, so a list of n items
                        // leads to n server reports and n separate callbacks.
                        consume(result, purchase)
                    }
                } else {
                    //返回异常提示
                    mPayCallBack?.onError("支付异常: google支付成功,未获取到商品结果信息")
                }
            }
            // The item is still unconsumed from an earlier attempt; type 2 re-queries owned
            // purchases and sends them through consume(), so the outcome reaches mPayCallBack
            // rather than mAutoPayCallBack.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                //已购,查询商品补单
                queryPurchases(2)
            }
            // Cancellation fires no analytics event here; only the generic end-of-payment event
            // above records it.
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                mPayCallBack?.onCancel()
            }
            else -> {
                // Handle any other error codes.
                mPayCallBack?.onError("支付异常: code:${billingResult.responseCode} msg:${billingResult.debugMessage}")
            }
        }
    }

    /**
     * Pending purchases must be enabled before build() or the library refuses to build the client.
     * The same client is reused for every later reconnect.
     */
    private var billingClient = BillingClient.newBuilder(AppContext.get())
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()


    /**
     * 初始化连接并查询补单
     */
    fun init(autoPayCallBack: GooglePayCallBack) {
        // Stored before the connection attempt so that connection failures below can already be
        // reported to it.
        mAutoPayCallBack = autoPayCallBack
        if (billingClient.isReady) {
            Log.d(TAG, "init 已连接")
            // When already connected, the recovery query starts at once without a new connection.
            queryPurchases(1)
        } else {
            Log.d(TAG, "init 开始连接")
            // The listener reports a failed setup or a disconnect to mAutoPayCallBack only; it
            // does not retry by itself.
            billingClient.startConnection(object : BillingClientStateListener {

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        //连接成功 做一次订单查询
                        Log.d(TAG, "init 连接成功")
                        queryPurchases(1)
                    } else {
                        Log.d(TAG, "init 连接失败 code:${billingResult.responseCode}")
                        mAutoPayCallBack?.onError("初始化连接失败 code:${billingResult.responseCode} msg:${billingResult.debugMessage}")
                    }
                }

                // Fires when an established connection drops later as well as during setup, so
                // this error can arrive after init has already succeeded.
                override fun onBillingServiceDisconnected() {
                    // 连接断开
                    Log.d(TAG, "init onBillingServiceDisconnected")
                    mAutoPayCallBack?.onError("初始化连接失败 onBillingServiceDisconnected")
                }
            })
        }
    }

    /**
     * 先查询获取商品详情
     */
    private fun purchase(mSku: String, orderId: String) {
        // Both fields are kept so purchasesUpdatedListener has starting values while the billing
        // flow runs.
        productId = mSku
        obfuscatedAccountid = orderId
        EventUtils.onEvent("GooglePayPurchaseS", "预备购买Google商品")
        // When not ready, the else branch reconnects and then calls purchase() again with the same
        // arguments.
        if (billingClient.isReady) {
            //连接Google成功
            val skuList = ArrayList<String>()
            skuList.add(mSku)
            val params = SkuDetailsParams.newBuilder()
            // Only one-time (INAPP) products are looked up; a subscription SKU yields an empty
            // list and ends in the "not found" error.
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP)
            //查询商品是否存在
            EventUtils.onEvent("GooglePayQuerySkuS", "开始查询Google商品")
            // The callback runs asynchronously; a non-OK code is reported to mPayCallBack together
            // with the library's debug message.
            billingClient.querySkuDetailsAsync(params.build()) { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    //获取查询是否存在当前商品
                    if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                        Log.d(TAG, "purchase 未查询到商品")
                        EventUtils.onEvent("GooglePayQuerySkuE", "未查询到Google商品列表")
                        mPayCallBack?.onError("GooglePay 未查询到Google商品列表")
                        return@querySkuDetailsAsync
                    }
                    // The match is by exact SKU string. For a result [A, B] with mSku = B, index 0
                    // neither matches nor is last, and index 1 matches and launches; for [A, C]
                    // the error fires at index 1.
                    for (index in skuDetailsList.indices) {
                        val skuDetails = skuDetailsList[index]
                        if (mSku == skuDetails.sku) {
                            //能查询到当前商品就拉起支付
                            val billingFlowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .setObfuscatedAccountId(orderId)
                                    .build()
                            EventUtils.onEvent("GooglePayGotoPayS", "查询成功，开始吊起Google支付")
                            // The code returned here is only logged and recorded as an event; the
                            // purchase itself completes later in purchasesUpdatedListener.
                            val responseCode = billingClient.launchBillingFlow(mActivity, billingFlowParams).responseCode
                            Log.d(TAG, "purchase 去支付 code $responseCode")
                            EventUtils.onEvent("GooglePayQuerySkuE", "查询商品结束 吊起支付Code:$responseCode")
                            EventUtils.onEvent("GooglePayPurchaseE", "预备购买结束")
                            break
                        } else if (index == skuDetailsList.size - 1) {
                            EventUtils.onEvent("GooglePayQuerySkuE", "查询商品结束 未匹配到对应的商品:$mSku")
                            mPayCallBack?.onError("GooglePay 未匹配到对应的商品$mSku")
                            break
                        }
                    }

                } else {
                    Log.d(TAG, "purchase 查询连接失败 cede${billingResult.responseCode}")
                    EventUtils.onEvent("GooglePayQuerySkuE", "商品查询连接失败 cede${billingResult.responseCode}")
                    mPayCallBack?.onError("GooglePay error code:${billingResult.responseCode} msg:${billingResult.debugMessage}")
                }
            }

        } else {
            EventUtils.onEvent("GooglePayPurchaseE", "预备购买未连接到Google")
            //重连
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    //重连失败
                    EventUtils.onEvent("GooglePayPurchaseE", "预备购买重连失败 Disconnected")
                    mPayCallBack?.onError("purchase 购买连接失败 onBillingServiceDisconnected")
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // Recursive retry: the client is ready now, so the second call takes the
                        // SKU query branch instead of reconnecting again.
                        purchase(mSku, orderId)
                    } else {
                        EventUtils.onEvent("GooglePayPurchaseE", "预备购买重连失败 code:${billingResult.responseCode}")
                        mPayCallBack?.onError("purchase 购买 连接失败 code:${billingResult.responseCode} msg:${billingResult.debugMessage}")
                    }
                }
            })
        }
    }


    /**
     * 商品消耗 这个回调支付成功才能调
     */
    private fun consume(googlePayResult: GooglePayResult, purchase: Purchase) {
        // Consumption is what allows the same product to be bought again and is followed by the
        // server report; until it succeeds the purchase stays owned.
        EventUtils.onEvent("GooglePayConsumeS", "支付成功，开始消耗商品")
        if (billingClient.isReady) {
            val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(googlePayResult.purchaseToken)
                    .build()
            // The token from the result object is used; it was copied from purchase.purchaseToken,
            // so both name the same purchase.
            billingClient.consumeAsync(consumeParams) { billingResult, _ ->
                //消耗成功后才是真正支付成功
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    //消耗成功
                    EventUtils.onEvent("GooglePayConsumeE", "消耗商品成功")
                    // The backend report starts only after a successful consume, so a failed
                    // consume leaves the purchase owned and it can be found again by
                    // queryPurchases.
                    updateToService(googlePayResult, purchase)
                    // Clearing the fields keeps a later purchase from starting with this order's
                    // SKU and order number; they are cleared as soon as the report is sent, before
                    // the server replies.
                    productId = ""
                    obfuscatedAccountid = ""
                } else {
                    //消耗失败
                    EventUtils.onEvent("GooglePayConsumeE", "商品消耗失败 code${billingResult.responseCode}}")
                    Log.d(TAG, "consume 消耗失败 code:${billingResult.responseCode}")
                    mPayCallBack?.onError("consume 消耗失败 code:${billingResult.responseCode} msg:${billingResult.debugMessage}")
                }
            }
        } else {
            EventUtils.onEvent("GooglePayConsumeE", "消耗商品 未连接Google")
            //重连
            EventUtils.onEvent("GooglePayConsumeS", "支付成功，开始重连消耗商品")
            // Same consume-then-report sequence as the ready branch, run once the reconnect
            // succeeds; every failure goes to mPayCallBack.
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    EventUtils.onEvent("GooglePayConsumeE", "消耗商品重连失败 Disconnected")
                    mPayCallBack?.onError("consume onBillingServiceDisconnected")
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        val consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(googlePayResult.purchaseToken)
                                .build()
                        billingClient.consumeAsync(consumeParams) { billingResult, _ ->
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                // 消耗成功 处理商品
                                Log.d(TAG, "consume 消耗成功" + googlePayResult.purchaseToken)
                                EventUtils.onEvent("GooglePayConsumeE", "重连成功 消耗商品成功")
                                updateToService(googlePayResult, purchase)
                                productId = ""
                                obfuscatedAccountid = ""
                            } else {
                                //消耗失败
                                Log.d(TAG, "consume 消耗失败 code:${billingResult.responseCode}")
                                EventUtils.onEvent("GooglePayConsumeE", "重连成功 消耗商品失败code:${billingResult.responseCode}}")
                                mPayCallBack?.onError("重连成功 消耗商品失败code:${billingResult.responseCode}")
                            }
                        }
                    } else {
                        EventUtils.onEvent("GooglePayConsumeE", "消耗商品 重连失败code:${billingResult.responseCode}")
                        mPayCallBack?.onError("consume 消耗连接失败 code:${billingResult.responseCode} msg:${billingResult.debugMessage}")
                    }
                }

            })
        }
    }

    /**
     * 商品补单消耗 这个回调是初始化时调的
     */
    private fun consume2(googlePayResult: GooglePayResult, purchase: Purchase) {
        if (billingClient.isReady) {
            val consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            // Success leads to updateToService2, so the server report and the final callback use
            // the auto-pay callback.
            billingClient.consumeAsync(consumeParams) { billingResult, _ ->
                //消耗成功后才是真正支付成功
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "consume 消耗成功" + purchase.purchaseToken)
                    updateToService2(googlePayResult, purchase)
                } else {
                    mAutoPayCallBack?.onError("补单消耗失败 code:${billingResult.responseCode} msg:${billingResult.debugMessage}")
                }
            }

        } else {
            //重连
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    mAutoPayCallBack?.onError("补单 连接失败 Error onBillingServiceDisconnected")
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        val consumeParams = ConsumeParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken)
                                .build()
                        billingClient.consumeAsync(consumeParams) { billingResult, _ ->
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                Log.d(TAG, "consume 消耗成功" + purchase.purchaseToken)
                                updateToService2(googlePayResult, purchase)
                            } else {
                                mAutoPayCallBack?.onError("重连 补单消耗失败 code:${billingResult.responseCode} msg:${billingResult.debugMessage}")
                            }
                        }
                    } else {
                        mAutoPayCallBack?.onError("补单 连接失败 Error code:${billingResult.responseCode} msg:${billingResult.debugMessage}")
                    }
                }

            })
        }
    }

    /**
     *  查询历史订单进行处理 （同GooglePay支付结果回调处理一样）
     *  type: 1 初始化补单, 2 支付回调补单
     */
    private fun queryPurchases(type: Int) {
        if (billingClient.isReady) {
            // Lists purchases of one-time products that the user currently owns, which includes
            // purchases not yet consumed.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, mutableList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    if (mutableList.isNotEmpty()) {
                        for (index in mutableList.indices) {
                            // Only PURCHASED entries are consumed; PENDING ones are left for Play
                            // to complete and are picked up by a later query.
                            if (mutableList[index].purchaseState == Purchase.PurchaseState.PURCHASED) {
                                //商品已经支付到账，进行消耗，再去服务器校验
                                val purchase = mutableList[index]

                                var productId = ""
                                var obfuscatedAccountId = ""
                                JSONObject(purchase.originalJson).apply {
                                    productId = this.optString("productId") ?: ""
                                    obfuscatedAccountId = this.optString("obfuscatedAccountId") ?: ""
                                }

                                val result = GooglePayResult()
                                result.packageName = purchase.packageName
                                result.orderId = purchase.orderId
                                result.productId = productId
                                result.obfuscatedAccountid = obfuscatedAccountId
                                result.developerPayload = purchase.developerPayload
                                result.purchaseTime = purchase.purchaseTime.toString()
                                result.purchaseState = purchase.purchaseState.toString()
                                result.purchaseToken = purchase.purchaseToken
                                when (type) {
                                    2 -> {
                                        consume(result, purchase)
                                    }
                                    1 -> {
                                        consume2(result, purchase)
                                    }
                                }
                            } else if (index == mutableList.size - 1) {
                                when (type) {
                                    2 -> {
                                        mPayCallBack?.onError("GooglePay支付回调补单商品状态异常 status${mutableList[index].purchaseState}")
                                    }
                                    1 -> {
                                        mAutoPayCallBack?.onError("GooglePay初始化查询补单商品状态异常 status${mutableList[index].purchaseState}")
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty list is an error after ITEM_ALREADY_OWNED (type 2), because an
                        // owned item was expected, but is the normal case during init (type 1), so
                        // it stays silent.
                        when (type) {
                            2 -> {
                                mPayCallBack?.onError("GooglePay支付回调补单未查询到需补单的商品")
                            }
                            1 -> {
                                //这里不用提示
                            }

                        }
                    }
                } else {
                    when (type) {
                        2 -> {
                            mPayCallBack?.onError("GooglePay支付补单查询异常 code${billingResult.responseCode} msg:${billingResult.debugMessage}")
                        }
                        1 -> {
                            mAutoPayCallBack?.onError("GooglePay初始化补单查询异常 code${billingResult.responseCode} msg:${billingResult.debugMessage}")
                        }

                    }
                }
            }
        } else {
            //重连
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    when (type) {
                        2 -> {
                            mPayCallBack?.onError("GooglePay支付补单查询连接异常 重连失败 onBillingServiceDisconnected")
                        }
                        1 -> {
                            mAutoPayCallBack?.onError("GooglePay初始化补单查询连接异常 重连失败 onBillingServiceDisconnected")
                        }
                    }
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // This body mirrors the ready branch above, so a change to either one must
                        // be made in both.
                        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP) { billingResult, mutableList ->
                            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                                if (mutableList.isNotEmpty()) {
                                    for (index in mutableList.indices) {
                                        if (mutableList[index].purchaseState == Purchase.PurchaseState.PURCHASED) {
                                            //商品已经支付到账，进行消耗，再去服务器校验
                                            val purchase: Purchase = mutableList[index]
                                            val result = GooglePayResult()

                                            var productId = ""
                                            var obfuscatedAccountId = ""
                                            // Unlike the ready branch, this one reads the JSON
                                            // without apply; the resulting values are the same.
                                            val json = JSONObject(purchase.originalJson)
                                            productId = json.optString("productId") ?: ""
                                            obfuscatedAccountId = json.optString("obfuscatedAccountId") ?: ""

                                            result.packageName = purchase.packageName
                                            result.orderId = purchase.orderId
                                            result.productId = productId
                                            result.obfuscatedAccountid = obfuscatedAccountId
                                            result.developerPayload = purchase.developerPayload
                                            result.purchaseTime = purchase.purchaseTime.toString()
                                            result.purchaseState = purchase.purchaseState.toString()
                                            result.purchaseToken = purchase.purchaseToken
                                            when (type) {
                                                2 -> {
                                                    consume(result, purchase)
                                                }
                                                1 -> {
                                                    consume2(result, purchase)
                                                }
                                            }
                                        } else if (index == mutableList.size - 1) {
                                            when (type) {
                                                2 -> {
                                                    mPayCallBack?.onError("GooglePay支付回调补单商品状态异常 status${mutableList[index].purchaseState}")
                                                }
                                                1 -> {
                                                    mAutoPayCallBack?.onError("GooglePay初始化查询补单商品状态异常 status${mutableList[index].purchaseState}")
                                                }

                                            }
                                        }
                                    }
                                } else {
                                    when (type) {
                                        2 -> {
                                            mPayCallBack?.onError("GooglePay支付回调补单未查询到需补单的商品")
                                        }
                                        1 -> {
                                            //这里不用提示
                                        }

                                    }

                                }
                            } else {
                                when (type) {
                                    2 -> {
                                        mPayCallBack?.onError("GooglePay支付补单查询异常 code${billingResult.responseCode} msg:${billingResult.debugMessage}")
                                    }
                                    1 -> {
                                        mAutoPayCallBack?.onError("GooglePay初始化补单查询异常 code${billingResult.responseCode} msg:${billingResult.debugMessage}")
                                    }

                                }
                            }
                        }
                    } else {
                        // A failed setup is reported once to the callback chosen by type; there is
                        // no further retry.
                        when (type) {
                            2 -> {
                                mPayCallBack?.onError("GooglePay支付补单查询重连 连接异常 code${billingResult.responseCode} msg:${billingResult.debugMessage}")
                            }
                            1 -> {
                                mAutoPayCallBack?.onError("GooglePay初始化补单查询重连 连接异常 code${billingResult.responseCode} msg:${billingResult.debugMessage}")
                            }

                        }
                    }

                }
            })
        }
    }

    /**
     * Public entry point for a purchase; payCallBack replaces any earlier one, so only the most
     * recent caller receives results.
     */
    fun googlePay(goodsId: String, payMode: String, payCallBack: GooglePayCallBack) {
        EventUtils.onEvent("GooglePayGetOrderIdS", "获取订单号")
        mPayCallBack = payCallBack

        // The order request goes to the app's own server before Play is contacted; goodsId and
        // payMode are passed through, and the remaining arguments are fixed.
        ApiClient.getUserInfoAPi().googlePay(goodsId, "4", "", "", payMode).compose(RxSchedulers.observableIO2Main()).subscribe(object : BaseObserver<GooglePayEntity>() {
            override fun onSuccess(googlePayBean: GooglePayEntity?) {
                if (googlePayBean != null) {
                    EventUtils.onEvent("GooglePayGetOrderIdE", "获取订单号_成功")
                    //Google商品ID为 xymh_ 前缀加上替换后的商品ID
                    val sku = goodsId.replace("-", "_")
                    Log.e(TAG, "SKU$sku")
                    val googleGoodsId = "xymh_$sku"
                    // A missing outTradeNo becomes an empty string, so the billing flow still
                    // launches, carrying an empty account id.
                    purchase(googleGoodsId, googlePayBean.outTradeNo ?: "")
                } else {
                    //数据异常
                    EventUtils.onEvent("GooglePayGetOrderIdE", "未获取到订单数据")
                    mPayCallBack?.onError("GooglePay 未获取到订单数据")

                }
            }

            // Network or server errors stop the flow here; Play is never contacted, so nothing
            // needs to be consumed.
            override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                EventUtils.onEvent("GooglePayGetOrderIdE", "获取订单号接口异常:$errorMsg")
                mPayCallBack?.onError("订单接口 Error:$errorMsg")
            }
        })
    }


    //消耗商品成功后，上报后台验证支付并落单和发货
    private fun updateToService(googlePayResult: GooglePayResult, purchase: Purchase) {
        // Runs after Play has consumed the item, so a server failure here leaves a consumed
        // purchase; queryPurchases will not find it again, because it is no longer owned.
        EventUtils.onEvent("GooglePayToServiceS", "google支付成功，开始同步后端校验")
        ApiClient.getShopApi().googlePaySuccess(googlePayResult).compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Any?>() {
                    override fun onSuccess(`object`: Any?) {
                        EventUtils.onEvent("GooglePayToServiceE", "google支付成功，后端校验成功")
                        // The original JSON is passed along so the caller gets the raw Play
                        // purchase record next to the parsed result.
                        mPayCallBack?.onPaySuccess(googlePayResult, purchase.originalJson)
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        //补单失败也要回调 提示支付问题
                        EventUtils.onEvent("GooglePayToServiceE", "google支付成功，后端校验失败 code:$code msg:$errorMsg")
                        // The backend's code and message are forwarded so the caller can tell a
                        // server failure from a billing failure.
                        mPayCallBack?.onError("服务器同步失败 code:$code msg:$errorMsg")
                    }
                })

    }

    //消耗商品成功后，上报后台验证支付并落单和发货
    private fun updateToService2(googlePayResult: GooglePayResult, purchase: Purchase) {
        ApiClient.getShopApi().googlePaySuccess(googlePayResult).compose(RxSchedulers.observableIO2Main())
                .subscribe(object : BaseObserver<Any?>() {
                    override fun onSuccess(`object`: Any?) {
                        mAutoPayCallBack?.onPaySuccess(googlePayResult, purchase.originalJson)
                    }

                    override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                        //补单失败也要回调 提示支付问题
                        mAutoPayCallBack?.onError("补单 服务器同步失败 code:$code msg:$errorMsg")
                    }
                })
    }


    //在退出activity或其他要手动断开销毁的地方调这个方法
    fun release() {
        // endConnection runs only when connected. Callbacks are cleared in every case, so async
        // results that arrive after release reach no callback.
        if (billingClient.isReady) {
            billingClient.endConnection()
        }
        mPayCallBack = null
        mAutoPayCallBack = null
        Log.d(TAG, "billingClient release")
    }

}
