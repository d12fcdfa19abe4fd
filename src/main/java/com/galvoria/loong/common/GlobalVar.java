package com.galvoria.loong.common;

import java.util.HashMap;

/**
 * The global variable table that Java code and the form scripts share. Values are boxed numbers,
 * strings or objects. Some keys are only ever set by scripts, which the stand-in VM does not run,
 * so a missing key reads as 0, "" or null.
 */
public class GlobalVar {

	private static final HashMap<String, Object> vars = new HashMap<String, Object>();

	public static synchronized void setGlobalValue(String key, Object value) {
		vars.put(key, value);
	}

	/** Byte, short and int values all read back as int. */
	public static synchronized int getGlobalInt(String key) {
		Object value = vars.get(key);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public static synchronized String getGlobalString(String key) {
		Object value = vars.get(key);
		return value == null ? "" : value.toString();
	}

	public static synchronized Object getGlobalObject(String key) {
		return vars.get(key);
	}

	public static synchronized void deleteGlobalVar(String key) {
		vars.remove(key);
	}
}
