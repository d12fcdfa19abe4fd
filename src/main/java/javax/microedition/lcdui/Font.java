package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A typeface plus a text size in pixels (not the MIDP SIZE_* codes), measured through an Android
 * Paint. Face and style only fill the MIDP signature: the code passes the 0 constants, sometimes
 * swapped, so both are ignored.
 */
public class Font {
	public static final int FACE_SYSTEM = 0;
	public static final int STYLE_PLAIN = 0;
	public static final int FONT_STATIC_TEXT = 0;

	/**
	 * The size most screens ask for; used for the Graphics of a mutable Image.
	 */
	private static final int DEFAULT_SIZE = 18;

	private final Typeface typeface;
	private final Paint paint = new Paint();
	private int size;
	private int ascent;
	private int height;

	public Font(Typeface typeface, int size) {
		this.typeface = typeface;
		paint.setTypeface(typeface);
		setSize(size);
	}

	public static Font getFont(int face, int style, int size) {
		return new Font(Typeface.DEFAULT, size);
	}

	public static Font getFont(int size) {
		return new Font(Typeface.DEFAULT, size);
	}

	public static Font getFontWithSize(int size) {
		return new Font(Typeface.DEFAULT, size);
	}

	public static Font getDefaultFont() {
		return new Font(Typeface.DEFAULT, DEFAULT_SIZE);
	}

	public int charWidth(char c) {
		return stringWidth(String.valueOf(c));
	}

	/**
	 * Distance from the top of a line to its baseline; negative, as in Paint.FontMetricsInt.
	 */
	int getAscent() {
		return ascent;
	}

	public int getFontSize() {
		return size;
	}

	/**
	 * Line height in pixels: descent minus ascent.
	 */
	public int getHeight() {
		return height;
	}

	public Typeface getTypeface() {
		return typeface;
	}

	/**
	 * A typical character width, that of a digit; callers multiply it by a digit count.
	 */
	public int getWidth() {
		return charWidth('0');
	}

	/**
	 * Changes this font in place, so every holder of it sees the new size.
	 */
	public void setSize(int size) {
		this.size = size;
		paint.setTextSize(size);
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		ascent = fm.ascent;
		height = fm.descent - fm.ascent;
	}

	public int stringWidth(String s) {
		return (int) Math.ceil(paint.measureText(s));
	}

	void applyTo(Paint p) {
		p.setTypeface(typeface);
		p.setTextSize(size);
	}
}
