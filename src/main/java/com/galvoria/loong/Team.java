package com.galvoria.loong;

/**
 * The player's team; id -1 means no team.
 */
public class Team {

	public int id = -1;
}
