/*
 * Item holding text in a hex colour tag, drawn in that colour instead of the colour passed in, or
 * in the passed colour when the tag has no digits. split cuts the text into two items at the first
 * character that would pass the width, and both keep the colour.
 */
package com.talritia.loong.stringdraw;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class StringDrawColorItem extends StringDrawItem
{
	private int clr;
	private boolean useCustomClr = true;
	
	public StringDrawColorItem(String source, int width)
	{
		super(source, width);
		formatString();
	}

	private void formatString()
	{
		// Up to seven hex digits. For example, "<cff0000>red</c>" gives colour 0xFF0000 and text
		// "red". Text that does not match is kept unchanged.
		String pattern = "<[cC]([A-Fa-f0-9]{0,7})>([^>]+)</[cC]>";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(text);
		if(!m.matches())
			return;
		clr = -1;
		try
		{
			// An empty digit group throws here, leaving clr at -1 and switching to the caller's
			// colour.
			clr = Integer.parseInt(m.group(1), 16);
		}
		catch(NumberFormatException nfe)
		{
			useCustomClr = false;
		}
		text = m.group(2);
	}

	public void draw(Graphics g, int x, int y, int ignored)
	{
		super.draw(g, x, y, useCustomClr ? clr : ignored);
	}

	public void draw3d(Graphics g, int x, int y, int ignored, int shadow)
	{
		super.draw3d(g, x, y, useCustomClr ? clr : ignored, shadow);
	}
	
	public int getClr()
	{
		return clr;
	}

	public void setClr(int clr)
	{
		this.clr = clr;
	}

	public StringDrawColorItem[] split(Font font)
	{
		StringDrawColorItem[] items = new StringDrawColorItem[2];
		// Starts at the item's own x offset, so the first line counts the space already used on
		// it.
		int pos = offsetx;
		int i;
		for(i=0; i<text.length(); i++)
		{
			String chr = text.substring(i, i+1);
			int chrWidth = font.stringWidth(chr);
			if(pos + chrWidth > width)
			{
				// Example: offsetx 90, width 100 and 6-pixel characters; 'a' reaches 96, 'b' would
				// reach 102, so "abc" splits into "a" and "bc".
				if(i==0)
				{	
					//第一个字符就无法容纳时也保留在本行，免得产生空元素
					i = 1;
				}
				items[0] = new StringDrawColorItem(text.substring(0, i), width);
				items[1] = new StringDrawColorItem(text.substring(i), width);
				items[0].clr = clr;
				items[1].clr = clr;
				items[0].useCustomClr = useCustomClr;
				items[1].useCustomClr = useCustomClr;
				break;
			}
			pos+=chrWidth;
		}
		
		return items;
	}
	
	public String toString()
	{
		if(useCustomClr)
		{
			// Writes the colour back as lower-case hex.
			return "<c" + Integer.toHexString(clr) + ">" + text + "</c>";
		}else
		{
			return text;
		}
	}
}
