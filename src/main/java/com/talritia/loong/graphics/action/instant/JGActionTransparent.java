/*
 * Instant action that sets the target's alpha on update; the only constructor always replaces the
 * 0xff default.
 */
package com.talritia.loong.graphics.action.instant;

public class JGActionTransparent extends JGActionInstant {

	private int	transparency	= 0xff;

	public JGActionTransparent( int pTranspar ) {
		transparency = pTranspar;
	}

	@Override
	public void update( float dt ) {
		super.update( dt );

		if ( target != null ) {
			target.setAlpha(transparency);
		}
	}
}
