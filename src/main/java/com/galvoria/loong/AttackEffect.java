/*
 * Runs one short-lived battle effect, chosen by its type code: a floating damage number, a text
 * popup, a pet shake or lunge, a screen shake, a skill banner or a buff burst. The game calls
 * cycle each frame. It turns the time in World.lastRunTime into a step index, moves the pet, and
 * decides when the effect ends. draw then paints that step using the frame and offset tables. Both
 * methods share currentIdx, petPosition and die. petPosition is the pet's pixel spot taken at
 * construction; offsets are added to it, and the pet is moved back to it. Once die is set, draw
 * paints nothing.
 */
package com.galvoria.loong;

import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Pet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

public class AttackEffect {
	public static final int  TYPE_CRIT = 0;    //暴击
	public static final int  TYPE_CURE = 1;    //恢复
	public static final int  TYPE_BLOCK = 2;   //被格挡
	public static final int  TYPE_DODGE = 3;   //闪躲
	public static final int  TYPE_COUNTREATTACK = 4;   //反击
	public static final int  TYPE_NUM = 5;     //数字
	public static final int  TYPE_PET_HURT = 6; //角色被攻击的抖动效果
	public static final int  TYPE_PET_BLOCK = 7;   //攻击者被格挡的效果
	public static final int  TYPE_PET_DODGE = 8;   //攻击者闪躲的效果
	public static final int  TYPE_PET_CRIT = 9;   //攻击者暴击的效果
	public static final int  TYPE_VIBRATE_SCREEN_CRIT = 10;     //暴击时震动屏幕
	public static final int  TYPE_SHOW_SKILL_NAME = 11;		//显示技能名称及技能效果
	public static final int  TYPE_HIT_EFFECT = 12;		//普通打击效果
	/**
	 * Side-to-side screen shake. cycle ends it once currentIdx passes 1, and draw has no branch
	 * for it.
	 */
	public static final int TYPE_VIBRATE_SCREEN = 13;
	public static final int TYPE_BLOCK_EFFECT = 14;		//格挡效果
	public static final int TYPE_BUFF_ADD = 15;		//buff增加效果
	public static final int TYPE_BUFF_DEC = 16;			//buff减少效果
	public static final int TYPE_DIZZINESS = 17;		//眩晕效果

	/**
	 * Selects the branch in both cycle and draw. A value with no case in cycle never sets die
	 * there.
	 */
	public int type;
	/**
	 * Milliseconds carried over between cycle calls, always below one 25 ms tick after cycle runs.
	 */
	public int time;
	public int frameId;
	/**
	 * Set on the first cycle of a crit, so the phone vibrates only once per effect.
	 */
	public boolean singleTime;
	/**
	 * Attribute code shown by the buff effects, widened with & 0xFF to 0..255 before it is passed
	 * on.
	 */
	public byte attrId;

	public Pet pet;
	public int number;
	/**
	 * Pet pixel position captured by the constructors. Movement effects add offsets to it and move
	 * the pet back to it when they end.
	 */
	public int[] petPosition = new int[2];

	public boolean die;
	/**
	 * Rise of a damage number in pixels. It grows on every cycle call, not every step, and also
	 * drives the fade in draw.
	 */
	public int hpYFix;
	public boolean isCri = false;

	/**
	 * Step index into the frame and offset tables, read by both cycle and draw. It advances by one
	 * for every three 25 ms ticks.
	 */
	public int currentIdx;
	private int frameIndexAdd = 0;//每累计3个时间单位前进一帧

	/**
	 * Types (pet crit, pet block, pet hurt) whose end starts the defeat animation when the pet's
	 * attribute 31 is at or below zero.
	 */
	public static final int[] DIE = new int[]{
		9,
		7,
		6
	};

	/**
	 * Battle.battleFont frame per step for the dodge popup. The repeated last value holds the
	 * image until the effect ends.
	 */
	public static final int[] DODGE_FRAME = new int[]{
		73,	74,	75, 75, 75,
		75, 75, 75,	75
	};

	/**
	 * Per-step x, y offset of a popup from petPosition. The growing negative y lifts it from 120
	 * to 150 px above.
	 */
	public static final int[][] DODGE_POINT = new int[][]{
		{-100, -120}, {-110, -130},
		{-110, -140}, {-110, -145},
		{-110, -150}, {-110, -150},
		{-110, -150}, {-110, -150},
		{-110, -150}
	};


	public static final int[] CRIT_FRAME = new int[]{
		66,	67, 67, 67,
		66, 66, 66, 66
	};

	/**
	 * Same array object as DODGE_POINT, so editing one changes both. Crit, cure and block popups
	 * all read it.
	 */
	public static final int[][] CRIT_POINT = DODGE_POINT;

	public static final int[] CURE_FRAME = new int[]{
		68,	69, 69, 69,
		68,	68, 68, 68
	};

	public static final int[] BLOCK_FRAME = new int[]{
		70, 71, 72,
		72, 72, 72,
		72, 72, 72
	};

	public static final int[] COUNTREATTACK_FRAME = new int[] {
		76, 77, 78, 78, 77, 77, 77, 77, 77
	};

	public static final int[][] NUM_POINT = new int[][]{
		{8, -135}, {13, -145},
		{25, -155}, {30, -160},
		{30, -160}, {30, -160},
		{30, -160}, {30, -160}
	};
	/**
	 * Frames for a non-crit number of zero or less. Its 13 entries also set the lifetime of every
	 * TYPE_NUM effect, which ends at step 12.
	 */
	public static final int[] NUM_RED_FRAME = new int[]{
		1, 1, 1, 1, 2, 2, 2, 2, 2,
		2, 2, 2,  2
	};

	public static final int[] NUM_GREEN_FRAME = new int[]{
		5, 4, 4, 4, 4, 4, 4, 4, 4,
		4, 4, 4, 4
	};

	public static final int[] NUM_RED_CRI_FRAME = new int[]{
		1, 0, 1, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0
	};

	public static final int[] NUM_GREEN_CRI_FRAME = new int[]{
		4, 3, 3, 3, 3, 3, 3, 3, 3,
		3, 3, 3, 3
	};
	
	
	
	/**
	 * Only its length is read, so a skill banner lives 14 steps and ends at step 13.
	 */
	public static final int[] SHOW_SKILL_NAME_FRAME = new int[]{
			1, 2, 3, 4, 5,
			6, 7, 8, 10,
			11, 12, 13, 14, 15
		};

	/**
	 * Each image index appears twice, so each skill image stays for two steps. From step 7 on,
	 * cycle sets stopSkillDust on the pet.
	 */
	public static final int[] SKILL_EFFECT_FRAME = new int[]{
		0, 0, 1, 1, 2, 2, 3, 3
	};
	
	public static final int[] BUF_ADD_EFFECT_FRAME = new int[]{
		0, 0, 1, 1, 2, 2, 3, 3, 4, 4
	};
	
	public static final int[] BUF_DEC_EFFECT_FRAME = new int[]{
		0, 0, 1, 1, 2, 2, 3, 3, 4, 4
	};
	
	/**
	 * Indexed by the raw step, which runs 10 to 19 in the text phase. The second half repeats 0 to
	 * 4 to line up with those steps.
	 */
	public static final int[] BUF_ADD_FONT_EFFECT_FRAME = new int[]{
		0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 
		0, 0, 1, 1, 2, 2, 3, 3, 4, 4
	};
	
	public static final int[] STUN_BIRD_EFFECT_FRAME = new int[]{
		2, 2, 1, 1, 0, 0
	};
	
	public static final int[] STUN_LIGHT_EFFECT_FRAME = new int[]{
		1, 1, 0, 0
	};

	

	/**
	 * Horizontal recoil per step, mirrored by facing. A pet whose attribute 31 is at or below zero
	 * ends one step earlier.
	 */
	public static final int[][] PET_HURT_POINT = new int[][]{
		{20, 0}, {25, 0}, {30, 0}, {30, 0}, {0, 0}, {0, 0}, {0, 0}
	};

	/**
	 * Shrinking left-right wobble that settles at zero.
	 */
	public static final int[][] PET_BLOCK_POINT = {
		{5, 0}, {-3, 0}, {2, 0},
		{-1, 0}, {1, 0}, {-1, 0},
		{1, 0}, {-1, 0}, {0, 0}
	};

	public static final int[][] PET_DODGE_POINT = {
		{40, -16}, {60, 0},
		{60, 0}, {60, 0},
		{60, 0}, {60, 0},
		{60, 0}, {0, 0}
	};

	/**
	 * Lunge offsets in unscaled pixels. Unlike the other offset tables, they pass through
	 * ResolutionHelper before use.
	 */
	public static final int[][] PET_CRIT_POINT = {
			{150, 0}, {150, 0}, {150, 0}, {150, 0}, {150, 0},{0, 0},
	};
	
	/**
	 * Only the length is read here: a crit screen shake ends at step 6.
	 */
	public static final int[][] VIBRATE_SCREEN_CRIT = new int[][]{
		{-7, -7}, {7, -7}, {-7, 7},{4, 4},{-4, 0},{4, -4},{0,0}
	};
	
	public static final int[] VIBRATE_SCREEN_RIGHTTOLEFT = new int[]{
		-5, 0
	};
	
	public static final int[] VIBRATE_SCREEN_LEFTTORIGHT = new int[]{
		5, 0
	};
	
	public static final int[][] SKILL_EFFECT_POINT = {
		{-63, -38}, {-71, -139}, {-76, -49}, {-82, -15}
	};
	
	//显示技能名称 type=11时使用
	public BattleFilm battleFilm;
	public String skillName;



	/**
	 * Only this constructor sets battleFilm and skillName, which the TYPE_SHOW_SKILL_NAME branches
	 * read.
	 */
	public AttackEffect(BattleFilm battleFilm,Pet pet,int type,String skillName){
		this.battleFilm = battleFilm;
		this.type = type;
		this.pet = pet;
		this.petPosition[0] = pet.getPixelX();
		this.petPosition[1] = pet.getPixelY();
		this.skillName = skillName;
	}
	/**
	 * Leaves pet null, so it suits only types whose cycle and draw paths never read pet, such as
	 * the two screen shakes.
	 */
	public AttackEffect(int type) {
		this.type = type;
	}

	/**
	 * Reads the pet's coordinates at once, so pet must be non-null and already placed.
	 */
	public AttackEffect(Pet pet, int type) {
		this.type = type;
		this.pet = pet;
		this.petPosition[0] = pet.getPixelX();
		this.petPosition[1] = pet.getPixelY();
	}
	
	
	public AttackEffect(Pet pet, int type,byte attrId){
		this.type = type;
		this.pet = pet;
		this.attrId = (byte)attrId;
		this.petPosition[0] = pet.getPixelX();
		this.petPosition[1] = pet.getPixelY();
	}

	/**
	 * A positive number picks the green frame tables and zero or less the red ones. hpYFix starts
	 * the rise at zero.
	 */
	public AttackEffect(Pet pet, int type, int num, boolean isCri) {
		this(pet,type);
		number = num;
		hpYFix = 0;
		this.isCri = isCri;
	}

	/**
	 * Applies the per-type end test and pet movement for the current step, then advances
	 * currentIdx. Finally, if a DIE type has just ended, it starts the defeat animation.
	 */
	public void cycle() {
		if (die) {
			// A finished crit puts the pet back at its start on every later call, not just once.
			if (type == AttackEffect.TYPE_CRIT) {//暴击攻击者还原原位
				pet.setPosition(petPosition[0], petPosition[1]);
			}
			return;
		}
		//时间换算成帧数
		time += World.lastRunTime;
		// Example: an 80 ms frame with nothing carried gives f = 3 and keeps 5 ms. Three ticks
		// then advance currentIdx by one.
		int f = time / 25;
		time %= 25;
		frameIndexAdd += f;
		switch (type) {
		case 0:	//暴击
			if (currentIdx >= CRIT_FRAME.length - 1){
				die = true;
			}
			if(!singleTime){
				Utilities.vibratorPhone(new long[] { 0, 200,50,100});
				singleTime = true;
			}
			break;
		case 1://恢复
			if (currentIdx >= CURE_FRAME.length - 1){
				die = true;
			}
			break;
		case 2: //格挡
			if (currentIdx >= BLOCK_FRAME.length - 1) {
				die = true;
			}
			break;
		case 3:	//闪躲
			if (currentIdx >= DODGE_FRAME.length - 1){
				die = true;
			}
			break;
		case 4:	//反击
			if (currentIdx >= COUNTREATTACK_FRAME.length - 1){
				die = true;
			}
			break;
		case 5:	//数字
			if (currentIdx >= NUM_RED_FRAME.length - 1){
				die = true;
			}
			int add;
			// The shift applies after the subtraction, so add is half the gap to 30, at least 3.
			// From 0 the rise goes 15, 22, 26, 29, 32, then grows by 1 per call.
			if (hpYFix < 30) {
				add = 30 - hpYFix >> 1;
				if (add < 3) {
					add = 3;
				}
			} else {
				add = 1;
			}
			hpYFix += add;
			break;
		case 6:	//角色移动
			if(pet.getAttribute((byte) 31) <= 0){
				if(currentIdx >= PET_HURT_POINT.length - 2){
					die = true;
				}
			}else if(currentIdx >= PET_HURT_POINT.length - 1){
				die = true;
			}
			if(!die){
		// Facing 0 adds the offset to x, and other facings subtract it.
		pet.setPosition(pet.getFaceto() == 0 ? (petPosition[0] + PET_HURT_POINT[currentIdx][0]) 
				: (petPosition[0] - PET_HURT_POINT[currentIdx][0]),
				petPosition[1] + PET_HURT_POINT[currentIdx][1]);
			}else{
				pet.setPosition(petPosition[0], petPosition[1]);
			}
			break;
		case 7:
			if (currentIdx >= PET_BLOCK_POINT.length - 1) {
				die = true;
				pet.setPosition(petPosition[0], petPosition[1]);
			} else {
				pet.setPosition(pet.getFaceto() == 0 ? (petPosition[0] + PET_BLOCK_POINT[currentIdx][0])
						: (petPosition[0] - PET_BLOCK_POINT[currentIdx][0]),
				petPosition[1] + PET_BLOCK_POINT[currentIdx][1]);
			}
			break;
		case 8:
			if (currentIdx >= PET_DODGE_POINT.length - 1) {
				die = true;
				pet.setPosition(petPosition[0], petPosition[1]);
			} else {
				pet.setPosition(pet.getFaceto() == 0 ? (petPosition[0] + PET_DODGE_POINT[currentIdx][0])
						: (petPosition[0] - PET_DODGE_POINT[currentIdx][0]),
						petPosition[1] + PET_DODGE_POINT[currentIdx][1]);
			}
			break;
		case 9:
			if (currentIdx >= PET_CRIT_POINT.length - 1) {
				
				die = true;
				pet.setPosition(petPosition[0], petPosition[1]);
			} else {
				
				// Scaled each step, so the lunge distance follows the screen resolution.
				int offsetX = ResolutionHelper.sharedResolutionHelper().toScaledPixel(PET_CRIT_POINT[currentIdx][0]);
				int offsetY = ResolutionHelper.sharedResolutionHelper().toScaledPixel(PET_CRIT_POINT[currentIdx][1]);
				
				pet.setPosition(pet.getFaceto() == 0 ? (offsetX + petPosition[0])
						: (petPosition[0] - offsetX),
						offsetY + petPosition[1]);
			}
			break;
		case 10://震动屏幕
			if(currentIdx >= VIBRATE_SCREEN_CRIT.length - 1){
				die = true;
			}
		  break;
		case 11://显示技能名称
			// SKILL_EFFECT_FRAME[0] is 0, so the sound plays on step 0. The pet's playSkillSound
			// counter stops repeats while it is nonzero.
			if(currentIdx == SKILL_EFFECT_FRAME[0] && pet.playSkillSound == 0){
			   int[] soundArray = new int[]{27,28,29};
			   int soundIndex = Utilities.random(0, soundArray.length - 1);
				MediaManager.getInstance().playSound(soundArray[soundIndex], 0);
				pet.playSkillSound++;
			}
			if(currentIdx >= SKILL_EFFECT_FRAME.length - 1){
				pet.stopSkillDust = true;
			}
			// Ending the banner clears hasSplash on battleFilm, so battleFilm must be set for this
			// type.
			if(currentIdx >= SHOW_SKILL_NAME_FRAME.length - 1){
				die = true;
				this.battleFilm.hasSplash = false;
			}
			
		  break;
		case 12://普通打击效果
			// Ends at the array length, not length minus one. draw paints only while the step is
			// below 3.
			if(currentIdx >= Battle.hit_effect.length){
			   die = true;
		    }
			break;
		case 13://震动屏幕 左右
			if( currentIdx >1 ){
				die = true;
			}
			break;
		case 14://被攻击效果
			if( currentIdx >= Battle.block_effect.length ){
				die = true;
			}
			break;
		case 15:// buff Add 效果
			// Both buff types use the add table's length: 10 burst steps plus 10 text steps,
			// ending at step 19.
			if( currentIdx >= BUF_ADD_EFFECT_FRAME.length*2 -1){
				die = true;
			}
			break;
		case 16:// buff Dec 效果
			if( currentIdx >= BUF_ADD_EFFECT_FRAME.length*2 -1){
				die = true;
			}
			break;

		}
		// Whole groups of three ticks advance the step and the remainder stays. A long frame can
		// therefore move several steps at once.
		if (frameIndexAdd >= 3) {
			currentIdx += frameIndexAdd / 3;
			frameIndexAdd %= 3;
		}
		if (die) {
			for (int i : DIE) {
				if (i == type && pet.getAttribute((byte) 31) <= 0 ) {
					// Plays animation faceto + 10 looped from frame 0 and hides the name and hp
					// bar. A stun state of 2 is then reset to 0.
					pet.cartoonPlayer.setAnimateIndex(pet.getFaceto() + 10);
					pet.cartoonPlayer.loop = true;
					pet.cartoonPlayer.die = false;
					pet.cartoonPlayer.setFrameIndex(0);
					pet.showName = false;
					pet.showHp=false;
					if(pet.showName==false&& Battle.getStun(pet)==2){
						Battle.putStun(pet, (byte)0);
					}
					break;
				}
			}
		}
	}

	/**
	 * Positions come from petPosition rather than the pet's live position, so popups stay put
	 * while the pet shakes. Any exception while drawing is caught and that step is left undrawn.
	 */
	public void draw(Graphics g) {
		if (die) {
			return;
		}
		try {
			switch (type) {
			case TYPE_CRIT:
				// Facing 0 places it at x + offset + frame width; otherwise it is measured from x
				// + pet width minus frame width. Example: a 40 px frame at step 0 lands at x - 60,
				// y - 120.
				Battle.battleFont.drawFrame(g, CRIT_FRAME[currentIdx],
						pet.getFaceto() == 0 ? petPosition[0] + CRIT_POINT[currentIdx][0] + Battle.battleFont.getFrameWidth(CRIT_FRAME[currentIdx])
								: petPosition[0] + pet.getWidth() + CRIT_POINT[currentIdx][0] - Battle.battleFont.getFrameWidth(CRIT_FRAME[currentIdx]),
								petPosition[1] + CRIT_POINT[currentIdx][1]);

				break;
			case 1:
				Battle.battleFont.drawFrame(g, CURE_FRAME[currentIdx],
						pet.getFaceto() == 0 ? petPosition[0] + CRIT_POINT[currentIdx][0] + Battle.battleFont.getFrameWidth(CURE_FRAME[currentIdx])
								: petPosition[0] + pet.getWidth() + CRIT_POINT[currentIdx][0] - Battle.battleFont.getFrameWidth(CURE_FRAME[currentIdx]),
								petPosition[1] + CRIT_POINT[currentIdx][1]);
				break;
			case 2:
				Battle.battleFont.drawFrame(g, BLOCK_FRAME[currentIdx],
						pet.getFaceto() == 0 ? petPosition[0] + CRIT_POINT[currentIdx][0] + Battle.battleFont.getFrameWidth(BLOCK_FRAME[currentIdx])
								: petPosition[0] + pet.getWidth() + CRIT_POINT[currentIdx][0] - Battle.battleFont.getFrameWidth(BLOCK_FRAME[currentIdx]),
								petPosition[1] + CRIT_POINT[currentIdx][1]);
				break;
			case 3:
				Battle.battleFont.drawFrame(g, DODGE_FRAME[currentIdx],
						pet.getFaceto() == 0 ? petPosition[0] + DODGE_POINT[currentIdx][0] + Battle.battleFont.getFrameWidth(DODGE_FRAME[currentIdx])
								: petPosition[0] + pet.getWidth() + DODGE_POINT[currentIdx][0] - Battle.battleFont.getFrameWidth(DODGE_FRAME[currentIdx]),
								petPosition[1] + DODGE_POINT[currentIdx][1]);
				break;
			case 4:
				// Unlike the other popups, this one adds only half the frame width, and only when
				// facing 0.
				Battle.battleFont.drawFrame(g, COUNTREATTACK_FRAME[currentIdx],
						pet.getFaceto() == 0 ? petPosition[0] + DODGE_POINT[currentIdx][0] + Battle.battleFont.getFrameWidth(COUNTREATTACK_FRAME[currentIdx]) / 2 
								: petPosition[0] + pet.getWidth() + DODGE_POINT[currentIdx][0],
								petPosition[1] + DODGE_POINT[currentIdx][1]);
				break;
			case 5:
				int x = petPosition[0];
				int y;
				int height;
				int yOffset;
				int frame;
				int alpha = 0;
				// The number rises with hpYFix up to 30 px. Past 55 it fades by 20 alpha per unit
				// and drops 2 px; for example, hpYFix 60 gives 255 - 100 = 155.
				yOffset = 30;
				if (hpYFix <= 30) {
					yOffset = hpYFix;
				}
				if (hpYFix > 55) {
					alpha = 0xff - (hpYFix - 55) * 0x14;
					yOffset -= 2;
					if (alpha < 0) {
						// A negative alpha is clamped to 1, not 0.
						alpha = 1;
					}
				}
				y = petPosition[1];
				height = pet.getHeight();
				if (isCri) {
					frame = number > 0 ? Utilities.getFromIntArray(NUM_GREEN_CRI_FRAME, currentIdx) :
                        Utilities.getFromIntArray(NUM_RED_CRI_FRAME, currentIdx);
				} else {
					frame = number > 0 ?  Utilities.getFromIntArray(NUM_GREEN_FRAME, currentIdx) :
				                   	    Utilities.getFromIntArray(NUM_RED_FRAME, currentIdx);
				}
				// Baseline is 10 px above petPosition minus the pet height, then raised by
				// yOffset.
				AttackEffect.drawNumber(g, String.valueOf(number), x, y - height - 10 - yOffset, frame, 0x21, (byte) alpha);
				break;
			case TYPE_SHOW_SKILL_NAME:
				// Banner image and skill name share one origin, 50 px left and 60 px above the
				// pet's height.
				g.drawImage(Battle.skillLiner, petPosition[0] - 50, petPosition[1] - pet.getHeight() - 60);
				Tool.draw3DString(g, skillName, petPosition[0] - 50, petPosition[1] - pet.getHeight() - 60, 0xffffff, 0x000000);
				int skillX = petPosition[0];
				int skillY = petPosition[1];
				if(currentIdx < SKILL_EFFECT_FRAME.length){
					frame = SKILL_EFFECT_FRAME[currentIdx];
					Battle.drawSkillEffect(g, skillX, skillY, frame);
				}
				break;
			case TYPE_HIT_EFFECT:
				 x = petPosition[0];
				 y = petPosition[1];
				 height = pet.getHeight() / 2;
				if(currentIdx < 3){
					// Each hit image is drawn half the pet height above petPosition.
					g.drawImage(Battle.hit_effect[currentIdx], x, y - height, 3); // HCENTER | VCENTER
				}
				break;
				case TYPE_BLOCK_EFFECT:
				    x = petPosition[0] + Battle.block_effect[0].getWidth() / 2;
					y = petPosition[1];
					height = pet.getHeight() / 2;
					
					int transform = 0;
					if(pet.getFaceto() == 0){
						// Facing 0 shifts the image left by half its width; other facings shift it
						// right and mirror it.
						x = petPosition[0] - Battle.block_effect[0].getWidth() / 2;
					}else{
						transform = 2; // 水平镜像
						
					}
				if(currentIdx < Battle.block_effect.length){
					g.drawImage(Battle.block_effect[currentIdx], x, y - height, transform, 3); // HCENTER | VCENTER
				}
				break;
				
			case TYPE_BUFF_ADD:
				// Steps 0 to 9 draw the burst; steps 10 to 19 draw the attribute text.
				if( currentIdx < BUF_ADD_EFFECT_FRAME.length*2){
					if(currentIdx < BUF_ADD_EFFECT_FRAME.length){
						frame = BUF_ADD_EFFECT_FRAME[currentIdx];
						Battle.drawBufAddEffect(g, petPosition[0], petPosition[1], frame);
					}else{
						frame = BUF_ADD_FONT_EFFECT_FRAME[currentIdx];
						// The text rises 10 px per frame value from 85 px above: frame 0 gives y -
						// 85 and frame 4 gives y - 125.
						Battle.drawBufAddFontEffect(g, petPosition[0], petPosition[1]-(1+frame)*10-75, (int)attrId&0xFF);
					}
				}
				break;
				
			case TYPE_BUFF_DEC:
				if( currentIdx < BUF_DEC_EFFECT_FRAME.length*2){
					if(currentIdx < BUF_DEC_EFFECT_FRAME.length){
						frame = BUF_DEC_EFFECT_FRAME[currentIdx];
						Battle.drawBufDecEffect(g, petPosition[0], petPosition[1], frame);
					}else{
						frame = BUF_ADD_FONT_EFFECT_FRAME[currentIdx];
						// Decrease text instead sinks from 5 px to 25 px below y minus the pet
						// height.
						Battle.drawBufDecFontEffect(g, petPosition[0],(frame+1)*5+(petPosition[1] - pet.getHeight()), (int)attrId&0xFF);
					}
				}
				break;
				
				
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Passes every argument straight to Battle.drawHpNumber.
	 */
	public static void drawNumber(Graphics g, String num, int x, int y, int frame, int anchor, byte alpha) {
		Battle.drawHpNumber(g, num, x, y, frame, anchor, alpha);
	}
}
