// Stand-in for Google Sign-In: the client that starts a sign-in and signs out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    GoogleSignInClient() {}

    /** The sign-in screen of Play services, which this device lacks: nothing in the app answers it. */
    public Intent getSignInIntent() { return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"); }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return new Task<>(null, null);
    }

    public Task<Void> revokeAccess() { return signOut(); }
}
