/*
 * One objective of a task: its id, type, description, needed and held counts, completion flag and
 * a guide target. load reads these from a stream and getDesc formats the progress for display.
 */
package com.galvoria.loong.common.data;

import com.galvoria.loong.item.GameItem;

import java.io.DataInputStream;
import java.io.IOException;

public class TaskCondition {

	public static final int TASK_CONDITION_TYPE_KILLMONSTER = 0;

	public static final int TASK_CONDITION_TYPE_GETITEM = 1;

	public static final int TASK_CONDITION_TYPE_CLEARSTAGE = 2;

	public static final int TASK_CONDITION_TYPE_DOBEHAVIOR = 3;

	/** 任务条件id */
	public int id;

	/** 任务条件类型 */
	public byte type;

	/** 条件描述 */
	public String title;

	/** 需要的数量 */
	public int needCount;

	/** 拥有的数量 */
	public int haveCount;

	/** 是否完成 */
	public boolean finished;

	/** 指引任务类型。指引怪 或指引物品等 */
	public int conductType;

	/** 指引任务编号:怪物编号或者物品编号 */
	public int conductParam;

	/** 指引条件名称。名字或行为描述 */
	public String conductMsg;

	public GameItem needItem;

	private int baseTime;

	/**
	 * 得到这样样子的描述{title} [{haveCount}/{needCount}]
	 */
	public String getDesc() {
		// With title "Kill wolves", haveCount 3 and needCount 10 this yields "Kill wolves [3/10]".
		return title + " [" + haveCount + "/" + needCount + "]";
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Fields arrive in this fixed order, which differs from declaration order; conductType comes
	 * from one signed byte, and needItem is never set here.
	 */
	public void load(DataInputStream dis) throws IOException {
		id = dis.readInt();
		type = dis.readByte();
		finished = dis.readBoolean();
		conductType = dis.readByte();
		conductParam = dis.readInt();
		conductMsg = dis.readUTF();
		title = dis.readUTF();
		needCount = dis.readInt();
		haveCount = dis.readInt();
	}
}
