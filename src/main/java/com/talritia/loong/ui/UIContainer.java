/*
 * Wraps a Composite of widgets as one screen-level UI element. It registers itself as the
 * composite's event handler, forwards sizing, painting and hit tests to it, and draws a tiled
 * border with corner, close-base and title images. An optional dark backdrop covers the whole view
 * under the content. An attached GTVM gets execute(0) from setVm and execute(2) from
 * processPacket, and receives events registered through registerEvent via export_handleEvent.
 */
package com.talritia.loong.ui;

import android.graphics.PointF;

import com.gl.gl;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.EventRegister;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.gtvm.GTVM;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UIContainer extends Widget implements EventHandler {

	/**
	 * Tile width of the dark backdrop image; BG_HEIGHT is set to the view height when
	 * setDarkBG(true) builds that image.
	 */
	private static int BG_WIDTH = 200;
	private int BG_HEIGHT;

	private Image yiceng_bianyuan;
	private Image yiceng_bianyuan_180;
	private Image yiceng_bianyuanzuo;
	private Image yiceng_bianyuanzuo_180;
	private Image yiceng_zhuanjiao;
	private Image guanbidichen;
	private Image biaoti;
	
	private int[] border;
	private boolean transparent = false;
	private boolean darkBG = false;
	protected Image bg;

	private Hashtable eventRegisterMap = new Hashtable();
	private Composite container;

	private GTVM vm;

	/**
	 * This constructor leaves container null, so setContainer must run before computeSize, release
	 * or findWidget.
	 */
	public UIContainer() {
		super();
		this.border = new int[]{3346695, 7290656, 15975273, 15975273, 15975273, 15975273, 7163962};
		this.bgColor = 12356702;
		initImage();
	}

	protected void initImage(){
		yiceng_bianyuan = ImageManager.getImage("yiceng_bianyuan");
		yiceng_bianyuan_180 = ImageManager.getTransImage("yiceng_bianyuan", 3);
		yiceng_bianyuanzuo = ImageManager.getImage("yiceng_bianyuanzuo");
		yiceng_bianyuanzuo_180 = ImageManager.getTransImage("yiceng_bianyuanzuo", 3);
		yiceng_zhuanjiao = ImageManager.getImage("yiceng_zhuanjiao");
		guanbidichen = ImageManager.getImage("guanbidichen");
		biaoti = ImageManager.getImage("biaoti");
	}
	
	/**
	 * Making this the handler of c lets handleEvent see events from c; this constructor sets the
	 * background colour but not the border array.
	 */
	public UIContainer(String id, Composite c, String title) {
		super(id, title, STYLE_NORMAL);
		this.container = c;
		this.title = title;
		initImage();
		
		c.addEventHandler(this);
		c.setUiContainer(this);
		this.bgColor = 12356702;
	}

	public UIContainer(String id, Composite c, String title, GTVM vm) {
		this(id, c, title);
		initImage();
		setVm(vm);
	}

	/**
	 * Depth-first search: a composite's own id is checked before its children, and the first match
	 * in child order wins; null children are skipped.
	 */
	private Widget findWidget(Composite c, String id) {
		if (c.getId().equals(id))
			return c;

		Widget w = null;
		for (int i = 0; i < c.getChildren().size(); i++) {
			w = (Widget) c.getChildren().get(i);
			if (w != null) {
				if (w instanceof Composite) {
					Widget tmp = findWidget((Composite) w, id);
					if (tmp != null)
						return tmp;
				} else {
					if (w.getId().equals(id))
						return w;
				}
			}
		}
		return null;
	}

	/**
	 * Every descendant gets the event, each composite before its own children; the composite
	 * passed in is not fired itself.
	 */
	private void fireWidgetEvent(Composite c, int type, EventParam param) {
		if (container != null) {
			Widget w;
			for (int i = 0; i < c.getChildren().size(); i++) {
				w = (Widget) c.getChildren().elementAt(i);
				if (w instanceof Composite) {
					w.fireEvent(type, param);
					fireWidgetEvent((Composite) w, type, param);
				} else {
					w.fireEvent(type, param);
				}
			}
		}
	}

	private void initVM() {
		vm.execute(0);
	}

	public void adjustPosition(){
		Rectangle rect = this.getBound();
		// Shift binds looser than minus, so this is (view - size) / 2, e.g. a view 800 wide and a
		// width of 400 give x 200.
		rect.x = World.viewWidth - rect.width >>1;
		rect.y = World.viewHeight - rect.height>>1;
		computeSize();
	}
	
	public void close() {
		if (container != null) {
			// Event 255 reaches every descendant before removal; handleEvent also treats 255 as a
			// request to close.
			fireWidgetEvent(255, null);
		}

		CommonComponent.getUIPanel().removeUI(this);
	}

	public void computeSize() {
		container.computeSize();
	}

	public Widget findPointBaseWidget(int x, int y) {
		if (container != null)
			return container.findPointBaseWidget(x, y);
		else
			return null;
	}

	public Widget findPointWidget(int x, int y) {
		if(container != null)
			return container.findPointWidget(x, y);
		else
			return null;
	}

	public Widget findWidget(String id) {
		if (!id.equals(getId())) {
			return findWidget(container, id);
		} else
			return this;
	}

	public void fireWidgetEvent(int type, EventParam param) {
		fireWidgetEvent(container, type, param);
	}

	public Composite getContainer() {
		return container;
	}
	
	public GTVM getVm() {
		return vm;
	}

	public boolean handleEvent(Event e) {
		boolean rv = false;
		if (e.event == 255) {
			close();
			rv = true;
		}
		return rv;
	}

	public void handleVMEvent(Event e) {
		// Only events whose type was registered for the source widget's id reach the script, and
		// only when a vm is attached.
		EventRegister r = (EventRegister) eventRegisterMap.get(e.source.getId());
		if (r != null && r.isRegisterEvent(e.event)) {
			if (vm != null) {
				vm.call("export_handleEvent", 1, new Object[]{e});
			}
		}
	}

	public boolean isDarkBG() {
		return darkBG;
	}

	public boolean isTransparent() {
		return transparent;
	}
	
	public void paintBackground(Graphics g) {
		super.paintBackground(g);
	}

	public void paintBorder(Graphics g){
		PointF scale = ResolutionHelper.sharedResolutionHelper().getImageScale();
		// One extra tile is drawn along each edge to cover the remainder, and the clip to the
		// bounds trims it. For example, width 300 with 64-pixel tiles draws 5 tiles that are cut
		// off at 300.
		int xNum = getWidth()/yiceng_bianyuan.getWidth();
		int yNum = getHeight()/yiceng_bianyuanzuo.getHeight();
		g.setClip(getX(), getY(), getWidth(), getHeight());
		for (int i = 0; i < xNum+1; i++) {
			g.drawImage(yiceng_bianyuan_180, getX()+yiceng_bianyuan.getWidth()*i, getY()+getHeight()-yiceng_bianyuan.getHeight()+1);
			g.drawImage(yiceng_bianyuan, getX()+yiceng_bianyuan.getWidth()*i, getY()-1);
		}
		
		for (int i = 0; i < yNum+1; i++) {
			g.drawImage(yiceng_bianyuanzuo, getX()+getWidth()-yiceng_bianyuanzuo.getWidth(), getY()+yiceng_bianyuanzuo.getHeight()*i);
			g.drawImage(yiceng_bianyuanzuo_180, getX()-1, getY()+yiceng_bianyuanzuo.getHeight()*i);
		}
		int offX = 5;
		int offY = 7;
		// A 320-high view uses fixed smaller offsets. Otherwise the offsets scale with the image
		// scale, truncated to int, e.g. 5 at 1.5 becomes 7.
		if(ResolutionHelper.sharedResolutionHelper().getViewSize().y == 320){
			offX = 4;
			offY = 5;
		}
		else if(scale.x != 1){
			offX*=scale.x;
			offY*=scale.x;
		}
		// The clip opens to the full view because the corner, close-base and title images sit
		// partly outside the bounds.
		g.setClip(0, 0, World.viewWidth, World.viewHeight);
		g.drawImage(yiceng_zhuanjiao, getX()-offX, getY()-offY);
		g.drawImage(yiceng_zhuanjiao, getX()-offX, getY()+getHeight()-yiceng_zhuanjiao.getHeight()+offY, 1,4);
		g.drawImage(yiceng_zhuanjiao, getX()+offX+getWidth()-yiceng_zhuanjiao.getWidth(), getY()+getHeight()-yiceng_zhuanjiao.getHeight()+offY, 3,4);
		 offX = 10;
		 offY = 11;
		if(ResolutionHelper.sharedResolutionHelper().getViewSize().y == 320){
			offX = 6;
			offY = 7;
		}
		else if(scale.x != 1){
			offX*=scale.x;
			offY*=scale.x;
		}
		g.drawImage(guanbidichen, offX+getX()+getWidth()-guanbidichen.getWidth(), getY()-offY);
		
		offY = 17;
		if(scale.x != 1){
			offY*=scale.x;
		}
		// The title image is drawn twice, and the two copies meet at the centre line.
		g.drawImage(biaoti, getX()+getWidth()/2-biaoti.getWidth(), getY()-offY);
		g.drawImage(biaoti, getX()+getWidth()/2, getY()-offY, 2,4);
	}

	public void paintFirst(Graphics g) {
		super.paintFirst(g);

		if (this.darkBG) {
			g.setClip(0, 0, World.viewWidth, World.viewHeight);

			// When gl.enable is set the view is filled directly. Otherwise the bg image from
			// setDarkBG(true) is tiled across the width every BG_WIDTH pixels, so that call must
			// have run first.
			if (gl.enable) {
				g.setColor(0xa0000000);
				g.fillRect(0, 0, World.viewWidth, World.viewHeight);
			}else{
				g.setClip(0, 0, World.viewWidth, World.viewHeight);
				for(int i = 0; i < World.viewWidth; i += BG_WIDTH){
					g.drawImage(bg, i, 0);
				}
			}
		}
	}

	public void paintWidget(Graphics g) {
		if (container != null)
			container.paint(g);
	}

	public void processPacket() {
		if (vm != null) {
			vm.execute(2);
		}
	}

	public void registerEvent(String widgetId, int event) {
		// A register is created only when a widget id is first seen, one per id, and the lock
		// keeps two callers from creating two for the same id.
		synchronized (this) {
			EventRegister r = (EventRegister) eventRegisterMap.get(widgetId);
			if (r == null) {
				r = new EventRegister(widgetId);
				eventRegisterMap.put(widgetId, r);
			}
			r.registerEvent(event);
		}
	}
	
	public void release() {
		super.release();
		container.release();
	}

	public void setContainer(Composite container) {
		this.container = container;
		container.addEventHandler(this);
		container.setUiContainer(this);
	}

	public void setDarkBG(boolean darkBG) {
		this.darkBG = darkBG;
		if(darkBG){
			BG_HEIGHT = ResolutionHelper.sharedResolutionHelper().getViewSize().y;
			// Every pixel gets 0xa0000000, the same colour the direct fill in paintFirst uses.
			int[] rgb = new int[BG_WIDTH*BG_HEIGHT];
			for(int i = 0; i < rgb.length; i++){
				rgb[i] = 0xa0000000;
			}
			bg = Image.createRGBImage(rgb, BG_WIDTH, BG_HEIGHT, true,"");
		}
	}

	public void setTransparent(boolean trans) {
		this.transparent = trans;
	}

	public void setVm(GTVM vm) {
		// The container is linked to the vm before execute(0) runs.
		this.vm = vm;
		vm.setUiContainer(this);
		initVM();
	}
	
}
