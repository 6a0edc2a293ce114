// Stand-in for Google Sign-In's GoogleSignInOptions (com.google.android.gms:play-services-auth): which account
// fields a sign-in asks for. Scopes are taken but not kept, since the stand-in gives no access tokens.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new Builder().requestProfile().build();

    final boolean profile;
    final boolean email;
    final String serverClientId;

    private GoogleSignInOptions(Builder builder) {
        profile = builder.profile;
        email = builder.email;
        serverClientId = builder.serverClientId;
    }

    public static final class Builder {

        private boolean profile;
        private boolean email;
        private String serverClientId;

        private Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            profile = options.profile;
            email = options.email;
            serverClientId = options.serverClientId;
        }

        public Builder requestScopes(Scope scope) {
            return this;
        }

        public Builder requestProfile() {
            profile = true;
            return this;
        }

        public Builder requestEmail() {
            email = true;
            return this;
        }

        /**
         * A later call just replaces the stored ID in this stub, whereas Google Sign-In rejects a
         * second, different server client ID.
         */
        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this);
        }
    }
}
