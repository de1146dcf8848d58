/* Stand-in for the Google sign-in and game services (not served by any registry): it signs nobody in by itself, only a test's own call sets a signed-in account; unlocks, scores and events are kept in memory. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;

public class GoogleSignIn {
    private static GoogleSignInAccount lastSignedInAccount;

    /** Only tests call this: the stand-in has no sign-in screen that could sign anybody in. */
    public static void setLastSignedInAccount(GoogleSignInAccount account) {
        lastSignedInAccount = account;
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    /**
     * No scopes are checked, only that this is the account that was set.
     */
    public static boolean hasPermissions(GoogleSignInAccount account) {
        return account != null && account == lastSignedInAccount;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
