/*
 * Describes one task read from a binary stream: header fields, a list of TaskCondition entries, a
 * list of typed prize counts and an optional portrait image. load fills these and appends to the
 * conditions and prizes vectors instead of clearing them. The query methods then scan those
 * vectors, summing prize counts by type or picking a condition by id or by completion.
 */
package com.galvoria.loong.common.data;

import com.talritia.loong.image.ImageManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Task {

	public static final byte TASK_STATE_DOING = 1;

	public static final byte TASK_STATE_ASSIGN = 2;

	public static final byte TASK_STATE_FINISH = 3;

	public int id;

	public int taskType = 0;

	public int repeatType = 0;

	public int level;

	public byte taskState;

	public boolean isNew = false;

	public boolean isOpend = false;

	public Vector conditions = new Vector();

	public Vector prizes = new Vector();

	public String title;

	public String taskDest;

	public String headName;

	public boolean autoPop = true;

	public short headId;

	public Image headImg;

	/** 目标关联的指引 */
	public List<Guide> linkedGuide = new ArrayList<Guide>();

	/**
	 * Compares the argument with each condition's id, not its conductParam, and returns the first
	 * match or null.
	 */
	public TaskCondition findCondition(int conductParam) {
		for (int j = 0; j < conditions.size(); j++) {
			TaskCondition tc = (TaskCondition) conditions.elementAt(j);
			if (tc.id == conductParam) {
				return tc;
			}
		}

		return null;
	}

	/**
	 * Sums count over every type 0 prize; prizes (0,100), (1,50), (0,20) give 120, and an empty
	 * list gives 0.
	 */
	public int getExpBonus() {
		int v = 0;
		for (int i = 0; i < prizes.size(); i++) {
			TaskPrize prize = (TaskPrize) prizes.elementAt(i);
			// 类型0为经验奖励
			if (prize.type == 0) {
				v += prize.count;
			}
		}

		return v;
	}

	/**
	 * Returns the first condition whose finished flag is false; if all are finished the last one
	 * is returned, so null comes back only for an empty list.
	 */
	public TaskCondition getFirstUnfinishedCondition() {
		// 返回第一个未完成的条件
		for (int ci = 0; ci < conditions.size(); ci++) {

			TaskCondition tc = (TaskCondition) conditions.elementAt(ci);
			if (!tc.finished) {
				return tc;
			}
		}

		// 全部完成了就返回最后一个
		if (conditions.size() > 0) {
			return (TaskCondition) conditions.elementAt(conditions.size() - 1);
		}

		return null;
	}

	public int getMoneyBonus() {
		int v = 0;
		for (int i = 0; i < prizes.size(); i++) {
			TaskPrize prize = (TaskPrize) prizes.elementAt(i);
			// 类型1为金钱奖励
			if (prize.type == 1) {
				v += prize.count;
			}
		}

		return v;
	}

	/**
	 * Condition and prize counts are each one signed byte, so at most 127 entries are read and a
	 * negative count reads none; each condition parses its own fields through TaskCondition.load.
	 */
	public void load(DataInputStream dis) throws IOException {
		id = dis.readInt();
		taskType = dis.readByte();
		level = dis.readInt();
		taskState = dis.readByte();
		title = dis.readUTF();
		taskDest = dis.readUTF();
		headName = dis.readUTF();
		headId = dis.readShort();
		autoPop = dis.readBoolean();

		int condAmount = dis.readByte();
		for (int i = 0; i < condAmount; i++) {
			TaskCondition cond = new TaskCondition();
			cond.load(dis);
			conditions.addElement(cond);
		}

		int prizeAmount = dis.readByte();
		byte prizeType;
		int count;
		for (int i = 0; i < prizeAmount; i++) {
			prizeType = dis.readByte();
			count = dis.readInt();

			TaskPrize prize = new TaskPrize();
			prize.type = prizeType;
			prize.count = count;

			prizes.addElement(prize);

		}

		// A portrait is built only for a non-negative headId, from the resource named like
		// "head_7"; missing data leaves headImg as it was.
		if (headId > -1) {

			byte[] buffer = ImageManager.portraitResource.getResourceData("head_" + headId);
			if (buffer != null) {
				headImg = Image.createImage(new ByteArrayInputStream(buffer), "portraitResource:head_" + headId);
				if (headImg != null)
					headImg.setName("head_" + headId);
			}
		}
	}

	public String toDesc() {
		return "";
	}

	@Override
	public String toString() {
		return "[" + id + "]" + title;
	}
}
