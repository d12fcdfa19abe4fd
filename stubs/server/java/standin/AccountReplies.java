// Stand-in for the game server, which is not part of this source: the account centre (16), the
// server list (17), the order service (18: orders are made, never paid) and the push notices of
// NotifyService (84).
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class AccountReplies extends Replies {

	static final String UNPAID = "Payment is not available here: nothing was charged.";

	AccountReplies(World world) {
		super(world);
	}

	boolean answer(Conn c, Frame req) throws IOException {
		switch (req.mainType) {
		case 16:
			return account(c, req);
		case 17:
			return serverList(c, req);
		case 84: {
			// 84/5 player id -> 84/4 that player's notices to show while the game is closed: texts, titles
			if (req.subType != 5) {
				return false;
			}
			int player = req.i32();
			List<String> texts = new ArrayList<String>();
			List<String> titles = new ArrayList<String>();
			for (World.Rec n : world.all("notice")) {
				if (n.i("player") != player) {
					continue;
				}
				texts.add(n.s("text"));
				titles.add(n.s("title"));
			}
			c.reply(req, 4, new Out().strs(texts).strs(titles));
			return true;
		}
		default:
			if (req.subType == 1) {
				// 18/1 channel, server id, content, count -> 18/2 the new order: channel, id, content, count
				String channel = req.str();
				req.i32();
				World.Rec o = world.add("order").set("id", world.all("order").size()).set("content", req.str())
						.set("count", req.i32());
				c.reply(req, 2, new Out().str(channel).str(o.s("id")).str(o.s("content")).i32(o.i("count")));
				return true;
			}
			c.error(req, UNPAID);
			return true;
		}
	}

	/** 16/1 login -> 16/49; every billing request is answered as unpaid. */
	private boolean account(Conn c, Frame req) throws IOException {
		switch (req.subType) {
		case 1: {
			// name, password and (except on relogin) the channel
			String name = req.str();
			String password = req.str();
			World.Rec a = world.one("account");
			if (!a.s("name").equals(name) || !a.s("password").equals(password)) {
				c.reply(req, 49, new Out().i8(1).str("Unknown account or wrong password.").shorts());
				return true;
			}
			String key = "key-" + a.s("id") + "-" + c.sessionId;
			a.set("key", key);
			// the servers this account played on: the one holding the player; the Tencent SDK builds
			// (channel with AM and TENCENT) also get the QQ VIP and blue-diamond state and a nickname
			Out o = new Out().i8(0).str(key).shorts(a.ints("playedServers"));
			String channel = req.more() ? req.str() : a.s("channel");
			a.set("channel", channel);
			if (channel.contains("AM") && channel.contains("TENCENT")) {
				o.ints(0, 0, 0, 0).ints(new EventReplies(world).member()).str(a.s("name"));
			}
			c.reply(req, 49, o);
			return true;
		}
		case 13:
		case 18:
		case 71:
		case 73:
		case 89:
		case 104:
		case 107:
		case 111:
		case 116:
			c.error(req, UNPAID);
			return true;
		case 118:
			// how many SMS payments this device may still make (CMCC MM): not over the limit of 3
			c.reply(req, -105, new Out().str("0").str("3"));
			return true;
		default:
			return false;
		}
	}

	/** 17/3 -> 17/4: names, loads, ids, maintenance flags; no new address (the setting stays). */
	private boolean serverList(Conn c, Frame req) throws IOException {
		if (req.subType != 3) {
			return false;
		}
		List<World.Rec> servers = world.all("server");
		List<String> names = new ArrayList<String>();
		int[] loads = new int[servers.size()];
		int[] ids = new int[servers.size()];
		boolean[] maintain = new boolean[servers.size()];
		for (int k = 0; k < servers.size(); k++) {
			World.Rec s = servers.get(k);
			names.add(s.s("name"));
			loads[k] = s.i("load");
			ids[k] = s.i("id");
			maintain[k] = s.b("maintain");
		}
		c.reply(req, 4, new Out().strs(names).ints(loads).ints(ids).bools(maintain).str(""));
		return true;
	}
}
