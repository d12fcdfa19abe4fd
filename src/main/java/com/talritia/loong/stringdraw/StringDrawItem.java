/*
 * Holds one run of text for a layout that positions runs by offset and line height and may split a
 * run that overflows its width. Subclasses replace drawing, splitting and sizing. This base
 * version draws plain text with its bottom-left at offsetx and offsety plus lineHeight.
 */
package com.talritia.loong.stringdraw;

import com.talritia.loong.graphics.data.Rectangle;
import com.galvoria.loong.common.Tool;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class StringDrawItem
{
  protected String text;
  protected int width;
  protected int offsetx;
  protected int offsety;
  protected boolean newLine = false;
  protected int lineHeight = 0;
  /**
   * The base draw methods never update it; the item subclasses shown refresh it on each draw.
   */
  protected Rectangle bound = new Rectangle(0, 0, 0, 0);
  
  public StringDrawItem(String s, int width)
  {
    this.text = s;
    this.width = width;
  }
  
  public void draw(Graphics g, int x, int y, int color)
  {
    int dx = this.offsetx;
    int dy = this.offsety;
    int h = this.lineHeight;
    g.setColor(color);
    // Anchor 36 is BOTTOM|LEFT, so lineHeight moves the text's bottom down from the offset row.
    g.drawString(this.text, dx + x, dy + y + h, 36);
  }
  
  public void draw3d(Graphics g, int x, int y, int color, int outlineColor)
  {
    int dx = this.offsetx;
    int dy = this.offsety;
    int h = this.lineHeight;
    Tool.draw3DString(g, this.text, dx + x, dy + y + h, color, outlineColor, 36);
  }
  
  public Rectangle getBound()
  {
    return this.bound;
  }
  
  public int getLineHeight()
  {
    return this.lineHeight;
  }
  
  public int getOffsetx()
  {
    return this.offsetx;
  }
  
  public int getOffsety()
  {
    return this.offsety;
  }
  
  public String getText()
  {
    return this.text;
  }
  
  public boolean isNewLine()
  {
    return this.newLine;
  }
  
  public void setLineHeight(int h)
  {
    this.lineHeight = h;
  }
  
  public void setNewLine(boolean b)
  {
    this.newLine = b;
  }
  
  public void setOffsetx(int x)
  {
    this.offsetx = x;
  }
  
  public void setOffsety(int y)
  {
    this.offsety = y;
  }
  
  /**
   * Measures one character at a time starting from offsetx, so only the width left on the current
   * line counts. If every character fits, or the text is empty, both result slots stay null.
   */
  public StringDrawItem[] split(Font font)
  {
    int x = this.offsetx;
  
    StringDrawItem[] result = new StringDrawItem[2];
    for (int i = 0; i < this.text.length(); i++)
    {
      String s = this.text.substring(i, i + 1);
      int len = font.stringWidth(s);
      if (x + len <= this.width)
      {
        x += len;
      }
      else
      {
        // Always keep at least one character on the current line
        if (i == 0)
        {
          // Example: width 100, offsetx 95 and 6-pixel characters. The first character already
          // overflows at i 0, so i becomes 1 and it stays on this line. With offsetx 90, the first
          // fits at 96 and the break also falls at i 1.
          i = 1;
        }
        result[0] = new StringDrawItem(this.text.substring(0, i), this.width);
        result[1] = new StringDrawItem(this.text.substring(i), this.width);
        
        break;
      }
    }
    return result;
  }
  
  public int stringHeight(Font f)
  {
    // The height is the font's full height, with no padding or line spacing added.
    return f.getHeight();
  }
  
  public int stringWidth(Font f)
  {
    if ((f == null) || (this.text == null)) {
      return 0;
    }
    return f.stringWidth(this.text);
  }
  
  public String toString()
  {
    return this.text;
  }
}
