/*
 * Renders an inline game-item reference inside laid-out text. A tag in the text is parsed once
 * into quality, player, item and icon ids and a display name. Each draw or draw3d then paints
 * tip_icon, centres the item's icon over it, and writes the name to its right in a quality-based
 * color. The reported width and height are built from tip_icon and the text, and each draw stores
 * the same box in bound.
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

public class StringDrawGameItem
  extends StringDrawItem implements IToStringDrawColorItem
{
  /**
   * These ids remain -1 unless the text fully matches the tag and the number fits in an int.
   */
  private int quality = -1;
  private int playerId = -1;
  private int itemId = -1;
  private int iconId = -1;
  /**
   * Created on first successful lookup in getIcon and reused afterwards.
   */
  private ImageSet icon = null;
  private Image tip_icon = ImageManager.getImage("tip_icon");
  
  public StringDrawGameItem(String s, int width)
  {
    super(s, width);
    formatString();
  }
  
  // Tag format: <i quality:playerId:itemId:iconId>name</i>
  private void formatString()
  {
    // The text must match as a whole, with digits directly after the letter. For example,
    // "<i5:3:1001:20>Potion</i>" yields quality 5, player 3, item 1001, icon 20 and the name
    // "Potion". A name with '>' or no characters leaves the text raw.
    Pattern pattern = Pattern.compile("<[iI]([0-9]+):([0-9]+):([0-9]+):([0-9]+)>([^>]+)</[iI]>");
    Matcher matcher = pattern.matcher(this.text);
    if (matcher.matches())
    {
      // Parsing is per field, so an overflowing group like "99999999999" keeps just that field at
      // -1.
      try
      {
        this.quality = Integer.parseInt(matcher.group(1));
      }
      catch (NumberFormatException e) {}
      try
      {
        this.playerId = Integer.parseInt(matcher.group(2));
      }
      catch (NumberFormatException e) {}
      try
      {
        this.itemId = Integer.parseInt(matcher.group(3));
      }
      catch (NumberFormatException e) {}
      try
      {
        this.iconId = Integer.parseInt(matcher.group(4));
      }
      catch (NumberFormatException e) {}
      // The text is replaced only on a match; otherwise the raw text is what gets drawn and
      // measured.
      this.text = matcher.group(5);
    }
  }
  
  /**
   * Fetches icon data named by the decimal iconId. When nothing is returned or an IOException
   * occurs, icon stays null and the fetch repeats on the next draw.
   */
  private ImageSet getIcon()
  {
    if (this.icon != null) {
      return this.icon;
    }
    try
    {
      byte[] data = GameItem.itemIcon.getResourceData(String.valueOf(this.iconId));
      if (data != null) {
        this.icon = new ImageSet(data, "" + String.valueOf(this.iconId));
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
   * Sets the absolute box for this draw from the offsets, tip_icon width plus text width, and
   * tip_icon height.
   */
  private void updateBound(int x, int y, Font font)
  {
    this.bound.x = (this.offsetx + x);
    this.bound.y = (this.offsety + y);
    this.bound.width = stringWidth(font);
    this.bound.height = stringHeight(font);
  }
  
  /**
   * The color argument is not used; quality picks the text color.
   */
  public void draw(Graphics g, int x, int y, int color)
  {
    updateBound(x, y, g.getFont());
    x += this.offsetx;
    y += this.offsety;
    g.drawImage(this.tip_icon, x, y);
    ImageSet set = getIcon();
    if (set != null) {
      set.drawFrame(g, 0, x + this.tip_icon.getWidth() / 2, y + this.tip_icon.getHeight() / 2, 0, 3);
    }
    x += getIconWidth();
    
    g.setColor(Tool.getQuanlityColor(this.quality));
    // Anchor 36 is BOTTOM|LEFT, so the name's bottom matches tip_icon's bottom, placed right after
    // the icon.
    g.drawString(this.text, x, y + getIconHeight(), 36);
  }
  
  public void draw3d(Graphics g, int x, int y, int color, int outlineColor)
  {
    updateBound(x, y, g.getFont());
    x += this.offsetx;
    y += this.offsety;
    g.drawImage(this.tip_icon, x, y);
    ImageSet set = getIcon();
    if (set != null) {
      set.drawFrame(g, 0, x + this.tip_icon.getWidth() / 2, y + this.tip_icon.getHeight() / 2, 0, 3);
    }
    x += getIconWidth();
    

    
    int textColor = Tool.getQuanlityColor(this.quality);
    Tool.draw3DString(g, this.text, x, y + getIconHeight(), textColor, outlineColor, 36);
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
   * The name is never divided. The first part is an empty color item and the second a whole copy.
   * The ids are copied across because the copy's constructor receives only the name, which no
   * longer matches the tag.
   */
  public StringDrawItem[] split(Font font)
  {
    StringDrawItem[] items = new StringDrawItem[2];
    int offsetx = this.offsetx;
    getIconWidth();
    items[0] = new StringDrawColorItem("", this.width);
    items[1] = new StringDrawGameItem(this.text, this.width);
    ((StringDrawGameItem)items[1]).quality = this.quality;
    ((StringDrawGameItem)items[1]).playerId = this.playerId;
    ((StringDrawGameItem)items[1]).itemId = this.itemId;
    ((StringDrawGameItem)items[1]).iconId = this.iconId;
    return items;
  }
  
  /**
   * The font is ignored; tip_icon's height is the height of the run.
   */
  public int stringHeight(Font font)
  {
    return getIconHeight();
  }
  
  public int stringWidth(Font font)
  {
    // A null font or null text gives 0, leaving out the icon width too.
    if ((font == null) || (this.text == null)) {
      return 0;
    }
    return getIconWidth() + font.stringWidth(this.text);
  }
  
  /**
   * Keeps only the name, colored by quality; icons and ids are dropped.
   */
  public StringDrawColorItem toStringDrawColorItem()
  {
    StringDrawColorItem item = new StringDrawColorItem(this.text, this.width);
    item.text = this.text;
    item.setClr(Tool.getQuanlityColor(this.quality));
    return item;
  }
}
