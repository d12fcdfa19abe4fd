/*
 * Holds one chat or prize message and lays it out and draws it. The static factories and
 * changeMode all end in makeContext, which rebuilds the wrapped StringDraw from the current text,
 * show type, channel and image scale, so any change to those fields needs a rebuild before the
 * next draw. drawMessage paints an optional title line, the wrapped body and, on channel -2, a
 * prize button, and stores the button's rectangle for later hit tests; drawImage picks the channel
 * icon on its own.
 */
package com.galvoria.loong.common.data;

import android.graphics.PointF;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.lcdui.Graphics;

public class MessageData implements Cloneable {
	/**
	 * Base text widths in unscaled pixels; makeContext multiplies them by the horizontal image
	 * scale.
	 */
	public static final int CHATDATA_SIMPLE_WIDTH = 250;
	public static final int CHATDATA_FULL_WIDTH = 550;
	public static final int CHATDATA_SHOWTYPE_SIMPLE = 0;
	public static final int CHATDATA_SHOWTYPE_FULL = 1;
	public static final int CHATDATA_SHOWTYPE_SINGLELINE = 2;
	private int channel;// 消息频道
	private int titleColor;
	private int contentColor;
	private String chatMsg;
	private int chatShowType = CHATDATA_SHOWTYPE_SIMPLE;
	private Rectangle bound;
	private Rectangle buttonBound;
	private StringDraw context;
	private boolean isActionDown = false;
	private String prizeTitle;
	/**
	 * Stamped when the object is built; clone copies it from the source so a copy keeps the
	 * original time.
	 */
	private String msgTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	private String prizeInfo;

	/**
	 * Each new instance reads the button image size from ImageManager, so that image must already
	 * be loadable when any message is built.
	 */
	private int prizeButtonWidth = ImageManager.getImage("message_prize").getWidth();
	private int prizeButtonHeight = ImageManager.getImage("message_prize").getHeight();
	/**
	 * Filled in only by drawMessage on channel -2, so it stays 0 until such a message has been
	 * drawn once.
	 */
	private int titleHeight;

	// 消息来源类型，决定 drawImage 使用的图标
	private int sourceType;

	// 聊天信息
	public static MessageData createMessage(int chatChannel, String msg, int sourceType) {

		MessageData data = new MessageData();
		data.channel = chatChannel;
		data.sourceType = sourceType;
		data.titleColor = 0xffff00;
		data.contentColor = 0xffffff;
		data.chatMsg = msg;
		// Must run after chatMsg and channel are set, because the layout width depends on both.
		data.makeContext();
		return data;
	}

	public static MessageData createPrize(int chatChannel, String msg, String title, String content) {

		MessageData data = new MessageData();
		data.channel = chatChannel;
		data.prizeTitle = title;
		data.prizeInfo = content;
		data.titleColor = 0xffff00;
		data.contentColor = 0xffffff;
		data.chatMsg = msg;
		// createPrize does not set the channel itself; the button space is only reserved when the
		// caller passes -2.
		data.makeContext();
		return data;
	}

	private void drawButton(Graphics g, int x, int y) {
		// The pressed image is shown while isActionDown is true, which callers toggle through
		// setActionDown.
		if (isActionDown)
			g.drawImage(ImageManager.getImage("message_prize_p"), x, y, Graphics.TOP | Graphics.LEFT);
		else
			g.drawImage(ImageManager.getImage("message_prize"), x, y, Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * Builds the text layout width from the show type, then scale, then the button reserve.
	 * Example: simple mode at scale 1.5 gives 250 * 1.5 = 375, and on channel -2 the button width
	 * plus a scaled 30-pixel gap is taken off that.
	 */
	private void makeContext() {
		PointF imgScale = ResolutionHelper.sharedResolutionHelper().getImageScale();
		boolean lineWrap = true;
		int width = CHATDATA_SIMPLE_WIDTH;

		if (chatShowType == CHATDATA_SHOWTYPE_FULL) {
			width = CHATDATA_FULL_WIDTH;
			// Full mode is the only one built without line wrapping.
			lineWrap = false;
		} else if (chatShowType == CHATDATA_SHOWTYPE_SINGLELINE) {
			// Single-line mode starts from -1 instead of a pixel width.
			width = -1;
		}

		if (imgScale.x != 1) {
			width = (int) (width * imgScale.x);
		}

		// 大奖消息要给领奖按钮留出空间
		if (channel == -2) {
			width -= (prizeButtonWidth + ResolutionHelper.sharedResolutionHelper().toScaledPixel(30));
		}
		context = new StringDraw(chatMsg, width, -1, Utilities.font, lineWrap);
	}

	/**
	 * Use this rather than setChatShowType, which only stores the value and leaves the old
	 * StringDraw with the old width.
	 */
	public void changeMode(int type) {
		chatShowType = type;
		makeContext();
	}

	/**
	 * Copies fields one by one and rebuilds its own StringDraw; isActionDown and titleHeight are
	 * not copied, and bound and buttonBound refer to the same Rectangle objects as the source.
	 */
	public MessageData clone() {
		MessageData cm = new MessageData();
		cm.msgTime = msgTime;
		cm.channel = channel;
		cm.titleColor = titleColor;
		cm.contentColor = contentColor;
		cm.chatMsg = chatMsg;
		cm.chatShowType = chatShowType;
		cm.bound = bound;
		cm.buttonBound = buttonBound;
		cm.sourceType = sourceType;
		cm.prizeTitle = prizeTitle;
		cm.prizeInfo = prizeInfo;
		cm.prizeButtonWidth = prizeButtonWidth;
		cm.prizeButtonHeight = prizeButtonHeight;

		cm.makeContext();

		return cm;
	}

	public void drawImage(Graphics g, int x, int y) {
		String imgName = "";
		// Only channel -1 picks its icon by sourceType; every other channel uses the same icon.
		if (channel == -1) {
			switch (sourceType) {
			case -17:
				imgName = "message_type1";
				break;
			case -15:
				imgName = "message_type2";
				break;
			case -16:
				imgName = "message_type3";
				break;
			default:
				imgName = "message_type4";
				break;
			}
		} else {
			imgName = "message_type5";
		}
		g.drawImage(ImageManager.getImage(imgName), x, y, Graphics.TOP | Graphics.LEFT);

	}

	/**
	 * On channel -2 the title and its info share the first row, with the info placed after the
	 * title's measured width plus a scaled 30-pixel gap, and the body is pushed down by one font
	 * height plus a scaled 15 pixels.
	 */
	public void drawMessage(Graphics g, int x, int y) {
		int y1 = y;
		if (channel == -2) {
			int x1 = x;
			g.setFont(Utilities.font18);
			g.setColor(titleColor);
			g.drawString(prizeTitle, x, y, 0x14);
			int c = g.getFont().stringWidth(prizeTitle);
			int b = ResolutionHelper.sharedResolutionHelper().toScaledPixel(30);
			g.setColor(contentColor);
			g.drawString(prizeInfo, x1 + c + b, y, 0x14);
			y1 += g.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(15);
			// Records that same downward offset so callers can learn how tall the title row was.
			setTitleHeight(g.getFont().getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(15));
		}
		g.setFont(Utilities.font18);
		context.draw(g, x, y1, contentColor);
		if (channel == -2) {
			int x1 = x;
			// The button sits to the right of the laid-out body plus a scaled 15 pixels, aligned
			// with the title row at y.
			x1 += context.getWidth();
			x1 += ResolutionHelper.sharedResolutionHelper().toScaledPixel(15);
			drawButton(g, x1, y);
			// Replaced on every draw, so touch checks always use the position from the most recent
			// drawMessage.
			setButtonBound(new Rectangle(x1, y, prizeButtonWidth, prizeButtonHeight));

		}
	}

	/**
	 * @return the bound
	 */
	public Rectangle getBound() {
		return bound;
	}

	/**
	 * @return the buttonBound
	 */
	public Rectangle getButtonBound() {
		return buttonBound;
	}

	/**
	 * @return the channel
	 */
	public int getChannel() {
		return channel;
	}

	/**
	 * @return the chatMsg
	 */
	public String getChatMsg() {
		return chatMsg;
	}

	/**
	 * @return the chatShowType
	 */
	public int getChatShowType() {
		return chatShowType;
	}

	/**
	 * @return the context
	 */
	public StringDraw getContext() {
		return context;
	}

	/**
	 * @return the prizeTitle
	 */
	public String getPrizeTitle() {
		return prizeTitle;
	}

	/**
	 * @return the isActionDown
	 */
	public boolean isActionDown() {
		return isActionDown;
	}

	/**
	 * @param isActionDown
	 *            the isActionDown to set
	 */
	public void setActionDown(boolean isActionDown) {
		this.isActionDown = isActionDown;
	}

	/**
	 * @param bound
	 *            the bound to set
	 */
	public void setBound(Rectangle bound) {
		this.bound = bound;
	}

	/**
	 * @param buttonBound
	 *            the buttonBound to set
	 */
	public void setButtonBound(Rectangle buttonBound) {
		this.buttonBound = buttonBound;
	}

	/**
	 * @param channel
	 *            the channel to set
	 */
	public void setChannel(int channel) {
		this.channel = channel;
	}

	/**
	 * @param chatMsg
	 *            the chatMsg to set
	 */
	public void setChatMsg(String chatMsg) {
		this.chatMsg = chatMsg;
	}

	/**
	 * @param chatShowType
	 *            the chatShowType to set
	 */
	public void setChatShowType(int chatShowType) {
		this.chatShowType = chatShowType;
	}

	/**
	 * @param context
	 *            the context to set
	 */
	public void setContext(StringDraw context) {
		this.context = context;
	}

	/**
	 * @param prizeTitle
	 *            the prizeTitle to set
	 */
	public void setPrizeTitle(String prizeTitle) {
		this.prizeTitle = prizeTitle;
	}

	/**
	 * @return the titleHeight
	 */
	public int getTitleHeight() {
		return titleHeight;
	}

	/**
	 * @param titleHeight
	 *            the titleHeight to set
	 */
	public void setTitleHeight(int titleHeight) {
		this.titleHeight = titleHeight;
	}

}
