/*
 * Shows a floating tip for an item or player next to a column of action buttons, placed near a
 * touch point and adjusted to fit the view. The constructor scales the button width, resolves the
 * owner unit and calls makeContext. makeContext asks the IShowable for its tip, sets the bounds,
 * builds the nine-slice background and creates the button composite. paintFirst and paintWidget
 * then use btnCount and isChangeDir to place the background and the tip.
 */
package com.talritia.loong.ui;

import android.graphics.PointF;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.gtvm.GTVM;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Scale9Image;
import javax.microedition.media.MediaManager;

public class ShowObjectDialog extends MessageDialogue {
	
	private int w;
	private int widthObjectTip;
	private int btnWidth = 129;
	private int btnHeight = 66;
	private boolean isChangeDir = false;
	private int btnCount = 0;
	
	private int[] btnIds;
	private IShowable showObject;
	private AbstractUnit owner;
	private int x;
	private int y;
	private Scale9Image tipBg;
	
	/**
	 * 
	 * @param title
	 * @param showObject
	 * @param ownerId 所有者，-1表示玩家，否则为宠物
	 * @param style
	 * @param btnIds
	 * @param buttonImg
	 * @param x 鼠标的x坐标
	 * @param y 鼠标的y坐标
	 * @param vm
	 */
	public ShowObjectDialog(String title, IShowable showObject,int ownerId,int style, int[] btnIds, String[] buttonImg,int x, int y,GTVM vm) {
		super(title, "",true, style, vm);
		
		PointF scale = ResolutionHelper.sharedResolutionHelper().getImageScale();
		if(scale.x != 1){
			// The compound assignment truncates the scaled float, e.g. 129 at scale 1.5 becomes
			// 193; btnHeight stays unscaled.
			btnWidth *= scale.x; 
		}
		
		removeStyleFlag(MessageDialogue.STYLE_BACKGROUND);
		this.btnIds = btnIds;
		if (buttonImg != null)
			this.buttonImg = buttonImg;
		this.bg = null;
		
		this.showObject = showObject;
		if(ownerId == -1){
			this.owner = CommonData.player;
		}else{
			this.owner = CommonData.player.getPet(ownerId);
		}
		this.x = x;
		this.y = y;

		// An empty id array on the recruit screen gives the button column no width, so the tip
		// starts at the dialog's left edge.
		if(btnIds!=null && btnIds.length == 0 && GameFunction.getCurrentFunction() == GameFunction.getRecruitFunction()){
			btnWidth = 0;
		}
		
		makeContext();
	}

	private void makeContext(){
		ShowObjectTip tip = this.showObject.toTip(this.owner);
		// The dialog normally starts one button width left of x and spans tip width plus buttons
		// plus 10. On overflow it flips: view 800, x 700, buttons 129 and tip 200 give dx 571 and
		// dw 339, so 910 overflows. Since x+129 also overflows, xPos becomes 671 and w becomes 661
		// for the paint methods.
		int dx = x - btnWidth ;
		int dw = tip.getWidth()+ (btnWidth  )+10;
		
		int xPos = -1;
		if(GameFunction.getCurrentFunction() == GameFunction.getRecruitFunction()){
			xPos = x;
		}
		else if(dx+dw>World.viewWidth){
			if(btnWidth+x >World.viewWidth){
				xPos = World.viewWidth - btnWidth;
			}else{
				xPos = x;
			}
			w = xPos-10;
			isChangeDir = true;
			widthObjectTip = tip.getWidth();
		}else{
			if(dx<5){
				xPos = 5;
			}else{
				xPos = dx;
			}
		}
		
		int dh = tip.getHeight()+10*2;
	
		// This keeps the bottom 10 above the view edge, e.g. view height 480 and tip height 150
		// give dh 170, so y 400 becomes 300.
		if(y+dh+10>World.viewHeight){
			y = World.viewHeight - dh-10;
		}
		
		
		this.setBound(new Rectangle(xPos,y,dw, dh));
		computeSize();
		
		// The background covers only the tip area, so its width is the dialog width minus the
		// button width, with 30-pixel fixed margins on every side.
		tipBg = new Scale9Image("tip_bg", getWidth()-btnWidth, getHeight());
		tipBg.split(30, 30, 30, 30);
		this.bg = tipBg.getImage();
		// The container is replaced and sized again on each call, which also happens from
		// paintWidget when the shown object reports an update.
		setContainer(createDialogueComposite());
		this.computeSize();
	}
	
	@Override
	public void computeSize() {
		// The four inherited bound fields are reset to -1 before each base computation, so the two
		// calls in makeContext start from the same state.
		this._h = -1;
		this._w = -1;
		this._y = -1;
		this._x = -1;
		super.computeSize();
	}
	
	@Override
	protected Composite createDialogueComposite() {
		Composite c = new Composite();
		c.setUiContainer(this);
		c.setStyle(Widget.STYLE_NONE);
		c.setSizeMode(Widget.SIZEMODE_RELATIVE);
		c.setBound(new Rectangle(0, 0, 0, 0));

		int i,j;
		i = 0;
		j = 0;
		for (int k = 0; k < buttonImg.length; k++) {
			// Labels ending in the localized close text get no button and do not count toward
			// btnCount.
			if(buttonImg[k].endsWith(Utilities.getLocalizeString(R.string.General_close))){
				continue;
			}
			
			this.btnCount++;
			
			int id;
			// Ids come from btnIds by position in buttonImg, with skipped close labels still
			// counted, and fall back to k + 1.
			if (btnIds != null && btnIds.length > k)
				id = btnIds[k];
			else
				id = k + 1;

			final String text = buttonImg[k];
			final Button b = new Button(text, text);
			b.addStyleFlag(Widget.STYLE_FORCE_DRAWTITLE);
			
			final int idx = id;
			int color = 0xffffff;
			b.setFtColor(color);
			

			
			c.addChild(b, new Rectangle(i, j, 129, 66));
			b.setbackgroudImage(ImageManager.obj_btn);
			b.addEventHandler(new EventHandler() {

				public boolean handleEvent(Event e) {
					boolean rv = true;
					if(e.event == 3){
						MediaManager.getInstance().playSound(26, 0);
						if (ShowObjectDialog.this.buttonHandler != null) {
							ShowObjectDialog.this.buttonHandler.buttonPressed(idx);
						}

						ShowObjectDialog.this.close();
						
						if (ShowObjectDialog.this.vm != null) {
							ShowObjectDialog.this.vm.call("export_msgboxButtonPressed", 2, new Object[]{ShowObjectDialog.this.id, idx});
						}
					}else{
						// press/release only swap the background and leave the event unhandled
						if(e.event == 32768){
							b.setbackgroudImage(ImageManager.obj_btn_pressed);
						}else if (e.event == 32769) {
							b.setbackgroudImage(ImageManager.obj_btn);
						}
						rv = false;
					}
					return rv;
				}

			});
			// Odd counts move down one button height, and even counts start a new column 129 to
			// the left. For example, the third button lands at (-129, 0).
			if(btnCount%2 == 0){
				i-=129;
				j = 0;
			}else{
				j+=btnHeight;
			}
			
		}

		return c;
	}
	
	public void paintBorder(Graphics g){
	}
	
	@Override
	public void paintFirst(Graphics g) {
		if(isChangeDir == true){
			int dw = w - widthObjectTip;
			// Each pair of buttons beyond the first two, full or partial, shifts the background
			// one button width further left: 3 or 4 buttons give 1, and 5 give (5-2-1)/2+1 = 2.
			if(btnCount > 2){
				dw -= btnWidth*((((btnCount -2) )-1)/2+1);
			}
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			g.drawImage(bg, dw,getY());
		}else{
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			g.drawImage(bg, getX()+btnWidth, getY());
		}
	}
	
	@Override
	public void paintWidget(Graphics g) {
		if (showObject != null) {
			if(showObject.isNeedUpdate()){
				makeContext();
				showObject.setNeedUpdate(false);
			}
			
			ShowObjectTip tip = showObject.toTip(owner);
			if(isChangeDir){
				// Uses the same left shift as paintFirst so the text lines up with its background.
				int dw = w - tip.getWidth();
				if(btnCount > 2){
					dw -= btnWidth*((((btnCount -2) )-1)/2+1);
				}
				tip.draw(g, dw+3, getY()+5);
			}else{
				tip.draw(g, getX() + btnWidth+3, getY()+5);
			}
		}
		super.paintWidget(g);
	}
}
