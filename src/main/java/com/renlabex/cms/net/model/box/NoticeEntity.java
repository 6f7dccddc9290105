/*
 * Holds a notice text and an order notice, readable through getters only.
 */
package com.renlabex.cms.net.model.box;

public class NoticeEntity {
    private String text;
    private String orderNotice;

    public String getText() {
        return text;
    }

    public String getOrderNotice() {
        return orderNotice;
    }
}
