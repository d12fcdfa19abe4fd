/*
 * Loads the stages of one bundled stage resource and tracks which items and progresses are shown
 * and passed. A packed progress id holds a stage id in bits 16 to 31, an item id in bits 8 to 15
 * and a progress number in bits 0 to 7. The static getters unpack it, so lookups go Stage, then
 * StageItems, then StageProgress. syncProgress rebuilds every flag from a snapshot, after which
 * progressPassed and setNewProgress apply single updates.
 */
package com.galvoria.loong;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlayerStageInfo
{	
	public List<Stage> allstages;
	private int type;
	
	public PlayerStageInfo(int type)
	{
		allstages = new ArrayList<Stage>();
		this.type = type;
		load();
	}
	

	
	public static int getInstanceId(int progreId)
	{
		// For 0x00030205 the three getters give instance 2, progress 5 and stage 3.
		return progreId>>8&0XFF;
	}
	
	public static int getProgressId(int progreId)
	{
		return progreId&0XFF;
	}
	
	public static int getStageId(int progreId)
	{
		return (progreId>>16)&0XFFFF;
	}

	private void load()
	{
		String resName = "/stage.info";
		if(type==1){
			resName = "/eliteStage.info";
		}
		else if(type==2){
			resName = "/activityStage.info";
		}
		DataInputStream dis = new DataInputStream(
				new ByteArrayInputStream(World.findResource(resName, false)));

		try
		{
			// Skips a 5-byte header before the int stage count; on IOException the stages read so
			// far are kept.
			dis.skipBytes(5);
			int count = dis.readInt();
			for (int i = 0; i < count; i++)
			{
				Stage stage = new Stage();
				stage.load(dis);
				allstages.add(stage);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	private void resetProgresses(){
		for(Stage stage:allstages){
			for(StageItems sItem:stage.stageitems){
				sItem.isPass = false;
				for(StageProgress sProgress : sItem.stageprogress){
					sProgress.passed = false;
				}
			}
		}
	}
	

	
	public Stage findStage(int StageId)
	{
		for (Stage stage : allstages)
		{
			if (stage.stageId==StageId)
			{
				return stage;
			}
		}
		return null;
	}
	
	public Stage getCurrentStage()
	{
		int index = getCurrentStageIndex();
		return allstages.get(index);
	}
	
	/**
	 * Returns the last stage of the leading open run: open, open, closed gives 1; a closed first
	 * stage gives 0; all open gives size-1; an empty list gives -1.
	 */
	public int getCurrentStageIndex()
	{
		int index = 0;
		while (index<allstages.size()&&allstages.get(index).isOpen())
		{
		    index++;
		}
		if (index>0)
		{
			index--;
		}
		if(index == allstages.size())
			index --;
		
		return index;
	}
	
	public int getStageIndex(int stageId){
		Stage stage = findStage(stageId);
		if (stage!=null)
		{
			return getStageIndex(stage);
		}
		// An unknown stage id maps to index 0.
		return 0;
	}
	
	public int getStageIndex(Stage stage){
		return allstages.indexOf(stage);
	}

	public boolean isProgressPassed(int stageIndex, int instancdId, int progreId)
	{
		if(stageIndex<0){
			return false; 
		}
		if (stageIndex>=allstages.size())
		{
			return false;
		}
		StageItems items =allstages.get(stageIndex).getInstance(instancdId);
		if (items!=null)
		{
			StageProgress progress = items.getProgress(progreId);
			if (progress!=null)
			{
				return progress.passed;
			}
		}
		return false;
	}

    public void progressPassed(int progressId)
    {
        int stageId = getStageId(progressId);
        int instanceId = getInstanceId(progressId);
        int progress = getProgressId(progressId);
        
        Stage stage = findStage(stageId);
        if(stage!=null)
        {
        	StageItems item = stage.getInstance(instanceId);
        	if(item!=null)
        	{
        		item.progressPassed(progress);
        	}
        }

    }
    
    public void setNewProgress(int progressId){
    	Stage stage = findStage(getStageId(progressId));
    	if (stage != null) {
    		stage.openToProgress(progressId);
		}
    }
    
	public void syncProgress(short[] progress,int lastProgress){
		resetProgresses();
		// -1 means no progress yet, so only the first item of the first stage is shown.
		if (lastProgress == -1) {
			if(allstages.size()>0){
				allstages.get(0).stageitems.get(0).isShow = true;
			}
		}
		else {
	    	// The stage of lastProgress opens up to that id, and every earlier stage shows all its
	    	// items.
	    	int stageIndex = getStageIndex(getStageId(lastProgress));
	    	int currentIndex = stageIndex;
	    	while(stageIndex>=0){
	    		Stage stage = allstages.get(stageIndex);
	    		if(stageIndex==currentIndex){
	    			stage.openToProgress(lastProgress);
	    		}
	    		else {
	    			stage.openAll();
				}
	    		stageIndex--;
	    	}
		}
		
		// progress[index] is a bitmask for the stage at that index: rec 5, binary 101, marks items
		// 0 and 2 passed.
		for(int index=0;progress!=null&&index<progress.length&&index<allstages.size();index++){
			int rec = progress[index];
			Stage stage = allstages.get(index);
			if(stage==null)
				continue;
			for (int i = 0; i < stage.stageitems.size(); i++) {
				if((rec&(1<<i))!=0){
					StageItems stageItem = stage.stageitems.get(i);
					stageItem.isPass = true;
					stageItem.isShow = true;
					// Using the progress count as the id marks progresses passed up to one whose
					// id equals that count, or all of them if none does.
					stageItem.openToProgress(stageItem.stageprogress.size(), true);
				}
			}
		}
	}
    
}
