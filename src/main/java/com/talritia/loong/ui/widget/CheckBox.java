/*
 * Draws a checkbox as a border image with a check image centred over it when STYLE_CHECKED is set,
 * and event 3 toggles that flag. The three-argument constructor loads a different image pair and
 * adds the toggle only when isBorder is true; with false it adds neither. setBound sizes the
 * widget from the loaded images.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CheckBox extends Widget
{
	private Image checkbox_border;
	private Image checkbox_check;
	
	/**
	 * Delegates to the two-argument constructor, which already loads the default images.
	 */
	public CheckBox(String text)
	{
		this(text, false);
		initImage();
	}

	public CheckBox(String text, boolean checked)
	{
		super(text, "", Widget.STYLE_NONE);

		if (checked){
			addStyleFlag(Widget.STYLE_CHECKED);
		}

		addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				if (event.event == 3) {
					if (isSelected())
						removeStyleFlag(Widget.STYLE_CHECKED);
					else	
						addStyleFlag(Widget.STYLE_CHECKED);

					return true;
				}

				return false;
			}
		});
		initImage();
	}
	
	/**
	 * isBorder chooses the alternate image pair and is the only way this constructor gets a toggle
	 * handler.
	 */
	public CheckBox(String text, boolean checked, boolean isBorder)
	{
		super(text, "", Widget.STYLE_NONE);

		if (isBorder){
			if (checked){
				addStyleFlag(Widget.STYLE_CHECKED);
			}
			addEventHandler(new EventHandler() {
				public boolean handleEvent(Event event) {
					if (event.event == 3) {
						if (isSelected())
							removeStyleFlag(Widget.STYLE_CHECKED);
						else	
							addStyleFlag(Widget.STYLE_CHECKED);

						return true;
					}
					return false;
				}
			});
			
			checkbox_border = ImageManager.getImage("gem_seek_checkbox");
			checkbox_check  = ImageManager.getImage("gem_seek_confirm");

		}
	}
	
	private void initImage()
	{
		checkbox_border = ImageManager.getImage("kuang");
		checkbox_check  = ImageManager.getImage("duigou");
	}
	
	@Override
	public boolean isSelected()
	{
		return testStyleFlag(Widget.STYLE_CHECKED);
	}

	@Override
	public void paintWidget(Graphics g)
	{

		g.drawImage(checkbox_border, getX()+getWidth()/2, getY()+getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
		
		if (isSelected()){
			g.drawImage(checkbox_check, getX()+getWidth()/2, getY()+getHeight()/2, Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	@Override
	public void setBound(Rectangle bound)
	{
		// Width comes from the check image and height from the border image, both doubled, e.g. a
		// 24-wide check and 20-high border give 48 by 40; the images must be loaded first.
		bound.width = checkbox_check.getWidth()*2;
		bound.height  = checkbox_border.getHeight()*2;
		super.setBound(bound);
	}
}
