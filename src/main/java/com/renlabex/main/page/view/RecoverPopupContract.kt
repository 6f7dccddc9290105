/*
 * Pairs the view and presenter interfaces for recovering the goods selected in the popup.
 */
package com.renlabex.main.page.view

/**
 * 回收商品弹窗契约类
 */
class RecoverPopupContract {
    interface View{
        //回收商品成功
        fun recoverSuccess()
    }

    interface Presenter{
        //回收选中的商品
        fun recoverGoods(depotIds: String,recovetype: String)
    }
}
