/*
 * Pairs fetching addresses by a default flag, and deleting an address, with a View that receives
 * the list and learns when a deletion succeeds.
 */
package com.renlabex.main.page.contract

import com.renlabex.cms.net.model.box.AddressEntity

class ReceiveAddressContract {

    interface View {

        fun setAddressData(reslut: List<AddressEntity>?);

        fun delSucess();
    }

    interface Presenter {
        fun getAddress(isDefault: String?);

        fun delAddress(entity: AddressEntity?);

    }
}
