/*
 * Holds a return code, a message and a has-more flag as plain public fields.
 */
package com.telvatix.common.http;

public class HttpMsg {
	public int retcode;
	public String msg;
	public boolean hasMore;
}
