// Stand-in for the OkGo HTTP library (com.lzy.okgo.callback.StringCallback): a callback that gets the reply as
// text, on the main thread: onSuccess (HTTP 2xx) or onError, then onFinish.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }

    public void onFinish() {
    }
}
