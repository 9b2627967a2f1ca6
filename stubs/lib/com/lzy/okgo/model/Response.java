// Stand-in for the OkGo HTTP library (com.lzy.okgo.model.Response): the reply handed to a callback.
package com.lzy.okgo.model;

/**
 * Only the body is kept here; OkGo's Response also gives code() and getException().
 */
public class Response<T> {

    private final T body;

    Response(T body) {
        this.body = body;
    }

    /** 响应体；请求没有得到回复时为 null。 */
    public T body() {
        return body;
    }
}
