/*
 * Shows the chat messages of one channel in a scrollable inner panel, drawing each one as a title
 * and time row, its body and a dashed separator, walking the list from the last entry to the
 * first. One handler on the inner panel sends paint, click, drag, release, press, refresh and
 * cache events to the methods below. Drag and release share scrollY and rollback with paintChat,
 * which eases a list dragged out of range back into place frame by frame. Clicks are tested
 * against bounds that calcChatBound lays out, then open an item, fate or fortune-sign dialog or a
 * player action menu. The static chat field carries the clicked message over to showMsg.
 */
package com.talritia.loong.ui.widget;

import android.graphics.PointF;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.stringdraw.StringDrawFateItem;
import com.talritia.loong.stringdraw.StringDrawFortuneSign;
import com.talritia.loong.stringdraw.StringDrawGameItem;
import com.talritia.loong.stringdraw.StringDrawItem;
import com.talritia.loong.ui.FateDownload;
import com.talritia.loong.ui.FortuneSignDownload;
import com.talritia.loong.ui.GameItemDownload;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.PlayerShowable;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmVIPUI;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Friends;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.common.data.chat.ChatData;

import java.io.DataInputStream;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ChatPanel extends Composite
{
	private Panel			panel;
	/**
	 * Stays at -9999 until setCurrChannel picks a channel; every list lookup passes it to
	 * Chat.getChannelList.
	 */
	private int				currChannel	= -9999;
	/**
	 * Spacing and side margins are instance fields because the constructor multiplies them by the
	 * horizontal image scale, e.g. 30 at scale 1.5 becomes 45; the static top and bottom margins
	 * are never scaled.
	 */
	private int				ROW_SPACING	= 5;
	private int				LEFT_MARGIN	= 30;
	private int				RIGHT_MARGIN	= 40;
	private static int		TOP_MARGIN	= 5;
	private static int		BOTTOM_MARGIN	= 5;

	/**
	 * scrollY value of the position pinned to the end of the list; scrollPanel re-pins only while
	 * scrollY still equals it, so a list scrolled away by the user is not pulled back when it
	 * grows.
	 */
	private int				offsetY;
	private int				scrollY;
	/**
	 * Pixels per frame that paintChat moves scrollY back into range; 0 means no snap-back is
	 * running.
	 */
	private int				rollback	= 0;
	private boolean			scrolling	= false;
	/**
	 * Set while a press rests on a message, whose unscrolled bound is kept in checkRect for
	 * paintBackground to highlight.
	 */
	private boolean isActionDown = false;
	private Rectangle checkRect = null;
	/**
	 * 发起切磋时被点击的聊天数据
	 */
	public static ChatData chat;
	
	
	public ChatPanel()
	{
		init();
		
		PointF imageScale = ResolutionHelper.sharedResolutionHelper().getImageScale();
		if(imageScale.x!=1)
		{
			ROW_SPACING =(int) (ROW_SPACING*imageScale.x);
			LEFT_MARGIN =(int) (LEFT_MARGIN*imageScale.x);
			RIGHT_MARGIN=(int) (RIGHT_MARGIN*imageScale.x);
		}
	}

	/**
	 * Gives every message a bound in unscrolled coordinates, stacking them downward from getY() in
	 * the same last-to-first order paintChat draws them; the hit tests subtract scrollY from the
	 * touch point instead of moving the bounds.
	 */
	private void calcChatBound()
	{
		List<ChatData> chatList = Chat.getChannelList(currChannel);
		synchronized (chatList)
		{
			int bottom = getX(), width = getWidth();
			int y = getY();
			for (int i = chatList.size() - 1; i >= 0; i--)
			{
				ChatData chat = (ChatData) chatList.get(i);
				int height = getChatHeight(chat);
				chat.setBound(new Rectangle(bottom, y, width, height));
				y += height;
			}
		}
	}
	
	/**
	 * Title row (font height plus spacing above and below), then body, spacing and 3 more; e.g.
	 * font 20, spacing 5, body 40 gives 20+10+40+5+3 = 78. Culling in paintChat and all hit tests
	 * depend on this matching how far paintChat advances y.
	 */
	private int getChatHeight(ChatData chat)
	{
		Font font = getFont();
		int height = font.getHeight() + ROW_SPACING * 2;
		height += chat.getContext().getTotalHeight() + ROW_SPACING;
		height += 3;
		return height;
	}
	
	/**
	 * The inner panel is added after load0, spanning the full width and leaving 10 pixels above
	 * and below (height minus 20).
	 */
	@Override
	public void load(DataInputStream in)
	{
		load0(in);

		setColorType(2);
		removeStyleFlag(STYLE_BORDER);
		panel.setScaled(true);
		addChild(panel, new Rectangle(0, 10, getWidth(), getHeight() - 20));
	}
	
	/**
	 * Sums the per-message heights under the list lock; an empty list gives 0.
	 */
	private int getChatListHeight(List<ChatData> chatList)
	{
		synchronized (chatList)
		{
			int height = 0;
			for (ChatData c : chatList)
				height += getChatHeight(c);
			return height;
		}
	}
	
	private void init()
	{
		panel = new Panel(getId() + "_chat_panel");
		panel.addEventHandler(new EventHandler()
		{
			public boolean handleEvent(Event event)
			{
				// For this event the parameter object is the Graphics to paint with.
				if (event.event == 13){
					paintChat((Graphics) event.param.eventParam);	
				}
				else if (event.event == 3){
					onPanelClick(event.param.eventX, event.param.eventY);
				}
				else if (event.event == 12){
					// Re-pins the list to its end, but not during a drag, which would fight the
					// finger.
					if (!scrolling)
						scrollPanel();						
				}
				else if (event.event == 2){
					
					// A new drag cancels any snap-back still running and marks scrolling, so event
					// 12 stops re-pinning until release.
					rollback = 0;
					
					scrolling = true;
					
					int dy = event.param.eventY;
					
					// 超出滚动范围时减半拖动距离
					List<ChatData> chatList = Chat.getChannelList(currChannel);
					if (scrollY > 0
					|| ( (scrollY + getChatListHeight(chatList) -TOP_MARGIN- BOTTOM_MARGIN) < panel.getHeight())){
						dy >>= 1;
					}
					
					// eventY is used as the movement since the last event; subtracting it means a
					// positive value moves the content up.
					scrollY -= dy;
				}
				else if (event.event == 32769){
					
					// On release after a drag, a list left out of range starts snapping back at
					// SCROLL_SPEED per frame, applied in paintChat.
					if (scrolling){									
						
						List<ChatData> chatList = Chat.getChannelList(currChannel);
						if (scrollY > 0 
						|| ( (scrollY + getChatListHeight(chatList) -TOP_MARGIN- BOTTOM_MARGIN) < panel.getHeight())){
							rollback = SCROLL_SPEED;
						}
					}
					
					scrolling = false;
					
					onPanelActionUp(event.param.eventX, event.param.eventY);
					
                }
				else if (event.event == 32768) {
					onPanelActionDown(event.param.eventX, event.param.eventY);
				}
				else if (event.event == 255) {
					// Clears the cache held by GameItemDownload.
					GameItemDownload.clearCache();
				}
				return false;
			}
		});

	}	
	/**
	 * Converts the press into unscrolled coordinates, e.g. touch y 300 with scrollY -200 tests y
	 * 500, and records the bound it lands in.
	 */
	private void onPanelActionDown(int x,int y)
	{
		calcChatBound();
		int dy = scrollY;

		List<ChatData> chatList = Chat.getChannelList(currChannel);
		synchronized(chatList) {		
			int count = chatList.size();
			for (int i = count - 1; i >= 0; i--) {
				ChatData chat = (ChatData) chatList.get(i);
				if (chat.getBound() == null)
					continue;
				if (chat.getBound().containsPoint(x, y - dy)){		
					isActionDown = true;
					checkRect = chat.getBound();
				}
			}
		}
	}
	/**
	 * Clears isActionDown when the release point falls inside a message bound, using the same
	 * scroll shift as the press.
	 */
	private void onPanelActionUp(int x1, int y1)
	{
		calcChatBound();

		int dy = scrollY;

		List<ChatData> chatList = Chat.getChannelList(currChannel);
		synchronized(chatList) {
			int count = chatList.size();
			for (int i = count - 1; i >= 0; i--) {
				ChatData chat = (ChatData) chatList.get(i);
				if (chat.getBound() == null)
					continue;
				if (chat.getBound().containsPoint(x1, y1 - dy))
					isActionDown = false;
			}
		}
	}
	/**
	 * Finds the message under the click, then the drawable item under it; item tests use y - dy +
	 * scrollY, which equals the raw y because dy holds scrollY, so item bounds are in screen
	 * coordinates.
	 */
	private void onPanelClick(int x, int y)
	{
		calcChatBound();

		int dy = scrollY;

		List<ChatData> chatList = Chat.getChannelList(currChannel);
		synchronized(chatList) {
			int count = chatList.size();
			for (int i = count - 1; i >= 0; i--) {
				ChatData chat = (ChatData) chatList.get(i);
				if (chat.getBound() == null)
					continue;
				if (chat.getBound().containsPoint(x, y - dy)) {

					boolean processed = false;
					
					// Each hit item of a known type opens its own detail dialog and marks the
					// click handled, which suppresses the player menu below.
					for (StringDrawItem item : chat.getContext().getItems()) {
						if (item.getBound().containsPoint(x, y - dy + scrollY)){
							if (item instanceof StringDrawGameItem) {
								StringDrawGameItem gameItem = (StringDrawGameItem) item;
								
								// substring(1, length - 1) drops the first and last characters of
								// the shown text, e.g. a 7-character text yields its middle 5.
								GameItemDownload downlaod = new GameItemDownload(gameItem.getPlayerId(), gameItem.getItemId(),
										gameItem.getText().substring(1, gameItem.getText().length() - 1), gameItem.getIconId(), gameItem.getQuality());
								ShowObjectDialog dialog = new ShowObjectDialog("", downlaod, -1, MessageDialogue.MSG_BUTTON_OK, new int[] {}, new String[] {}, x, y - dy + scrollY, null);
								dialog.open();
								processed = true;
							}
							else if (item instanceof StringDrawFateItem) {
								StringDrawFateItem gameItem = (StringDrawFateItem) item;
								int playerId = gameItem.getPlayerId();
								int fateId = gameItem.getFateId();
								String text = gameItem.getText().substring(1, gameItem.getText().length() - 1);
								int iconId = gameItem.getIconId();
								int quality = gameItem.getQuality();
								FateDownload downlaod = new FateDownload(playerId, fateId, text,iconId,quality);
								ShowObjectDialog dialog = new ShowObjectDialog("", downlaod, -1, MessageDialogue.MSG_BUTTON_OK, new int[] {}, new String[] {}, x, y - dy + scrollY, null);
								dialog.open();
								processed = true;
							}
							else if (item instanceof StringDrawFortuneSign) {
								StringDrawFortuneSign gameItem = (StringDrawFortuneSign) item;
								int playerId = gameItem.getPlayerId();
								// Unlike the item and fate branches, the fortune sign passes its
								// text whole.
								String text = gameItem.getText();
								int iconId = gameItem.getIconId();
								int quality = gameItem.getQuality();
								FortuneSignDownload downlaod = new FortuneSignDownload(playerId, text,iconId,quality);
								ShowObjectDialog dialog = new ShowObjectDialog("", downlaod, -1, MessageDialogue.MSG_BUTTON_OK, new int[] {}, new String[] {}, x, y - dy + scrollY, null);
								dialog.open();
								processed = true;
							}
						}
					}
					// The player menu appears only when no item was hit and the message is on
					// channel -1, -3 or -8.
					if (!processed && (chat.getChannel() == -1 || chat.getChannel() == -3 || chat.getChannel() == -8)){
						
						int infoId = chat.getInfoId();						
						String infoName = chat.getInfoName();
						byte sex = chat.getSex();
						int level = chat.getLevel();
						byte vipLevel = chat.getVipLevel();
						byte job = chat.getJobId();
						String guildName = chat.getGuildName();
						String guildPostName = chat.getGuildJob();
						PlayerShowable playerShowable = new PlayerShowable(infoId, infoName, sex, level, vipLevel, job, (byte)3, guildName, guildPostName);					
						// Returns from the whole method, so no dialog opens and no further
						// messages are tested.
						if (chat.getSrcId() == -1){
							return;
						}
						
						ShowObjectDialog dialog;
				        // Ids in each array are what buttonPressed receives; a message addressed
				        // to the local player's own name gets the shortest menu, and id 4 (add
				        // friend) appears only when Friends.canAddFriend allows it.
				        if (CommonData.player.name.equals(chat.getDstName())){
				        	dialog = new ShowObjectDialog("", playerShowable, -1, MessageDialogue.MSG_BUTTON_OK, new int[] { 1, 2,3}, new String[] { Utilities.getLocalizeString(R.string.ChatPanel_attribute), Utilities.getLocalizeString(R.string.ChatPanel_chat) }, x, y - dy + scrollY, null);
				        }
				        else if (Friends.canAddFriend(chat.getInfoId())){
				        	dialog = new ShowObjectDialog("", playerShowable, -1, MessageDialogue.MSG_BUTTON_OK, new int[] { 1, 4, 2,3,5 }, new String[] { Utilities.getLocalizeString(R.string.ChatPanel_attribute), Utilities.getLocalizeString(R.string.ChatPanel_addfriend), Utilities.getLocalizeString(R.string.ChatPanel_chat) , Utilities.getLocalizeString(R.string.ChatPanel_QieCuo), Utilities.getLocalizeString(R.string.ChatPanel_pingbi)}, x, y - dy + scrollY, null);
				        }
				        else{
				        	dialog = new ShowObjectDialog("", playerShowable, -1, MessageDialogue.MSG_BUTTON_OK, new int[] { 1, 2,3,5 }, new String[] { Utilities.getLocalizeString(R.string.ChatPanel_attribute), Utilities.getLocalizeString(R.string.ChatPanel_chat) , Utilities.getLocalizeString(R.string.ChatPanel_QieCuo),Utilities.getLocalizeString(R.string.ChatPanel_pingbi) }, x, y - dy + scrollY, null);
				        }
				        dialog.setButtonHandler(new MsgButtonHandler() {
		        			@Override
							public void buttonPressed(int id)
							{
		        				switch(id){
		        				case 1:
		        					// The player id goes into the global before the detail UI is
		        					// built from file.
		        					GlobalVar.setGlobalValue("PlayerID", chat.getInfoId());
		        					UIContainer container = CommonComponent.getUIPanel().createFromFile("frmPlayerDetailUI", "ui_netplayerui");
		        					CommonComponent.getUIPanel().pushUI(container);
		        					break;
		        				case 2:
		        					if(getRootComposite().getUiContainer().getVm()!=null){
		        						String name = chat.getInfoName();
		        						// Keeps only the part before the first dot, e.g. abc.s2
		        						// becomes abc; the regex escape matches a literal dot.
		        						if(name.indexOf(".")!=-1){
		        							String[] arr = name.split("\\u002E");
		        							name=arr[0];
		        						}
		        						// Whispering is routed through the root container's script
		        						// call, and only when that container has one; the unread
		        						// private count is then cleared.
		        						getRootComposite().getUiContainer().getVm().call("export_whisper", 1, new Object[] {name});
		        						Chat.unreadPrivateCount = 0;
		        					}
		        					break;
		        				case 3:
		        					MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
	        	    	    		// Shows a waiting message, sends request (49, 52), keeps this
	        	    	    		// message in the static field for showMsg and flags the battle
	        	    	    		// as elite.
	        	    	    		Utilities.sendRequest((byte) 49, (byte) 52);
	        	    	    		ChatPanel.chat = chat;
	        	    	    		GameFunction.getBattle().isEliteBattle = true;
		        					break;
		        				case 4:
		        					Friends.requestAddFriend(chat.getInfoName());
		        					break;
		        				case 5:			       					
		        					// Asks Friends to ignore the player, passing id, byte 0 and
		        					// name.
		        					Friends.requestIgnorePlayer(chat.getInfoId(), (byte) 0, chat.getInfoName());
		        					break;
		        				default:
		        					break;
		        				}
							}
							
						});
						dialog.open();
					}
					
				}
			}
		}
	}
	
	
	
	/**
	 * Pins to the end only when the content is taller than the panel and the view has not been
	 * moved; e.g. panel 400, content 1000 gives offsetY = scrollY = -600. Shorter content leaves
	 * scrollY as it is.
	 */
	private void scrollPanel()
	{
		List<ChatData> chatList = Chat.getChannelList(currChannel);
		int h = getChatListHeight(chatList);

		boolean resetScroll = offsetY == scrollY;
		if (h > panel.getHeight() && resetScroll) {
			offsetY = panel.getHeight() - h;
			scrollY = offsetY;
		}
	}

	/**
	 * checkRect holds unscrolled coordinates, so scrollY is added back along with a scaled 5-pixel
	 * shift before outlining and filling it.
	 */
	public void paintBackground(Graphics g)
	{
		if(isActionDown)
		{
			g.setColor(0x96FF);
			g.drawRect(checkRect.x, checkRect.y+ResolutionHelper.sharedResolutionHelper().toScaledPixel(5)+scrollY, checkRect.width, checkRect.height);
			g.fillRect(checkRect.x, checkRect.y+ResolutionHelper.sharedResolutionHelper().toScaledPixel(5)+scrollY, checkRect.width, checkRect.height);
		}
		else
			g.setColor(0x000000);
	}

	public void paintBorder(Graphics g)
	{
	}

	/**
	 * Runs any snap-back step first, then draws the messages from the panel top offset by scrollY.
	 */
	public void paintChat(Graphics g)
	{
		g.setFont(getFont());
		List<ChatData> chatList = Chat.getChannelList(currChannel);
		if (rollback != 0) {
			// Overscrolled at the top: step up until scrollY reaches 0.
			if (scrollY > 0 ){
				scrollY -= rollback;
				if (scrollY <= 0){
					scrollY = 0;
					rollback = 0;
				}
			}
			else if ((scrollY + getChatListHeight(chatList)) < panel.getHeight()){
				scrollY += rollback;
				if ((scrollY + getChatListHeight(chatList)) >= panel.getHeight()){
					scrollY = panel.getHeight() - getChatListHeight(chatList);
					rollback = 0;
					offsetY = scrollY;
				}
			}

			// Near zero the step halves each frame with a floor of 1, e.g. 16, 8, 4, 2, 1, to slow
			// the final approach.
			if (rollback != 0 && Math.abs(scrollY) < 10) {
				rollback >>= 1;
				if (rollback <= 0)
					rollback = 1;
			}
		}
		int y = panel.getBound().y + getY() + scrollY;
		synchronized(chatList) {
			int count = chatList.size();
			for(int i = count - 1; i >= 0; --i) {
				ChatData chat = (ChatData) chatList.get(i);
				int h = getChatHeight(chat);
				// Messages wholly above 0 are not drawn but still advance y, so later messages
				// keep their places.
				if (y + h < 0) {
					y += h;
					continue;
				}
				y += ROW_SPACING;
				chat.drawTitle(g, getX() + LEFT_MARGIN, y);
				chat.drawTime(g, getX() + getWidth() - RIGHT_MARGIN, y);
				y += g.getFont().getHeight() + ROW_SPACING;
				chat.drawChat(g, getX() + LEFT_MARGIN, y);
				y += chat.getContext().getTotalHeight() + ROW_SPACING;
				g.setColor(0xb27f5a);
				int x = getX();
				// Separator is inset by half of each side margin and drawn in the fixed brown
				// colour.
				g.drawDashLine(x + LEFT_MARGIN / 2, y, getX() + getWidth() - RIGHT_MARGIN / 2, y, 2);
				y += 2;
			}
		}
	}

	/**
	 * Resets all scroll state for the new channel and pins to its end; channel -8 also clears the
	 * unread private count.
	 */
	public void setCurrChannel(int channel)
	{
		currChannel = channel;
		rollback = 0;
		offsetY = 0;
		scrollY = 0;
		scrollPanel();
		if (currChannel == -8) {
			Chat.unreadPrivateCount = 0;

		}
	}

	/**
	 * Does nothing unless a message was stored by the menu. cont is the amount shown; on OK, a
	 * player with at least cont currency sends request (49, 50) with the stored player's id,
	 * switches to function 2 and returns to 99, while others get a charge prompt.
	 */
	public static void showMsg(final int cont){
    	
    	if (chat!=null) {
    		final MessageDialogue msgMd_QieCuo = new MessageDialogue("", Utilities.getLocalizeString(R.string.ChatPanel_ShiFou)+"<cffff00>" + cont + Utilities.getLocalizeString(R.string.ChatPanel_TianBi)+"</c>"+ Utilities.getLocalizeString(R.string.ChatPanel_Gen) +"<cffff00>"+chat.getInfoName()+"</c>"+Utilities.getLocalizeString(R.string.ChatPanel_QieCuoYiXia),
        			true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
    		msgMd_QieCuo.setFont(Font.getFont(0, 0, 20));
    		msgMd_QieCuo.adjustPosition();
    		
    		msgMd_QieCuo.setButtonHandler(new MsgButtonHandler()
        	{
        		@Override
				public void buttonPressed(int id)
    			{
        			if(id == MessageDialogue.MSG_BUTTON_OK)
        			{
        				// 确定
        				if(CommonData.player.currency >= cont)
    	    			{
        					Utilities.sendRequest((byte) 49, (byte) 50, chat.getInfoId());// 开始
    	    				GameFunction.switchToFunction(2);
    	    				GameFunction.getBattle().setReturnFunction(99);
    	    			}
    					else
    					{
    						MessageDialogue md = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg), MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
    						md.adjustPosition();
    						md.open();
    						md.setButtonHandler(new MsgButtonHandler() {
								@Override
								public void buttonPressed(int buttonId) {
									if (buttonId == MessageDialogue.MSG_BUTTON_CHARGE) {
										// isOpenNewCharage chooses which charge screen is
										// constructed.
										if(CommonData.isOpenNewCharage == 0){
											new FrmVIPUI();
										}else{
											new RechargeUI();
										}
									}
								}
	    					});
    					}
        			}
    			}
        	});
    		CommonComponent.getUIPanel().pushMessageDialog(msgMd_QieCuo);
    	}
    }	

}
