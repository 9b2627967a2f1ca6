/*
 * Public string fields with no methods, set directly by whatever fills them, with expires_in kept
 * as unparsed text.
 */
package com.telvatix.entity;

/**
 * 微信返回token实体
 *
 */
public class WxToken {
	 public String access_token ;//接口调用凭证
	 public String expires_in;//access_token接口调用凭证超时时间，单位（秒）
	 public String refresh_token;//用户刷新access_token
	 public String openid;
	 public String scope;
	 public String unionid;

}
