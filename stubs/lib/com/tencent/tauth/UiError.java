// Stand-in for QQ connect SDK (com.tencent.tauth.UiError): a login error.
package com.tencent.tauth;

public class UiError {
}
