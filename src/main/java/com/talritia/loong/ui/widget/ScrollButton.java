/*
 * A button widget that draws a normal or pressed scroll image plus a badge with the Message count.
 * Releasing it opens FrmMessagePrizeUI and plays a sound unless a top UI is already open; pressing
 * it sets STYLE_SHOWPRESS. While active, a sprite runs an endless spin-and-pulse action and is
 * drawn at the button centre before the button, and jump moves _y around the rest y that
 * computeSize stores.
 */
package com.talritia.loong.ui.widget;

import android.graphics.Point;
import android.graphics.PointF;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.interval.JGActionRepeatForever;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.manager.JGActionManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.frm.FrmMessagePrizeUI;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Message;
import com.galvoria.loong.common.data.Task;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class ScrollButton extends Widget {
	private Image scroll;
	private Image scroll_p;
	private Image tip_bg;
	
	private Task task;
	private JGSprite activeEffect;
	private JGAction activeAction;
	
	private boolean isActived; 	//是否激活,激活时会出一个发光圆环
	private int bkY;			//记录y坐标,临时使用
	
	public ScrollButton(String name, String label) {
		super(name, label, STYLE_NONE);
		initImage();
		addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event e) {
				boolean processed=false;
				// When a top UI is open the release is reported as handled without opening
				// anything; otherwise the prize window opens and the handler still returns false.
				if(e.event == 3){ // 松开
					if(CommonComponent.getUIPanel().getTopUI()!=null)
						return true;
					new FrmMessagePrizeUI();
					MediaManager.getInstance().playSound(1, 0);
					return processed;
				}else if(e.event == 32768){ // 按下
					addStyleFlag(STYLE_SHOWPRESS);
				}
				processed = false;
				return processed;
			}
		});
		
		activeEffect = JGSprite.create(JGSpriteFrame.create("active_effect"));
		// Runs before any bound is set; computeSize and setBound call it again once the real
		// position is known.
		initSpritePosition();
		initAction();
	}

	private void initSpritePosition() {
		int x = getX() + getWidth() / 2;
		int y = getY() + getHeight() / 2;
		// Uses the button centre, turned from pixels into the sprite's point units.
		PointF pt = ResolutionHelper.sharedResolutionHelper().pixelToPointF(new PointF(x, y));

		activeEffect.setPosition(pt);
	}
	
	/**
	 * @说明: 初始化动作
	 */
	private void initAction() {
		// The 1.4 rotation matches the two 0.7 scale steps, so the shrink-to-0.8 and grow-back
		// cycle ends together with each full turn before the spawn repeats.
		activeAction = new JGActionRepeatForever(new JGActionSpawn(new JGActionRotateBy(1.4f, 360),
				new JGActionSequence(new JGActionScaleTo(0.7f, 0.8f, 0.8f), new JGActionScaleTo(0.7f, 1.0f, 1.0f))));
	}
	
	/**
	 * @说明: 执行动作
	 */
	private void runAction() {
		activeEffect.runAction(activeAction);
	}
	
	/**
	 * @说明: 加载图片
	 */
	private void initImage() {
		scroll = ImageManager.getImage("btn_scroll");
		scroll_p = ImageManager.getImage("btn_scroll_p");
		tip_bg = ImageManager.getImage("tip_number_bg");
	}
	
	@Override
	public void computeSize() {
		super.computeSize();
		
		getAbsoluteBound();

		initSpritePosition();

		// Rest y that jump offsets from and stopJump restores.
		bkY = getY();
	}
	
	public Task getTask() {
		return task;
	}

	public boolean isActived() {
		return isActived;
	}

	/**
	 * @param offset 未使用
	 */
	public void jump(int offset) {
		if (!isActived) {
			return;
		}
		
		// Picks the table entry by frame tick, e.g. tick 10 with a 4-entry table uses entry 2.
		_y = bkY + JUMP_DYNAMIC_Y[World.tick % JUMP_DYNAMIC_Y.length];
	}

	@Override
	public void paintBackground(Graphics g) {}

	@Override
	public void paintBorder(Graphics g) {}

	@Override
	public void paintFirst(Graphics g) {
		// 先绘制粒子效果
		Point p = ResolutionHelper.sharedResolutionHelper().getViewSize();
		// Resets the clip to the whole view so the effect can draw beyond the button's rectangle.
		g.setClip(0, 0, p.x, p.y);
		if (isActived) {
			activeEffect.visit(g);
		}
	}
	@Override
	public void paintWidget(Graphics g) {
		if (testStyleFlag(STYLE_SHOWPRESS)) {
			g.drawImage(scroll_p, getX() + (getWidth() >> 1), getY()
					+ (getHeight() >> 1), Graphics.HCENTER | Graphics.VCENTER);
		} else {
			g.drawImage(scroll, getX() + (getWidth() >> 1), getY()
					+ (getHeight() >> 1), Graphics.HCENTER | Graphics.VCENTER);
		}
		
		// 绘制数字
		int num = Message.size();	
		if (num != 0) {
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			// The badge is centred on the top-right corner, and the text is moved back by half its
			// width and height so it is centred there too.
			g.drawImage(tip_bg, getX() + getWidth(), getY(), Graphics.HCENTER | Graphics.VCENTER);
			g.setColor(0xffffff);
			g.setFont(Utilities.font);
			String s = String.valueOf(num);
			int w = g.getFont().stringWidth(s) / 2;
			int h = g.getFont().getHeight() / 2;
			g.drawString(s, getX() + getWidth() - w, getY() - h, Graphics.TOP | Graphics.LEFT);
		}
	}

	public void setActived(boolean isActived) {
		// The action starts only on a false-to-true change, so repeated true calls do not run it
		// again.
		if (!this.isActived && isActived) {
			runAction();
		}
		
		this.isActived = isActived;
	}
	
	@Override
	public void setBound(Rectangle bound) {
		super.setBound(bound);
		initSpritePosition();
	}
	
	public void setTask(Task task) {
		this.task = task;
		// The button is shown only while it has a task.
		setVisible(task != null);
	}
	
	/**
	 * @说明: 停止动作
	 */
	public void stopAction() {
		if (activeAction != null) {
			isActived = false;
			// Drops the action from the shared manager and puts the button back at its rest y.
			JGActionManager.sharedJGActionManager().removeAction(activeAction);
			stopJump();
		}
	}
	
	public void stopJump() {
		_y = bkY;
	}
}
