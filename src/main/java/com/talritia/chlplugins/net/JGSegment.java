/*
 * Builds and parses one binary message: a 20-byte big-endian header and a body whose first 13
 * bytes hold a marker byte, talritiaId and sessionId. In write mode the write methods append to an
 * in-memory stream, and flush, run by getDataBuffer or toReadMode, fills the header, gzips the
 * body when isCompressed is set and leaves header plus body in data. In read mode data holds only
 * the body, and the read methods advance the cursor pos from where reset puts it. Write calls must
 * come before flush, which drops the output stream.
 */
package com.talritia.chlplugins.net;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class JGSegment {
	/**
	 * Header layout: srcId 0-3, dstId 4-7, mainType 8, subType 9, serial 10-13, flag 14,
	 * compressed 15, total length 16-19.
	 */
	public static int HEAD_SIZE = 20; // 消息头长度
	/**
	 * Payload offset in the body, just past the 1-byte marker, 8-byte talritiaId and 4-byte
	 * sessionId; DATA_POS + 3 = 16 also locates the header's length field.
	 */
	private static final int DATA_POS = 13;
	public static int defaultDstId = 0;

	public int srcId; // 源id
	public int dstId; // 目标id
	public int sessionId; // 会话id
	public int timeStamp; // 时间戳
	public int serial;
	public long talritiaId;
	public int timeout = 0; // 超时
	public byte flag = 0; // 消息标记
	public byte mainType = -1, subType = -1; // 消息类型

	/** 异步流水 */
	public long asyncSign = 0;

	/** 是否有返回的异步消息 */
	public boolean needResponse = true;

	public boolean isCompressed = true; // 是否压缩, 默认压缩

	public byte[] data; // data部分
	public int dataLength = 0; // 消息长度

	public boolean handled;

	ByteArrayOutputStream segCash = null;
	DataOutputStream segOut = null;
	boolean flushed = false;

	/**
	 * Set by setData so the next flush writes the current serial into bytes 10-13 of the stored
	 * packet.
	 */
	boolean needUpdateSerial = false;

	int pos = 0;

	public JGSegment() {
		segCash = new ByteArrayOutputStream(10);
		segOut = new DataOutputStream(segCash);
		try {
			// Writes the 13-byte body prefix (marker 1, zero talritiaId, zero sessionId) first, so
			// payload written later starts at DATA_POS.
			segOut.writeByte(1);
			segOut.writeLong(0);
			segOut.writeInt(0);
		} catch (IOException e) {
			e.printStackTrace();
		}
		dstId = defaultDstId;
	}

	public JGSegment(byte mainType, byte subType) {
		this();
		this.mainType = mainType;
		this.subType = subType;
		this.dstId = defaultDstId;
	}

	public JGSegment(byte mainType, byte subType, int dstId) {
		this(mainType, subType);
		this.dstId = dstId;
	}

	/**
	 * Reads the header field by field in wire order, then exactly the declared length minus the 20
	 * header bytes as body; a short stream surfaces as a plain Exception, and a failed inflate
	 * leaves data holding the compressed bytes. dataHeadBuf is not filled here.
	 */
	public JGSegment(DataInputStream dis) throws Exception {
		srcId = dis.readInt();
		dstId = dis.readInt();
		mainType = dis.readByte();
		subType = dis.readByte();
		serial = dis.readInt();
		flag = dis.readByte();
		isCompressed = dis.readByte() == 1;
		dataLength = dis.readInt() - HEAD_SIZE;
		data = new byte[dataLength];
		try {
			dis.readFully(data);
		} catch (EOFException e) {
			throw new Exception("data valid error");
		}
		if (isCompressed) {
			try {
				data = GZIP.inflate(data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		reset(0);
		readByte(); // 跳过标记字节
		talritiaId = readLong();
		sessionId = readInt();
		reset();
	}

	public JGSegment(byte[] head, byte[] body) {
		load(head, body);
	}

	/**
	 * Big-endian read that leaves pos untouched; bytes 00 00 01 2C at pos with length 4 give 300.
	 */
	public static long getNumber(byte[] data, int pos, int length) {
		long number = 0;
		for (int i = 0; i < length; i++) {
			number <<= 8;
			number |= (data[pos + i] & 0xff);
		}
		return number;
	}

	private void load(byte[] head, byte[] data) {
		this.data = data;
		dataHeadBuf = head;
		readHead(head);

		if (isCompressed) {
			try {
				this.data = GZIP.inflate(this.data);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 从data开头读出joygameId和sessionId
		reset(0);
		readByte(); // 跳过标记字节
		talritiaId = readLong();
		sessionId = readInt();
		reset();
	}

	private void readHead(byte[] head) {
		// The instance getNumber advances pos, so pos must start at 0 and the reads must follow
		// the header layout exactly.
		reset(0);
		srcId = (int) getNumber(head, 4);
		dstId = (int) getNumber(head, 4);
		mainType = (byte) getNumber(head, 1);
		subType = (byte) getNumber(head, 1);
		serial = (int) getNumber(head, 4);
		flag = (byte) getNumber(head, 1);
		isCompressed = (int) getNumber(head, 1) == 1;
		// The wire length counts the header too; a stored 37 means a 17-byte body.
		dataLength = (int) getNumber(head, 4) - HEAD_SIZE;
	}

	private void reset(int p) {
		pos = p;
	}

	/**
	 * Writes the low length bytes of number big-endian; setNumber(300, buf, 16, 4) stores 00 00 01
	 * 2C at 16-19, and higher bytes that do not fit are dropped.
	 */
	public static void setNumber(int number, byte[] buf, int pos, int length) {
		for (int i = length - 1; i >= 0; i--) {
			buf[pos + i] = (byte) (number & 0xff);
			number >>= 8;
		}
	}

	/**
	 * Equality rests on asyncSign alone, so List.contains and remove match any segment with the
	 * same asyncSign, including two untouched ones at 0.
	 */
	public boolean equals(Object o) {
		return o != null && o instanceof JGSegment
				&& ((JGSegment) o).asyncSign == asyncSign;
	}

	// ------------------------------ WRITE MODE
	// ---------------------------------

	public void flush() {
		// Repeat calls leave the packet as built and only rewrite the serial when setData asked
		// for it; data already holds header plus body then, so offset 10 is the header's serial.
		if (flushed) {
			if (needUpdateSerial) {
				needUpdateSerial = false;
				setNumber(serial, data, 10, 4);
			}
			return;
		}
		flushed = true;
		try {
			segOut.flush();
		} catch (Exception e) {
		}
		// The bytes are taken before the stream is closed and dropped; after this, write calls
		// throw NullPointerException.
		data = segCash.toByteArray();
		try {
			segOut.close();
		} catch (IOException e) {
		}
		segCash = null;
		segOut = null;

		setNumber(srcId, dataHeadBuf, 0, 4);
		setNumber(dstId, dataHeadBuf, 4, 4);
		dataHeadBuf[8] = (byte) mainType;
		dataHeadBuf[9] = (byte) subType;
		setNumber(serial, dataHeadBuf, 10, 4);
		setNumber(flag, dataHeadBuf, 14, 1);
		// Length first counts the raw body; if compression succeeds it is recomputed from the
		// gzipped size, e.g. a 17-byte body gzipped to 40 bytes gives 60.
		int dataLength = data.length + HEAD_SIZE;
		if (isCompressed) {
			try {
				ByteArrayOutputStream bo = new ByteArrayOutputStream();
				GZIPOutputStream out = new GZIPOutputStream(bo);
				out.write(data);
				out.close();
				data = bo.toByteArray();
				dataLength = data.length + HEAD_SIZE;
			} catch (IOException e) {
				e.printStackTrace();
				// On a compression failure the body is sent raw and the header's compressed byte
				// is written as 0.
				isCompressed = false;
			}
		}
		setNumber(isCompressed ? 1 : 0, dataHeadBuf, 15, 1);
		setNumber(dataLength, dataHeadBuf, DATA_POS + 3, 4);

		byte[] data2 = new byte[data.length + dataHeadBuf.length];
		System.arraycopy(dataHeadBuf, 0, data2, 0, dataHeadBuf.length);
		System.arraycopy(data, 0, data2, dataHeadBuf.length, data.length);
		data = data2;

	}

	/**
	 * Flushes on first use. After toReadMode this returns only the body, because flushed stays
	 * true and flush does not rebuild the packet.
	 */
	public byte[] getDataBuffer() {
		flush();
		return data;
	}

	public int getDstId() {
		return dstId;
	}

	public long getNumber(byte[] data, int length) {
		long number = 0;
		int p = pos;
		for (int i = 0; i < length; i++) {
			number <<= 8;
			number |= (data[p + i] & 0xff);
		}
		pos += length;
		return number;
	}

	public int getSerial() {
		return serial;
	}

	/**
	 * Bit 0 of the flag byte marks an error; flag 3 gives true, flag 2 false.
	 */
	public boolean isErrorPacket() {
		return (flag & 1) != 0;
	}

	public boolean isHandled() {
		return handled;
	}

	public boolean readBoolean() {
		pos++;
		return (data[pos - 1] & 1) == 1;
	}

	public boolean[] readBooleans() {
		int length = (int) getNumber(data, 4);
		boolean[] booleans = new boolean[length];
		for (int i = 0; i < length; i++)
			booleans[i] = (data[pos++] & 1) == 1;
		return booleans;
	}

	public byte readByte() {
		pos++;
		return data[pos - 1];
	}

	public byte[] readBytes() {
		int length = (int) getNumber(data, 4);
		byte[] bytes = new byte[length];
		System.arraycopy(data, pos, bytes, 0, length);
		pos += length;
		return bytes;
	}

	public int readInt() {
		pos += 4;
		return (int) getNumber(data, pos - 4, 4);
	}

	public int[] readInts() {
		int length = (int) getNumber(data, 4);
		int[] ints = new int[length];
		for (int i = 0; i < length; i++, pos += 4)
			ints[i] = ((data[pos] & 0xff) << 24)
					| ((data[pos + 1] & 0xff) << 16)
					| ((data[pos + 2] & 0xff) << 8) | ((data[pos + 3] & 0xff));
		return ints;
	}

	public long readLong() {
		pos += 8;
		return getNumber(data, pos - 8, 8);
	}

	public long[] readLongs() {
		int length = (int) getNumber(data, 4);
		long[] longs = new long[length];
		for (int i = 0; i < length; i++, pos += 8)
			longs[i] = ((long) (data[pos] & 0xff) << 56)
					| ((long) (data[pos + 1] & 0xff) << 48)
					| ((long) (data[pos + 2] & 0xff) << 40)
					| ((long) (data[pos + 3] & 0xff) << 32)
					| ((long) (data[pos + 4] & 0xff) << 24)
					| ((long) (data[pos + 5] & 0xff) << 16)
					| ((long) (data[pos + 6] & 0xff) << 8) | ((data[pos + 7] & 0xff));
		return longs;
	}

	public short readShort() {
		pos += 2;
		return (short) getNumber(data, pos - 2, 2);
	}

	public short[] readShorts() {
		int length = (int) getNumber(data, 4);
		short[] shorts = new short[length];
		for (int i = 0; i < length; i++, pos += 2)
			shorts[i] = (short) (((data[pos] & 0xff) << 8) | ((data[pos + 1] & 0xff)));
		return shorts;
	}

	public String readString() {
		return readUTFString();
	}

	public String[] readStrings() {
		int length = (int) getNumber(data, 1);
		String[] strings = new String[length];
		for (int i = 0; i < length; i++)
			strings[i] = readUTFString();
		return strings;
	}

	String readUTFString() {
		String s = "";
		try {
			// The length taken is the 2-byte prefix plus its payload, so for 00 03 'a' 'b' 'c' pos
			// moves 5 and readUTF returns "abc". Any failure returns an empty string, even when
			// pos has already moved.
			int length = (int) getNumber(data, pos, 2) + 2;
			int pos_tmp = pos;
			pos += length;
			s = new DataInputStream(new ByteArrayInputStream(data, pos_tmp,
					length)).readUTF();
		} catch (Exception e) {
		}
		return s;
	}

	public void release() {
		data = null;
		try {
			if (segOut != null)
				segOut.close();
		} catch (Exception e) {
		}
		segCash = null;
		segOut = null;
	}

	// 重置读位置
	public void reset() {
		pos = DATA_POS;
	}

	/**
	 * Takes a complete packet: overwrites bytes 0-3 with srcId, reads dstId and both types from
	 * it, and marks it flushed so the next flush only writes the serial.
	 */
	public void setData(byte[] data) {
		this.data = data;
		setNumber(srcId, data, 0, 4);
		dstId = (int) getNumber(data, 4, 4);
		mainType = data[8];
		subType = data[9];
		flushed = true;
		needUpdateSerial = true;
	}

	public void setHandled(boolean handled) {
		this.handled = handled;
	}

	/**
	 * Builds the packet if needed, splits off the 20-byte header and reloads, which inflates a
	 * compressed body and sets pos for reading.
	 */
	public void toReadMode() {
		if (!flushed)
			flush();
		byte[] data1 = new byte[HEAD_SIZE];
		System.arraycopy(data, 0, data1, 0, HEAD_SIZE);
		byte[] data2 = new byte[data.length - HEAD_SIZE];
		System.arraycopy(data, HEAD_SIZE, data2, 0, data2.length);
		load(data1, data2);
	}

	// ------------------------------ WRITE MODE
	// ---------------------------------

	public void writeBoolean(boolean b) throws IOException {
		segOut.writeByte((byte) (b ? 1 : 0));
	}

	public void writeBooleans(boolean[] bools) throws IOException {
		// null is encoded as a 2-byte zero count; otherwise the count's low 16 bits come first,
		// then one byte per value.
		if (bools == null) {
			segOut.writeByte((byte) 0);
			segOut.writeByte((byte) 0);
			return;
		}
		segOut.writeByte((byte) (bools.length >> 8));
		segOut.writeByte((byte) bools.length);
		for (int i = 0; i < bools.length; i++)
			segOut.writeByte((byte) (bools[i] ? 1 : 0));
	}

	public void writeByte(byte b) throws IOException {
		segOut.writeByte(b);
	}

	public void writeBytes(byte[] bytes) throws IOException {
		if (bytes == null) {
			segOut.writeByte((byte) 0);
			segOut.writeByte((byte) 0);
			segOut.writeByte((byte) 0);
			segOut.writeByte((byte) 0);
			return;
		}
		segOut.writeByte((byte) (bytes.length >> 24));
		segOut.writeByte((byte) (bytes.length >> 16));
		segOut.writeByte((byte) (bytes.length >> 8));
		segOut.writeByte((byte) bytes.length);
		for (int i = 0; i < bytes.length; i++)
			segOut.writeByte(bytes[i]);
	}

	public void writeInt(int value) throws IOException {
		segOut.writeByte((byte) (value >> 24));
		segOut.writeByte((byte) (value >> 16));
		segOut.writeByte((byte) (value >> 8));
		segOut.writeByte((byte) value);
	}

	public void writeInts(int[] ints) throws IOException {
		if (ints == null) {
			segOut.writeByte((byte) 0);
			segOut.writeByte((byte) 0);
			return;
		}
		segOut.writeByte((byte) (ints.length >> 8));
		segOut.writeByte((byte) ints.length);
		for (int i = 0; i < ints.length; i++) {
			segOut.writeByte((byte) (ints[i] >> 24));
			segOut.writeByte((byte) (ints[i] >> 16));
			segOut.writeByte((byte) (ints[i] >> 8));
			segOut.writeByte((byte) ints[i]);
		}
	}

	public void writeLong(long value) throws IOException {
		segOut.writeByte((byte) (value >> 56));
		segOut.writeByte((byte) (value >> 48));
		segOut.writeByte((byte) (value >> 40));
		segOut.writeByte((byte) (value >> 32));
		segOut.writeByte((byte) (value >> 24));
		segOut.writeByte((byte) (value >> 16));
		segOut.writeByte((byte) (value >> 8));
		segOut.writeByte((byte) value);
	}

	public void writeLongs(long[] longs) throws IOException {
		if (longs == null) {
			segOut.writeByte((byte) 0);
			segOut.writeByte((byte) 0);
			return;
		}
		segOut.writeByte((byte) (longs.length >> 8));
		segOut.writeByte((byte) longs.length);
		for (int i = 0; i < longs.length; i++) {
			segOut.writeByte((byte) (longs[i] >> 56));
			segOut.writeByte((byte) (longs[i] >> 48));
			segOut.writeByte((byte) (longs[i] >> 40));
			segOut.writeByte((byte) (longs[i] >> 32));
			segOut.writeByte((byte) (longs[i] >> 24));
			segOut.writeByte((byte) (longs[i] >> 16));
			segOut.writeByte((byte) (longs[i] >> 8));
			segOut.writeByte((byte) longs[i]);
		}
	}

	public void writeShort(short value) throws IOException {
		segOut.writeByte((byte) (value >> 8));
		segOut.writeByte((byte) value);
	}

	public void writeShorts(short[] shorts) throws IOException {
		if (shorts == null) {
			segOut.writeByte((byte) 0);
			segOut.writeByte((byte) 0);
			return;
		}
		segOut.writeByte((byte) (shorts.length >> 8));
		segOut.writeByte((byte) shorts.length);
		for (int i = 0; i < shorts.length; i++) {
			segOut.writeByte((byte) (shorts[i] >> 8));
			segOut.writeByte((byte) shorts[i]);
		}
	}

	public void writeString(String s) throws IOException {
		// DataOutputStream.writeUTF writes a 2-byte length then modified UTF-8, which
		// readUTFString reads back; null becomes an empty string, and text encoding to more than
		// 65535 bytes throws UTFDataFormatException.
		segOut.writeUTF(s == null ? "" : s);
	}

	public void writeStrings(Object[] strs) throws IOException {
		if (strs == null) {
			segOut.writeByte((byte) 0);
			return;
		}
		// The count is cast to a byte, so 300 strings record a count of 44 while all 300 are still
		// written; elements must be Strings or null, else the cast throws ClassCastException.
		segOut.writeByte((byte) strs.length);
		for (int i = 0; i < strs.length; i++) {
			segOut.writeUTF(strs[i] != null ? (String) strs[i] : "");
		}
	}

	byte[] dataHeadBuf = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0 }; // 消息头。总为20个字节
}
