package com.galvoria.loong.common;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A versioned bundle of named files, built from bytes (the UI update package and the game packages
 * that World.findResource searches). No such package is in the source; the layout is the
 * project's plain one (big-endian): short count, then per file a UTF name, a short version, an int
 * length and the file's bytes. makePackage writes the same layout.
 */
public class PackageFile {
	private Hashtable files = new Hashtable();
	private Hashtable versions = new Hashtable();

	public PackageFile(byte[] data) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		int count = in.readUnsignedShort();
		for (int i = 0; i < count; i++) {
			String name = in.readUTF();
			int version = in.readShort();
			byte[] file = new byte[in.readInt()];
			in.readFully(file);
			files.put(name, file);
			versions.put(name, Integer.valueOf(version));
		}
	}

	/**
	 * Null when the package does not hold the file or it was released.
	 */
	public byte[] getFile(String name) {
		return (byte[]) files.get(name);
	}

	/**
	 * -1 for a file the package does not know.
	 */
	public int getVersion(String name) {
		Integer v = (Integer) versions.get(name);
		return v == null ? -1 : v.intValue();
	}

	/**
	 * File name to Integer version, released files included. A copy: World.getUpdateData changes
	 * the table it gets.
	 */
	public Hashtable getVersionInfo() {
		return (Hashtable) versions.clone();
	}

	/**
	 * The files not released, in the layout the constructor reads.
	 */
	public byte[] makePackage() {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bo);
		try {
			out.writeShort(files.size());
			Enumeration e = files.keys();
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				byte[] file = (byte[]) files.get(name);
				out.writeUTF(name);
				out.writeShort(getVersion(name));
				out.writeInt(file.length);
				out.write(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bo.toByteArray();
	}

	/**
	 * Drops the file's bytes; its version stays known.
	 */
	public void releaseFile(String name) {
		files.remove(name);
	}
}
