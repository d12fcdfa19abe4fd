/*
 * An abstract source of list rows. A subclass answers per-row questions through the abstract
 * getters and may override the optional hooks, which by default return an empty icon name, no
 * second image and false. initProvider clears the cached items and then builds one ContentItem for
 * each row from 0 to getColumnCount() - 1 by calling those getters. The items list is filled only
 * by that call, so it must run before getItems is read.
 */
package com.talritia.loong.ui.widget;

import android.graphics.Paint;
import android.graphics.Rect;

import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.image.ImageSet;

import java.util.Vector;

public abstract class ContentProvider {

	/**
	 * The live list is returned by getItems, so changes made by callers alter the cached rows.
	 */
	private Vector items = new Vector();

	/**
	 * 获得列数
	 */
	public abstract int getColumnCount();

	public abstract Object getDataObject(int row);

	public String getDecorationIcon(int row) {
		return "";
	}

	public abstract Object[] getFrontImage(int row);

	public abstract ImageSet getImage(int row);

	public abstract int getImageColumnWidth();

	public Vector getItems() {
		return items;
	}

	/** 获得排名图片数据 */
	public abstract Object[] getRankImage(int i);

	public abstract String getPlayerName(int row);

	public abstract String getPlayerLevel(int row);

	public ImageSet getSecondImageSet(int row) {
		return null;
	}

	public boolean getShowImageString(int row) {
		return false;
	}

	public abstract String getSubTitle1(int row);

	public abstract String getSubTitle2(int row);

	public abstract String getTitle(int row);

	public abstract int getTitleColor(int row);

	public abstract String getValue(int row);

	public void initProvider() {
		items.clear();

		// The row count is read once, so a row added during the loop is not included.
		for (int i = 0, l = getColumnCount(); i < l; i++) {
			ContentItem item = new ContentItem();
			item.setTitle(getTitle(i));

			item.setBolShowStringImage(getShowImageString(i));

			// A non-null result must hold an ImageSet at index 0 and a String at index 1, or the
			// casts fail. A null result leaves the rank image fields unset.
			Object[] images = getRankImage(i);

			if (images != null) {
				item.setRankImage((ImageSet) images[0]);
				item.setRankImageNum((String) images[1]);
			}

			item.setPlayerName(getPlayerName(i));
			item.setPlayerLevel(getPlayerLevel(i));
			item.setValue(getValue(i));
			item.setSubTitle1(getSubTitle1(i));
			item.setSubTitle2(getSubTitle2(i));
			item.setImage(getImage(i));

			item.setSecondImageSet(getSecondImageSet(i));

			item.setData(getDataObject(i));
			item.setColor(getTitleColor(i));
			item.setDecorationIcon(getDecorationIcon(i));

			// The front image uses the same two-element layout and null rule as the rank image.
			images = getFrontImage(i);

			if (images != null) {
				item.setFrontImage((ImageSet) images[0]);
				item.setFrontImageNum((String) images[1]);
			}

			if (getShowImageString(i)) {
				Paint paint = new Paint();
				Rect rect = new Rect();
				paint.setTextSize(20);
				paint.getTextBounds(getTitle(i), 0, getTitle(i).length(), rect);
				ResolutionHelper.sharedResolutionHelper().toScaledPixel(rect.width() + 10 * 2);

				ResolutionHelper.sharedResolutionHelper().toScaledPixel(rect.height() + 10 * 2);
			}

			items.addElement(item);
		}
	}
}
