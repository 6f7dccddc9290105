/*
 * Runs box draws (single, five-item and trial) and shows what they won in one shared result
 * dialog. Each show call throttles repeat taps, and paid draws check the stored coin balance,
 * sending a short balance to the payment screen with the missing amount. Otherwise it shows
 * loading, stores the activity, box and prices in this object's shared state and asks the
 * presenter to draw. The presenter answers through the set…Result methods, which read that stored
 * state and call showResultDialog. The dialog's buttons loop back into the show calls or the
 * presenter, and dismissing it clears the stored dialog and activity.
 */
package com.renlabex.main.page.view

import android.app.Activity
import android.app.Dialog
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.renlabex.cms.common.Constant
import com.renlabex.cms.net.SettingPreference
import com.renlabex.cms.net.model.box.FiveLotteryEntiy
import com.renlabex.cms.net.model.box.LotteryEntity
import com.renlabex.cms.net.model.box.OneLotteryEntity
import com.renlabex.cms.net.model.box.PropsCardEntity
import com.renlabex.cms.net.model.box.PropsCardList
import com.renlabex.cms.utils.EventUtils
import com.renlabex.cms.utils.JumpUtils
import com.renlabex.cms.utils.UserDataUtils
import com.renlabex.cms.widget.LoadingDialog
import com.renlabex.main.R
import com.renlabex.main.page.contract.LotteryContract
import com.renlabex.main.page.interface_.PopupWidowCloseCallBack
import com.renlabex.main.page.presenter.LotteryPresenter

/**
 * description：开箱结果弹窗
 */

object BoxResultDialog : LotteryContract.View {
    /**
     * Holds one listener at a time; each set call replaces the previous one.
     */
    private var dialogDismissCallback: DialogDismissCallback? = null
    /**
     * Created lazily in showResultDialog and set to null by its dismiss listener, so the next
     * result after a dismissal builds a new dialog.
     */
    private var mDialog: Dialog? = null
    private var mLotteryLoading: LoadingDialog? = null

    /**
     * Activity of the latest draw request; the result callbacks show nothing while it is null.
     */
    private var mActivity: Activity? = null
    /**
     * Built with this object as its view, so the presenter's answers arrive in the set…Result
     * methods below.
     */
    private var mPresenter = LotteryPresenter(this)
    /**
     * boxId and the two prices describe the last draw and are reused by the "again" and re-pump
     * buttons; setOneLotterResult may swap them for the new-user boxes.
     */
    private var boxId = ""
    private var onePrice = 0.0
    private var fivePrice = 0.0
    var lastActionTime: Long = 0
    /**
     * Set from cardNum on each show call and from the server's card list in initPropsCard; each
     * re-pump click takes one off.
     */
    private var mRePumpingCardNum = 0//重抽卡数量

    fun setDialogDismissCallback(callback: DialogDismissCallback?) {
        dialogDismissCallback = callback
    }

    /**
     * Only overwrites the stored prices; the next show call replaces them again with its own
     * arguments.
     */
    fun setDialogPrice(onePrice: Double, fivePrice: Double) {
        this.onePrice = onePrice
        this.fivePrice = fivePrice
    }

    /**
     * 五抽抽奖结果弹窗
     */
    fun showFiveLotteryResult(
        mActivity: Activity,
        boxId: String,
        onePrice: Double,
        fivePrice: Double,
        cardNum: Int = 0 //重抽卡数量
    ) {
        // Repeat taps within a second are dropped here, before any balance check or event logging.
        if (!isFast()) {
            return
        }
        // With no box or a zero five-draw price, nothing happens at all, not even the click event.
        if (boxId == "" || fivePrice == 0.0) {
            return
        }
        EventUtils.onEvent("FiveLotteryClick")
        mRePumpingCardNum = cardNum
        // The balance is kept as a string; an unparsable value counts as 0, which sends the user
        // to payment.
        val userMoney = SettingPreference.getUserCoinNum()
        val userMoneyNum = userMoney.toDoubleOrNull() ?: 0.0
        if (userMoneyNum < fivePrice) {
            // Closes a result dialog still on screen, since "five again" from that dialog also
            // comes through here.
            if (mDialog?.isShowing == true){
                mDialog?.dismiss()
            }
            // The shortfall is sent as a decimal string, taken without binary rounding. Example: a
            // fivePrice of 50.0 and a balance of 30 give "20.0".
            JumpUtils.payJump(
                boxId,
                (fivePrice.toBigDecimal() - userMoneyNum.toBigDecimal()).toPlainString(),
                Constant.Key.FIVE_LOTTERY
            )
            return
        }
        // Loading and the stored state are set before the presenter call because its answer reads
        // mActivity, boxId and the prices.
        showLoading(mActivity)
        this.mActivity = mActivity
        this.boxId = boxId
        this.onePrice = onePrice
        this.fivePrice = fivePrice
        mPresenter.fiveLottery(boxId)
    }

    /**
     * 单抽抽奖结果弹窗
     */
    fun showOneLotteryResult(
        mActivity: Activity,
        boxId: String,
        onePrice: Double,
        fivePrice: Double,
        cardNum: Int = 0//重抽卡数量
    ) {
        if (!isFast()) {
            return
        }
        // Only the box is checked, not the price; with onePrice 0.0 any balance passes the check
        // below.
        if (boxId == "") {
            return
        }
        EventUtils.onEvent("OneLotteryClick")
        mRePumpingCardNum = cardNum
        val userMoney = SettingPreference.getUserCoinNum()
        val userMoneyNum = userMoney.toDoubleOrNull() ?: 0.0
        // Example: an onePrice of 9.9 and a balance of 5 send a shortfall of "4.9".
        if (userMoneyNum < onePrice) {
            if (mDialog?.isShowing == true){
                mDialog?.dismiss()
            }
            JumpUtils.payJump(boxId, (onePrice.toBigDecimal() - userMoneyNum.toBigDecimal()).toPlainString(), Constant.Key.ONE_LOTTERY)
            return
        }
        showLoading(mActivity)
        this.mActivity = mActivity
        this.boxId = boxId
        this.onePrice = onePrice
        this.fivePrice = fivePrice
        mPresenter.oneLottery(boxId)
    }

    /**
     * 试玩抽奖结果弹窗
     */
    fun showTestLotteryResult(
        mActivity: Activity,
        boxId: String,
        onePrice: Double,
        fivePrice: Double,
        cardNum: Int = 0//重抽卡数量
    ) {
        if (!isFast()) {
            return
        }
        // A trial draw has no balance check and logs no click event, but it still needs a nonzero
        // fivePrice.
        if (boxId == "" || fivePrice == 0.0) {
            return
        }
        // As with paid draws, mActivity must be stored before the presenter call so the answer can
        // show its dialog.
        showLoading(mActivity)
        mRePumpingCardNum = cardNum
        this.mActivity = mActivity
        this.boxId = boxId
        this.onePrice = onePrice
        this.fivePrice = fivePrice
        mPresenter.testLottery(boxId)
    }

    /**
     * Fills and shows the result dialog for one draw type; desc1 and desc2 are HTML strings, and
     * an empty one hides its line.
     */
    private fun showResultDialog(
        activity: Activity,
        type: String,
        lotteryList: List<LotteryEntity>,
        desc1: String,
        desc2: String
    ) {
        dismissLoading()
        // The existing dialog is reused while it lives; after a dismissal a new one is made.
        if (mDialog == null) {
            mDialog = Dialog(activity, R.style.CenterCompatDialogTheme)
        }
        // Returns the inflated result layout, whose views are looked up below.
        val layout = DialogUtils.showBottomDialog(
            R.layout.dialog_layout_box_result,
            activity,
            mDialog!!,
            0,
            Gravity.CENTER
        )
        val resultClose = layout.findViewById<ImageView>(R.id.id_result_close)
        val oneGoodsImg = layout.findViewById<ImageView>(R.id.id_result_one_goods)
        val oneGoodsName = layout.findViewById<TextView>(R.id.id_result_test_goods_name)
        val fiveGoodsName1 = layout.findViewById<TextView>(R.id.id_result_list_goods_name_1)
        val fiveGoodsName2 = layout.findViewById<TextView>(R.id.id_result_list_goods_name_2)
        val fiveGoodsName3 = layout.findViewById<TextView>(R.id.id_result_list_goods_name_3)
        val fiveGoodsName4 = layout.findViewById<TextView>(R.id.id_result_list_goods_name_4)
        val fiveGoodsName5 = layout.findViewById<TextView>(R.id.id_result_list_goods_name_5)
        val fiveGoodsImg1 = layout.findViewById<ImageView>(R.id.id_result_list_goods_1)
        val fiveGoodsImg2 = layout.findViewById<ImageView>(R.id.id_result_list_goods_2)
        val fiveGoodsImg3 = layout.findViewById<ImageView>(R.id.id_result_list_goods_3)
        val fiveGoodsImg4 = layout.findViewById<ImageView>(R.id.id_result_list_goods_4)
        val fiveGoodsImg5 = layout.findViewById<ImageView>(R.id.id_result_list_goods_5)
        val fiveGoodsLine1 = layout.findViewById<LinearLayout>(R.id.id_result_five_goods_line1)
        val fiveGoodsLine2 = layout.findViewById<LinearLayout>(R.id.id_result_five_goods_line2)
        val resultDesc1 = layout.findViewById<TextView>(R.id.id_result_desc)
        val resultDesc2 = layout.findViewById<TextView>(R.id.id_result_desc2)
        val resultDescRePumping = layout.findViewById<TextView>(R.id.id_result_desc3_re_pumping)
        val resultOk = layout.findViewById<TextView>(R.id.id_result_ok)
        val resultOneAgain = layout.findViewById<TextView>(R.id.id_result_one_again)
        val resultFiveAgain = layout.findViewById<TextView>(R.id.id_result_five_again)
        val resultRecover = layout.findViewById<TextView>(R.id.id_result_recover)

        // The re-pump link appears only for paid draws while cards remain.
        if (mRePumpingCardNum > 0 && type != Constant.Key.TEST_LOTTERY){
            resultDescRePumping.visibility = VISIBLE
        }else{
            resultDescRePumping.visibility = GONE
        }
        // Comma-joined depot ids of every item drawn, used by both re-pump and recycle.
        val depotIds = StringBuilder()
        val recoverPriceList = ArrayList<Double>()
        for (lottery in lotteryList) {
            if (depotIds.length > 0) {
                depotIds.append(",")
            }
            depotIds.append("${lottery.depotId}")
            // A missing or non-numeric recoverPriceStr counts as 0. Example: "1.5" and "2.5" give a
            // recoverPrice of 4.0 and depotIds such as "11,12".
            recoverPriceList.add(lottery.recoverPriceStr?.toDoubleOrNull() ?: 0.0)
        }
        val recoverPrice = recoverPriceList.sum()

        if (desc1 == "") {
            resultDesc1.visibility = GONE
        } else {
            resultDesc1.visibility = VISIBLE
            resultDesc1.text = Html.fromHtml(desc1)
        }

        if (desc2 == "") {
            resultDesc2.visibility = GONE
        } else {
            resultDesc2.visibility = VISIBLE
            resultDesc2.text = Html.fromHtml(desc2)
        }

        // Every type-specific view is hidden first, then only those the draw type needs are made
        // visible again.
        oneGoodsImg.visibility = GONE
        oneGoodsName.visibility = GONE
        fiveGoodsLine1.visibility = GONE
        fiveGoodsLine2.visibility = GONE
        resultOk.visibility = GONE
        resultOneAgain.visibility = GONE
        resultFiveAgain.visibility = GONE

        // A trial shows the first item with an OK button and a try-again button, and offers no
        // recycling.
        if (type == Constant.Key.TEST_LOTTERY) {
            resultRecover.visibility = GONE
            oneGoodsImg.visibility = VISIBLE
            oneGoodsName.visibility = VISIBLE
            // Index 0 is read without a size check; the result callbacks always pass a one-item
            // list for single and trial draws.
            Glide.with(activity)
                .load(lotteryList[0].mainImage)
                .into(oneGoodsImg)
            oneGoodsName.text = lotteryList[0].productName
            resultOk.visibility = VISIBLE
            resultOneAgain.visibility = VISIBLE
            resultOneAgain.text =
                activity.resources.getString(R.string.box_detail_open_box_result_btn_try)
        } else if (type == Constant.Key.ONE_LOTTERY) {
            resultRecover.visibility = VISIBLE
            oneGoodsImg.visibility = VISIBLE
            oneGoodsName.visibility = VISIBLE
            Glide.with(activity)
                .load(lotteryList[0].mainImage)
                .into(oneGoodsImg)
            oneGoodsName.text = lotteryList[0].productName
            resultOneAgain.visibility = VISIBLE
            resultFiveAgain.visibility = VISIBLE
            resultOneAgain.text =
                activity.resources.getString(R.string.box_detail_open_box_result_btn_one_again)
        } else if (type == Constant.Key.FIVE_LOTTERY) {
            resultRecover.visibility = VISIBLE
            fiveGoodsLine1.visibility = VISIBLE
            fiveGoodsLine2.visibility = VISIBLE
            // With fewer than five items both rows stay visible but no image or name is set; items
            // past the fifth are not shown, yet they still count in depotIds and recoverPrice.
            if (lotteryList.size >= 5) {
                Glide.with(activity)
                    .load(lotteryList[0].mainImage)
                    .into(fiveGoodsImg1)
                Glide.with(activity)
                    .load(lotteryList[1].mainImage)
                    .into(fiveGoodsImg2)
                Glide.with(activity)
                    .load(lotteryList[2].mainImage)
                    .into(fiveGoodsImg3)
                Glide.with(activity)
                    .load(lotteryList[3].mainImage)
                    .into(fiveGoodsImg4)
                Glide.with(activity)
                    .load(lotteryList[4].mainImage)
                    .into(fiveGoodsImg5)
                fiveGoodsName1.text = lotteryList[0].productName
                fiveGoodsName2.text = lotteryList[1].productName
                fiveGoodsName3.text = lotteryList[2].productName
                fiveGoodsName4.text = lotteryList[3].productName
                fiveGoodsName5.text = lotteryList[4].productName
            }
            resultOneAgain.visibility = VISIBLE
            resultFiveAgain.visibility = VISIBLE
            resultOneAgain.text =
                activity.resources.getString(R.string.box_detail_open_box_result_btn_one_again)
        }
        resultOk.setOnClickListener {
            mDialog?.dismiss()
        }
        resultClose.setOnClickListener {
            mDialog?.dismiss()
        }
        // Takes a card off the count before the request and sends every depot id of this result;
        // on a trial the click does nothing.
        resultDescRePumping.setOnClickListener {
            EventUtils.onEvent("RePumpingClick")
            //重抽
            if (type == Constant.Key.ONE_LOTTERY){
                // The count can drop below zero if the link is tapped more often than there are
                // cards.
                mRePumpingCardNum -= 1
                mPresenter.rePumpingOneLottery(boxId,depotIds.toString())
            }else if (type == Constant.Key.FIVE_LOTTERY){
                mRePumpingCardNum -= 1
                mPresenter.rePumpingFiveLottery(boxId,depotIds.toString())
            }
        }
        // Both "again" buttons pass the remaining card count and go through the same throttling
        // and balance check as a first draw.
        resultOneAgain.setOnClickListener {
            showOneLotteryResult(activity, boxId, onePrice, fivePrice, mRePumpingCardNum)

        }
        resultFiveAgain.setOnClickListener {
            showFiveLotteryResult(activity, boxId, onePrice, fivePrice, mRePumpingCardNum)
        }
        // Opens recycling for all items shown, priced at their summed recovery value; closing that
        // dialog also closes this one.
        resultRecover.setOnClickListener {
            EventUtils.onEvent("RecoverClick")
            RecycleDialog.showRecycleDialog(
                activity, depotIds.toString(),
                Constant.Key.ONE_LOTTERY,
                recoverPrice.toString(),
                Constant.Switch.recoverType,
                null,object : PopupWidowCloseCallBack{
                    override fun onClosePopupWindow() {
                        mDialog?.dismiss()
                    }

                }
            )
        }
        // Clearing mActivity here means a presenter answer arriving after the dialog closes is
        // dropped by the callbacks.
        mDialog?.setOnDismissListener {
            mDialog = null
            mActivity = null
            dialogDismissCallback?.onDismiss()
        }
        // The dialog can be closed only through its own buttons.
        mDialog?.setCanceledOnTouchOutside(false)
        mDialog?.setCancelable(false)
        EventUtils.onEvent("LotterySuccess", "lotteryType:$type")
        // The success callback fires before the dialog is shown, and even when the activity is
        // finishing.
        dialogDismissCallback?.onLotterySuccess()
        if (!activity.isFinishing) {
            mDialog?.show()
        }
    }

    /**
     * Refreshes user info, then may move the stored box on to a new-user box before showing the
     * result.
     */
    override fun setOneLotterResult(result: OneLotteryEntity?) {
        UserDataUtils.updateUserInfo(null)
        // A box id of "-2" with a new-user box set switches to that box and its prices.
        if (boxId == "-2" && Constant.NewUserBox.newUserBoxId != "") {
            boxId = Constant.NewUserBox.newUserBoxId
            onePrice = Constant.NewUserBox.newUserBoxPrice.toDouble()
            fivePrice = Constant.NewUserBox.newUserBoxFivePrice.toDouble()
        }else if (boxId == Constant.NewUserBox.newUserBoxId &&
            !Constant.NewUserBox.firstBoxId.isNullOrEmpty()){
            // Example: a firstBoxPrice of "2" gives onePrice 2.0 and fivePrice 10.0; clearing
            // firstBoxId makes this switch happen once.
            boxId = Constant.NewUserBox.firstBoxId
            onePrice = Constant.NewUserBox.firstBoxPrice.toDouble()
            fivePrice = onePrice * 5
            //刷新首页精选列表
            Constant.NewUserBox.firstBoxId = ""
            Constant.NewUserBox.isRefreshHomeList = true
        }
        mActivity?.let {
            // A null result or null goods only closes the loading dialog, and the shown card text,
            // if any, becomes the second description line.
            if (result != null && result.goods != null) {
                showResultDialog(
                    it,
                    Constant.Key.ONE_LOTTERY,
                    listOf(result.goods!!),
                    result.text,
                    result.card?.text ?: ""
                )
            } else {
                dismissLoading()
            }
        }
    }

    /**
     * A trial fills the second line with a fixed try-play text and leaves the first line empty;
     * nothing is shown for a null result.
     */
    override fun setTestLotterResult(result: LotteryEntity?) {
        mActivity?.let {
            if (result != null) {
                showResultDialog(
                    it,
                    Constant.Key.TEST_LOTTERY,
                    listOf(result),
                    "",
                    mActivity?.resources!!.getString(R.string.box_detail_open_box_result_try_play_desc)
                )
            }
        }
    }

    /**
     * Five-draw goods are passed as the server sends them; see the size check in showResultDialog.
     */
    override fun setFiveLotterResult(result: FiveLotteryEntiy?) {
        UserDataUtils.updateUserInfo(null)
        mActivity?.let {
            if (result != null && result.goods != null) {
                showResultDialog(it, Constant.Key.FIVE_LOTTERY, result.goods!!, result.text, "")
            } else {
                dismissLoading()
            }
        }
    }

    /**
     * The card list is handled only when the server marks it to be shown.
     */
    override fun setPropsCardList(result: PropsCardList?, cardEntity:PropsCardEntity?) {
        if (result != null && result.show){
            initPropsCard(result,cardEntity)
        }
    }

    /**
     * 禁止快速点击
     */
    fun isFast(): Boolean {
        val current = System.currentTimeMillis()
        // Example: calls at 0, 600 and 1700 ms give false at 600 and true at 1700; a rejected call
        // still resets the timer, so tapping every 600 ms never passes.
        val result = current - lastActionTime >= 1000
        lastActionTime = current
        return result
    }

    private fun initPropsCard(result:PropsCardList,cardEntity: PropsCardEntity?){
        // The card count becomes the size of the server's re-pump list, 0 when that list is null.
        mRePumpingCardNum = result.rePumping?.size ?: 0
        if (cardEntity?.rePumping != null){
            // Both texts are read from mActivity, so this needs a draw request to have stored an
            // activity first.
            val desc3 = mActivity?.resources!!.getString(R.string.box_detail_open_box_result_re_pumping_desc3)
            val desc4 = mActivity?.resources!!.getString(R.string.box_detail_open_box_result_re_pumping_desc4)
            DialogUtils.showPropsCard(
                mActivity,
                1,
                1,
                1,
                desc3,
                desc4,
                View.OnClickListener {
                },
                View.OnClickListener {
                }
            )
        }
    }

    private fun showLoading(content: Activity) {
        // The loading dialog is made for the activity passed in and reused while that activity is
        // the same; later calls only reset its text.
        if (mLotteryLoading == null || mLotteryLoading?.ownerActivity != content) {
            mLotteryLoading = LoadingDialog.getLoadingDialog(
                content,
                content.getString(R.string.wait_ing),
                false,
                false
            )
            mLotteryLoading?.setOwnerActivity(content)
        }
        mLotteryLoading?.setLoading(content.getString(R.string.wait_ing))
        // show is called every time, even if the loading dialog is already on screen.
        mLotteryLoading?.show()
    }

    private fun dismissLoading() {
        // The loading instance is kept after dismissal so showLoading can reuse it for the same
        // activity.
        mLotteryLoading?.dismiss()
    }

    /**
     * onLotterySuccess comes just before the result dialog is shown, and onDismiss after it closes
     * and the shared state is cleared.
     */
    interface DialogDismissCallback {
        fun onDismiss()
        fun onLotterySuccess()
    }
}
