/*
 * Shows and upgrades the four beasts of the player or of one pet. A tab panel picks the unit, and
 * refreshUI pulls level-up costs and attribute bonuses from CommonData.deityBeastData to fill the
 * labels, buttons and level digits. Each upgrade button confirms the cost in a dialog before it
 * sends a request. The field selected is shared by the tab handler, the button handlers and
 * handleSegment; -1 means the player and any other value is a pet id. handleSegment writes a
 * returned level into the player's or pet's deityBeastLevel array and redraws, and close
 * unregisters the handler and clears the cached maps.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.DeityBeastInfo;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.image.ImageSequences;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Registered with CommonProcessor from construction until close, so handleSegment receives
 * segments only while the form is open.
 */
public class FrmDeityBeast implements IMessageHandler {

	private UIContainer con;
	private TabPanel yeQian;

	/**
	 * Per-beast widgets: index 0-3 is beast number 1-4 minus one. initFrm fills them from widgets
	 * named with that index as a suffix.
	 */
	Button[] btnUpLevel = new Button[4];
	private Button[] btnUpResIcon = new Button[4];
	private Label[] lblUpResValue = new Label[4];
	private Label[] lblUpLevel = new Label[4];
	/**
	 * Set only by a successful reply in handleSegment; -1 until then.
	 */
	private int deityId;
	private int deityLevel;
	/**
	 * Images shenshoulevel_0 to shenshoulevel_10, picked by index in paintLevelImg.
	 */
	private Image[] imgLevel = new Image[11];
	private Image[] imgSeq = new Image[3];
	/**
	 * Digit names listed 1 to 9 and then 0; initImg reorders them so that img_number[d] holds the
	 * image of digit d.
	 */
	private final static String[] NUMBER = { "num_1", "num_2", "num_3", "num_4", "num_5", "num_6", "num_7", "num_8",
			"num_9", "num_0" };
	private Image[] img_number = new Image[10];

	/**
	 * Replaced by createLevelUpAni each time a button is animated, so each button keeps the
	 * instance it was given at that moment.
	 */
	ImageSequences upLevelSeq = new ImageSequences(0);

	/**
	 * Per-beast flag that refreshUI and the dialog handlers set and then clear at once to decide
	 * whether to reassign the animation.
	 */
	boolean[] isCreateSeq = new boolean[4];

	/**
	 * -1 for the player, otherwise the pet id of the chosen tab.
	 */
	int selected;
	/**
	 * Pet ids in getPetIDsOrderbyLevel order, read once at construction; tab column k (k ≥ 1) maps
	 * to ids[k-1].
	 */
	private int[] ids = CommonData.player.getPetIDsOrderbyLevel();

	/**
	 * Level of each beast, drawn as digits by the jibie paint handler.
	 */
	private int[] lvl = new int[4];

	/**
	 * Keyed by selected (-1 or a pet id). getUpLevelInfo stores the deitybeastInfo map itself as
	 * the value, so every entry shares that one map, which the tab handler clears.
	 */
	Map<Integer, Map<Byte, DeityBeastInfo>> upLevelInfo = new HashMap<Integer, Map<Byte, DeityBeastInfo>>();

	/**
	 * Beast number 1-4 mapped to its level-up data at the unit's current level.
	 */
	private Map<Byte, DeityBeastInfo> deitybeastInfo = new HashMap<Byte, DeityBeastInfo>();

	// key：异界兽序号(0-3)
	// value：属性类型id为key，数值为value
	private Map<Integer, Map<Byte, Integer>> attrInfo = new HashMap<Integer, Map<Byte, Integer>>();

	/**
	 * Images must load before initFrm, because refreshUI builds the button animation from imgSeq.
	 * The container is pushed only once it is fully set up.
	 */
	public FrmDeityBeast() {
		byte[] form = CommonComponent.getUIPanel().loadForm("frmDeityBeast");
		con = CommonComponent.getUIPanel().createFromFile(form, null, null);
		initImg();
		initFrm();

		CommonComponent.getUIPanel().pushUI(con);

		CommonProcessor.registerMessageHandler(this);
	}

	/**
	 * 升级按钮的动画
	 */
	final void createLevelUpAni() {
		// Frames missing from imgSeq are skipped, so the sequence may hold fewer than three
		// images.
		upLevelSeq = new ImageSequences(0);
		upLevelSeq.setTimePause(100);
		for (int i = 0; i < 3; i++) {
			if (imgSeq != null && imgSeq[i] != null)
				upLevelSeq.addImage(imgSeq[i], 200);
		}
	}

	/**
	 * 获取异界兽加点属性的信息 petId：宠物id level：等级 deityIndex：异界兽1-4
	 */
	private void getAttrInfo(int petId, int level, int deityIndex) {
		if (CommonData.deityBeastData != null) {
			// Stored under the zero-based index deityIndex-1 while the getter takes the one-based
			// number; refreshUI reads it back with deity-1. petId is not used.
			attrInfo.put(deityIndex - 1, CommonData.deityBeastData.getNumenAddAttributes(deityIndex, level));
		}
	}

	/**
	 * 获取升级和属性的信息
	 */
	private void getDeityBeastInfo() {
		if (selected == -1) {// 表示当前为玩家
			for (int i = 0; i < 4; i++) {
				// Level-up data and attributes are fetched at each beast's current level, taken
				// from the unit's deityBeastLevel array.
				getUpLevelInfo(-1, CommonData.player.deityBeastLevel[i], i + 1);
				getAttrInfo(-1, CommonData.player.deityBeastLevel[i], i + 1);
			}
		} else {
			// If no pet has this id, nothing is fetched and both maps keep their earlier content.
			Pet pet = CommonData.player.getPet(selected);
			if (pet != null) {
				for (int i = 0; i < 4; i++) {
					getUpLevelInfo(selected, pet.deityBeastLevel[i], i + 1);
					getAttrInfo(selected, pet.deityBeastLevel[i], i + 1);
				}
			}

		}

	}

	/**
	 * 绘制等级数字，water为1时在数字后绘制"级"字图片
	 * 
	 * @param g
	 * @param rank
	 * @param x
	 * @param y
	 * @param water
	 */
	private void getRankImg(Graphics g, int rank, int x, int y, byte water) {
		// w is half the width of the digit 0 image, and every digit is spaced from that width.
		int w = img_number[0].getWidth()>>1;
		
		// Shifting left by (len-1)·w centres multi-digit numbers. With 10-pixel digits (w=5), rank
		// 12 moves x back by 5 and draws '1' at x+5 and '2' at x+15; a single digit lands at x+10.
		x -= (String.valueOf(rank).length() - 1) * w;
		int newX=0;
		for (int j = 0; j < String.valueOf(rank).length(); j++) {
			// Each character is turned back into its digit value to index img_number.
			g.drawImage(img_number[Integer.parseInt("" + String.valueOf(rank).charAt(j))], w * 2 * (j + 1) + x, y);
			if (water == 1) {
				// After the loop, newX is one digit width past the last digit, so for rank 12 in
				// the example it is x+25.
				newX = w * 2 * (j + 1) + x + img_number[0].getWidth();
			}
		}
		if (water == 1) {
			g.drawImage(ImageManager.getImage("shenshoujizi"), newX, y);
		}
	}

	/**
	 * 获取升级信息 petId:宠物id level：等级 deityIndex：异界兽1-4 Map
	 * <Byte,DeityBeastInfo> deitybeastInfo：升级信息（key：异界兽id value：升级信息)
	 */
	private void getUpLevelInfo(int petId, int level, int deityIndex) {
		if (CommonData.deityBeastData != null && !deitybeastInfo.containsKey(deityIndex)) {
			// The same deitybeastInfo map is stored under petId, so upLevelInfo.get(selected) sees
			// every entry put here.
			deitybeastInfo.put((byte) deityIndex, CommonData.deityBeastData.getNumenLevelUpInfo(deityIndex, level));
			upLevelInfo.put(petId, deitybeastInfo);
		}
	}

	/**
	 * 关闭异界兽界面
	 */
	private void initExitEvent() {
		con.findWidget("btnExit").setbackgroudImage("cha");
		// Event 3 closes the form; 32768 and 32769 switch the button between the cha_anxia and cha
		// images.
		con.findWidget("btnExit").addEventHandler(new EventHandler(){
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 3:
					close();
					break;
				case 32768:
					con.findWidget("btnExit").setbackgroudImage("cha_anxia");
					break;
				case 32769:
					con.findWidget("btnExit").setbackgroudImage("cha");
					break;
				}
				return false;
			}
		});
	}

	/**
	 * 初始化界面
	 */
	private void initFrm() {
		con.findWidget("title").setbackgroudImage("shenshoutitle");
		con.findWidget("imgMoneyCount").setbackgroudImage("tongqian");
		con.findWidget("imgDeityCount").setbackgroudImage("shenshouicn");

		yeQian = (TabPanel) con.findWidget("yeqian");

		// Widgets are looked up by a base name plus the index 0-3, and the form layout must
		// provide all of these names.
		for (int i = 0; i < 4; i++) {
			con.findWidget("dichen" + i).setbackgroudImage("shenshou_dichen");
			con.findWidget("lblshengjitip" + i).setStyle(Widget.STYLE_HCENTER);

			btnUpLevel[i] = (Button) con.findWidget("btnshengxing" + i);
			// Hidden here and shown again by initUpLevelBtnEvent later in this method.
			btnUpLevel[i].setVisible(false);

			String name = "icnshengji" + i;
			btnUpResIcon[i] = (Button) con.findWidget(name);
			btnUpResIcon[i].setbackgroudImage("shenshou_icon");

			lblUpResValue[i] = (Label) con.findWidget("lblshengji" + i);
			lblUpResValue[i].setTitle("");

			lblUpLevel[i] = (Label) con.findWidget("lbllevel" + i);
			lblUpLevel[i].setTitle("");
			lblUpLevel[i].setStyle(Widget.STYLE_HCENTER);

			con.findWidget("imgLevelZi" + i).setVisible(false);

			con.findWidget("jibie" + i).setVisible(true);
			con.findWidget("jibie" + i).setStyle(Widget.STYLE_HCENTER);

			// Copied to a final local so each handler captures its own beast index rather than the
			// loop variable.
			final int index = i;
			con.findWidget("jibie" + i).addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event event) {
					// On the event whose parameter carries a Graphics, draws lvl[index] at the
					// jibie widget's position, followed by the level-suffix image (water = 1).
					if (event.event == 13) {
						Graphics g = (Graphics) event.param.eventParam;
						getRankImg(g, lvl[index], con.findWidget("jibie" + index).getX(),
								con.findWidget("jibie" + index).getY(), (byte) 1);
					}
					return false;
				}
			});
		}

		// Eight attribute labels, two per beast; refreshUI decides which label belongs to which
		// beast.
		for (int i = 0; i < 8; i++) {
			con.findWidget("shuxinglbl" + i).setFtColor(0xffff00);
		}

		con.findWidget("imgQinglong").setbackgroudImage("shenshou_qinglong");
		con.findWidget("imgBaihu").setbackgroudImage("shenshou_baihu");
		con.findWidget("imgZhuque").setbackgroudImage("shenshou_zhuque");
		con.findWidget("imgXuanwu").setbackgroudImage("shenshou_xuanwu");
		con.findWidget("imgQinglongTitle").setbackgroudImage("shenshou_qinglong_title");
		con.findWidget("imgBaihuTitle").setbackgroudImage("shenshou_baihu_title");
		con.findWidget("imgZhuqueTitle").setbackgroudImage("shenshou_zhuque_title");
		con.findWidget("imgXuanwuTitle").setbackgroudImage("shenshou_xuanwu_title");

		// The form opens on the player tab; deityId and deityLevel stay -1 until a reply arrives.
		selected = -1;
		deityId = -1;
		deityLevel = -1;
		// Handlers and the tab provider are attached before refresh and refreshUI run the first
		// fill.
		initTabEvent();

		initExitEvent();

		initUpLevelBtnEvent();

		refresh();

		refreshUI();
	}

	/**
	 * 初始化图片
	 */
	private void initImg() {
		for (int i = 0; i < imgLevel.length; i++) {
			imgLevel[i] = ImageManager.getImage("shenshoulevel_" + i);
		}
		for (int i = 0; i < imgSeq.length; i++) {
			imgSeq[i] = ImageManager.getImage("shenshou_shengji" + i);
		}

		// NUMBER[0..8] are digits 1-9 and go to img_number[1..9]; NUMBER[9] is digit 0 and goes to
		// img_number[0].
		for (int i = 0; i <= 8; i++) {
			img_number[i + 1] = ImageManager.getImage(NUMBER[i]);
		}
		img_number[0] = ImageManager.getImage(NUMBER[9]);

	}

	/**
	 * 玩家自身与宠物之间切换
	 */
	private void initTabEvent() {
		yeQian.addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				// Both event codes 8 and 9 change the selection. eventX is the tab column, where 0
				// is the player.
				if (event.event == 9 || event.event == 8) {
					int select = event.param.eventX;
					if (select == 0) {
						selected = -1;
					} else {
						selected = ids[select - 1];
					}
					// Clearing the shared map drops the previous unit's entries before refreshUI
					// refills it for the new selection.
					if (deitybeastInfo.size() > 0)
						deitybeastInfo.clear();

					refresh();

					refreshUI();
				}
				return false;
			}
		});

		yeQian.setContentProvider(new ContentProvider(){

			@Override
			public int getColumnCount() {
				// One column for the player plus one per pet.
				return CommonData.player.pets.size() + 1;
			}

			@Override
			public Object[] getFrontImage(int col) {
				return null;
			}

			@Override
			public ImageSet getImage(int col) {
				return null;
			}

			@Override
			public int getImageColumnWidth() {
				return 2;
			}

			@Override
			public String getPlayerLevel(int col) {
				return null;
			}

			@Override
			public String getPlayerName(int col) {
				return null;
			}

			@Override
			public Object[] getRankImage(int col) {
				return null;
			}

			@Override
			public String getSubTitle1(int col) {
				String ret = "";
				if (col == 0) {
					ret = ((Player) CommonData.player).level + Utilities.getLocalizeString(R.string.ListPanel_level);
				} else {
					// The pet order is recomputed on each call; a column past the end of the id
					// list gives an empty string.
					int[] ids =CommonData.player.getPetIDsOrderbyLevel();
					ret = col - 1 < ids.length ? ((Pet) CommonData.player.getPet(ids[col - 1])).level
							+ Utilities.getLocalizeString(R.string.ListPanel_level) : "";
				}
				return ret;
			}

			@Override
			public String getSubTitle2(int col) {
				return "";
			}

			@Override
			public String getTitle(int col) {

				String ret = "";
				if (col == 0) {
					ret = CommonData.player.name;
				} else {
					int[] ids = CommonData.player.getPetIDsOrderbyLevel();
					ret = col - 1 < ids.length ? CommonData.player.getPet(ids[col - 1]).name : "";
				}
				return ret;
			}

			@Override
			public int getTitleColor(int col) {
				int quality;
				if (col == 0) {
					// Quality comes from attribute 96 of the player or pet and is turned into a
					// colour by Tool.
					quality = CommonData.player.getAttribute((byte) 96);
				} else {
					int[] ids = CommonData.player.getPetIDsOrderbyLevel();
					quality = CommonData.player.getPet(ids[col - 1]).getAttribute((byte) 96);
				}
				return Tool.getCompNameQualityColor(quality);
			}

			@Override
			public Object getDataObject(int col) {
				return null;
			}

			@Override
			public String getValue(int col) {
				return null;
			}
		});
	}

	/**
	 * 初始化升级事件
	 */
	private void initUpLevelBtnEvent() {
		for (int i = 0; i < 4; i++) {
			btnUpLevel[i].setVisible(true);
			btnUpLevel[i].setbackgroudImage("shenshou_shengji0");

			final int index = i;
			btnUpLevel[i].addEventHandler(new EventHandler() {

				@Override
				public boolean handleEvent(Event event) {
					// 32768 and 32769 switch between the pressed and normal images; 3 opens the
					// cost confirmation.
					switch (event.event) {
					case 32768:
						btnUpLevel[index].setbackgroudImage("shenshou_shengji_p");
						break;
					case 3:
						String deitybeastName = "";
						switch (index) {
						case 0:
							deitybeastName = Utilities.getLocalizeString(R.string.FrmDeityBeast_qinglong);
							break;
						case 1:
							deitybeastName = Utilities.getLocalizeString(R.string.FrmDeityBeast_baihu);
							break;
						case 2:
							deitybeastName = Utilities.getLocalizeString(R.string.FrmDeityBeast_zhuque);
							break;
						case 3:
							deitybeastName = Utilities.getLocalizeString(R.string.FrmDeityBeast_xuanwu);
							break;
						}
						// Only the entry whose key equals index+1 opens a dialog, so without data
						// for the current selection the press does nothing.
						if (upLevelInfo != null && upLevelInfo.get(selected) != null) {
							final Map<Byte, DeityBeastInfo> map = upLevelInfo.get(selected);
							Set<Byte> keys = map.keySet();
							for (final byte deity : keys) {
								if (deity == index + 1 && map.get(deity) != null) {

									// The text gives the soul cost and the money cost, then the
									// beast name and the target level; a beast at level 3 reads as
									// going to level 4.
									int level = ((DeityBeastInfo) map.get(deity)).getNumenLevel();
									String str = Utilities.getLocalizeString(R.string.FrmDeityBeast_cost, Utilities.getCountString(((DeityBeastInfo) map.get(deity)).getNumenSoul()),
											Utilities.getCountString(((DeityBeastInfo) map.get(deity)).getMoney()));

									MessageDialogue msgLevelUP = new MessageDialogue("uplevel", str + deitybeastName
											+ Utilities.getLocalizeString(R.string.CommonProcessor_up)
											+ (level + 1) + Utilities.getLocalizeString(R.string.ListPanel_level), true,
											MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
									msgLevelUP.setButtonHandler(new MsgButtonHandler() {

										@Override
										public void buttonPressed(int id) {
											if (id == MessageDialogue.MSG_BUTTON_OK) {
												boolean isChanged = false;

												// Costs are checked against the player's resources
												// when OK is pressed, not against the values
												// refreshUI showed. Both checks run, so being short
												// of souls and of money opens two dialogs.
												if (((DeityBeastInfo) map.get(deity)).getNumenSoul() > CommonData.player.deityBeastResCount) {
													isChanged = true;
													MessageDialogue errres = new MessageDialogue("nodeity",
															Utilities.getLocalizeString(R.string.FrmDeityBeast_shouhunbuzu),
															true, MessageDialogue.MSG_BUTTON_OK, null);
													errres.adjustPosition();
													errres.open();
												}
												if (((DeityBeastInfo) map.get(deity)).getMoney() > CommonData.player.money) {
													isChanged = true;
													MessageDialogue nomoney = new MessageDialogue("nomoney",
															Utilities.getLocalizeString(R.string.FrmDeityBeast_nomoney), true,
															MessageDialogue.MSG_BUTTON_OK, null);
													nomoney.adjustPosition();
													nomoney.open();
												}

												// The request goes out only when both costs are
												// covered. It carries the selection (-1 or a pet id)
												// and the beast number index+1.
												if (((DeityBeastInfo) map.get(deity)).getNumenSoul() <= CommonData.player
														.deityBeastResCount && ((DeityBeastInfo) map.get(deity))
														.getMoney() <= CommonData.player.money) {
													MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmDeityBeast_loading), null);
													// 调用服务器端服务
													Utilities.sendRequest(
															(byte) 48,
															(byte) 93,
															Integer.valueOf(selected), Integer.valueOf(index + 1));
												}

												// After a shortfall, as after cancel, the button is
												// re-enabled and given a fresh animation; after a
												// sent request it is left as it is until
												// handleSegment redraws.
												if (isChanged) {
													isCreateSeq[index] = true;
													if (isCreateSeq[index]) {
														isCreateSeq[index] = false;
														if (btnUpLevel[index] != null) {
															btnUpLevel[index].setEnabled(true);
															btnUpLevel[index].setVisible(true);
															createLevelUpAni();
															btnUpLevel[index].setbackgroudImage("");
															btnUpLevel[index].setbackgroudImageSequences(upLevelSeq);
														}
													}
												}

											} else if (id == MessageDialogue.MSG_BUTTON_CANCEL) {
												isCreateSeq[index] = true;
												if (isCreateSeq[index]) {
													isCreateSeq[index] = false;
													if (btnUpLevel[index] != null) {
														btnUpLevel[index].setEnabled(true);
														btnUpLevel[index].setVisible(true);
														createLevelUpAni();
														btnUpLevel[index].setbackgroudImage("");
														btnUpLevel[index].setbackgroudImageSequences(upLevelSeq);
													}
												}
											}
										}
									});
									msgLevelUP.adjustPosition();
									msgLevelUP.open();
								}
							}
						}
						return true;
					case 32769:
						btnUpLevel[index].setbackgroudImage("shenshou_shengji0");
						break;

					}
					return false;
				}
			});

		}
	}

	/**
	 * Sets widget imgLevelId{i} to imgLevel[index]; an index outside 0-10 leaves the widget
	 * unchanged.
	 */
	private void paintLevelImg(int i, int index) {
		String name = "imgLevelId" + i;
		for (int j = 0; j < imgLevel.length; j++) {
			if (j == index) {
				if (imgLevel != null && imgLevel[j] != null && con.findWidget(name) != null) {
					con.findWidget(name).setbackgroudImage(imgLevel[j]);
				}
			}
		}
	}

	private void refresh() {
		yeQian.refresh();
	}

	/**
	 * 根据信息刷新UI，selected为-1表示玩家，否则为宠物id
	 */
	private void refreshUI() {

		con.findWidget("moneyvalue").setTitle(Utilities.getMoneyString(CommonData.player.money));

		con.findWidget("deityvalue").setTitle(Utilities.getCountString(CommonData.player.deityBeastResCount));

		// Fills upLevelInfo and attrInfo for selected before the per-beast loop reads them.
		getDeityBeastInfo();

		Map<Byte, DeityBeastInfo> map = upLevelInfo != null ? upLevelInfo.get(selected) : null;
		if (map != null) {
			String str = "";
			Set<Byte> keys = map.keySet();
			for (final byte deity : keys) {
				if (map.get(deity) != null) {
					// 刷新等级
					str = Utilities.getLocalizeString(R.string.TaskPanel_role) + ((DeityBeastInfo) map.get(deity)).getPlayerLevel()
							+ Utilities.getLocalizeString(R.string.ListPanel_level);
					// deity is the one-based beast number, so deity-1 addresses the per-beast
					// arrays.
					if (lblUpLevel[deity - 1] != null) {
						lblUpLevel[deity - 1].setTitle(str);
					}
					// 刷新精魄数值
					if (lblUpResValue[deity - 1] != null) {
						lblUpResValue[deity - 1].setTitle(Utilities.getCountString(((DeityBeastInfo) map
								.get(deity)).getNumenSoul()) + "个");
					}

					// 刷新按钮
					if (((Player) CommonData.player).level < ((DeityBeastInfo) map.get(deity)).getPlayerLevel()
							|| CommonData.player.deityBeastResCount < ((DeityBeastInfo) map.get(deity))
									.getNumenSoul()) {
						btnUpLevel[deity - 1].setEnabled(false);
						btnUpLevel[deity - 1].setVisible(false);
					} else {
						isCreateSeq[deity - 1] = true;
					}
					if (isCreateSeq[deity - 1]) {
						isCreateSeq[deity - 1] = false;
						if (btnUpLevel[deity - 1] != null) {
							btnUpLevel[deity - 1].setEnabled(true);
							btnUpLevel[deity - 1].setVisible(true);
							createLevelUpAni();
							btnUpLevel[deity - 1].setbackgroudImage("");
							btnUpLevel[deity - 1].setbackgroudImageSequences(upLevelSeq);
						}
					}

					if (map.get(deity) != null) {
						// Kept for the jibie paint handler, which draws it on the next repaint.
						lvl[deity - 1] = ((DeityBeastInfo) map.get(deity)).getNumenLevel();
					}

					// 刷新属性
					if (attrInfo != null && attrInfo.get(deity - 1) != null) {
						Map<Byte, Integer> mapAttr = attrInfo.get(deity - 1);
						Set<Byte> s = (Set<Byte>) mapAttr.keySet();
						// Only two slots exist: the first key in iteration order fills strName1,
						// and each later key overwrites strName2.
						int flag = 0;
						String strName1 = "";
						String strName2 = "";
						int intAtt1 = 0;
						int intAtt2 = 0;
						for (byte byteattr : s) {
							if (flag == 0) {
								strName1 = (String) AbstractUnit.ATTR_NAME_MAP.get(byteattr);
								intAtt1 = mapAttr.get(byteattr);

								flag++;
							} else {

								strName2 = (String) AbstractUnit.ATTR_NAME_MAP.get(byteattr);

								intAtt2 = mapAttr.get(byteattr);
							}
						}

						// 第一個屬性
						int index = 0;
						// Labels are paired per beast: beast d uses shuxinglbl 2(d-1) and
						// 2(d-1)+1, so beast 3 uses labels 4 and 5.
						if (strName1.equals("")) {
							switch (deity) {
							case 1:
								index = 0;
								break;
							case 2:
								index = 2;
								break;
							case 3:
								index = 4;
								break;
							case 4:
								index = 6;
								break;
							}

							con.findWidget("shuxinglbl" + index).setTitle("");
						} else {
							switch (deity) {
							case 1:
								index = 0;
								break;
							case 2:
								index = 2;
								break;
							case 3:
								index = 4;
								break;
							case 4:
								index = 6;
								break;
							}
							// At beast level 0 the bonus shows +0, whatever value the table
							// returned.
							if ((((DeityBeastInfo) map.get(deity)).getNumenLevel()) == 0) {
								con.findWidget("shuxinglbl" + index).setTitle(strName1 + "+0");
							} else {
								con.findWidget("shuxinglbl" + index).setTitle(strName1 + "+" + intAtt1);
							}

						}

						// 第二個屬性
						if (strName2.equals("")) {
							switch (deity) {
							case 1:
								index = 1;
								break;
							case 2:
								index = 3;
								break;
							case 3:
								index = 5;
								break;
							case 4:
								index = 7;
								break;
							}

							con.findWidget("shuxinglbl" + index).setTitle("");
						} else {
							switch (deity) {
							case 1:
								index = 1;
								break;
							case 2:
								index = 3;
								break;
							case 3:
								index = 5;
								break;
							case 4:
								index = 7;
								break;
							}
							if ((((DeityBeastInfo) map.get(deity)).getNumenLevel()) == 0) {
								con.findWidget("shuxinglbl" + index).setTitle(strName2 + "+0");
							} else {

								con.findWidget("shuxinglbl" + index).setTitle(strName2 + "+" + intAtt2);
							}

						}
					}

					// 刷新异界兽满级信息
					if (((DeityBeastInfo) map.get(deity)).getNumenSoul() == 0) {
						btnUpLevel[deity - 1].setEnabled(false);
						btnUpLevel[deity - 1].setVisible(false);
						lblUpLevel[deity - 1].setVisible(false);
						lblUpResValue[deity - 1].setVisible(false);
						btnUpResIcon[deity - 1].setVisible(false);
						con.findWidget("lblshengjitip" + (deity - 1)).setTitle(Utilities.getLocalizeString(R.string.FrmDeityBeast_shenshoumanji));
						con.findWidget("lblshengjitip" + (deity - 1)).setFtColor(0xffff00);
					} else {
						con.findWidget("lblshengjitip" + (deity - 1)).setTitle(Utilities.getLocalizeString(R.string.FrmDeityBeast_nextleveltip));
						con.findWidget("lblshengjitip" + (deity - 1)).setFtColor(0xffff00);
						lblUpResValue[deity - 1].setVisible(true);
						btnUpResIcon[deity - 1].setVisible(true);
						lblUpLevel[deity - 1].setVisible(true);
					}

				}
			}
		}
	}

	/**
	 * 关闭界面
	 */
	public void close() {
		// Unregistering first stops handleSegment from redrawing widgets of a closed container.
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		// Only the animation frames are released; the level and digit images are left alone.
		for (int i = 0; i < 3; i++) {
			if (imgSeq != null && imgSeq[i] != null)
				imgSeq[i].release();
		}
		if (upLevelInfo.size() > 0)
			upLevelInfo.clear();
		if (attrInfo.size() > 0)
			attrInfo.clear();
		if (deitybeastInfo.size() > 0)
			deitybeastInfo.clear();
	}

	/**
	 * 升级及对应的数值变化
	 */
	public boolean handleSegment(UWAPSegment seg) {
		// Fields are read in a fixed order: pet id, beast number, message, new level and star
		// count.
		if (seg.mainType == 48) {
			switch (seg.subType) {
			case 94:
				int petId = seg.readInt();
				int id = seg.readInt();
				String str = seg.readString();
				int level = seg.readInt();
				byte star = seg.readByte();
				MessageDialogue msg;
				// Clears the loading dialog opened before the request. The failure and star dialogs
				// are opened afterwards so they are not cleared with it.
				CommonComponent.getUIPanel().clearMessageDialogue();
				// An id of -1 means the upgrade failed, and str is shown as the reason. Otherwise
				// selected switches to the unit named in the reply.
				if (id == -1) {
					msg = new MessageDialogue("losemsg", str, true, MessageDialogue.MSG_BUTTON_OK, null);
					msg.adjustPosition();
					msg.open();
				} else {
					selected = petId;
					deityId = id;
					deityLevel = level;
					if (selected == -1) {

						// The length check guards the array write, and the new level is narrowed
						// to a byte.
						if (CommonData.player.deityBeastLevel.length > deityId - 1) {
							CommonData.player.deityBeastLevel[deityId - 1] = (byte) deityLevel;
						}

					} else {
						Pet pet = CommonData.player.getPet(selected);
						if (pet != null && pet.deityBeastLevel.length > deityId - 1) {
							pet.deityBeastLevel[deityId - 1] = (byte) deityLevel;
						}
					}

				}

				refresh();
				refreshUI();
				// The star dialog opens after the redraw, for failed and successful replies alike,
				// whenever star is positive.
				if (star > 0) {
					String strStar = Utilities.getLocalizeString(R.string.FrmDeityBeast_shengxing,String.valueOf(star));
					msg = new MessageDialogue("upstar", strStar, true, MessageDialogue.MSG_BUTTON_OK, null);
					msg.adjustPosition();
					msg.open();
				}
				break;
			}
		}
		// Returns false in every case, including after handling subtype 94.
		return false;
	}
}
