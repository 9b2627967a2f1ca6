/*
 * Declares an empty class with no fields or methods.
 */
package com.peltavio.newui.entity;

public class ClickEntity {


}
