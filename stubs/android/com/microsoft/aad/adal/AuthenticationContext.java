// Stand-in for the sign-in service's authentication context (com.microsoft.aad.adal, not served),
// under the names SSOActivity uses. Interactive sign-in signs in the login hint's account; silent
// sign-in succeeds only for a user who signed in on this device before. Like the service, it
// answers later, on the main thread.
package com.microsoft.aad.adal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class AuthenticationContext {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TokenCache cache;

    public AuthenticationContext(Context context, String authority, boolean validateAuthority) {
        cache = new TokenCache(context);
    }

    // Interactive sign-in.
    public void acquireToken(Activity activity, String resource, String clientId, String redirectUri,
                             String loginHint, PromptBehavior prompt, String extraQueryParameters,
                             final AuthenticationCallback<AuthenticationResult> callback) {
        final String email = loginHint.trim();
        handler.post(() -> {
            String userId = UUID.nameUUIDFromBytes(email.getBytes()).toString();
            cache.put(userId, email);
            callback.onSuccess(new AuthenticationResult(new UserInfo(userId, email)));
        });
    }

    // Silent sign-in.
    public void acquireTokenSilent(String resource, String clientId, final String userId,
                                   final AuthenticationCallback<AuthenticationResult> callback) {
        handler.post(() -> {
            String email = cache.get(userId);
            if (email == null) {
                callback.onError(new Exception("No user " + userId + " has signed in on this device"));
            } else {
                callback.onSuccess(new AuthenticationResult(new UserInfo(userId, email)));
            }
        });
    }

    // Takes the result of the service's own sign-in screen; the stand-in shows none.
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public TokenCache getCache() {
        return cache;
    }
}
