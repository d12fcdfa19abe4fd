/*
 * Shows a list of escorts received from the server and passes the one the player picks back to
 * EverydayActivitySelectEscort.instance. The constructor builds and pushes the form, registers
 * this object for server segments and sends request 62/15. A 62/16 reply carries a short count
 * followed by that many byte blocks. Each block is decoded into an EscortData, appended to
 * escortData and drawn through the list's content provider. Picking a row that still has escorts
 * left copies its name and id into the activity, closes the form and refreshes the activity.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.EverydayActivitySelectEscort;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ListPanel;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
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

public class FrmFindGoldEscort implements IMessageHandler {
	private UIContainer con = null;
	private ListPanel listPanel;
	/**
	 * Holds the records in the order the server sent them. The content provider reads it with
	 * 0-based indexes, while the click handler subtracts 1 from its 1-based row.
	 */
	private List<EscortData> escortData = new ArrayList<EscortData>();
	
	/**
	 * Set in the constructor and reset to null in closeFrm, so a non-null value means a form is
	 * open and registered for replies.
	 */
	public static FrmFindGoldEscort instance;
	/**
	 * The form is built and pushed first, then replies are accepted through handleSegment, then the
	 * list request is sent.
	 */
	public FrmFindGoldEscort() {
		instance = this;

		initFrm();
		CommonProcessor.registerMessageHandler(this);
		sendOpenListRequest();
	}

	/** 关闭菜单. */
	private void closeFrm() {
		if (escortData.size() > 0) {
			escortData.clear();
		}

		instance = null;

		// The form is removed first, then the handler is unregistered, so later 62/16 replies no
		// longer add to the list that was just cleared.
		con.close();
		CommonProcessor.unloadMessageHandler(this);
	}

	private void initFrm() {
		byte[] data = CommonComponent.getUIPanel().loadForm("frmEscortList");
		con = CommonComponent.getUIPanel().createFromFile(data, null, null);
		// The cast assumes the "list" widget in the frmEscortList layout is a ListPanel.
		listPanel = (ListPanel) con.findWidget("list");
		
		con.findWidget("btnTitle").setbackgroudImage("husongtitle");
		con.findWidget("lblTip").setTitle(Utilities.getLocalizeString(R.string.FrmFindGoldEscort_chenggongtip));
		con.findWidget("btnExit").setbackgroudImage("cha");
		con.findWidget("btnExit").addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event event) {
				// 32769: released, 32768: pressed, 3: clicked
				if(event.event==32769){
					con.findWidget("btnExit").setbackgroudImage("cha");
					return true;
				}else if(event.event==32768){
					con.findWidget("btnExit").setbackgroudImage("cha_anxia");
					return true;
				}else if(event.event==3){
					closeFrm();
					return true;
				}
				return false;
			}
		});
		// The handlers and content provider are installed before the first refresh and push. The
		// list is still empty then, so it shows no rows until the reply arrives.
		listInfo();
		refresh();
		con.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(con);
	}

	private void listInfo() {
		listPanel.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 8:
					// eventX is a 1-based row index
					int selectIndex = event.param.eventX;
					if (EverydayActivitySelectEscort.instance == null)
						break;
					// Guards the upper bound: with 3 escorts, selectIndex 3 reads get(2) and
					// selectIndex 4 does nothing.
					if (escortData.size() >= selectIndex) {
						// An escort with no escorts left only gets a notice; the form stays open
						// so another row can be picked.
						if (escortData.get(selectIndex - 1)
								.getEscortTimes() == 0) {
							MessageDialogue dlg = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmFindGoldEscort_notimes),
									true, MessageDialogue.MSG_BUTTON_OK, null);
							dlg.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(dlg);
							break;
						}
						EverydayActivitySelectEscort.instance.escortName = escortData
								.get(selectIndex - 1).getName();
						EverydayActivitySelectEscort.instance.escortID = escortData
								.get(selectIndex - 1).getId();
						EverydayActivitySelectEscort.instance.isCancelHusong = false;
						// closeFrm clears escortData, so the name and id are copied into the
						// activity before this call.
						closeFrm();
						EverydayActivitySelectEscort.instance.refreshData();	
					}

					break;
				}

				// Returns false even after a selection is handled.
				return false;
			}
		});

		listPanel.setContentProvider(new ContentProvider() {

			@Override
			public ImageSet getImage(int index) {
				return null;
			}

			@Override
			public int getColumnCount() {
				return escortData.size()>0?escortData.size():0;
			}

			@Override
			public String getValue(int index) {
				return null;
			}

			@Override
			public int getImageColumnWidth() {
				return 60;
			}

			@Override
			public String getTitle(int index) {
				// The title is the name, the VIP text filled with levelVIP, fixed spaces, then the
				// husong0 text when escortTimes is 0, or the husongtimes text with the count
				// otherwise. For example, escortTimes 2 gives husongtimes with "2". The Tencent
				// check chooses between two branches that build this same string.
				if(escortData.size()>0&&index<escortData.size()){
					if(CommonData.isTencentVersion()){
						if(escortData.get(index).getEscortTimes()==0)
							return escortData.get(index).getName()+Utilities.getLocalizeString(R.string.FrmFindGoldEscort_tianjianginfo, String.valueOf(escortData.get(index).getLevelVIP()))+"         "+
								Utilities.getLocalizeString(R.string.FrmFindGoldEscort_husong0);
						else
							return escortData.get(index).getName()+Utilities.getLocalizeString(R.string.FrmFindGoldEscort_tianjianginfo, String.valueOf(escortData.get(index).getLevelVIP()))+"         "+
								Utilities.getLocalizeString(R.string.FrmFindGoldEscort_husongtimes, String.valueOf(escortData.get(index).getEscortTimes()));
					}else{
						if(escortData.get(index).getEscortTimes()==0)
							return escortData.get(index).getName()+Utilities.getLocalizeString(R.string.FrmFindGoldEscort_tianjianginfo, String.valueOf(escortData.get(index).getLevelVIP()))+"         "+
								Utilities.getLocalizeString(R.string.FrmFindGoldEscort_husong0);
						else
							return escortData.get(index).getName()+Utilities.getLocalizeString(R.string.FrmFindGoldEscort_tianjianginfo, String.valueOf(escortData.get(index).getLevelVIP()))+"         "+
								Utilities.getLocalizeString(R.string.FrmFindGoldEscort_husongtimes, String.valueOf(escortData.get(index).getEscortTimes()));
					}
					
				}else{
					return null;
				}
			}

			@Override
			public int getTitleColor(int index) {
				return -1;
			}

			@Override
			public String getSubTitle1(int index) {
				if(escortData.size()>0&&index<escortData.size()){
					String title=Utilities.getLocalizeString(R.string.FrmFindGoldEscort_tip);
					// Built as level, tip text, then power. For example, level 30 and power 1200
					// give "30" + tip + "1200".
					return escortData.get(index).getLevel()+title+escortData.get(index).getPowerValue();
				}else{
					return null;
				}
			}

			@Override
			public String getSubTitle2(int index) {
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

			@Override
			public Object getDataObject(int index) {
				return null;
			}

		});
	}

	private void refresh() {
		listPanel.refresh();
	}

	private void sendOpenListRequest() {
		// The waiting dialog stays up until the 62/16 reply clears it in handleSegment.
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmFindGoldEscort_husongtip), null);
		Utilities	
		.sendRequest((byte) 62, 
				(byte) 15);
	}
	/**
	 * Inner (non-static) holder for one decoded record; instances are created only in
	 * handleSegment.
	 */
	class EscortData {
		private int id;
		private String name;
		private int level;
		private int levelVIP;
		private int powerValue;
		private int escortTimes;
		public int getEscortTimes() {
			return escortTimes;
		}
		public int getId() {
			return id;
		}
		public int getLevel() {
			return level;
		}
		public int getLevelVIP() {
			return levelVIP;
		}
		public String getName() {
			return name;
		}
		public int getPowerValue() {
			return powerValue;
		}
		public void setEscortTimes(int escortTimes) {
			this.escortTimes = escortTimes;
		}
		public void setId(int id) {
			this.id = id;
		}
		public void setLevel(int level) {
			this.level = level;
		}
		public void setLevelVIP(int levelVIP) {
			this.levelVIP = levelVIP;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setPowerValue(int powerValue) {
			this.powerValue = powerValue;
		}
		
	}
	@Override
	public boolean handleSegment(UWAPSegment seg) {
		// Only subtype 16 of main type 62 is processed. Every path returns false except the
		// empty-list case.
		if (seg.mainType == 62) {
			switch (seg.subType) {
			case 16:
				CommonComponent.getUIPanel().clearMessageDialogue();
				// The count is read as a short. Zero shows the error dialog and returns true; a
				// negative count skips the loop.
				short length = seg.readShort();
				if (length == 0) {
					MessageDialogue dlg = new MessageDialogue("", Utilities.getLocalizeString(R.string.FrmFindGoldEscort_error),
							true, MessageDialogue.MSG_BUTTON_OK, null);
					dlg.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(dlg);
					return true;
				}
				for(int i=0;i<length;i++){
					try {
						// Each record is its own byte block. Its fields are read in this fixed
						// order as big-endian ints and one modified-UTF string. If an IOException
						// occurs, that record is skipped and the loop moves on to the next block.
						byte[] buff=seg.readBytes();
						ByteArrayInputStream bain=new ByteArrayInputStream(buff);
						DataInputStream data=new DataInputStream(bain);
						int id=data.readInt();
						String name=data.readUTF();
						int level=data.readInt();
						int levelVIP=data.readInt();
						int powerValue=data.readInt();
						int times=data.readInt();
						EscortData escortData1=new EscortData();
						escortData1.setId(id);
						escortData1.setName(name);
						escortData1.setLevel(level);
						escortData1.setLevelVIP(levelVIP);
						escortData1.setPowerValue(powerValue);
						escortData1.setEscortTimes(times);
						// Records are appended and nothing clears the list here, so a second reply
						// adds to the rows already shown.
						escortData.add(escortData1);
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
				// The list is redrawn only when it holds at least one record.
				if(escortData.size()>0){
					refresh();
				}
				break;
			}
		}
		
		return false;
	}

}
