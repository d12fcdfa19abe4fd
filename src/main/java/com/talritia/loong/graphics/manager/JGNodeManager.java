/*
 * Holds one shared root canvas node sized to World.viewWidth by World.viewHeight. Nodes are added
 * to or removed from that root, and visit draws the whole tree by passing the Graphics down from
 * the root.
 */
package com.talritia.loong.graphics.manager;

import android.graphics.Point;

import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.base.JGNodeCanvas;
import com.galvoria.loong.World;

import javax.microedition.lcdui.Graphics;

public class JGNodeManager {

	private static JGNodeManager instance;
	private JGNodeCanvas rootNode;

	private JGNodeManager() {

		rootNode = new JGNodeCanvas();
		rootNode.setContentSize(new Point(World.viewWidth, World.viewHeight));

	}

	public static JGNodeManager sharedJGNodeManager() {

		if (instance == null) {

			instance = new JGNodeManager();
		}

		return instance;
	}

	public void addNode(JGNode node) {

		rootNode.addChild(node);

	}

	public void addNode(JGNode node, int zorder) {

		rootNode.addChild(node, zorder);

	}

	public void addNodes(JGNode... nodes) {

		// Each node is added with addChild's default order, in the order the nodes are given.
		for (JGNode node : nodes) {

			rootNode.addChild(node);

		}

	}

	public void clear() {

		rootNode.removeAllChildren();

	}

	public void removeNode(JGNode node) {

		rootNode.removeChild(node);

	}

	public void visit(Graphics g) {

		rootNode.visit(g);

	}

}
