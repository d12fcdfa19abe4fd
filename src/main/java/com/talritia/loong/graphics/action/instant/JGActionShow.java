/*
 * Instant action that makes its target node visible on update and skips a null target.
 */
package com.talritia.loong.graphics.action.instant;

public class JGActionShow extends JGActionInstant {

	@Override
	public void update( float dt ) {
		super.update( dt );
		if ( target != null ) {
			target.setVisible( true );
		}
	}
}
