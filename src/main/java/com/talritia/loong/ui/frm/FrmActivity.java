/*
 * Builds and runs the activity screen: a scrolling strip of activity panels, a row of category
 * tabs, and a detail pane that shows either a normal activity or a serial-number redemption form.
 * Activities are stored in the static compMainData list through addMainActivity before the screen
 * opens. The constructor loads the form and calls initFrm, which wires the widgets and then has
 * initActData sort each activity into one of five static category lists by its type 1 to 5. Tab
 * switches and panel clicks refill the strip and the detail pane. The join and redeem buttons send
 * requests whose replies come back through handleSegment under main type 124.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.function.RecallOldUser;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.ActivityJoinData;
import com.talritia.loong.ui.frm.data.ActivityMainData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ScrollActivityComposite;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.TextField;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Scale9Image;

/**
 * 活动界面
 * 主要有激活码领取,活动
 *
 */
public class FrmActivity implements IMessageHandler{

    /**
     * Set by the constructor and cleared in close, so other code can reach the open screen through
     * this field.
     */
    public static FrmActivity instance;
    /**
     * Remaining time of the selected activity in milliseconds; refreshAllActData sets it and the
     * colorTextActivityTime paint handler counts it down by one second at a time.
     */
    public static long time;
    /**
     * Type of the selected activity; the countdown handler checks it for 3 to show its own text
     * instead of the remaining time.
     */
    public static int activityType;
    private Scale9Image s9;
    private ScrollActivityComposite composite;
    private Button leftButton;
    private Button rightButton;
    private TabPanel yeQian;
    /**
     * Raised once for each second the countdown passes; nothing in this class reads it back.
     */
    private int sCont;
    /**
     * Last Calendar second seen by the countdown handler, used to tell when a new second has
     * begun.
     */
    private int ss;
    /**
     * Ensures the countdown handler is attached to colorTextActivityTime only once, however often
     * refreshAllActData runs.
     */
    private boolean timeHandlerAdded;
    /**
     * Holds the transparent overlay button of each panel in the strip, so a selection can mark one
     * panel pressed and clear all the others.
     */
    private Vector activitySelecState;
    private int selectTabIndex;//标签索引
    /**
     * The six tab labels in category order: index 0 for all activities, then types 1 to 5;
     * recalculate maps a displayed tab position onto this order.
     */
    private String[] strYeQianNameStrings={Utilities.getLocalizeString(R.string.FrmActivity_all),Utilities.getLocalizeString(R.string.FrmActivity_new),Utilities.getLocalizeString(R.string.FrmActivity_festival),Utilities.getLocalizeString(R.string.FrmActivity_everyday),Utilities.getLocalizeString(R.string.FrmActivity_special),Utilities.getLocalizeString(R.string.FrmActivity_serNum)};
    /**
     * Value of getActivitySoleIdentify for the selected activity; the join button hands it to
     * FrmRankingList when it lies in 1 to FrmRankingList.tabLength.
     */
    private int activitySoleState;//活动保留唯一状态识别
    private int activityID;//活动唯一ID
    private String activityContext;//活动内容描述
    private String pasteContext;

    /**
     * 全部活动
     */
    private static List<ActivityMainData> compMainData=new ArrayList<ActivityMainData>();

    /**
     * 新服活动
     */
    private static List<ActivityMainData> newSreverData=new ArrayList<ActivityMainData>();

    /**
     * 节日活动
     */
    private static List<ActivityMainData> holidayData=new ArrayList<ActivityMainData>();

    /**
     * 每日活动
     */
    private static List<ActivityMainData> everydayData=new ArrayList<ActivityMainData>();

    /**
     * 特殊活动
     */
    private static List<ActivityMainData> specialData=new ArrayList<ActivityMainData>();

    /**
     * 序列号类型
     */
    private static List<ActivityMainData> serialNumData=new ArrayList<ActivityMainData>();

    /**
     * The loaded form; every widget is looked up by name through it, so it must be set before
     * initFrm runs.
     */
    private UIContainer con = null;
    public FrmActivity()
    {
        // Published first, so instance already points at this screen while initFrm builds it.
        instance = this;
        activitySelecState=new Vector();
        // Loads the frmActivity form definition and builds its widgets.
        byte[] bs = CommonComponent.getUIPanel().loadForm("frmActivity");
        con = CommonComponent.getUIPanel().createFromFile(bs, null, null);
        // The reward caches are cleared before initFrm, so a screen opened again does not start
        // with data left from an earlier visit.
        ActivityJoinData.clearPrizeContinuationData();  //清楚上一次的活动奖励连续签到数据缓存
        ActivityJoinData.clearPrizeUpLevelData();       //清楚上一次的活动奖励连续升级数据缓存
        ActivityJoinData.clearPrizeOnceData();          //清楚上一次的活动奖励一次性领取数据缓存
        ActivityJoinData.clearAccumulativeTopUpData();  //清除累计充值缓存
        ActivityJoinData.clearExchangeData();           //清除兑换
        // Registration comes after the form is built, so a reply segment can only arrive once
        // every widget exists.
        initFrm();
        CommonProcessor.registerMessageHandler(this);
    }

    /**
     * Only feeds the all-activities list; initActData sorts its contents into the category lists
     * when the screen opens.
     */
    public static void addMainActivity(ActivityMainData activeData) {
        compMainData.add(activeData);
    }


    /**
     * 清空容器中显示的数据
     */
    private void changeClearShowData(){

        composite.removeAllChildren();
        activitySelecState.clear();
        con.findWidget("colorTextActivityIntro").setTitle("");
        con.findWidget("colorTextActivityContent").setTitle("");
        con.findWidget("colorTextActivityName").setTitle("");
        con.findWidget("colorTextActivityPlan").setTitle("");
        con.findWidget("colorTextActivitying").setTitle("");
        con.findWidget("btnJoin").setVisible(false);
    }

    /**
     * 清空所有活动类型的数据
     */
    public static void clearAllActDatas(){
        // Clears the all-activities list as well; close leaves that list in place, so this is the
        // call that removes the activities themselves.
        if (compMainData.size()>0) compMainData.clear();
        if (specialData.size()>0) specialData.clear();
        if (everydayData.size()>0) everydayData.clear();
        if (holidayData.size()>0) holidayData.clear();
        if (newSreverData.size()>0) newSreverData.clear();
        if (serialNumData.size()>0) serialNumData.clear();
    }

    /**
     * 添加活动图片
     * @param data
     * @return
     */
    private Composite createActivityPanel(final ActivityMainData data){
        Composite comp=new Composite();
        comp.setId("compActivity_"+data.getId());
        comp.setBound(new Rectangle(0,0,165,170));
        comp.removeStyleFlag(Widget.STYLE_BACKGROUND);
        comp.removeStyleFlag(Widget.STYLE_BORDER);

        Button button=new Button("activity_"+data.getId(),"");
        button.setbackgroudImage(data.getActivityImg());
        // Both the image button and the overlay answer event 3 in the same way, so either one
        // picks the activity.
        button.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event e) {
                boolean bol=false;
                if (e.event==3){
                    // On the all-activities tab (selectTabIndex 0) the strip mixes types, so the
                    // detail pane has to switch between the serial-number layout for type 5 and
                    // the normal layout for the rest; on any other tab the tab itself already
                    // fixed the layout.
                    if (data.getActivityType()==5){
                        if (selectTabIndex==0)refreshFrmState(5);
                        refreshSerialNumData(data);
                    }else {
                        if (selectTabIndex==0)refreshFrmState(0);
                        refreshAllActData(data);
                    }
                    bol=true;
                }
                return bol;
            }
        });


        Button button2=new Button("btnstate_"+data.getId(),"");
        // Starts transparent; refreshAllActData and refreshSerialNumData change it to
        // activity_press for the chosen panel only.
        button2.setbackgroudImage("alpha0");
        button2.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event e) {
                boolean bol=false;
                if (e.event==3){
                    if (data.getActivityType()==5){
                        if (selectTabIndex==0)refreshFrmState(5);
                        refreshSerialNumData(data);
                    }else {
                        if (selectTabIndex==0)refreshFrmState(0);
                        refreshAllActData(data);
                    }
                    bol=true;
                }
                return bol;
            }
        });
        // Added in strip order, which is how the highlight loops find the overlay belonging to a
        // given activity id.
        activitySelecState.addElement(button2);

        ColorLabel activityName=new ColorLabel(data.getActivityName());
        activityName.setId("compName" + data.getId());
        activityName.setBgColor(0);
        activityName.setFtColor(0xFFFF00);
        activityName.addStyleFlag(Widget.STYLE_ANCHOR_BOTTOM | Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);

        Button category=new Button("activity_type"+data.getActivityType(),"");
        category.setId("compType"+data.getActivityType());
        // Only types 1 to 4 receive a badge image; any other type, 5 included, leaves the badge
        // without one.
        switch (data.getActivityType()){
            case 1:
                category.setbackgroudImage(ImageManager.getImage("activitytype_xinfu"));
                break;
            case 2:
                category.setbackgroudImage(ImageManager.getImage("activitype_jieri"));
                break;
            case 3:
                category.setbackgroudImage(ImageManager.getImage("activitype_meiri"));
                break;
            case 4:
                category.setbackgroudImage(ImageManager.getImage("activitype_teshu"));
                break;
        }
        category.addStyleFlag(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);


        Button button3=new Button("tip_number_bg"+data.getActivityType(),"");
        button3.setId("btnCont"+data.getActivityType());
        button3.setbackgroudImage(ImageManager.getImage("tip_number_bg"));
        button3.addStyleFlag(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);

        ColorLabel lingQuCont=new ColorLabel(""+data.getLingQu());
        lingQuCont.setId("lblCont"+data.getId());
        lingQuCont.setBgColor(0);
        lingQuCont.setFtColor(0xFFFFFF);
        lingQuCont.addStyleFlag(Widget.STYLE_ANCHOR_BOTTOM | Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);

        comp.addChild(button,new Rectangle(0,5,165,170));
        comp.addChild(button2,new Rectangle(0,5,165,170));
        comp.addChild(activityName,new Rectangle(0,115,170,50));
        // Adds the category badge only when the switch above set an image for it.
        if (category.getBackgroudImage()!=null)comp.addChild(category, new Rectangle(100, 13, 60, 33));
        // The count badge and its number appear only when getLingQu is 1 or more; for example, 2
        // shows a badge reading 2, while 0 shows none.
        if (data.getLingQu()>=1){
            comp.addChild(button3,new Rectangle(-7,4,60,33));
            comp.addChild(lingQuCont,new Rectangle(-3,-2,60,33));
        }
        return comp;
    }

    /**
     * 查找活动id
     * @param id
     * @return
     */
    public static ActivityMainData findActivity(int id) {
        for (ActivityMainData a : compMainData) {
            if (a.getId() == id){
                return a;
            }
        }
        return null;
    }

    public static List<ActivityMainData> getCompMainData() {
        return compMainData;
    }

    /**
     * 获取标签个数
     * @return
     */
    private int getYeQianMaxCont(){
        int maxCont=strYeQianNameStrings.length;
        if ( compMainData.size()==0)maxCont--;
        if ( newSreverData.size()==0)maxCont--;
        if ( holidayData.size()==0)maxCont--;
        if ( everydayData.size()==0)maxCont--;
        if ( specialData.size()==0)maxCont--;
        if ( serialNumData.size()==0)maxCont--;

        return maxCont;
    }

    /**
     * 标签页索引重排
     * 为0时,表示全部
     * @param yeQianIndex
     * @return
     */
    private int recalculate(int yeQianIndex){
        int index=yeQianIndex;
        switch (yeQianIndex){
            case 0:
                index=0;
                break;
            default:
                // Example: new-server and everyday empty, holiday and special filled. Position 1
                // becomes 2 here, and holiday matches 2, so the result is 2. Position 2 becomes 3
                // here, passes holiday since 3 is not 2, becomes 4 at the empty everyday list, and
                // special matches 4.
                if (newSreverData.size()==0){//为空表示没有数据
                    index++;
                }else if (index == 1){
                    index=1;
                    break;
                }

                if (holidayData.size()==0){//为空表示没有数据
                    index++;
                }else if (index == 2){
                    index=2;
                    break;
                }

                if (everydayData.size()==0){//为空表示没有数据
                    index++;
                }else if (index == 3){
                    index=3;
                    break;
                }

                if (specialData.size()==0){//为空表示没有数据
                    index++;
                }else if (index == 4){
                    index=4;
                    break;
                }

                // Serial-number activities form the last category, so an empty list only moves the
                // index on and the method ends here.
                if (serialNumData.size()==0){//为空表示没有数据
                    index++;
                }
                break;
        }
        return index;
    }

    /**
     * Fills the serial-number texts and marks the chosen panel; it reads no time or reward data,
     * since the countdown and join button are hidden in this layout.
     */
    private void refreshSerialNumData(ActivityMainData data){
        con.findWidget("serialNumTitle").setTitle(Utilities.getLocalizeString(R.string.FrmActivity_LiBao));
        con.findWidget("serialNumTitle").setFont(Font.getFont(0, 0, 30));
        con.findWidget("serialNumTitle").setFtColor(0xFFFF00);
        con.findWidget("serialNumTip").setTitle(Utilities.getLocalizeString(R.string.FrmActivity_ZhanTie));
        con.findWidget("serialNumXianxia").setTitle(Utilities.getLocalizeString(R.string.FrmActivity_GuanZhu));

        // Needed by the redeem handler, which sends this id along with the entered code.
        activityID=data.getId();
        activityType=data.getActivityType();

        // Matches overlays by the id built in createActivityPanel, so exactly one panel shows as
        // pressed.
        for(int i=0;i<activitySelecState.size();i++){
            Button button=(Button)activitySelecState.elementAt(i);
            if (button.getId().equals("btnstate_"+data.getId())){
                button.setbackgroudImage("activity_press");
            }else {
                button.setbackgroudImage("alpha0");
            }
        }
    }

    /**
     * Copies the activity's id, ranking link, text and type into the fields the join button and
     * the countdown read, fills the detail texts, and marks the chosen panel.
     */
    private void refreshAllActData(final ActivityMainData data){

        activityID=data.getId();
        activitySoleState=data.getActivitySoleIdentify();
        activityContext=data.getActivityContent();
        activityType=data.getActivityType();
        // Remaining time = end time minus the estimated current server time, i.e. the server time
        // plus the milliseconds since CommonData.startGameTime. Example: end 10,000,000, server
        // 4,000,000, elapsed 1,000,000 gives 5,000,000 ms, shown as 0 days 1 hour 23 minutes.
        time=(data.getEndTime()-(data.getServerTime()+(System.currentTimeMillis()-CommonData.startGameTime)));
        con.findWidget("colorTextActivityIntro").setTitle(data.getActivityContent());
        con.findWidget("colorTextActivityContent").setTitle(Utilities.getLocalizeString(R.string.FrmActivity_JiangLiTxt) + " " + data.getPrizeContent());
        con.findWidget("colorTextActivityContent").setStyle(Widget.STYLE_IGNORE_EVENT);
        con.findWidget("colorTextActivityName").setFont(Font.getFont(0, 0, 30));
        con.findWidget("colorTextActivityName").setTitle("<cffff00>"+data.getActivityName()+"</c>");
        con.findWidget("colorTextActivityPlan").setTitle(Utilities.getLocalizeString(R.string.FrmActivity_plan)+" "+data.getProccessContent());
        con.findWidget("colorTextActivitying").setTitle(Utilities.getLocalizeString(R.string.FrmActivity_txt));

        con.findWidget("btnJoin").setVisible(true);
        // Join is enabled only when the activity state is 1 and its function is open (1);
        // otherwise the plan text is shown in its place.
        if (data.getActivityState()==1&&data.getIsFunctionOpen()==1){
            con.findWidget("btnJoin").setEnabled(true);
            con.findWidget("colorTextActivityPlan").setVisible(false);
        }else {
            con.findWidget("btnJoin").setEnabled(false);
            con.findWidget("colorTextActivityPlan").setVisible(true);
        }

        for(int i=0;i<activitySelecState.size();i++){
            Button button=(Button)activitySelecState.elementAt(i);
            if (button.getId().equals("btnstate_"+data.getId())){
                button.setbackgroudImage("activity_press");
            }else {
                button.setbackgroudImage("alpha0");
            }
        }

        // The handler is attached on the first selection only; later selections just replace the
        // static time and activityType that it reads.
        if (!timeHandlerAdded){
        timeHandlerAdded=true;
        con.findWidget("colorTextActivityTime").addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event e) {
                boolean bol=false;
                // Runs on event 13, which the lablebk1 handler below shows carrying the Graphics,
                // so the text is rebuilt each time the widget is drawn.
                if (e.event==13){
                    // Splits the milliseconds into whole days, hours within the day and minutes
                    // within the hour; 90,061,000 ms gives 1 day, 1 hour, 1 minute.
                    long day=time/1000/60/60/24;//计算总天数
                    long h=time/1000/60/60%24;
                    long min=time/1000/60%60;
                    int ss1=Calendar.getInstance().get(Calendar.SECOND);

                    // The time drops by 1000 ms only when the wall-clock second has changed since
                    // the last draw, so drawing several times a second does not speed up the
                    // count.
                    if (ss!=ss1){//精确到秒
                        time=time-1000;
                        ss=ss1;
                        sCont++;
                    }

                    if (time<0)time=0;//剩余时间不小于0

                    String str="";
                    // With no panels in the strip the text stays empty.
                    if (activitySelecState.size()>0){
                        // An end time 360 or more days away is shown with the permanent string
                        // instead of a day count.
                        if (day>=360){//360天及以上显示为永久有效
                            str="<cff0000>"+Utilities.getLocalizeString(R.string.FrmActivityLogin_time)+Utilities.getLocalizeString(R.string.FrmActivityLogin_YongJiu)+"</c>";
                        }else {
                            str="<cff0000>"+Utilities.getLocalizeString(R.string.FrmActivityLogin_time)+day+ Utilities.getLocalizeString(R.string.Utilities_day)+h%24+Utilities.getLocalizeString(R.string.Utilities_hours)+min%60+Utilities.getLocalizeString(R.string.Utilities_min)+"</c>";
                        }
                    }
                    // Type-3 activities always show the fixed reset text, whatever time remains.
                    if (activityType==3){//每日
                        str="<cffff00>每日重置</c>";
                    }
                    con.findWidget("colorTextActivityTime").setTitle(str);
                    bol=true;
                }
                return bol;
            }
        });
        }
    }

    /**
     * The close button calls close on event 3; events 32768 and 32769 swap between the cha_anxia
     * and cha images. It returns false in every case.
     */
    private void initClose() {
        con.findWidget("btnClose").setbackgroudImage("cha");
        con.findWidget("btnClose").addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event event) {
                switch (event.event) {

                    case 3:

                        close();
                        break;
                    case 32768:
                        if(con != null) {

                            con.findWidget("btnClose").setbackgroudImage("cha_anxia");
                        }
                        break;
                    case 32769:

                        if(con != null) {
                            con.findWidget("btnClose").setbackgroudImage("cha");
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }


    /**
     * Fills the strip from the all-activities list, sorts each entry into its category list by
     * type, adds the getLingQu counts onto the main-menu activity item, and selects the first
     * entry.
     */
    private void initActData(){
        if (compMainData.size()>0){
            // The count is reset to 0 first, so it holds this list's sum rather than adding onto
            // an earlier value; counts 2, 0 and 1 give 3.
            CommonComponent.getUIPanel().gridMenu.getActMain().setLingQuCont(0);
            for(int i=0;i<compMainData.size();i++){
                addActivityData(compMainData.get(i));
                CommonComponent.getUIPanel().gridMenu.getActMain().setLingQuCont(CommonComponent.getUIPanel().gridMenu.getActMain().getLingQuCont()+compMainData.get(i).getLingQu());
                // Types outside 1 to 5 go to no category list and appear only under the
                // all-activities tab.
                switch (compMainData.get(i).getActivityType()){
                    case 1:
                        newSreverData.add(compMainData.get(i));
                        break;
                    case 2:
                        holidayData.add(compMainData.get(i));
                        break;
                    case 3:
                        everydayData.add(compMainData.get(i));
                        break;
                    case 4:
                        specialData.add(compMainData.get(i));
                        break;
                    case 5:
                        serialNumData.add(compMainData.get(i));
                        break;
                }
            }
            // Also saved under ActivityMainItem_LingQuCont, so other code can read the same total.
            GlobalVar.setGlobalValue("ActivityMainItem_LingQuCont",CommonComponent.getUIPanel().gridMenu.getActMain().getLingQuCont());
            // The first entry decides the starting layout: type 5 opens the serial-number form,
            // any other type the normal detail pane.
            if (compMainData.get(0).getActivityType()==5){
                refreshFrmState(5);
                refreshSerialNumData(compMainData.get(0));
            }else {
                refreshAllActData(compMainData.get(0));
            }
        }
    }

    /**
     * Panels are appended in call order, and computeSize runs after each one so the scroll range
     * covers every panel added so far.
     */
    public void addActivityData(ActivityMainData data) {
        Composite comp = createActivityPanel(data);
        composite.addChild(comp);
        composite.computeSize();
    }

    /**
     * Wires the join button. Event 3 opens a waiting message and sends request 124 subtype 2 with
     * the selected activity id; the reply arrives in handleSegment.
     */
    public void btnJoin(){
        con.findWidget("btnJoin").addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event event) {
                switch (event.event) {
                    case 3:
                        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmActivity_go),null);
                        Utilities.sendRequest((byte) 124, (byte) 2,activityID);

                        // Kept under FrmActivity_ActivityID so the id stays reachable after this
                        // screen closes.
                        GlobalVar.setGlobalValue("FrmActivity_ActivityID", activityID);
                        // Only a getActivitySoleIdentify value from 1 to FrmRankingList.tabLength
                        // selects a ranking tab; any other value resets the selection to 0 and the
                        // text to empty.
                        if(activitySoleState>0&&activitySoleState<= FrmRankingList.tabLength){
                            FrmRankingList.activitySelect=activitySoleState;
                            FrmRankingList.activityContext=activityContext;
                        }else {
                            FrmRankingList.activitySelect=0;
                            FrmRankingList.activityContext="";
                        }
                        break;
                    case 32768:
                        if(con != null){
                            con.findWidget("btnJoin").setbackgroudImage("canjiaactivityx");
                        }
                        break;
                    case 32769:
                        if(con != null){
                            con.findWidget("btnJoin").setbackgroudImage("canjiaactivity");
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Recounts the getLingQu total from the all-activities list, since it may have changed while
     * the screen was open, then unregisters, closes the form and clears the category lists.
     */
    public void close() {

        if (compMainData.size()>0){
            CommonComponent.getUIPanel().gridMenu.getActMain().setLingQuCont(0);
            for(int i=0;i<compMainData.size();i++){
                CommonComponent.getUIPanel().gridMenu.getActMain().setLingQuCont(CommonComponent.getUIPanel().gridMenu.getActMain().getLingQuCont()+getCompMainData().get(i).getLingQu());
            }
            GlobalVar.setGlobalValue("ActivityMainItem_LingQuCont",CommonComponent.getUIPanel().gridMenu.getActMain().getLingQuCont());
        }

        CommonProcessor.unloadMessageHandler(this);
        con.close();
        instance = null;
        composite=null;
        // The category lists are cleared because initActData appends to them; left filled, every
        // activity would appear twice on the next open. compMainData is kept, so the activities
        // are still there next time.
        newSreverData.clear();
        holidayData.clear();
        everydayData.clear();
        specialData.clear();
        serialNumData.clear();
    }

    @Override
    public boolean handleSegment(UWAPSegment uWAPSegment) {
        switch(uWAPSegment.mainType){

            case 124:

                switch (uWAPSegment.subType){
                    // Subtype 3 carries the prize data of a joined activity: it is loaded, its
                    // screen is opened, and this screen and the waiting message are closed.
                    case 3:
                        ActivityJoinData activityJoinData=new ActivityJoinData();
                        activityJoinData.loadPrizeInfo(uWAPSegment);
                        activityJoinData.openUIClass();
                        close();
                        CommonComponent.getUIPanel().clearMessageDialogue();

                        // When the opened screen is the recall one, a RecallOldUser is also
                        // created with the id read from the reply.
                        if(activityJoinData.getUiClass().equals("com.talritia.loong.ui.frm.FrmSwitchToRecallOldUser")){
                            new RecallOldUser(ActivityJoinData.getID());
                        }

                        break;
                    // Subtype 8 is the same flow through the exchange loader.
                    case 8:
                        ActivityJoinData activityJoinData1=new ActivityJoinData();
                        activityJoinData1.loadPrizeInfoExchange(uWAPSegment);
                        activityJoinData1.openUIClass();
                        close();
                        CommonComponent.getUIPanel().clearMessageDialogue();
                        break;
                    // Subtype 16 is the reply to a redeemed code: it reads one result byte and
                    // removes the waiting message. Only code 1 gets a dialogue, and its OK button
                    // closes this screen.
                    case 16:
                        byte code=uWAPSegment.readByte();
                        CommonComponent.getUIPanel().clearMessageDialogue();
                        if (code==1){//成功
                            MessageDialogue dialogue=new MessageDialogue("chenggong", Utilities.getLocalizeString(R.string.FrmActivity_GongXi),true,MessageDialogue.MSG_BUTTON_OK,null);
                            dialogue.setButtonHandler(new MsgButtonHandler() {
                                @Override
                                public void buttonPressed(int buttonID) {
                                    if(buttonID == MessageDialogue.MSG_BUTTON_OK) {
                                        close();
                                    }
                                }
                            });
                            dialogue.adjustPosition();
                            dialogue.open();
                        }
                        break;
                    default:break;
                }
                break;
        }
        return false;
    }

    /**
     * Builds the scrolling strip and its arrows, styles the fixed widgets, attaches every handler,
     * and only then loads the data, because initActData calls refreshAllActData and that fills
     * widgets set up here.
     */
    public void initFrm() {
        Composite root = con.getContainer();
        composite = new ScrollActivityComposite();
        composite.setScaled(true);
        // Bounds are in scaled pixels: 15 from the left, 200 from the top, 30 narrower than the
        // root.
        composite.setBound(
                new Rectangle(
                        ResolutionHelper.sharedResolutionHelper().toScaledPixel(15),
                        ResolutionHelper.sharedResolutionHelper().toScaledPixel(200),
                        root.getWidth() -ResolutionHelper.sharedResolutionHelper().toScaledPixel(30) ,
                        root.getHeight()+ResolutionHelper.sharedResolutionHelper().toScaledPixel(5)));

        // Panels scrolled outside the strip's bounds are not drawn.
        composite.setStyle(Widget.STYLE_HIDE_OUTSIDE);

        leftButton = new Button("FrmActivity_left", "");
        leftButton.setbackgroudImage("arrow1");
        leftButton.setScaled(true);
        // The two arrows share a height and size; the right one is placed 28 scaled pixels in from
        // the root's right edge.
        leftButton.setBound(new Rectangle(-10,  ResolutionHelper.sharedResolutionHelper().toScaledPixel(265), ResolutionHelper.sharedResolutionHelper().toScaledPixel(38), ResolutionHelper.sharedResolutionHelper().toScaledPixel(60)));


        rightButton = new Button("FrmActivity_right", "");
        rightButton.setbackgroudImage("arrow");
        rightButton.setScaled(true);
        rightButton.setBound(new Rectangle(root.getWidth()-ResolutionHelper.sharedResolutionHelper().toScaledPixel(28),  ResolutionHelper.sharedResolutionHelper().toScaledPixel(265), ResolutionHelper.sharedResolutionHelper().toScaledPixel(38), ResolutionHelper.sharedResolutionHelper().toScaledPixel(60)));

        // On each draw (event 13) the arrows follow the strip's end flags: at the left end the
        // left arrow is grayed and disabled, at the right end the right one.
        composite.addEventHandler(new EventHandler() {
            public boolean handleEvent(Event e) {
                if(e.event== 13){
                    if(((ScrollActivityComposite)composite).isBolLeftOver()){
                        leftButton.addStyleFlag(Widget.STYLE_GRAY);
                        leftButton.setEnabled(false);
                    }else{
                        leftButton.setbackgroudImage("arrow1");
                        leftButton.setEnabled(true);
                    }
                    if(((ScrollActivityComposite)composite).isBolRightOver()){
                        rightButton.addStyleFlag(Widget.STYLE_GRAY);
                        rightButton.setEnabled(false);
                    }else{
                        rightButton.setbackgroudImage("arrow");
                        rightButton.setEnabled(true);
                    }
                }
                return false;
            }
        });

        yeQian = (TabPanel) con.findWidget("yeQian");
        s9 = new Scale9Image("gameitempanel", -1, -1);
        // Stretches the gameitempanel nine-slice image to btnBk0's size and uses it as that
        // widget's background.
        s9.setWidthAndHeight(con.findWidget("btnBk0").getWidth(), con.findWidget("btnBk0").getHeight());
        con.findWidget("btnBk0").setbackgroudImage(s9.getImage());

        con.findWidget("btnJoin").setbackgroudImage("canjiaactivity");
        // The join button starts grayed and hidden; refreshAllActData shows it once an activity is
        // selected.
        con.findWidget("btnJoin").addStyleFlag(Widget.STYLE_GRAY);
        con.findWidget("btnJoin").setVisible(false);

        con.findWidget("btnTitleText").setbackgroudImage("activity_title");
        con.findWidget("colorTextActivityTime").setFont(Font.getFont(0, 0, 18));
        con.findWidget("colorTextActivityIntro").setStyle(Widget.STYLE_ANCHOR_TOP);
        // Paints lablebk1 with a solid fill of 0x743C13 across its whole bounds on every draw, and
        // returns false.
        con.findWidget("lablebk1").addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event event) {
                boolean flag = false;
                if (event.event == 13) {
                    Graphics g = (Graphics) event.param.eventParam;
                    g.setColor(0x743C13);
                    g.fillRect(con.findWidget("lablebk1").getX(), con.findWidget("lablebk1").getY(), con.findWidget("lablebk1").getWidth(), con.findWidget("lablebk1").getHeight());
                }
                return flag;
            }
        });

        ((TextField) con.findWidget("serialNumInput")).setEnglishSoftKeyboard(true);
        // The serial-number widgets start hidden and disabled; refreshFrmState(5) turns them on.
        con.findWidget("serialNumInput").setVisible(false);
        con.findWidget("serialNumInput").setEnabled(false);
        con.findWidget("serialNumInput").setName(Utilities.getLocalizeString(R.string.FrmActivity_QingShuRu));

        con.findWidget("serialNumParse").setbackgroudImage("jihuoma_parse");
        con.findWidget("serialNumParse").setVisible(false);
        con.findWidget("serialNumParse").setEnabled(false);
        con.findWidget("serialNumParse").addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event event) {
                boolean flag = false;
                switch (event.event) {
                    case 3:
                        // Copies the clipboard into the input only when it is not empty; otherwise
                        // pasteContext is reset to empty and the input is left as it was.
                        if (!Utilities.paste(LoongActivity.instance).equals("")){
                            pasteContext=Utilities.paste(LoongActivity.instance);
                            con.findWidget("serialNumInput").setTitle(pasteContext);
                        }else{
                            pasteContext="";
                        }
                        break;
                    case 32768:
                        con.findWidget("serialNumParse").setbackgroudImage("jihuoma_parse_p");
                        break;
                    case 32769:
                        con.findWidget("serialNumParse").setbackgroudImage("jihuoma_parse");
                        break;
                }
                return flag;
            }
        });

        con.findWidget("serialNumGetPrize").setbackgroudImage("jihuoma_prize");
        con.findWidget("serialNumGetPrize").setVisible(false);
        con.findWidget("serialNumGetPrize").setEnabled(false);
        con.findWidget("serialNumGetPrize").addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event event) {
                boolean flag = false;
                switch (event.event) {
                    case 3:
                        // An empty input opens a hint dialogue; a filled one sends request 124
                        // subtype 9 with the activity id and the code, but only while the
                        // serial-number list holds any entry. The reply arrives as subtype 16.
                        if (!con.findWidget("serialNumInput").getTitle().equals("")){
                            if (serialNumData.size()>0){
                                MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou),null);
                                Utilities.sendRequest((byte) 124, (byte) 9,activityID,con.findWidget("serialNumInput").getTitle());
                            }
                        }else {
                            MessageDialogue dialogue=new MessageDialogue("pastenull", Utilities.getLocalizeString(R.string.FrmActivity_ZhengQue),true,MessageDialogue.MSG_BUTTON_OK,null);
                            dialogue.adjustPosition();
                            dialogue.open();
                        }
                        break;
                    case 32768:
                        con.findWidget("serialNumGetPrize").setbackgroudImage("jihuoma_prize_p");
                        break;
                    case 32769:
                        con.findWidget("serialNumGetPrize").setbackgroudImage("jihuoma_prize");
                        break;
                }
                return flag;
            }
        });

        // Handlers are attached before initActData selects an entry, and refresh runs after the
        // strip has been filled.
        btnJoin();
        initClose();
        setYeQianListeners();
        initActData();
        refresh();

        // The strip and arrows are added after the form's own widgets, so they sit on top in the
        // root.
        root.addChild(composite);
        root.addChild(leftButton);
        root.addChild(rightButton);
        CommonComponent.getUIPanel().pushUI(con);

        // With 4 or more panels the right arrow starts active; with fewer, both ends count as
        // reached and both arrows are disabled.
        if(composite != null){
            if(composite.getChildren().size() >= 4){

                composite.setBolLeftOver(true);
                composite.setBolRightOver(false);
            }else{
                composite.setBolLeftOver(true);
                composite.setBolRightOver(true);
            }
        }
    }

    /**
     * Wires the tab row: a handler that refills the strip when the tab changes, and a content
     * provider that names the visible tabs.
     */
    public void setYeQianListeners(){

        yeQian.addEventHandler(new EventHandler() {//翻页事件操作
            public boolean handleEvent(Event e) {
                switch (e.event) {

                    // Events 8 and 9 take the new displayed position from eventX, convert it with
                    // recalculate, switch the detail layout, refill the strip from the matching
                    // list and select its first entry.
                    case 8://标签页切换或翻页
                    case 9:
                        int index = e.param.eventX;
                        changeClearShowData();
                        int selectIndex=recalculate(index);
                        // Stored for the panel click handlers, which switch layouts only while
                        // this is 0.
                        selectTabIndex=selectIndex;
                        refreshFrmState(selectIndex);
                        if (selectIndex==0){//全部
                            for(int i=0;i<compMainData.size();i++){
                                addActivityData(compMainData.get(i));
                            }
                            if (compMainData.size()>0){
                                // Under the all tab the first entry decides the layout, just as in
                                // initActData.
                                if (compMainData.get(0).getActivityType()==5){
                                    refreshFrmState(5);
                                    refreshSerialNumData(compMainData.get(0));
                                }else {
                                    refreshAllActData(compMainData.get(0));
                                }
                            }
                        } else if (selectIndex == 1) {//新服
                            for(int i=0;i<newSreverData.size();i++){
                                addActivityData(newSreverData.get(i));
                            }
                            if (newSreverData.size()>0){
                                refreshAllActData(newSreverData.get(0));
                            }
                        } else if (selectIndex == 2) {//节日
                            for(int i=0;i<holidayData.size();i++){
                                addActivityData(holidayData.get(i));
                            }
                            if (holidayData.size()>0){
                                refreshAllActData(holidayData.get(0));
                            }
                        } else if (selectIndex == 3) {//每日
                            for(int i=0;i<everydayData.size();i++){
                                addActivityData(everydayData.get(i));
                            }
                            if (everydayData.size()>0){
                                refreshAllActData(everydayData.get(0));
                            }
                        } else if (selectIndex == 4) {//特殊
                            for(int i=0;i<specialData.size();i++){
                                addActivityData(specialData.get(i));
                            }
                            if (specialData.size()>0){
                                refreshAllActData(specialData.get(0));
                            }
                        } else if (selectIndex == 5) {//序号
                            for(int i=0;i<serialNumData.size();i++){
                                addActivityData(serialNumData.get(i));
                            }
                            if (serialNumData.size()>0){
                                refreshSerialNumData(serialNumData.get(0));
                            }
                        }

                        // Resets the arrow ends for the new panel count, with the same 4-panel
                        // rule as initFrm.
                        if(composite.getChildren().size() >= 4){
                            composite.setBolLeftOver(true);
                            composite.setBolRightOver(false);
                        }else{
                            composite.setBolLeftOver(true);
                            composite.setBolRightOver(true);
                        }
                        refresh();
                        break;
                }

                return false;
            }
        });

        // Only the column count, titles and first subtitle carry data; the other callbacks return
        // null, empty, -1 or a fixed width of 160.
        yeQian.setContentProvider(new ContentProvider() {
            @Override
            public Object[] getFrontImage(int index) {
                return null;
            }

            @Override
            public ImageSet getImage(int row) {
                return null;
            }

            @Override
            public int getColumnCount() {
                // Recomputed on each call, so the tab count follows the current list contents.
                return getYeQianMaxCont();
            }

            @Override
            public String getTitle(int index) {
                // Positions go through recalculate so labels skip empty categories in the same way
                // the change handler does.
                int selectIndex=recalculate(index);
                return strYeQianNameStrings[selectIndex];

            }

            @Override
            public String getSubTitle1(int index) {
                int selectIndex=recalculate(index);
                // An empty category gets the FrmActivity_not subtitle; the serial-number tab
                // always gets its own subtitle; filled categories get an empty string.
                switch (selectIndex){
                    case 0:
                        if ( compMainData.size()==0){
                            return Utilities.getLocalizeString(R.string.FrmActivity_not);
                        }
                        break;
                    case 1:
                        if ( newSreverData.size()==0){
                            return Utilities.getLocalizeString(R.string.FrmActivity_not);
                        }
                        break;
                    case 2:
                        if ( holidayData.size()==0){
                            return Utilities.getLocalizeString(R.string.FrmActivity_not);
                        }
                        break;
                    case 3:
                        if ( everydayData.size()==0){
                            return Utilities.getLocalizeString(R.string.FrmActivity_not);
                        }
                        break;
                    case 4:
                        if ( specialData.size()==0){
                            return Utilities.getLocalizeString(R.string.FrmActivity_not);
                        }
                        break;
                    case 5:
                        return Utilities.getLocalizeString(R.string.FrmActivity_selNumtitle1);
                }
                return "";
            }

            @Override
            public String getSubTitle2(int index) {
                return "";
            }

            @Override
            public int getTitleColor(int index) {
                return -1;
            }

            @Override
            public String getValue(int index) {
                return null;
            }

            @Override
            public String getPlayerName(int index) {
                return null;
            }

            @Override
            public String getPlayerLevel(int index) {
                return null;
            }

            @Override
            public Object[] getRankImage(int index) {
                return null;
            }

            @Override
            public Object getDataObject(int index) {
                return null;
            }

            @Override
            public int getImageColumnWidth() {
                return 160;
            }


        });
    }

    /**
     * Redraws the tab row first and then the strip; initFrm and every tab change call this after
     * the data is in place.
     */
    public void refresh()
    {
        yeQian.refresh();
        composite.refresh();
    }

    /**
     * Value 5 shows and enables the serial-number form and hides the normal detail texts, the
     * countdown and the join button; any other value does the reverse.
     */
    private void refreshFrmState(int indexTable){
        if (indexTable==5){//序列号类型
            con.findWidget("serialNumTitle").setVisible(true);
            con.findWidget("serialNumTip").setVisible(true);
            con.findWidget("serialNumXianxia").setVisible(true);
            con.findWidget("serialNumParse").setVisible(true);
            con.findWidget("serialNumParse").setEnabled(true);
            con.findWidget("serialNumGetPrize").setVisible(true);
            con.findWidget("serialNumGetPrize").setEnabled(true);
            con.findWidget("serialNumInput").setVisible(true);
            con.findWidget("serialNumInput").setEnabled(true);
            con.findWidget("colorTextActivityIntro").setVisible(false);
            con.findWidget("colorTextActivityContent").setVisible(false);
            con.findWidget("colorTextActivityName").setVisible(false);
            con.findWidget("colorTextActivityPlan").setVisible(false);
            con.findWidget("colorTextActivitying").setVisible(false);
            con.findWidget("colorTextActivityTime").setVisible(false);
            con.findWidget("btnJoin").setVisible(false);
            con.findWidget("btnJoin").setEnabled(false);
        }else {
            con.findWidget("colorTextActivityIntro").setVisible(true);
            con.findWidget("colorTextActivityContent").setVisible(true);
            con.findWidget("colorTextActivityName").setVisible(true);
            con.findWidget("colorTextActivityPlan").setVisible(true);
            con.findWidget("colorTextActivitying").setVisible(true);
            con.findWidget("colorTextActivityTime").setVisible(true);
            // The join button is turned on only when the matching category holds entries; with an
            // empty category it keeps its earlier state, which changeClearShowData sets to hidden
            // on a tab switch.
            switch (indexTable){
                case 0:
                    if ( compMainData.size()>0){
                        con.findWidget("btnJoin").setVisible(true);
                        con.findWidget("btnJoin").setEnabled(true);
                    }
                    break;
                case 1:
                    if ( newSreverData.size()>0){
                        con.findWidget("btnJoin").setVisible(true);
                        con.findWidget("btnJoin").setEnabled(true);
                    }
                    break;
                case 2:
                    if ( holidayData.size()>0){
                        con.findWidget("btnJoin").setVisible(true);
                        con.findWidget("btnJoin").setEnabled(true);
                    }
                    break;
                case 3:
                    if ( everydayData.size()>0){
                        con.findWidget("btnJoin").setVisible(true);
                        con.findWidget("btnJoin").setEnabled(true);
                    }
                    break;
                case 4:
                    if ( specialData.size()>0){
                        con.findWidget("btnJoin").setVisible(true);
                        con.findWidget("btnJoin").setEnabled(true);
                    }
                    break;
            }

            // Hiding and disabling the serial-number widgets here keeps the two layouts from
            // showing at the same time.
            con.findWidget("serialNumTitle").setVisible(false);
            con.findWidget("serialNumTip").setVisible(false);
            con.findWidget("serialNumXianxia").setVisible(false);
            con.findWidget("serialNumParse").setVisible(false);
            con.findWidget("serialNumParse").setEnabled(false);
            con.findWidget("serialNumGetPrize").setVisible(false);
            con.findWidget("serialNumGetPrize").setEnabled(false);
            con.findWidget("serialNumInput").setVisible(false);
            con.findWidget("serialNumInput").setEnabled(false);
        }
    }

}
