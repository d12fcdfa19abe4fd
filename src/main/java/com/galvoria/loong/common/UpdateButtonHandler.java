/*
 * Callback for an update prompt. The update button opens either a package download or an upgrade
 * page, chosen by the URL. Any other button goes on to log the player into the game, unless the
 * update is marked as forced.
 */
package com.galvoria.loong.common;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.activity.UpgradeActivity;

final class UpdateButtonHandler implements MsgButtonHandler {
    final String updateUrl;
    /**
     * Kept as text and compared with the exact string "true", so "TRUE" or "1" count as not
     * forced.
     */
    final String force;
    final String playerName;
    final String message;
    final byte backNum;

    UpdateButtonHandler(final String updateUrl, final String force, final String playerName, final String message, final byte backNum) {
        this.updateUrl = updateUrl;
        this.force = force;
        this.playerName = playerName;
        this.message = message;
        this.backNum = backNum;
    }

    /**
     * A URL containing ".apk", such as "game.apk", goes to UpgradeActivity.open; any other URL
     * goes to openUpgradeUrl. When force is "true", any other button does nothing here.
     */
    public void buttonPressed(int btnId) {
        if (btnId == MessageDialogue.MSG_BUTTON_UPDATE) {
            if (!this.updateUrl.contains(".apk")) {
                UpgradeActivity.openUpgradeUrl(this.updateUrl);
            } else {
                UpgradeActivity.open(this.updateUrl);
            }
        } else if (!this.force.equals("true")) {
            CommonProcessor.requestPlayerLoginGame(this.playerName, this.message, this.backNum);
        }
    }
}
