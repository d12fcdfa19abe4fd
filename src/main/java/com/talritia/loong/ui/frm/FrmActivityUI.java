/*
 * Builds the daily-activity form from a stored layout and shows each entry of the shared static
 * actDatas list as a tab. refresh() fills the description, prize, open-info and image widgets from
 * the selected tab. When the selected entry has no image yet, refresh() sends a request and shows
 * a loading label; handleSegment later stores the returned image and calls refresh() again.
 * Pressing the activity button either opens the entry at once or, for the stage activity class,
 * sends a request and waits for a type-49 reply that decides what happens. The constructor
 * registers the form as a message handler, and close() unregisters it before closing the
 * container.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.ActivityData;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Task;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.media.MediaManager;

/**
 * 活动表单
 * 
 */
public class FrmActivityUI implements IMessageHandler {
	private UIContainer frmCon = null;

	/**
	 * Read from the type-49 reply: the value 1 shows activityStageCloseMsg in a dialogue, and any
	 * other value opens the remembered entry.
	 */
	private byte activityStageOpenStage;
	
	private String activityStageCloseMsg = "";

	private TabPanel tabPanel;

	/**
	 * Shared by every instance and filled through addActivity; tab positions index straight into
	 * this list, so its order is the tab order.
	 */
	public static List<ActivityData> actDatas = new ArrayList<ActivityData>();
	
	private Widget btnActivity, btnExit, lblLoading;

	/**
	 * Remembered when the activity button is pressed, so the later type-49 reply opens the entry
	 * that was selected at that moment.
	 */
	private int selTabIndex;

	/**
	 * initFrm looks widgets up by name, so the container must be created from the layout first;
	 * the form is pushed only after its widgets and handlers are set up.
	 */
	public FrmActivityUI() {
		byte[] buf = CommonComponent.getUIPanel().loadForm("frmEverydayActivity");
		frmCon = CommonComponent.getUIPanel().createFromFile(buf, null, null);

		initFrm();

		CommonComponent.getUIPanel().pushUI(frmCon);

		// 注册消息处理
		CommonProcessor.registerMessageHandler(this);
	}

	public static void addActivity(ActivityData act) {
		actDatas.add(act);
	}
	
	public static void clearActDatas() {
		actDatas.clear();
	}
	

	private void close() {
		CommonProcessor.unloadMessageHandler(this);

		frmCon.close();
	}

	/**
	 * Scans the list in order and returns the first entry whose id matches, or null when none
	 * does; callers check for null before use.
	 */
	public static ActivityData findActivity(int actID) {
		for (Iterator<ActivityData> iterator = actDatas.iterator(); iterator.hasNext();) {
			ActivityData act = iterator.next();
			if (act.getId() == actID)
				return act;
		}
		return null;
	}

	private void initButtons() {
		btnActivity.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
					case 3:
						MediaManager.getInstance().playSound(0, 0);
						int index = tabPanel.getSelection();
						selTabIndex = index;
						// The size check makes the button do nothing when the list is empty or the
						// selection is past its end.
						if (actDatas.size() > index) {
							ActivityData actionData = (ActivityData) actDatas.get(index);
							// The stage entry is not opened here: a loading message is shown and a
							// request is sent, and handleSegment opens the entry or shows a
							// message when the reply arrives.
							if (actionData.getUiClass().equals("com.talritia.loong.ui.frm.FrmActivityStage")){
								MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.StageFunction_loading), null);
								Utilities.sendRequest((byte) 49, (byte) 60);
							}else{
								// Any other entry opens immediately, and this form then closes
								// itself.
								actionData.open();
								close();
							}
						}
						break;
					// Events 32768 and 32769 only swap the button between two background images.
					case 32768:
						btnActivity.setbackgroudImage("canjiaactivityx");
						break;
					case 32769:
						btnActivity.setbackgroudImage("canjiaactivity");
						break;
				}
				return false;
			}
		});

		btnExit.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
					case 3:
						close();
						break;
					case 32768:
						btnExit.setbackgroudImage("cha_anxia");
						break;
					case 32769:
						btnExit.setbackgroudImage("cha");
						break;
				}
				return false;
			}
		});
	}

	private void initFrm() {
		btnExit = frmCon.findWidget("exit");
		btnExit.setbackgroudImage("cha");

		btnActivity = frmCon.findWidget("btnActivity");
		btnActivity.setbackgroudImage("canjiaactivity");
		// The button starts with the gray style flag; refresh() then sets its enabled state from
		// the selected entry.
		btnActivity.addStyleFlag(Widget.STYLE_GRAY);

		Widget title = frmCon.findWidget("title");
		title.setbackgroudImage("activity_everyday_title");

		Widget btnImage = frmCon.findWidget("btnImage");
		btnImage.setStyle(Widget.STYLE_NONE);

		tabPanel = (TabPanel) frmCon.findWidget("yeqian");

		Widget desc = frmCon.findWidget("lblDesc");
		desc.setFont(Font.getFontWithSize(18));

		lblLoading = frmCon.findWidget("lblLoading");
		lblLoading.addStyleFlag(Widget.STYLE_HCENTER);
		lblLoading.setFont(Font.getFontWithSize(30));
		lblLoading.setFtColor(0xffffff);
		
		initButtons();
		initTabPanel();
	}

	private void initTabPanel() {
		tabPanel.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
					// The event's index is not used; refresh() reads the selection from the panel
					// again.
					case 8:
						int index = event.param.eventX;
						refresh();
						break;
				}
				return false;
			}
		});

		// 表格面板内容提供者
		tabPanel.setContentProvider(new ContentProvider() {
			public String getTitle(int columnID) {
				ActivityData actData = (ActivityData) actDatas.get(columnID);
				return actData.getTitle();
			}

			public int getTitleColor(int columnID) {
				return 0xffffff;
			}

			public ImageSet getImage(int columnID) {
				return null;
			}

			public int getImageColumnWidth() {
				return 2;
			}

			public String getSubTitle1(int columnID) {
				return "";
			}

			public String getSubTitle2(int columnID) {
				return "";
			}

			public Object[] getFrontImage(int columnID) {
				return null;
			}

			public Object[] getRankImage(int columnID) {
				return null;
			}

			// Builds a new Task on each call, carrying only the entry's title and a taskType of
			// -1.
			public Object getDataObject(int columnID) {
				ActivityData actData = (ActivityData) actDatas.get(columnID);
				Task task = new Task();
				task.title = actData.getTitle();
				task.taskType = -1;
				return task;
			}

			public int getColumnCount() {
				return actDatas.size();
			}

			public String getPlayerName(int columnID) {
				return null;
			}

			public String getValue(int columnID) {
				return null;
			}
			
			public String getPlayerLevel(int columnID) {
				return null;
			}
		});

		// Fills the detail area once for the initial selection.
		refresh();
	}

	private void refresh() {
		int index = tabPanel.getSelection();

		if (actDatas.size() > index) {
			ActivityData actionData = actDatas.get(index);
			Widget desc = frmCon.findWidget("lblDesc");
			desc.setTitle(actionData.getDesc());
			
			Widget prizeTitle = frmCon.findWidget("lblPrizeTitle");
			prizeTitle.setTitle(Utilities.getLocalizeString(R.string.FrmFortuneUI_PrizeTitle));
			prizeTitle.setFont(Font.getFontWithSize(25));
			prizeTitle.setFtColor(0xffff00);
			prizeTitle.addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);

			boolean isOpen = actionData.isOpened();
			Widget openInfo = frmCon.findWidget("lblOpenInfo");

			if (isOpen) {
				openInfo.setTitle("");
			} else {
				openInfo.setTitle(actionData.getOpenInfo());
			}
			
			// The open-info label depends only on isOpened, but the button is also disabled when
			// the entry's UI class is an empty string.
			if (actionData.getUiClass().equals("")){
				isOpen = false;
			}
			
			Widget prizeInfo = frmCon.findWidget("lblPrizeInfo");
			prizeInfo.setTitle(actionData.getPrizeInfo());
			prizeInfo.setFont(Font.getFontWithSize(25));
			prizeInfo.addStyleFlag(Widget.STYLE_ANCHOR_TOP);
			
			btnActivity.setEnabled(isOpen);

			Widget imgButton = frmCon.findWidget("btnImage");

			// Example: for an entry with id 7 and no image, the background is cleared, a request
			// carrying 7 is sent, and the loading text appears. The reply stores the image under
			// "activity:7" and calls refresh(), which takes this branch and clears the label. Each
			// refresh() while the image is missing sends the request again.
			if (actionData.getImage() != null) {
				imgButton.setbackgroudImage(actionData.getImage());
				lblLoading.setTitle("");
			} else {
				imgButton.setbackgroudImage("");

				Utilities.sendRequest((byte) 48, (byte) 60, actionData.getId());
				lblLoading.setTitle(Utilities.getLocalizeString(R.string.Common_Loading));
			}
		}
	}

	public UIContainer getEverydayActivityCon() {
		return frmCon;
	}

	public boolean handleSegment(UWAPSegment s) {
		// An image reply is read as an int id followed by the bytes; replies whose id matches no
		// entry are ignored.
		if (s.mainType == 48) {
			switch (s.subType) {
				case 61:
					int id = s.readInt();
					byte[] imgdata = s.readBytes();

					ActivityData actData = findActivity(id);
					
					if (actData != null) {
						actData.updateImgData(imgdata, "activity:" + id);
						refresh();
					}

					break;
			}
		}else if (s.mainType == 49){
			switch (s.subType) {
			case 61:
				activityStageOpenStage = s.readByte();
				activityStageCloseMsg = s.readString();
				// Clears the loading dialogue opened by the activity button before acting on the
				// reply.
				CommonComponent.getUIPanel().clearMessageDialogue();
				if (activityStageOpenStage == 1){
					MessageDialogue dlg = new MessageDialogue("",
							activityStageCloseMsg, true,
							MessageDialogue.MSG_BUTTON_OK, null);
					dlg.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(dlg);
				}else{
					ActivityData actionData = (ActivityData)actDatas.get(selTabIndex);
					actionData.open();
					close();
				}

				break;
			}
		}
		// Returns false for every segment, including the ones handled above.
		return false;
	}
}
