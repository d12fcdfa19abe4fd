/*
 * Runs the fate exchange shop. The constructor registers as a message handler and requests shop
 * data (51/34), but the window is built only when handleSegment receives the 51/35 reply, which
 * fills fateCents and creates the form. Pressing a grid cell shows a detail dialog whose button
 * sends an exchange request (51/36) and records the fate's baseId in fateId. The 51/37 reply shows
 * the obtained fate as flying text and refreshes the counters, and close unregisters the handler
 * and closes the window.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.HuntFateBag;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.net.UWAPSegment;

import java.util.ArrayList;
import java.util.List;

public class FrmCentsShopUI implements IMessageHandler
{
	private UIContainer centsShopCon=null;
	private GridPanel gridPanel;
	/**
	 * Filled only from a 51/35 reply, which replaces its whole contents; the grid provider and the
	 * press handler both index into it.
	 */
	private List<Fate> fateCents = new ArrayList<Fate>(); 
	public static FrmCentsShopUI instance;
	/**
	 * Stays -1 until an exchange is confirmed, and is compared against bag ids in
	 * refreshCentsCount.
	 */
	private int fateId = -1;//兑换中的缘分ID
	
	public FrmCentsShopUI()
	{
		// Registration comes before the request, so handleSegment is in place before the request
		// goes out.
		instance = this;
		CommonProcessor.registerMessageHandler( this );
		openCentsShopRequest(); // 发包
	}
	
	private void initFrm()
	{
		centsShopCon.findWidget("btnTitle").setbackgroudImage("title_centsshop");
		centsShopCon.findWidget("iconCentsFragment").setbackgroudImage("icon_cents_fragment");
		centsShopCon.findWidget("btnSpeCentsIcon").setbackgroudImage("icon_cents_special");
		
		// Declared final so the anonymous handler can swap the button image.
		final Widget btn=centsShopCon.findWidget("btnExit");
		btn.setbackgroudImage("cha");
		btn.addEventHandler(new EventHandler()
        {
            public boolean handleEvent( Event event )
            {
                switch( event.event )
                {
                    case 3:
                    	FrmCentsShopUI.this.close();
                        break;
                    case 32768:
                    	btn.setbackgroudImage("cha_anxia");
                        break;
                    case 32769:
                    	btn.setbackgroudImage("cha");
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
		gridPanel = (GridPanel) centsShopCon.findWidget("gridItems");
		gridPanel.useFatePanel();
		// initGridPanel sets the content provider, so it must run before refresh.
		initGridPanel();
		refresh();
		refreshCentsCount();
	}
	
	/**
	 * 关闭当前窗口，卸载消息句柄
	 */
	public void close()
	{
		// Unregisters first, so no later segments reach this instance once its window closes.
		CommonProcessor.unloadMessageHandler( this );
		centsShopCon.close();
	}
	
	private void initGridPanel()
	{
		gridPanel.addEventHandler(new EventHandler(){
			public boolean handleEvent( Event event )
            {
				// For event codes 8 and 9 the cell index arrives in eventX; indices past the end
				// of the list are ignored.
				if(event.event == 9 || event.event == 8)
				{
					int index=event.param.eventX;
					if(index < fateCents.size())
					{
						final Fate fate = fateCents.get(index);
						if(fate != null)
						{
							int btn = MessageDialogue.MSG_BUTTON_OK;
							String okString = Utilities.getLocalizeString(R.string.FrmCentsShopUI_exchage);
							int pointX=event.param.pointX;
				        	int pointY=event.param.pointY;
				        	// Shows the fate at the press point with a single button whose id is
				        	// 0.
				        	ShowObjectDialog msg = new ShowObjectDialog("showCentsShop", fate, -1, btn,
				        			new int[]{ 0 }, new String[]{okString}, pointX, pointY, null);
				        	CommonComponent.getUIPanel().pushMessageDialog( msg );
				        	msg.setButtonHandler(new MsgButtonHandler()
				            {
				    	    	public void buttonPressed(int button)
				            	{	
				    	    		MessageDialogue.openSystemMsg("",Utilities.getLocalizeString(R.string.FrmCentsShopUI_centsExchange),null);
				    	    		// fateId is recorded before the exchange request is sent.
				    	    		fateId = fate.baseId;
				        			Utilities.sendRequest((byte)51, (byte)36, fate.baseId);// 缘分兑换请求
				            	}
				            });
						}
					}
				}
				return false;
            }
		});
		gridPanel.setContentProvider(new GridContentProvider(){
			
			public int getGridTitleColor( int index )
			{
				return 0;
			}

			public int getGridSubTitle1Color( int index )
			{
				return 0;
			}

			public int getGridSubTitle2Color( int index )
			{
				return 0;
			}

			public String getGridSubTitle1( int index )
			{
				return null;
			}

			public String getGridSubTitle2( int index )
			{
				return null;
			}

			public Object getGridData( int index )
			{
				// Out-of-range indices return null instead of throwing.
				return index < fateCents.size() ? fateCents.get(index) : null;
			}

			public ImageSet getGridIcon( int index )
			{
				return null;
			}

			public int initGridSize()
			{
				// The grid and open sizes both equal the list size, so every cell is open and an
				// empty list gives an empty grid.
				return fateCents.size();
			}

			public int initOpenSize()
			{
				return fateCents.size();
			}

			public String getGridTitle( int index )
			{
				return "";
			}
			
		});
	}
	
	private void openCentsShopRequest()
	{
		MessageDialogue.openSystemMsg("",
                Utilities.getLocalizeString(R.string.HuntFateBag_openCentsShop), null);
		Utilities.sendRequest(new UWAPSegment(
                (byte)51,
                (byte)34 ) );
	}
	
	private void refresh()
	{
		gridPanel.refresh();
	}
	
	private void refreshCentsCount()
	{
		centsShopCon.findWidget("lblCentsFragment").setTitle(Utilities.getMoneyString(CommonData.player.centsFragment));
		centsShopCon.findWidget("lblSpeCentsCount").setTitle(Utilities.getMoneyString(CommonData.player.specialCentsCount));
		
		// Refreshes the bag at most once, as soon as one bag entry's id differs from fateId; an
		// empty bag, or one where every id equals fateId, skips the refresh.
		for (int i=0; i<CommonData.player.fateInBag.size(); i++)
        {
			if(CommonData.player.fateInBag.get(i).id != fateId)
			{
				HuntFateBag.instance.refresh();
				break;
			}
        }
	}
	
	public UIContainer getFateBagCon()
	{
		return centsShopCon;
	}
	
	/**
	 * 处理缘分兑换商店的协议
	 */
	public boolean handleSegment( UWAPSegment segment )
	{
		if(segment.mainType == 51)
	    {
			switch(segment.subType)
        	{
	        	case 35 :
	        		// 缘分兑换商店数据
	        	{
	        		fateCents.clear();
	        		// The count is read as a short and each entry as a byte block loaded into a
	        		// Fate; a zero or negative count leaves the list empty.
	        		short fateNum = segment.readShort();
	        		for(int i=0; i<fateNum; i++)
	        		{
	        			byte[] d = segment.readBytes();
	        			Fate f = new Fate();
	        			f.load(d);
	        			fateCents.add(f);
	        		}
	        		
	        		// Every 51/35 reply creates and pushes a new container, then refreshes the
	        		// grid again after initFrm has already done so.
	        		openCentsShopResponse(); // 更新界面
	        		refresh();
	        	}
	        		break;
	        		
				case 37 :
					// 缘分兑换返回
				{
					// Removes the waiting message opened when the exchange button was pressed.
					CommonComponent.getUIPanel().clearMessageDialogue();
					byte quality = segment.readByte();
					String fateName = segment.readString();
					
					StringFlying flying = new StringFlying(
							Utilities.getLocalizeString(R.string.GetItem_getitem) + fateName, -1);
					// The text color comes from the quality byte sent with the reply.
					flying.color = Tool.getQuanlityColor(quality);
					World.addMotionEffect( flying );
					
					refreshCentsCount(); // 刷新缘分值和特殊缘分值
				}
					break;
        	}
	    }
		// Returns false for every segment, whether or not it was handled.
		return false;
	}
	
	public void openCentsShopResponse()
	{
		// Removes the waiting message opened by openCentsShopRequest before the form is shown.
		CommonComponent.getUIPanel().clearMessageDialogue();
		byte[] buf=CommonComponent.getUIPanel().loadForm("frmCentsShop");
		centsShopCon=CommonComponent.getUIPanel().createFromFile(buf, null, null);

		initFrm();
		CommonComponent.getUIPanel().pushUI(centsShopCon);
	}

}
