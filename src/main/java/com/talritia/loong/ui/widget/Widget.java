/*
 * Base class for UI widgets. Each widget keeps a bounds rectangle relative to its parent
 * Composite, a bitmask of STYLE_ flags, and background imagery. Absolute position and size are
 * found by walking up the parent chain, and the results are cached in _x, _y, _w and _h until
 * computeSize clears them. Layout reaches a widget either through load, which reads a fixed field
 * sequence and scales the bounds once by the resolution helper's image scale, or through setBound.
 * The final paint method runs a fixed sequence of steps, and fireEvent passes events to the shared
 * UI panel and then to the registered handlers.
 */
package com.talritia.loong.ui.widget;

import android.graphics.Point;
import android.graphics.PointF;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.jianwan.R;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.GuideContent;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.ImageSequences;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.image.PipAnimateSet;
import com.galvoria.newui.GuideUI;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Widget {

	public static byte[] JUMP_DYNAMIC_Y = { -4, -8, -12, -15, -18, -20, -22,
			-23, -24, -24, -24, -24, -24, -23, -21, -19, -17, -14, -11, -7, -3,
			-1, 0, -4, -8, -11, -13, -13, -14, -14, -13, -11, -8, -5, -3, -1,
			0, -3, -5, -6, -6, -7, -7, -6, -5, -3, -1, 0, -1, -2, -2, -1, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	protected static int SCROLL_SPEED = 20;
	/**
	 * Each STYLE_ constant is a single distinct bit, so flags combine with OR into style and are
	 * tested with testStyleFlag.
	 */
	public static int STYLE_TITLE = 1;
	public static int STYLE_BORDER = 2;
	public static int STYLE_TRANSPARENT = 4;
	public static int STYLE_INVISIBLE = 8;
	public static int STYLE_DISABLED = 16;
	public static int STYLE_BACKGROUND = 32;
	public static int STYLE_FOCUS = 64;
	public static int STYLE_HASICON = 128;
	public static int STYLE_SHOWPRESS = 256;
	public static int STYLE_SELECTED = 512;
	public static int STYLE_PASSWORD = 1024;
	public static int STYLE_IGNORE_EVENT = 2048;
	public static int STYLE_SCROLL_DIR_VERTICAL = 4096;
	public static int STYLE_HIDE_OUTSIDE = 8192;
	public static int STYLE_HCENTER = 16384;
	public static int STYLE_VCENTER = 32768;

	public static int STYLE_DRAG_SOURCE = 65536;
	public static int STYLE_DROP_TARGET = 131072;
	public static int STYLE_MOVEOVER = 262144;
	public static int STYLE_3DTITLE = 524288;
	public static int STYLE_GRAY = 1048576;
	public static int STYLE_FORCE_DRAWTITLE = 2097152;

	public static int STYLE_CHECKED = 4194304;
	public static int STYLE_ANCHOR_RIGHT = 8388608;
	
	public static int STYLE_LIST_IMG_ALIGHLEFT = 16777216;
	
	public static int STYLE_FLIPX = 33554432;
	
	public static int STYLE_FLIPY = 67108864;
	
	public static int STYLE_ANCHOR_BOTTOM = 134217728;
	
	public static int STYLE_SHOWBORDER = 268435456;
	
	public static int STYLE_SHOWGRAY = 536870912;
	
	public static int STYLE_ANCHOR_TOP = 1073741824;
	
	/**
	 * This is the sign bit, so any style that includes it is a negative int; the AND-based tests
	 * in testStyleFlag still work.
	 */
	public static int STYLE_TEXTFIELD_CLOSEINPUT = 0x80000000;
	
	/**
	 * Equals 1 | 2 | 32 = 35, the style that both shorter constructors pass on.
	 */
	public static int STYLE_NORMAL = STYLE_TITLE | STYLE_BORDER
			| STYLE_BACKGROUND;
	public static int STYLE_NONE = 0;
	/**
	 * Under SIZEMODE_RELATIVE, getWidth and getHeight treat bound.width and bound.height as
	 * margins from the parent's far edge rather than as sizes.
	 */
	public static int SIZEMODE_ABSOLUTE = 0;
	public static int SIZEMODE_RELATIVE = 1;

	protected byte alpha;

	protected Image backgroudImage;

	protected ImageSet backgroudImageSet;

	protected Image[] backgroudImages;

	protected Image backgroundBorderImage;

	protected CartoonPlayer backgroundPlayer;

	protected int bgColor;

	protected int frameId;

	protected int ftColor;

	protected int globalId;

	protected Image imageDisable;

	protected ImageSequences imageSequence;

	protected int imageX;

	protected int imageY;

	protected boolean isImageSet;

	protected Composite parent;

	protected int parentId;

	protected int status;

	/**
	 * Bitmask of STYLE_ flags; enabled, visible, focus, selected and pressed state all live here
	 * rather than in separate booleans.
	 */
	protected int style;

	protected Vector eventHandler = new Vector();

	/**
	 * Position here is relative to the parent; getX and getY add the parent offsets.
	 */
	protected Rectangle bound = new Rectangle(0, 0, 1, 1);

	protected Font fontBig = Utilities.fontBig;

	protected Font font = Utilities.font;

	protected Font fontSmall = Utilities.fontSmall;

	protected String id = "";

	protected String title = "";

	protected String name = "";

	private int sizeMode = SIZEMODE_ABSOLUTE;

	protected boolean hasBackgroudImage = false;

	/**
	 * Cache of the absolute x, y, width and height, with -1 meaning not yet computed; a real value
	 * of -1 is recomputed on every call.
	 */
	public int _x = -1,_y = -1,_w = -1,_h = -1;
	
	protected boolean hasBackgroundBorder = false;

	protected CartoonPlayer cp = null;
	
	/**
	 * Set once bound has been multiplied by the image scale, so that setBound does not scale a
	 * second time.
	 */
	private boolean scaled = false;
	
	/**
	 * Handlers run in the order they were added; adding the same handler twice makes it run twice
	 * per event.
	 */
	public final void addEventHandler(EventHandler eventhandler) {
		eventHandler.addElement(eventhandler);
	}

	public Widget() {
		this("");
	}

	public Widget(String id) {
		this(id, "", STYLE_NORMAL);
	}

	public Widget(String id, String title, int style) {
		this.id = id;
		this.title = title;
		this.style = style;
	}

	public void addStyleFlag(int styleFlag) {
		style |= styleFlag;
	}

	/**
	 * Must be called after bound, parent or size mode changes, because every getter otherwise
	 * keeps returning its first cached result.
	 */
	public void computeSize() {
		_x = -1;_y = -1;_w = -1;_h = -1;
	}

	/**
	 * Events are dropped while the widget is disabled or invisible; otherwise the shared UI panel
	 * sees each event before the local handlers do.
	 */
	public void fireEvent(int type, EventParam param) {

		if (!isEnabled() || !isVisable()) {
			return;
		}
		switch (type) {
		case 3:
			// a click on the widget linked by the current guide step completes that step
			GuideContent gc= GuideUI.getTopGuide();
			if(gc != null)
			{ 
				String linkWidgetId;
				if(this instanceof com.talritia.loong.ui.widget.FunctionWidget)
					linkWidgetId= gc.getLinkContainer();
				else
					linkWidgetId= getRootComposite().getUiContainer().getId();
				if(gc.isLinkedWidget(linkWidgetId, getId()))
				{
					gc.setDone(true);
	    	        GuideUI.checkCurrentGuideContent();
				} 
			}
			break;
		
		case 4:
			// Type 4 sets the pressed flag and type 32769 clears it, before any listener runs, so
			// handlers already see the updated isShowPress state.
			addStyleFlag(STYLE_SHOWPRESS);
			break;
		case 32769:
			removeStyleFlag(STYLE_SHOWPRESS);
			break;
		}
		Event event = new Event(type, param, this);

		CommonComponent.getUIPanel().fireEventGTVM(event);
		for (int i = 0; i < eventHandler.size(); i++) {
			((EventHandler) eventHandler.elementAt(i)).handleEvent(event);
		}

	}

	public Rectangle getAbsoluteBound() {
		return new Rectangle(getX(), getY(), getWidth(), getHeight());
	}

	public byte getAlpha() {
		return alpha;
	}

	public Image getBackgroudImage() {
		return backgroudImage;
	}

	public Image[] getBackgroudImages() {
		return backgroudImages;
	}

	public int getBgColor() {
		return bgColor;
	}

	public Rectangle getBound() {
		return bound;
	}

	public Font getFont() {
		return font;
	}

	public int getFtColor() {
		return ftColor;
	}

	public int getGlobalId() {
		return globalId;
	}

	/**
	 * Caches its result in _h, so a later parent resize is only seen after computeSize.
	 */
	public int getHeight() {
		if(_h != -1)
			return _h;
		
		if (sizeMode == SIZEMODE_ABSOLUTE) {
			return _h = bound.height;
		}
		if (parent == null) {
			return _h = bound.height;
		}
		// Example: with a parent height of 300, bound.y = 20 and bound.height = 30, the result is
		// 300 - 20 - 30 = 250.
		int h = parent.getHeight() - bound.y - bound.height;
		return _h = h;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Composite getParent() {
		return parent;
	}

	public int getParentId() {
		return parentId;
	}

	/**
	 * Unlike getX and getY, this value is rebuilt on every call and never cached.
	 */
	public Point getRealPosition() {
		Point p = new Point(bound.x, bound.y);
		if (parent != null) {
			Point p1 = parent.getRealPosition();
			p.x += p1.x;
			p.y += p1.y;
		}

		// Only the top-level Composite adds its container's cached offset, so the offset is
		// counted once for the whole chain.
		if ((this instanceof Composite)&&(parent == null)) {
			Composite c = (Composite) this;
			if (c.uiContainer != null) {
				p.x += c.uiContainer._x;
				p.y += c.uiContainer._y;
			}
		}

		return p;
	}

	/**
	 * Returns null when the top of the parent chain is not a Composite; fireEvent calls
	 * getUiContainer on this result when handling type 3.
	 */
	public Composite getRootComposite() {
		if (parent == null) {
			if(this instanceof Composite)
				return (Composite) (this);
		} else {
			return parent.getRootComposite();
		}
		return null;
	}

	public int getSizeMode() {
		return sizeMode;
	}

	public int getStatus() {
		return status;
	}

	public int getStyle() {
		return style;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * In relative mode, with a parent width of 480, bound.x = 10 and bound.width = 20, the width
	 * is 480 - 10 - 20 = 450.
	 */
	public int getWidth() {
		if(_w != -1)
			return _w;
		
		if (sizeMode == SIZEMODE_ABSOLUTE) {
			return _w = bound.width;
		}
		if (parent == null) {
			return _w = bound.width;
		} 
		int w = parent.getWidth() - bound.x - bound.width;
		return _w = w;
	}

	/**
	 * Recursion through getX sums every ancestor's bound.x; each ancestor caches its own value
	 * along the way.
	 */
	public int getX() {
		if( _x != -1 )
			return _x;
		
		int x = bound.x;
		if (parent != null)
			x += parent.getX();
		return _x = x;
	}

	public int getY() {
		if(_y != -1)
			return _y;
		int y = bound.y;
		if (parent != null)
			y += parent.getY();
		return _y = y;
	}

	public boolean hasFocus() {
		return testStyleFlag(STYLE_FOCUS);
	}

	public boolean isEnabled() {
		return !testStyleFlag(STYLE_DISABLED);
	}
	
	public boolean isScaled(){
		return scaled;
	}

	public boolean isSelected() {
	
		return testStyleFlag(STYLE_SELECTED);
	}

	public boolean isShowPress() {

		return testStyleFlag(STYLE_SHOWPRESS);
	}

	public boolean isTransparent() {
		return testStyleFlag(STYLE_TRANSPARENT);
	}

	public boolean isVisable() {
		return !testStyleFlag(STYLE_INVISIBLE);
	}

	/**
	 * Final with an empty body, so subclasses cannot take key input by overriding this.
	 */
	public final void keyPressed(int key) {

	}

	public final void keyReleased(int key) {

	}

	public void load(DataInputStream dis) {
		load0(dis);
	}

	/**
	 * Fields must appear in exactly this order in the stream: two ints, three UTF strings, the
	 * style int, status, sizeMode, and then the four bound ints.
	 */
	protected void load0(DataInputStream dis) {
		try {
			parentId = dis.readInt();
			globalId = dis.readInt();
			id = dis.readUTF();
			name = dis.readUTF();
			title = dis.readUTF();
			// stored style value is skipped
			dis.readInt();
			status = dis.readInt();
			sizeMode = dis.readInt();
			this.bound.x = dis.readInt();
			this.bound.y = dis.readInt();
			this.bound.width = dis.readInt();
			this.bound.height= dis.readInt();
			// All four values are scaled by scale.x only; the compound assignment truncates each
			// float product to int, so x = 101 at scale 1.5 becomes 151.
			PointF scale = ResolutionHelper.sharedResolutionHelper().getImageScale();
			if(scale.x != 1)
			{
				this.bound.x *= scale.x;
				this.bound.y *= scale.x;
				this.bound.width *= scale.x;
				this.bound.height *= scale.x;
			}
			// From here on, setBound stores any new rectangle without scaling it unless
			// setScaled(false) is called first.
			scaled = true;
		} catch (IOException ex) {
			// On a read failure, the fields read so far are kept, the remaining ones keep their
			// old values, and scaled stays unchanged.
			ex.printStackTrace();
		}
	}

	/**
	 * Final, so every subclass paints in the same order: paintFirst, background, paintWidget, the
	 * type-13 event, and then the overlay border.
	 */
	public final void paint(Graphics g) {

		if (!isVisable()) {
			return;
		}
		paintFirst(g);
		// paintFirst may have moved the clip, so the widget's own rectangle is clipped here, using
		// the parent's clip when a parent exists.
		if (parent != null)
			parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
		else
			g.setClip(getX(), getY(), getWidth(), getHeight());
		
		if (hasBackgroudImage) {
			// Three-slice background: image 0 is the left cap, image 1 is tiled across the middle,
			// and image 2 is right-anchored at the far edge.
			if (backgroudImages != null &&backgroudImages.length >= 3) {
				g.drawImage(backgroudImages[0], getX(), getY() + getHeight() / 2, Graphics.LEFT| Graphics.VCENTER);
				// Example: width 100 with caps of 10 and 12 leaves 78 pixels; an 8-pixel tile is
				// drawn at offsets 0 through 72, which is 10 tiles, and the last one overlaps the
				// right cap.
				int left = getWidth() - backgroudImages[0].getWidth()- backgroudImages[2].getWidth();
				for (int i = 0; i < left; i += backgroudImages[1].getWidth())
					g.drawImage(backgroudImages[1], getX()+ backgroudImages[0].getWidth() + i,
									getY() + getHeight() / 2, Graphics.LEFT | Graphics.VCENTER);
				g.drawImage(backgroudImages[2], getX() + getWidth(), getY()
						+ getHeight() / 2, Graphics.RIGHT | Graphics.VCENTER);
			} else {
				
				// Only one of these is drawn, in this priority: the image set frame, then the
				// single image, then the image sequence.
				if(isImageSet ){
					backgroudImageSet.drawFrame(g, frameId, getX() , getY() );
				}else if(backgroudImage != null){
					// image transform: 2 mirrors horizontally, 1 flips vertically
					int trans = 0;
					if(testStyleFlag( STYLE_FLIPX))
						trans = 2;
					if(testStyleFlag( STYLE_FLIPY))
						trans |= 1;
					// The default anchor is the widget's centre; STYLE_ANCHOR_BOTTOM moves the
					// image to the bottom edge and STYLE_ANCHOR_RIGHT to the right edge, and both
					// can apply together.
					int tx = getX() + getWidth() / 2;
					int ty = getY() + getHeight() / 2;
					int anchor = Graphics.HCENTER | Graphics.VCENTER;
					if(testStyleFlag(STYLE_ANCHOR_BOTTOM))
					{
						ty = getY() +getHeight();
						anchor = Graphics.HCENTER | Graphics.BOTTOM;
					}
					if(testStyleFlag(STYLE_ANCHOR_RIGHT))
					{
						tx = getX() +getWidth();
						anchor &= ~Graphics.HCENTER;
						anchor |= Graphics.RIGHT;
					}
					// The gray copy is built lazily and kept in imageDisable; setEnabled and the
					// image setters null it so it is rebuilt from the current image.
					if (!isEnabled() &&testStyleFlag(STYLE_GRAY)) {
						if (imageDisable == null)
							imageDisable = Image.createGrayImage(backgroudImage);
						
						g.drawImage(imageDisable, tx, ty,trans,anchor);
					} else if(testStyleFlag(STYLE_SHOWGRAY)){
						if (imageDisable == null)
							imageDisable = Image.createGrayImage(backgroudImage);
						g.drawImage(imageDisable, tx, ty,trans,anchor); 
					}
						
					else
						g.drawImage(backgroudImage, tx, ty,trans,anchor);
				}else if(imageSequence != null){
					imageSequence.draw(g, getX() + getWidth() / 2, getY() + getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
					imageSequence.cycle((int)World.lastRunTime);
				}
				// The clip is widened to the whole view so the animation can draw outside the
				// widget, and the player advances one frame on every paint.
				if (backgroundPlayer != null) {
					g.setClip(0, 0, World.viewWidth, World.viewHeight);
					
					backgroundPlayer.nextFrame();
					backgroundPlayer.draw(g, getX() + (getWidth() >> 1), getY() + getHeight() - 10);
				}
			}
		} else {
			// The clip is reapplied before each step because paintBackground and paintBorder are
			// overridable and may change it.
			if (testStyleFlag(STYLE_BACKGROUND)) {
				if (parent != null)
					parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
				else
					g.setClip(getX(), getY(), getWidth(), getHeight());
				paintBackground(g);
			}
			if (testStyleFlag(STYLE_BORDER)) {
				if (parent != null)
					parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
				else
					g.setClip(getX(), getY(), getWidth(), getHeight());
				paintBorder(g);
				
				// The nested if has no braces, so both the border image and the outline fallback
				// are drawn only when STYLE_MOVEOVER is set.
				if(testStyleFlag(STYLE_MOVEOVER))
				if (hasBackgroundBorder && backgroundBorderImage != null) {
					g.drawImage(backgroundBorderImage, getX() + getWidth() / 2,
							getY() + getHeight() / 2, Graphics.HCENTER
									| Graphics.VCENTER);
				} else {
					g.setColor(0xfff7b11c);
					g.drawRect(getX(), getY(), getWidth() - 1,
							getHeight() - 1);
				}
			}
		}
		// Restores the widget clip, which the background player may have widened to the whole
		// view, before the subclass draws.
		if (parent != null)
			parent.clip(g, new Rectangle(getX(), getY(), getWidth(), getHeight()));
		else
			g.setClip(getX(), getY(), getWidth(), getHeight());
		
		paintWidget(g); 
		
		// Event 13 carries the widget's absolute position and the Graphics object, so handlers can
		// draw on top of paintWidget's output.
		fireEvent(13, new EventParam(getX(), getY(), g));
		// With STYLE_ANCHOR_TOP, the border image hangs from 3 pixels below the top edge instead
		// of being centred.
		if( testStyleFlag(STYLE_SHOWBORDER) && hasBackgroundBorder && backgroundBorderImage != null){
			int tx = getX()+ getWidth() / 2;
			int ty = getY() + getHeight() / 2;
			int anchor = Graphics.HCENTER|Graphics.VCENTER;
			if( testStyleFlag(STYLE_ANCHOR_TOP))
			{
				anchor = Graphics.HCENTER | Graphics.TOP;
				ty = getY() + 3;
			}
			g.drawImage(backgroundBorderImage, tx,
					ty, anchor);
		}
	}

	/**
	 * Fills the absolute rectangle with bgColor; it is called only when no background image is set
	 * and STYLE_BACKGROUND is on.
	 */
	public void paintBackground(Graphics g) {
		g.setColor(bgColor);
		g.fillRect(getX(), getY(), getWidth(), getHeight());
		
	}

	public void paintBorder(Graphics g) {

	}

	public void paintFirst(Graphics g) {

	}

	public abstract void paintWidget(Graphics g);

	public void refresh() {

	}

	public void release() {

	}

	public void removeStyleFlag(int styleFlag) {
		style &= (~styleFlag);
	}

	public void setAlpha(byte alpha) {
		this.alpha = alpha;
	}

	/**
	 * The array needs at least three images to be drawn as a three-slice background in paint.
	 */
	public void setBackgroudImages(Image[] backgroudImages) {
		hasBackgroudImage = true;
		this.backgroudImages = backgroudImages;
	}

	/**
	 * The player must not be null, because setAnimateIndex is called on it straight away.
	 */
	public void setBackgroundPlayer(CartoonPlayer backgroundPlayer,
			int animateIndex) {
		this.backgroundPlayer = backgroundPlayer;
		this.backgroundPlayer.setAnimateIndex(animateIndex);
		hasBackgroudImage = true;
	}

	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
	}

	/**
	 * An empty path clears the border; otherwise the path is used as the name of a field in
	 * R.drawable and looked up by reflection.
	 */
	public void setBorderImage(String imagePath) {
		if (imagePath.equals("")) {
			hasBackgroundBorder = false;
			backgroundBorderImage = null;
		} else {
			try {
				// If the name does not match a field, the exception is swallowed and the previous
				// border image stays in place.
				int imageid = R.drawable.class.getField(imagePath).getInt(null);
				backgroundBorderImage = Image.createImage(
						LoongActivity.instance, imageid);
				hasBackgroundBorder = true;
				imageDisable = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The given rectangle is kept rather than copied, and while scaled is false it is scaled in
	 * place, so the caller's rectangle changes too.
	 */
	public void setBound(Rectangle bound) {
		
		this.bound = bound;
		if(!scaled )
		{
			scaled =true;
			PointF scale = ResolutionHelper.sharedResolutionHelper().getImageScale();
			if(scale.x != 1)
			{
				this.bound.x *= scale.x;
				this.bound.y *= scale.x;
				this.bound.width *= scale.x;
				this.bound.height *= scale.x;
			}
		}
	}

	/**
	 * Clearing imageDisable forces paint to rebuild the gray image under the new state.
	 */
	public void setEnabled(boolean enable) {
		imageDisable = null;
		if (enable) {
			removeStyleFlag(STYLE_DISABLED);
		} else {
			addStyleFlag(STYLE_DISABLED);
		}
	}

	public void setFocus(boolean bHasFocus) {
		if (bHasFocus) {
			addStyleFlag(STYLE_FOCUS);
		} else {
			removeStyleFlag(STYLE_FOCUS);
		}

	}

	public void setFont(Font font) {
		this.font = font;
	}

	public void setFtColor(int ftColor) {
		this.ftColor = ftColor;
	}

	public void setGlobalId(int globalId) {
		this.globalId = globalId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setParent(Composite parent) {
		this.parent = parent;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setScaled(boolean isScaled)
	{
		this.scaled = isScaled;
	}
	
	public void setSelected(boolean selected) {
		if (selected) {
			addStyleFlag(STYLE_SELECTED);
		} else {
			removeStyleFlag(STYLE_SELECTED);
		}
	}

	public void setShowpress(boolean show) {
		if (show) {
			addStyleFlag(STYLE_SHOWPRESS);
		} else {
			removeStyleFlag(STYLE_SHOWPRESS);
		}
	}

	public void setSizeMode(int sizeMode) {
		this.sizeMode = sizeMode;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * alpha is updated whether transparency is switched on or off.
	 */
	public void setTransparent(boolean transparent, byte alpha) {

		if (transparent) {
			addStyleFlag(STYLE_TRANSPARENT);
		} else {
			removeStyleFlag(STYLE_TRANSPARENT);
		}
		this.alpha = alpha;

	}

	public void setVisible(boolean visable) {
		if (visable) {
			removeStyleFlag(STYLE_INVISIBLE);
		} else {
			addStyleFlag(STYLE_INVISIBLE);
		}
	}

	/**
	 * Four path forms are accepted: an empty string clears the image, a leading "/" loads a packed
	 * resource, "cmd:value" selects a named source, and anything else goes through ImageManager.
	 */
	public void setbackgroudImage(String imagePath) {
		if (imagePath.equals("")) {
			hasBackgroudImage = false;
			backgroudImage = null;
			imageDisable = null;
		} else if (imagePath.startsWith("/")) {
			
			byte[] temp = World.findResource(imagePath ,false);
			
			// .ctn and .ani files become an animation player rather than a still image, and the
			// player starts at animation index 0.
			if (imagePath.endsWith(".ctn") || imagePath.endsWith(".ani")) {
				PipAnimateSet as = new PipAnimateSet(temp);
				as.toFullBuffer();
				// The player is placed using getWidth and getHeight, which are cached, so the
				// bounds must already be final when this runs.
				backgroundPlayer = CartoonPlayer.playCartoon(as, 1,
						getWidth() >> 1,
						getHeight() - 10, true);
				backgroundPlayer.setAnimateIndex(0);
				hasBackgroudImage = true;
			} else {
				backgroudImage = Image.createImage(temp, 0, temp.length,imagePath);
				hasBackgroudImage = true;
				imageDisable = null;
			}
		}else if(imagePath.indexOf(":") != -1){
			String cmd = imagePath.substring(0,imagePath.indexOf(":"));
			String value = imagePath.substring(imagePath.indexOf(":") + 1, imagePath.length());
			if(cmd.equalsIgnoreCase("portrait")){
				try {
					byte[] buf = ImageManager.portraitResource.getResourceData(value);
					if(buf!=null){
						ByteArrayInputStream bais = new ByteArrayInputStream(buf);
						backgroudImage = Image.createImage(bais,"portraitResource:" + value);
						hasBackgroudImage = true;
						imageDisable = null;
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			// Any failure here is swallowed, and the widget keeps its previous image.
			try {
				backgroudImage = ImageManager.getImage(imagePath);
				imageDisable = null;
				if(testStyleFlag(STYLE_SHOWGRAY))
					imageDisable = Image.createGrayImage(backgroudImage);
				hasBackgroudImage = true;
			} catch (Exception ex) {
			}
		}
	}
	
	public void setbackgroudImage(Image image) {
		this.backgroudImage = image;
		hasBackgroudImage = true;
		imageDisable = null;
	}
	
	public void setbackgroudImageSequences(ImageSequences imageSet){
		this.imageSequence = imageSet;
		hasBackgroudImage = true;
	}
	
	/**
	 * Once isImageSet is true, paint draws this frame ahead of any single image or image sequence.
	 */
	public void setbackgroudImageSet(ImageSet imageSet,int frameId){
		this.backgroudImageSet = imageSet;
		hasBackgroudImage = true;
		isImageSet = true;
		this.frameId = frameId;
	}

	/**
	 * Reuses the shared player's or pet's cartoon player and sets that object's direction to 1,
	 * which also changes the shared game object.
	 */
	public void setbackgroudPlayer(boolean isMain, int petNum, int animateIndex) {
		if (isMain) {
			backgroundPlayer = CommonData.player.cartoonPlayer;
			CommonData.player.setDir((byte) 1);
		} else {
			backgroundPlayer = CommonData.player.getPet(petNum).cartoonPlayer;
			CommonData.player.getPet(petNum).setDir((byte) 1);
		}
		backgroundPlayer.setAnimateIndex(animateIndex);
		hasBackgroudImage = true;
	}

	public boolean testStyleFlag(int styleFlag) {
		return (style & styleFlag) != 0;
	}

	/**
	 * Maps a numeric type code to an empty widget of the matching subclass; codes not listed, such
	 * as 21, return null.
	 */
	public static Widget createByType(int type){
		Widget locWidget  = null;
		switch(type){
		case 0:
			locWidget = new Label("");
			break;
		case 1:
			locWidget = new TextField("");
			break;
		case 2:
			locWidget = new Button( "","");
			break;
		case 4:
			locWidget = new TabPanel();
			break;
		case 3:
			locWidget = new ListPanel();
			break;
		case 5:
			locWidget = new ImageViewer("");
			break;
		case 9:
			locWidget  = new Spinner("");
			break;
		case 7:
			locWidget = new UnitProDetail();
			break;
		case 8:
			locWidget = new TaskPanel();
			break;
		case 6:
			locWidget = new GridPanel();
			break;
		case 10:
			locWidget  = new ColorLabel("");
			break;
		case 11:
			locWidget = new EquipUpgradePanel();
			break;
		case 12:
			locWidget = new GameItemPanel("");
			break;
		case 13:
			locWidget = new DragonBallPanel();
			break;
		case 14:
			locWidget  = new StartPanel();
			break;
		case 15:
			locWidget  = new ProgressBar(); 
			break;
		case 16:
			locWidget  = new VIPLabel("");
			break;
		case 17:
			locWidget  = new TextPanel(); 
			break;
		case 18:
			locWidget  = new CheckBox("");
			break;
		case 19:
			locWidget  = new FateProDetail();
			break;
		case 20:
			locWidget = new ChatPanel();
			break;

		case 22:
			locWidget = new SoulDetail();
			break;
		case 23:
			locWidget = new DeityBeastDetail();
			break;
		}
		return locWidget;
	}
}
