/*
 * Holds one stage item: its position, rewards, icon animation and ordered progresses, with isShow
 * for visibility and isPass once every progress is passed. load reads the fixed fields, builds the
 * icon player at the unscaled position, then scales x and y by the shared image scale. The
 * progress helpers find progresses by id, and openToProgress and progressPassed set their passed
 * flags.
 */
package com.galvoria.loong;

import com.galvoria.loong.image.CartoonPlayer;
import com.galvoria.loong.image.PipAnimateSet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class StageItems {
	public int itemId;
	public String itemTitle;
	public String content;
	public int level;
	public int x;
	public int y;
	public int iconId;
	public int money;
	public int exp;
	public PipAnimateSet itemicon;
	public CartoonPlayer itemplayer;
	public  Vector<StageProgress> stageprogress;
	public boolean isPass;
	public boolean isShow;
	
	public StageItems()
	{
		stageprogress = new Vector<StageProgress>();
	}
	
	public int[] getCollisionBox()
	{
		int w = itemicon.getWidth(0, 0);
		int h = itemicon.getHeight(0, 0) + 20;
		// The box starts at x and extends up from y: a 40 by 30 icon at (100, 200) gives {100,
		// 150, 60, 50}.
		return new int[]{x,y-h,w+20,h};
	}
	
	// 当前进度
	public StageProgress getCurrentProgress()
	{
		for (StageProgress sProgress : stageprogress)
		{
			if (!sProgress.passed)
			{
				return sProgress;
			}
		}
		// When all progresses are passed the last one is returned, which needs at least one
		// progress.
		StageProgress lastProgress = stageprogress.get(stageprogress.size()-1);
		return lastProgress;
	}
	
	// 图形高度
	public int getHeight(){
		return itemicon.getHeight(0, 0);
	}
	
	public StageProgress getNextProgress(int progressId)
	{
		for (int i = 0;i<stageprogress.size();i++)
		{
			if (stageprogress.get(i).progressId==progressId)
			{
				if (i<stageprogress.size()-1)
				{
					return stageprogress.get(++i);
				}
			}
		}
		return null;
	}
	
	public StageProgress getProgress(int progressId)
	{
		for (StageProgress stageProgress : stageprogress)
		{
			if (stageProgress.progressId==progressId)
			{
				return stageProgress;
			}
		}
		return null;
	}
	
	// 图形宽度
	public int getWidth()
	{
		return itemicon.getWidth(0, 0);
	}
	
	// 是否开启Boss
	public boolean isPlayMediaBoss(){
		// True when the second-to-last progress is passed, or when there are fewer than two
		// progresses.
		return stageprogress.size()>1?stageprogress.get(stageprogress.size()-2).passed:true;
	}
	
	public void load(DataInputStream dis)
	{
		try
		{
			itemId = dis.readInt();
			itemTitle = dis.readUTF();
			content = dis.readUTF();
			level = dis.readInt();
			x = dis.readInt();
			y = dis.readInt();
			iconId = dis.readInt();
			money = dis.readInt();
			exp = dis.readInt();
			// The progress count is a signed byte, and the progress records follow it directly in
			// the stream.
			int length = dis.readByte();
			
			itemicon = new PipAnimateSet("stage.icon", "ani_" + iconId
					+ ".ctn");
			itemicon.toFullBuffer();
			itemplayer=CartoonPlayer.playCartoon(itemicon, 0, x, y, true);
			itemplayer.setAnimateIndex(0);
			
			// Scaling comes after playCartoon, so the player keeps the unscaled position;
			// ResolutionHelper.init must already have run.
			x = ResolutionHelper.sharedResolutionHelper().toScaledPixel(x);
			y = ResolutionHelper.sharedResolutionHelper().toScaledPixel(y);
			
			for (int i = 0; i < length; i++)
			{
				StageProgress sProgress = new StageProgress();
				sProgress.load(dis);
				stageprogress.add(sProgress);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void openToProgress(int progreId,boolean isPass){
		int proId = PlayerStageInfo.getProgressId(progreId);
		
		for (StageProgress sProgress : stageprogress)
		{
			if (sProgress.progressId==proId)
			{
				// Progresses before the matching id are marked passed; the match itself is marked
				// only when isPass is true.
				if (isPass)
				{
					sProgress.passed = true;
				}
				break;
			}
			else
			{
				sProgress.passed = true;
			}
		}
	}

	// 战斗通过
	public void progressPassed(int progressId)
	{
		StageProgress progress = getProgress(progressId);
        if(progress!=null)
        {
        	progress.passed = true;
        }
        boolean moreProgress = true;
        for (StageProgress sProgress : stageprogress)
		{
			if (!sProgress.passed)
			{
				moreProgress = false;
				break;
			}
		}
        
        // isPass becomes true only when every progress is passed, and it is never cleared here.
        if(moreProgress)
        {
        	isPass = true;
        }
	}
}
