/*
 * Queues the level-up, task-finished and VIP level-up animations so that they play one at a time,
 * and switches the highlight on the two task buttons of the UI panel. The notify methods hand an
 * animation id to playAni, which drops a request whose id is already queued. cycle is meant to be
 * called repeatedly; each call looks at the front of the shared list and removes a finished entry,
 * waits on a playing one, or builds the sprites for a waiting one. Each builder ends its last
 * action with a callback that removes its sprites and marks the entry finished through aniStopped,
 * so a later cycle call drops it and starts the next entry.
 */
package com.galvoria.loong.common;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.manager.JGNodeManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.ui.widget.TaskButton;
import com.galvoria.loong.common.data.Task;

import java.util.ArrayList;
import java.util.List;

public class NotifyCenter {
	
	private static final int ANI_ID_LEVELUP = 1;

	private static final int ANI_ID_TASKFIN = 2;
	private static final int ANI_ID_VIPLEVELUP = 3;

	/**
	 * Animation requests in arrival order. Only cycle removes an entry, and only after its state
	 * has become finished, so the front entry is the one playing or the next to play.
	 */
	private static List<AnimationState> aniSequence = new ArrayList<AnimationState>();

	/**
	 * Called from an animation's final callback. It marks the queued entry with this id as
	 * finished (2) so that the next cycle removes it, and does nothing if no such entry exists.
	 */
	private static void aniStopped(int id) {
		AnimationState state = hasAni(id);
		if (state != null) {
			state.state = 2;
		}
	}
	
	/**
	 * Undoes notifyNewTask by stopping the action on the matching task button: type 1 maps to
	 * button_ltask and any other type to button_mtask. Nothing happens when the panel has no such
	 * widget.
	 */
	public static void clearNotifyNewTask(Task task)
	{
		String taskBtnName = task.taskType == 1 ? "button_ltask" : "button_mtask";
		
		TaskButton btn = (TaskButton) CommonComponent.getUIPanel().gridMenu.findWidget( taskBtnName );
		if (btn != null)
		{
			btn.stopAction();
		}
	}

	/**
	 * Advances the queue by at most one step per call and only ever acts on the front entry, since
	 * every branch breaks. Example: with [level-up playing, task-finish waiting], the level-up
	 * callback marks its entry finished, the next call removes it, and the call after that starts
	 * task-finish.
	 */
	public static void cycle() {

		// While the current game function has id 2 the queue is frozen, and nothing is removed or
		// started.
		if (GameFunction.getCurrentFunction().getFunctionId() == 2)
			return;

		synchronized (aniSequence) {
			for (AnimationState state : aniSequence) {
				if (state.state == 2) {
					// Breaking right after the removal keeps the for-each iterator from stepping
					// over a modified list, which would throw ConcurrentModificationException.
					aniSequence.remove(state);
					break;
				}

				if (state.state == 1) {
					break;
				}

				if (state.state == 0) {
					makeAni(state.aniId);
					state.state = 1;
					break;
				}
			}
		}
	}

	/**
	 * Linear search for the first entry with this id, in any state, returning null when there is
	 * none. Taking the lock again from inside playAni works because Java monitors are reentrant.
	 */
	private static AnimationState hasAni(int id) {
		synchronized (aniSequence) {
			for (AnimationState state : aniSequence) {
				if (state.aniId == id) {
					return state;
				}
			}

			return null;
		}
	}

	/**
	 * True while any entry is queued, including one that is playing, or one that is finished but
	 * not yet removed by cycle.
	 */
	public static boolean hasAni() {
		return aniSequence.size() > 0;
	}

	/**
	 * Maps an animation id to its builder. playAni is only called with the three constants, so the
	 * default branch is not reached from the callers shown.
	 */
	private static void makeAni(int id) {
		switch (id) {
		case ANI_ID_LEVELUP:
			makeLevelUpAni();
			break;

		case ANI_ID_TASKFIN:
			makeTaskFinishAni();
			break;

		case ANI_ID_VIPLEVELUP:
			makeVIPLevelUpAni();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the level-up frame together with a port sprite and a light sprite, all starting at
	 * scale 0.1 at the origin. The first two sequences last 0.3 + 0.1 + 0.1 + 1.5 + 0.1 = 2.1 s:
	 * grow to 1.1, dip to 0.9, settle at 1.0, hold, then shrink to 0.1. The light sequence
	 * replaces the hold with a 180-degree turn of the same 1.5 s, so all three end together and
	 * its trailing callback can remove every sprite.
	 */
	private static void makeLevelUpAni() {
		final JGSprite levelUpSprite = JGSprite.create(JGSpriteFrame
				.create("effect_levelup"));
		levelUpSprite.setPosition(0, 0);
		levelUpSprite.setScale(0.1f);

		final JGSprite portSprite = JGSprite.create(JGSpriteFrame
				.create("newfunc_port"));
		portSprite.setAnchor(0, 0.8f);
		portSprite.setPosition(0, 0);
		portSprite.setScale(0.1f);

		final JGSprite lightSprite = JGSprite.create(JGSpriteFrame
				.create("newfunc_light"));
		lightSprite.setPosition(0, 0);
		lightSprite.setScale(0.1f);

		final JGActionSequence effectAction1 = new JGActionSequence(
				new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(
						0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f,
						1.0f), new JGActionDelay(1.5f), new JGActionScaleTo(
						0.1f, 0.1f, 0.1f));

		final JGActionSequence effectAction2 = new JGActionSequence(
				new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(
						0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f,
						1.0f), new JGActionDelay(1.5f), new JGActionScaleTo(
						0.1f, 0.1f, 0.1f));

		JGActionSequence effectAction3 = new JGActionSequence(
				new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(
						0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f,
						1.0f), new JGActionRotateBy(1.5f, 180),
				new JGActionScaleTo(0.1f, 0.1f, 0.1f), new JGActionCallback(
						new IActionCallback() {

							// Runs once the light sequence ends. It reaches the sprites through
							// the captured final locals.
							@Override
							public void anctionCallback(JGNode snode) {
								JGNodeManager.sharedJGNodeManager().removeNode(
										lightSprite);

								JGNodeManager.sharedJGNodeManager().removeNode(
										portSprite);

								JGNodeManager.sharedJGNodeManager().removeNode(
										levelUpSprite);

								aniStopped(ANI_ID_LEVELUP);
							}
						}));

		JGNodeManager.sharedJGNodeManager().addNodes(lightSprite, portSprite,
				levelUpSprite);

		levelUpSprite.runAction(effectAction1);
		portSprite.runAction(effectAction2);
		lightSprite.runAction(effectAction3);

	}

	/**
	 * Same layout, timing and cleanup as makeLevelUpAni, using the task-finished frame and marking
	 * ANI_ID_TASKFIN finished at the end.
	 */
	private static void makeTaskFinishAni() {
		final JGSprite levelUpSprite = JGSprite.create(JGSpriteFrame
				.create("effect_taskfin"));
		levelUpSprite.setPosition(0, 0);
		levelUpSprite.setScale(0.1f);

		final JGSprite portSprite = JGSprite.create(JGSpriteFrame
				.create("newfunc_port"));
		portSprite.setAnchor(0, 0.8f);
		portSprite.setPosition(0, 0);
		portSprite.setScale(0.1f);

		final JGSprite lightSprite = JGSprite.create(JGSpriteFrame
				.create("newfunc_light"));
		lightSprite.setPosition(0, 0);
		lightSprite.setScale(0.1f);

		final JGActionSequence effectAction1 = new JGActionSequence(
				new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(
						0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f,
						1.0f), new JGActionDelay(1.5f), new JGActionScaleTo(
						0.1f, 0.1f, 0.1f));

		final JGActionSequence effectAction2 = new JGActionSequence(
				new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(
						0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f,
						1.0f), new JGActionDelay(1.5f), new JGActionScaleTo(
						0.1f, 0.1f, 0.1f));

		JGActionSequence effectAction3 = new JGActionSequence(
				new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(
						0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f,
						1.0f), new JGActionRotateBy(1.5f, 180),
				new JGActionScaleTo(0.1f, 0.1f, 0.1f), new JGActionCallback(
						new IActionCallback() {

							@Override
							public void anctionCallback(JGNode snode) {
								JGNodeManager.sharedJGNodeManager().removeNode(
										lightSprite);

								JGNodeManager.sharedJGNodeManager().removeNode(
										portSprite);

								JGNodeManager.sharedJGNodeManager().removeNode(
										levelUpSprite);

								aniStopped(ANI_ID_TASKFIN);
							}
						}));

		JGNodeManager.sharedJGNodeManager().addNodes(lightSprite, portSprite,
				levelUpSprite);

		levelUpSprite.runAction(effectAction1);
		portSprite.runAction(effectAction2);
		lightSprite.runAction(effectAction3);
	}
	
	/**
	 * Same timing and cleanup as the other builders. The headline frame name depends on a
	 * CommonData flag, and the port sprite sits 40 units left of the origin.
	 */
	private static void makeVIPLevelUpAni()
	{
		final JGSprite levelUpSprite = JGSprite.create(JGSpriteFrame
				.create(CommonData.isTencentVersion()?"vipleveluptencent" :"viplevelup"));
		levelUpSprite.setPosition(0, 0);
		levelUpSprite.setScale(0.1f);
		
		final JGSprite portSprite = JGSprite.create(JGSpriteFrame
				.create("newfunc_port"));
		portSprite.setAnchor(0, 0.8f);
		portSprite.setPosition(-40, 0);
		portSprite.setScale(0.1f);
		
		final JGSprite lightSprite = JGSprite.create(JGSpriteFrame
				.create("newfunc_light"));
		lightSprite.setPosition(0, 0);
		lightSprite.setScale(0.1f);
		
		final JGActionSequence effectAction1 = new JGActionSequence(
				new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(
						0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f,
						1.0f), new JGActionDelay(1.5f), new JGActionScaleTo(
						0.1f, 0.1f, 0.1f));
		
		final JGActionSequence effectAction2 = new JGActionSequence(
				new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(
						0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f,
						1.0f), new JGActionDelay(1.5f), new JGActionScaleTo(
						0.1f, 0.1f, 0.1f));
		
		JGActionSequence effectAction3 = new JGActionSequence(
						new JGActionScaleTo(0.3f, 1.1f, 1.1f), new JGActionScaleTo(
								0.1f, 0.9f, 0.9f), new JGActionScaleTo(0.1f, 1.0f,
								1.0f), new JGActionRotateBy(1.5f, 180),
								new JGActionScaleTo(0.1f, 0.1f, 0.1f), new JGActionCallback(
										new IActionCallback() {
											
											@Override
											public void anctionCallback(JGNode snode) {
												JGNodeManager.sharedJGNodeManager().removeNode(
														lightSprite);
												
												JGNodeManager.sharedJGNodeManager().removeNode(
														portSprite);
												
												JGNodeManager.sharedJGNodeManager().removeNode(
														levelUpSprite);
												
												aniStopped(ANI_ID_VIPLEVELUP);
											}
										}));
		
		JGNodeManager.sharedJGNodeManager().addNodes(lightSprite, portSprite,
				levelUpSprite);
		
		levelUpSprite.runAction(effectAction1);
		portSprite.runAction(effectAction2);
		lightSprite.runAction(effectAction3);
	}

	/**
	 * Queues the level-up animation. A second call made before cycle removes the first entry is
	 * ignored.
	 */
	public static void notifyLevelUp() {
		playAni(ANI_ID_LEVELUP);
	}

	/**
	 * Highlights the task button that matches the task's type (1 to button_ltask, otherwise
	 * button_mtask) by setting it active. clearNotifyNewTask reverses this.
	 */
	public static void notifyNewTask(Task task) {

		
		String taskBtnName = task.taskType == 1 ? "button_ltask" : "button_mtask";
		
		TaskButton btn = (TaskButton) CommonComponent.getUIPanel().gridMenu.findWidget( taskBtnName );
		if (btn != null)
		{
			btn.setActived( true );
		}
	}

	public static void notifyTaskFinished() {
		playAni(ANI_ID_TASKFIN);
	}
	
	public static void notifyVIPLevelUp()
	{
		playAni(ANI_ID_VIPLEVELUP);
	}

	/**
	 * Appends a waiting entry unless an entry with the same id is already queued in any state, so
	 * repeated notifications collapse into a single showing.
	 */
	private static void playAni(int id) {
		synchronized (aniSequence) {
			if (hasAni(id) == null) {
				aniSequence.add(new AnimationState(id, 0));
			}
		}
	}

	/**
	 * Queue entry that pairs an animation id with its progress. cycle moves the state from 0 to 1,
	 * and aniStopped moves it from 1 to 2.
	 */
	private static class AnimationState {

		private int aniId;
		// 0 = waiting, 1 = playing, 2 = finished
		private int state;

		private AnimationState(int id, int st) {
			aniId = id;
			state = st;
		}
	}
}
