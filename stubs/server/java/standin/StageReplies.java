// Stand-in for the game server, which is not part of this source: stages, elite and event stages
// (49). Battles themselves (49/1, 49/40, 49/50, 49/8, 49/62) and the arena (49/4, read by a script
// that is not part of the source) have no world data here and get the error packet.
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
		case 56: {
			// event stage progress: passed masks and the last progress
			req.i32();
			c.reply(req, 57, new Out().shorts(s.ints("activityPassed")).i32(UserReplies.progress(s, "activityProgress")));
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

	/** The stageInstance record of a packed progress id (stage, instance, progress). */
	private World.Rec instance(int progressId) {
		String key = (progressId >> 16 & 0xffff) + ":" + (progressId >> 8 & 0xff);
		World.Rec r = world.find("stageInstance", "id", key);
		return r != null ? r : world.find("stageInstance", "id", "*");
	}
}
