/*
 * Builds the detail view of one task as child widgets: title, description, NPC portrait and name,
 * one row per condition, the reward amounts and an action button. setTask stores the task and
 * rebuilds everything through refreshUI, which first empties the child list, so the panel shows
 * only the current task. Layout reads getWidth and getHeight, so the panel's bounds must be set
 * before setTask. The trailing button either claims the reward when the task state is 3 or leads
 * to where the chosen unfinished condition can be worked on, by opening a stage, switching game
 * function or opening a grid menu.
 */
package com.talritia.loong.ui.widget;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.StageFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.PlayerStageInfo;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.NotifyCenter;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Guide;
import com.galvoria.loong.common.data.Task;
import com.galvoria.loong.common.data.TaskCondition;
import com.galvoria.newui.GuideUI;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class TaskPanel extends Composite{

    /**
     * Images loaded once by the constructor and reused on every rebuild; refreshUI reads them
     * without null checks.
     */
    private Image task_con_doing;
    private Image task_con_fin;
    private Image task_bonus_money;
    private Image task_bonus_exp;
    private Image headBG;
    private Image task_con_fin_left;
    private Image task_con_fin_mid;
    private Image task_con_fin_right;
    private Image task_con_left;
    private Image task_con_mid;
    private Image task_con_right;
    private Image task_con_goto;
    private Image task_con_goto_pressed;

    /**
     * Task on show; when it is null a rebuild leaves the panel empty.
     */
    private Task task;

    public TaskPanel(){
        setStyle(STYLE_NONE);
        initImage();
    }

    /**
     * Each condition row uses three background pieces (left, middle, right), and the right pieces
     * are built from the left images.
     */
    private void initImage() {
        task_con_fin_left = ImageManager.getImage("task_con_fin_left");
        task_con_fin_mid = ImageManager.getImage("task_con_fin_mid");
        // right end is the left end image transformed
        task_con_fin_right
                = ImageManager.getTransImage("task_con_fin_left", 2);

        task_con_left = ImageManager.getImage("task_con_left");
        task_con_mid = ImageManager.getImage("task_con_mid");
        task_con_right
                = ImageManager.getTransImage("task_con_left", 2);
        task_con_fin = ImageManager.getImage("task_con_fin");

        task_con_doing = ImageManager.getImage("task_con_doing");
        task_con_goto_pressed = ImageManager.getImage("task_con_goto_pressed");
        task_con_goto = ImageManager.getImage("task_con_goto");

        task_bonus_money = ImageManager.getImage("task_bonus_money");
        task_bonus_exp = ImageManager.getImage("task_bonus_exp");
    }

    private void refreshUI() {
        // Clearing first makes every call replace the previous layout instead of stacking a second
        // copy on top of it.
        getChildren().removeAllElements();
        if (task == null) {
            return;
        }
        ColorLabel taskTitle = new ColorLabel(task.title);
        taskTitle.setFont(fontBig);
        taskTitle.setFtColor(0xffff00);
        taskTitle.setScaled(true);
        // The title starts 10 scaled pixels past the portrait width and fills the rest of the row;
        // with an 80-wide portrait, a scale of 1 and a 400-wide panel that is x 90 and width 310,
        // and task.headImg must be non-null here.
        taskTitle.setBound(new Rectangle(task.headImg.getWidth()
                + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), 5, getWidth()
                - task.headImg.getWidth() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)));
        addChild(taskTitle);

        ColorLabel taskDesc = new ColorLabel(task.taskDest);
        taskDesc.setFont(font);
        taskDesc.setFtColor(0xffffff);
        taskDesc.setScaled(true);
        // Sits under the big-font title, and its height is the portrait height less 30 scaled
        // pixels.
        taskDesc.setBound(new Rectangle(task.headImg.getWidth() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
                fontBig.getHeight() + 5, getWidth() - task.headImg.getWidth()
                - ResolutionHelper.sharedResolutionHelper().toScaledPixel(20), task.headImg.getHeight()
                - ResolutionHelper.sharedResolutionHelper().toScaledPixel(30)));
        addChild(taskDesc);

        headBG = ImageManager.getImage("weixuandi1");
        Label bg = new Label("");
        bg.setScaled(true);
        // The frame shares the portrait's bounds and is added before it.
        bg.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(7), 5,
                task.headImg.getWidth(), task.headImg.getHeight()));
        bg.addStyleFlag(STYLE_ANCHOR_BOTTOM);
        bg.setbackgroudImage(headBG);
        addChild(bg);

        Label head = new Label("");
        head.setScaled(true);
        head.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(7), 5,
                task.headImg.getWidth(), task.headImg.getHeight()));
        head.setbackgroudImage(task.headImg);
        addChild(head);

        // Holds the condition the goto button will serve; it stays null when every condition is
        // finished or none has a conductType of 0 or more.
        TaskCondition mainTC = null;
        // y tracks the next free row: it starts below the portrait and then moves past the NPC
        // name.
        int y = task.headImg.getHeight() + 5;
        ColorLabel npcNameTxt = new ColorLabel(task.headName);
        npcNameTxt.setFont(fontSmall);
        npcNameTxt.setFtColor(0xa6fd4d);
        npcNameTxt.setScaled(true);
        npcNameTxt.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(5),
                y, task.headImg.getWidth() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)));
        npcNameTxt.addStyleFlag(Widget.STYLE_HCENTER);
        addChild(npcNameTxt);

        y += fontSmall.getHeight() + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);

        for (int i = 0; i < task.conditions.size(); i++) {
            TaskCondition tc = (TaskCondition) task.conditions.elementAt(i);

            // the last unfinished condition with an action gets the goto button
            if (!tc.finished && tc.conductType >= 0) {
                mainTC = tc;
            }
            // Each condition gets a row with a finished or unfinished three-part background and,
            // at its right end, a finished or in-progress marker; STYLE_IGNORE_EVENT is set on the
            // row.
            ColorLabel taskCon = new ColorLabel(tc.getDesc());
            taskCon.addStyleFlag(Widget.STYLE_IGNORE_EVENT);
            if (tc.finished) {
                taskCon.setBackgroudImages(new Image[]{
                                task_con_fin_left,
                                task_con_fin_mid,
                                task_con_fin_right

                        }
                );
            } else {
                taskCon.setBackgroudImages(new Image[]{
                                task_con_left,
                                task_con_mid,
                                task_con_right

                        }
                );
            }
            taskCon.setScaled(true);
            taskCon.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), y, getWidth()
                    - ResolutionHelper.sharedResolutionHelper().toScaledPixel(20),
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(40)));
            addChild(taskCon);
            if (tc.finished) {

                Label finImg = new Label("");
                finImg.setScaled(true);
                finImg.setBound(new Rectangle(getWidth() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)
                        - task_con_fin.getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel
                        (5) + y, task_con_fin.getWidth(), task_con_fin.getHeight()));
                finImg.setbackgroudImage(task_con_fin);
                addChild(finImg);
            } else {

                Label doingImg = new Label("");
                doingImg.setScaled(true);
                // The in-progress marker takes its size from the finished image, so both markers
                // share one box.
                doingImg.setBound(new Rectangle(getWidth() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(10)
                        - task_con_fin.getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel
                        (5) + y, task_con_fin.getWidth(), task_con_fin.getHeight()));
                doingImg.setbackgroudImage(task_con_doing);
                addChild(doingImg);
            }

            // Rows are 40 scaled pixels apart: with an 80-high portrait, a small font 16 high, a
            // scale of 1 and two conditions, y goes 85, then 111 for the first row, 151 for the
            // second, 191 after the loop and 201 for the reward line.
            y += ResolutionHelper.sharedResolutionHelper().toScaledPixel(40);
        }
        y += ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);

        Label rewardTxt = new Label(Utilities
                .getLocalizeString(R.string.TaskPanel_reward));
        rewardTxt.setScaled(true);
        rewardTxt.setBound(new Rectangle(ResolutionHelper.sharedResolutionHelper().toScaledPixel(5), y,
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(50),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(36)));
        addChild(rewardTxt);

        // x1 walks the reward line left to right. It starts at 55 scaled pixels and passes each
        // icon plus 5 and each number plus its width and 10 scaled pixels. With 30-wide icons, a
        // money text 40 wide and a scale of 1, the money number starts at 90, the exp icon at 140
        // and the exp number at 175.
        int x1 = ResolutionHelper.sharedResolutionHelper().toScaledPixel(55);
        Label moneyIcon = new Label("");
        moneyIcon.setbackgroudImage(task_bonus_money);
        moneyIcon.setScaled(true);
        moneyIcon.setBound(new Rectangle(x1, y, task_bonus_money.getWidth(), task_bonus_money.getHeight()));
        addChild(moneyIcon);

        x1 += task_bonus_money.getWidth() + 5;

        Label moneyBonus = new Label(String.valueOf(task.getMoneyBonus()));
        moneyBonus.setStyle(Widget.STYLE_NONE);
        // The width is measured with the panel's font, not the label's, so the box is sized to the
        // panel font's rendering.
        int moneyBonusWidth = getFont().stringWidth(moneyBonus.getTitle());
        moneyBonus.setScaled(true);
        moneyBonus.setBound(new Rectangle(x1, y, moneyBonusWidth
                + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), task_bonus_money.getHeight()));
        addChild(moneyBonus);
        x1 += moneyBonusWidth + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10);

        Label expIcon = new Label("");
        expIcon.setbackgroudImage(task_bonus_exp);
        expIcon.setScaled(true);
        expIcon.setBound(new Rectangle(x1, y, task_bonus_exp.getWidth(), task_bonus_exp.getHeight()));
        addChild(expIcon);

        x1 += task_bonus_exp.getWidth() + 5;
        Label expBonus = new Label(String.valueOf(task.getExpBonus()));
        expBonus.setStyle(Widget.STYLE_NONE);
        int expBonusWidth = getFont().stringWidth(expBonus.getTitle());
        expBonus.setScaled(true);
        expBonus.setBound(new Rectangle(x1, y, expBonusWidth
                + ResolutionHelper.sharedResolutionHelper().toScaledPixel(10), task_bonus_exp.getHeight()));
        addChild(expBonus);

        // State 3 takes priority: the claim button is built instead of any goto button, even when
        // mainTC is set.
        if (task.taskState == 3) {

            Button btnFinish = new Button("btnFinish", "");
            btnFinish.setbackgroudImage("task_getbonus");
            btnFinish.addEventHandler(new EventHandler() {

                public boolean handleEvent(Event event) {
                    switch (event.event) {
                        case 3:
                            // Clears the task's new-task notice before announcing the finish, then
                            // plays the sound; returning true marks the event handled.
                            NotifyCenter.clearNotifyNewTask(task);
                            NotifyCenter.notifyTaskFinished();
                            MediaManager.getInstance().playSound(0, 0);
                            return true;
                        case 32768:
                            // Events 32768 and 32769 swap the button between its pressed and
                            // normal images.
                            event.source.setbackgroudImage("task_getbonus_pressed");
                            return true;
                        case 32769:
                            event.source.setbackgroudImage("task_getbonus");
                            return true;
                    }
                    return false;
                }
            });
            btnFinish.setScaled(true);
            // Pinned to the bottom-right corner at 200 by 70 scaled pixels, so it relies on the
            // panel height already being final.
            addChild(btnFinish, new Rectangle(getWidth()
                    - ResolutionHelper.sharedResolutionHelper().toScaledPixel(200), getHeight()
                    - ResolutionHelper.sharedResolutionHelper().toScaledPixel(70),
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(200),
                    ResolutionHelper.sharedResolutionHelper().toScaledPixel(70)));

        } else if (mainTC != null) {

            // Copied into a final local so the anonymous handler can read it.
            final TaskCondition tc = mainTC;
            // The id carries the condition id, giving each goto button a distinct name.
            Button btnFinish = new Button("task_con_goto_" + tc.id, "");
            btnFinish.setScaled(true);
            y += 2;
            // Placed 2 pixels below the reward line and 25 scaled pixels in from the right edge.
            btnFinish.setBound(new Rectangle(getWidth() - ResolutionHelper.sharedResolutionHelper().toScaledPixel(25)
                    - task_con_goto.getWidth(), y, task_con_goto.getWidth(), task_con_goto.getHeight()));
            btnFinish.setbackgroudImage(task_con_goto);
            btnFinish.addEventHandler(new EventHandler() {

                public boolean handleEvent(Event event) {
                    switch (event.event) {
                        case 3:
                            MediaManager.getInstance().playSound(0, 0);
                            // Only conductType 0, 1 and 2 act; any other value just plays the
                            // sound and returns true.
                            switch (tc.conductType) {
                                case 0:
                                    // open the stage the condition points to
                                    NotifyCenter.clearNotifyNewTask(task);
                                    // The stage id comes from conductParam, and if the elite stage
                                    // info holds it the elite stage function replaces the normal
                                    // one; either way conductParam marks the stage to open.
                                    int stageid = PlayerStageInfo.getStageId(tc.conductParam);

                                    StageFunction func = GameFunction.getStage();
                                    if (CommonData.player.eliteStageInfo.findStage(stageid) != null) {
                                        func = GameFunction.getEliteStage();
                                    }

                                    func.setOpenStage(tc.conductParam);

                                    // With linked guides, all of them are queued in GuideUI and
                                    // the last one is pointed at the chosen stage function. The
                                    // list is then cleared so a later press does not queue them
                                    // again. The panel closes and the game switches to function 99
                                    // unless the home function is already current.
                                    if (task.linkedGuide.size() > 0) {
                                        for (Guide g : task.linkedGuide) {

                                            GuideUI.addGuide(g);
                                        }
                                        task.linkedGuide.get(task.linkedGuide.size() - 1)
                                                .setToFunctionId(
                                                func
                                                        .getFunctionId());

                                        task.linkedGuide.clear();

                                        close();
                                        if (GameFunction.getCurrentFunction() != GameFunction.getHome()) {
                                            GameFunction.switchToFunction(99);

                                        }

                                    } else {
                                        // Without guides the panel switches straight to the stage
                                        // function, or only closes if that function is already
                                        // current.
                                        if (GameFunction.getCurrentFunction() != func) {
                                            GameFunction.switchToFunction(func);

                                        } else {
                                            close();
                                        }
                                    }
                                    break;
                                case 1:
                                case 2:
                                    // Types 1 and 2 share one mapping from conductParam: 0, 1, 2
                                    // and 7 switch to functions 11, 13, 12 and 1, 4 and 5 open a
                                    // grid-menu entry by its localized name, and any other value
                                    // does nothing.
                                    switch (tc.conductParam) {
                                        case 0:
                                            GameFunction.switchToFunction(11);
                                            break;
                                        case 1:
                                            GameFunction.switchToFunction(13);
                                            break;
                                        case 2:
                                            GameFunction.switchToFunction(12);
                                            break;
                                        case 4:
                                            CommonComponent.getUIPanel().gridMenu
                                                    .openUI(Utilities
                                                            .getLocalizeString(R.string.TaskPanel_role));
                                            break;
                                        case 5:
                                            CommonComponent.getUIPanel().gridMenu
                                                    .openUI(Utilities.getLocalizeString(R.string.MatingPanel_upgrade));
                                            break;
                                        case 7:
                                            GameFunction.switchToFunction(1);
                                            break;
                                    }
                                    break;
                            }
                            return true;
                        case 32768:
                            event.source.setbackgroudImage(task_con_goto_pressed);
                            return true;
                        case 32769:
                            event.source.setbackgroudImage(task_con_goto);
                            return true;
                    }
                    return false;
                }
            });
            // Added with the bound set above, whereas the claim button gets its bounds through
            // addChild.
            addChild(btnFinish);
        }
    }

    public void load(DataInputStream is) {
        // Reads the panel's layout data through the inherited load0.
        load0(is);
    }

    public void release() {
        super.release();
    }

    public void setTask(Task task) {
        // Rebuilds at once, so the panel's bounds must already be set; passing the same task again
        // refreshes the view after its conditions change.
        this.task = task;
        refreshUI();
    }

}
