/*
 * A named region of a texture, or a rendered text image, that sprites draw. Texture frames come
 * from create(frameId, texture, rect). It looks the id up in JGSpriteFrameCache, and only on a
 * miss does it build a new frame, retain the texture and register the frame. When a rect is given,
 * the region is copied once into frameCache and needCache is set, so getImage returns the copy.
 * Text frames render a string into an image of their own.
 */
package com.talritia.loong.graphics.sprite;

import android.graphics.Bitmap;
import android.graphics.Paint;

import com.gl.Texture;
import com.gl.gl;
import com.talritia.loong.graphics.base.JGObject;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.texture.JGTexture;
import com.talritia.loong.graphics.texture.JGTextureCache;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.common.Tool;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class JGSpriteFrame extends JGObject {

	private String frameId;

	private JGTexture texture;
	private Rectangle rect;

	private Image frameCache;
	private boolean needCache = false;
	
	private boolean isCacheDirty = false;

	private JGSpriteFrame() {

	}

	private void cacheImage() {

		if (needCache()) {
			if (gl.enable) {

				// The GL path cuts the region out of the texture's Image, while the Canvas path
				// copies the pixels into a new Bitmap.
				frameCache = Image.createImage(texture.getTextureImg(),
						rect.x, rect.y, rect.width, rect.height, 0);
				
			} else {

				frameCache = Image.createImage(Bitmap.createBitmap(texture
						.getTextureImg().getBitmap(), rect.x, rect.y,
						rect.width, rect.height));
			}
		}

	}

	public static JGSpriteFrame create(JGTexture texture) {

		return create(texture.getImageId(), texture, null);

	}

	public static JGSpriteFrame create(String frameId) {

		return create(frameId, false);

	}

	public static JGSpriteFrame create(String name, int color, int pix) {
		
		Font font = Font.getFont(0, 0, pix);
		int lineSpace = 0;
		// The string is drawn at x 2, y h - 2 with anchor 4, in an image padded by 2 pixels on
		// each side: a string 60 wide in a font 16 high gives a 64 by 20 image.
		int w = font.stringWidth(name) + 4;
		int h = font.getHeight() + 4;
		Image image = Image.createImage(w, h);
		Graphics g = image.getGraphics();
		g.setFont(font);
		g.setColor(color);
		int x = 2;
		int y = h - 2;
		g.drawString(name, x, y, 4);
		
		if (gl.enable) {
			
			image.texture = Texture.createFromBitmap(image.getBitmap(), name, true, true);
			image.texture.type = Texture.Type.Text;
			image.texture.paint = new Paint(g	.getPaint());
			image.texture.dw = w;
			image.texture.lineSpace = lineSpace;
			image.texture.is3d = false;
			image.texture.level3d = Tool.DRAW3D_STRING_BEST;
			image.texture.fgc = color;
			image.texture.bgc = color;
			image.setName(name);
			image.imageInfo = "text node";
			
		}

		JGSpriteFrame spriteFrame = new JGSpriteFrame();
		spriteFrame.setRect(new Rectangle(0, 0, w, h));
		spriteFrame.frameId = name;
		spriteFrame.frameCache = image;
		// Text frames hold no JGTexture and are never put in JGSpriteFrameCache, so getImage
		// serves frameCache through needCache.
		spriteFrame.needCache = true;
		

		return spriteFrame;
		
	}

	public static JGSpriteFrame create(String name, int color, int bgc, int pix) {

		Font font = Font.getFont(0, 0, pix);
		int lineSpace = 0;
		font.stringWidth(name);
		// The image size comes from StringDraw's widest line plus 4 and the font height plus 6;
		// the text is then drawn with draw3D in color over bgc.
		int h = font.getHeight() + 6;
		StringDraw sd = new StringDraw(name, -1, -1/*dw*/, font, true);
		int w = sd.getMaxWidth() + 4;
		Image image = Image.createImage(w, h);
		Graphics g = image.getGraphics();
		g.setFont(font);
		g.setColor(color);
		int x = 2;
		int y = 2;
		int level3d = Tool.DRAW3D_STRING_BEST;
		sd.draw3D(g, x, y, color, bgc, level3d);
		
		if (gl.enable) {
			
			image.texture = Texture.createFromBitmap(image.getBitmap(), name, true, true);
			image.texture.type = Texture.Type.Text;
			image.texture.paint = new Paint(g.getPaint());
			image.texture.dw = w;
			image.texture.lineSpace = lineSpace;
			image.texture.is3d = true;
			image.texture.level3d = level3d;
			image.texture.fgc = color;
			image.texture.bgc = bgc;
			image.setName(name);
			image.imageInfo = "text node";
			
		}

		JGSpriteFrame spriteFrame = new JGSpriteFrame();
		spriteFrame.setRect(new Rectangle(0, 0, w, h));
		spriteFrame.frameId = name;
		spriteFrame.frameCache = image;
		spriteFrame.needCache = true;
		

		return spriteFrame;

	}

	public static JGSpriteFrame create(String frameId, JGTexture anImg,
			Rectangle aRect) {

		JGSpriteFrame sFrame = JGSpriteFrameCache.sharedJGSpriteFrameCache()
				.getSpriteFrame(frameId);

		if (sFrame == null) {

			sFrame = new JGSpriteFrame();
			sFrame.frameId = frameId;
			sFrame.texture = anImg;
			sFrame.rect = aRect;

			if (sFrame.rect == null) {

				// Without a rect the frame spans the whole texture image, so getImage returns that
				// image and nothing is copied.
				sFrame.rect = new Rectangle(0, 0, anImg.getTextureImg()
						.getWidth(), anImg.getTextureImg().getHeight());
				sFrame.needCache = false;
			} else {
				sFrame.needCache = true;
				sFrame.cacheImage();
			}

			// Only a newly built frame retains the texture. A cache hit returns the existing
			// frame, ignores anImg and aRect, and changes no retain count.
			anImg.retain();
			JGSpriteFrameCache.sharedJGSpriteFrameCache().addSpriteFrame(
					sFrame);

		}

		return sFrame;

	}

	public static JGSpriteFrame create(String frameId, boolean gray) {

		// The gray flag matters only when the texture is not already in JGTextureCache; a cached
		// texture is used as it is.
		JGTexture t = JGTextureCache.sharedJGTextureCache().getTexture(frameId);
		if (t == null) {
			t = JGTexture.create(frameId, gray);
			if (t != null) {
				JGTextureCache.sharedJGTextureCache().addTexture(t);
				return create(t);
			}
		}

		return create(t);
	}

	private boolean needCache() {

		return needCache;

	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		release();
	}

	public Image getFrameCache() {

		return frameCache;

	}

	public String getFrameId() {
		return frameId;
	}

	public Image getImage() {

		if (isCacheDirty) {
			cacheImage();
		}

		// Text frames and frames of a rect return their own image. Whole-texture frames return the
		// texture image.
		return needCache() ? frameCache : texture.getTextureImg();
	}

	public Rectangle getRect() {
		return rect;
	}

	public JGTexture getTexture() {
		return texture;
	}

	@Override
	public boolean release() {

		boolean result = super.release();

		if (result) {

			// Once super.release returns true, the frame is removed from the shared cache by its
			// id, and its texture is released and dropped.
			synchronized (this) {

				try {
					JGSpriteFrameCache.sharedJGSpriteFrameCache()
							.removeSpriteFrame(this);

					if (texture != null) {

						texture.release();
						texture = null;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		return result;
	}

	public void setRect(Rectangle rect) {
		this.rect = rect;
	}

	public void setTexture(JGTexture texture) {
		this.texture = texture;
	}
}
