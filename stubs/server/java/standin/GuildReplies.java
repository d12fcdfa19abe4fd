// Stand-in for the game server, which is not part of this source: guilds (122). Guild wars (80)
// and guild activities (82) have no world data here.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class GuildReplies extends Replies {

	GuildReplies(World world) {
		super(world);
	}

	boolean answer(Conn c, Frame req) throws IOException {
		if (req.mainType != 122) {
			return false;
		}
		World.Rec p = player();
		switch (req.subType) {
		case 43: {
			// the guild hall: the player, guild level, refining costs, free refinings, donation, champion, prize flag
			World.Rec g = world.find("guild", "id", p.i("guildId"));
			if (g == null) {
				return false;
			}
			c.reply(req, 44, new Out().i32(p.i("id")).i32(g.i("level")).ints(p.ints("refiningCosts")).i32(p.i("refiningFree"))
					.i64(p.l("guildDonate")).str(g.s("champion")).i8(g.i("showPrize")));
			return true;
		}
		case 3: {
			// 2: the player's own guild (122/5); otherwise the guild list, one page of five
			int what = req.i32();
			if (what == 2) {
				World.Rec g = world.find("guild", "id", p.i("guildId"));
				if (g == null) {
					return false;
				}
				c.reply(req, 5, guildInfo(g));
				return true;
			}
			List<World.Rec> guilds = world.all("guild");
			World.Rec rules = world.one("guildRules");
			List<Out> rows = new ArrayList<Out>();
			for (World.Rec g : guilds) {
				int members = Records.owned(world.all("guildMember"), g.s("id")).size();
				boolean applied = world.find("guildApplicant", "guild", g.s("id") + ":" + p.i("id")) != null;
				rows.add(new Out().i32(g.i("id")).str(g.s("name")).i32(g.i("level")).i32(g.i("masterId")).str(g.s("master"))
						.i32(g.i("masterId")).i32(members).i32(g.i("maxMembers")).i32(applied ? 2 : 1).i32(1));
			}
			c.reply(req, 4, new Out().i32(guilds.size()).i32(5).i32(1).i32(guilds.size()).i64(rules.l("createMoney"))
					.i32(p.i("guildId") == 0 ? 0 : 1).i32(rules.i("createLevel")).i32(rules.i("applyLevel")).list(rows));
			return true;
		}
		case 16: {
			World.Rec g = world.find("guild", "id", req.i32());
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
			if (p.i("guildId") != 0 || world.find("guild", "name", name) != null || p.i("money") < rules.i("createMoney")) {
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
			world.add("guildMember").set("owner", id).set("id", p.i("id")).set("name", p.s("name")).set("level", p.i("level"))
					.set("job", "Leader");
			p.set("guildId", id).set("guildJob", "Leader");
			c.reply(req, 2, new Out().i32(id).str(name).str("Leader").i32(1));
			pushValues(c, "money");
			return true;
		}
		case 8: {
			// apply to a guild: kept as an application
			int id = req.i32();
			if (world.find("guild", "id", id) == null) {
				return false;
			}
			world.add("guildApplicant").set("guild", id + ":" + p.i("id"));
			c.reply(req, 9, new Out().i32(id).i32(1));
			return true;
		}
		case 21: {
			// the bulletin the player wrote
			World.Rec g = world.find("guild", "id", req.i32());
			String text = req.str();
			if (g == null) {
				return false;
			}
			g.set("bulletin", text);
			c.reply(req, 22, new Out().i32(0).str(text).str("The notice was posted."));
			return true;
		}
		case 50: {
			// rename the guild: 122/51 result (0 ok), name, cost
			String name = req.str();
			World.Rec g = world.find("guild", "id", p.i("guildId"));
			int cost = world.one("costs").i("rename");
			if (g == null || world.find("guild", "name", name) != null || p.i("currency") < cost) {
				c.reply(req, 51, new Out().i32(1).str(name).i32(cost));
				return true;
			}
			addValue("currency", -cost);
			g.set("name", name);
			c.reply(req, 51, new Out().i32(0).str(name).i32(cost));
			pushValues(c, "currency");
			return true;
		}
		case 52:
			c.reply(req, 53, new Out().i32(world.one("costs").i("rename")));
			return true;
		default:
			return false;
		}
	}

	/** 122/5: the guild, one page of members, one page of applicants, the donation and login states. */
	private Out guildInfo(World.Rec g) throws IOException {
		List<World.Rec> members = Records.owned(world.all("guildMember"), g.s("id"));
		Out o = new Out().i32(g.i("id")).i32(g.i("level")).str(g.s("name")).str(g.s("master")).i64(g.l("exp"))
				.i64(g.l("nextExp")).i32(members.size()).i32(g.i("maxMembers")).str(g.s("bulletin")).i32(members.size())
				.i32(5).i32(1);
		int n = members.size();
		int[] ids = new int[n], levels = new int[n], jobs = new int[n];
		long[] all = new long[n], today = new long[n];
		List<String> names = new ArrayList<String>(), logins = new ArrayList<String>(), titles = new ArrayList<String>();
		Out sexes = new Out(), vips = new Out(), states = new Out();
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
		o.ints(ids).ints(levels).strs(names).longs(all).longs(today).strs(logins).blob(sexes).ints(jobs).blob(vips)
				.strs(titles);
		// no applicants on the page
		o.i32(0).i32(5).i32(1).ints().strs(new ArrayList<String>()).ints().ints().strs(new ArrayList<String>()).blob(new Out())
				.ints();
		return o.i32(g.i("donate")).i8(0).blob(states);
	}
}
