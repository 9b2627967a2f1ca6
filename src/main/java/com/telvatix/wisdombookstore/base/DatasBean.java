/*
 * Carries the result code and message pair that server responses share, through plain getters and
 * setters.
 */
package com.telvatix.wisdombookstore.base;

/** 通用返回: {result, message} */
public class DatasBean {
    private int result;
    private String message;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
