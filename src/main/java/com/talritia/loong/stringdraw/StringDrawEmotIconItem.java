/*
 * Inline emoticon item that draws an image instead of text. The number inside a <b> tag picks the
 * image, and an image name with a small suffix is used when setSmall is on. Its size comes from
 * the loaded image, and it is drawn bottom-aligned to its line, so taller lines do not push it
 * upward.
 */
package com.talritia.loong.stringdraw;

import com.talritia.loong.image.ImageManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StringDrawEmotIconItem extends StringDrawItem
{
	private int iconId = -1;
	private Image icon = null;
	private boolean isSmall;
	
	public StringDrawEmotIconItem(String source, int width)
	{
		super(source, width);
		formatString();
	}
	
	private void formatString()
	{
		String pattern = "<[bB]>(\\d+)</[bB]>";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(text);
		
		if(m.matches())
		{
			try
			{
				// Digits that overflow an int throw here, which leaves iconId at -1.
				iconId = Integer.parseInt(m.group(1));
			}
			catch(NumberFormatException nfe)
			{
				// keep the default icon id
			}
		}
		// The tag text is cleared so width and height come from the image alone.
		text = "";
	}
	
	private Image getIcon()
	{
		String imgName = "biaoqing" + iconId;
		if (isSmall) 
		{
			imgName += "_xiao";
		}
		// The name is built before the cache check, but once an image is cached it is returned
		// until setSmall clears it.
		if(icon != null)
			return icon;
		icon = ImageManager.getImage(imgName);
		return icon;
	}
	
	private int getIconHeight()
	{
		return getIcon().getHeight();
	}
	
	private int getIconWidth()
	{
		return getIcon().getWidth();
	}

	private void updateBound(int basex, int basey, Font font)
	{
		bound.x = offsetx + basex;
		bound.y = offsety + basey;
		bound.width = stringWidth(font);
		bound.height = stringHeight(font);
	}
	
	public void draw(Graphics g, int x, int y, int ignored)
	{
		updateBound(x, y, g.getFont());
		
		int dx = offsetx;
		int dy = offsety;
		// The anchor is the bottom-left corner at the line's bottom (offsety plus line height), so
		// the icon sits on the same baseline as the line's other items.
		g.drawImage(getIcon(), x + dx, y + dy + getLineHeight(), Graphics.BOTTOM | Graphics.LEFT);
	}

	public void draw3d(Graphics g, int x, int y, int ignored, int shadow)
	{
		updateBound(x, y, g.getFont());
		int dx = offsetx;
		int dy = offsety;
		g.drawImage(getIcon(), x + dx, y + dy + getLineHeight(), Graphics.BOTTOM | Graphics.LEFT);
	}

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
		icon = null;
	}

	public int getIconId()
	{
		return iconId;
	}
	
	public boolean isSmall() {
		return isSmall;
	}

	public void setSmall(boolean isSmall) {
		this.isSmall = isSmall;
		// Clears the cached image so the next draw loads the image for the new size.
		icon = null;
	}

	/**
	 * An icon cannot be cut, so the first half is an empty text item and a copy of the whole icon
	 * moves to the next line.
	 */
	public StringDrawItem[] split(Font font)
	{
		StringDrawItem[] items = new StringDrawItem[2];
		
		items[0] = new StringDrawItem("", width);
		items[1] = new StringDrawEmotIconItem("", width);
		StringDrawEmotIconItem fi = (StringDrawEmotIconItem)items[1];
		fi.iconId = iconId;
		return items;
	}
	
	public int stringHeight(Font font)
	{
		return getIconHeight();
	}
	
	public int stringWidth(Font font)
	{
		// Returns 0 without a font; otherwise it is the image width, since the text is empty after
		// parsing.
		if(font == null || text == null)
			return 0;
		else
			return getIconWidth() + font.stringWidth(text);
	}

}
