// Stand-in for the game server, which is not part of this source: the battles (49/2, read by
// Battle.readInitSegmentResult and BattleFilm.parseBattleFilm), each a plain one-round fight built
// from the world: the player and the companions of the formation against the foes of a record.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class Battles {

	private Battles() {
	}

	/** Battle types the client tells apart: stage, elite/event, find gold, tower, world boss. */
	static final int STAGE = 0, ELITE = 2, FIND_GOLD = 4, TOWER = 8, BOSS = 9;

	/** The player's fighting power (attribute 95): a side wins when it is at least the foe's power. */
	static boolean wins(World w, World.Rec foe) {
		return w.one("player").pair("attrs", 95, 0) >= foe.i("power");
	}

	/**
	 * 49/2: group id, message, type, result (0 won, 1 lost), map, both sides, then one film: the
	 * winner's first unit strikes every unit of the other side down (hp to 0).
	 */
	static Out fight(World w, int groupId, int type, String msg, World.Rec foe, boolean win) throws IOException {
		List<String> names = new ArrayList<String>();
		List<int[]> units = new ArrayList<int[]>();
		World.Rec p = w.one("player");
		names.add(p.s("name"));
		// a negative icon packs the player's look: bit 0 sex, bits 1..6 job
		units.add(new int[] { p.pair("attrs", 4, 100), -128 | p.i("job") << 1 | p.i("sex"), p.i("level"), 0 });
		for (int id : p.ints("formation")) {
			World.Rec pet = id >= 0 ? w.find("pet", "id", id) : null;
			if (pet != null) {
				names.add(pet.s("name"));
				units.add(new int[] { pet.pair("attrs", 4, 100), pet.i("icon"), pet.i("level", 1), pet.i("quality") });
			}
		}
		Out o = new Out().i32(groupId).str(msg).i8(type).i32(win ? 0 : 1).i32(foe.i("map", 1));
		List<String> foes = foe.list("enemies");
		if (foes.isEmpty()) {
			foes.add(foe.s("name"));
		}
		o.blob(formation(names.size())).blob(formation(foes.size()));
		side(o, names, units);
		List<int[]> foeUnits = new ArrayList<int[]>();
		for (int k = 0; k < foes.size(); k++) {
			foeUnits.add(new int[] { foe.i("hp", 100), foe.i("icon", 1), foe.i("levelMax", foe.i("level", 1)), 0 });
		}
		side(o, foes, foeUnits);
		List<Out> films = new ArrayList<Out>();
		films.add(win ? strike(1, foeUnits, -128) : strike(-127, units, 0));
		return o.list(films);
	}

	/** n units in the first cells of the 3x3 formation. */
	private static Out formation(int n) throws IOException {
		Out f = new Out();
		for (int k = 0; k < 9; k++) {
			f.i8(k < n ? 1 : 0);
		}
		return f;
	}

	/** Names, max hp, hp (full), mp, icons, levels, qualities of one side. */
	private static void side(Out o, List<String> names, List<int[]> units) throws IOException {
		int n = units.size();
		int[] hp = new int[n], icon = new int[n], level = new int[n];
		Out mp = new Out(), quality = new Out();
		for (int k = 0; k < n; k++) {
			hp[k] = units.get(k)[0];
			icon[k] = units.get(k)[1];
			level[k] = units.get(k)[2];
			mp.i8(0);
			quality.i8(units.get(k)[3]);
		}
		o.strs(names).ints(hp).ints(hp).blob(mp).ints(icon).ints(level).blob(quality);
	}

	/** BattleFilm: the unit at source hits every target (ids 1.., plus base) for its full hp. */
	private static Out strike(int source, List<int[]> targets, int base) throws IOException {
		int n = targets.size();
		Out f = new Out().i8(source).i8(1).i8(0).str("").i8(n);
		for (int k = 0; k < n; k++) {
			f.i8(k + 1 + base);
		}
		for (int flag : new int[] { 0, 1, 0 }) {
			// crit, hit, block
			for (int k = 0; k < n; k++) {
				f.i8(flag);
			}
		}
		for (int[] t : targets) {
			f.i32(-t[0]);
		}
		for (int k = 0; k < 2 * n; k++) {
			// mp, state
			f.i8(0);
		}
		// round 1, no attribute changes for the attacker or the targets
		f.i8(1).i8(0).i8(0);
		for (int k = 0; k < 2 * n; k++) {
			f.i8(0);
		}
		return f;
	}

	/** 49/23 Battle.gotPrizeBattleLater: exp, copper, insight, credit and one item (or none). */
	static Out prize(World w, World.Rec foe) throws IOException {
		World.Rec it = foe.i("item") == 0 ? null : w.find("item", "id", foe.i("item"));
		return new Out().i32(foe.i("exp")).i32(foe.i("money")).i32(0).i32(foe.i("credit"))
				.blob(it == null ? new Out() : Records.item(it));
	}
}
