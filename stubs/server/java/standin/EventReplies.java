// Stand-in for the game server, which is not part of this source: the daily events - sign-in
// (48/50-54, 48/90), the daily gift (48/47, 48/49), the blue-diamond perks (83) and the vote and
// gift packs (87) of the channel builds.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class EventReplies extends Replies {

	EventReplies(World world) {
		super(world);
	}

	boolean answer(Conn c, Frame req) throws IOException {
		switch (req.mainType) {
		case 48:
			return daily(c, req);
		case 83:
			return blueDiamond(c, req);
		case 87:
			return vote(c, req);
		default:
			return false;
		}
	}

	/** What the home screen shows of these events at login. */
	void loginPushes(Conn c) throws IOException {
		c.push(48, 49, dailyGift());
		c.push(48, 50, signin());
		c.push(87, 1, new Out().i8(world.one("vote").i("button")));
	}

	// ---- 48: sign-in and the daily gift

	private boolean daily(Conn c, Frame req) throws IOException {
		World.Rec s = world.one("signin");
		switch (req.subType) {
		case 47: {
			// the daily gift: taken when ready, then ready again tomorrow
			World.Rec g = world.one("dailyGift");
			if (g.i("wait") != 0) {
				c.error(req, "The gift is not ready yet.");
				return true;
			}
			g.set("wait", -1);
			give(c, g.i("type"), g.i("count"), null, null);
			c.push(48, 49, dailyGift());
			return true;
		}
		case 51: {
			// today's sign-in: the day joins the signed days and the day's copper is given
			if (s.i("today") <= 0) {
				c.reply(req, 52, signResult(1, "You have signed in today.", -1, 0));
				return true;
			}
			sign(s.i("today"));
			s.set("today", -s.i("today"));
			addValue("money", s.i("daily"));
			c.push(48, 50, signin());
			c.reply(req, 52, signResult(0, "", 0, s.i("daily")));
			pushValues(c, "money");
			return true;
		}
		case 90: {
			// a make-up sign-in: the first day before today not yet signed
			int today = Math.abs(s.i("today"));
			int day = 1;
			while (day < today && signed(day)) {
				day++;
			}
			if (s.i("makeUps") <= 0 || day >= today) {
				c.reply(req, 52, signResult(1, "There is no day to make up.", -1, 0));
				return true;
			}
			sign(day);
			s.set("makeUps", s.i("makeUps") - 1);
			c.push(48, 50, signin());
			c.reply(req, 52, signResult(0, "", -1, 0));
			return true;
		}
		case 53: {
			// the streak prize of a day count: 48/54 0 and the prize, or 1 with the reason
			World.Rec p = world.find("signinPrize", "day", req.i8());
			if (p == null || p.b("taken") || s.ints("signed").length < p.i("day")) {
				c.reply(req, 54, new Out().i8(1).str("This prize cannot be taken now."));
				return true;
			}
			p.set("taken", 1);
			give(c, p.i("type"), p.i("count"), world.find("item", "id", p.i("item")), p.ints("resources"));
			c.push(48, 50, signin());
			c.reply(req, 54, new Out().i8(0).str(""));
			return true;
		}
		default:
			return false;
		}
	}

	private boolean signed(int day) {
		for (int d : world.one("signin").ints("signed")) {
			if (d == day) {
				return true;
			}
		}
		return false;
	}

	private void sign(int day) {
		World.Rec s = world.one("signin");
		String v = s.s("signed").trim();
		s.set("signed", v.length() == 0 ? "" + day : v + ", " + day);
	}

	/** 48/52: result, message, prize type (-1 none), amount, item record. */
	private static Out signResult(int result, String msg, int prizeType, int count) throws IOException {
		return new Out().i8(result).str(msg).i8(prizeType).i32(count).blob(new Out());
	}

	/** 48/50: days, today, signed count, signed days, prizes, their states, make-up state and count. */
	Out signin() throws IOException {
		World.Rec s = world.one("signin");
		int[] days = s.ints("signed");
		Out signed = new Out();
		for (int d : days) {
			signed.i8(d);
		}
		List<World.Rec> prizes = world.all("signinPrize");
		Out list = new Out().i8(prizes.size());
		Out states = new Out();
		for (World.Rec p : prizes) {
			list.i32(p.i("day")).i32(p.i("type")).i32(p.i("item")).i32(p.i("count"));
			int[] res = p.ints("resources");
			for (int k = 0; k < 3; k++) {
				list.i32(k < res.length ? res[k] : 0);
			}
			World.Rec it = world.find("item", "id", p.i("item"));
			if (p.i("type") == 4) {
				list.i8(it != null ? 1 : 0);
				if (it != null) {
					list.raw(Records.item(it));
				}
			} else if (p.i("type") == 5) {
				list.i8(0);
			}
			states.i8(p.b("taken") ? 2 : days.length >= p.i("day") ? 1 : 0);
		}
		boolean canMakeUp = s.i("makeUps") > 0;
		return new Out().i8(s.i("days")).i8(s.i("today")).i8(days.length).blob(signed).blob(list).blob(states)
				.i8(canMakeUp ? 0 : -1).i8(s.i("makeUps"));
	}

	/** 48/49: prize type, amount, milliseconds to wait, item record. */
	Out dailyGift() throws IOException {
		World.Rec g = world.one("dailyGift");
		return new Out().i8(g.i("type")).i32(g.i("count")).i32(g.i("wait")).blob(new Out());
	}

	/** Gives a prize (type 0 copper, 1 ingots, 3 credit, 4 an item, 6 resources) and tells the client. */
	private void give(Conn c, int type, int count, World.Rec item, int[] resources) throws IOException {
		String[] names = { "money", "currency", "credit" };
		List<String> changed = new ArrayList<String>();
		if (type == 0 || type == 1 || type == 3) {
			String n = names[type == 3 ? 2 : type];
			addValue(n, count);
			changed.add(n);
		} else if (type == 6) {
			for (int k = 0; k < resources.length && k < 3; k++) {
				addValue(names[k], resources[k]);
				changed.add(names[k]);
			}
		} else if (type == 4 && item != null) {
			World.Rec it = world.add("item");
			it.v.putAll(item.v);
			it.set("id", nextItemId()).set("owner", "bag").set("count", count);
			c.push(48, 66, new UserReplies(world).bagAndBank());
		}
		if (!changed.isEmpty()) {
			pushValues(c, changed.toArray(new String[changed.size()]));
		}
	}

	private int nextItemId() {
		int id = 600;
		for (World.Rec it : world.all("item")) {
			id = Math.max(id, it.i("id") + 1);
		}
		return id;
	}

	// ---- 83 blue-diamond perks

	private boolean blueDiamond(Conn c, Frame req) throws IOException {
		World.Rec b = world.one("blueDiamond");
		int[] levels = b.ints("levels");
		switch (req.subType) {
		case 1: {
			// tip, level prizes, daily prize, their states, the level prize ids and levels
			int[] money = b.ints("money");
			Out levelPrizes = new Out().i8(levels.length);
			for (int k = 0; k < levels.length; k++) {
				levelPrizes.raw(copper("Blue level " + levels[k], money[k]));
			}
			int[] ids = new int[levels.length];
			for (int k = 0; k < ids.length; k++) {
				ids[k] = k + 1;
			}
			c.reply(req, 2, new Out().str(b.s("tip")).blob(levelPrizes)
					.blob(new Out().i8(1).raw(copper("Daily gift", b.i("daily")))).i8(b.i("levelState"))
					.i8(b.i("dailyState")).ints(ids).ints(levels));
			return true;
		}
		case 3: {
			// the level prize with this id (the next one in order): 1 taken
			int id = req.i32();
			int k = b.i("levelIndex");
			if (b.i("levelState") != 1 || id != k + 1) {
				c.reply(req, 4, new Out().i8(0));
				return true;
			}
			addValue("money", b.ints("money")[k]);
			boolean last = k + 1 >= levels.length;
			b.set("levelIndex", last ? k : k + 1).set("levelState", last ? 2 : 1);
			c.reply(req, 4, new Out().i8(1));
			pushValues(c, "money");
			return true;
		}
		case 5:
			if (b.i("dailyState") != 1) {
				c.reply(req, 6, new Out().i8(0));
				return true;
			}
			b.set("dailyState", 2);
			addValue("money", b.i("daily"));
			c.reply(req, 6, new Out().i8(1));
			pushValues(c, "money");
			return true;
		default:
			return false;
		}
	}

	/** PlayerPrize type 6: copper only. */
	private static Out copper(String title, int money) throws IOException {
		return new Out().i32(6).str(title).str("").i32(money).i32(0).i32(0).i32(0).i32(0);
	}

	/** The member's blue-diamond state the MSDK login reply carries (16/49). */
	int[] member() {
		return world.one("blueDiamond").ints("member");
	}

	// ---- 87 vote and gift packs

	private boolean vote(Conn c, Frame req) throws IOException {
		World.Rec v = world.one("vote");
		int[] packs = v.ints("packs");
		switch (req.subType) {
		case 2: {
			Out states = new Out();
			for (int p : packs) {
				states.i8(p);
			}
			c.reply(req, 3, new Out().i32(v.i("votes")).blob(states));
			return true;
		}
		case 4: {
			// a pack: 0 taken, 1 not now
			int k = req.i8();
			if (k < 0 || k >= packs.length || packs[k] != 1) {
				c.reply(req, 5, new Out().i8(1));
				return true;
			}
			packs[k] = 2;
			StringBuilder b = new StringBuilder();
			for (int p : packs) {
				b.append(b.length() == 0 ? "" : ", ").append(p);
			}
			v.set("packs", b);
			addValue("money", v.i("money"));
			c.reply(req, 5, new Out().i8(0));
			pushValues(c, "money");
			return true;
		}
		default:
			return false;
		}
	}
}
