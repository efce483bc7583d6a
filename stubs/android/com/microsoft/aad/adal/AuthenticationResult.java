// Stand-in for the sign-in service's result (com.microsoft.aad.adal, not served): a fresh access
// token, valid for an hour, for the signed-in user.
package com.microsoft.aad.adal;

import java.util.Date;
import java.util.UUID;

public class AuthenticationResult {
    private final String accessToken = UUID.randomUUID().toString();
    private final Date expiresOn = new Date(System.currentTimeMillis() + 3600 * 1000);
    private final UserInfo userInfo;

    AuthenticationResult(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public Date getExpiresOn() {
        return expiresOn;
    }
}
