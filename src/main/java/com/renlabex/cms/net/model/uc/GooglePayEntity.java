/*
 * Holds one outTradeNo string, readable only through its getter.
 */
package com.renlabex.cms.net.model.uc;

public class GooglePayEntity {
    private String outTradeNo;

    public String getOutTradeNo() {
        return outTradeNo;
    }
}
