/*
 * Builds and drives the chat form: openUI loads the "frmChat" layout, styles its buttons, attaches
 * their event handlers, sets up the two-tab panel and pushes the form onto the UI panel. The tab
 * handler calls changeChannel and then refresh. changeChannel toggles between private-message
 * fields and the single general input, and passes the channel to the ChatPanel widget. The send
 * handler reads whichever fields the current channel uses and sends them to the server as one
 * segment. All of these share the container con and currChannel, so openUI has to run before any
 * other method touches them.
 */
package com.galvoria.newui;

import android.content.Intent;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.activity.BugFeedBackActivity;
import com.talritia.loong.ui.widget.ChatPanel;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.TextField;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;

public class chatPanelMenuItem extends GridMenuItem {

	public chatPanelMenuItem(String name) {
		super(name, "icon_talk","icon_talkpressed");
		
	}
	/**
	 * Container built from the "frmChat" form in openUI; changeChannel and refresh look up widgets
	 * in it by name.
	 */
	private UIContainer con;
	/**
	 * Channel id sent with each message; -8 selects the private layout and any other value the
	 * general one. It stays 0 until a tab event sets it.
	 */
	private int currChannel;
	private TabPanel tabPanel;
	/**
	 * Needs tabPanel to be assigned first, which openUI does just before calling this.
	 */
	private void initTabPanel(){
		tabPanel.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
					switch(event.event){
				// On event 8, eventX carries the tab index: tab 0 maps to channel -9999 and any
				// other tab to -8. The handler returns false either way.
				case 8:
					if(event.param.eventX==0){
						changeChannel(-9999);
					}
					else{
						changeChannel(-8);
					}
					refresh();
					break;
				
				}
				return false;
			}
		});
		// Supplies the tab strip with two columns, titled from two localized strings; every other
		// accessor returns null, an empty string or a fixed value.
		tabPanel.setContentProvider(new ContentProvider() {
			@Override
			public String getTitle(int index) {
				if(index==0){
					return Utilities.getLocalizeString(R.string.chatPanelMenuItem_zonghe);
				}else if(index==1){
					return Utilities.getLocalizeString(R.string.chatPanelMenuItem_miliao);
				}
				else {
					return "";
				}
			}
			
			@Override
			public int getTitleColor(int index) {
				return 0xffffffff;
			}
			
			@Override
			public ImageSet getImage(int index) {
				return null;
			}
			
			@Override
			public String getValue(int index) {
				return null;
			}
			
			@Override
			public Object getDataObject(int index) {
				return null;
			}
			
			@Override
			public int getColumnCount() {
				return 2;
			}
			
			@Override
			public String getSubTitle2(int index) {
				
				return "";
			}
			
			@Override
			public String getSubTitle1(int index) {
				return "";
			}
			
			@Override
			public String getPlayerName(int index) {
				return null;
			}
			
			@Override
			public String getPlayerLevel(int index) {
				return null;
			}
			
			@Override
			public int getImageColumnWidth() {
				return 2;
			}
			
			@Override
			public Object[] getRankImage(int index) {
				return null;
			}
			
			@Override
			public Object[] getFrontImage(int index) {
				return null;
			}
		});
	}
	static public int propid;
	/**
	 * In private mode (-8) it shows the name and talk labels and fields and hides the general
	 * input; otherwise it does the reverse. It then forwards the channel to the chat panel so that
	 * panel tracks the same value.
	 */
	public void changeChannel(int channel) {
		currChannel = channel;
		if(currChannel==-8){
			con.findWidget("lblyou").removeStyleFlag(STYLE_INVISIBLE);
			con.findWidget("lbltalk").removeStyleFlag(STYLE_INVISIBLE);
			con.findWidget("inputName").removeStyleFlag(STYLE_INVISIBLE);
			con.findWidget("inputtalk").removeStyleFlag(STYLE_INVISIBLE);
			con.findWidget("input").addStyleFlag(STYLE_INVISIBLE);
		}
		else {
			con.findWidget("lblyou").addStyleFlag(STYLE_INVISIBLE);
			con.findWidget("lbltalk").addStyleFlag(STYLE_INVISIBLE);
			con.findWidget("inputName").addStyleFlag(STYLE_INVISIBLE);
			con.findWidget("inputtalk").addStyleFlag(STYLE_INVISIBLE);
			con.findWidget("input").removeStyleFlag(STYLE_INVISIBLE);
		}
		
		if(con!=null){
			Widget w=con.findWidget("chatpanel");
			if(w!=null && w instanceof ChatPanel){
				((ChatPanel)w).setCurrChannel(currChannel);
			}
		}
	}
	
	
	@Override
	public void openUI() {
		// pressCooldown is inherited; below 1000 the form is not opened at all.
		if(pressCooldown<1000){
			return;
		}
		byte[] data = CommonComponent.getUIPanel().loadForm("frmChat");
		con = CommonComponent.getUIPanel().createFromFile(data, null, null);
		con.getContainer();
		Widget w = con.findWidget("title");
		w.setbackgroudImage("chattitle");
		w=con.findWidget("btnSend");
		w.setbackgroudImage("chat_send");
		// On event 32768 the button swaps to the x-suffixed image and on 32769 back to the plain
		// one; event 3 sends the message. All three return true.
		w.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event event) {
				boolean b = false;
				if(event.event==32769){
					b=true;
					con.findWidget("btnSend").setbackgroudImage("chat_send");
				}
				else if(event.event==32768){
					b=true;
					con.findWidget("btnSend").setbackgroudImage("chat_sendx");;
				}
				else if(event.event==3){
					b=true;
					String context =con.findWidget("input").getTitle();
					String context2 =con.findWidget("inputtalk").getTitle();
					String name =con.findWidget("inputName").getTitle();
					Widget w;
					// Private mode needs a recipient name: an empty name shows a dialog and stops
					// before anything is sent.
					if(currChannel==-8){
						if(name.equals("")){
							MessageDialogue dlog = new MessageDialogue(
								"", Utilities.getLocalizeString(R.string.chatPanelMenuItem_privatename), false, 0, null);
								dlog.adjustPosition();
								CommonComponent.getUIPanel().pushMessageDialog(dlog);
								return b;
							
						}
						w=con.findWidget("inputtalk");
					}
					else {
						// General mode sends the "input" text under an empty name, so one message
						// check and one write path serve both modes.
						w=con.findWidget("input");
						context2=context;
						name="";
					}
					if(context2.equals("")){
						MessageDialogue dlog = new MessageDialogue(
							"", Utilities.getLocalizeString(R.string.chatPanelMenuItem_context), false, 0, null);
							dlog.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(dlog);
							return b;
						
					}
					// The field is cleared before sending. If a write throws, the trace is printed
					// and the segment is still sent.
					w.setTitle("");
					// Writes the payload as channel int, name, then text. For example, channel
					// -9999 with input "hi" writes -9999, "", "hi".
					UWAPSegment uwap=new UWAPSegment((byte)55,(byte)0x02);
					try {
						uwap.writeInt(currChannel);
						uwap.writeString(name);
						uwap.writeString(context2);
					} catch (IOException e) {
						e.printStackTrace();
					}
					Utilities.sendRequest(uwap);
				}
				return b;
			}
		});
		w=con.findWidget("btnBag");
		w.setbackgroudImage("chat_bag");
		w.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event event) {
				boolean b = true;
				if(event.event==32769){
					con.findWidget("btnBag").setbackgroudImage("chat_bag");
				}
				else if(event.event==32768){
					con.findWidget("btnBag").setbackgroudImage("chat_bagx");
				}
				else if(event.event==3){
					// Opens the equipment picker form on top of the chat form.
					chatPanelEquipMenuItem ite = new chatPanelEquipMenuItem();
					CommonComponent.getUIPanel().pushUI(ite.getChatPanelEquipFrm());
				}
				else {
					b=false;
				}
				return b;
			}
		});
		w=con.findWidget("btnBiaoqing");	
		w.setbackgroudImage("chat_biaoqing");
		w.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event event) {
				boolean b = true;
				if(event.event==32769){
					con.findWidget("btnBiaoqing").setbackgroudImage("chat_biaoqing");
				}
				else if(event.event==32768){
					con.findWidget("btnBiaoqing").setbackgroudImage("chat_biaoqingx");
				}
				else if(event.event==3){
				}
				else {
					b=false;
				}
				return b;
			}
		});
		w = con.findWidget("exit");	
		w.setbackgroudImage("cha");
		w.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event event) {
				boolean b = true;
				if(event.event == 32769){
					con.findWidget("exit").setbackgroudImage("cha");
				}
				else if(event.event == 32768){
					con.findWidget("exit").setbackgroudImage("cha_anxia");
				}
				else if(event.event == 3){
					con.close();
				}
				else {
					b = false;
				}
				return b;
			}
		});
		
		Widget ww = con.findWidget("btnBug");
		ww.setbackgroudImage("bug_first");
		ww.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event event) {
				boolean handle = true;
				if (event.event == 32769) {
					con.findWidget("btnBug").setbackgroudImage("bug_first");
				} else if (event.event == 32768) {
					con.findWidget("btnBug").setbackgroudImage("bug_down");
				} else if (event.event == 3) {
					// Opens the feedback screen as a separate Android activity, started from the
					// shared LoongActivity instance.
					Intent intent = new Intent(LoongActivity.instance, BugFeedBackActivity.class);
					LoongActivity.instance.startActivity(intent);
				} else {
					handle = false;
				}
				return handle;
			}
		});
		
		w=con.findWidget("chatpanel");
		w.addStyleFlag(STYLE_DROP_TARGET);  
		con.findWidget("lblyou").setTitle(Utilities.getLocalizeString(R.string.chatPanelMenuItem_you));
		con.findWidget("lbltalk").setTitle(Utilities.getLocalizeString(R.string.chatPanelMenuItem_say));
		// The form opens in the general layout, with the private widgets hidden. changeChannel is
		// not called here, so currChannel keeps its previous value.
		con.findWidget("lblyou").addStyleFlag(STYLE_INVISIBLE);
		con.findWidget("lbltalk").addStyleFlag(STYLE_INVISIBLE);
		con.findWidget("inputName").addStyleFlag(STYLE_INVISIBLE);
		con.findWidget("inputtalk").addStyleFlag(STYLE_INVISIBLE);
		con.findWidget("lbltalk").addStyleFlag(STYLE_IGNORE_EVENT);
		con.findWidget("inputName").setName(Utilities.getLocalizeString(R.string.chatPanelMenuItem_private1));
		con.findWidget("inputtalk").setName(Utilities.getLocalizeString(R.string.chatPanelMenuItem_private2));
		con.findWidget("input").setName(Utilities.getLocalizeString(R.string.chatPanelMenuItem_private2));
		// The general input is prefilled from the global "CHAT_PROPBAG_ID" string.
		con.findWidget("input").setTitle(GlobalVar.getGlobalString("CHAT_PROPBAG_ID"));
		if(con!= null){
			w=con.findWidget("inputName");
			if(w!=null && w instanceof TextField){
				((TextField)w).setLength(6);
			}
			w=con.findWidget("inputtalk");
			if(w!=null && w instanceof TextField){
				((TextField)w).setLength(40);
			}
			w=con.findWidget("input");
			if(w!=null && w instanceof TextField){
				((TextField)w).setLength(40);
			}
		}
		// tabPanel has to be assigned before initTabPanel and refresh, because both dereference
		// it.
		tabPanel=(TabPanel) con.findWidget("yeqian");
		tabPanel.refresh();
		initTabPanel();
		refresh();
		CommonComponent.getUIPanel().pushUI(con);
	}

	@Override
	public void refresh() {
		tabPanel.refresh();
		if(currChannel == -8){
		}
		// Overwrites whatever is in the general input with the global string each time it runs,
		// including on every tab change.
		con.findWidget("input").setTitle(GlobalVar.getGlobalString("CHAT_PROPBAG_ID"));
	}
}
