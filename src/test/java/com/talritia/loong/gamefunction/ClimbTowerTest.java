package com.talritia.loong.gamefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonData;

import standin.Game;

/** The endless tower and its ranking. */
@RunWith(standin.HostRunner.class)
public class ClimbTowerTest {

	/** The current floor is challenged with the PK button, won, and the tower opens the next floor. */
	@Test
	public void fightTheCurrentFloor() throws Exception {
		Game game = Game.shared();
		StageFunctionTest.openMap(game, "topmenu_tower", ClimbTower.class);
		ClimbTower tower = GameFunction.getClimTowerFunction();
		assertEquals(0, tower.getCurTowerData((short) 2).getState());
		int money = CommonData.player.money;
		game.tap("climbTowerFunction", "pk");
		assertTrue(Game.describe(), game.waitFor(() -> Game.find("frmBattleResultUI") != null, 30000));
		assertTrue(game.waitFor(() -> CommonData.player.money == money + 500, 5000));
		game.tap("frmBattleResultUI", "btnTuichu");
		assertTrue(Game.describe(), game.waitFor(() -> Game.module() == tower && tower.isPrepared()
				&& tower.getCurTowerData((short) 2).getState() == 1 && tower.getCurTowerData((short) 3).getState() == 0, 20000));
	}

	/** A passed floor, tapped, shows who holds it and the occupations left today. */
	@Test
	public void passedFloorShowsItsHolder() throws Exception {
		Game game = Game.shared();
		StageFunctionTest.openMap(game, "topmenu_tower", ClimbTower.class);
		game.tap("climbTowerFunction", "btnTower_1");
		assertTrue(Game.describe(), game.waitFor(() -> Game.describe().contains("[: Swift Crane]")
				&& Game.describe().contains("[: Power: 4200]") && Game.describe().contains("[: 1/3]"), 10000));
	}

	/** The ranking button opens the tower ranking with the server's rows. */
	@Test
	public void rankingOpensFromTheTower() throws Exception {
		Game game = Game.shared();
		StageFunctionTest.openMap(game, "topmenu_tower", ClimbTower.class);
		game.tap("climbTowerFunction", "rank");
		assertTrue(Game.describe(), game.waitFor(() -> Game.find("frmClimbTowerRankList") != null
				&& Game.describe().contains("My rank: 3"), 10000));
	}
}
