package com.galvoria.loong.common.data;

import android.util.SparseArray;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.HomeFunction;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.chat.ChatData;
import com.galvoria.loong.item.GameItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Chat {
   public static final int CHANNEL_ALL = -9999;
   public static final int CHANNEL_WORLD = -1;
   public static final int CHANNEL_MAP = -2;
   public static final int CHANNEL_GUILD = -3;
   public static final int CHANNEL_RAID = -4;
   public static final int CHANNEL_TEAM = -5;
   public static final int CHANNEL_SYSTEM = -7;
   public static final int CHANNEL_PRIVATE = -8;
   public static final int CHANNEL_NEWS = -9;
   public static final int MAIL_MSG = -14;
   public static final int MAIL_GUILD = -15;
   public static final int MAIL_ACT = -16;
   public static final int MAIL_BAT = -17;
   public static final int MAIL_PHY = -18;
   public static final int MAIL_NSYS = -19;
   public static final int MAIL_OHR = -20;
   public static final int ROLLMAIL = -12;
   public static final int ROLLMAIL_YESNO = -13;
   public StringDraw context;
   public String chlStr;
   public int channel;
   public int src;
   public int dest;
   public String srcName;
   public String destName;
   public String msg;
   public int offy = -1;
   public int show = 0;
   public int frontColor;
   public int bgColor;
   public boolean hovering = false;
   public boolean addToMsgCache = true;
   public int drawHeight;
   public int drawY;
   public static Vector<ChatData> showMsgs = new Vector();
   public static SparseArray<List<ChatData>> msgCache = new SparseArray();
   public static Vector<String> rollmsg = new Vector();
   public static boolean drawBack;
   public static int tick = -1;
   public static int chatHeight = 0;
   public static int chatY;
   public static int chatEnd;
   public static int chatWidth;
   public static int chatX;
   public static int chatH2;
   public static int chatH4;
   public static int unreadPrivateCount = 0;
   private static final int CHATMENU_BOTTON_MOVEX = 66;
   public static final int CHATMENU_BOTTON_MOVEY = 8;
   public static final int CHATMENU_TEXT_MOVEY = 5;

   /**
    * Shows a message in the overlay and stores a clone in the history cache. Private messages from
    * other players raise the unread badge count, and news goes to the world notice instead of the
    * overlay. The clone is switched to mode 1 for history, while the overlay copy stays in mode 0.
    */
   private static void addMsg(ChatData msg) {
	  msg.changeMode(0);
      if (msg != null && msg.getChannel() == -8 && msg.getSrcId() != CommonData.player.id) {
         ++unreadPrivateCount;
      }

      if (msg.getChannel() == -9) {
         World.addNotifyMsg(msg.getChatMsg(), getChannelColor(msg.getChannel()), false);
      } else {
         synchronized(showMsgs) {
            // Newest message goes first. Only the four most recent are kept for the overlay.
            showMsgs.insertElementAt(msg, 0);
            if (showMsgs.size() > 4) {
               showMsgs.remove(showMsgs.size() - 1);
            }
         }
      }
      ChatData cmd = msg.clone();
	  cmd.changeMode(1);
      // The same clone is stored in both the all-channel list and its own channel list. Each list
      // keeps the newest 100 entries, newest first.
      List<ChatData> channelList = getChannelList(-9999);
      synchronized(channelList){
	      channelList.add(0, cmd);
	      if (channelList.size() > 100) {
	         channelList.remove(channelList.size() - 1);
	      }
      }


      channelList = getChannelList(cmd.getChannel());
      synchronized(channelList){
	      channelList.add(0, cmd);
	      if (channelList.size() > 100) {
	         channelList.remove(channelList.size() - 1);
	      }
      }

   }

   public static void addScrollMsg(int cmd, String msg) {
      Message.recvMessageInfo(cmd, msg);
   }

   /**
    * Scrolls one pixel. When this crosses a line boundary, offy is set to a whole multiple of
    * LINE_HEIGHT; with a height of 20, offy 39 becomes 40.
    */
   public void moveUp(int height) {
      int oldOffy = this.offy;
      ++this.offy;
      if (oldOffy / Utilities.LINE_HEIGHT != this.offy / Utilities.LINE_HEIGHT) {
         this.offy = Utilities.LINE_HEIGHT * (this.offy / Utilities.LINE_HEIGHT);
      }

   }

   public static void clear() {
      msgCache.clear();
      showMsgs.clear();
   }

   /**
    * Draws from the bottom upward, so index 0, the newest message, sits lowest. Chat messages also
    * get a title line above them; system and news messages do not.
    */
   public static void drawMsg(Graphics g, int height) {
      synchronized(showMsgs) {
         g.setColor(7214);
         g.setClip(ResolutionHelper.sharedResolutionHelper().toScaledPixel(CHATMENU_BOTTON_MOVEX), World.viewHeight - height - ResolutionHelper.sharedResolutionHelper().toScaledPixel(CHATMENU_BOTTON_MOVEY), ResolutionHelper.sharedResolutionHelper().toScaledPixel(200), height);
         int y = 0;

         for(int i = 0; i < showMsgs.size(); ++i) {
            ChatData msg = (ChatData)showMsgs.elementAt(i);
            if (msg.getChannel() != -7 && msg.getChannel() != -9) {
               y += msg.getContext().getTotalHeight() - 3;
               msg.drawChat(g, chatX + ResolutionHelper.sharedResolutionHelper().toScaledPixel(CHATMENU_BOTTON_MOVEX), World.viewHeight - y - ResolutionHelper.sharedResolutionHelper().toScaledPixel(13));
               y += g.getFont().getHeight() + 3;
               msg.drawTitle(g, chatX + ResolutionHelper.sharedResolutionHelper().toScaledPixel(CHATMENU_BOTTON_MOVEX), World.viewHeight - y - ResolutionHelper.sharedResolutionHelper().toScaledPixel(13));
            } else {
               y += msg.getContext().getTotalHeight();
               msg.drawChat(g, chatX + ResolutionHelper.sharedResolutionHelper().toScaledPixel(CHATMENU_BOTTON_MOVEX), World.viewHeight - y - ResolutionHelper.sharedResolutionHelper().toScaledPixel(13));
            }
         }

         // Restore the full-view clip so later drawing is not cut to the chat box.
         g.setClip(0, 0, World.viewWidth, World.viewHeight);
      }

   }

   public int getDrawY() {
      // An offy of -1 means the line is not scrolled.
      return this.offy == -1 ? this.drawY : this.drawY - this.offy;
   }

   public GameItem getItemInfo() {
      return null;
   }

   public boolean needHover() {
      boolean hover = true;
      // sY is chatEnd minus the whole lines that fit above it. With chatY 100, chatEnd 190 and a
      // line height of 20, that gives 4 lines and an sY of 110.
      int lines = (chatEnd - chatY) / Utilities.LINE_HEIGHT;
      int sY = chatEnd - lines * Utilities.LINE_HEIGHT;
      // In mode 0, the line hovers when its bottom is within chatEnd or it starts at sY. In mode
      // 1, its bottom must be within chatEnd and it must be taller than chatEnd - sY.
      if ((this.show != 0 || this.getDrawY() + this.drawHeight > chatEnd && this.getDrawY() != sY) && (this.show != 1 || this.getDrawY() + this.drawHeight > chatEnd || this.drawHeight <= chatEnd - sY)) {
         hover = false;
      } else {
         this.hovering = true;
      }

      return hover;
   }

   public boolean over() {
      // True once the line has scrolled fully above the top.
      return this.getDrawY() + this.drawHeight < 0;
   }

   public static void drawEverydayActivityMsg(Graphics g, int height) {
      synchronized(showMsgs) {
         g.setColor(7214);
         g.setClip(ResolutionHelper.sharedResolutionHelper().toScaledPixel(0), World.viewHeight - height, ResolutionHelper.sharedResolutionHelper().toScaledPixel(250), height);
         int y = 0;

         for(int i = 0; i < showMsgs.size(); ++i) {
            ChatData msg = (ChatData)showMsgs.elementAt(i);
            if (msg.getChannel() != -7 && msg.getChannel() != -9) {
               y += msg.getContext().getTotalHeight() - 3;
               msg.drawChat(g, ResolutionHelper.sharedResolutionHelper().toScaledPixel(0), World.viewHeight - y);
               y += g.getFont().getHeight() + 3;
               msg.drawTitle(g, ResolutionHelper.sharedResolutionHelper().toScaledPixel(0), World.viewHeight - y);
            } else {
               y += msg.getContext().getTotalHeight();
               msg.drawChat(g, ResolutionHelper.sharedResolutionHelper().toScaledPixel(0), World.viewHeight - y);
            }
         }

         g.setClip(0, 0, World.viewWidth, World.viewHeight);
      }

   }

   public static void recvChatMsg(int src, String srcName, int chl, String destName, String msg, int msgId, int level, byte gender, byte title, byte mibao, String cname1, String guildname, byte vip, byte extra_gender) {
      // A non-negative channel marks a private message. Channels from -12 to -24 go to the
      // scrolling message handler. Negative channels not listed in the switch are dropped.
      if (chl >= 0) {
         addMsg(ChatData.createPrivateChat(src, srcName, chl, destName, msgId, level, title, mibao, gender, cname1, guildname, msg, vip, extra_gender));
      } else {
         ChatData mdata = null;
         if (chl <= -12 && chl > -25) {
            addScrollMsg(chl, msg);
         } else {
            switch(chl) {
            case -9:
               mdata = ChatData.createNewsChat(srcName, chl, msg);
               break;
            case -7:
               mdata = ChatData.createSystemChat(srcName, chl, msg);
               break;
            case -3:
               mdata = ChatData.createGuildChat(src, srcName, level, title, mibao, gender, cname1, guildname, msg, vip, extra_gender);
               break;
            case -1:
               mdata = ChatData.createWorldChat(src, srcName, level, title, mibao, gender, cname1, guildname, msg, vip, extra_gender);
            }

            if (mdata != null) {
               addMsg(mdata);
            }
         }
      }

   }

   public static void recvSystemMsg(String arg, String msg) {
      addMsg(ChatData.createSystemChat(arg, -7, msg));
   }

   public static List<ChatData> getChannelList(int chl) {
      // Creates the list on first use. Callers lock the returned list themselves while changing
      // it.
      synchronized(Chat.class) {
         List list = (List)msgCache.get(chl);
         if (list == null) {
            list = new ArrayList();
            msgCache.put(chl, list);
         }

         return list;
      }
   }

   /**
    * Read during class initialization, so LoongActivity.instance must be set before Chat is first
    * used.
    */
   public static String[] CHAT_FULL_CHANNELS = LoongActivity.instance.getResources().getStringArray(R.array.Chat_fullChannels);
   /**
    * These tables are indexed by -channel - 1, so world (-1) maps to 0 and news (-9) maps to 8.
    */
   public static int[] CHAT_CHANNEL_FULLIDX = new int[]{1, 1, 3, 4, 4, 0, 0, 2, 0};
   public static int[] CHAT_CHANNEL_FRONT_COLORS = new int[]{12103918, 12103918, 65298, 12103918, 12103918, 16776960, 16776960, 15597803, 16776960};
   public static int[] CHAT_CHANNEL_BACK_COLORS = new int[]{4013645, 5187601, 214784, 8669952, 8654592, 0, 0, 5570637, 0};
   public static boolean[] chlNotify = new boolean[]{false, false, false, false, false};
   public static byte[] lock = new byte[0];

   public static String getChannelName(int chl) {
      // System (-7) gives index 6, and FULLIDX[6] selects name 0.
      int idx = -chl - 1;
      if (idx > CHAT_CHANNEL_FULLIDX.length) {
         idx = 0;
      }

      return CHAT_FULL_CHANNELS[CHAT_CHANNEL_FULLIDX[idx]];
   }

   public static int getChannelColor(int chl) {
      int idx = -chl - 1;
      if (idx > CHAT_CHANNEL_FRONT_COLORS.length) {
         idx = 0;
      }

      return CHAT_CHANNEL_FRONT_COLORS[idx];
   }
   
   /**
    * Sex 0 gets the first color and any other value the second.
    */
   public static int getNameSexColor(int sex) {
	   if (sex == 0) {
		   return 0x00FF96FF;
	   }else{
		   return 0x0000FFFF;
	   }
   }

   public static void paint(Graphics g) {
      if (showMsgs.size() >= 0) {
         // Mode 2 shows four lines of chat and mode 1 shows two lines plus 6 pixels.
         if (HomeFunction.chatOpen == 2) {
            chatH4 = g.getFont().getHeight() * 4;
            drawMsg(g, g.getFont().getHeight() * 4);
         } else if (HomeFunction.chatOpen == 1) {
            chatH2 = g.getFont().getHeight() * 2;
            drawMsg(g, g.getFont().getHeight() * 2 + 6);
         }
      }
      
      g.setFont(Font.getFontWithSize(20));
      g.setFont(Font.getFontWithSize(18));
      // A 15-pixel offset scaled by the image scale. Half of it shifts the badge and its number
      // down.
      int i = (int) (15 * ResolutionHelper.sharedResolutionHelper().getImageScale().x);
      int y = World.viewHeight - ResolutionHelper.sharedResolutionHelper().toScaledPixel(40);
      int height = g.getFont().getHeight();
      // Anchor 32 is Graphics.BOTTOM, so y is the bottom edge of the image.
      g.drawImage(ImageManager.getImage("tip_number_bg"), ResolutionHelper.sharedResolutionHelper().toScaledPixel(32 + 5), World.viewHeight - g.getFont().getHeight() * 2 - 8 - CHATMENU_TEXT_MOVEY + (i / 2), 32);
      g.setColor(16777215);
		String msg = String.valueOf(unreadPrivateCount);
		int dx = ResolutionHelper.sharedResolutionHelper().toScaledPixel(48);
		int dy = World.viewHeight - g.getFont().getHeight() * 2 - 8 - CHATMENU_TEXT_MOVEY ;
		g.drawString(msg, dx, dy + (i / 2) - ResolutionHelper.sharedResolutionHelper().toScaledPixel(6), 32);
   }
}
