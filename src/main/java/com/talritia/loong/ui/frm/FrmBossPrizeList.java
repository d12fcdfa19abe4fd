/*
 * Shows a paged list of boss prizes. handleResponse decodes a server segment into one object list
 * and two title strings per entry, kept in static lists, then builds the form and calls initFrm,
 * which wires the widgets and computes the page count. Each page shows up to four entries, each
 * with one GridPanel and two labels. refresh updates the arrow buttons and the titles, and copies
 * the page's lists into lists, which the grid providers read. closeUI clears the static lists, so
 * the next response starts from empty.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.CompanionData;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Scale9Image;

public class FrmBossPrizeList {

	private UIContainer con;
	private Button btnClose;
	private Widget inputWidget;
	/**
	 * Lists for the current page: slot i feeds gpl[i]. reLists fills it, and the grid handlers and
	 * content providers read it.
	 */
	private ArrayList[] lists = new ArrayList[4];
	/**
	 * One list per decoded entry, holding its GameItem, Fate and CompanionData objects in that
	 * order. It is static, so it outlives an instance until closeUI clears it.
	 */
	private static ArrayList<ArrayList> itemList = new ArrayList<ArrayList>();
	/**
	 * Parallel to itemList by index; shown through lbl_title1, with listTitle2 shown through
	 * lbl_title2.
	 */
	private static List<String> listTitle1 = new ArrayList<String>();
	private static List<String> listTitle2 = new ArrayList<String>();
	private Button btnLeft;
	private Button btnRight;
	private int currPage = 1; // 当前页数
	private int maxPage = 1; // 总页数
	/**
	 * Entries per page. maxPage, reLists and the grid loop also use a literal 4, so these must
	 * stay equal.
	 */
	private int pageSize = 4;
	private ColorLabel[] lbl_title1 = new ColorLabel[pageSize];
	private ColorLabel[] lbl_title2 = new ColorLabel[pageSize];
	private GridPanel[] gpl = new GridPanel[4];

	private void btnLeftListener() {
		btnLeft.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event evt) {
				switch (evt.event) {
				case 3: // released
					// Stays at 1 on the first page. refresh runs either way and reapplies the
					// button state.
					if (currPage > 1) {
						currPage--;
					} else {
						currPage = 1;
					}
					refresh();
					break;
				case 32768: // pressed
					btnLeft.setbackgroudImage("arrow1_pressed");
					break;
				case 32769: // back to normal
					btnLeft.setbackgroudImage("arrow1");
					break;
				}
				return false;
			}
		});
	}

	private void btnRightListener() {
		btnRight.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event evt) {
				switch (evt.event) {
				case 3: // released
					// Stops at maxPage. refresh still runs to redraw the page.
					if (currPage < maxPage) {
						currPage++;
					}
					refresh();
					break;
				case 32768: // pressed
					btnRight.setbackgroudImage("arrow_pressed");
					break;
				case 32769: // back to normal
					btnRight.setbackgroudImage("arrow");
					break;
				}
				return false;
			}
		});
	}

	/**
	 * handleResponse only appends to the static lists. Without clearing them here, a later opening
	 * would also show the earlier prizes.
	 */
	private void closeUI() {
		con.close();
		con = null;

		btnClose = null;
		itemList.clear();
		listTitle1.clear();
		listTitle2.clear();
	}

	private void initFrm() {
		Widget btnBack;
		Widget wdt;
		btnBack = con.findWidget("btnTitleText");
		btnBack.setbackgroudImage("boss_award_title");

		btnClose = (Button) con.findWidget("btnClose");
		btnClose.setbackgroudImage("cha");

		btnClose.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event evt) {
				if (evt.event == 32769) {
					btnClose.setbackgroudImage("cha");
				} else if (evt.event == 32768) {
					btnClose.setbackgroudImage("cha_anxia");
				} else if (evt.event == 3) {
					closeUI();
				}
				return false;
			}
		});

		inputWidget = con.findWidget("input");
		inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);

		btnLeft = (Button) con.findWidget("btnLeft");
		btnRight = (Button) con.findWidget("btnRight");
		initLeftRight();

		refreashInput();
		btnLeftListener();
		btnRightListener();

		// The form must contain GridPanel0..3, colorText0..3 and colorTextReward0..3, matching the
		// array lengths.
		for (int g = 0; g < gpl.length; g++) {
			gpl[g] = (GridPanel) con.findWidget("GridPanel" + g);
		}

		for (int p = 0; p < lbl_title1.length; p++) {
			lbl_title1[p] = (ColorLabel) con.findWidget("colorText" + p);
			lbl_title2[p] = (ColorLabel) con.findWidget("colorTextReward" + p);
			lbl_title1[p].addStyleFlag(Widget.STYLE_HCENTER | Widget.STYLE_VCENTER);
			lbl_title2[p].addStyleFlag(Widget.STYLE_HCENTER | Widget.STYLE_VCENTER);
		}
		// At this point lists holds no data yet, so initGridPanel hides every panel until reLists
		// fills the slots.
		initGridPanel();

		refeshTitle();

		// One nine-slice image, sized to btnBack0, is shared by all four backgrounds.
		Scale9Image image = new Scale9Image("gameitempanel", -1, -1);
		image.setWidthAndHeight(con.findWidget("btnBack0").getWidth(), con.findWidget("btnBack0").getHeight());
		wdt = con.findWidget("btnBack0");
		wdt.setbackgroudImage(image.getImage());

		wdt = con.findWidget("btnBack1");
		wdt.setbackgroudImage(image.getImage());

		wdt = con.findWidget("btnBack2");
		wdt.setbackgroudImage(image.getImage());

		wdt = con.findWidget("btnBack3");
		wdt.setbackgroudImage(image.getImage());
		
		if (itemList.size() > 0) {
			// Ceiling division by 4. For example, 9 entries give 8/4+1 = 3 pages, 4 give 1, and 0
			// falls to the else branch with 1.
			maxPage = (itemList.size() - 1) / 4 + 1;
		} else {
			maxPage = 1;
		}
		refresh();
	}

	private void initGridPanel() {
		for (int i = 0; i < gpl.length; i++) {
			final int ii = i;
			// ii is captured per panel, so each handler and provider reads only its own slot of
			// lists.
			gpl[i].addEventHandler(new EventHandler() {
				@Override
				public boolean handleEvent(Event evt) {
					// only grid click events open the detail dialog
					if (evt.event != 9 && evt.event != 8)
						return false;

					// eventX is used as the clicked cell's index in lists[ii]. The runtime type
					// picks which object the dialog shows, at the touch point with only an OK
					// button.
					int idx = evt.param.eventX;

					if (lists[ii] != null) {
						if (lists[ii].get(idx) instanceof GameItem) {
							GameItem item = (GameItem) lists[ii].get(idx);
							if (item != null) {
								int btns = MessageDialogue.MSG_BUTTON_OK;
								int x = evt.param.pointX;
								int y = evt.param.pointY;

								ShowObjectDialog dlg = new ShowObjectDialog("show", item, -1, btns, new int[] {}, new String[] {}, x, y, null);
								CommonComponent.getUIPanel().pushMessageDialog(dlg);
							}
						} else {
							if (lists[ii].get(idx) instanceof Fate) {
								Fate fate = (Fate) lists[ii].get(idx);
								if (fate != null) {
									int btns = MessageDialogue.MSG_BUTTON_OK;
									int x = evt.param.pointX;
									int y = evt.param.pointY;

									ShowObjectDialog dlg = new ShowObjectDialog("show", fate, -1, btns, new int[] {}, new String[] {}, x, y, null);
									CommonComponent.getUIPanel().pushMessageDialog(dlg);
								}
							} else if (lists[ii].get(idx) instanceof CompanionData) {
								CompanionData cd = (CompanionData) lists[ii].get(idx);
								if (cd != null) {
									int btns = MessageDialogue.MSG_BUTTON_OK;
									int x = evt.param.pointX;
									int y = evt.param.pointY;

									ShowObjectDialog dlg = new ShowObjectDialog("show", cd, -1, btns, new int[] {}, new String[] {}, x, y, null);
									CommonComponent.getUIPanel().pushMessageDialog(dlg);
								}
							}
						}

					}

					return false;
				}
			});
			gpl[i].setContentProvider(new GridContentProvider() {

				public int initGridSize() {
					if(lists[ii] !=null && lists[ii].size() != 0){
						return lists[ii].size();
					}else {
						return 0;
					}
					
				}

				public int initOpenSize() {
					if(lists[ii] !=null && lists[ii].size() != 0){
						return lists[ii].size();
					}else {
						return 0;
					}
					
				}
				public ImageSet getGridIcon(int index) {
					if(lists[ii] !=null && lists[ii].size() != 0){
						if(lists[ii].get(index) instanceof GameItem){
							if(index<lists[ii].size()){
								return ((GameItem)lists[ii].get(index)).getIcon();
							}
						}else if(lists[ii].get(index) instanceof Fate){
							if(index<lists[ii].size()){
								return ((Fate)lists[ii].get(index)).icon;
							}
						} else if(lists[ii].get(index) instanceof CompanionData){
							if(index<lists[ii].size()){
								return ((CompanionData)lists[ii].get(index)).getIcon();
							}
						}
					}
					return null;
				}
				public String getGridTitle(int id) {
					return "";
				}
				public String getGridSubTitle2(int id) {
					return null;
				}
				// Only GameItem cells below min(5, size) get a count: Utilities.getGameItemCount
				// when it is positive, otherwise the item's own count field. All other cells
				// return 0.
				public int getGridItemCount(int index) {
					int max = 5;
					if(lists[ii] !=null && lists[ii].size() != 0){
						if(lists[ii].size()<5){
							max = lists[ii].size();
						}
						if(lists[ii].get(index) instanceof GameItem){
							if(index<max){
								GameItem temp = (GameItem)lists[ii].get(index);
								int count = Utilities.getGameItemCount(temp);
								if(count>0){
									return count;
								}else {
									return (int)temp.count;
								}
							}
						}
					}
					return 0;
				}
				public int getGridTitleColor(int id) {
					return 0x00FFFFFF;
				}

				public int getGridSubTitle2Color(int id) {
					return 0;
				}

				
				public Object getGridData(int id) {
					return null;
				}

				public String getGridSubTitle1(int id) {
					return null;
				}

				public int getGridSubTitle1Color(int id) {
					return 0;
				}
			});
			// On first setup every slot of lists is null, so all panels start hidden.
			if(lists[i] == null || lists[i].size() == 0){
				gpl[i].setVisible(false);
			}
		}
	}

	private void initLeftRight() {
		btnLeft.setbackgroudImage("arrow1");
		btnRight.setbackgroudImage("arrow");
		if (currPage == 0) {
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
			btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(false);
		}

		// The form opens on page 1, so the left arrow starts disabled.
		btnLeft.addStyleFlag(Widget.STYLE_GRAY);
		btnLeft.setEnabled(false);
	}

	private void pageButtonState() {
		// With a single page, both arrows end up disabled.
		if (currPage == maxPage) {
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
		} else {
			btnRight.setbackgroudImage("arrow");
			btnRight.setEnabled(true);
		}
		if (currPage == 1) {
			btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(false);
		} else {
			btnLeft.setbackgroudImage("arrow1");
			btnLeft.setEnabled(true);
		}
	}

	private void reLists() {
		int lastIndex = 0;
		// lastIndex is the number of entries on this page. For example, with 9 entries the last
		// page (3) gets 8%4+1 = 1, and pages 1 and 2 get 4.
		if (currPage == maxPage) { // 最后一页的数字
			if(itemList.size() == 0){
				lastIndex = 0;
			}else{
				lastIndex = (itemList.size() - 1) % pageSize + 1; 
			}
		} else {
			if(itemList.size() < 4){
				lastIndex = itemList.size();
			}else{
				lastIndex = pageSize;
			}
		}
		ArrayList[] temp = new ArrayList[lastIndex];

		if (temp.length != 0) {
			for (int i = 0; i < temp.length; i++) {
				// Reads itemList from index (currPage-1)*4 onward; page 2 reads 4..7. clone gives
				// lists its own shallow ArrayList copy holding the same element objects.
				temp[i] = (ArrayList) itemList.get(i % pageSize + (currPage - 1) * 4).clone();
			}
			for (int i = 0; i < temp.length; i++) {
				lists[i] = temp[i];
				gpl[i].setVisible(true);
				gpl[i].refresh();
			}
		}
		int length = 4-temp.length;
		if(length != 0){ // 隐藏多余的格子面板
			// Slots past this page's count keep the previous page's lists, but their panels are
			// hidden here.
			for (int j = temp.length; j < 4; j++) {
				gpl[j].setVisible(false);
			}
		}
		
		// Also hides a panel whose entry decoded no objects.
		for (int i = 0; i < 4; i++) {
			if(lists[i] == null || lists[i].size() == 0){
				gpl[i].setVisible(false);
			}
		}
	}

	private void refeshTitle() {
		// Page 2 starts at title 4. A label pair is shown only when both title lists have an entry
		// at that index.
		int listBegin = (currPage - 1) * pageSize; // listTitle对应的起点
		int listEnd = pageSize;
		for (int j = 0; j < lbl_title1.length; j++) {
			if(j+listBegin >= 0 && listTitle1.size()>j+listBegin && listTitle2.size()>j+listBegin){
				lbl_title1[j].setTitle(listTitle1.get(j + listBegin));
				lbl_title2[j].setTitle(listTitle2.get(j + listBegin));
				lbl_title1[j].setVisible(true);
				lbl_title2[j].setVisible(true);
			}else{
				lbl_title1[j].setVisible(false);
				lbl_title2[j].setVisible(false);
			}
		}
	}

	private void refreashInput() {
		inputWidget.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event evt) {
				Graphics g;
				String inputStr;
				int posX, posY;
				switch (evt.event) {
				case 13: // paint
					g = (Graphics) evt.param.eventParam;

					// Built on every paint, so the counter follows currPage without a separate
					// update.
					inputStr = currPage + "" + "/" + maxPage + "";

					int widthInput = inputWidget.getFont().stringWidth(inputStr);

					int heightInput = inputWidget.getFont().getHeight();

					posX = inputWidget.getX() + ((inputWidget.getWidth() - widthInput) >> 1);
					// Centres the text. With height 30 and font height 20, posY is y+25: the
					// bottom edge of the vertically centred line.
					posY = inputWidget.getY() + inputWidget.getHeight() - ((inputWidget.getHeight() - heightInput) >> 1);

					Tool.draw3DString(g, inputStr, posX, posY, 0xFFFFFF, 0, 36);

					break;
				}
				return false;
			}

		});
	}

	/**
	 * Button state first, then titles, then grid lists; all three read currPage and maxPage.
	 */
	private void refresh() {
		pageButtonState();
		refeshTitle();
		reLists();
	}

	/**
	 * Reads a short entry count. Each entry is a byte block holding two UTF titles, then a short
	 * count of GameItems, a short count of Fates and a short count of CompanionData, each followed
	 * by those objects.
	 */
	public void handleResponse(UWAPSegment s) {
		short size = s.readShort();
		new ArrayList<Object>();
		for (int i = 0; i < size; i++) {
			byte[] data = s.readBytes();
			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
			ArrayList temp = new ArrayList();
			try {
				String str1 = dis.readUTF();
				String str2 = dis.readUTF();

				// Titles are added before the objects, so a failure while reading objects still
				// leaves the title lists aligned with itemList.
				listTitle1.add(str1);
				listTitle2.add(str2);

				int num = dis.readShort();
				for (int m = 0; m < num; m++) {
					GameItem item = new GameItem();
					item.load(dis);
					temp.add(item);
				}

				short fat_num = dis.readShort();
				for (int k = 0; k < fat_num; k++) {
					Fate fate_1 = new Fate();
					fate_1.load(dis);
					temp.add(fate_1);
				}
				short com_num = dis.readShort();
				for (int k = 0; k < com_num; k++) {
					CompanionData com = new CompanionData();
					com.load(dis);
					temp.add(com);
				}
			} catch (Exception e) {
				// On a decoding error the partly filled list is still added below, keeping entry
				// indexes in step.
				e.printStackTrace();
			}
			itemList.add(temp);
		}
		CommonComponent.getUIPanel().clearMessageDialogue();
		// The form is built only after every entry is decoded, so initFrm computes maxPage from
		// the full itemList.
		byte[] uiData = CommonComponent.getUIPanel().loadForm("frmBossPrizeList");
		this.con = CommonComponent.getUIPanel().createFromFile(uiData, null, null);
		initFrm();
		CommonComponent.getUIPanel().pushUI(con);
	}
}
