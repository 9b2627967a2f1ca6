// Stand-in for UnionPay SDK (com.unionpay.IUnionCallback): result of a UnionPay query.
package com.unionpay;

import android.os.Bundle;

public interface IUnionCallback {

    void onResult(Bundle bundle);

    void onError(String code, String msg);
}
