/*
 * Pairs the view and presenter interfaces for loading a protection pool's goods by box id.
 */
package com.renlabex.main.page.view

import com.renlabex.cms.net.model.box.GoodsPoolEntity

/**
 * 商品保护池契约类
 */
class ProtectionPoolContract {
    interface View{
        //获取商品保护池中商品列表成功数据返回
        fun setData(result: GoodsPoolEntity?)
    }

    interface Presenter{
        //获取商品保护池中商品列表数据
        fun getgoods(boxId: String?)
    }
}
