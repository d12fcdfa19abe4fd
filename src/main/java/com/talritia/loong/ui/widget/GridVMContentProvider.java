/*
 * Grid content provider that forwards every query to GTVM script functions named export_grid_*,
 * passing the index as a boxed Integer. Numeric answers, such as colours, counts and sizes, are
 * the call's int result. Object answers treat that int as a reference resolved with followPointer.
 * With no VM each getter returns a fixed default: "" for data and strings, null for the icon, 0
 * for counts and sizes, and white for colours.
 */
package com.talritia.loong.ui.widget;

import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.image.ImageSet;

public class GridVMContentProvider extends GridContentProvider {

	private GTVM	vm;

	public GridVMContentProvider(GTVM vm) {
		super();
		this.vm = vm;

	}

	public Object getGridData(int index) {
		if (vm == null) return "";

		// The 1 is the argument count matching the one-element array; the int result is resolved
		// to the script object.
		int res = vm.callWithRet("export_grid_getGridData", 1,
				new Object[] { new Integer(index) });

		return vm.followPointer(res);
	}

	public ImageSet getGridIcon(int index) {
		if (vm == null) return null;

		int res = vm.callWithRet("export_grid_getGridIcon", 1, new Object[] {
				new Integer(index), });

		Object obj = vm.followPointer(res);

		// Any result that is not an ImageSet, including a missing one, becomes null.
		return obj instanceof ImageSet ? (ImageSet) obj : null;
	}

	public int getGridItemCount(int index) {
		if (vm == null) return 0;

		// The count is the raw call result and is not resolved as a pointer.
		int res = vm.callWithRet("export_grid_getGridItemCount", 1, new Object[] { new Integer(
				index) });

		return res;
	}

	public String getGridSubTitle1(int index) {
		if (vm == null) return "";

		int res = vm.callWithRet("export_grid_getGridSubTitle1", 1, new Object[] { new Integer(
				index) });

		Object obj = vm.followPointer(res);
		// A non-String result gives null, while a missing VM gives "", so callers can receive
		// either.
		return obj instanceof String ? (String) obj : null;
	}

	public int getGridSubTitle1Color(int index) {
		if (vm == null) return 0xffffff;

		int res = vm.callWithRet("export_grid_getGridSubTitle1Color", 1,
				new Object[] { new Integer(index) });

		return res;
	}

	public String getGridSubTitle2(int index) {
		if (vm == null) return "";
		int res = vm.callWithRet("export_grid_getGridSubTitle2", 1, new Object[] { new Integer(
				index) });

		Object obj = vm.followPointer(res);

		return obj instanceof String ? (String) obj : null;
	}

	public int getGridSubTitle2Color(int index) {
		if (vm == null) return 0xffffff;

		int res = vm.callWithRet("export_grid_getGridSubTitle2Color", 1, new Object[] { new Integer(
				index) });

		return res;
	}

	public String getGridTitle(int index) {
		if (vm == null) return "";

		int res = vm.callWithRet("export_grid_getGridTitle", 1, new Object[] { new Integer(
				index) });

		Object obj = vm.followPointer(res);

		return obj instanceof String ? (String) obj : null;
	}

	public int getGridTitleColor(int index) {
		if (vm == null) return 0xffffff;

		return vm.callWithRet("export_grid_getGridTitleColor", 1,
				new Object[] { new Integer(index) });
	}

	public int initGridSize() {
		if (vm == null) return 0;

		// Called with zero arguments and an empty array.
		return vm.callWithRet("export_grid_initGridSize", 0, new Object[] {});
	}

	public int initOpenSize() {
		if (vm == null) return 0;

		return vm.callWithRet("export_grid_initOpenSize", 0, new Object[] {});
	}

	/**
	 * The new VM takes effect only at the next initProvider, since items are built there.
	 */
	public void setVm(GTVM vm) {
		this.vm = vm;
	}

}
