/*
 * Shows the messages of one message channel as a vertically scrolling list inside a child Panel.
 * The panel's event handler routes painting, clicks, drags, press and release to this widget.
 * Drags change scrollY, and a release while over-scrolled sets rollback, which paintMessage then
 * eases back on each repaint. offsetY records the last resting scroll position, and scrollPanel
 * only snaps to the list bottom while scrollY still equals it. A click on a message's button sends
 * a request indexed from the end of the channel list and disables further clicks until
 * setDisableClick(false).
 */
package com.talritia.loong.ui.widget;

import android.graphics.PointF;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Message;
import com.galvoria.loong.common.data.MessageData;

import java.util.List;

import javax.microedition.lcdui.Graphics;

public class MessagePanel extends Composite {
    /**
     * Both margins are static and never scaled. They are only subtracted in the over-scroll tests
     * of the drag and release handlers.
     */
    private static int TOP_MARGIN = 5;
    private static int BOTTOM_MARGIN = 5;
    private int LEFT_MARGIN = 30;
    public static MessageData message;
    private Panel panel;
    private int currChannel = -1;
    private int scrollY;
    private int offsetY;
    /**
     * This is the per-repaint step used by paintMessage to move scrollY back into range. Zero
     * means no rollback is running.
     */
    private int rollback = 0;
    private boolean scrolling = false;
    private boolean disableClick;
    private int ROW_SPACING = 5;
    private int RIGHT_MARGIN = 40;
    private boolean isActionDown = false;
    /**
     * Holds the bound of the pressed message so paintBackground can highlight it while
     * isActionDown is true.
     */
    private Rectangle chectRect = null;

    public MessagePanel() {
        init();
        PointF s = ResolutionHelper.sharedResolutionHelper().getImageScale();
        // Compound assignment truncates to int, so a scale of 1.5 turns a ROW_SPACING of 5 into 7.
        if (s.x != 1.0) {
            ROW_SPACING *= s.x;
            LEFT_MARGIN *= s.x;
            RIGHT_MARGIN  *= s.x;
        }
    }

    /**
     * Stacks message bounds down from the widget's own Y, starting with the last list entry.
     * scrollY is not included, so paintBackground adds it back. The local offsetY shadows the
     * field and leaves it untouched.
     */
    private void calcMessageBound() {
        int offsetY = 0;
        int cx = getX();
        int cy = getY();
        int w = getWidth();
        List<MessageData> messages = Message.getChannelList(this.currChannel);
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                MessageData msg = (MessageData) messages.get(i);
                int msgHeight = getMessageHeight(msg);
                msg.setBound(new Rectangle(cx, cy + offsetY, w, msgHeight));
                offsetY += msgHeight;
            }
        }
    }

    /**
     * Computes spacing + title + content + spacing, floored at the icon height plus two spacings,
     * then adds 3 scaled pixels. Example: spacing 5, title 20, content 30 gives 60. With a
     * 64-pixel icon the floor of 74 applies, and the result is 74 plus the scaled 3.
     */
    private int getMessageHeight(MessageData msg) {
        int h = ImageManager.getImage("message_type1").getHeight();
        int msgHeight = this.ROW_SPACING + msg.getTitleHeight() + (msg.getContext().getTotalHeight() + this.ROW_SPACING);
        if (msgHeight < (this.ROW_SPACING * 2) + h) {
            msgHeight = (this.ROW_SPACING * 2) + h;
        }
        return msgHeight + ResolutionHelper.sharedResolutionHelper().toScaledPixel(3);
    }

    /**
     * Sums the same per-message heights used for layout, holding the list's lock so the size
     * cannot change mid-sum.
     */
    private int getMessageListHeight(List<MessageData> messages) {
        int listHeight = 0;
        synchronized (messages) {
            for (int i = 0; i < messages.size(); i++) {
                listHeight += getMessageHeight(messages.get(i));
            }
        }
        return listHeight;
    }

    private void init() {
        this.panel = new Panel(getId() + "_message_panel");
        this.panel.addEventHandler(new EventHandler() {
            public boolean handleEvent(Event e) {
                // The event codes are matched as raw numbers, and each branch calls the handler
                // method it names. The handler always returns false.
                if (e.event == 13) {
                    MessagePanel.this.paintMessage((Graphics) e.param.eventParam);
                } else if (e.event == 3) {
                    MessagePanel.this.onPanelClick(e.param.eventX, e.param.eventY);
                } else if (e.event == 12) {
                    // scrollPanel is skipped during a drag, so a finger-held position is not
                    // snapped away.
                    if (!MessagePanel.this.scrolling) {
                        MessagePanel.this.scrollPanel();
                    }
                } else if (e.event == 2) {
                    // The event's Y value is subtracted from scrollY. It is halved when the list
                    // is already pulled past its top (scrollY > 0) or past its bottom, where the
                    // content's bottom sits above the panel's bottom, to give resistance. Example:
                    // 10 becomes 5.
                    int s = e.param.eventY;
                    MessagePanel.this.rollback = 0;
                    MessagePanel.this.scrolling = true;
                    List<MessageData> messages = Message.getChannelList(MessagePanel.this.currChannel);
                    if (MessagePanel.this.scrollY <= 0) {
                        if ((MessagePanel.this.scrollY + MessagePanel.this.getMessageListHeight(messages)) - MessagePanel.TOP_MARGIN - MessagePanel.BOTTOM_MARGIN < MessagePanel.this.panel.getHeight()) {
                            s >>= 1;
                        }
                    } else {
                        s >>= 1;
                    }
                    MessagePanel panel = MessagePanel.this;
                    panel.scrollY = panel.scrollY - s;
                } else if (e.event == 32769) {
                    if (MessagePanel.this.scrolling) {
                        List<MessageData> messages2 = Message.getChannelList(MessagePanel.this.currChannel);
                        if (MessagePanel.this.scrollY <= 0) {
                            if ((MessagePanel.this.scrollY + MessagePanel.this.getMessageListHeight(messages2)) - MessagePanel.TOP_MARGIN - MessagePanel.BOTTOM_MARGIN < MessagePanel.this.panel.getHeight()) {
                                MessagePanel.this.rollback = Widget.SCROLL_SPEED;
                            }
                        } else {
                            MessagePanel.this.rollback = Widget.SCROLL_SPEED;
                        }
                    }
                    MessagePanel.this.scrolling = false;
                    MessagePanel.this.onPanelActionUp(e.param.eventX, e.param.eventY);
                } else if (e.event == 32768) {
                    MessagePanel.this.onPanelActionDown(e.param.eventX, e.param.eventY);
                } else if (e.event == 255) {
                }
                return false;
            }
        });
    }

    private void onPanelActionDown(int cx, int cy) {
        // Bounds are recomputed first so the hit test below sees the current layout.
        calcMessageBound();
        List<MessageData> messages = Message.getChannelList(this.currChannel);
        synchronized (messages) {
            // Scanning from the end returns the first hit in list order from the end. Only that
            // message is marked pressed.
            for (int i = messages.size() - 1; i >= 0; i--) {
                MessageData msg = (MessageData) messages.get(i);
                if (msg.getButtonBound() != null && msg.getButtonBound().containsPoint(cx, cy)) {
                    this.isActionDown = true;
                    msg.setActionDown(true);
                    this.chectRect = msg.getBound();
                    return;
                }
            }
        }
    }

    private void onPanelActionUp(int cx, int cy) {
        calcMessageBound();
        List<MessageData> messages = Message.getChannelList(this.currChannel);
        // Clears the press flag on every message and on the panel, whatever point was released.
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                this.isActionDown = false;
                ((MessageData) messages.get(i)).setActionDown(false);
            }
        }
    }

    private void onPanelClick(int cx, int cy) {
        List<MessageData> messages = Message.getChannelList(this.currChannel);
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                MessageData msg = (MessageData) messages.get(i);
                // Only the first message found whose button contains the point is handled, and
                // only while clicks are not disabled. The flag then stays set until
                // setDisableClick(false).
                if (!(msg.getButtonBound() == null || !msg.getButtonBound().containsPoint(cx, cy) || this.disableClick)) {
                    this.disableClick = true;
                    MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.PlayerPrizeMenuItem_lingjiang), null);
                    // The request index counts from the end of the list: with 5 messages, i = 4
                    // sends 0 and i = 0 sends 4.
                    Utilities.sendRequest((byte) 48, (byte) 56, (messages.size() - i) - 1);
                    // If the clicked message lies entirely above the top, the list is shifted down
                    // by its height and offsetY is synced to the new position.
                    if (this.scrollY + getMessageHeight(msg) < 0) {
                        this.scrollY += getMessageHeight(msg);
                        this.offsetY = this.scrollY;
                        return;
                    }
                    return;
                }
            }
        }
    }

    /**
     * Snaps the list so its last row meets the panel bottom, but only when the content is taller
     * than the panel and scrollY still equals offsetY. Example: list 500, panel 300 gives scrollY
     * -200. After a drag moves scrollY away from offsetY, the snap is skipped until something
     * syncs them again.
     */
    private void scrollPanel() {
        int panelHeight = getMessageListHeight(Message.getChannelList(this.currChannel));
        boolean inBound = this.offsetY == this.scrollY;
        if (panelHeight > this.panel.getHeight() && inBound) {
            this.scrollY = this.panel.getHeight() - panelHeight;
            this.offsetY = this.scrollY;
        }
    }

    public boolean isDisableClick() {
        return this.disableClick;
    }

    /**
     * Returns true only when channel -2 holds at least one message and channel -1 holds none.
     */
    public boolean isOpenPrizeMessage() {
        List<MessageData> msgList = Message.getChannelList(-2);
        List<MessageData> rmList = Message.getChannelList(-1);
        if (msgList.size() <= 0 || rmList.size() != 0) {
            return false;
        }
        return true;
    }

    public void load() {
        setColorType(2);
        removeStyleFlag(STYLE_BORDER);
        this.panel.setScaled(true);
        // The child panel is inset by 10 scaled pixels at the top, and its height is reduced by 20
        // scaled pixels.
        addChild(this.panel, new Rectangle(0, ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), getWidth(), getHeight() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(20)));
    }

    @Override
    public void paintBackground(Graphics g) {
        if (this.isActionDown) {
            g.setColor(38655);
            // The highlight uses the stored bound shifted by scrollY plus 5 scaled pixels, because
            // calcMessageBound leaves the scroll out of its bounds.
            g.drawRect(this.chectRect.x, this.chectRect.y + ResolutionHelper.sharedResolutionHelper().toScaledPixel(5) + this.scrollY, this.chectRect.width, this.chectRect.height);
            g.fillRect(this.chectRect.x, this.chectRect.y + ResolutionHelper.sharedResolutionHelper().toScaledPixel(5) + this.scrollY, this.chectRect.width, this.chectRect.height);
            return;
        }
        g.setColor(0);
    }

    @Override
    public void paintBorder(Graphics g) {
    }

    public void paintMessage(Graphics g) {
        calcMessageBound();
        g.setFont(getFont());
        List<MessageData> messages = Message.getChannelList(this.currChannel);
        // Rollback moves scrollY toward the valid range one step per repaint. Below the range it
        // raises scrollY until the list bottom meets the panel bottom. Above zero it lowers
        // scrollY to 0. Either way rollback is zeroed once the target is reached.
        if (this.rollback != 0) {
            if (this.scrollY <= 0) {
                if (this.scrollY + getMessageListHeight(messages) < this.panel.getHeight()) {
                    this.scrollY += this.rollback;
                    if (this.scrollY + getMessageListHeight(messages) >= this.panel.getHeight()) {
                        this.scrollY = this.panel.getHeight() - getMessageListHeight(messages);
                        this.rollback = 0;
                        this.offsetY = this.scrollY;
                    }
                }
            } else if (this.scrollY > 0) {
                this.scrollY -= this.rollback;
                if (this.scrollY <= 0) {
                    this.scrollY = 0;
                    this.rollback = 0;
                }
            }
            // Near zero the step is halved each frame, with a minimum of 1, to ease in. Example: a
            // step of 8 at scrollY 6 becomes 4.
            if (this.rollback != 0 && Math.abs(this.scrollY) < 10) {
                this.rollback >>= 1;
                if (this.rollback <= 0) {
                    this.rollback = 1;
                }
            }
        }
        // Drawing starts at the panel's top, offset by the scroll. Messages that end above the top
        // are skipped by advancing cy only, by the same height getMessageHeight reports.
        int cy = (this.panel.getBound().y + getY()) + this.scrollY;
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                MessageData msg = (MessageData) messages.get(i);
                int msgHeight = getMessageHeight(msg);
                if (cy + msgHeight < 0) {
                    cy += msgHeight;
                } else {
                    int y = cy + this.ROW_SPACING;
                    msg.drawImage(g, getX() + this.LEFT_MARGIN, y);
                    int w = ImageManager.getImage("message_type1").getWidth();
                    int h = ImageManager.getImage("message_type1").getHeight();
                    // Text starts after the icon plus one and a half left margins. Example: a
                    // 64-pixel icon with a margin of 30 puts the text at x + 109.
                    msg.drawMessage(g, w + getX() + this.LEFT_MARGIN * 3 / 2, y);
                    int maxHeigth = msg.getTitleHeight() + msg.getContext().getTotalHeight();
                    // the separator goes below the taller of the icon and the text
                    if (maxHeigth < h) {
                        y += this.ROW_SPACING + h;
                    } else {
                        y += maxHeigth + this.ROW_SPACING;
                    }
                    g.setColor(11698010);
                    g.drawDashLine((this.LEFT_MARGIN / 2) + getX(), y, (getX() + getWidth()) - (this.RIGHT_MARGIN / 2), y, 2);
                    // The next message starts 3 scaled pixels below the separator. This matches
                    // the extra pixels in getMessageHeight, so skipped and drawn rows advance
                    // alike.
                    cy = ResolutionHelper.sharedResolutionHelper().toScaledPixel(3) + y;
                }
            }
        }
    }

    /**
     * Resets all scroll state before calling scrollPanel. With scrollY and offsetY both 0, a
     * channel taller than the panel opens at its bottom.
     */
    public void setCurrChannel(int currChannel) {
        this.currChannel = currChannel;
        this.rollback = 0;
        this.offsetY = 0;
        this.scrollY = 0;
        scrollPanel();
    }

    public void setDisableClick(boolean disableClick) {
        this.disableClick = disableClick;
    }
}
