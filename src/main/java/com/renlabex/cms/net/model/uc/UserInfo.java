/*
 * Public fields that SettingPreference reads; isNewUser defaults to false, while isNewUserV2 may
 * be null.
 */
package com.renlabex.cms.net.model.uc;

public class UserInfo {
    public String token;
    public String uid;
    public String nickname;
    public String ava;
    public String avaMagic;
    public String headImage;
    public boolean isNewUser;
    public Boolean isNewUserV2;
}
