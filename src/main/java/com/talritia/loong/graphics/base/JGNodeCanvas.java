/*
 * Root-style node whose rect always covers the whole view and whose transform uses only rotation,
 * anchor and position, with no scale.
 */
package com.talritia.loong.graphics.base;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;

import com.gl.CCAffineTransform;
import com.gl.gl;
import com.talritia.loong.graphics.data.Rectangle;
import com.galvoria.loong.ResolutionHelper;

public class JGNodeCanvas extends JGNode {

	public JGNodeCanvas() {
		super();

		this.setPosition(new PointF(0, 0));
	}

	@Override
	public Rectangle getRealRect() {
		Point size = ResolutionHelper.sharedResolutionHelper().getViewSize();
		// x and y are half the view size, so 800×480 gives (400,240,800,480), and each child's
		// getRealRect adds that offset to its own.
		return new Rectangle(size.x / 2, size.y / 2, size.x, size.y);
	}

	@Override
	public Object nodeToParentTransform() {
		if (gl.enable) {
			if (needTransform) {

				needTransform = false;

				CCAffineTransform transfrom = new CCAffineTransform();
				PointF anchorPoint = getAnchorInPixel();

				// Only a positive rotation is applied; zero or negative values leave the transform
				// unrotated.
				if (rotation > 0) {
					CCAffineTransform.CCAffineTransformRotate(transfrom,
							rotation);
				}

				CCAffineTransform.CCAffineTransformTranslate(transfrom,
						anchorPoint.x, anchorPoint.y);

				PointF offsetPos = ResolutionHelper.sharedResolutionHelper()
						.transPointF(getPosition());
				CCAffineTransform.CCAffineTransformTranslate(transfrom,
						offsetPos.x, offsetPos.y);

				m_sTransform = transfrom;
			}

			return m_sTransform;
		} else {
			if (transform == null) {
				Matrix m = new Matrix();

				PointF anchorPoint = getAnchorInPixel();

				if (rotation > 0) {
					// Matrix.preRotate takes degrees
					m.preRotate(rotation, anchorPoint.x, anchorPoint.y);
				}

				// Pre-calls act on points in reverse order: shift by the position, then by the
				// anchor, then rotate about the anchor.
				m.preTranslate(anchorPoint.x, anchorPoint.y);

				PointF offsetPos = ResolutionHelper.sharedResolutionHelper()
						.transPointF(getPosition());
				m.preTranslate(offsetPos.x, offsetPos.y);

				transform = m;
			}
			return transform;
		}
	}
}
