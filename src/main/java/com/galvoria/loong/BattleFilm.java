/*
 * Plays back one battle action described by a byte record. parseBattleFilm decodes the attacker,
 * its targets and the per-target crit, hit, block, damage, MP, state and attribute-change lists;
 * the battle loop then calls start, calls cycle once per tick and paints until isFrameOver is
 * true. cycle drives a battleState machine for the walk-up-and-attack and attack-in-place movies.
 * At the attack's key frame, cycleAttack applies HP and MP and queues CartoonPlayer and
 * AttackEffect entries in the shared players list. cyclePlayers advances and prunes that list, and
 * the value cycle returns asks the caller to shake the screen until the shake effect is removed.
 */
package com.galvoria.loong;

import com.jianwan.tcxjxyb.my.R;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.image.CartoonPlayer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

public class BattleFilm
{
	/**
	 * Animation indices come in left/right pairs with the left one even, so code picks a variant
	 * by adding the unit's facing value to the left index, as in getFaceto() + 8 for the hit
	 * animation.
	 */
	public static final int ANIM_LEFT_WALK = 0;
	public static final int ANIM_RIGHT_WALK = 1;
	public static final int ANIM_LEFT_WAIT_ATTACK = 2;
	public static final int ANIM_RIGHT_WAIT_ATTACK = 3;
	public static final int ANIM_LEFT_ATTACK = 4;
	public static final int ANIM_RIGHT_ATTACK = 5;
	public static final int ANIM_LEFT_SKILL = 6;
	public static final int ANIM_RIGHT_SKILL = 7;
	public static final int ANIM_LEFT_HITED = 8;
	public static final int ANIM_RIGHT_HITED = 9;
	public static final int ANIM_LEFT_DIE = 10;
	public static final int ANIM_RIGHT_DIE = 11;
	public static final int ANIM_LEFT_STAND = 12;
	public static final int ANIM_RIGHT_STAND = 13;
	public static final int ANIM_SITED = 14;
	public static final int ANIM_FUN_MOTION = 15;
	public static final int ANIM_LEFT_FORWARD = 16;
	public static final int ANIM_RIGHT_FORWARD = 17;
	public static final int ANIM_LEFT_BACK = 18;
	public static final int ANIM_RIGHT_BACK = 19;

	public static final int ATTACK_TYPE_CLOSE = 0;
	public static final int ATTACK_TYPE_REMOTE = 1;

	/**
	 * Movie kinds come from the local byte; cycle only has phases for MOVIE_MOVETO and
	 * MOVIE_ATTACK, and of the other values only 2 has an effect, ending the film at once.
	 */
	public static final int MOVIE_MOVETO = 0;

	public static final int MOVIE_ATTACK = 1;

	public static final int MOVIE_MOVEBACK = 2;

	public static final int MOVIE_USESKILL = 3;

	public static final int MOVIE_USEITEM = 4;
	public static final int MOVIE_CHANGEPROPERTY = 5;

	public static final int MOVIE_FLYSTRING = 6;
	public static final int MOVIE_HURT = 7;

	public static final int MOVIE_DIE = 8;

	public static final int MOVIE_BATTLERESULT = 9;

	public static final int MOVIE_RUNAWAY = 10;

	/**
	 * Phases of battleState; a new film starts at 0, which the attack movie treats like any phase
	 * it does not handle and turns into STATE_ATTACK_START on its first tick.
	 */
	public static final int STATE_GOTO_START = 0;
	public static final int STATE_GOTO_MID = 1;
	public static final int STATE_GOTO_END = 2;

	public static final int STATE_ATTACK_START = 3;
	public static final int STATE_ATTACK_MID = 4;
	public static final int STATE_ATTACK_END = 5;

	public static final int STATE_BACKTO_START = 6;
	public static final int STATE_BACKTO_MID = 7;
	public static final int STATE_BACKTO_END = 8;

	public static final int STATE_WAITING = 9;


	//Démarré
	public boolean started;

	// 类型

	public int type;
	// 持续帧数
	public int frameLength;
	// 开始帧
	public int startFrame;
	// 当前帧
	public int currentFrame = 0;
	// 是否结束
	public boolean isOver;
	// 播放器列表
	public Vector players = new Vector();
	// 来源
	public byte source;
	// 来源
	public Pet srcPet;
	// 本源
	public byte local;
	/**
	 * Attribute changes for the attacker itself; each add entry becomes an effect of type 15 and
	 * each dec entry one of type 16 when the skill splash is queued.
	 */
	ProChangeData atkProData = null;
	/**
	 * 	0	无加震动
	 */
	public static final int RETURN_NORMAL = 0;

	/**
	 * 	1	有加震动
	 */
	public static final int RETURN_VIBRATESCREEN = 1;

	/**
	 * 	2	轻微震动，屏幕从左到右震动
	 */
	public static final int RETURN_VIBRATESCREEN_TINY_LEFTTORIGHT = 2;

	/**
	 * 	3	轻微震动，屏幕从右到左震动
	 */
	public static final int RETURN_VIBRATESCREEN_TINY_RIGHTTOLEFT = 3;
	/**
	 * 攻击回合数
	 */
	public byte huiHeShu;
	/**
	 * 对方武功对各属性的增益缓存数据。
	 */
	private ProChangeData[] targetProDatas = null;

	/**
	 * 攻击者MP
	 */
	public int sourceMp;

	/**
	 * 是否暴击
	 */
	public byte[] crit;

	/**
	 * 目标ID
	 */
	public byte[] target;
	// 目标模型
	public Pet[] targetPet;

	/**
	 * 是否命中
	 */
	public byte[] hit;

	/**
	 * 命中伤害
	 */
	public int[] damage;

	/**
	 * 目标MP
	 */
	public int[] mp;

	/**
	 * 状态
	 */
	public byte[] state;

	/**
	 * 是否格挡
	 */
	public byte[] block;

	/**
	 * 位移
	 */
	public int vx = 0;
	public int vy = 0;

	/**
	 * 技能名称
	 */
	public String skillName;

	public boolean die = false; // 是否将要死亡

	/**
	 * 是否是技能攻击
	 */
	public boolean isSkillAttack;

	/**
	 * 是否已经攻击帧
	 */
	public boolean isKeyAttackFrame = false;

	/**
	 * Point the attacker walks to in the move movie, filled at its first frame from the targets'
	 * face points; with several targets the last one's point is kept.
	 */
	public int[] xy = new int[2];

	public int backAnimateIdx;//后退时的动画索引

	// 每移动一个点所需要的时间
	private int DISTANCE_DELAY_PER_PIXEL = 1;

	/**
	 * Leftover time, always below DISTANCE_DELAY_PER_PIXEL, that getFrameDistance carries into the
	 * next tick so short ticks lose no movement.
	 */
	private int moveTimeRemaining = 0;

	public int battleState;

	/**
	 * Screen-shake request returned by cycle; cycleAttack sets it and cyclePlayers clears it to
	 * RETURN_NORMAL only when an effect of type 10 or 13 is removed, so a shake lasts as long as
	 * that effect plays.
	 */
	int returnState = 0;

	/**
	 * While hasSplash is true the movie state machine in cycle does not run; the other flags keep
	 * the splash and the attacker's attribute effects from being queued more than once.
	 */
	public boolean hasSplash = false;
	public boolean hasSplashSingleCtrAddOnce = false;
	public boolean hasAtkAddOnce = false;
	public boolean hasAtkDecOnce = false;
	public boolean hasTarAddOnce = false;
	public boolean hasTarDecOnce = false;

	private void calcMoveBackVxy()
	{
		short destX;
		short destY;

		destX = srcPet.backX;
		destY = srcPet.backY;
	}

	private void calcMoveToVxy()
	{
		int sx = 0;
		int sy = 0;
		for ( int i = 0; i < targetPet.length; i++ )
		{
			int[ ] facePoint = targetPet[ i ].getFacePoint();
			sx += facePoint[ 0 ];
			sy += facePoint[ 1 ];
		}

		srcPet.savePosition();
	}

	/**
	 * Runs during STATE_ATTACK_MID. Once the attacker's animation time reaches the attack-frame
	 * time (index 1 for skills, 0 for plain attacks), it resolves every target in one pass, and
	 * isKeyAttackFrame keeps that pass from repeating.
	 */
	private void cycleAttack()
	{
		CartoonPlayer anim = null;
		// die on a non-looping player means its animation has finished; loop is restored so the
		// attacker keeps animating, and the film moves on to STATE_ATTACK_END.
		if ( srcPet.cartoonPlayer.die )
		{
			srcPet.cartoonPlayer.loop = true;
			srcPet.cartoonPlayer.die = false;
			battleState = STATE_ATTACK_END;
		}
		if ( !isKeyAttackFrame )
		{
			int aType = ( isSkillAttack ? 1 : 0 );
			if ( srcPet.cartoonPlayer.indexToMillisecond( ) >= srcPet.cartoonPlayer
					.getAnimate( ).getAttackFrameMilliSecond( aType ) )
			{
				for ( int i = 0; i < targetPet.length; i++ )
				{
					Pet tPet = targetPet[ i ];
					ProChangeData proDatas = targetProDatas[ i ];
					// Target gains and losses become effects of type 15 and 16, one per listed
					// entry.
					if ( proDatas.addCount > 0 && !hasTarAddOnce )
					{
						for ( int j = 0; j < proDatas.addCount; j++ )
						{
							AttackEffect b = new AttackEffect(targetPet[ i ],
									15,
									proDatas.addDatas[ j ]);
							players.addElement(b);
						}
					}
					if ( proDatas.decCount > 0 && !hasTarDecOnce )
					{
						for ( int j = 0; j < proDatas.decCount; j++ )
						{
							AttackEffect b = new AttackEffect(targetPet[ i ],
									16,
									proDatas.decDatas[ j ]);
							players.addElement(b);
						}
					}
					if ( state[ i ] == 2 )
					{
						Battle.putStun(tPet, 2);
					}
					// Only a hit that lands and does damage (a negative value) plays a reaction. A
					// blocking target replays its current animation once; any other target
					// switches to the hit animation (offset 8) from frame 0.
					if ( hit[ i ] != 0 && damage[ i ] < 0 )
					{
						// 角色动作
						if ( block[ i ] == 1 )
						{
							// 角色格挡效果
							tPet.cartoonPlayer.loop = false;
							tPet.cartoonPlayer.die = false;
							players.addElement(tPet.cartoonPlayer);

						}
						else
						{
							anim = tPet.cartoonPlayer;
							anim.setAnimateIndex(tPet.getFaceto( ) + 8);
							anim.setFrameIndex(0);
							anim.loop = false;
							anim.die = false;
							players.addElement(anim);

						}

						AttackEffect c = new AttackEffect(tPet,
								6);
						players.addElement(c);
					}
					// Damage is added, so a negative value lowers attribute 31: 120 with damage
					// -35 becomes 85. MP is replaced outright by the value in the record.
					tPet.setAttribute(( byte ) 31, tPet.getAttribute(( byte ) 31)
							+ damage[ i ]);// 扣血

					tPet.setAttribute(( byte ) 33, mp[ i ]);// 重设目标MP
					// A damaging crit queues a burst on the attacker, effect 9 on every target
					// (repeated for each critted target), a screen-wide effect 10, the full shake
					// request and a sound.
					if ( crit[ i ] == 1 && damage[ i ] < 0 )
					{
						AttackEffect b = new AttackEffect(srcPet,
								0);
						players.addElement(b);
						for ( Pet tmpPet : targetPet )
						{
							b = new AttackEffect(tmpPet,
									9);
							players.addElement(b);

						}

						b = new AttackEffect(10);
						players.addElement(b);
						returnState = RETURN_VIBRATESCREEN;

						MediaManager.getInstance( ).playSound(25, 0);

					}
					if ( block[ i ] == 1 )
					{// 击中格挡
						AttackEffect b = new AttackEffect(tPet,
								2);
						players.addElement(b);
						AttackEffect effectSlowAD = new AttackEffect(tPet,
								7);
						players.addElement(effectSlowAD);
						AttackEffect effectShock = new AttackEffect(tPet,
								14);

						players.addElement(effectShock);
						MediaManager.getInstance( ).playSound(24, 0);

					}
					if ( hit[ i ] == 0 )
					{// 没打中
						AttackEffect b = new AttackEffect(tPet,
								3);
						players.addElement(b);
						AttackEffect bdodge = new AttackEffect(tPet,
								8);
						players.addElement(bdodge);
						MediaManager.getInstance( ).playSound(23, 0);

					}
					else
					{
						int hit = damage[ i ];
						boolean crit = this.crit[ i ] == 1;
						AttackEffect b = new AttackEffect(tPet,
								5, hit, crit);

						players.addElement(b);
						if ( block[ i ] == 0 && damage[ i ] < 0 )
						{// 没格挡，并且有伤害，则飘血

							b = new AttackEffect(tPet,
									12);
							players.addElement(b);

						}

						// The tiny shake is requested only when no shake is pending, so it never
						// replaces a full crit shake from this pass; its direction follows the
						// attacker's facing.
						if ( this.crit[ i ] == 0 && returnState == 0 )
						{
							b = new AttackEffect(tPet,
									13);
							players.addElement(b);
							if ( srcPet.getFaceto( ) == 1 )
							{
								returnState = RETURN_VIBRATESCREEN_TINY_LEFTTORIGHT;
							}
							else
							{
								returnState = RETURN_VIBRATESCREEN_TINY_RIGHTTOLEFT;
							}
						}

						// One of five hurt sounds is picked at random for each landed hit.
						int[ ] attkBackSound = new int[ ] { 18, 19, 20, 21,
								22 };
						int random = Utilities.random(0,
								attkBackSound.length - 1);
						MediaManager.getInstance( ).playSound(
								attkBackSound[ random ], 0);
					}
				}
				// The attacker's MP is set from the record at the same key frame, after all
				// targets are resolved.
				srcPet.setAttribute(( byte ) 33, sourceMp);

				isKeyAttackFrame = true;
			}
		}
	}

	/**
	 * 移动回转动画帧
	 */
	private void cycleMoveBack()
	{
		short x = srcPet.backX;
		short y = srcPet.backY;
		// The step size comes from elapsed time through getFrameDistance, so walking speed follows
		// real time rather than the number of ticks.
		boolean enable = srcPet.moveTo(x, y, getFrameDistance( ), false);

		// 移动结束
		if ( enable )
			battleState = STATE_BACKTO_END;
	}

	/**
	 * 移动播放动画帧
	 */
	private void cycleMoveTo()
	{
		int x = xy[ 0 ];
		int y = xy[ 1 ];
		boolean enable = srcPet.moveTo(x, y, getFrameDistance( ), false);

		// 移动结束，开始攻击动画
		if ( enable )
			battleState = STATE_ATTACK_START;
	}

	/**
	 * 是否是最后一帧
	 */
	private boolean isLastFrame()
	{
		return currentFrame == frameLength - 1;
	}

	/**
	 * Reads the record in a fixed order. First come the source id, local (the movie kind), the
	 * attacker's MP, the skill name and a target count n. Then n target ids, n crit, n hit and n
	 * block flags, n four-byte damages, n MP bytes and n states. Last come the round count, the
	 * attacker's add and dec lists (each a count byte followed by that many bytes), all n target
	 * add lists and then all n target dec lists. Pets are looked up by id as they are read. On
	 * truncated input the IOException is printed and the partly filled film is still returned.
	 */
	public static BattleFilm parseBattleFilm(byte[ ] data)
	{
		BattleFilm result = new BattleFilm();
		DataInputStream input = new DataInputStream(new ByteArrayInputStream(data));

		try
		{
			result.source = input.readByte( );
			result.srcPet = Battle.finBattleUnitByPointId(result.source); // 攻击源
			result.local = input.readByte( );
			// & 0xFF keeps MP in 0 to 255 instead of letting bytes above 127 turn negative.
			result.sourceMp = input.readByte( ) & 0xFF;
			result.skillName = input.readUTF( );

			// Every per-target array below is sized by this one count and indexed in step with
			// target.
			int targetCount = input.readByte( );
			result.target = new byte[targetCount];
			input.read(result.target);
			result.targetPet = new Pet[result.target.length];
			for ( int i = 0; i < result.target.length; i++ ) // 目标
			{
				result.targetPet[ i ] = Battle.finBattleUnitByPointId(result.target[ i ]);
			}

			result.crit = new byte[targetCount];
			input.read(result.crit);

			result.hit = new byte[targetCount];
			input.read(result.hit);

			result.block = new byte[targetCount];
			input.read(result.block);

			result.damage = new int[targetCount];
			for ( int i = 0; i < targetCount; ++i )
				result.damage[ i ] = input.readInt( );

			result.mp = new int[targetCount];
			for ( int i = 0; i < targetCount; ++i )
				result.mp[ i ] = input.readByte( ) & 0xFF;

			result.state = new byte[targetCount];
			input.read(result.state);

			result.huiHeShu = input.readByte( );
			ProChangeData pcd = new ProChangeData();
			pcd.addCount = input.readByte( );
			pcd.addDatas = new byte[pcd.addCount];
			input.read(pcd.addDatas);
			pcd.decCount = input.readByte( );
			pcd.decDatas = new byte[pcd.decCount];
			input.read(pcd.decDatas);
			result.atkProData = pcd;
			// The stream holds every target's add list before any dec list, hence two separate
			// loops over the same targets.
			result.targetProDatas = new ProChangeData[targetCount];
			for ( int i = 0; i < targetCount; i++ )
			{
				ProChangeData tpcd = new ProChangeData();
				tpcd.addCount = input.readByte( );
				tpcd.addDatas = new byte[tpcd.addCount];
				input.read(tpcd.addDatas);
				result.targetProDatas[ i ] = tpcd;
			}
			for ( int i = 0; i < targetCount; i++ )
			{
				ProChangeData tpcd = result.targetProDatas[ i ];
				tpcd.decCount = input.readByte( );
				tpcd.decDatas = new byte[tpcd.decCount];
				input.read(tpcd.decDatas);
			}
		}
		catch ( IOException e )
		{
			e.printStackTrace( );
		}

		return result;
	}

	/**
	 * Builds a separate film from the same record. Arrays are duplicated, change lists are copied
	 * with their own copy(), Pets are looked up again by id, and type, frame counters, started and
	 * the round count carry over. Playback state such as players, battleState, isOver,
	 * returnState, xy and the once-only flags starts from its defaults.
	 */
	public BattleFilm copy()
	{
		BattleFilm result = new BattleFilm();

		result.source = ( byte ) source;
		result.srcPet = Battle.finBattleUnitByPointId(result.source);
		result.local = ( byte ) local;
		result.sourceMp = sourceMp;
		result.skillName = skillName;

		result.target = new byte[target.length];
		System.arraycopy(target, 0, result.target, 0, target.length);

		result.crit = new byte[crit.length];
		System.arraycopy(crit, 0, result.crit, 0, crit.length);

		result.hit = new byte[hit.length];
		System.arraycopy(hit, 0, result.hit, 0, hit.length);

		result.block = new byte[block.length];
		System.arraycopy(block, 0, result.block, 0, block.length);

		result.damage = new int[damage.length];
		System.arraycopy(damage, 0, result.damage, 0, damage.length);

		result.mp = new int[mp.length];
		System.arraycopy(mp, 0, result.mp, 0, mp.length);

		result.state = new byte[state.length];
		System.arraycopy(state, 0, result.state, 0, state.length);
		result.targetPet = new Pet[result.target.length];

		for ( int i = 0; i < result.target.length; i++ ) // 目标
		{
			result.targetPet[ i ] = Battle.finBattleUnitByPointId(result.target[ i ]);
		}
		if ( this.atkProData != null )
		{
			result.atkProData = this.atkProData.copy( );
		}
		if ( this.targetProDatas != null && this.targetProDatas.length > 0 )
		{
			int targetCount = this.targetProDatas.length;
			result.targetProDatas = new ProChangeData[targetCount];
			for ( int i = 0; i < targetProDatas.length; i++ )
			{
				result.targetProDatas[ i ] = this.targetProDatas[ i ].copy( );
			}
		}

		result.type = type;
		result.isSkillAttack = isSkillAttack;
		result.currentFrame = currentFrame;
		result.backAnimateIdx = backAnimateIdx;
		result.startFrame = startFrame;
		result.frameLength = frameLength;
		result.started = started;
		result.huiHeShu = ( byte ) huiHeShu;
		return result;
	}

	/**
	 * 推进一帧战斗动画
	 * 
	 * @param frame 未使用
	 * @return returnState
	 */
	public int cycle(int frame)
	{
		
		// Recomputed every tick: any non-empty skill name makes this a skill attack.
		isSkillAttack = !this.skillName.equals("");

		
			if ( started )
			{

				// Effects advance before the phase step, so a finished player can move battleState
				// to STATE_ATTACK_END within the same tick.
				cyclePlayers( );
			}
		
			// 是否死亡
			if ( this.local == 2 )
			{
				// This happens on the first cycle whether or not start was called; isFrameOver
				// still waits for queued effects to drain.
				isOver = true;// 死亡，不再行动
				Battle.putStun(this.srcPet, 0);// 取消所有眩晕、昏迷状态。
			}
			//技能、招式Flash
			if ( isSkillAttack && !this.hasSplashSingleCtrAddOnce )
			{
				// The splash is queued once per film even before start(), together with the
				// attacker's own gain and loss effects.
				AttackEffect b = new AttackEffect(this, this.srcPet,
						11, this.skillName);
				players.addElement(b);
				this.hasSplash = true;
				this.hasSplashSingleCtrAddOnce = true;//放一次即可

				if ( this.atkProData.addCount > 0 && !this.hasAtkAddOnce )
				{
					for ( int j = 0; j < this.atkProData.addCount; j++ )
					{
						AttackEffect c = new AttackEffect(this.srcPet,
								15,
								this.atkProData.addDatas[ j ]);
						players.addElement(c);
					}
					this.hasAtkAddOnce = true;
				}
				if ( this.atkProData.decCount > 0 && !this.hasAtkDecOnce )
				{
					for ( int j = 0; j < this.atkProData.decCount; j++ )
					{
						AttackEffect c = new AttackEffect(this.srcPet,
								16,
								this.atkProData.decDatas[ j ]);
						players.addElement(c);
					}
					this.hasAtkDecOnce = true;
				}
			}

			//Flash是否结束
			if ( started && !isOver && !hasSplash )
			{

				// type is refreshed from local on every tick that reaches the phase step.
				this.type = this.local;
				String battleInfo = "";
				switch ( type )
				{
					// The phases run in order: GOTO_START, GOTO_MID (walk out), ATTACK_START,
					// ATTACK_MID until the animation ends, ATTACK_END, BACKTO_MID (walk home) and
					// BACKTO_END, which ends the film and resets the phase to GOTO_START.
					case MOVIE_MOVETO:

						battleInfo = Utilities.getLocalizeString(R.string.BattleFilm_moveBattle,srcPet.name);
						// 开始，保存位置，设置移动动画
						if ( battleState == STATE_GOTO_START )
						{

							//第一帧开始移动
							if ( currentFrame == 0 )
							{

								// The setup runs only at currentFrame 0, which start() guarantees;
								// the position is saved before the walk out begins.
								srcPet.savePosition( );
								battleState = STATE_GOTO_MID;
								System.out.println(battleInfo
										+ "   "
										+ srcPet.name
										+ Utilities.getLocalizeString(R.string.BattleFime_startMovePst)
										+ ( int ) srcPet.pixelX
										+ " "
										+ ( int ) srcPet.pixelY);
								//计算目标的位置
								xy = new int[2];
								for ( int i = 0; i < targetPet.length; i++ )
								{
									xy = targetPet[ i ].getFacePoint( );

								}
								System.out.println(Utilities.getLocalizeString(R.string.BattleFilm_attactTargetPst)
										+ xy[0]
												+ " y=" + xy[1]);

							}
						}
						else if ( battleState == STATE_GOTO_MID )
						{
							cycleMoveTo( );
						}
						else if ( battleState == STATE_ATTACK_START )
						{
							// The current animation is remembered so ATTACK_END can restore it
							// before the walk home.
							backAnimateIdx = srcPet.cartoonPlayer
									.getAnimateIndex( );
							// 设置攻击动作，并设置为非循环动作
							if ( isSkillAttack )
							{
								srcPet.cartoonPlayer.setAnimateIndex(srcPet
										.getFaceto( ) + 6);
							}
							else
							{
								srcPet.cartoonPlayer.setAnimateIndex(srcPet
										.getFaceto( ) + 4);
							}
							srcPet.cartoonPlayer.loop = false;
							srcPet.cartoonPlayer.die = false;
							srcPet.cartoonPlayer.setFrameIndex(0);
							battleState = STATE_ATTACK_MID;
						}
						else if ( battleState == STATE_ATTACK_MID )
						{
							cycleAttack( );
						}
						else if ( battleState == STATE_ATTACK_END )
						{
							//攻击结束，回到起始点
							srcPet.cartoonPlayer.setAnimateIndex(backAnimateIdx);
							srcPet.cartoonPlayer.setFrameIndex(0);
							battleState = STATE_BACKTO_MID;
						}
						else if ( battleState == STATE_BACKTO_MID )
						{
							cycleMoveBack( );
						}
						else if ( battleState == STATE_BACKTO_END )
						{
							isOver = true;
							battleState = STATE_GOTO_START;
							System.out.println(battleInfo
									+ Utilities.getLocalizeString(R.string.BattleFilm_endMoveAttact));
						}
						break;

					case MOVIE_ATTACK:

						battleInfo = srcPet.name + Utilities.getLocalizeString(R.string.BattleFilm_attact);

						for ( int i = 0; i < target.length; i++ )
						{
							battleInfo += ( targetPet[ i ].name + " " );
						}

						// From the default phase 0, the else branch below first switches to
						// ATTACK_START, so the attack animation begins one tick after the film
						// starts.
						if ( battleState == STATE_ATTACK_START )
						{
							backAnimateIdx = srcPet.cartoonPlayer
									.getAnimateIndex( );
							// 攻击之类设置攻击动作，并设置为非循环动作
							if ( isSkillAttack )
							{
								srcPet.cartoonPlayer.setAnimateIndex(srcPet
										.getFaceto( ) + 6);
							}
							else
							{
								srcPet.cartoonPlayer.setAnimateIndex(srcPet
										.getFaceto( ) + 4);
							}
							srcPet.cartoonPlayer.loop = false;
							srcPet.cartoonPlayer.setFrameIndex(0);
							battleState = STATE_ATTACK_MID;
							System.out.println(Utilities.getLocalizeString(R.string.BattleFilm_attactStart)
									+ battleInfo
									+ Utilities.getLocalizeString(R.string.BattleFilm_actionID)
									+ (srcPet.getFaceto( ) + 6));
						}
						else if ( battleState == STATE_ATTACK_MID )
						{
							cycleAttack( );
						}
						else if ( battleState == STATE_ATTACK_END )
						{
							//攻击结束，恢复待机动作
							srcPet.cartoonPlayer
							.setAnimateIndex(srcPet.getFaceto( ) + 2);
							srcPet.cartoonPlayer.setFrameIndex(0);
							srcPet.cartoonPlayer.loop = true;
							srcPet.cartoonPlayer.die = false;
							// WAITING keeps the film open until cyclePlayers has removed every
							// queued player and effect.
							battleState = STATE_WAITING;
							System.out.println(Utilities.getLocalizeString(R.string.BattleFilm_attactEnd)
									+ battleInfo);
						}
						else if ( battleState == STATE_WAITING )
						{

							if ( players.size( ) == 0 )
							{
								isOver = true;
							}

						}
						else
						{
							battleState = STATE_ATTACK_START;
						}

						break;

					default:
						break;
				}

				// The summary is logged on the first and last counted frames; currentFrame only
				// advances on ticks that reach the phase step.
				if ( currentFrame == 0 || isLastFrame( ) )
				{
					System.out.println(battleInfo);
				}

				this.currentFrame++;
			}
		

		return returnState;

	}

	/**
	 * 释放死掉或者播放结束动画的播放器
	 */
	public void cyclePlayers()
	{
		// Finished entries are collected first and removed in a second pass, so the scan's indices
		// never shift mid-loop.
		Vector dies = new Vector();

		for ( int i = 0; i < players.size( ); i++ )
		{
			if ( players.get(i) instanceof CartoonPlayer )
			{
				CartoonPlayer player = ( CartoonPlayer ) players.elementAt(i);
				// A player is finished when its non-looping animation ended (die) or it shows a
				// death animation (10 or 11). Death animations stay as they are; any other player
				// goes back to the looping wait-attack pose, using the first target's facing.
				if ( player.die || player.getAnimateIndex( ) == 10
						|| player.getAnimateIndex( ) == 11 )
				{
					dies.addElement(player);
					if ( player.getAnimateIndex( ) != 10
							&& player.getAnimateIndex( ) != 11 )
					{
						player.setAnimateIndex(targetPet[ 0 ].getFaceto( ) + 2);
						player.setFrameIndex(0);
						player.loop = true;
						player.die = false;
					}
					// In the attack movie, any finished player, attacker or target, ends the
					// attack phase.
					if ( this.type == MOVIE_ATTACK )
					{
						battleState = STATE_ATTACK_END;
					}
				}
			}
			else if ( players.get(i) instanceof AttackEffect )
			{
				AttackEffect b = ( AttackEffect ) players.get(i);
				// Each effect advances once per cycle here and is dropped when it sets die.
				b.cycle( );
				if ( b.die )
				{
					dies.addElement(b);
				}
			}
		}

		for ( int i = 0; i < dies.size( ); i++ )
		{
			if ( dies.get(i) instanceof CartoonPlayer )
			{
				CartoonPlayer player = ( CartoonPlayer ) dies.elementAt(i);
				players.removeElement(player);
			}
			else if ( dies.get(i) instanceof AttackEffect )
			{
				AttackEffect a = ( AttackEffect ) dies.elementAt(i);
				// Types 10 and 13 are the crit and tiny shake effects queued by cycleAttack;
				// removing either clears the shake request.
				if ( a.type == 10 )
				{
					returnState = RETURN_NORMAL;
				}
				else if ( a.type == 13 )
				{
					returnState = RETURN_NORMAL;
				}
				players.removeElement(a);
			}
		}
	}

	/**
	 * 绘制攻击特效
	 */
	public void drawPlayers(Graphics g)
	{
		// Only AttackEffects are drawn; CartoonPlayer entries are kept only to track when their
		// animations finish.
		for ( int i = 0; i < players.size( ); i++ )
		{
			if ( players.get(i) instanceof CartoonPlayer )
			{
			}
			else if ( players.get(i) instanceof AttackEffect )
			{
				AttackEffect b = ( AttackEffect ) players.get(i);
				b.draw(g);
			}
		}
	}

	/**
	 * Turns the time since the last tick, plus the carried remainder, into a step of 4 pixels per
	 * time unit. With a delay of 1, a lastRunTime of 50 gives 200 pixels and no remainder; with a
	 * delay of 3, the same 50 would give 16 * 4 = 64 pixels and carry 2.
	 */
	protected int getFrameDistance()
	{
		int totalTime = ( int ) ( World.lastRunTime + this.moveTimeRemaining);
		moveTimeRemaining = ( totalTime % DISTANCE_DELAY_PER_PIXEL);
		// 每个移动时间单位移动4个象素
		return ( totalTime / DISTANCE_DELAY_PER_PIXEL) * 4;
	}

	public boolean isFrameOver()
	{
		// The film is finished only when its logic has ended and every queued player and effect
		// has been removed.
		return isOver && players.size( ) == 0;
	}

	public void paint(Graphics g)
	{
		// Limits drawing to the world view before the effects are painted.
		g.setClip(0, 0, World.viewWidth, World.viewHeight);
		drawPlayers(g);
	}

	public void start()
	{
		// Resetting the frame counter lets the move movie's first-frame setup run; before this
		// call, cycle only queues the splash and handles the local value 2.
		started = true;
		currentFrame = 0;
	}
}
