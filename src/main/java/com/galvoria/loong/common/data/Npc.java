/*
 * Loads an NPC from a binary stream and runs its per-frame behaviour. load must read fields in the
 * exact order the stream writes them, and it sets up position, waypoints, animation, guild name
 * and dialogue functions. For NPCs that are not friendly to the player, cycle switches to state 5
 * when the player comes within viewRange; cycleAttack moves toward the player and starts a battle
 * inside alertRange. Both compare squared pixel distances, which avoids a square root.
 */
package com.galvoria.loong.common.data;

import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.Battle;
import com.galvoria.loong.NewStage;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.PipAnimateSet;
import com.galvoria.loong.ui.IMessageDialogKeyHandler;

import java.io.DataInputStream;
import java.io.IOException;

public class Npc extends AbstractUnit implements IMessageDialogKeyHandler {

	/** 该NPC可以触发的对话功能 */
	public int[] funcIDs;
	/**
	 * Parallel to funcIDs: entry i holds the title for funcIDs[i], and load allocates both with
	 * the same length.
	 */
	public String[] funcTitles;
	/** 对话的文本 */
	public String desc = "";// NPC对话的信息
	public byte flag;
	/** 触发该NPC的距离 */
	public short viewRange = 16;

	/**
	 * Distance in pixels, compared squared against the player offset in cycleAttack.
	 */
	public short alertRange = 8;

	/** 触发该NPC的冷却时间 */
	public short touchCoolDown = 0;

	/** 触发时间 */
	public int touchTime = 0;

	/**
	 * Static, so one value is shared by every NPC.
	 */
	public static Npc touchingNpc = null;
	public boolean serverRefresh;
	public int frame;
	public boolean hide;
	/**
	 * 临时变量，表示正在连接中的NPC
	 */
	public static boolean showConnection = false;
	/** 任务状态 */
	public byte taskState;
	public int refreshTime;

	/**
	 * 创建播放器
	 */
	public CartoonPlayer createCartoonPlayer() {

		String ap = "/npc.ani";
		PipAnimateSet set = new PipAnimateSet(World.findResource(ap, false));
		set.toFullBuffer();
		cartoonPlayer = CartoonPlayer.playCartoon(set, getFaceto(), pixelX, pixelY, true);
		return cartoonPlayer;

	}

	public void cycle() {
		// Friendly NPCs keep the inherited behaviour; only others may start a chase.
		if (isFriend(CommonData.player)) {
			super.cycle();
		} else {
			if (emotePlayer != null) {
				clearEmote();
			}
			int px = CommonData.player.getOriginX();
			int py = CommonData.player.getOriginY();
			int dx = px - pixelX;
			int dy = py - pixelY;

			// 玩家进入视野范围后开始追击
			if (!World.GOD && (getState() == 0 || getState() == 2) && getState() != 4
					&& viewRange > 0 && dx * dx + dy * dy < viewRange * viewRange && CommonData.player.runawayTime == 0
					&& (CommonData.player.teamState != 1 || CommonData.team.id == -1)) {
				// The position is saved before the state changes.
				savePosition();
				setState((byte) 5);
				speed = 5;
			}
		}
	}

	protected void cycleAttack() {

		int px = CommonData.player.getOriginX();
		int py = CommonData.player.getOriginY();
		// Measures from the NPC's horizontal centre, unlike cycle, which uses pixelX directly.
		int dx = px - (pixelX + getWidth() / 2);
		int dy = py - pixelY;
		moveTo(px, py);
		// With alertRange 8, contact means a squared distance of 64 or less; the battle starts and
		// the NPC drops to state 4 at speed 2.
		if (dx * dx + dy * dy <= alertRange * alertRange) {

			Battle.startBattle(this);

			setState((byte) 4);
			speed = 2;
		}
		// Ends the chase without a battle while the player is running away, a battle is active or
		// a door is being touched.
		if ((CommonData.player.runawayTime != 0 || Battle.battleID != -1 || NewStage.touchDoor != null)) {
			setState((byte) 4);
			speed = 2;
		}

	}

	public void keyPressed(int k) {

	}

	/**
	 * Counts are read as signed bytes, so a count above 127 arrives negative; a negative function
	 * count makes the array allocation throw.
	 */
	public void load(DataInputStream ds) throws IOException {

		id = ds.readInt();
		name = ds.readUTF();
		popupMsg = ds.readUTF();
		desc = ds.readUTF();
		sdPopupMsg = new StringDraw(popupMsg, World.viewWidth, -1);
		setIconID(ds.readShort());
		pixelX = ds.readShort();
		pixelY = ds.readShort();
		tileX = (byte) (pixelX / 16);
		// Converts to 16-pixel tiles, one row above the pixel row; for example pixelY 48 gives
		// tileY 2 and pixelX 40 gives tileX 2.
		tileY = (byte) (pixelY / 16 - 1);
		setDir(ds.readByte());
		camp = ds.readByte();
		showLevel = ds.readInt();
		int wpCnt = ds.readByte();

		for (int i = 0; i < wpCnt; i++) {
			byte x = ds.readByte();
			byte y = ds.readByte();

			addWayPoint(x, y);
		}

		if (null != wpList) {
			// Compares the first and last stored waypoint entries: equal gives type 0, different
			// gives type 1.
			if (((Integer) wpList.elementAt(0)).intValue() == ((Integer) wpList.elementAt(wpList.size() - 1)).intValue()) {
				wpType = 0;
			} else {
				wpType = 1;
			}

			wpPointer = 1;
			wpDir = 1;
		}

		// Only NPCs with a nonzero camp or a waypoint list get this animation; createCartoonPlayer
		// uses a different resource.
		if (camp != 0 || null != wpList) {
			PipAnimateSet set = new PipAnimateSet(World.findResource("/da.ani", false));
			set.toFullBuffer();
			cartoonPlayer = CartoonPlayer.playCartoon(set, getFaceto(), pixelX, pixelY, true);
		}

		this.visible = true;
		npcType = ds.readByte();

		// A name like "Li&Dragon" is split into name "Li" and guild "Dragon"; only the first '&'
		// is used.
		int guildIndex = name.indexOf("&");
		if (guildIndex >= 0) {
			guild = name.substring(guildIndex + 1);
			name = name.substring(0, guildIndex);
		}
		speed = 2;
		this.taskState = -1;

		// 读取功能对应数据
		int size = ds.readByte();
		funcIDs = new int[size];
		funcTitles = new String[size];
		for (int i = 0; i < size; i++) {
			funcIDs[i] = ds.readInt();
			funcTitles[i] = ds.readUTF();
		}

		// 特定NPC的触发冷却
		if (95420423 == id) {
			this.touchCoolDown = 60;
			this.touchTime = 1;
		}
	}

	/**
	 * Decodes flag bits: bit 0 sets serverRefresh, bit 1 sets hide and bit 7 sets visible. For
	 * example, 0x81 gives refresh and visible, not hidden, and the animation frame is reset to 0.
	 */
	public void parseFlag() {
		serverRefresh = (flag & 1) != 0;
		visible = (flag & 0x80) != 0;
		hide = (flag & 2) != 0;
		frame = 0;
	}

}
