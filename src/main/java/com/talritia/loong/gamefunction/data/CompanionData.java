/*
 * Holds one companion's record. loadCompanionData fills nearly every field from a binary stream in
 * a fixed order, and the getters and setters expose the fields afterwards. The two portrait images
 * are not in the stream and are attached only through their setters. recruitFlag is a bitmask
 * checked by testRecruitFlag, which canRecruit builds on. getAniPlayer turns the image number into
 * an animation player, and toTip turns the legend text into a tooltip.
 */
package com.talritia.loong.gamefunction.data;

import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.ShowObjectTip;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.ImageLoadManager;
import com.galvoria.loong.image.PipAnimateSet;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class CompanionData implements IShowable {
	/**
	 * Single-bit masks for recruitFlag, so several states can be set at once; for example 0x1 |
	 * 0x8 = 0x9 marks a companion as both open and recruited.
	 */
	public static final int		RECURIT_FLAG_OPEN			= 0x1;
	public static final int		RECURIT_FLAG_RECRUITABLE	= 0x2;
	public static final int		RECURIT_FLAG_RECOMMEND		= 0x4;
	public static final int		RECURIT_FLAG_RECRUITED		= 0x8;
	public static final int		RECURIT_FLAG_LEAVED			= 0x10;
	private int					id;
	private String				name;
	private int					portrait;
	private int					image;
	private String				jobTitle;
	private String				skill;
	private String				desc;
	private int					level;
	private int					powerValue;
	private int					skillValue;
	private int					magicValue;
	private int					visibleLevel;
	private int					hp;
	private int					needCredit;
	private int					needCreditLevel;
	private int					needMoney;
	private int					recruitFlag;
	private byte				quality;

	/**
	 * Neither portrait image is read by loadCompanionData; both stay null until their setters are
	 * called.
	 */
	private Image				halfPortrait;

	private Image				headPortrait;

	private byte				resType;
	private int					resCount;
	private byte				lock;
	private String				legend;

	private int					companionLevel;

	/**
	 * True when any of the recruitable, recommend or leaved bits is set; open and recruited alone
	 * do not count, so 0x9 gives false while 0x18 gives true because of the leaved bit 0x10.
	 */
	public boolean canRecruit() {
		return testRecruitFlag( RECURIT_FLAG_RECRUITABLE ) || testRecruitFlag( RECURIT_FLAG_RECOMMEND ) || testRecruitFlag( RECURIT_FLAG_LEAVED );
	}
	
	/**
	 * Looks up the animation set by a name built from the image number, so image 12 asks for
	 * image12.ctn; when the manager returns null, the shared Tool.male[1] set is played instead.
	 */
	public CartoonPlayer getAniPlayer() {
		PipAnimateSet anis = ImageLoadManager.getAnimate( "image" + image + ".ctn" );
		
		return CartoonPlayer.playCartoon( anis == null ? Tool.male[ 1 ] : anis, 1, 0, 0, true );
	}

	public int getCompanionLevel() {
		return companionLevel;
	}

	public String getDesc() {
		return desc;
	}

	public Image getHalfPortrait() {
		return halfPortrait;
	}

	public Image getHeadPortrait() {
		return headPortrait;
	}

	public int getHp() {
		return hp;
	}

	public int getId() {
		return id;
	}

	public int getImage() {
		return image;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public String getLegend() {
		return legend;
	}

	public int getLevel() {
		return level;
	}

	public byte getLock() {
		return lock;
	}

	public int getMagicValue() {
		return magicValue;
	}

	public String getName() {
		return name;
	}

	public int getNeedCredit() {
		return needCredit;
	}

	public int getNeedCreditLevel() {
		return needCreditLevel;
	}

	public int getNeedMoney() {
		return needMoney;
	}

	public int getPortrait() {
		return portrait;
	}

	public int getPowerValue() {
		return powerValue;
	}

	public byte getQuality() {
		return quality;
	}

	public int getRecruitFlag() {
		return recruitFlag;
	}

	public int getResCount() {
		return resCount;
	}

	public byte getResType() {
		return resType;
	}

	public String getSkill() {
		return skill;
	}

	public int getSkillValue() {
		return skillValue;
	}

	public int getVisibleLevel() {
		return visibleLevel;
	}

	/**
	 * Never asks for a redraw, and setNeedUpdate below ignores its argument, so this result cannot
	 * change.
	 */
	@Override
	public boolean isNeedUpdate() {
		return false;
	}

	/**
	 * Reads in exactly this order: int id, UTF name, ints portrait and image, UTF jobTitle, skill
	 * and desc, seven ints from level to needCreditLevel, recruitFlag before needMoney, quality
	 * byte, UTF legend, resType byte, resCount int, lock byte, then companionLevel and
	 * visibleLevel ints; changing the order or a type breaks the stream layout.
	 */
	public void loadCompanionData( DataInputStream dis ) {
		try {
			id = dis.readInt();
			name = dis.readUTF();
			portrait = dis.readInt();
			image = dis.readInt();
			jobTitle = dis.readUTF();
			skill = dis.readUTF();
			desc = dis.readUTF();
			level = dis.readInt();
			powerValue = dis.readInt();
			skillValue = dis.readInt();
			magicValue = dis.readInt();
			hp = dis.readInt();
			needCredit = dis.readInt();
			needCreditLevel = dis.readInt();
			recruitFlag = dis.readInt();
			needMoney = dis.readInt();
			quality = dis.readByte();
			legend = dis.readUTF();
			resType = dis.readByte();
			resCount = dis.readInt();
			lock = dis.readByte();
			companionLevel = dis.readInt();
			visibleLevel = dis.readInt();
		} catch ( IOException ex ) {
			// An IOException such as a stream ending early is only printed; fields read before it
			// keep their new values and the rest keep what they held, so a cut record is left half
			// filled.
			ex.printStackTrace();
		}
	}

	public void setCompanionLevel( int companionLevel ) {
		this.companionLevel = companionLevel;
	}

	public void setDesc( String desc ) {
		this.desc = desc;
	}

	public void setHalfPortrait( Image portrait ) {
		this.halfPortrait = portrait;
	}

	public void setHeadPortrait( Image headPortrait ) {
		this.headPortrait = headPortrait;
	}

	public void setHp( int hp ) {
		this.hp = hp;
	}

	public void setId( int id ) {
		this.id = id;
	}

	public void setImage( int image ) {
		this.image = image;
	}

	public void setJobTitle( String jobTitle ) {
		this.jobTitle = jobTitle;
	}

	public void setLegend( String legend ) {
		this.legend = legend;
	}

	public void setLevel( int level ) {
		this.level = level;
	}

	public void setLock( byte lock ) {
		this.lock = lock;
	}

	public void setMagicValue( int magicValue ) {
		this.magicValue = magicValue;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public void setNeedCredit( int needCredit ) {
		this.needCredit = needCredit;
	}

	public void setNeedCreditLevel( int needCreditLevel ) {
		this.needCreditLevel = needCreditLevel;
	}

	public void setNeedMoney( int needMoney ) {
		this.needMoney = needMoney;
	}

	@Override
	public void setNeedUpdate( boolean need ) {
	}

	public void setPortrait( int portrait ) {
		this.portrait = portrait;
	}

	public void setPowerValue( int powerValue ) {
		this.powerValue = powerValue;
	}

	public void setQuality( byte quality ) {
		this.quality = quality;
	}

	public void setRecruitFlag( int recruitFlag ) {
		this.recruitFlag = recruitFlag;
	}

	public void setResCount( int rsCount ) {
		this.resCount = rsCount;
	}

	public void setResType( byte rsType ) {
		this.resType = rsType;
	}

	public void setSkill( String skill ) {
		this.skill = skill;
	}

	public void setSkillValue( int skillValue ) {
		this.skillValue = skillValue;
	}

	public void setVisibleLevel( int visibleLevel ) {
		this.visibleLevel = visibleLevel;
	}

	/**
	 * True when recruitFlag shares any bit with the mask, so a multi-bit mask passes if one of its
	 * bits is set; with recruitFlag 0x6, testing 0x4 gives true and testing 0x9 gives false.
	 */
	public boolean testRecruitFlag( int flag ) {
		return
			(recruitFlag & flag) != 0;
	}

	@Override
	public ShowObjectTip toTip( AbstractUnit hander ) {
		ShowObjectTip tip = new ShowObjectTip();

		// legend must be non-null here, as loadCompanionData or setLegend leaves it; a legend of
		// Brave\nLoyal splits into two pieces, each added as its own tip line.
		String[] temp = legend.split( "\n" );

		for ( int i = 0; i < temp.length; i++ ) {
			tip.addItem( temp[ i ], Utilities.font, 0xffffff, 0, 2 );
		}

		return tip;
	}
}
