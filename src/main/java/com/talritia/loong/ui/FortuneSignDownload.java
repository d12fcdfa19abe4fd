/*
 * Stands in for a player's fortune sign until it arrives in GameItemDownload's sign cache, which
 * holds at most one sign per player id. The constructor checks the cache and requests on a miss;
 * each toTip call rechecks, adopts the sign once present and sets needUpdate for the caller,
 * showing a name-and-loading tip meanwhile. getIcon serves the sign's icon or a fallback loaded
 * from iconId.
 */
package com.talritia.loong.ui;

import com.jianwan.tcxjxyb.my.R;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.FortuneSign;
import com.galvoria.loong.item.GameItem;

import java.io.IOException;

public class FortuneSignDownload implements IShowable{
    
    private int iconId;
    private String itemName;
    private int quality;
    private FortuneSign showItem;
    private ImageSet icon;
    
    private boolean needUpdate = false;
    private int player;

    public FortuneSignDownload(int player, String itemName, int iconId, int quality){
        this.player = player;
        this.itemName = itemName;
        this.iconId = iconId;
        this.quality = quality;
        
        // Keyed by player alone, so any cached sign for this player is taken regardless of
        // itemName or iconId; the request passes 2 and 0 where the item wrapper passes 0 and an
        // item id.
        FortuneSign item = GameItemDownload.downloadSigns.get(this.player);
        if(item == null){
            Utilities.sendRequest((byte) 56, (byte) 6, Integer.valueOf(this.player), Integer.valueOf(2), Integer.valueOf(0));
        } else {
            this.showItem = item;
        }
    }
    
    public ImageSet getIcon() {

        ImageSet result = null;
        if (this.showItem != null) {
            // The fallback icon is released once the real sign supplies its own.
            if (this.icon != null)
                this.icon = null;

            result = this.showItem.icon;
        } else {

            if (this.icon != null) {
                result = this.icon;
            } else {

                // On a null buffer or IOException icon stays null and the load repeats on the next
                // call.
                try {
                    byte[] buffer = GameItem.itemIcon.getResourceData(String.valueOf(this.iconId));
                    if (buffer != null) {
                        this.icon = new ImageSet(buffer, "" + String.valueOf(this.iconId));
                    }
                } catch (IOException e) {
                    // if the picture resource can't be read, the icon stays unset
                }

                result = this.icon;
            }
        }

        return result;
    }


    @Override
    public boolean isNeedUpdate() {
        return needUpdate;
    }

    @Override
    public void setNeedUpdate(boolean needUpdate) {
        this.needUpdate = needUpdate;
    }

    @Override
    public ShowObjectTip toTip(AbstractUnit player) {
        ShowObjectTip result = null;
        
        FortuneSign item = GameItemDownload.downloadSigns.get(this.player);
        // needUpdate is only ever set to true here; clearing it is up to the caller through
        // setNeedUpdate.
        if(this.showItem == null && item != null){
            this.showItem = item;
            needUpdate = true;
        }
        
        if (this.showItem == null) {
            result = new ShowObjectTip();
            result.icon = this.getIcon();

            int itemColor = Tool.getQuanlityColor(quality);

            result.addItem(itemName, Utilities.fontBig, itemColor, 0, 5);
            result.addSeparator(5);
            result.addItem(Utilities.getLocalizeString(R.string.Common_Loading), Utilities.font, 0xFFFFFF, 0, 2);
        } else {
            result = showItem.toTip(CommonData.player);
        }
        
        return result;
    }
}
