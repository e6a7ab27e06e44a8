// Stand-in for the TapTap login SDK, written for this project: holder of the generic API
// callback.
package com.taptap.sdk.net;

public class Api {

    public interface ApiCallback<T> {
        void onSuccess(T data);

        void onError(Throwable error);
    }
}
