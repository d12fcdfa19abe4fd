package com.talritia.chlplugins.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class GZIP {

	/**
	 * Unpacks gzip data, the format JGSegment packs with GZIPOutputStream. No data (a missing
	 * script file) gives null.
	 */
	public static byte[] inflate(byte[] data) throws IOException {
		if (data == null) {
			return null;
		}
		GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
		byte[] buf = new byte[4096];
		try {
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
