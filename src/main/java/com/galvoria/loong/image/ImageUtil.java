/*
 * Pixel helpers for ARGB int arrays. clamp bounds a channel value, and findPixelEdge builds an
 * outline around the opaque pixels of an image. It first marks each opaque pixel that touches a
 * transparent pixel or the image border with bits for its exposed sides. It then pushes those
 * marks outward one ring per pass into a buffer padded by expand on every side. Finally it paints
 * the rings red, with alpha falling ring by ring.
 */
package com.galvoria.loong.image;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageUtil {
	/**
	 * For example, -5 becomes 0, 300 becomes 255, and 128 is unchanged.
	 */
	public static int clamp(int s) {
		if (s < 0) {
			s = 0;
		} else if (s > 255) {
			s = 255;
		}

		return s;
	}

	private static final int DIR_LEFT = 0x01;
	private static final int DIR_RIGHT = 0x02;
	private static final int DIR_TOP = 0x04;
	private static final int DIR_BOTTOM = 0x08;
	/**
	 * The diagonal masks combine two side bits, so the tests on them below succeed when either bit
	 * is set.
	 */
	private static final int DIR_LEFTTOP = 0x04 | 0x01;
	private static final int DIR_RIGHTTOP = 0x04 | 0x02;
	private static final int DIR_LEFTBOTTOM = 0x09;
	private static final int DIR_RIGHTBOTTOM = 0x0a;
	
	/**
	 * Returns a (width+2*expand) by (height+2*expand) array holding only the outline; source
	 * pixels are not copied in. With expand 0 the result is all zeros.
	 */
	public static int[] findPixelEdge(int[] src, int width, int height, int expand) {
		// Keys are source indices; values are the OR-ed side bits of exposed opaque pixels.
		Map map1 = new HashMap();
		Map[] me = new HashMap[expand];
		int i, j;
		int loc, ll, tl, rl, bl;
		// The padded row width: for example, width 10 with expand 3 gives 16.
		int PATCH_X = width + expand * 2;

		for (i = 0; i < height; i++) {
			for (j = 0; j < width; j++) {
				loc = i * width + j;
				// -1 marks a neighbour outside the image, which counts as exposed, the same as a
				// neighbour whose alpha byte is zero.
				if (j > 0) {
					ll = loc - 1;
				} else {
					ll = -1;
				}
				if (j < width - 1) {
					rl = loc + 1;
				} else {
					rl = -1;
				}
				if (i > 0) {
					tl = loc - width;
				} else {
					tl = -1;
				}
				if (i < height - 1) {
					bl = loc + width;
				} else {
					bl = -1;
				}
				int dir = 0;
				if (map1.get(loc) != null) {
					dir = ((Integer) map1.get(loc)).intValue();
				}

				// Only the alpha byte decides opacity, so a pixel with alpha 1 counts as opaque.
				if ((src[loc] & 0xff000000) != 0) {
					if (ll == -1 || (src[ll] & 0xff000000) == 0) {
						dir = dir | DIR_LEFT;
					}
					if (rl == -1 || (src[rl] & 0xff000000) == 0) {
						dir = dir | DIR_RIGHT;
					}
					if (tl == -1 || (src[tl] & 0xff000000) == 0) {
						dir = dir | DIR_TOP;
					}
					if (bl == -1 || (src[bl] & 0xff000000) == 0) {
						dir = dir | DIR_BOTTOM;
					}
				}
				// Interior opaque pixels and transparent ones leave no entry.
				if (dir != 0) {
					map1.put(loc, dir);
				}
			}
		}

		int[] dst = new int[(PATCH_X) * (height + 2 * expand)];

		// 填充
		for (i = 0; i < expand; i++) {
			me[i] = new HashMap();
			Map m = null;
			if (i == 0) {
				m = map1;
			} else {
				// Each pass grows from the previous pass's ring, so ring i lies i+1 pixels out.
				m = me[i-1];
			}
			for (Iterator it = m.keySet().iterator(); it.hasNext();) {
				int key = ((Integer) it.next()).intValue();
				int dir = ((Integer) m.get(key)).intValue();

				// the first pass maps source coordinates into the padded buffer,
				// later passes already hold padded-buffer positions
				int xx = key / (width) + expand;
				// Worked case: with width 10 and expand 3, source index 23 (row 2, column 3)
				// becomes row 5, column 6, which is padded index 5*16+6=86.
				int yy = key % (width) + expand;
				if (i > 0) {
					xx = key / (PATCH_X);
					yy = key % (PATCH_X);
				}
				loc = xx * (PATCH_X) + yy;
				if (loc + (PATCH_X) + 1 >= dst.length) {
					System.out.println();
				}
				// Each exposed side pushes a mark one step that way, carrying the same bit so the
				// next pass keeps moving outward.
				if ((dir & DIR_LEFT) != 0) {
					loc = xx * (PATCH_X) + yy - 1;
					if (me[i].get(loc) == null) {
						me[i].put(loc, 0);
					}
					int lll = ((Integer) me[i].get(loc)).intValue();

					me[i].put(loc, lll | DIR_LEFT);
				}
				if ((dir & DIR_TOP) != 0) {
					loc = xx * (PATCH_X) + yy - (PATCH_X);
					if (me[i].get(loc) == null) {
						me[i].put(loc, 0);
					}
					int lll = ((Integer) me[i].get(loc)).intValue();

					me[i].put(loc, lll | DIR_TOP);
				}
				if ((dir & DIR_RIGHT) != 0) {
					loc = xx * (PATCH_X) + yy + 1;
					if (me[i].get(loc) == null) {
						me[i].put(loc, 0);
					}
					int lll = ((Integer) me[i].get(loc)).intValue();

					me[i].put(loc, lll | DIR_RIGHT);
				}
				if ((dir & DIR_BOTTOM) != 0) {
					loc = xx * (PATCH_X) + yy + (PATCH_X);
					if (me[i].get(loc) == null) {
						me[i].put(loc, 0);
					}
					int lll = ((Integer) me[i].get(loc)).intValue();

					me[i].put(loc, lll | DIR_BOTTOM);
				}
				// A mark with only DIR_LEFT also passes this test and the left-bottom one, so it
				// spreads to both left diagonals as well.
				if ((dir & DIR_LEFTTOP) != 0) {
					loc = xx * (PATCH_X) + yy - (PATCH_X) - 1;
					if (me[i].get(loc) == null) {
						me[i].put(loc, 0);
					}
					int lll = ((Integer) me[i].get(loc)).intValue();

					me[i].put(loc, lll | (DIR_LEFT + DIR_TOP));
				}
				if ((dir & DIR_RIGHTTOP) != 0) {
					loc = xx * (PATCH_X) + yy - (PATCH_X) + 1;
					if (me[i].get(loc) == null) {
						me[i].put(loc, 0);
					}
					int lll = ((Integer) me[i].get(loc)).intValue();

					me[i].put(loc, lll | (DIR_RIGHT + DIR_TOP));
				}
				if ((dir & DIR_LEFTBOTTOM) != 0) {
					loc = xx * (PATCH_X) + yy + (PATCH_X) - 1;
					if (me[i].get(loc) == null) {
						me[i].put(loc, 0);						
					}
					int lll = ((Integer) me[i].get(loc)).intValue();

					me[i].put(loc, lll | (DIR_LEFT + DIR_BOTTOM));
				}
				if ((dir & DIR_RIGHTBOTTOM) != 0) {
					loc = xx * (PATCH_X) + yy + (PATCH_X) + 1;
					if (me[i].get(loc) == null) {
						me[i].put(loc, 0);
					}
					int lll = ((Integer) me[i].get(loc)).intValue();

					me[i].put(loc, lll | (DIR_RIGHT + DIR_BOTTOM));
				}
			}
		}

		// 填充dst
		int a = 255;
		// Ring i gets alpha 255-(i+1)*(255/expand); with expand 3 this gives 170, 85 and 0.
		for (i = 0; i < me.length; i++) {
			a -= 255 / expand;
			for (Iterator it = me[i].keySet().iterator(); it.hasNext();) {
				int key = ((Integer) it.next()).intValue();
				// A cell painted by an inner ring keeps that ring's higher alpha.
				if (dst[key] == 0) {
					// The colour is pure red with the ring's alpha in the top byte.
					dst[key] = (a << 24) | 0x00ff0000;
				}
			}
		}
		return dst;
	}

}
