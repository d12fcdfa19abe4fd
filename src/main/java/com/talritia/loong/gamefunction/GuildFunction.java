/*
 * Builds and runs the guild hub screen as a single GameFunction. prepare marks it ready and sends
 * a request carrying the player's id. init loads images and pushes a full-view container of
 * buttons and five name labels, and cycle re-applies state on every frame while paint draws the
 * background and title. updateData only stores incoming values; cycle reads guildLevel,
 * championGuildName and isShowGuildPrize from those fields, so a change shows on the next cycle.
 * In every button handler, event code 3 performs the action and consumes the event, while 32768
 * and 32769 swap the button image between two variants and let the event pass on; because cycle
 * touches widgets created in init, init must run first.
 */
package com.talritia.loong.gamefunction;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmChangeEquip;
import com.talritia.loong.ui.frm.FrmGuildContribution;
import com.talritia.loong.ui.frm.FrmGuildInfo;
import com.talritia.loong.ui.frm.FrmGuildPrize;
import com.talritia.loong.ui.frm.FrmStorage;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

/**
 * Holds the guild screen's widgets, images and latest server values as instance state, so the same
 * object must be the one that runs init, cycle and paint.
 */
public class GuildFunction extends GameFunction {
    /**
     * Set to true by prepare; reset and release leave it unchanged, so once prepared it stays
     * reported as prepared.
     */
    private boolean isPrepared = false;
    /**
     * Compared against 1 throughout: a value below 1 grays the donate, info and war buttons, and
     * their handlers then ignore clicks.
     */
    public int guildLevel = 0;
    public int playerId = 0;

    private Image backgroundImg;
    private Image titleImg;

    private Image guildprize;
    private Image guildWarTypeTitle;
    private Image exitImg;
    private Image exitPressImg;

    // 精炼消耗
    private int[] refiningCost;
    /**
     * Holds the default until updateData overwrites it with the value passed in.
     */
    private int refiningFreeCount = 3;

    private Button btnGuildWars;
    private Button btnPowerTower;
    private Button btnGuildPrize;
    private Button btnDonate;
    private Button btnGuildInfo;

    /**
     * Starts empty so cycle skips the label update until updateData supplies a non-empty name.
     */
    private String championGuildName = "";
    /**
     * Replaced wholesale by cycle with the champion name's characters, so its length follows the
     * name rather than staying at five.
     */
    private char[] guildName = new char[5];
    private ColorLabel winGuildName1;
    private ColorLabel winGuildName2;
    private ColorLabel winGuildName3;
    private ColorLabel winGuildName4;
    private ColorLabel winGuildName5;

    /**
     * Only the exact value 1 shows and enables the prize button; any other value, including the
     * initial 0, hides and disables it.
     */
    private byte isShowGuildPrize;

    public GuildFunction(int id) {
        super(id);
    }

    /*
     * 初始化图片
     */
    private void initImg() {
        // All six images load in order inside one try, so if the full-screen background throws
        // IOException, the five later loads are skipped and those fields keep their previous
        // values.
        try {
            backgroundImg = Image.createFullScreenImage(LoongActivity.instance,
                    R.drawable.guild_back);
            titleImg = ImageManager.getImage("bangpai");
            guildprize = ImageManager.getImage("guildprize");
            guildWarTypeTitle = ImageManager.getImage("xuanzezhongzhileixing");
            exitImg = ImageManager.getImage("cha");
            exitPressImg = ImageManager.getImage("cha_anxia");
        } catch (IOException e) {
            // The failure is only printed, and init carries on with whatever images did load.
            e.printStackTrace();
        }
    }

    /*
     * 刷新按钮状态
     */
    private void refreshState() {
        // Only the style flag changes here; the buttons stay enabled, and each handler repeats the
        // guildLevel check to decide whether a click does anything.
        if (this.guildLevel < 1) {
            btnDonate.addStyleFlag(Widget.STYLE_SHOWGRAY);
            btnGuildInfo.addStyleFlag(Widget.STYLE_SHOWGRAY);
            btnGuildWars.addStyleFlag(Widget.STYLE_SHOWGRAY);
        } else {
            btnDonate.removeStyleFlag(Widget.STYLE_SHOWGRAY);
            btnGuildInfo.removeStyleFlag(Widget.STYLE_SHOWGRAY);
            btnGuildWars.removeStyleFlag(Widget.STYLE_SHOWGRAY);
        }
    }

    @Override
    public void cycle() {
        // Runs on every frame, so a guildLevel change from updateData shows up as graying at most
        // one cycle later.
        refreshState();

        // Runs only once a champion name has arrived; it must not be null, since equals is called
        // on it. A name with more than five characters shows only its first five. A shorter name
        // leaves the labels past its length empty.
        if (!this.championGuildName.equals("")) {
            // The array is rebuilt from the string on every cycle, even when the name has not
            // changed.
            this.guildName = this.championGuildName.toCharArray();
            for (int i = 0; i < 5; i++) {
                // Picks the character at index i, or an empty title once i passes the end of the
                // name; for "AB", labels 3 to 5 get "".
                String ch = i < this.guildName.length ? String.valueOf(this.guildName[i]) : "";
                switch (i) {
                case 0:
                    winGuildName1.setTitle(ch);
                    break;
                case 1:
                    winGuildName2.setTitle(ch);
                    break;
                case 2:
                    winGuildName3.setTitle(ch);
                    break;
                case 3:
                    winGuildName4.setTitle(ch);
                    break;
                case 4:
                    winGuildName5.setTitle(ch);
                    break;
                default:
                    break;
                }

            }
        }

        // The byte is compared with 1 explicitly, so the prize button's visibility is tied to the
        // last value passed to updateData.
        if (this.isShowGuildPrize == (byte) 1) {
            this.btnGuildPrize.setVisible(true);
            this.btnGuildPrize.setEnabled(true);
        } else {
            this.btnGuildPrize.setVisible(false);
            this.btnGuildPrize.setEnabled(false);
        }
    }

    @Override
    public void init() {
        // Pauses every playing medium before starting medium 1, so only this screen's track plays.
        MediaManager.getInstance().pauseAllMediaNoResume();
        MediaManager.getInstance().playMedia(1);
        initImg();
        // Passes false for all four flags in both calls, which hides and disables four parts of
        // the shared UI panel while this screen is open.
        CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
        CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);

        // The root composite covers the whole view and holds every widget of this screen; it is
        // later wrapped in a UIContainer and pushed.
        Composite bkg = new Composite();
        bkg.setStyle(Widget.STYLE_NONE);
        bkg.setScaled(true);
        bkg.setBound(new Rectangle(0, 0, World.viewWidth, World.viewHeight));

        // 排行榜
        Button btnRankInfo = new Button("", "");
        btnRankInfo
                .setbackgroudImage("guildname_ic");
        btnRankInfo.setScaled(true);
        // Coordinates go through toScaledPixel so the button keeps its place across resolutions;
        // the same pattern is used for most widgets below.
        btnRankInfo.setBound(new Rectangle(ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(12),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(20),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(116),
                ResolutionHelper.sharedResolutionHelper().toScaledPixel(222)));
        bkg.addChild(btnRankInfo);

        this.winGuildName1 = new ColorLabel("");
        this.winGuildName2 = new ColorLabel("");
        this.winGuildName3 = new ColorLabel("");
        this.winGuildName4 = new ColorLabel("");
        this.winGuildName5 = new ColorLabel("");
        this.winGuildName1.setFont(Font.getFont(0, 0, 18));
        this.winGuildName2.setFont(Font.getFont(0, 0, 18));
        this.winGuildName3.setFont(Font.getFont(0, 0, 18));
        this.winGuildName4.setFont(Font.getFont(0, 0, 18));
        this.winGuildName5.setFont(Font.getFont(0, 0, 18));
        this.winGuildName1.setScaled(true);
        this.winGuildName2.setScaled(true);
        this.winGuildName3.setScaled(true);
        this.winGuildName4.setScaled(true);
        this.winGuildName5.setScaled(true);
        // Because + binds tighter than >>, x is (getX() + getWidth()) halved; with getX() 12 and
        // getWidth() 116 that gives 64, and all five labels share this x, stepping down 22 scaled
        // pixels apiece from 85.
        this.winGuildName1
                .setBound(new Rectangle(btnRankInfo.getX()
                        + btnRankInfo.getWidth() >> 1, ResolutionHelper
                        .sharedResolutionHelper().toScaledPixel(85),
                        ResolutionHelper.sharedResolutionHelper()
                                .toScaledPixel(116), ResolutionHelper
                                .sharedResolutionHelper()
                                .toScaledPixel(20)));
        this.winGuildName2
                .setBound(new Rectangle(btnRankInfo.getX()
                        + btnRankInfo.getWidth() >> 1, ResolutionHelper
                        .sharedResolutionHelper().toScaledPixel(107),
                        ResolutionHelper.sharedResolutionHelper()
                                .toScaledPixel(116), ResolutionHelper
                                .sharedResolutionHelper()
                                .toScaledPixel(20)));
        this.winGuildName3
                .setBound(new Rectangle(btnRankInfo.getX()
                        + btnRankInfo.getWidth() >> 1, ResolutionHelper
                        .sharedResolutionHelper().toScaledPixel(129),
                        ResolutionHelper.sharedResolutionHelper()
                                .toScaledPixel(116), ResolutionHelper
                                .sharedResolutionHelper()
                                .toScaledPixel(20)));
        this.winGuildName4
                .setBound(new Rectangle(btnRankInfo.getX()
                        + btnRankInfo.getWidth() >> 1, ResolutionHelper
                        .sharedResolutionHelper().toScaledPixel(151),
                        ResolutionHelper.sharedResolutionHelper()
                                .toScaledPixel(116), ResolutionHelper
                                .sharedResolutionHelper()
                                .toScaledPixel(20)));
        this.winGuildName5
                .setBound(new Rectangle(btnRankInfo.getX()
                        + btnRankInfo.getWidth() >> 1, ResolutionHelper
                        .sharedResolutionHelper().toScaledPixel(173),
                        ResolutionHelper.sharedResolutionHelper()
                                .toScaledPixel(116), ResolutionHelper
                                .sharedResolutionHelper()
                                .toScaledPixel(20)));

        bkg.addChild(this.winGuildName1);
        bkg.addChild(this.winGuildName2);
        bkg.addChild(this.winGuildName3);
        bkg.addChild(this.winGuildName4);
        bkg.addChild(this.winGuildName5);

        // 公会战
        this.btnGuildWars = new Button("GuildWars", "");
        this.btnGuildWars.setbackgroudImage("guild_wars");
        // Starts grayed; refreshState near the end of init clears the flag when guildLevel is
        // already at least 1.
        this.btnGuildWars.addStyleFlag(Widget.STYLE_SHOWGRAY);
        this.btnGuildWars.setScaled(true);
        this.btnGuildWars.setBound(new Rectangle(ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(360), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(240), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(190), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(190)));
        // A click opens the war type dialog only when guildLevel is at least 1, yet it returns
        // true either way, so a click on the grayed button is still consumed.
        btnGuildWars.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                // The handlers on this screen compare raw event codes: 3 triggers the action, and
                // the other two codes only swap images.
                if (e.event == 3) {
                    if (guildLevel >= 1) {
                        initSelectGuildWarTypeUI();
                    }
                    return true;
                } else if (e.event == 32768) {
                    btnGuildWars
                    .setbackgroudImage("guild_wars_p");
                } else if (e.event == 32769) {
                    btnGuildWars.setbackgroudImage("guild_wars");
                }
                return false;
            }
        });

        // 公会奖励
        this.btnGuildPrize = new Button("guildPrize", "");
        // Uses the Image object loaded in initImg rather than a resource name, so initImg has to
        // succeed before this line runs.
        this.btnGuildPrize.setbackgroudImage(this.guildprize);
        this.btnGuildPrize.setScaled(true);
        this.btnGuildPrize.setVisible(false);
        // The x and y put the prize image's right and bottom edges at the view's right and bottom
        // edges, while the width and height are a fixed scaled 76.
        this.btnGuildPrize.setBound(new Rectangle(World.viewWidth
                - this.guildprize.getWidth(), World.viewHeight
                - this.guildprize.getHeight(), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(76), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(76)));
        btnGuildPrize.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                if (e.event == 3) {
                    // The lookup by name keeps repeated clicks from stacking a second prize form
                    // over the first.
                    if (CommonComponent.getUIPanel().findUIContainer("frmGuildPrize") == null) {
                        new FrmGuildPrize();
                    }
                    return true;
                } else if (e.event == 32768) {
                    btnGuildPrize
                    .setbackgroudImage("guildprize_p");
                } else if (e.event == 32769) {
                    btnGuildPrize.setbackgroudImage(guildprize);
                }
                return false;
            }
        });

        // 仓库
        final Button btnStorage = new Button("storage", "");
        btnStorage.setbackgroudImage("storage");
        btnStorage.setScaled(true);
        btnStorage.setBound(new Rectangle(ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(620), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(225), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(170), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(170)));
        btnStorage.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                if (e.event == 3) {
                    if (CommonComponent.getUIPanel().findUIContainer("frmStorage") == null) {
                        new FrmStorage();
                    }
                    return true;
                } else if (e.event == 32768) {
                    btnStorage.setbackgroudImage("storage_p");
                } else if (e.event == 32769) {
                    btnStorage.setbackgroudImage("storage");
                }
                return false;
            }
        });

        // 退出
        final Button btnExit = new Button("exit", "");
        btnExit.setbackgroudImage("tianjie");
        btnExit.setScaled(true);
        // The exit button sits flush with the right edge, with a scaled width of 88, and its y
        // offset of 3 is a raw pixel value that is not scaled.
        btnExit.setBound(new Rectangle(World.viewWidth
                - ResolutionHelper.sharedResolutionHelper().toScaledPixel(88),
                3, ResolutionHelper.sharedResolutionHelper()
                        .toScaledPixel(88), ResolutionHelper
                        .sharedResolutionHelper().toScaledPixel(70)));
        btnExit.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                if (e.event == 3) {
                    // Switches away only while the guild function is the current one, so a click
                    // that arrives after another function has taken over does nothing.
                    if(GameFunction.getCurrentFunction() == GameFunction.getGuild()){
                    	GameFunction.switchToFunction(99);
                    }
                    return true;
                } else if (e.event == 32768) {
                    btnExit.setbackgroudImage("tianjieanxia");
                } else if (e.event == 32769) {
                    btnExit.setbackgroudImage("tianjie");
                }
                return false;
            }
        });

        // 捐献
        this.btnDonate = new Button("donate", "");
        this.btnDonate.setScaled(true);
        this.btnDonate.setBound(new Rectangle(ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(80), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(220), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(170), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(170)));
        this.btnDonate.setbackgroudImage("guild_zhang_fang");
        this.btnDonate.addStyleFlag(Widget.STYLE_SHOWGRAY);
        this.btnDonate.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                if (e.event == 3) {
                    // The click sound plays even when guildLevel is below 1 and no form opens.
                    MediaManager.getInstance().playSound(0, 0);
                    if (guildLevel >= 1
                            && CommonComponent.getUIPanel().findUIContainer("frmGuildContribution") == null) {
                        new FrmGuildContribution();
                    }
                    return true;

                } else if (e.event == 32768) {
                    btnDonate
                            .setbackgroudImage("guild_zhang_fang_p");
                } else if (e.event == 32769) {
                    btnDonate.setbackgroudImage("guild_zhang_fang");
                }
                return false;
            }
        });

        // 帮会信息
        this.btnGuildInfo = new Button("guildInfo", "");
        this.btnGuildInfo.setScaled(true);
        this.btnGuildInfo.setBound(new Rectangle(ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(235), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(65), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(135), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(135)));
        this.btnGuildInfo.setbackgroudImage("guild_dian");
        this.btnGuildInfo.addStyleFlag(Widget.STYLE_SHOWGRAY);
        this.btnGuildInfo.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                if (e.event == 3) {
                    MediaManager.getInstance().playSound(0, 0);
                    if (guildLevel >= 1) {
                        // Opens through the form's shared instance instead of constructing one
                        // here.
                        FrmGuildInfo.getFrmGruildInfo().requestOpenGuild();
                    }
                    return true;

                } else if (e.event == 32768) {
                    btnGuildInfo.setbackgroudImage("guild_dian_p");
                } else if (e.event == 32769) {
                    btnGuildInfo
                            .setbackgroudImage("guild_dian");
                }
                return false;
            }
        });

        // 改变元神之力
        this.btnPowerTower = new Button("powertower", "");
        this.btnPowerTower.setScaled(true);
        this.btnPowerTower.setBound(new Rectangle(ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(500), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(80), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(194), ResolutionHelper
                .sharedResolutionHelper().toScaledPixel(161)));
        this.btnPowerTower.setbackgroudImage("power_tower");
        this.btnPowerTower.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                if (e.event == 3) {

                    // The pet id list decides the outcome: null or empty shows a localized OK-only
                    // message, and anything else opens FrmChangeEquip.
                    int[] petIdList = CommonData.player
                            .getPetIDsOrderbyLevel();
                    if (petIdList == null || petIdList.length <= 0) {
                        MessageDialogue msg = new MessageDialogue("",
                                Utilities
                                        .getLocalizeString(R.string.FrmChangeEquip_forbid_open),
                                true, MessageDialogue.MSG_BUTTON_OK,
                                null);
                        msg.adjustPosition();
                        CommonComponent.getUIPanel().pushMessageDialog(
                                msg);
                        return true;
                    } else {
                        // Unlike the storage and prize handlers, this branch does not check
                        // whether such a form is already open before creating one.
                        new FrmChangeEquip();
                    }
                    return true;

                } else if (e.event == 32768) {
                    btnPowerTower
                            .setbackgroudImage("power_tower_p");
                } else if (e.event == 32769) {
                    btnPowerTower.setbackgroudImage("power_tower");
                }
                return false;
            }
        });

        // Applies the graying for the current guildLevel before the container is pushed, so the
        // first frame already matches the stored level.
        this.refreshState();

        bkg.addChild(this.btnGuildWars);
        bkg.addChild(btnStorage);
        bkg.addChild(btnExit);
        bkg.addChild(this.btnDonate);
        bkg.addChild(this.btnGuildInfo);
        bkg.addChild(this.btnGuildPrize);
        bkg.addChild(this.btnPowerTower);

        // The container is named "guildFunction" and is transparent, so the images drawn by paint
        // stay visible behind the widgets.
        UIContainer ui = new UIContainer("guildFunction", bkg, "");

        ui.setStyle(Widget.STYLE_NONE);
        ui.setTransparent(true);
        CommonComponent.getUIPanel().pushUI(ui);
    }

    /**
     * 选择帮会战类型
     */
    public void initSelectGuildWarTypeUI() {
        Composite comp = new Composite();
        comp.setStyle(Widget.STYLE_NORMAL);
        // These coordinates are not passed through toScaledPixel; the composite and the container
        // below use relative size mode instead.
        comp.setBound(new Rectangle(34, 60, 40, 40));
        comp.setSizeMode(Widget.SIZEMODE_RELATIVE);
        comp.setColorType(1);

        final Button title = new Button("title", "");
        // A negative y puts the title and the exit button above the composite's top edge, inside
        // the container bounds set below.
        title.setBound(new Rectangle(110, -70, 152, 31));
        title.setbackgroudImage(guildWarTypeTitle);

        final Button exit = new Button("exit", "");
        exit.setBound(new Rectangle(355, -70, 60, 60));
        exit.setbackgroudImage(exitImg);
        exit.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                if (e.event == 3) {
                    // Closes whatever UI is on top of the panel, which is this dialog as long as
                    // nothing else has been pushed after it.
                    CommonComponent.getUIPanel().getTopUI().close();
                    return true;
                } else if (e.event == 32768) {
                    exit.setbackgroudImage(exitPressImg);
                } else if (e.event == 32769) {
                    exit.setbackgroudImage(exitImg);
                }
                return false;
            }
        });

        // 帮会战
        final Button btnCommonWar = new Button("commonWar", "");
        btnCommonWar.setBound(new Rectangle(20, 20, 135, 125));
        btnCommonWar.setbackgroudImage("bangpaizhan");
        btnCommonWar.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                if (e.event == 3) {
                    // Same guard as the exit button: the switch happens only while the guild
                    // function is current, and the dialog itself is not closed here.
                    if(GameFunction.getCurrentFunction() == GameFunction.getGuild()){
                    	GameFunction.switchToFunction(19);
                    }
                    return true;
                } else if (e.event == 32768) {
                    btnCommonWar.setbackgroudImage("bangpaizhan_p");
                } else if (e.event == 32769) {
                    // Both war buttons play their sound on code 32769 rather than on the click
                    // code 3, unlike donate and info, which play it on 3.
                    MediaManager.getInstance().playSound(0, 0);
                    btnCommonWar.setbackgroudImage("bangpaizhan");
                }
                return false;
            }
        });

        // 跨服帮会战
        final Button strideWar = new Button("strideWar", "");
        strideWar.setBound(new Rectangle(200, 20, 135, 125));
        strideWar.setbackgroudImage("kuafubangpaizhan");
        strideWar.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event e) {
                if (e.event == 3) {
                    if(GameFunction.getCurrentFunction() == GameFunction.getGuild()){
                    	GameFunction.switchToFunction(16);
                    }
                    return true;
                } else if (e.event == 32768) {
                    strideWar.setbackgroudImage("kuafubangpaizhan_p");
                } else if (e.event == 32769) {
                    MediaManager.getInstance().playSound(0, 0);
                    strideWar.setbackgroudImage("kuafubangpaizhan");
                }
                return false;
            }
        });

        // The cross-server war button is gray and disabled when the player's guildStrideWar is 0,
        // and enabled for any other value, checked once each time the dialog opens.
        if (CommonData.player.guildStrideWar == 0) {
            strideWar.addStyleFlag(Widget.STYLE_SHOWGRAY);
            strideWar.setEnabled(false);
        } else {
            strideWar.removeStyleFlag(Widget.STYLE_SHOWGRAY);
            strideWar.setEnabled(true);
        }

        comp.addChild(exit);
        comp.addChild(title);
        comp.addChild(btnCommonWar);
        comp.addChild(strideWar);

        UIContainer ui = new UIContainer("type", comp, "");
        ui.setStyle(Widget.STYLE_NORMAL);
        ui.setSizeMode(Widget.SIZEMODE_RELATIVE);
        // Positions the dialog at a fixed place on the screen; its children are placed relative to
        // it.
        ui.setBound(new Rectangle(180, 100, 445, 280));
        ui.setTransparent(true);
        CommonComponent.getUIPanel().pushUI(ui);
    }

    @Override
    public boolean isPrepared() {
        return isPrepared;
    }

    @Override
    public void paint(Graphics g) {
        // Halving the view size centers the background; the title is centered horizontally and
        // anchored to the top edge.
        g.drawImage(backgroundImg, World.viewWidth >> 1, World.viewHeight >> 1,
                Graphics.HCENTER | Graphics.VCENTER);
        g.drawImage(titleImg, World.viewWidth >> 1, 0, Graphics.HCENTER
                | Graphics.TOP);
    }

    @Override
    public void prepare() {
        // Marks the function ready before sending the request, so isPrepared does not wait for any
        // reply.
        this.isPrepared = true;

        // The request carries the player's id; the two leading bytes are sent exactly as written.
        Utilities.sendRequest((byte) 122, (byte) 43, CommonData.player.id);
    }

    @Override
    public void release() {
        // Only drops the image references; widgets and stored server data remain, and init must
        // reload the images through initImg before paint draws again.
        backgroundImg = null;
        titleImg = null;
        guildprize = null;
        guildWarTypeTitle = null;
        exitImg = null;
        exitPressImg = null;
    }

    @Override
    public void reset() {
    }

    /**
     * 更新数据
     *
     * @param guildLevel
     * @param playerId
     * @param refiningCost
     * @param refiningFreeCount
     * @param championGuildName
     * @param showGuildPrize
     */
    public void updateData(int guildLevel, int playerId, int[] refiningCost,
            int refiningFreeCount, String championGuildName,
            byte showGuildPrize) {
        // Stores each argument as given, with no checks; cycle picks up guildLevel,
        // championGuildName and showGuildPrize on its next run, and championGuildName must not be
        // null because cycle calls equals on it.
        this.guildLevel = guildLevel;
        this.playerId = playerId;
        this.refiningCost = refiningCost;
        this.refiningFreeCount = refiningFreeCount;
        this.championGuildName = championGuildName;
        this.isShowGuildPrize = showGuildPrize;
    }
}
