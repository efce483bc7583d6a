// Stand-in for the sign-in service's result callback (com.microsoft.aad.adal, not served):
// a(result) on success, a(exception) on failure.
package com.microsoft.aad.adal;

public interface c<T> {
    void a(T result);

    void a(Exception e);
}
