/*
 * Runs the farm screen: nine diamond-shaped plots that the player can open, plant, speed up or
 * harvest, each action going to the server as a UWAP request of type 50 with a subtype and the
 * plot index. prepare() must run before init(), because it creates the nine shared Field entries
 * with their scaled sizes and asks the server for the farm state (50/1). init() loads the images,
 * pushes the full-screen touch layer, places each plot and builds its two hit triangles and
 * FunctionWidget. A tap on a plot reaches clickField, which picks an action from that Field's
 * flags. cycle() counts the plot timers down and paint() draws them.
 */
package com.talritia.loong.gamefunction;

import android.util.Log;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.FunctionWidget;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.Widget;
import com.talritia.loong.ui.widget.WidgetTool;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.VIPLevelInfo;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class FarmFunction extends GameFunction {

	/**
	 * Vertical bob offset in pixels for the speed-up and harvest icons. paint() changes it by one
	 * on each call, and prepare() resets it to 0.
	 */
	private int yoff = 0;
	/**
	 * Static list shared with whatever reads it through getFields or replaces it through
	 * setFields. prepare() creates it with nine entries, and init() and clickField index entries 0
	 * to 8 directly.
	 */
	public static Vector<Field> fields;
	public static final byte STATE_CANNOTBUY = 0;// 不能购买
	public static final byte STATE_CANBUYBUTNOBUY = 0x01;// 可购买，但没购买
	public static final byte STATE_HADBUY = 0x02;// 已经购买
	public static final byte STATE_HADBUY_ADV = 0x03;// 已经升级
	public int seedlevel;
	public int seedtype;
	public MessageDialogue mdpre;
	/**
	 * One widget per plot, with the same index as fields and ids FarmFunction_1 to FarmFunction_9.
	 * Slots stay null until init() fills them, and clickField fires an event on widgets[i], so it
	 * needs init() to have run.
	 */
	private static FunctionWidget[] widgets = new FunctionWidget[9];
	public static int leftnum = 0;

	public FarmFunction(int nID) {

		super(nID);

	}

	private Image pantaoyuanback, picpiliang, picpiliangxiao, picshengji,
			picshengjixiao, pantaoyuantitile, weikaiken, kezhongzhi, kekaiken,
			picjingyanshu, picjingyanshuxiao, piczhaocaishu,
			piczhaocaishuxiao, piccha, picExitToHome, picExitToHomex,
			picSelectType, picchaxiao, picchadichen, jingyanshu1, jingyanshu2,
			jingyanshu3, jingyanshu4, jingyanshu5, zhaocaishu1, zhaocaishu2,
			zhaocaishu3, zhaocaishu4, zhaocaishu5, kejiasu, keshouhuo;

	public static Vector<Field> getFields() {
		return fields;
	}

	/**
	 * Builds the hint for extending the farm through VIP. When the player's vipLevel is below the
	 * level in the VIP_ID_FARM_EXTEND info, it fills in that level and the pay count; Tencent and
	 * MSDK builds use their own string with the same two arguments. If no info is found, or the
	 * player is already at or above that level, it returns "". clickField tests for that empty
	 * string, and init shows the result as it is.
	 */
	private String getNextVipMsg() {
		String fmsg = "";
		VIPLevelInfo info = CommonData.getPlayerVipInfo(
				CommonData.VIP_ID_FARM_EXTEND, true);
		if (info != null) {
			byte playervip = CommonData.player.vipLevel;
			Log.d("playervip", String.valueOf(playervip));
			Log.d("tishivip", String.valueOf(info.getVipLevel()));
			if (playervip < info.getVipLevel()) {
				if (CommonData.isTencentVersion() || CommonData.isMsdkVersion()) {
					fmsg = Utilities.getLocalizeString(
							R.string.FarmFunction_freeAugmentField_QQ,
							String.valueOf(info.getVipLevel()),
							String.valueOf(info.getPayCount()));
				} else {
					fmsg = Utilities.getLocalizeString(
							R.string.FarmFunction_freeAugmentField,
							String.valueOf(info.getVipLevel()),
							String.valueOf(info.getPayCount()));
				}
			}
		}
		return fmsg;
	}

	private void initImg() {
		try {
			// If loading fails, the stack trace is printed and the background keeps its previous
			// value, which is null after release().
			pantaoyuanback = Image.createFullScreenImage(LoongActivity.instance, R.drawable.pantaoyuanback);
		} catch (IOException e) {
			e.printStackTrace();
		}

		picpiliang = ImageManager.getImage("piliang");
		picpiliangxiao = ImageManager.getImage("piliangxiao");

		picshengji = ImageManager.getImage("shengji");
		picshengjixiao = ImageManager.getImage("shengjixiao");
		piccha = ImageManager.getImage("cha");
		picchaxiao = ImageManager.getImage("cha_anxia");

		pantaoyuantitile = ImageManager.getImage("pantaoyuantitle");

		weikaiken = ImageManager.getImage("weikaikentudi");
		kezhongzhi = ImageManager.getImage("kezhongzhi");
		kekaiken = ImageManager.getImage("kekaiken");

		picjingyanshu = ImageManager.getImage("jingyanshuanniu");
		picjingyanshuxiao = ImageManager.getImage("jingyanshuxiao");
		piczhaocaishu = ImageManager.getImage("zhaocaishuanniu");
		piczhaocaishuxiao = ImageManager.getImage("zhaocaishuxiao");

		picExitToHome = ImageManager.getImage("tianjie");
		picSelectType = ImageManager.getImage("xuanzezhongzhileixing");
		picExitToHomex = ImageManager.getImage("tianjieanxia");
		picchadichen = ImageManager.getImage("chadichen");

		// 经验树
		jingyanshu1 = ImageManager.getImage("jingyanshu1");
		jingyanshu2 = ImageManager.getImage("jingyanshu2");
		jingyanshu3 = ImageManager.getImage("jingyanshu3");
		jingyanshu4 = ImageManager.getImage("jingyanshu4");
		jingyanshu5 = ImageManager.getImage("jingyanshu5");

		// 摇钱树
		zhaocaishu1 = ImageManager.getImage("zhaocaishu1");
		zhaocaishu2 = ImageManager.getImage("zhaocaishu2");
		zhaocaishu3 = ImageManager.getImage("zhaocaishu3");
		zhaocaishu4 = ImageManager.getImage("zhaocaishu4");
		zhaocaishu5 = ImageManager.getImage("zhaocaishu5");

		kejiasu = ImageManager.getImage("kejiasu");
		keshouhuo = ImageManager.getImage("keshouhuo");

	}

	/**
	 * prepare() sets this to false, and only setPrepared turns it back on. isPrepared() reports
	 * it.
	 */
	private boolean isPrepared = false;

	/**
	 * i must be a valid index into both fields and widgets; it is final because the dialog
	 * handlers below capture it. The flags are tested in this order: canbuy (confirm opening the
	 * plot), candig (choose a tree type), isplanted (speed up or harvest), and otherwise the VIP
	 * hint. A plot with both canbuy and candig set is therefore handled as buyable.
	 */
	public void clickField(final int i) {

		widgets[i].fireEvent(3, new EventParam(0, 0, null));

		if (fields.elementAt(i).canbuy) {

			final MessageDialogue dialogue = new MessageDialogue("farm_open",
					Utilities.getLocalizeString(R.string.FarmFunction_isMakeField), true,
					(MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL),
					null);
			dialogue.adjustPosition();
			dialogue.setButtonHandler(new MsgButtonHandler() {

				@Override
				public void buttonPressed(int id) {
					if (id == MessageDialogue.MSG_BUTTON_OK) {
						// Only OK sends 50/3 with the plot index as a single byte. Cancel sends
						// nothing.
						UWAPSegment seg = new UWAPSegment((byte) 50, (byte) 3);
						try {
							seg.writeByte((byte) i);

						} catch (IOException e) {
							e.printStackTrace();
						}
						Utilities.sendRequest(seg);
					}
				}
			});

			CommonComponent.getUIPanel().pushMessageDialog(dialogue);

		} else if (fields.elementAt(i).candig) {
			MediaManager.getInstance().playSound(1, 0);
			initPlantTypeUI();

		} else if (fields.elementAt(i).isplanted) {

			if (fields.elementAt(i).time > 0) {
				MediaManager.getInstance().playSound(1, 0);

				if (fields.get(i).levelup) {
				}

				// time is in milliseconds. This turns it into whole seconds, takes one second off
				// once there are at least 2, then turns it into whole minutes. Example: 125500 ms
				// gives 125 s, then 124, then 2 minutes. 60500 ms gives 60, then 59, then 0
				// minutes, which still costs the minimum price.
				int clearCDTimeMS = fields.get(i).time / 1000;

				if (clearCDTimeMS >= 2)
					clearCDTimeMS--;
				int clearCDTimeN = clearCDTimeMS / 60;// 一分钟

				int fmoney = getClearCDPrice(clearCDTimeN);
				final MessageDialogue dialogue = new MessageDialogue(
						"farm_get_imm",
						Utilities.getLocalizeString(
								R.string.FarmFunction_buyAndGains,
								String.valueOf(fmoney)), true,
						(MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL),
						null);
				dialogue.adjustPosition();
				dialogue.setButtonHandler(new MsgButtonHandler() {

					@Override
					public void buttonPressed(int id) {
						if (id == MessageDialogue.MSG_BUTTON_OK) {
							// A confirmed speed-up sends 50/15 with the plot index.
							UWAPSegment seg = new UWAPSegment((byte) 50, (byte) 15);
							try {
								seg.writeByte((byte) i);

							} catch (IOException e) {
								e.printStackTrace();
							}
							Utilities.sendRequest(seg);
						}
					}
				});

				CommonComponent.getUIPanel().pushMessageDialog(dialogue);

			} else {

				// The harvest request 50/13 is built here but sent last, after the pets are
				// updated and the waiting message is open.
				UWAPSegment seg = new UWAPSegment((byte) 50, (byte) 13);
				byte num = (byte) i;
				try {
					seg.writeByte(num);

				} catch (IOException e) {
					e.printStackTrace();
				}

				// 收获完成
				Pet pet = null;
				// The null check sits in the loop condition, so a player with no pet ID array
				// skips the loop. Each listed pet's curLevel is set to its current level before
				// the harvest request goes out.
				for (int k = 0; CommonData.player.getPetIDs() != null
						&& k < CommonData.player.getPetIDs().length; k++) {

					if (CommonData.player.getPetIDs().length >= 0) {
						pet = CommonData.player.getPet(CommonData.player.ids[k]);
						pet.curLevel = pet.level;
					}

				}

				MediaManager.getInstance().playSound(8, 0);
				MessageDialogue.openSystemMsg(
						"",
						Utilities.getLocalizeString(
								R.string.FarmFunction_waiting), null);
				// Sent last: the reply closes this message and reads each pet's curLevel.
				Utilities.sendRequest(seg);
			}
		} else {
			// A plot with none of the three flags set only gets the VIP hint, and an empty hint
			// shows nothing.
			String msg = getNextVipMsg();
			if (!msg.equals("")) {
				MessageDialogue dialogue = new MessageDialogue("", msg, true,
						MessageDialogue.MSG_BUTTON_OK, null);
				dialogue.adjustPosition();
				CommonComponent.getUIPanel().pushMessageDialog(dialogue);
			}
		}

	}

	@Override
	public void cycle() {
		// Each positive timer drops by World.lastRunTime. It can pass below zero (500 minus 800
		// gives -300) and then stops changing, and paint and clickField treat any value at or
		// below zero as finished.
		for (int i = 0; i < fields.size(); i++) {
			if (fields.elementAt(i).time > 0) {
				fields.elementAt(i).time -= World.lastRunTime;
			}
		}
		if (GameFunction.getCurrentFunction() == this
				&& CommonComponent.getUIPanel().getTopUI() == null
				&& CommonData.newFinishTaskFlag) {
			// Clearing the flag before pushing the task UI makes it open once for each time the
			// flag is set. It opens only while the farm is the current function and no other UI is
			// on top.
			CommonData.newFinishTaskFlag = false;
			UIContainer container = CommonComponent.getUIPanel()
					.createFromFile("frmTaskUI", "ui_task");
			CommonComponent.getUIPanel().pushUI(container);
		}

		// 显示当前钱币与铜币
		lblMoney.setTitle("" + Utilities.getMoneyString(CommonData.player.money));
		lblCurrency.setTitle("" + Utilities.getMoneyString(CommonData.player.currency));
	}

	/**
	 * 获取清除种植时间折算而成的元宝
	 * 
	 * @param time
	 *            分钟
	 */
	public int getClearCDPrice(int time) {
		VIPInfo vip = CommonData.findVipInfoById(CommonData.VIP_ID_FARM_PLANT_CD);
		return (int) (vip.getPayCost() * time / 100.0) + 1;
	}

	public FunctionWidget getFarmFunction(String id) {
		// Searches the nine slots in order, skipping any still null before init(). It returns null
		// when no id matches.
		for (FunctionWidget fw : widgets) {
			if (fw != null && fw.getId().equals(id)) {
				return fw;
			}
		}
		return null;
	}

	private Label lblMoney = null;
	private Label lblCurrency = null;

	@Override
	public void init() {

		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(1);

		// Always Close UI of Main Scene.
		CommonComponent.getUIPanel().switchUIStatus(false, false,
				false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false,
				false, false);

		Composite buttonlayer = new Composite();

		initImg();

		buttonlayer.setStyle(Widget.STYLE_NONE);
		// The layer covers the 800×480 design area, so every tap on the farm screen reaches the
		// handler below.
		buttonlayer.setBound(new Rectangle(0, 0, 800, 480));

		buttonlayer.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event evt) {

				boolean eat = true;

				// Event 3 is a tap. Each plot's upper and lower triangle is tested, and the first
				// match stores FieldID, calls clickField and stops the loop. A tap that hits no
				// plot is still consumed, while all other events are passed on.
				if (evt.event == 3) {
					int x = evt.param.eventX;
					int y = evt.param.eventY;

					for (int i = 0; i < fields.size(); i++) {

						if (WidgetTool.inTriangle(x, y,
								fields.elementAt(i).upTriangle[0],
								fields.elementAt(i).upTriangle[1],
								fields.elementAt(i).upTriangle[2],
								fields.elementAt(i).upTriangle[3],
								fields.elementAt(i).upTriangle[4],
								fields.elementAt(i).upTriangle[5])) {
							System.out.println(i + "up");
							GlobalVar.setGlobalValue("FieldID", i);
							clickField(i);
							break;
						} else if (WidgetTool.inTriangle(x, y,
								fields.elementAt(i).downTriangle[0],
								fields.elementAt(i).downTriangle[1],
								fields.elementAt(i).upTriangle[2],
								fields.elementAt(i).upTriangle[3],
								fields.elementAt(i).upTriangle[4],
								fields.elementAt(i).upTriangle[5])) {
							System.out.println(i + "down");
							GlobalVar.setGlobalValue("FieldID", i);
							clickField(i);
							break;
						}

					}
				} else {
					eat = false;
				}

				return eat;
			}
		});

		// A tap leaves for function 99 only while the farm is the current function. Events 32768
		// and 32769 switch between the pressed and normal image, a release also plays sound 1, and
		// neither of those is consumed.
		final Button exit = new Button("exit", Utilities
				.getLocalizeString(R.string.IgbCreator_btnBack));

		exit.setbackgroudImage(picExitToHome);

		exit.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event evt) {

				boolean eat = true;

				if (evt.event == 3) {

					if (GameFunction.getCurrentFunction() == GameFunction.getFarm()) {

						GameFunction.switchToFunction(99);
					}
				} else {
					if (evt.event == 32768) {

						exit.setbackgroudImage(picExitToHomex);

					} else if (evt.event == 32769) {

						MediaManager.getInstance().playSound(1, 0);
						exit.setbackgroudImage(picExitToHome);

					}
					eat = false;
				}

				return eat;
			}
		});

		// A placeholder with no background or border that ignores events. It is placed at 730,0
		// with size 70×70 below.
		Button exit1 = new Button("exitdichen", "");
		exit1.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		exit1.removeStyleFlag(Widget.STYLE_BACKGROUND);
		exit1.removeStyleFlag(Widget.STYLE_BORDER);

		// This button and piliang both show the same system info dialog on a tap. On press and
		// release they switch between their two images and pass the event on.
		final Button shengji = new Button("shengji", Utilities
				.getLocalizeString(R.string.FarmFunction_UpField));
		shengji.setbackgroudImage(picshengji);

		shengji.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {

				boolean eat = true;

				if (event.event == 3) {

					MessageDialogue dialogue = new MessageDialogue(
							Utilities.getLocalizeString(
									R.string.General_sys),
							Utilities.getLocalizeString(
									R.string.FarmFunction_MessageDialogFunction), true,
							MessageDialogue.MSG_BUTTON_OK, null);
					dialogue.adjustPosition();

					CommonComponent.getUIPanel().pushMessageDialog(dialogue);

				} else {
					if (event.event == 32768) {
						shengji.setbackgroudImage(picshengjixiao);
					} else if (event.event == 32769) {
						shengji.setbackgroudImage(picshengji);
					}
					eat = false;
				}

				return eat;
			}
		});

		final Button piliang = new Button("piliang", Utilities
				.getLocalizeString(R.string.FarmFunction_Mostplant));
		piliang.setbackgroudImage(picpiliang);

		piliang.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {

				boolean eat = true;

				if (event.event == 3) {

					MessageDialogue dialogue = new MessageDialogue(
							Utilities.getLocalizeString(
									R.string.General_sys),
							Utilities.getLocalizeString(
									R.string.FarmFunction_MessageDialogFunction), true,
							MessageDialogue.MSG_BUTTON_OK, null);
					dialogue.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(dialogue);

				} else {
					if (event.event == 32768) {
						piliang.setbackgroudImage(picpiliangxiao);
					} else if (event.event == 32769) {
						piliang.setbackgroudImage(picpiliang);
					}
					eat = false;
				}

				return eat;
			}
		});
		Utilities.getLocalizeString(R.string.FarmFunction_buy);

		// The bottom line is chosen from the VIP_ID_FARM_PLANT_CION_TIME info: free plantings left
		// if the free count is above zero, otherwise plantings left with their cost if the pay
		// count is above zero, otherwise the finished text. It is computed once here and is not
		// refreshed by cycle().
		VIPInfo info = CommonData
				.findVipInfoById(CommonData.VIP_ID_FARM_PLANT_CION_TIME);
		String msg = "";
		if (info.getFreeCount() > 0) {
			msg = Utilities.getLocalizeString(
					R.string.FarmFunction_freeTree,
					String.valueOf(info.getFreeCount()));
		} else if (info.getPayCount() > 0) {
			msg = Utilities.getLocalizeString(
					R.string.FarmFunction_plantTreeMoney,
					String.valueOf(info.getPayCount()),
					String.valueOf(info.getPayCost()));
		} else {
			msg = Utilities
					.getLocalizeString(R.string.FarmFunction_plantTreeFinish);
		}

		ColorLabel label = new ColorLabel(msg);
		label.setBound(new Rectangle(0, 430, 800, 40));
		label.addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);
		label.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		label.setFtColor(0x00ffff00);

		// The VIP hint line, which is empty when getNextVipMsg returns "".
		ColorLabel tishi = new ColorLabel(getNextVipMsg());
		tishi.setBound(new Rectangle(0, 400, 800, 40));
		tishi.addStyleFlag(Widget.STYLE_ANCHOR_RIGHT);
		tishi.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
		tishi.setFtColor(0x00ffff00);

		buttonlayer.addChild(label);
		buttonlayer.addChild(tishi);
		buttonlayer.addChild(exit1, new Rectangle(730, 0, 70, 70));// 按钮图像为透明色，本程不响应

		// 按钮大小调整
		exit.setScaled(true);
		// The exit button sits against the right edge, 3 pixels from the top, with a scaled size
		// of 88×70. Example: with a view width of 800 and a scale factor of 1, x is 800 − 88 =
		// 712.
		buttonlayer.addChild(
				exit,
				new Rectangle(
						World.viewWidth
								- ResolutionHelper.sharedResolutionHelper()
										.toScaledPixel(88), 3,
						ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(88),
						ResolutionHelper.sharedResolutionHelper()
								.toScaledPixel(70)));

		UIContainer container = new UIContainer("farm", buttonlayer, "");
		container.setStyle(Widget.STYLE_NONE);
		container.setTransparent(true);
		// The container is transparent, so paint()'s background and plots show through the
		// buttons.
		CommonComponent.getUIPanel().pushUI(container);

		// The plots form a 3×3 diamond grid in design pixels, scaled here. Index 3a + b moves by
		// (+75, +45) per step of a and by (−75, +45) per step of b from plot 0 at (345, 130).
		// Example: plot 4 (a = 1, b = 1) is at (345, 220), and plot 8 is at (345, 310).
		fields.elementAt(0).x = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(345);
		fields.elementAt(0).y = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(130);
		fields.elementAt(1).x = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(270);
		fields.elementAt(1).y = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(175);
		fields.elementAt(2).x = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(195);
		fields.elementAt(2).y = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(220);
		fields.elementAt(3).x = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(420);
		fields.elementAt(3).y = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(175);
		fields.elementAt(4).x = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(345);
		fields.elementAt(4).y = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(220);
		fields.elementAt(5).x = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(270);
		fields.elementAt(5).y = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(265);
		fields.elementAt(6).x = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(495);
		fields.elementAt(6).y = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(220);
		fields.elementAt(7).x = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(420);
		fields.elementAt(7).y = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(265);
		fields.elementAt(8).x = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(345);
		fields.elementAt(8).y = ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(310);

		// Both triangles are drawn inside the plot's bounding box: top middle, left middle and
		// right middle for the upper one, and bottom middle, left middle and right middle for the
		// lower one. Example with a scale factor of 1 for plot 0 (x 345, y 130, w 152, h 92): the
		// upper triangle is (421,130), (345,176), (497,176), and the lower one has its tip at
		// (421,222).
		for (int i = 0; i < fields.size(); i++) {

			fields.elementAt(i).upTriangle = new int[] {
					fields.elementAt(i).x + fields.elementAt(i).width / 2,
					fields.elementAt(i).y, fields.elementAt(i).x,
					fields.elementAt(i).y + fields.elementAt(i).height / 2,
					fields.elementAt(i).x + fields.elementAt(i).width,
					fields.elementAt(i).y + fields.elementAt(i).height / 2 };

			fields.elementAt(i).downTriangle = new int[] {
					fields.elementAt(i).x + fields.elementAt(i).width / 2,
					fields.elementAt(i).y + fields.elementAt(i).height,
					fields.elementAt(i).x,
					fields.elementAt(i).y + fields.elementAt(i).height / 2,
					fields.elementAt(i).x + fields.elementAt(i).width,
					fields.elementAt(i).y + fields.elementAt(i).height / 2 };

			widgets[i] = new FunctionWidget(
					"FarmFunction_" + (i + 1),
					new Rectangle(fields.get(i).x, fields.get(i).y, fields
							.get(i).width, fields.get(i).height));
		}

		// 金钱标示
		Button yuanbao = new Button("", "");
		yuanbao.setBound(new Rectangle(10, 10, 62, 30));
		yuanbao.setbackgroudImage("yuanbao");

		Button tongqian = new Button("", "");
		tongqian.setBound(new Rectangle(152, 10, 62, 30));
		tongqian.setbackgroudImage("tongqian");

		lblMoney = new Label("" + CommonData.player.money);
		lblMoney.setBound(new Rectangle(208, 10, 140, 30));
		lblCurrency = new Label("" + CommonData.player.currency);
		lblCurrency.setBound(new Rectangle(66, 10, 140, 30));

		buttonlayer.addChild(tongqian);
		buttonlayer.addChild(yuanbao);
		buttonlayer.addChild(lblMoney);
		buttonlayer.addChild(lblCurrency);

	}

	/**
	 * Pushes the "planttype" popup over the farm, offering two tree types. The SeedType values set
	 * here, 1 and 0, match the plantid values that paint() draws as jingyanshu and zhaocaishu
	 * images. The exit button closes whatever UI is on top.
	 */
	public void initPlantTypeUI() {
		Composite buttonlayer = new Composite();
		buttonlayer.setStyle(Widget.STYLE_NORMAL);
		buttonlayer.setBound(new Rectangle(34, 60, 40, 40));
		buttonlayer.setSizeMode(Widget.SIZEMODE_RELATIVE);
		buttonlayer.setColorType(1);

		Button title = new Button("title", "");
		// Children are placed relative to the layer, so the title and close button at y = −70 sit
		// above the layer's own origin.
		title.setBound(new Rectangle(110, -70, 152, 31));
		title.setbackgroudImage(picSelectType);

		final Button exit = new Button("exit", Utilities
				.getLocalizeString(R.string.IgbCreator_btnBack));
		exit.setBound(new Rectangle(350, -70, 60, 60));

		exit.setbackgroudImage(piccha);

		exit.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event evt) {

				boolean eat = true;

				if (evt.event == 3) {

					CommonComponent.getUIPanel().getTopUI().close();

				} else {
					if (evt.event == 32768) {

						exit.setbackgroudImage(picchaxiao);

					} else if (evt.event == 32769) {
						exit.setbackgroudImage(piccha);
					}
					eat = false;
				}

				return eat;
			}
		});

		final Button expbutton = new Button("plantExp", Utilities
				.getLocalizeString(R.string.FarmFunction_exp));
		expbutton.setBound(new Rectangle(20, 20, 135, 125));
		expbutton.setbackgroudImage(picjingyanshu);
		expbutton.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event evt) {

				boolean eat = true;

				if (evt.event == 3) {

					// The pet list UI opened next is expected to read SeedType from the global
					// values.
					GlobalVar.setGlobalValue("SeedType", 1);// 经验树
					UIContainer container = CommonComponent.getUIPanel()
							.createFromFile("frmPetList", "ui_petlist");
					CommonComponent.getUIPanel().pushUI(container);

				} else {
					if (evt.event == 32768) {
						expbutton.setbackgroudImage(picjingyanshuxiao);
					} else if (evt.event == 32769) {
						MediaManager.getInstance().playSound(0, 0);
						expbutton.setbackgroudImage(picjingyanshu);
					}
					eat = false;
				}

				return eat;
			}
		});

		final Button moneybutton = new Button("plantMoney", Utilities
				.getLocalizeString(R.string.FarmFunction_money));
		moneybutton.setBound(new Rectangle(200, 20, 135, 125));
		moneybutton.setbackgroudImage(piczhaocaishu);

		moneybutton.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event evt) {

				boolean eat = true;

				if (evt.event == 3) {

					VIPInfo info = CommonData
							.findVipInfoById(CommonData.VIP_ID_FARM_PLANT_CION_TIME);
					// The seed UI opens only while free or paid plantings remain, with PetID set
					// to −1 and SeedType set to 0. Otherwise the player gets the finished message.
					if (info.getFreeCount() > 0 || info.getPayCount() > 0) {
						GlobalVar.setGlobalValue("PetID", -1);
						GlobalVar.setGlobalValue("SeedType", 0);
						UIContainer container = CommonComponent.getUIPanel()
								.createFromFile("frmSeedUI", "ui_seedui");
						CommonComponent.getUIPanel().pushUI(container);
					} else {
						MessageDialogue.openInfo(
								"",
								Utilities
										.getLocalizeString(R.string.FarmFunction_plantTreeFinish),
								null);
					}
				} else {
					if (evt.event == 32768) {
						moneybutton.setbackgroudImage(piczhaocaishuxiao);
					} else if (evt.event == 32769) {
						MediaManager.getInstance().playSound(0, 0);
						moneybutton.setbackgroudImage(piczhaocaishu);
					}
					eat = false;
				}

				return eat;
			}
		});

		Label expLabel = new Label(Utilities
				.getLocalizeString(R.string.FarmFunction_plantTreeGetExp));
		expLabel.setBound(new Rectangle(40, 120, 100, 20));

		Label moneyLabel = new Label(Utilities
				.getLocalizeString(R.string.FarmFunction_plantTreeGetMoney));
		moneyLabel.setBound(new Rectangle(220, 120, 100, 20));

		buttonlayer.addChild(expLabel);
		buttonlayer.addChild(moneyLabel);
		buttonlayer.addChild(expbutton);
		buttonlayer.addChild(moneybutton);
		buttonlayer.addChild(exit);
		buttonlayer.addChild(title);

		UIContainer container = new UIContainer("planttype", buttonlayer, "");

		container.setStyle(Widget.STYLE_NORMAL);
		container.setSizeMode(Widget.SIZEMODE_RELATIVE);
		container.setBound(new Rectangle(180, 100, 445, 280));
		container.setTransparent(true);
		CommonComponent.getUIPanel().pushUI(container);

	}

	@Override
	public boolean isPrepared() {
		return isPrepared;
	}

	@Override
	public void paint(Graphics g) {

		// 背景图片
		g.drawImage(pantaoyuanback, World.viewWidth / 2, 0, Graphics.HCENTER
				| Graphics.TOP);

		// 标题图片
		g.drawImage(pantaoyuantitile, World.viewWidth / 2, 0, Graphics.HCENTER
				| Graphics.TOP);

		g.setColor(0xff0000ff);
		for (int i = 0; i < fields.size(); i++) {// 循环画九块地

			if (fields.elementAt(i).x > 0) {

				if (fields.elementAt(i).canbuy) {

					g.setColor(0xffff0000);
					g.drawImage(kezhongzhi, fields.elementAt(i).x,
							fields.elementAt(i).y);

					g.drawImage(kekaiken, fields.elementAt(i).x
							+ ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(20), fields.elementAt(i).y
							- ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(55));

				} else {

					g.setColor(0xff0000ff);
					g.drawImage(weikaiken, fields.elementAt(i).x,
							fields.elementAt(i).y);
				}

				if (fields.elementAt(i).candig) {

					g.setColor(0xff00ff00);
					g.drawImage(kezhongzhi, fields.elementAt(i).x,
							fields.elementAt(i).y);
				}

				if (fields.elementAt(i).levelup) {

					g.setColor(0xffffffff);
				}

				if (fields.elementAt(i).isplanted) {// 已抽播

					g.setColor(0xffffff00);
					g.drawImage(kezhongzhi, fields.elementAt(i).x,
							fields.elementAt(i).y);

					// 种子类型
					if (fields.elementAt(i).plantid == 1) {

						// plantlevel 0 to 4 selects one of five growth images. Any other value
						// draws no tree.
						switch (fields.elementAt(i).plantlevel) {
						case 0:
							g.drawImage(jingyanshu1, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper()
											.toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper
											.sharedResolutionHelper()
											.toScaledPixel(50));
							break;
						case 1:
							g.drawImage(jingyanshu2, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper()
											.toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper
											.sharedResolutionHelper()
											.toScaledPixel(50));
							break;
						case 2:
							g.drawImage(jingyanshu3, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper()
											.toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper
											.sharedResolutionHelper()
											.toScaledPixel(50));
							break;
						case 3:
							g.drawImage(jingyanshu4, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper()
											.toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper
											.sharedResolutionHelper()
											.toScaledPixel(50));
							break;
						case 4:
							g.drawImage(jingyanshu5, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper()
											.toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper
											.sharedResolutionHelper()
											.toScaledPixel(50));
							break;
						}
					} else if (fields.elementAt(i).plantid == 0) {

						switch (fields.elementAt(i).plantlevel) {
						case 0:
							g.drawImage(zhaocaishu1, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper()
											.toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper
											.sharedResolutionHelper()
											.toScaledPixel(50));
							break;

						case 1:
							g.drawImage(zhaocaishu2, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper()
											.toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper
											.sharedResolutionHelper()
											.toScaledPixel(50));
							break;
						case 2:
							g.drawImage(zhaocaishu3, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper()
											.toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper
											.sharedResolutionHelper()
											.toScaledPixel(50));
							break;
						case 3:
							g.drawImage(zhaocaishu4, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper()
											.toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper
											.sharedResolutionHelper()
											.toScaledPixel(50));
							break;
						case 4:
							g.drawImage(zhaocaishu5, fields.elementAt(i).x
									+ ResolutionHelper.sharedResolutionHelper()
											.toScaledPixel(20), fields
									.elementAt(i).y
									- ResolutionHelper
											.sharedResolutionHelper()
											.toScaledPixel(50));
							break;

						}
					}

				}

				// The remaining time is shown in whole seconds (time / 1000), with the speed-up
				// icon bobbing above the plot. A planted plot whose timer has reached zero or
				// below shows the harvest icon in the same place.
				if (fields.elementAt(i).time > 0) {

					Tool.draw3DString(g, Utilities.getTimeString(fields
							.elementAt(i).time / 1000), fields.elementAt(i).x,
							fields.elementAt(i).y, 0xffffff, 0);

					// 绘制加速
					g.drawImage(kejiasu, fields.elementAt(i).x
							+ ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(30), fields.elementAt(i).y
							- yoff
							- ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(100));

				} else if (fields.elementAt(i).time <= 0 && fields
						.elementAt(i).isplanted) {
					g.drawImage(keshouhuo, fields.elementAt(i).x
							+ ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(30), fields.elementAt(i).y
							- yoff
							- ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(100));
				}
			}
		}

		// (tick / 2) % 16 is below 8 for ticks 0 to 15 and at or above 8 for ticks 16 to 31. If
		// paint() runs once per tick, yoff therefore climbs from 0 to 16 and falls back, moving
		// the icons up and down.
		if ((World.tick / 2) % 16 < 8) {
			yoff++;
		} else {
			yoff--;
		}

	}

	@Override
	public void prepare() {
		isPrepared = false;

		fields = new Vector<Field>();

		for (int i = 0; i < 9; i++) {

			fields.add(new Field());
			fields.elementAt(i).width = ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(152);
			fields.elementAt(i).height = ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(92);

		}

		Utilities.sendRequest(new UWAPSegment((byte) 50, (byte) 1));

		yoff = 0;
	}

	@Override
	public void release() {

		pantaoyuanback = null;
		picpiliang = null;
		picpiliangxiao = null;
		picshengji = null;
		picshengjixiao = null;
		pantaoyuantitile = null;
		weikaiken = null;
		kezhongzhi = null;
		kekaiken = null;
		picjingyanshu = null;
		picjingyanshuxiao = null;
		piczhaocaishu = null;
		piczhaocaishuxiao = null;
		piccha = null;
		picExitToHome = null;
		picExitToHomex = null;
		picSelectType = null;
		picchaxiao = null;
		picchadichen = null;
		jingyanshu1 = null;
		jingyanshu2 = null;
		jingyanshu3 = null;
		jingyanshu4 = null;
		jingyanshu5 = null;
		zhaocaishu1 = null;
		zhaocaishu2 = null;
		zhaocaishu3 = null;
		zhaocaishu4 = null;
		zhaocaishu5 = null;
		kejiasu = null;
		keshouhuo = null;
	}

	@Override
	public void reset() {

	}

	/**
	 * Replaces the static list through an instance method. init() and paint() expect at least nine
	 * entries in the new list.
	 */
	public void setFields(Vector<Field> fields) {
		FarmFunction.fields = fields;
	}

	public void setPrepared(boolean isPrepared) {
		this.isPrepared = isPrepared;
	}

	/**
	 * State of one plot. paint() and clickField read its flags, plantid, plantlevel and time,
	 * which are filled in outside this class. x, y, width and height are in scaled pixels.
	 */
	public class Field {

		/**
		 * 1 selects the jingyanshu images in paint() and 0 the zhaocaishu images; any other value
		 * draws no tree.
		 */
		public int plantid;
		public int plantlevel;
		/**
		 * Remaining milliseconds, counted down by cycle(). A value at or below zero means the plot
		 * is ready.
		 */
		public int time;
		public int x;
		public int y;
		public int width;
		public int height;
		public boolean canbuy;// 能否购买
		public boolean candig;// 能否种植
		public boolean levelup;
		public boolean isplanted;// 是否已种植

		Image image;
		/**
		 * Six ints as x,y pairs for the three corners, built in init() and used by the tap
		 * handler's inTriangle tests.
		 */
		public int[] upTriangle;
		public int[] downTriangle;
	}
}
