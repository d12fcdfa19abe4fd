/*
 * Shows a read-only panel of localized text lines, picking one of two fixed sets by type, with a
 * close button. The constructor loads the form, wires the widgets, pushes the container and
 * registers as a message handler, and close undoes those steps. Text is drawn only from the
 * colorText widget's handler, which passes the event's Graphics to paint. Nothing is drawn until
 * setOpenGuildType stores 0 or 1, since type starts at -1.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class FrmFullText implements IMessageHandler {

	/**
	 * Set in the constructor and cleared to null by close.
	 */
	public static FrmFullText instance;
	private UIContainer con = null;

	/**
	 * Rows for type 0. They are drawn top to bottom in array order, so the order here is the
	 * on-screen order.
	 */
	private String[] strTextStrings = {
			Utilities.getLocalizeString(R.string.FrmFullText_CanSaiZiGe),
			Utilities.getLocalizeString(R.string.FrmFullText_CanSaiRenShu),
			Utilities.getLocalizeString(R.string.FrmFullText_BiSaiShiJian),
			Utilities.getLocalizeString(R.string.FrmFullText_GongBuMingDan),
			Utilities.getLocalizeString(R.string.FrmFullText_BiSaiLiuCheng),
			Utilities.getLocalizeString(R.string.FrmFullText_20Dian15),
			Utilities.getLocalizeString(R.string.FrmFullText_20Dian30),
			Utilities.getLocalizeString(R.string.FrmFullText_20Dian45),
			Utilities.getLocalizeString(R.string.FrmFullText_21DianZheng),
			Utilities.getLocalizeString(R.string.FrmFullText_CanSaiJiangLi),
			Utilities.getLocalizeString(R.string.FrmFullText_MeiChang),
			Utilities.getLocalizeString(R.string.FrmFullText_XiaZhuShuoMing),
			Utilities.getLocalizeString(R.string.FrmFullText_guildPrize),
			Utilities.getLocalizeString(R.string.FrmFullText_guildPrize2), };
	
	/**
	 * Rows for type 1, laid out with the same row spacing as the type 0 set.
	 */
	private String[] strTextStrStride = {
			Utilities.getLocalizeString(R.string.FrmFullText_line0),
			Utilities.getLocalizeString(R.string.FrmFullText_line1),
			Utilities.getLocalizeString(R.string.FrmFullText_line2),
			Utilities.getLocalizeString(R.string.FrmFullText_line3),
			Utilities.getLocalizeString(R.string.FrmFullText_line4),
			Utilities.getLocalizeString(R.string.FrmFullText_line5),
			Utilities.getLocalizeString(R.string.FrmFullText_line6),
			Utilities.getLocalizeString(R.string.FrmFullText_line7),
			Utilities.getLocalizeString(R.string.FrmFullText_line8),
			Utilities.getLocalizeString(R.string.FrmFullText_line9), };
	
	private Widget colorTextWidget;
	private byte type = -1;// 标识是公会折扣表还是排位赛规则

	public FrmFullText() {
		instance = this;
		byte[] page = CommonComponent.getUIPanel().loadForm("frmFullText");
		con = CommonComponent.getUIPanel().createFromFile(page, null, null);
		initFrm();
		CommonComponent.getUIPanel().pushUI(con);
		CommonProcessor.registerMessageHandler(this);
	}

	private void initClose() {
		con.findWidget("btnClose").setbackgroudImage("cha");
		con.findWidget("btnClose").addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				// Event 3 closes the window. The other two codes swap the close button between its
				// two background images.
				switch (event.event) {
				case 3:
					close();
					break;
				case 32768:
					if (con != null)
						con.findWidget("btnClose").setbackgroudImage("cha_anxia");
					break;
				case 32769:
					if (con != null)
						con.findWidget("btnClose").setbackgroudImage("cha");
					break;
				}
				return false;
			}
		});
	}

	private void initFrm() {
		colorTextWidget = con.findWidget("colorText");
		colorTextWidget.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				// Only this event is handled; its parameter is the Graphics that paint draws on.
				case 13:
					Graphics graphics = (Graphics) event.param.eventParam;
					paint(graphics);
					break;
				}
				return false;
			}
		});
		con.findWidget("btnTitleText").setbackgroudImage("guildwarguize");
		initClose();
	}

	/**
	 * The handler is unregistered before the container closes and the static reference is cleared.
	 */
	public void close() {
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		instance = null;
	}

	/**
	 * Consumes no server messages and returns false for every segment.
	 */
	public boolean handleSegment(UWAPSegment segment) {
		return false;
	}

	public void paint(Graphics g) {
		// px already includes the widget's X plus 13, and that sum (plus 90 on indented rows) is
		// passed through toScaledPixel. The row offset alone is scaled before py is added, so row
		// i sits at toScaledPixel(i * 25 + 18) + py; row 5, for example, is at toScaledPixel(143)
		// below the widget top.
		int px = colorTextWidget.getX() + 13;
		int py = colorTextWidget.getY();
		if (type == 0) {
			for (int i = 0; i < strTextStrings.length; i++) {
				g.setFont(Font.getFont(0, 0, 18));
				// Rows 2, 5, 6, 7, 8, 10 and 13 start 90 units further right; every other row
				// starts at px.
				if (i == 2 || i == 5 || i == 6 || i == 7 || i == 8 || i == 10 || i == 13)
					Tool.draw3DString(
							g,
							strTextStrings[i],
							ResolutionHelper.sharedResolutionHelper().toScaledPixel(px + 90),
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(i * 25 + 18)
									+ py, -1, 0);
				else
					Tool.draw3DString(
							g,
							strTextStrings[i],
							ResolutionHelper.sharedResolutionHelper().toScaledPixel(px),
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(i * 25 + 18)
									+ py, -1, 0);
			}
		} else if (type == 1) {
			for (int i = 0; i < strTextStrStride.length; i++) {
				g.setFont(Font.getFont(0, 0, 18));
				// Same layout as the type 0 branch, but only rows 2, 5, 6 and 7 are indented.
				if (i == 2 || i == 5 || i == 6 || i == 7)
					Tool.draw3DString(
							g,
							strTextStrStride[i],
							ResolutionHelper.sharedResolutionHelper().toScaledPixel(px + 90),
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(i * 25 + 18)
									+ py, -1, 0);
				else
					Tool.draw3DString(
							g,
							strTextStrStride[i],
							ResolutionHelper.sharedResolutionHelper().toScaledPixel(px),
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(i * 25 + 18)
									+ py, -1, 0);
			}
		}
	}

	/**
	 * 设置打开公会折扣表或者排位赛说明规则
	 * */
	public void setOpenGuildType(byte type) {
		// Takes effect on the next paint; any value other than 0 or 1 leaves the panel blank.
		this.type = type;
	}
}
