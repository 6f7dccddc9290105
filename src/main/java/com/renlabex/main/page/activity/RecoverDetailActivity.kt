/*
 * Shows a read-only list of items headed for recovery, passed in through the launching Intent
 * either as lottery records under "intentList" or as depot records under "depotList". init reads
 * both extras and builds both adapters, then attaches only one of them to the RecyclerView: the
 * lottery adapter whenever "intentList" was present, otherwise the depot adapter. setData and
 * setDepotData refill their adapter from scratch, so they can also be called later to replace the
 * rows on screen.
 */
package com.renlabex.main.page.activity

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.renlabex.cms.AppContext
import com.renlabex.cms.common.base.BaseActivity
import com.renlabex.cms.net.model.box.DepotEntity
import com.renlabex.cms.net.model.box.LotteryEntity
import com.renlabex.main.R
import com.renlabex.main.page.adapter.DepotRecoverDetailAdapter
import com.renlabex.main.page.adapter.RecoverDetailAdapter
import kotlinx.android.synthetic.main.activity_layout_recover_detail.*

class RecoverDetailActivity: BaseActivity() {

    // Both adapters are created in init, and whichever one is not attached stays empty.
    private var mAdapter: RecoverDetailAdapter? = null
    private var mDepotAdapter: DepotRecoverDetailAdapter? = null

    private var intentlist: List<LotteryEntity>? = null
    private var depotlist: List<DepotEntity>? = null

    override fun layoutID(): Int = R.layout.activity_layout_recover_detail

    override fun before() {
        super.before()
        setStatusBarBackground(AppContext.get().getResources().getColor(R.color.transparent))
    }

    override fun init() {
        // 待回收页面跳转带出抽奖列表数据
        if (intent.getSerializableExtra("intentList") != null) {
            // Stays null when the extra is missing, which sends init down the depot branch.
            intentlist = intent.getSerializableExtra("intentList") as List<LotteryEntity>
        }

        // 待回收跳转带出仓库列表数据
        if (intent.getSerializableExtra("depotList") != null) {
            depotlist = intent.getSerializableExtra("depotList") as List<DepotEntity>
        }
        // 返回
        id_img_back?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        mAdapter = RecoverDetailAdapter(this)
        mDepotAdapter = DepotRecoverDetailAdapter(this)

        // 列表布局
        id_rl_recover_detail?.layoutManager = LinearLayoutManager(this)

        // 如果为抽奖页面跳转
        if (intentlist != null) {
            // If both extras were sent, the lottery list takes priority and the depot list is
            // never shown.
            id_rl_recover_detail.setAdapter(mAdapter)
            // 表格内容加载
            setData(intentlist)
            Log.e("MXL", "抽奖页的明细")
        } else {
            // 否则为仓库页跳转
            Log.e("MXL", "仓库页的明细")
            id_rl_recover_detail.setAdapter(mDepotAdapter)
            setDepotData(depotlist)
        }

    }

    // 设置抽奖数据
    fun setData(list: List<LotteryEntity>?) {
        // Clearing before appending makes each call replace the rows rather than add to them.
        mAdapter?.clear()
        mAdapter?.appendToList(list)
        mAdapter?.notifyDataSetChanged()
    }

    // 设置仓库数据
    fun setDepotData(list: List<DepotEntity>?) {
        mDepotAdapter?.clear()
        mDepotAdapter?.appendToList(list)
        mDepotAdapter?.notifyDataSetChanged()
    }

    override fun onClick(v: View?) {

    }

}
