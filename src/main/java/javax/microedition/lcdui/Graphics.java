package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.gl.Texture;
import com.gl.Transform;
import com.gl.gl;
import com.galvoria.loong.World;
import com.talritia.loong.graphics.data.Rectangle;

/**
 * MIDP-style drawing context. The screen context draws through GL textures when gl.enable is on;
 * otherwise, and always for the context of a mutable Image, it draws on an Android Canvas.
 * Colours are ARGB where alpha 0 means opaque. The Paint is shared with callers, who change it
 * directly, so each primitive sets the style and colour it needs and keeps the Paint's alpha.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;

	private static final int DASH = 4;

	public static ColorFilter grayColorMatrixFilter;

	public boolean isImageGraphics;

	private Canvas canvas;
	private final Paint paint = new Paint();
	private final Paint bitmapPaint = new Paint();
	private Paint textPaint;
	private final Matrix matrix = new Matrix();
	private final Matrix regionMatrix = new Matrix();
	private int color;
	/**
	 * Set by setAlphaValue and reset by setColor; multiplies images.
	 */
	private int alpha = 255;
	private Font font;
	private int clipX, clipY, clipWidth, clipHeight;
	/**
	 * The canvas save count that the current clip sits on, or -1.
	 */
	private int clipSave = -1;

	/**
	 * The screen context; its clip starts as the whole view.
	 */
	public Graphics() {
		initPaints();
		clipWidth = World.viewWidth;
		clipHeight = World.viewHeight;
	}

	/**
	 * A context over a mutable bitmap; it always draws on a Canvas.
	 */
	public Graphics(Bitmap bitmap) {
		initPaints();
		canvas = new Canvas(bitmap);
		clipWidth = bitmap.getWidth();
		clipHeight = bitmap.getHeight();
	}

	/**
	 * Scales a draw-time matrix (design size w x h) by sx, sy about (x, y).
	 */
	public static void appendScale(Matrix m, int x, int y, float w, float h, float sx, float sy) {
		m.postScale(sx, sy, x, y);
	}

	/**
	 * Post-concatenates onto m the move of the region (x, y, w, h) to the origin and the MIDP
	 * transform trans, so the transformed region covers (0, 0) to its turned size.
	 */
	public static void appendTransform(Matrix m, int x, int y, int w, int h, int trans) {
		m.postTranslate(-x, -y);
		float[] v;
		switch (trans) {
			case 1: // mirror + rotate 180: upside down
				v = new float[] { 1, 0, 0, 0, -1, h };
				break;
			case 2: // mirror
				v = new float[] { -1, 0, w, 0, 1, 0 };
				break;
			case 3: // rotate 180
				v = new float[] { -1, 0, w, 0, -1, h };
				break;
			case 4: // mirror + rotate 270
				v = new float[] { 0, 1, 0, 1, 0, 0 };
				break;
			case 5: // rotate 90
				v = new float[] { 0, -1, h, 1, 0, 0 };
				break;
			case 6: // rotate 270
				v = new float[] { 0, 1, 0, -1, 0, w };
				break;
			case 7: // mirror + rotate 90
				v = new float[] { 0, -1, h, -1, 0, w };
				break;
			default:
				return;
		}
		Matrix t = new Matrix();
		t.setValues(new float[] { v[0], v[1], v[2], v[3], v[4], v[5], 0, 0, 1 });
		m.postConcat(t);
	}

	public static void initColorFilter() {
		if (grayColorMatrixFilter == null) {
			ColorMatrix cm = new ColorMatrix();
			cm.setSaturation(0);
			grayColorMatrixFilter = new ColorMatrixColorFilter(cm);
		}
	}

	/**
	 * Codes 4 to 7 turn by a quarter, exchanging width and height.
	 */
	public static boolean isRotate90(int trans) {
		return trans >= 4 && trans <= 7;
	}

	private static int opaque(int c) {
		return (c & 0xFF000000) == 0 ? c | 0xFF000000 : c;
	}

	private static float anchorX(float x, float w, int anchor) {
		if ((anchor & HCENTER) != 0) {
			return x - (int) w / 2;
		}
		return (anchor & RIGHT) != 0 ? x - w : x;
	}

	private static float anchorY(float y, float h, int anchor) {
		if ((anchor & VCENTER) != 0) {
			return y - (int) h / 2;
		}
		return (anchor & BOTTOM) != 0 ? y - h : y;
	}

	/**
	 * In GL mode an image without a texture is uploaded from its bitmap first.
	 */
	private static Texture texture(Image img) {
		if (img.texture == null && img.bitmap != null) {
			if (img.getName() == null || img.getName().equals("")) {
				img.setName(img.bitmap.toString());
			}
			img.texture = Texture.createFromBitmap(img.bitmap, img.getName(), false, false);
		}
		return img.texture;
	}

	private void initPaints() {
		paint.setColor(0xFF000000);
		paint.setAlpha(255);
		bitmapPaint.setFilterBitmap(true);
	}

	private boolean useGL() {
		return gl.enable && !isImageGraphics;
	}

	/**
	 * Puts the current colour back on the shared Paint, keeping the Paint's alpha (callers dim a
	 * fill with getPaint().setAlpha).
	 */
	private void applyColor() {
		int a = paint.getAlpha();
		paint.setColor((a << 24) | (color & 0xFFFFFF));
		paint.setAlpha(a);
	}

	private float glAlpha() {
		return paint.getAlpha() / 255f;
	}

	private Paint bitmapPaint() {
		bitmapPaint.setAlpha(alpha);
		return bitmapPaint;
	}

	public void UpdateCanvas(Canvas c) {
		canvas = c;
		clipSave = -1;
		clipX = 0;
		clipY = 0;
		clipWidth = c.getWidth();
		clipHeight = c.getHeight();
	}

	public void drawDashLine(int x1, int y1, int x2, int y2, int width) {
		double len = Math.hypot(x2 - x1, y2 - y1);
		for (double d = 0; d < len; d += DASH * 2) {
			double e = Math.min(d + DASH, len);
			drawLine(x1 + (int) ((x2 - x1) * d / len), y1 + (int) ((y2 - y1) * d / len),
					x1 + (int) ((x2 - x1) * e / len), y1 + (int) ((y2 - y1) * e / len), width);
		}
	}

	public void drawImage(Image img, int x, int y) {
		drawImage(img, x, y, 0, TOP | LEFT);
	}

	public void drawImage(Image img, int x, int y, int anchor) {
		drawImage(img, x, y, 0, anchor);
	}

	/**
	 * trans is a MIDP Sprite transform code (2 mirror, 3 rotate 180, 5 rotate 90, ...). An anchor
	 * without a horizontal or vertical bit means left or top.
	 */
	public void drawImage(Image img, int x, int y, int trans, int anchor) {
		if (useGL()) {
			Texture t = texture(img);
			if (t != null) {
				t.draw(t.range.left, t.range.top, t.range.width(), t.range.height(), trans, x, y, -1, -1, anchor,
						img.transform, img.isGray(), alpha / 255f * img.getAlpha());
			}
			return;
		}
		int w = img.getWidth();
		int h = img.getHeight();
		boolean r = isRotate90(trans);
		drawRegion(canvas, img, regionMatrix, 0, 0, w, h, trans, x, y, r ? h : w, r ? w : h, anchor, bitmapPaint());
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		drawLine(x1, y1, x2, y2, 1);
	}

	public void drawLine(int x1, int y1, int x2, int y2, int width) {
		if (useGL()) {
			float dx = x2 - x1;
			float dy = y2 - y1;
			float len = (float) Math.hypot(dx, dy);
			if (len == 0) {
				return;
			}
			Texture t = Texture.createColorRect(0xFF000000 | color);
			// A 1x1 colour texture stretched to len x width and turned along the line.
			gl.glPushMatrix();
			gl.glTranslatef(x1, y1, 0);
			gl.glRotatef((float) Math.toDegrees(Math.atan2(dy, dx)), 0, 0, 1);
			t.draw(0, 0, 1, 1, 0, 0, -width / 2f, len, width, TOP | LEFT, null, false, glAlpha());
			gl.glPopMatrix();
			return;
		}
		applyColor();
		paint.setStrokeWidth(width);
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	public void drawRect(int x, int y, int w, int h) {
		if (useGL()) {
			fillRect(x, y, w, 1);
			fillRect(x, y + h, w + 1, 1);
			fillRect(x, y, 1, h);
			fillRect(x + w, y, 1, h);
			return;
		}
		applyColor();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		canvas.drawRect(x, y, x + w, y + h, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * MIDP drawRegion: the region is in the image's own (drawn) pixels.
	 */
	public void drawRegion(Image img, int sx, int sy, int sw, int sh, int trans, int x, int y, int anchor) {
		boolean r = isRotate90(trans);
		if (useGL()) {
			drawRegionGL(img, sx, sy, sw, sh, trans, x, y, r ? sh : sw, r ? sw : sh, anchor);
		} else {
			drawRegion(canvas, img, regionMatrix, sx, sy, sw, sh, trans, x, y, r ? sh : sw, r ? sw : sh, anchor,
					bitmapPaint());
		}
	}

	/**
	 * Draws the region unscaled onto the given canvas with the given paint; m is a scratch matrix.
	 */
	public void drawRegion(Canvas c, Image img, Matrix m, int sx, int sy, int sw, int sh, int trans, int x, int y,
						   int anchor, Paint p) {
		boolean r = isRotate90(trans);
		drawRegion(c, img, m, sx, sy, sw, sh, trans, x, y, r ? sh : sw, r ? sw : sh, anchor, p);
	}

	/**
	 * Draws the region, transformed, stretched to dw x dh and clipped to that box, onto the given
	 * canvas; m is a scratch matrix. The image's alpha and gray state apply on top of p. Without a
	 * canvas in GL mode the region goes through drawRegionGL.
	 */
	public void drawRegion(Canvas c, Image img, Matrix m, int sx, int sy, int sw, int sh, int trans, int x, int y,
						   float dw, float dh, int anchor, Paint p) {
		if (c == null && useGL()) {
			drawRegionGL(img, sx, sy, sw, sh, trans, x, y, (int) dw, (int) dh, anchor);
			return;
		}
		if (sw <= 0 || sh <= 0 || dw <= 0 || dh <= 0) {
			return;
		}
		// The image's matrix maps its bitmap to design pixels, where the region is given.
		m.reset();
		if (img.getMatrix() != null) {
			m.set(img.getMatrix());
		}
		appendTransform(m, sx, sy, sw, sh, trans);
		boolean r = isRotate90(trans);
		m.postScale(dw / (r ? sh : sw), dh / (r ? sw : sh));
		float ax = anchorX(x, dw, anchor);
		float ay = anchorY(y, dh, anchor);
		m.postTranslate(ax, ay);

		int oldAlpha = p.getAlpha();
		ColorFilter oldFilter = p.getColorFilter();
		p.setAlpha((int) (oldAlpha * img.getAlpha()));
		if (img.isGray()) {
			initColorFilter();
			p.setColorFilter(grayColorMatrixFilter);
		}
		c.save();
		c.clipRect(ax, ay, ax + dw, ay + dh);
		c.drawBitmap(img.getBitmap(), m, p);
		c.restore();
		p.setAlpha(oldAlpha);
		p.setColorFilter(oldFilter);
	}

	/**
	 * GL stretch-draw of an image region (in the image's drawn pixels) to dw x dh at (x, y).
	 */
	public void drawRegionGL(Image img, int sx, int sy, int sw, int sh, int trans, float x, float y, int dw, int dh,
							 int anchor) {
		Texture t = texture(img);
		if (t == null || sw <= 0 || sh <= 0) {
			return;
		}
		RectF r = img.toTextureRange(sx, sy, sw, sh);
		float left = r.left;
		float top = r.top;
		float pw = r.width();
		float ph = r.height();
		int tr = Transform.mergeTransform(img.transform.getTransform(), trans);
		// Texture.draw scales the turned quad by scaleH / pw and scaleV / ph.
		boolean rot = isRotate90(tr);
		float scaleH = dw * pw / (rot ? ph : pw);
		float scaleV = dh * ph / (rot ? pw : ph);
		t.draw(left, top, pw, ph, tr, x, y, scaleH, scaleV, anchor, null, img.isGray(),
				alpha / 255f * img.getAlpha());
	}

	public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		if (useGL()) {
			drawRect(x, y, w, h);
			return;
		}
		applyColor();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcW / 2f, arcH / 2f, paint);
		paint.setStyle(Paint.Style.FILL);
	}

	/**
	 * An anchor without a vertical bit puts the bottom of the line at y (the text images of
	 * JGSpriteFrame rely on it).
	 */
	public void drawString(String s, int x, int y, int anchor) {
		int w = font.stringWidth(s);
		int h = font.getHeight();
		float left = anchorX(x, w, anchor);
		float top = (anchor & TOP) != 0 ? y : (anchor & VCENTER) != 0 ? y - h / 2 : y - h;
		if (useGL()) {
			if (textPaint == null) {
				textPaint = new Paint();
			}
			font.applyTo(textPaint);
			textPaint.setColor(0xFF000000 | color);
			Texture t = Texture.createText(s, textPaint);
			t.draw(t.range.left, t.range.top, t.range.width(), t.range.height(), 0, left, top, -1, -1, TOP | LEFT, null,
					false, glAlpha());
			return;
		}
		font.applyTo(paint);
		applyColor();
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.LEFT);
		canvas.drawText(s, left, top - font.getAscent(), paint);
	}

	public void fillRect(int x, int y, int w, int h) {
		if (useGL()) {
			if (w > 0 && h > 0) {
				Texture t = Texture.createColorRect(0xFF000000 | color);
				t.draw(0, 0, 1, 1, 0, x, y, w, h, TOP | LEFT, null, false, glAlpha());
			}
			return;
		}
		applyColor();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(x, y, x + w, y + h, paint);
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		if (useGL()) {
			fillRect(x, y, w, h);
			return;
		}
		applyColor();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(new RectF(x, y, x + w, y + h), arcW / 2f, arcH / 2f, paint);
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public int getClipHeight() {
		return clipHeight;
	}

	public Rectangle getClipRectangle() {
		return new Rectangle(clipX, clipY, clipWidth, clipHeight);
	}

	public int getClipWidth() {
		return clipWidth;
	}

	public int getClipX() {
		return clipX;
	}

	public int getClipY() {
		return clipY;
	}

	public int getColor() {
		return color;
	}

	public Font getFont() {
		return font;
	}

	/**
	 * A scratch matrix for the drawRegion overloads that take one.
	 */
	public Matrix getMatrix() {
		return matrix;
	}

	public Paint getPaint() {
		return paint;
	}

	/**
	 * 0..255; applies to images and to the following primitives until the next setColor.
	 */
	public void setAlphaValue(int a) {
		alpha = a;
		paint.setAlpha(a);
	}

	public void setAntiAlias(boolean b) {
		paint.setAntiAlias(b);
	}

	/**
	 * Replaces the clip. A Canvas cannot widen a clip (REPLACE throws from SDK 28), so the clip
	 * sits on its own save, which is restored first; when a caller saved on top of it (JGNode),
	 * the new clip only narrows. In GL mode it is a scissor box.
	 */
	public void setClip(int x, int y, int w, int h) {
		clipX = x;
		clipY = y;
		clipWidth = w;
		clipHeight = h;
		if (useGL()) {
			if (x <= 0 && y <= 0 && x + w >= World.viewWidth && y + h >= World.viewHeight) {
				gl.glDisable(gl.GL_SCISSOR_TEST);
			} else {
				gl.glEnable(gl.GL_SCISSOR_TEST);
				// GL counts y from the bottom of the view.
				gl.glScissor(x, World.viewHeight - y - h, Math.max(w, 0), Math.max(h, 0));
			}
			return;
		}
		if (clipSave >= 0 && canvas.getSaveCount() == clipSave + 1) {
			canvas.restoreToCount(clipSave);
		}
		clipSave = canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
	}

	/**
	 * The Rect gives left, top, right and bottom.
	 */
	public void setClip(Rect r) {
		setClip(r.left, r.top, r.width(), r.height());
	}

	/**
	 * Alpha 0 in c means opaque. The colour's alpha replaces any alpha value set before.
	 */
	public void setColor(int c) {
		color = c;
		alpha = 255;
		int argb = opaque(c);
		paint.setColor(argb);
		paint.setAlpha(argb >>> 24);
	}

	public void setFont(Font f) {
		font = f;
		if (f != null) {
			f.applyTo(paint);
		}
	}
}
