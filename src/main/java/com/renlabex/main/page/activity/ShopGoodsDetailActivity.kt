/*
 * Product detail page that renders a ShopListEntity received as the "goods" Intent extra. init
 * fills the image, prices, sales count and name, turns the descImg JSON into one ImageView per
 * URL, and wires the back and buy buttons. Buying sends the product id, wrapped in a one-item
 * string list, to ShopOrderActivity under "stringList". The activity also registers itself as the
 * WeChatUtils callback, but its loginSuccess does nothing.
 */
package com.renlabex.main.page.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.net.model.shop.ShopListEntity
import com.renlabex.cms.utils.NoDoubleClickListener
import com.renlabex.cms.utils.WeChatLoginSuccessCallBall
import com.renlabex.cms.utils.WeChatUtils
import com.renlabex.cms.widget.RecycleImageView
import com.renlabex.main.R

/**
 * 描述:  商品详情页
 */
class ShopGoodsDetailActivity : BaseActivity(), WeChatLoginSuccessCallBall {
    private var goodsDetail: ShopListEntity? = null
    private var wechatutil: WeChatUtils? = null
    /**
     * Reused on every buy tap. gotoBuy clears it first, so it holds only the current product id.
     */
    var mChoosList = mutableListOf<String>()


    override fun layoutID(): Int {
        return R.layout.activity_layout_shop_goods_detail
    }

    override fun before() {
        super.before()
        setStatusBarBackground(AppContext.get().getResources().getColor(R.color.transparent))
    }

    override fun init() {
        // The nullable cast tolerates a missing extra, and every later read of goodsDetail goes
        // through a safe call.
        goodsDetail = intent.getSerializableExtra("goods") as ShopListEntity?
        wechatutil = WeChatUtils(this, this)
        val goodsImg = findViewById<RecycleImageView>(R.id.id_shop_detail_goods_img)
        goodsImg.setLoadImageUrl(goodsDetail?.mainImage, false)
        val goodsPrice = findViewById<TextView>(R.id.id_shop_detail_goods_price)
        goodsPrice.setText(goodsDetail?.salePriceStr)
        val goodsOldPrice = findViewById<TextView>(R.id.id_shop_detail_goods_oldPrice)
        goodsOldPrice.setText("$" + goodsDetail?.originalPrice)
        val goodsOldTxtPaint = goodsOldPrice.paint
        // Strike-through marks the original price as crossed out next to the sale price.
        goodsOldTxtPaint?.isStrikeThruText = true
        val goodsSell = findViewById<TextView>(R.id.id_shop_detail_goods_sell_num)
        goodsSell.setText("sold: " + goodsDetail?.salesVolume)
        val goodsName = findViewById<TextView>(R.id.id_shop_detail_goods_name)
        goodsName.setText(goodsDetail?.productName)

        val gson = Gson()
        // descImg holds a JSON array of image URLs. For example, ["a.jpg","b.jpg"] gives two URLs
        // and so two ImageViews; a missing or empty one gives none.
        val goodsImgList: List<String> = gson.fromJson<List<String>>(goodsDetail?.descImg, object : TypeToken<List<String?>?>() {}.type) ?: emptyList()
        //商品图片
        for (goodImage in goodsImgList) {
            // Views are appended in list order, so the detail images appear top to bottom in the
            // order of the JSON array. Glide is bound to this activity and loads each image
            // asynchronously.
            val imgView = ImageView(this)
            Glide.with(this@ShopGoodsDetailActivity).load(goodImage).into(imgView)
            findViewById<LinearLayout>(R.id.id_shop_goods_detail_img_list).addView(imgView)
        }

        findViewById<ImageView>(R.id.id_img_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        findViewById<TextView>(R.id.id_bug_goods_btn).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                gotoBuy()
            }
        })
    }

    override fun onClick(v: View?) {

    }

    fun gotoBuy() {
        mChoosList.clear()
        mChoosList.add(goodsDetail?.id.toString())
        val intent = Intent(mActivity, ShopOrderActivity::class.java)
        // mutableListOf creates an ArrayList on the JVM, so this cast succeeds.
        intent.putStringArrayListExtra("stringList", mChoosList as ArrayList<String>)
        startActivity(intent)
    }

    /**
     * Required by WeChatLoginSuccessCallBall, and no action is taken here.
     */
    override fun loginSuccess(lottery: String?) {

    }

}
