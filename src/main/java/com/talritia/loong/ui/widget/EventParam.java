package com.talritia.loong.ui.widget;

/**
 * Arguments of a widget event. eventX/eventY carry the event's values (a touch point, a scroll
 * distance, a velocity or a row index), pointX/pointY the touch point itself.
 */
public class EventParam {
	public int eventX;
	public int eventY;
	public int pointX;
	public int pointY;
	public Object eventParam;

	/**
	 * For a plain touch the event values are the touch point.
	 */
	public EventParam(int eventX, int eventY, Object eventParam) {
		this(eventX, eventY, eventParam, eventX, eventY);
	}

	public EventParam(int eventX, int eventY, Object eventParam, int pointX, int pointY) {
		this.eventX = eventX;
		this.eventY = eventY;
		this.eventParam = eventParam;
		this.pointX = pointX;
		this.pointY = pointY;
	}
}
