/*
 * Shows a fixed help form. It loads the frmBossInfo layout, fills thirteen color labels with
 * built-in lines of text, and pushes the container. The close button closes the form.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.galvoria.loong.common.CommonComponent;

public class FrmBossInfo {

	private Button btnClose, btnTitle;
	/**
	 * The array length sets how many labels initFrm looks up, so the layout needs widgets named
	 * lbl_info0 through lbl_info12.
	 */
	private ColorLabel[] lbl_infos = new ColorLabel[13];
	private UIContainer con;

	public FrmBossInfo() {
		byte[] buf = CommonComponent.getUIPanel().loadForm("frmBossInfo");
		con = CommonComponent.getUIPanel().createFromFile(buf, null, null);

		initFrm();

		CommonComponent.getUIPanel().pushUI(con);

	}

	/**
	 * Maps a label index to its fixed text. Entries 0, 3 and 5 wrap their text in a color tag,
	 * indices 9 to 12 give a single space, and any other index gives an empty string.
	 */
	private String getStrInfo(int index) {
		String strtemp = "";
		switch (index) {
			case 0:
				strtemp = "<cffff00>活动结束条件：</c>";
				break;
			case 1:
				strtemp = "     1.BOSS死亡";
				break;
			case 2:
				strtemp = "     2.活动时间结束";
				break;
			case 3:
				strtemp = "<cffff00>奖励发放：</c>";
				break;
			case 4:
				strtemp = "     1.活动结束后所有奖励发放至消息中领取";
				break;
			case 5:
				strtemp = "<cffff00>奖励分类：</c>";
				break;
			case 6:
				strtemp = "     1.伤害奖励：个人伤害值越高，奖励越丰厚";
				break;
			case 7:
				strtemp = "     2.伤害排行奖励：本服伤害最高的5名星将有额外奖励";
				break;
			case 8:
				strtemp = "     3.伤害排行榜勋章：本服战斗力的象征";
				break;
			case 9:
				strtemp = " ";
				break;
			case 10:
				strtemp = " ";
				break;
			case 11:
				strtemp = " ";
				break;
			case 12:
				strtemp = " ";
				break;
			default:
				break;
		}
		return strtemp;
	}

	/**
	 * After this call con is null, so no other method on this instance should run.
	 */
	protected void closeUI() {
		con.close();
		con = null;
		btnClose = null;

	}

	/**
	 * 初始化所有控件。
	 */
	public void initFrm() {
		btnTitle = (Button) con.findWidget("btnTitle");
		btnTitle.setbackgroudImage("activityshuoming");
		btnClose = (Button) con.findWidget("btnClose");
		btnClose.setbackgroudImage("cha");
		btnClose.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event evt) {
				if (evt.event == 32769) {
					btnClose.setbackgroudImage("cha");
				} else if (evt.event == 32768) {
					btnClose.setbackgroudImage("cha_anxia");
				} else if (evt.event == 3) { // 点取消关闭显面
					closeUI();
				}
				return false;
			}
		});
		for (int i = 0; i < lbl_infos.length; i++) {
			// Each label is found by the name lbl_info plus its index and cast to ColorLabel, so
			// the color tags in getStrInfo reach a ColorLabel.
			lbl_infos[i] = (ColorLabel) con.findWidget("lbl_info" + i);
			lbl_infos[i].setTitle(getStrInfo(i));
		}
	}

}
