package javax.microedition.io;

import java.io.IOException;

/** Stand-in for the MIDP HTTP connection, with the one member UWAPSegment calls. */
public interface HttpConnection extends Connection {
	void setRequestProperty(String key, String value) throws IOException;
}
