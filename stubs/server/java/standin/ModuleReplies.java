// Stand-in for the game server, which is not part of this source: the modules reached from the
// home screen and its menus - farm (50), hunt (51), treasure hunt (62), adventure (81), gem seek
// (88/19-31), endless tower (90), treasure cabinet (92) and the world boss (95).
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class ModuleReplies extends Replies {

	ModuleReplies(World world) {
		super(world);
	}

	boolean answer(Conn c, Frame req) throws IOException {
		switch (req.mainType) {
		case 50:
			return farm(c, req);
		case 51:
			return hunt(c, req);
		case 62:
			return findGold(c, req);
		case 81:
			return adventure(c, req);
		case 88:
			return gemstone(c, req);
		case 90:
			return tower(c, req);
		case 92:
			return cabinet(c, req);
		default:
			return boss(c, req);
		}
	}

	// ---- 50 farm: up to nine fields

	private boolean farm(Conn c, Frame req) throws IOException {
		List<World.Rec> fields = world.all("field");
		switch (req.subType) {
		case 1: {
			Out f = new Out().i8(fields.size());
			for (World.Rec r : fields) {
				f.i8(r.i("id")).i8(r.i("plant", -1)).i8(r.i("state")).i32(r.i("seconds")).i32(0).i8(r.i("level"));
			}
			c.reply(req, 2, new Out().i32(world.one("farm").i("leftnum")).blob(f));
			return true;
		}
		case 3: {
			// buy a field
			int id = req.i8();
			World.Rec r = field(id);
			boolean ok = r != null && r.i("state") == 1 && player().i("money") >= world.one("farm").i("fieldPrice");
			if (ok) {
				addValue("money", -world.one("farm").i("fieldPrice"));
				r.set("state", 2);
			}
			c.reply(req, 4, new Out().i8(id).bool(ok));
			if (ok) {
				pushValues(c, "money");
			}
			return true;
		}
		case 13: {
			// harvest: a money tree gives copper, an exp tree gives the first companion experience
			int id = req.i8();
			World.Rec r = field(id);
			boolean ok = r != null && r.i("plant", -1) >= 0 && r.i("seconds") == 0;
			World.Rec pet = world.all("pet").isEmpty() ? null : world.all("pet").get(0);
			int type = r == null ? 0 : r.i("yieldType");
			int amount = r == null ? 0 : r.i("yield");
			if (ok) {
				r.set("plant", -1).set("state", 2);
				if (type == 0) {
					addValue("money", amount);
				}
			}
			c.reply(req, 14, new Out().i8(id).bool(ok).i8(type).i32(amount).str(pet == null ? "" : pet.s("name")));
			if (ok && type == 0) {
				pushValues(c, "money");
			}
			if (ok) {
				progressTasks(c, "50/13");
			}
			return true;
		}
		case 15: {
			// clear the growing time for ingots
			int id = req.i8();
			World.Rec r = field(id);
			boolean ok = r != null && r.i("seconds") > 0 && player().i("currency") >= 1;
			if (ok) {
				addValue("currency", -Math.max(1, r.i("seconds") / 60));
				r.set("seconds", 0);
			}
			c.reply(req, 16, new Out().i8(id).bool(ok));
			if (ok) {
				pushValues(c, "currency");
			}
			return true;
		}
		default:
			return false;
		}
	}

	private World.Rec field(int id) {
		return world.find("field", "id", id);
	}

	// ---- 51 hunting fates: hunted fates wait in the palace, then go to the fate bag

	private boolean hunt(Conn c, Frame req) throws IOException {
		World.Rec h = world.one("hunt");
		switch (req.subType) {
		case 1:
			c.reply(req, 2, new Out().i8(h.i("quality")).i8(h.i("openedGrid", 12)).i32(h.i("money4star"))
					.i8(h.i("substitute")).i8(h.i("show4star")).str(h.s("showString")).i8(h.i("showSet"))
					.i8(h.i("autoType")).i8(h.i("autoSell")));
			return true;
		case 3: {
			// once at the current hunter (i32 -1) or at a chosen one (i8)
			int quality = req.payload.length == 1 ? req.i8() : h.i("quality");
			int cost = h.i("cost") * (quality + 1);
			if (player().i("money") < cost || Records.owned(world.all("fate"), "palace").size() >= h.i("openedGrid", 12)) {
				c.reply(req, 4, new Out().i8(h.i("quality")).blob(new Out()));
				return true;
			}
			addValue("money", -cost);
			World.Rec f = newFate(Math.max(0, Math.min(quality, 4)));
			int next = (quality + 1) % 5;
			h.set("quality", next);
			c.reply(req, 4, new Out().i8(next).blob(Records.fate(f)));
			pushValues(c, "money");
			return true;
		}
		case 5: {
			// sell every grey fate of the palace
			List<Integer> ids = new ArrayList<Integer>();
			int gain = 0;
			for (World.Rec f : Records.owned(world.all("fate"), "palace")) {
				if (f.i("quality") <= 0) {
					ids.add(f.i("id"));
					gain += f.i("price", 100);
					world.remove(f);
				}
			}
			addValue("money", gain);
			c.reply(req, 6, new Out().ints(toInts(ids)));
			pushValues(c, "money");
			return true;
		}
		case 7: {
			// every palace fate to the bag
			List<Integer> ids = new ArrayList<Integer>();
			for (World.Rec f : Records.owned(world.all("fate"), "palace")) {
				ids.add(f.i("id"));
				collect(f);
			}
			c.reply(req, 8, new Out().ints(toInts(ids)));
			pushValues(c, "centsFragment");
			return true;
		}
		case 9: {
			// hunt until the palace is full or the money runs out
			List<Out> fates = new ArrayList<Out>();
			Out faces = new Out();
			boolean broke = false;
			while (Records.owned(world.all("fate"), "palace").size() < h.i("openedGrid", 12)) {
				int quality = h.i("quality");
				int cost = h.i("cost") * (quality + 1);
				if (player().i("money") < cost) {
					broke = true;
					break;
				}
				addValue("money", -cost);
				fates.add(Records.fate(newFate(quality)));
				faces.i8(quality);
				h.set("quality", (quality + 1) % 5);
			}
			c.reply(req, 10, new Out().list(fates).blob(faces).i8(broke ? 1 : 0));
			pushValues(c, "money");
			return true;
		}
		case 11: {
			// one palace fate to the bag
			World.Rec f = world.find("fate", "id", req.i32());
			if (f == null || !f.s("owner").equals("palace")) {
				c.reply(req, 12, new Out().i32(-1));
				return true;
			}
			collect(f);
			c.reply(req, 12, new Out().i32(f.i("id")));
			pushValues(c, "centsFragment");
			return true;
		}
		case 19: {
			World.Rec f = world.find("fate", "id", req.i32());
			if (f == null) {
				return false;
			}
			addValue("money", f.i("price", 100));
			world.remove(f);
			c.reply(req, 20, new Out().i32(f.i("id")));
			pushValues(c, "money");
			return true;
		}
		case 13: {
			// the bag: the best fate (quality, priority, level, experience) swallows all the others
			World.Rec best = null;
			List<World.Rec> bag = Records.owned(world.all("fate"), "bag");
			for (World.Rec f : bag) {
				best = best == null || better(f, best) ? f : best;
			}
			for (World.Rec f : bag) {
				if (f != best) {
					grow(best, f.i("totalExp") + f.i("nextLevelExp", 100) / 2);
					world.remove(f);
				}
			}
			c.push(51, 33, new Out().blob(new UserReplies(world).fateBag()));
			c.reply(req, 14, new Out());
			return true;
		}
		case 39: {
			// tidy the bag: best fates first; the bag comes back as 51/33
			List<World.Rec> bag = Records.owned(world.all("fate"), "bag");
			while (!bag.isEmpty()) {
				World.Rec best = bag.get(0);
				for (World.Rec f : bag) {
					best = better(f, best) ? f : best;
				}
				bag.remove(best);
				world.remove(best);
				world.add("fate").v.putAll(best.v);
			}
			c.push(51, 33, new Out().blob(new UserReplies(world).fateBag()));
			return true;
		}
		case 17: {
			// src swallows dst: src gains dst's experience
			World.Rec src = world.find("fate", "id", req.i32());
			World.Rec dst = world.find("fate", "id", req.i32());
			if (src == null || dst == null) {
				return false;
			}
			grow(src, dst.i("totalExp") + dst.i("nextLevelExp", 100) / 2);
			world.remove(dst);
			c.push(51, 33, new Out().blob(new UserReplies(world).fateBag()));
			c.reply(req, 18, new Out().blob(Records.fate(src)));
			return true;
		}
		case 21:
		case 23: {
			// unit (-1 the player), slot (1-based), fate: equip from the bag or back to it
			int unit = req.i32();
			int slot = req.i8();
			World.Rec f = world.find("fate", "id", req.i32());
			String owner = unit == -1 ? "player" : String.valueOf(unit);
			if (f == null) {
				return false;
			}
			if (req.subType == 21) {
				if (Records.slotted(world.all("fate"), owner, slot - 1) != null) {
					c.reply(req, 22, new Out().i8(-2));
					return true;
				}
				f.set("owner", owner).set("slot", slot - 1);
				c.reply(req, 22, new Out().i8(slot));
			} else {
				// back to the bag (the client takes it from 51/33), -1 when the bag is full
				if (Records.owned(world.all("fate"), "bag").size() >= player().i("fateBagSize")) {
					c.reply(req, 24, new Out().i8(-1));
					return true;
				}
				f.set("owner", "bag");
				f.v.remove("slot");
				c.push(51, 33, new Out().blob(new UserReplies(world).fateBag()));
				c.reply(req, 24, new Out().i8(slot));
			}
			return true;
		}
		case 34: {
			// the fate exchange shop
			c.reply(req, 35, new Out().list(Records.each(world.all("centsFate"), Records::fate)));
			return true;
		}
		case 36: {
			World.Rec f = world.find("centsFate", "baseId", req.i32());
			if (f == null) {
				return false;
			}
			if (player().i("centsFragment") < f.i("cents")) {
				c.error(req, "Not enough fate points.");
				return true;
			}
			addValue("centsFragment", -f.i("cents"));
			World.Rec n = newFate(f.i("quality"));
			n.set("owner", "bag").set("name", f.s("name")).set("baseId", f.i("baseId"));
			// the new count and bag first: the shop shows them when 51/37 comes
			pushValues(c, "centsFragment");
			c.push(51, 33, new Out().blob(new UserReplies(world).fateBag()));
			c.reply(req, 37, new Out().i8(f.i("quality")).str(f.s("name")));
			return true;
		}
		case 42:
			// the auto-hunt settings (FrmHuntSet): pick up purple (1) or orange (2) up, sell grey; kept, no answer
			h.set("autoType", req.i8()).set("autoSell", req.i8());
			return true;
		case 40: {
			// automatic pick-up of purple (1) or orange (2) and better fates
			int min = req.i8() + 1;
			for (World.Rec f : Records.owned(world.all("fate"), "palace")) {
				if (f.i("quality") >= min) {
					collect(f);
				}
			}
			c.reply(req, 41, new Out().blob(new UserReplies(world).fateBag()));
			return true;
		}
		default:
			return false;
		}
	}

	/** A palace fate is collected: to the bag, or (grey and white ones with no experience) as fate points. */
	private void collect(World.Rec f) {
		if (f.i("quality") <= 1 && f.i("exp") == 0) {
			addValue("centsFragment", f.i("cents"));
			world.remove(f);
		} else {
			f.set("owner", "bag");
		}
	}

	/** The order of the fate bag: quality, priority, level, total experience. */
	private static boolean better(World.Rec a, World.Rec b) {
		int[] x = { a.i("quality"), a.i("priority"), a.i("level", 1), a.i("totalExp") };
		int[] y = { b.i("quality"), b.i("priority"), b.i("level", 1), b.i("totalExp") };
		for (int k = 0; k < 4; k++) {
			if (x[k] != y[k]) {
				return x[k] > y[k];
			}
		}
		return false;
	}

	/** A fate takes in experience, levelling up on the way. */
	private static void grow(World.Rec f, int gained) {
		int exp = f.i("exp") + gained;
		int level = f.i("level", 1);
		while (exp >= f.i("nextLevelExp", 100)) {
			exp -= f.i("nextLevelExp", 100);
			level++;
		}
		f.set("exp", exp).set("level", level).set("totalExp", f.i("totalExp") + gained);
	}

	private static int[] toInts(List<Integer> a) {
		int[] r = new int[a.size()];
		for (int k = 0; k < r.length; k++) {
			r[k] = a.get(k);
		}
		return r;
	}

	/** A new palace fate made from the huntFate template of this quality (or the nearest below). */
	private World.Rec newFate(int quality) {
		World.Rec t = null;
		for (World.Rec r : world.all("huntFate")) {
			if (r.i("quality") <= quality && (t == null || r.i("quality") > t.i("quality"))) {
				t = r;
			}
		}
		int id = 1000;
		for (World.Rec f : world.all("fate")) {
			id = Math.max(id, f.i("id") + 1);
		}
		World.Rec f = world.add("fate");
		if (t != null) {
			f.v.putAll(t.v);
		}
		return f.set("id", id).set("owner", "palace");
	}

	// ---- 62 treasure hunt (escorts to rob)

	private boolean findGold(Conn c, Frame req) throws IOException {
		World.Rec g = world.one("findGold");
		switch (req.subType) {
		case 1:
			c.reply(req, 2, new Out().bool(false).list(Records.each(world.all("escort"), ModuleReplies::escort))
					.i32(g.i("escortTimes")).i32(g.i("robTimes")).i32(g.i("seconds")));
			return true;
		case 3:
			c.reply(req, 4, new Out().i8(g.i("quality")).ints(g.ints("qualities")).i32(g.i("refreshCost")).i8(g.i("freeRefresh"))
					.i8(g.i("allRefresh")));
			return true;
		case 5: {
			boolean all = req.bool();
			int q = all ? g.ints("qualities").length - 1 : Math.min(g.i("quality") + 1, g.ints("qualities").length - 1);
			g.set("quality", q);
			c.reply(req, 6, new Out().i8(q).i8(1).str(g.s("escortName")));
			return true;
		}
		case 7: {
			// the player's caravan sets off (guarded by the escort with this id, 0: none) and joins the road
			int id = req.i32();
			World.Rec p = player();
			if (g.i("escortTimes") <= 0 || world.find("escort", "id", p.i("id")) != null) {
				c.error(req, "No caravan can set off now.");
				return true;
			}
			World.Rec guard = world.find("escort", "id", id);
			g.set("escortTimes", g.i("escortTimes") - 1);
			world.add("escort").set("id", p.i("id")).set("name", p.s("name")).set("level", p.i("level"))
					.set("quality", g.i("quality")).set("friendId", guard == null ? 0 : id)
					.set("friend", guard == null ? "" : guard.s("name")).set("robTimes", 2)
					.set("maxMoney", 1000 * (g.i("quality") + 1)).set("money", 1000 * (g.i("quality") + 1))
					.set("seconds", g.i("escortSeconds"));
			c.reply(req, 8, new Out().i32(id).str("The caravan has set off."));
			c.push(62, 2, new Out().bool(false).list(Records.each(world.all("escort"), ModuleReplies::escort))
					.i32(g.i("escortTimes")).i32(g.i("robTimes")).i32(g.i("seconds")));
			return true;
		}
		case 9: {
			// rob a caravan: 62/10 what it brought and the robberies left, then the fight (49/2)
			World.Rec e = world.find("escort", "id", req.i32());
			if (e == null || e.b("robbed") || g.i("robTimes") <= 0) {
				c.error(req, "You cannot rob this caravan.");
				return true;
			}
			boolean win = Battles.wins(world, e);
			int money = win ? e.i("money") / 10 : 0;
			int credit = win ? e.i("honour") / 10 : 0;
			g.set("robTimes", g.i("robTimes") - 1).set("seconds", g.i("robSeconds"));
			e.set("robTimes", Math.max(0, e.i("robTimes") - 1)).set("money", e.i("money") - money).set("robbed", 1);
			addValue("money", money);
			addValue("credit", credit);
			c.reply(req, 10, new Out().i8(0).i32(money).i32(credit).i32(g.i("robTimes"))
					.str(win ? "You robbed " + e.s("name") + "." : e.s("name") + " fought you off."));
			c.reply(req, 49, 2, Battles.fight(world, e.i("id"), Battles.FIND_GOLD, "", e, win));
			pushValues(c, "money", "credit");
			// the news of the road (62/11)
			List<String> news = new ArrayList<String>();
			news.add(player().s("name") + (win ? " robbed " : " failed to rob ") + e.s("name") + ".");
			c.push(62, 11, new Out().strs(news));
			return true;
		}
		case 12:
		case 14:
			// leaving the map, looking at a caravan: nothing comes back
			return true;
		case 15:
			// the players escorting today: id, name, level, VIP level, power, escort times
			c.reply(req, 16, new Out().list(Records.each(world.all("escort"), r -> new Out().i32(r.i("id")).str(r.s("name"))
					.i32(r.i("level")).i32(r.i("vip")).i32(r.i("power")).i32(r.i("escortTimes")))));
			return true;
		default:
			return false;
		}
	}

	/** TotalPlayerInfo.load: a caravan on the road (robbery count negative once the player robbed it). */
	static Out escort(World.Rec r) throws IOException {
		Out o = new Out().i32(r.i("id")).str(r.s("name")).i32(r.i("level")).str(r.s("guild")).str(r.s("guildJob"))
				.i32(r.i("friendId")).str(r.s("friend")).i32(r.i("friendLevel"))
				.i32(r.b("robbed") ? -r.i("robTimes") : r.i("robTimes")).i32(r.i("maxHonour"))
				.i32(r.i("maxMoney")).i32(r.i("honour")).i32(r.i("money")).i32(r.i("gotMoney")).i32(r.i("gotHonour"))
				.i8(r.i("quality")).str(r.s("message")).i32(r.i("seconds"));
		if (r.i("quality") == 5) {
			o.i32(r.i("godSeconds")).i8(0);
		}
		return o;
	}

	// ---- 81 adventure: a layer of gates

	private boolean adventure(Conn c, Frame req) throws IOException {
		World.Rec a = world.one("adventure");
		List<World.Rec> gates = gates();
		switch (req.subType) {
		case 1:
			c.reply(req, 2, new Out().i32(a.i("layer", 1)).i32(a.i("index")).list(Records.each(gates, ModuleReplies::gate))
					.list(Records.each(world.all("adventurePrize"), ModuleReplies::jiangLi)).i32(a.i("maxLayer", 1))
					.i32(a.i("payMoney")).i32(a.i("autoPassClosed")).i8(a.i("autoPassState")).str(a.s("autoPassTip")));
			return true;
		case 5:
			// the layer's prizes are collected
			c.reply(req, 6, new Out().i32(a.i("layer", 1)).list(Records.each(world.all("adventurePrize"), ModuleReplies::jiangLi)));
			return true;
		case 16:
			c.reply(req, 17, new Out().i8(0));
			return true;
		case 7: {
			// 5 opens the lucky box of the adventure
			int kind = req.i32();
			if (kind == 5) {
				List<Out> boxes = new ArrayList<Out>();
				for (World.Rec it : Records.items(world, a.ints("boxes"))) {
					boxes.add(new Out().i32(it.i("id")).i8(1).raw(Records.item(it)));
				}
				a.set("flips", 0);
				c.reply(req, 26, new Out().i32(0).list(boxes));
				return true;
			}
			// the event of the gate the player stands on: 2-4 a fight (49/2 first, with the plain
			// result screen of type 2), else what it holds; a won gate is passed, its prizes join the
			// layer's
			World.Rec g = world.find("gate", "id", a.i("index"));
			if (g == null) {
				return false;
			}
			boolean fight = kind >= 2 && kind <= 4;
			boolean win = !fight || Battles.wins(world, g);
			if (fight) {
				c.push(49, 2, Battles.fight(world, g.i("npcId"), Battles.ELITE, "", g, win));
			}
			if (!win) {
				c.reply(req, 8, new Out().i32(1).i32(a.i("payMoney")));
				return true;
			}
			c.reply(req, 8, passGate(a, g));
			return true;
		}
		case 3: {
			// layer, the passed gate the player leaves, 1 (a swipe; 0, the one-click pass, is not
			// offered: autoPassState 0): the next gate with its prizes and the one after's, no fee;
			// -1 when the layer is done
			req.i32();
			World.Rec g = world.find("gate", "id", req.i32());
			if (g == null || !g.b("passed") || req.i8() != 1) {
				return false;
			}
			World.Rec next = world.find("gate", "id", g.i("id") + 1);
			World.Rec after = next == null ? null : world.find("gate", "id", next.i("id") + 1);
			if (next != null) {
				a.set("index", next.i("id"));
			}
			c.reply(req, 4, new Out().i32(next == null ? -1 : next.i("id")).list(gatePrizes(next)).list(gatePrizes(after))
					.i8(0).i32(0));
			return true;
		}
		case 27: {
			// a box picked (1-based, in the order of 81/26): its card goes to the bag; the first pick
			// is free and passes the box gate, two more cost flipCost ingots times the boxes opened
			int index = req.i32();
			List<World.Rec> cards = Records.items(world, a.ints("boxes"));
			int cost = a.i("flips") * a.i("flipCost");
			if (index < 1 || index > cards.size() || a.i("flips") >= 3 || player().i("currency") < cost) {
				c.error(req, "No more boxes can be opened.");
				return true;
			}
			a.set("flips", a.i("flips") + 1);
			addValue("currency", -cost);
			World.Rec prize = world.add("item");
			prize.v.putAll(cards.get(index - 1).v);
			prize.set("id", new FormReplies(world).nextItemId()).set("owner", "bag");
			c.reply(req, 28, new Out().i32(a.i("flips")).i32(index));
			c.push(48, 66, new UserReplies(world).bagAndBank());
			pushValues(c, "currency");
			World.Rec g = world.find("gate", "id", a.i("index"));
			if (g != null && g.i("type") == 3 && !g.b("passed")) {
				c.push(81, 8, passGate(a, g));
			}
			return true;
		}
		default:
			return false;
		}
	}

	/** The 30 tables of the layer, in order: the gate records and copies of the "*" one between. */
	private List<World.Rec> gates() {
		World.Rec any = world.find("gate", "id", "*");
		if (any != null) {
			world.remove(any);
			for (int k = 1; k <= 30; k++) {
				if (world.find("gate", "id", k) == null) {
					World.Rec g = world.add("gate");
					g.v.putAll(any.v);
					g.set("id", k);
				}
			}
		}
		List<World.Rec> gates = world.all("gate");
		gates.sort((x, y) -> x.i("id") - y.i("id"));
		return gates;
	}

	/** The gate is passed and its prizes join the layer's: 81/8 with these (and the fee). */
	private Out passGate(World.Rec a, World.Rec g) throws IOException {
		g.set("passed", 1);
		for (int[] p : g.pairs("prizes")) {
			World.Rec r = world.find("adventurePrize", "type", p[0]);
			(r != null ? r : world.add("adventurePrize").set("type", p[0])).set("count", (r == null ? 0 : r.i("count")) + p[1]);
		}
		return new Out().i32(0).list(Records.each(world.all("adventurePrize"), ModuleReplies::jiangLi)).i32(a.i("payMoney"));
	}

	/** AdventureData.load: one gate of the layer. */
	static Out gate(World.Rec r) throws IOException {
		Out o = new Out().i32(r.i("id")).i32(r.i("type")).i32(r.i("event")).bool(r.b("passed")).i32(r.i("npcId"))
				.str(r.s("npc")).i8(r.i("attr")).i32(r.i("speakId")).str(r.s("speak"));
		int[][] prizes = r.pairs("prizes");
		o.i32(prizes.length);
		for (int[] p : prizes) {
			o.i32(p[0]).i32(p[1]).i8(0);
		}
		return o.i8(0);
	}

	/** The prizes of a gate (none for no gate), as AdventureData.loadJiangLi reads them. */
	private static List<Out> gatePrizes(World.Rec g) throws IOException {
		List<Out> a = new ArrayList<Out>();
		for (int[] p : g == null ? new int[0][] : g.pairs("prizes")) {
			a.add(new Out().i32(p[0]).i32(p[1]).i8(0));
		}
		return a;
	}

	/** AdventureData.loadJiangLi: type, count, big. */
	static Out jiangLi(World.Rec r) throws IOException {
		return new Out().i32(r.i("type")).i32(r.i("count")).i8(r.i("big"));
	}

	// ---- 88/19..31 gem seek (88/3..17, the gemstone forms, are in FormReplies)

	private boolean gemstone(Conn c, Frame req) throws IOException {
		if (req.subType < 19) {
			return new FormReplies(world).answer(c, req);
		}
		World.Rec s = world.one("gemSeek");
		List<World.Rec> gems = Records.owned(world.all("item"), "gemSeek");
		World.Rec found = world.find("item", "id", s.i("found"));
		switch (req.subType) {
		case 19:
			c.reply(req, 20, gemSeek(s, gems, found));
			return true;
		case 21: {
			// a seek: one of the gems is found at rate 1, to be doubled or reaped
			if (s.i("seeks") <= 0 || gems.isEmpty()) {
				c.error(req, "No seeks left today.");
				return true;
			}
			found = gems.get(s.i("seeks") % gems.size());
			s.set("seeks", s.i("seeks") - 1).set("pending", 1).set("found", found.i("id")).set("rate", 1).set("next", 2);
			c.reply(req, 22, rates(s).raw(prices(s)).blob(Records.item(found)));
			return true;
		}
		case 23: {
			// double the rate (lock 0: at the lock price, which always succeeds)
			int cost = req.i8() == 0 ? s.i("lockCost") : s.i("doubleCost");
			if (s.i("pending") == 0 || s.i("next") < 0 || player().i("currency") < cost) {
				c.error(req, "The rate cannot be doubled now.");
				return true;
			}
			addValue("currency", -cost);
			s.set("rate", s.i("next")).set("next", s.i("next") * 2 > s.i("maxRate") ? -1 : s.i("next") * 2);
			c.reply(req, 24, new Out().i8(0).i16(s.i("success")).i16(s.i("next")).i32(s.i("doubleCost"))
					.i32(s.i("lockCost")).i16(s.i("gems")).i16(s.i("rate")));
			pushValues(c, "currency");
			return true;
		}
		case 25:
		case 27:
			// reap the found gems (27: with the treasure bowl, for ingots, at the top gear's rate)
			if (s.i("pending") == 0 || req.subType == 27 && player().i("currency") < s.i("bowlCost")) {
				c.reply(req, req.subType + 1, new Out().i8(1));
				return true;
			}
			if (req.subType == 27) {
				int[] gears = s.ints("gears");
				addValue("currency", -s.i("bowlCost"));
				s.set("rate", gears[gears.length - 1]);
				pushValues(c, "currency");
			}
			s.set("pending", 2);
			c.reply(req, req.subType + 1, new Out().i8(0));
			return true;
		case 29: {
			// the reaping is shown: the gems go to the player and a new seek can start
			if (s.i("pending") != 2 || found == null) {
				return true;
			}
			int n = s.i("gems") * s.i("rate");
			s.set("pending", 0).set("reaped", s.i("reaped") + n);
			World.Rec recipe = world.find("gemRecipe", "gem", found.i("itemId"));
			if (recipe != null) {
				recipe.set("count", recipe.i("count") + n);
			}
			c.push(48, 16, new Out().i16(1).i8(0).i32(n).str(found.s("name")));
			c.push(88, 20, gemSeek(s, gems, found));
			return true;
		}
		case 30:
			// one more seek for ingots: seeks left, 0 (more can be bought)
			if (player().i("currency") < s.i("addCost")) {
				c.error(req, "Not enough ingots.");
				return true;
			}
			addValue("currency", -s.i("addCost"));
			s.set("seeks", s.i("seeks") + 1);
			c.reply(req, 31, new Out().i16(s.i("seeks")).i32(0));
			pushValues(c, "currency");
			return true;
		default:
			return false;
		}
	}

	/**
	 * 88/20: screen type, new player, seeks left, gear rates, 0 while found gems wait (then their
	 * rates follow) or 1, the gems to seek and the one found.
	 */
	private static Out gemSeek(World.Rec s, List<World.Rec> gems, World.Rec found) throws IOException {
		boolean pending = s.i("pending") != 0;
		Out o = new Out().i8(1).i8(0).i16(s.i("seeks")).shorts(s.ints("gears")).i8(pending ? 0 : 1)
				.list(Records.each(gems, Records::item)).blob(found == null ? new Out() : Records.item(found));
		return pending ? o.raw(rates(s).i8(1)).raw(prices(s)) : o;
	}

	/** The found gems' rate, the rate a double gives (-1: no more) and its chance in %. */
	private static Out rates(World.Rec s) throws IOException {
		return new Out().i16(s.i("rate")).i16(s.i("next")).i16(s.i("success"));
	}

	/** Gem kind, gems per rate and the prices of a double and of a locked double. */
	private static Out prices(World.Rec s) throws IOException {
		return new Out().i16(1).i16(s.i("gems")).i32(s.i("doubleCost")).i32(s.i("lockCost"));
	}

	// ---- 90 endless tower

	private boolean tower(Conn c, Frame req) throws IOException {
		World.Rec t = world.one("tower");
		switch (req.subType) {
		case 1: {
			List<Out> floors = new ArrayList<Out>();
			for (World.Rec f : world.all("floor")) {
				floors.add(new Out().i16(f.i("id")).i8(f.i("state")).i8(f.i("slots")).i8(f.i("pkTimes")).i8(f.i("gemKind"))
						.i16(f.i("gemCount")).i8(f.i("passState")).i64(0).i8(f.i("occupied")));
			}
			c.reply(req, 2, new Out().i8(0).list(floors).i8(t.i("lights")).i8(t.i("raidsStatus")).i64(0)
					.i8(t.i("resetStatus")).i16(t.i("resetCost")).i16(t.i("raidsCost")));
			return true;
		}
		case 3: {
			// fight the current floor (state 0): a win passes it and opens the next one
			World.Rec floor = world.find("floor", "state", 0);
			if (floor == null || floor.i("pkTimes") <= 0) {
				c.error(req, "No floor to challenge.");
				return true;
			}
			floor.set("pkTimes", floor.i("pkTimes") - 1);
			boolean win = Battles.wins(world, floor);
			c.push(49, 2, Battles.fight(world, floor.i("id"), Battles.TOWER, "", floor, win));
			if (win) {
				new StageReplies(world).won(c, floor);
				floor.set("state", 1).set("passState", 1);
				World.Rec next = world.find("floor", "id", floor.i("id") + 1);
				if (next != null) {
					next.set("state", 0).set("pkTimes", Math.max(1, next.i("pkTimes")));
				}
			}
			return true;
		}
		case 5:
			// reset the climb
			c.reply(req, 6, new Out().i8(0).i16(t.i("resetCost")));
			return true;
		case 7:
		case 9:
		case 17:
			c.reply(req, req.subType + 1, new Out().i8(0));
			return true;
		case 13: {
			// a floor's occupation (ClimbTowerOccupiedInfo): gem prize, state (0 free, 1 held by
			// another, 2 by the player), occupations today of those allowed, seconds held, holder and
			// the holder's power
			World.Rec f = world.find("floor", "id", req.i16());
			if (f == null) {
				return false;
			}
			c.reply(req, 14, new Out().blob(new Out().i8(f.i("gemKind")).i16(f.i("gemCount")).i8(f.i("occupied"))
					.i8(t.i("occupyMax")).i8(t.i("occupyToday")).i64(f.l("heldSeconds")).str(f.s("holder")).i32(f.i("holderPower"))));
			return true;
		}
		case 15: {
			List<Out> rows = new ArrayList<Out>();
			// ClimbTowerRankingData: id, VIP level, name, floor passed, prize gem kind and count, level
			for (World.Rec r : world.all("rankPlayer")) {
				rows.add(new Out().i32(r.i("id")).i16(r.i("vip")).str(r.s("name")).i16(r.i("floor")).i8(1).i16(r.i("floor"))
						.i16(r.i("level")));
			}
			c.reply(req, 16, new Out().list(rows).i32(t.i("myRank")));
			return true;
		}
		default:
			return false;
		}
	}

	// ---- 92 treasure cabinet (jade plates)

	private boolean cabinet(Conn c, Frame req) throws IOException {
		switch (req.subType) {
		case 1:
			c.reply(req, 2, new Out().list(Records.each(world.all("plate"),
					r -> new Out().i8(r.i("type")).i16(0).i32(r.i("credit")).i32(r.i("money")))));
			return true;
		case 3: {
			// plate type, plate number (1-based; -1 all): each plate shows a jade count
			int type = req.i8();
			int plate = req.i8();
			World.Rec p = world.find("plate", "type", type);
			if (p == null) {
				return false;
			}
			if (player().i("money") < p.i("money")) {
				c.error(req, "Not enough copper.");
				return true;
			}
			addValue("money", -p.i("money"));
			List<Out> plates = new ArrayList<Out>();
			int[] jades = player().ints("jades");
			for (int k = 1; k <= 3; k++) {
				plates.add(new Out().i8(k).i32(k));
			}
			int picked = plate < 1 ? 1 : plate;
			if (type < jades.length) {
				jades[type] += picked;
				StringBuilder b = new StringBuilder();
				for (int j : jades) {
					b.append(b.length() == 0 ? "" : ", ").append(j);
				}
				player().set("jades", b);
			}
			c.reply(req, 4, new Out().list(plates).i8(picked));
			pushValues(c, "money");
			List<Out> counts = new ArrayList<Out>();
			for (int k = 0; k < jades.length; k++) {
				counts.add(new Out().i8(k).i32(jades[k]));
			}
			c.push(48, 105, new Out().list(counts));
			return true;
		}
		default:
			return false;
		}
	}

	// ---- 95 world boss

	/** The damage ranking: the world's fighters, with the player among them once he has dealt damage. */
	private List<World.Rec> bossRanking(World.Rec b) {
		List<World.Rec> rows = new ArrayList<World.Rec>(world.all("bossPlayer"));
		if (b.l("hurt") > 0) {
			int percent = (int) (b.l("hurt") * 100 / b.l("hp"));
			int k = 0;
			while (k < rows.size() && rows.get(k).i("percent") >= percent) {
				k++;
			}
			rows.add(k, new World.Rec("bossPlayer").set("name", player().s("name")).set("vip", player().i("vip"))
					.set("inspire", b.i("inspires")).set("percent", percent));
		}
		return rows;
	}

	/** The damage level of a hurt: the award levels it has passed, each its damage long. */
	private int hurtLevel(long hurt) {
		List<World.Rec> awards = world.all("bossAward");
		int level = 0;
		for (long passed = 0; level < awards.size() - 1 && hurt >= passed + awards.get(level).l("damage"); level++) {
			passed += awards.get(level).l("damage");
		}
		return level;
	}

	/**
	 * 95/2 BossFunction: name, level, blood left and full, messages, no unclaimed rewards, the
	 * player's damage level and damage, then both from before his last fight (before any: the same),
	 * rank, the damage ranking, fighters, buffs, award type.
	 */
	private void bossState(Conn c, World.Rec b) throws IOException {
		List<World.Rec> rows = bossRanking(b);
		long hurt = b.l("hurt");
		long before = b.s("hurtBefore").isEmpty() ? hurt : b.l("hurtBefore");
		int level = hurtLevel(hurt);
		int rank = b.i("rank");
		List<Out> ranks = new ArrayList<Out>();
		for (int k = 0; k < rows.size(); k++) {
			ranks.add(new Out().i8(k + 1).str(rows.get(k).s("name")).i8(rows.get(k).i("percent")));
			if (hurt > 0 && rows.get(k).s("name").equals(player().s("name"))) {
				rank = k + 1;
			}
		}
		c.push(95, 2, new Out().str(b.s("name")).i32(b.i("bossLevel", 1)).i64(b.l("blood")).i64(b.l("hp"))
				.strs(b.list("messages")).i16(0).i8(level).i64(world.all("bossAward").get(level).l("damage"))
				.i64(hurt).i8(hurtLevel(before)).i64(before).i32(rank).list(ranks).i32(world.all("bossPlayer").size() + 1).i8(0).longs().i8(0));
	}

	/**
	 * 95/6 (copper, resource type 1) or 95/8 (ingots, type 2): the power gained by the boosts so
	 * far, the result (0 success, 2 none: the costs shown on entry), success percent, the cost of the
	 * next boost, no item, boosts used.
	 */
	private Out bossInspire(World.Rec b, int sub, int result) throws IOException {
		return new Out().i32(b.i("inspires") * b.i("inspireBonus")).i8(result).i32(b.i("inspirePercent"))
				.i8(sub == 6 ? 1 : 2).i32(b.i(sub == 6 ? "copperCost" : "ingotCost")).i32(0).i16(b.i("inspires"));
	}

	private boolean boss(Conn c, Frame req) throws IOException {
		World.Rec b = world.one("boss");
		switch (req.subType) {
		case 3:
			if (player().i("level") < b.i("level") || b.l("blood") <= 0) {
				// no fight (under the boss's level, or the boss is slain): the damage ranking (rank,
				// VIP level, name, inspires, damage %) and the milliseconds until the next boss, then
				// 95/4 0 shows it
				List<World.Rec> players = bossRanking(b);
				List<Out> rows = new ArrayList<Out>();
				for (int k = 0; k < players.size(); k++) {
					World.Rec r = players.get(k);
					rows.add(new Out().i8(k + 1).i8(r.i("vip")).str(r.s("name")).i32(r.i("inspire")).i32(r.i("percent")));
				}
				c.push(95, 11, new Out().list(rows).i64(b.l("startsIn")));
				c.reply(req, 4, new Out().i8(0));
				return true;
			}
			// the relive cost, the fighters, the boost limits, the most power, the wait to relive
			// (after a fight, until relived), the boss, started, time left, auto relive (0 on)
			c.reply(req, 4, new Out().i8(1).i32(b.i("reliveCost")).list(Records.each(world.all("bossPlayer"),
					r -> new Out().str(r.s("name")).i32(r.i("level")).i32(r.i("job")).i8(r.i("sex"))))
					.i16(b.i("inspireLimit")).i16(b.i("inspireLimit")).i32(b.i("maxBattles"))
					.i64(b.i("dead") == 1 ? b.l("reliveSeconds") : 0).i32(b.i("bossId")).i64(0).i64(b.l("fightMillis"))
					.i8(b.i("autoRelive")));
			bossState(c, b);
			c.push(95, 6, bossInspire(b, 6, 2));
			c.push(95, 8, bossInspire(b, 8, 2));
			return true;
		case 5:
		case 7: {
			// a boost with copper (5) or ingots (7), paid from the player's money or currency
			String wallet = req.subType == 5 ? "money" : "currency";
			addValue(wallet, -b.i(req.subType == 5 ? "copperCost" : "ingotCost"));
			b.set("inspires", b.i("inspires") + 1);
			pushValues(c, wallet);
			c.reply(req, req.subType + 1, bossInspire(b, req.subType + 1, 0));
			return true;
		}
		case 9:
			// relive now (0) or by auto relive (1): paid in currency, the wait is over
			addValue("currency", -b.i("reliveCost"));
			b.set("dead", 0);
			pushValues(c, "currency");
			c.reply(req, 10, new Out().i64(0));
			return true;
		case 18:
		case 19:
			// auto relive on (18) or off (19)
			b.set("autoRelive", req.subType == 18 ? 0 : 1);
			return true;
		case 13:
			// leaving: nothing comes back
			return true;
		case 14: {
			// FrmBossPrizeList: per rank band two titles, then its items, fates and companions
			List<Out> prizes = new ArrayList<Out>();
			for (World.Rec r : world.all("bossPrize")) {
				Out o = new Out().str(r.s("title")).str(r.s("desc"));
				List<World.Rec> items = Records.items(world, r.ints("items"));
				o.i16(items.size());
				for (World.Rec it : items) {
					o.raw(Records.item(it));
				}
				prizes.add(o.i16(0).i16(0));
			}
			c.reply(req, 15, new Out().list(prizes));
			return true;
		}
		case 16: {
			// AwardIconData: per damage level the damage it needs, no resource steps; then the fight:
			// a win takes the player's damage off the boss
			c.reply(req, 17, new Out().list(Records.each(world.all("bossAward"),
					r -> new Out().i8(r.i("level")).i64(r.l("damage")).i16(0))));
			boolean win = Battles.wins(world, b);
			b.set("hurtBefore", b.l("hurt"));
			c.push(49, 2, Battles.fight(world, b.i("bossId"), Battles.BOSS, "", b, win));
			if (win) {
				b.set("blood", Math.max(0, b.l("blood") - b.l("damage"))).set("hurt", b.l("hurt") + b.l("damage"));
			}
			// the fighter waits to relive before the next fight
			b.set("dead", 1);
			bossState(c, b);
			return true;
		}
		default:
			return false;
		}
	}
}
