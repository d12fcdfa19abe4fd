/*
 * Stands in for a fate that may not yet be known on this client, showing a loading tip until the
 * fate appears in GameItemDownload's shared fate cache under the (player, itemId) key. The
 * constructor checks that cache and, on a miss, sends one request; toTip then rechecks the cache
 * on each call, adopts the fate once present and raises needUpdate so the caller can redraw. Until
 * then getIcon lazily loads a fallback icon from iconId.
 */
package com.talritia.loong.ui;

import com.jianwan.tcxjxyb.my.R;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;

import java.io.IOException;

public class FateDownload implements IShowable{

    private int itemId;
    private int iconId;
    private String itemName;
    private int quality;
    private Fate showItem;
    private ImageSet icon;

    
    private boolean needUpdate = false;
    private int player;
    
    public FateDownload(int player, int itemId, String itemName, int iconId, int quality){
        this.player = player;
        this.itemId = itemId;
        this.itemName = itemName;
        this.iconId = iconId;
        this.quality = quality;
        
        // A miss sends the request once per wrapper here; toTip only polls the cache and never
        // resends. The second argument is 1 where the item wrapper sends 0 and the sign wrapper 2.
        Fate item = GameItemDownload.downloadFates.get(GameItemDownload.makeId(this.player, itemId));
        if(item == null){
            Utilities.sendRequest((byte) 56, (byte) 6, Integer.valueOf(this.player), Integer.valueOf(1), Integer.valueOf(itemId));
        } else {
            this.showItem = item;
        }
    }
    
    public ImageSet getIcon() {

        ImageSet result = null;
        if (this.showItem != null) {
            // Once the real fate is known its icon wins, so the fallback is dropped.
            if (this.icon != null)
                this.icon = null;

            result = this.showItem.icon;
        } else {

            if (this.icon != null) {
                result = this.icon;
            } else {

                // A null buffer or IOException leaves icon null, so the load is tried again on the
                // next call.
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
        
        Fate item = GameItemDownload.downloadFates.get(GameItemDownload.makeId(this.player, itemId));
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
            // Built for CommonData.player, not the unit passed in.
            result = showItem.toTip(CommonData.player);
        }
        
        return result;
    }
}
