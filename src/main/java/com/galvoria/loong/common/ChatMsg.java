package com.galvoria.loong.common;

/**
 * A notice queued for World's notice bar: the text and its colour.
 */
public class ChatMsg {

	public String msg;

	public int clr;

	public ChatMsg(String msg, int clr) {
		this.msg = msg;
		this.clr = clr;
	}
}
