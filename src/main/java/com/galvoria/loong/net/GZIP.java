package com.galvoria.loong.net;

import java.io.IOException;

public class GZIP {

	/**
	 * Unpacks gzip data (downloaded lists, .frm and .ui files); the same unpacking the segments use.
	 */
	public static byte[] inflate(byte[] data) throws IOException {
		return com.talritia.chlplugins.net.GZIP.inflate(data);
	}
}
