/*
 * Describes one stage read from a binary stream and the items it contains. The stage counts as
 * open when its first item is shown. Artwork is fetched through the battle resource finder and
 * cached in static maps keyed by image id until releaseImage clears them. openToProgress reveals
 * items in order up to a packed progress id.
 */
package com.galvoria.loong;

import android.util.Log;

import com.gl.Texture;
import com.gl.gl;
import com.talritia.loong.gamefunction.GameFunction;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Stage
{
	public int stageId;
	public String stageTitle;
	public int imageId;
	public int openImgId;
	public String stageContent;
	public  Vector<StageItems> stageitems;
	
	/**
	 * Both caches are static, so stages sharing an image id share one Image.
	 */
	private static Map<Integer,Image> imgMap = new HashMap<Integer,Image>();
	private static Map<Integer,Image> stageImgMap = new HashMap<Integer,Image>();
	
	public Stage()
	{
		stageitems = new Vector<StageItems>();
	}
	
	public static void releaseImage(){
		for(Image img:stageImgMap.values()){
			// With GL on, each cached stage image's texture is flagged removable before the maps
			// are emptied; open images are only dropped from their map.
			if(gl.enable){
				Texture texture = Texture.getTextureFromCache(img.texture.resName);
				if(texture!=null)
					texture.canBeRemove = true;
			}
		}
		imgMap.clear();
		stageImgMap.clear();
	}
	
	public StageItems getInstance(int itemId)
	{
		for (StageItems items : stageitems)
		{
			if (items.itemId==itemId)
			{
				return items;
			}
		}
		return null;
	}
	
	public StageItems getLastInstance(){
		return stageitems.size()==0 ? null:stageitems.get(stageitems.size()-1);
	}
	
	public String getStageImageName(){
		return "image_"+imageId+".jpg";
	}
	
	public String getStageOpenImageName(){
		return "image_"+openImgId+".jpg";
	}
	
	public Image getStageOpenImg(){
		Image image;
		try
		{
			image = imgMap.get(openImgId);
			if(image == null)
			{
				byte[] resBytes = GameFunction.getBattle().findImage(getStageOpenImageName());
				Image tempImg = Image.createImage(new ByteArrayInputStream(resBytes),"battle:"+getStageOpenImageName());
				if(tempImg!=null){
					image = tempImg;
					imgMap.put(openImgId, image);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			image = null;
		}
		
		return image;
	}
	
	public Image getStageimg(){
		Image image = stageImgMap.get(imageId);
		if(image==null){
		byte[] resBytes = GameFunction.getBattle().findImage(getStageImageName());	
		Image tempImg = null;
		try
		{
			// Any Throwable, such as running out of memory, leaves null. That null is returned
			// without caching, so a later call retries.
			tempImg = Image.createFullScreenImage(resBytes,"battle:"+getStageImageName());
		}
		catch (Throwable e)
		{
			Log.i("OOM", "Create stage image oom");
		}
		
		if(tempImg!=null){
			image = tempImg;
			stageImgMap.put(imageId, image);
		}
		}
		
		return image;
	}
		
	public boolean isOpen()
	{
		return stageitems.size()>0?stageitems.get(0).isShow:false;
	}
	
	public void load(DataInputStream dis)
	{
		try
		{
			// Record order: int id, UTF title, int image id, int open image id, UTF content, int
			// item count, then each item.
			stageId = dis.readInt();
			stageTitle = dis.readUTF();
			imageId = dis.readInt();
			openImgId = dis.readInt();
			stageContent = dis.readUTF();
			int size = dis.readInt();
			for(int i = 0;i<size;i++){
				StageItems items = new StageItems();
				items.load(dis);
				stageitems.add(items);
			}
			
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

    public void openAll()
    {
    	for (StageItems stageItems : stageitems)
		{
    		stageItems.isShow =true;
		}
    }

	public void openToProgress(int progreId)
	{
		int stageId = PlayerStageInfo.getStageId(progreId);
		int instanceId = PlayerStageInfo.getInstanceId(progreId);
		
		// Ids for another stage are ignored. Otherwise items are shown in order through the one
		// matching the instance id, or all of them if none matches.
		if (stageId == this.stageId)
		{
			for (StageItems stageItems : stageitems)
			{
				stageItems.isShow = true;
				stageItems.openToProgress(progreId,stageItems.isPass);
				
				if(stageItems.itemId==instanceId){
					break;
				}
			}
		}
	}
}
