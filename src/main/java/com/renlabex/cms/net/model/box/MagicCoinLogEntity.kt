package com.renlabex.cms.net.model.box

class MagicCoinLogEntity {
    var uid: String = ""
    var amount: String = ""  //金额
    /**
     * Codes are held as a String, so compare against text such as "-11", not a number.
     */
    var logType: String = ""  // 1:超盟注册送，                                             2:超盟分享送，             4:超盟出售异常补返魔币             5:推广送魔币            6:充值增加(买魔币)             7:出货增加             8:任务增加              9:系统手动增加               10:后台修改增加        21:超盟激活卡券            22:超盟续费卡券                                                           -11:出货扣除           -12:扣除出货的快递费
    var balance: String = "" //剩余魔币
    var title: String = "" // 兑换标题
    var img: String = "" // 卡券图片
    var createdAt: String = ""
    var typeDesc: String = ""  // 描述类型
    /**
     * Defaults to 0, which is neither of the listed values -1 or 1.
     */
    var fluctuate: Int = 0// 币的类型-1：减少   1:增加
}
