/*
 * Runs the soul-swap panel of a change-equipment window. It binds widgets from the container,
 * shows five soul icons per side with their levels and attribute lines, sends the swap request,
 * and plays a staged animation. updateData stores arrays and the cost, and doChange stores new
 * arrays and starts the movie. Container paint events then step the movie through statuses 0 to 6
 * and end by calling refresh. refresh reads the level and value arrays, so updateData or doChange
 * must run before it.
 */
package com.talritia.loong.ui.frm;

import android.graphics.Rect;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmChangeEquip.FrameImageData;
import com.talritia.loong.ui.frm.FrmChangeEquip.FrameMovieData;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.net.UWAPSegment;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class FrmChangeEquipToSoul {

	private UIContainer con; // 窗体容器控件

	private Widget btnChange;

	private Widget icnCostMoney;
	private Widget lblCostMoney;

	/**
	 * Owning window: supplies type and both pet ids, draws floor borders, toggles its own buttons
	 * and builds movie image entries.
	 */
	private FrmChangeEquip parent;

	private Widget lblValueLeft1;
	private Widget lblValueLeft2;
	private Widget lblValueRight1;
	private Widget lblValueRight2;

	/**
	 * Set by doChange and cleared at the end of status 6; while true, each container paint
	 * advances the animation and keeps all buttons disabled.
	 */
	private boolean startChangeSoulMovie;

	/**
	 * Each list holds three frames of 80 ms, and each frame carries ten images, one centred on
	 * every left and right soul icon.
	 */
	private List<FrameMovieData> startFrameList;
	private List<FrameMovieData> endFrameList;

	/**
	 * Written only by updateData; doChange leaves it alone, so after a swap the label keeps the
	 * cost from the last updateData.
	 */
	private int costMoney;

	/**
	 * Value arrays are flat pairs of attribute id then amount; level arrays hold one level per
	 * soul icon, used to pick the icon image.
	 */
	private int[] leftValues;
	private int[] rightValues;
	private int[] leftLevels;
	private int[] rightLevels;

	/**
	 * Home positions of the soul icons, captured in initFrm before any animation; refresh puts the
	 * icons back here after the movie has shifted their bounds.
	 */
	private int[] leftLevelX;
	private int[] leftLevelY;
	private int[] rightLevelX;
	private int[] rightLevelY;

	/**
	 * Reused by each stage: a frame index into the light lists in statuses 0 and 6, and a plain
	 * step counter in statuses 2, 3 and 5.
	 */
	private int currentFrame;
	/**
	 * Timer pair for timed stages: currTime 0 means the stage timer is not started yet; otherwise
	 * lastRunTime is the milliseconds elapsed since currTime.
	 */
	public long lastRunTime;
	public long currTime;

	private ResolutionHelper helper;

	/**
	 * Movie stage: 0 start light, 1 wait 50 ms, 2 icons rise, 3 icons cross, 4 wait 300 ms, 5
	 * icons fall, 6 end light, then back to 0.
	 */
	private int movieStatus;

	private boolean forbidChange; //禁止交换(左右所有魂等级都是0时)

	/** 构造器 */
	public FrmChangeEquipToSoul(UIContainer con, FrmChangeEquip parent) {
		this.con = con;
		this.parent = parent;
		helper = ResolutionHelper.sharedResolutionHelper();
		// initFrm must run first, since initButtons uses btnChange and initImage and refresh rely
		// on widgets it has looked up.
		initFrm();
		initImage();
		initButtons();
	}

	private void initButtons() {
		this.con.findWidget("imgSoulFloorLeft").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				// Event 13 is the paint event, as the animation handler below casts its parameter
				// to Graphics; both floors hand border drawing to the parent.
				case 13:
					parent.paintFloorBorder(event);
					break;
				}
				return false;
			}
		});

		this.con.findWidget("imgSoulFloorRight").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 13:
					parent.paintFloorBorder(event);
					break;
				}
				return false;
			}
		});

		// 交换
		btnChange.addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				// 按下
				case 32768:
					// Pressed and released states only swap the button skin; the real action is on
					// the click event 3.
					btnChange.setbackgroudImage("change_equip_change_p");
					break;
				// 释放
				case 32769:
					btnChange.setbackgroudImage("change_equip_change");
					break;
				// 点击
				case 3:

					// Clicks act only when the parent is in type 2; for any other type the click
					// falls through and does nothing.
					if (parent.type == 2) {
						if (parent.petIdLeft != parent.petIdRight) {
							// forbidChange comes from the last refresh, so it reflects the levels
							// currently shown.
							if (forbidChange) {
								String strHint = Utilities.getLocalizeString(R.string.FrmChangeEquip_soul_forbid_change);
								boolean autoRemoveMsg = true;
								MessageDialogue msg = new MessageDialogue("", strHint, autoRemoveMsg,MessageDialogue.MSG_BUTTON_OK, null);

								msg.adjustPosition();
								CommonComponent.getUIPanel().pushMessageDialog(msg);
								break;
							}

							// Only when currency covers costMoney: shows a please-wait message and
							// sends the request with both pet ids; the trailing 2 and 0 are passed
							// as they stand.
							if (CommonData.player.currency >= costMoney) {
								MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
								Utilities.sendRequest((byte) 0x5b, (byte) 17, parent.petIdLeft, parent.petIdRight, 2, 0);
							} else {

								// Not enough currency: offers a charge dialog whose charge button
								// opens FrmVIPUI or RechargeUI depending on
								// CommonData.isOpenNewCharage.
								MessageDialogue msg = new MessageDialogue(Utilities.getLocalizeString(R.string.MessageDialogue_nochareg),
										MessageDialogue.MSG_BUTTON_CHARGE, (byte) 0);
								msg.adjustPosition();
								msg.open();

								msg.setButtonHandler(new MsgButtonHandler() {

									@Override
									public void buttonPressed(int msgButtonIndex) {
										if (msgButtonIndex == MessageDialogue.MSG_BUTTON_CHARGE) {
											if (CommonData.isOpenNewCharage == 0) {
												new FrmVIPUI();
											} else {
												new RechargeUI();
											}
										}
									}
								});

								break;
							}
						} else {
							// Both sides hold the same pet, so the swap is refused with a hint.
							String strHint = Utilities.getLocalizeString(R.string.FrmChangeEquip_change_samePetTip);
							boolean autoRemoveMsg = true;
							MessageDialogue msg = new MessageDialogue("", strHint, autoRemoveMsg,MessageDialogue.MSG_BUTTON_OK, null);

							msg.adjustPosition();
							CommonComponent.getUIPanel().pushMessageDialog(msg);

						}
					}

					break;
				}
				return false;
			}
		});

		// 播放动画
		this.con.addEventHandler(new EventHandler() {
			// One stage step runs per container paint, so statuses 2, 3 and 5 move at the paint
			// rate, while 0, 1, 4 and 6 are paced by wall-clock time.
			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 13:
					Graphics g = (Graphics) event.param.eventParam;
					// 重置剪切区
					g.setClip(new Rect(0, 0, World.viewWidth, World.viewHeight));
					if (startChangeSoulMovie) {
						btnChange.setEnabled(false);
						parent.setButtonEnable(false);

						if (movieStatus == 0) {
							// 前光效
							FrameMovieData mData = startFrameList.get(currentFrame);
							List<FrameImageData> dataList = mData.dataList;
							if (dataList != null) {
								for (FrameImageData data : dataList) {
									g.drawImage(ImageManager.getImage(data.imageName), data.x, data.y, Graphics.HCENTER | Graphics.VCENTER);
								}
							}

							// First paint only stamps currTime; later paints measure elapsed time.
							// A frame advances once more than 80 ms have passed, e.g. at 81 ms,
							// and currTime is restamped so the next frame times from there.
							if (currTime > 0) {
								lastRunTime = System.currentTimeMillis() - currTime;
							} else {
								currTime = System.currentTimeMillis();
							}
							if (lastRunTime > mData.duration) {
								currentFrame++;
								currTime = System.currentTimeMillis();
							}

							// The index is checked right after it grows, so get() above never sees
							// an index past the last of the three frames.
							if (currentFrame >= startFrameList.size()) {
								movieStatus = 1;
								currentFrame = 0;
								lastRunTime = 0;
								currTime = 0;
							}
						} else if (movieStatus == 1) {
							// 等待帧
							if (currTime > 0) {
								lastRunTime = System.currentTimeMillis() - currTime;
							} else {
								currTime = System.currentTimeMillis();
							}
							// Uses the same stamp-then-measure timer; the stage ends on the first
							// paint more than 50 ms after the stamp.
							if (lastRunTime > 50) {
								movieStatus = 2;
								lastRunTime = 0;
								currTime = 0;
							}
						} else if (movieStatus == 2) {
							// 小魂原地上升
							for (int i = 0; i < 5; i++) {
								con.findWidget("icnSoulLeft" + (i + 1)).getBound().y -= helper.toScaledPixel(2);
								con.findWidget("icnSoulRight" + (i + 1)).getBound().y -= helper.toScaledPixel(2);
							}
							con.computeSize();

							currentFrame++;
							if (currentFrame > 4) {
								currentFrame = 0;
								movieStatus = 3;
							}
						} else if (movieStatus == 3) {
							// 小魂交叉偏移
							for (int i = 0; i < 5; i++) {
								// Icon i moves only during frames i*6 up to i*6+11, twelve frames;
								// icon 0 uses frames 0 to 11 and icon 4 frames 24 to 35, which is
								// why the stage lasts 36 frames.
								if (currentFrame < i * 6 || currentFrame >= (i + 2) * 6) {
									continue;
								}
								// Twelve frames of 25 scaled pixels move each icon 300 scaled
								// pixels, left icons rightward and right icons leftward.
								con.findWidget("icnSoulLeft" + (i + 1)).getBound().x += helper.toScaledPixel(25);
								con.findWidget("icnSoulRight" + (i + 1)).getBound().x -= helper.toScaledPixel(25);

								// Vertical arc: four frames up then eight down, netting zero.
								// Icons 1 to 3 go up 4×8=32 and down 8×4=32; icons 4 and 5 go up
								// 4×20=80 and down 8×10=80.
								if (i < 3) {
									if (currentFrame - i * 6 < 4) {
										con.findWidget("icnSoulLeft" + (i + 1)).getBound().y -= helper.toScaledPixel(8);
										con.findWidget("icnSoulRight" + (i + 1)).getBound().y -= helper.toScaledPixel(8);
									} else {
										con.findWidget("icnSoulLeft" + (i + 1)).getBound().y += helper.toScaledPixel(4);
										con.findWidget("icnSoulRight" + (i + 1)).getBound().y += helper.toScaledPixel(4);
									}
								} else {
									if (currentFrame - i * 6 < 4) {
										con.findWidget("icnSoulLeft" + (i + 1)).getBound().y -= helper.toScaledPixel(20);
										con.findWidget("icnSoulRight" + (i + 1)).getBound().y -= helper.toScaledPixel(20);
									} else {
										con.findWidget("icnSoulLeft" + (i + 1)).getBound().y += helper.toScaledPixel(10);
										con.findWidget("icnSoulRight" + (i + 1)).getBound().y += helper.toScaledPixel(10);
									}
								}
							}
							con.computeSize();

							currentFrame++;
							if (currentFrame >= 36) {
								currentFrame = 0;
								movieStatus = 4;
							}
						} else if (movieStatus == 4) {
							// 等待帧
							if (currTime > 0) {
								lastRunTime = System.currentTimeMillis() - currTime;
							} else {
								currTime = System.currentTimeMillis();
							}
							// Same timer as status 1, with a 300 ms hold before the fall.
							if (lastRunTime > 300) {
								movieStatus = 5;
								lastRunTime = 0;
								currTime = 0;
							}
						} else if (movieStatus == 5) {
							// 小魂原地下落
							for (int i = 0; i < 5; i++) {
								con.findWidget("icnSoulLeft" + (i + 1)).getBound().y += helper.toScaledPixel(2);
								con.findWidget("icnSoulRight" + (i + 1)).getBound().y += helper.toScaledPixel(2);
							}
							con.computeSize();

							currentFrame++;
							if (currentFrame > 4) {
								currentFrame = 0;
								movieStatus = 6;
							}
						} else if (movieStatus == 6) {
							// 后光效
							FrameMovieData mData = endFrameList.get(currentFrame);
							List<FrameImageData> dataList = mData.dataList;
							if (dataList != null) {
								for (FrameImageData data : dataList) {
									g.drawImage(ImageManager.getImage(data.imageName), data.x, data.y, Graphics.HCENTER | Graphics.VCENTER);
								}
							}

							if (currTime > 0) {
								lastRunTime = System.currentTimeMillis() - currTime;
							} else {
								currTime = System.currentTimeMillis();
							}
							if (lastRunTime > mData.duration) {
								currentFrame++;
								currTime = System.currentTimeMillis();
							}

							// After the last end frame, everything is reset for the next swap and
							// refresh redraws the new levels at the home positions.
							if (currentFrame >= endFrameList.size()) {
								startChangeSoulMovie = false;
								btnChange.setEnabled(true);
								parent.setButtonEnable(true);

								movieStatus = 0;
								currentFrame = 0;
								lastRunTime = 0;
								currTime = 0;

								refresh();
							}
						}
					}
					break;
				}
				return false;
			}
		});
	}

	/**
	 * Looks up and styles the cost and value widgets, then records the icon home positions used by
	 * refresh.
	 */
	private void initFrm() {
		btnChange = this.con.findWidget("btnChange");
		btnChange.setbackgroudImage("change_equip_change");

		icnCostMoney = this.con.findWidget("icnCostMoney");
		icnCostMoney.setbackgroudImage("yuanbao_home");

		lblCostMoney = this.con.findWidget("lblCostMoney");
		lblCostMoney.setFont(Font.getFont(0, 0, 18));
		lblCostMoney.setFtColor(0xff000000);

		lblValueLeft1 = this.con.findWidget("lblValueLeft1");
		lblValueLeft1.setFont(Font.getFont(0, 0, 18));
		lblValueLeft1.setFtColor(0xfffffb13);

		lblValueLeft2 = this.con.findWidget("lblValueLeft2");
		lblValueLeft2.setFont(Font.getFont(0, 0, 18));
		lblValueLeft2.setFtColor(0xfffffb13);

		lblValueRight1 = this.con.findWidget("lblValueRight1");
		lblValueRight1.setFont(Font.getFont(0, 0, 18));
		lblValueRight1.setFtColor(0xfffffb13);

		lblValueRight2 = this.con.findWidget("lblValueRight2");
		lblValueRight2.setFont(Font.getFont(0, 0, 18));
		lblValueRight2.setFtColor(0xfffffb13);

		this.con.findWidget("imgSoulFloorLeft").setbackgroudImage("change_equip_floor_bg");
		this.con.findWidget("imgSoulFloorRight").setbackgroudImage("change_equip_floor_bg");

		leftLevelX = new int[5];
		leftLevelY = new int[5];
		rightLevelX = new int[5];
		rightLevelY = new int[5];

		for (int i = 0; i < 5; i++) {
			leftLevelX[i] = this.con.findWidget("icnSoulLeft" + (i + 1)).getBound().x;
			leftLevelY[i] = this.con.findWidget("icnSoulLeft" + (i + 1)).getBound().y;
			rightLevelX[i] = this.con.findWidget("icnSoulRight" + (i + 1)).getBound().x;
			rightLevelY[i] = this.con.findWidget("icnSoulRight" + (i + 1)).getBound().y;
		}
	}

	private void initImage() {
		startFrameList = new ArrayList<FrameMovieData>();
		for (int i = 0; i < 3; i++) {
			FrameMovieData mData = new FrameMovieData();
			List<FrameImageData> dataList = new ArrayList<FrameImageData>();

			for (int j = 0; j < 5; j++) {
				// Image centre is the icon's top-left plus half its size; positions are fixed here
				// at construction, so later layout changes are not reflected in the light frames.
				int x = this.con.findWidget("icnSoulLeft" + (j + 1)).getX() + this.con.findWidget("icnSoulLeft" + (j + 1)).getWidth() / 2;
				int y = this.con.findWidget("icnSoulLeft" + (j + 1)).getY() + this.con.findWidget("icnSoulLeft" + (j + 1)).getHeight() / 2;
				String imgName = "movie_qianguang" + (i + 1);
				parent.addMovieImage(dataList, imgName, x, y);

				x = this.con.findWidget("icnSoulRight" + (j + 1)).getX() + this.con.findWidget("icnSoulRight" + (j + 1)).getWidth() / 2;
				y = this.con.findWidget("icnSoulRight" + (j + 1)).getY() + this.con.findWidget("icnSoulRight" + (j + 1)).getHeight() / 2;
				imgName = "movie_qianguang" + (i + 1);
				parent.addMovieImage(dataList, imgName, x, y);
			}

			mData.dataList = dataList;
			mData.duration = 80;
			startFrameList.add(mData);
		}

		endFrameList = new ArrayList<FrameMovieData>();
		for (int i = 0; i < 3; i++) {
			FrameMovieData mData = new FrameMovieData();
			List<FrameImageData> dataList = new ArrayList<FrameImageData>();

			for (int j = 0; j < 5; j++) {
				int x = this.con.findWidget("icnSoulLeft" + (j + 1)).getX() + this.con.findWidget("icnSoulLeft" + (j + 1)).getWidth() / 2;
				int y = this.con.findWidget("icnSoulLeft" + (j + 1)).getY() + this.con.findWidget("icnSoulLeft" + (j + 1)).getHeight() / 2;
				String imgName = "movie_houguang" + (i + 1);
				parent.addMovieImage(dataList, imgName, x, y);

				x = this.con.findWidget("icnSoulRight" + (j + 1)).getX() + this.con.findWidget("icnSoulRight" + (j + 1)).getWidth() / 2;
				y = this.con.findWidget("icnSoulRight" + (j + 1)).getY() + this.con.findWidget("icnSoulRight" + (j + 1)).getHeight() / 2;
				imgName = "movie_houguang" + (i + 1);
				parent.addMovieImage(dataList, imgName, x, y);
			}

			mData.dataList = dataList;
			mData.duration = 80;
			endFrameList.add(mData);
		}
	}

	/**
	 * Reads the four int arrays in this fixed order, which must match the segment's layout; it
	 * reads no cost and does not redraw, as the movie calls refresh when it ends.
	 */
	public void doChange(UWAPSegment segment) {
		leftValues = segment.readInts();
		rightValues = segment.readInts();
		leftLevels = segment.readInts();
		rightLevels = segment.readInts();

		startChangeSoulMovie = true;
	}

	/**
	 * Redraws icons, cost and attribute text from the stored arrays and recomputes forbidChange.
	 */
	public void refresh() {
		int zeroCount = 0; //等级为0的魂器个数
		for (int i = 0; i < leftLevels.length; i++) {
			this.con.findWidget("icnSoulLeft" + (i + 1)).setbackgroudImage("yuan_shen" + leftLevels[i]);
			// Restores the home position, undoing any offset left by the animation.
			this.con.findWidget("icnSoulLeft" + (i + 1)).getBound().x = leftLevelX[i];
			this.con.findWidget("icnSoulLeft" + (i + 1)).getBound().y = leftLevelY[i];

			if (leftLevels[i] == 0) {
				zeroCount++;
			}
		}

		for (int i = 0; i < rightLevels.length; i++) {
			this.con.findWidget("icnSoulRight" + (i + 1)).setbackgroudImage("yuan_shen" + rightLevels[i]);
			this.con.findWidget("icnSoulRight" + (i + 1)).getBound().x = rightLevelX[i];
			this.con.findWidget("icnSoulRight" + (i + 1)).getBound().y = rightLevelY[i];

			if (rightLevels[i] == 0) {
				zeroCount++;
			}
		}

		//左右所有魂等级都是0时，禁止交换
		if (zeroCount == leftLevels.length + rightLevels.length) {
			forbidChange = true;
		} else {
			forbidChange = false;
		}

		lblCostMoney.setTitle(String.valueOf(costMoney));

		String strLeft = "";
		String strLeft1 = "";
		int cnt = 0;
		// Each pass consumes two entries: the attribute id at i, cast to byte for the map lookups,
		// then the amount at ++i. For example, {3, 50, 7, 12} yields two lines.
		for (int i = 0; i < leftValues.length; i++) {

			String attrName = AbstractUnit.ATTR_NAME_MAP.get((byte) leftValues[i]);

			String suffix = AbstractUnit.ATTR_SUFFIX.get((byte) leftValues[i]);

			if (suffix == null)
				suffix = "";

			String str = attrName + "+" + leftValues[++i] + suffix + "\n";
			// With 8 entries (4 pairs), length/4 is 2, so at most two short names go to the second
			// label and the rest go to the first.
			if (attrName.length() <= 2 && (cnt < leftValues.length / 4)) { // 短属性名放第二列，最多占一半
				strLeft1 += str;
				cnt++;
			} else {
				strLeft += str;
			}
		}
		// The first label gets long names plus any short ones over the limit, and the second gets
		// the capped short names.
		lblValueLeft1.setTitle(strLeft);
		lblValueLeft2.setTitle(strLeft1);

		String strRight = "";
		String strRight2 = "";
		cnt = 0;
		for (int i = 0; i < rightValues.length; i++) {

			String attrName = AbstractUnit.ATTR_NAME_MAP.get((byte) rightValues[i]);
			String suffix = AbstractUnit.ATTR_SUFFIX.get((byte) rightValues[i]);
			if (suffix == null) {
				suffix = "";
			}

			String str = attrName + "+" + rightValues[++i] + suffix + "\n";

			// Same split as the left side: with 12 entries (6 pairs) at most three short names go
			// to lblValueRight2.
			if (attrName.length() <= 2 && (cnt < rightValues.length / 4)) { // 短属性名放第二列，最多占一半
				strRight2 += str;
				cnt++;
			} else {
				strRight += str;
			}

		}
		lblValueRight1.setTitle(strRight);
		lblValueRight2.setTitle(strRight2);

		// Re-lays out the container after icon bounds and label texts have changed.
		con.computeSize();
	}

	/**
	 * Same four arrays as doChange, plus the swap cost at the end; it does not redraw, so refresh
	 * must be called afterwards to show the data.
	 */
	public void updateData(UWAPSegment segment) {
		leftValues = segment.readInts();
		rightValues = segment.readInts();
		leftLevels = segment.readInts();
		rightLevels = segment.readInts();
		costMoney = segment.readInt();
	}
}
