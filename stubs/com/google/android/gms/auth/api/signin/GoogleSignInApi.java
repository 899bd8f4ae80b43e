// Stand-in for the Google Play services (auth) interface com.google.android.gms.auth.api.signin.GoogleSignInApi
// (reached as Auth.GoogleSignInApi). There is no Google sign-in screen here: the app starts the sign-in intent for
// a result, and when that result comes back getSignInResultFromIntent reports SIGN_IN_CANCELLED, unless
// setTestAccount (called by a test or the start command) has given the stand-in an account; then it reports
// success with it.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** GoogleSignInStatusCodes.SIGN_IN_CANCELLED */
    public static final int SIGN_IN_CANCELLED = 12501;

    private static volatile GoogleSignInAccount testAccount;
    private GoogleSignInOptions lastOptions;

    /** The account a sign-in completes with; null (the default) makes every sign-in report SIGN_IN_CANCELLED. */
    public static void setTestAccount(GoogleSignInAccount account) {
        testAccount = account;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        lastOptions = client.getOptions(Auth.GOOGLE_SIGN_IN_API);
        return new Intent(ACTION_SIGN_IN).setPackage("com.google.android.gms");
    }

    /** Sign-in keeps no session in the stand-in, so signing out has nothing to clear. */
    public void signOut(GoogleApiClient client) {
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        GoogleSignInAccount account = testAccount;
        if (account == null) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_CANCELLED, "sign-in cancelled"));
        }
        // The ID token comes only with options that asked for one, as with the real sign-in.
        if (lastOptions != null && !lastOptions.isIdTokenRequested()) {
            account = new GoogleSignInAccount(account.getId(), null, account.getEmail());
        }
        return new GoogleSignInResult(account, new Status(0, null));
    }
}
