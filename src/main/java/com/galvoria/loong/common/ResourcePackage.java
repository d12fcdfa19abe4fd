/*
 * Reads the index of a packed asset and returns the bytes of named entries, preferring a loose
 * file of the same name in an external-storage update directory. The constructor parses the index
 * once. getResourceData then seeks into the package and moves through numbered continuation parts
 * when the offset lies beyond the current one.
 */
package com.galvoria.loong.common;

import android.os.Environment;

import com.galvoria.loong.LoongActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class ResourcePackage {

	public static String LOCALIZE_PATH = "zhCN";
	private String title = "";

	/**
	 * Maps an entry name to {offset, length} in the package. It stays empty when the asset was not
	 * found.
	 */
	private Hashtable resourceMap = new Hashtable();
	public static String resourcePath = Environment.getExternalStorageDirectory().getPath() + "/xiaojiang/update";
	private String resName;

	/**
	 * A missing asset leaves the package empty rather than throwing, so every lookup not served
	 * from the update directory returns an empty array.
	 */
	public ResourcePackage(String resName) throws IOException {
		this.resName = resName;
		InputStream is = null;

		String resPath = resName.startsWith("/") ? resName : "/" + resName;

		is = LoongActivity.instance.getAssetStream(resPath);

		if (is != null) {
			try {
				init(is);
			} finally {
				if (is != null) {
					is.close();
				}
			}
		}
	}

	/**
	 * Index layout: 5 title bytes, a big-endian int count, then for each entry a modified-UTF-8
	 * name followed by two ints, the offset and the length.
	 */
	private void init(InputStream is) throws IOException {
		DataInputStream dis = new DataInputStream(is);

		byte[] buf = new byte[5];
		dis.read(buf);

		title = new String(buf);

		int number = dis.readInt();

		for (int i = 0; i < number; i++) {
			String name = dis.readUTF();
			int offset = dis.readInt();
			int len = dis.readInt();

			int[] arr = new int[] { offset, len };
			resourceMap.put(name, arr);
		}
	}

	public byte[] getResourceData(String file) throws IOException {

		String path = file.startsWith("/") ? file : "/" + file;

		File resFile = new File(resourcePath + path);
		InputStream is = null;
		byte[] data;

		try {
			if (resFile.exists()) {
				is = new FileInputStream(resFile);

				data = new byte[is.available()];

				is.read(data);

				return data;
			}

			path = resName.startsWith("/") ? resName : "/" + resName;

			// The index is keyed by the name exactly as passed, not by the slash-prefixed path
			// used for the update file.
			int[] items = (int[]) resourceMap.get(file);
			if (items == null) {
				return new byte[0];
			}

			int offset = items[0];

			is = LoongActivity.instance.getAssetStream(path);

			if (is == null) {
				return new byte[0];
			}

			String anotherPath;

			int i = 0;

			// the package may be split into parts named resName.1, resName.2, ...
			for (;;) {
				// Offsets count across all parts. Example: if the first part holds 1000 bytes and
				// the offset is 1500, the loop opens resName.1 and continues with offset 500. An
				// offset of exactly 1000 also moves on, reading from offset 0 in the next part.
				int len = is.available();
				if (len > offset) {
					is.skip(offset);

					data = new byte[items[1]];

					is.read(data);

					break;
				}

				i++;
				anotherPath = (resName.startsWith("/") ? resName : "/"
						+ resName) + "." + Integer.toString(i);

				try {
					is.close();
				} catch (Exception e) {
				}

				is = LoongActivity.instance.getAssetStream(anotherPath);

				offset -= len;

				if (is == null) {
					return new byte[0];
				}
			}

			return data;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
