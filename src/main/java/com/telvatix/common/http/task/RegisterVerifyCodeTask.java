/*
 * Requests a registration verification code for a mobile number from the getRegisterVerifycode
 * endpoint, sending the number together with an MD5 value computed from it; convertJson returns
 * null, so the response body is not read.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterVerifyCodeTask extends AbstractTask implements Task {

    /**
     * 手机号码
     */
    private String mobile;

    public RegisterVerifyCodeTask(Context context, String mobile) {
        super(context, RequestUrl.getRegisterVerifycode);
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * A new number takes effect only if set before addRequestParams runs, since both request
     * parameters are built from this field there.
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public void addRequestParams() {
        params.put("mobile", mobile);
        // Request signature: MD5 of the mobile number plus a shared salt
        params.put("random", MD5.getMD5String(mobile + "YOUR_SALT_HERE"));
    }

    @Override
    public Object convertJson(JSONObject json) throws JSONException {
        return null;
    }

}
