// Stand-in for the game server, which is not part of this source: the payload writer.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Builds a payload the way the client's readers take it: strings as writeUTF, String[] with a u8
 * count, other arrays and blobs with an i32 count, lists as i16 count + blobs.
 */
final class Out {
	private final ByteArrayOutputStream buf = new ByteArrayOutputStream();
	private final DataOutputStream d = new DataOutputStream(buf);

	Out i8(int v) throws IOException {
		d.writeByte(v);
		return this;
	}

	Out bool(boolean v) throws IOException {
		d.writeBoolean(v);
		return this;
	}

	Out i16(int v) throws IOException {
		d.writeShort(v);
		return this;
	}

	Out i32(int v) throws IOException {
		d.writeInt(v);
		return this;
	}

	Out i64(long v) throws IOException {
		d.writeLong(v);
		return this;
	}

	Out str(String s) throws IOException {
		d.writeUTF(s == null ? "" : s);
		return this;
	}

	Out strs(List<String> a) throws IOException {
		d.writeByte(a.size());
		for (String s : a) {
			str(s);
		}
		return this;
	}

	Out ints(int... a) throws IOException {
		d.writeInt(a.length);
		for (int v : a) {
			d.writeInt(v);
		}
		return this;
	}

	Out shorts(int... a) throws IOException {
		d.writeInt(a.length);
		for (int v : a) {
			d.writeShort(v);
		}
		return this;
	}

	Out longs(long... a) throws IOException {
		d.writeInt(a.length);
		for (long v : a) {
			d.writeLong(v);
		}
		return this;
	}

	Out bools(boolean... a) throws IOException {
		d.writeInt(a.length);
		for (boolean v : a) {
			d.writeBoolean(v);
		}
		return this;
	}

	/** i32 length + bytes. */
	Out blob(Out o) throws IOException {
		byte[] b = o.bytes();
		d.writeInt(b.length);
		d.write(b);
		return this;
	}

	/** The bytes as they are, with no length. */
	Out raw(Out o) throws IOException {
		d.write(o.bytes());
		return this;
	}

	/** i16 count + one blob each. */
	Out list(List<Out> items) throws IOException {
		d.writeShort(items.size());
		for (Out o : items) {
			blob(o);
		}
		return this;
	}

	byte[] bytes() {
		return buf.toByteArray();
	}
}
