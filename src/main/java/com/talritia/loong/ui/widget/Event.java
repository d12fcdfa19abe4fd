package com.talritia.loong.ui.widget;

/**
 * One widget event: its code (see Widget.fireEvent), its arguments and the widget that fired it.
 */
public class Event {
	public int event;
	public EventParam param;
	public Widget source;

	public Event(int event, EventParam param, Widget source) {
		this.event = event;
		this.param = param;
		this.source = source;
	}
}
