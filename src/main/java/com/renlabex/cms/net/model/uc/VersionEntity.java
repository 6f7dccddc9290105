/*
 * Describes an app version as code vc, name vn, download url, type and description, all read
 * through getters; vc and type read 0 when never set.
 */
package com.renlabex.cms.net.model.uc;

public class VersionEntity {
    private int vc;
    private String dl_url;
    private String vn;
    private int type;
    private String description;

    public int getVc() {
        return vc;
    }

    public String getDl_url() {
        return dl_url;
    }

    public String getVn() {
        return vn;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
