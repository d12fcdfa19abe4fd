package com.talritia.loong.graphics.action.instant;

import com.talritia.loong.graphics.action.interval.JGActionInterval;

public class JGActionInstant extends JGActionInterval {

	public JGActionInstant() {
		// Zero duration: the action completes in the first step after it gets a target.
		super( 0 );
	}

	// An instant action is finished as soon as it has a target
	@Override
	public boolean isDone() {
		return target != null;
	}

	@Override
	public void step( float dt ) {
		// update runs before the isDone check, so the effect is applied in the same step that
		// finishes the action.
		update( dt );

		if ( isDone() ) {
			stopped();
		}
	}

	@Override
	public void stopped() {
		
	}
	
	@Override
	public void update( float dt ) {

	}
}
