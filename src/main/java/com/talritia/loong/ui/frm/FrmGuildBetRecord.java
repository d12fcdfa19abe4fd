/*
 * Shows a paged list of bet records, each a name and an HH:mm time, ten rows per page, with dashed
 * separators and a current/total page counter. openGuildBetRecordRequest shows a waiting message
 * and sends request 80/10. handleSegment takes the 80/11 reply, fills two parallel lists, resets
 * to page 1, computes the page count and clears the message. The arrow buttons only change
 * currentConst and the arrow states. Rows and counter are drawn by the widgets' own handlers on
 * the next paint, reading currentConst and maxConst.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 公会下注 下注记录 界面
 */
public class FrmGuildBetRecord implements IMessageHandler {
	private UIContainer con = null;
	public static FrmGuildBetRecord instance;
	private Widget inputWidget;
	private Widget drawLineWidget;

	private Button btnLeft;
	private Button btnRight;

	/**
	 * 1-based current page, kept between 1 and maxConst by the arrow handlers.
	 */
	private int currentConst = 1;
	/**
	 * Stays 1 until a reply arrives, so both arrows start disabled.
	 */
	private int maxConst = 1;

	/**
	 * Parallel lists: entry k in each belongs to the same record, and paintMsg reads both at the
	 * same index.
	 */
	private List<String> strBetRecord = new ArrayList<String>();
	private List<String> strBetTime = new ArrayList<String>();

	public FrmGuildBetRecord() {
		// If a container with this name is already on the panel, no form is built or pushed. The
		// object still becomes instance and registers for messages.
		if (CommonComponent.getUIPanel().findUIContainer("frmGuildBetRecord") == null) {
			byte[] page = CommonComponent.getUIPanel().loadForm("frmGuildBetRecord");
			con = CommonComponent.getUIPanel().createFromFile(page, null, null);
			con.setTransparent(true);
			initFrm();
			CommonComponent.getUIPanel().pushUI(con);
		}
		instance = this;
		CommonProcessor.registerMessageHandler(this);
	}

	/** 关闭界面 */
	private void close() {
		if (strBetRecord.size() > 0)
			strBetRecord.clear();
		if (strBetTime.size() > 0)
			strBetTime.clear();
		con.close();
		instance = null;
		CommonProcessor.unloadMessageHandler(this);

		// Restores the value that the 80/11 reply sets to 0.
		GameFunction.getGuildStrideWar().startRequest = CommonData.INITIATIVE_REQUEST_TIME;
	}

	/**
	 * 绘制分割线
	 * */
	private void drawLine(Graphics g) {
		 drawLineWidget.getWidth();
		 // Draws eleven dashed lines. The first sits toScaledPixel(72) below the widget top and
		 // each later one toScaledPixel(25) lower, inset toScaledPixel(20) from both sides, so
		 // they fall between text rows that start at 74.
		 for (int i = 0; i < 11; i += 1) {
			 g.setColor(0x00b27f5a);
			 g.drawDashLine(
					 drawLineWidget.getX()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(20),
					 drawLineWidget.getY()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(72)+ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)*i,
					 drawLineWidget.getX()+drawLineWidget.getWidth()-ResolutionHelper.sharedResolutionHelper().toScaledPixel(20),
					 drawLineWidget.getY()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(72)+ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)*i, 2);
	    }

	}

	/** 初始化界面Widget */
	private void initFrm() {
		con.findWidget("title").setbackgroudImage("guildbetrecordtitle");
		inputWidget = con.findWidget("input");
		inputWidget.addStyleFlag(Widget.STYLE_TEXTFIELD_CLOSEINPUT);
		con.findWidget("btnexit").setbackgroudImage("cha");
		con.findWidget("btnexit").addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					close();
					break;
				case 32768:
					con.findWidget("btnexit").setbackgroudImage("cha_anxia");
					break;
				case 32769:
					con.findWidget("btnexit").setbackgroudImage("cha");
					break;
				}
				return false;
			}
		});
		drawLineWidget = con.findWidget("line");
		drawLineWidget.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 13:
					Graphics graphics = (Graphics) event.param.eventParam;
					drawLine(graphics);
					paintMsg(graphics, drawLineWidget.getX(), drawLineWidget.getY());
					break;
				}
				return false;
			}
		});

		btnLeft = (Button) con.findWidget("btnLeft");
		btnLeft.setbackgroudImage("arrow1");
		btnLeft.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					// Stays at 1 on the first page.
					if (currentConst > 1)
						currentConst--;
					else
						currentConst = 1;
					refresh();
					break;
				case 32768:
					btnLeft.setbackgroudImage("arrow1_pressed");
					break;
				case 32769:
					btnLeft.setbackgroudImage("arrow1");
					break;
				}
				return false;
			}
		});
		btnRight = (Button) con.findWidget("btnRight");
		btnRight.setbackgroudImage("arrow");
		btnRight.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					if (currentConst < maxConst)
						currentConst++;
					refresh();
					break;
				case 32768:
					btnRight.setbackgroudImage("arrow_pressed");
					break;
				case 32769:
					btnRight.setbackgroudImage("arrow");
					break;
				}
				return false;
			}
		});

		// Before any data arrives both pages are 1, so refresh disables both arrows.
		refreshPage();
		refresh();
	}

	private void pageButtonState() {

		// With a single page both arrows are grayed and disabled. A re-enabled arrow gets its
		// normal background image back.
		if (currentConst == maxConst) {
			btnRight.addStyleFlag(Widget.STYLE_GRAY);
			btnRight.setEnabled(false);
		} else {
			btnRight.setbackgroudImage("arrow");
			btnRight.setEnabled(true);
		}

		if (currentConst == 1) {
			btnLeft.addStyleFlag(Widget.STYLE_GRAY);
			btnLeft.setEnabled(false);
		} else {
			btnLeft.setbackgroudImage("arrow1");
			btnLeft.setEnabled(true);
		}

	}

	private void paintMsg(Graphics g, int px, int py) {
		if (strBetRecord.size() == 0 || strBetTime.size() == 0)
			return;
		g.setFont(Font.getFontWithSize(18));
		// The time column uses an absolute x, not an offset from the widget as the name column
		// does.
		int wwwCoordinate = ResolutionHelper.sharedResolutionHelper().toScaledPixel(600);
		g.setColor(0xFFFFFF);
		// Up to ten records fit on one page and are all drawn whatever currentConst is.
		if (strBetRecord.size() <= 10) {
			for (int i = 0; i < strBetRecord.size(); i++) {
				Tool.draw3DString(g, strBetRecord.get(i), px(20), py(74 + i * 25), -1, 0);
				Tool.draw3DString(g, strBetTime.get(i), wwwCoordinate , py(74 + i * 25), -1, 0);
			}
		} else {
			for (int i = 0; i < strBetRecord.size(); i++) {
				if (i < 10 && currentConst == 1) {
					Tool.draw3DString(g, strBetRecord.get(i), px(20), py(74 + i * 25), -1, 0);
					Tool.draw3DString(g, strBetTime.get(i), wwwCoordinate , py(74 + i * 25), -1, 0);
				} else {
					// On page p, row i % 10 shows record i % 10 + (p - 1) * 10. With 23 records on
					// page 3, only rows 0 to 2 map to records 20 to 22; the other rows fall past
					// the end and are skipped.
					int index = i % 10 + (currentConst - 1) * 10;
					// the last page may hold fewer than 10 records
					if (index < strBetRecord.size() && index < strBetTime.size()) {
						Tool.draw3DString(g, strBetRecord.get(index), px(20), py(74 + i % 10 * 25), -1,
								0);
						Tool.draw3DString(g, strBetTime.get(index), wwwCoordinate, py(74 + i % 10 * 25), -1, 0);
					}
				}
			}
		}

	}

	/**
	 * Scales a layout offset to pixels and adds the line widget's origin.
	 */
	private int px(int x) {
		return ResolutionHelper.sharedResolutionHelper().toScaledPixel(x) + drawLineWidget.getX();
	}

	private int py(int y) {
		return ResolutionHelper.sharedResolutionHelper().toScaledPixel(y) + drawLineWidget.getY();
	}

	private void refresh() {
		pageButtonState();
	}

	private void refreshPage() {
		inputWidget.addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 13:
					Graphics graphics = (Graphics) event.param.eventParam;
					int w = 0;
					int xFont = 0;
					int yFont = 0;
					// The counter is centered horizontally and drawn with a bottom anchor.
					// Subtraction binds tighter than >>, so a 40-high widget with a 20-high font
					// gives yFont = y + 30, which centers the text vertically.
					String s = currentConst + "/" + maxConst;
					w = inputWidget.getFont().stringWidth(s);
					xFont = inputWidget.getX();
					yFont = inputWidget.getY() + inputWidget.getHeight()
							- (inputWidget.getHeight() - inputWidget.getFont().getHeight() >> 1);
					Tool.draw3DString(graphics, s, xFont + (inputWidget.getWidth() - w >> 1), yFont, 0xffffff, 0,
							Graphics.BOTTOM | Graphics.LEFT);
					break;
				}

				return false;
			}
		});
	}

	public boolean handleSegment(UWAPSegment segment) {
		switch (segment.mainType) {
		case 80:
			switch (segment.subType) {
			case 11:
				GameFunction.getGuildStrideWar().startRequest = 0;

				// Each record is its own byte block, read as a UTF name and then a long
				// millisecond time formatted as HH:mm in the default time zone.
				short size = segment.readShort();
				for (int i = 0; i < size; i++) {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(segment.readBytes()));
					// Both values are read before either list is appended, so a record that fails
					// to parse is dropped from both lists and they stay aligned.
					try {
						String betname = in.readUTF();
						long time = in.readLong();
						String postTime = new SimpleDateFormat("HH:mm").format(new Date(time));
						// Records are appended, and the lists are emptied only in close, so a
						// later reply adds to those already held.
						strBetRecord.add(betname);
						strBetTime.add(postTime);
					} catch (IOException e) {
					}
				}
				currentConst = 1;
				// Gives the ceiling of size / 10, with a minimum of 1: 23 records give 3 pages, 30
				// give 3, and 0 gives 1.
				if (size <= 10) {
					maxConst = 1;
				} else if (size % 10 != 0) {
					maxConst = size / 10 + 1;
				} else {
					maxConst = size / 10;
				}
				refresh();
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			}
			break;
		}

		return false;
	}

	private int type;

	/**
	 * The waiting dialog stays open until the 80/11 reply clears it.
	 */
	public void openGuildBetRecordRequest(int type) {
		this.type = type;
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmGuildBetRecord_opentip), null);
		Utilities.sendRequest((byte) 80, (byte) 10, type);
	}
}
