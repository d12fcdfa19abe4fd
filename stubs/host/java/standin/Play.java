package standin;

import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start: runs the program here as a player starts it, on Robolectric as the host, with a
 * 480x320 landscape screen (so the game takes its Canvas drawing path) and the stand-in game
 * server on the port of the manifest's CSB_ADDRESS. It logs in, enters the world and prints what
 * the player sees. Optional input, -Dplay.input="step;step;...", each step one of
 * "tap:x,y", "tap:formId/widgetId", "drag:x0,y0,x1,y1", "key:keyCode" or "wait:ms", with what the
 * player sees printed after each. Run it with: mvn -B -q test -Dtest=Play
 */
@RunWith(HostRunner.class)
public class Play {

	@Test
	public void play() throws Exception {
		Game game = Game.launch(Integer.getInteger("play.port", GameServer.DEFAULT_PORT));
		try {
			game.enterHome();
			System.out.println(Game.describe());
			for (String step : System.getProperty("play.input", "").split(";")) {
				step = step.trim();
				if (step.isEmpty()) {
					continue;
				}
				String arg = step.substring(step.indexOf(':') + 1);
				if (step.startsWith("tap:") && arg.contains("/")) {
					game.tap(arg.substring(0, arg.indexOf('/')), arg.substring(arg.indexOf('/') + 1));
				} else if (step.startsWith("tap:")) {
					game.tap(Integer.parseInt(arg.split(",")[0].trim()), Integer.parseInt(arg.split(",")[1].trim()));
				} else if (step.startsWith("drag:")) {
					String[] a = arg.split(",");
					game.drag(Integer.parseInt(a[0].trim()), Integer.parseInt(a[1].trim()), Integer.parseInt(a[2].trim()), Integer.parseInt(a[3].trim()));
				} else if (step.startsWith("key:")) {
					game.key(Integer.parseInt(arg));
				} else if (step.startsWith("wait:")) {
					game.run(Long.parseLong(arg));
				} else {
					throw new IllegalArgumentException("unknown step " + step);
				}
				game.run(1000);
				System.out.println("after " + step + ":\n" + Game.describe());
			}
		} finally {
			game.stop();
		}
	}
}
