/*
 * Runs a callback once with the action's target. startWithTarget resets the called flag so the
 * action can run again, and update does nothing while the target or the callback is null, leaving
 * the flag false.
 */
package com.talritia.loong.graphics.action.instant;

import com.talritia.loong.graphics.base.JGNode;

public class JGActionCallback extends JGActionInstant {
	
	public JGActionCallback(IActionCallback callback){
		this.callback = callback;
	}

	private IActionCallback	callback;
	private boolean			called	= false;

	@Override
	public void startWithTarget( JGNode target ) {
		super.startWithTarget( target );
		called = false;
	}

	@Override
	public void update( float dt ) {
		if ( target != null && !called ) {
			if ( callback != null ) {
				callback.anctionCallback( target );
				called = true;
			}
		}
	}
}
