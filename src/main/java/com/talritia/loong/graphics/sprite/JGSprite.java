/*
 * A scene node that draws one sprite frame, either through the GL texture path or, when gl.enable
 * is off, onto an Android Canvas with a Matrix. The sprite retains itself when built and retains
 * its frame in init. In release, the frame is released and cleared only when super.release returns
 * true.
 */
package com.talritia.loong.graphics.sprite;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;

import com.gl.Texture;
import com.gl.Transform;
import com.gl.gl;
import com.talritia.loong.graphics.base.JGNode;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class JGSprite extends JGNode {

	protected JGSpriteFrame frame;
	private boolean flipx;
	private boolean flipy;

	public JGSprite() {

		flipx = false;
		flipy = false;

		retain();

	}

	public static JGSprite create(JGSpriteFrame frame) {

		JGSprite sprite = new JGSprite();
		sprite.init(frame);

		return sprite;
	}

	@Override
	public void draw(Graphics g) {

		if (frame == null) {

			return;

		}

		if (gl.enable) {

			Image tmp = frame.getImage();
			
			if (tmp.texture == null && tmp.bitmap != null) {
				// The texture is built from the bitmap on the first draw and stored on the image,
				// so later draws reuse it; if the image has no bitmap, nothing is drawn.
				tmp.texture = Texture.createFromBitmap(tmp.bitmap, frame.getFrameId(), true, false);
			}
			if (tmp.texture == null) {
				return;
			}

			gl.glPushMatrix();
			
			try {

				int transform = 0;

				if (flipx) {

					// flipx merges flag 2 and flipy merges flag 1 into the transform passed to the
					// texture draw.
					transform = Transform.mergeTransform(transform, 2);

				}
				if (flipy) {

					transform = Transform.mergeTransform(transform, 1);

				}

				// swap width and height when the texture orientation differs from the image
				int tw;
				int th;
				int w = tmp.getWidth();
				int h = tmp.getHeight();
				// For example, a texture range 100 wide and 40 high with a 40 by 100 image takes
				// the w < h branch, giving tw 100 and th 40.
				if (tmp.texture.range.width() > tmp.texture.range.height()) {
					if (w < h) {
						tw = h;
						th = w;
					} else {
						tw = w;
						th = h;
					}
				} else {
					if (w > h) {
						tw = h;
						th = w;
					} else {
						tw = w;
						th = h;
					}
				}
				
				tmp.setAlpha(alpha);
				tmp.texture.draw(
						0,
						0, 
						tmp.texture.range.width(), 
						tmp.texture.range.height(),
						transform,
						0, 
						0, 
						tw, 
						th, 
						20,
						null,
						tmp.isGray(),
						tmp.getAlpha());
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			gl.glPopMatrix();
		} else {

			Image tmp = frame.getImage();
			Matrix mx = new Matrix();

			if (flipx) {

				Matrix tm = new Matrix();
				// Scaling x by -1 mirrors the bitmap. The flips are pre-concatenated, and the
				// image's own matrix is added after them with postConcat.
				tm.setValues(new float[] { -1, 0, 0, 0, 1, 0, 0, 0, 1 });

				mx.preConcat(tm);
			}

			if (flipy) {

				Matrix tm = new Matrix();
				tm.setValues(new float[] { 1, 0, 0, 0, -1, 0, 0, 0, 1 });
				mx.preConcat(tm);

			}

			Matrix realMx = tmp.getMatrix();

			if (realMx != null) {

				mx.postConcat(realMx);

			}

			Paint p = g.getPaint();

			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			if (tmp.isGray()) {
				p.setColorFilter(Graphics.grayColorMatrixFilter);
			}

			g.getCanvas().drawBitmap(tmp.getBitmap(), mx, g.getPaint());

			// Resetting the Paint clears the anti-alias, filter and gray settings, so they do not
			// carry over into later drawing with the same Graphics.
			p.reset();

		}

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		release();

	}

	public void init(JGSpriteFrame frame) {

		this.frame = frame;

		if (frame != null) {

			setContentSize(new Point(frame.getRect().width, frame.getRect().height));
			frame.retain();
		}
	}

	public boolean isFlipx() {
		return flipx;
	}

	public boolean isFlipy() {
		return flipy;
	}

	@Override
	public boolean release() {

		boolean result = super.release();

		if (result) {

			if (frame != null) {

				frame.release();
				frame = null;

			}
		}

		return result;
	}

	@Override
	public void retain() {
		super.retain();

	}

	public void setFlipx(boolean flipx) {
		this.flipx = flipx;
	}

	public void setFlipy(boolean flipy) {
		this.flipy = flipy;
	}

}
