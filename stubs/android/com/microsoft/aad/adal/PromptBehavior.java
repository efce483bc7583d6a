// Stand-in for the sign-in service's prompt behaviour (com.microsoft.aad.adal, not served).
package com.microsoft.aad.adal;

public enum PromptBehavior {
    Always
}
