package com.galvoria.loong.common.data;

import com.galvoria.loong.World;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.ImageLoadManager;
import com.galvoria.loong.image.PipAnimateSet;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.frm.data.RecruitRefingData;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base of every unit drawn on a scene: the player, its companions (pets), battle units, map NPCs.
 * Attributes are kept by byte id; 30 (level) also sets the level field.
 */
public abstract class AbstractUnit {

	/** Display names and suffixes ("%") of the attribute ids, and names of the gemstone kinds; filled at login. */
	public static Map<Byte, String> ATTR_NAME_MAP = new HashMap<Byte, String>();
	public static Map<Byte, String> ATTR_SUFFIX = new HashMap<Byte, String>();
	public static Map<Byte, String> ATTR_GEMSTONE_NAME_MAP = new HashMap<Byte, String>();

	public int id;
	public String name = "";
	public String guild = "";
	public int level;
	public long exp;
	public long levelUpExp;
	public byte sex;
	public int jobId;
	public String jobTitle = "";
	public String skill = "";
	public String skillDesc = "";
	public int camp;
	public boolean visible = true;
	public boolean inBattle;

	public short pixelX, pixelY;
	/** Position saved before moving away (battle attack, NPC chase), walked back to afterwards. */
	public short backX, backY;
	public byte tileX, tileY;
	public int speed = 2;

	public CartoonPlayer cartoonPlayer;
	public CartoonPlayer emotePlayer;

	/** Equipped items by slot, equipped fates by slot (null = empty), deity beast levels. */
	public GameItem[] items = new GameItem[0];
	public Fate[] equipFates = new Fate[8];
	public byte[] deityBeastLevel = new byte[4];

	// map NPC data (see Npc.load)
	public String popupMsg;
	public StringDraw sdPopupMsg;
	public int showLevel;
	public byte npcType;
	/** Waypoints as Integer (tileX << 8 | tileY); wpType 0 loops, 1 walks back and forth. */
	public Vector wpList;
	public int wpType, wpPointer, wpDir;

	protected int iconId;
	private int faceto;
	private int state;
	private int[] attributes = new int[256];
	private RecruitRefingData refingData;

	/**
	 * Reads the unit record shared by the player and the pets: i32 id, UTF name, i32 icon id (-1 =
	 * look from jobId and sex), i8 sex, i8 jobId, UTF jobTitle, UTF skill, UTF skillDesc, i64 exp,
	 * i64 levelUpExp, i8 n + n x (i8 attribute id, i32 value), i8 n equip slots x (bool filled,
	 * GameItem record), i8 n fate slots x (bool filled, Fate record), i8 n + n x i8 deity beast levels.
	 */
	protected void loadUnit(DataInputStream in) throws IOException {
		id = in.readInt();
		name = in.readUTF();
		int icon = in.readInt();
		sex = in.readByte();
		jobId = in.readByte();
		jobTitle = in.readUTF();
		skill = in.readUTF();
		skillDesc = in.readUTF();
		exp = in.readLong();
		levelUpExp = in.readLong();
		int n = in.readByte();
		for (int i = 0; i < n; i++) {
			setAttribute(in.readByte(), in.readInt());
		}
		items = new GameItem[in.readByte()];
		for (int i = 0; i < items.length; i++) {
			if (in.readBoolean()) {
				GameItem item = new GameItem();
				item.load(in);
				equipEquipment(item, (byte) i);
			}
		}
		equipFates = new Fate[in.readByte()];
		for (int i = 0; i < equipFates.length; i++) {
			if (in.readBoolean()) {
				equipFates[i] = new Fate();
				equipFates[i].load(in);
			}
		}
		deityBeastLevel = new byte[in.readByte()];
		in.readFully(deityBeastLevel);
		setIconID(icon);
	}

	public int getAttribute(byte id) {
		return attributes[id & 0xff];
	}

	public void setAttribute(byte id, int value) {
		attributes[id & 0xff] = value;
		if (id == 30) {
			level = value;
		}
	}

	public void equipEquipment(GameItem item, byte slot) {
		if (slot >= items.length) {
			GameItem[] a = new GameItem[slot + 1];
			System.arraycopy(items, 0, a, 0, items.length);
			items = a;
		}
		item.owner = this;
		items[slot] = item;
	}

	public RecruitRefingData getRecruitRefingData() {
		return refingData;
	}

	public void setRefingData(RecruitRefingData data) {
		refingData = data;
	}

	/**
	 * Icon id -1 takes the look of the player's job and sex ("ani_<job>_<sex>.ctn"), any other id
	 * the animation "image<id>.ctn". Tool.male[1] stands in when neither loads.
	 */
	public CartoonPlayer createCartoonPlayer() {
		PipAnimateSet set;
		if (iconId < 0) {
			byte[] data = World.findResource("/ani_" + jobId + "_" + sex + ".ctn", false);
			set = data == null ? null : new PipAnimateSet(data);
		} else {
			set = ImageLoadManager.getAnimate("image" + iconId + ".ctn");
		}
		return CartoonPlayer.playCartoon(set == null ? Tool.male[1] : set, 12 + faceto, pixelX, pixelY, true);
	}

	public void setIconID(int id) {
		iconId = id;
		cartoonPlayer = createCartoonPlayer();
	}

	/** Swaps in another animation set, keeping the current animation. */
	public void updateImage(String imageID) {
		PipAnimateSet set = ImageLoadManager.getAnimate(imageID);
		if (set != null) {
			int index = cartoonPlayer == null ? 12 + faceto : cartoonPlayer.getAnimateIndex();
			cartoonPlayer = CartoonPlayer.playCartoon(set, index, pixelX, pixelY, true);
		}
	}

	/** 0 faces left, 1 right (animations come in left/right pairs); 2 up and 3 down keep the facing. */
	public int getFaceto() {
		return faceto;
	}

	public void setDir(byte dir) {
		if (dir != 0 && dir != 1) {
			return;
		}
		faceto = dir;
		if (cartoonPlayer != null) {
			int index = cartoonPlayer.getAnimateIndex();
			if ((index & 1) != dir) {
				cartoonPlayer.setAnimateIndex((index & ~1) | dir);
			}
		}
	}

	/** 0 and 2 idle or walking, 4 walking back after a chase, 5 chasing, 7 touched on the home screen. */
	public int getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public int getPixelX() {
		return pixelX;
	}

	public int getPixelY() {
		return pixelY;
	}

	public void setPosition(int x, int y) {
		pixelX = (short) x;
		pixelY = (short) y;
	}

	public void savePosition() {
		backX = pixelX;
		backY = pixelY;
	}

	public int getWidth() {
		return cartoonPlayer == null ? 0 : cartoonPlayer.getWidth(cartoonPlayer.getAnimateIndex(), 0);
	}

	public int getHeight() {
		return cartoonPlayer == null ? 0 : cartoonPlayer.getHeight();
	}

	public boolean isFriend(Player player) {
		return camp == player.camp;
	}

	public void moveTo(int x, int y) {
		moveTo(x, y, speed, true);
	}

	/**
	 * Moves one step of dist pixels toward (x, y); turns toward it when turn is set. Returns true
	 * once the point is reached.
	 */
	public boolean moveTo(int x, int y, int dist, boolean turn) {
		int dx = x - pixelX;
		int dy = y - pixelY;
		if (turn && dx != 0) {
			setDir((byte) (dx < 0 ? 0 : 1));
		}
		if (dx * dx + dy * dy <= dist * dist) {
			setPosition(x, y);
			return true;
		}
		double len = Math.sqrt(dx * dx + dy * dy);
		setPosition(pixelX + (int) Math.round(dx * dist / len), pixelY + (int) Math.round(dy * dist / len));
		return false;
	}

	public void addWayPoint(byte x, byte y) {
		if (wpList == null) {
			wpList = new Vector();
		}
		wpList.addElement(Integer.valueOf((x << 8) | (y & 0xff)));
	}

	public void clearEmote() {
		emotePlayer = null;
	}

	/** Behaviour of one frame: chase (state 5), walk back (state 4), or follow the waypoints. */
	public void cycle() {
		if (state == 5) {
			cycleAttack();
		} else if (state == 4) {
			if (moveTo(backX, backY, speed, true)) {
				state = 0;
			}
		} else if ((state == 0 || state == 2) && wpList != null && wpList.size() > 1) {
			// Tile to pixel as in Npc.load: x * 16, (y + 1) * 16.
			int wp = ((Integer) wpList.elementAt(wpPointer)).intValue();
			state = 2;
			if (moveTo((wp >> 8) * 16, ((byte) wp + 1) * 16, speed, true)) {
				if (wpType == 0) {
					wpPointer = (wpPointer + 1) % wpList.size();
				} else {
					if (wpPointer + wpDir < 0 || wpPointer + wpDir >= wpList.size()) {
						wpDir = -wpDir;
					}
					wpPointer += wpDir;
				}
			}
		}
	}

	protected void cycleAttack() {
	}

	public void doCycle() {
		cycle();
		if (cartoonPlayer != null) {
			cartoonPlayer.nextFrame();
		}
		if (emotePlayer != null) {
			emotePlayer.nextFrame();
		}
	}

	/** The unit stands on (pixelX, pixelY); an emote plays above its head. */
	public void draw(Graphics g) {
		if (!visible || cartoonPlayer == null) {
			return;
		}
		cartoonPlayer.draw(g, pixelX, pixelY);
		if (emotePlayer != null) {
			emotePlayer.draw(g, pixelX, pixelY - getHeight());
		}
	}

	/** Head portrait: "head_<job>_<sex>" for the player's look, "head_<icon id>" otherwise. */
	public void drawHead(Graphics g, int x, int y) {
		Image head = ImageManager.getImage(iconId < 0 ? "head_" + jobId + "_" + sex : "head_" + iconId);
		if (head != null) {
			g.drawImage(head, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
