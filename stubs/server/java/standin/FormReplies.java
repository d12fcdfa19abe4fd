// Stand-in for the game server, which is not part of this source: the forms opened from the home
// screen and its menus - equipment (53), ranking (54), chat (55), items, lucky boxes and lottery
// (56), shop (58), fortune (63), friends (85), gemstones (88/3-17), activities (124), bug
// reports (127).
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class FormReplies extends Replies {

	FormReplies(World world) {
		super(world);
	}

	boolean answer(Conn c, Frame req) throws IOException {
		switch (req.mainType) {
		case 53:
			return equipment(c, req);
		case 54:
			return ranking(c, req);
		case 55:
			return chat(c, req);
		case 56:
			return items(c, req);
		case 58:
			return shop(c, req);
		case 63:
			return fortune(c, req);
		case 85:
			return friends(c, req);
		case 88:
			return gemstone(c, req);
		case 124:
			return activity(c, req);
		case 127:
			// 1: a bug report is taken (0 = ok); 127: a crash report, no answer
			if (req.subType == 1) {
				world.add("bugReport").set("text", req.str());
				c.reply(req, 2, new Out().i8(0));
			}
			return true;
		default:
			return false;
		}
	}

	// ---- 53 equipment upgrade: always succeeds, no cooldown

	private boolean equipment(Conn c, Frame req) throws IOException {
		World.Rec it = world.find("item", "id", req.i32());
		if (it == null || it.i("type") != 29) {
			return false;
		}
		int cost = (it.i("level") + 1) * world.one("costs").i("upgrade", 500);
		if (req.subType == 7) {
			// item, success rate, cooldown (s), cost, levels the next upgrade reaches, prefix, the attributes after it
			c.reply(req, 8, new Out().i32(it.i("id")).i32(100).i32(0).i32(cost).i32(it.i("level") + 1).str("")
					.blob(attrs(upgraded(it))));
			return true;
		}
		if (req.subType != 21) {
			return false;
		}
		if (player().i("money") < cost) {
			c.reply(req, 22, new Out().i32(it.i("id")).i32(0).i8(0).str("Not enough copper."));
			return true;
		}
		addValue("money", -cost);
		it.set("level", it.i("level") + 1).set("attrs", upgraded(it));
		// item, cooldown, success, new level, required level, prefix, attributes
		c.reply(req, 22, new Out().i32(it.i("id")).i32(0).i8(1).i16(it.i("level")).i32(it.i("reqLevel")).str("")
				.blob(attrs(it)));
		pushValues(c, "money");
		return true;
	}

	/** The "attrs" pairs one level up. */
	private static String upgraded(World.Rec it) {
		StringBuilder b = new StringBuilder();
		for (int[] a : it.pairs("attrs")) {
			b.append(b.length() == 0 ? "" : ", ").append(a[0]).append(':').append(a[1] + a[1] / 10 + 1);
		}
		return b.toString();
	}

	private static Out attrs(String pairs) throws IOException {
		return attrs(new World.Rec("").set("attrs", pairs));
	}

	private static Out attrs(World.Rec it) throws IOException {
		int[][] a = it.pairs("attrs");
		Out o = new Out().i8(a.length);
		for (int[] x : a) {
			o.i8(x[0]).i32(x[1]);
		}
		return o;
	}

	// ---- 54 ranking

	private boolean ranking(Conn c, Frame req) throws IOException {
		if (req.subType != 1) {
			return false;
		}
		int type = req.i32();
		List<World.Rec> tabs = world.all("rankTab");
		if (type == -1 && !tabs.isEmpty()) {
			type = tabs.get(0).i("id");
		}
		List<String> names = new ArrayList<String>();
		int[] ids = new int[tabs.size()];
		for (int k = 0; k < tabs.size(); k++) {
			names.add(tabs.get(k).s("name"));
			ids[k] = tabs.get(k).i("id");
		}
		// title colour, list font size, and per column four colour indexes (0..2)
		List<String> columns = world.one("rankColumns").list("names");
		Out norms = new Out();
		for (int k = 0; k < columns.size() * 4; k++) {
			norms.i8(k % 2);
		}
		List<Out> rows = new ArrayList<Out>();
		int rank = 1;
		World.Rec tab = world.find("rankTab", "id", type);
		String key = tab == null ? "power" : tab.s("value");
		for (World.Rec r : world.all("rankPlayer")) {
			int value = r.i(key);
			rows.add(new Out().i32(r.i("id")).i8(rank++).i32(r.i("vip")).str(r.s("name")).i16(r.i("level"))
					.i32(value).i32(0).i8(0));
		}
		c.reply(req, 2, new Out().i32(type).strs(names).ints(ids).blob(new Out().i8(0).i8(0)).blob(new Out().i8(16).i8(0))
				.strs(columns).blob(norms).list(rows));
		return true;
	}

	// ---- 55 chat: the line is kept and comes back as 55/1 in the channel the request names

	private boolean chat(Conn c, Frame req) throws IOException {
		if (req.subType != 2) {
			return false;
		}
		int channel = req.i32();
		String to = req.str();
		if (channel == -8) {
			// private: 55/1 names the recipient's id as its channel; it goes to the sender (the
			// players named here have no connection of their own)
			World.Rec dst = to.equals(player().s("name")) ? player() : world.find("rankPlayer", "name", to);
			if (dst == null) {
				c.error(req, "No player is called " + to + ".");
				return true;
			}
			channel = dst.i("id");
		} else {
			// the general tab (channel 0 until a tab is chosen, -9999 after) writes to the world channel
			channel = -1;
		}
		World.Rec line = world.add("chat").set("channel", channel).set("to", to).set("text", req.str())
				.set("from", player().s("name")).set("fromId", player().i("id"));
		Out o = chatLine(line, world.all("chat").size());
		if (channel < 0) {
			c.server.pushAll(55, 1, o);
		} else {
			c.push(55, 1, o);
		}
		return true;
	}

	/**
	 * 55/1 as Chat.recvChatMsg takes it: sender id and name, channel (-1 world, -3 guild, >= 0
	 * private), recipient, text, message id, level, sex, title, mibao, one skipped byte, two names.
	 */
	Out chatLine(World.Rec l, int msgId) throws IOException {
		World.Rec from = world.find("rankPlayer", "id", l.i("fromId"));
		World.Rec p = player();
		int level = from != null ? from.i("level") : p.i("level");
		Out o = new Out().i32(l.i("fromId")).str(l.s("from")).i32(l.i("channel")).str(l.s("to")).str(l.s("text")).i32(msgId)
				.i32(level).i8(from != null ? from.i("sex") : p.i("sex")).i8(0).i8(0).i8(0).str("").str(l.s("guild"));
		// the Tencent builds (channel as the login gave it) read the sender's blue diamond and its level
		return world.one("account").s("channel").contains("TENCENT") ? o.i8(0).i8(0) : o;
	}

	// ---- 56 items, lucky boxes, lottery

	private boolean items(Conn c, Frame req) throws IOException {
		World.Rec lot = world.one("lottery");
		switch (req.subType) {
		case 6: {
			// the record of an item (0) or fate (1) shown in chat
			req.i32();
			int type = req.i32();
			int id = req.i32();
			World.Rec r = world.find(type == 1 ? "fate" : "item", "id", id);
			if (r == null || type > 1) {
				return false;
			}
			c.reply(req, 7, new Out().i32(type).i32(id).i32(0).blob(type == 1 ? Records.fate(r) : Records.item(r)));
			return true;
		}
		case 8: {
			// the lucky box item of the bag: its cards
			World.Rec box = world.find("item", "id", req.i32());
			if (box == null) {
				return false;
			}
			List<Out> cards = new ArrayList<Out>();
			for (World.Rec it : Records.owned(world.all("item"), "luckyBox")) {
				cards.add(new Out().i32(it.i("id")).i8(1).raw(Records.item(it)));
			}
			c.reply(req, 9, new Out().list(cards));
			return true;
		}
		case 16: {
			// a card is turned: the first card's prize goes to the bag, the box is used up
			World.Rec box = world.find("item", "id", req.i32());
			List<World.Rec> cards = Records.owned(world.all("item"), "luckyBox");
			if (box == null || cards.isEmpty()) {
				c.reply(req, 17, new Out().i32(0).i32(0));
				return true;
			}
			World.Rec prize = world.add("item");
			prize.v.putAll(cards.get(0).v);
			prize.set("id", nextItemId()).set("owner", "bag");
			new UserReplies(world).consume(box);
			c.reply(req, 17, new Out().i32(1).i32(1));
			c.push(48, 66, new UserReplies(world).bagAndBank());
			return true;
		}
		case 18: {
			// a gift pack opened from the bag
			World.Rec it = world.find("item", "id", req.i32());
			if (it == null) {
				return false;
			}
			new UserReplies(world).consume(it);
			c.reply(req, 19, new Out());
			c.push(48, 66, new UserReplies(world).bagAndBank());
			return true;
		}
		case 20: {
			// the lottery wheel: code, message, price of a spin, the 16 slots (the prizes in turn)
			req.i32();
			List<World.Rec> items = Records.owned(world.all("item"), "lottery");
			List<Out> prizes = new ArrayList<Out>();
			for (int k = 0; k < 16 && !items.isEmpty(); k++) {
				World.Rec it = items.get(k % items.size());
				prizes.add(new Out().i32(it.i("id")).i8(1).raw(Records.item(it)));
			}
			c.reply(req, 21, new Out().i32(0).str(lot.s("message")).i32(lot.i("price")).list(prizes));
			return true;
		}
		case 22: {
			// a spin: the winning slot (1-based)
			req.i32();
			List<World.Rec> prizes = Records.owned(world.all("item"), "lottery");
			if (player().i("currency") < lot.i("price") || prizes.isEmpty()) {
				c.reply(req, 23, new Out().i32(-2).i32(0));
				return true;
			}
			addValue("currency", -lot.i("price"));
			int slot = lot.i("spins") * 5 % 16 + 1;
			lot.set("spins", lot.i("spins") + 1);
			World.Rec won = world.add("item");
			won.v.putAll(prizes.get((slot - 1) % prizes.size()).v);
			won.set("id", nextItemId()).set("owner", "bag");
			// the item gained (48/16, shown when the wheel stops), the slot, the winners' list
			c.push(48, 16, new Out().i16(1).i8(0).i32(won.i("count", 1)).str(won.s("name")));
			c.reply(req, 23, new Out().i32(0).i32(slot));
			c.push(56, 24, new Out().i8(1).str(player().s("name") + " won " + won.s("name")));
			pushValues(c, "currency");
			c.push(48, 66, new UserReplies(world).bagAndBank());
			return true;
		}
		case 25:
			// leaving the lottery
			return true;
		default:
			return false;
		}
	}

	int nextItemId() {
		int id = 600;
		for (World.Rec it : world.all("item")) {
			id = Math.max(id, it.i("id") + 1);
		}
		return id;
	}

	// ---- 58 shop: stamina for ingots; the channel top-up shops are billing (unpaid)

	private boolean shop(Conn c, Frame req) throws IOException {
		if (req.subType == 80 || req.subType == 82) {
			// the channel top-up shops' list (CMCC 58/81, MM and LoveGame 58/83): pay code, price, the pack
			c.reply(req, req.subType + 1, new Out().list(Records.each(world.all("channelItem"),
					r -> new Out().str(r.s("code")).i32(r.i("price")).raw(Records.item(r)))));
			return true;
		}
		if (req.subType != 1) {
			c.error(req, AccountReplies.UNPAID);
			return true;
		}
		// the stamina a buy gives is the free count of entry 33, the amount the client's dialog names
		// (not the request's own number)
		World.Rec v = vipInfo(10);
		World.Rec power = vipInfo(33);
		if (v == null || power == null) {
			return false;
		}
		int cost = v.i("pay") > 0 ? v.i("cost") : 0;
		if (v.i("free") <= 0 && (v.i("pay") <= 0 || player().i("currency") < cost)) {
			c.push(58, 127, new Out());
			return true;
		}
		if (v.i("free") > 0) {
			v.set("free", v.i("free") - 1);
		} else {
			v.set("pay", v.i("pay") - 1);
			addValue("currency", -cost);
		}
		addValue("physicalPower", power.i("free"));
		pushValues(c, "physicalPower", "currency");
		c.push(48, 46, new Out().i32(10).i32(v.i("free")).i32(v.i("pay")).i32(v.i("cost")));
		return true;
	}

	/** The vipInfo record that holds this setting id, or null. */
	private World.Rec vipInfo(int settingId) {
		World.Rec v = null;
		for (World.Rec r : world.all("vipInfo")) {
			for (int id : r.ints("ids")) {
				if (id == settingId) {
					v = r;
				}
			}
		}
		return v;
	}

	// ---- 63 fortune slips

	private boolean fortune(Conn c, Frame req) throws IOException {
		World.Rec f = world.one("fortune");
		List<World.Rec> slips = world.all("slip");
		switch (req.subType) {
		case 1: {
			List<String> texts = new ArrayList<String>();
			List<String> times = new ArrayList<String>();
			for (World.Rec r : world.all("fortuneLog")) {
				texts.add(r.s("text"));
				times.add(r.s("time"));
			}
			c.reply(req, 2, new Out().i32(f.i("left")).i32(f.i("total")).bool(f.b("drawn")).strs(texts).strs(times)
					.ints(f.ints("credits")).ints(f.ints("costs")));
			return true;
		}
		case 4: {
			// draw with kind index: credit prize, title, good and bad words, slip type
			int index = req.i8();
			int[] costs = f.ints("costs");
			int cost = index < costs.length ? costs[index] : 0;
			if (f.i("left") <= 0 || slips.isEmpty() || player().i("currency") < cost) {
				c.reply(req, 5, new Out().i32(-1).str("No draws left today.").strs(new ArrayList<String>())
						.strs(new ArrayList<String>()).i32(0));
				return true;
			}
			World.Rec s = slips.get(f.i("draws") % slips.size());
			f.set("draws", f.i("draws") + 1).set("left", f.i("left") - 1).set("drawn", 1);
			addValue("currency", -cost);
			addValue("credit", s.i("credit"));
			world.add("fortuneLog").set("text", player().s("name") + " drew " + s.s("title")).set("time", "today");
			c.reply(req, 5, new Out().i32(s.i("credit")).str(s.s("title")).strs(s.list("good")).strs(s.list("bad"))
					.i32(s.i("type")));
			pushValues(c, "currency", "credit");
			return true;
		}
		case 6:
			// the slip is broken: a new one can be drawn
			f.set("drawn", 0);
			c.reply(req, 7, new Out().i32(0).str(f.s("smashText")));
			return true;
		case 3:
		case 8:
			// closing the form, sharing a slip: nothing comes back
			return true;
		default:
			return false;
		}
	}

	// ---- 85 friends: owner friend, request (asking the player) or ignore

	private static final String[] FRIEND_LISTS = { "friend", "request", "ignore" };

	private boolean friends(Conn c, Frame req) throws IOException {
		switch (req.subType) {
		case 1: {
			int type = req.i8();
			if (type < 0 || type > 2) {
				return false;
			}
			c.push(85, 37, new Out().i32(Records.owned(world.all("friend"), "request").size()));
			c.reply(req, 2, friendList(type));
			return true;
		}
		case 3: {
			// a name typed by the player: it is kept as a friend
			String name = req.str();
			World.Rec f = world.find("friend", "name", name);
			if (f == null) {
				World.Rec known = world.find("rankPlayer", "name", name);
				f = world.add("friend").set("id", known != null ? known.i("id") : 900 + world.all("friend").size())
						.set("name", name).set("level", known != null ? known.i("level") : 1)
						.set("vip", known != null ? known.i("vip") : 0);
			}
			f.set("owner", "friend");
			c.reply(req, 4, new Out().i8(0));
			return true;
		}
		case 5: {
			World.Rec f = world.find("friend", "id", req.i32());
			if (f == null) {
				c.reply(req, 6, new Out().i32(-1));
				return true;
			}
			f.set("owner", "friend");
			c.reply(req, 6, new Out().i32(f.i("id")));
			return true;
		}
		case 7: {
			// 0 delete, 1 reject, 2 remove from the ignore list
			int id = req.i32();
			int action = req.i8();
			World.Rec f = world.find("friend", "id", id);
			if (f != null) {
				world.remove(f);
			}
			c.reply(req, 8, new Out().i32(id).i8(action));
			return true;
		}
		case 16: {
			World.Rec f = world.find("friend", "id", req.i32());
			if (f == null) {
				return false;
			}
			c.reply(req, 17, new Out().i8(0).i32(f.i("id")).i8(0).str(f.s("name")));
			return true;
		}
		case 18: {
			// block a player: a friend (asked once more first: -2), or someone met in chat or the rankings
			int id = req.i32();
			int sure = req.more() ? req.i8() : 0;
			World.Rec f = world.find("friend", "id", id);
			World.Rec met = world.find("rankPlayer", "id", id);
			String name = met != null ? met.s("name") : world.find("chat", "fromId", id) != null ? world.find("chat", "fromId", id).s("from") : null;
			if (f == null && name == null) {
				c.reply(req, 19, new Out().i32(0));
				return true;
			}
			if (f != null && f.s("owner").equals("friend") && sure != 1) {
				c.reply(req, 19, new Out().i32(-2));
				return true;
			}
			f = f != null ? f : world.add("friend").set("id", id).set("name", name).set("level", met != null ? met.i("level") : 1);
			f.set("owner", "ignore");
			c.reply(req, 19, new Out().i32(id));
			return true;
		}
		case 20:
		case 22: {
			// send stamina to a friend / take the stamina a friend sent
			World.Rec f = world.find("friend", "id", req.i32());
			if (f == null) {
				return false;
			}
			String msg;
			if (req.subType == 20) {
				f.set("powerState", f.i("powerState") | 1);
				msg = "Stamina sent to " + f.s("name") + ".";
			} else {
				f.set("powerState", f.i("powerState") & ~2);
				addValue("physicalPower", 2);
				pushValues(c, "physicalPower");
				msg = "Took 2 stamina from " + f.s("name") + ".";
			}
			c.reply(req, req.subType + 1, new Out().i8(0).str(msg));
			return true;
		}
		default:
			return false;
		}
	}

	/** Friends.parseShowFriendSegment: list type, then Friend records. */
	private Out friendList(int type) throws IOException {
		List<Out> rows = new ArrayList<Out>();
		for (World.Rec f : Records.owned(world.all("friend"), FRIEND_LISTS[type])) {
			rows.add(new Out().i32(f.i("id")).i32(f.i("vip")).str(f.s("name")).i32(f.i("level")).i32(f.i("arenaRank"))
					.str(f.s("guild")).i8(0).i8(0).i8(f.i("sex")).i8(f.b("online") ? 0 : 1).i32(f.i("job")).i32(f.i("quality"))
					.str(f.s("guildJob")).i8(f.i("pkTimes")).i8(f.i("powerState")).i8(0));
		}
		return new Out().i8(type).list(rows);
	}

	// ---- 88/3..17 gemstones: synthesis (five gems of a level make one of the next) and the
	// sockets of equipment; the gems are the items owned by "gemBag"

	private boolean gemstone(Conn c, Frame req) throws IOException {
		switch (req.subType) {
		case 3:
			c.reply(req, 4, gemRecipes());
			return true;
		case 5: {
			int n = req.i32();
			World.Rec g = world.find("gemRecipe", "gem", req.i32());
			if (g == null || g.i("state") != 0 || n < 1 || count("gemBag", g.i("gem")) < 5 * n || player().i("money") < g.i("cost") * n) {
				c.reply(req, 6, new Out().i8(1).blob(new Out()));
				c.push(88, 4, gemRecipes());
				return true;
			}
			takeGems(g.i("gem"), 5 * n);
			addGems(g.i("next"), n);
			addValue("money", -g.i("cost") * n);
			c.reply(req, 6, new Out().i8(0).blob(new Out()));
			pushValues(c, "money");
			c.push(88, 4, gemRecipes());
			c.push(88, 1, gemBag());
			return true;
		}
		case 13: {
			// 1: the price of unlocking a kind's level; 2: unlock it
			int type = req.i8();
			World.Rec g = null;
			int kind = req.i32();
			int level = req.i32();
			for (World.Rec r : world.all("gemRecipe")) {
				g = r.i("kind") == kind && r.i("level") == level ? r : g;
			}
			if (g == null) {
				return false;
			}
			if (type == 2) {
				if (player().i("currency") < g.i("unlockCost") || player().i("level") < g.i("unlockLevel")) {
					c.error(req, "Not enough ingots.");
					return true;
				}
				addValue("currency", -g.i("unlockCost"));
				g.set("state", 0);
				pushValues(c, "currency");
			}
			c.reply(req, 15, new Out().i8(type == 1 ? 2 : 1).i32(g.i("unlockLevel")).i32(g.i("unlockCost")).i32(kind).i32(level));
			if (type == 2) {
				c.push(88, 4, gemRecipes());
			}
			return true;
		}
		case 7:
		case 9:
		case 11:
		case 17:
			return socket(c, req);
		default:
			return false;
		}
	}

	/** 88/7 inlay a gem, 88/9 open a locked socket, 88/11 take a gem out, 88/17 raise a gem a level. */
	private boolean socket(Conn c, Frame req) throws IOException {
		int gem = req.subType == 7 || req.subType == 17 ? req.i32() : 0;
		int key = req.subType == 11 ? req.i8() : -1;
		World.Rec it = world.find("item", "id", req.i32());
		key = req.subType == 17 ? req.i8() : key;
		if (it == null || it.i("type") != 29) {
			return false;
		}
		List<String> sockets = it.list("sockets");
		while (sockets.size() < 4) {
			sockets.add("0");
		}
		int k = req.subType == 7 ? sockets.indexOf("0") : req.subType == 9 ? sockets.indexOf("-1") : key;
		String refused = null;
		World.Rec g = null;
		if (k < 0 || k >= 4) {
			refused = "There is no such socket.";
		} else if (req.subType == 7 || req.subType == 17) {
			g = world.find("gemRecipe", "gem", gem);
			refused = count("gemBag", gem) < 1 ? "There is no such gem in the bag." : req.subType == 17 && (g == null || g.i("state") != 0)
					? "This gem cannot be raised yet." : null;
		} else if (req.subType == 9) {
			boolean hasOpener = count("bag", it.i("opener")) >= it.i("openerCount", 1);
			refused = !hasOpener && player().i("currency") < it.i("openIngots") ? "Not enough ingots." : null;
		} else if (player().i("money") < it.i("unloadMoney") || sockets.get(k).startsWith("0") || sockets.get(k).startsWith("-")) {
			refused = "Nothing to take out.";
		}
		if (refused != null) {
			c.error(req, refused);
			return true;
		}
		if (req.subType == 7) {
			takeGems(gem, 1);
			sockets.set(k, gemSocket(gem));
		} else if (req.subType == 17) {
			takeGems(gem, 1);
			sockets.set(k, gemSocket(g.i("next")));
		} else if (req.subType == 9) {
			if (count("bag", it.i("opener")) >= it.i("openerCount", 1)) {
				takeFromBag(it.i("opener"), it.i("openerCount", 1));
				c.push(48, 66, new UserReplies(world).bagAndBank());
			} else {
				addValue("currency", -it.i("openIngots"));
				pushValues(c, "currency");
			}
			sockets.set(k, "0");
		} else {
			addGems(Integer.parseInt(sockets.get(k).split(":")[0].trim()), 1);
			addValue("money", -it.i("unloadMoney"));
			pushValues(c, "money");
			sockets.set(k, "0");
		}
		it.set("sockets", String.join(", ", sockets));
		c.reply(req, req.subType + 1, new Out().i8(0).blob(Records.item(it)));
		c.push(88, 1, gemBag());
		c.push(88, 2, stoneSync());
		return true;
	}

	/** The socket text of a gem: item:kind:level:icon. */
	private String gemSocket(int gem) {
		World.Rec g = world.find("gemRecipe", "gem", gem);
		if (g != null) {
			return gem + ":" + g.i("kind") + ":" + g.i("level") + ":" + g.i("icon");
		}
		g = world.find("gemRecipe", "next", gem);
		return gem + ":" + g.i("kind") + ":" + (g.i("level") + 1) + ":" + g.i("nextIcon");
	}

	/** 88/4: kind, level, state (1 locked), count in the gem bag, cost, gem and next gem with their icons. */
	private Out gemRecipes() throws IOException {
		List<Out> rows = new ArrayList<Out>();
		for (World.Rec g : world.all("gemRecipe")) {
			rows.add(new Out().i32(g.i("kind")).i32(g.i("level")).i8(g.i("state")).i32(count("gemBag", g.i("gem"))).i32(g.i("cost"))
					.i32(g.i("gem")).i32(g.i("icon")).i32(g.i("next")).i32(g.i("nextIcon")));
		}
		return new Out().list(rows);
	}

	/** 88/1: the gem bag. */
	Out gemBag() throws IOException {
		return new Out().list(Records.each(Records.owned(world.all("item"), "gemBag"), Records::item));
	}

	/** 88/2: per equipment with gems, each gem's socket (1-based) and 0 when the bag holds one more to raise it. */
	Out stoneSync() throws IOException {
		List<Out> rows = new ArrayList<Out>();
		for (World.Rec it : world.all("item")) {
			List<String> sockets = it.list("sockets");
			Out o = new Out().i32(it.i("id")).i32(it.i("id")).i16(sockets.size());
			for (int k = 0; k < sockets.size(); k++) {
				int gem = Integer.parseInt(sockets.get(k).split(":")[0].trim());
				o.i8(k + 1).i8(gem > 0 && count("gemBag", gem) > 0 && world.find("gemRecipe", "gem", gem) != null ? 0 : 1);
			}
			if (!sockets.isEmpty()) {
				rows.add(o);
			}
		}
		return new Out().list(rows);
	}

	/** How many of an item there are in a store ("bag", "gemBag"). */
	private int count(String owner, int itemId) {
		int n = 0;
		for (World.Rec it : Records.owned(world.all("item"), owner)) {
			n += it.i("itemId") == itemId ? it.i("count", 1) : 0;
		}
		return n;
	}

	private void takeGems(int itemId, int n) {
		take(Records.owned(world.all("item"), "gemBag"), itemId, n);
	}

	/** n more of a gem in the gem bag (a new stack made from its recipe the first time). */
	private void addGems(int itemId, int n) {
		for (World.Rec it : Records.owned(world.all("item"), "gemBag")) {
			if (it.i("itemId") == itemId) {
				it.set("count", it.i("count", 1) + n);
				return;
			}
		}
		World.Rec g = world.find("gemRecipe", "next", itemId);
		boolean next = g != null;
		g = next ? g : world.find("gemRecipe", "gem", itemId);
		world.add("item").set("id", nextItemId()).set("itemId", itemId).set("name", next ? g.s("nextName") : g.s("name")).set("type", 4)
				.set("quality", g.i("level") + (next ? 1 : 0)).set("icon", next ? g.i("nextIcon") : g.i("icon")).set("count", n)
				.set("max", 99).set("owner", "gemBag");
	}

	private void takeFromBag(int itemId, int n) {
		take(Records.owned(world.all("item"), "bag"), itemId, n);
	}

	private void take(List<World.Rec> stacks, int itemId, int n) {
		for (World.Rec it : stacks) {
			if (n > 0 && it.i("itemId") == itemId) {
				int t = Math.min(n, it.i("count", 1));
				n -= t;
				if (t == it.i("count", 1)) {
					world.remove(it);
				} else {
					it.set("count", it.i("count", 1) - t);
				}
			}
		}
	}

	// ---- 124 activities

	/** 124/1: every activity card (ActivityMainData), then the unclaimed prizes count. */
	static Out activityList(World world) throws IOException {
		long now = System.currentTimeMillis();
		List<Out> cards = new ArrayList<Out>();
		for (World.Rec a : world.all("activity")) {
			cards.add(new Out().i32(a.i("id")).i32(a.i("type")).str(a.s("name")).str(a.s("content"))
					.i64(now - 86400000L).i64(now + a.l("days") * 86400000L).i64(now).str(a.s("process")).str(a.s("prize"))
					.i32(a.i("image")).i32(a.i("state")).i32(a.i("rankId")).i32(a.i("button")).i32(1).i32(a.i("unclaimed")));
		}
		return new Out().i8(1).list(cards).i32(world.one("home").i("unclaimedActivityPrizes"));
	}

	/** i8 count + item records. */
	private static Out items(List<World.Rec> items) throws IOException {
		Out o = new Out().i8(items.size());
		for (World.Rec it : items) {
			o.raw(Records.item(it));
		}
		return o;
	}

	/** The tier of an activity with this index. */
	private World.Rec prize(int activity, int index) {
		for (World.Rec r : world.all("activityPrize")) {
			if (r.i("activity") == activity && r.i("index") == index) {
				return r;
			}
		}
		return null;
	}

	/** Copies of the record's "items" go to the bag. */
	private void toBag(World.Rec r) {
		for (World.Rec prize : Records.items(world, r.ints("items"))) {
			World.Rec it = world.add("item");
			it.v.putAll(prize.v);
			it.set("id", nextItemId()).set("owner", "bag");
		}
	}

	/** 124/22: the seven-day login gifts (ActivitySevenLoginData). */
	static Out sevenDays(World world) throws IOException {
		World.Rec s = world.one("sevenDays");
		List<Out> days = new ArrayList<Out>();
		for (World.Rec d : world.all("loginDay")) {
			Out o = new Out();
			List<World.Rec> items = Records.items(world, d.ints("items"));
			o.i8(items.size());
			for (World.Rec it : items) {
				o.raw(Records.item(it));
			}
			days.add(o.i8(0).i8(0).i8(d.i("day")).i8(d.i("button")));
		}
		return new Out().i8(s.i("today")).i8(s.i("open")).i8(s.i("unclaimed")).list(days);
	}

	private boolean activity(Conn c, Frame req) throws IOException {
		switch (req.subType) {
		case 2: {
			// join: the prizes of the activity and the class of its screen
			World.Rec a = world.find("activity", "id", req.i32());
			if (a == null) {
				return false;
			}
			// the exchange (124/8): per row the items asked for, then the items given (kind 1)
			boolean exchange = a.i("rankId") == 21;
			List<Out> prizes = new ArrayList<Out>();
			for (World.Rec p : world.all("activityPrize")) {
				if (p.i("activity") != a.i("id")) {
					continue;
				}
				Out o = new Out();
				if (!exchange) {
					o.i32(p.i("kind"));
				}
				o.i32(p.i("index")).raw(items(Records.items(world, p.ints(exchange ? "needs" : "items")))).i8(0).i8(0);
				if (exchange) {
					o.i32(1).raw(items(Records.items(world, p.ints("items"))));
				}
				prizes.add(o.i32(p.i("times")).i32(p.i("allTimes")).i32(p.i("state")));
			}
			Out o = new Out().i32(a.i("id")).i32(1).str(a.s("uiClass")).list(prizes);
			c.reply(req, exchange ? 8 : 3, exchange ? o : o.i32(0));
			return true;
		}
		case 4: {
			// claim: activity, prize kind, the tier's index -> result 0 and the new state 2 (taken)
			int id = req.i32();
			int index = req.i32();
			int data = req.i32();
			World.Rec p = prize(id, data);
			if (p == null || p.i("state") != 0) {
				c.reply(req, 5, new Out().i32(id).i32(index).i32(data).i32(1).i32(player().i("level")).i32(p == null ? -1 : p.i("state")));
				return true;
			}
			p.set("state", 2);
			toBag(p);
			c.reply(req, 5, new Out().i32(id).i32(index).i32(data).i32(0).i32(player().i("level")).i32(2));
			c.push(48, 66, new UserReplies(world).bagAndBank());
			return true;
		}
		case 6: {
			// exchange: activity, row -> 124/7 activity, row, result (0 done), times, state
			int id = req.i32();
			int row = req.i32();
			World.Rec p = prize(id, row);
			World.Rec need = null;
			List<World.Rec> needs = Records.items(world, p == null ? new int[0] : p.ints("needs"));
			for (World.Rec it : Records.owned(world.all("item"), "bag")) {
				if (!needs.isEmpty() && it.i("itemId") == needs.get(0).i("itemId")) {
					need = it;
				}
			}
			if (p == null || need == null || p.i("state") != 0) {
				c.reply(req, 7, new Out().i32(id).i32(row).i32(1).i32(p == null ? 0 : p.i("times")).i32(p == null ? -1 : p.i("state")));
				return true;
			}
			new UserReplies(world).consume(need);
			int times = p.i("times") + 1;
			p.set("times", times).set("state", times >= p.i("allTimes") ? 2 : 0);
			toBag(p);
			c.reply(req, 7, new Out().i32(id).i32(row).i32(0).i32(p.i("times")).i32(p.i("state")));
			c.push(48, 66, new UserReplies(world).bagAndBank());
			return true;
		}
		case 9: {
			// a gift code: 124/16 1 when it is good (its items go to the bag)
			req.i32();
			World.Rec code = world.find("giftCode", "code", req.str().trim());
			if (code == null || code.b("used")) {
				c.error(req, "This gift code is not valid.");
				return true;
			}
			code.set("used", 1);
			toBag(code);
			c.reply(req, 16, new Out().i8(1));
			c.push(48, 66, new UserReplies(world).bagAndBank());
			return true;
		}
		case 23: {
			// recall registration (a recall letter from the bag): its three conditions
			World.Rec r = world.one("recall");
			List<String> cond = r.list("regConditions");
			c.reply(req, 24, new Out().str(cond.size() > 0 ? cond.get(0) : "").str(cond.size() > 1 ? cond.get(1) : "")
					.str(cond.size() > 2 ? cond.get(2) : ""));
			return true;
		}
		case 27: {
			// the code of the friend who recalled the player, and the letter: 0 registered (the letter is used)
			String code = req.str().trim();
			World.Rec letter = world.find("item", "id", req.i32());
			World.Rec r = world.one("recall");
			boolean ok = letter != null && !r.b("registered") && code.equals(r.s("regCode"));
			if (ok) {
				r.set("registered", 1);
				new UserReplies(world).consume(letter);
				c.push(48, 66, new UserReplies(world).bagAndBank());
			}
			c.reply(req, 28, new Out().i8(ok ? 0 : 1));
			return true;
		}
		case 25: {
			// recall friends of an activity: text, time, prize tiers, the friends recalled
			World.Rec r = world.find("recall", "activity", req.i32());
			if (r == null) {
				return false;
			}
			List<Out> tiers = new ArrayList<Out>();
			for (World.Rec p : world.all("recallPrize")) {
				tiers.add(new Out().str(p.s("condition")).raw(items(Records.items(world, p.ints("items")))).i8(0).i8(0)
						.i16(p.i("count")).i16(p.i("max")));
			}
			c.reply(req, 26, new Out().str(r.s("text")).str(r.s("time")).list(tiers).strs(r.list("names")));
			return true;
		}
		case 20: {
			// seven-day gift of a day that can be taken (button 1): 0 taken (button 2)
			int day = req.i8();
			World.Rec d = world.find("loginDay", "day", day);
			if (d == null || d.i("button") != 1) {
				c.reply(req, 21, new Out().i8(1));
				return true;
			}
			d.set("button", 2);
			toBag(d);
			c.reply(req, 21, new Out().i8(0));
			c.push(124, 22, sevenDays(world));
			c.push(48, 66, new UserReplies(world).bagAndBank());
			return true;
		}
		default:
			return false;
		}
	}
}
