// Stand-in for the game server, which is not part of this source: the frame format of the client's
// JGSegment (a 20-byte header, then a body that starts with 01, talritiaId i64, sessionId i32).
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/** One segment: header fields, the body prefix ids and the payload, with the readers of a request. */
final class Frame {
	static final int HEAD_SIZE = 20;

	int srcId, dstId, serial;
	byte mainType, subType, flag;
	long talritiaId;
	int sessionId;
	byte[] payload = new byte[0];
	private DataInputStream in;

	/** The next frame of the stream, or null at its end. */
	static Frame read(DataInputStream s) throws IOException {
		byte[] head = new byte[HEAD_SIZE];
		try {
			s.readFully(head);
		} catch (EOFException e) {
			return null;
		}
		DataInputStream h = new DataInputStream(new ByteArrayInputStream(head));
		Frame f = new Frame();
		f.srcId = h.readInt();
		f.dstId = h.readInt();
		f.mainType = h.readByte();
		f.subType = h.readByte();
		f.serial = h.readInt();
		f.flag = h.readByte();
		boolean gzip = h.readByte() == 1;
		byte[] body = new byte[h.readInt() - HEAD_SIZE];
		s.readFully(body);
		if (gzip) {
			GZIPInputStream z = new GZIPInputStream(new ByteArrayInputStream(body));
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = z.read(buf)) > 0;) {
				b.write(buf, 0, n);
			}
			body = b.toByteArray();
		}
		DataInputStream d = new DataInputStream(new ByteArrayInputStream(body));
		d.readByte();
		f.talritiaId = d.readLong();
		f.sessionId = d.readInt();
		f.payload = new byte[d.available()];
		d.readFully(f.payload);
		return f;
	}

	/** Header and plain (not gzipped) body. */
	byte[] toBytes() throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeInt(srcId);
		d.writeInt(dstId);
		d.writeByte(mainType);
		d.writeByte(subType);
		d.writeInt(serial);
		d.writeByte(flag);
		d.writeByte(0);
		d.writeInt(HEAD_SIZE + 13 + payload.length);
		d.writeByte(1);
		d.writeLong(talritiaId);
		d.writeInt(sessionId);
		d.write(payload);
		return b.toByteArray();
	}

	private DataInputStream in() {
		if (in == null) {
			in = new DataInputStream(new ByteArrayInputStream(payload));
		}
		return in;
	}

	/** Whether unread payload is left: requests with optional fields. */
	boolean more() throws IOException {
		return in().available() > 0;
	}

	byte i8() throws IOException {
		return in().readByte();
	}

	boolean bool() throws IOException {
		return in().readBoolean();
	}

	short i16() throws IOException {
		return in().readShort();
	}

	int i32() throws IOException {
		return in().readInt();
	}

	String str() throws IOException {
		return in().readUTF();
	}

	public String toString() {
		return mainType + "/" + subType;
	}
}
