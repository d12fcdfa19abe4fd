package com.talritia.loong.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.NotifyCenter;
import com.galvoria.loong.common.data.Task;
import com.galvoria.newui.GuideUI;
import com.talritia.loong.gamefunction.FarmFunction;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.HomeFunction;
import com.talritia.loong.gamefunction.StageFunction;

import standin.Game;

/**
 * Tasks: the task button, the task form's panel and its "go to" and claim buttons, the server's
 * progress (52/4) and the guides linked to a task. The form's script (not part of this source)
 * shows a task in the panel; the tests do what it does with setTask.
 */
@RunWith(standin.HostRunner.class)
public class TaskPanelTest {

	private Game game;

	@Before
	public void home() throws Exception {
		game = Game.shared().backHome();
	}

	/** Opens the task form from the task button and shows the task in its panel. */
	private TaskPanel openTask(int id) throws Exception {
		game.tap("gridmenu", "button_mtask");
		assertTrue(game.waitFor(() -> Game.find("frmTaskUI") != null, 5000));
		TaskPanel panel = (TaskPanel) Game.find("frmTaskUI").findWidget("taskPanel");
		panel.setTask(CommonData.player.findTask(id));
		return panel;
	}

	private static Widget gotoButton(TaskPanel panel) {
		for (Widget w : panel.getChildren()) {
			if (w.getId().startsWith("task_con_goto_")) {
				return w;
			}
		}
		return null;
	}

	/**
	 * The task button opens the tasks; a task's "go to" leads where its condition points, the farm,
	 * where a harvest finishes it on the server; back home, the task form pops up by itself.
	 */
	@Test
	public void gotoLeadsToTheTaskWhichFinishes() throws Exception {
		TaskPanel panel = openTask(13);
		game.tap(gotoButton(panel));
		assertTrue(game.waitFor(() -> Game.module() instanceof FarmFunction && Game.module().isPrepared(), 15000));

		FarmFunction.Field ready = null;
		for (FarmFunction.Field f : FarmFunction.getFields()) {
			if (f.isplanted && f.time <= 0) {
				ready = f;
			}
		}
		game.tap(ready.x + ready.width / 2, ready.y + ready.height / 2);
		assertTrue(game.waitFor(() -> CommonData.player.findTask(13).taskState == Task.TASK_STATE_FINISH, 5000));
		game.tapDialog("btnOk");
		game.tap("farm", "exit");
		assertTrue(game.waitFor(() -> Game.module() instanceof HomeFunction && Game.find("frmTaskUI") != null, 15000));
	}

	/** Claiming a finished task plays the finish notice; the task button waits while it plays. */
	@Test
	public void claimPlaysTheFinishNotice() throws Exception {
		TaskPanel panel = openTask(12);
		assertNull(gotoButton(panel));
		game.tap("frmTaskUI", "btnFinish");
		assertTrue(NotifyCenter.hasAni());

		Game.find("frmTaskUI").close();
		game.tap("gridmenu", "button_mtask");
		assertNull(Game.find("frmTaskUI"));
		assertTrue(game.waitFor(() -> !NotifyCenter.hasAni(), 10000));
	}

	/**
	 * The guide linked to a task starts at its "go to": a plain step ends on any tap, a linked step
	 * lets only its widget through, and the last one leads to the stage map.
	 */
	@Test
	public void linkedGuideLeadsToTheStageMap() throws Exception {
		TaskPanel panel = openTask(11);
		game.tap(gotoButton(panel));
		assertTrue(game.waitFor(() -> Game.find("frmTaskUI") == null && GuideUI.canShowGuide, 5000));
		assertEquals("", GuideUI.getTopGuide().getLinkContainer());

		game.tap(240, 160);
		assertEquals("gridmenu_stage", GuideUI.getTopGuide().getLinkWidget());
		game.tap("gridmenu", "Role");
		assertNull(Game.find("frmPlayerDetailUI"));
		assertNotNull(GuideUI.getTopGuide());

		game.tap("gridmenu", "gridmenu_stage");
		assertFalse(GuideUI.hasGuide(false));
		assertTrue(game.waitFor(() -> Game.module() instanceof StageFunction && Game.module().isPrepared(), 15000));
	}
}
