// Stand-in for the sign-in service's token cache (com.microsoft.aad.adal, not served): the users
// who signed in on this device, kept in SharedPreferences; removeAll() forgets
// them all.
package com.microsoft.aad.adal;

import android.content.Context;
import android.content.SharedPreferences;

public class TokenCache {
    private final SharedPreferences prefs;

    TokenCache(Context context) {
        prefs = context.getSharedPreferences("com.microsoft.aad.adal.cache", Context.MODE_PRIVATE);
    }

    void put(String userId, String email) {
        prefs.edit().putString(userId, email).commit();
    }

    String get(String userId) {
        return prefs.getString(userId, null);
    }

    public void removeAll() {
        prefs.edit().clear().commit();
    }
}
