package javax.microedition.io;

/** Stand-in for the MIDP generic connection type (no outside library); UWAPSegment needs only the type. */
public interface Connection {
}
