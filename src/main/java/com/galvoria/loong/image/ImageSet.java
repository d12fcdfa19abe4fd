package com.galvoria.loong.image;

import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A set of frames cut from one picture (a .pip, see PipImage), or a single Image as frame 0. img
 * is the whole picture, decoded at construction. Missing or empty data gives one placeholder
 * frame of icon size.
 */
public class ImageSet {
	/**
	 * Placeholder side in 800x480 image pixels: an item icon.
	 */
	private static final int ICON_SIZE = 48;

	public Image img;
	public String name;
	public PipImage pipImg;

	public ImageSet(byte[] data, String name) {
		this.name = name;
		int side = ResolutionHelper.sharedResolutionHelper().toScaledPixel(ICON_SIZE);
		pipImg = new PipImage(data, name, side, side);
		img = pipImg.getImage();
	}

	/**
	 * The event point is not used when drawing.
	 */
	public ImageSet(byte[] data, int eventX, int eventY, String name) {
		this(data, name);
	}

	/**
	 * Loads the file itself, e.g. "/up.png".
	 */
	public ImageSet(String path) {
		this(World.findResource(path, false), path);
	}

	public ImageSet(Image image) {
		int side = ResolutionHelper.sharedResolutionHelper().toScaledPixel(ICON_SIZE);
		pipImg = new PipImage(image, side, side);
		img = pipImg.getImage();
	}

	public void drawFrame(Graphics g, int frame, int x, int y) {
		drawFrame(g, frame, x, y, 0, Graphics.TOP | Graphics.LEFT);
	}

	public void drawFrame(Graphics g, int frame, int x, int y, int trans, int anchor) {
		pipImg.drawFrame(g, frame, x, y, trans, anchor);
	}

	public int getFrameHeight(int frame) {
		return pipImg.getFrameHeight(frame);
	}

	public int getFrameWidth(int frame) {
		return pipImg.getFrameWidth(frame);
	}
}
