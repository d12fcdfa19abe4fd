/*
 * Builds a membership-privilege screen from the form "frmBlueDiamond", asks the server for the
 * player's reward data, and lets the player claim a per-level gift and a daily gift. The
 * constructor locks the main UI, builds and pushes the form through initFrm, registers this object
 * as a segment handler and sends request 83/1. handleSegment fills the prize lists, the two state
 * bytes and the id and level lists from subtype 2, then calls refresh. refresh sets button looks
 * and the title from the states and membership flag, then delegates to refreshLevelPrizeData and
 * refreshEverydayPrizeData, which only ever make widgets visible, so the hide helpers must run
 * before a different prize is shown. close undoes the UI locks and unregisters the handler.
 */
package com.galvoria.loong.tencent;

import android.content.Intent;
import android.net.Uri;

import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.PlayerPrize;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Font;

import org.json.JSONObject;

public class TencentBlueDiamond implements IMessageHandler
{
    /**
     * Container built from the form; every widget lookup in initFrm and the final close go through
     * it.
     */
    private UIContainer con;
    private ColorLabel lblIsBlueDiamond;
    private ColorLabel lblLevelTitle;
    private Button btnBlueDiamond;
    private Button btnPrizeRes;
    private Button btnPrize;
     
    private ImageViewer imgViewResItem;
    private ImageViewer imgViewResFate;
    private ImageViewer imgViewEvery;
    private ImageViewer imgViewEveryItem;
    private ImageViewer imgViewEveryFate;
    private Button btnBlueIcon;
    private Button btnResIcon0;
    private Button btnResIcon1;
    private Button btnResIcon2;
    private Button btnEveryIcon0;
    private Button btnEveryIcon1;
    private ColorLabel lblResValue0;
    private ColorLabel lblResValue1;
    private ColorLabel lblResValue2;
    private ColorLabel lblEveryValue0;
    private ColorLabel lblEveryValue1;
    private ColorLabel lblTip;
    
    
    /**
     * Filled by everydayPrizeData; only the element at everydayPrizeIndex is ever displayed.
     */
    private List<PlayerPrize> everydayPrizeList = new ArrayList<PlayerPrize>();
    /**
     * One entry per level gift in the order received; levelPrizeIndex picks the one on screen and
     * moves forward in handleSegment subtype 4.
     */
    private List<PlayerPrize> levelPrizeList = new ArrayList<PlayerPrize>();
    /**
     * Read by levelPrizeIndex like levelPrizeList: the id at that index goes out with the claim
     * request, and the level at that index (or the last one) becomes the title number.
     */
    private List<Integer> levelPrizeId = new ArrayList<Integer>();
    private List<Integer> levelPrizeLvl = new ArrayList<Integer>();
    private JSONObject jsonPerson;
    /**
     * Tip text from subtype 2; refresh writes it to lblTip only when non-empty, so an empty tip
     * leaves the label's earlier text.
     */
    private String strTip;
    /**
     * Values follow the state comment in refresh; any value other than 0, 1 or 2 leaves the
     * matching claim button as it was.
     */
    private byte levelPrizeState;
    private byte everydayPrizeState;
    /**
     * String forms captured once in the constructor and never updated; refresh compares the first
     * with "false" and parses the second with Integer.parseInt.
     */
    private String isOpenBlueDiamond;
    private String blueDiamondLevel;
    private int everydayPrizeIndex;
    private int levelPrizeIndex;
    /**
     * Objects the click handlers show; the handlers read these fields at tap time, so replacing
     * the field is enough to change what a later tap opens.
     */
    private GameItem everydayItem;
    private Fate everydayFate;
    private GameItem levelItem;
    /**
     * Non-null once attached; the null checks in the refresh methods use them so each viewer gets
     * at most one handler however often refresh runs.
     */
    private EventHandler everydayItemHandler;
    private EventHandler everydayFateHandler;
    private EventHandler levelItemHandler;
    private Fate levelFate;
    private EventHandler levelFateHandler;
    public TencentBlueDiamond() {
    	
    	// Locks the shared UI panel while this screen is open; close passes true to the same call
    	// to release it.
    	CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
    		
        // Wait notice stays up until handleSegment or one of the hide helpers calls
        // clearMessageDialogue.
        MessageDialogue.openSystemMsg("","正在开启蓝钻特权，请稍候...",null);
        // Both values must be set before initFrm, because initFrm ends by calling refresh, which
        // reads them.
        this.isOpenBlueDiamond = String.valueOf(CommonData.account.tencentBlueInfo.isVip());
        this.blueDiamondLevel = String.valueOf(CommonData.account.tencentBlueInfo.getLevel());
       
        byte[] temp = CommonComponent.getUIPanel().loadForm("frmBlueDiamond");
        
        con = CommonComponent.getUIPanel().createFromFile(temp, null, null);      
        initFrm();      
        // Registered before the request goes out, so this object is already among the segment
        // handlers when replies are processed.
        CommonProcessor.registerMessageHandler(this);
        con.findWidget("title").setbackgroudImage("bluediamondtitle");
        // Sends main type 83, subtype 1 with no payload.
        requestTecentBlueDiamond();
        	
    }
    
    
    /**
     * Reads one byte block from the segment, then a signed count byte and that many PlayerPrize
     * records. A count above 127 reads as negative, so the loop runs zero times. The list is
     * cleared first, so a repeated response replaces earlier prizes; on IOException the prizes
     * parsed before the error stay. Must run after levelPrizeData because the segment is read in
     * sequence.
     */
    private void everydayPrizeData(final UWAPSegment segment)
    {
    	DataInputStream dis = new DataInputStream(new ByteArrayInputStream(segment.readBytes()));		
		try {
			byte b = dis.readByte();
			everydayPrizeList.clear();
			for(byte i = 0; i < b; ++i)
			{
				PlayerPrize prize = new PlayerPrize();
				prize.load(dis);
				everydayPrizeList.add(prize);
			}
			
		} catch (IOException e) {
		}
	
    }
    
    /**
     * Resets the indexes and tip, looks up every widget, hides all prize displays until data
     * arrives, starts both claim buttons disabled and grey, wires the button handlers, then runs
     * refresh and pushes the container.
     */
    private void initFrm()
    {
    	everydayPrizeIndex = 0;
    	levelPrizeIndex = 0;
    	strTip = "";
    	
    	con.findWidget("imgGirl").setbackgroudImage("guild_sun_shang_xiang");
    	
        lblTip = (ColorLabel)con.findWidget("tip");
        lblTip.setStyle(Widget.STYLE_ANCHOR_TOP);
        lblTip.setStyle(Widget.STYLE_IGNORE_EVENT);
        lblTip.setFont(Font.getFont(0, Font.STYLE_PLAIN, 20));
        lblTip.setTitle("");
        
        lblLevelTitle = (ColorLabel)con.findWidget("leveltitle");
        lblLevelTitle.setTitle("");
        lblLevelTitle.setStyle(Widget.STYLE_HCENTER);
        lblLevelTitle.setFont(Font.getFont(0, Font.STYLE_PLAIN, 18));
        lblLevelTitle.setFtColor(0xffff00);
        
        ColorLabel lblEveryDayTitle = (ColorLabel)con.findWidget("everydaytitle");
        lblEveryDayTitle.setTitle("蓝钻每日礼包");
        lblEveryDayTitle.setStyle(Widget.STYLE_HCENTER);
        lblEveryDayTitle.setFont(Font.getFont(0, Font.STYLE_PLAIN, 18));
        lblEveryDayTitle.setFtColor(0xffff00);
        
       
        lblIsBlueDiamond = (ColorLabel)con.findWidget("isBlueDiamond");
        lblIsBlueDiamond.setStyle(Widget.STYLE_ANCHOR_TOP);
       
        lblIsBlueDiamond.setFont(Font.getFont(0, Font.STYLE_PLAIN, 20));
        lblIsBlueDiamond.setTitle("");
       
       
       
        // Hidden here; refresh makes it visible only for member levels 1 to 8.
        btnBlueIcon = (Button)con.findWidget("bluediamondIcon");
        btnBlueIcon.setVisible(false);
        btnBlueIcon.setbackgroudImage("lan_zuan0");
       
       
       
        // Three resource slots (res0 to res2) serve the level gift and two (every0, every1) serve
        // the daily gift; all start hidden and ignore events.
        btnResIcon0 = (Button)con.findWidget("btnres0");
        btnResIcon0.setStyle(Widget.STYLE_IGNORE_EVENT);
        btnResIcon0.setVisible(false);
       
        btnResIcon1 = (Button)con.findWidget("btnres1");
        btnResIcon1.setStyle(Widget.STYLE_IGNORE_EVENT);
        btnResIcon1.setVisible(false);
       
        btnResIcon2 = (Button)con.findWidget("btnres2");
        btnResIcon2.setStyle(Widget.STYLE_IGNORE_EVENT);
        btnResIcon2.setVisible(false);
       
        btnEveryIcon0 = (Button)con.findWidget("btnevery0");
        btnEveryIcon0.setStyle(Widget.STYLE_IGNORE_EVENT);
        btnEveryIcon0.setVisible(false);
       
        btnEveryIcon1 = (Button)con.findWidget("btnevery1");
        btnEveryIcon1.setStyle(Widget.STYLE_IGNORE_EVENT);
        btnEveryIcon1.setVisible(false);
       
        lblResValue0 = (ColorLabel)con.findWidget("lblres0");
        lblResValue0.setStyle(Widget.STYLE_IGNORE_EVENT);
        lblResValue0.setVisible(false);
       
        lblResValue1 = (ColorLabel)con.findWidget("lblres1");
        lblResValue1.setStyle(Widget.STYLE_IGNORE_EVENT);
        lblResValue1.setVisible(false);
     
        lblResValue2 = (ColorLabel)con.findWidget("lblres2");
        lblResValue2.setStyle(Widget.STYLE_IGNORE_EVENT);
        lblResValue2.setVisible(false);
       
        lblEveryValue0 = (ColorLabel)con.findWidget("lblevery0");
        lblEveryValue0.setStyle(Widget.STYLE_IGNORE_EVENT);
        lblEveryValue0.setVisible(false);
       
        lblEveryValue1 = (ColorLabel)con.findWidget("lblevery1");
        lblEveryValue1.setStyle(Widget.STYLE_IGNORE_EVENT);
        lblEveryValue1.setVisible(false);
       
        // Item and fate viewers start hidden with an empty-slot background, which stays visible if
        // a prize has no icon.
        imgViewResItem = (ImageViewer)con.findWidget("picresitem");
        imgViewResItem.setVisible(false);
        imgViewResItem.setbackgroudImage("beibaogekong");
        
        imgViewResFate = (ImageViewer)con.findWidget("picresfate");
        imgViewResFate.setVisible(false);
        imgViewResFate.setbackgroudImage("beibaogekong");
       
        imgViewEveryItem = (ImageViewer)con.findWidget("piceveryitem");
        imgViewEveryItem.setVisible(false);
        imgViewEveryItem.setbackgroudImage("beibaogekong");
       
        imgViewEveryFate = (ImageViewer)con.findWidget("piceveryfate");
        imgViewEveryFate.setVisible(false);
        imgViewEveryFate.setbackgroudImage("beibaogekong");
       
       
       
		// Event code 3 closes the screen; codes 32768 and 32769 swap between the two exit images.
		// Each branch returns false.
		Widget btnExit =  con.findWidget("exit");
		btnExit.setStyle(Widget.STYLE_NONE);
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler(new EventHandler(){
	
				public boolean handleEvent(Event event) {
					switch(event.event){
					case 3:
						TencentBlueDiamond.this.close();
						break;
					case 32768:
						btnExit.setbackgroudImage("cha_anxia");
						break;
					case 32769:
						btnExit.setbackgroudImage("cha");
						break;
					
					}
					return false;
				}
		
		});
		
		
        // On event code 3 opens an external URL with an ACTION_VIEW intent started from the shared
        // activity instance; the other two codes swap the button image.
        btnBlueDiamond = (Button)con.findWidget("btnBlueDiamond");
        btnBlueDiamond.setbackgroudImage("bluediamondbtn");
        btnBlueDiamond.addEventHandler(new EventHandler(){
        	
			public boolean handleEvent(Event event) {
				switch(event.event){
				case 3:
					{
						String playName = CommonData.account.name;
						String uri = "http://openapi.3g.qq.com/appproxy/jump?go_url=mz_open&appId=YOUR_APP_ID&userId=token&tt=0";
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
						LoongActivity.instance.startActivity(intent);
					}
					break;
				case 32768:
					btnBlueDiamond.setbackgroudImage("bluediamondbtn_p");
					break;
				case 32769:
					btnBlueDiamond.setbackgroudImage("bluediamondbtn");
					break;
				
				}
				return false;
			}
	
		});
		
        // Starts disabled and grey; refresh enables it only for a member whose levelPrizeState is
        // 1.
        btnPrizeRes = (Button)con.findWidget("btnPrizeRes");
        btnPrizeRes.setbackgroudImage("btn_ball_get");      
        btnPrizeRes.setStyle(Widget.STYLE_SHOWGRAY);
        btnPrizeRes.setEnabled(false);
        btnPrizeRes.addEventHandler(new   EventHandler(){
        	
			public boolean handleEvent(Event event) {
				switch(event.event){
				case 3:
					MessageDialogue.openSystemMsg("","正在领取蓝钻等级礼包，请稍候...",null);
					// List.get needs levelPrizeId to hold an entry at levelPrizeIndex; the button
					// is only enabled in state 1, which subtype 2 sets along with the id list.
					if(levelPrizeId.get(levelPrizeIndex) != null)
					{
						Utilities.sendRequest((byte)83, (byte)3, levelPrizeId.get(levelPrizeIndex).intValue());						
					}
				
					break;
				case 32768:
					btnPrizeRes.setbackgroudImage("btn_ball_get_p");
					break;
				case 32769:
					btnPrizeRes.setbackgroudImage("btn_ball_get");
					break;
				
				}
				return false;
			}
	
		});
        
        // Daily claim sends 83/5 with no id; the result comes back through handleSegment subtype
        // 6.
        btnPrize = (Button)con.findWidget("btnPrize");
        btnPrize.setbackgroudImage("btn_ball_get");      
        btnPrize.setStyle(Widget.STYLE_SHOWGRAY);
        btnPrize.setEnabled(false);
        btnPrize.addEventHandler(new EventHandler(){
        	
			public boolean handleEvent(Event event) {
				switch(event.event){
				case 3:
					
					 MessageDialogue.openSystemMsg("","正在领取蓝钻每日礼包，请稍候...",null);
					
					 Utilities.sendRequest((byte)83, (byte)5);
					break;
				case 32768:
					btnPrize.setbackgroudImage("btn_ball_get_p");
					break;
				case 32769:
					btnPrize.setbackgroudImage("btn_ball_get");
					break;
				
				}
				return false;
			}
	
		});
        
        // At this point the lists are empty and both states are 0, so a member sees the title for
        // level 1 and both buttons grey.
        refresh();
        CommonComponent.getUIPanel().pushUI(con);
    }
    
    private void levelPrizeData(final UWAPSegment segment)
    {
    	
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(segment.readBytes()));		
		try {
			byte b = dis.readByte();
			levelPrizeList.clear();
			for(byte i = 0; i < b; ++i)
			{
				PlayerPrize prize = new PlayerPrize();
				prize.load(dis);
				levelPrizeList.add(prize);
			}
			
		} catch (IOException e) {
		}
    }
    
    /**
     * Works out the level-gift title number, starting at 1, which is what a non-member always
     * sees.
     */
    private void refresh(){
        
    	int level = 1;
    	
    	// Non-member: both claim buttons forced grey and disabled whatever the states hold.
    	if(isOpenBlueDiamond.equals("false")){
    		 this.lblIsBlueDiamond.setTitle("您目前还不是蓝钻会员\n请快开通吧！");
    		 
    		btnPrizeRes.setbackgroudImage("btn_ball_get");      
    		btnPrizeRes.setStyle(Widget.STYLE_SHOWGRAY);
    		btnPrizeRes.setEnabled(false);
    		
    		btnPrize.setbackgroudImage("btn_ball_get");      
    		btnPrize.setStyle(Widget.STYLE_SHOWGRAY);
    		btnPrize.setEnabled(false);
    	}else{
    		
    		// prize state: 0 = not available, 1 = can be claimed, 2 = already claimed
    		if(everydayPrizeState == 1)
    		{
    			btnPrize.setbackgroudImage("btn_ball_get");
    			btnPrize.removeStyleFlag(Widget.STYLE_SHOWGRAY);
    			btnPrize.setEnabled(true);
    		}
    		else if(everydayPrizeState== 2)
    		{
    			btnPrize.setbackgroudImage("btn_charge_prize_got");
    			btnPrize.setStyle(Widget.STYLE_SHOWGRAY);
    			btnPrize.setEnabled(false);
    		}
    		else if(everydayPrizeState == 0)
    		{
    			btnPrize.setbackgroudImage("btn_ball_get");
    			btnPrize.setStyle(Widget.STYLE_SHOWGRAY);
    			btnPrize.setEnabled(false);
    		}
    		
    		
    		
    		if(levelPrizeState == 1)
    		{
    			btnPrizeRes.setbackgroudImage("btn_ball_get");			
				btnPrizeRes.removeStyleFlag(Widget.STYLE_SHOWGRAY);
				btnPrizeRes.setEnabled(true);
				// In state 1 the title shows the level of the prize now claimable, e.g. levels [3,
				// 6, 9] with index 1 give "6".
				if(levelPrizeLvl.get(levelPrizeIndex) != null)
					level = levelPrizeLvl.get(levelPrizeIndex);
				else{
					level = 1;
				}
    		}
    		else if(levelPrizeState == 2)
    		{
				btnPrizeRes.setbackgroudImage("btn_charge_prize_got");
    			btnPrizeRes.setStyle(Widget.STYLE_SHOWGRAY);
    			btnPrizeRes.setEnabled(false);
    			// In states 2 and 0 the title uses the last level in the list, e.g. [3, 6, 9]
    			// gives 9; an empty list falls back to 1.
    			if(levelPrizeLvl.size() > 0 && levelPrizeLvl.get(levelPrizeLvl.size() - 1) != null)
					level = levelPrizeLvl.get(levelPrizeLvl.size() - 1);
				else{
					level = 1;
				}
    			
    		}
    		else if(levelPrizeState == 0){
    			btnPrizeRes.setbackgroudImage("btn_ball_get");
    			btnPrizeRes.setStyle(Widget.STYLE_SHOWGRAY);
    			btnPrizeRes.setEnabled(false);
    			if(levelPrizeLvl.size() > 0 && levelPrizeLvl.get(levelPrizeLvl.size() - 1) != null)
					level = levelPrizeLvl.get(levelPrizeLvl.size() - 1);
				else{
					level = 1;
				}
    		}
    	
		   this.lblIsBlueDiamond.setTitle("您目前是");
			   
			   
			     // Level 0 hides the icon and levels 1 to 8 show the matching image; any other
			     // number leaves the icon unchanged, and a non-numeric string throws
			     // NumberFormatException.
			     switch(Integer.parseInt(blueDiamondLevel)){
			     case 0:
			    	 this.btnBlueIcon.setVisible(false);
			    	 this.btnBlueIcon.setbackgroudImage("lan_zuan0");
			    	 break;
			     case 1:
			    	 this.btnBlueIcon.setVisible(true);
			    	 this.btnBlueIcon.setbackgroudImage("lan_zuan1");
			    	 break;
			     case 2:
			    	 this.btnBlueIcon.setVisible(true);
			    	 this.btnBlueIcon.setbackgroudImage("lan_zuan2");
			    	 break;
			     case 3:
			    	 this.btnBlueIcon.setVisible(true);
			    	 this.btnBlueIcon.setbackgroudImage("lan_zuan3");
			    	 break;
			     case 4:
			    	 this.btnBlueIcon.setVisible(true);
			    	 this.btnBlueIcon.setbackgroudImage("lan_zuan4");
			    	 break;
			     case 5:
			    	 this.btnBlueIcon.setVisible(true);
			    	 this.btnBlueIcon.setbackgroudImage("lan_zuan5");
			    	 break;
			     case 6:
			    	 this.btnBlueIcon.setVisible(true);
			    	 this.btnBlueIcon.setbackgroudImage("lan_zuan6");
			    	 break;
			     case 7:
			    	 this.btnBlueIcon.setVisible(true);
			    	 this.btnBlueIcon.setbackgroudImage("lan_zuan7");
			    	 break;
			     case 8:
			    	 this.btnBlueIcon.setVisible(true);
			    	 this.btnBlueIcon.setbackgroudImage("lan_zuan8");
			    	 break;
			     }
			   
    	}
    
    	// The title is set in both branches, so a non-member sees the level-1 gift title.
    	this.lblLevelTitle.setTitle(level+"级礼包");    	
    	if(!strTip.equals("")){
    		this.lblTip.setTitle(strTip);
    	}    	
    	// Level gift first, then daily; both only turn widgets on, relying on the hide helpers to
    	// clear a previous prize.
    	refreshLevelPrizeData();
    	refreshEverydayPrizeData();
    }
    
    /**
     * Hides every daily-gift display widget and clears the dialog; handleSegment runs it after a
     * daily claim so refresh starts from a blank slot.
     */
    private void refreshEveryPrizeUIState()
    {
    	btnEveryIcon0.setVisible(false);
    	btnEveryIcon1.setVisible(false);
    	lblEveryValue0.setVisible(false);
    	lblEveryValue1.setVisible(false);
    	imgViewEveryFate.setVisible(false);
    	imgViewEveryItem.setVisible(false);  	
    	CommonComponent.getUIPanel().clearMessageDialogue();	
    }
    
    /**
     * Shows the daily prize at everydayPrizeIndex by prize type: 6 fills the two resource slots, 4
     * the item viewer, 8 the fate viewer; other types show nothing.
     */
    private void refreshEverydayPrizeData()
    {
    	if(everydayPrizeList.size() > 0 && everydayPrizeList.get(everydayPrizeIndex) != null  && everydayPrizeIndex < everydayPrizeList.size())
    	{
    		PlayerPrize prize = everydayPrizeList.get(everydayPrizeIndex);
    		if(prize != null)
    		{
    			switch(prize.getPrizeType())
    			{
    				case 6:
    					// Counts positive resource entries; the count picks the layout, and a
    					// count of 0 or above 2 matches no case, so no resource slot is shown.
    					int[] res = prize.getResources();
    					int resCount = 0;
    					for(int i = 0; i < res.length; ++i)
    					{
    						if(res[i] > 0)
    							resCount++;
    					}
    					switch(resCount)
    					{
    						// One resource goes in slot 1, e.g. resources {0, 0, 250, 0} give the
    						// "credit" icon and 250.
    						case 1:
    							{
    								String iconName = "";
    								int resCountValue = 0;
    								int nCount = 0;
    								for(int i = 0; i < prize.getResources().length; ++i)
    								{
    									if(prize.getResources()[i] > 0 && nCount < 3)
    									{									
    										nCount++;		
    										resCountValue = prize.getResources()[i];
    										// Indexes 0 to 3 map to the four resource icons; a
    										// positive value beyond index 3 sets the amount but
    										// leaves the icon empty, so the empty-name test below
    										// skips it.
    										switch(i)
    										{
    										case 0:
    											iconName = "task_bonus_money";
    										    break;
    										case 1:
    											iconName = "icon_currency";
    										    break;
    										case 2:
    											iconName = "credit";
    										    break;
    										case 3:
    											iconName = "icon_physicalpower";
    										    break;
    										}						
    									}
    								}
    								if(!iconName.equals(""))
    								{
    									btnEveryIcon1.setVisible(true);
    									btnEveryIcon1.setbackgroudImage(iconName);
    									lblEveryValue1.setVisible(true);
    									lblEveryValue1.setTitle(Utilities.getMoneyString(resCountValue));
    								}
    							}
    							break;
    					    // Two resources fill slots 0 and 1 in index order, e.g. {0, 500, 0,
    					    // 20} put 500 with "icon_currency" in slot 0 and 20 with
    					    // "icon_physicalpower" in slot 1.
    					    case 2:
    					    	{
									String iconName0 = "";
									String iconName1 = "";
									int resCountValue0 = 0;
									int resCountValue1 = 0;
									int nCount = 0;
									for(int i = 0; i < prize.getResources().length; ++i)
									{
										if(prize.getResources()[i] > 0 && nCount < 3)
										{
											nCount++;
											if(nCount == 1)
											{
												resCountValue0 = prize.getResources()[i];
												switch(i)
												{
												case 0:
													iconName0 = "task_bonus_money";
												    break;
												case 1:
													iconName0 = "icon_currency";
												    break;
												case 2:
													iconName0 = "credit";
												    break;
												case 3:
													iconName0 = "icon_physicalpower";
												    break;
												}
											}
											else if(nCount == 2)
											{
												resCountValue1 = prize.getResources()[i];
												switch(i)
												{
												case 0:
													iconName1 = "task_bonus_money";
												    break;
												case 1:
													iconName1 = "icon_currency";
												    break;
												case 2:
													iconName1 = "credit";
												    break;
												case 3:
													iconName1 = "icon_physicalpower";
												    break;
												}
											}							
										}
									}
									if(!iconName0.equals(""))
									{
										btnEveryIcon0.setVisible(true);
										btnEveryIcon0.setbackgroudImage(iconName0);
										lblEveryValue0.setVisible(true);
										lblEveryValue0.setTitle(Utilities.getMoneyString(resCountValue0));
									}
									
									if(!iconName1.equals(""))
									{
										btnEveryIcon1.setVisible(true);
										btnEveryIcon1.setbackgroudImage(iconName1);
										lblEveryValue1.setVisible(true);
										lblEveryValue1.setTitle(Utilities.getMoneyString(resCountValue1));
									}
    					       
    					         
    					    	}
    					    	break;
    					}

    					break;
    				case 4:
    					final GameItem item = prize.getItem();
    					// The image is replaced only when an icon exists, but the viewer is shown
    					// anyway, leaving the empty-slot background for an iconless item.
    					if(item != null && item.getIcon() != null)
    						imgViewEveryItem.setImage(item.getIcon());	
    					imgViewEveryItem.setVisible(true);
    					everydayItem = item;
    					// Attached once; later refreshes only swap everydayItem, which the handler
    					// reads when tapped.
    					if(everydayItemHandler == null)
    					imgViewEveryItem.addEventHandler(everydayItemHandler = new EventHandler(){

							@Override
							public boolean handleEvent(Event event) {
								// Event code 3 opens a ShowObjectDialog at the tap coordinates and
								// returns true for that code; every other code returns false.
								if(event.event == 3)
								{
									if(everydayItem != null)
										new ShowObjectDialog("",everydayItem, -1,-1,new int[]{},new String[]{},event.param.eventX, event.param.eventY, null).open();
									return true;
								}
								
								return false;
							}
    						
    					});
						break;
    				case 8:
    					final Fate fate = prize.getFate();
    					// Same pattern as the item case, using the fate viewer and
    					// everydayFateHandler.
    					if(fate != null && fate.icon != null)
    						imgViewEveryFate.setImage(fate.icon);
    					imgViewEveryFate.setVisible(true);
    					everydayFate = fate;
    					if(everydayFateHandler == null)
    					imgViewEveryFate.addEventHandler(everydayFateHandler = new EventHandler(){

							@Override
							public boolean handleEvent(Event event) {
								if(event.event == 3)
								{
									if(everydayFate != null)
										new ShowObjectDialog("", everydayFate, -1,-1,new int[]{},new String[]{},event.param.eventX, event.param.eventY, null).open();
									return true;
								}
								
								return false;
							}
    						
    					});
    					break;
    				
    	    	}
    		}
    	}	
    }
    
    
    
    /**
     * Shows the level prize at levelPrizeIndex: type 4 fills the item viewer, 8 the fate viewer
     * and 6 up to three resource slots; other types show nothing.
     */
    private void refreshLevelPrizeData()
    {
    	if(levelPrizeList.size() > 0 && levelPrizeList.get(levelPrizeIndex) != null  && levelPrizeIndex < levelPrizeList.size())
    	{
    		PlayerPrize prize = levelPrizeList.get(levelPrizeIndex);
    		if(prize != null)
    		{
    			switch(prize.getPrizeType())
    			{
    				case 4:
    					final GameItem item = prize.getItem();
    					if(item != null && item.getIcon() != null)
    					imgViewResItem.setImage(item.getIcon());	
    					imgViewResItem.setVisible(true);
    					levelItem = item;
    					// Attached once; the handler reads levelItem at tap time, so moving to the
    					// next prize needs only the field change below.
    					if(levelItemHandler == null)
    					imgViewResItem.addEventHandler(levelItemHandler = new EventHandler(){

							@Override
							public boolean handleEvent(Event event) {
								if(event.event == 3)
								{
									if(levelItem != null)
										new ShowObjectDialog("",levelItem, -1,-1,new int[]{},new String[]{},event.param.eventX, event.param.eventY, null).open();
									return true;
								}
								
								return false;
							}
    						
    					});
						break;
    				case 8:
    					final Fate fate = prize.getFate();
    					if(fate != null && fate.icon != null)
    						imgViewResFate.setImage(fate.icon);
    					imgViewResFate.setVisible(true);
    					levelFate = fate;
    					if(levelFateHandler == null)
    					imgViewResFate.addEventHandler(levelFateHandler = new EventHandler(){

							@Override
							public boolean handleEvent(Event event) {
								if(event.event == 3)
								{
									if(levelFate != null)
										new ShowObjectDialog("", levelFate, -1,-1,new int[]{},new String[]{},event.param.eventX, event.param.eventY, null).open();
									return true;
								}
								
								return false;
							}
    						
    					});
    					break;
    				case 6:
    					// Same counting as the daily gift, but with three slots; a count of 0 or 4
    					// matches no case and shows nothing.
    					int[] res = prize.getResources();
    					int resCount = 0;
    					for(int i = 0; i < res.length; ++i)
    					{
    						if(res[i] > 0)
    							resCount++;
    					}
    					switch(resCount)
    					{
    						// A single resource goes in the middle slot 1.
    						case 1:
    							{
    								String iconName = "";
    								int resCountValue = 0;
    								int nCount = 0;
    								for(int i = 0; i < prize.getResources().length; ++i)
    								{
    									if(prize.getResources()[i] > 0 && nCount < 3)
    									{									
    										nCount++;		
    										resCountValue = prize.getResources()[i];
    										switch(i)
    										{
    										case 0:
    											iconName = "task_bonus_money";
    										    break;
    										case 1:
    											iconName = "icon_currency";
    										    break;
    										case 2:
    											iconName = "credit";
    										    break;
    										case 3:
    											iconName = "icon_physicalpower";
    										    break;
    										}						
    									}
    								}
    								if(!iconName.equals(""))
    								{
    									btnResIcon1.setVisible(true);
    									btnResIcon1.setbackgroudImage(iconName);
    									lblResValue1.setVisible(true);
    									lblResValue1.setTitle(Utilities.getMoneyString(resCountValue));
    								}
    							}
    							break;
    					    // Two resources go in the outer slots 0 and 2, leaving slot 1 hidden,
    					    // e.g. {300, 0, 0, 8} put 300 money in slot 0 and 8
    					    // "icon_physicalpower" in slot 2.
    					    case 2:
    					    	{
									String iconName0 = "";
									String iconName1 = "";
									int resCountValue0 = 0;
									int resCountValue1 = 0;
									int nCount = 0;
									for(int i = 0; i < prize.getResources().length; ++i)
									{
										if(prize.getResources()[i] > 0 && nCount < 3)
										{
											nCount++;
											if(nCount == 1)
											{
												resCountValue0 = prize.getResources()[i];
												switch(i)
												{
												case 0:
													iconName0 = "task_bonus_money";
												    break;
												case 1:
													iconName0 = "icon_currency";
												    break;
												case 2:
													iconName0 = "credit";
												    break;
												case 3:
													iconName0 = "icon_physicalpower";
												    break;
												}
											}
											else if(nCount == 2)
											{
												resCountValue1 = prize.getResources()[i];
												switch(i)
												{
												case 0:
													iconName1 = "task_bonus_money";
												    break;
												case 1:
													iconName1 = "icon_currency";
												    break;
												case 2:
													iconName1 = "credit";
												    break;
												case 3:
													iconName1 = "icon_physicalpower";
												    break;
												}
											}							
										}
									}
									if(!iconName0.equals(""))
									{
										btnResIcon0.setVisible(true);
										btnResIcon0.setbackgroudImage(iconName0);
										lblResValue0.setVisible(true);
										lblResValue0.setTitle(Utilities.getMoneyString(resCountValue0));
									}
									
									if(!iconName1.equals(""))
									{
										btnResIcon2.setVisible(true);
										btnResIcon2.setbackgroudImage(iconName1);
										lblResValue2.setVisible(true);
										lblResValue2.setTitle(Utilities.getMoneyString(resCountValue1));
									}
    					    	}
    					       
    					    break;
    					    // Three resources fill slots 0 to 2 in index order, e.g. {100, 0, 30,
    					    // 5} give money 100, credit 30 and "icon_physicalpower" 5.
    					    case 3:
    					    {
    					    	String iconName0 = "";
    					    	String iconName1 = "";
    					    	String iconName2 = "";
    					    	int resCountValue0 = 0;
    					    	int resCountValue1 = 0;
    					    	int resCountValue2 = 0;
    					    	int nCount = 0;
    					    	for(int i = 0; i < prize.getResources().length; ++i)
    					    	{
    					    		// nCount stops at 3, so only the first three positive entries
    					    		// are read.
    					    		if(prize.getResources()[i] > 0 && nCount < 3)
    					    		{
    					    			nCount++;
    					    			if(nCount == 1)
    					    			{
    					    				resCountValue0 = prize.getResources()[i];
    					    				switch(i)
    					    				{
    					    				case 0:
    					    					iconName0 = "task_bonus_money";
    					    				    break;
    					    				case 1:
    					    					iconName0 = "icon_currency";
    					    				    break;
    					    				case 2:
    					    					iconName0 = "credit";
    					    				    break;
    					    				case 3:
    					    					iconName0 = "icon_physicalpower";
    					    				    break;
    					    				}
    					    			}
    					    			else if(nCount == 2)
    					    			{
    					    				resCountValue1 = prize.getResources()[i];
    					    				switch(i)
    					    				{
    					    				case 0:
    					    					iconName1 = "task_bonus_money";
    					    				    break;
    					    				case 1:
    					    					iconName1 = "icon_currency";
    					    				    break;
    					    				case 2:
    					    					iconName1 = "credit";
    					    				    break;
    					    				case 3:
    					    					iconName1 = "icon_physicalpower";
    					    				    break;
    					    				}
    					    			}
    					    			else if(nCount == 3)
    					    			{
    					    				resCountValue2 = prize.getResources()[i];
    					    				switch(i)
    					    				{
    					    				case 0:
    					    					iconName2 = "task_bonus_money";
    					    				    break;
    					    				case 1:
    					    					iconName2 = "icon_currency";
    					    				    break;
    					    				case 2:
    					    					iconName2 = "credit";
    					    				    break;
    					    				case 3:
    					    					iconName2 = "icon_physicalpower";
    					    				    break;
    					    				}
    					    			}
    					    		}
    					    	}
    					    	if(!iconName0.equals(""))
    					    	{
    					    		btnResIcon0.setVisible(true);
    					    		btnResIcon0.setbackgroudImage(iconName0);
    					    		lblResValue0.setVisible(true);
    					    		lblResValue0.setTitle(Utilities.getMoneyString(resCountValue0));
    					    	}
    					    	if(!iconName1.equals(""))
    					    	{
    					    		btnResIcon1.setVisible(true);
    					    		btnResIcon1.setbackgroudImage(iconName1);
    					    		lblResValue1.setVisible(true);
    					    		lblResValue1.setTitle(Utilities.getMoneyString(resCountValue1));
    					    	}
    					    	if(!iconName2.equals(""))
    					    	{
    					    		btnResIcon2.setVisible(true);
    					    		btnResIcon2.setbackgroudImage(iconName2);
    					    		lblResValue2.setVisible(true);
    					    		lblResValue2.setTitle(Utilities.getMoneyString(resCountValue2));
    					    	}
    					    }
    					    break;
    					}

    					break;
    				}
    			}
    		}
    	}
    
    /**
     * Hides every level-gift display widget and clears the dialog; handleSegment calls it when
     * moving to the next level prize so the old prize's icons do not linger.
     */
    private void refreshLeverlPrizeUIState()
    {
    	btnResIcon0.setVisible(false);
    	btnResIcon1.setVisible(false);
    	btnResIcon2.setVisible(false);
    	lblResValue0.setVisible(false);
    	lblResValue1.setVisible(false);
    	lblResValue2.setVisible(false);
       	imgViewResFate.setVisible(false);
    	imgViewResItem.setVisible(false);     	
    	CommonComponent.getUIPanel().clearMessageDialogue();
  	
    }
    
    
    /**
     * Sends main type 83, subtype 1; handleSegment reads the answer data from subtype 2.
     */
    private void requestTecentBlueDiamond(){
    	Utilities.sendRequest((byte)83, (byte)1);
    }

	/**
	 * Closes the container, releases the UI locks set in the constructor, stops receiving segments
	 * and drops all loaded prize data.
	 */
	public void close() {
		this.con.close();
		CommonComponent.getUIPanel().switchUIStatus(true, true, true, true);
		CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);	
		CommonProcessor.unloadMessageHandler(this);
		if(levelPrizeList.size() > 0)
		levelPrizeList.clear();
		if(everydayPrizeList.size() > 0)
		everydayPrizeList.clear();
		if(levelPrizeId.size() > 0)
		levelPrizeId.clear();
		if(levelPrizeLvl.size() > 0)
		levelPrizeLvl.clear();
		jsonPerson = null;
	}

	@Override
	public boolean handleSegment(UWAPSegment segment) {
		if(segment.mainType == 83)
		{
		    switch(segment.subType)
		    {
		    case 2:
		    {
		    	
		    	// The read order is fixed: tip string, level prize block, daily prize block, two
		    	// state bytes, then the id and level arrays.
		    	this.strTip = segment.readString();		    	
		    	this.levelPrizeData(segment); 		    	
		    	this.everydayPrizeData(segment);

		    	
		    	this.levelPrizeState = segment.readByte();
		    	this.everydayPrizeState = segment.readByte();
		    	int[] id = segment.readInts();
		    	int[] lv = segment.readInts();

		    	
		    	// Ids and levels are appended without clearing, so a second subtype 2 segment adds
		    	// to the lists already held.
		    	for(int i = 0; i < id.length; i++){
		    		this.levelPrizeId.add(id[i]);
		    	}
		    	
		    	for(int i = 0; i < lv.length; i++){
		    		this.levelPrizeLvl.add(lv[i]);
		    	}
		    	
		    	// Refresh before clearing the wait notice opened in the constructor.
		    	refresh();
		    	CommonComponent.getUIPanel().clearMessageDialogue();
		    }
		    break;
		    case 4:
		    {
		    	// Result byte 1 means the level claim took effect. If another prize follows, e.g.
		    	// 3 prizes and index 0, the index moves to 1 and stays claimable; at index 2 the
		    	// state becomes 2 and the index stays.
		    	if(segment.readByte() == 1)
		    	{
		    		if(levelPrizeIndex + 1 < levelPrizeList.size())
		    		{
		    			levelPrizeIndex++;		    			
		    			levelPrizeState = 1;
		    			// Hiding must come before refresh, since refreshLevelPrizeData only shows
		    			// widgets and the new prize may use different slots.
		    			refreshLeverlPrizeUIState();
		    		}
		    		else
		    		{
		    			levelPrizeState = 2;
		    		}
		    			
		    		refresh();
		    	}
		    	
		    	// The wait notice is cleared whatever the result byte was.
		    	CommonComponent.getUIPanel().clearMessageDialogue();
		    	
		    }
		    break;
		    case 6:
		    {
		    	// Result byte 1 marks the daily gift as claimed; its widgets are hidden and
		    	// refresh then greys the daily button and shows the prize again.
		    	if(segment.readByte() == 1)
		    	{
		    		everydayPrizeState = 2;
		    		refreshEveryPrizeUIState();
		    		refresh();
		    	}
		    	CommonComponent.getUIPanel().clearMessageDialogue();
		    }
		    break; 
		    
		    }
		}
		return false;
	}
	

}
