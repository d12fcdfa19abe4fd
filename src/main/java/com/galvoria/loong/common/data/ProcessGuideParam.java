package com.galvoria.loong.common.data;

import com.talritia.loong.ui.widget.Widget;

/**
 * A widget holding several entries (tabs, list rows) that a guide step points at by a parameter.
 */
public interface ProcessGuideParam {

	Widget getWidgetWithParam(String param);
}
