/*
 * Shows a game item that may still be loading, and owns the static caches that this class,
 * FateDownload and FortuneSignDownload read: items and fates keyed by makeId(player, id), signs
 * keyed by player. The update methods fill these caches and clearCache empties them; each
 * wrapper's constructor requests on a miss and its toTip polls the cache, adopting the entry and
 * raising needUpdate when it appears.
 */
package com.talritia.loong.ui;

import android.util.SparseArray;

import com.jianwan.tcxjxyb.my.R;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.FortuneSign;
import com.galvoria.loong.item.GameItem;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class GameItemDownload implements IShowable{
    /**
     * Shared, static and unbounded: entries stay until clearCache, and a later update for the same
     * key replaces the earlier object.
     */
    protected static Map<Long, GameItem> downloaditems = new HashMap<Long, GameItem>();
    protected static Map<Long, Fate> downloadFates = new HashMap<Long, Fate>();
    protected static SparseArray<FortuneSign> downloadSigns = new SparseArray<FortuneSign>();

    private int itemId;
    private int iconId;
    private String itemName;
    private int quality;
    private GameItem showItem;
    private ImageSet icon;
    
    private boolean needUpdate = false;
    private int player;
    
    public GameItemDownload(int player, int itemId, String itemName, int iconId, int quality){
        this.player = player;
        this.itemId = itemId;
        this.itemName = itemName;
        this.iconId = iconId;
        this.quality = quality;
        
        GameItem item = downloaditems.get(makeId(player, itemId));
        if(item == null){
            Utilities.sendRequest((byte) 56, (byte) 6, Integer.valueOf(this.player), Integer.valueOf(0), Integer.valueOf(itemId));
        } else {
            this.showItem = item;
        }
    }
    
    /**
     * Empties all three caches; wrappers already holding their showItem keep it, while waiting
     * ones see misses until the update methods refill the caches.
     */
    public static void clearCache() {
        for (GameItem item : downloaditems.values()) {
        }
        downloaditems.clear();

        for (Fate fate : downloadFates.values()) {
            if (fate != null && fate.icon != null) {
            }
        }
        downloadFates.clear();
        downloadSigns.clear();
    }
    
    // player id in the high 32 bits, item id in the low 32 bits
    protected static long makeId(int player, int itemId){
        // For player 3 and item 5 this gives 3 << 32 = 12884901888, OR 5 = 12884901893. The int
        // itemId is sign-extended before the OR, so a negative id fills the upper 32 bits and the
        // player no longer shows in the key.
        return (long) player << 32 | itemId;
    }
    
    /**
     * Keys by the fate's own id, so the fate must be non-null; FateDownload finds it only when its
     * itemId equals fate.id.
     */
    public static void updateFate(int player, Fate fate) {
        downloadFates.put(makeId(player, fate.id), fate);
    }

    public static void updateItem(int player, GameItem item){
        downloaditems.put(makeId(player, item.id), item);
    }
    
    public static void updateSign(int player, FortuneSign item){
        downloadSigns.put(player, item);
    }
    
    /**
     * Unlike the fate and sign wrappers this asks the item through getIcon() rather than reading
     * an icon field.
     */
    public ImageSet getIcon() {

        ImageSet result = null;
        if (this.showItem != null) {
            if (this.icon != null)
                this.icon = null;

            result = this.showItem.getIcon();
        } else {

            if (this.icon != null) {
                result = this.icon;
            } else {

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
        
        // Polling here is what moves a waiting wrapper onto the real item; the first success sets
        // needUpdate.
        GameItem item = downloaditems.get(makeId(this.player, itemId));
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
