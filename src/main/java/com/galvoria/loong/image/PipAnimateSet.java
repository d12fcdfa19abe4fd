package com.galvoria.loong.image;

import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.ResourcePackage;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Animation data (.ctn / .ani): numbered animations of timed frames, each frame a frame of one
 * packed picture drawn at an offset from the anchor point (a character's feet). No file of the
 * original format is in the source; this reads the project's plain layout (big-endian):
 * int length, that many bytes of .pip (see PipImage); byte animation count, per animation a byte
 * frame count and per frame short pictureFrame, dx, dy (picture pixels, from the anchor to the
 * frame's top left) and short milliseconds; byte count, then per attack type the short
 * millisecond of its hit. Missing, empty or unparsable data gives one animation of one
 * placeholder frame, standing on the anchor.
 */
public class PipAnimateSet {
	/**
	 * Placeholder size in 800x480 image pixels: a standing figure.
	 */
	private static final int FIGURE_WIDTH = 64;
	private static final int FIGURE_HEIGHT = 96;
	private static final int PLACEHOLDER_MILLIS = 100;

	public String name;
	private PipImage pip;
	/**
	 * Per animation: pictureFrame, dx, dy, milliseconds per frame.
	 */
	private short[][] animations;
	private short[] attackMillis;

	public PipAnimateSet(byte[] data) {
		if (data != null && data.length > 0) {
			try {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
				byte[] pipData = new byte[in.readInt()];
				in.readFully(pipData);
				short[][] a = new short[in.readUnsignedByte()][];
				for (int i = 0; i < a.length; i++) {
					a[i] = new short[in.readUnsignedByte() * 4];
					for (int j = 0; j < a[i].length; j++) {
						a[i][j] = in.readShort();
					}
					if (a[i].length == 0) {
						throw new IOException("animation " + i + " has no frame");
					}
				}
				short[] atk = new short[in.readUnsignedByte()];
				for (int i = 0; i < atk.length; i++) {
					atk[i] = in.readShort();
				}
				if (a.length > 0) {
					pip = new PipImage(pipData, null, figureWidth(), figureHeight());
					animations = a;
					attackMillis = atk;
				}
			} catch (Exception e) {
				// unparsable data: the placeholder below
				e.printStackTrace();
			}
		}
		if (animations == null) {
			int w = figureWidth();
			int h = figureHeight();
			pip = new PipImage(null, null, w, h);
			animations = new short[][] { { 0, (short) (-w / 2), (short) -h, PLACEHOLDER_MILLIS } };
			attackMillis = new short[0];
		}
	}

	/**
	 * Reads the entry from a resource package such as "imageresource.img" or "stage.icon"; a
	 * missing entry gives the placeholder.
	 */
	public PipAnimateSet(String packageName, String entry) throws IOException {
		this(new ResourcePackage(packageName).getResourceData(entry));
	}

	private static int figureWidth() {
		return ResolutionHelper.sharedResolutionHelper().toScaledPixel(FIGURE_WIDTH);
	}

	private static int figureHeight() {
		return ResolutionHelper.sharedResolutionHelper().toScaledPixel(FIGURE_HEIGHT);
	}

	/**
	 * An animation outside the set stands for animation 0, a frame outside it for frame 0.
	 */
	private short[] animation(int anim) {
		return animations[anim >= 0 && anim < animations.length ? anim : 0];
	}

	private int frameOffset(int anim, int frame) {
		return (frame >= 0 && frame < getFrameCount(anim) ? frame : 0) * 4;
	}

	void drawFrame(Graphics g, int anim, int frame, int x, int y) {
		short[] a = animation(anim);
		int i = frameOffset(anim, frame);
		pip.drawFrame(g, a[i], x + pip.scaled(a[i + 1]), y + pip.scaled(a[i + 2]), 0, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * The millisecond into the attack animation at which the hit of attackType (0 normal, 1
	 * skill) lands; 0 when the data has none.
	 */
	public int getAttackFrameMilliSecond(int attackType) {
		return attackType >= 0 && attackType < attackMillis.length ? attackMillis[attackType] : 0;
	}

	int getFrameCount(int anim) {
		return animation(anim).length / 4;
	}

	int getFrameMillis(int anim, int frame) {
		return animation(anim)[frameOffset(anim, frame) + 3];
	}

	public int getHeight(int anim, int frame) {
		return pip.getFrameHeight(animation(anim)[frameOffset(anim, frame)]);
	}

	public int getWidth(int anim, int frame) {
		return pip.getFrameWidth(animation(anim)[frameOffset(anim, frame)]);
	}

	public void release() {
		pip.release();
	}

	public void toFullBuffer() {
		pip.toFullBuffer();
	}
}
