/*
 * Supplies grid cells for one of three player bags chosen by the constructor type: 0 reads the
 * mixed itemBag, 1 the prop bag and 2 the equipment bag, all from the shared CommonData.player.
 * Each per-cell getter checks the index against the chosen bag's current size and otherwise falls
 * back to null, 0 or an empty string, so cells past the end render blank. Any other type gives
 * those fallbacks everywhere. Titles and subtitles are always empty.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;

public class BagGridContentProvider extends GridContentProvider {
	private static final int BAGGRID_TOTAL = 0;
	private static final int BAGGRID_PROP = 1;
	private static final int BAGGRID_EQUIP = 2;

	/**
	 * Set once in the constructor and compared against the three constants above.
	 */
	private int bagType;

	public BagGridContentProvider(int type) {
		bagType = type;
	}

	@Override
	public String getDecorationIcon(int index) {
		// Only mixed-bag items whose canUpdate returns true get the level-up decoration; every
		// other cell gets an empty name.
		if (bagType == BAGGRID_TOTAL && index < CommonData.player.itemBag.size()) {
			if (((GameItem) CommonData.player.itemBag.get(index)).canUpdate()) {
				return "levelup_arrow";
			}
		}
		return "";
	}

	@Override
	public Object getGridData(int index) {
		if (bagType == BAGGRID_TOTAL) {
			// Only the upper bound is checked, so the index must be non-negative.
			if (index < CommonData.player.itemBag.size()) {
				return (GameItem) CommonData.player.itemBag.get(index);
			}
		} else if (bagType == BAGGRID_PROP) {
			if (index < CommonData.player.gameItemPropBag.size()) {
				return CommonData.player.gameItemPropBag.get(index);
			}
		} else if (bagType == BAGGRID_EQUIP) {
			if (index < CommonData.player.gameItemEquipBag.size()) {
				return CommonData.player.gameItemEquipBag.get(index);
			}
		}
		return null;
	}

	@Override
	public ImageSet getGridIcon(int index) {
		if (bagType == BAGGRID_TOTAL) {
			if (index < CommonData.player.itemBag.size()) {
				return ((GameItem) CommonData.player.itemBag.get(index)).getIcon();
			}
		} else if (bagType == BAGGRID_PROP) {
			if (index < CommonData.player.gameItemPropBag.size()) {
				return CommonData.player.gameItemPropBag.get(index).getIcon();
			}
		} else if (bagType == BAGGRID_EQUIP) {
			if (index < CommonData.player.gameItemEquipBag.size()) {
				return CommonData.player.gameItemEquipBag.get(index).getIcon();
			}
		}
		return null;
	}

	@Override
	public int getGridItemCount(int index) {
		if (bagType == BAGGRID_TOTAL) {
			if (index < CommonData.player.itemBag.size()) {
				return ((GameItem) CommonData.player.itemBag.get(index)).count;
			}
		} else if (bagType == BAGGRID_PROP) {
			if (index < CommonData.player.gameItemPropBag.size()) {
				return CommonData.player.gameItemPropBag.get(index).count;
			}
		} else if (bagType == BAGGRID_EQUIP) {
			if (index < CommonData.player.gameItemEquipBag.size()) {
				return CommonData.player.gameItemEquipBag.get(index).count;
			}
		}
		return 0;
	}

	@Override
	public String getGridSubTitle1(int index) {
		return "";
	}

	@Override
	public int getGridSubTitle1Color(int index) {
		return 0;
	}

	@Override
	public String getGridSubTitle2(int index) {
		return "";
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
		return 0xffffff;
	}

	@Override
	public int initGridSize() {
		// For the mixed bag the grid size comes from bagAllSize rather than the item count. The
		// other two bags are sized to exactly their contents.
		int size = 0;
		if (bagType == BAGGRID_TOTAL) {
			size = CommonData.player.bagAllSize;
		} else if (bagType == BAGGRID_PROP) {
			size = CommonData.player.gameItemPropBag.size();
		} else if (bagType == BAGGRID_EQUIP) {
			size = CommonData.player.gameItemEquipBag.size();
		}
		return size;
	}

	@Override
	public int initOpenSize() {

		int size = 0;
		if (bagType == BAGGRID_TOTAL) {
			// When playerBagState is 0, openedNum cells are counted as open on top of getBagSize;
			// for example, a bag size of 20 with openedNum 4 gives 24. Any other state uses
			// getBagSize alone.
			if (CommonData.player.playerBagState == 0) {
				size = CommonData.player.getBagSize() + CommonData.player.openedNum;
			} else {
				size = CommonData.player.getBagSize();
			}
		} else if (bagType == BAGGRID_PROP) {
			size = CommonData.player.gameItemPropBag.size();
		} else if (bagType == BAGGRID_EQUIP) {
			size = CommonData.player.gameItemEquipBag.size();
		}
		return size;
	}

}
