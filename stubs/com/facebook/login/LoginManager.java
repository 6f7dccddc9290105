// Stand-in for Facebook Login: a login is cancelled, unless code among the tests sets testProfile.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;
import java.util.Date;

public final class LoginManager {
    /** The Facebook user who logs in; set by code among the tests only. */
    public static Profile testProfile;
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() { return INSTANCE; }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Opens no Facebook screen and ignores the permissions: testProfile and the callback are read
     * now and answered on the main looper, not through onActivityResult.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Profile profile = testProfile;
        FacebookCallback<LoginResult> answer = callback;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer == null) return;
            if (profile == null) {
                answer.onCancel();
                return;
            }
            AccessToken token = new AccessToken(profile.getId(), new Date(System.currentTimeMillis() + 60L * 24 * 3600 * 1000));
            AccessToken.setCurrentAccessToken(token);
            Profile.setCurrentProfile(profile);
            answer.onSuccess(new LoginResult(token));
        });
    }
}
