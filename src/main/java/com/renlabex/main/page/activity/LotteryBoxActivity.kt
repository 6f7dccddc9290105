/*
 * Plays looping background music from the asset game_bg.mp3 and runs a two-stage Lottie sequence.
 * A tap on the draw area plays a star animation. When the star animation reaches its last frame,
 * it hides the star and the tap area and starts the box animation. When the box animation reaches
 * its last frame, the screen closes and the result page opens with boxid, type, price and
 * depotIds, all read from the launch URI's query. The animal flag stops the star animation from
 * being set up twice. The back key is swallowed so the sequence cannot be left halfway, and the
 * player is released in onDestroy.
 */
package com.renlabex.main.page.activity

import android.animation.ValueAnimator
import android.media.MediaPlayer
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.NetConfig
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.main.R

/**
 * 此页面采用LOTTIE动画，还有听音乐，但不需要MVP
 */
class LotteryBoxActivity :BaseActivity() {
    /**
     * Each of these four values falls back to an empty string when its query parameter is missing,
     * and is passed unchanged to lotteryReslutJump.
     */
    private var boxid: String = ""
    private var type: String = ""
    private var price: String = ""
    private var depotIds: String = ""
    //背景音乐播放器
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Set to true while the star animation is set up and back to false once the box animation
     * ends. playStarAnimation only does its work while the flag is false.
     */
    private var animal: Boolean= false
    override fun layoutID(): Int {
        return R.layout.activity_layout_lottery_box
    }
    override fun before() {
        super.before()
        //修改状态栏透明
        setStatusBarBackground(AppContext.get().resources.getColor(R.color.transparent))
    }
    override fun init() {
        val imgZhiwen = findViewById<ImageView>(R.id.id_img_zhiwen)
        imgZhiwen.visibility = View.VISIBLE
        mMediaPlayer = MediaPlayer()
        //播放Asset资源下的音频
        mMediaPlayer?.reset() //重置状态
        val afd = assets.openFd("game_bg.mp3") //获取文件对象
        mMediaPlayer?.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength()) //加载数据源
        // Preparing happens in the background, so playback starts only in the prepared listener
        // and not right after this call.
        mMediaPlayer?.prepareAsync() //异步装载音频，注意非阻塞
        //加载音频准备完成时
        mMediaPlayer?.setOnPreparedListener { //开始播放
            mMediaPlayer?.start()
        }
        // Calling start after playback completes plays the track again from the beginning, so the
        // music loops without end.
        mMediaPlayer?.setOnCompletionListener {
            // 循环播放
            mMediaPlayer?.start()
        }

         animal = false
        boxid = intent?.data?.getQueryParameter("boxid") ?: ""
        type = intent?.data?.getQueryParameter("type") ?: ""
        price = intent?.data?.getQueryParameter("price") ?: ""
        depotIds = intent?.data?.getQueryParameter("depotIds") ?: ""
        //买家须知
        findViewById<LinearLayout>(R.id.id_ll_maijia_xuzhi)?.apply {
            setOnClickListener {
               JumpUtils.webJump("买家须知", NetConfig.H5.WEB_URL_BUYER_KNOW)
            }
        }

        // 准备星星动画，点击后才开始播放
        playStarAnimation()

        // 屏幕的手势点击，手指消失，星星爆炸，然后弹出宝箱，最后再弹框显示。
        findViewById<RelativeLayout>(R.id.id_rl_choujiang)?.apply {
            setOnClickListener {
                //星星动画正在播放时不响应点击
                val starAnimation = this@LotteryBoxActivity.findViewById<LottieAnimationView>(
                    R.id.id_lottie_star
                )
                // Taps while the stars are playing are ignored. After the stars finish, the whole
                // tap area is hidden, so the sequence can start only once.
                if (starAnimation.isAnimating) {
                    return@setOnClickListener
                }
                val zhiwen = this@LotteryBoxActivity.findViewById<ImageView>(R.id.id_img_zhiwen)
                zhiwen.visibility = View.GONE
                this@LotteryBoxActivity.findViewById<LottieAnimationView>(
                    R.id.id_lottie_star
                )?.apply {playAnimation()}
            }
        }
    }
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Returns true for back, which consumes it. Every other key returns false without calling
        // super.
        return keyCode == KeyEvent.KEYCODE_BACK //拦截返回键
    }
    override fun onClick(v: View?) {
    }
    // 准备星星动画，点击后才开始播放
    fun playStarAnimation() {
        if (animal == false) {
            animal = true
            findViewById<LottieAnimationView>(
                R.id.id_lottie_star
            )?.apply{
                visibility = View.VISIBLE
                setImageAssetsFolder("liumangxing/images/")
                setAnimation("liumangxing/data.json")
                repeatCount = 0
                // The animation is loaded but held at its first frame until the tap area calls
                // playAnimation.
                pauseAnimation()
                // The listener runs on every frame. Only the final frame, where the fraction
                // equals 1, hides the views and moves on to the box stage.
                addAnimatorUpdateListener { animation ->
                    if (animation != null && animation.animatedFraction == 1f) {
                        Log.e("MXL", "播放星星动画结束")
                        this@LotteryBoxActivity.findViewById<LottieAnimationView>(
                            R.id.id_lottie_star
                        )?.visibility = View.GONE
                        this@LotteryBoxActivity.findViewById<RelativeLayout>(R.id.id_rl_choujiang)?.visibility = View.GONE
                        // 播放宝箱的动画
                        playBoxAnimation()
                    }
                }
            }
        }
    }

    // 播放宝箱的动画
    fun playBoxAnimation() {
        findViewById<LottieAnimationView>(R.id.id_lottie_box)?.apply {
            setVisibility(View.VISIBLE)
            setImageAssetsFolder("baoxiang/images/")
            setAnimation("baoxiang/data.json")
            repeatCount = 0
            playAnimation()
            // The listener is added right after playAnimation. Its finishing branch runs only on
            // the last frame, where the fraction equals 1.
            addAnimatorUpdateListener { animation ->
                // fraction取值范围[0,1]，为1时动画播放结束
                if (animation != null && animation.animatedFraction == 1f) {
                    Log.e("MXL", "播放宝箱动画结束di " + depotIds)
                    this@LotteryBoxActivity.findViewById<LottieAnimationView>(R.id.id_lottie_box)?.apply { setVisibility(View.GONE) }
                    animal = false

                    //关闭当前页面并跳转到抽奖结果
                    this@LotteryBoxActivity.finish()
                    JumpUtils.lotteryReslutJump(boxid, type, price, depotIds)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is stopped and then released, which frees the background music resources when
        // the screen is destroyed.
        if (mMediaPlayer != null) {
            mMediaPlayer?.stop()
            mMediaPlayer?.release()
        }
    }
}
