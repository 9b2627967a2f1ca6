/*
 * An unchecked exception that wraps another exception as its cause; AbstractJsonTask.doExecute
 * maps it to ReturnCode.network_error.
 */
package com.telvatix.common.http;

/**
 * 自定义网络异常类
 */
public class NetworkConnectionException extends RuntimeException {

    private static final long serialVersionUID = -5155870415541293241L;

    public NetworkConnectionException(Exception e) {
        super(e);
    }
}
