// Stand-in for Google Sign-In options (the stand-in's accounts carry only id, name and photo, whatever is requested).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static final class Builder {
        public Builder(GoogleSignInOptions options) {}

        public Builder requestEmail() { return this; }

        public Builder requestIdToken(String serverClientId) { return this; }

        public Builder requestId() { return this; }

        public Builder requestProfile() { return this; }

        public GoogleSignInOptions build() { return new GoogleSignInOptions(); }
    }
}
