// Stand-in for the Facebook SDK: the access token of the logged-in user (none unless a test login set one).
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static AccessToken current;

    private final String userId;
    private final Date expires;

    public AccessToken(String userId, Date expires) {
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() { return current; }

    public static void setCurrentAccessToken(AccessToken token) { current = token; }

    public String getUserId() { return userId; }

    public boolean isExpired() { return new Date().after(expires); }
}
