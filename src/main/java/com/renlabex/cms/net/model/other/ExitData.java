/*
 * Holds a title and a content text, readable through getters only.
 */
package com.renlabex.cms.net.model.other;

public class ExitData {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
