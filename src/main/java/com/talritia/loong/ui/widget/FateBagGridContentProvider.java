/*
 * Feeds a grid from the player's fate bag: each cell index maps to the same position in
 * CommonData.player.fateBag. Both the grid size and the open size equal the bag's current size,
 * titles are empty, and subtitles are null with color 0.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.image.ImageSet;

public class FateBagGridContentProvider extends GridContentProvider {

	@Override
	public Object getGridData(int index) {
		// An index at or past the bag size gives null instead of calling get, so cells beyond the
		// bag show empty.
		return index < CommonData.player.fateBag.size() ? CommonData.player.fateBag.get(index) : null;
	}

	@Override
	public ImageSet getGridIcon(int index) {
		return index < CommonData.player.fateBag.size()?CommonData.player.fateBag.get(index).icon:null;
	}

	@Override
	public String getGridSubTitle1(int index) {
		return null;
	}

	@Override
	public int getGridSubTitle1Color(int index) {
		return 0;
	}

	@Override
	public String getGridSubTitle2(int index) {
		return null;
	}

	@Override
	public int getGridSubTitle2Color(int index) {
		return 0;
	}

	@Override
	public String getGridTitle(int index) {
		return "";
	}

	@Override
	public int getGridTitleColor(int index) {
		return 0;
	}

	@Override
	public int initGridSize() {
		return CommonData.player.fateBag.size();
	}

	@Override
	public int initOpenSize() {
		return CommonData.player.fateBag.size();
	}


}
