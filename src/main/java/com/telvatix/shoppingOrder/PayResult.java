/*
 * Parses a raw result string of key={value} pairs joined by semicolons, keeping resultStatus,
 * result and memo and ignoring other keys. The constructor does all the work once. The getters
 * return null for any key that was absent, or for every key when the input is null or empty.
 */
package com.telvatix.shoppingOrder;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付结果：解析 "resultStatus={9000};memo={...};result={...}"
 * resultStatus 9000 成功，8000 处理中，其他为失败或取消
 */
public class PayResult {

    /**
     * The lazy group ends a value only at a closing brace followed by ";key={" or end of input, so
     * braces inside a value survive: result={{"a":1}} yields {"a":1}. DOTALL lets values span
     * lines.
     */
    private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        Matcher m = ITEM.matcher(rawResult.trim());
        while (m.find()) {
            String key = m.group(1);
            String value = m.group(2);
            if ("resultStatus".equals(key)) {
                resultStatus = value;
            } else if ("result".equals(key)) {
                result = value;
            } else if ("memo".equals(key)) {
                memo = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // Rebuilds the raw form; any missing field prints as the text null.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
