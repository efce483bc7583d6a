// Stand-in for the sign-in service's result callback (com.microsoft.aad.adal, not served):
// onSuccess(result) on success, onError(exception) on failure.
package com.microsoft.aad.adal;

public interface AuthenticationCallback<T> {
    void onSuccess(T result);

    void onError(Exception e);
}
