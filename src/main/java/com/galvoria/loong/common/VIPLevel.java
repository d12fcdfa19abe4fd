package com.galvoria.loong.common;

/**
 * One VIP level as CommonData.loadVIPLevels reads it: the charge total needed to reach it and its
 * description.
 */
public class VIPLevel {

	public int level;

	/** Charge total at which this level starts */
	public long min;

	public String desc;
}
