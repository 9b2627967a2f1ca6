/*
 * Declares an empty class with no fields or methods.
 */
package com.peltavio.newui.model;

public class GetCouponStatusBeanModel {


}
