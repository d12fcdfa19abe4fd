// Stand-in for the game server, which is not part of this source: guilds (122), guild wars and
// prizes (80), guild activities (82).
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class GuildReplies extends Replies {

	GuildReplies(World world) {
		super(world);
	}

	boolean answer(Conn c, Frame req) throws IOException {
		if (req.mainType == 80) {
			return war(c, req);
		}
		if (req.mainType == 82) {
			return activity(c, req);
		}
		if (req.mainType != 122) {
			return false;
		}
		World.Rec p = player();
		World.Rec own = world.find("guild", "id", p.i("guildId"));
		switch (req.subType) {
		case 43:
			// the guild hall: the player, guild level, refining costs, free refinings, donation, champion, prize flag
			if (own == null) {
				return false;
			}
			c.reply(req, 44, new Out().i32(p.i("id")).i32(own.i("level")).ints(p.ints("refiningCosts")).i32(p.i("refiningFree"))
					.i64(p.l("guildDonate")).str(own.s("champion")).i8(own.i("showPrize")));
			return true;
		case 3: {
			// 2: the player's own guild (122/5); otherwise the guild list, one page of five
			if (req.i32() == 2) {
				if (own == null) {
					return false;
				}
				c.reply(req, 5, guildInfo(own));
				return true;
			}
			List<World.Rec> guilds = world.all("guild");
			World.Rec rules = world.one("guildRules");
			List<Out> rows = new ArrayList<Out>();
			for (World.Rec g : guilds) {
				int members = Records.owned(world.all("guildMember"), g.s("id")).size();
				boolean applied = applicant(g, p.i("id")) != null;
				rows.add(new Out().i32(g.i("id")).str(g.s("name")).i32(g.i("level")).i32(g.i("masterId")).str(g.s("master"))
						.i32(g.i("masterId")).i32(members).i32(g.i("maxMembers")).i32(applied ? 2 : 1).i32(1));
			}
			int applications = 0;
			for (World.Rec a : world.all("guildApplicant")) {
				applications += a.i("id") == p.i("id") ? 1 : 0;
			}
			c.reply(req, 4, new Out().i32(guilds.size()).i32(5).i32(1).i32(applications)
					.i64(rules.l("createMoney")).i32(own == null ? 0 : 1).i32(rules.i("createLevel"))
					.i32(rules.i("applyLevel")).list(rows));
			return true;
		}
		case 16: {
			// a guild seen from the list (by its leader's id)
			World.Rec g = guild(req.i32());
			if (g == null) {
				return false;
			}
			c.reply(req, 5, guildInfo(g));
			return true;
		}
		case 1: {
			// create a guild with the name the player typed; the player leads it
			String name = req.str();
			World.Rec rules = world.one("guildRules");
			if (own != null || world.find("guild", "name", name) != null || p.i("money") < rules.i("createMoney")) {
				c.reply(req, 2, new Out().i32(0).str(name).str("").i32(0));
				return true;
			}
			int id = 1;
			for (World.Rec g : world.all("guild")) {
				id = Math.max(id, g.i("id") + 1);
			}
			addValue("money", -rules.i("createMoney"));
			world.add("guild").set("id", id).set("name", name).set("level", 1).set("master", p.s("name"))
					.set("masterId", p.i("id")).set("maxMembers", 20).set("exp", 0).set("nextExp", 1000)
					.set("bulletin", "");
			join(id, "Leader");
			c.reply(req, 2, new Out().i32(id).str(name).str("Leader").i32(1));
			pushValues(c, "money");
			return true;
		}
		case 8: {
			// apply to a guild: kept as an application to it
			World.Rec g = world.find("guild", "id", req.i32());
			if (g == null) {
				return false;
			}
			if (applicant(g, p.i("id")) == null) {
				world.add("guildApplicant").set("owner", g.s("id")).set("id", p.i("id")).set("name", p.s("name"))
						.set("level", p.i("level")).set("vip", p.i("vip")).set("sex", p.i("sex")).set("job", p.i("job"))
						.set("date", "Today");
			}
			c.reply(req, 9, new Out().i32(g.i("id")).i32(1));
			return true;
		}
		case 10: {
			// the leader's answer to an applicant (1 take in, 2 refuse): the applicant (122/9), then the members (122/13)
			World.Rec g = world.find("guild", "id", req.i32());
			World.Rec a = g == null ? null : applicant(g, req.i32());
			int answer = req.i32();
			if (a == null) {
				return false;
			}
			world.remove(a);
			if (answer == 1) {
				world.add("guildMember").set("owner", g.s("id")).set("id", a.s("id")).set("name", a.s("name"))
						.set("level", a.s("level")).set("vip", a.s("vip")).set("sex", a.s("sex")).set("jobId", a.s("job"))
						.set("job", "Member").set("lastLogin", "Today").set("online", 1);
			}
			c.reply(req, 9, new Out().i32(a.i("id")).i32(answer));
			c.push(122, 13, members(g, new Out()));
			return true;
		}
		case 11: {
			// a page of members (2, 122/13) or applicants (3, 122/14); every page holds them all
			World.Rec g = guild(req.i32());
			int kind = req.i32();
			if (g == null) {
				return false;
			}
			c.reply(req, kind == 2 ? 13 : 14, kind == 2 ? members(g, new Out()) : applicants(g, new Out()));
			return true;
		}
		case 17: {
			// leave (or, alone as its leader, disband) the guild: result 1 and the donation returned
			World.Rec g = world.find("guild", "id", req.i32());
			if (g == null || g != own) {
				return false;
			}
			long back = p.l("guildDonate") * g.i("keepPercent") / 100;
			leave(g);
			p.set("guildDonate", 0);
			addValue("money", (int) back);
			c.reply(req, 18, new Out().i32(g.i("id")).i32(1).i64(back));
			pushValues(c, "money");
			return true;
		}
		case 19: {
			// the leader removes a member: guild, member, result 1, members left
			int id = req.i32();
			World.Rec g = world.find("guild", "id", req.i32());
			World.Rec m = g == null ? null : member(g, id);
			if (m == null || g.i("masterId") != p.i("id")) {
				return false;
			}
			world.remove(m);
			c.reply(req, 20, new Out().i32(g.i("id")).i32(id).i32(1).i64(Records.owned(world.all("guildMember"), g.s("id")).size()));
			return true;
		}
		case 21: {
			// the notice the leader wrote; 122/22 tells the player's guild again
			World.Rec g = world.find("guild", "id", req.i32());
			String text = req.str();
			if (g == null) {
				return false;
			}
			g.set("bulletin", text);
			c.reply(req, 22, new Out().i32(p.i("guildId")).str(own == null ? "" : own.s("name")).str(p.s("guildJob")));
			return true;
		}
		case 23:
			// the donation screen
			req.i32();
			if (own == null) {
				return false;
			}
			c.reply(req, 24, donations(own));
			return true;
		case 25: {
			// donate at a level: 122/42 result (0 done, 1 not enough), then the donation screen again
			World.Rec g = world.find("guild", "id", req.i32());
			int level = req.i32();
			World.Rec rules = world.one("guildRules");
			int k = index(rules.ints("donateLevels"), level);
			if (g == null || g != own || k < 0 || p.b("donatedToday")) {
				return false;
			}
			String coin = k == 0 ? "money" : "currency";
			int cost = rules.ints("donateCosts")[k];
			if (p.i(coin) < cost) {
				c.reply(req, 42, new Out().i32(g.i("id")).i32(1));
				return true;
			}
			String[] reward = rules.list("donateRewards").get(k).split(":");
			addValue(coin, -cost);
			p.set("guildDonate", p.l("guildDonate") + Integer.parseInt(reward[0].trim())).set("donatedToday", 1);
			g.set("exp", g.l("exp") + Integer.parseInt(reward[1].trim()));
			c.reply(req, 42, new Out().i32(g.i("id")).i32(0));
			c.push(122, 24, donations(g));
			pushValues(c, coin);
			return true;
		}
		case 48:
		case 45: {
			// the guild's prize (48), claimed by its leader (45: 122/46 result 1); both end with
			// 0, prize ready, leader, donation, the player's rank, the guild's rank
			World.Rec g = world.find("guild", "id", req.i32());
			if (g == null) {
				return false;
			}
			Out o = new Out();
			if (req.subType == 45) {
				g.set("bonus", 0);
				o.i32(g.i("id")).i32(1);
			}
			List<World.Rec> members = Records.owned(world.all("guildMember"), g.s("id"));
			World.Rec m = member(g, p.i("id"));
			int rank = 1;
			for (World.Rec x : members) {
				rank += m != null && x.l("donate") > m.l("donate") ? 1 : 0;
			}
			c.reply(req, req.subType + 1, o.i32(0).i32(g.i("bonus")).i32(g.i("masterId") == p.i("id") ? 1 : 0)
					.i32(g.i("exp")).i32(rank).i32(g.i("rank")));
			return true;
		}
		case 50: {
			// a new guild name: 122/51 taken (1) or free (0), the name, its cost; kept until paid for
			String name = req.str();
			int cost = world.one("costs").i("rename");
			if (own == null) {
				return false;
			}
			boolean taken = world.find("guild", "name", name) != null;
			p.set("guildNewName", taken ? "" : name);
			c.reply(req, 51, new Out().i32(taken ? 1 : 0).str(name).i32(cost));
			return true;
		}
		case 52: {
			// pay for the new name: 122/53 0 done, 1 not
			int cost = world.one("costs").i("rename");
			String name = p.s("guildNewName");
			if (own == null || name.length() == 0 || p.i("currency") < cost) {
				c.reply(req, 53, new Out().i32(1));
				return true;
			}
			addValue("currency", -cost);
			own.set("name", name);
			p.set("guildNewName", "");
			c.reply(req, 53, new Out().i32(0));
			pushValues(c, "currency");
			c.push(122, 22, new Out().i32(own.i("id")).str(name).str(p.s("guildJob")));
			return true;
		}
		default:
			return false;
		}
	}

	/** The guild seen from the list or a page request: by its leader's id, else by its own id. */
	private World.Rec guild(int id) {
		World.Rec own = world.find("guild", "id", player().i("guildId"));
		if (own != null && (own.i("id") == id || own.i("masterId") == id)) {
			return own;
		}
		World.Rec g = world.find("guild", "masterId", id);
		return g != null ? g : world.find("guild", "id", id);
	}

	private World.Rec member(World.Rec g, int id) {
		for (World.Rec m : Records.owned(world.all("guildMember"), g.s("id"))) {
			if (m.i("id") == id) {
				return m;
			}
		}
		return null;
	}

	private World.Rec applicant(World.Rec g, int id) {
		for (World.Rec a : Records.owned(world.all("guildApplicant"), g.s("id"))) {
			if (a.i("id") == id) {
				return a;
			}
		}
		return null;
	}

	private static int index(int[] a, int v) {
		for (int k = 0; k < a.length; k++) {
			if (a[k] == v) {
				return k;
			}
		}
		return -1;
	}

	/** Puts the player in the guild (0: none) with the job; a leader leads it. */
	void join(int guildId, String job) {
		World.Rec p = player();
		World.Rec old = world.find("guild", "id", p.i("guildId"));
		World.Rec m = old == null ? null : member(old, p.i("id"));
		if (m != null) {
			world.remove(m);
		}
		World.Rec g = world.find("guild", "id", guildId);
		p.set("guildId", g == null ? 0 : guildId).set("guildJob", g == null ? "" : job);
		if (g != null) {
			world.add("guildMember").set("owner", guildId).set("id", p.i("id")).set("name", p.s("name"))
					.set("level", p.i("level")).set("vip", p.i("vip")).set("job", job).set("donate", p.l("guildDonate"))
					.set("lastLogin", "Today").set("online", 1);
			if (job.equals("Leader")) {
				g.set("master", p.s("name")).set("masterId", p.i("id"));
			}
		}
	}

	/** 122/22: the player's guild, name and job. */
	Out guildOfPlayer() throws IOException {
		World.Rec p = player();
		World.Rec g = world.find("guild", "id", p.i("guildId"));
		return new Out().i32(p.i("guildId")).str(g == null ? "" : g.s("name")).str(p.s("guildJob"));
	}

	/** The player leaves the guild; a leader hands it to the next member, or alone disbands it. */
	private void leave(World.Rec g) {
		World.Rec p = player();
		join(0, "");
		List<World.Rec> rest = Records.owned(world.all("guildMember"), g.s("id"));
		if (g.i("masterId") != p.i("id")) {
			return;
		}
		if (rest.isEmpty()) {
			for (World.Rec a : Records.owned(world.all("guildApplicant"), g.s("id"))) {
				world.remove(a);
			}
			world.remove(g);
			return;
		}
		rest.get(0).set("job", "Leader");
		g.set("master", rest.get(0).s("name")).set("masterId", rest.get(0).s("id"));
	}

	/** 122/5: the guild, one page of members, one page of applicants, the kept percent, delete flag, online states. */
	private Out guildInfo(World.Rec g) throws IOException {
		int n = Records.owned(world.all("guildMember"), g.s("id")).size();
		Out o = new Out().i32(g.i("id")).i32(g.i("level")).str(g.s("name")).str(g.s("master")).i64(g.l("exp"))
				.i64(g.l("nextExp")).i32(n).i32(g.i("maxMembers")).str(g.s("bulletin"));
		Out states = new Out();
		memberPage(g, o, states);
		applicants(g, o);
		return o.i32(g.i("keepPercent")).i8(0).blob(states);
	}

	/** 122/13: a page of members and their online states. */
	private Out members(World.Rec g, Out o) throws IOException {
		Out states = new Out();
		memberPage(g, o, states);
		return o.blob(states);
	}

	private void memberPage(World.Rec g, Out o, Out states) throws IOException {
		List<World.Rec> members = Records.owned(world.all("guildMember"), g.s("id"));
		int n = members.size();
		int[] ids = new int[n], levels = new int[n], jobs = new int[n];
		long[] all = new long[n], today = new long[n];
		List<String> names = new ArrayList<String>(), logins = new ArrayList<String>(), titles = new ArrayList<String>();
		Out sexes = new Out(), vips = new Out();
		for (int k = 0; k < n; k++) {
			World.Rec m = members.get(k);
			ids[k] = m.i("id");
			levels[k] = m.i("level");
			jobs[k] = m.i("jobId", 1);
			all[k] = m.l("donate");
			today[k] = m.l("donateToday");
			names.add(m.s("name"));
			logins.add(m.s("lastLogin"));
			titles.add(m.s("job"));
			sexes.i8(m.i("sex"));
			vips.i8(m.i("vip"));
			states.i8(m.i("online"));
		}
		o.i32(n).i32(5).i32(1).ints(ids).ints(levels).strs(names).longs(all).longs(today).strs(logins).blob(sexes)
				.ints(jobs).blob(vips).strs(titles);
	}

	/** 122/14: a page of applicants. */
	private Out applicants(World.Rec g, Out o) throws IOException {
		List<World.Rec> as = Records.owned(world.all("guildApplicant"), g.s("id"));
		int n = as.size();
		int[] ids = new int[n], levels = new int[n], vips = new int[n], jobs = new int[n];
		List<String> names = new ArrayList<String>(), dates = new ArrayList<String>();
		Out sexes = new Out();
		for (int k = 0; k < n; k++) {
			World.Rec a = as.get(k);
			ids[k] = a.i("id");
			levels[k] = a.i("level");
			vips[k] = a.i("vip");
			jobs[k] = a.i("job", 1);
			names.add(a.s("name"));
			dates.add(a.s("date"));
			sexes.i8(a.i("sex"));
		}
		return o.i32(n).i32(5).i32(1).ints(ids).strs(names).ints(levels).ints(vips).strs(dates).blob(sexes).ints(jobs);
	}

	/** 122/24: the guild, the player's contribution, level, exp to the next, the donation levels, costs, rewards, done today, top level. */
	private Out donations(World.Rec g) throws IOException {
		World.Rec p = player();
		World.Rec rules = world.one("guildRules");
		int[] costs = rules.ints("donateCosts");
		long[] money = new long[costs.length];
		for (int k = 0; k < costs.length; k++) {
			money[k] = costs[k];
		}
		return new Out().i32(g.i("id")).i64(p.l("guildDonate")).i32(g.i("level")).i64(Math.max(0, g.l("nextExp") - g.l("exp")))
				.ints(rules.ints("donateLevels")).longs(money).strs(rules.list("donateRewards")).i32(p.i("donatedToday"))
				.i32(rules.i("maxLevel"));
	}

	/** Guild activities: the list (82/2), the question before one starts (82/4), the start (82/6). */
	private boolean activity(Conn c, Frame req) throws IOException {
		if (req.subType == 1) {
			List<Out> rows = new ArrayList<Out>();
			for (World.Rec a : world.all("guildActivity")) {
				rows.add(new Out().i32(a.i("id")).str(a.s("name")).str(a.s("condition")).str(a.s("reward")).i8(a.i("open")));
			}
			c.reply(req, 2, new Out().list(rows));
			return true;
		}
		World.Rec a = world.find("guildActivity", "id", req.i32());
		if (a == null || (req.subType != 3 && req.subType != 5)) {
			return false;
		}
		if (req.subType == 3) {
			c.reply(req, 4, new Out().i8(a.i("open")).str(a.b("open") ? a.s("ask") : a.s("name") + " is not open yet."));
		} else {
			c.reply(req, 6, new Out().i8(a.i("open")).str(a.b("open") ? "" : a.s("name") + " is not open yet."));
		}
		return true;
	}

	/** Guild wars (type 0 in the server, 1 across servers) and the guild's prizes. */
	private boolean war(Conn c, Frame req) throws IOException {
		World.Rec p = player();
		switch (req.subType) {
		case 1: {
			// the bracket: type, time, state, the entries by slot, the round winners, the champion
			int type = req.i32();
			World.Rec w = world.find("guildWar", "type", type);
			if (w == null) {
				return false;
			}
			Out o = new Out().i8(type).i64(System.currentTimeMillis()).i32(w.i("state"));
			List<Out> entries = new ArrayList<Out>();
			World.Rec champion = null;
			for (World.Rec e : world.all("guildWarEntry")) {
				if (e.i("war") == type) {
					entries.add(new Out().i32(e.i("id")).i32(entries.size()).str(e.s("name")).i64(e.l("value")).str(e.s("server")));
					champion = e.i("id") == w.i("champion") ? e : champion;
				}
			}
			o.list(entries);
			for (String round : new String[] { "eight", "four", "two", "champion" }) {
				List<Out> wins = new ArrayList<Out>();
				for (World.Rec m : world.all("guildWarMatch")) {
					if (m.i("war") == type && m.s("round").equals(round)) {
						wins.add(new Out().i32(m.i("winner")).i32(m.i("team")));
					}
				}
				o.list(wins);
			}
			Out ch = new Out();
			if (champion != null) {
				ch.i32(champion.i("id")).str(champion.s("name")).i32(0).str(champion.s("master")).i8(champion.i("sex"))
						.i32(champion.i("job")).i32(0).str(champion.s("server"));
			}
			c.reply(req, 2, o.blob(ch));
			return true;
		}
		case 3: {
			// a guild's line-up: guild, level, name, its fighters (id, name, vip, level, power, 0 leader / 1 member), the bet
			int type = req.i32();
			int id = req.i32();
			World.Rec w = world.find("guildWar", "type", type);
			World.Rec e = warEntry(type, id);
			if (w == null || e == null) {
				return false;
			}
			World.Rec g = world.find("guild", "id", id);
			List<Out> fighters = new ArrayList<Out>();
			for (World.Rec m : g == null ? new ArrayList<World.Rec>() : Records.owned(world.all("guildMember"), g.s("id"))) {
				fighters.add(new Out().i32(m.i("id")).str(m.s("name")).i32(m.i("vip")).i32(m.i("level"))
						.i32(m.i("power", m.i("level") * 100)).i32(m.i("id") == g.i("masterId") ? 0 : 1));
			}
			c.reply(req, 4, new Out().i32(id).i32(g == null ? 1 : g.i("level")).str(e.s("name")).i32(0).str(e.s("server"))
					.list(fighters).i8(w.i("betOpen")).str(w.s("betMsg")).i32(w.i("betCost")));
			return true;
		}
		case 5: {
			// the fights of a battle team: id, who against whom, the loser
			int kind = req.i32();
			int team = req.i32();
			List<Out> rows = new ArrayList<Out>();
			for (World.Rec f : world.all("guildWarFight")) {
				if (f.i("team") == team) {
					rows.add(new Out().i32(f.i("id")).str(f.s("name")).str(f.s("lose")));
				}
			}
			c.reply(req, 6, new Out().i32(kind).list(rows));
			return true;
		}
		case 7: {
			// the replay of a fight (49/2, a guild-war battle): the winner's side beats the loser
			req.i32();
			World.Rec f = world.find("guildWarFight", "id", req.i32());
			if (f == null) {
				return false;
			}
			World.Rec foe = new World.Rec("foe").set("name", f.s("lose")).set("power", f.s("power")).set("level", f.s("level"));
			c.reply(req, 49, 2, Battles.fight(world, f.i("id"), 5, "", foe, true));
			return true;
		}
		case 9:
			// the player left the war screen: nothing to answer
			return true;
		case 17: {
			// a bet on a guild (type, guild, round): kept, paid in copper, told as a message
			int type = req.i32();
			int id = req.i32();
			World.Rec w = world.find("guildWar", "type", type);
			World.Rec e = warEntry(type, id);
			if (w == null || e == null || !w.b("betOpen") || p.i("money") < w.i("betCost")) {
				return false;
			}
			addValue("money", -w.i("betCost"));
			world.add("guildBet").set("war", type).set("name", e.s("name")).set("time", System.currentTimeMillis());
			pushValues(c, "money");
			c.error(req, "Your bet on " + e.s("name") + " is placed.");
			return true;
		}
		case 10: {
			// the player's bets: guild, time
			int type = req.i32();
			List<Out> rows = new ArrayList<Out>();
			for (World.Rec b : world.all("guildBet")) {
				if (b.i("war") == type) {
					rows.add(new Out().str(b.s("name")).i64(b.l("time")));
				}
			}
			c.reply(req, 11, new Out().list(rows));
			return true;
		}
		case 12: {
			// the guild's prizes and who got each, the time they are given out, the player leads the guild
			World.Rec g = world.find("guild", "id", p.i("guildId"));
			if (g == null) {
				return false;
			}
			List<Out> rows = new ArrayList<Out>();
			for (World.Rec it : Records.owned(world.all("item"), "guildPrize")) {
				rows.add(Records.item(it).str(it.s("winner")));
			}
			c.reply(req, 13, new Out().list(rows).i64(world.one("guildRules").l("prizeTime")).i8(g.i("masterId") == p.i("id") ? 1 : 0));
			return true;
		}
		case 14: {
			// the members a prize can go to: id, name, vip, level
			World.Rec g = world.find("guild", "id", p.i("guildId"));
			if (g == null) {
				return false;
			}
			List<Out> rows = new ArrayList<Out>();
			for (World.Rec m : Records.owned(world.all("guildMember"), g.s("id"))) {
				if (m.i("id") != p.i("id")) {
					rows.add(new Out().i32(m.i("id")).str(m.s("name")).i32(m.i("vip")).i32(m.i("level")));
				}
			}
			c.reply(req, 15, new Out().list(rows));
			return true;
		}
		case 19: {
			// give prize n to a member: kept, no answer
			req.i32();
			int n = req.i32();
			World.Rec g = world.find("guild", "id", p.i("guildId"));
			World.Rec m = g == null ? null : member(g, req.i32());
			List<World.Rec> prizes = Records.owned(world.all("item"), "guildPrize");
			if (m == null || n < 0 || n >= prizes.size()) {
				return false;
			}
			prizes.get(n).set("winner", m.s("name"));
			return true;
		}
		default:
			return false;
		}
	}

	/** The guild with this id in the war of this type, or null. */
	private World.Rec warEntry(int type, int id) {
		World.Rec e = null;
		for (World.Rec x : world.all("guildWarEntry")) {
			e = x.i("war") == type && x.i("id") == id ? x : e;
		}
		return e;
	}
}
