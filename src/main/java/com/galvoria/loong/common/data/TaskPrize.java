/*
 * Holds one task reward: a type code from the TASK_BONUS_* constants, a title, an optional item
 * and a count, while getDesc always returns an empty string and load reads nothing from the
 * stream.
 */
package com.galvoria.loong.common.data;

import com.galvoria.loong.item.GameItem;

import java.io.DataInputStream;

public class TaskPrize {
	
	public static final int TASK_BONUS_EXP = 0;
	public static final int TASK_BONUS_MONEY = 1;
	public static final int TASK_BONUS_CREDIT = 2;
	public static final int TASK_BONUS_EXP2 = 3;
	public static final int TASK_BONUS_ITEM = 4;

	public String title;
	
	public byte type;
	
	public GameItem prizeItem;
	
	public int count;
	
	public String getDesc()
	{
		return "";
	}
	
	public void load( DataInputStream dis )
	{
	
	}
}
