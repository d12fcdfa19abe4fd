// Stand-in for the game server, which is not part of this source: main type 48, the player (login
// to the game server, the login snapshot, the pushes the home screen needs, bag and bank, gifts,
// mail prizes, rename).
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class UserReplies extends Replies {

	UserReplies(World world) {
		super(world);
	}

	boolean answer(Conn c, Frame req) throws IOException {
		World.Rec p = player();
		switch (req.subType) {
		case 1: {
			// login key, client version, device model -> result 0: the role exists
			String key = req.str();
			if (!key.equals(world.one("account").s("key"))) {
				c.error(req, "The login has expired, please log in again.");
				return true;
			}
			// a client older than the world's newest version is asked to update: a message and its URL
			World.Rec u = world.one("upgrade");
			boolean old = !req.str().startsWith(u.s("version") + "-");
			c.reply(req, 2, new Out().i8(0).str(p.s("name")).str(old ? u.s("message") : "").str("")
					.str(old ? "open" : "close").str(old ? u.s("url") : ""));
			return true;
		}
		case 7:
			// the role name from 48/2 -> the snapshot, then the pushes of the home screen
			req.str();
			c.reply(req, 8, snapshot());
			homePushes(c);
			return true;
		case 12:
			// recruit screen: the companions that can be recruited
			c.reply(req, 13, new Out().list(Records.each(world.all("recruit"), UserReplies::companion)));
			return true;
		case 14:
			return recruit(c, req, req.i32());
		case 40:
			return expand(c, req, "bagSize", "openedNum", "allNum", 41, req.i8());
		case 71:
			return expand(c, req, "bankCurrent", "bankOpenedNum", "bankAllNum", 72, req.i8());
		case 65:
			c.reply(req, 66, bagAndBank());
			return true;
		case 73: {
			// item id, 1 bag -> bank, 2 bank -> bag; the bag and bank come back as 48/66
			World.Rec it = world.find("item", "id", req.i32());
			if (it == null) {
				return false;
			}
			it.set("owner", req.i32() == 1 ? "bank" : "bag");
			c.reply(req, 66, bagAndBank());
			return true;
		}
		case 56:
			return takePrize(c, req);
		case 60: {
			// the picture of an activity card
			int id = req.i32();
			c.reply(req, 61, new Out().i32(id).blob(new Out().raw(png(new Color(0x3366cc)))));
			return true;
		}
		case 68:
			return chargePrize(c, req, req.i32());
		case 93:
			return deityBeast(c, req, req.i32(), req.i32());
		case 102:
			return useItem(c, req, req.i32());
		case 106:
		case 108:
			return rename(c, req, req.i32(), req.str());
		case 9:
			// where the player stands on the old tile map: kept, no answer
			p.set("mapId", req.i16()).set("x", req.i16()).set("y", req.i16());
			return true;
		case 47:
		case 51:
		case 53:
		case 90:
			// the daily gift and sign-in
			return new EventReplies(world).answer(c, req);
		case 98:
			// a payment the SDK reported as done: nothing was paid here
			c.error(req, AccountReplies.UNPAID);
			return true;
		default:
			return false;
		}
	}

	/** The (48,8) login snapshot in the layout Player.initPlayerData2 reads. */
	Out snapshot() throws IOException {
		World.Rec p = player();
		Out o = new Out();
		o.blob(Records.unit(world, p, "player", Records.playerAttrs(p)));
		o.i64(p.l("totalCharge")).i64(p.l("createTime")).bool(false).str(p.s("systemMsg"));
		o.i32(p.i("honorIdx")).i32(p.i("arenaRank")).i32(p.i("arenaWinRate"));
		World.Rec g = world.find("guild", "id", p.i("guildId"));
		o.i32(p.i("guildId")).str(g == null ? "" : g.s("name")).str(p.s("guildJob")).i64(p.l("guildDonate"))
				.i32(p.i("guildStrideWar"));
		o.i16(p.i("bagSize")).i8(p.i("openedNum")).i8(p.i("allNum")).i32(p.i("bagAllSize")).i32(p.i("playerBagState"));
		o.i16(p.i("bankCurrent")).i16(p.i("bankMax")).i8(p.i("bankOpenedNum")).i8(p.i("bankAllNum"));
		o.list(Records.each(Records.owned(world.all("item"), "bag"), Records::item));
		o.list(Records.each(Records.owned(world.all("item"), "bank"), Records::item));
		o.i32(p.i("fateBagSize")).i32(p.i("fateBagAllSize"));
		o.blob(fateBag());
		o.list(Records.each(Records.owned(world.all("fate"), "palace"), Records::fate));
		o.list(Records.each(world.all("pet"), r -> Records.pet(world, r)));
		o.ints(p.ints("formation")).ints(p.ints("formationOpenLevels"));
		World.Rec s = world.one("stages");
		for (String kind : new String[] { "stage", "elite", "activity" }) {
			o.shorts(s.ints(kind + "Passed")).i32(progress(s, kind + "Progress"));
		}
		o.ints(p.ints("jades")).i32(p.i("refiningFree")).ints(p.ints("refiningCosts"));
		o.blob(vipLevels()).blob(vipSettings());
		o.blob(functionItems()).blob(openFunctions());
		List<World.Rec> names = world.all("attrName");
		o.i8(names.size());
		for (World.Rec r : names) {
			o.i8(r.i("id")).str(r.s("name")).str(r.s("suffix"));
		}
		List<World.Rec> kinds = world.all("gemKind");
		o.i8(kinds.size());
		for (World.Rec r : kinds) {
			o.i8(r.i("id")).str(r.s("name"));
		}
		return o.ints(world.one("costs").ints("upgradeCaps")).blob(deityBeastTable()).blob(gemTable());
	}

	/** GemstoneData.loadGemstoneData: per kind, per level: kind, (skipped), level, attribute, quality. */
	Out gemTable() throws IOException {
		World.Rec t = world.one("gemTable");
		int[] kinds = t.ints("kinds");
		Out o = new Out().i16(kinds.length);
		for (int kind : kinds) {
			o.i32(kind).i32(t.i("levels"));
			for (int l = 1; l <= t.i("levels"); l++) {
				o.i32(kind).i32(0).i32(l).i32(l * t.i("attrPerLevel")).i32(l);
			}
		}
		return o;
	}

	/**
	 * DeityBeastData.loadDeityBeastData: base attribute values; per beast (1-4) its attribute,
	 * percent and multiplier per level; per beast the price of each level.
	 */
	Out deityBeastTable() throws IOException {
		World.Rec t = world.one("deityBeastTable");
		World.Rec costs = world.one("costs");
		int[][] base = t.pairs("base");
		int[] attrs = t.ints("attrs");
		int max = t.i("maxLevel");
		Out o = new Out().i8(base.length);
		for (int[] b : base) {
			o.i8(b[0]).i32(b[1]);
		}
		o.i8(attrs.length);
		for (int k = 0; k < attrs.length; k++) {
			o.i8(k + 1).i8(1).i8(attrs[k]).i32(t.i("percent")).i8(max);
			for (int l = 1; l <= max; l++) {
				o.i32(l * 10000);
			}
		}
		o.i8(attrs.length);
		for (int k = 0; k < attrs.length; k++) {
			o.i8(k + 1).i8(max);
			for (int l = 1; l <= max; l++) {
				o.i32(l).i32(costs.i("beastSoul")).i32(costs.i("beastMoney")).i32(l * 5);
			}
		}
		return o;
	}

	/** "stage:instance:progress" as the packed progress id, or -1 when nothing is reached. */
	static int progress(World.Rec s, String key) {
		String v = s.s(key);
		if (v.length() == 0 || v.equals("-1")) {
			return -1;
		}
		String[] x = v.split(":");
		return Integer.parseInt(x[0].trim()) << 16 | Integer.parseInt(x[1].trim()) << 8 | Integer.parseInt(x[2].trim());
	}

	/** Player.syncFateBag: i16 n + n Fate records. */
	Out fateBag() throws IOException {
		List<World.Rec> fates = Records.owned(world.all("fate"), "bag");
		Out o = new Out().i16(fates.size());
		for (World.Rec f : fates) {
			o.raw(Records.fate(f));
		}
		return o;
	}

	/** CommonData.loadVIPLevels: i8 n + (i32 level, i64 charge needed, str description). */
	Out vipLevels() throws IOException {
		List<World.Rec> levels = world.all("vipLevel");
		Out o = new Out().i8(levels.size());
		for (World.Rec r : levels) {
			o.i32(r.i("level")).i64(r.l("charge")).str(r.s("desc"));
		}
		return o;
	}

	/** The VIP setting ids of every "vipSetting" record ("ids" may list several). */
	private static List<int[]> expandIds(List<World.Rec> recs, List<World.Rec> owners) {
		List<int[]> ids = new ArrayList<int[]>();
		for (World.Rec r : recs) {
			for (int id : r.ints("ids")) {
				ids.add(new int[] { id });
				owners.add(r);
			}
		}
		return ids;
	}

	/** CommonData.loadVIPLevelsInfo: per setting id the free and paid uses by VIP level. */
	Out vipSettings() throws IOException {
		List<World.Rec> owners = new ArrayList<World.Rec>();
		List<int[]> ids = expandIds(world.all("vipSetting"), owners);
		Out o = new Out().i32(ids.size());
		for (int k = 0; k < ids.size(); k++) {
			World.Rec r = owners.get(k);
			o.i32(ids.get(k)[0]).i8(r.i("maxLevel"));
			for (String key : new String[] { "free", "pay" }) {
				int[][] pairs = r.pairs(key);
				o.i32(pairs.length);
				for (int[] x : pairs) {
					o.i8(x[0]).i32(x[1]);
				}
			}
		}
		return o;
	}

	/** CommonData.loadVIPInfos (48/58): per id today's free and paid uses and the price. */
	Out vipInfos() throws IOException {
		List<World.Rec> owners = new ArrayList<World.Rec>();
		List<int[]> ids = expandIds(world.all("vipInfo"), owners);
		Out o = new Out().i32(ids.size());
		for (int k = 0; k < ids.size(); k++) {
			World.Rec r = owners.get(k);
			o.i32(ids.get(k)[0]).i32(r.i("free")).i32(r.i("pay")).i32(r.i("cost"));
		}
		return o;
	}

	/** GameFunction.loadFunctionItems: i32 n + n x (i32 length + GameFunctionItem). */
	Out functionItems() throws IOException {
		List<World.Rec> items = world.all("function");
		Out o = new Out().i32(items.size());
		for (World.Rec r : items) {
			o.blob(Records.functionItem(r));
		}
		return o;
	}

	/** The open function ids, one byte each. */
	Out openFunctions() throws IOException {
		Out o = new Out();
		for (int id : world.one("home").ints("openFunctions")) {
			o.i8(id);
		}
		return o;
	}

	/** What the home screen shows besides the snapshot: VIP uses, buttons, tasks, mail, activities. */
	void homePushes(Conn c) throws IOException {
		World.Rec h = world.one("home");
		c.push(48, 58, new Out().blob(vipInfos()));
		c.push(48, 101, new Out().i8(h.i("showVipButton")).i8(h.i("showUiState")).i8(h.i("showMonthButton"))
				.i16(h.i("monthDays")));
		List<Out> buildings = new ArrayList<Out>();
		for (int[] b : h.pairs("buildingMarks")) {
			buildings.add(new Out().i8(b[0]).i8(b[1]));
		}
		c.push(48, 104, new Out().list(buildings));
		c.push(48, 67, new Out().list(Records.each(world.all("chargePrize"), UserReplies::chargePrizeRec))
				.i8(h.i("showChargePrize")).i8(h.i("newCharge")));
		c.push(58, 7, new Out().i8(h.i("chargeState")).str(h.s("chargeMsg")));
		c.push(123, 2, new ItemReplies(world).refiningOfAll());
		c.push(88, 1, new FormReplies(world).gemBag());
		c.push(88, 2, new FormReplies(world).stoneSync());
		c.push(48, 44, new Out().i32(h.i("offlineExpTime")).i32(h.i("offlineExp")));
		c.push(48, 62, new Out().list(Records.each(world.all("event"), UserReplies::event)));
		c.push(124, 1, FormReplies.activityList(world));
		c.push(52, 1, new Out().list(Records.each(world.all("task"), UserReplies::task))
				.list(Records.each(world.all("guide"), this::guide)));
		c.push(48, 55, new Out().blob(prizes()));
		c.push(85, 37, new Out().i32(Records.owned(world.all("friend"), "request").size()));
		World.Rec boss = world.one("boss");
		c.push(95, 1, new Out().i8(0).i64(boss.l("startsIn")).i32(boss.i("level")));
		c.push(124, 22, FormReplies.sevenDays(world));
		new EventReplies(world).loginPushes(c);
		FormReplies forms = new FormReplies(world);
		List<World.Rec> lines = world.all("chat");
		for (int k = 0; k < lines.size(); k++) {
			c.push(55, 1, forms.chatLine(lines.get(k), k + 1));
		}
	}

	/** Task.load: the task, its head portrait (portrait.img "head_N"), its condition and prizes. */
	static Out task(World.Rec t) throws IOException {
		Out o = new Out().i32(t.i("id")).i8(t.i("type")).i32(t.i("level")).i8(t.i("state", 1)).str(t.s("title"))
				.str(t.s("desc")).str(t.s("npc")).i16(t.i("head", -1)).bool(t.b("autoPop"));
		// condition: type, conductType, conductParam, goal
		o.i8(1).i32(t.i("id") * 10 + 1).i8(t.i("conditionType")).bool(t.i("have") >= t.i("need", 1))
				.i8(t.i("conductType")).i32(t.i("conductParam")).str(t.s("conductMsg")).str(t.s("condition"))
				.i32(t.i("need", 1)).i32(t.i("have"));
		int[][] prizes = t.pairs("prizes");
		o.i8(prizes.length);
		for (int[] x : prizes) {
			o.i8(x[0]).i32(x[1]);
		}
		return o;
	}

	/** Guide.load (52/1): fire type, the task it belongs to, its steps (GuideContent.load each). */
	Out guide(World.Rec g) throws IOException {
		List<World.Rec> steps = new ArrayList<World.Rec>();
		for (World.Rec s : world.all("guideStep")) {
			if (s.i("guide") == g.i("id")) {
				steps.add(s);
			}
		}
		Out o = new Out().i32(g.i("fireType")).i32(g.i("task")).i32(steps.size());
		for (World.Rec s : steps) {
			o.i32(s.i("photoId", -1)).str(s.s("name")).i32(s.i("photoPosition")).str(s.s("text"))
					.str(s.s("container")).str(s.s("widget")).str(s.s("param")).i8(s.i("arrow")).str(s.s("tip"))
					.str(s.s("ui"));
		}
		return o;
	}

	/** ActivityData (48/62): an everyday event card. */
	static Out event(World.Rec e) throws IOException {
		return new Out().i32(e.i("id")).str(e.s("title")).str(e.s("desc")).str(e.s("uiClass")).i32(e.i("openStage"))
				.str(e.s("openInfo")).str(e.s("prizeInfo"));
	}

	/** ChargePrize.load. */
	static Out chargePrizeRec(World.Rec r) throws IOException {
		List<String> prizes = r.list("prizes");
		Out o = new Out().i32(r.i("id")).i8(r.i("state")).i32(r.i("charge")).str(r.s("prize")).i8(r.i("quality"))
				.str(r.s("desc")).i8(prizes.size());
		for (String s : prizes) {
			o.i8(1).str(s);
		}
		return o;
	}

	/** Message.syncPlayerPrize: i8 n + PlayerPrize records (type 6: five resource amounts). */
	Out prizes() throws IOException {
		List<World.Rec> prizes = world.all("mailPrize");
		Out o = new Out().i8(prizes.size());
		for (World.Rec r : prizes) {
			o.i32(6).str(r.s("title")).str(r.s("desc"));
			int[] res = r.ints("resources");
			for (int k = 0; k < 5; k++) {
				o.i32(k < res.length ? res[k] : 0);
			}
		}
		return o;
	}

	/**
	 * 48/56 with the prize's place in the list as sent in 48/55 (the client lists them the other way
	 * round and counts from its end), or none: all -> 48/57, then the list again.
	 */
	private boolean takePrize(Conn c, Frame req) throws IOException {
		List<World.Rec> prizes = world.all("mailPrize");
		if (prizes.isEmpty()) {
			c.reply(req, 57, new Out().i8(1).str("There is nothing to collect."));
			return true;
		}
		List<World.Rec> taken = new ArrayList<World.Rec>();
		if (req.more()) {
			int k = req.i32();
			if (k < 0 || k >= prizes.size()) {
				return false;
			}
			taken.add(prizes.get(k));
		} else {
			taken.addAll(prizes);
		}
		String[] names = { "money", "currency", "credit", "physicalPower", "centsFragment" };
		for (World.Rec r : taken) {
			int[] res = r.ints("resources");
			for (int k = 0; k < res.length && k < names.length; k++) {
				addValue(names[k], res[k]);
			}
			world.remove(r);
		}
		c.reply(req, 57, new Out().i8(0).str(""));
		pushValues(c, names);
		c.push(48, 55, new Out().blob(prizes()));
		return true;
	}

	/** CompanionData.loadCompanionData (recruit list); the flag: 1 shown, 2 recruitable, 8 recruited. */
	static Out companion(World.Rec r) throws IOException {
		return new Out().i32(r.i("id")).str(r.s("name")).i32(r.i("portrait")).i32(r.i("image")).str(r.s("jobTitle"))
				.str(r.s("skill")).str(r.s("desc")).i32(r.i("level", 1)).i32(r.i("power")).i32(r.i("skillValue"))
				.i32(r.i("magic")).i32(r.i("hp")).i32(r.i("credit")).i32(r.i("creditLevel")).i32(r.b("recruited") ? 9 : r.i("flag"))
				.i32(r.i("money")).i8(r.i("quality")).str(r.s("legend")).i8(r.i("resType")).i32(r.i("resCount"))
				.i8(r.i("lock")).i32(r.i("companionLevel", 1)).i32(r.i("visibleLevel", 1));
	}

	/** 48/14 recruit id -> 48/15: the new pet and its refining record. */
	private boolean recruit(Conn c, Frame req, int id) throws IOException {
		World.Rec r = world.find("recruit", "id", id);
		if (r == null || r.b("recruited") || (r.i("flag") & 2) == 0) {
			c.error(req, "This companion cannot be recruited yet.");
			return true;
		}
		if (player().i("money") < r.i("money")) {
			c.error(req, "Not enough copper.");
			return true;
		}
		addValue("money", -r.i("money"));
		r.set("recruited", 1);
		int petId = 100;
		for (World.Rec pet : world.all("pet")) {
			petId = Math.max(petId, pet.i("id") + 1);
		}
		World.Rec pet = world.add("pet").set("id", petId).set("name", r.s("name")).set("baseMonsterId", id)
				.set("icon", r.i("image")).set("job", 1).set("jobTitle", r.s("jobTitle")).set("skill", r.s("skill"))
				.set("skillDesc", r.s("desc")).set("level", r.i("level", 1)).set("quality", r.i("quality"))
				.set("levelUpExp", 100).set("deityBeasts", "0, 0, 0, 0").set("attrs", "1:" + r.i("power") + ", 3:" + r.i("magic") + ", 4:" + r.i("hp")
						+ ", 31:" + r.i("hp"));
		c.reply(req, 15, new Out().blob(Records.pet(world, pet)).blob(new ItemReplies(world).refiningOf(petId)));
		pushValues(c, "money");
		return true;
	}

	/** 48/40, 48/71: opens num more cells of the bag or bank -> current size, opened, total. */
	private boolean expand(Conn c, Frame req, String size, String opened, String all, int sub, int num)
			throws IOException {
		World.Rec p = player();
		int cost = num * world.one("costs").i("cell", 2);
		if (p.i("currency") < cost) {
			c.error(req, "Not enough ingots.");
			return true;
		}
		addValue("currency", -cost);
		p.set(size, p.i(size) + num).set(opened, Math.max(0, p.i(opened) - num));
		c.reply(req, sub, new Out().i16(p.i(size)).i16(p.i(opened)).i16(p.i(all)));
		pushValues(c, "currency");
		return true;
	}

	/** 48/66: bag list, bank list, and the bag list once more for CommonProcessor, which reads after FrmStorage. */
	Out bagAndBank() throws IOException {
		List<Out> bag = Records.each(Records.owned(world.all("item"), "bag"), Records::item);
		return new Out().list(bag).list(Records.each(Records.owned(world.all("item"), "bank"), Records::item))
				.list(bag);
	}

	/** 48/68 charge prize id -> 48/69 id (> 0: granted), message. Nothing is granted before a charge. */
	private boolean chargePrize(Conn c, Frame req, int id) throws IOException {
		World.Rec r = world.find("chargePrize", "id", id);
		if (r == null) {
			return false;
		}
		if (player().l("totalCharge") < r.l("charge")) {
			c.reply(req, 69, new Out().i32(0).str("Charge " + r.s("charge") + " first."));
			return true;
		}
		r.set("state", 1);
		c.reply(req, 69, new Out().i32(id).str("Collected: " + r.s("prize")));
		return true;
	}

	/** 48/93 unit (-1 the player), beast 1..4 -> 48/94 unit, beast, message, new level, stars. */
	private boolean deityBeast(Conn c, Frame req, int unit, int beast) throws IOException {
		World.Rec u = unit == -1 ? player() : world.find("pet", "id", unit);
		int[] levels = u == null ? new int[0] : u.ints("deityBeasts");
		if (beast < 1 || beast > levels.length) {
			c.reply(req, 94, new Out().i32(unit).i32(-1).str("This beast is not open yet.").i32(0).i8(0));
			return true;
		}
		World.Rec costs = world.one("costs");
		if (player().i("money") < costs.i("beastMoney") || player().i("deityBeastResCount") < costs.i("beastSoul")) {
			c.reply(req, 94, new Out().i32(unit).i32(-1).str("Not enough copper or beast souls.").i32(0).i8(0));
			return true;
		}
		addValue("money", -costs.i("beastMoney"));
		addValue("deityBeastResCount", -costs.i("beastSoul"));
		levels[beast - 1]++;
		StringBuilder b = new StringBuilder();
		for (int l : levels) {
			b.append(b.length() == 0 ? "" : ", ").append(l);
		}
		u.set("deityBeasts", b);
		c.reply(req, 94, new Out().i32(unit).i32(beast).str("").i32(levels[beast - 1]).i8(levels[beast - 1] / 10));
		pushValues(c, "money", "deityBeastResCount");
		return true;
	}

	/** 48/102 item id (a gift pack): -> 48/103 0; its contents are added to the player. */
	private boolean useItem(Conn c, Frame req, int id) throws IOException {
		World.Rec it = world.find("item", "id", id);
		if (it == null || !it.s("owner").equals("bag")) {
			return false;
		}
		int[][] gives = it.pairs("gives");
		String[] names = new String[gives.length];
		for (int k = 0; k < gives.length; k++) {
			names[k] = Records.PLAYER_VALUES[indexOfId(gives[k][0])];
			addValue(names[k], gives[k][1]);
		}
		consume(it);
		// 0: no cumulative-box prompt comes with it
		c.reply(req, 103, new Out().i32(0));
		pushValues(c, names);
		c.push(48, 66, bagAndBank());
		return true;
	}

	private static int indexOfId(int attrId) {
		for (int k = 0; k < Records.PLAYER_VALUE_IDS.length; k++) {
			if (Records.PLAYER_VALUE_IDS[k] == attrId) {
				return k;
			}
		}
		return 2;
	}

	/** One of a stack is used up; the last one goes. */
	void consume(World.Rec it) {
		if (it.i("count", 1) > 1) {
			it.set("count", it.i("count", 1) - 1);
		} else {
			world.remove(it);
		}
	}

	/**
	 * FrmUserRename. 48/106 item, name -> 48/107 taken (1) or free (0), name, cost; 48/108 item, name
	 * -> 48/109 0: the player is renamed, the card used and the cost paid.
	 */
	private boolean rename(Conn c, Frame req, int itemId, String name) throws IOException {
		boolean taken = name.equals(player().s("name"));
		for (String kind : new String[] { "friend", "rankPlayer", "guildMember" }) {
			taken |= world.find(kind, "name", name) != null;
		}
		int cost = world.one("costs").i("rename");
		if (req.subType == 106) {
			c.reply(req, 107, new Out().i32(taken ? 1 : 0).str(name).i32(cost));
			return true;
		}
		World.Rec card = world.find("item", "id", itemId);
		if (taken || card == null || player().i("currency") < cost) {
			c.reply(req, 109, new Out().i32(1));
			return true;
		}
		addValue("currency", -cost);
		player().set("name", name);
		consume(card);
		c.reply(req, 109, new Out().i32(0));
		pushValues(c, "currency");
		c.push(48, 66, bagAndBank());
		return true;
	}

	/** A small solid PNG, for pictures the client asks the server for. */
	static Out png(Color color) throws IOException {
		BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 96, 64);
		g.dispose();
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, "png", b);
		Out o = new Out();
		for (byte x : b.toByteArray()) {
			o.i8(x);
		}
		return o;
	}
}
