/*
 * Read-only record of one numen level-up entry built by DeityBeastData: numen level, numen soul,
 * money and a player level limit.
 */
package com.talritia.loong.ui.frm.data;

public class DeityBeastInfo {
	private int numenLevel;
	private int numenSoul;
	private int money;
	/**
	 * Receives the constructor's playerLevelLimit argument and is returned by getPlayerLevel.
	 */
	private int playerLevel;

	public DeityBeastInfo(int numenLevel, int numenSoul, int money, int playerLevelLimit) {
		this.numenLevel = numenLevel;
		this.numenSoul = numenSoul;
		this.money = money;
		this.playerLevel = playerLevelLimit;
	}

	public int getMoney() {
		return money;
	}

	public int getNumenLevel() {
		return numenLevel;
	}

	public int getNumenSoul() {
		return numenSoul;
	}

	public int getPlayerLevel() {
		return playerLevel;
	}

}
