package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Widget;

import standin.Game;

/** Hunt for fates (home building 2): hunted fates wait in the palace, then go to the fate bag. */
@RunWith(standin.HostRunner.class)
public class HuntFunctionTest {

	static UIContainer open(Game game) throws Exception {
		game.tapBuilding(2);
		assertTrue(game.waitFor(() -> Game.module() instanceof HuntFunction && Game.module().isPrepared()
				&& Game.find("huntFunction") != null, 20000));
		return Game.find("huntFunction");
	}

	/** Fates waiting in the palace, as its grid shows them. */
	static int palace() {
		int n = 0;
		for (int k = 0; Game.find("huntFunction").findWidget("griditem" + k) != null; k++) {
			String t = Game.find("huntFunction").findWidget("griditem" + k).getTitle();
			n += t != null && t.length() > 0 ? 1 : 0;
		}
		return n;
	}

	/** A hunt's result stays on screen until a tap anywhere. */
	static void dismissResult(Game game) throws Exception {
		Widget result = Game.find("huntFunction").findWidget("btnDialog");
		assertTrue(game.waitFor(() -> !result.testStyleFlag(Widget.STYLE_INVISIBLE), 10000));
		game.tap(result);
	}

	@Test
	public void huntFindsAFateForCopper() throws Exception {
		Game game = Game.shared().backHome();
		open(game);
		int fates = palace();
		int money = CommonData.player.money;
		// the hunter's head: its lower part is under the price and the screen's edge
		com.talritia.loong.graphics.data.Rectangle head = Game.find("huntFunction").findWidget("btnBelle").getAbsoluteBound();
		game.tap(head.x + head.width / 2, head.y + 10);
		dismissResult(game);
		assertTrue(game.waitFor(() -> palace() == fates + 1, 5000));
		assertTrue(CommonData.player.money < money);
	}

	/** Hunting on fills the palace; "collect all" moves every fate to the bag. */
	@SuppressWarnings("unchecked")
	@Test
	public void autoHuntThenCollectAll() throws Exception {
		Game game = Game.shared().backHome();
		// no automatic pick-up or selling (FrmHuntSet)
		CommonData.huntChengse = CommonData.huntZise = CommonData.huntHuise = 0;
		open(game);
		game.tap("huntFunction", "btnAuto");
		assertTrue(game.waitFor(() -> palace() == 12, 15000));
		// purple and better go to the bag, the others become fate points
		java.lang.reflect.Field f = HuntFunction.class.getDeclaredField("fateBag");
		f.setAccessible(true);
		java.util.List<com.galvoria.loong.item.Fate> fates = (java.util.List<com.galvoria.loong.item.Fate>) f.get(Game.module());
		int bag = CommonData.player.fateInBag.size();
		int kept = 0;
		int points = CommonData.player.centsFragment;
		for (com.galvoria.loong.item.Fate fate : fates) {
			kept += fate.quality > 1 ? 1 : 0;
			points += fate.quality > 1 ? 0 : fate.centsCount;
		}
		// a grey fate offers "sell all" instead: a coloured one
		int k = 0;
		while (fates.get(k).quality == 0) {
			k++;
		}
		game.tap("huntFunction", "griditem" + k);
		game.tapDialog(Utilities.getLocalizeString(R.string.HuntFunction_receiveTotal));
		assertTrue(game.waitFor(() -> palace() == 0, 5000));
		assertEquals(bag + kept, CommonData.player.fateInBag.size());
		int p = points;
		assertTrue(game.waitFor(() -> CommonData.player.centsFragment == p, 5000));
	}

	@Test
	public void settingsAreKeptByTheServer() throws Exception {
		Game game = Game.shared().backHome();
		UIContainer hunt = open(game);
		game.tap(byImage(hunt.getContainer(), "hunt_set"));
		assertNotNull(Game.find("frmHuntSet"));
		// orange and better are picked up by themselves
		game.tap("frmHuntSet", "kuang1");
		game.tap("frmHuntSet", "btnOK");
		assertTrue(game.waitFor(() -> "2".equals(game.server.value("hunt", null, "autoType")), 5000));
		assertEquals(1, CommonData.huntChengse);
	}

	/** The widget showing this image (the hunt screen's settings button has no id). */
	static Widget byImage(Composite c, String image) {
		for (Widget w : c.getChildren()) {
			if (w.getBackgroudImage() != null && image.equals(w.getBackgroudImage().getName())) {
				return w;
			}
			Widget found = w instanceof Composite ? byImage((Composite) w, image) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
