/*
 * Shows a full-screen panel with up to four reward columns and a scrolling line of names, all
 * filled from data that arrives after the screen opens. The constructor loads images, builds and
 * pushes the layout, sends a request carrying the companion id and shows a wait message. Callers
 * then fill the tier map, the name list and the two header strings through the public setters, and
 * must call refreshUI afterwards, because only refreshUI reads that state into grids and labels.
 * refreshName keeps one name sprite cycling in the shared node layer, which the main composite
 * draws. close() undoes all of this and clears the static handle.
 */
package com.talritia.loong.function;

import android.graphics.PointF;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.function.data.RecallOldUserData;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionMoveTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.manager.JGNodeManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.CompanionData;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RecallOldUser {

	/**
	 * Set by the constructor and nulled by close(), so it refers to a screen only while one is
	 * open.
	 */
	public static RecallOldUser instance;
	private UIContainer container;
	private Composite mainComposite;
	/**
	 * Loaded in initImg; createComposite reads their widths for layout, so initImg must run before
	 * init, and close() drops them.
	 */
	private Image imgExit, imgExitP, imgBg, imgBanzi;
	/**
	 * One grid per tier column, created only by initGrid and only for tiers that have data.
	 */
	private GridPanel girdpanel[];
	private ColorLabel lblTime;
	private ColorLabel lblText;
	/**
	 * These four label arrays are indexed by tier 0 to 3, matching the keys of prizeListInfo.
	 */
	private ColorLabel[] lblCondition;
	private ColorLabel[] lblGet;
	private ColorLabel[] lblRecallCount;
	private ColorLabel[] lblRecallMaxCount;
	private String strText = "";
	private String strTime = "";

	/**
	 * Index into recallUserName of the name currently scrolling; it wraps back to 0 after the last
	 * name.
	 */
	private int spriteIndex;
	private JGSprite sprite;

	/**
	 * Keyed by tier as a byte; only keys 0 to 3 are ever read.
	 */
	private Map<Byte, RecallOldUserData> prizeListInfo = new HashMap<Byte, RecallOldUserData>();
	private List<String> recallUserName = new ArrayList<String>();

	/**
	 * The UI is pushed before the request goes out, so the labels exist when data comes back and
	 * refreshUI is called.
	 */
	public RecallOldUser(int companionId) {
		instance = this;
		initImg();
		init();
		Utilities.sendRequest((byte) 124, (byte) 25, companionId);

		MessageDialogue.openSystemMsg("", Utilities
				.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
	}

	private void initImg() {
		imgBg = ImageManager.getImage("recall_bg");
		imgExit = ImageManager.getImage("cha");
		imgExitP = ImageManager.getImage("cha_anxia");
		imgBanzi = ImageManager.getImage("recall_banzi");
	}

	private void init() {
		// createComposite also fills every label and array field, so nothing may touch them before
		// this line.
		container = new UIContainer("conRecharge", createComposite(), "");
		CommonComponent.getUIPanel().pushUI(container);
	}

	/**
	 * Removes the current name sprite from the shared node layer so it stops drawing once the
	 * panel is gone.
	 */
	private void close() {
		instance = null;
		container.close();
		imgExit = null;
		imgExitP = null;
		imgBg = null;
		imgBanzi = null;
		clearPrizeData();
		if (sprite != null)
			JGNodeManager.sharedJGNodeManager().removeNode(sprite);
	}

	private Composite createComposite() {
		// 3.创建主视图
		mainComposite = new Composite();
		// 3.1设置默认事件处理函数
		mainComposite.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {
				switch (event.event) {
				// The name sprite lives in the shared node manager, so this draw event is what
				// makes it appear over the panel; returning false leaves the event unconsumed.
				case 13: { // draw: render the node layer
					Graphics g = (Graphics) event.param.eventParam;
					JGNodeManager.sharedJGNodeManager().visit(g);
				}
					break;
				}
				return false;
			}
		});
		// 3.2设置视图的样式
		mainComposite.setStyle(Widget.STYLE_NONE);
		// 3.3设置视图的矩形
		mainComposite.setBound(new Rectangle(0, 0, 800, 480));

		// This local button shadows the image field. It is centred horizontally: with a view width
		// of 800 and a 600-wide image, x is (800 - 600) >> 1 = 100.
		Button imgBg = new Button("", "");
		imgBg.setbackgroudImage(this.imgBg);
		imgBg.setScaled(true);
		imgBg.setStyle(Widget.STYLE_ANCHOR_TOP);
		imgBg.setBound(new Rectangle((World.viewWidth - this.imgBg.getWidth()) >> 1, 0, this.imgBg
				.getWidth(), this.imgBg.getHeight()));
		mainComposite.addChild(imgBg);

		ColorLabel lblname = new ColorLabel("");
		lblname.setScaled(true);
		lblname.setFtColor(0xffff00);
		lblname.setTitle(Utilities
				.getLocalizeString(R.string.RecallOldUserReg_nametip));
		lblname.setFont(Font.getFont(0, 0, 20));
		lblname.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper()
				.toScaledPixel(0), World.viewHeight - ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(65),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(150),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
		mainComposite.addChild(lblname);

		Button btnOppsite = new Button("exit", "");
		btnOppsite.setbackgroudImage(imgExit);
		btnOppsite.setScaled(true);
		btnOppsite.addEventHandler(new EventHandler() {

			public boolean handleEvent(Event event) {
				boolean bRet = false;
				// Event 3 closes the panel and consumes the event; 32768 and 32769 swap in the
				// pressed and normal images, and both return false.
				if (event.event == 3) {
					close();
					bRet = true;
				} else if (event.event == 32768) {
					btnOppsite.setbackgroudImage(imgExitP);
				} else if (event.event == 32769) {
					btnOppsite.setbackgroudImage(imgExit);
				}
				return bRet;
			}
		});
		// Pinned to the right edge of the view, 3 pixels from the top, at the image's own size.
		mainComposite.addChild(btnOppsite, new Rectangle(World.viewWidth
				- imgExit.getWidth(), 3, imgExit.getWidth(), imgExit
				.getHeight()));

		lblTime = new ColorLabel("");
		lblTime.setFtColor(0xffff00);
		lblTime.setScaled(true);
		lblTime.setFont(Font.getFont(0, 0, 20));
		lblTime.setBound(new Rectangle(ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(160),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(78),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(620),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
		mainComposite.addChild(lblTime);

		lblText = new ColorLabel("");
		lblText.setFtColor(0xffff00);
		lblText.setScaled(true);
		lblText.setFont(Font.getFont(0, 0, 20));
		lblText.setBound(new Rectangle(ResolutionHelper
				.sharedResolutionHelper().toScaledPixel(160),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(100),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(620),
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
		mainComposite.addChild(lblText);

		lblCondition = new ColorLabel[4];
		lblGet = new ColorLabel[4];
		lblRecallCount = new ColorLabel[4];
		lblRecallMaxCount = new ColorLabel[4];
		girdpanel = new GridPanel[4];
		Button btnbanzi[] = new Button[4];
		// Each pass builds one column shifted right by the board width times i. With a 170-wide
		// board, column 2 starts at scaled 65 plus 340. Rows stack at scaled y 125 for the board,
		// 130, 155, 355 and 380.
		for (int i = 0; i < 4; i++) {
			lblCondition[i] = new ColorLabel("");
			lblGet[i] = new ColorLabel("");
			lblRecallCount[i] = new ColorLabel("");
			lblRecallMaxCount[i] = new ColorLabel("");
			btnbanzi[i] = new Button("", "");

			lblCondition[i].setFtColor(0x00ff00);
			lblGet[i].setFtColor(0x00ff00);
			lblRecallCount[i].setFtColor(0x00ff00);
			lblRecallMaxCount[i].setFtColor(0x00ff00);

			lblCondition[i].setFont(Font.getFont(0, 0, 18));
			lblGet[i].setFont(Font.getFont(0, 0, 20));
			lblRecallCount[i].setFont(Font.getFont(0, 0, 20));
			lblRecallMaxCount[i].setFont(Font.getFont(0, 0, 20));

			btnbanzi[i].setbackgroudImage(imgBanzi);
			lblCondition[i].setScaled(true);
			lblGet[i].setScaled(true);
			lblRecallCount[i].setScaled(true);
			lblRecallMaxCount[i].setScaled(true);
			btnbanzi[i].setScaled(true);

			btnbanzi[i]
					.setBound(new Rectangle(
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(65)
									+ imgBanzi.getWidth() * i,
							ResolutionHelper
									.sharedResolutionHelper()
									.toScaledPixel(
											125),
							imgBanzi.getWidth(), imgBanzi.getHeight()));

			lblCondition[i]
					.setBound(new Rectangle(
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(65)
									+ imgBanzi.getWidth() * i,
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(130),
							imgBanzi.getWidth(), ResolutionHelper
									.sharedResolutionHelper().toScaledPixel(
											25)));
			lblGet[i]
					.setBound(new Rectangle(
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(65)
									+ imgBanzi.getWidth() * i,
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(155),
							imgBanzi.getWidth(), ResolutionHelper
									.sharedResolutionHelper().toScaledPixel(
											25)));
			lblRecallCount[i]
					.setBound(new Rectangle(
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(65)
									+ imgBanzi.getWidth() * i,
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(355),
							imgBanzi.getWidth(), ResolutionHelper
									.sharedResolutionHelper().toScaledPixel(
											25)));
			lblRecallMaxCount[i]
					.setBound(new Rectangle(
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(65)
									+ imgBanzi.getWidth() * i,
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(380),
							imgBanzi.getWidth(), ResolutionHelper
									.sharedResolutionHelper().toScaledPixel(
											25)));

			lblCondition[i].setStyle(Widget.STYLE_HCENTER);
			lblGet[i].setStyle(Widget.STYLE_HCENTER);
			lblRecallCount[i].setStyle(Widget.STYLE_HCENTER);
			lblRecallMaxCount[i].setStyle(Widget.STYLE_HCENTER);

			mainComposite.addChild(btnbanzi[i]);
			mainComposite.addChild(lblCondition[i]);
			mainComposite.addChild(lblGet[i]);
			mainComposite.addChild(lblRecallCount[i]);
			mainComposite.addChild(lblRecallMaxCount[i]);
		}
		// Starts the name scroll only if names are already present; otherwise refreshUI starts it
		// later.
		spriteIndex = 0;
		refreshName();
		return mainComposite;
	}

	/**
	 * Builds a grid for tier i only when the map holds at least i+1 entries and key i is present.
	 * With entries at keys 0 and 2 only, the size is 2, so tier 2 gets no grid. Each call adds new
	 * grids as children.
	 */
	private void initGrid() {
		for (int i = 0; i < 4; i++) {
			final int index = i;
			if (prizeListInfo.size() >= (i + 1)) {
				RecallOldUserData data = null;
				if (prizeListInfo.containsKey((byte) i)) {
					data = prizeListInfo.get((byte) i);
				}
				if (data != null) {
					final List prizelist = data.getPrizelist();
					GridPanel grid = new GridPanel("gridItems" + i,
							new GridContentProvider() {

								public int initOpenSize() {
									return prizelist.size();
								}

								// Picks the icon by the entry's runtime type; any other type gets
								// no icon.
								public ImageSet getGridIcon(int position) {
									if (prizelist.get(position) instanceof GameItem) {
										if (position < prizelist.size())
											return ((GameItem) prizelist
													.get(position)).getIcon();
									} else if (prizelist.get(position) instanceof Fate) {
										if (position < prizelist.size())
											return ((Fate) prizelist
													.get(position)).icon;
									} else if (prizelist.get(position) instanceof CompanionData) {
										if (position < prizelist.size())
											return ((CompanionData) prizelist
													.get(position)).getIcon();
									}
									return null;
								}

								// Only GameItem entries show a count. The value from Utilities is
								// used when it is positive, and otherwise the item's own count
								// field.
								public int getGridItemCount(int position) {
									int nCnt = 0;
									if (prizelist.get(position) instanceof GameItem) {
										if (position < prizelist.size()) {
											GameItem goods = (GameItem) prizelist
													.get(position);
											nCnt = Utilities
													.getGameItemCount(goods);
											if (nCnt <= 0) {
												nCnt = (int) goods.count;
											}
										}
									}
									return nCnt;
								}

								public int getGridTitleColor(int position) {
									return 0xffffff;
								}

								public String getGridTitle(int position) {
									return "";
								}

								public String getGridSubTitle1(int position) {
									return null;
								}

								public int getGridSubTitle1Color(int position) {
									return 0;
								}

								public String getGridSubTitle2(int position) {
									return null;
								}

								public int getGridSubTitle2Color(int position) {
									return 0;
								}

								// Four grid cells per column, with empty cells hidden.
								public int initGridSize() {
									return 4;
								}

								public Object getGridData(int position) {
									return null;
								}

							});
					girdpanel[i] = grid;
					grid.setShowEmptyGrid(false);
					grid.setScaled(true);
					grid.setStyle(Widget.STYLE_HCENTER);
					// Sits 17 scaled pixels to the right of its column's labels, at scaled y 180,
					// in a 142 by 142 scaled box.
					grid.setBound(new Rectangle(ResolutionHelper
							.sharedResolutionHelper().toScaledPixel(82)
							+ imgBanzi.getWidth() * i, ResolutionHelper
							.sharedResolutionHelper().toScaledPixel(180),
							ResolutionHelper.sharedResolutionHelper()
									.toScaledPixel(142), ResolutionHelper
									.sharedResolutionHelper().toScaledPixel(
											142)));
					mainComposite.addChild(grid);

					grid.addEventHandler(new EventHandler() {

						public boolean handleEvent(Event event) {
							switch (event.event) {
							case 9:
							case 8: {
								// eventX carries the tapped cell index. The tier is looked up
								// again by the captured index, so a tap uses whatever data is
								// stored at that moment.
								int intId = (event.param.eventX);// grid的索引
								RecallOldUserData data = null;
								if (prizeListInfo.containsKey((byte) index)) {
									data = prizeListInfo.get((byte) index);
								}
								if (data != null) {
									List<IShowable> prizelist = data
											.getPrizelist();
									if (prizelist != null
											&& intId < prizelist.size()) {
										IShowable item = prizelist.get(intId);
										if (item != null) {
											// Empty id and label arrays mean the dialog shows only
											// the OK button, opened at the touch point.
											int[] nId = new int[0];
											String[] sDesc = new String[0];
											int nBtnSet = MessageDialogue.MSG_BUTTON_OK;
											int nX = event.param.pointX;
											int nY = event.param.pointY;

											ShowObjectDialog msg = new ShowObjectDialog(
													"showprize", item, -1,
													nBtnSet, nId, sDesc, nX,
													nY, null);
											CommonComponent.getUIPanel()
													.pushMessageDialog(msg);
										}
									}
								}
							}
								break;
							}
							return false;
						}
					});
				}
			}
		}
	}

	/**
	 * An entry with the same index replaces the earlier one; nothing is shown until refreshUI.
	 */
	public void addPrizeListInfo(byte index, RecallOldUserData prize) {
		prizeListInfo.put(index, prize);
	}

	public void addRecallUserName(String strname) {
		// Names are appended in arrival order, and duplicates are kept and scrolled twice.
		recallUserName.add(strname);
	}

	public void clearPrizeData() {
		prizeListInfo.clear();
		recallUserName.clear();
	}

	/**
	 * initGrid must run first so girdpanel[i] exists for the refresh below. Tiers at or past the
	 * map's size get blank labels. A tier inside that size but with no key keeps its old text.
	 */
	public void refreshUI() {
		initGrid();
		lblTime.setTitle(strTime);
		lblText.setTitle(strText);

		for (int i = 0; i < 4; i++) {
			if (prizeListInfo.size() < (i + 1)) {
				lblCondition[i].setTitle("");
				lblGet[i].setTitle("");
				lblRecallCount[i].setTitle("");
				lblRecallMaxCount[i].setTitle("");
			} else {
				RecallOldUserData data = null;
				if (prizeListInfo.containsKey((byte) i)) {
					data = prizeListInfo.get((byte) i);
				}
				if (data != null) {
					lblCondition[i].setTitle(data.getStrCondition());
					// The server count and maximum are put into localized templates as plain
					// decimal strings.
					lblRecallCount[i]
							.setTitle(Utilities
									.getLocalizeString(R.string.RecallOldUser_recallcount, String
											.valueOf(data.getRechallCount())));
					lblRecallMaxCount[i]
							.setTitle(Utilities
									.getLocalizeString(R.string.RecallOldUser_recallmaxcount,
											String.valueOf(data
													.getRechallMaxCount())));
					lblGet[i].setTitle(Utilities
							.getLocalizeString(R.string.RecallOldUser_gettip));
					girdpanel[i].refresh();
				}
			}
		}
		refreshName();
	}

	/**
	 * Shows the current name at (-160, 140), slides it to y 120 over 3 seconds and holds it 4
	 * seconds. The callback then removes it, advances the index and calls this method again. With
	 * three names the order runs 0, 1, 2, 0, one name every 7 seconds.
	 */
	private void refreshName() {
		if (recallUserName.size() > 0) {
			sprite = JGSprite.create(JGSpriteFrame.create(recallUserName
					.get(spriteIndex), 0xffffff, 0, 20));

			sprite.setPosition(-160, 140);
			sprite.setAnchor(0, 0);
			JGActionSequence actionSequence = new JGActionSequence(
					new JGActionMoveTo(3.0f, new PointF(-160f, 120f)),
					new JGActionDelay(4.0f), new JGActionCallback(
							new IActionCallback() {

								public void anctionCallback(JGNode node) {
									JGNodeManager.sharedJGNodeManager()
											.removeNode(sprite);
									spriteIndex++;
									// Wraps only on exact equality with the list size.
									if (spriteIndex == recallUserName.size())
										spriteIndex = 0;
									refreshName();
								}
							}));

			JGNodeManager.sharedJGNodeManager().addNode(sprite);
			sprite.runAction(actionSequence);
		}
	}

	/**
	 * Stored only; the labels change on the next refreshUI.
	 */
	public void updataData(String strtext, String strtime) {
		this.strText = strtext;
		this.strTime = strtime;
	}
}
