/*
 * Maps file names to version tags and finds which files in a newer list are new or changed.
 */
package com.talritia.loong.ui.activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UpdateList {
	private Map<String, String> fileList = new HashMap<String, String>();

	public void addItem(String item, String etag) {
		fileList.put(item, etag);
	}

	/**
	 * Returns the names whose tag is missing here or differs from latestList; names found only in
	 * this list are ignored. For example, {a:1,b:2} checked against {a:1,b:3,c:1} gives b and c,
	 * in HashMap order.
	 */
	public List<String> different(UpdateList latestList) {
		List<String> result = new ArrayList<String>();

		for (String item : latestList.fileList.keySet()) {
			String latestTag = latestList.fileList.get(item);

			String currentTag = fileList.get(item);
			if (currentTag == null || !latestTag.equals(currentTag)) {
				result.add(item);
			}
		}

		return result;
	}
	
	public String getItem(String name){
		return fileList.get(name);
	}
	
	/**
	 * Returns the map's live key view, not a copy.
	 */
	public Set<String> getNames(){
		return fileList.keySet();
	}
}
