/*
 * Dialog button callback bound to one tower id. Pressing OK shows a localized system message and
 * sends command 90, sub-code 11, with the tower id and flag 1.
 */
package com.galvoria.loong.common;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;

final class TowerButtonHandler implements MsgButtonHandler {
    final short towerId;

    TowerButtonHandler(short towerID) {
        this.towerId = towerID;
    }

    /**
     * Any button other than MSG_BUTTON_OK does nothing, so no request is sent.
     */
    public void buttonPressed(int btnId) {

        if (btnId == MessageDialogue.MSG_BUTTON_OK) {
            MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
            Utilities.sendRequest((byte) 90, (byte) 11, towerId, (byte) 1);
        }
    }
}
