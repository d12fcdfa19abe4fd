/*
 * Renders an inline fortune-sign reference inside laid-out text. The constructor parses a
 * three-number tag into quality, player and icon ids plus a display name. Then draw or draw3d
 * paints the tip_icon image, centres the sign's icon on it, and writes the name to its right in a
 * quality-based color. tip_icon fixes the height and the icon part of the width, so stringWidth,
 * stringHeight and the bound refreshed on each draw describe the same box.
 */
package com.talritia.loong.stringdraw;

import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StringDrawFortuneSign extends StringDrawItem implements IToStringDrawColorItem
{
  /**
   * Each id is -1 until formatString parses it, and stays -1 when the tag does not match or a
   * number overflows int.
   */
  private int quality = -1;
  private int playerId = -1;
  private int itemId = -1;
  private int iconId = -1;
  
  /**
   * Lazily filled by getIcon and kept for later draws.
   */
  private ImageSet icon = null;
  private Image tip_icon = ImageManager.getImage("tip_icon");
 
  
  public StringDrawFortuneSign(String s, int width)
  {
    super(s, width);
    formatString();
  }

  // Tag format: <s quality:playerId:iconId>name</s>
  private void formatString()
  {
    // The entire text must match, with digits right after the letter. For example,
    // "<s2:8:31>Sign</s>" gives quality 2, player 8, icon 31 and the text "Sign". An empty name,
    // or one containing '>', leaves the text and ids untouched.
    String pattern = "<[sS]([0-9]+):([0-9]+):([0-9]+)>([^>]+)</[sS]>";
    Pattern p = Pattern.compile(pattern);
    Matcher m = p.matcher(this.text);
    if (m.matches())
    {
      // Each group is parsed on its own, so an overflowing value such as "99999999999" leaves only
      // that id at -1.
      try
      {
        this.quality = Integer.parseInt(m.group(1));
      }
      catch (NumberFormatException e)
      {
      }
      try
      {
        this.playerId = Integer.parseInt(m.group(2));
      }
      catch (NumberFormatException e)
      {
      }
      try
      {
        this.iconId = Integer.parseInt(m.group(3));
      }
      catch (NumberFormatException e)
      {
      }
      // On a match only the name is kept for drawing and measuring.
      this.text = m.group(4);
    }
  }
  
  /**
   * Looks up resource data named by the decimal iconId. A null result or an IOException leaves
   * icon null, so every later draw tries again.
   */
  private ImageSet getIcon()
  {
    if (this.icon != null) {
      return this.icon;
    }
    try
    {
      byte[] temp = GameItem.itemIcon.getResourceData(String.valueOf(this.iconId));
      if (temp != null)
      {
        this.icon = new ImageSet(temp, "" + String.valueOf(this.iconId));
        return this.icon;
      }
      
    }
    catch (IOException e) {}
    return this.icon;
    
  }
  
  private int getIconHeight()
  {
    return this.tip_icon.getHeight();
  }
  
  private int getIconWidth()
  {
    return this.tip_icon.getWidth();
  }
  
  /**
   * Stores the absolute position with offsets applied, a width of tip_icon plus text, and a height
   * of tip_icon alone.
   */
  private void updateBound(int x, int y, Font font)
  {
    this.bound.x = (this.offsetx + x);
    this.bound.y = (this.offsety + y);
    this.bound.width = stringWidth(font);
    this.bound.height = stringHeight(font);
  }
  
  /**
   * The anchor argument is ignored; position comes from x, y and the offsets, and the color comes
   * from quality.
   */
  public void draw(Graphics g, int x, int y, int anchor)
  {
    updateBound(x, y, g.getFont());
    
    int drawX = x + this.offsetx;
    int drawY = y + this.offsety;
    
    g.drawImage(tip_icon, drawX, drawY);
    ImageSet itemIcon = getIcon();
    if (itemIcon != null) {
      itemIcon.drawFrame(g, 0, drawX + tip_icon.getWidth() / 2, drawY + tip_icon.getHeight() / 2, 0, 3);
    }
    
    drawX += getIconWidth();
    
    g.setColor(Tool.getQuanlityColor(this.quality));
    // Anchor 36 is BOTTOM|LEFT, so the text sits on the bottom edge of tip_icon, just past its
    // right side.
    g.drawString(this.text, drawX, drawY + getIconHeight(), 36);
  }
  
  public void draw3d(Graphics g, int x, int y, int anchor, int outlineColor)
  {
    updateBound(x, y, g.getFont());
    
    int drawX = x + this.offsetx;
    int drawY = y + this.offsety;
    
    g.drawImage(tip_icon, drawX, drawY);
    ImageSet itemIcon = getIcon();
    if (itemIcon != null) {
      itemIcon.drawFrame(g, 0, drawX + tip_icon.getWidth() / 2, drawY + tip_icon.getHeight() / 2, 0, 3);
    }
    
    drawX += getIconWidth();
    int color = Tool.getQuanlityColor(this.quality);
    Tool.draw3DString(g, this.text, drawX, drawY + getIconHeight(), color, outlineColor, 36);
  }
  
  public int getIconId()
  {
    return this.iconId;
  }
  
  public int getItemId()
  {
    return this.itemId;
  }
  
  public int getPlayerId()
  {
    return this.playerId;
  }
  
  public int getQuality()
  {
    return this.quality;
  }
  
  /**
   * The text is never broken. The result is an empty color item followed by a copy holding the
   * whole name. The ids are set explicitly because the copy's constructor finds no tag in the bare
   * name and would leave them at -1.
   */
  public StringDrawItem[] split(Font font)
  {
    StringDrawItem[] result = new StringDrawItem[2];
    result[0] = new StringDrawColorItem("", this.width);
    result[1] = new StringDrawFortuneSign(this.text, this.width);
    ((StringDrawFortuneSign)result[1]).quality = this.quality;
    ((StringDrawFortuneSign)result[1]).playerId = this.playerId;
    ((StringDrawFortuneSign)result[1]).itemId = this.itemId;
    ((StringDrawFortuneSign)result[1]).iconId = this.iconId;
    return result;
  }
  
  /**
   * The font is not used; tip_icon's height alone is the line height.
   */
  public int stringHeight(Font f)
  {
    return getIconHeight();
  }
  
  public int stringWidth(Font f)
  {
    // Returns 0 for a null font or text, even though the icon still has width.
    if ((f == null) || (this.text == null)) {
      return 0;
    }
    return getIconWidth() + f.stringWidth(this.text);
  }
  
  /**
   * Converts to a plain colored run: the name in its quality color, without icons or ids.
   */
  public StringDrawColorItem toStringDrawColorItem()
  {
    StringDrawColorItem item = new StringDrawColorItem(this.text, this.width);
    item.text = this.text;
    item.setClr(Tool.getQuanlityColor(this.quality));
    return item;
  }
}
