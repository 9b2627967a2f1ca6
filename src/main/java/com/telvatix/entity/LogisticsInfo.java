/*
 * One tracking step: its text, its time as a string and a newest flag that defaults to false.
 * ExpressInfo holds an ordered list of these.
 */
package com.telvatix.entity;

public class LogisticsInfo {

	private String infoText;
	private String infoTime;
	private boolean newest;

	public LogisticsInfo() {
	}

	public String getInfoText() {
		return infoText;
	}

	public void setInfoText(String infoText) {
		this.infoText = infoText;
	}

	public String getInfoTime() {
		return infoTime;
	}

	public void setInfoTime(String infoTime) {
		this.infoTime = infoTime;
	}

	public boolean isNewest() {
		return newest;
	}

	public void setNewest(boolean newest) {
		this.newest = newest;
	}
}
