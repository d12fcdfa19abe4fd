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
				f.set("owner", "bag");
			}
			c.reply(req, 8, new Out().ints(toInts(ids)));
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
			f.set("owner", "bag");
			c.reply(req, 12, new Out().i32(f.i("id")));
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
			// the bag: every fate swallows the ones of its own kind (kept as they are here)
			c.push(51, 33, new Out().blob(new UserReplies(world).fateBag()));
			c.reply(req, 14, new Out());
			return true;
		}
		case 17: {
			// src swallows dst: src gains dst's experience
			World.Rec src = world.find("fate", "id", req.i32());
			World.Rec dst = world.find("fate", "id", req.i32());
			if (src == null || dst == null) {
				return false;
			}
			int exp = src.i("exp") + dst.i("totalExp") + dst.i("nextLevelExp", 100) / 2;
			int level = src.i("level", 1);
			while (exp >= src.i("nextLevelExp", 100)) {
				exp -= src.i("nextLevelExp", 100);
				level++;
			}
			src.set("exp", exp).set("level", level);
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
				f.set("owner", "bag");
				f.v.remove("slot");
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
			c.reply(req, 37, new Out().i8(f.i("quality")).str(f.s("name")));
			pushValues(c, "centsFragment");
			c.push(51, 33, new Out().blob(new UserReplies(world).fateBag()));
			return true;
		}
		case 40: {
			// automatic pick-up of purple (1) or orange (2) and better fates
			int min = req.i8() + 1;
			for (World.Rec f : Records.owned(world.all("fate"), "palace")) {
				if (f.i("quality") >= min) {
					f.set("owner", "bag");
				}
			}
			c.reply(req, 41, new Out().blob(new UserReplies(world).fateBag()));
			return true;
		}
		default:
			return false;
		}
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
			int id = req.i32();
			g.set("escortTimes", Math.max(0, g.i("escortTimes") - 1));
			c.reply(req, 8, new Out().i32(id).str("The caravan has set off."));
			return true;
		}
		case 15:
			// the players escorting today: id, name, level, VIP level, power, escort times
			c.reply(req, 16, new Out().list(Records.each(world.all("escort"), r -> new Out().i32(r.i("id")).str(r.s("name"))
					.i32(r.i("level")).i32(r.i("vip")).i32(r.i("power")).i32(r.i("escortTimes")))));
			return true;
		default:
			return false;
		}
	}

	/** TotalPlayerInfo.load: a caravan on the road. */
	static Out escort(World.Rec r) throws IOException {
		Out o = new Out().i32(r.i("id")).str(r.s("name")).i32(r.i("level")).str(r.s("guild")).str(r.s("guildJob"))
				.i32(r.i("friendId")).str(r.s("friend")).i32(r.i("friendLevel")).i32(r.i("robTimes")).i32(r.i("maxHonour"))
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
		switch (req.subType) {
		case 1:
			c.reply(req, 2, new Out().i32(a.i("layer", 1)).i32(a.i("index")).list(Records.each(world.all("gate"), ModuleReplies::gate))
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
				for (World.Rec it : Records.owned(world.all("item"), "luckyBox")) {
					boxes.add(new Out().i32(it.i("id")).i8(1).raw(Records.item(it)));
				}
				a.set("flips", 0);
				c.reply(req, 26, new Out().i32(0).list(boxes));
				return true;
			}
			c.reply(req, 8, new Out().i32(0).list(Records.each(world.all("adventurePrize"), ModuleReplies::jiangLi)).i32(a.i("payMoney")));
			return true;
		}
		case 27: {
			// the box picked: its position comes back
			int index = req.i32();
			a.set("flips", a.i("flips") + 1);
			c.reply(req, 28, new Out().i32(a.i("flips")).i32(index));
			return true;
		}
		default:
			return false;
		}
	}

	/** AdventureData.load: one gate of the layer. */
	static Out gate(World.Rec r) throws IOException {
		Out o = new Out().i32(r.i("index")).i32(r.i("type")).i32(r.i("event")).bool(r.b("passed")).i32(r.i("npcId"))
				.str(r.s("npc")).i8(r.i("attr")).i32(r.i("speakId")).str(r.s("speak"));
		int[][] prizes = r.pairs("prizes");
		o.i32(prizes.length);
		for (int[] p : prizes) {
			o.i32(p[0]).i32(p[1]).i8(0);
		}
		return o.i8(0);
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
		switch (req.subType) {
		case 19: {
			List<World.Rec> gems = Records.owned(world.all("item"), "gemSeek");
			Out o = new Out().i8(1).i8(0).i16(s.i("nextPrizeSeconds")).shorts(s.ints("gearPrizes")).i8(0)
					.list(Records.each(gems, Records::item)).blob(gems.isEmpty() ? new Out() : Records.item(gems.get(0)));
			o.i16(s.i("free")).i16(s.i("global")).i16(s.i("rare")).i8(s.i("rareState")).i16(s.i("gold"))
					.i16(s.i("totalGold")).i32(s.i("famousSeconds")).i32(s.i("supremeSeconds"));
			c.reply(req, 20, o);
			return true;
		}
		case 21: {
			List<World.Rec> gems = Records.owned(world.all("item"), "gemSeek");
			if (gems.isEmpty()) {
				return false;
			}
			if (s.i("free") > 0) {
				s.set("free", s.i("free") - 1);
			}
			World.Rec found = gems.get((s.i("seeks") + 1) % gems.size());
			s.set("seeks", s.i("seeks") + 1);
			c.reply(req, 22, new Out().i16(s.i("free")).i16(s.i("global")).i16(s.i("rare")).i16(s.i("gold"))
					.i16(s.i("totalGold")).i32(s.i("famousSeconds")).i32(s.i("supremeSeconds")).blob(Records.item(found)));
			return true;
		}
		case 23:
			c.reply(req, 24, new Out().i8(req.i8()).i16(s.i("free")).i16(s.i("cost")).i32(s.i("famousSeconds"))
					.i32(s.i("supremeSeconds")).i16(s.i("gold")).i16(s.i("quickCost")));
			return true;
		case 25:
		case 27:
			c.reply(req, req.subType + 1, new Out().i8(0));
			return true;
		case 29:
			// the harvest is done: nothing to answer
			return true;
		case 30:
			c.reply(req, 31, new Out().i16(s.i("gold")).i32(s.i("famousSeconds")));
			return true;
		default:
			return false;
		}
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
		case 5:
			// reset the climb
			c.reply(req, 6, new Out().i8(0).i16(t.i("resetCost")));
			return true;
		case 7:
		case 9:
		case 17:
			c.reply(req, req.subType + 1, new Out().i8(0));
			return true;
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

	private boolean boss(Conn c, Frame req) throws IOException {
		World.Rec b = world.one("boss");
		switch (req.subType) {
		case 3:
			if (player().i("level") < b.i("level")) {
				c.reply(req, 4, new Out().i8(0));
				return true;
			}
			c.reply(req, 4, new Out().i8(1).i32(b.i("state")).list(Records.each(world.all("bossPlayer"),
					r -> new Out().str(r.s("name")).i32(r.i("level")).i32(r.i("job")).i8(r.i("sex"))))
					.i16(b.i("leftInspire")).i16(b.i("rightInspire")).i32(b.i("maxBattles")).i64(b.l("reliveSeconds"))
					.i32(b.i("bossId")).i64(0).i64(System.currentTimeMillis()).i8(b.i("autoRelive")));
			return true;
		case 5:
		case 7: {
			// inspire with copper (5) or ingots (7)
			String key = req.subType == 5 ? "leftInspire" : "rightInspire";
			b.set(key, b.i(key) + 1);
			// battles so far, success, success percent, resource type, value, item id, inspires used
			c.reply(req, req.subType + 1, new Out().i32(0).i8(1).i32(b.i(key) * 5).i8(0).i32(b.i(key) * 5).i32(0)
					.i16(b.i(key)));
			return true;
		}
		case 9: {
			b.set("autoRelive", req.i8());
			c.reply(req, 10, new Out().i64(b.l("reliveSeconds")));
			return true;
		}
		case 13:
		case 18:
		case 19:
			// leaving, reviving: nothing comes back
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
		case 16:
			// AwardIconData: per damage level the damage it needs, no resource steps
			c.reply(req, 17, new Out().list(Records.each(world.all("bossAward"),
					r -> new Out().i8(r.i("level")).i64(r.l("damage")).i16(0))));
			return true;
		default:
			return false;
		}
	}
}
