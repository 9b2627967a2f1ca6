// Stand-in for QQ connect SDK (com.tencent.tauth.IUiListener): login result listener.
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
