/*
 * Builds and draws one chat line. Static factories for guild (-3), world (-1), private (-8), news
 * (-9) and system (-7) channels fill the sender, receiver, channel name and color through Chat.
 * Each factory then calls makeContext, which wraps chatMsg into a StringDraw whose width depends
 * on chatShowType. Drawing uses drawTitle for the channel, badge and name prefix, drawChat for the
 * wrapped text and drawTime for the creation time. Only changeMode and clone rebuild context, so
 * changing chatMsg or the show type through their setters leaves the drawn text as it was.
 */
package com.galvoria.loong.common.data.chat;

import android.graphics.PointF;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ChatData implements Cloneable{
    // 显示格式
    public static final int CHATDATA_SHOWTYPE_SIMPLE = 0;
    public static final int CHATDATA_SHOWTYPE_FULL = 1;		//公告，系统消息为显示的全长度
    public static final int CHATDATA_SHOWTYPE_SINGLELINE = 2;
    // 内容长度
    public static final int CHATDATA_SIMPLE_WIDTH = 250;
    public static final int CHATDATA_FULL_WIDTH = 600;
    
    // 是否新消息
    private boolean isNew;
    // 消息出现时间
    private String msgTime;
    // 频道编号
    private int channel;
    // 频道名称
    private String channelName;
    // 背景色
    private int bgClr;
    // 前景色
    private int ftClr;
    // 发言人编号
    private int srcId;
    // 发言人名称
    private String srcName;
    // 收悄悄话人id
    private int dstId;
    // 收悄悄话人名称
    private String dstName;
    // 等级
    private int level;

	/**
	 * Passed to ImageManager.drawVipLevelForChat; in Tencent builds a zero level also skips
	 * advancing the title's x position.
	 */
	private byte vipLevel;

	// 职业
    private byte jobId;
    // 发言人或收悄悄话人ＩＤ
    private int infoId;
    // 显示形态
    private int chatShowType = CHATDATA_SHOWTYPE_SIMPLE;
    // 事件区域
    private Rectangle bound;
    // 聊天内容
    private StringDraw context;
    /**
     * Raw text that makeContext turns into context.
     */
    private String chatMsg;

    // 帮会职位
    private String guildJob = "";
    // 帮会名称
    private String guildName = "";
    
    
	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}

	private byte sex;
	
	public byte getSex() {
		return sex;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

    // 私聊字样
    private static final String PRIVATE = LoongActivity.instance.getString(R.string.Chat_private);
    // 悄悄说字样
    private static final String SECRET = LoongActivity.instance.getString(R.string.Chat_secretlyTalk);
    // 说字样
    private static final String SAY = LoongActivity.instance.getString(R.string.Chat_say);
    
    // 系统字样
    private static final String SYS = LoongActivity.instance.getString(R.string.Chat_sys);
	
    
    /**
     * Used only by drawChat; the title and time draw with Utilities.font.
     */
    private static Font chatFont = Font.getFontWithSize(20);
	
	/**
	 * Guild messages use channel -3 for both channel and dstId, copy the sender's name into
	 * dstName, and set infoId to the sender so getInfoName returns srcName. A zero bolLanZuan byte
	 * means no badge and any other value shows one.
	 */
	public static ChatData createGuildChat(final int _srcId,
			final String _srcName, final int _level, final byte _jobId,byte vip,
			final byte _sex, final String _guild, final String _guildJob,
			final String _chat,byte bolLanZuan,byte LanZuanLv) {
		ChatData chatData = new ChatData();
		chatData.channel = -3;
		chatData.srcId = _srcId;
		chatData.srcName = _srcName;
		chatData.infoId = _srcId;
		chatData.level = _level;
		chatData.jobId = _jobId;
		chatData.vipLevel = vip;
		chatData.sex = _sex;
		chatData.guildName = _guild;
		chatData.guildJob = _guildJob;
		chatData.dstId = -3;
		chatData.channelName = Chat.getChannelName(chatData.channel);
		chatData.dstName = chatData.srcName;
		chatData.ftClr = Chat.getChannelColor(chatData.channel);

		chatData.chatMsg = _chat;
		
		chatData.makeContext();
		
		if(bolLanZuan ==0)
			chatData.setBolLanZuan(false);
		else
			chatData.setBolLanZuan(true);
		chatData.setLanZuanLv(LanZuanLv);
		return chatData;
	}
    
    /**
     * News lines keep the title as the sender name, store id as dstId, and leave level, vip, sex
     * and guild fields at their defaults.
     */
    public static ChatData createNewsChat(final String _title  , final int id , final String _str ){
    	ChatData ret = new ChatData();
		ret.channel = -9;
		ret.srcId = -9;
		ret.dstId = id;
		ret.srcName = _title;
		ret.channelName = Chat.getChannelName(ret.channel);
		ret.dstName = ret.srcName;
		ret.ftClr =  Chat.getChannelColor(ret.channel);
		ret.chatMsg = _str;
		ret.makeContext();
    	
    	return ret;
    }
    
    /**
     * Built like createNewsChat but on channel -7.
     */
    public static ChatData createSystemChat(final String _title  , final int id , final String _str ){
    	ChatData ret = new ChatData();
		ret.channel = -7;
		ret.srcId = -7;
		ret.dstId = id;
		ret.srcName = _title;
		ret.channelName = Chat.getChannelName(ret.channel);
		ret.dstName = ret.srcName;
		ret.ftClr =  Chat.getChannelColor(ret.channel);
		ret.chatMsg = _str;
		ret.makeContext();
    	
    	return ret;
    }
    
    /**
     * 世界频道 
     */
    
    public static ChatData createWorldChat(final int _srcId,
	final String _srcName, final int _level, final byte _jobId,byte vip,
	final byte _sex, final String _guild, final String _guildJob,
	final String _chat,byte bolLanZuan,byte LanZuanLv)
    {
		ChatData chatData = new ChatData();
	chatData.channel = -1;
	chatData.srcId = _srcId;
	chatData.srcName = _srcName;
	chatData.infoId = _srcId;
	chatData.level = _level;
	chatData.jobId = _jobId;
	chatData.sex = _sex;
	chatData.vipLevel = vip;
	chatData.guildName = _guild;
	chatData.guildJob = _guildJob;
	chatData.dstId = -1;
	chatData.channelName = Chat.getChannelName(chatData.channel);
	chatData.dstName = chatData.srcName;
	chatData.ftClr = Chat.getChannelColor(chatData.channel);

	chatData.chatMsg = _chat;
	
	chatData.makeContext();
	
	if(bolLanZuan ==0)
		chatData.setBolLanZuan(false);
	else
		chatData.setBolLanZuan(true);
	chatData.setLanZuanLv(LanZuanLv);
	return chatData;
    }
    
    /**
     * Private lines use channel -8 and keep both ends; infoId comes from the caller, and drawTitle
     * later picks the wording by comparing srcId with the local player's id.
     */
    public static ChatData createPrivateChat(final int _srcId,
    final String _srcName, final int _dstId,
    final String _dstName, final int _infoId, final int _level,
    final byte _job,byte vip, final byte _sex, final String _guild, final String _guildJob,
    final String _chat,byte bolLanZuan,byte LanZuanLv) {
		ChatData chatData = new ChatData();
		chatData.channel = -8;
		chatData.srcId = _srcId;
		chatData.srcName = _srcName;
		chatData.infoId = _infoId;
		chatData.level = _level;
		chatData.jobId = _job;
		chatData.sex = _sex;
		chatData.vipLevel = vip;
		chatData.guildName = _guild;
		chatData.guildJob = _guildJob;
		chatData.dstId = _dstId;
		chatData.dstName = _dstName;
		chatData.channelName = Chat.getChannelName(chatData.channel);
		chatData.ftClr = Chat.getChannelColor(chatData.channel);
		chatData.chatMsg = _chat;
		
		chatData.makeContext();
		
		if(bolLanZuan ==0)
			chatData.setBolLanZuan(false);
		else
			chatData.setBolLanZuan(true);
		chatData.setLanZuanLv(LanZuanLv);
		return chatData;
	}
    

    
    /**
     * 生成文本的上下文
     */
    private void makeContext() {
        //内容长度
    	int w = CHATDATA_SIMPLE_WIDTH;
        //内容是否自动换行
        boolean fullWidth = true;
        PointF imageScale = ResolutionHelper.sharedResolutionHelper().getImageScale();
        // Simple lines wrap at 250 with fullWidth true, full lines at 600 with fullWidth false,
        // and single-line mode passes -1 as the width.
        if (chatShowType == CHATDATA_SHOWTYPE_FULL) {
            w = CHATDATA_FULL_WIDTH;
            fullWidth = false;
        }
        else if (chatShowType == CHATDATA_SHOWTYPE_SINGLELINE)
        {
        	w = -1;
        }
        // The scale is applied to every mode whenever it is not exactly 1.
        if( imageScale.x != 1 )
        	w = (int)(w * imageScale.x);
        context = new StringDraw(chatMsg, w,-1,
                Utilities.font, fullWidth);
    }
    
    /**
     * Rebuilds context straight away so the new mode's width applies on the next draw.
     */
    public void changeMode(final int _mode) {
        chatShowType = _mode;

        makeContext();
    }
    
    public ChatData() {
    	isNew = false;
        // Stamps the creation time in 24-hour form, for example 14:05:09, which drawTime shows.
        msgTime = new SimpleDateFormat("HH:mm:ss").format(new Date());
        
        // Nine normal and nine grey badge images are loaded per instance, so LanZuanLv must lie in
        // 0 to 8 when drawTitle indexes them.
        imageLanZuan = new Image[9];   //加载蓝钻图片
		for (int i = 0; i < imageLanZuan.length; i++) {
			imageLanZuan[i] = ImageManager.getImage("lan_zuan"+i);
		}
		
        imageLanZuan_Hui = new Image[9];   //加载蓝钻图片
		for (int i = 0; i < imageLanZuan_Hui.length; i++) {
			imageLanZuan_Hui[i] = ImageManager.getImage("lan_zuan"+i+"_hui");
		}
    }

    @Override
	public ChatData clone() {
        // Going through the constructor reloads the images and sets a fresh time, which is then
        // overwritten with the original's. isNew stays false, bound is the same Rectangle object,
        // and context is rebuilt rather than copied.
        ChatData cd = new ChatData();
		
        cd.msgTime = msgTime;
        cd.channel = channel;
        cd.bgClr = bgClr;
        cd.ftClr = ftClr;
        cd.srcId = srcId;
        cd.srcName = srcName;
        cd.dstId = dstId;
        cd.dstName = dstName;
        cd.infoId = infoId;
        cd.vipLevel = vipLevel;
        cd.sex = sex;
        cd.jobId = jobId;
        cd.level = level;
        cd.channelName = channelName;
        cd.chatMsg = chatMsg;
        cd.chatShowType = chatShowType;
        cd.bound = bound;
        cd.guildJob = guildJob;
        cd.guildName = guildName;
        cd.bolLanZuan = bolLanZuan;
        cd.LanZuanLv = LanZuanLv;

        cd.makeContext();
		
        return cd;
    }

    /**
     * context must already be built; the text is drawn in the channel colour.
     */
    public void drawChat(Graphics g, int x, int y) {
        g.setFont(chatFont);
        context.draw(g, x, y, ftClr);
    }
    
    private Image[] imageLanZuan;  //蓝钻图片
    private Image[] imageLanZuan_Hui;
    
    public void drawTime(Graphics g, int x, int y) {
        g.setFont(Utilities.font);
        g.setColor(ftClr);
        // RIGHT anchoring makes x the right edge of the time text.
        g.drawString(msgTime, x, y, Graphics.RIGHT | Graphics.TOP);
    }
    
    public void drawTitle(Graphics g, int x, int y) {
        g.setFont(Utilities.font);
        int tmpx = x;
        // The channel label is skipped for private titles; otherwise x advances by its width plus
        // 2 pixels.
        if (!channelName.endsWith(Utilities.getLocalizeString(R.string.chatDat_privateTitle))) {
            String name = Utilities.getLocalizeString(R.string.chat_title_channel, channelName);
            g.setColor(ftClr);
            g.drawString(name, tmpx, y, Graphics.LEFT | Graphics.TOP);
            tmpx += g.getFont().stringWidth(name)+2;
        }

		// Outside private chat, an empty srcName leaves only the channel label. Otherwise the
		// badge, the vip icon and the sender's name follow, with the name suffix chosen by sex,
		// where 0 gives the woman text and any other value the man text.
		if(channel != -8) {
			if(!srcName.equals("")) {

				if(bolLanZuan){
					g.drawImage(imageLanZuan[LanZuanLv], tmpx, y);
					tmpx = tmpx + imageLanZuan[LanZuanLv].getWidth();
				}
				
				int w = ImageManager.drawVipLevelForChat(g, vipLevel, tmpx, y);
				// In Tencent builds, x advances by the icon width plus 45 scaled pixels only when
				// vipLevel is nonzero, so level 0 adds no gap at all; other builds always add the
				// width.
				if(CommonData.isTencentVersion()){
					if(vipLevel!=0)
						tmpx += w + ResolutionHelper.sharedResolutionHelper().toScaledPixel(45);
				}else
					tmpx += w;
					
				
				g.setColor(Chat.getNameSexColor(sex));
				String name = Utilities.getLocalizeString(R.string.chat_title_channel_name, srcName);
				
				if(sex == 0){
					g.drawString(name+Utilities.getLocalizeString(R.string.ChatData_sex_woman), tmpx, y, Graphics.LEFT
						| Graphics.TOP);
				}
				else{
					g.drawString(name+Utilities.getLocalizeString(R.string.ChatData_sex_man), tmpx, y, Graphics.LEFT
						| Graphics.TOP);
				}
			}
		} else {
			// When the local player sent the message, the line reads as the player speaking to
			// dstName. Otherwise the else branch shows srcName speaking to the player.
			if(srcId == CommonData.player.id) {
				g.setColor(ftClr);
				g.drawString(Utilities.getLocalizeString(R.string.chatData_yousay), tmpx, y, Graphics.LEFT | Graphics.TOP);
				tmpx += g.getFont().stringWidth(Utilities.getLocalizeString(R.string.chatData_yousay));

				if(bolLanZuan){
					g.drawImage(imageLanZuan[LanZuanLv], tmpx, y);
					tmpx = tmpx + imageLanZuan[LanZuanLv].getWidth();
				}
				
				int w = ImageManager.drawVipLevelForChat(g, vipLevel, tmpx, y);
				if(CommonData.isTencentVersion()){
					if(vipLevel!=0)
						tmpx += w + ResolutionHelper.sharedResolutionHelper().toScaledPixel(45);
				}else
				tmpx += w;
				
				g.setColor(Chat.getNameSexColor(sex));
				String name = Utilities.getLocalizeString(R.string.chat_title_channel_name, dstName);
				String tempname = null;
				if(sex == 0){
					tempname = name+Utilities.getLocalizeString(R.string.ChatData_sex_woman);
					g.drawString(tempname, tmpx, y, Graphics.LEFT
							| Graphics.TOP);
				}
				else{
					tempname = name+Utilities.getLocalizeString(R.string.ChatData_sex_man);
					g.drawString(tempname, tmpx, y, Graphics.LEFT
							| Graphics.TOP);
				}
				// Advance past the name so the closing text starts 2 pixels after it.
				tmpx += g.getFont().stringWidth(tempname);
				g.setColor(ftClr);
				g.drawString(Utilities.getLocalizeString(R.string.chatData_say), tmpx+2, y, Graphics.LEFT
						| Graphics.TOP);
			}
			else {
				
				if(bolLanZuan){
					g.drawImage(imageLanZuan[LanZuanLv], tmpx, y);
					tmpx = tmpx + imageLanZuan[LanZuanLv].getWidth();
				}
				
                
                
		        int w = ImageManager.drawVipLevelForChat(g, vipLevel, tmpx, y);
			    if(CommonData.isTencentVersion()){
					if(vipLevel!=0)
						tmpx += w + ResolutionHelper.sharedResolutionHelper().toScaledPixel(45);
				}else
				tmpx += w;
					
				
				g.setColor(Chat.getNameSexColor(sex));
				String name = Utilities.getLocalizeString(R.string.chat_title_channel_name, srcName);
				String tempname = null;
				if(sex == 0){
					tempname = name+Utilities.getLocalizeString(R.string.ChatData_sex_woman);
					g.drawString(tempname, tmpx, y, Graphics.LEFT
							| Graphics.TOP);
				}
				else{
					tempname = name+Utilities.getLocalizeString(R.string.ChatData_sex_man);
					g.drawString(tempname, tmpx, y, Graphics.LEFT
							| Graphics.TOP);
				}
				tmpx += g.getFont().stringWidth(tempname);
				g.setColor(ftClr);
				g.drawString(Utilities.getLocalizeString(R.string.chatData_tomesay), tmpx+2, y, Graphics.LEFT
						| Graphics.TOP);
			}
		}
		
	}

    public int getBgClr() {
        return bgClr;
    }

	public boolean getBolLanZuan() {
		return bolLanZuan;
	}
	public Rectangle getBound() {
        return bound;
    }

    public int getChannel() {
        return channel;
    }

    public String getChannelName() {
        return channelName;
    }

    /**
     * 获得聊天信息
     * 
     * @return 聊天信息
     */
    public String getChatMsg() {
        return chatMsg;
    }

    public int getChatShowType() {
        return chatShowType;
    }
    
    public StringDraw getContext() {
        return context;
    }

    public int getDstId() {
        return dstId;
    }

    public String getDstName() {
        return dstName;
    }

    public int getFtClr() {
        return ftClr;
    }

    public String getGuildJob() {
        return guildJob;
    }

    public String getGuildName() {
        return guildName;
    }

    public int getInfoId() {
        return infoId;
    }

    /**
     * Returns srcName when infoId equals srcId, otherwise dstName, which for private messages
     * depends on the infoId the caller passed.
     */
    public String getInfoName() {
        return infoId == srcId ? srcName : dstName;
    }

    public byte getJobId() {
        return jobId;
    }
    
    public byte getLanZuanLv() {
		return LanZuanLv;
	}

    public int getLevel() {
        return level;
    }

    public int getSrcId() {
        return srcId;
    }

    public String getSrcName() {
        return srcName;
    }

    public byte getVipLevel() {
    	return vipLevel;
    }
    
    /**
     * 该聊天是否新的
     * 
     * @return 是否新的
     */
    public boolean isNew() {
        return isNew;
    }

    public void setBgClr(final int _b) {
        bgClr = _b;
    }

    public void setBolLanZuan(boolean bolLanZuan) {
		this.bolLanZuan = bolLanZuan;
	}

    public void setBound(final Rectangle _bound) {
        bound = _bound;
    }
    
    public void setChannel(final int _c) {
        channel = _c;
    }
    
    public void setChannelName(final String _cn) {
        channelName = _cn;
    }
    
    /**
     * 设置聊天信息
     * 
     * @param _str
     *            聊天信息
     */
    public void setChatMsg(final String _str) {
        // Does not rebuild context, so drawChat keeps showing the previous text.
        chatMsg = _str;
    }
    
    /**
     * Unlike changeMode, this leaves context built for the old mode.
     */
    public void setChatShowType(int chatShowType) {
        this.chatShowType = chatShowType;
    }

    /**
     * Replaces the drawn text directly, independent of chatMsg.
     */
    public void setContext(final StringDraw _dl) {
        context = _dl;
    }
    
    public void setDstId(final int _n) {
        dstId = _n;
    }

    public void setDstName(final String _n) {
        dstName = _n;
    }

    public void setFtClr(final int _f) {
        ftClr = _f;
    }
    
    public void setGuildJob(final String _v) {
        guildJob = _v;
    }

    public void setGuildName(final String _v) {
        guildName = _v;
    }
    
    public void setJobId(final byte _v) {
        jobId = _v;
    }

    public void setLanZuanLv(byte lanZuanLv) {
		LanZuanLv = lanZuanLv;
	}

    public void setLevel(final int _v) {
        level = _v;
    }

    /**
     * 设置该聊天是否新的
     * 
     * @param _new
     *            是否新的
     */
    public void setNew(boolean _new) {
        // Both the constructor and clone start with false, so callers must set this themselves.
        isNew = _new;
    }
    
    public void setSrcId(final int _v) {
        srcId = _v;
    }

    public void setSrcName(final String _v) {
        srcName = _v;
    }

    public void setVipLevel(final byte _v) {
    	vipLevel = _v;
    }

	/**
	 * Set by the factories from a byte, nonzero meaning true, and checked by drawTitle before
	 * drawing the badge.
	 */
	private boolean bolLanZuan;  //蓝钻标识
	
	/**
	 * Index into the nine-image badge arrays, so the valid range is 0 to 8.
	 */
	private byte LanZuanLv;   //蓝钻等级
	
}
