/*
 * Marker class: SpmAgent.pageBegin looks this class up by name to test whether the common package
 * is present.
 */
package com.umeng.commonsdk;

public class ApiVersion {
  public static final String API_VER = "2";
}
