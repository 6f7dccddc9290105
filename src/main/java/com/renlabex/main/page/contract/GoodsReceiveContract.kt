/*
 * Pairs a pickup request by depot id and mobile number with success and failure callbacks.
 */
package com.renlabex.main.page.contract

class GoodsReceiveContract {
    public interface View {

        fun pickupSuccess();

        fun pickupFail();

    }

    public interface Presenter {

        fun goodsPickUp(depotId: String?, mobile: String?);

    }
}
