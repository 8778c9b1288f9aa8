// Stand-in for the AdTiming ad network SDK's result callback.
package com.aiming.mdt.sdk;

public interface Callback {
    void onSuccess();

    void onError(String errorMessage);
}
