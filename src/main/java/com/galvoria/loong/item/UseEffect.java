package com.galvoria.loong.item;

import java.util.Hashtable;

/**
 * What using an item does: effect id (-1 none) and its key/value parameters.
 */
public class UseEffect {

	public int id = -1;
	public Hashtable<String, String> values = new Hashtable<String, String>();
}
