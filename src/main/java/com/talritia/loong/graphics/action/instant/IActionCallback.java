package com.talritia.loong.graphics.action.instant;

import com.talritia.loong.graphics.base.JGNode;

/**
 * Run by JGActionCallback, once each time the action starts, with the node it runs on.
 */
public interface IActionCallback {
	void anctionCallback(JGNode node);
}
