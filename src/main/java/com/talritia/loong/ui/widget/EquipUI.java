/*
 * Builds and shows a small equipment menu as a pushed UI container, with a translucent dark
 * overlay and three icon buttons that lead to the equipment upgrade, gemstone and gemstone-inlay
 * screens. The constructor stores the object in the static instance field and calls init, which
 * sets the view size, builds the composite and pushes the container onto the shared UI panel.
 * Event code 3 on the overlay or on any button ends in closeUI, which removes the container and
 * sets instance back to null.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmGemStoneInlaid;
import com.talritia.loong.ui.frm.FrmGemstone;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;

import javax.microedition.lcdui.Graphics;

public class EquipUI {
    public static EquipUI instance;
    private Composite mainComposite;
    private Button btnUpEquip;
    private Button btnStone;
    private Button btnStoneInlaid;
    private int viewW;
    private int viewH;
    private UIContainer container;

    public EquipUI() {

        instance = this;
        init();
    }

    /**
     * Removes the container that init pushed. Each button calls this only after opening its target
     * screen, so the new screen is already on the panel when this menu goes away.
     */
    private void closeUI() {
        CommonComponent.getUIPanel().removeUI(container);
        instance = null;
    }

    private Composite createComposite() {

        mainComposite = new Composite() {
            @Override
            public void paintBackground(Graphics g) {
                // semi-transparent black overlay over the whole view
                g.setColor(0x000000);
                // The clip is reset to the full view so the fill reaches all of it, whatever clip
                // was set before.
                g.setClip(0, 0, World.viewWidth, World.viewHeight);
                g.setAlphaValue(125);
                g.fillRect(0, 0, World.viewWidth, World.viewHeight);
                // Alpha goes back to opaque so that later drawing with this Graphics is not left
                // at 125.
                g.setAlphaValue(255);
            }
        };
        // With viewW 200 and viewH 480, this places the composite at (300, 0) with zero width and
        // height.
        mainComposite.setBound(new Rectangle((800 - viewW) / 2, (480 - viewH) / 2, 0, 0));
        mainComposite.setStyle(Widget.STYLE_NORMAL);
        mainComposite.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event event) {
                // Event code 3 anywhere on the composite closes the menu. Any other code returns
                // false.
                switch (event.event) {
                    case 3:
                        closeUI();
                        return true;
                }
                return false;
            }

        });
        btnUpEquip = new Button("", "");
        btnUpEquip.setbackgroudImage("upgradeequip_icn");
        // The buttons are 60 by 60 at y = viewH - 130 = 350, with x = 20, 110 and 200 for the
        // three buttons, a 90-pixel step.
        btnUpEquip.setBound(new Rectangle(viewW - 180, viewH - 130, 60, 60));
        mainComposite.addChild(btnUpEquip);
        btnUpEquip.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event event) {

                switch (event.event) {
                    case 3: {
                        UIContainer container = CommonComponent.getUIPanel().createFromFile("frmUpgradeEquip", "ui_upgradeEquip");
                        CommonComponent.getUIPanel().pushUI(container);
                        closeUI();
                    }
                    return true;
                    // Codes 32768 and 32769 swap the icon to its _p variant and back. The other
                    // two buttons handle this pair the same way.
                    case 32768:

                        btnUpEquip.setbackgroudImage("upgradeequip_icn_p");

                        return true;
                    case 32769:

                        btnUpEquip.setbackgroudImage("upgradeequip_icn");
                        return true;
                }

                return false;
            }
        });
        btnStone = new Button("", "");
        btnStone.setbackgroudImage("stone_icn");
        btnStone.setBound(new Rectangle(viewW - 90, viewH - 130, 60, 60));
        mainComposite.addChild(btnStone);
        btnStone.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event event) {
                switch (event.event) {
                    case 3:
                        // A new gemstone screen is pushed only if no container named frmGemstone
                        // is on the panel, so repeated use does not stack copies. The menu closes
                        // either way.
                        if (CommonComponent.getUIPanel().findUIContainer("frmGemstone") == null)
                            CommonComponent.getUIPanel().pushUI(new FrmGemstone().getGemStoneUICon());
                        closeUI();

                        return true;
                    case 32768:
                        btnStone.setbackgroudImage("stone_icn_p");
                        return true;
                    case 32769:

                        btnStone.setbackgroudImage("stone_icn");
                        return true;
                }
                return false;
            }
        });
        btnStoneInlaid = new Button("", "");
        btnStoneInlaid.setbackgroudImage("stone_inlaid_icn");
        btnStoneInlaid.setBound(new Rectangle(viewW, viewH - 130, 60, 60));
        mainComposite.addChild(btnStoneInlaid);
        btnStoneInlaid.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event event) {
                switch (event.event) {
                    case 3:
                        // This uses the same guard, keyed on frmGemstoneInlaid. The screen's
                        // constructor is called and its result is discarded.
                        if (CommonComponent.getUIPanel().findUIContainer("frmGemstoneInlaid") == null)
                            new FrmGemStoneInlaid();
                        closeUI();
                        return true;
                    case 32768:
                        btnStoneInlaid.setbackgroudImage("stone_inlaid_icn_p");
                        return true;
                    case 32769:

                        btnStoneInlaid.setbackgroudImage("stone_inlaid_icn");
                        return true;
                }
                return false;
            }
        });
        return mainComposite;
    }

    private void init() {
        // These sizes must be set before createComposite runs, because the composite position and
        // every button bound are computed from them.
        viewW = 200;
        viewH = 480;
        container = new UIContainer("equipUI", createComposite(), "");
        container.setStyle(Widget.STYLE_NONE);
        container.setTransparent(true);
        CommonComponent.getUIPanel().pushUI(container);

    }

}
