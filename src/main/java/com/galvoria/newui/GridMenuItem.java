/*
 * Implements a grid-menu button that shows an icon, swaps to a pressed icon on one event code, and
 * on another opens a screen or game function, subject to a press cooldown. Opening goes through
 * openUI: a numeric function id takes precedence, and otherwise a form/script name pair picks a
 * built-in container, a reflectively created class, or a form loaded from file. Two rotating,
 * pulsing sprite effects can be run around the button's centre, and while either is on, jump bobs
 * the button's Y around a saved rest position. paintWidget draws a number badge from linked VIP
 * counts or the friend count, and paintFirst draws whichever effect is active.
 */
package com.galvoria.newui;

import android.graphics.Point;
import android.graphics.PointF;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.HuntFateBag;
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
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmGemstone;
import com.talritia.loong.ui.frm.FrmRankingList;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.VIPInfo;
import com.galvoria.loong.common.data.Player;

import java.util.Collection;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

public class GridMenuItem extends Button {
    private String frmName;
    private String scriptName;
    protected String icon;
    protected String iconPressed;
    /**
     * Base size before scaling; the constructor multiplies both by the image scale, e.g. 75 at
     * scale 1.5 becomes 112.
     */
    private int width=75;
    private int height=75;
    private int openFunction=-1;
    /**
     * Starts at the 1000 ceiling so the first press is accepted; openUI resets it to 0 and
     * incPressCooldown refills it.
     */
    protected int pressCooldown=1000;
    private int functionId;

	private JGAction firstActiveAction;
	private JGSprite firstActiveEffect;
    private JGAction activeAction;
    private JGSprite activeEffect;
    private boolean isActived, isFirstActived;
    
    /**
     * -1 means no VIP record is linked, so the badge falls back to the friend count.
     */
    private int linkedVipInfo = -1;
    private Collection showCollection = null;
    
    /**
     * Rest Y saved by initSpritePosition; jump offsets from it and stopJump restores it.
     */
    private int bkY;
    
	private void initAction() {
	    // Runs forever: a 360-degree turn over 1.4 s, alongside a scale down to 0.8 and back to
	    // 1.0 over 0.7 s each, so both halves finish together.
	    activeAction = new JGActionRepeatForever(
	                    new JGActionSpawn(new JGActionRotateBy(1.4f, 360),
	                                      new JGActionSequence(
	                                      new JGActionScaleTo(0.7f, 0.8f, 0.8f),
	                                      new JGActionScaleTo(0.7f, 1.0f, 1.0f))));
	}
	
	private void initFirstAction() {
	    firstActiveAction = new JGActionRepeatForever(
	                    new JGActionSpawn(new JGActionRotateBy(1.4f, 360),
	                                      new JGActionSequence(
	                                      new JGActionScaleTo(0.7f, 0.8f, 0.8f),
	                                      new JGActionScaleTo(0.7f, 1.0f, 1.0f))));
	}
	
    private void initSpritePosition()
    {
    	// Button centre in pixels, converted to points because the sprite is positioned in point
    	// space.
    	float x = getX() + getWidth() / 2;
        float y = getY() + getHeight() / 2;
        PointF pointF = ResolutionHelper.sharedResolutionHelper().pixelToPointF(new PointF(x, y));
        activeEffect.setPosition(pointF);
        // Only this method records the rest Y, so layout changes must call it before jump is used
        // again.
        bkY = getY();
    }
    
    private void initFirstSpritePosition()
    {
    	float x = getX() + getWidth() / 2;
        float y = getY() + getHeight() / 2;
        PointF pointF = ResolutionHelper.sharedResolutionHelper().pixelToPointF(new PointF(x, y));
        firstActiveEffect.setPosition(pointF);
    }
    
    private void runAction() {
        activeEffect.runAction(activeAction);
    }
    
    private void runFirstAction() {
        firstActiveEffect.runAction(firstActiveAction);
    }
    
    public void setShowCollection(Collection collection)
    {
    	showCollection = collection;
    }
    
    public Collection getShowCollection()
    {
    	return showCollection;
    }
    
    /**
     * 增加点击冷却时间
     * @param cooldown
     * @return true:已达到冷却时间
     */
    public boolean incPressCooldown(int cooldown)
    {
        // Clamped at 1000, e.g. from 0, adding 400 three times gives 400, 800, then 1000 and
        // returns true on the third call.
        pressCooldown+=cooldown;
        
        if(pressCooldown>=1000)
        {
            pressCooldown=1000;
            return true;
        }
        return false;
    }
    
    /**
     * 取现在的点击冷却时间
     */
    public int getPressCooldown()
    {
        return pressCooldown;
    }
    
    /**
     * 设置点击冷却时间
     */
    public void setPressCooldown( int cooldown )
    {
        pressCooldown=cooldown;
    }
    
    public GridMenuItem( String text, String icon, String iconPressed )
    {
        super(text,"");
        this.icon=icon;
        this.iconPressed=iconPressed;
        isActived = false;
        isFirstActived = false;
        PointF scale = ResolutionHelper.sharedResolutionHelper().getImageScale();
        // Both dimensions use the horizontal scale factor, keeping the item square.
        width	=	(int)(width*scale.x);
        height	=	(int)(height*scale.x);
        
        setbackgroudImage(icon);

        addEventHandler(new EventHandler(){
            public boolean handleEvent( Event event )
            {
                // While any UI is on top of the panel, every event is swallowed here without
                // changing the icon or opening anything.
                if( CommonComponent.getUIPanel().getTopUI() != null )
                {
                    return true;
                }

                if( event.event == 32768 )
                {
                    setbackgroudImage( GridMenuItem.this.iconPressed );
                }
                else if( event.event == 32769 )
                {
                    setbackgroudImage( GridMenuItem.this.icon );
                }
                else if( event.event == 3 )
                {
                    MediaManager.getInstance().playSound(1, 0);
                    openUI();
                    // A click ends the first-activation effect but leaves the regular activation
                    // effect running.
                    if (isFirstActived) {
                        stopFirstAction();
                    }
                }

                return false;
            }
        });
        
        
        // Both effects share one frame; the sprites must exist before the position calls below,
        // which dereference them.
        JGSpriteFrame frame = JGSpriteFrame.create("active_effect");
        firstActiveEffect= JGSprite.create(frame);
        activeEffect = JGSprite.create(frame);
        initSpritePosition();
        initFirstSpritePosition();
        initFirstAction();
        initAction();
    }
    
    public void openUI()
    {
        // Presses arriving before the cooldown refills to 1000 are ignored.
        if (pressCooldown<1000){
            return ;
        }
        UIContainer cnt=null;
        // A function id, when set, overrides any form and script names.
        if ( openFunction!=-1 ){
            //世界BOSS入口
            if (openFunction==100) {
                // Players below the required level get an OK dialog; otherwise a request is sent
                // and a please-wait message is shown.
                if (((Player)CommonData.player).level<GameFunction.getHome().getBossBattleLevel()) {
                    MessageDialogue dialogue = new MessageDialogue("id",
                                    "只有"+GameFunction.getHome().getBossBattleLevel() +"级的星官才可参与世界BOSS，下界副本和任务都可以获得升级经验哟！", true, MessageDialogue.MSG_BUTTON_OK, null);
                    dialogue.adjustPosition();
                    CommonComponent.getUIPanel().pushMessageDialog(dialogue);
                }else{
                    Utilities.sendRequest((byte)95, (byte)3);
                    MessageDialogue.openSystemMsg("",
                            Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
                }
            }else{
                GameFunction.switchToFunction( openFunction );
            }
        }else if (frmName!=null&&scriptName!=null&&!frmName.equals("")&&!scriptName.equals("")) {
            if(frmName.equals("frmFateBag")){
                cnt = new HuntFateBag().getFateBagCon();
            }
            else if(frmName.equals("frmRankingList")){
                cnt = new FrmRankingList().getRankListCon();
            }
            else if(frmName.equals("frmGemstone")){
                cnt = new FrmGemstone().getGemStoneUICon();
            }
            else if (frmName.startsWith("class:")) {
				// For the class: prefix, the rest of the name is instantiated through its
				// no-argument constructor, and cnt stays null so nothing is pushed here; failures
				// are only printed.
				String clsName = frmName.substring("class:".length());
				
				try {
					Class.forName(clsName).newInstance();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
                cnt = CommonComponent.getUIPanel().createFromFile( frmName, scriptName );
            }
            if (cnt!=null) 
                CommonComponent.getUIPanel().pushUI( cnt );
        }

        // Reset even when nothing was opened, so every accepted press starts a new cooldown.
        pressCooldown = 0;
    }
    
    public int getFunctionId()
    {
        return functionId;
    }
    
    public void setOpenFunction(int function)
    {
        openFunction=function;
    }

    public void setFunctionId( int functionId )
    {
        this.functionId = functionId;
    }

    public boolean isActived()
    {
        return isActived;
    }

    public void setActived( boolean isActived )
    {
        this.isActived = isActived;
        // Only true starts the animation; turning it off goes through stopAction, which also
        // removes the action and restores the Y.
        if (isActived) {
            runAction();
        }
    }

    public boolean isFirstActived()
    {
        return isFirstActived;
    }

    public void setFirstActived( boolean isFirstActived )
    {
        this.isFirstActived = isFirstActived;
        if (isFirstActived) {
            runFirstAction();
        }
    }

    public String getIcon()
    {
        return icon;
    }

    public String getIconPressed()
    {
        return iconPressed;
    }

    public String getId()
    {
        return id;
    }

    /**
     * Returns the scaled size kept here, which the sprite centre and layout use instead of the
     * base class size.
     */
    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setSize( int w ,int h )
    {
        width	=	(int)w;
        height	=	(int)h;
        // The effect centre depends on the size, so the sprites are repositioned after every
        // resize or rebound.
        initSpritePosition();
        initFirstSpritePosition();
    }
    
    public void setBound(Rectangle bounds) {
    	super.setBound(bounds);
    	initSpritePosition();
    	initFirstSpritePosition();
    }

    public void setIcon( String icon ,String iconPressed )
    {
        this.icon = icon;
        this.iconPressed = iconPressed;

        this.setbackgroudImage( icon );
    }

    public String getFrmName()
    {
        return frmName;
    }

    public String getScriptName()
    {
        return scriptName;
    }

    public void setFormAndScript( String frmName ,String scriptName )
    {
        this.frmName = frmName;
        this.scriptName = scriptName;
    }
    
    public void stopAction()
    {
    	if (activeAction != null) {
    		// Removing the action from the shared manager stops the sprite, and stopJump puts the
    		// button back at its rest Y.
    		JGActionManager.sharedJGActionManager().removeAction(activeAction);
        	isActived = false;
        	stopJump();
        }
    }
    
    
    private void stopFirstAction()
    {
    	if (firstActiveAction != null) {
    		JGActionManager.sharedJGActionManager().removeAction(firstActiveAction);
        	isFirstActived = false;
        	stopJump();
        }
    }
    
    public void computeSize()
    {
        super.computeSize();
        getAbsoluteBound();
        initSpritePosition();
        initFirstSpritePosition();
    }
    
	public void jump(int deltaTime) {
		if (isActived() || isFirstActived()) {
			// The offset table is indexed by the global tick, wrapped by its length, so all
			// jumping items bob in step.
			_y = bkY + JUMP_DYNAMIC_Y[World.tick % JUMP_DYNAMIC_Y.length];
		}
	}
	
	public void stopJump() {
		_y = bkY;
	}

	@Override
	public void paintWidget(Graphics g)  {
		super.paintWidget(g);
		VIPInfo info = getLinkedVipInfo();
		
		// Stays -1 unless a positive count is found; the badge is drawn only for counts above
		// zero.
		int counter = -1;
		
		if (info != null) {
			counter = info.getFreeCount() + info.getPayCount();
		} else {
			// Without a linked VIP record, only the item with function id 15 shows the friend
			// count.
			if (CommonData.showFriendCount > 0 && getFunctionId() == 15) {
				counter = CommonData.showFriendCount;
			}
		}
		
		if (counter > 0) {
			g.setFont(Font.getFontWithSize(18));
			// Clip is widened to the whole view so the badge can extend past the button's own
			// bounds.
			g.setClip(0, 0, World.viewWidth, World.viewHeight);
			// Badge anchor is 15 scaled units right and down from the item's corner, e.g. 22
			// pixels at scale 1.5.
			int offset = (int) (15 * ResolutionHelper.sharedResolutionHelper().getImageScale().x);
			int x = offset + getX(), y = offset + getY();
			
			// The background image sits one font height above the anchor, and the number is drawn
			// half a font height above it to sit inside.
			g.drawImage(ImageManager.getImage("tip_number_bg"), x, y - g.getFont().getHeight(),
					17);
			g.setColor(0xFFFFFF);
			g.drawString(String.valueOf(counter), x, y - g.getFont().getHeight() / 2, 17);
		}
	}
	
	public void paintFirst(Graphics g) {
		Point point = ResolutionHelper.sharedResolutionHelper().getViewSize();
    	g.setClip(0, 0, point.x, point.y);
        // The regular effect takes precedence; the first-activation effect is drawn only when the
        // regular one is off.
        if ( isActived() ) {
            activeEffect.visit(g);
        }else if(isFirstActived()){
            firstActiveEffect.visit(g);
        }
	}

	public void setLinkedVipInfo(int id) {
		linkedVipInfo = id;
	}
	
	private VIPInfo getLinkedVipInfo() {
		// Looked up on every call, so the badge follows the current VIP data without caching.
		return linkedVipInfo == -1 ? (VIPInfo) null : CommonData.findVipInfoById(linkedVipInfo);
	}
}
