// Stand-in for the game server, which is not part of this source: the records the client's loaders
// read (AbstractUnit.loadUnit, Pet.load, GameItem.load, Fate.load, GameFunctionItem.load, ...),
// written from world records.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class Records {

	private Records() {
	}

	/** The player's own attributes: the "attrs" pairs plus the named values with their ids. */
	static final String[] PLAYER_VALUES = { "level", "vip", "money", "currency", "credit", "physicalPower",
			"centsFragment", "specialCentsCount", "deityBeastResCount" };
	static final int[] PLAYER_VALUE_IDS = { 30, 97, 100, 101, 102, 103, 104, 105, 106 };

	/** Attribute id of a named player value, or -1. */
	static int attrId(String name) {
		for (int k = 0; k < PLAYER_VALUES.length; k++) {
			if (PLAYER_VALUES[k].equals(name)) {
				return PLAYER_VALUE_IDS[k];
			}
		}
		return -1;
	}

	/** AbstractUnit.loadUnit: the unit record shared by the player and the pets. */
	static Out unit(World w, World.Rec u, String owner, int[][] attrs) throws IOException {
		Out o = new Out().i32(u.i("id")).str(u.s("name")).i32(u.i("icon", -1)).i8(u.i("sex")).i8(u.i("job"))
				.str(u.s("jobTitle")).str(u.s("skill")).str(u.s("skillDesc")).i64(u.l("exp")).i64(u.l("levelUpExp"));
		o.i8(attrs.length);
		for (int[] a : attrs) {
			o.i8(a[0]).i32(a[1]);
		}
		int slots = u.i("equipSlots", 6);
		o.i8(slots);
		for (int s = 0; s < slots; s++) {
			World.Rec it = slotted(w.all("item"), owner, s);
			o.bool(it != null);
			if (it != null) {
				o.raw(item(it));
			}
		}
		slots = u.i("fateSlots", 8);
		o.i8(slots);
		for (int s = 0; s < slots; s++) {
			World.Rec f = slotted(w.all("fate"), owner, s);
			o.bool(f != null);
			if (f != null) {
				o.raw(fate(f));
			}
		}
		int[] beasts = u.ints("deityBeasts");
		o.i8(beasts.length);
		for (int b : beasts) {
			o.i8(b);
		}
		return o;
	}

	static int[][] playerAttrs(World.Rec p) {
		List<int[]> a = new ArrayList<int[]>();
		for (int k = 0; k < PLAYER_VALUES.length; k++) {
			a.add(new int[] { PLAYER_VALUE_IDS[k], p.i(PLAYER_VALUES[k]) });
		}
		for (int[] x : p.pairs("attrs")) {
			a.add(x);
		}
		return a.toArray(new int[a.size()][]);
	}

	/** Pet.load: the unit record (level 30 and quality 96 among the attributes) and baseMonsterId. */
	static Out pet(World w, World.Rec p) throws IOException {
		List<int[]> a = new ArrayList<int[]>();
		a.add(new int[] { 30, p.i("level", 1) });
		a.add(new int[] { 96, p.i("quality") });
		for (int[] x : p.pairs("attrs")) {
			a.add(x);
		}
		return unit(w, p, p.s("id"), a.toArray(new int[a.size()][])).i32(p.i("baseMonsterId"));
	}

	/** The record with owner and slot, or null. */
	static World.Rec slotted(List<World.Rec> recs, String owner, int slot) {
		for (World.Rec r : recs) {
			if (r.s("owner").equals(owner) && r.i("slot", -1) == slot) {
				return r;
			}
		}
		return null;
	}

	/** Records whose owner is this one (bag, bank, palace, player or a pet id). */
	static List<World.Rec> owned(List<World.Rec> recs, String owner) {
		List<World.Rec> a = new ArrayList<World.Rec>();
		for (World.Rec r : recs) {
			if (r.s("owner").equals(owner)) {
				a.add(r);
			}
		}
		return a;
	}

	/**
	 * GameItem.load. The item type id goes in the newItemId slot, which ends the record before the
	 * shop conditions; type 29 (equipment) carries part, attributes and four gem sockets ("sockets":
	 * -1 locked, 0 empty, or gem item:kind:level:icon).
	 */
	static Out item(World.Rec it) throws IOException {
		Out o = new Out().i32(it.i("id")).i8(it.i("count", 1)).str(it.s("name")).i8(it.i("type")).i8(it.i("useFlag"))
				.i16(it.i("level")).i16(it.i("reqLevel")).i16(it.i("level")).i8(it.i("quality")).i32(it.i("price"))
				.i8(it.i("max", 1)).i8(it.i("sellFlag", 2)).str(it.s("useTip")).str(it.s("desc")).i32(it.i("icon"))
				.i32(it.i("itemId")).i32(-1).i32(-1);
		int effect = it.i("effect", -1);
		o.i8(effect);
		if (effect >= 0) {
			o.i8(0);
		}
		if (it.i("type") == 29) {
			int[][] attrs = it.pairs("attrs");
			o.i8(it.i("part")).i32(0).i8(0).i8(attrs.length);
			for (int[] a : attrs) {
				o.i8(a[0]).i32(a[1]);
			}
			// four gem sockets (GameItem.toTip reads the first four): key, gem, icon, kind, level,
			// then the price of opening a locked one (item, count, ingots), of taking a gem out
			List<String> sockets = it.list("sockets");
			o.i16(4);
			for (int k = 0; k < 4; k++) {
				String[] g = (k < sockets.size() ? sockets.get(k) : "0").split(":");
				int gem = Integer.parseInt(g[0].trim());
				o.i8(k).i32(gem).i32(gem > 0 ? Integer.parseInt(g[3].trim()) : 0).i32(gem > 0 ? Integer.parseInt(g[1].trim()) : 0)
						.i32(gem > 0 ? Integer.parseInt(g[2].trim()) : 0).i32(it.i("opener")).i32(it.i("openerCount", 1))
						.i32(it.i("openIngots")).i32(it.i("unloadMoney")).str(it.s("openerName"));
			}
		}
		return o;
	}

	/** Fate.load. */
	static Out fate(World.Rec f) throws IOException {
		int[][] attrs = f.pairs("attrs");
		Out o = new Out().i32(f.i("id")).i32(f.i("baseId")).str(f.s("name")).i8(f.i("quality")).i32(f.i("icon"))
				.i32(f.i("cents")).i8(attrs.length);
		for (int[] a : attrs) {
			o.i8(a[0]).i32(a[1]);
		}
		return o.str(f.s("desc")).i32(f.i("exp")).i32(f.i("nextLevelExp", 100)).i32(f.i("level", 1))
				.i32(f.i("totalExp")).i32(f.i("count", 1)).i8(f.i("priority"));
	}

	/** GameFunctionItem.load. */
	static Out functionItem(World.Rec f) throws IOException {
		return new Out().i8(f.i("id")).str(f.s("title")).str(f.s("functionId")).str(f.s("form")).str(f.s("script"))
				.str(f.s("icon")).str(f.s("iconPressed")).i32(f.i("link")).i32(f.i("openCondition")).i8(f.i("position"))
				.i8(f.i("type")).str(f.s("openMsg"));
	}

	/** The item records with these ids (ids no longer in the world are left out). */
	static List<World.Rec> items(World w, int[] ids) {
		List<World.Rec> a = new ArrayList<World.Rec>();
		for (int id : ids) {
			World.Rec r = w.find("item", "id", id);
			if (r != null) {
				a.add(r);
			}
		}
		return a;
	}

	/** Blobs of the records, for an i16 count + blobs list. */
	interface Writer {
		Out write(World.Rec r) throws IOException;
	}

	static List<Out> each(List<World.Rec> recs, Writer w) throws IOException {
		List<Out> a = new ArrayList<Out>();
		for (World.Rec r : recs) {
			a.add(w.write(r));
		}
		return a;
	}
}
