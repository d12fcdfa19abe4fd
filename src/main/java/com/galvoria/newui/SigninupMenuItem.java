/*
 * Builds and refreshes the daily sign-in panel from state the server pushes in. syncInfos stores
 * the day, count and prize-status values and parses the prize table through loadPrize. It must run
 * before openUI, because openUI reads prizeDays entries 0 to 4 without a null or length check.
 * openUI lays out the sign-in and buQian buttons, a four-segment progress bar between prize
 * milestones, a grid of day buttons and up to five prize boxes, each of which opens a detail
 * popup. processSigninResult reads one server reply in a fixed field order, rebuilds the panel
 * when the reply type is 0, and shows a prize popup when a prize type other than -1 is present.
 */
package com.galvoria.newui;

import android.util.SparseArray;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.ProgressBar;
import com.talritia.loong.ui.widget.SigninupButton;
import com.talritia.loong.ui.widget.StartPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.VIPLevelInfo;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.common.data.PrizeSigninItem;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

/**
 * 签到
 */
public class SigninupMenuItem extends GridMenuItem {

	/**
	 * Number of day buttons openUI draws in the grid, numbered from 1.
	 */
	private byte days;
	/** 今天是第几天签到，如果为负值说明已经签过到 */
	private byte today;
	/** 总共签到次数 */
	private byte signinCount;
	/** 已经签到过的天数 */
	private byte[] signinDays;
	/** 补签次数 */
	private byte replacementSigninCount;
	/** 补签配置 */
	private byte buQian;
	/**
	 * Milestone day counts in the order loadPrize reads them. openUI needs entries 0 to 4, and
	 * consecutive entries must differ because their differences are used as divisors when sizing
	 * the progress bar.
	 */
	private byte[] prizeDays;
	/**
	 * 0:未领取,1:可以领，2已领
	 */
	private byte[] prizeStatus;
	/**
	 * Prize details keyed by milestone day count; a later sync replaces the entry for the same
	 * day.
	 */
	private SparseArray<PrizeSigninItem> prizeMap = new SparseArray<PrizeSigninItem>();
	/**
	 * Set when the buQian request is sent, so that the next processSigninResult call greys out
	 * that button on success and then clears the flag.
	 */
	private boolean bol_buQian;
	/**
	 * Kept as a field so processSigninResult can disable the button after the panel is built.
	 */
	private Widget buQianWidget;
	private ProgressBar progressBar;
	/**
	 * Gap in days between consecutive milestones, with entry 0 holding the first milestone itself;
	 * recomputed on every openUI. For example, prizeDays {3,7,15,21,28} gives {3,4,8,6,7}.
	 */
	private int[] EveryTwoPrizeDays = new int[5];// five results...

	/**
	 * 继承基类自定义构造函数
	 * 
	 * @param position
	 */
	public SigninupMenuItem(String position) {
		super(position, "topbtn_signinup", "topbtn_signinup_p");
	}

	/**
	 * Offered only while today is positive, meaning not yet signed in today, and the player is
	 * above level 1.
	 */
	public boolean checkOpen() {
		return (today > 0) && (((Player) CommonData.player).level > 1);
	}

	@Override
	public void openUI() {
		// The panel is not built while the inherited pressCooldown is below 1000. The rebuild
		// requested by processSigninResult is skipped in the same way.
		if (pressCooldown < 1 * 1000){
			return;
		}
		// Disables four UI switches while the panel is open; only the exit button's handler turns
		// them back on.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		byte[] formBytes = CommonComponent.getUIPanel().loadForm("frmSigninup");
		UIContainer con = CommonComponent.getUIPanel().createFromFile(formBytes, null, null);
		final Composite content = con.getContainer();

		con.findWidget("btnTitle").setbackgroudImage("title_signinup");

		Widget btnSigninup = con.findWidget("btnSignup");
		// A negative today gets the finished image and no handler, so pressing the button sends
		// nothing.
		if (today < 0) {

			btnSigninup.setbackgroudImage("btn_siginup_over");
		} else {
			btnSigninup.setbackgroudImage("btn_siginup");
			// Codes 32768 and 32769 only swap the image. Code 3 sends the 0x30/0x33 request and
			// opens a message that processSigninResult later clears.
			btnSigninup.addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event event) {
					switch (event.event) {
					case 32768:
						btnSigninup.setbackgroudImage("btn_signup_p");
						break;

					case 32769:
						btnSigninup.setbackgroudImage("btn_siginup");
						break;

					case 3:
						MediaManager.getInstance().playSound(0, 0);
						Utilities.sendRequest(
								(byte) 0x30,
								(byte) 0x33);
						MessageDialogue
								.openSystemMsg("",
										Utilities.getLocalizeString(R.string.SigninupMenuItem_msg),
										null);

						break;
					}
					return false;
				}
			});
		}

		final Widget btnExit = con.findWidget("btnExit");
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {

				switch (event.event) {
				case 32768:
					btnExit.setbackgroudImage("cha_anxia");
					break;

				case 32769:
					btnExit.setbackgroudImage("cha");
					break;
				case 3:
					CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
					con.close();
					break;
				}
				return false;
			}
		});
		Widget lblCanvas = con.findWidget("lblCanvas");
		lblCanvas.addEventHandler(new EventHandler() {
			
			@Override
			public boolean handleEvent(Event event) {
				boolean result = false;
				if (event.event == 13) {
					Graphics g = (Graphics) event.param.eventParam;
					int x = event.source.getX();
					int y = event.source.getY();
					result = true;
				}
				return result;
			}
		});


		con.findWidget("lblRule").setFtColor(0xffffffff);
		con.findWidget("lblRule").setTitle(
				Utilities.getLocalizeString(R.string.SigninupMenuItem_rule));

		con.findWidget("lblRule2").setFtColor(0xffffffff);
		con.findWidget("lblRule2").setTitle(
				Utilities.getLocalizeString(R.string.SigninupMenuItem_rule2));

		con.findWidget("lblRule3").setFtColor(0xffffffff);
		con.findWidget("lblRule3").setTitle(
				Utilities.getLocalizeString(R.string.SigninupMenuItem_rule3));

		con.findWidget("lblRule4").setFtColor(0xffffffff);
		con.findWidget("lblRule4").setTitle(
				Utilities.getLocalizeString(R.string.SigninupMenuItem_rule4));

		con.findWidget("lblRule5").setFtColor(0xffffffff);
		con.findWidget("lblRule5").setTitle(
				Utilities.getLocalizeString(R.string.SigninupMenuItem_rule5));
		// Shows replacementSigninCount formatted into a localized, right-anchored, horizontally
		// centred label.
		con.findWidget("lblSiginInfo").setFtColor(0xffff00);
		con.findWidget("lblSiginInfo").addStyleFlag(STYLE_ANCHOR_RIGHT);
		con.findWidget("lblSiginInfo").setFont(Font.getFont(0, 0, 18));
		con.findWidget("lblSiginInfo").setStyle(Widget.STYLE_HCENTER);
		con.findWidget("lblSiginInfo").setTitle(
				Utilities.getLocalizeString(R.string.SigninupMenuItem_BuQian, "" + replacementSigninCount));

		// Looked up with the fill-sign VIP id; used only for the hint text in the else branch
		// below.
		VIPLevelInfo vipLevelInfo = CommonData.getPlayerVipInfo(
				CommonData.VIP_ID_FILL_SIGN, true);
		// The buQian button appears only when that VIP entry has a pay count above 0. Otherwise a
		// hint carrying vipLevelInfo's level replaces it, worded by one of two strings chosen by a
		// CommonData version check.
		if (isAutoHuntOpened()) {
			con.findWidget("btnSignup2").setVisible(true);
			con.findWidget("lblText").setVisible(false);
		} else {
			con.findWidget("btnSignup2").setVisible(false);

			con.findWidget("lblText").setVisible(true);
			con.findWidget("lblText").setFtColor(0xffff00);
			con.findWidget("lblText").setStyle(Widget.STYLE_HCENTER);
			if (CommonData.isTencentVersion()) {
				con.findWidget("lblText")
						.setTitle(
								Utilities.getLocalizeString(R.string.SigninupMenuItem_VIP_QQ,
										"" + vipLevelInfo.getVipLevel()));
			} else {
				con.findWidget("lblText")
						.setTitle(
								Utilities.getLocalizeString(R.string.SigninupMenuItem_VIP,
										"" + vipLevelInfo.getVipLevel()));
			}

		}
		// The handler is attached even when the button is hidden. Code 3 sends 0x30/0x5a and
		// raises bol_buQian so the reply can be matched to this request.
		buQianWidget = con.findWidget("btnSignup2");
		buQianWidget.setbackgroudImage("buqian");
		buQianWidget.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 32768:
					con.findWidget("btnSignup2").setbackgroudImage("buqian_p");
					break;

				case 32769:
					con.findWidget("btnSignup2").setbackgroudImage("buqian");
					break;
				case 3:
					Utilities.sendRequest(
							(byte) 0x30,
							(byte) 0x5a);
					MessageDialogue
							.openSystemMsg("",
									Utilities.getLocalizeString(R.string.SigninupMenuItem_msgBuQian),
									null);
					bol_buQian = true;

					break;
				}
				return false;
			}

		});
		// -1 greys out and disables the button, and 0 enables it. Any other value leaves the
		// form's default state.
		if (buQian == -1) {
			buQianWidget.setbackgroudImage("buqian_hui");
			buQianWidget.setEnabled(false);
		} else if (buQian == 0) {
			buQianWidget.setbackgroudImage("buqian");
			buQianWidget.setEnabled(true);
		}
		
		// Turns cumulative milestones into per-segment gaps; bar segment k spans prizeDays[k] to
		// prizeDays[k+1] and uses gap k+1.
		for(int i = 0; i < 5; i++){
			if(i == 0){
				EveryTwoPrizeDays[0] = prizeDays[0];
			}else{
				EveryTwoPrizeDays[i] = prizeDays[i] - prizeDays[i-1];
			}
		}
		
		
		// Full width of one bar segment in scaled pixels.
		final int mWidth = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100);
		
		// mIndex is the segment being filled and tempWidth its partial width. A signinCount at or
		// below prizeDays[0] matches no branch, so segment 0 gets width 0.
		int tempWidth = 0;
		int mIndex = 0;
		// Past the last milestone, all four segments are full.
		if(signinCount > prizeDays[4]){
			tempWidth = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100);
			mIndex = 3;
		}else if(signinCount > prizeDays[3] && signinCount <= prizeDays[4]){
			if(signinCount == prizeDays[4]){
				tempWidth = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100);
			}else{
				// Each missing day removes mWidth / gap pixels, rounded down. With prizeDays
				// {3,7,15,21,28}, signinCount 10 and mWidth 100, the count lands in the 7..15
				// branch, 100/8 = 12 and the width is 100 - 5*12 = 40.
				tempWidth = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100) - (prizeDays[4] - signinCount) * (mWidth / EveryTwoPrizeDays[4]);
			}
			mIndex = 3;
		}else if(signinCount > prizeDays[2] && signinCount <= prizeDays[3]){
			if(signinCount == prizeDays[3]){
				tempWidth = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100);
			}else{
				tempWidth = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100) - (prizeDays[3] - signinCount) * (mWidth / EveryTwoPrizeDays[3]);
			}
			mIndex = 2;
		}else if(signinCount > prizeDays[1] && signinCount <= prizeDays[2]){
			if(signinCount == prizeDays[2]){
				tempWidth = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100);
			}else{
				tempWidth = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100) - (prizeDays[2] - signinCount) * (mWidth / EveryTwoPrizeDays[2]);
			}
			mIndex = 1;
		}else if(signinCount > prizeDays[0] && signinCount <= prizeDays[1]){
			if(signinCount == prizeDays[1]){
				tempWidth = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100);
			}else{
				tempWidth = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100) - (prizeDays[1] - signinCount) * (mWidth / EveryTwoPrizeDays[1]);
			}
			mIndex = 0;
		}
		

		//填充进度条
		for(int i = 0;i < 4;i++){
			//底图
			Button nullButton = new Button("", "");
			nullButton.setbackgroudImage("signinup");
			nullButton.setScaled(true);
			// Segments sit 150 scaled pixels apart, offset right by one frame image width.
			int mX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(150) * i + nullButton.getBackgroudImage().getWidth();
			int mY = ResolutionHelper.sharedResolutionHelper().toScaledPixel(90);
			int bgWidth = nullButton.getBackgroudImage().getWidth();
			int mHeight = nullButton.getBackgroudImage().getHeight();
			nullButton.setBound(new Rectangle(mX, mY, bgWidth, mHeight));
			content.addChild(nullButton);
			
			//填充部分
			Button tianchongButton = new Button("", "");
			tianchongButton.setbackgroudImage("signinuptianchong");
			tianchongButton.setScaled(true);
			// Segments before mIndex get the fill image's full size, and segment mIndex gets
			// tempWidth. Later segments are added without bounds being set here.
			if(i < mIndex){
				int mX1 = ResolutionHelper.sharedResolutionHelper().toScaledPixel(150) * i + nullButton.getBackgroudImage().getWidth();
				// The fill sits at 92 rather than the frame's 90, so it is drawn slightly lower
				// inside the frame.
				int mY1 = ResolutionHelper.sharedResolutionHelper().toScaledPixel(92);
				int mWidth1 = tianchongButton.getBackgroudImage().getWidth();
				int mHeight1 = tianchongButton.getBackgroudImage().getHeight();
				tianchongButton.setBound(new Rectangle(mX1, mY1, mWidth1, mHeight1));
			}else if(i == mIndex){
				int mX2 = ResolutionHelper.sharedResolutionHelper().toScaledPixel(150) * i + nullButton.getBackgroudImage().getWidth();
				int mY2 = ResolutionHelper.sharedResolutionHelper().toScaledPixel(92);
				int mHeight2 = tianchongButton.getBackgroudImage().getHeight();
				tianchongButton.setBound(new Rectangle(mX2, mY2, tempWidth, mHeight2));
			}
			content.addChild(tianchongButton);
		}

		int x = 5;
		// The grid starts above the content origin, 230 scaled pixels up.
		int y = -ResolutionHelper.sharedResolutionHelper().toScaledPixel(230);

		// Absolute value because today is negated once today's sign-in is done.
		int d = Math.abs(today);

		// Earlier days get status 2 if signed and 3 if not. Day d gets 2 if signed and 1 if not,
		// and later days get 0. After every seventh button, x returns to 5 and y moves down one
		// button height plus 3.
		for (int i = 1; i <= days; i++) {
			SigninupButton btn = new SigninupButton(i);
			if (i < d) {
				if (isSiginDay((byte) i)) {
					btn.setSigninupStatus((byte) 2);
				} else {
					btn.setSigninupStatus((byte) 3);
				}
			} else if (i == d) {
				if (isSiginDay((byte) i)) {
					btn.setSigninupStatus((byte) 2);
				} else {
					btn.setSigninupStatus((byte) 1);
				}
			} else {
				btn.setSigninupStatus((byte) 0);
			}
			btn.setScaled(true);

			int w = ImageManager.signinupBtn_bg0.getWidth();
			int h = ImageManager.signinupBtn_bg0.getHeight();
			btn.setBound(new Rectangle(x, y, w, h));
			content.addChild(btn);

			x += ImageManager.signinupBtn_bg0.getWidth() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);
			if (i % 7 == 0) {
				x = 5;
				y += ImageManager.signinupBtn_bg0.getHeight() + 3;
			}
		}
		// 领取奖励位置X ，Y
		int startX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(30);
		int startY = ResolutionHelper.sharedResolutionHelper().toScaledPixel(15);
		// 以5个界面为显示最大
		for (int i = 0; i < prizeDays.length && i < 5; i++) {

			String str = Utilities.getLocalizeString(R.string.SigninupMenuItem_prizeday, String.valueOf(prizeDays[i]));
			ColorLabel lbl = new ColorLabel(str);
			// Milestones above 31 days show the _month string instead of a day count.
			if (prizeDays[i] > 31) {
				lbl.setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_prizeday_month));
			}
			lbl.setFtColor(0xffff00);
			lbl.setScaled(true);
			int w = ResolutionHelper.sharedResolutionHelper().toScaledPixel(100);
			int h = ResolutionHelper.sharedResolutionHelper().toScaledPixel(25);
			lbl.setBound(new Rectangle(startX, startY, w, h));

			content.addChild(lbl);
			String btnStr = "btn_getprize_" + i;
			Button btnIcon = new Button(btnStr, "");
			// boxImg holds a closed/open pair per box. For example, box 2 uses index 4 when its
			// prize is not yet taken and index 5 once it is.
			btnIcon.setbackgroudImage(boxImg[2 * i + (isPrizeGot(prizeDays[i]) ? 1 : 0)]);
			btnIcon.setScaled(true);
			int btnW = btnIcon.getBackgroudImage().getWidth();
			int btnH = btnIcon.getBackgroudImage().getHeight();
			int btnX = startX;
			int btnY = ResolutionHelper.sharedResolutionHelper().toScaledPixel(30) + startY;
			btnIcon.setBound(new Rectangle(btnX, btnY, btnW, btnH));
			// Copied to a final local so the nested handlers can capture the loop index.
			final int idx = i;
			btnIcon.addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event event) {
					if (event.event == 3) {
						MediaManager.getInstance().playSound(0, 0);
						byte[] formBytes = CommonComponent.getUIPanel().loadForm("frmPrizeEveryday");
						final UIContainer con = CommonComponent.getUIPanel()
								.createFromFile(formBytes, null, null);
						Composite content = con.getContainer();

						con.findWidget("btnTitle").setbackgroudImage("title_gotprize");
						con.findWidget("lblPrizeTitle").addStyleFlag(Widget.STYLE_HCENTER);
						con.findWidget("lblPrizeTitle").setFtColor(0xffff00);
						con.findWidget("btn1").setbackgroudImage("cha");
						con.findWidget("btn1").addEventHandler(new EventHandler() {
							
							@Override
							public boolean handleEvent(Event event) {
								boolean b = true;
								if(event.event == 32769){
									con.findWidget("btn1").setbackgroudImage("cha");
								}
								else if(event.event == 32768){
									con.findWidget("btn1").setbackgroudImage("cha_anxia");
								}else if(event.event == 3){
									con.close();
								}else
									b = false;
								return b;
							}
						});
						// The claim button is enabled only while the milestone's status is 1.
						// STYLE_GRAY is added in every case.
						con.findWidget("button").setEnabled(canGetPrize(prizeDays[idx]));
						con.findWidget("button").addStyleFlag(Widget.STYLE_GRAY);
						con.findWidget("button").setbackgroudImage("task_con_get");
						con.findWidget("button").addEventHandler(new EventHandler() {
							
							@Override
							public boolean handleEvent(Event event) {
								boolean b = true;
								if(event.event == 32769){
									con.findWidget("button").setbackgroudImage("task_con_get");
								}
								else if(event.event == 32768){
									con.findWidget("button").setbackgroudImage("task_con_get_pressed");
								}else if(event.event == 3){
									MediaManager.getInstance().playSound(0, 0);
									// Sends the milestone day count with the 0x30/0x35 request.
									// The message then uses the _month string for days above 31,
									// or else the add and day strings around the count.
									Utilities.sendRequest(
											(byte) 0x30,
											(byte) 0x35,
											prizeDays[idx]);
									String str1;
									String str2 = "";
									str1  = Utilities.getLocalizeString(R.string.SigninupMenuItem_add);
									str2 = Utilities.getLocalizeString(R.string.SigninupMenuItem_day);
									str1 = str1 + prizeDays[idx] + str2;
									MessageDialogue
											.openSystemMsg("",
													prizeDays[idx] > 31 ? Utilities.getLocalizeString(R.string.SigninupMenuItem_month) : str1,
													null);
								}else
									b = false;
								return b;
							}
						});
						// The title ends in one of three states: taken for status 2, claimable for
						// status 1, and the noTimes text for anything else, which overwrites the
						// earlier title.
						if (isPrizeGot(prizeDays[idx])) {
							((Widget) con.findWidget("lblPrizeTitle"))
									.setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_yilingqu));
						} else {
							((Widget) con.findWidget("lblPrizeTitle"))
									.setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_canGet));
						}
						if(isPrizeGot(prizeDays[idx]) || canGetPrize(prizeDays[idx]))
						{
							
						}
						else
						{
							((Widget) con.findWidget("lblPrizeTitle"))
							.setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_noTimes));
						}
						con.findWidget("lblNext").setTitle("");
						// The byte day widens to the int key. With no entry, the popup shows only
						// its title.
						PrizeSigninItem prizeItem = prizeMap.get(prizeDays[idx]);

						if (prizeItem != null) {

							// Type 4 shows an item icon and name, type 5 a portrait with a star
							// panel, and type 6 up to three resource rows; other types add
							// nothing.
							switch (prizeItem.getPrizeType()) {
							case 4:
								final GameItem item = prizeItem.getItem();
								Widget w = new ImageViewer("");
								w.setbackgroudImage("beibaogekong");
								if (item != null && item.getIcon() != null) {
									((ImageViewer) w).setImage(item.getIcon());
								}
								w.setBound(new Rectangle(155, 50, 70, 70));
								content.addChild(w);
								w.addEventHandler(new EventHandler() {

									@Override
									public boolean handleEvent(Event event) {
										boolean result = false;
										if (event.event == 3) {
											if (item != null) {
												ShowObjectDialog showDialog = new ShowObjectDialog("", item, -1, -1,
														new int[0], new String[0], event.param.eventX, event.param.eventY, null);
												showDialog.open();
											}
											result = true;
										}

										return result;
									}
								});
								if (item != null) {
									ColorLabel nameLabel = new ColorLabel(item.name + " x "
											+ prizeItem.getPrizeCount());
									nameLabel.setFtColor(Tool.getQuanlityColor(item.quanlity));
									nameLabel.addStyleFlag(Widget.STYLE_HCENTER);
									nameLabel.setBound(new Rectangle(5, 125, 370, 35));
									content.addChild(nameLabel);
								}
								break;
							case 5:
								Button btnPZompFrame = new Button("", "");

								btnPZompFrame.setbackgroudImage("weixuandi1");
								btnPZompFrame.setScaled(true);
								// Centres the frame, lifts it by half its height, then shifts it
								// left by half its width (disX).
								int outerW = (con.getWidth() - btnPZompFrame.getBackgroudImage().getWidth()) / 2;
								int outerH = (con.getHeight() - btnPZompFrame.getBackgroudImage().getHeight()) / 2
										- btnPZompFrame.getBackgroudImage().getHeight() / 2;
								int disX = btnPZompFrame.getBackgroudImage().getWidth() / 2;
								btnPZompFrame.setBound(new Rectangle(outerW - disX, outerH, btnPZompFrame
										.getBackgroudImage().getWidth() , btnPZompFrame
										.getBackgroudImage().getHeight() ));
								content.addChild(btnPZompFrame);

								if (prizeItem.getCompHead() != null) {
									Button btnPCompIcon = new Button("", "");
									btnPCompIcon
											.setbackgroudImage("portrait:" + prizeItem.getCompHead());
									// The portrait is raised by a third of its height. outerH then
									// moves below it so the star panel, 10 pixels higher, overlaps
									// its lower edge.
									int disY = btnPCompIcon.getBackgroudImage().getHeight() / 3;
									outerH -= disY;
									btnPCompIcon.setScaled(true);
									btnPCompIcon.setBound(new Rectangle(outerW - disX - 1, outerH, btnPCompIcon
											.getBackgroudImage().getWidth() , btnPCompIcon
											.getBackgroudImage().getHeight() ));
									content.addChild(btnPCompIcon);
									outerH += btnPCompIcon.getBackgroudImage().getHeight();
								}
								StartPanel sp = new StartPanel();
								sp.setScaled(true);
								outerH -= 10;
								sp.setBound(new Rectangle(outerW - disX, outerH, btnPZompFrame.getBackgroudImage()
										.getWidth(), 30));
								sp.setShowMode(0);
								sp.setShowCount(prizeItem.getCompQuality());
								content.addChild(sp);

								ColorLabel lblCompState = new ColorLabel(Utilities.getLocalizeString(R.string.GetPrizeMenuItem_GetComp));
								lblCompState.addStyleFlag(Widget.STYLE_HCENTER);
								lblCompState.setBound(new Rectangle(190, 55, 190, 30));
								content.addChild(lblCompState);

								ColorLabel lblCompName = new ColorLabel(prizeItem.getCompName());
								lblCompName.addStyleFlag(Widget.STYLE_HCENTER);
								lblCompName.setBound(new Rectangle(190, 90, 190, 30));
								lblCompName.setFtColor(Tool
										.getQuanlityColor(prizeItem.getCompQuality()));
								content.addChild(lblCompName);

								break;
							case 6:
										int HelperYpos = 10;
										int[] HelperRes  = prizeItem.getResources();
										int validRes = 0;
										for( int helperCount : HelperRes){
											if( helperCount > 0)
												validRes++;
										}
										// Centres the rows in a 160-pixel area, 40 pixels per row.
										// For example, two positive resources give (160-80)/2+10 =
										// 50, with rows at 50 and 90. The count includes positive
										// entries beyond the three that are shown.
										HelperYpos = (160 - validRes*40)/2+10;
										String btnHelperStr;
										int showedCount = 0;
										// at most three resource rows are shown
										for(int j=0;j<prizeItem.getResources().length;j++){
											if(prizeItem.getResources()[j]>0){
												if(showedCount>=3)
													break;
												showedCount++;
												
												Button btnHelper = new Button("","");
												btnHelperStr = "";
												// Resource index picks the icon: 0 money, 1
												// currency, 2 credit. An index above 2 keeps an
												// empty image name.
												switch (j){
												case 0:
													btnHelperStr = "task_bonus_money";
													break;
												case 1:
													btnHelperStr = "icon_currency";
													break;
												case 2:
													btnHelperStr = "credit";
													break;
												default:
														
												}
												btnHelper.setbackgroudImage(btnHelperStr);
												btnHelper.setBound(new Rectangle(120, HelperYpos, 65, 35));
												content.addChild(btnHelper);
												
												ColorLabel lblMoney = new ColorLabel(Utilities
														.getMoneyString(prizeItem.getResources()[j]));

												lblMoney.setBound(new Rectangle(190, HelperYpos, 150, 35));
												content.addChild(lblMoney);
												HelperYpos += 40;
											}
										}
										
									
								break;
							default:
								break;
							}

						}

						con.setTransparent(true);

						CommonComponent.getUIPanel().pushUI(con);
						MediaManager.getInstance().playSound(10, 0);
					}
					return false;
				}

			});
			content.addChild(btnIcon);

			String flag = "";
			if (isPrizeGot(prizeDays[i])) {
				flag = "prize_alreadyget";
			} else if (canGetPrize(prizeDays[i])) {
				flag = "prize_canget";
			}
			if (!flag.equals("")) {
				Button imgFlag = new Button("", "");
				imgFlag.addStyleFlag(STYLE_IGNORE_EVENT);
				imgFlag.setbackgroudImage(flag);
				imgFlag.setScaled(true);
				int flagX = btnIcon.getBackgroudImage().getWidth() / 2 + startX;
				int flagY = ResolutionHelper.sharedResolutionHelper().toScaledPixel(30) + startY
						+ btnIcon.getBackgroudImage().getHeight() - imgFlag.getBackgroudImage().getHeight() / 2;
				int flagWidth = imgFlag.getBackgroudImage().getWidth();
				int flagHeight = imgFlag.getBackgroudImage().getHeight();
				imgFlag.setBound(new Rectangle(flagX, flagY, flagWidth, flagHeight));
				content.addChild(imgFlag);
			}

			startX += ResolutionHelper.sharedResolutionHelper().toScaledPixel(150);
		}

		// The main panel is pushed only after every prize column is added.
		CommonComponent.getUIPanel().pushUI(con);
	}

	/**
	 * 1000,500,200,100,50
	 */
	private final String[] boxImg = { "paimingjiangli1000", "paimingjiangli1000_open", "paimingjiangli500",
			"paimingjiangli500_open", "paimingjiangli200", "paimingjiangli200_open", "paimingjiangli100",
			"paimingjiangli100_open", "paimingjiangli50", "paimingjiangli50_open" };

	/**
	 * Fields are read in a fixed order of type, message, prize type, count and item bytes, so the
	 * sender must write them in the same order.
	 */
	public void processSigninResult(UWAPSegment seg) {
		byte type = seg.readByte();
		String deploy = seg.readString();
		byte prizeType = seg.readByte();
		int prizeCount = seg.readInt();
		byte[] itemData = seg.readBytes();
		// item is never null, so the type-4 null checks below always pass. Empty itemData leaves
		// it as a default GameItem.
		GameItem item = new GameItem();
		// Consumes the flag set by the buQian handler; on type 0, that button is greyed out and
		// disabled.
		if (bol_buQian) {
			CommonComponent.getUIPanel().clearMessageDialogue();
			if (type == 0) {
				buQianWidget.addStyleFlag(Widget.STYLE_GRAY);
				buQianWidget.setEnabled(false);
			}
			bol_buQian = false;
		}
		if (prizeType == 4) {
			if (itemData.length > 0) {
				item.load(new DataInputStream(new ByteArrayInputStream(itemData)));
			}
		}
		// Clears the waiting message opened by either request before any result dialog is shown.
		CommonComponent.getUIPanel().clearMessageDialogue();
		if (!deploy.equals("")) {
			MessageDialogue.openInfo("", deploy, null);
		}
		// Rebuilds the whole panel from the current fields. This method does not update them; they
		// change only through syncInfos.
		if (type == 0) {
			CommonComponent.getUIPanel().closeFrmUIs();
			openUI();

		}
		// A prize type of -1 means there is no prize popup.
		if (prizeType != -1) {
			byte[] formBytes = CommonComponent.getUIPanel().loadForm("frmPrizeEveryday");
			UIContainer con = CommonComponent.getUIPanel().createFromFile(formBytes, null, null);
			Composite content = con.getContainer();
			con.findWidget("btnTitle").setbackgroudImage("title_gotprize");
			con.findWidget("lblPrizeTitle").addStyleFlag(Widget.STYLE_HCENTER);
			con.findWidget("lblPrizeTitle").setFtColor(0xffff00);
			con.findWidget("btn1").setbackgroudImage("cha");
			con.findWidget("btn1").addEventHandler(new EventHandler() {
				
				@Override
				public boolean handleEvent(Event event) {
					boolean b = true;
					if(event.event == 32769){
						con.findWidget("btn1").setbackgroudImage("cha");
					}
					else if(event.event == 32768){
						con.findWidget("btn1").setbackgroudImage("cha_anxia");
					}else if(event.event == 3){
						con.close();
					}else
						b = false;
					return b;
				}
			});
			con.findWidget("button").setbackgroudImage("queding");
			con.findWidget("button").addEventHandler(new EventHandler() {
				
				@Override
				public boolean handleEvent(Event event) {
					boolean b = true;
					if(event.event == 32769){
						con.findWidget("button").setbackgroudImage("queding");
					}
					else if(event.event == 32768){
						con.findWidget("button").setbackgroudImage("queding_x");
					}else if(event.event == 3){
						con.close();
					}else
						b = false;
					return b;
				}
			});
			((Widget) con.findWidget("lblPrizeTitle")).setTitle(Utilities.getLocalizeString(R.string.SigninupMenuItem_GetPrize));
			con.findWidget("lblNext").setTitle("");
			switch (prizeType) {
			case 4:
				final GameItem showItem = item;
				 Widget itemW = new ImageViewer("");
				 itemW.setbackgroudImage("beibaogekong");
				if (showItem != null && showItem.getIcon() != null) {
					((ImageViewer) itemW).setImage(showItem.getIcon());
				}
				itemW.setBound(new Rectangle(155, 50, 70, 70));
				content.addChild(itemW);
				itemW.addEventHandler(new EventHandler() {

					@Override
					public boolean handleEvent(Event event) {
						boolean result = false;
						if (event.event == 3) {

							if (showItem != null) {
								ShowObjectDialog showDialog = new ShowObjectDialog("", showItem,
										-1, -1, new int[0], new String[0], event.param.eventX,
										event.param.eventY, null);
								showDialog.open();
							}
							result = true;
						}

						return result;
					}
				});
				if (showItem != null) {
					// The shown count comes from the loaded item, not from prizeCount.
					ColorLabel lblitemName = new ColorLabel(showItem.name + " x " + (int) showItem.count);
					lblitemName.setFtColor(Tool.getQuanlityColor(showItem.quanlity));
					lblitemName.addStyleFlag(Widget.STYLE_HCENTER);
					lblitemName.setBound(new Rectangle(5, 125, 370, 35));
					content.addChild(lblitemName);
				}
				break;
			case 0:
				Button btnMoney = new Button("", "");
				btnMoney.setbackgroudImage("task_bonus_money");
				btnMoney.setBound(new Rectangle(120, 62, 65, 35));
				content.addChild(btnMoney);
				ColorLabel lbmoney = new ColorLabel(Utilities.getMoneyString(prizeCount));
				lbmoney.setBound(new Rectangle(190, 62, 150, 35));
				content.addChild(lbmoney);
				break;
			// Types 1 and 2 share the currency icon. A type outside 0 to 4 gets a popup with only
			// its title.
			case 1:
			case 2:
				Button btnGold = new Button("", "");
				btnGold.setbackgroudImage("icon_currency");
				btnGold.setBound(new Rectangle(120, 62, 65, 35));
				content.addChild(btnGold);
				ColorLabel lbGold = new ColorLabel(Utilities.getMoneyString(prizeCount));
				lbGold.setBound(new Rectangle(190, 62, 150, 35));
				content.addChild(lbGold);
				break;
			case 3:
				 Button btnHelper = new Button("","");
					 btnHelper.setbackgroudImage("credit");
					 btnHelper.setBound(new Rectangle(120, 62, 65, 35));
					 content.addChild(btnHelper);
					 
					 ColorLabel lblresource = new ColorLabel(Utilities.getMoneyString(prizeCount));

					 lblresource.setBound(new Rectangle(190, 62, 150, 35));
					 content.addChild(lblresource);
				break;
			}
			// Pushed before being made transparent, which is the reverse of the order used in
			// openUI's popup.
			CommonComponent.getUIPanel().pushUI(con);
			con.setTransparent(true);
			MediaManager.getInstance().playSound(10, 0);
		}

	}

	/** 判断签到日期 */
	private boolean isSiginDay(byte day) {
		// True if any entry of signinDays equals day.
		boolean result = false;
		for (byte i : signinDays) {
			if (day == i) {
				result = true;
				break;
			}
		}
		return result;
	}

	private boolean isAutoHuntOpened() {

		// check vip
		VIPInfo vipInfo = CommonData.findVipInfoById(CommonData.VIP_ID_FILL_SIGN);
		// No VIP entry for the fill-sign id counts as not opened.
		if (vipInfo == null)
			return false;
		if (vipInfo.getPayCount() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Stops at the first milestone equal to day, so with duplicate days only the first status
	 * counts. True only for status 2. prizeStatus must be at least as long as that index.
	 */
	private boolean isPrizeGot(byte day) {
		boolean result = false;
		for (int i = 0; i < prizeDays.length; i++) {
			if (day == prizeDays[i]) {
				if (prizeStatus[i] == 2) {
					result = true;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * Same lookup as isPrizeGot, but true only for status 1.
	 */
	private boolean canGetPrize(byte day) {
		boolean result = false;
		for (int i = 0; i < prizeDays.length; i++) {
			if (day == prizeDays[i]) {
				if (prizeStatus[i] == 1) {
					result = true;
				}
				break;
			}
		}
		return result;
	}

	/**
	 * A leading count byte is followed by that many PrizeSigninItem records, each reading itself
	 * from the same stream. An IOException ends the loop silently, so later prizeDays entries stay
	 * 0.
	 */
	private void loadPrize(byte[] data) {
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try {
			byte count = dis.readByte();
			prizeDays = new byte[count];
			for (int i = 0; i < count; i++) {
				PrizeSigninItem item = new PrizeSigninItem();
				item.load(dis);
				prizeMap.put(item.getDayCount(), item);
				prizeDays[i] = (byte) item.getDayCount();
			}
		} catch (IOException e) {
		}

	}

	/**
	 * Stores the arrays by reference and rebuilds prizeDays through loadPrize. setFirstActived
	 * gets true when today's sign-in is still open or any prize has status 1, and false otherwise.
	 */
	public void syncInfos(byte days, final byte today, byte signinCount, byte[] signinDays, byte[] prizeData,
			byte[] prizeStatus, byte buQian, byte replacementSigninCount) {
		this.days = (byte) days;
		this.today = (byte) today;
		this.signinCount = (byte) signinCount;
		this.signinDays = signinDays;
		this.prizeStatus = prizeStatus;
		this.buQian = (byte) buQian;
		this.replacementSigninCount = (byte) replacementSigninCount;

		loadPrize(prizeData);

		boolean prizeActive = false;
		for (byte i : prizeStatus) {
			if (i == 1) {
				prizeActive = true;
				break;
			}
		}
		if (this.today > 0) {
			setFirstActived(true);
		} else if (prizeActive) {
			setFirstActived(true);
		} else {
			setFirstActived(false);
		}
	}

}
