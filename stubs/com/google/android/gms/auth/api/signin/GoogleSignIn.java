// Stand-in for Google Sign-In: nobody is signed in and a sign-in is cancelled (12501), unless code among the tests sets testAccount.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** The account the sign-in screen answers with; set by code among the tests only. */
    public static GoogleSignInAccount testAccount;
    /** The account signed in to this app until signOut, as Play services keeps it. */
    static GoogleSignInAccount signedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) { return new GoogleSignInClient(); }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) { return signedIn; }

    /** Reads the result of the sign-in screen. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (testAccount == null) return new Task<>(null, new ApiException(12501));
        signedIn = testAccount;
        return new Task<>(testAccount, null);
    }
}
