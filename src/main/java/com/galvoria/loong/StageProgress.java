/*
 * One progress record, read as a byte id, an int power requirement and a UTF text. passed starts
 * false and is set by the item and stage logic.
 */
package com.galvoria.loong;

import java.io.DataInputStream;
import java.io.IOException;

public class StageProgress {
	public byte progressId;
	public int progressNeedPower;
	public String progressContent;
	public boolean passed;
	
	public StageProgress() {
		passed = false;
	}
	public void load(DataInputStream dis)
	{
		try
		{
			progressId = dis.readByte();
			progressNeedPower = dis.readInt();
			progressContent = dis.readUTF();
			passed = false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

}
