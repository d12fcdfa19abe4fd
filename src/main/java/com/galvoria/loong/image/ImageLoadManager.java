/*
 * Keeps reference-counted caches of decoded animation sets and image sets keyed by image ID,
 * building each object on its first request and handing back the same object on later ones. Each
 * getter looks up an Item wrapper; on a miss it reads bytes through World.findResource, and
 * animations fall back to an entry in "imageresource.img". The new object is then acquired once
 * and stored. release decrements the count and, at zero, drops the entry and frees the object, so
 * every successful get needs a matching release. updateImage records an ID per mode and notifies
 * the units queued under that mode.
 */
package com.galvoria.loong.image;

import com.galvoria.loong.World;
import com.galvoria.loong.common.data.AbstractUnit;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class ImageLoadManager {
	/**
	 * Filled by getAnimateFromTmpCache under "tmpcache_"-prefixed keys; release never looks here,
	 * so entries leave only through clearTmpCache, which does not free them.
	 */
	public static Hashtable tmpCache = new Hashtable();
	public static Hashtable cache = new Hashtable();
	public static Hashtable aniCache = new Hashtable();
	/**
	 * Maps an Integer mode to a Vector of AbstractUnit, and also serves as the lock for
	 * updateImage.
	 */
	private static Hashtable request = new Hashtable();

	public static void clearTmpCache() {
		tmpCache.clear();
	}


	public static PipAnimateSet getAnimate(String imageID) {
		PipAnimateSet as;
		Item c = (Item) cache.get(imageID);

		if (c == null) {

			String url = imageID;

			// A slash is added only when absent, so "a" and "/a" read the same resource but are
			// cached under different keys.
			byte[] dat = World.findResource(url.startsWith("/") ? url : "/" + url, false, true);

			// With no standalone resource, the packed archive is tried; an IOException returns
			// null and caches nothing, so the next call retries.
			if (dat == null) {
				try {
					as = new PipAnimateSet("imageresource.img", imageID);
					as.toFullBuffer();
					c = new Item();
					c.item = as;
					as.name = imageID;
					// The first acquire sets the count to 1 for this caller.
					c.acquire();
					cache.put(imageID, c);
				} catch (IOException e) {
					as = null;
				}



			} else {
				as = new PipAnimateSet(dat);
				as.toFullBuffer();
				c = new Item();
				c.item = as;
				as.name = imageID;
				c.acquire();
				cache.put(imageID, c);
			}



		} else {
			// A hit shares the cached object, and each caller adds one reference to be released
			// later.
			c.acquire();
			as = (PipAnimateSet) c.item;
		}

		return as;
	}

	public static PipAnimateSet getAnimateFromTmpCache(String imageID) {
		return getAnimateFromTmpCache(imageID, false);
	}

	public static PipAnimateSet getAnimateFromTmpCache(String imageID, boolean file) {
		PipAnimateSet as;
		Item c = (Item) tmpCache.get("tmpcache_" + imageID);

		if (c == null) {

			String url = imageID;

			byte[] dat = World.findResource(url.startsWith("/") ? url : "/" + url, false, file);

			if (dat == null) {
				try {
					as = new PipAnimateSet("imageresource.img", imageID);
					as.toFullBuffer();
					c = new Item();
					c.item = as;
					as.name = imageID;
					c.acquire();
					tmpCache.put("tmpcache_" + imageID, c);
				} catch (IOException e) {
					as = null;
				}



			} else {
				as = new PipAnimateSet(dat);
				as.toFullBuffer();
				c = new Item();
				c.item = as;
				as.name = imageID;
				c.acquire();
				tmpCache.put("tmpcache_" + imageID, c);
			}



		} else {
			c.acquire();
			as = (PipAnimateSet) c.item;
		}

		return as;
	}

	public static ImageSet getImage(String imageID) {
		return getImage(imageID, -1, -1);
	}

	public static ImageSet getImage(String imageID, int eventX, int eventY) {
		Item c = (Item) cache.get(imageID);
		ImageSet set;

		if (c == null) {
			// loading image
			byte[] dat = World.findResource("/" + imageID, false);

			if (dat == null) {
				set = null;
			} else {
				// Only eventX is checked, and -1 selects the constructor without event
				// coordinates.
				if (eventX == -1) {
					set = new ImageSet(dat, imageID);
				} else {
					set = new ImageSet(dat, eventX, eventY, imageID);
				}

				c = new Item();
				c.item = set;
				set.name = imageID;
				c.acquire();
				cache.put(imageID, c);
			}
		} else {
			c.acquire();
			set = (ImageSet) c.item;
		}

		return set;
	}

	public static void release(String imageID) {
		if (imageID == null) {
			return;
		}
		Object o = cache.get(imageID);
		if (o != null) {
			Item c = (Item) o;
			if (c != null) {
				// The entry is removed before the object is freed, so a later get reloads it
				// instead of returning a released object.
				if (c.release() <= 0) {
					cache.remove(imageID);
					if (c.item instanceof PipAnimateSet) {
						((PipAnimateSet) c.item).release();
					} else if (c.item instanceof PipImage) {
						((PipImage) c.item).release();
					}

				}
			}
		}

	}

	public static void releaseAni(String imageID) {
		if (imageID == null) {
			return;
		}

		Object o = aniCache.get(imageID);
		if (o != null) {
			Item c = (Item) o;
			if (c != null) {
				if (c.release() <= 0) {
					cache.remove(imageID);
					if (c.item instanceof PipAnimateSet) {
						((PipAnimateSet) c.item).release();
					}

					System.out.println("ImageLoadManager ani " + imageID + " removed");
				}
			}
		}
	}

	public static void updateImage(int mode, String imageID) {
		synchronized (request) {
			// The latest ID is stored for the mode even when no unit is waiting.
			aniCache.put(new Integer(mode), imageID);
			Vector v = (Vector) request.get(new Integer(mode));
			if (v == null) {
				return;
			}
			int i;
			for (i = 0; i < v.size(); i++) {
				((AbstractUnit) v.elementAt(i)).updateImage(imageID);
			}
			// The list is dropped after notifying, so each queued unit is told once.
			request.remove(new Integer(mode));
		}
	}
}
