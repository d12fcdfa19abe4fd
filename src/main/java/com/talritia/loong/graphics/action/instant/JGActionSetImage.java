/*
 * Instant action that re-inits a JGSprite target with the given frame on update; targets of any
 * other node type are left unchanged.
 */
package com.talritia.loong.graphics.action.instant;

import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;

public class JGActionSetImage extends JGActionInstant {

	public JGActionSetImage( JGSpriteFrame frame ) {
		// frame must be non-null here, because retain is called on it.
		frame.retain();
		this.frame = frame;
	}

	JGSpriteFrame	frame;

	@Override
	public void update( float dt ) {
		super.update( dt );
		if ( target != null ) {
			if ( target instanceof JGSprite ) {
				( (JGSprite) target ).init( frame );
			}
		}
	}
}
