/*
 * Builds and runs a screen that compares two of the player's pets, chosen from a left and a right
 * tab panel, in one of three modes (experience, deity beast, soul). Every tab or mode change shows
 * a wait dialog and sends request 91/1 carrying the left id, the right id and the current mode.
 * The reply arrives through handleSegment, which clears the dialog and passes the segment to one
 * of three helper forms that share this container. initFrm must run before initButtons, because
 * the handlers attach to widgets that initFrm looks up. closeUI removes the message handler before
 * closing.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrmChangeEquip implements IMessageHandler{

	private UIContainer con= null;
	
	/**
	 * Read once when the form is built; tab indexes map into this array, and both selected ids
	 * start from its first entry.
	 */
	private int[] petIds = CommonData.player.getPetIDsOrderbyLevel();
	public int petIdLeft;
	public int petIdRight;
	
	private Widget btnExit;
	private Widget btnExperience;
	private Widget btnDeityBeast;
	private Widget btnSoul;
	private Widget btnHelp;
	
	public TabPanel leftTabPanel;
	public TabPanel rightTabPanel;
	
	private FrmChangeEquipToExp frmToExp;
	private FrmChangeEquipToSoul frmToSoul;
	private FrmChangeEquipToDeity frmToDeity;
	
	
	/**
	 * The mode shared by the three mode buttons and both tab panels; it is the last argument of
	 * every request, so a tab change keeps the active mode.
	 */
	public int type;
	public static final int TYPE_EXPERIENCE = 0;
	public static final int TYPE_DEITY_BEAST = 1;
	public static final int TYPE_SOUL = 2;
	
	public FrmChangeEquip()
	{
		// Order matters: widgets are found and helper forms built before images load, handlers are
		// attached, and the container is pushed.
		byte[] frmData = CommonComponent.getUIPanel().loadForm("frmChangeEquip");
		con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
		
		initFrm();
		initImage();
		initButtons();
		
		CommonComponent.getUIPanel().pushUI(con);
		// Registered after pushing so that replies to the first request below reach handleSegment.
		CommonProcessor.registerMessageHandler(this);
		if(petIds != null && petIds.length > 0){
			// The wait dialog stays up until handleSegment clears it when the reply arrives.
			MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
			// The first request uses the first pet on both sides with mode 0, matching the
			// experience panel shown by initFrm.
			Utilities.sendRequest((byte) 91, (byte) 1,
					petIds[0], petIds[0], 0);
		}
	}
	
	private void closeUI(){
		// Unregistering first keeps replies that arrive later from being handed to a form that is
		// already closed.
		CommonProcessor.unloadMessageHandler(this);
		con.close();
	}
	
	private void initButtons(){
		
		btnHelp.addEventHandler(new EventHandler(){

			@Override
			public boolean handleEvent(Event event) {
				
				// Only event 3, which opens the guide, reports the event as handled; the image
				// swaps return false.
				boolean eve = true;
				if(event.event == 3){
					byte[] frmData = CommonComponent.getUIPanel().loadForm("frmPlayerPropertyInfo");
					// This local container hides the field of the same name, so the handlers below
					// close only the guide popup.
					final UIContainer con = CommonComponent.getUIPanel().createFromFile(frmData, null, null);
					con.findWidget("btnTitle").setbackgroudImage("activityshuoming");
					con.findWidget("playerproperty").addStyleFlag(Widget.STYLE_ANCHOR_TOP);
					con.findWidget("playerproperty").setFtColor(0xFFFF00);
					con.findWidget("playerproperty").setTitle(Utilities.getLocalizeString(R.string.FrmChangeEquip_guide));
					con.findWidget("btn1").setbackgroudImage("cha");
					con.findWidget("btn1").addEventHandler(new EventHandler(){
						@Override
						public boolean handleEvent(Event caller) {
							boolean eve = true;
							if(caller.event == 32769){
								con.findWidget("btn1").setbackgroudImage("cha");
							}else if(caller.event == 32768){
								con.findWidget("btn1").setbackgroudImage("cha_anxia");
							}else if(caller.event == 3){
								con.close();
							}else{
								eve = false;
							}
							return eve;
						}
						
					});
					// The form's own close button is hidden; btn1 is the only way to close the
					// popup.
					con.findWidget("btnclose").setVisible(false);
					con.setTransparent(true);
					CommonComponent.getUIPanel().pushUI(con);
				}else{
					if(event.event == 32768){
						btnHelp.setbackgroudImage("findgoldrule_p");
					}else if(event.event == 32769){
						btnHelp.setbackgroudImage("findgoldrule");
					}
					eve = false;
				}
				return eve;
			}
		});
		
		btnExit.addEventHandler(new EventHandler(){

			@Override
			public boolean handleEvent(Event event) {
				
				// On event 3 the whole form closes; on 32768 and 32769 the button switches between
				// its two images. Every case returns false.
				switch(event.event)
				{
				case 3:
					FrmChangeEquip.this.closeUI();
					break;
				case 32768:
					btnExit.setbackgroudImage("cha_anxia");
					break;
				case 32769:
					btnExit.setbackgroudImage("cha");
					break;
				}
				return false;
			}});
		
		btnExperience.addEventHandler(new EventHandler(){

			@Override
			public boolean handleEvent(Event event) {
				
				switch(event.event)
				{
				case 3:
					// The mode is set before the request so the server receives the new mode with
					// the current pet pair.
					type = TYPE_EXPERIENCE;
					showPanel(true, false, false);
					MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
					Utilities.sendRequest((byte) 91, (byte) 1,
							petIdLeft, petIdRight, type);
					break;
				case 32768:
					btnExperience.setbackgroudImage("change_equip_experience_p");
					break;
				case 32769:
					btnExperience.setbackgroudImage("change_equip_experience");
					break;
				}
				return false;
			}});
		
		// Function 22 decides whether the deity button can be used; when it is closed the button
		// is also drawn gray.
		if(GameFunction.isFunctionOpened(22)){
			btnDeityBeast.setEnabled(true);
			btnDeityBeast.removeStyleFlag(Widget.STYLE_GRAY);
		}else{
			btnDeityBeast.setEnabled(false);
			btnDeityBeast.addStyleFlag(Widget.STYLE_GRAY);
		}
		btnDeityBeast.addEventHandler(new EventHandler(){

			@Override
			public boolean handleEvent(Event event) {
				
				switch(event.event)
				{
				case 3:
					type = TYPE_DEITY_BEAST;
					showPanel(false, true, false);
					MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
					Utilities.sendRequest((byte) 91, (byte) 1,
							petIdLeft, petIdRight, type);
					break;
				case 32768:
					btnDeityBeast.setbackgroudImage("shenshou_p");
					break;
				case 32769:
					btnDeityBeast.setbackgroudImage("shenshou");
					break;
				}
				return false;
			}});
		
		// Function 21 gates the soul button in the same way.
		if(GameFunction.isFunctionOpened(21)){
			btnSoul.setEnabled(true);
			btnSoul.removeStyleFlag(Widget.STYLE_GRAY);
		}else{
			btnSoul.setEnabled(false);
			btnSoul.addStyleFlag(Widget.STYLE_GRAY);
		}
		btnSoul.addEventHandler(new EventHandler(){

			@Override
			public boolean handleEvent(Event event) {
				
				switch(event.event)
				{
				case 3:
					type = TYPE_SOUL;
					showPanel(false, false, true);
					MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
					Utilities.sendRequest((byte) 91, (byte) 1,
							petIdLeft, petIdRight, type);
					break;
				case 32768:
					btnSoul.setbackgroudImage("danyao_x");
					break;
				case 32769:
					btnSoul.setbackgroudImage("danyao");
					break;
				}
				return false;
			}});
		
		con.addEventHandler(new EventHandler(){

			@Override
			public boolean handleEvent(Event caller) {
				switch(caller.event){
				// Event 13 rereads the player's currency and guild donation values into the two
				// labels.
				case 13:
					con.findWidget("lblCurreny").setTitle(Utilities.getMoneyString(CommonData.player.currency));
					con.findWidget("lblMoney").setTitle(Utilities.getMoneyString(CommonData.player.guildDonate));
					break;
				}
				return false;
			}
		});
	}
	
	private void initFrm(){
		
		btnExit = con.findWidget("btnClose");
		btnExperience = con.findWidget("btnExperience");
		btnDeityBeast = con.findWidget("btnDeityBeast");
		btnSoul = con.findWidget("btnSoul");
		Widget btnTitle = con.findWidget("btnTitle");
		
		leftTabPanel = (TabPanel)con.findWidget("leftTab");
		rightTabPanel = (TabPanel)con.findWidget("rightTab");
		
		con.findWidget("icnCurreny").setbackgroudImage("yuanbao");
		con.findWidget("icnMoney").setbackgroudImage("guild_gong");
		
		btnExit.setbackgroudImage("cha");
		btnTitle.setbackgroudImage("change_equip_title");
		btnExperience.setbackgroudImage("change_equip_experience");
		btnDeityBeast.setbackgroudImage("shenshou");
		btnSoul.setbackgroudImage("danyao");
		
		btnHelp = con.findWidget("btnHelp");
        btnHelp.setbackgroudImage("findgoldrule");
        
		// With no pets both ids keep their default of 0.
		if(petIds != null && petIds.length > 0){
			petIdLeft = petIds[0];
			petIdRight = petIds[0];
		}
		
		showPanel(true, false, false);
		// Both panels share one handler and provider; the handler compares the panel against
		// leftTabPanel to decide which id to update.
		initTabPanel(leftTabPanel);
		initTabPanel(rightTabPanel);
		
		// Each helper form receives this container and this form; only the experience form is
		// refreshed now, since its panel is the one shown first.
		frmToExp = new FrmChangeEquipToExp(con,this);
		frmToExp.refresh();
		frmToSoul = new FrmChangeEquipToSoul(con,this);
		frmToDeity = new FrmChangeEquipToDeity(con,this);
	}
	
	private void initTabPanel(final TabPanel tabPanel){
		tabPanel.addEventHandler(new EventHandler(){
			public boolean handleEvent(Event event) {
				switch(event.event){
				case 8:
					// eventX is used as a column index into petIds; an index past the end is
					// ignored, so no request is sent.
					int x = event.param.eventX;
					if(x >= petIds.length){
						break;
					}
					if(tabPanel == leftTabPanel){
						petIdLeft = petIds[x];
					}else{
						petIdRight = petIds[x];
					}
					MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
					Utilities.sendRequest((byte) 91, (byte) 1,
							petIdLeft, petIdRight, type);
					break;
				}
				return false;
			}
			
		});
		
		tabPanel.setContentProvider(new ContentProvider(){

			public int getColumnCount() {
				// The column count comes from the pet list while the text methods below index
				// petIds, so any column at or beyond petIds.length gets an empty title or white
				// text.
				return CommonData.player.pets.size();
			}

			public ImageSet getImage(int column) {
				return null;
			}

			public String getPlayerLevel(int column) {
				return null;
			}

			public String getPlayerName(int column) {
				return null;
			}

			public String getSubTitle1(int column) {
				// For example, a pet at level 12 shows "12" followed by the localized level
				// suffix.
				return column < petIds.length ? ((Pet) CommonData.player.getPet(petIds[column])).level + Utilities.getLocalizeString(R.string.ListPanel_level) : "";
			}

			public String getSubTitle2(int column) {
				return "";
			}

			public String getTitle(int column) {
				return column < petIds.length ? CommonData.player.getPet(petIds[column]).name : "";
			}

			public String getValue(int column) {
				return null;
			}

			public int getImageColumnWidth() {
				return 2;
			}

			public int getTitleColor(int column) {
				if (column >= petIds.length) {
					return 0xffffff;
				}
				Pet pet = (Pet) CommonData.player.getPet(petIds[column]);
				// The title color comes from pet attribute 96 through the quality color lookup.
				return Tool.getCompNameQualityColor(pet.getAttribute((byte) 96));
			}

			public Object getDataObject(int column) {
				return null;
			}

			@Override
			public Object[] getFrontImage(int column) {
				return null;
			}

			@Override
			public Object[] getRankImage(int column) {
				return null;
			}
			
		});
	}
	
	/**
	 * Exactly one of the three composites is expected to be visible; each mode button passes a
	 * single true.
	 */
	private void showPanel(boolean topic1, boolean topic2, boolean topic3){
		
		con.findWidget("expComposite").setVisible(topic1);
		con.findWidget("deityComposite").setVisible(topic2);
		con.findWidget("soulComposite").setVisible(topic3);
	}
	
    public static class FrameImageData{
    	String imageName;
    	int x;
    	int y;
    	/**
    	 * Defaults to 255 when a caller does not set alpha.
    	 */
    	int alpha=255;
    }
    
    public static class FrameMovieData{
    	List<FrameImageData> dataList;
    	int duration;
    }
    
    public void addMovieImage(List<FrameImageData> img_list,String imageName,int x,int y){
    	// Delegates with alpha 255.
    	addMovieImage(img_list,imageName,x,y,255);
    }
    public void addMovieImage(List<FrameImageData> img_list,String imageName,int x,int y,int alpha){
    	FrameImageData img_data = new FrameImageData();
		img_data.imageName=imageName;
		img_data.x=x;
		img_data.y=y;
		img_data.alpha=alpha;
		// Appends to the caller's list, so the list must be non-null and mutable.
		img_list.add(img_data);
    }
	
    public long lastRunTime;
    public long currTime;

	public boolean handleSegment(UWAPSegment s) {
		// Here type is the segment's main type, which hides the mode field.
		int type = s.mainType;
		if(type == 91){
			switch(s.subType) {
			 
			// Subtype 2 carries experience data, 3 soul data and 4 deity data, each applied with
			// updateData and then refresh. Subtypes 18, 19 and 20 apply doChange on the
			// experience, soul and deity form in turn.
			case 2:
				CommonComponent.getUIPanel().clearMessageDialogue();
				// Every reply begins with a result code and a text; result 0 means the rest of the
				// segment is passed on, and any other value shows the text in an OK dialog.
				int result = s.readInt();
				String strResult = s.readString();
				
				if(result == 0) {
					frmToExp.updateData(s);
					frmToExp.refresh();
				}else{
					MessageDialogue msg = 
						new MessageDialogue("", strResult,
						true, 
						MessageDialogue.MSG_BUTTON_OK, null);
					msg.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msg);
				}
				return true;
			case 18:
				CommonComponent.getUIPanel().clearMessageDialogue();
				result = s.readInt();
				strResult = s.readString();
				
				if(result == 0) {
					frmToExp.doChange(s);
				}else{
					MessageDialogue msg = 
						new MessageDialogue("", strResult,
						true, 
						MessageDialogue.MSG_BUTTON_OK, null);
					msg.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msg);
				}
				return true;
			case 19:
				CommonComponent.getUIPanel().clearMessageDialogue();
				result = s.readInt();
				strResult = s.readString();
				
				if(result == 0) {
					frmToSoul.doChange(s);
				}else{
					MessageDialogue msg = 
						new MessageDialogue("", strResult,
						true, 
						MessageDialogue.MSG_BUTTON_OK, null);
					msg.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msg);
				}
				return true;
			case 3:
				CommonComponent.getUIPanel().clearMessageDialogue();
				result = s.readInt();
				strResult = s.readString();
				
				if(result == 0) {
					frmToSoul.updateData(s);
					frmToSoul.refresh();
				}else{
					MessageDialogue msg = 
						new MessageDialogue("", strResult,
						true, 
						MessageDialogue.MSG_BUTTON_OK, null);
					msg.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msg);
				}
				return true;
			case 4:
				CommonComponent.getUIPanel().clearMessageDialogue();
				result = s.readInt();
				strResult = s.readString();
				
				if(result == 0) {
					frmToDeity.updateData(s);
					frmToDeity.refresh();
				}else{
					MessageDialogue msg = 
						new MessageDialogue("", strResult,
						true, 
						MessageDialogue.MSG_BUTTON_OK, null);
					msg.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msg);
				}
				return true;
			case 20:
				CommonComponent.getUIPanel().clearMessageDialogue();
				result = s.readInt();
				strResult = s.readString();
				
				if(result == 0) {
					frmToDeity.doChange(s);
				}else{
					MessageDialogue msg = 
						new MessageDialogue("", strResult,
						true, 
						MessageDialogue.MSG_BUTTON_OK, null);
					msg.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(msg);
				}
				return true;
				
			}
		}
		// Segments of other main types, or of main type 91 with an unlisted subtype, return false
		// so other handlers can take them.
		return false;
	}
	
	private Image imgBianHeng;
	private Image imgBianShu;
	private Image imgBianLT;
	private Image imgBianLB;
	private Image imgBianRT;
	private Image imgBianRB;
	
	private void initImage(){
		imgBianHeng = ImageManager.getImage("tower_biankuang_heng");
		imgBianShu = ImageManager.getImage("tower_biankuang_shu");
		// The three other corners reuse the same corner image with transforms 6, 3 and 5; only the
		// right top one is drawn without a transform.
		imgBianLT = ImageManager.getTransImage("tower_biankuangjiao", 6) ;
		imgBianLB = ImageManager.getTransImage("tower_biankuangjiao", 3);
		imgBianRT = ImageManager.getImage("tower_biankuangjiao");
		imgBianRB = ImageManager.getTransImage("tower_biankuangjiao", 5);
		
	}
	
	public void paintFloorBorder(Event e) {
		// The event must carry a Graphics as its parameter, and initImage must already have run.
		Graphics g = (Graphics) e.param.eventParam;
		
		//画4个角
		g.drawImage(imgBianLT, e.source.getX(), e.source.getY());
		g.drawImage(imgBianLB, e.source.getX() , e.source.getY() + e.source.getHeight() - imgBianLB.getHeight());
		g.drawImage(imgBianRT, e.source.getX() + e.source.getWidth() - imgBianRT.getWidth(),e.source.getY());
		g.drawImage(imgBianRB, e.source.getX() + e.source.getWidth() - imgBianRT.getWidth(),
				e.source.getY() + e.source.getHeight() - imgBianRB.getHeight());
		
		//衡着
		int count = (int)Math.ceil(
				(e.source.getWidth() - imgBianLT.getWidth() - imgBianRT.getWidth()) / (imgBianHeng.getWidth() * 1.0) );
		int tileX = 0;
		for(int i=0;i<count;i++){		
			tileX = e.source.getX() + imgBianLT.getWidth() + imgBianHeng.getWidth() * i;
			// A tile is pulled back to end at the right edge only when its start would fall past
			// that edge.
			if( tileX > e.source.getX() + e.source.getWidth() ){
				tileX = e.source.getX() + e.source.getWidth() - imgBianHeng.getWidth();
			}
			g.drawImage(imgBianHeng, tileX, e.source.getY());
			g.drawImage(imgBianHeng, tileX, 
					e.source.getY() + e.source.getHeight() - imgBianHeng.getHeight());
		}
		
		//竖着
		count = (int)Math.ceil(
				(e.source.getHeight() - imgBianLT.getHeight() - imgBianLB.getHeight()) / (imgBianShu.getHeight() * 1.0) );
		int tileY = 0;
		for(int i=0;i<count;i++){		
			tileY = e.source.getY() + imgBianLT.getHeight() + imgBianShu.getHeight() * i;
			if( tileY > e.source.getY() + e.source.getHeight() ){
				tileY= e.source.getY() + e.source.getHeight()- imgBianShu.getWidth();
			}
			g.drawImage(imgBianShu, e.source.getX(), tileY);
			// The right column sits flush with the right edge, offset by the tile width.
			g.drawImage(imgBianShu, e.source.getX() + e.source.getWidth() - imgBianShu.getWidth(), tileY);
		}
	}
	
	public void setButtonEnable(boolean enabled){
		// Returns without changes when no container exists.
		if(con == null){
			return;
		}
		leftTabPanel.setEnabled(enabled);
		rightTabPanel.setEnabled(enabled);
		btnExit.setEnabled(enabled);
		btnExperience.setEnabled(enabled);
		// The gated buttons are changed only when their function is open, so a closed function's
		// button stays disabled even when enabled is true.
		if(GameFunction.isFunctionOpened(22)){
			btnDeityBeast.setEnabled(enabled);
		}
		if(GameFunction.isFunctionOpened(21)){
			btnSoul.setEnabled(enabled);
		}
		
	}
}
