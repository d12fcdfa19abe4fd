package javax.microedition.lcdui;

/**
 * The MIDP display. The code only keeps one in fields (always null) and hands it to
 * Utilities.setDisplay, so it has no members.
 */
public class Display {
}
