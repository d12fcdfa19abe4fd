// Stand-in for the game server, which is not part of this source: stages, elite and event stages
// and their battles (49; the fights are built by Battles). The arena (49/4) is read by a script
// that is not part of the source, so it gets the error packet.
package standin;

import java.io.IOException;
import java.util.List;

final class StageReplies extends Replies {

	StageReplies(World world) {
		super(world);
	}

	boolean answer(Conn c, Frame req) throws IOException {
		World.Rec s = world.one("stages");
		switch (req.subType) {
		case 1:
		case 40:
		case 56: {
			// a stage (1), elite (40) or event stage (56) fight at a packed progress id
			int id = req.i32();
			String kind = req.subType == 1 ? "stage" : req.subType == 40 ? "elite" : "activity";
			World.Rec foe = instance(id);
			if (req.subType == 1) {
				int power = player().i("physicalPower");
				if (power < STAMINA) {
					c.error(req, "Not enough stamina.");
					return true;
				}
				addValue("physicalPower", -STAMINA);
				pushValues(c, "physicalPower");
			}
			boolean win = Battles.wins(world, foe);
			c.reply(req, 2, Battles.fight(world, id, req.subType == 1 ? Battles.STAGE : Battles.ELITE, "", foe, win));
			if (win) {
				won(c, foe);
				advance(c, s, kind, id);
			}
			return true;
		}
		case 6:
			// a fight with a treasure-hunt player: the client asks for it again with 49/8
			c.push(49, 7, new Out().i32(req.i32()));
			return true;
		case 8: {
			int id = req.i32();
			World.Rec foe = world.find("escort", "id", id);
			if (foe == null) {
				return false;
			}
			c.reply(req, 2, Battles.fight(world, id, Battles.FIND_GOLD, "", foe, Battles.wins(world, foe)));
			return true;
		}
		case 62:
			// skip the battle being watched: done
			req.i32();
			c.reply(req, 63, new Out().i8(0).str(""));
			return true;
		case 32: {
			// an instance of the stage map: passed, level range, tip, enemies, battles, recommended, bonus
			World.Rec i = instance(req.i32());
			if (i == null) {
				return false;
			}
			c.reply(req, 33, new Out().bool(i.b("passed")).i16(i.i("levelMin")).i16(i.i("levelMax")).str(i.s("tip"))
					.strs(i.list("enemies")).i16(i.i("battles")).i16(i.i("recommended")).bool(i.b("bonus")));
			return true;
		}
		case 38:
		case 54: {
			// an elite (38) or event (54) instance: id, resets / cost, tip, levels, enemies, drops
			int id = req.i32();
			World.Rec i = instance(id);
			if (i == null) {
				return false;
			}
			List<World.Rec> drops = Records.owned(world.all("item"), "drop");
			c.reply(req, req.subType + 1, new Out().i32(id).i32(i.i("resetCost")).str(i.s("tip")).i16(i.i("levelMin"))
					.i16(i.i("levelMax")).strs(i.list("enemies")).list(Records.each(drops, Records::item)));
			return true;
		}
		case 42:
		case 58: {
			// reset an elite (42) or event (58) stage: result, message ("" = done)
			req.i32();
			int cost = world.one("costs").i("stageReset", 10);
			if (player().i("currency") < cost) {
				c.reply(req, req.subType + 1, new Out().i8(-1).str("Not enough ingots."));
				return true;
			}
			addValue("currency", -cost);
			c.reply(req, req.subType + 1, new Out().i8(0).str(""));
			pushValues(c, "currency");
			return true;
		}
		case 52:
			// the ingots a sparring challenge from chat costs
			c.reply(req, 53, new Out().i32(world.one("costs").i("spar", 5)));
			return true;
		case 60: {
			// may the event stages open: 0 yes, 1 no (with the message)
			World.Rec e = world.one("eventStages");
			c.reply(req, 61, new Out().i8(e.b("open") ? 0 : 1).str(e.s("closedMsg")));
			return true;
		}
		default:
			return false;
		}
	}

	/** Stamina a stage fight costs (the sweep form counts 5 a run). */
	static final int STAMINA = 5;

	/** 49/23 and the values: the prizes of a won fight go to the player. */
	void won(Conn c, World.Rec foe) throws IOException {
		c.push(49, 23, Battles.prize(world, foe));
		addValue("money", foe.i("money"));
		addValue("credit", foe.i("credit"));
		World.Rec it = foe.i("item") == 0 ? null : world.find("item", "id", foe.i("item"));
		if (it != null) {
			world.add("item").v.putAll(it.v);
		}
		pushValues(c, "money", "credit");
	}

	/**
	 * A win at the current progress moves it on: next step, next instance (marked passed), then the
	 * next stage (stage ids of a kind follow each other). The client hears of it by 49/22 (stages,
	 * with the intro flag when a stage opens, then 49/37 and 49/44 for the cleared stage) or by
	 * 49/41 / 49/57 (elite / event progress).
	 */
	private void advance(Conn c, World.Rec s, String kind, int id) throws IOException {
		int next = -1;
		boolean cleared = false;
		if (id == UserReplies.progress(s, kind + "Progress")) {
			int stage = id >> 16 & 0xffff, inst = id >> 8 & 0xff, step = id & 0xff;
			int[] counts = s.ints(kind + "Instances");
			int index = stage % 100 - 1;
			if (step < s.i("steps", 3)) {
				next = id + 1;
			} else {
				int[] passed = s.ints(kind + "Passed");
				passed = java.util.Arrays.copyOf(passed, Math.max(passed.length, index + 1));
				passed[index] |= 1 << (inst - 1);
				s.set(kind + "Passed", java.util.Arrays.toString(passed).replaceAll("[\\[\\]]", ""));
				cleared = inst >= (index < counts.length ? counts[index] : inst);
				next = !cleared ? (stage << 16 | (inst + 1) << 8 | 1) : index + 1 < counts.length ? ((stage + 1) << 16 | 1 << 8 | 1) : id;
			}
			s.set(kind + "Progress", (next >> 16) + ":" + (next >> 8 & 0xff) + ":" + (next & 0xff));
		}
		if (kind.equals("stage")) {
			if (next != -1 && next != id) {
				c.push(49, 22, new Out().i32(next).i8(cleared ? 1 : 0));
			}
			World.Rec clear = cleared ? world.find("stageClear", "stage", id >> 16) : null;
			if (clear != null) {
				int[] b = clear.ints("bonus");
				c.push(49, 37, new Out().i32(b[0]).i32(b[1]).i32(b[2]).i32(b[3]));
				addValue("money", b[1]);
				addValue("credit", b[3]);
				pushValues(c, "money", "credit");
				int[] opens = clear.ints("opens");
				World.Rec home = world.one("home");
				for (int f : opens) {
					if (!home.list("openFunctions").contains("" + f)) {
						home.set("openFunctions", home.s("openFunctions") + ", " + f);
					}
				}
				c.push(49, 44, new Out().ints(opens));
			}
		} else {
			c.push(49, kind.equals("elite") ? 41 : 57, new Out().shorts(s.ints(kind + "Passed"))
					.i32(UserReplies.progress(s, kind + "Progress")));
		}
	}

	/** The stageInstance record of a packed progress id (stage, instance, progress). */
	private World.Rec instance(int progressId) {
		String key = (progressId >> 16 & 0xffff) + ":" + (progressId >> 8 & 0xff);
		World.Rec r = world.find("stageInstance", "id", key);
		return r != null ? r : world.find("stageInstance", "id", "*");
	}
}
