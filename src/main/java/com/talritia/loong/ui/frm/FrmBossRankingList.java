/*
 * Shows the world boss ranking board. Rows are appended to a static list by loadRankData, and
 * loadBossRankingUI builds the form, wires its buttons and list provider in initFrm, then pushes
 * it. The list reads that shared list through its content provider and formats each row as padded
 * text with a rank-number image; the first four rows also get an extra image. A countdown stored
 * by updataTime is reduced on every event 13 of the title button and shown as hours, minutes and
 * seconds. Closing clears the rows and the static instance.
 */
package com.talritia.loong.ui.frm;

import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.microedition.lcdui.Image;

public class FrmBossRankingList
{
	private UIContainer con;
	private Button btnExit,btnInfo,btnTitle,btnAward;
	private Image img_award,img_info;
	private ListPanel rankList;
	private long time;
	private ColorLabel lbl_timeCD;
	/**
	 * Set by the constructor and set back to null by closeUI.
	 */
	public static FrmBossRankingList instance;
	/**
	 * Static, so rows added through any instance are shared and stay until closeUI clears them.
	 */
	private static ArrayList<FrmBossRankData> rankData = new ArrayList<FrmBossRankData>();
	/**
	 * Extra row images for rows 0 to 3, loaded in initFrm and read by getSecondImageSet.
	 */
	private ImageSet[] imgSecond;
	
	public FrmBossRankingList()
	{
		instance=this;
	}

	private void closeUI()
	{
		// The container reference is dropped last, after the rows are cleared and the form is
		// closed.
		instance=null;
		rankData.clear();
		con.close();
		con=null;
	}
	
	/**
	 * Returns star spaces, used to pad the row columns in getTitle; a zero or negative count
	 * returns an empty string because the loop never runs.
	 */
	private String getSpace(int star)
    {
        String s = "";
        for(int i = 0;i<star;i++)
        {
            s += " ";
        }
            return s;
    }
	
	/**
	 * times is in milliseconds and is printed as total hours, then minutes and seconds.
	 */
	private String getSysTime(long times)
	{
	    // Negative input is clamped to zero; for example 3,725,000 ms becomes 3725 s and prints as
	    // 01, 02 and 05 for hours, minutes and seconds.
	    long secs = Math.max(0, times) / 1000;
    	// Hours are not wrapped at 24, so 100 hours prints all three digits.
    	String str = String.format("%02d小时%02d分钟%02d秒", secs / 3600, secs / 60 % 60, secs % 60);
		return str;	
	}
	
	private void initFrm()
	{
		imgSecond = new ImageSet[4];
		for( int i=0; i<imgSecond.length; i++ )
		{
			imgSecond[i] =new ImageSet(ImageManager.getImage("boss_ranklist_"+i));
		}
		con.findWidget("btntitle").setbackgroudImage("boss_rankinglist");
		btnExit=( Button )con.findWidget("btnExit");
		btnExit.setbackgroudImage("cha");
		btnExit.addEventHandler( new EventHandler()
		{
			public boolean handleEvent( Event event )
			{
				if(event.event==32768)
				{
					btnExit.setbackgroudImage("cha_anxia");
				}else if(event.event==32769)
				{
					btnExit.setbackgroudImage("cha");
				}
				if( event.event == 3 )
				{
					// The form closes first; only when the home battle flag is set is that flag
					// cleared and function 99 switched to.
					closeUI();
					if (GameFunction.getHome().isBattleToRankList() == true)
					{
						GameFunction.getHome().setIsBattleToRankList(false);
						GameFunction.switchToFunction(99);
					}
				}
				
				if(event.event==12)
				{
					// Event 12 refreshes the list only once initFrm has assigned it.
					if(rankList!=null)
					{
						rankList.refresh();
					}
				}
				return false;
			}
		} );
		
		btnInfo=( Button )con.findWidget("btnInfo");
		btnInfo.setbackgroudImage("findgoldrule");
		btnInfo.addEventHandler( new EventHandler()
		{
			public boolean handleEvent( Event event )
			{
				if(event.event==32769){
					btnInfo.setbackgroudImage("findgoldrule");
				}else if(event.event==32768){
					btnInfo.setbackgroudImage("findgoldrule_p");
				}
				if(event.event==3)
				{
					new FrmBossInfo();
				}
				return false;
			}
		} );
		
		btnAward=( Button )con.findWidget("btnAward");
		btnAward.setbackgroudImage("boss_award");
		btnAward.addEventHandler( new EventHandler()
		{
			public boolean handleEvent( Event event )
			{
				if(event.event==32769){
					btnAward.setbackgroudImage("boss_award");
				}else if(event.event==32768){
					btnAward.setbackgroudImage("boss_award_p");
				}
				if(event.event==3)
				{
					new FrmBossPrizeList();
					// The prize form is created first, then the request is sent and a waiting
					// message stays up for the reply.
					Utilities.sendRequest((byte)95,(byte)14);
					MessageDialogue.openSystemMsg("", "请稍候", null);
				}
				return false;
			}
		} );
		
		lbl_timeCD=(ColorLabel) con.findWidget("lbl_timeCD");
		lbl_timeCD.addStyleFlag(Widget.STYLE_HCENTER);
		
		btnTitle=( Button )con.findWidget("btntitle");
		btnTitle.addEventHandler(new EventHandler()
		{
			public boolean handleEvent(Event event)
			{
				if( event.event == 13 )
				{
					if (time>0)
					{
						// Time is subtracted only while it is positive, so it can drop below zero
						// once; getSysTime then shows all zeros.
						time-=World.lastRunTime;
					}
					lbl_timeCD.setTitle("活动开启倒计时："+getSysTime(time));
				}
				return false;
			}
		});
		
		con.findWidget( "lblpaiming" ).setTitle( "" );
		con.findWidget( "lblname" ).setTitle( "" );
		con.findWidget( "lblguwu" ).setTitle( "" );
		con.findWidget( "lblshanghai" ).setTitle( "" );
		
		
		rankList=(ListPanel) con.findWidget("ranklist");	
		rankList.setContentProvider(new ContentProvider()
        {
			@Override
			public int getImageColumnWidth()
			{
				return 130;
			}

			@Override
			public boolean getShowImageString( int index )
			{
				return true;
			}
	
			@Override
			public Object getDataObject( int index )
			{
				return null;
			}
	
			@Override
			public int getColumnCount()
			{
				// The row count is read live from the shared list, so rows loaded after the list
				// is built appear on the next refresh.
				return rankData.size();
			}
			@Override
			public String getSubTitle1( int index )
			{
				return null;
			}
	
			@Override
			public String getSubTitle2( int index )
			{
				return null;
			}
	
			@Override
			public String getPlayerLevel( int index )
			{
				return null;
			}
	
			@Override
			public ImageSet getImage( int index )
			{
				return null;
			}
			@Override
			public String getValue( int index )
			{
				return null;
			}
			@Override
			public String getTitle( int index )
			{
				String name="";
				if(rankData.size()>index){
					FrmBossRankData ranklistData=rankData.get(index);
					name+=ranklistData.getName();
					name+="VIP"+(int)ranklistData.getVIP_level();
					// Pads the name column to a fixed width; for example, a 4-character name with
					// VIP 5 gets 17-8-3-1 = 5 spaces.
					name+=getSpace(17-ranklistData.getName().length()*2-3-(""+(int)ranklistData.getVIP_level()).length());
					name+="鼓舞"+ranklistData.getInspire();
					// Pads the inspire column; an inspire value of 12 gets 10-2-4 = 4 spaces.
					name+=getSpace(10-(""+ranklistData.getInspire()).length()-4);
					name+="伤害"+ranklistData.getHurt()+"%";
				}
				return name;
			}
	
			@Override
			public int getTitleColor( int index )
			{
				return -1;
			}
	
			@Override
			public Object[] getFrontImage( int index )
			{
					
				// A new image set is built on each call, with the one-based rank text index+1.
				return new Object[]{new ImageSet(World.findResource("/ranklistnumber.pip",false),""), String.valueOf(index+1)};
			}
	
			@Override
			public ImageSet getSecondImageSet( int index )
			{
				// Rows from index 4 onward get no extra image.
				return  index < imgSecond.length ? imgSecond[index] : null;
			}
	
			@Override
			public String getPlayerName( int index )
			{
				return null;
			}

			@Override
			public Object[] getRankImage( int index )
			{
				return null;
			}		
	});
}
	
	public void loadBossRankingUI()
	{
		// initFrm needs con to exist, so the form is loaded and created first, and it is pushed
		// only after wiring.
		byte[] buf=CommonComponent.getUIPanel().loadForm("frmBossRankingList");
		con=CommonComponent.getUIPanel().createFromFile(buf, null, null);
		con.setId("frmBossRankingList");
		initFrm();
		if (GameFunction.getHome().isBattleToRankList() == true)
		{
			MessageDialogue.openInfo("", "世界BOSS战已结束",null);
		}
		CommonComponent.getUIPanel().pushUI(con);
	}
	
	public void loadRankData(byte[] buf)
	{
		// Each call appends one row without checking for duplicates; arrival order becomes row
		// order, and so rank.
		FrmBossRankData rank=new FrmBossRankData();
		rank.load(buf);
		rankData.add(rank);
	}
	
	public void updataTime(long time)
	{
		// Only stores the value; the label changes on the next event 13.
		this.time=time;
	}
}
