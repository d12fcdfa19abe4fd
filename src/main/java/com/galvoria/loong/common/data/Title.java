/*
 * Holds a title's id, color and text, which load reads as two ints then a UTF string; on a read
 * error it prints the trace and keeps the fields already read.
 */
package com.galvoria.loong.common.data;

import java.io.DataInputStream;
import java.io.IOException;

public class Title {

	public int id;
	
	public int color;
	
	public String title;
	
	public void load( DataInputStream dis )
	{
		try {
			id = dis.readInt();
			color = dis.readInt();
			title = dis.readUTF();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
