// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): nothing is sent and nothing is ever paid; pay()
// answers "user cancelled" (resultStatus 6001). Only a test may set another answer (setTestResult).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** 用户取消 */
    public static final String RESULT_CANCELLED = "resultStatus={6001};memo={用户取消};result={}";

    private static volatile String testResult;

    public PayTask(Activity activity) {
    }

    /** 支付：返回 "resultStatus={..};memo={..};result={..}"，此处恒为用户取消（除非测试另设）。 */
    public String pay(String orderInfo, boolean showPayLoading) {
        String result = testResult;
        return result != null ? result : RESULT_CANCELLED;
    }

    /** 仅供测试：设定 pay() 的返回值；null 恢复为用户取消。 */
    public static void setTestResult(String result) {
        testResult = result;
    }
}
