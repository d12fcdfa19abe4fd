/*
 * Scene-graph node holding position, scale, rotation, anchor, alpha and a z-ordered child list.
 * visit applies the node's local transform, then draws the children with negative zOrder, then the
 * node's own draw, then the remaining children, with each child recursing through visit. gl.enable
 * chooses one of two render paths. The OpenGL path uses a cached CCAffineTransform guarded by
 * needTransform, and the Canvas path caches an android Matrix in transform. Geometry setters
 * invalidate these caches so the next visit rebuilds them. Adding a child retains it and removing
 * one releases it.
 */
package com.talritia.loong.graphics.base;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.gl.CCAffineTransform;
import com.gl.TransformUtils;
import com.gl.gl;
import com.gl.kmMat4;
import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.galvoria.loong.ResolutionHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.lcdui.Graphics;

public class JGNode extends JGObject implements Comparable<JGNode> {
	protected PointF position = new PointF(0, 0);// 位置坐标
	protected String tag;// 标记
	protected boolean visible = true;// 是否可见
	protected PointF scale = new PointF(1, 1);// 缩放比率
	protected int rotation = 0;// 顺时针角度
	protected int zOrder = 0;// 绘制顺序
	/**
	 * Set when a child is added or a child's zOrder changes; sortAllChildren sorts only while it
	 * is set.
	 */
	protected boolean childrenDirty = false;// 是否需要排序
	protected Point contentSize = new Point(0, 0);// 节点的大小
	protected PointF anchor = new PointF(0.5f, 0.5f); // 锚点的比率，相对节点的宽高
	/**
	 * Recomputed as anchor × contentSize by refreshAnchorInPixel unless replaced through
	 * setAnchorInPixel.
	 */
	protected PointF anchorInPixel = new PointF(0, 0);// 锚点的像素坐标
	/**
	 * Canvas-path cache; null means nodeToParentTransform rebuilds it.
	 */
	protected Matrix transform;// 用于变换的矩阵
	protected int alpha = 255;
	protected JGNode parent = null;
	private List<JGNode> children = new ArrayList<JGNode>();// 子节点列表

	/**
	 * Keeps the child's own zOrder and tag.
	 */
	public void addChild(JGNode child) {
		this.addChild(child, child.zOrder, child.tag);
	}

	public void addChild(JGNode child, int zOrder) {
		this.addChild(child, zOrder, "");
	}

	/**
	 * There is no check for an existing entry, so adding the same node twice lists it twice and
	 * retains it twice. The list is only marked dirty here, and sorting waits until the next
	 * visit.
	 */
	public void addChild(JGNode child, int zOrder, String tag) {
		child.zOrder = zOrder;
		child.tag = tag;
		child.parent = this;

		synchronized (children) {
			children.add(child);
		}
		childrenDirty = true;
		child.retain();
	}

	@Override
	public int compareTo(JGNode another) {
		// Sorts by ascending zOrder, so negative values come before the node's own draw in visit.
		return zOrder - another.zOrder;
	}

	public void draw(Graphics g) {
	}

	public int getAlpha() {
		return alpha;
	}

	public PointF getAnchor() {
		return anchor;
	}

	public PointF getAnchorInPixel() {
		return anchorInPixel;
	}

	public List<JGNode> getChildren() {
		return children;
	}

	public Point getContentSize() {
		return contentSize;
	}

	public JGNode getParent() {
		return parent;
	}

	public PointF getPosition() {
		return position;
	}

	/**
	 * The position goes through the resolution helper and the pixel anchor is subtracted. The size
	 * is the unscaled contentSize, and rotation is not applied. Example: position (100,50) mapped
	 * unchanged, anchor (20,10) and size 40×20 give (80,40,40,20). Each ancestor's rect x and y
	 * are then added recursively.
	 */
	public Rectangle getRealRect() {
		PointF anchorInPixel = getAnchorInPixel();
		PointF posF = getPosition();
		posF = ResolutionHelper.sharedResolutionHelper().transPointF(posF);
		Rectangle result = new Rectangle((int) (posF.x - anchorInPixel.x),
				(int) (posF.y - anchorInPixel.y), contentSize.x,
				contentSize.y);

		if (parent != null) {
			Rectangle parentRect = parent.getRealRect();
			result.x += parentRect.x;
			result.y += parentRect.y;
		}
		return result;
	}

	public int getRotation() {
		return rotation;
	}

	public PointF getScale() {
		return scale;
	}

	public String getTag() {
		return tag;
	}

	public int getzOrder() {
		return zOrder;
	}

	public boolean isVisible() {
		return visible;
	}

	protected void refreshAnchorInPixel() {
		// Example: size 40×20 with the default anchor (0.5,0.5) gives (20,10).
		anchorInPixel.x = contentSize.x * anchor.x;
		anchorInPixel.y = contentSize.y * anchor.y;

		transform = null;
		if (gl.enable) {
			needTransform = true;
		}
	}

	/**
	 * The list is copied and cleared first. Then each former child is emptied recursively and
	 * released once, and its parent field is left as it was.
	 */
	public void removeAllChildren() {
		synchronized (children) {
			Log.d("remove", "removeallchildren");
			JGNode[] subviews = new JGNode[children.size()];
			children.toArray(subviews);
			children.clear();
			JGNode view;
			for (int i = 0, size = subviews.length; i < size; i++) {
				view = subviews[i];
				view.removeAllChildren();
				view.release();
			}
		}
	}

	public void removeChild(JGNode child) {
		synchronized (children) {
			// release runs whether or not the child was found in the list.
			children.remove(child);
			child.release();
		}
	}

	/**
	 * Registers the action with the shared manager with this node as its target, and returns the
	 * same action for chaining.
	 */
	public JGAction runAction(JGAction action) {
		JGActionManager.sharedJGActionManager().addAction(action, this);
		return action;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setAnchor(float x, float y) {
		anchor.x = x;
		anchor.y = y;

		refreshAnchorInPixel();
	}

	/**
	 * The given PointF is kept by reference, so later setAnchor or setContentSize calls overwrite
	 * its fields; the anchor ratios are not updated.
	 */
	public void setAnchorInPixel(PointF anchorInPixel) {
		this.anchorInPixel = anchorInPixel;
		transform = null;
		if (gl.enable) {
			needTransform = true;
		}
	}

	public void setContentSize(Point contentSize) {
		this.contentSize = contentSize;
		refreshAnchorInPixel();
	}

	public void setParent(JGNode parent) {
		this.parent = parent;
	}

	public void setPosition(float x, float y) {
		position.x = x;
		position.y = y;

		transform = null;
		if (gl.enable) {
			needTransform = true;
		}
	}

	/**
	 * Kept by reference, so setPosition(x, y) later writes into the caller's object.
	 */
	public void setPosition(PointF position) {
		this.position = position;

		transform = null;
		if (gl.enable) {
			needTransform = true;
		}
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
		transform = null;
		if (gl.enable) {
			needTransform = true;
		}
	}

	/**
	 * Sets the same scale factor on both the X and Y axis of the node.
	 * 
	 * @param scale
	 *            Scale value.
	 */
	public void setScale(float scale) {
		setScale(scale, scale);
	}

	/**
	 * Sets the scale factors on the X and Y axis of the node.
	 * 
	 * @param scaleX
	 *            the scale factor on X axis.
	 * @param scaleY
	 *            the scale factor on Y axis.
	 */
	public void setScale(float scaleX, float scaleY) {
		scale.x = scaleX;
		scale.y = scaleY;

		transform = null;
		if (gl.enable) {
			needTransform = true;
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * Marks the parent dirty so its children are re-sorted at the next visit.
	 */
	public void setzOrder(int zOrder) {
		this.zOrder = zOrder;
		if (parent != null) {
			parent.childrenDirty = true;
		}
	}

	/************************* gl ***********************************/
	CCAffineTransform m_sTransform = new CCAffineTransform();
	/**
	 * GL-path cache flag: setters raise it only while gl.enable is true, and nodeToParentTransform
	 * clears it after rebuilding m_sTransform.
	 */
	boolean needTransform = true;

	/**
	 * Returns a CCAffineTransform in GL mode and an android Matrix otherwise, so callers must cast
	 * to the type that matches gl.enable.
	 */
	public Object nodeToParentTransform() {
		if (gl.enable) {

			if (needTransform) {

				needTransform = false;

				PointF offsetPos = ResolutionHelper.sharedResolutionHelper()
						.transPointF(getPosition());
				float x = offsetPos.x;
				float y = offsetPos.y;

				PointF anchorPoint = getAnchorInPixel();

				// Rotation is in degrees; cos 1 and sin 0 stand for no rotation and skip the trig
				// calls.
				float cr = 1;
				float sr = 0;
				if (rotation != 0) {
					float rotationRadians = TransformUtils
							.CC_DEGREES_TO_RADIANS(rotation);
					cr = TransformUtils.cosf(rotationRadians);
					sr = TransformUtils.sinf(rotationRadians);
				}

				float sx = scale.x;
				float sy = scale.y;

				// Moves the translation by the rotated, scaled anchor offset so the anchor lands
				// on the position. With no rotation, scale 1, anchor (20,10) and position
				// (100,50), the translation becomes (80,40).
				if (anchorPoint.x != 0 || anchorPoint.y != 0) {
					x += cr * -anchorPoint.x * sx + -sr * -anchorPoint.y * sy;
					y += sr * -anchorPoint.x * sx + cr * -anchorPoint.y * sy;
				}

				CCAffineTransform tCrt = new CCAffineTransform();

				CCAffineTransform.CCAffineTransformMake(tCrt, cr * sx, sr * sx,
						-sr * sy, cr * sy, x, y);

				this.m_sTransform = tCrt;
			}

			return m_sTransform;
		} else {

			if (transform == null) {
				Matrix m = new Matrix();

				PointF anchorPoint = getAnchorInPixel();
				// Each pre-call multiplies on the right, so the last one acts first on a point.
				// The point is scaled about the anchor, rotated about it, then shifted by position
				// minus anchor, which leaves the anchor at the position.
				m.preTranslate(-anchorPoint.x, -anchorPoint.y);

				PointF offsetPos = ResolutionHelper.sharedResolutionHelper()
						.transPointF(getPosition());
				m.preTranslate(offsetPos.x, offsetPos.y);

				if (rotation != 0) {
					m.preTranslate(anchorPoint.x, anchorPoint.y);
					m.preRotate(rotation);
					m.preTranslate(-anchorPoint.x, -anchorPoint.y);
				}

				m.preScale(scale.x, scale.y, anchorPoint.x, anchorPoint.y);

				transform = m;
			}
			return transform;
		}

	}

	private kmMat4 tmp = new kmMat4();

	/**
	 * GL path only: rebuilds m_sTransform if flagged, converts it to a 4×4 matrix in the reused
	 * tmp, and multiplies that onto the current GL matrix that visit has pushed.
	 */
	public void transform() {
		synchronized (this) {
			nodeToParentTransform();

			kmMat4 transfrom4x4 = tmp;
			transfrom4x4.reset();

			TransformUtils.CGAffineToGL(m_sTransform, transfrom4x4.mat);

			kmMat4.kmGLMultMatrix(transfrom4x4);
		}
	}

	public final void visit(Graphics g) {

		if (gl.enable) {

			if (!visible) {
				return;
			}

			gl.glPushMatrix();
			try {
				transform();

				// Alpha 0 skips the node and its whole subtree, though the matrix is still pushed
				// and popped.
				if (alpha > 0) {

					synchronized (children) {
						if (children != null && children.size() > 0) {

							sortAllChildren();

							int i = 0;

							// Children are sorted ascending, so this loop stops at the first
							// non-negative zOrder and i marks where the second pass starts.
							for (; i < children.size(); i++) {
								JGNode node = children.get(i);

								if (node.zOrder >= 0) {
									break;
								}
								node.visit(g);
							}
							this.draw(g);

							for (; i < children.size(); i++) {
								children.get(i).visit(g);
							}
						} else {
							this.draw(g);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Placed after the catch so that an exception in a draw still pops the matrix pushed
			// above.
			gl.glPopMatrix();

		} else {
			// 画布变换
			if (visible) {
				Canvas canvas = g.getCanvas();

				canvas.save();

				// 备份画布矩阵
				Matrix savedMatrix = new Matrix();
				canvas.getMatrix(savedMatrix);
				Matrix rotateMatrix = canvas.getMatrix();
				// The node's transform is concatenated on the right of the canvas matrix, so its
				// drawing and its children are expressed in the parent's local space.
				rotateMatrix.preConcat((Matrix) nodeToParentTransform());
				canvas.setMatrix(rotateMatrix);

				int oldAlpha = g.getPaint().getAlpha();
				// The node's alpha replaces the paint alpha outright rather than being multiplied
				// by the parent's.
				g.getPaint().setAlpha(alpha);

				if (alpha > 0) {
					// 画子节点
					if (children.size() > 0) {

						sortAllChildren();

						int i = 0;

						for (; i < children.size(); i++) {
							JGNode node = children.get(i);

							if (node.zOrder >= 0) {
								break;
							}
							node.visit(g);
						}
						this.draw(g);

						for (; i < children.size(); i++) {
							children.get(i).visit(g);
						}
					} else {
						this.draw(g);
					}
				}

				// 恢复画布矩阵
				canvas.setMatrix(savedMatrix);

				g.getPaint().setAlpha(oldAlpha);
				canvas.restore();
			}
		}
	}

	/**
	 * Collections.sort is stable, so children with equal zOrder keep their insertion order.
	 */
	private void sortAllChildren() {
		if (childrenDirty) {

			synchronized (children) {
				Collections.sort(children);
				childrenDirty = false;
			}
		}
	}
}
