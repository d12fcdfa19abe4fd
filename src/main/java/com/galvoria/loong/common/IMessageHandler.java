package com.galvoria.loong.common;

import com.galvoria.loong.net.UWAPSegment;

/**
 * Registered with CommonProcessor.registerMessageHandler; returns true when it consumed the
 * segment, which then goes to no other handler.
 */
public interface IMessageHandler {
	boolean handleSegment(UWAPSegment segment);
}
