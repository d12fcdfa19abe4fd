/*
 * Runs a lucky-box screen where the player picks one face-down card and wins the prize the server
 * assigns. The constructor loads the form, registers for server messages and sends request 56/8. A
 * subtype 9 reply fills boxList, lays the cards out three per row and builds face-up sprites.
 * Clicks then advance status from SHOW through SHUFFLE and CHOOSE to OVER, running the gather,
 * wobble and spread animations along the way. Picking a card sends request 56/16, and the subtype
 * 17 reply turns the won card up in the clicked slot. Slot i of boxList always pairs with
 * itemSprites[i], itemFtFrames[i] and child i of sprites.
 */
package com.talritia.loong.ui.frm;

import android.graphics.Point;
import android.graphics.PointF;

import com.gl.gl;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionMoveBy;
import com.talritia.loong.graphics.action.interval.JGActionMoveTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.sprite.JGClickSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.graphics.texture.JGTexture;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.LuckyBoxItem;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Graphics;

public class FrmLuckyBoxKnapsackUI implements IMessageHandler{

	/**
	 * Form container built from "frmLuckyBox"; closed in close().
	 */
	private UIContainer con; 
	
	/** 礼包活动 */
	public static FrmLuckyBoxKnapsackUI fkUi;
	
	/**
	 * The list order defines the on-screen slots; the sprite arrays below have nine entries, one
	 * per cell of a three-per-row grid.
	 */
	private List<LuckyBoxItem> boxList = new ArrayList<LuckyBoxItem>(); // 卡牌里对应数据
	
	private JGSpriteFrame[] itemFtFrames = new JGSpriteFrame[9]; // 卡牌的正
	private JGSpriteFrame itemBgFrame; // 卡牌的背面
	private JGClickSprite[] itemSprites = new JGClickSprite[9];
	/**
	 * Root node for all card sprites; card positions are offsets from the view centre, so this
	 * node is the centre they hang from.
	 */
	private JGNode sprites = new JGNode();
	
	/**
	 * Random part of the texture cache keys, so face textures built by different instances are
	 * unlikely to share a key.
	 */
	int idx = Utilities.random(1, 100000000);
	
	
	/**
	 * Only a value of zero lets a click on a face-down card send the flip request.
	 */
	private int flipTimes; // 晃开次数
	/**
	 * getIndex() of the face-down card clicked last; passed as the clicked slot's card when the
	 * subtype 17 reply arrives.
	 */
	private int MyIndex = 0;
	
	/**
	 * Moves only forward: SHOW, SHUFFLE on the first click, CHOOSE after the animations, and OVER
	 * after the flip reply.
	 */
	private int status = STATUS_SHOW;
	private static final int STATUS_SHOW = 0;
	private static final int STATUS_SHUFFLE = STATUS_SHOW+1;
	private static final int STATUS_CHOOSE = STATUS_SHUFFLE+1;
	private static final int STATUS_OVER = STATUS_CHOOSE+1;

	/**
	 * System id sent with both the open and the flip requests.
	 */
	private int makeID;
	
	/**
	 * 构造方法
	 */
	public FrmLuckyBoxKnapsackUI(int systemID){
		fkUi = this;
		this.makeID = systemID;
		// Disables the other panels while this screen is up; close() turns them back on.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

		byte[] data = CommonComponent.getUIPanel().loadForm("frmLuckyBox");
		con = CommonComponent.getUIPanel().createFromFile(data, null, null);

		// Handlers must be attached before the container is pushed, or early paint and click
		// events would be missed.
		initFrm();
		con.setTransparent(true);
		CommonProcessor.registerMessageHandler(this);
		// Back-face frame must exist before any flip to back or back-face sprite is built.
		itemBgFrame = JGSpriteFrame.create("xj_adventure_lucky");
		sprites.setPosition(240f, 160f);
		this.con.findWidget("btnTitle").setbackgroudImage("xj_adventure_box_title");
		// Sends the request before the form is shown; the "please wait" message stays until the
		// reply arrives.
		openRequest();
		CommonComponent.getUIPanel().pushUI(con);
	}
	
	// 定时刷新
	private void cycle(){
	}
	

	/**
	 * 翻宝箱时提示
	 */
	private void flipTimesPrompt(final int flipTimes,final int boxIndex) {

		// Only one "flipTimes" dialogue can be open at a time.
		if (CommonComponent.getUIPanel().findDialogue("flipTimes") != null)
			return;

		String str1 = Utilities
				.getLocalizeString(R.string.FrmLuckyBoxUI_HuaFei1);
		String str2 = Utilities
				.getLocalizeString(R.string.FrmLuckyBoxUI_HuaFei2);
		String str3 = Utilities
				.getLocalizeString(R.string.FrmLuckyBoxUI_HuaFei3);

		String str = "";

		// Values outside 1 to 3 leave the text empty.
		if (flipTimes == 1) {
			str = str1;
		} else if (flipTimes == 2) {
			str = str2;
		} else if (flipTimes == 3) {
			str = str3;
		}

		MessageDialogue dl = null;

		// On the third time the dialogue offers only OK, and pressing OK sends nothing.
		if (flipTimes == 3) {
			dl = new MessageDialogue("flipTimes", str, true,
					MessageDialogue.MSG_BUTTON_OK,null);
		} else {
			dl = new MessageDialogue("flipTimes", str, true,
					MessageDialogue.MSG_BUTTON_OK
							| MessageDialogue.MSG_BUTTON_CANCEL,null);
		}

		MsgButtonHandler buttonHandler = new MsgButtonHandler() {
			public void buttonPressed(int id) {
				// OK on the first or second time shows the waiting message and sends the flip
				// request; Cancel just closes the dialogue.
				if (id == MessageDialogue.MSG_BUTTON_OK) {
					if (flipTimes == 1) {
						MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_FanPai),null);
						requsteturnOverBoxAward(boxIndex);
					} else if (flipTimes == 2) {
						MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_FanPai),null);
						requsteturnOverBoxAward(boxIndex);
					}
				}
			}
		};

		dl.setButtonHandler(buttonHandler);
		dl.adjustPosition();
		dl.open();
	}
	
	/**
	 * Turns every face-up card down and gives every sprite the back frame, so each slot must
	 * already have a sprite.
	 */
	private void flipToBack(){
		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem data = boxList.get(i);
			if(data.isFront()){
				data.flip();
			}
			itemSprites[i].init(itemBgFrame);
		}
	}

	/**
	 * Example: the player clicked card 2 in slot 0 and the server answers 5, which sits in slot 3;
	 * the swap puts card 5 in slot 0 and card 2 in slot 3, so the prize appears where the player
	 * tapped.
	 */
	private void flipToFront(int cdata,int linkData){
		if (cdata != linkData) {
			Collections.swap(boxList, getIndex(cdata), getIndex(linkData));
			refreshItemPosition();
			initItemSprites();
		}
		
		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem data = boxList.get(i);
			// Only the first face-down card carrying the server's index is turned up.
			if(!data.isFront()&&data.getIndex() == linkData){
				data.flip();
				itemSprites[i].init(itemFtFrames[i]);
				break;
			}
		}
		// Rebuilding here makes a fresh face frame from the item image, replacing the possibly
		// stale frame set just above.
		refreshItemPosition();
		initItemSprites();
	}
	
	/**
	 * 初始化界面
	 */
	private void initFrm() {
		Widget btnCanvas = con.findWidget("btnCanvas");
		btnCanvas.setStyle(Widget.STYLE_NONE);
		btnCanvas.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				boolean ret = false;
				// Event 13 carries a Graphics and paints, 12 calls cycle(), and 3 passes the click
				// coordinates.
				if (event.event == 13) {
					Graphics g = (Graphics) event.param.eventParam;
					paint(g);
					ret = true;
				} else if (event.event == 12) {
					cycle();
				} else if (event.event == 3) {
					onClick(event.param.eventX,event.param.eventY);
				}

				return ret;

			}
		});

		final Widget btnExit = con.findWidget("exit");
		btnExit.setStyle(Widget.STYLE_NONE);
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:

					close();
					break;
				// 32768 and 32769 switch the exit button between its two images.
				case 32768:
					btnExit.setbackgroudImage("cha_anxia");
					break;
				case 32769:
					btnExit.setbackgroudImage("cha");
					break;
				default:
					break;
				}
				// Returning false leaves the event free for other handlers.
				return false;
			}

		});
		con.findWidget("lblInfo").setTitle("<cffff00>"+Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_FanKai)+"</c>");
		con.findWidget("lblInfo").setStyle(Widget.STYLE_HCENTER);
	}

	private void initItemSprites(){
		// Children are re-added in boxList order, which onClick relies on to map child i to card
		// i.
		sprites.removeAllChildren();
		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem data = boxList.get(i);
			
			if(data.isFront()){
				
				// The key combines this instance's random idx with the card index, so each face
				// has its own texture.
				String key = "boxitem_image_"+idx+"_"+data.getIndex();
				itemFtFrames[i] = JGSpriteFrame.create(JGTexture.create(key,data.getItemImage()));
				if (gl.enable) {
					itemFtFrames[i].getTexture().getTextureImg().texture.luckyBox = data;
				}
				
				
				// Only the face-up branch releases the old sprite before replacing it.
				if(itemSprites[i]!=null){
					itemSprites[i].release();
				}
				itemSprites[i] = new JGClickSprite(itemFtFrames[i], itemFtFrames[i]);
			}else{
				itemSprites[i] = new JGClickSprite(itemBgFrame, itemBgFrame);
			}
			Point pixelPoint = data.getPoint();
			// Converts the screen pixel to an offset from the view centre, then to points,
			// matching the centred root node. Example: with viewWidth 480, x = 300 becomes 60
			// pixels right of centre.
			PointF pointF = new PointF(pixelPoint.x-World.viewWidth/2, pixelPoint.y-World.viewHeight/2);
			pointF = ResolutionHelper.sharedResolutionHelper().pixelToPointF(pointF);
			itemSprites[i].setAnchor(0,0);
			itemSprites[i].setPosition(pointF);
			sprites.addChild(itemSprites[i]);
			
		}
	}
	
	/**
	 * 点击触发
	 * @param x
	 * @param y
	 */
	private void onClick(int x,int y){
		// The first click anywhere starts the gather animation; clicks during SHUFFLE are ignored.
		if (status == STATUS_SHOW) {
			status = STATUS_SHUFFLE;
			startShrinkAni();
			return;
		}else if(status == STATUS_SHUFFLE){
			return;
		}else if (status == STATUS_CHOOSE) {
			// 点击了卡牌
			for (int i = 0; i < sprites.getChildren().size(); i++) {
				JGNode node = (JGNode) sprites.getChildren().get(i);
				if(!(node instanceof JGClickSprite)){
					continue;
				}
				
				JGClickSprite cs = (JGClickSprite) node;
				if(!cs.getRealRect().containsPoint(x, y)){
					continue;
				}
				// Child i is card i only because initItemSprites adds children in list order.
				if(i<boxList.size()){
					
					LuckyBoxItem data = boxList.get(i);
					if(!data.isFront()){
						MyIndex = data.getIndex();
						if(flipTimes == 0){
							MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmLuckyBoxUI_FanPai),null);
							requsteturnOverBoxAward(data.getIndex());
						}
					}else{
						// A card that is already face up shows its prize details at the click
						// point.
						ShowObjectDialog showObject = new ShowObjectDialog("", data.getPrizeItem(),CommonData.player.id,
								MessageDialogue.MSG_BUTTON_CANCEL, new int[0], new String[0], x, y,null);
						showObject.open();
					}
				}
			}
		}else if(status == STATUS_OVER){
			for (int i = 0; i < sprites.getChildren().size(); i++) {
				JGNode node = (JGNode) sprites.getChildren().get(i);
				if(!(node instanceof JGClickSprite)){
					continue;
				}
				JGClickSprite cs = (JGClickSprite) node;
				if(!cs.getRealRect().containsPoint(x, y)){
					continue;
				}
				if(i<boxList.size()){
					LuckyBoxItem data = boxList.get(i);
					if(data.isFront()){
						ShowObjectDialog showObject = new ShowObjectDialog("", data.getPrizeItem(),CommonData.player.id,
								MessageDialogue.MSG_BUTTON_CANCEL, new int[0], new String[0],x,y,null);
						showObject.open();
					}
				}
			}
		
		}
	}
	
	/**
	 * 请求打开宝箱
	 */
	private void openRequest() {
		// The reply is subtype 9, which clears the waiting message shown next.
		Utilities.sendRequest((byte) 56, (byte) 8,makeID);
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou),null);
	}
	
	private void paint(Graphics g){
		sprites.visit(g);
	}
	
	/**
	 * 卡牌刷新，摆放
	 */
	private void refreshItemPosition() {
		// 控件的位置
		Widget btnCanvas = con.findWidget("btnCanvas");
		// Example: with card width w and spacing s = toScaledPixel(30), slots 0 to 2 sit at x0,
		// x0+w+s and x0+2(w+s); slot 3 returns to x0 and moves down by the card height plus 3.
		int itemX = btnCanvas.getX();
		int itemY = btnCanvas.getY();
		// 放置卡牌，每行3个
		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem data = boxList.get(i);
			if (i > 0 && i % 3 == 0) {
				itemX = btnCanvas.getX();
				itemY = itemY + data.getItemImage().getHeight() + 3;
			}
			data.setPoint(itemX, itemY);
			itemX = itemX
					+ data.getItemImage().getWidth()
					+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(30);
		}
	}
	
	/**
	 * 翻宝发送
	 * @param index
	 */
	private void requsteturnOverBoxAward(int index) {
		
		// With a full bag, any open dialogues are cleared and a notice is shown instead of sending
		// the request.
		if(CommonData.player.isBagFull()){
			CommonComponent.getUIPanel().clearMessageDialogue();
			MessageDialogue dl = new MessageDialogue("flipTimes",
					Utilities.getLocalizeString(R.string.FrmStorage_bagFull), true,
					MessageDialogue.MSG_BUTTON_OK,null);
			dl.adjustPosition();
			dl.open();
			return;
		}
		
		// The server chooses the box and reports it in the subtype 17 reply.
		Utilities.sendRequest((byte) 56, (byte) 16,makeID);
	}
	
	/**
	 * 新布置
	 */
	private void shuffle(){
		// Only the slot order changes; positions are renumbered 1..n, while getIndex() keeps each
		// card's identity.
		Collections.shuffle(boxList);
		for (int i = 0; i < boxList.size(); i++) {
			boxList.get(i).setPosition(i + 1);
		}
	}
	
	/**
	 * 展开动画
	 */
	private void startExtendAni(){
		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem data = boxList.get(i);
			// Slot 4 is the gathering point and is not moved, unless it is the last card and so
			// carries the callback.
			if(i == 4 && i != boxList.size() - 1){
				continue;
			}
			Point pixelPoint = data.getPoint();
			PointF pointF = new PointF(pixelPoint.x-World.viewWidth/2, pixelPoint.y-World.viewHeight/2);
			pointF = ResolutionHelper.sharedResolutionHelper().pixelToPointF(pointF);

			// Every move lasts 0.5 s, so the last card's callback fires once all moves finish. It
			// rebuilds the sprites from the shuffled list and opens choosing.
			if (i == boxList.size() - 1) {
				JGActionSequence act = new JGActionSequence(new JGActionMoveTo(
						0.5f, pointF), new JGActionCallback(
						new IActionCallback() {

							@Override
							public void anctionCallback(
									JGNode target) {
								initItemSprites();
								status = STATUS_CHOOSE;
							}
						}));
				itemSprites[i].runAction(act);
			} else {
				JGActionSequence act = new JGActionSequence(new JGActionMoveTo(
						0.5f, pointF));
				itemSprites[i].runAction(act);
			}

		}
	}
	
	/**
	 * 聚集动画
	 */
	private void startShrinkAni(){
		// With four or fewer cards there is no animation: the cards turn face down and choosing
		// starts at once.
		if(boxList.size()<=4){
			flipToBack();
			status = STATUS_CHOOSE;
		}
		if(boxList.size()>4){
			// All cards gather at slot 4's on-screen point.
			LuckyBoxItem data = boxList.get(4);
			Point pixelPoint = data.getPoint();
			PointF pointF = new PointF(pixelPoint.x-World.viewWidth/2, pixelPoint.y-World.viewHeight/2);
			pointF = ResolutionHelper.sharedResolutionHelper().pixelToPointF(pointF);
			
			for (int i = 0; i < boxList.size(); i++) {
				if(i==4 && i!=boxList.size()-1){
					continue;
				}
				// The last card turns every card face down at 0 s. The others wait 0.5 s and reach
				// slot 4 at 1.0 s; the last one also waits 0.5 s after its move and starts the
				// shuffle at 1.5 s.
				if(i==boxList.size()-1){
					JGActionSequence act = new JGActionSequence(
							new JGActionCallback(new IActionCallback() {

								@Override
								public void anctionCallback(JGNode target) {
									flipToBack();
								}
							}),
							new JGActionDelay(0.5f),
							new JGActionMoveTo(0.5f, pointF),
							new JGActionDelay(0.5f),
							new JGActionCallback(new IActionCallback() {
								
								@Override
								public void anctionCallback(JGNode target) {
									startShuffleAni();
								}
							}));
					itemSprites[i].runAction(act);
				}else{

					JGActionSequence act = new JGActionSequence(
							new JGActionDelay(0.5f),
							new JGActionMoveTo(0.5f, pointF));
					itemSprites[i].runAction(act);
				}
			}
		}
	}
	
	/**
	 * 洗牌动画
	 */
	private void startShuffleAni(){
		
		if(boxList.size()>4){
			boxList.get(4).getPoint();
			// The cards are stacked, so hiding all but slots 0 and 1 leaves two cards to wobble.
			for (int i = 0; i < itemSprites.length; i++) {
				if(i<2 || itemSprites[i]==null){
					continue;
				}
				itemSprites[i].setVisible(false);
			}
			
			// Sprite 0 moves left then right three times, 50 points each way, over 1.2 s and ends
			// where it started.
			JGActionSequence act = new JGActionSequence(
					new JGActionMoveBy(0.2f, new PointF(-50,0)),
					new JGActionMoveBy(0.2f, new PointF(50,0)),
					new JGActionMoveBy(0.2f, new PointF(-50,0)),
					new JGActionMoveBy(0.2f, new PointF(50,0)),
					new JGActionMoveBy(0.2f, new PointF(-50,0)),
					new JGActionMoveBy(0.2f, new PointF(50,0)));
			itemSprites[0].runAction(act);
			
			// Sprite 1 mirrors that motion, then waits 2 s; its callback at 3.2 s shows the hidden
			// cards again, shuffles, re-lays the cards and spreads them out.
			JGActionSequence act2 = new JGActionSequence(
					new JGActionMoveBy(0.2f, new PointF(50,0)),
					new JGActionMoveBy(0.2f, new PointF(-50,0)),
					new JGActionMoveBy(0.2f, new PointF(50,0)),
					new JGActionMoveBy(0.2f, new PointF(-50,0)),
					new JGActionMoveBy(0.2f, new PointF(50,0)),
					new JGActionMoveBy(0.2f, new PointF(-50,0)),
					new JGActionDelay(2f),
					new JGActionCallback(new IActionCallback() {
						
						@Override
						public void anctionCallback(JGNode target) {
							for (int i = 0; i < itemSprites.length; i++) {
								if(i<2 || itemSprites[i]==null){
									continue;
								}
								itemSprites[i].setVisible(true);
							}
							shuffle();
							refreshItemPosition();
							startExtendAni();
						}
					}) 
					);
			itemSprites[1].runAction(act2);
		}
	
	}

	/**
	 * 关闭按钮
	 */
	public void close(){
		// Reverses the constructor's setup; called by the exit button and by the timed close after
		// a flip.
		CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		if(boxList.size()>0){
			boxList.clear();
		}
	}
	
	/** 得到卡数据下的位置 */
	public int getIndex(int index) {
		// Returns 0 when no card has the index, so an unknown index maps to slot 0.
		int pos = 0;
		for (int i = 0; i < boxList.size(); i++) {
			LuckyBoxItem data = boxList.get(i);
			if (data != null && data.getIndex() == index) {
				pos = i;
				break;
			}
		}
		return pos;
	}

	/** 得到卡的索引 */
	public LuckyBoxItem getTempLuckyBoxItem(int index) {
		// Returns null when no card has the index; it searches an array copy of the list.
		LuckyBoxItem lb = null;
		LuckyBoxItem[] bItems = new LuckyBoxItem[boxList.size()];
		boxList.toArray(bItems);
		for (LuckyBoxItem bItem : bItems) {
			if ( bItem.getIndex() == index) {
				lb = bItem;
				break;
			}
		}
		return lb;
	}
	
	@Override
	public boolean handleSegment(UWAPSegment seg) {
		// Returns false and does no work here; replies are parsed in newHandleSegment.
		return false;
	}

	public void newHandleSegment(UWAPSegment seg) {
		switch (seg.subType) {
		case 9: {
			// 宝箱数量
			short count = seg.readShort();
			for (int i = 0; i < count; i++) {
				byte[] data = seg.readBytes();
				DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));
				try {
					
					// 唯一id
					int boxId = input.readInt();
					// 是否有礼包物品(0:无，1：有)
					byte exist = input.readByte();
					if (exist == 1) {
						GameItem item = new GameItem();
						item.load(input);
						
						LuckyBoxItem data1 = new LuckyBoxItem();
						data1.setPrizeItem(item);
						
						// Index and position come from the loop counter, so skipped entries leave
						// gaps. Example: if only entries 0 and 2 hold items, the cards get indices
						// 1 and 3.
						data1.setIndex(i+1);
						data1.setPosition(i + 1);
						boxList.add(data1);
						
					}
					
				} catch (IOException e) {
					// A read error skips that entry and parsing continues with the next one.
					e.printStackTrace();
				}
			}
			
			// Lays out the cards, builds face-up sprites and clears the waiting message.
			refreshItemPosition();
			initItemSprites();
			CommonComponent.getUIPanel().clearMessageDialogue();
		}
			break;
		case 17: {
			// Fields are the won card's index followed by a success flag.
			int oldIndex = seg.readInt();
			
			int signal = seg.readInt();
			if(signal==1){//翻盒子成功
				int newIndex = oldIndex;
				// An index of 0 turns no card up.
				if(oldIndex!=0){
				
					flipToFront(MyIndex, newIndex);
					
					// 3秒后自动关闭界面
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								Thread.sleep(3000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							if(CommonComponent.getUIPanel().findUIContainer("frmLuckyBox")!=null){
								close();
							}
						}
					}).start();
				}
			}

			// Choosing ends whatever the flag says; later clicks only show face-up prizes.
			status = STATUS_OVER;
			CommonComponent.getUIPanel().clearMessageDialogue();
		}
			break;
		default:
			break;
		}

	}

}
