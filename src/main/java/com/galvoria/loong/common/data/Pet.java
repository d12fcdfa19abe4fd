package com.galvoria.loong.common.data;

import com.galvoria.loong.common.Tool;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A companion of the player, and every unit of a battle. Attribute 96 (quality) also sets the
 * quality field; battle units show hp (31 of max 4) and name above the head.
 */
public class Pet extends AbstractUnit {

	public int baseMonsterId;
	public byte quality;
	/** Level before a farm harvest, to tell which pets levelled up. */
	public int curLevel;
	public boolean canCatch;
	public boolean showHp;
	public boolean showName;
	public boolean showDie;
	public boolean stopSkillDust;
	public int playSkillSound;

	/** The unit record (see AbstractUnit.loadUnit) followed by i32 baseMonsterId. */
	public void load(DataInputStream in) throws IOException {
		loadUnit(in);
		baseMonsterId = in.readInt();
		curLevel = level;
	}

	public void setAttribute(byte id, int value) {
		super.setAttribute(id, value);
		if (id == 96) {
			quality = (byte) value;
		}
	}

	public void setIconIDFromBattle(short id) {
		setIconID(id);
	}

	public boolean isDie() {
		return getAttribute((byte) 31) <= 0;
	}

	/** Back to the standing animation with the per-battle effect flags cleared. */
	public void clearStatus() {
		stopSkillDust = false;
		playSkillSound = 0;
		if (cartoonPlayer != null) {
			cartoonPlayer.setAnimateIndex(12 + getFaceto());
			cartoonPlayer.loop = true;
			cartoonPlayer.die = false;
		}
	}

	/** Where an attacker stops: one unit width in front of this unit. */
	public int[] getFacePoint() {
		return new int[] { pixelX + (getFaceto() == 1 ? getWidth() : -getWidth()), pixelY };
	}

	public void draw(Graphics g) {
		if (showDie && cartoonPlayer != null && cartoonPlayer.getAnimateIndex() != 10 + getFaceto()) {
			cartoonPlayer.setAnimateIndex(10 + getFaceto());
			cartoonPlayer.loop = true;
			cartoonPlayer.die = false;
			cartoonPlayer.setFrameIndex(0);
		}
		super.draw(g);
		if (!visible) {
			return;
		}
		int top = pixelY - getHeight();
		if (showHp) {
			int max = getAttribute((byte) 4);
			int hp = Math.max(getAttribute((byte) 31), 0);
			g.setColor(0);
			g.fillRect(pixelX - 20, top - 6, 40, 4);
			g.setColor(0xff0000);
			g.fillRect(pixelX - 20, top - 6, max > 0 ? Math.min(hp, max) * 40 / max : 0, 4);
			top -= 6;
		}
		if (showName) {
			Tool.draw3DString(g, name, pixelX, top - 2, Tool.getCompNameQualityColor(quality), 0, Graphics.HCENTER | Graphics.BOTTOM);
		}
	}
}
