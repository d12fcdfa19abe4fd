/*
 * Draws a title string inside a filled rounded box, laying the text out through a StringDraw that
 * is built lazily at paint time. computeSize and setTitle drop the cached StringDraw under lock,
 * so the next paintWidget rebuilds it for the current title and width.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.common.Tool;

import javax.microedition.lcdui.Graphics;

public class ColorLabel extends Widget
{

	private StringDraw sd;
	private int countWidth, countHeight;
	private byte[] lock = { };

	public ColorLabel(String title)
	{
		super();
		this.title = title;
		setStyle(STYLE_TITLE);
		bgColor = 0x000000;
		ftColor = 0xffffff;
	}

	public void computeSize()
	{
		super.computeSize();

		synchronized (lock)
		{
			if (sd != null)
			{
				sd = null;
			}
		}
	}

	public void paintBorder(Graphics g)
	{
		g.setColor(0x97633C);
		g.fillRoundRect(getX(), getY(), getWidth() - 1, getHeight() - 1, 2, 2);
		g.setColor(0xFF000000);
		g.drawRoundRect(getX(), getY(), getWidth() - 1, getHeight() - 1, 2, 2);
	}

	public void paintWidget(Graphics g)
	{
		g.setFont(font);
		g.setColor(ftColor);

		int x = getX() + 2;
		int y = getY();

		try
		{
			synchronized (lock)
			{
				// Text wraps at the widget width less 10, and the cached layout is reused until
				// computeSize or setTitle clears it.
				if (sd == null)
					sd = new StringDraw(title, getWidth() - 10, -1, font);

				int w = sd.getMaxWidth();

				// For width 100 and text width 60, right anchoring gives an x offset of 35 and
				// centering gives 16.
				if (testStyleFlag(STYLE_ANCHOR_RIGHT))
				{
					x = getX() + getWidth() - w - 5;
				}
				else if (testStyleFlag(STYLE_HCENTER))
				{
					x = getX() + (getWidth() - w - 8) / 2;
				}

				// The default is vertical centering: a height of 30 with a text height of 12 adds
				// 9.
				if (testStyleFlag(STYLE_ANCHOR_BOTTOM))
				{
					y += getHeight() - sd.getStringHeight(font);
				}
				else if (testStyleFlag(STYLE_ANCHOR_TOP))
				{
					y = getY() + 2;
				}
				else
				{
					y += (getHeight() - sd.getStringHeight(font)) / 2;
				}

				sd.draw3D(g, x, y, ftColor, bgColor, Tool.DRAW3D_STRING_BEST);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void setTitle(String title)
	{
		super.setTitle(title);

		synchronized (lock)
		{
			if (sd != null)
				sd = null;
		}
	}
}
