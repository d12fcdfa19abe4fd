// Stand-in for the game server, which is not part of this source: the base of the reply classes.
package standin;

import java.io.IOException;

/** The replies of one or more main types; one method per main type. */
abstract class Replies {
	final World world;

	Replies(World world) {
		this.world = world;
	}

	/** Answers the request; false when the world has nothing for it (an error packet follows). */
	abstract boolean answer(Conn c, Frame req) throws IOException;

	World.Rec player() {
		return world.one("player");
	}

	/** Adds delta to a named player value (money, currency, ...) and returns the new value. */
	int addValue(String name, int delta) {
		int v = player().i(name) + delta;
		player().set(name, v);
		return v;
	}

	/** 48/34: the new values of these player attributes (masterId -1, no key stream). */
	void pushValues(Conn c, String... names) throws IOException {
		Out attrs = new Out().i8(names.length);
		for (String n : names) {
			attrs.i8(Records.attrId(n)).i32(player().i(n));
		}
		c.push(48, 34, new Out().i32(-1).blob(new Out()).blob(attrs));
	}

	/**
	 * 52/4 for each task the action ("main/sub" of the request, its "doneBy") advances: task,
	 * condition, count, condition done, task done (state 3).
	 */
	void progressTasks(Conn c, String action) throws IOException {
		for (World.Rec t : world.all("task")) {
			if (t.s("doneBy").equals(action) && t.i("have") < t.i("need", 1)) {
				t.set("have", t.i("have") + 1);
				boolean done = t.i("have") >= t.i("need", 1);
				if (done) {
					t.set("state", 3);
				}
				c.push(52, 4, new Out().i32(t.i("id")).i32(t.i("id") * 10 + 1).i32(t.i("have")).bool(done).bool(done));
			}
		}
	}
}
