/*
 * Base for actions run against a JGNode: startWithTarget stores the node in target, and subclasses
 * implement step, update, isDone and stopped against it.
 */
package com.talritia.loong.graphics.action;

import com.talritia.loong.graphics.base.JGNode;

public abstract class JGAction {

	public JGAction() {
	}

	public JGNode getTarget() {
		return target;
	}

	public abstract boolean isDone();

	public void startWithTarget( JGNode target ) {
		this.target = target;
	}

	public abstract void step( float dt );

	public abstract void stopped();

	public abstract void update( float f );

	protected JGNode	target;
}
