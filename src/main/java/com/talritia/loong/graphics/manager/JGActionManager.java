/*
 * Keeps one shared list of running actions for the whole program. addAction stores an action and
 * starts it on its target. Each call to step advances every action by dt and drops the ones that
 * report done.
 */
package com.talritia.loong.graphics.manager;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.base.JGNode;

import java.util.ArrayList;
import java.util.List;

public class JGActionManager {
	private List<JGAction> actions;
	private static JGActionManager instance;

	private JGActionManager() {

		actions = new ArrayList<JGAction>();

	}

	public static JGActionManager sharedJGActionManager() {

		if (instance == null) {

			instance = new JGActionManager();

		}

		return instance;

	}

	public void addAction(JGAction action, JGNode target) {

		if (action != null) {

			actions.add(action);
			action.startWithTarget(target);

		}
	}

	/**
	 * clear all action.
	 */
	public void clearAction() {

		actions.clear();

	}

	public void removeAction(JGAction action) {

		actions.remove(action);

	}

	public void step(float dt) {

		List<JGAction> removedActions = new ArrayList<JGAction>();
		// The loop runs over an array copy, so actions added or removed during a step do not
		// disturb it; finished actions are collected and removed only after the loop.
		JGAction[] _actions = new JGAction[actions.size()];
		actions.toArray(_actions);

		for (JGAction action : _actions) {
			try {
				action.step(dt);
			} catch (Exception e) {
			}

			try {
				if (action.isDone()) {

					removedActions.add(action);

				}
			} catch (Exception e) {
			}

		}

		for (JGAction action : removedActions) {
			try {
				actions.remove(action);
			} catch (Exception e) {
			}
		}

	}
}
