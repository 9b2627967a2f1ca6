/*
 * Pairs an integer result with a message in two public fields.
 */
package com.telvatix.entity;

public class ImgBean {

	public int result;
	public String message;
}
