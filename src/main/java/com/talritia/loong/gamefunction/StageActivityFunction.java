/*
 * Shows the activity stage map: a horizontally paged set of stages, each drawn with its instance
 * nodes joined by dotted paths, progress marks, an optional guide or task arrow with a spinning
 * highlight, and drifting clouds. init loads images, builds the arrow and exit hit rectangles,
 * starts the cloud actions, takes the page from lockStage and ends with refresh, which picks
 * nowstage and whether paging either way is allowed. Touch callbacks set distanceX and
 * startScroll; cycle then grows distanceX each frame until it passes the view width, steps
 * nowstageid and calls refresh, while paint draws the page shifted by -distanceX. Tapping an
 * instance sends a request with a packed id, and processOpenActivityStageResponse parses the reply
 * into the elite stage panel, whose fight button starts the battle.
 */
package com.talritia.loong.gamefunction;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.gl.Texture;
import com.gl.gl;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionHide;
import com.talritia.loong.graphics.action.instant.JGActionShow;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionMoveBy;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.PlayerStageInfo;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.Stage;
import com.galvoria.loong.StageItems;
import com.galvoria.loong.StageProgress;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.NotifyCenter;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.newui.GuideUI;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class StageActivityFunction extends GameFunction {
	/**
	 * 当前需要显示的第几个关,第一个关从0开始
	 */
	private static int curPage = -1;
	/** 存储不同碎片 */
	private Stage nowstage = null, prestage = null, nextstage = null;
	/**
	 * 跳到对应的关卡
	 */
	private int passId;
	/**
	 * 跳到相应关卡的物品
	 */
	private StageItems passItems;
	/**
	 * Index into stageInfo.allstages of the page on screen; refresh reads it directly, so it must
	 * stay within 0..size-1, and cycle moves it by exactly one per finished scroll.
	 */
	private int nowstageid;
	private Image closestage = null, passstage = null,
			piccha = null, picchaxiao = null, picchadichen = null,
			progressPassed = null, progress = null;
	/**
	 * 旗帜
	 */
	private Image flagPassed, flagPass, flag;
	/**
	 * Recomputed by refresh; they gate both arrow taps and swipes, and paint uses them to choose
	 * the disabled arrow images.
	 */
	private boolean canScrollpre, canScrollnext;
	/**
	 * True while cycle is animating a page change; new arrow taps and swipes are ignored until
	 * refresh clears it.
	 */
	private boolean startScroll;
	private Image arrow, arrow_hui;
	private Rectangle leftRect = null, rightRect = null, exitRect = null;
	/** 滑动时最大速度 */
	private int SCROLLSPEED;
	/** 是否经过关卡 */
	private boolean passedInstance;

	/**
	 * Read from the open-stage reply and shown in the panel as "min-max".
	 */
	private short levelMin;
	private short levelMax;

	/**
	 * Enemy names from the last reply; openEliteStageUI writes entry i into the widget "enemyText"
	 * + i, so the layout needs one label per name.
	 */
	private Vector<String> enemys;
	/**
	 * Kept so refreshActivityStageUI can start the battle for the same stage without the panel.
	 */
	private int mStageGlobalId;
	private PlayerStageInfo stageInfo;
	private Image arrowRight, arrowLeft, arrowLeft_pressed, arrowRight_pressed;
	private Image arrowLeft_disable, arrowRight_disable;

	/**
	 * Must be set through setLockStage before init, which copies it into both nowstageid and
	 * openStage, so one number serves as the page index and as the highlighted target.
	 */
	private int lockStage = -1;

	/**
	 * Packed stage/instance id whose node gets the task arrow and highlight while it is above
	 * zero; onClick sets it to -1 once that instance is tapped.
	 */
	private int openStage = -1;
	/**
	 * Packed id of an instance whose animation 2 plays once in drawStage; drawStage sets it back
	 * to -1 when the animation reports die.
	 */
	private int openId = -1;

	/**
	 * Packed id for the tutorial highlight; drawStage checks it before openStage, hides locked
	 * nodes while it is above zero, and release sets it to 0.
	 */
	private int guideStage = -1;

	/**
	 * Six cloud sprites; init puts indices 0 to 3 under cloudsBack and 4 and 5 under cloudsFront,
	 * which paint draws last.
	 */
	private JGSprite[] clouds;
	/** 云彩的动作 */
	private JGAction[] cloudActs;
	/**
	 * One repeat-forever action shared by runFirstAction and stopFirstAction; isFirstActived stops
	 * it from being attached twice.
	 */
	private JGAction firstActiveAction;
	/** 新功能开启时的特效 */
	private JGSprite firstActiveEffect;
	/** 当前activity是否被播放了 */
	private boolean isFirstActived;

	/** z轴下方的云 */
	private JGNode cloudsBack;
	/** z轴上方的云 */
	private JGNode cloudsFront;

	/**
	 * Start offsets as x,y pairs, cloud i at 2i and 2i+1, relative to the parent node placed at
	 * (240,160). Cloud 0 starts at x 400 with direction 1 and moves by -800, ending at -400; cloud
	 * 2 starts at -400 with direction 0 and moves by +800.
	 */
	private final int cloudPosition[] = { 400, -110,
			400, -60,
			-400, -20,
			400, 20,
			-400, 130,
			400, 130,
	};

	/**
	 * Direction per cloud for makeCloudAction: 0 moves right by 800, any other value moves left by
	 * 800.
	 */
	private final int cloudDir[] = { 1, 1, 0, 1, 0, 1 };

	/**
	 * onActionUp sets it and the next onScroll clears it and returns, so the first scroll event of
	 * each gesture is dropped.
	 */
	private boolean bolSkipUP = true;

	/**
	 * Press state read by paint to draw the pressed exit and arrow images; downPoint is only read
	 * while mouseDown is true.
	 */
	private boolean mouseDown = false;
	private Point downPoint = null;

	/**
	 * Horizontal page offset in pixels; a positive value scrolls towards the next stage, a
	 * negative one towards the previous, and paint draws the page at -distanceX.
	 */
	private int distanceX;

	public StageActivityFunction(int activity) {
		super(activity);
	}

	/**
	 * Fields are read in a fixed order (global id, reset value, tip, level range, enemy names,
	 * then drops), and this order must match the reply layout or every later field is misread.
	 */
	public void processOpenActivityStageResponse(UWAPSegment data) {

		int globalStageId = data.readInt();
		int reset = data.readInt();
		tip = data.readString();
		levelMin = data.readShort();
		levelMax = data.readShort();
		String[] eStrings = data.readStrings();
		// Each drop is its own byte block decoded by GameItem.load; a count of zero leaves the
		// list empty, and the grid then shows four empty cells.
		int dropLen = data.readShort();
		List<GameItem> drops = new ArrayList<GameItem>();

		for (int i = 0; i < dropLen; i++) {

			byte[] bData = data.readBytes();
			GameItem item = new GameItem();
			item.load(new DataInputStream(new ByteArrayInputStream(bData)));
			drops.add(item);
		}
		enemys = new Vector<String>();
		for (String s : eStrings) {
			enemys.add(s);
		}

		// The global id is split into the child stage id and the instance id, and the instance is
		// looked up in the activity stage info.
		int childStageId = PlayerStageInfo.getStageId(globalStageId);
		int instanceId = PlayerStageInfo.getInstanceId(globalStageId);
		Stage fromStage = CommonData.player.activityStageInfo.findStage(childStageId);
		StageItems item = fromStage.getInstance(instanceId);
		openEliteStageUI(item, reset, globalStageId, drops);
	}

	/**
	 * 打开精英副本
	 */
	private void openEliteStageUI(StageItems item, final int reset,
			final int stageGlobalId, final List<GameItem> drops) {
		// Saved for refreshActivityStageUI.
		mStageGlobalId = stageGlobalId;
		UIContainer ui = CommonComponent.getUIPanel().createFromFile(
				"frmEliteStage", "ui_eliteStage");
		ui.setTransparent(true);
		Label lblHead = (Label) ui.findWidget("stageName");
		setLabelValue(lblHead, item.itemTitle, 0x572F17, Utilities.fontBig);

		lblHead = (Label) ui.findWidget("stageLevel");
		setLabelValue(lblHead, Utilities.getLocalizeString(R.string.StageFunction_stagelevel)
				+ (int)levelMin + "-" + (int)levelMax, 0x572F17,
				Utilities.font);

		lblHead = (Label) ui.findWidget("stageText");
		setLabelValue(lblHead, tip, 0xffffff, Utilities.font);

		lblHead = (Label) ui.findWidget("enemyTitle");
		setLabelValue(lblHead, Utilities.getLocalizeString(R.string.StageFunction_enemy),
				0x572F17, Utilities.fontBig);
		if (enemys != null) {
			for (int i = 0; i < enemys.size(); i++) {
				lblHead = (Label) ui.findWidget("enemyText" + i);
				setLabelValue(lblHead, enemys.get(i), 0xffffff, Utilities.font);
			}
		}
		// The reset button is hidden and disabled, so resetting only happens through the fight
		// button's confirm flow.
		ui.findWidget("btnReset").setVisible(false);
		ui.findWidget("btnReset").setEnabled(false);
		ui.findWidget("btnFight").addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				// Only event code 3 is handled; any other code returns false without acting.
				if (event.event != 3) {
					return false;
				}
				MediaManager.getInstance().playSound(0, 0);
				// The checks run on a new thread because openConfirmDialog returns the pressed
				// button, so the handler can return true at once while the thread waits.
				Thread action = new Thread(new Runnable() {
					@Override
					public void run() {
						// With zero physical power the power dialog opens, frame UIs close and
						// nothing is sent.
						if (CommonData.player.physicalPower == 0) {// 体力不足提示
							MessageDialogue.openPhysicalPowerDilaog();
							CommonComponent.getUIPanel().closeFrmUIs();
							return;
						}
						// A full bag only asks for confirmation; cancel stops here and any other
						// button goes on.
						if (CommonData.player.isBagFull()) {
							String s = Utilities.getLocalizeString(R.string.StageFunction_bagfull);
							int resultMsg = CommonComponent.getUIPanel().openConfirmDialog("bagfull_tip",
									s);

							if (resultMsg == MessageDialogue.MSG_BUTTON_CANCEL) {
								return;
							}
						}
						// The reset value picks the branch: -1 shows the reset-time-over message,
						// 0 starts the battle at once, and a positive value is a price. For
						// example reset 20 with currency 15 shows the no-currency message after
						// OK.
						if (reset == -1) {
							MessageDialogue.openInfo(
									"",
									Utilities.getLocalizeString(R.string.StageFunction_resetTimeOver,
											String.valueOf(reset)), null);
						} else if (reset == 0) {
							// Sends the request for this stage, tells the battle to return to
							// function 17 with this stage as its npc id and the elite flag set,
							// then switches to function 2.
							Utilities.sendRequest(
									(byte) 49,
									(byte) 56,
									stageGlobalId);
							GameFunction.getBattle().setReturnFunction(
									17);
							GameFunction.getBattle().setRequestNpcId(
									stageGlobalId);
							GameFunction.getBattle().isEliteBattle = true;
							GameFunction.switchToFunction(2);
						} else {
							MessageDialogue.openConfirm(
									"",
									Utilities.getLocalizeString(R.string.StageFunction_restartLevel,
											String.valueOf(reset)), null)
									.setButtonHandler(
											new MsgButtonHandler() {

												@Override
												public void buttonPressed(
														int btn) {
													if (btn == MessageDialogue.MSG_BUTTON_OK) {
														if (CommonData.player.currency >= reset) {
															Utilities
																	.sendRequest(
																			(byte) 49,
																			(byte) 58,
																			stageGlobalId);
														} else {
															MessageDialogue
																	.openConfirm(
																			"",
																			Utilities.getLocalizeString(R.string.StageFunction_nocurreny),
																			null);
														}
													}
												}

											});
						}
						// Runs after each of the three branches, but not after the two early
						// returns above.
						curPage = nowstageid;
					}
				});
				action.start();
				return true;
			}
		});
		Widget lblDrop = ui.findWidget("lblDropTitle");
		lblDrop.addStyleFlag(Widget.STYLE_HCENTER);
		lblDrop.setFont(Utilities.fontBig);
		GridPanel grid = (GridPanel) ui.findWidget("gridDrops");
		grid.setMode(GridPanel.MODE_STRING);
		// For event codes 8 and 9 eventX holds the cell index; indexes past the drop list, such as
		// the four empty cells shown for no drops, are ignored, otherwise a ShowObjectDialog with
		// one close button opens at the touch point. The handler always returns false.
		grid.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 9:
				case 8:
					int index = event.param.eventX;
					if (index >= drops.size()) {
						break;
					}
					GameItem item = drops.get(index);
					String button = Utilities.getLocalizeString(R.string.Btn_close);

					MsgButtonHandler handler = null;
					int buttons = MessageDialogue.MSG_BUTTON_CANCEL;

					String expMsg = "";
					byte sex = (byte) -1;

					int anchorX = event.param.pointX;
					int anchorY = event.param.pointY;
					MessageDialogue showObject = new ShowObjectDialog(expMsg,
							item, sex, buttons, new int[] { 0 }, new String[] { button },
							anchorX, anchorY, null);
					CommonComponent.getUIPanel().pushMessageDialog(showObject);

					break;
				}
				return false;
			}
		});
		// Every getter checks index against drops.size() because the grid can hold more cells than
		// drops.
		grid.setContentProvider(new GridContentProvider() {
			@Override
			public Object getGridData(int index) {
				if (index < drops.size()) {
					return drops.get(index);
				}
				return null;
			}

			@Override
			public ImageSet getGridIcon(int index) {
				if (index < drops.size()) {
					return drops.get(index).getIcon();
				}
				return null;
			}

			@Override
			public String getGridSubTitle1(int index) {
				return null;
			}

			@Override
			public String getGridSubTitle2(int index) {
				return null;
			}

			@Override
			public String getGridTitle(int index) {
				if (index < drops.size()) {
					GameItem item = drops.get(index);
					return item.name;
				}
				return "";
			}

			@Override
			public int initGridSize() {
				// No drops gives four empty cells; three drops give exactly three cells.
				int size = drops.size() == 0 ? 4 : drops.size();
				return size;
			}

			@Override
			public int initOpenSize() {
				int size = drops.size() == 0 ? 4 : drops.size();
				return size;
			}

			@Override
			public int getGridTitleColor(int index) {
				if (index < drops.size()) {
					return Tool.getQuanlityColor(drops.get(index).quanlity);
				}
				return 0xffffff;
			}

			@Override
			public int getGridSubTitle1Color(int index) {
				return 0;
			}

			@Override
			public int getGridSubTitle2Color(int index) {
				return 0;
			}

			@Override
			public int getGridItemCount(int index) {
				if (index < drops.size()) {
					return (int) drops.get(index).count;
				}
				return 0;
			}

		});

		// Pushed only after all handlers and the content provider are attached.
		CommonComponent.getUIPanel().pushUI(ui);
	}

	private void setLabelValue(Label label, String title, int color, Font font) {
		label.setTitle(title);
		label.setFtColor(color);
		label.setFont(font);
	}

	/**
	 * The bitmap is 2*inRadius+2 square so a circle of radius inRadius centred at inRadius+1 fits
	 * with a one-pixel margin. A black circle of radius inRadius is drawn, then an orange one of
	 * radius width on top; with inRadius 10 and width 9 and FILL, this is a 22x22 orange dot with
	 * a one-pixel black rim.
	 */
	public static Bitmap createPathPointCircleBitmap(int inRadius, int width,
			Paint.Style style) {
		Bitmap result = null;
		Image helpBuff = Image.createImage(inRadius * 2 + 2, inRadius * 2 + 2);
		Graphics g = helpBuff.getGraphics();
		g.setAntiAlias(true);
		g.getPaint().setStyle(style);
		if (style == Paint.Style.STROKE) {
			g.getPaint().setStrokeWidth(1);
		}

		g.setColor(0x000000);
		g.getCanvas().drawCircle(inRadius + 1, inRadius + 1, inRadius,
				g.getPaint());
		g.setColor(0xffa800);
		g.getCanvas().drawCircle(inRadius + 1, inRadius + 1, width,
				g.getPaint());
		result = helpBuff.bitmap;
		return result;
	}

	/**
	 * Wraps the bitmap in an Image and, only when gl.enable is set, also builds a texture from it.
	 */
	public Image createPathPointCircle(int inRadius, int width, Paint.Style style) {
		Image image = new Image();
		image.bitmap = createPathPointCircleBitmap(inRadius, width, style);
		if (gl.enable) {
			image.texture = Texture.createFromBitmap(image.getBitmap(),
					"StageFunction PathPointCircle", true, false);
		}
		return image;
	}

	private Image point = null, pointFill = null;

	/**
	 * The first call caches the image in point and later calls reuse it whatever their arguments,
	 * so the first radius and style fix the dot for every path.
	 */
	public void drawCircle(Graphics g, int x, int y, int inRadius, int width,
			Paint.Style style) {
		if (point == null) {
			point = createPathPointCircle(inRadius, width, style);
		}
		g.drawImage(point, x, y, Graphics.VCENTER | Graphics.HCENTER);
	}

	/**
	 * Places dots every dis = 3r along the segment. For a sloped segment the step is disX =
	 * sqrt(dis²/(1+rate²)), disY = disX*rate, with signs set from the end point; with r 10, dis
	 * 30, from (0,0) to (30,40): rate 4/3, disX 18, disY 24, a 30-pixel step. Vertical and
	 * horizontal segments skip the slope so no division by zero happens.
	 */
	private void drawPath(Graphics g, int startX, int startY, int endX,
			int endY, Paint.Style style) {
		final int r = ResolutionHelper.sharedResolutionHelper().toScaledPixel(
				10), dis = r * 3;
		double disX, disY;
		if (endX == startX) {
			disX = 0;
			disY = endY < startY ? -dis : dis;
		} else {
			if (endY == startY) {
				disX = endX < startX ? -dis : dis;
				disY = 0;
			} else {
				double rate = (double) (endY - startY) / (double) (endX - startX);
				disX = Math.sqrt(dis * dis / (1 + rate * rate));
				disY = disX * rate;

				disX = disX >= 0 ? disX : -disX;
				disY = disY >= 0 ? disY : -disY;

				if (endX < startX) {
					disX = -disX;
				}
				if (endY < startY) {
					disY = -disY;
				}
			}
		}

		// The do-while draws at least the start dot, and stops only once both axes have passed the
		// end; on a vertical segment xis is false and drawX equals endX, so the x test is met at
		// once and y decides.
		double drawX = startX, drawY = startY;
		boolean xis = endX > startX, yis = endY > startY;
		// 两个方向都越过终点后才停止
		do {
			drawCircle(g, (int) drawX, (int) drawY, r, r - 1, style);
			drawX += disX;
			drawY += disY;
		} while (!(xis ? drawX > endX : drawX <= endX)
				|| !(yis ? drawY > endY : drawY <= endY));
	}

	/**
	 * One image per progress step, left to right, advancing by the gray image's width for passed
	 * and unpassed steps alike.
	 */
	private void drawProgress(Graphics g, StageItems sStage, int x, int y) {
		for (StageProgress p : sStage.stageprogress) {
			if (p.passed) {
				g.drawImage(progressPassed, x, y, Graphics.TOP
						| Graphics.LEFT);
			} else {
				g.drawImage(progress, x, y, Graphics.TOP | Graphics.LEFT);
			}
			x += progress.getWidth();
		}
	}

	@Override
	public void init() {
		MediaManager.getInstance().pauseAllMediaNoResume();
		MediaManager.getInstance().playMedia(4);
		stageInfo = CommonData.player.activityStageInfo;
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		initImg();
		tipArrowAdd = 0;
		Log.i("stage info", "-----" + openStage + " -------- " + nowstageid);
		nowstageid = openStage = lockStage;
		// Both arrow rectangles use the left arrow's size and are centred vertically; the right
		// one sits flush with the right edge.
		leftRect = new Rectangle(0,
				(World.viewHeight - arrowLeft.getHeight()) >> 1,
				arrowLeft.getWidth(), arrowLeft.getHeight());
		rightRect = new Rectangle(World.viewWidth - arrowLeft.getWidth(),
				(World.viewHeight - arrowLeft.getHeight()) >> 1,
				arrowLeft.getWidth(), arrowLeft.getHeight());
		clouds = new JGSprite[6];
		cloudActs = new JGAction[6];

		cloudsFront = new JGNode();
		cloudsBack = new JGNode();
		cloudsFront.setPosition(240.0f, 160.0f);
		cloudsBack.setPosition(240.0f, 160.0f);
		for (int i = 0; i < clouds.length; i++) {
			String name = "clouds_" + i;
			JGSpriteFrame frame = JGSpriteFrame.create(name);
			clouds[i] = JGSprite.create(frame);

			if (i <= 3) {
				cloudsBack.addChild(clouds[i]);
			} else {
				cloudsFront.addChild(clouds[i]);
			}

			resetCloudAction(i);
		}
		firstActiveEffect = JGSprite.create(JGSpriteFrame
				.create("newfunc_light"));
		initFirstAction();
		// The highlight starts at once if a guide or task target is set.
		if (guideStage > 0) {
			runFirstAction();
		} else if (openStage > 0) {
			runFirstAction();
		}
		exitRect = new Rectangle(World.viewWidth - picchadichen.getWidth(), 0,
				picchadichen.getWidth(), picchadichen.getHeight());
		refresh();
	}

	/**
	 * Puts the cloud back at its start offset, hides it and runs a fresh random action; the
	 * action's final callback calls this again, so each cloud loops with new timing every pass.
	 */
	private void resetCloudAction(final int cloudIndex) {
		clouds[cloudIndex]
				.setPosition(cloudPosition[cloudIndex * 2],
						cloudPosition[cloudIndex * 2 + 1]);
		clouds[cloudIndex].setVisible(false);
		cloudActs[cloudIndex] = makeCloudAction(cloudDir[cloudIndex],
				cloudIndex);
		clouds[cloudIndex].runAction(cloudActs[cloudIndex]);
	}

	/**
	 * Left arrows come from the right-arrow images through getTransImage, and the disabled and
	 * arrow_hui images are gray versions of others.
	 */
	private void initImg() {
		closestage = ImageManager.getImage("closestage");

		passstage = ImageManager.getImage("tongguan");

		piccha = ImageManager.getImage("tianjie");
		picchaxiao = ImageManager.getImage("tianjieanxia");
		picchadichen = ImageManager.getImage("chadichen");

		progressPassed = ImageManager.getImage("progress_fin");
		progress = ImageManager.getImage("progress_gray");

		flagPassed = ImageManager.getImage("flagpassed");
		flagPass = ImageManager.getImage("flagpass");
		flag = ImageManager.getImage("flag");

		arrow = ImageManager.getImage("arrow_stage");
		arrow_hui = ImageManager.getGrayImage(arrow.getName());

		arrowRight = ImageManager.getImage("arrow");
		arrowRight_pressed = ImageManager.getImage("arrow_pressed");

		arrowLeft = ImageManager.getTransImage("arrow", 2);
		arrowLeft_pressed = ImageManager.getTransImage("arrow_pressed",
				2);
		arrowLeft_disable = ImageManager.getGrayImage(arrowLeft.getName());
		arrowRight_disable = ImageManager.getGrayImage(arrowRight.getName());
	}

	private int tipArrowAdd;

	/**
	 * Clips to the page strip starting at _x, centres the stage background, then draws each
	 * instance in list order while counting in find how many nodes match the guide or task target.
	 */
	public void drawStage(Graphics g, Stage nowstage, int _x) {
		g.setClip(_x, 0, World.viewWidth, World.viewHeight);
		Image img = nowstage.getStageimg();
		if (img != null) {
			g.drawImage(img, _x + (World.viewWidth >> 1), World.viewHeight >> 1,
					0, Graphics.VCENTER | Graphics.HCENTER);
		}
		int find = 0;
		StageItems guideBtn = null;
		StageItems openBtn = null;
		for (int i = 0; i < nowstage.stageitems.size(); i++) {
			StageItems sStage = nowstage.stageitems.get(i);
			// The path to the next node runs between the two nodes' mid-heights and is drawn
			// before the node so the node covers its dots.
			if (i < nowstage.stageitems.size() - 1) {
				StageItems sStageNext = nowstage.stageitems.get(i + 1);
				drawPath(g, sStage.x + _x, sStage.y - sStage.getHeight() / 2,
						sStageNext.x + _x, sStageNext.y
								- sStageNext.getHeight() / 2, Paint.Style.FILL);
			}
			if (sStage.isShow) {
				// The guide target is checked first; the task target is only considered while
				// guideStage is not above zero.
				if (guideStage > 0) {
					int sItem = PlayerStageInfo.getStageId(guideStage);
					int iItem = PlayerStageInfo.getInstanceId(guideStage);

					if (nowstage.stageId == sItem && sStage.itemId == iItem) {
						find++;
						guideBtn = sStage;
					}
				} else if (openStage > 0) {
					int sItem = PlayerStageInfo.getStageId(openStage);
					int iItem = PlayerStageInfo.getInstanceId(openStage);

					if (nowstage.stageId == sItem && sStage.itemId == iItem) {
						find++;
						openBtn = sStage;
					}
				}
			} else {
				// Locked nodes get the closed icon and title, but only when no guide is active.
				if (guideStage <= 0) {
					g.drawImage(closestage, sStage.x + _x,
							sStage.y - 37,
							Graphics.VCENTER | Graphics.HCENTER);
					int unit3dString = g.getFont().stringWidth(sStage.itemTitle);
					Tool.draw3DString(g, sStage.itemTitle, sStage.x - unit3dString / 2 + _x,
							sStage.y, 0xffffff, 0x000000,
							36);
				}
			}

			// The open animation plays without looping only while this function is current, no UI
			// is on top and the stage has no notify; in all cases the matching node skips its
			// normal drawing for this frame.
			if (openId != -1) {
				int sItem = PlayerStageInfo.getStageId(openId);
				int iItem = PlayerStageInfo.getInstanceId(openId);
				if (sItem == nowstage.stageId && iItem == sStage.itemId) {
					if (getCurrentFunction() == this
							&& CommonComponent.getUIPanel().getTopUI() == null
							&& !GameFunction.getStage().hasNotify()) {

						sStage.itemplayer.loop = false;
						sStage.itemplayer.setAnimateIndex(2);
						sStage.itemplayer.nextFrame();
						sStage.itemplayer.draw(g, sStage.x + _x, sStage.y);
						if (sStage.itemplayer.die) {
							openId = -1;
							sStage.itemplayer.loop = true;
							sStage.itemplayer.setAnimateIndex(0);
							sStage.itemplayer.die = false;
						}
					}
					continue;
				}
			}
			// The first match this frame starts the highlight, places it at the node's icon centre
			// in point units and sets find to 2 so it is placed once. paintFirst widens the clip
			// to the full view, so the rest of the page is not clipped to the strip.
			if (sStage.isShow) {
				if (find == 1) {
					runFirstAction();

					PointF position = new PointF();
					position.x = sStage.x + _x;
					position.y = sStage.y
							- sStage.itemicon.getHeight(0, 0) / 2;
					position = ResolutionHelper.sharedResolutionHelper()
							.pixelToPointF(position);
					firstActiveEffect.setPosition(position);

					find = 2;
					paintFirst(g);
				}

				g.setFont(Utilities.font);
				sStage.itemplayer.nextFrame();

				// If the animation fails to draw, the closed icon is drawn in its place.
				try {
					sStage.itemplayer.draw(g, sStage.x + _x, sStage.y);
				} catch (Exception e) {
					g.drawImage(closestage, sStage.x + _x,
							sStage.y - 37,
							Graphics.VCENTER | Graphics.HCENTER);
				}

				if (sStage.isPass) {
					int animationWidth = sStage.itemplayer.getWidth(0, 0);
					int animationHeight = sStage.itemplayer.getHeight(0, 0);
					g.drawImage(passstage, sStage.x + _x
							- animationWidth / 2, sStage.y - animationHeight, Graphics.VCENTER | Graphics.HCENTER);
				}

				int itemTitle = g.getFont().stringWidth(sStage.itemTitle);
				int itemTitleX = sStage.x - itemTitle / 2 + _x;
				int itemTitleY = sStage.y;
				Tool.draw3DString(g, sStage.itemTitle, itemTitleX,
						itemTitleY + ResolutionHelper.sharedResolutionHelper().toScaledPixel(15), 0xffffff, 0x000000,
						36);

				// Centres the progress row under the node: a step width of 12 and five steps give
				// 60, so the row starts 30 pixels left of the node.
				int stageProgressWidth = progress.getWidth();
				int stageItemSize = sStage.stageprogress.size();
				int totalWidth = stageProgressWidth * stageItemSize;

				int progressWidth = sStage.x - totalWidth / 2 + _x;
				int progressHeight = sStage.y + ResolutionHelper.sharedResolutionHelper().toScaledPixel(15);
				drawProgress(g, sStage, progressWidth, progressHeight);
			}
		}

		// No target on this page stops the highlight.
		if (find == 0) {
			isFirstActived = false;
			stopFirstAction();
		}

		// The guide message is the default; the task message is used only when just a task target
		// was found.
		if (guideBtn != null || openBtn != null) {
			String showText = Utilities.getLocalizeString(R.string.StageFunction_msg);
			StageItems drawBtn = guideBtn;
			if (drawBtn == null) {
				if (openBtn != null) {
					showText = Utilities.getLocalizeString(R.string.StageFunction_taskStage);
					drawBtn = openBtn;
				} else {
					drawBtn = null;
				}
			}

			if (drawBtn != null) {
				g.setFont(Utilities.fontBig);
				int btnX = drawBtn.x + _x;
				int imageY = drawBtn.y - drawBtn.itemicon.getHeight(0, 0);
				int anchor = Graphics.BOTTOM | Graphics.LEFT;

				int droporient = 0;

				Point viewSize = ResolutionHelper.sharedResolutionHelper().getViewSize();

				int stringStartY = 0;

				int imageX = btnX
						+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(45);
				stringStartY = imageX
						+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(130)
						- g.getFont().stringWidth(showText) / 2;
				if (ImageManager.tipArrows[1].getHeight() > ResolutionHelper
						.sharedResolutionHelper()
						.toScaledPixel(40)) {
				} else {
				}

				int imageHeight = ImageManager.tipArrows[1].getHeight() / 2;
				int textHeight = g.getFont().getHeight() / 2;
				// 箭头超出屏幕右侧时改为画在左侧
				if (ImageManager.tipArrows[1].getWidth() + btnX > viewSize.x) {
					droporient = 2;
					imageX = btnX
							- ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(45);
					stringStartY = imageX
							- ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(130)
							- g.getFont().stringWidth(showText) / 2;
					anchor = Graphics.BOTTOM | Graphics.RIGHT;
				}
				// tipArrowAdd is subtracted from both the arrow and the text y so they move
				// together; droporient is 2 only in the flipped, left-hand layout.
				g.drawImage(ImageManager.tipArrows[1], imageX, imageY
						+ ResolutionHelper.sharedResolutionHelper().toScaledPixel(80)
						- tipArrowAdd, droporient, anchor);
				Tool.draw3DString(g, showText, stringStartY, imageY
						- imageHeight
						- textHeight - 4 - tipArrowAdd + ResolutionHelper.sharedResolutionHelper().toScaledPixel(80),
						0xffffff, 0x000000);
			}
		}
	}

	@Override
	public void cycle() {
		if (startScroll) {
			if (distanceX > 0) {
				distanceX += SCROLLSPEED;
			} else if (distanceX < 0) {
				distanceX -= SCROLLSPEED;
			}
			if (Math.abs(distanceX) > World.viewWidth - 50) {
				SCROLLSPEED = SCROLLSPEED >> 1;
				if (SCROLLSPEED <= 1) {
					SCROLLSPEED = 2;
				}
			}

			if (distanceX > World.viewWidth || distanceX < -World.viewWidth) {
				if (distanceX > 0) {
					nowstageid++;
				} else {
					nowstageid--;
				}
				distanceX = 0;
				refresh();
			}
		}
		// While a guide is pending and no notify animation runs, the screen switches to function
		// 99.
		if (GuideUI.hasGuide(false)) {
			if (!NotifyCenter.hasAni()) {
				GameFunction.switchToFunction(99);
			}
		}
	}

	/**
	 * Restores _y from savedY; stopFirstAction calls it.
	 */
	public void stopJump() {
		_y = savedY;
	}

	/**
	 * Stage images are released before the lookup without gl and after it with gl; scrolling state
	 * is reset here, ending any page animation.
	 */
	public void refresh() {
		if (!gl.enable) {
			Stage.releaseImage();
		}
		nowstage = stageInfo.allstages.get(nowstageid);
		canScrollpre = nowstageid > 0;
		// A closed next page is not scrolled to.
		canScrollnext = nowstageid < stageInfo.allstages.size() - 1
				&& stageInfo.allstages.get(nowstageid + 1).isOpen();

		startScroll = false;
		SCROLLSPEED = 40;
		if (gl.enable) {
			Stage.releaseImage();
		}
	}

	@Override
	public void onActionDown(EventParam param) {
		mouseDown = true;
		downPoint = new Point(param.eventX, param.eventY);
		int _x = param.eventX + 0;
		int _y = param.eventY + 0;
		for (int i = 0; i < nowstage.stageitems.size(); i++) {
			StageItems sItems = nowstage.stageitems.get(i);

			if (sItems.isShow) {
				int[] box = sItems.getCollisionBox();
				if (_x < box[0] + box[2] / 2 && _x > box[0] - box[2] / 2
						&& _y < box[1] + box[3] && _y > box[1]) {
					sItems.itemplayer.setAnimateIndex(1);
				}
			}
		}
	}

	@Override
	public void onClick(EventParam param) {
		// Clicks are dropped while a guide with a notify animation is pending and the stage has no
		// notify of its own.
		if (!GameFunction.getStage().hasNotify()
				&& GuideUI.hasGuide(false) && NotifyCenter.hasAni()) {
			return;
		}
		super.onClick(param);
		int _x = param.eventX + 0;
		int _y = param.eventY + 0;
		// Nothing on the map reacts while a UI is on top.
		if (CommonComponent.getUIPanel().getTopUI() != null) {
			return;
		}
		if (exitRect.containsPoint(param.eventX, param.eventY)) {
			MediaManager.getInstance().playSound(1, 0);
			GameFunction
					.switchToFunction(99);
			return;
		}
		// Seeds the direction only; cycle grows -1 or 11 into a full page move.
		if (leftRect.containsPoint(param.eventX, param.eventY) && canScrollpre
				&& !startScroll) {
			distanceX = -1;
			startScroll = true;
			return;
		}
		if (rightRect.containsPoint(param.eventX, param.eventY)
				&& canScrollnext && !startScroll) {
			distanceX = 11;
			startScroll = true;
			return;
		}
		boolean play = false;
		for (int i = 0; i < nowstage.stageitems.size(); i++) {
			StageItems sItems = nowstage.stageitems.get(i);

			if (sItems.isShow) {
				int[] box = sItems.getCollisionBox();
				if (_x < box[0] + box[2] / 2 && _x > box[0] - box[2] / 2
						&& _y < box[1] + box[3] && _y > box[1]) {

					StageProgress progress = sItems.getCurrentProgress();
					// Packs stage id into the top 16 bits, item id into bits 8–15 and progress id
					// into the low 8: stage 3, item 2, progress 1 gives 0x00030201. Shifting by 8
					// compares stage and item only, so tapping the task node in any progress
					// clears openStage.
					passId = ((nowstage.stageId & 0xffff) << 16)
							| ((sItems.itemId & 0xff) << 8)
							| (progress.progressId & 0xff);

					if ((passId >> 8) == (openStage >> 8)) {
						openStage = -1;
						stopFirstAction();
					}

					passItems = sItems;
					// A loading dialog is pushed before the request so the map is covered until
					// the reply arrives.
					MessageDialogue dialogue = new MessageDialogue(
							Utilities.getLocalizeString(R.string.General_sys),
							Utilities.getLocalizeString(R.string.StageFunction_loading), false, -1, null);
					dialogue.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(dialogue);
					Utilities.sendRequest((byte) 49,
							(byte) 54, passId);
					play = true;
				}
			}
		}
		// The sound plays once even if several overlapping nodes were hit.
		if (play)
			MediaManager.getInstance()
					.playSound(
							1,
							0);
	}

	@Override
	public void onScroll(EventParam param) {
		// Every scroll resets all nodes to animation 0. dx is eventX - pointX; beyond 75 either
		// way it sets distanceX when that direction is allowed, and smaller drags set 0 so release
		// does not page.
		if (bolSkipUP) {
			bolSkipUP = false;
			return;
		}
		for (int i = 0; i < nowstage.stageitems.size(); i++) {
			nowstage.stageitems.get(i).itemplayer.setAnimateIndex(0);
		}
		if (startScroll) {
			return;
		}
		int dx = param.eventX - param.pointX;
		if (dx > 75 && canScrollnext) {
			distanceX = dx;
		} else if (dx < -75 && canScrollpre) {
			distanceX = dx;
		} else {
			distanceX = 0;
		}
	}

	@Override
	public void onActionUp(EventParam param) {
		// A non-zero distanceX left by a swipe starts the scroll; arrow taps only count here when
		// no swipe did, and any scroll stops the highlight.
		bolSkipUP = true;
		if (distanceX != 0) {
			startScroll = true;
		}
		mouseDown = false;
		downPoint = null;
		for (int i = 0; i < nowstage.stageitems.size(); i++) {
			StageItems sItems = nowstage.stageitems.get(i);

			sItems.itemplayer.setAnimateIndex(0);
		}
		if (leftRect.containsPoint(param.eventX, param.eventY) && canScrollpre
				&& !startScroll) {
			distanceX = -1;
			startScroll = true;
		} else if (rightRect.containsPoint(param.eventX, param.eventY)
				&& canScrollnext && !startScroll) {
			distanceX = 11;
			startScroll = true;
		}

		if (startScroll) {
			stopFirstAction();
		}
	}

	/**
	 * Only takes effect at the next init, which reads it.
	 */
	public void setLockStage(int stageId) {
		lockStage = stageId;
	}

	@Override
	public void reset() {
	}

	@Override
	public void paint(Graphics g) {
		// The page is drawn first, then the exit button and arrows, and the clouds last, so they
		// pass over everything.
		drawStage(g, nowstage, 0 - distanceX);

		// The exit image is centred two pixels in from the top-right corner.
		int picchaY = (piccha.getHeight() >> 1) + 2, picchaX = World.viewWidth
				- (piccha.getWidth() >> 1) - 2;
		if (mouseDown && exitRect.containsPoint(downPoint.x, downPoint.y)) {
			g.drawImage(picchaxiao, picchaX, picchaY, Graphics.HCENTER
					| Graphics.VCENTER);
		} else {
			g.drawImage(piccha, picchaX, picchaY, Graphics.HCENTER
					| Graphics.VCENTER);
		}
		Image left = arrowLeft, right = arrowRight, left_p = arrowLeft_pressed, right_p = arrowRight_pressed;
		if (!canScrollnext) {
			right = arrowRight_disable;
			right_p = arrowRight_disable;
		}
		if (!canScrollpre) {
			left = arrowLeft_disable;
			left_p = arrowLeft_disable;
		}

		if (mouseDown && leftRect.containsPoint(downPoint.x, downPoint.y)) {
			g.drawImage(left_p, leftRect.x, leftRect.y);
		} else {
			g.drawImage(left, leftRect.x, leftRect.y);
		}
		if (mouseDown && rightRect.containsPoint(downPoint.x, downPoint.y)) {
			g.drawImage(right_p, rightRect.x, rightRect.y);
		} else {
			g.drawImage(right, rightRect.x, rightRect.y);
		}

		cloudsBack.visit(g);
		cloudsFront.visit(g);
	}

	@Override
	public boolean isPrepared() {
		return true;
	}

	private void initFirstAction() {
		// Rotates 180 over 1.4 while scaling to 0.8 and back to 1.0 in two 0.7 steps, so both
		// parts of the spawn end together before repeating.
		firstActiveAction = new JGActionRepeatForever(new JGActionSpawn(
				new JGActionRotateBy(1.4f, 180), new JGActionSequence(
						new JGActionScaleTo(0.7f, 0.8f, 0.8f),
						new JGActionScaleTo(0.7f, 1.0f, 1.0f))));
	}

	/**
	 * Removes the action through the shared manager, clears the flag and restores _y.
	 */
	private void stopFirstAction() {
		if (firstActiveAction != null) {
			JGActionManager.sharedJGActionManager().removeAction(
					firstActiveAction);
			isFirstActived = false;
			stopJump();
		}
	}

	/**
	 * 运行第一个动作
	 */
	private void runFirstAction() {
		// Guards against attaching the same action to the effect twice.
		if (!isFirstActived) {
			isFirstActived = true;
			firstActiveEffect.runAction(firstActiveAction);
		}
	}

	/**
	 * Waits a random 5–15, shows the cloud, moves it 800 over a random 10–15, hides it and calls
	 * resetCloudAction; the branches differ only in the sign of the move.
	 */
	private JGAction makeCloudAction(int type, final int cloudIndex) {
		if (type == 0) {
			return new JGActionSequence(new JGActionDelay(Utilities.random(5,
					15)), new JGActionShow(), new JGActionMoveBy(Utilities
					.random(10, 15),
					new PointF(800.0f, 0.0f)),
					new JGActionHide(), new JGActionCallback(
							new IActionCallback() {
								@Override
								public void anctionCallback(
										JGNode sprite) {
									resetCloudAction(cloudIndex);
								}
							}));
		} else {
			return new JGActionSequence(new JGActionDelay(Utilities.random(5,
					15)), new JGActionShow(), new JGActionMoveBy(Utilities
					.random(10, 15), new PointF(-800.0f, 0.0f)),
					new JGActionHide(), new JGActionCallback(
							new IActionCallback() {
								@Override
								public void anctionCallback(
										JGNode sprite) {
									resetCloudAction(cloudIndex);
								}
							}));
		}
	}

	/**
	 * Resets the clip to the whole view, then draws the highlight only while it runs.
	 */
	public void paintFirst(Graphics g) {
		Point p = ResolutionHelper.sharedResolutionHelper().getViewSize();
		g.setClip(0, 0, p.x, p.y);
		if (isFirstActived) {
			firstActiveEffect.visit(g);
		}
	}

	@Override
	public void release() {
		clouds = null;
		cloudsFront = null;
		cloudsBack = null;
		guideStage = 0;
		Stage.releaseImage();
		closestage = null;
		passstage = null;
		piccha = null;
		picchaxiao = null;
		picchadichen = null;
		progressPassed = null;
		progress = null;
		flagPassed = null;
		flagPass = null;
		flag = null;
		arrow = null;
		arrow_hui = null;
		arrowLeft = null;
		arrowRight = null;
		arrowLeft_disable = null;
		arrowRight_disable = null;
		arrowRight_pressed = null;
		arrowLeft_pressed = null;
		stopFirstAction();
	}

	/**
	 * stopJump writes savedY back into _y.
	 */
	public int _x = -1;
	public int _y = -1;
	private int savedY;
	private String tip = "";

	/**
	 * Starts the battle the same way as the reset-0 branch of the fight button, using the id saved
	 * by openEliteStageUI, and records the reset amount as a consume event through
	 * TalkingDataHelper.
	 */
	public void refreshActivityStageUI(int reset) {

		Utilities.sendRequest((byte) 49,
				(byte) 56, mStageGlobalId);
		GameFunction.getBattle().setReturnFunction(17);
		GameFunction.getBattle().setRequestNpcId(mStageGlobalId);
		GameFunction.getBattle().isEliteBattle = true;
		GameFunction.switchToFunction(2);
		TalkingDataHelper.getHelper().consume("重置活动副本"+String.valueOf(reset) + Utilities.getLocalizeString(R.string.GetItem_money), reset);
	}
}
