package com.talritia.loong.cmcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.Game.field;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.World;
import com.galvoria.loong.gtvm.GTVM;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.LogoFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.sprite.JGClickSprite;

import standin.Game;

/** The first start of a CMCC build (CHANNEL_CODE ACCMCC0) asks whether to turn sound effects on. */
@RunWith(standin.HostRunner.class)
public class CmccFirstFunctionTest {

	/** "No" saves sound off and the title follows; the next start goes straight to the title. */
	@Test
	public void firstStartAsksAboutSoundOnce() throws Exception {
		Game.channel("ACCMCC0");
		Game game = Game.launch(0);
		assertTrue(game.waitFor(() -> Game.module() instanceof CmccFirstFunction && field(Game.module(), "rightBtnSprite") != null, 60000));
		Rectangle no = ((JGClickSprite) field(Game.module(), "rightBtnSprite")).getRealRect();
		game.tap(no.x + no.width / 2, no.y + no.height / 2);
		final LogoFunction title = GameFunction.getLogo();
		assertTrue(game.waitFor(() -> Game.module() == title && (Integer) field(title, "state") == 1, 60000));
		assertEquals(1, GTVM.loadRMSFile("SETTING_SWITCHSTATUS")[0]);

		game.stop();
		// the next start is a process of its own, whose World has not been set up yet
		World.init = false;
		game = Game.launch(0);
		assertTrue(game.waitFor(() -> Game.module() instanceof LogoFunction && Game.module() != title
				&& (Integer) field(Game.module(), "state") == 1, 60000));
	}
}
