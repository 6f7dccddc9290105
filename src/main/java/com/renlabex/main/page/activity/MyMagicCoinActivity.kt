/*
 * Shows the signed-in user's header and a paged list of MagicCoinLogEntity records.
 * MagicCoinPresenter fetches pages and hands each one back through setResult. A flag of true means
 * a first page or a refresh, and false means the next page. The initial load, pull-to-refresh and
 * reaching the bottom of the list all call the same presenter method. Those callers and setResult
 * share the adapter created in init.
 */
package com.renlabex.main.page.activity

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.model.box.MagicCoinLogEntity
import com.renlabex.cms.utils.Utils
import com.renlabex.main.R
import com.renlabex.main.page.adapter.MagicCoinAdapter
import com.renlabex.main.page.contract.MagicCoinContract
import com.renlabex.main.page.presenter.MagicCoinPresenter
import kotlinx.android.synthetic.main.activity_layout_my_magic_coin.*

class MyMagicCoinActivity : BaseActivity(), MagicCoinContract.View {
    private var mPresenter: MagicCoinPresenter? = null
    private var mAdapter: MagicCoinAdapter? = null

    override fun before() {
        super.before()
        setStatusBarBackground(AppContext.get().resources.getColor(R.color.transparent))
    }

    override fun layoutID(): Int {
        return R.layout.activity_layout_my_magic_coin
    }

    override fun init() {
        id_img_back?.setOnClickListener { finish() }

        setUserInfo()
        mPresenter = MagicCoinPresenter(this)
        mAdapter = MagicCoinAdapter(this)
        id_rl_magic_coin_detail?.layoutManager = LinearLayoutManager(this)
        id_rl_magic_coin_detail.adapter = mAdapter
        // The first load passes true, so setResult clears the adapter before filling it.
        mPresenter?.getMagicCoinLog(true)

        //刷新监听
        id_refresh_layout.setColorSchemeColors(resources.getColor(R.color.color_3A95FD))
        // Pull-to-refresh reloads from the first page, and setResult turns the spinner off again.
        id_refresh_layout?.setOnRefreshListener { mPresenter?.getMagicCoinLog(true) }
        //滑动监听
        id_rl_magic_coin_detail.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling to the bottom asks for the next page, but only when the list already
                // holds items, so no page is requested before any data exists.
                if(Utils.isSlideToBottom(recyclerView)){
                    if(mAdapter?.list?.size ?: 0 > 0){
                        mPresenter?.getMagicCoinLog(false)
                    }
                }
            }
        })
    }

    /**
     * 设置用户信息
     */
    fun setUserInfo(){
        // With no stored user info, this returns and the header keeps its layout defaults.
        val info = SettingPreference.getUserInfoData() ?: return
        id_tv_nick_name?.text = info.nickname //昵称
        // A null balance is shown as "0" after the fixed label prefix.
        id_tv_my_magic_coin_num?.text =  "我的魔币：" + (info.avaMagic ?: "0") //魔币
        // A non-empty head image URL loads through Glide with a circle crop, and otherwise the
        // bundled default photo is shown.
        if(!TextUtils.isEmpty(info.headImage)){
            val options = RequestOptions.bitmapTransform(CircleCrop())
            Glide.with(this).load(info.headImage).apply(options).into(id_img_head)
        } else {
            id_img_head.setImageResource(R.drawable.icon_user_photo_default)
        }
    }


    override fun onClick(v: View?) {

    }

    // Merges one page into the adapter: a refresh replaces everything, while a next page is
    // appended and only the new rows are announced.
    override fun setResult(isRefresh: Boolean, result: List<MagicCoinLogEntity>?) {
        if(isRefresh){
            mAdapter?.clear()
        }
        // The refresh spinner is stopped on both paths.
        id_refresh_layout?.isRefreshing = false
        // The start index is read before appending, so it marks where new rows begin. For example,
        // with 20 items and 10 received, it calls notifyItemRangeInserted(20, 10), and with
        // nothing added the count is 0.
        val start = mAdapter?.itemCount ?: 0
        mAdapter?.appendToList(result)
        if(isRefresh){
            // After a clear, the whole list is redrawn.
            mAdapter?.notifyDataSetChanged()
        }else{
            mAdapter?.notifyItemRangeInserted(start, (mAdapter?.itemCount ?: 0) - start)
        }
    }

}
