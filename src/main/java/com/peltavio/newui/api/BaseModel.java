/*
 * Callback contract: success delivers a typed result, while failure delivers an int code and a
 * message.
 */
package com.peltavio.newui.api;

public interface BaseModel<T> {

    interface OnCallBackListener<T>{
        void onSuccess(T data);

        void onFail(int code, String message);

    }
}
