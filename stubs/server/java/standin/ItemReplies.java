// Stand-in for the game server, which is not part of this source: the power tower's inheritance
// between two companions (91: experience, deity beasts, soul) and refining (123: the five soul
// slots of the player and each companion, their star levels and property rows).
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class ItemReplies extends Replies {

	ItemReplies(World world) {
		super(world);
	}

	boolean answer(Conn c, Frame req) throws IOException {
		return req.mainType == 91 ? changeEquip(c, req) : refining(c, req);
	}

	// ---- 91 change equip: left gives to right; type 0 experience, 1 deity beasts, 2 soul

	private boolean changeEquip(Conn c, Frame req) throws IOException {
		World.Rec l = world.find("pet", "id", req.i32());
		World.Rec r = world.find("pet", "id", req.i32());
		int type = req.i32();
		if (l == null || r == null || type < 0 || type > 2 || (req.subType != 1 && req.subType != 17)) {
			return false;
		}
		World.Rec costs = world.one("costs");
		// the reply of each type: 2 / 18 experience, 4 / 20 deity beasts, 3 / 19 soul
		int sub = (req.subType == 1 ? 2 : 18) + new int[] { 0, 2, 1 }[type];
		if (req.subType == 1) {
			Out o = new Out().i32(0).str("");
			if (type == 0) {
				o.i32(l.i("exp")).i32(power(l)).i32(power(r)).i32(power(r) + power(l) / 2).i32(power(r) + power(l))
						.i32(inherited(l, r, false)).i32(inherited(l, r, true)).i32(costs.i("inheritIngots"))
						.i32(costs.i("inheritGuild")).bool(l.b("gave")).bool(r.b("took")).i32(50).i32(100);
			} else if (type == 1) {
				o.i32(power(l)).i32(power(r)).blob(beasts(l)).blob(beasts(r)).i32(costs.i("inheritIngots"));
			} else {
				soul(o, l, r).i32(costs.i("inheritIngots"));
			}
			c.reply(req, sub, o);
			return true;
		}
		boolean advanced = req.i32() == 1;
		String refused = l == r ? "Choose two companions." : l.b("gave") || r.b("took") ? "They have inherited already." : null;
		int cost = type == 0 && !advanced ? costs.i("inheritGuild") : costs.i("inheritIngots");
		String what = type == 0 && !advanced ? "guildDonate" : "currency";
		if (refused == null && player().i(what) < cost) {
			refused = type == 0 && !advanced ? "Not enough guild donation." : "Not enough ingots.";
		}
		if (refused != null) {
			c.reply(req, sub, new Out().i32(1).str(refused));
			return true;
		}
		player().set(what, player().i(what) - cost);
		Out o = new Out().i32(0).str("");
		if (type == 0) {
			r.set("level", inherited(l, r, advanced));
			l.set("gave", 1);
			r.set("took", 1);
			o.i32(power(r)).i32(r.i("level")).bool(true).bool(true);
		} else if (type == 1) {
			r.set("deityBeasts", l.s("deityBeasts"));
			l.set("deityBeasts", "0, 0, 0, 0");
			o.i32(power(l)).i32(power(r)).blob(beasts(l)).blob(beasts(r));
		} else {
			for (int s = 0; s < 5; s++) {
				World.Rec from = refine(l.i("id"), s);
				World.Rec to = refine(r.i("id"), s);
				to.set("level", from.i("level")).set("rows", from.s("rows"));
				from.set("level", 0).set("rows", world.one("refining").s("rows"));
			}
			soul(o, l, r);
		}
		c.reply(req, sub, o);
		if (what.equals("currency")) {
			pushValues(c, "currency");
		}
		return true;
	}

	/** Fighting power as the power tower shows it. */
	private static int power(World.Rec pet) {
		return pet.pair("attrs", 95, pet.i("level", 1) * 100);
	}

	/** The level the right one reaches: the left one's, one less in the normal way. */
	private static int inherited(World.Rec l, World.Rec r, boolean advanced) {
		return Math.max(r.i("level", 1), l.i("level", 1) - (advanced ? 0 : 1));
	}

	private static Out beasts(World.Rec u) throws IOException {
		Out o = new Out();
		for (int b : u.ints("deityBeasts")) {
			o.i8(b);
		}
		return o;
	}

	/** FrmChangeEquipToSoul: each side's active rows (attribute id, value pairs), then the slot levels. */
	private Out soul(Out o, World.Rec l, World.Rec r) throws IOException {
		return o.ints(soulValues(l.i("id"))).ints(soulValues(r.i("id"))).ints(levels(l.i("id"))).ints(levels(r.i("id")));
	}

	private int[] soulValues(int unit) {
		List<Integer> a = new ArrayList<Integer>();
		for (int s = 0; s < 5; s++) {
			World.Rec slot = refine(unit, s);
			if (slot.i("level") > 0) {
				for (int[] row : rows(slot)) {
					if (row[1] == 1) {
						a.add(row[0]);
						a.add(row[3]);
					}
				}
			}
		}
		int[] v = new int[a.size()];
		for (int k = 0; k < v.length; k++) {
			v[k] = a.get(k);
		}
		return v;
	}

	private int[] levels(int unit) {
		int[] v = new int[5];
		for (int s = 0; s < 5; s++) {
			v[s] = refine(unit, s).i("level");
		}
		return v;
	}

	// ---- 123 refining

	private boolean refining(Conn c, Frame req) throws IOException {
		int unit = req.i32();
		World.Rec slot = world.find("refine", "id", req.i32());
		if (slot == null || slot.i("unit") != unit) {
			return false;
		}
		World.Rec t = world.one("refining");
		switch (req.subType) {
		case 3: {
			// star up: stones from the bag, and guild donation
			if (slot.i("level") >= 4) {
				return false;
			}
			int need = t.i("stones") * (slot.i("level") + 1);
			if (stones(t.i("itemId")) < need || player().i("guildDonate") < t.i("guild")) {
				c.error(req, "Not enough refining stones or guild donation.");
				return true;
			}
			takeStones(t.i("itemId"), need);
			player().set("guildDonate", player().i("guildDonate") - t.i("guild"));
			slot.set("level", slot.i("level") + 1);
			// as the entry of 123/2, but ingots, activation price and free refinings in this order
			Out o = new Out().i32(slot.i("id")).i32(slot.i("level")).i32(t.i("itemId")).str(t.s("name"))
					.i32(t.i("stones") * (slot.i("level") + 1)).i64(t.i("guild")).i32(slot.i("level") < 4 ? 1 : 2).i32(0)
					.i32(t.i("activateCost")).i32(player().i("refiningFree"));
			List<Out> rows = new ArrayList<Out>();
			for (int[] row : rows(slot)) {
				rows.add(row(row));
			}
			c.reply(req, 4, o.list(rows).i32(t.i("activateCost4")));
			c.push(48, 66, new UserReplies(world).bagAndBank());
			return true;
		}
		case 5: {
			// refine: every active row that is not locked gets a new value; free refinings first
			int[] locks = new int[4];
			int locked = 0;
			for (int k = 0; k < 4; k++) {
				req.i32();
				locks[k] = req.i32();
				locked += locks[k] == 1 ? 1 : 0;
			}
			int[] prices = player().ints("refiningCosts");
			int cost = player().i("refiningFree") > 0 ? 0 : prices[Math.min(locked, prices.length - 1)];
			if (player().i("currency") < cost) {
				c.error(req, "Not enough ingots.");
				return true;
			}
			if (cost == 0) {
				player().set("refiningFree", player().i("refiningFree") - 1);
			} else {
				addValue("currency", -cost);
			}
			List<int[]> rows = rows(slot);
			List<Out> out = new ArrayList<Out>();
			for (int k = 0; k < rows.size(); k++) {
				int[] row = rows.get(k);
				row[2] = k < 4 ? locks[k] : row[2];
				if (row[1] == 1 && row[2] != 1) {
					row[3] += 5;
					row[4] = (row[4] + 1) % 4;
				}
				out.add(row(row));
			}
			setRows(slot, rows);
			c.reply(req, 6, new Out().list(out).i32(player().i("refiningFree")));
			if (cost > 0) {
				pushValues(c, "currency");
			}
			return true;
		}
		case 9: {
			// activate row index - 1 (2..4) for ingots
			int index = req.i32();
			List<int[]> rows = rows(slot);
			int cost = index == 4 ? t.i("activateCost4") : t.i("activateCost");
			if (index < 2 || index > rows.size() || rows.get(index - 1)[1] != 2 || player().i("currency") < cost) {
				c.reply(req, 26, new Out().i32(slot.i("id")).i32(-1));
				return true;
			}
			addValue("currency", -cost);
			int[] row = rows.get(index - 1);
			row[1] = 1;
			row[2] = 2;
			row[3] = Math.max(row[3], 10);
			setRows(slot, rows);
			c.reply(req, 26, new Out().i32(slot.i("id")).i32(0).i32(cost).i32(row[0]).i32(row[1]).i32(row[2]).i32(row[3])
					.str("+" + row[3]).i32(row[4]));
			pushValues(c, "currency");
			return true;
		}
		default:
			return false;
		}
	}

	/** 123/2 (CommonData.parseRefiningData): the refining of the player and every companion. */
	Out refiningOfAll() throws IOException {
		List<Out> units = new ArrayList<Out>();
		units.add(refiningOf(-1));
		for (World.Rec pet : world.all("pet")) {
			units.add(refiningOf(pet.i("id")));
		}
		return new Out().list(units);
	}

	/** RecruitRefingData.loadRecruitData: the unit's five slots. */
	Out refiningOf(int unit) throws IOException {
		World.Rec t = world.one("refining");
		Out o = new Out().i32(unit).i8(5);
		for (int s = 0; s < 5; s++) {
			World.Rec slot = refine(unit, s);
			List<int[]> rows = rows(slot);
			o.raw(entryHead(slot, t)).i8(rows.size());
			for (int[] row : rows) {
				o.i32(row[0]).i32(row[0]).i32(row[1]).i32(row[2]).i32(row[3]).str("+" + row[3]).i32(row[4]);
			}
			o.i32(t.i("activateCost4"));
		}
		return o;
	}

	/** id, level, stone item, its name, stones needed, guild donation, 1 (can star up), ingots, free refinings, activation price. */
	private Out entryHead(World.Rec slot, World.Rec t) throws IOException {
		return new Out().i32(slot.i("id")).i32(slot.i("level")).i32(t.i("itemId")).str(t.s("name"))
				.i32(t.i("stones") * (slot.i("level") + 1)).i64(t.i("guild")).i32(slot.i("level") < 4 ? 1 : 2).i32(0)
				.i32(player().i("refiningFree")).i32(t.i("activateCost"));
	}

	/** A property row as 123/4 and 123/6 carry it: one skipped int, then mark, state, lock, value, text, quality. */
	private static Out row(int[] row) throws IOException {
		return new Out().i32(0).i32(row[0]).i32(row[1]).i32(row[2]).i32(row[3]).str("+" + row[3]).i32(row[4]);
	}

	/** The slot record of a unit (made from the "refining" template the first time). */
	private World.Rec refine(int unit, int s) {
		for (World.Rec r : world.all("refine")) {
			if (r.i("unit") == unit && r.i("slot") == s) {
				return r;
			}
		}
		World.Rec t = world.one("refining");
		int[] levels = t.ints(unit == -1 ? "playerLevels" : "petLevels");
		return world.add("refine").set("id", 7000 + world.all("refine").size()).set("unit", unit).set("slot", s)
				.set("level", s < levels.length ? levels[s] : 0).set("rows", t.s("rows"));
	}

	/** "mark:state:lock:value:quality, ..." as rows; state 1 active, 2 to activate; lock 1 locked, 2 free. */
	private static List<int[]> rows(World.Rec slot) {
		List<int[]> a = new ArrayList<int[]>();
		for (String p : slot.list("rows")) {
			String[] x = p.split(":");
			int[] row = new int[5];
			for (int k = 0; k < 5; k++) {
				row[k] = Integer.parseInt(x[k].trim());
			}
			a.add(row);
		}
		return a;
	}

	private static void setRows(World.Rec slot, List<int[]> rows) {
		StringBuilder b = new StringBuilder();
		for (int[] r : rows) {
			b.append(b.length() == 0 ? "" : ", ").append(r[0]).append(':').append(r[1]).append(':').append(r[2]).append(':')
					.append(r[3]).append(':').append(r[4]);
		}
		slot.set("rows", b);
	}

	/** Items of this type in the bag. */
	private int stones(int itemId) {
		int n = 0;
		for (World.Rec it : world.all("item")) {
			if (it.i("itemId") == itemId && it.s("owner").equals("bag")) {
				n += it.i("count", 1);
			}
		}
		return n;
	}

	private void takeStones(int itemId, int n) {
		for (World.Rec it : world.all("item")) {
			if (n > 0 && it.i("itemId") == itemId && it.s("owner").equals("bag")) {
				int take = Math.min(n, it.i("count", 1));
				n -= take;
				if (take == it.i("count", 1)) {
					world.remove(it);
				} else {
					it.set("count", it.i("count", 1) - take);
				}
			}
		}
	}
}
