/*
 * Turns a string with inline tags into a list of drawable items, lays them out in lines no wider
 * than a given width, and draws them. formatString splits the text on newlines and turns each
 * tagged span into a typed item and each untagged run into a plain item, marking the first item of
 * every source line as a new line. arrange then assigns x and y offsets, splits items that
 * overflow into more lines, and gives every item the height of its line. The draw methods hand
 * each laid-out item the base position and colour.
 */
package com.talritia.loong.stringdraw;

import android.util.SparseArray;

import com.galvoria.loong.common.Utilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

 public class StringDraw {

	private List<StringDrawItem> items;
	/**
	 * Cleared by arrange. It is package-visible, so draw only lays the items out again with the
	 * Graphics font after something sets it.
	 */
	boolean needArrange;
	private Font font;
	/**
	 * Sum of all line heights, set by arrange.
	 */
	private int totalHeight;
	private int maxWidth;
	private String source;
	/**
	 * Number of laid-out lines, counting lines made by wrapping.
	 */
	private int length;
	private int width;
	/**
	 * When set, arrange swaps items that can become colour items for those and shrinks emoticons.
	 */
	private boolean simpleMode;

	public StringDraw(final String info, final int width, final int height) {
		needArrange = true;
		font = null;
		totalHeight = 0;
		simpleMode = false;
		this.items = new ArrayList<StringDrawItem>();
		source = "";
		this.width = width;
		this.formatString(info, width);
		// Lays out with the shared Utilities.font but leaves the field null, so draw does not
		// change the Graphics font.
		this.arrange(Utilities.font);
	}

	public StringDraw(final String info, final int width, final int height, final Font font) {
		needArrange = true;
		this.font = null;
		totalHeight = 0;
		simpleMode = false;
		this.items = new ArrayList<StringDrawItem>();
		source = "";
		this.font = font;
		this.width = width;
		this.formatString(info, width);
		this.arrange(font);
	}

	public StringDraw(final String info, final int width, final int height, final Font font, final boolean simpleMode) {
		needArrange = true;
		this.font = null;
		totalHeight = 0;
		this.simpleMode = false;
		this.items = new ArrayList<StringDrawItem>();
		source = "";
		this.simpleMode = simpleMode;
		this.font = font;
		this.width = width;
		this.formatString(info, width);
		this.arrange(font);
	}

	private void formatString(String LocalSourceString, final int width) {
		// Matches an opening tag made of letters, hex digits or colons, a body with no angle
		// brackets, and a one-letter closing tag. For example, "ab<cff0000>red</c>cd" yields "ab"
		// as a new-line item, a colour item, then "cd".
		final String pattern = "<[cfibsCFIBSA-Fa-f0-9:]+>[^<>]+</[scfibCFIBS]>";
		final Pattern p = Pattern.compile(pattern);
		final String[] lines = LocalSourceString.split("\n");
		for (final String line : lines) {
			boolean isNew = true;
			final Matcher m = p.matcher(line);
			// end of the last consumed part of the line
			int last = 0;
			while (m.find()) {
				final int start = m.start();
				final int end = m.end();
				StringDrawItem items = null;
				// Keeps the untagged text between the previous match and this one as a plain item.
				if (start != last) {
					items = new StringDrawItem(line.substring(last, start), width);
					if (isNew) {
						items.setNewLine(isNew);
						isNew = false;
					}
					this.items.add(items);
				}
				items = null;
				final String word = m.group();
				// The item type follows the first letter after '<'. A match that fits no branch
				// adds no item, and its text is skipped because last still moves past it.
				if (word.toLowerCase().startsWith("<c")) {
					items = new StringDrawColorItem(word, width);
				} else if (word.toLowerCase().startsWith("<i")) {
					items = new StringDrawGameItem(word, width);
				} else if (word.toLowerCase().startsWith("<f")) {
					items = new StringDrawFateItem(word, width);
				} else if (word.toLowerCase().startsWith("<b")) {
					items = new StringDrawEmotIconItem(word, width);
				} else if (word.toLowerCase().startsWith("<s")) {
					items = new StringDrawFortuneSign(word, width);
				}
				if (items != null) {
					this.items.add(items);
					if (isNew) {
						items.setNewLine(isNew);
						isNew = false;
					}
				}
				last = end;
			}
			// Adds the untagged rest of the line.
			if (last != line.length()) {
				final StringDrawItem items2 = new StringDrawItem(line.substring(last), width);
				if (isNew) {
					items2.setNewLine(isNew);
					isNew = false;
				}
				this.items.add(items2);
			} else if (line.equals("")) {
				final StringDrawItem items2 = new StringDrawItem("", width);
				if (isNew) {
					items2.setNewLine(isNew);
					isNew = false;
				}
				this.items.add(items2);
			}
		}
		// Rebuilds the text from each item's toString, adding a newline right after each item that
		// starts a line.
		for (final StringDrawItem item : this.items) {
			source = String.valueOf(source) + item;
			if (item.isNewLine()) {
				source = String.valueOf(source) + "\n";
			}
		}
	}

	/**
	 * One pass places items and wraps any that overflow, another finds the tallest item on each
	 * line, and a third stores that height in every item. The font sets text widths and heights,
	 * so calling again with another font gives a different layout.
	 */
	public void arrange(final Font font) {
		final List<StringDrawItem> LocalItems = new ArrayList<StringDrawItem>();
		maxWidth = -1;
		int paintedHeight = -1;
		int offsety = 0;
		int offsetx = 0;
		// Starts at -1 so the first new-line item makes it 0 and keeps offsety at 0.
		int lines = -1;
		for (StringDrawItem item : this.items) {
			if (item.isNewLine()) {
				++lines;
				if (lines == 0) {
					offsetx = 0;
					offsety = 0;
				} else {
					offsetx = 0;
					// The next line starts below the tallest item of the line just closed.
					offsety += paintedHeight;
					paintedHeight = -1;
				}
			}
			item.setOffsetx(offsetx);
			item.setOffsety(offsety);
			int itemWidth = item.stringWidth(font);
			// A width of -1 means no limit, so items are never split.
			if (offsetx + itemWidth > this.width && this.width != -1) {
				// keep splitting until the remainder fits in one line
				while (item != null) {
					final StringDrawItem[] splitItems = item.split(font);
					// In simple mode both halves get the same conversion as items that are not
					// split.
					if (this.simpleMode) {
						if (splitItems[0] instanceof IToStringDrawColorItem) {
							splitItems[0] = ((IToStringDrawColorItem)splitItems[0]).toStringDrawColorItem();
						}
						if (splitItems[0] instanceof StringDrawEmotIconItem) {
							((StringDrawEmotIconItem)splitItems[0]).setSmall(true);
						}
						if (splitItems[1] instanceof IToStringDrawColorItem) {
							splitItems[1] = ((IToStringDrawColorItem)splitItems[1]).toStringDrawColorItem();
						}
						if (splitItems[1] instanceof StringDrawEmotIconItem) {
							((StringDrawEmotIconItem)splitItems[1]).setSmall(true);
						}
					}
					splitItems[0].setOffsetx(offsetx);
					splitItems[0].setOffsety(offsety);
					LocalItems.add(splitItems[0]);
					if (splitItems[0].stringWidth(font) + offsetx > maxWidth) {
						maxWidth = splitItems[0].stringWidth(font) + offsetx;
					}
					int tempHeight;
					if (splitItems[0].stringHeight(font) > paintedHeight) {
						tempHeight = splitItems[0].stringHeight(font);
					} else {
						tempHeight = paintedHeight;
					}
					// The first half ends its line. The line's height is the larger of that half
					// and what was already on the line, and the second half starts the next line
					// at x 0.
					++lines;
					paintedHeight = tempHeight;
					offsetx = 0;
					offsety += tempHeight;
					splitItems[1].setOffsetx(offsetx);
					splitItems[1].setOffsety(offsety);
					splitItems[1].setNewLine(true);
					if (splitItems[1].stringHeight(font) > -1) {
						paintedHeight = splitItems[1].stringHeight(font);
						tempHeight = splitItems[1].stringHeight(font);
					} else {
						tempHeight = (paintedHeight = -1);
					}
					final int itemWidth2 = splitItems[1].stringWidth(font);
					// The remainder is split again only while it alone is wider than the whole
					// width; otherwise it stays on the new line and advances offsetx.
					if (itemWidth2 > this.width) {
						item = splitItems[1];
						offsetx = 0;
					} else {
						LocalItems.add(splitItems[1]);
						if (splitItems[1].stringHeight(font) > paintedHeight) {
							paintedHeight = splitItems[1].stringHeight(font);
						}
						offsetx += itemWidth2;
						item = null;
					}
				}
			} else {
				if (this.simpleMode) {
					if (item instanceof IToStringDrawColorItem) {
						item = (StringDrawItem)((IToStringDrawColorItem)item).toStringDrawColorItem();
						item.setOffsetx(offsetx);
						item.setOffsety(offsety);
						itemWidth = item.stringWidth(font);
					}
					if (item instanceof StringDrawEmotIconItem) {
						((StringDrawEmotIconItem)item).setSmall(true);
						itemWidth = item.stringWidth(font);
					}
				}
				LocalItems.add(item);
				offsetx += itemWidth;
				if (item.stringHeight(font) > paintedHeight) {
					paintedHeight = item.stringHeight(font);
				}
			}
			if (offsetx > maxWidth) {
				maxWidth = offsetx;
			}
		}
		// The last line has no later new-line item, so its height is added here.
		this.totalHeight = offsety + paintedHeight;
		this.items = LocalItems;
		// lines is a zero-based index, so one is added to get the count.
		this.length = lines + 1;
		needArrange = false;
		final SparseArray<Integer> heightArray = new SparseArray<Integer>();
		int currentIdx = -1;
		int currentHeight = paintedHeight;
		for (final StringDrawItem item2 : this.items) {
			if (item2.isNewLine()) {
				// Lines whose height is not positive are not stored, so the next loop gives them
				// font.getHeight() by default.
				if (currentIdx >= 0 && currentHeight > 0) {
					heightArray.put(currentIdx, currentHeight);
				}
				++currentIdx;
				currentHeight = -1;
			}
			if (item2.stringHeight(font) > currentHeight) {
				currentHeight = item2.stringHeight(font);
			}
		}
		heightArray.put(currentIdx, currentHeight);
		currentIdx = -1;
		for (final StringDrawItem item2 : this.items) {
			if (item2.isNewLine()) {
				++currentIdx;
				currentHeight = heightArray.get(currentIdx, font.getHeight());
			}
			item2.setLineHeight(currentHeight);
		}
		// With no width limit, the width becomes the widest line measured.
		if (this.width == -1) {
			this.width = maxWidth;
		}
	}

	public void draw(final Graphics g, final int x, final int y, final int color) {
		if (needArrange) {
			this.arrange(g.getFont());
		}
		if (font != null) {
			g.setFont(font);
		}
		for (final StringDrawItem item : this.items) {
			item.draw(g, x, y, color);
		}
	}

	public void draw3D(final Graphics g, final int x, final int y, final int color, final int shadow) {
		if (needArrange) {
			this.arrange(g.getFont());
		}
		if (font != null) {
			g.setFont(font);
		}
		for (final StringDrawItem item : this.items) {
			item.draw3d(g, x, y, color, shadow);
		}
	}

	public void draw3D(final Graphics g, final int x, final int y, final int color, final int shadow, final int refresh) {
		this.draw3D(g, x, y, color, shadow);
	}

	/**
	 * The shadow is drawn first, one pixel down and to the right, so the main text covers it.
	 */
	public void drawShadow(final Graphics g, final int x, final int y, final int color, final int shadow) {
		this.draw(g, x + 1, y + 1, shadow);
		this.draw(g, x, y, color);
	}

	public void drawShadow(final Graphics g, final int x, final int y, final int color, final int shadow, final boolean refresh) {
		this.drawShadow(g, x, y, color, shadow);
	}

	public List<StringDrawItem> getItems() {
		return items;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public String getSource() {
		return source;
	}

	/**
	 * Returns the height from the last arrange; the font argument does not change it.
	 */
	public int getStringHeight(final Font font) {
		return totalHeight;
	}

	public int getTotalHeight() {
		return totalHeight;
	}

	public int getWidth() {
		return width;
	}

	public int length() {
		return length;
	}
}
