/*
 * Declares how to add, list, drop expired, and clear all Apache HttpClient cookies.
 */
package com.telvatix.entity;

import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;

public interface CookieStore {
    void addCookie(Cookie cookie);

    List<Cookie> getCookies();

    boolean clearExpired(Date date);

    void clear();
}
