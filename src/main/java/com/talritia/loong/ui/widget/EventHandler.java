package com.talritia.loong.ui.widget;

/**
 * Listener added to a widget with Widget.addEventHandler.
 */
public interface EventHandler {
	boolean handleEvent(Event e);
}
