/*
 * Wraps one lcdui Image under an id, with the reference counting it inherits from JGObject. Most
 * constructors and factories load the image at once through cacheTexture. create(String, Image)
 * instead adopts a given image and, with GL on, uploads its bitmap to a texture and recycles the
 * bitmap. retain reloads the image if a release cleared it. When super.release() returns true,
 * release removes the texture from the shared JGTextureCache, releases the image and, with GL on,
 * drops the ImageManager cache entry named after the image's texture.
 */
package com.talritia.loong.graphics.texture;

import com.gl.Texture;
import com.gl.gl;
import com.talritia.loong.graphics.base.JGObject;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.LoongActivity;

import javax.microedition.lcdui.Image;

public class JGTexture extends JGObject {

	private String imageId;
	private Image textureImg;
	/**
	 * Kept so that retain reloads the image the same way it was first created.
	 */
	private boolean fullScreen = false;

	private JGTexture(String imageId) {
		this(imageId, false);
	}

	private JGTexture(String imageId, boolean fullScreen) {
		this.imageId = imageId;
		this.fullScreen = fullScreen;

		cacheTexture(fullScreen);
	}

	private JGTexture() {
	}

	/**
	 * Loads only while textureImg is null, so repeated calls do nothing until release clears it.
	 */
	private void cacheTexture(boolean fullScreen) {
		if (textureImg == null) {
			if (fullScreen) {
				textureImg = Image.createFullScreenImage(
						LoongActivity.instance, imageId);
			} else {
				textureImg = Image.createImage(LoongActivity.instance, imageId,
						false);
			}
		}
	}

	public static JGTexture create(String imageId) {
		return new JGTexture(imageId);
	}

	public static JGTexture create(String imageId, Image img) {
		JGTexture texture = new JGTexture();
		texture.imageId = imageId;
		texture.textureImg = img;
		texture.textureImg.setName(texture.imageId);
		// Upload happens only with GL on, no texture yet and a live bitmap; the bitmap is recycled
		// only when the new texture is non-empty, so a failed upload keeps the pixels.
		if (gl.enable && texture.textureImg.texture == null
				&& texture.textureImg.bitmap != null
				&& (!texture.textureImg.bitmap.isRecycled())) {
			texture.textureImg.texture = Texture.createFromBitmap(
					texture.textureImg.bitmap, texture.imageId, true, false);
			if (!texture.textureImg.texture.isEmpty()) {
				try {
					if ((!texture.textureImg.bitmap.isRecycled())) {
						texture.textureImg.bitmap.recycle();
						texture.textureImg.bitmap = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

		return texture;
	}

	public static JGTexture create(String imageId, boolean isFullScreen) {
		return new JGTexture(imageId, isFullScreen);
	}

	public String getImageId() {
		return imageId;
	}

	public Image getTextureImg() {
		return textureImg;
	}

	@Override
	public void retain() {
		super.retain();
		cacheTexture(fullScreen);
	}

	@Override
	public boolean release() {
		boolean isCall = super.release();
		if (isCall) {
			synchronized (this) {
				JGTextureCache.sharedJGTextureCache().removeTexture(this);
				try {
					if (textureImg != null) {
						textureImg.release();
						if (gl.enable)
							ImageManager.releaseImage1(textureImg.texture.resName);
						// Nulling the image lets a later retain reload it through cacheTexture.
						textureImg = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return isCall;
	}

}
