package com.talritia.loong.stringdraw;

/**
 * A string item that StringDraw, in simple mode, replaces with a plain coloured item.
 */
public interface IToStringDrawColorItem {
	StringDrawColorItem toStringDrawColorItem();
}
