/* Stand-in for the Google sign-in and game services (not served by any registry): it signs nobody in by itself, only a test's own call sets a signed-in account; unlocks, scores and events are kept in memory. */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class Auth {
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static class SignInApi {
        /** No intent gives no result; else the result carries the account a test signed in, or fails when there is none. */
        public GoogleSignInResult getSignInResultFromIntent(Intent intent) {
            return intent == null ? null : new GoogleSignInResult(GoogleSignIn.getLastSignedInAccount(null));
        }
    }
}
