/*
 * Mutable holder for one property row: a name string plus int value, state, quality, gem mark and
 * lock state. No method checks or relates the values.
 */
package com.talritia.loong.ui.frm.data;

public class PropertyData {
	
	/**
	 * Fields have package access, so other classes in this package can read and write them
	 * directly without the accessors.
	 */
	String property;
	int value;
	int state;
	int quality;
	/**宝石得状态*/
	int mark;
	/**锁头的状态*/
	int lock;
	
	public int getLock() {
		return lock;
	}
	public int getMark() {
		return mark;
	}
	public String getProperty() {
		return property;
	}
	public int getQuality() {
		return quality;
	}
	public int getState() {
		return state;
	}
	public int getValue() {
		return value;
	}
	
	public void setLock(int lock) {
		this.lock = lock;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	public void setProperty(String property) {
		this.property = property;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setValue(int value) {
		this.value = value;
	}

}
