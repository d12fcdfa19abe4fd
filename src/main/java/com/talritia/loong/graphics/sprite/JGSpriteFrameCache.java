/*
 * A single shared map from frame id to JGSpriteFrame. JGSpriteFrame.create uses it to reuse
 * frames, and JGSpriteFrame.release uses it to drop them. Every read and write locks on the map.
 */
package com.talritia.loong.graphics.sprite;

import java.util.HashMap;
import java.util.Map;

public class JGSpriteFrameCache {

	private Map<String, JGSpriteFrame> spriteFrameCache;
	private static JGSpriteFrameCache instance;

	private JGSpriteFrameCache() {

		spriteFrameCache = new HashMap<String, JGSpriteFrame>();

	}

	public static JGSpriteFrameCache sharedJGSpriteFrameCache() {

		if (instance == null) {

			instance = new JGSpriteFrameCache();

		}

		return instance;
	}

	public void addSpriteFrame(JGSpriteFrame frame) {

		if (frame != null) {

			synchronized (spriteFrameCache) {

				// A frame whose id is already present replaces the earlier entry.
				spriteFrameCache.put(frame.getFrameId(), frame);

			}
		}

	}

	public void clear() {

		synchronized (spriteFrameCache) {

			spriteFrameCache.clear();
		}

	}

	public JGSpriteFrame getSpriteFrame(String frameId) {
		synchronized (spriteFrameCache) {

			return spriteFrameCache.get(frameId);

		}
	}

	public void removeSpriteFrame(JGSpriteFrame frame) {

		if (frame != null) {

			synchronized (spriteFrameCache) {

				// Removal goes by id, so the entry is removed even when it maps to a different
				// frame object with the same id.
				spriteFrameCache.remove(frame.getFrameId());
			}
		}

	}

	public void removeSpriteFrame(String frameId) {

		synchronized (spriteFrameCache) {

			spriteFrameCache.remove(frameId);
		}

	}

}
