package com.galvoria.loong.net;

import com.galvoria.loong.common.Utilities;

import java.io.IOException;

/**
 * A connection to the CSB server. Its thread queues every segment it receives into
 * Utilities.segments, which the game loop (or NotifyService) drains.
 */
public abstract class UWAPConnection extends Thread {

	/** Sends the segment (header and body). */
	public abstract void writeSegment(UWAPSegment s) throws IOException;

	/** Closes the connection on purpose: no relogin segment follows. */
	public abstract void close();

	protected static void received(UWAPSegment s) {
		synchronized (Utilities.segments) {
			Utilities.segments.addElement(s);
		}
	}

	/**
	 * The connection dropped without close(): it stops being Utilities.connection, and the
	 * segment (-1, -2) is queued, which CommonProcessor turns into the relogin screen.
	 */
	protected void lost() {
		synchronized (Utilities.class) {
			if (Utilities.connection == this) {
				Utilities.connection = null;
			}
		}
		UWAPSegment s = new UWAPSegment((byte) -1, (byte) -2);
		s.isCompressed = false;
		s.toReadMode();
		received(s);
	}
}
