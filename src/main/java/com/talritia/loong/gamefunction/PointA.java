package com.talritia.loong.gamefunction;

import android.graphics.Point;

import com.talritia.loong.gamefunction.data.AdventureTableData;

/**
 * Where an adventure table was drawn, so its reward icon can be drawn above it afterwards.
 */
public class PointA {

	public Point p;
	public AdventureTableData aTableData;

	public PointA(int x, int y, AdventureTableData data) {
		p = new Point(x, y);
		aTableData = data;
	}
}
