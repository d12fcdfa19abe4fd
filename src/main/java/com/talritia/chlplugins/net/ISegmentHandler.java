package com.talritia.chlplugins.net;

/**
 * Registered with NetHelper; returns true when it consumed the segment.
 */
public interface ISegmentHandler {
	boolean handleSegment(JGSegment segment);
}
