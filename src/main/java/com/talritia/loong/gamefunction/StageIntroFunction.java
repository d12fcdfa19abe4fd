/*
 * Plays a short animated card for a stage, either the opening intro (mode 0) or the stage-clear
 * sequence (mode 1), and then hands control to another GameFunction. init looks up the stage from
 * the id given to setIntroStageId, builds the sprites, registers them with the shared
 * JGNodeManager and starts one action on the title. From there, each action's callback starts the
 * next action on another sprite. cycle polls the actions kept in the list and switches once to the
 * function set by setToFunction when all of them report done. setMode and setToFunction have to be
 * called before init, and release puts mode back to 0.
 */
package com.talritia.loong.gamefunction;

import android.graphics.Point;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.action.instant.IActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionCallback;
import com.talritia.loong.graphics.action.instant.JGActionShow;
import com.talritia.loong.graphics.action.interval.JGActionDelay;
import com.talritia.loong.graphics.action.interval.JGActionRotateBy;
import com.talritia.loong.graphics.action.interval.JGActionScaleTo;
import com.talritia.loong.graphics.action.interval.JGActionSequence;
import com.talritia.loong.graphics.action.interval.JGActionSpawn;
import com.talritia.loong.graphics.action.interval.JGActionTransparentTo;
import com.talritia.loong.graphics.action.interval.typewriter.JGActionTypeWriter;
import com.talritia.loong.graphics.base.JGColorSprite;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.base.JGTextSprite;
import com.talritia.loong.graphics.manager.JGNodeManager;
import com.talritia.loong.graphics.sprite.JGSprite;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.graphics.texture.JGTexture;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.Stage;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class StageIntroFunction extends GameFunction {

    /**
     * Set through setIntroStageId; init passes it to the player's stage info lookup to get
     * introStage.
     */
    private int introStageId;
    private Stage introStage;
    private long startTime = -1;
    /**
     * Actions that cycle waits on before switching; each init adds only the stage image's
     * fade-out, which the chain reaches after every earlier step.
     */
    private List<JGAction> actions = new ArrayList<JGAction>();
    /**
     * Nodes this intro added to the node manager; the title's final fade callback removes each of
     * them.
     */
    private List<JGNode> sprites = new ArrayList<JGNode>();
    /**
     * Makes switchToFunction run once per init, because cycle keeps being called after every
     * watched action is done.
     */
    private boolean switchTo = false;

    /**
     * Any value other than 0 or 1 builds nothing, so cycle switches on its first call.
     */
    private int mode = 0;// 0 表示进入第一印象 1 表示结束语
    private GameFunction toFunction;

    public StageIntroFunction(int id) {
        super(id);
    }

    private void initStageFinishIntro() {

        final JGSprite introSprite = JGSprite.create(JGSpriteFrame.create(JGTexture.create(introStage
                .getStageOpenImageName(), introStage.getStageOpenImg())));

        final JGSprite helloSprite = JGSprite.create(JGSpriteFrame.create(JGTexture.create("stage_clear")));
        final JGSprite titleSprite = JGSprite.create(JGSpriteFrame.create(introStage.stageTitle, 0xffffff, 40));
        // The image starts tiny, hidden and transparent, so the show, scale and fade actions bring
        // it into view.
        introSprite.setScale(0.1f);
        introSprite.setPosition(0, 0);
        introSprite.setVisible(false);
        introSprite.setAlpha(0);

        titleSprite.setPosition(0, -80);
        // The title starts at five times its size and shrinks onto its place in introAction.
        titleSprite.setScale(5f);
        titleSprite.setVisible(false);
        titleSprite.setAlpha(0);

        helloSprite.setVisible(false);
        helloSprite.setScale(5f);
        helloSprite.setAlpha(0);

        helloSprite.setPosition(100, 30);
        // Landing used by introAction: a 0.5 s shrink to 0.9, a 0.07 s overshoot to 1.1 and a 0.03
        // s settle at 1, which is 0.6 s in all.
        JGActionScaleTo introScale = new JGActionScaleTo(0.5f, 0.9f, 0.9f);
        JGActionScaleTo introRound = new JGActionScaleTo(0.07f, 1.1f, 1.1f);
        JGActionScaleTo introRound2 = new JGActionScaleTo(0.03f, 1f, 1f);

        // Spin-in for the stage image: 0.6 s growing to 1.1 with a full 360-degree turn, then 0.9
        // and back to 1.
        JGActionScaleTo helloScale = new JGActionScaleTo(0.6f, 1.1f, 1.1f);
        JGActionRotateBy helloRotate = new JGActionRotateBy(0.6f, 360);
        JGActionScaleTo helloRound = new JGActionScaleTo(0.07f, 0.9f, 0.9f);
        JGActionScaleTo helloRound1 = new JGActionScaleTo(0.03f, 1f, 1f);
        // Banner landing from scale 5: 0.4 s to 1 while fading in, then a 0.1 s dip to 0.9 and a
        // bounce through 1.1 to 1.
        JGActionScaleTo helloScale2 = new JGActionScaleTo(0.4f, 1f, 1f);
        JGActionScaleTo helloScale3 = new JGActionScaleTo(0.1f, 0.9f, 0.9f);
        JGActionScaleTo helloRound2 = new JGActionScaleTo(0.07f, 1.1f, 1.1f);
        JGActionScaleTo helloRound3 = new JGActionScaleTo(0.03f, 1f, 1f);
        // Last step of the chain: the title fades, then every node in sprites is removed from the
        // manager.
        JGActionSequence hideTitleAction = new JGActionSequence(new JGActionTransparentTo(0.3f, 0),
                new JGActionCallback(new IActionCallback() {

                    @Override
                    public void anctionCallback(JGNode node) {
                        for (JGNode jgSprite : sprites) {
                            JGNodeManager.sharedJGNodeManager().removeNode(jgSprite);
                        }
                    }
                }));
        // Stage image fades out, waits 0.3 s and then starts the title fade; this is the action
        // stored in actions, so cycle waits on it and not on the node removal.
        JGActionSequence hideIntroAction = new JGActionSequence(new JGActionTransparentTo(0.3f, 0),
                new JGActionDelay(0.3f), new JGActionCallback(new IActionCallback() {
                    @Override
                    public void anctionCallback(JGNode node) {
                        titleSprite.runAction(hideTitleAction);
                    }
                }));
        JGActionSequence hideHelloAction = new JGActionSequence(new JGActionTransparentTo(0.3f, 0),
                new JGActionDelay(0.3f));
        // The banner appears, lands, holds for 2 s and then fades out together with the stage
        // image.
        JGActionSequence introAction5 = new JGActionSequence(new JGActionShow(), new JGActionSpawn(helloScale2,
                new JGActionTransparentTo(0.4f, 255)), helloScale3, helloRound2, helloRound3, new JGActionDelay(2),
                new JGActionCallback(new IActionCallback() {
                    @Override
                    public void anctionCallback(JGNode node) {
                        helloSprite.runAction(hideHelloAction);
                        introSprite.runAction(hideIntroAction);
                    }
                }));

        // The image waits 0.4 s, the length of the banner's scale-in, and then pulses 0.9, 1.1, 1
        // with the same 0.1, 0.07 and 0.03 s steps as the banner's bounce.
        JGActionSequence introAction4 = new JGActionSequence(new JGActionDelay(0.4f), new JGActionScaleTo(0.1f, 0.9f,
                0.9f), new JGActionScaleTo(0.07f, 1.1f, 1.1f), new JGActionScaleTo(0.03f, 1f, 1f));
        // Run by the stage image after the title lands; its callback starts the banner and the
        // image pulse at the same moment.
        JGActionSequence helloAction = new JGActionSequence(new JGActionShow(), new JGActionSpawn(helloScale,
                helloRotate, new JGActionTransparentTo(0.5f, 255)), helloRound, helloRound1, new JGActionDelay(.33f),
                new JGActionCallback(new IActionCallback() {

                    @Override
                    public void anctionCallback(JGNode node) {
                        helloSprite.runAction(introAction5);
                        introSprite.runAction(introAction4);
                    }
                }));

        JGActionSequence introAction = new JGActionSequence(new JGActionShow(), new JGActionSpawn(introScale,
                new JGActionTransparentTo(0.5f, 255)), introRound, introRound2, new JGActionCallback(
                new IActionCallback() {
                    @Override
                    public void anctionCallback(JGNode node) {
                        introSprite.runAction(helloAction);
                    }
                }));
        sprites.add(introSprite);
        sprites.add(titleSprite);
        sprites.add(helloSprite);
        actions.add(hideIntroAction);
        JGNodeManager.sharedJGNodeManager().addNode(introSprite);
        JGNodeManager.sharedJGNodeManager().addNode(titleSprite);
        JGNodeManager.sharedJGNodeManager().addNode(helloSprite);
        // Starting the title's action starts the whole chain, and every later action is started by
        // a callback.
        titleSprite.runAction(introAction);

    }

    private void initStageOpenIntro() {
        final JGSprite introSprite = JGSprite.create(JGSpriteFrame.create(JGTexture.create(introStage
                .getStageOpenImageName(), introStage.getStageOpenImg())));
        final JGSprite titleSprite = JGSprite.create(JGSpriteFrame.create(introStage.stageTitle, 0xffffff, 40));
        // Measures the stage text with a size-22 font, the same size given to the text sprite.
        Font font = Font.getFont(0, 0, 22);

        // The last argument is half the text's single-line width; for example, 300 px of text
        // gives 150.
        final JGTextSprite helloSprite = new JGTextSprite(introStage.stageContent, 0xffffff, 22, font
                .stringWidth(introStage.stageContent) / 2);
        // Background matches the text size plus 10 px of height, in the colour paint fills the
        // screen with. It is added to the manager only once typing is done.
        final JGColorSprite helloBg = new JGColorSprite(0x271200, helloSprite.getContentSize().x,
                helloSprite.getContentSize().y + 10);
        helloBg.setAnchor(0.5f, 0);
        helloBg.setPosition(0, 50);
        helloBg.setAlpha(0);

        helloSprite.setAnchor(0.5f, 0);
        helloSprite.setPosition(0, 50);
        // No characters are shown at first; the typewriter action reveals them.
        helloSprite.setShowLength(0);
        introSprite.setScale(0.1f);
        introSprite.setPosition(0, -20);
        introSprite.setVisible(false);
        introSprite.setAlpha(0);

        titleSprite.setPosition(0, -100);
        titleSprite.setScale(5f);
        titleSprite.setVisible(false);
        titleSprite.setAlpha(0);
        JGActionScaleTo introScale = new JGActionScaleTo(0.5f, 0.9f, 0.9f);
        JGActionScaleTo introRound = new JGActionScaleTo(0.07f, 1.1f, 1.1f);
        JGActionScaleTo introRound2 = new JGActionScaleTo(0.03f, 1f, 1f);

        JGActionScaleTo helloScale = new JGActionScaleTo(0.6f, 1.1f, 1.1f);
        JGActionRotateBy helloRotate = new JGActionRotateBy(0.6f, 360);
        JGActionScaleTo helloRound = new JGActionScaleTo(0.07f, 0.9f, 0.9f);
        JGActionScaleTo helloRound1 = new JGActionScaleTo(0.03f, 1f, 1f);

        // Duration is 0.08 s per character, so a 50-character text types out in 4 s.
        JGActionTypeWriter typeWriter = new JGActionTypeWriter(0.08f * helloSprite.getTotalLength(), helloSprite
                .getTotalLength());

        // Final step: the title fades and waits 0.33 s, then each node in sprites is removed;
        // helloBg is not in that list and is removed in hideHelloAction.
        JGActionSequence hideTitleAction = new JGActionSequence(new JGActionTransparentTo(0.5f, 0),
                new JGActionDelay(0.33f), new JGActionCallback(new IActionCallback() {

                    @Override
                    public void anctionCallback(JGNode node) {
                        for (JGNode jgSprite : sprites) {
                            JGNodeManager.sharedJGNodeManager().removeNode(jgSprite);
                        }
                    }
                }));
        JGActionSequence hideIntroAction = new JGActionSequence(new JGActionTransparentTo(0.5f, 0),
                new JGActionDelay(0.33f), new JGActionCallback(new IActionCallback() {

                    @Override
                    public void anctionCallback(JGNode node) {
                        titleSprite.runAction(hideTitleAction);
                    }
                }));

        // Runs on the background after typing and a 2 s hold; its callback removes the text and
        // the background and starts the stage image fade.
        JGActionSequence hideHelloAction = new JGActionSequence(new JGActionTransparentTo(0.5f, 255),
                new JGActionDelay(0.33f), new JGActionCallback(new IActionCallback() {

                    @Override
                    public void anctionCallback(JGNode node) {
                        JGNodeManager.sharedJGNodeManager().removeNode(helloBg);
                        JGNodeManager.sharedJGNodeManager().removeNode(helloSprite);
                        introSprite.runAction(hideIntroAction);
                    }
                }));

        // Types the stage text, holds 2 s, then adds the background node and starts its action.
        JGActionSequence helloAction = new JGActionSequence(typeWriter, new JGActionDelay(2),
                new JGActionCallback(new IActionCallback() {
                    @Override
                    public void anctionCallback(JGNode node) {
                        JGNodeManager.sharedJGNodeManager().addNode(helloBg);
                        helloBg.runAction(hideHelloAction);
                    }
                }));

        // Stage image spin-in: a 0.6 s grow to 1.1 with a full turn while fading in, a bounce to
        // 0.9 and 1, and a 0.33 s pause before typing starts.
        JGActionSequence introAction2 = new JGActionSequence(new JGActionShow(), new JGActionSpawn(helloScale,
                helloRotate, new JGActionTransparentTo(0.5f, 255)), helloRound, helloRound1, new JGActionDelay(.33f),
                new JGActionCallback(new IActionCallback() {

                    @Override
                    public void anctionCallback(JGNode node) {
                        helloSprite.runAction(helloAction);
                    }
                }));
        // Run first, on the title: it appears, shrinks from 5 to 0.9 while fading in, bounces to
        // 1.1 and 1, pauses 0.33 s and then starts the image spin-in.
        JGActionSequence introAction = new JGActionSequence(new JGActionShow(), new JGActionSpawn(introScale,
                new JGActionTransparentTo(0.5f, 255)), introRound, introRound2, new JGActionDelay(.33f),
                new JGActionCallback(new IActionCallback() {

                    @Override
                    public void anctionCallback(JGNode node) {
                        introSprite.runAction(introAction2);
                    }
                }));
        JGNodeManager.sharedJGNodeManager().addNode(introSprite);
        JGNodeManager.sharedJGNodeManager().addNode(titleSprite);
        JGNodeManager.sharedJGNodeManager().addNode(helloSprite);
        titleSprite.runAction(introAction);
        actions.add(hideIntroAction);

        sprites.add(introSprite);
        sprites.add(titleSprite);
        sprites.add(helloSprite);

    }

    @Override
    public void cycle() {
        // Starts true, so an empty list (as when the stage has no open image) lets the switch
        // happen on the first cycle.
        boolean finishAction = true;
        for (JGAction action : actions) {
            if (!action.isDone()) {
                finishAction = false;
            }
        }
        if (finishAction && !switchTo) {
            switchToFunction(toFunction);
            switchTo = true;
        }
    }

    @Override
    public void init() {
        // Passes false for all four flags of both UI panel calls before the intro is built.
        CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
        CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
        // Clears state from an earlier run so cycle does not see actions from it, and the switch
        // can happen again.
        actions.clear();
        sprites.clear();
        switchTo = false;
        startTime = -1;
        introStage = CommonData.player.stageInfo.findStage(introStageId);
        // Without an open image, neither mode builds sprites or actions, and cycle switches at
        // once.
        if (introStage.getStageOpenImg() != null) {

            if (mode == 0) {
                initStageOpenIntro();
            } else if (mode == 1) {
                initStageFinishIntro();
            }
        }
    }

    public void setIntroStageId(int stageId) {
        this.introStageId = stageId;
    }

    @Override
    public boolean isPrepared() {
        return true;
    }

    @Override
    public void paint(Graphics g) {
        Point viewSize = ResolutionHelper.sharedResolutionHelper().getViewSize();
        // Fills the whole view with the same dark colour as the typed text's background.
        g.setColor(0x271200);
        g.fillRect(0, 0, viewSize.x, viewSize.y);
    }

    @Override
    public void release() {
        // Clears the stage and resets mode to 0, so a finish sequence needs setMode(1) before each
        // init.
        introStage = null;
        Stage.releaseImage();
        mode = 0;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean responseExit() {
        return false;
    }

    public void setMode(int i) {
        this.mode = i;
    }

    public void setToFunction(GameFunction mainMenuFunction) {
        this.toFunction = mainMenuFunction;
    }
}
