// Stand-in for the game server, which is not part of this source: the plain world it serves, read
// from world.txt beside it and kept in memory while it runs.
package standin;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The world file: "[kind]" starts a record, "key = value" lines fill it, "#" starts a comment. A
 * kind written more than once makes a list in file order. Lists of numbers are comma separated;
 * "a:b" pairs are id:value. Replies read the records and write what the player changes back into
 * them, so later replies see it.
 */
final class World {

	/** One record of the file. */
	static final class Rec {
		final String kind;
		final Map<String, String> v = new LinkedHashMap<String, String>();

		Rec(String kind) {
			this.kind = kind;
		}

		String s(String key) {
			String s = v.get(key);
			return s == null ? "" : s;
		}

		int i(String key) {
			return i(key, 0);
		}

		int i(String key, int def) {
			String s = v.get(key);
			return s == null || s.length() == 0 ? def : Integer.parseInt(s.trim());
		}

		long l(String key) {
			String s = v.get(key);
			return s == null || s.length() == 0 ? 0 : Long.parseLong(s.trim());
		}

		boolean b(String key) {
			return i(key) != 0;
		}

		/** "1, 2, 3" as numbers; empty for a missing key. */
		int[] ints(String key) {
			String s = s(key).trim();
			if (s.length() == 0) {
				return new int[0];
			}
			String[] p = s.split(",");
			int[] a = new int[p.length];
			for (int k = 0; k < p.length; k++) {
				a[k] = Integer.parseInt(p[k].trim());
			}
			return a;
		}

		/** "a, b, c" as strings. */
		List<String> list(String key) {
			List<String> a = new ArrayList<String>();
			for (String p : s(key).split(",")) {
				if (p.trim().length() > 0) {
					a.add(p.trim());
				}
			}
			return a;
		}

		/** "id:value, id:value" pairs in order. */
		int[][] pairs(String key) {
			List<String> p = list(key);
			int[][] a = new int[p.size()][2];
			for (int k = 0; k < a.length; k++) {
				String[] x = p.get(k).split(":");
				a[k][0] = Integer.parseInt(x[0].trim());
				a[k][1] = Integer.parseInt(x[1].trim());
			}
			return a;
		}

		/** The value of id in an "id:value" list, or def. */
		int pair(String key, int id, int def) {
			for (int[] p : pairs(key)) {
				if (p[0] == id) {
					return p[1];
				}
			}
			return def;
		}

		/** Sets id in an "id:value" list, adding it when missing. */
		void setPair(String key, int id, int value) {
			StringBuilder b = new StringBuilder();
			boolean found = false;
			for (int[] p : pairs(key)) {
				if (p[0] == id) {
					p[1] = value;
					found = true;
				}
				b.append(b.length() == 0 ? "" : ", ").append(p[0]).append(':').append(p[1]);
			}
			if (!found) {
				b.append(b.length() == 0 ? "" : ", ").append(id).append(':').append(value);
			}
			v.put(key, b.toString());
		}

		Rec set(String key, Object value) {
			v.put(key, String.valueOf(value));
			return this;
		}
	}

	private final List<Rec> recs = new ArrayList<Rec>();

	static World load(Path file) throws IOException {
		World w = new World();
		Rec cur = null;
		int n = 0;
		for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
			n++;
			String t = line.trim();
			if (t.length() == 0 || t.startsWith("#")) {
				continue;
			}
			if (t.startsWith("[") && t.endsWith("]")) {
				cur = new Rec(t.substring(1, t.length() - 1).trim());
				w.recs.add(cur);
				continue;
			}
			int eq = t.indexOf('=');
			if (cur == null || eq < 0) {
				throw new IOException(file + ":" + n + ": expected [kind] or key = value");
			}
			cur.v.put(t.substring(0, eq).trim(), t.substring(eq + 1).trim());
		}
		return w;
	}

	synchronized List<Rec> all(String kind) {
		List<Rec> a = new ArrayList<Rec>();
		for (Rec r : recs) {
			if (r.kind.equals(kind)) {
				a.add(r);
			}
		}
		return a;
	}

	/** The first record of the kind; an empty one (added) when the file has none. */
	synchronized Rec one(String kind) {
		for (Rec r : recs) {
			if (r.kind.equals(kind)) {
				return r;
			}
		}
		return add(kind);
	}

	/** The record of the kind whose key has this value, or null. */
	synchronized Rec find(String kind, String key, Object value) {
		for (Rec r : recs) {
			if (r.kind.equals(kind) && r.s(key).equals(String.valueOf(value))) {
				return r;
			}
		}
		return null;
	}

	synchronized Rec add(String kind) {
		Rec r = new Rec(kind);
		recs.add(r);
		return r;
	}

	synchronized void remove(Rec r) {
		recs.remove(r);
	}
}
