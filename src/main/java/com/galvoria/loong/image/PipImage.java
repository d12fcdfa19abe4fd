package com.galvoria.loong.image;

import android.graphics.BitmapFactory;

import com.galvoria.loong.ResolutionHelper;
import com.gl.gl;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The packed picture behind an ImageSet or a PipAnimateSet: one picture and the rectangles of its
 * frames. No file of the original format is in the source; this reads the project's plain layout
 * (big-endian), which is either
 * - a plain PNG or JPEG file: one frame, the whole picture (item icons, "/up.png"), or
 * - short n, then n times short x, y, w, h (in picture pixels), then the PNG or JPEG file.
 * The picture is decoded by toFullBuffer (or at first use) through Image.createImage, so it gets
 * the image scale, and release drops it. Missing, empty or undecodable data gives one placeholder
 * frame, a gray box of the size the owner asks for.
 */
public class PipImage {
	private byte[] data;
	private int offset;
	private String name;
	private Image img;
	/**
	 * x, y, w, h per frame, in picture pixels.
	 */
	private short[] frames;
	/**
	 * Drawn pixels per picture pixel.
	 */
	private float scale = 1f;
	private boolean framed;
	private int placeholderWidth;
	private int placeholderHeight;

	/**
	 * placeholderWidth and placeholderHeight are in drawn pixels.
	 */
	PipImage(byte[] pip, String name, int placeholderWidth, int placeholderHeight) {
		this.name = name;
		this.placeholderWidth = placeholderWidth;
		this.placeholderHeight = placeholderHeight;
		if (pip != null && pip.length > 0) {
			try {
				int off = 0;
				short[] f = null;
				// A picture file starts with 0x89 (PNG) or 0xFF (JPEG); otherwise a frame table
				// comes first.
				if (pip[0] != (byte) 0x89 && pip[0] != (byte) 0xFF) {
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(pip));
					int n = in.readUnsignedShort();
					f = new short[n * 4];
					for (int i = 0; i < f.length; i++) {
						f[i] = in.readShort();
					}
					off = 2 + n * 8;
				}
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(pip, off, pip.length - off, o);
				if (o.outWidth > 0 && o.outHeight > 0) {
					framed = f != null && f.length > 0;
					frames = framed ? f : new short[] { 0, 0, (short) o.outWidth, (short) o.outHeight };
					data = pip;
					offset = off;
					scale = ResolutionHelper.sharedResolutionHelper().getImageScale().x;
				}
			} catch (Exception e) {
				// unparsable data: the placeholder below
				e.printStackTrace();
			}
		}
		if (data == null) {
			frames = new short[] { 0, 0, (short) placeholderWidth, (short) placeholderHeight };
		}
	}

	/**
	 * One frame: the whole image, or the placeholder when image is null.
	 */
	PipImage(Image image, int placeholderWidth, int placeholderHeight) {
		this.placeholderWidth = placeholderWidth;
		this.placeholderHeight = placeholderHeight;
		img = image != null ? image : placeholder(placeholderWidth, placeholderHeight);
		frames = new short[] { 0, 0, (short) img.getWidth(), (short) img.getHeight() };
	}

	/**
	 * A gray box with a light border, built like any RGB image (in GL mode it keeps its bitmap).
	 */
	static Image placeholder(int w, int h) {
		int[] argb = new int[w * h];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				boolean border = x == 0 || y == 0 || x == w - 1 || y == h - 1;
				argb[y * w + x] = border ? 0xFFE0E0E0 : 0xFF808080;
			}
		}
		return Image.createRGBImage(argb, w, h, true, gl.res_pip_make + "placeholder" + w + "x" + h);
	}

	void drawFrame(Graphics g, int frame, int x, int y, int trans, int anchor) {
		Image im = getImage();
		int i = frameIndex(frame) * 4;
		g.drawRegion(im, scaled(frames[i]), scaled(frames[i + 1]), scaled(frames[i + 2]), scaled(frames[i + 3]),
				trans, x, y, anchor);
	}

	/**
	 * A frame outside the table stands for frame 0 (a placeholder has one frame for all).
	 */
	private int frameIndex(int frame) {
		return frame >= 0 && frame < frames.length / 4 ? frame : 0;
	}

	int getFrameWidth(int frame) {
		return scaled(frames[frameIndex(frame) * 4 + 2]);
	}

	int getFrameHeight(int frame) {
		return scaled(frames[frameIndex(frame) * 4 + 3]);
	}

	Image getImage() {
		toFullBuffer();
		return img;
	}

	/**
	 * Drops the decoded picture; the next use decodes it again. A wrapped image is kept, as it
	 * cannot be rebuilt.
	 */
	public void release() {
		if (data != null) {
			img = null;
		}
	}

	int scaled(int v) {
		return Math.round(v * scale);
	}

	public void toFullBuffer() {
		if (img != null) {
			return;
		}
		if (data != null) {
			// The texture name (GL mode) keeps the bitmap for restores; unnamed pictures are told
			// apart by content.
			String key = name != null && !name.equals("") ? name : String.valueOf(Arrays.hashCode(data));
			img = Image.createImage(data, offset, data.length - offset,
					(framed ? gl.res_pip_fullbuffer : gl.res_pip_simple) + key);
		}
		if (img == null) {
			img = placeholder(placeholderWidth, placeholderHeight);
			frames = new short[] { 0, 0, (short) placeholderWidth, (short) placeholderHeight };
			scale = 1f;
			data = null;
		}
	}

	public void toFullBuffer(String name) {
		this.name = name;
		toFullBuffer();
	}
}
