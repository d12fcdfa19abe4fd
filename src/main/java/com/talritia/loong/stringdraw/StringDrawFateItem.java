/*
 * Renders an inline fate reference inside laid-out text. The constructor turns a tag into a
 * quality, player, fate and icon id plus a display name. Then draw or draw3d paints the tip_icon
 * image, centres the item's own icon on it, and writes the name to its right in a quality-based
 * color. Both the height and the icon part of the width come from tip_icon, so the sizes reported
 * to layout match the box that each draw records in bound.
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

public class StringDrawFateItem
  extends StringDrawItem
  implements IToStringDrawColorItem
{
  /**
   * All four ids start at -1 and keep that value when the text does not match the tag or when
   * their number fails to parse.
   */
  private int quality = -1;
  private int playerId = -1;
  private int fateId = -1;
  private int iconId = -1;
  /**
   * Filled once by getIcon and reused after that; it stays null until data for iconId is found.
   */
  private ImageSet icon = null;
  private Image tip_icon = ImageManager.getImage("tip_icon");
  
  public StringDrawFateItem(String s, int width)
  {
    super(s, width);
    formatString();
  }
  
  // Tag format: <f quality:playerId:fateId:iconId>name</f>
  private void formatString()
  {
    // The whole text must match, with digits placed directly after the letter. For example,
    // "<f3:12:45:7>Sword</f>" sets quality 3, player 12, fate 45, icon 7 and the text "Sword". A
    // name that is empty or contains '>' leaves everything unparsed.
    Pattern pattern = Pattern.compile("<[fF]([0-9]+):([0-9]+):([0-9]+):([0-9]+)>([^>]+)</[fF]>");
    Matcher matcher = pattern.matcher(this.text);
    if (matcher.matches())
    {
      // A digit group can still overflow int, as with "99999999999". Only that field then keeps
      // -1, and the rest are still read.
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
        this.fateId = Integer.parseInt(matcher.group(3));
      }
      catch (NumberFormatException e) {}
      try
      {
        this.iconId = Integer.parseInt(matcher.group(4));
      }
      catch (NumberFormatException e) {}
      // The text is replaced only on a match, so text that does not match is drawn exactly as
      // written.
      this.text = matcher.group(5);
    }
  }
  
  /**
   * Loads lazily from the item icon resources, keyed by the decimal iconId. If no data comes back
   * or reading throws, icon stays null and the lookup runs again on the next draw.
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
   * Records the absolute box this draw covers, offsets included: tip_icon width plus text width
   * across, by tip_icon height.
   */
  private void updateBound(int x, int y, Font font)
  {
    this.bound.x = (this.offsetx + x);
    this.bound.y = (this.offsety + y);
    this.bound.width = stringWidth(font);
    this.bound.height = stringHeight(font);
  }
  
  /**
   * The color argument is not used; the text color comes from quality.
   */
  public void draw(Graphics g, int x, int y, int color)
  {
    updateBound(x, y, g.getFont());
    x += this.offsetx;
    y += this.offsety;
    g.drawImage(this.tip_icon, x, y);
    ImageSet itemIcon = getIcon();
    if (itemIcon != null) {
      itemIcon.drawFrame(g, 0, x + this.tip_icon.getWidth() / 2, y + this.tip_icon.getHeight() / 2, 0, 3);
    }
    x += getIconWidth();
    g.setColor(Tool.getQuanlityColor(this.quality));
    // Anchor 36 is BOTTOM|LEFT, so the bottom of the name lines up with the bottom of tip_icon,
    // directly to its right.
    g.drawString(this.text, x, y + getIconHeight(), 36);
  }
  
  public void draw3d(Graphics g, int x, int y, int color, int outlineColor)
  {
    updateBound(x, y, g.getFont());
    x += this.offsetx;
    y += this.offsety;
    g.drawImage(this.tip_icon, x, y);
    ImageSet itemIcon = getIcon();
    if (itemIcon != null) {
      itemIcon.drawFrame(g, 0, x + this.tip_icon.getWidth() / 2, y + this.tip_icon.getHeight() / 2, 0, 3);
    }
    x += getIconWidth();
    int textColor = Tool.getQuanlityColor(this.quality);
    Tool.draw3DString(g, this.text, x, y + getIconHeight(), textColor, outlineColor, 36);
  }
  
  protected void finalize()
    throws Throwable
  {
    super.finalize();
    if (this.icon != null) {}
  }
  
  public int getFateId()
  {
    return this.fateId;
  }
  
  public int getIconId()
  {
    return this.iconId;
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
   * Never breaks the name. The first part is empty and the second is a full copy, so the whole
   * item goes into the second part. The ids are copied by hand because the copy's constructor sees
   * plain text rather than a tag and leaves them at -1.
   */
  public StringDrawItem[] split(Font font)
  {
    StringDrawItem[] items = { new StringDrawColorItem("", this.width), new StringDrawFateItem(this.text, this.width) };
    ((StringDrawFateItem)items[1]).quality = this.quality;
    ((StringDrawFateItem)items[1]).playerId = this.playerId;
    ((StringDrawFateItem)items[1]).fateId = this.fateId;
    ((StringDrawFateItem)items[1]).iconId = this.iconId;
    return items;
  }
  
  /**
   * Ignores the font, so the line box is tip_icon's height even when the font is taller.
   */
  public int stringHeight(Font font)
  {
    return getIconHeight();
  }
  
  public int stringWidth(Font font)
  {
    // A null font or null text gives 0, not the icon width.
    if ((font == null) || (this.text == null)) {
      return 0;
    }
    return getIconWidth() + font.stringWidth(this.text);
  }
  
  /**
   * Drops both icons and all ids, keeping only the name in its quality color.
   */
  public StringDrawColorItem toStringDrawColorItem()
  {
    StringDrawColorItem item = new StringDrawColorItem(this.text, this.width);
    item.text = this.text;
    item.setClr(Tool.getQuanlityColor(this.quality));
    return item;
  }
}
