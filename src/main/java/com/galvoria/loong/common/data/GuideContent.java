/*
 * Describes one guide step: a speaker portrait, the speaker's name, wrapped dialog text and a
 * target widget named by container id, widget id and optional parameter. load reads the record and
 * wraps the text. Guide then calls loadHalfPhoto lazily, getLinkedWidget each frame and release
 * when the step ends. A container id starting with "dialog_" names a dialog, and its first 7
 * characters are stripped before lookup.
 */
package com.galvoria.loong.common.data;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.jianwan.R;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

/**
 * 任务引导
 */
public class GuideContent {

	/**
	 * Values above -1 select the portrait resource "half_<id>", and -2 selects the player's own
	 * portrait by job and sex. Other negative values mean no portrait.
	 */
	private int photoId;
	private String photoName;
	/**
	 * When this is 0, the portrait goes through createTransImage with mode 2 after loading.
	 */
	private int photoPosition;

	private Image halfPhoto;
	private Image backImage;
	/**
	 * When empty, the step is shown over any UI. Otherwise it is shown only while the top UI's id
	 * matches, ignoring case.
	 */
	private String uiID;

	// 底部的对话框内容
	private String guideContent;
	/**
	 * Set only in load, and only for photoId above -1 or equal to -2. Otherwise it stays null.
	 */
	private StringDraw contentStringDraw;

	// 关联控件
	private String linkContainer;
	private String linkWidget;
	/**
	 * In isLinkedWidget this is appended to the widget id. In getLinkedWidget it is passed to
	 * ProcessGuideParam widgets.
	 */
	private String linkParam;

	// 引导控件箭头提示
	private String guideTip;
	private byte arrowDir;

	private boolean done = false;

	public byte getArrowDir() {
		return arrowDir;
	}

	public Image getBackImage() {
		return backImage;
	}

	public StringDraw getContentStringDraw() {
		return contentStringDraw;
	}

	public String getGuideContent() {
		return guideContent;
	}

	public String getGuideTip() {
		return guideTip;
	}

	public Image getHalfPhoto() {
		return halfPhoto;
	}

	public String getLinkContainer() {
		return linkContainer;
	}

	public String getLinkWidget() {
		return linkWidget;
	}

	public Widget getLinkedWidget() {
		String container = linkContainer;
		// Type codes: 4 farm, 3 home, 1 dialog, 2 grid menu, 0 any other UI container. For
		// example, "dialog_abc" gives type 1 and the container name "abc".
		int type = 0;
		if (linkContainer.equals("FarmFunction"))
			type = 4;
		else if (linkContainer.equals("HomeFunction"))
			type = 3;
		else if (linkContainer.startsWith("dialog_")) {
			type = 1;
			container = container.substring(7);
		} else if (linkContainer.equals("gridMenuUI"))
			type = 2;

		Widget w = null;
		if (type == 4)
			w = GameFunction.getFarm().getFarmFunction(this.linkWidget);
		else if (type == 3)
			w = GameFunction.getHome().getHomeFunctionWidget(this.linkWidget);
		else if (type == 2) {
			w = CommonComponent.getUIPanel().gridMenu.findWidget(this.linkWidget);
		} else if (type == 1) {
			MessageDialogue dialogue = CommonComponent.getUIPanel()
					.findDialogue(container);
			// Returns straight away. The result is null when the dialog isn't open.
			if (dialogue != null)
				return dialogue.findWidget(this.linkWidget);
		} else {
			// Default case: look the id up among open UI containers. If none is open, the result
			// stays null.
			UIContainer uic = CommonComponent.getUIPanel().findUIContainer(
					container);

			if (uic != null) {
				w = uic.findWidget(linkWidget);

				// 任务引导将会带有额外的参数
				if (w instanceof ProcessGuideParam) {
					w = ((ProcessGuideParam) w).getWidgetWithParam(this.linkParam);
				}
			}
		}
		return w;
	}

	public int getPhotoId() {
		return photoId;
	}

	public String getPhotoName() {
		return photoName;
	}

	public int getPhotoPosition() {
		return photoPosition;
	}

	public String getUiID() {
		return uiID;
	}

	public boolean isDone() {
		return done;
	}

	/**
	 * Compares a caller's container and widget ids with this step, after stripping "dialog_" and
	 * appending linkParam. For example, "dialog_abc", "btn" and "2" match ("abc", "btn2"). Returns
	 * false when either link field is empty or either argument is null.
	 */
	public boolean isLinkedWidget(String container, String widget) {
		boolean result = false;
		if (!linkContainer.equals("") && !linkWidget.equals("")
				&& container != null && widget != null) {
			String widgetId = linkWidget;
			String containerId = linkContainer;
			if(containerId.startsWith("dialog_")){
				containerId = containerId.substring(7);
			}
			if (!linkParam.equals("")) {
				widgetId = linkWidget + linkParam;
			}

			if (containerId.equals(container)) {
				if (widgetId.equals(widget)) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Field order is fixed: int photo id, name, int position, text, container, widget, parameter,
	 * byte arrow direction, tip, UI id. An IOException is printed and swallowed, so fields after
	 * the failure keep their previous values. The text is wrapped to 400 scaled pixels.
	 */
	public void load(DataInputStream in) {
		try {
			photoId = in.readInt();
			photoName = in.readUTF();
			photoPosition = in.readInt();
			guideContent = in.readUTF();
			linkContainer = in.readUTF();
			linkWidget = in.readUTF();
			linkParam = in.readUTF();
			arrowDir = in.readByte();
			guideTip = in.readUTF();
			uiID = in.readUTF();

			if (photoId > -1) {
				contentStringDraw = new StringDraw(guideContent, ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(400), -1);
			} else if (photoId == -2) {
				contentStringDraw = new StringDraw(guideContent, ResolutionHelper
						.sharedResolutionHelper().toScaledPixel(400), -1);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void loadHalfPhoto() {
		try {
			if (photoId > -1) {
				// If the resource is missing, halfPhoto stays null, and draw calls this again on
				// the next frame.
				byte[] data = ImageManager.portraitResource.getResourceData("half_"
						+ photoId);
				if (data != null) {
					halfPhoto = Image.createImage(new ByteArrayInputStream(data),
							"portraitResource:half_" + photoId);
					if (photoPosition == 0) {
						halfPhoto = Image.createTransImage(halfPhoto, 2);
					}
				}
			} else if (photoId == -2) {
				// 按职业和性别查找玩家半身像资源
				String str = "half_" + CommonData.player.jobId + "_" + (int) ((Player) CommonData.player).sex;
				// Looks up the drawable id by field name through reflection. A missing name
				// throws, is caught below, and leaves halfPhoto null.
				Field f = R.drawable.class.getField(str);
				int resID = f.getInt(null);
				halfPhoto = Image.createImage(LoongActivity.instance, resID);
				if (photoPosition == 0) {
					halfPhoto = Image
							.createTransImage(halfPhoto, 2);
				}
			}
			if (photoId > -1 || photoId == -2) {
				// The dialog frame image is created once and kept across later calls.
				if (backImage == null) {
					backImage = Image.createImage(LoongActivity.instance, "duihuakuang", false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 释放相关资源(图片)
	public void release() {
		if (halfPhoto != null)
			halfPhoto.release();
		if (backImage != null)
			backImage.release();
	}

	public void setDone(boolean done) {
		this.done = done;
	}

}
