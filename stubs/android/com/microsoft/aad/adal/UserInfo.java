// Stand-in for the sign-in service's user record (com.microsoft.aad.adal, not served):
// getUserId() is the user's id, getDisplayableId() the address the user signs in with.
package com.microsoft.aad.adal;

public class UserInfo {
    private final String userId;
    private final String displayableId;

    UserInfo(String userId, String displayableId) {
        this.userId = userId;
        this.displayableId = displayableId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayableId() {
        return displayableId;
    }
}
