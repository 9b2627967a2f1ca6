/*
 * Mutable holder for a single name string.
 */
package com.telvatix.entity;

public class City {

	private String name;

	public City() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
