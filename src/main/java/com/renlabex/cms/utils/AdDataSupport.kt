/*
 * Loads ads from the ByteDance SDK and reports the results to callers. init creates the TTAdNative
 * loader that every SDK request goes through, so it must run before any request. The feed path
 * hands the loaded template ads straight to the caller's listener. The reward path first asks the
 * backend for the "video" ad list and takes the first entry. It then loads and shows that video,
 * reports impressions and clicks to AdUpload, and sends the caller 0 for a verified reward or -1
 * for any failure.
 */
package com.renlabex.cms.utils

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.renlabex.cms.ad.upload.Utils.AdUpload
import com.renlabex.cms.ad.upload.model.NewsEntity
import com.renlabex.cms.net.ApiClient
import com.renlabex.cms.net.RxSchedulers
import com.renlabex.cms.net.callback.BaseObserver

object AdDataSupport {
    /**
     * Null until init runs; requests use a safe call on it, so before init they load nothing and
     * fire no SDK callback.
     */
    private var mTTAdNative: TTAdNative? = null
    private var context: Context? = null
    /**
     * 初始化广告支持模块
     *
     * @param context application
     */
    fun init(context: Context) {
        this.context=context
        // Builds the loader that both SDK request methods share.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(context)

    }

    /**
     * 请求每日(App)轻应用信息流广告(大图)
     *
     * @param codeId            广告位id
     * @param expressViewWidth  广告位宽
     * @param expressViewHeight 广告位高
     * @param callBack          回调
     */
    fun requestByteDailyActiveBigImgFeed(codeId:String,expressViewWidth: Float, expressViewHeight: Float, callBack: TTAdNative.NativeExpressAdListener) {
        // Asks for two template ads at the given dp size, with a 640x320 image size and deep links
        // turned off.
        val adSlot = AdSlot.Builder()
                .setCodeId(codeId)
                //模板广告需要设置期望个性化模板广告的大小,单位dp,代表广告渲染后的期望大小
                .setSupportDeepLink(false)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(640, 320)
                .setAdCount(2) //请求广告数量
                .build()

        mTTAdNative?.loadNativeExpressAd(adSlot, object : TTAdNative.NativeExpressAdListener {

            override fun onNativeExpressAdLoad(ads: List<TTNativeExpressAd>?) {
                // A null or empty list reaches the caller as onError with code 1000, not as an
                // empty load.
                if (ads != null && ads.isNotEmpty()) {
                    callBack.onNativeExpressAdLoad(ads)
                } else {
                    callBack?.onError(1000, "没有拉取到广告")
                }
            }

            // SDK errors pass through with their own code and message.
            override fun onError(code: Int, message: String?) {
                callBack?.onError(code, message)
            }
        })
    }


    /**
     * Requests a rewarded video for the entity's codeId, with a reward of 3 "金币" in vertical
     * orientation, and reports the result through mAdCallback.
     */
    fun requestByteRewardVideoAd(data: NewsEntity, mActivity: Activity,mAdCallback:AdCallback<String>) {
        //创建广告参数
        val adSlot = AdSlot.Builder()
            .setCodeId(data.codeId) //广告位id
            .setRewardName("金币") //奖励的名称
            .setRewardAmount(3)  //奖励的数量
            .setMediaExtra("media_extra") //用户透传的信息
            .setOrientation(TTAdConstant.VERTICAL) //期望视频的播放方向

            .build()

        //请求广告
        mTTAdNative?.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            // A load failure reports -1, and the SDK's code and message are not passed on.
            override fun onError(code: Int, message: String?) {
                mAdCallback?.onResult(-1,"失败")
            }

            //视频资源缓存到本地的回调
            override fun onRewardVideoCached() {

            }

            //视频广告的素材加载完毕
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {

            }

            // The video is shown only once it is cached, and the interaction listener is attached
            // before the show call so show-time events reach it.
            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
                ad?.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
                    // Holds the latest verification result for this ad, so that onAdClose can
                    // choose between success and failure.
                    private var rewardVerified = false
                    override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, errorCode: Int, errorMsg: String?) {
                        rewardVerified = rewardVerify
                    }

                    //视频广告展示
                    override fun onAdShow() {
                        // The impression and the later click are both reported against the same
                        // NewsEntity that supplied the codeId.
                        AdUpload.onAdImpression(data)
                    }

                    //广告click
                    override fun onAdVideoBarClick() {
                        // 点击的时候调用
                        AdUpload.onAdClick(data)
                    }

                    //广告关闭
                    override fun onAdClose() {
                        // The outcome is decided when the ad closes. If onRewardVerify(true) came
                        // before the close, the result is 0 "成功"; a close without verification
                        // gives -1.
                        if (rewardVerified) mAdCallback?.onResult(0,"成功") else mAdCallback?.onResult(-1,"失败")
                    }

                    //视频播放完成回调
                    override fun onVideoComplete() {

                    }

                    override fun onVideoError() {
                        mAdCallback?.onResult(-1,"失败")
                    }
                    override fun onSkippedVideo() {

                    }
                })
                // Shows the ad on the given activity under a custom scene tag.
                ad?.showRewardVideoAd(mActivity,TTAdConstant.RitScenes.CUSTOMIZE_SCENES,"scenes_test")
            }
        })

    }

    /**
     * Fetches the backend's "video" ads on an IO thread and delivers them on the main thread. If
     * the result is null or empty, or the request fails, it reports -1 without contacting the SDK.
     */
    fun requestRewardVidedo(mActivity: Activity, adCallback: AdCallback<String>){
        ApiClient.getAdApi().getAds("video")
            .compose(RxSchedulers.observableIO2Main<List<NewsEntity>>())
            .subscribe(object : BaseObserver<List<NewsEntity>>() {
                override fun onSuccess(result: List<NewsEntity>?) {
                    if(result!=null && result.isNotEmpty()) {
                        requestByteRewardVideoAd(result[0],mActivity,adCallback)
                    }else{
                        adCallback.onResult(-1,"失败")
                    }
                }
                override fun onFailure(e: Throwable, code: String, errorMsg: String) {
                    adCallback.onResult(-1,"失败")
                }
            })
    }
}
