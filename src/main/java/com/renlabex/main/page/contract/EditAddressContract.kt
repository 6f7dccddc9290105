/*
 * Pairs a Presenter that submits an edited address with a View told when the save succeeds.
 */
package com.renlabex.main.page.contract

import com.renlabex.cms.net.model.box.AddressEntity

class EditAddressContract {

    public interface View {

        fun saveSunccess();

    }

    public interface Presenter {
        fun editAddress(enity: AddressEntity?);

    }
}
