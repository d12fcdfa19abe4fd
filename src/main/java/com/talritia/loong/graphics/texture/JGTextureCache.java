/*
 * Process-wide map from image id to JGTexture, created lazily by sharedJGTextureCache;
 * JGTexture.release removes its own entry here. addTexture ignores null and keeps the first
 * texture registered under an id, so a second texture with the same id does not replace it, while
 * lookups and clear lock only the map.
 */
package com.talritia.loong.graphics.texture;

import java.util.HashMap;
import java.util.Map;

public class JGTextureCache {

	private static JGTextureCache instance;
	private Map<String, JGTexture> textureMap;
	
	public static JGTextureCache sharedJGTextureCache(){
		if(instance==null){
			instance=new JGTextureCache();
		}
		return instance;
	}

	private JGTextureCache() {
		textureMap = new HashMap<String, JGTexture>();
	}
	
	public JGTexture getTexture(String imgId){
		synchronized (textureMap) {
			return textureMap.get(imgId);
		}
	}
	
	public void addTexture(JGTexture texture){
		synchronized (this) {
			synchronized (textureMap) {
				if(texture!=null){
					if(!textureMap.containsKey(texture.getImageId())){
						textureMap.put(texture.getImageId(), texture);
					}
				}
			}
		}
	}
	
	public void removeTexture(JGTexture texture){
		synchronized (this) {
			synchronized (textureMap) {
				textureMap.remove(texture.getImageId());
			}
		}
	}
	
	public void clear(){
		synchronized (textureMap) {
			textureMap.clear();
		}
	}
}
