/*
 * Parses one dialogue event from bytes and draws it through a TalkDialog. parseTalkFilm reads the
 * fields and initialises the dialog at once, and copy builds a fresh dialog from the same fields.
 * paint clips to the full view before the dialog paints itself, and release frees the dialog.
 */
package com.galvoria.loong;

import com.talritia.loong.ui.widget.TalkDialog;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class TalkFilm
{
	public static int TYPE_TALK = 0;

	public static int TYPE_CAPTION = 1;

	private String content; 

	private int currentFrame;

	private String monsterName; 

	private int monsterPortraitId; 

	private int position; 
	public int startFrame;

	private boolean started;

	private int type; 

	private boolean isOver = false;

	TalkDialog tDialog = new TalkDialog();
	/**
	 * 循环进度
	 */
	private void cycleTalk()
	{

	}

	/**
	 * 画事件对话
	 */
	private void drawTalk(Graphics g)
	{
		if (tDialog != null)
		{
			tDialog.paintWidget(g);
		}
	}
	public static TalkFilm parseTalkFilm(byte[] data)
	{
		TalkFilm tf = new TalkFilm();

		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try
		{
			// Record order: byte type, UTF content, UTF name, byte position, int portrait id.
			tf.type = dis.readByte();
			tf.content = dis.readUTF();
			tf.monsterName = dis.readUTF();
			// Two-character names get two spaces inserted, so XY becomes X  Y; copy reuses the
			// padded name without padding it again.
			if(tf.monsterName.length()==2){
				tf.monsterName = tf.monsterName.substring(0, 1)+"  "+tf.monsterName.substring(1, 2);
			}
			tf.position = dis.readByte();
			tf.monsterPortraitId=dis.readInt();
			
			tf.tDialog.init(tf.position, tf.monsterName, tf.content, tf.monsterPortraitId,tf.type);  
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return tf;
	}

	public TalkFilm()
	{

	}

	public TalkFilm copy()
	{
		// startFrame, currentFrame and started are not copied, so the copy starts from their
		// defaults.
		TalkFilm tf = new TalkFilm();
		tf.content = this.content;
		tf.monsterName = this.monsterName;
		tf.position = this.position;
		tf.type = this.type;
		tf.monsterPortraitId = this.monsterPortraitId;
		tf.position = this.position;

		tf.tDialog.init(tf.position, monsterName, content, monsterPortraitId, type);

		return tf;
	}
	public int cycle(int interval)
	{
		return 0;
	}

	public boolean isFrameOver()
	{
		return isOver;
	}

	/**
	 * 画本事件帧
	 * 
	 * @param g 画笔
	 */
	public void paint(Graphics g)
	{
		g.setClip(0, 0, World.viewWidth, World.viewHeight);
		
		drawTalk(g);
	}

	public void release()
	{
		if (tDialog != null)
		{
			tDialog.release();
		}
	}

	public void start()
	{
		started = true;
		currentFrame = 0;
	}
}
