/*
 * Shows the guild members a prize can be awarded to, fetches them from the server, and sends the
 * chosen member back. The constructor builds and pushes the form, registers this object as a
 * segment handler, then sends request 80/14 and shows a waiting message. The 80/15 reply fills
 * prizeList and refreshes listPanel, whose content provider reads prizeList each time it draws.
 * Tapping a row sends 80/19 with prizeIndex and that row's id, closes every form and switches the
 * game function. The static instance points to the open form until closeFrm clears it.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ListPanel;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FrmGuildPrizeList implements IMessageHandler{
	
	/**
	 * Set by the constructor and cleared by closeFrm, so it is non-null only while this form is
	 * open.
	 */
	public static FrmGuildPrizeList instance;
	
	private UIContainer con = null;
	private ListPanel listPanel; 
	/**
	 * Filled only by the 80/15 reply and read by the content provider. Rows are appended, so a
	 * second reply adds to the rows already there.
	 */
	private List<PrizeListData>prizeList = new ArrayList<PrizeListData>();
	/**
	 * Sent as the second value of request 80/19. It stays 0 unless setPrizeIndex is called before
	 * a row is tapped.
	 */
	private int prizeIndex;
	
	/**
	 * The form is built and pushed, and the handler registered, before request 80/14 goes out, so
	 * it receives the 80/15 list reply.
	 */
	public FrmGuildPrizeList(){
		instance = this;
		initFrm();
		CommonProcessor.registerMessageHandler(this);
		sendOpenListRequest();
	}
	/**
	 * Unregistering the handler here means later 80/15 replies no longer reach this closed form.
	 */
	private void closeFrm(){
		if(prizeList.size()>0){
			prizeList.clear();
		}
		
		instance = null;
		con.close();
		CommonProcessor.unloadMessageHandler(this);
	}
	private void initFrm() {

		// Reuses the "frmEscortList" layout, then swaps the title image and hides the tip label.
		byte[] b = CommonComponent.getUIPanel().loadForm("frmEscortList");
		con = CommonComponent.getUIPanel().createFromFile(b, null, null);
		
		listPanel = (ListPanel) (con.findWidget("list"));
		con.findWidget("btnTitle").setbackgroudImage("guildprizetitle");
		con.findWidget("lblTip").setVisible(false);
		
		con.findWidget("btnExit").setbackgroudImage("cha");
		// Event 32768 swaps in "cha_anxia", 32769 restores "cha", and 3 closes the form; any other
		// event is reported as unhandled.
		con.findWidget("btnExit").addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event event) {
				boolean handled = true;
				if (event.event == 32769) {
					con.findWidget("btnExit").setbackgroudImage("cha");
				} else if (event.event == 32768) {
					con.findWidget("btnExit").setbackgroudImage("cha_anxia");
				} else if(event.event == 3){
					closeFrm();
				}
				else
				{
					handled = false;
				}
				return handled;
			}
		});
		
		
		// The list handlers and content provider are attached before the first refresh and before
		// pushUI, so the still-empty list draws with zero rows.
		listInfo();
		refresh();
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
	}
	private void listInfo(){
		listPanel.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 8: {
					// eventX is a 1-based row index
					int index = event.param.eventX;
					// The row index is 1-based, so size >= index keeps index-1 in range. With 3
					// rows, eventX 3 reads element 2 and eventX 4 does nothing.
					if(prizeList.size()>=index){
						// The request is sent before closeFrm clears prizeList, because the id is
						// read from that list.
						Utilities.sendRequest(
								(byte) 80,
								(byte) 19,
								new Object[] {
										0,
										prizeIndex,
										prizeList.get(index-1).getId()
								});
						
						closeFrm();
						CommonComponent.getUIPanel().closeFrmUIs();
						GameFunction.switchToFunction(99);

					}
				}
					break;
				}
				return false;
			}
		});
		listPanel.setContentProvider(new ContentProvider() {
			
			@Override
			public ImageSet getImage(int index) {
				return null;
			}
			
			@Override
			public Object getDataObject(int index) {
				return null;
			}
			
			@Override
			public String getTitle(int index) {
				// Builds the row title from a 0-based index. For name "A", vip 3 and level 40 it
				// gives "<cffff00>A   VIP3   40", then the localized level suffix, "</c>" and a
				// second localized string. Returns null when the index is out of range.
				return prizeList.size()>0&&index<prizeList.size()?"<cffff00>"+prizeList.get(index).getName()+"   VIP"
					 +prizeList.get(index).getVip()+"   "
					 +prizeList.get(index).getLevel()+Utilities.getLocalizeString(R.string.FrmActivityLevel_ji)+"</c>"
					 +Utilities.getLocalizeString(R.string.FrmGuildPrize_fajiang3)
					 :null;
			}
			
			@Override
			public int getTitleColor(int index) {
				return -1;
			}
			
			@Override
			public String getSubTitle1(int index) {
				return null;
			}
			
			@Override
			public String getSubTitle2(int index) {
				return null;
			}
			
			@Override
			public int getImageColumnWidth() {
				return 60;
			}
			
			@Override
			public int getColumnCount() {
				// The row count is the list size, which is 0 while no reply has arrived.
				return prizeList.size()>0?prizeList.size():0;
			}
			
			@Override
			public String getValue(int index) {
				return null;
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
			public Object[] getRankImage(int index) {
				return null;
			}
			
			@Override
			public Object[] getFrontImage(int index) {
				return null;
			}
		});
	}
	
	
	private void refresh(){
		listPanel.refresh();
	}
	
	
	private void sendOpenListRequest(){
		// The 80/15 handler closes this waiting message with clearMessageDialogue.
		MessageDialogue.openSystemMsg("",
				Utilities.getLocalizeString(R.string.FrmGuildPrizeList_open), null);
		
		Utilities.sendRequest(
				(byte) 80,
				(byte) 14);
	}
	
	
	@Override
	public boolean handleSegment(UWAPSegment segment) {
		boolean handled = true;
		switch (segment.mainType) {
		case 80:
			switch (segment.subType) {
			case 15:
				CommonComponent.getUIPanel().clearMessageDialogue();
				// The reply is a short count followed by that many byte blocks. Each block is read
				// as int id, UTF name, int vip and int level.
				int size = segment.readShort();
				// A count of zero shows a fixed dialog and leaves the list empty. The form stays
				// open.
				if(size == 0){
					MessageDialogue dialog = new MessageDialogue("", "您的帮派没人可享受，您独享吧！",
							true,
							MessageDialogue.MSG_BUTTON_OK,
							null);
							dialog.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(dialog);
							return handled;
				}
				else
				{
					for(int i = 0;i<size;i++){
						ByteArrayInputStream instream;
						try {
							// Each entry is its own byte block, so an IOException skips only that
							// entry and the loop moves on to the next block.
							instream = new ByteArrayInputStream(segment.readBytes());
							DataInputStream dataInstream = new DataInputStream(instream);
							int id = dataInstream.readInt();
							String name = dataInstream.readUTF();
							int  vip = dataInstream.readInt();
							int level = dataInstream.readInt();
							
							PrizeListData prize = new PrizeListData();
							prize.setId(id);
							prize.setName(name);
							prize.setVip(vip);
							prize.setLevel(level);
							prizeList.add(prize);
						} catch (IOException e) {
							e.printStackTrace();
						}					
					}
					if(prizeList.size()>0){
						refresh();
					}
					break;
				}
		}
		break;
	}

	// Returns false for every segment, 80/15 included.
	return false;
	}
	/**
	 * Holds one row of the 80/15 reply.
	 */
	class PrizeListData{
		private int id;
		private String name;
		private int vip;
		private int level;
		
		public int getId() {
			return id;
		}

		public int getLevel() {
			return level;
		}

		public String getName() {
			return name;
		}

		public int getVip() {
			return vip;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setVip(int vip) {
			this.vip = vip;
		}

		
	}
	
	/**
	 * Sets the value sent as the second field of request 80/19.
	 */
	public void setPrizeIndex(int index){
	    this.prizeIndex=index;
	}
}
