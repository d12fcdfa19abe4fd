/*
 * Draws a task-indicator button and, while it is active, a rotating and pulsing effect sprite
 * behind it plus a vertical bob. The constructor loads the images and installs a handler that
 * opens the task UI on event 3 and sets the pressed style on event 32768. It then builds the
 * effect sprite and its endless action. Layout calls (computeSize, setBound) keep the sprite
 * centred on the button, and computeSize records bkY, the resting y that jump offsets from and
 * stopJump restores. setActived starts the action on the false-to-true edge, stopAction removes it
 * and resets the position, and paintWidget draws nothing until setTask supplies a non-null task.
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
import com.talritia.loong.ui.UIContainer;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.NotifyCenter;
import com.galvoria.loong.common.data.Task;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class TaskButton extends Widget {

    private Task task;
    /**
     * Set through setActived and cleared by stopAction; it gates the effect drawing in paintFirst
     * and the offsets applied in jump.
     */
    private boolean isActived;
    private JGAction activeAction;
    private JGSprite activeEffect;
    private Image task_major;
    private Image task_major_pressed;
    private Image task_finished;
    private Image task_finished_pressed;
    private Image task_new;
    private Image task_new_pressed;
    /**
     * Resting y captured after layout in computeSize; jump adds table offsets to it and stopJump
     * writes it back, so it has to be taken before any jump moves _y.
     */
    private int bkY;

    public TaskButton(String title, String id, int style) {
        super(title, id, style);
        initImage();
        addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event event) {
                boolean ret = true;
                switch (event.event) {
                    // The guards below return true without opening anything, while a successful
                    // open falls through to the shared return of false, as event 32768 does.
                    case 3:
                        // ignore the click while another UI or an animation is shown
                        if (CommonComponent.getUIPanel().getTopUI() != null) {
                            return ret;
                        }
                        if (NotifyCenter.hasAni()) {
                            return ret;
                        }
                        if (task == null) {
                            return ret;
                        }

                        MediaManager.getInstance().playSound(1, 0);
                        UIContainer cont = CommonComponent.getUIPanel().createFromFile("frmTaskUI", "ui_task");

                        CommonComponent.getUIPanel().pushUI(cont);

                        break;
                    case 32768:
                        addStyleFlag(STYLE_SHOWPRESS);
                        break;
                }
                ret = false;
                return ret;
            }
        });


        // The sprite has to exist before initSpritePosition and initAction run, so it is created
        // here first.
        activeEffect = JGSprite.create(JGSpriteFrame.create("active_effect"));
        initSpritePosition();
        initAction();
    }

    private void initAction() {
        // The spawn runs both branches together: a 360 rotation with first argument 1.4, and a
        // scale sequence whose two 0.7 steps add up to the same 1.4, shrinking to 0.8 and back to
        // 1.0, so each turn matches one pulse; the repeat restarts it without end.
        activeAction = new JGActionRepeatForever(new JGActionSpawn(new JGActionRotateBy(1.4f, 360),
                new JGActionSequence(new JGActionScaleTo(0.7f, 0.8f, 0.8f),
                        new JGActionScaleTo(0.7f, 1.0f, 1.0f))));

    }

    private void initImage() {
        task_major_pressed = ImageManager.getImage("task_major_pressed");
        task_major = ImageManager.getImage("task_major");
        task_finished_pressed = ImageManager.getImage("task_finished_pressed");
        task_finished = ImageManager.getImage("task_finished");
        task_new_pressed = ImageManager.getImage("task_new_pressed");
        task_new = ImageManager.getImage("task_new");
    }

    private void initSpritePosition() {
        // Centre of the widget in pixels: a widget at (100, 40) sized 60x60 gives (130, 70), which
        // is then converted into the sprite's point space.
        int x = getX() + getWidth() / 2;
        int y = getY() + getHeight() / 2;
        PointF p = ResolutionHelper.sharedResolutionHelper().pixelToPointF(new PointF(x, y));
        activeEffect.setPosition(p);
    }

    private void runAction() {
        activeEffect.runAction(activeAction);
    }

    public void computeSize() {
        super.computeSize();
        getAbsoluteBound();
        // Re-centres the effect after the size changes, then records the resting y used by jump.
        initSpritePosition();
        bkY = getY();
    }

    public Task getTask() {
        return task;
    }

    public boolean isActived() {
        return isActived;
    }

    public void jump(int deltaTime) {
        if (isActived) {
            // World.tick wraps into the offset table, so with an 8-entry table tick 21 picks index
            // 5; the offset replaces _y instead of adding to it, so the button never drifts from
            // bkY.
            final int vv = World.tick % JUMP_DYNAMIC_Y.length;

            _y = bkY + JUMP_DYNAMIC_Y[vv];

        }
    }

    public void paintBackground(Graphics g) {
    }

    public void paintBorder(Graphics g) {
    }

    public void paintFirst(Graphics g) {
        final Point viewSize = ResolutionHelper.sharedResolutionHelper().getViewSize();
        // The clip is widened to the whole view so the rotating, scaling effect is not cut to the
        // button's area.
        g.setClip(0, 0, viewSize.x, viewSize.y);
        if (isActived) {
            activeEffect.visit(g);
        }
    }

    public void paintWidget(Graphics g) {
        if (task == null) {
            return;
        }
        if (testStyleFlag(Widget.STYLE_SHOWPRESS)) {
            // Anchor 3 is HCENTER|VCENTER in lcdui Graphics, so the image is centred on the
            // widget.
            g.drawImage(task_major_pressed, getX() + (getWidth() >> 1), getY() + (getHeight() >> 1), 3);
        } else {
            g.drawImage(task_major, getX() + (getWidth() >> 1), getY() + (getHeight() >> 1), 3);
        }
        // The wide clip lets the badge, drawn 5 pixels above the top edge, show outside the
        // widget.
        g.setClip(0, 0, World.viewWidth, World.viewHeight);
        if (task.taskState == 3) {
            if (testStyleFlag(Widget.STYLE_SHOWPRESS)) {
                // Anchor 17 is TOP|HCENTER, so the badge is centred on the right edge; state 3
                // shows the finished badge, and otherwise the new badge shows only when the task
                // is new and the player's getFirstTaskByNew also holds.
                g.drawImage(task_finished_pressed, getX() + getWidth(), getY() - 5, 17);
            } else {
                g.drawImage(task_finished, getX() + getWidth(), getY() - 5, 17);
            }
        } else {
            if (task.isNew && CommonData.player.getFirstTaskByNew()) {
                if (testStyleFlag(Widget.STYLE_SHOWPRESS)) {
                    g.drawImage(task_new_pressed, getX() + getWidth(), getY() - 5, 17);
                } else {
                    g.drawImage(task_new, getX() + getWidth(), getY() - 5, 17);
                }
            }
        }
    }

    public void setActived(boolean b) {
        // The action starts only on a false-to-true change, so repeated setActived(true) calls do
        // not run it a second time.
        if (!isActived && b) {
            runAction();
        }
        isActived = b;
    }

    public void setBound(Rectangle bound) {
        super.setBound(bound);
        initSpritePosition();
    }

    public void setTask(Task task) {
        this.task = task;
        // A null task hides the button, and the null checks in paintWidget and the click handler
        // keep it inert.
        setVisible(task != null);
    }


    public void stopAction() {
        if (activeAction != null) {
            isActived = false;
            // Takes the action out of the shared manager, then snaps the button back to bkY.
            JGActionManager.sharedJGActionManager().removeAction(activeAction);
            stopJump();
        }
    }

    public void stopJump() {
        _y = bkY;
    }

}
