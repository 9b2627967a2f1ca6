/*
 * An unchecked exception with only the implicit no-argument constructor, so it carries no message
 * or cause.
 */
package com.telvatix.common.http;

/**
 * 自定义服务器异常类
 */
public class ServerInternalException extends RuntimeException {

    private static final long serialVersionUID = -7672855182124304504L;

}
