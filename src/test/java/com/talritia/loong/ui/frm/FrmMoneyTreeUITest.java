package com.talritia.loong.ui.frm;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;

import standin.Game;

/** The money tree; its shaking lives in its compiled script, which is not part of this source. */
@RunWith(standin.HostRunner.class)
public class FrmMoneyTreeUITest {

	@Test
	public void moneyTreeOpensFromItsMenuItem() throws Exception {
		Game game = Game.shared().backHome();
		game.tap("gridmenu", "topmenu_moneytree");
		assertNotNull(Game.find("frmMoneyTreeUI").findWidget("btnShake"));
	}
}
