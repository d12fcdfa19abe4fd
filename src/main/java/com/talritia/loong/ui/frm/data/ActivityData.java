/*
 * Holds one activity entry decoded from a byte array, plus an image that is set separately because
 * the bytes carry none. The constructor fills the fields. isOpened checks the player's stage
 * progress against the entry's unlock point, and open creates the entry's screen from a class
 * name.
 */
package com.talritia.loong.ui.frm.data;

import com.galvoria.loong.PlayerStageInfo;
import com.galvoria.loong.common.CommonData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ActivityData {
    private int id;
    private Image image;
    private String title = "";
    private String desc = "";
    private String uiClass = "";

    /**
     * Packed unlock point; in isOpened, PlayerStageInfo splits it into a stage id, an instance id
     * and a progress id.
     */
    private int openStage;
    private String openInfo = "";
    private String prizeInfo = "";


    public ActivityData(byte[] data) {
        DataInputStream dIn = new DataInputStream(new ByteArrayInputStream(
                data));
        // Fields are read in the fixed order id, title, desc, uiClass, openStage, openInfo,
        // prizeInfo. On a short or bad array the fields already read keep their values and the
        // rest keep their defaults, so the strings stay empty rather than null.
        try {
            id = dIn.readInt();
            title = dIn.readUTF();
            desc = dIn.readUTF();
            uiClass = dIn.readUTF();
            openStage = dIn.readInt();

            openInfo = dIn.readUTF();
            prizeInfo = dIn.readUTF();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getDesc() {
        return desc;
    }

    public int getId() {
        return id;
    }

    public Image getImage() {
        return image;
    }

    public String getOpenInfo() {
        return openInfo;
    }

    public int getOpenStage() {
        return openStage;
    }

    public String getPrizeInfo() {
        return prizeInfo;
    }

    public String getTitle() {
        return title;
    }

    public String getUiClass() {
        return uiClass;
    }

    public boolean isOpened() {
        int stageId = PlayerStageInfo.getStageId(openStage);
        int instanceId = PlayerStageInfo.getInstanceId(openStage);
        int progressId = PlayerStageInfo.getProgressId(openStage);
        // The stage id is turned into an index before the progress check, so the check uses the
        // stage's position in the player's stage info rather than the raw id.
        return CommonData.player.stageInfo
                .isProgressPassed(CommonData.player.stageInfo.getStageIndex(stageId),
                        instanceId, progressId);
    }

    public void open() {
        try {
            // An empty uiClass means no screen. Otherwise the named class is created through its
            // no-argument constructor, and any failure is only printed.
            if (!uiClass.equals(""))
                Class.forName(uiClass).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public void setOpenStage(int openStage) {
        this.openStage = openStage;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void updateImgData(byte[] imgData, String ext) {
        image = Image.createImage(imgData, 0, imgData.length, ext);
    }
}
