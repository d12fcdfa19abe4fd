/*
 * A container widget that keeps an ordered list of children. It paints them first to last and
 * hit-tests them last to first, so a later-added child is drawn on top and is found first. The
 * constructor installs a handler that first offers each event to processEvent and otherwise routes
 * it to the topmost visible, enabled child under the point. colorType, read from the stream in
 * load, picks the background color and the border style. A root composite (one with no parent)
 * takes its position, and in non-absolute size mode its size, from its UIContainer, which must be
 * set before geometry is queried.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.common.CommonComponent;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Composite extends Widget
{

	protected UIContainer uiContainer;

	protected Vector<Widget> children;
	protected Widget focus;
	/**
	 * One array of ring colors per color type, each drawn inset by one pixel: type 0 has seven
	 * rings, type 1 has one, type 2 has two.
	 */
	private int[][] border;
	private int colorType;
	/**
	 * One background color per color type, indexed the same way as border.
	 */
	private int[] bg;

	public Composite()
	{
		bg = new int[]{ 0xBC8C5E, 0x6F3E20, 0xBC8C5E };

		border = new int[][]{ { 0x331107, 0x6F3F20, 0xF3C369, 0xF3C369, 0xF3C369, 0xF3C369, 0x6D503A }, { 0x331107 }, { 0x97633C, 0x573016 } };

		children = new Vector<Widget>();
		focus = null;
		initEventHandler();
		initImage();
	}

	// 颜色类型越界时修正为最后一种
	private int checkColorType()
	{
		// Only values that are too large are clamped, so colorType 5 becomes 2; a negative
		// colorType is not corrected and must not be set.
		if (colorType >= border.length)
		{
			colorType = border.length - 1;
		}
		return colorType;
	}

	private int getBGColor()
	{
		return bg[checkColorType()];
	}

	private int[] getBorderColos()
	{
		return border[checkColorType()];
	}

	private void initEventHandler()
	{
		EventHandler handler = new EventHandler()
		{
			public boolean handleEvent(Event event)
			{
				boolean retValue = false;

				// Events without a param are routed as if they hit point (0, 0).
				int x = event.param == null ? 0 : event.param.pointX;
				int y = event.param == null ? 0 : event.param.pointY;

				// A subclass whose processEvent returns true consumes the event, and no child is
				// consulted.
				if (!Composite.this.processEvent(event))
				{
					// Only the first matching child that is visible and enabled receives the
					// event. A child flagged STYLE_IGNORE_EVENT is skipped, so a widget lying
					// beneath it can still get the event.
					for (int i = children.size() - 1; i >= 0; i--)
					{
						Widget w = children.elementAt(i);
						if (w.getAbsoluteBound().containsPoint(x, y))
						{
							if (w.testStyleFlag(STYLE_IGNORE_EVENT))
								continue;
							if (w.isVisable() && w.isEnabled())
							{

								// Focus changes apply only to leaf widgets: event code 1 moves
								// this composite's focus, and event code 32768 also tells the UI
								// panel about the widget.
								if (event.event == 1 && !(w instanceof Composite))
								{
									requestFocus(w);
								}

								if (event.event == 32768 && !(w instanceof Composite))
								{
									CommonComponent.getUIPanel().setFocusWidget(w);
								}

								// A nested composite receiving the event runs its own handler,
								// which repeats this routing one level down.
								w.fireEvent(event.event, event.param);
								retValue = true;
								break;
							}
						}
					}
				}
				else
				{
					retValue = true;
				}

				return retValue;
			}

		};

		addEventHandler(handler);
	}

	private Image erceng_bianyuan;

	private Image erceng_zhuanjiao;

	private Image sanceng_dibianyuan;

	private Image sanceng_zhuanjiao2;

	private Image sanceng_zhuanjiao1;

	private Image erceng_bianyuan_90;

	private Image erceng_bianyuan_180;

	private Image erceng_bianyuan_270;

	private Image erceng_zhuanjiao_180;

	private Image erceng_zhuanjiao_90;

	private Image erceng_zhuanjiao_270;

	private Image sanceng_dibianyuan_180;

	private Image sanceng_dibianyuan_90;

	private Image sanceng_dibianyuan_270;

	private Image sanceng_zhuanjiao2_90;

	private Image sanceng_zhuanjiao2_180;

	private Image sanceng_zhuanjiao2_270;

	/**
	 * Each border image is loaded once as-is, and edge and corner images also get three variants
	 * from getTransImage with codes 5, 3 and 6, stored in the fields suffixed _90, _180 and _270.
	 */
	private void initImage()
	{
		erceng_bianyuan = ImageManager.getImage("erceng_bianyuan");
		erceng_bianyuan_90 = ImageManager.getTransImage("erceng_bianyuan", 5);

		erceng_bianyuan_180 = ImageManager.getTransImage("erceng_bianyuan", 3);

		erceng_bianyuan_270 = ImageManager.getTransImage("erceng_bianyuan", 6);

		erceng_zhuanjiao = ImageManager.getImage("erceng_zhuanjiao");

		erceng_zhuanjiao_90 = ImageManager.getTransImage("erceng_zhuanjiao", 5);

		erceng_zhuanjiao_180 = ImageManager.getTransImage("erceng_zhuanjiao", 3);

		erceng_zhuanjiao_270 = ImageManager.getTransImage("erceng_zhuanjiao", 6);

		sanceng_dibianyuan = ImageManager.getImage("sanceng_dibianyuan");

		sanceng_dibianyuan_90 = ImageManager.getTransImage("sanceng_dibianyuan", 5);
		sanceng_dibianyuan_180 = ImageManager.getTransImage("sanceng_dibianyuan", 3);
		sanceng_dibianyuan_270 = ImageManager.getTransImage("sanceng_dibianyuan", 6);

		sanceng_zhuanjiao2 = ImageManager.getImage("sanceng_zhuanjiao2");

		sanceng_zhuanjiao2_90 = ImageManager.getTransImage("sanceng_zhuanjiao2", 5);
		sanceng_zhuanjiao2_180 = ImageManager.getTransImage("sanceng_zhuanjiao2", 3);
		sanceng_zhuanjiao2_270 = ImageManager.getTransImage("sanceng_zhuanjiao2", 6);

		sanceng_zhuanjiao1 = ImageManager.getImage("sanceng_zhuanjiao1");
	}

	/**
	 * 将本容器包含的所有widget存入到一个容器中。
	 * 
	 * @param owner
	 * @param v
	 */
	private void putAllChildren(Composite owner, Vector<Widget> v)
	{
		// Pre-order walk: the owner comes first, then each child, and nested composites are
		// expanded in place, so A{B, C{D}} yields A, B, C, D.
		v.add(owner);

		for (int i = 0; i < owner.getChildren().size(); i++)
		{
			Widget w = (Widget) owner.getChildren().get(i);

			if (w instanceof Composite)
			{
				putAllChildren((Composite) w, v);
			}
			else
			{
				v.add(w);
			}
		}
	}

	/**
	 * 增加控件到容器中。
	 * @param w
	 */
	public void addChild(Widget w)
	{
		// Duplicates are not checked; the child is appended, so it paints last and is hit-tested
		// first.
		children.addElement(w);
		w.setParent(this);
	}
	
	/**
	 * 增加控件到容器中。
	 * @param w
	 * @param bound
	 */
	public void addChild(Widget w, Rectangle bound)
	{
		w.setBound(bound);
		children.addElement(w);
		w.setParent(this);
	}

	/**
	 * 设置剪切区域
	 * @param g
	 * @param bound
	 */
	public void clip(Graphics g, Rectangle bound)
	{
		// Each ancestor carrying STYLE_HIDE_OUTSIDE combines the requested rectangle with its own
		// bounds through WidgetTool.getMinRect, and only the root applies the result to g.
		if (testStyleFlag(STYLE_HIDE_OUTSIDE))
		{
			bound = WidgetTool.getMinRect(bound, new Rectangle(getX(), getY(),
					getWidth(), getHeight()));
		}

		if (parent == null)
			g.setClip(bound.x, bound.y, bound.width, bound.height);
		else
			parent.clip(g, bound);
	}

	public void close()
	{
		// The close event is sent to the root composite, not to this one; nothing happens if there
		// is no root.
		Composite c = getRootComposite();
		if (c != null)
			c.fireEvent(255, null);
	}

	public void computeSize()
	{
		super.computeSize();
		for (int i = 0; i < children.size(); i++)
		{
			children.elementAt(i).computeSize();
		}
	}

	// 按全局id查找Composite
	public Composite findCompositeById(int id)
	{
		Composite c = this;

		// The search is depth-first in child order and returns the first composite whose global id
		// matches, or null if none does.
		if (getGlobalId() != id)
		{
			// 不是自己
			for (int i = 0; i < children.size(); i++)
			{
				Widget w = (Widget) children.elementAt(i);
				if (w instanceof Composite)
				{
					c = ((Composite) w).findCompositeById(id);
					if (c != null)
						return c;
				}
			}

			c = null;
		}

		return c;
	}

	// 找到指定点上的控件
	public Widget findPointBaseWidget(int x, int y)
	{
		// Child composites are not bound-tested themselves: any enabled, visible one is searched,
		// and the deepest matching leaf is returned.
		for (int i = children.size() - 1; i >= 0; i--)
		{
			Widget w = children.elementAt(i);
			if (w instanceof Composite)
			{
				if (w.isEnabled() && w.isVisable())
				{
					w = ((Composite) w).findPointBaseWidget(x, y);
					if (w != null)
						return w;
				}
			}
			else if (w.getAbsoluteBound().containsPoint(x, y))
			{
				if (w.testStyleFlag(STYLE_IGNORE_EVENT))
					continue;
				if (w.isVisable() && w.isEnabled())
				{

					return (w);
				}
			}
		}
		return null;
	}

	/**
	 * Returns either null or this composite, never a child. It returns this when the point lies in
	 * its own bounds, or in some child's or descendant's bounds. It returns null when this
	 * composite carries STYLE_IGNORE_EVENT.
	 */
	public Widget findPointWidget(int x, int y)
	{
		Widget re = null;

		if (testStyleFlag(STYLE_IGNORE_EVENT))
			return re;

		if (getAbsoluteBound().containsPoint(x, y))
		{
			re = this;
			return re;
		}

		for (int i = children.size() - 1; i >= 0; i--)
		{
			Widget w = children.elementAt(i);

			if (w instanceof Composite)
			{
				re = ((Composite) w).findPointWidget(x, y);
				if (re != null)
				{
					re = this;
					return re;
				}

			}
			else
			{
				if (w.getAbsoluteBound().containsPoint(x, y))
				{
					if (w.testStyleFlag(STYLE_IGNORE_EVENT))
						continue;
					if (w.isEnabled() && w.isVisable())
					{
						re = this;
						return re;
					}
				}
			}
		}

		return re;
	}

	/**
	 * This composite itself is the first element of the result.
	 */
	public Widget[] getAllWidgets()
	{
		Vector<Widget> v = new Vector<Widget>();
		putAllChildren(this, v);

		Widget[] w = new Widget[v.size()];
		v.toArray(w);

		return w;
	}

	public Vector<Widget> getChildren()
	{
		return children;
	}

	public int getColorType()
	{
		return colorType;
	}

	public Widget getEventHandlerWidget(int x, int y)
	{
		// Uses the same selection as the event handler, but composites can be returned and no
		// focus is changed or event fired.
		for (int i = children.size() - 1; i >= 0; i--)
		{
			Widget w = children.elementAt(i);
			if (w.getAbsoluteBound().containsPoint(x, y))
			{
				if (w.testStyleFlag(STYLE_IGNORE_EVENT))
					continue;
				if (w.isVisable() && w.isEnabled())
				{
					return w;
				}
			}
		}
		return null;
	}

	public int getHeight()
	{
		// A root in non-absolute mode fills its container, using bound.y as the top offset and
		// bound.height as the bottom margin: container height 320, y 20 and height 10 give 290.
		return parent == null ? (getSizeMode() == SIZEMODE_ABSOLUTE ? super.getHeight()
				: uiContainer.getBound().height - bound.y - bound.height)
				: super.getHeight();
	}

	public UIContainer getUiContainer()
	{
		return uiContainer;
	}

	public int getWidth()
	{
		return parent == null ? (getSizeMode() == SIZEMODE_ABSOLUTE ? super.getWidth()
				: uiContainer.getBound().width - bound.x - bound.width)
				: super.getWidth();
	}

	public int getX()
	{
		// A root is offset by its container's origin: container x 40 plus bound x 10 gives 50.
		return parent == null && uiContainer != null ? super.getX()
				+ uiContainer.getBound().x : super.getX();
	}

	public int getY()
	{
		return parent == null && uiContainer != null ? super.getY()
				+ uiContainer.getBound().y : super.getY();
	}

	public void load(DataInputStream din)
	{
		try
		{
			// The stream holds colorType as an int before the superclass data. If that read fails,
			// colorType keeps its old value and super.load still runs.
			colorType = din.readInt();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		super.load(din);
	}

	public void paintBackground(Graphics g)
	{
		// The background color is recomputed from colorType on every paint, replacing any bgColor
		// set elsewhere.
		bgColor = getBGColor();
		super.paintBackground(g);
	}

	public void paintBorder(Graphics g)
	{
		if (colorType == 1)
		{
			// Horizontal runs use the rotated edge image, so the tile step is the edge image's
			// height. Width 100 with a step of 16 gives w = 6, and the w + 1 tiles cover 112
			// pixels before clipping.
			int w = getWidth() / erceng_bianyuan.getHeight();
			int h = getHeight() / erceng_bianyuan.getHeight();

			// This clip keeps the top and bottom edge tiles out of the corner areas, which are
			// painted afterwards.
			g.setClip(getX() + erceng_zhuanjiao.getWidth() - 1, getY(), getWidth() - erceng_zhuanjiao.getWidth() * 2 + 2, getHeight());

			for (int i = 0; i < w + 1; i++)
			{
				g.drawImage(erceng_bianyuan_270, getX() + erceng_bianyuan.getHeight() * i, getY());
				g.drawImage(erceng_bianyuan_90, getX() + erceng_bianyuan.getHeight() * i, getY() + getHeight() - erceng_bianyuan.getWidth());
			}

			g.setClip(getX(), getY() + erceng_zhuanjiao.getHeight(), getWidth(), getHeight() - erceng_zhuanjiao.getHeight() * 2);

			for (int i = 0; i < h + 1; i++)
			{
				g.drawImage(erceng_bianyuan, getX() + getWidth() - erceng_bianyuan.getWidth(), getY() + erceng_bianyuan.getHeight() * i);

				g.drawImage(erceng_bianyuan_180, getX(), getY() + erceng_bianyuan.getHeight() * i);
			}

			// The clip is reset to this widget's rectangle, not restored to the caller's clip, and
			// the corners are drawn over the edge ends.
			g.setClip(getX(), getY(), getWidth(), getHeight());
			g.drawImage(erceng_zhuanjiao_180, getX() + getWidth() - erceng_zhuanjiao.getWidth(), getY());
			g.drawImage(erceng_zhuanjiao_90, getX(), getY());
			g.drawImage(erceng_zhuanjiao_270, getX() + getWidth() - erceng_zhuanjiao.getWidth() - 1, getY() + getHeight() - erceng_zhuanjiao.getHeight() + 1);
			g.drawImage(erceng_zhuanjiao, getX(), getY() + getHeight() - erceng_zhuanjiao.getHeight());

		}
		else if (colorType == 2)
		{
			// For type 2 the tile step along both runs is the bottom-edge image's width.
			int w = getWidth() / sanceng_dibianyuan.getWidth();
			int h = getHeight() / sanceng_dibianyuan.getWidth();

			g.setClip(getX() + sanceng_dibianyuan.getWidth() - 1, getY(), getWidth() - sanceng_dibianyuan.getWidth() * 2 + 2, getHeight());
			for (int i = 0; i < w + 1; i++)
			{
				g.drawImage(sanceng_dibianyuan, getX() + sanceng_dibianyuan.getWidth() * i, getY() + getHeight() - sanceng_dibianyuan.getHeight());
				g.drawImage(sanceng_dibianyuan_180, getX() + sanceng_dibianyuan.getWidth() * i, getY());
			}

			g.setClip(getX(), getY() + sanceng_dibianyuan.getWidth(), getWidth(), getHeight() - sanceng_dibianyuan.getWidth());
			for (int i = 0; i < h + 1; i++)
			{
				g.drawImage(sanceng_dibianyuan_270, getX() + getWidth() - sanceng_dibianyuan.getHeight(), getY() + sanceng_dibianyuan.getWidth() * i);
				g.drawImage(sanceng_dibianyuan_90, getX(), getY() + sanceng_dibianyuan.getWidth() * i);
			}
			g.setClip(getX(), getY(), getWidth(), getHeight());

			g.drawImage(sanceng_zhuanjiao2, getX() + getWidth() - sanceng_zhuanjiao2.getWidth(), getY());
			g.drawImage(sanceng_zhuanjiao2_270, getX(), getY());
			// If the large corner image plus 10 is wider than the widget, the small rotated
			// corners are used at the bottom; otherwise the large corner image is drawn at both
			// bottom corners.
			if (sanceng_zhuanjiao1.getWidth() + 10 > getWidth())
			{
				g.drawImage(sanceng_zhuanjiao2_90, getX() + getWidth() - sanceng_zhuanjiao2.getWidth(), getY() + getHeight() - sanceng_zhuanjiao2.getHeight());
				g.drawImage(sanceng_zhuanjiao2_180, getX(), getY() + getHeight() - sanceng_zhuanjiao2.getHeight());
			}
			else
			{
				g.drawImage(sanceng_zhuanjiao1, getX() + getWidth() - sanceng_zhuanjiao1.getWidth(),
						getY() + getHeight() - sanceng_zhuanjiao1.getHeight());
				g.drawImage(sanceng_zhuanjiao1, getX(), getY() + getHeight() - sanceng_zhuanjiao1.getHeight(), 2,
						4);
			}
		}
		else
		{
			// Other types draw one rounded rectangle per color, each inset one pixel further, so
			// type 0 gives seven nested rings.
			int[] colors = getBorderColos();

			for (int i = 0; i < colors.length; i++)
			{
				g.setColor(colors[i]);
				g.drawRoundRect(getX() + i, getY() + i, getWidth() - 1 - i * 2, getHeight() - 1 - i * 2, 8, 8);
			}
		}
	}

	public void paintWidget(Graphics g)
	{
		// Children are painted in list order, so later children cover earlier ones.
		for (int i = 0; i < children.size(); i++)
		{
			Widget w = children.elementAt(i);
			w.paint(g);
		}
	}

	protected boolean processEvent(Event event)
	{
		// The default consumes nothing, so every event goes on to the children.
		return false;
	}

	public void release()
	{
		super.release();

		// This composite is released before its children.
		for (Object c : children)
		{
			((Widget) c).release();
		}
	}

	public void removeAllChildren()
	{
		// Removed children keep their parent reference, and focus is left unchanged.
		children.clear();
	}

	public boolean removeChild(Widget w)
	{
		return children.remove(w);
	}

	public void requestFocus(Widget w)
	{
		// The old focus gets event 6 and the new one event 5; asking for the same widget again
		// sends 6 and then 5 to it. w must not be null.
		if (focus != null)
		{
			focus.setFocus(false);
			focus.fireEvent(6, null);
		}

		focus = w;
		focus.setFocus(true);
		focus.fireEvent(5, null);
	}

	public void setColorType(int colorType)
	{
		this.colorType = colorType;
	}

	public void setUiContainer(UIContainer uiContainer)
	{
		this.uiContainer = uiContainer;
	}
}
