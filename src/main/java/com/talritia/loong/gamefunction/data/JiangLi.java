package com.talritia.loong.gamefunction.data;

/**
 * An adventure reward: type (1 copper, 2 experience, ...), amount, and big == 1 for the big icon.
 */
public class JiangLi {

	public int type;
	public int cont;
	public byte big;
}
