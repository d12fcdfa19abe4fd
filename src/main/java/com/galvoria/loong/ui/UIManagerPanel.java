/*
 * Keeps the game's screen layers and routes frames, packets and touches through them.
 * Script-driven VMUI screens live in vmuis with the last element on top, while form containers
 * (uiFrms) and message dialogs (msgs) keep their topmost entry at index 0. Each frame cycle() does
 * one of two things: it starts the run() loader thread for ids queued by startLoading, or it
 * cycles the VMUIs; it sends timer events either way. draw() then paints VMUIs, overlays, forms,
 * the top dialog and a drag proxy, in that order. Gesture callbacks try the top dialog, then the
 * top form, then the VIP and grid-menu overlays, then the current GameFunction. Form and script
 * bytes are read from resources and kept decompressed in gtvmFileCache.
 */
package com.galvoria.loong.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.gl.Texture;
import com.gl.gl;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.ui.DialogueTask;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.EquipUI;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.EventParam;
import com.talritia.loong.ui.widget.InitVM;
import com.talritia.loong.ui.widget.TextField;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.Chat;
import com.galvoria.loong.gtvm.DebugVM;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.net.GZIP;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.newui.GridMenuUI;
import com.galvoria.newui.GuideUI;
import com.galvoria.newui.VipUI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * Serves as the listener for an Android GestureDetector. It is also the Runnable that cycle()
 * hands to a new Thread so queued VMUIs are built on a separate thread.
 */
public class UIManagerPanel extends GestureDetector.SimpleOnGestureListener implements Runnable {

    // 读取UI时的各种状态
    public static final byte STATE_IDLE = -1;
    /**
     * Set by startLoading; the next cycle() shows a loading message and starts the loader thread.
     */
    public static final byte STATE_REQUEST_VMUI = 0;
    /**
     * Held while run() is building VMUIs; in this state cycle() neither cycles nor removes VMUIs,
     * though the grid menu and the timer events still run.
     */
    public static final byte STATE_REQUESTING_VMUI = 1;

    /**
     * Written by cycle(), by startLoading and by the end of run(); the last two write it while
     * holding this object's lock.
     */
    private byte state;

    // 用这个类型来判断处于什么UI界面当中
    private byte type = UI_TYPE_VMUI;

    /**
     * Layer kinds for type; within this class type keeps UI_TYPE_VMUI and is only returned by
     * getType.
     */
    public static final byte UI_TYPE_NULL = 0x00;
    public static final byte UI_TYPE_USERLOGIN = 0x01;
    public static final byte UI_TYPE_ACTORCHOISE = 0x02;
    public static final byte UI_TYPE_MAINMENU = 0x03;
    public static final byte UI_TYPE_VMUI = 0x04;
    public static final byte UI_TYPE_GAMEHALL = 0x05;
    public static final byte UI_TYPE_ROLLPANEL = (byte)99;

    /*
     * 控制附加UI的显示与可用状态
     */
    private boolean showVipUI = false;
    /**
     * The show flags decide whether the grid menu and VIP overlays are drawn; showMenuUI also
     * decides whether gridMenu is cycled each frame.
     */
    private boolean showMenuUI = false;
    private boolean showEventUI = false;
    private boolean showTimerUI = false;

    /**
     * Touch routing reaches an overlay just when both its show flag and its enable flag are true,
     * so an overlay can be visible yet ignore input.
     */
    public boolean enableVipUI = false;
    public boolean enableMenuUI = false;
    public boolean enableEventUI = false;
    public boolean enableTimerUI = false;

    // VMUI
    private Vector vmuis = new Vector();
    // 界面
    private Vector uiFrms = new Vector();
    // 对话框页面
    private Vector<MessageDialogue> msgs = new Vector<MessageDialogue>();

    public int x = 0, y = 0, width = 0, height = 0;

    /**
     * Set from outside through setFocusWidget; onBaseActionUp sends it event 32769 and clears it
     * on every release.
     */
    private Widget focusWidget = null;

    /**
     * Scaled snapshot of the dragged widget, rebuilt by draw() while drawScale grows and dropped
     * on release.
     */
    private Image dragSourceImg = null; // 拖动的代理
    /**
     * Grows by 1/30 per draw call from 1 up to a cap of 1.3, so the proxy enlarges over roughly
     * nine or ten frames; reset to 1 on release.
     */
    private float drawScale = 1; // 拖动变大的比例
    /**
     * Set in onShowPress when the pressed base widget has STYLE_DRAG_SOURCE. While a drag is
     * active it is also the lock object shared by draw, onBaseActionMove and onBaseActionUp.
     */
    private Widget dragSource = null; // 拖动源控件
    /**
     * Drop-capable widget currently under the finger, marked with STYLE_MOVEOVER; it receives
     * event 11 on release.
     */
    private Widget dropTarget = null; // 拖动目标控件
    /**
     * Latest touch position during a drag, written by onBaseActionMove and read by draw().
     */
    private Point dragPointer = null; // 拖动的指针位置
    /**
     * Offset from the touch point to the dragged widget's centre, so the proxy keeps the point
     * where it was grabbed (example in onShowPress).
     */
    private Point dragImgOff = null; // 拖动的指针与图片的偏移

    /**
     * Set by onScroll and cleared in the finally block of onBaseActionUp; while it is set, a
     * release sends event 10 to the top dialog or form.
     */
    private boolean scrolling = false;


    /**
     * Starts idle so the first cycle() processes existing VMUIs instead of launching a loader.
     */
    public UIManagerPanel(){
        setState(STATE_IDLE, "init");
    }

    /* 控件UI */
    public GridMenuUI gridMenu;

    /* VIP UI信息 */
    public VipUI vipui;

    /**
     * Creates the grid menu and VIP overlays. cycle() and draw() call them without a null check
     * once their show flags are set, so this must run before those flags are turned on.
     */
    public void initUIs() {
        gridMenu = new GridMenuUI();
        vipui = new VipUI();
    }

    /**
     * Replaces all four show flags at once.
     */
    public void switchUIStatus(boolean vipUI,
        boolean menuUI,
        boolean eventUI,
        boolean timerUI) {
        showVipUI = vipUI;
        showMenuUI = menuUI;
        showEventUI = eventUI;
        showTimerUI = timerUI;
    }

    /**
     * Replaces all four enable flags at once; touch routing checks these together with the show
     * flags.
     */
    public void switchUIEnable(boolean vipUI,
        boolean menuUI,
        boolean eventUI,
        boolean timerUI) {
        enableVipUI = vipUI;
        enableMenuUI = menuUI;
        enableEventUI = eventUI;
        enableTimerUI = timerUI;
    }
    public void setShowVipUI(boolean showVip) {
        showVipUI = showVip;
    }

    public void setShowMenuUI(boolean showMenu) {
        showMenuUI = showMenu;
    }

    public void setShowEventUI(boolean showEvent) {
        showEventUI = showEvent;
    }

    public void setShowTimerUI(boolean showTimer) {
        showTimerUI = showTimer;
    }

    /**
     * The label argument is not stored; the method simply replaces state.
     */
    private void setState(byte newState, String dbg) {
        state = newState;
    }

    public byte getType() {
        return type;
    }

    public int getFrmCount() {
        return uiFrms.size();
    }

    // 向所有界面和对话框发送定时事件(12)
    private void fireFrmsTimerEvent() {
        // Null forms are skipped, dialogs are not checked. Both receive event 12, whose first
        // parameter is World.lastRunTime cast to int.
        for (int i = 0; i < uiFrms.size(); i++) {
            UIContainer ui = (UIContainer) uiFrms.elementAt(i);
            if (ui != null) {
                ui.fireWidgetEvent(12, new EventParam((int) World.lastRunTime, 0, null));
            }
        }
        for (int i = 0; i < msgs.size(); i++) {
            UIContainer ui = (UIContainer) msgs.elementAt(i);
            ui.fireWidgetEvent(12, new EventParam((int) World.lastRunTime, 0, null));
        }
    }

    /**
     * Called once per frame. The switch either starts a loader or cycles the VMUIs; after it, the
     * grid menu and the form timer events run whatever the state.
     */
    public void cycle() {
        int count = vmuis.size();

        switch (state) {
        case STATE_REQUEST_VMUI:
            // 显示读取现场
            CommonComponent.showMessage(
                LoongActivity.instance.getString(R.string.General_sysMsg),
                        -1, LoongActivity.instance.getString(R.string.General_nowLoading), false, false,
                    false);
            // Switched before the thread starts so the next cycle does not start a second loader;
            // run() returns the state to STATE_IDLE, or to STATE_REQUEST_VMUI when ids were queued
            // after its loop ended.
            setState(STATE_REQUESTING_VMUI, "STATE_REQUEST_VMUI");
            new Thread(this).start();
            break;

        case STATE_IDLE:
        {
            // 只有在正常界面的时候才cycle
            if (count > 0 && CommonComponent.getUIPanel() == this) {
                VMUI prevUI = null;

                boolean first = false;
                // Walks from the top VMUI down. Every VMUI gets cycle(), but cycleUI() goes only
                // to the topmost non-chat VMUI and to a chat VMUI found above it. Example: vmuis
                // [home, bag, ui_chat] gives chat.cycle, bag.cycle, bag.cycleUI, chat.cycleUI,
                // home.cycle.
                for (int i = count - 1; i >= 0; i--) {
                    VMUI ui = (VMUI) vmuis.elementAt(i);
                    ui.cycle();
                    // A VMUI counts as the overlaid chat when its ID matches ui_chat
                    // case-insensitively, it is not full screen and it has no form; any other chat
                    // screen is handled like an ordinary screen.
                    if (ui.ID.toLowerCase().equals("ui_chat") && !ui.isFullScreen() && ui.form == null) {
                        if (ui.isClosed()) {
                            ui.destroy();
                            // Removing at index i while counting down leaves the indices still to
                            // be visited unchanged.
                            vmuis.removeElementAt(i);
                        } else {
                            // 聊天界面随最上层界面一起cycleUI
                            prevUI = ui;
                        }
                        continue;
                    }
                    // first limits cycleUI and the key-state check to one non-chat screen per
                    // frame.
                    if (!first) {
                        ui.cycleUI();
                        if (prevUI != null) {
                            prevUI.cycleUI();
                            prevUI = null;
                        }
                        first = true;
                        // Key states are cleared when the top screen asks for it, so keys held
                        // earlier do not carry into it.
                        if (ui.isClearKeyStatus()) {
                            Utilities.clearKeyStates();
                        }
                    }

                    if (ui.isClosed()) {
                        ui.destroy();
                        vmuis.removeElementAt(i);
                    }
                }
                // Reached when no non-chat screen lay below the chat screen, or when the chat
                // screen sat below the top screen. In both cases the chat screen still gets its
                // one cycleUI call for this frame.
                if (null != prevUI) {
                    prevUI.cycleUI();
                }
            }

            break;
        }
        }

        // Runs in every state, including while VMUIs are loading.
        if (showMenuUI) {
            gridMenu.cycle();
        }

        fireFrmsTimerEvent();
    }

    /**
     * Releases the removed form. If another form remains, the VM of the new top form is asked to
     * run export_ui_reshow with no arguments.
     */
    public void removeUI(UIContainer ui) {
        uiFrms.removeElement(ui);
        try {
            // Any exception from release or gc is swallowed; the form has already been taken out
            // of uiFrms at this point.
            ui.release();
            System.gc();
        } catch (Exception e) {
        }
        if(uiFrms.size() > 0 && uiFrms.get(0) != null){
        	UIContainer container = (UIContainer)uiFrms.get(0);
        	if(container.getVm() != null){
        		container.getVm().call("export_ui_reshow", 0, new Object[0]);
        	}
        }
    }

    public UIContainer getTopUI() {
        return uiFrms.size() > 0 ? (UIContainer) uiFrms.elementAt(0) : null;
    }

    public MessageDialogue getTopMessageDialog() {
        return msgs.size() > 0 ? msgs.elementAt(0) : null;
    }

    public void pushUI(final UIContainer ui) {
    	
        // Index 0 is the top form, so the new container becomes the target of touches and packets
        // straight away.
        uiFrms.insertElementAt(ui, 0);
        
        /**
         * 在添加界面的时候为每个界面添加点击音效
         */
        final Widget frmUpgradeEquip = ui.findWidget("frmUpgradeEquip");
        
        // Candidate buttons for sound 11. The loop stops at the first name that exists, so just
        // that one widget gets the handler.
        final Widget[] btns = new Widget[]{ui.findWidget("btn1"), ui.findWidget("exit"), ui.findWidget("btn"),ui.findWidget("btnExit"), ui.findWidget("btnc")};
        
        for(int i = 0; i < btns.length; i++) {
        	if(btns[i] != null) {
        		btns[i].addEventHandler(new EventHandler() {
					
					public boolean handleEvent(Event e) {
						boolean handled = false;
						// Event 3 is the event onSingleTapUp sends to a tapped widget.
						if(e.event == 3) {
							// Inside a form that contains frmUpgradeEquip, media 11 is paused
							// before sound 11 is played.
							if(frmUpgradeEquip != null) {
								MediaManager.getInstance().pauseMedia(11);
							}
							MediaManager.getInstance().playSound(11, 0);
							handled = true;
						}
						return handled;
					}
				});
        		break;
        	}
        }
		
        //登录按钮点击音效
		final Widget loginBtn = ui.findWidget("btnLogin");
        // Each named button below, when present, gets a handler that plays sound 0 on event 3 and
        // reports the event as handled.
        if(loginBtn != null) {
        	loginBtn.addEventHandler(new EventHandler() {
				
				
				public boolean handleEvent(Event e) {
					boolean handled = false;
					if (e.event == 3) {
						MediaManager.getInstance().playSound(0, 0);
						handled = true;
					}
					return handled;
				}
			});
        }
		
        //注册按钮点击音效
        final Widget regBtn = ui.findWidget("btnRegister");
        if(regBtn != null) {
        	regBtn.addEventHandler(new EventHandler() {

				
				public boolean handleEvent(Event event) {
					boolean handled = false;
					if (event.event == 3) {
						MediaManager.getInstance().playSound(0, 0);
						handled = true;
					}
					return handled;
				}
			});
        }
		
        //确定按钮点击音效
        final Widget confirmBtn = ui.findWidget("btnConfirm");
        if(confirmBtn != null) {
        	confirmBtn.addEventHandler(new EventHandler() {

				
				public boolean handleEvent(Event event) {
					boolean handled = false;
					if (event.event == 3) {
						MediaManager.getInstance().playSound(0, 0);
						handled = true;
					}
					return handled;
				}
			});
        }
		
        //取消按钮点击音效
        final Widget cancelBtn = ui.findWidget("btnCancel");
        if(cancelBtn != null) {
        	cancelBtn.addEventHandler(new EventHandler() {

				
				public boolean handleEvent(Event event) {
					boolean handled =false;
					if (event.event == 3) {
						MediaManager.getInstance().playSound(0, 0);
						handled = true;
					}
					return handled;
				}
			});
        }
		
        //最大化按钮点击音效
        final Widget maxBtn = ui.findWidget("maxBtn");
        if(maxBtn != null) {
        	maxBtn.addEventHandler(new EventHandler() {

				
				public boolean handleEvent(Event event) {
					boolean handled =false;
					if (event.event == 3) {
						MediaManager.getInstance().playSound(0, 0);
						handled = true;
					}
					return handled;
				}
			});
        }

        // 停止按钮点击音效
  		final Widget stopBtn = ui.findWidget("btnStop");
  		if (stopBtn != null) {
  			stopBtn.addEventHandler(new EventHandler() {

  				public boolean handleEvent(Event event) {
  					boolean handled = false;
  					if (event.event == 3) {
  						MediaManager.getInstance().playSound(0, 0);
  						handled = true;
  					}
  					return handled;
  				}
  			});
  		}
  		
  		//开始按钮点击音效
        final Widget startBtn = ui.findWidget("start");
        if(startBtn != null) {
        	startBtn.addEventHandler(new EventHandler() {

				
				public boolean handleEvent(Event event) {
					boolean handled =false;
					if (event.event == 3) {
						MediaManager.getInstance().playSound(0, 0);
						handled = true;
					}
					return handled;
				}
			});
        }
		
        //获取按钮点击音效
        final Widget getBtn = ui.findWidget("btnGet");
        if(getBtn != null) {
        	getBtn.addEventHandler(new EventHandler() {

				
				public boolean handleEvent(Event event) {
					boolean handled = false;
					if (event.event == 3) {
						MediaManager.getInstance().playSound(0, 0);
						handled =true;
					}
					return handled;
				}
			});
        }
		
        //励对按钮点击音效
        final Widget liduiBtn = ui.findWidget("btnLidui");
        if(liduiBtn != null) {
        	liduiBtn.addEventHandler(new EventHandler() {

				
				public boolean handleEvent(Event event) {
					boolean handled = false;
					if (event.event == 3) {
						MediaManager.getInstance().playSound(0, 0);
						handled = true;
					}
					return handled;
				}
			});
        }
		
        //战力按钮点击音效
        final Widget fightPowerBtn = ui.findWidget("btnFightPower");
        if(fightPowerBtn != null) {
        	fightPowerBtn.addEventHandler(new EventHandler() {

				
				public boolean handleEvent(Event event) {
					boolean handled = false;
					if (event.event == 3) {
						MediaManager.getInstance().playSound(0, 0);
						handled = true;
					}
					return handled;
				}
			});
        }
		
        //伙伴按钮点击音效
        final Widget huobanBtn = ui.findWidget("btnHuoban");
        if(huobanBtn != null) {
        	huobanBtn.addEventHandler(new EventHandler() {

				
				public boolean handleEvent(Event event) {
					boolean handled = false;
					if (event.event == 3) {
						MediaManager.getInstance().playSound(0, 0);
						handled = true;
					}
					return handled;
				}
			});
        }
		
        //商城按钮点击音效
        final Widget shopBtn = ui.findWidget("btnShop");
        if(shopBtn != null) {
        	shopBtn.addEventHandler(new EventHandler() {

				
				public boolean handleEvent(Event event) {
					boolean handled = false;
					if (event.event == 3) {
						MediaManager.getInstance().playSound(0, 0);
						handled = true;
					}
					return handled;
				}
			});
        }
		
        //整理按钮点击音效
        final Widget zhengliBtn = ui.findWidget("btnZhengli");
        if(zhengliBtn != null) {
        	zhengliBtn.addEventHandler(new EventHandler() {

				
				public boolean handleEvent(Event event) {
					boolean handled = false;
					if (event.event == 3) {
						MediaManager.getInstance().playSound(0, 0);
						handled = true;
					}
					return handled;
				}
			});
        }
		
        //属性按钮点击音效
        final Widget propertyBtn = ui.findWidget("btnProperty");
        if(propertyBtn != null) {
        	propertyBtn.addEventHandler(new EventHandler() {

				
				public boolean handleEvent(Event event) {
					boolean handled = false;
					if (event.event == 3) {
						MediaManager.getInstance().playSound(0, 0);
						handled = true;
					}
					return handled;
				}
			});
        }
		
        //关闭按钮点击音效
        final Widget closeBtn = ui.findWidget("btnclose");
        if(closeBtn != null) {
        	closeBtn.addEventHandler(new EventHandler() {

				
				public boolean handleEvent(Event event) {
					boolean handled = false;
					if (event.event == 3) {
						MediaManager.getInstance().playSound(0, 0);
						handled = true;
					}
					return handled;
				}
			});
        }
		
        //领取按钮点击音效
        final Widget receiveBtn = ui.findWidget("receiveBtn");
        if(receiveBtn != null) {
        	receiveBtn.addEventHandler(new EventHandler() {
				
				public boolean handleEvent(Event event) {
					boolean handled = false;
					if (event.event == 3) {
						MediaManager.getInstance().playSound(0, 0);
						handled = true;
					}
					return handled;
				}
			});
        }
		
		
		/**
		 * 将USERNAME文本框的next设为PASSWORD，使得在输入USERNAME时点击确定键后自动跳到PASSWORD的输入框
		 */
		final Widget userName = ui.findWidget("userName");	
		// A form with userName must also contain a userPassword TextField. Both get the English
		// soft keyboard, and confirming userName moves input on to userPassword.
		if(userName != null) {
			((TextField)userName).setEnglishSoftKeyboard(true);
			final Widget userPassword = ui.findWidget("userPassword");
			((TextField)userPassword).setEnglishSoftKeyboard(true);
			((TextField)userName).setNext((TextField)userPassword);
		}		
		
        // Called after the new form is pushed, as pushMessageDialog also does.
        TextField.removeEditTexts();

    }

    /**
     * Searches from the top form down and returns the first whose id matches, or null.
     */
    public UIContainer findUIContainer(String formName) {
        for (int i = 0; i < uiFrms.size(); i++) {
            UIContainer uiFrm = (UIContainer) uiFrms.elementAt(i);
            if (uiFrm.getId().equals(formName)) {
                return uiFrm;
            }
        }
        return null;
    }
    
    /**
     * Searches dialogs from the top down and returns the first with a matching id, or null.
     */
    public MessageDialogue findDialogue(String msgName) {
    	for (int i = 0; i < msgs.size(); i++) {
    		if (msgs.get(i).getId().equals(msgName)) {
    			return msgs.get(i);
    		}
    	}
    	
    	return null;
    }

    /**
     * Matches IDs case-sensitively, unlike the lowercase chat check in cycle(). VMUIs that are
     * closed but not yet removed by cycle() do not count.
     */
    public boolean hasUI(String uiName) {
        for (int i = vmuis.size() - 1; i >= 0; i--) {
            VMUI vmui = (VMUI) vmuis.elementAt(i);
            if (vmui.ID.equals(uiName) && !vmui.isClosed()) {
                return true;
            }
        }
        return false;
    }

    public void pushMessageDialog(MessageDialogue msg) {
    	// A sound plays only for dialogs with buttons: sound 9 for a ShowObjectDialog, sound 6 for
    	// the rest. Dialogs without buttons open silently.
    	int id = msg.getButtons();
    	// 有按钮
    	if (id > 0) {
    		// 不是领取奖励
    		if (!(msg instanceof ShowObjectDialog)) {
    			MediaManager.getInstance().playSound(6, 0);
    		}else {
    			MediaManager.getInstance().playSound(9, 0);
    		}
    	}
        // The new dialog becomes index 0, the one that is drawn and given touches.
        msgs.insertElementAt(msg, 0);
        TextField.removeEditTexts();
    }
    
    public void removeMessageDialogue(MessageDialogue msg) {
    	msgs.removeElement(msg);
    }
    
    /**
     * 清除所有对话框,只保留货币不足的提示
     */
    public void clearMessageDialogue() {
    	// Finds the first dialog with id notEnoughCurrency, clears the list, then re-adds that one
    	// as the sole entry.
    	MessageDialogue dlg = null;
    	for(Iterator<MessageDialogue> it = msgs.iterator();it.hasNext();){
    		MessageDialogue tmp = it.next();
    		if(tmp.getId().equals("notEnoughCurrency")){
    			dlg = tmp;
    			break;
    		}
    	}
    	msgs.clear();
    	if(dlg != null){
    		msgs.add(dlg);
    	}
    }

    /**
     * Reads the form through loadForm and the script through loadUI, builds the container and logs
     * the elapsed time in seconds; for example, 1250 ms logs 1.25.
     */
    public UIContainer createFromFile(String frmFile, String uiFile){
        long start=System.currentTimeMillis();
        byte[] form = loadForm(frmFile);

        byte[][] uiAndEtd = loadUI(uiFile);

        // The etd bytes are non-null only in DEBUG builds, which is what lets the overload choose
        // DebugVM.
        UIContainer container = createFromFile(form, uiAndEtd[0], uiAndEtd[1]);
        Log.d("uiFile",
              uiFile + " load use time "
              + (float) ((System.currentTimeMillis() - start) / 1000.0));
        return container;
    }

    /**
     * Parses a form image: 5 signature bytes whose last byte is a compression flag, then an int
     * length and that many payload bytes, gzip-inflated when the flag is 1. The payload holds an
     * int widget count and the widget records, each tagged "composite" or "control" (control adds
     * an int type), followed by the container's own data. Returns null when frm is null, and
     * whatever had been built if an IOException occurs.
     */
    public UIContainer createFromFile(byte[] frm, byte[] ui, byte[] etd) {
    	UIContainer container = null;
        if (frm == null) {
            return container;
        }

        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(frm));

        try {
            byte[] sig = new byte[5];
            dis.read(sig);

            int len = dis.readInt();
            byte[] bytes = new byte[len];
            dis.read(bytes);
            // 第5字节为1表示数据经过压缩
            if (sig[4] == 1) {
                bytes = GZIP.inflate(bytes);
            }
            
            ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
            dis = new DataInputStream(bin);

            int count = dis.readInt();
            Vector widgets = new Vector();

            for(int i=0;i<count;i++){
                String mode = dis.readUTF();
                //直接读取composite然后load
                if (mode.equals("composite")){
                    Composite composite= new Composite();
                    composite.load(dis);

                    widgets.addElement(composite);
                }else if(mode.equals("control")){//control先得到类型
                    int type = dis.readInt();
                    // An unknown type yields null, and no widget is added for that record.
                    Widget widget = Widget.createByType(type);
                    if (widget!=null){
                        widget.load(dis);
                        widgets.addElement(widget);
                    }
                }
            }

            container = new UIContainer();
            // The container's data follows directly after the last widget record in the payload.
            container.load(dis);        //load 基本信息

            // The first record must be the root Composite; every later widget is attached beneath
            // it by parent id.
            Composite composite = (Composite)widgets.elementAt(0);
            container.setContainer(composite);       //设置容器为元素0

            // 处理虚拟机
            GTVM vm = null;
            if (container != null && ui != null) {
                try {
                    // DebugVM is chosen when etd bytes are present and DEBUG is on. Any failure
                    // while building the VM is printed, and the form is then built without a VM.
                    if (etd != null && LoongActivity.DEBUG) {
                        vm = new DebugVM(container);
                        ((DebugVM) vm).init(ui, etd);
                    } else {
                        vm = new GTVM(container);
                        vm.init(ui);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Starts at 1 because element 0 is the root. A widget whose parent id is not found
            // under the root is left out of the tree.
            for (int i = 1; i < widgets.size(); i++) {
                Widget widget = (Widget) widgets.elementAt(i);
                Composite parent = composite.findCompositeById(widget.getParentId());
                if (parent != null) {
                    parent.addChild(widget);
                }
            }

            //对Vm的处理
            for (int i = 0; i < widgets.size(); i++) {
                Widget widget = (Widget) widgets.elementAt(i);
                // Every widget implementing InitVM, the root included, is bound to the VM; when
                // there is no VM, none are.
                if (widget instanceof InitVM && vm != null) {
                    InitVM dw = (InitVM) widget;
                    dw.initVM(vm);
                }
            }

            if (vm != null) {
                container.setVm(vm);
            }
            
            // Positions are adjusted only after the whole tree and the VM are in place.
            container.adjustPosition();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return container;
    }

    public byte[] loadForm(String filename) {
        // Normalises the name to an absolute .frm path, so "bag" becomes "/bag.frm"; the
        // normalised path is also the cache key.
        if (!filename.startsWith("/")) {
            filename = '/' + filename;
        }
        if (!filename.endsWith(".frm")) {
            filename = filename + ".frm";
        }

        byte[] bytes = (byte[]) gtvmFileCache.get(filename);
        if (bytes == null) {
            // A compressed resource is cached in uncompressed form. Resources that were not
            // compressed are not cached and are read again on each call.
            bytes = World.findResource(filename, true);
            // 第5字节为1表示数据经过压缩
            if (bytes[4] == 1) {
                // The header is 4 signature bytes, the flag byte and a 4-byte length, 9 bytes in
                // all. The rebuilt image keeps the signature, writes flag 0 and the inflated
                // length, so createFromFile reads it without inflating again. If inflating fails,
                // the compressed bytes are returned uncached and createFromFile inflates them
                // itself.
                byte[] uncompressed = new byte[bytes.length - 9];
                System.arraycopy(bytes, 9, uncompressed, 0, uncompressed.length);
                try {
                    uncompressed = GZIP.inflate(uncompressed);
                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    DataOutputStream dout = new DataOutputStream(bout);
                    dout.writeByte(bytes[0]);
                    dout.writeByte(bytes[1]);
                    dout.writeByte(bytes[2]);
                    dout.writeByte(bytes[3]);
                    dout.writeByte(0);
                    dout.writeInt(uncompressed.length);
                    dout.write(uncompressed);
                    bytes = bout.toByteArray();

                    // 缓存解压后的数据
                    gtvmFileCache.put(filename, bytes);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return bytes;
    }

    // 存放gtvm档案
    private Map<String, byte[]> gtvmFileCache = new HashMap<String, byte[]>();

    /**
     * Returns {ui, etd}. The .ui bytes are gzip-inflated and cached under the bare name. If
     * inflating fails, the raw bytes are returned and not cached. The etd is read only in DEBUG
     * builds and is never cached.
     */
    public byte[][] loadUI(String name) {
        String uiStr = '/' + name + ".ui";
        String etdStr = '/' + name + ".etd";

        byte[] bytesUI = gtvmFileCache.get(name);
        if (bytesUI == null) {
            bytesUI = World.findResource(uiStr, true);
            try {
                bytesUI = GZIP.inflate(bytesUI);

                // 缓存解压后的数据
                gtvmFileCache.put(name, bytesUI);
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        byte[] bytesEtd = null;
        if (LoongActivity.DEBUG) {
            bytesEtd = World.findResource(etdStr, true);
        }
        return new byte[][]{bytesUI,bytesEtd};
    }

    public int getUICount() {
        return vmuis.size();
    }

    public int getDialogCount() {
        return msgs.size();
    }

    /**
     * Forwards the event to the container that owns the root composite of the event's source
     * widget. The event is dropped when there is no such container.
     */
    public void fireEventGTVM(Event evt) {
        Composite compo = evt.source.getRootComposite();

        if(compo!=null && compo.getUiContainer()!=null){
            compo.getUiContainer().handleVMEvent(evt);
        }
    }

    public void closeAllUI() {
        closeAllUI(true);
    }

    /**
     * Clears all forms, then calls close() on VMUIs from the top down; with includeHome false, the
     * last VMUI in vmuis stays open. Example: three VMUIs and false give end 1, closing indices 1
     * and 0. Closed VMUIs are destroyed and removed later by cycle().
     */
    public void closeAllUI(boolean includeHome) {
        closeFrmUIs();

        int end = includeHome ? vmuis.size() - 1 : vmuis.size() - 2;
        for (int i = end; i >= 0; i--) {
            VMUI vm = (VMUI) (vmuis.elementAt(i));
            vm.close();
        }
    }

    /**
     * Forms are dropped without release(), unlike in removeUI, and dialogs stay.
     * CommonProcessor.messageHandler is cleared as well.
     */
    public void closeFrmUIs() {
    	uiFrms.clear();

        // 清除消息队列内的无效数据
        CommonProcessor.messageHandler.clear();
    }

    /**
     * Paints bottom to top: VMUIs from the highest opaque one upward, then the overlays when no
     * opaque form exists, then chat on the home function when no form is open, then forms, the top
     * dialog and finally the drag proxy.
     */
    public void draw(Graphics g) {
        int count = vmuis.size();

        int i = 0;
        // Starting at the highest opaque VMUI skips the screens it fully covers; a result of -1
        // (all transparent) starts painting from 0.
        i = getFirstNotTransUI();

        if (i < 0) {
            i = 0;
        }
        for (; i < count; i++) {
            VMUI vmui = (VMUI) (vmuis.elementAt(i));
            vmui.draw(g);
        }
        // isTransparent() is also true when there are no forms at all.
        if (isTransparent()) {
            if (showMenuUI) {
            	gridMenu.paint(g);
            }
            if(showVipUI){
            	vipui.paint(g);
            }
        }

        if (GameFunction.getCurrentFunction() == GameFunction.getHome() &&
            CommonComponent.getUIPanel().getTopUI() == null) {
			Chat.paint(g);
		}

        // After the loop, i holds the index of the first opaque form. If that is not the top form,
        // the top form (index 0) is painted over it; if every form is transparent, only the top
        // form is painted. Example: [A transparent, B opaque] paints B then A, and [A opaque]
        // paints A once. Transparent forms between index 0 and i are not painted.
        boolean topne = false;

        // 绘制第一个不透明的界面
        for (i = 0; i < uiFrms.size(); i++) {
			UIContainer frm = (UIContainer) uiFrms.get(i);

            if (!frm.isTransparent()) {
                frm.paint(g);
                topne = true;
                break;
            }
        }

        // 最上层界面透明时再绘制最上层界面
        if ((topne && i > 0) || (topne == false && uiFrms.size() > 0)) {
            UIContainer frm = (UIContainer) uiFrms.get(0);
            frm.paint(g);
        }

        // Only the top dialog is painted, and it goes above all forms.
        drawMsgDialog(g);
        if (dragSource != null && dragPointer!=null) {
        	synchronized (dragSource) {
        		// The proxy is re-rendered every frame until it exists and drawScale has reached
        		// 1.3; after that it is reused.
        		if (dragSourceImg == null || drawScale < 1.3F) {
        			Log.d("drag","drawScale:"+drawScale);
        			drawScale += 1F / 30;
        			if (drawScale > 1.3) {
        				drawScale = 1.3F;
        			}
        			
        			// _x and _y are zeroed so the widget paints at the image origin. The finally
        			// block sets them back to -1 even if painting throws.
        			dragSource._x = 0;
        			dragSource._y = 0;
        			try {
        				if (gl.enable) {
        					Composite par = dragSource.getParent();
        					// The parent is detached for the snapshot and then reattached, so the
        					// widget paints on its own into an image 4 pixels larger than itself.
        					dragSource.setParent(null);
        					Image it = Image.createImage(dragSource.getWidth() + 4, dragSource.getHeight() + 4);
        					dragSource.paint(it.getGraphics());
        					dragSource.setParent(par);
        					// With GL enabled, the bitmap becomes a texture and the scale is
        					// applied through the image transform.
        					it.texture = Texture.createFromBitmap(it.bitmap, it.bitmap.toString(), true, false);
        					it.transform.scaleX(drawScale);
        			        it.transform.scaleY(drawScale);
        			        
        					dragSourceImg = it;
        				} else {
        					Composite par = dragSource.getParent();
        					dragSource.setParent(null);
        					Image it = Image.createImage(dragSource.getWidth() + 4, dragSource.getHeight() + 4);

        					dragSource.paint(it.getGraphics());

        					dragSource.setParent(par);

        					// Without GL, the bitmap itself is scaled by the matrix, and the
        					// transform scale is set as well.
        					Matrix matrix = new Matrix();
        					matrix.setScale(drawScale, drawScale);

        					Bitmap tmpBitmap = Bitmap.createBitmap(it.getBitmap(), 0, 0, it.getWidth(), it.getHeight(), matrix, true);
        					dragSourceImg = new Image();

        					dragSourceImg.bitmap = tmpBitmap;
        					dragSourceImg.transform.scaleX(drawScale).scaleY(drawScale);
        				}
        			}finally{
        				dragSource._x = -1;
        				dragSource._y = -1;
        			}
        		}
        	}
        	
        	// The clip is reset to the full view so the proxy is not cut by any clip set during
        	// earlier painting.
        	g.setClip(0, 0, World.viewWidth, World.viewHeight);
        	// Centres the proxy on the pointer and shifts it by dragImgOff, so the grabbed point
        	// stays under the finger.
        	g.drawImage(dragSourceImg, dragPointer.x - (dragSourceImg.getWidth() >> 1) + dragImgOff.x, dragPointer.y - (dragSourceImg.getHeight() >> 1) + dragImgOff.y);
        }
    }


    public void drawMsgDialog(Graphics g) {
        MessageDialogue msg = getTopMessageDialog();

        if (msg != null) {
            msg.paint(g);
        }
    }

    public boolean isTransparent() {
        for (int i = 0; i < uiFrms.size(); i++) {
            UIContainer container = (UIContainer) uiFrms.get(i);
            if (container.isTransparent() == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the highest index of a full-screen VMUI, or -1 when there is none.
     */
    public int getFirstFullScrUI() {
        int i = vmuis.size() - 1;
        for (; i >= 0; i--) {
            VMUI vmui = (VMUI) (vmuis.elementAt(i));
            if (vmui.isFullScreen()) {
                break;
            }
        }
        return i;
    }

    /**
     * Returns the highest index of an opaque VMUI, or -1 when there is none; draw() starts
     * painting there.
     */
    public int getFirstNotTransUI() {
        int i = vmuis.size() - 1;
        for (; i >= 0; i--) {
            VMUI vmui = (VMUI) (vmuis.elementAt(i));
            if (vmui.isTransparent() == false) {
                break;
            }
        }
        return i;
    }

    public int getState() {
        return state;
    }

    /**
     * Forms are offered the packet from the top down, then VMUIs from the top down.
     * segment.reset() runs before each offer, and the first receiver that sets segment.handled
     * ends the routing.
     */
    public void handleSegment(UWAPSegment segment) {
    	for(int i=0;i<uiFrms.size();i++){
    		UIContainer frm = (UIContainer) uiFrms.elementAt(i);
    		segment.reset();
    		frm.processPacket();

			if (segment.handled) {
				return;
			}
		}
    	
        for (int i = vmuis.size() - 1; i >= 0; i--) {
            VMUI vmui = (VMUI) vmuis.elementAt(i);
            segment.reset();
            vmui.processPacket();
            if (segment.handled) {
                return;
            }
        }
    }

    /**
     * Raw touch-down, sent as event 32768. The top dialog, or else the top form, takes it even
     * when no widget is hit. The VIP overlay and the grid menu take it only when a widget is hit;
     * otherwise the current GameFunction gets onActionDown.
     */
    public void onBaseActionDown(MotionEvent ev){
    	if(GuideUI.checkEventNoNext(ev)){
        	return;
        }
        UIContainer ui = getTopMessageDialog();
        if (ui != null) {
            Widget widget = ui.findPointWidget((int) ev.getX(), (int) ev.getY());
            if (widget != null) {
                widget.fireEvent(32768, new EventParam((int)ev.getX(), (int)ev.getY(), null));
            }
            return;
        }
        ui = getTopUI();
        if (ui != null) {
            Widget widget = ui.findPointWidget((int) ev.getX(), (int) ev.getY());
            if (widget != null) {
                widget.fireEvent(32768, new EventParam((int)ev.getX(), (int)ev.getY(), null));
            }
            return;
        }

        if (vipui != null && showVipUI && enableVipUI) {
            Widget pWidget = vipui.findPointWidget((int) ev.getX(), (int) ev.getY());
            if (pWidget != null) {
                pWidget.fireEvent(32768,new EventParam((int)ev.getX(), (int)ev.getY(), null));
                return ;
            }
        }
        if (gridMenu != null && showMenuUI && enableMenuUI) {
            Widget pWidget = gridMenu.findPointWidget((int) ev.getX(), (int) ev.getY());
            if (pWidget != null) {
                pWidget.fireEvent(32768,new EventParam((int)ev.getX(), (int)ev.getY(), null));
                return ;
            }
        }
        if (GameFunction.getCurrentFunction() != null) {
        	GameFunction.getCurrentFunction().onActionDown(new EventParam((int)ev.getX(),(int)ev.getY(),null));
        }
    }

    /**
     * Acts only during a drag over a top form: it tracks the pointer and moves STYLE_MOVEOVER to
     * the drop target under it. Moving over a widget that is not a drop target keeps the previous
     * target, while moving over no widget clears it.
     */
    public void onBaseActionMove(MotionEvent event) {
    	UIContainer ui = getTopUI();
        if (ui != null && dragSource!=null) {
        	synchronized (dragSource) {
        		dragPointer.x = (int)event.getX();
        		dragPointer.y = (int)event.getY();
        		Widget widget = ui.findPointBaseWidget((int) event.getX(), (int) event.getY());
        		if (widget != null) {
        			if (widget.testStyleFlag(Widget.STYLE_DROP_TARGET)) {
        				if(dropTarget != null && dropTarget != widget){
        					dropTarget.removeStyleFlag(Widget.STYLE_MOVEOVER);
        				}
        				dropTarget = widget;
        				dropTarget.addStyleFlag(Widget.STYLE_MOVEOVER);
        			}
        		} else {
        			if(dropTarget != null){
						dropTarget.removeStyleFlag(Widget.STYLE_MOVEOVER);
					}
        			dropTarget = null;
        		}
        	}
        }
    }

    /**
     * Gesture down, sent as event 1, with focus moved to the hit widget inside its parent. Uses
     * the same layer order as onBaseActionDown, but when nothing is hit on the overlays it returns
     * the default result instead of calling a GameFunction.
     */
    public boolean onDown(MotionEvent ev) {
        if(GuideUI.checkEventNoNext(ev)){
        	return true;
        }
        UIContainer ui = getTopMessageDialog();
        if (ui != null) {
            Widget widget = ui.findPointWidget((int) ev.getX(), (int) ev.getY());
            if (widget != null) {
                widget.fireEvent(1, new EventParam((int)ev.getX(), (int)ev.getY(), null));
                if(widget.getParent()!=null){
                    widget.getParent().requestFocus(widget);
                }
            }
            return true;
        }
        ui = getTopUI();
        if (ui != null) {
            Widget widget = ui.findPointWidget((int) ev.getX(), (int) ev.getY());
            if (widget != null) {
                widget.fireEvent(1, new EventParam((int)ev.getX(), (int)ev.getY(), null));
                if(widget.getParent()!=null){
                    widget.getParent().requestFocus(widget);
                }
            }
            return true;
        }

        if (vipui != null && showVipUI && enableVipUI) {
            Widget pWidget = vipui.findPointWidget((int) ev.getX(), (int) ev.getY());
            if (pWidget != null) {
                pWidget.fireEvent(1,new EventParam((int)ev.getX(), (int)ev.getY(), null));
                if(pWidget.getParent()!=null){
                    pWidget.getParent().requestFocus(pWidget);
                }
                return true;
            }
        }
        if (gridMenu != null && showMenuUI && enableMenuUI) {
            Widget pWidget = gridMenu.findPointWidget((int) ev.getX(), (int) ev.getY());
            if (pWidget != null) {
                pWidget.fireEvent(1,new EventParam((int)ev.getX(), (int)ev.getY(), null));
                if(pWidget.getParent()!=null){
                    pWidget.getParent().requestFocus(pWidget);
                }
                return true;
            }
        }
        return super.onDown(ev);
    }

    /**
     * Event 7 carries the fling velocities first and the start point as extra values; hit-testing
     * uses the first touch point.
     */
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX,float velocityY) {
        UIContainer ui;

        ui = getTopMessageDialog();
        if (ui != null) {
            Widget widget = ui.findPointWidget((int) event1.getX(), (int) event1.getY());
            if (widget != null) {
                widget.fireEvent(7, new EventParam((int) velocityX, (int)velocityY, null, (int)event1.getX(), (int)event1.getY()));
            }
            return true;
        }
        ui = getTopUI();
        if (ui != null) {
            Widget widget = ui.findPointWidget((int) event1.getX(), (int) event1.getY());
            if (widget != null) {
                widget.fireEvent(7, new EventParam((int) velocityX, (int)velocityY, null, (int)event1.getX(), (int)event1.getY()));
            }
            return true;
        }

        if (vipui != null && showVipUI && enableVipUI) {
            Widget pWidget = vipui.findPointWidget((int) event1.getX(), (int) event1.getY());
            if (pWidget != null) {
                pWidget.fireEvent(7, new EventParam((int) velocityX, (int)velocityY, null, (int)event1.getX(), (int)event1.getY()));
                return true;
            }
        }
        if (gridMenu != null && showMenuUI && enableMenuUI) {
            Widget pWidget = gridMenu.findPointWidget((int) event1.getX(), (int) event1.getY());
            if (pWidget != null) {
                pWidget.fireEvent(7, new EventParam((int) velocityX, (int)velocityY, null, (int)event1.getX(), (int)event1.getY()));
                return true;
            }
        }
        return super.onFling(event1, event2, velocityX, velocityY);
    }

    public void onLongPress(MotionEvent event) {
    	
    }

    /**
     * Event 2 carries the scroll distances first and the start point as extra values. When no
     * layer takes the scroll, the current GameFunction gets the start and current points, and the
     * scroll is reported as handled.
     */
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX,float distanceY) {
		// 如果正在拖动就不管滑动
		if (dragSource != null) {
			return false;
		}
		
		// Marks the gesture as a scroll so the coming release sends event 10.
		scrolling = true;
		UIContainer ui;

        ui = getTopMessageDialog();
        if (ui != null) {
            Widget widget = ui.findPointWidget((int) event1.getX(), (int) event1.getY());
            if (widget != null) {
                widget.fireEvent(2, new EventParam((int) distanceX, (int)distanceY, null, (int)event1.getX(), (int)event1.getY()));
            }
            return true;
        }
        ui = getTopUI();
        if (ui != null) {
            Widget widget = ui.findPointWidget((int) event1.getX(), (int) event1.getY());
            if (widget != null) {
                widget.fireEvent(2, new EventParam((int) distanceX, (int)distanceY, null, (int)event1.getX(), (int)event1.getY()));
            }
            return true;
        }

        if (vipui != null && showVipUI && enableVipUI) {
            Widget pWidget = vipui.findPointWidget((int) event1.getX(), (int) event1.getY());
            if (pWidget != null) {
                pWidget.fireEvent(2, new EventParam((int) distanceX, (int)distanceY, null, (int)event1.getX(), (int)event1.getY()));
                return true;
            }
        }
        if (gridMenu != null && showMenuUI && enableMenuUI) {
            Widget pWidget = gridMenu.findPointWidget((int) event1.getX(), (int) event1.getY());
            if (pWidget != null) {
                pWidget.fireEvent(2, new EventParam((int) distanceX, (int)distanceY, null, (int)event1.getX(), (int)event1.getY()));
                return true;
            }
        }
        if (GameFunction.getCurrentFunction() != null) {
        	GameFunction.getCurrentFunction().onScroll(new EventParam((int) event1.getX(), (int)event1.getY(), null, (int)event2.getX(), (int)event2.getY()));
        	return true;
        }
        return super.onScroll(event1, event2, distanceX, distanceY);
    }

    /**
     * Show-press, sent as event 4. On the top form it also starts a drag when the base widget
     * under the finger has STYLE_DRAG_SOURCE. The VIP overlay is not consulted here.
     */
    public void onShowPress(MotionEvent event) {
        if(GuideUI.checkEventNoNext(event)){
        	return;
        }
        UIContainer ui = getTopMessageDialog();
        if (ui != null) {
            Widget widget = ui.findPointWidget((int) event.getX(), (int) event.getY());
            if (widget != null) {
                widget.fireEvent(4, new EventParam((int)event.getX(), (int)event.getY(), null));
            }
            return;
        }
        ui = getTopUI();
        if (ui != null) {
            Widget widget = ui.findPointWidget((int) event.getX(), (int) event.getY());
            if (widget != null) {
                widget.fireEvent(4, new EventParam((int)event.getX(), (int)event.getY(), null));
                Widget dragW = ui.findPointBaseWidget((int)event.getX(), (int)event.getY());
                if (dragW!=null) {
					if(dragW.testStyleFlag(Widget.STYLE_DRAG_SOURCE)){
						// dragImgOff 拖动图片的中心和抓住的指针的X,Y偏移坐标
						dragPointer = new Point();
						dragPointer.set((int)event.getX(), (int)event.getY());
						// Event 14 tells the widget that its drag has begun, before dragSource is
						// set.
						dragW.fireEvent(14,new EventParam((int)event.getX(), (int)event.getY(), null));
						int x = dragW.getX();
						int w = dragW.getWidth();
						int y = dragW.getY();
						int h = dragW.getHeight();
						
						dragSource = dragW;
						// Example: x 100, width 60 and the finger at 120 give a centre of 130 and
						// an offset of 10, so draw() centres the proxy at 130 while the finger is
						// at 120.
						dragImgOff = new Point(x+(w>>1) - (int)event.getX(),y+(h>>1) - (int)event.getY());
					}
				}
                return;
            }
        }

        if (gridMenu != null && showMenuUI && enableMenuUI) {
            Widget pWidget = gridMenu.findPointWidget((int) event.getX(), (int) event.getY());
            if (pWidget != null) {
                pWidget.fireEvent(4, new EventParam((int)event.getX(), (int)event.getY(), null));
                return;
            }
        }

        super.onShowPress(event);
    }

    public boolean onSingleTapConfirmed(MotionEvent event) {
        return super.onSingleTapConfirmed(event);
    }

    /**
     * Tap, sent as event 3, the event the click-sound handlers from pushUI react to. The default
     * result is returned only when no layer handled the tap and there is no current GameFunction.
     */
    public boolean onSingleTapUp(MotionEvent event) {
    	// 临时引导不响应
    	if(GuideUI.checkEvent(event)){
    		return true;
    	}
    	
        UIContainer ui = getTopMessageDialog();
        if (ui != null) {
            Widget widget = ui.findPointWidget((int) event.getX(), (int) event.getY());
            if (widget != null) {
                widget.fireEvent(3, new EventParam((int)event.getX(), (int)event.getY(), null));
            } else {
            	// A tap outside any widget of a ShowObjectDialog closes it.
            	if (ui instanceof ShowObjectDialog) {
            		ui.close();
            	}
            }
            return true;
        }
        ui = getTopUI();
        if (ui != null) {
            Widget widget = ui.findPointWidget((int) event.getX(), (int) event.getY());
            if (widget != null) {
                widget.fireEvent(3, new EventParam((int)event.getX(), (int)event.getY(), null));
                return true;
            }else if(ui.getId().equals("equipUI")){
    				ui.close();
    				EquipUI.instance=null;
    				return true;
    		}
        }

        // ui still holds the top form here, so the VIP overlay gets taps only when no form is
        // open; the grid menu is still tried when an open form missed the tap.
        if (ui == null && vipui != null && showVipUI && enableVipUI) {
            Widget pWidget = vipui.findPointWidget((int) event.getX(), (int) event.getY());
            if (pWidget != null) {
                pWidget.fireEvent(3, new EventParam((int)event.getX(), (int)event.getY(), null));
                return true;
            }
        }
        if (gridMenu != null && showMenuUI && enableMenuUI) {
            Widget pWidget = gridMenu.findPointWidget((int) event.getX(), (int) event.getY());
            if (pWidget != null) {
                pWidget.fireEvent(3, new EventParam(
                        (int) event.getX(), (int) event.getY(), null));
                return true;
            }
        }

    	if(GameFunction.getCurrentFunction() != null){
    		GameFunction.getCurrentFunction().onClick(new EventParam(
                    (int) event.getX(), (int) event.getY(), null));
    	} else{
    		return super.onSingleTapUp(event);
    	}

        return true;
    }
    
    /**
     * Touch release: finishes any drag, then sends event 32769 to the focus widget and event 10
     * after a scroll, using the same layer order as the other handlers. The finally block resets
     * focusWidget and scrolling on every path, including the early return for the guide.
     */
    public void onBaseActionUp(MotionEvent e){
    	
        try {
        	if(GuideUI.checkEventNoNext(e)){
            	return;
            }
            if (dragSource!=null) {
            	synchronized (dragSource) {
            		if (dropTarget!=null) {
        				// Event 11 passes dragSource as the parameter object, so the target
        				// receives the widget that was dropped.
        				dropTarget.fireEvent(11, new EventParam((int)e.getX(), (int)e.getY(), dragSource));
        				dropTarget.removeStyleFlag(Widget.STYLE_MOVEOVER);
        			}
            		if (dragSource!=null) {
            			// Restores the -1 position markers that draw() also writes after a
            			// snapshot. Clearing every drag field ends the drag for both draw() and
            			// onBaseActionMove.
            			dragSource._x = -1;
            			dragSource._y = -1;
            		}
            		dropTarget = null;
            		dragSource = null;
            		drawScale = 1;
            		dragSourceImg = null;
            		dragPointer = null;
            	}
            }
            
            MessageDialogue msg = getTopMessageDialog();
            if (msg != null) {
                if (focusWidget != null) {
    				focusWidget.fireEvent(32769, new EventParam((int)e.getX(), (int)e.getY(), null));
    			}
                if (scrolling) {
                	msg.fireWidgetEvent(10,new EventParam(((int)e.getX()), ((int)e.getY()),null));
                }
                return;
            }
            UIContainer ui = getTopUI();
            if (ui != null) {
                if (focusWidget != null) {
    				focusWidget.fireEvent(32769, new EventParam((int)e.getX(), (int)e.getY(), null));
    			}
                if (scrolling) {
                	ui.fireWidgetEvent(10,new EventParam(((int)e.getX()), ((int)e.getY()),null));
                }
                return;
            }
            
            // For the overlays, a release goes to the focus widget when there is one; without one,
            // it falls through to the GameFunction.
            if (vipui != null && showVipUI && enableVipUI) {
    			if (focusWidget != null) {
    				focusWidget.fireEvent(32769, new EventParam((int)e.getX(), (int)e.getY(), null));
    				return;
    			}
    		}
    		if (gridMenu != null && showMenuUI && enableMenuUI) {
    			if (focusWidget != null) {
    				focusWidget.fireEvent(32769, new EventParam((int)e.getX(), (int)e.getY(), null));
    				return;
    			}
    		}
    		if (GameFunction.getCurrentFunction() != null) {
            	GameFunction.getCurrentFunction().onActionUp(new EventParam((int)e.getX(),(int)e.getY(),null));
            	return;
            }
    		
        } finally {
        	focusWidget = null;
        	scrolling = false;
        }
        
       
    }

    public void setFocusWidget(Widget focusWidget) {
        this.focusWidget = focusWidget;
    }

	/**
	 * FIFO queue of ids, filled by startLoading and drained by run().
	 */
	private Vector loadingVMID = new Vector();

    /**
     * Synchronised with the state update at the end of run(). An id queued after run() has left
     * its loop makes that update choose STATE_REQUEST_VMUI, so another loader is started.
     */
    public synchronized void startLoading(String id) {
        loadingVMID.addElement(id);
        setState(STATE_REQUEST_VMUI, "startLoading");
    }

    /**
     * Builds absolute paths: "ui_bag" gives /ui_bag.ui and /ui_bag.etd, and "bag.ui" gives /bag.ui
     * and /bag.etd. The etd resource is requested here whether or not DEBUG is set.
     */
    private void addUI(String id) throws Exception{
    	String uiFile;
    	String etdFile;
    	if (id.endsWith(".ui")) {
    		uiFile = '/' + id; // Use absolute path;
    		etdFile = '/' + id.substring(0, id.length() - 3) + ".etd";
    	} else {
    		uiFile = '/' + id + ".ui"; // Use absolute path;
    		etdFile = '/' + id + ".etd";
    	}
    	
    	addUI(id, 
    			World.findResource(uiFile, true),
    			World.findResource(etdFile, true));
    }
    
    public void addUI(String id, byte[] uiFile, byte[] etdFile) throws Exception {
    	VMUI vm = new VMUI(id, uiFile, etdFile);
    	// If initGTVM throws, the screen is never added to vmuis.
    	vm.initGTVM();
    	// Keeps a ui_chat VMUI last: [home, ui_chat] plus bag becomes [home, bag, ui_chat].
    	if (vmuis.size() > 0 && ((VMUI) vmuis.elementAt(vmuis.size() - 1)).ID.equals("ui_chat")) {
    		vmuis.insertElementAt(vm, vmuis.size() - 1);
    	} else {
    		vmuis.addElement(vm);
    	}
    	
    	// Opening a screen whose id starts with ui_teammenu resets World.pressedx and
    	// World.pressedy to -1.
    	if (id.startsWith("ui_teammenu")) {
            if (World.pressedx != -1 && World.pressedy != -1) {
                // close event handle
                World.pressedx = -1;
                World.pressedy = -1;
            }
        }
    }
    
    /**
     * Loader thread body started by cycle(). It drains loadingVMID in order, building each VMUI,
     * then closes the loading message. A failure prints the error, shows a load-error message and
     * leaves any remaining ids in the queue.
     */
    public void run() {
    	boolean loaded = false;
    	try {
    		for (int i = 0; i < loadingVMID.size(); i++) {
    			String id = (String) loadingVMID.elementAt(i);
    		}

    		String id;

    		while (loadingVMID.size() > 0) {
    			id = (String) loadingVMID.elementAt(0);
    			loadingVMID.removeElementAt(0);
    			
    			addUI(id);
    		}

    		CommonComponent.closeMessage();
    		loaded = true;
		} catch (Exception e) {
			e.printStackTrace();
			CommonComponent.showMessage(LoongActivity.instance.getString(R.string.General_sysMsg), -1,
					LoongActivity.instance.getString(R.string.UIManagerPanel_LoadError), true, true, true);
		}
		
		synchronized (this) {
			// loaded is false after a failure, so the state goes to idle even if ids remain; they
			// wait there until startLoading is called again.
			setState(loaded && loadingVMID.size() > 0 ? STATE_REQUEST_VMUI : STATE_IDLE, "RUN");
		}
    }

    // 以MessageDialog的形式弹出确认信息
    public int openConfirmDialog(final String string, String prompt) {
        // Shows an OK/Cancel dialog and blocks the calling thread until a button handler sets the
        // DialogueTask, waiting at most 60 seconds.
        MessageDialogue dialogue = new MessageDialogue(string, prompt, true, MessageDialogue.MSG_BUTTON_OKCANCEL, null);
        dialogue.adjustPosition();
        final DialogueTask dt = new DialogueTask(string);
        dialogue.setButtonHandler(new MsgButtonHandler(){
            public void buttonPressed(int button){
                dt.set(button);
            }
        });
        // Returned when the wait times out or fails.
        int rc = MessageDialogue.MSG_BUTTON_CANCEL;
        pushMessageDialog(dialogue);

        try {
            // 60秒超时
            rc = dt.get(60 , TimeUnit.SECONDS);
        }  catch (Exception e) {
        }
        return rc;
    }

}
