/* Stand-in for the Google sign-in and game services (not served by any registry): it signs nobody in by itself, only a test's own call sets a signed-in account; unlocks, scores and events are kept in memory. */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        /** The result carries the account a test signed in, or fails when there is none. */
        public GoogleSignInResult getSignInResultFromIntent(Intent intent) {
            return new GoogleSignInResult(intent == null ? null : GoogleSignIn.getLastSignedInAccount(null));
        }
    }
}
