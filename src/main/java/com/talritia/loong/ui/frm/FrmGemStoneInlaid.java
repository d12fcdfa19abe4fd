/*
 * Drives a gem inlay form. A tab panel picks an owner: the player, one pet in level order, or a
 * last tab filled from a game item bag. A list shows that owner's non-null equipment, four slot
 * viewers with two labels each show the stones of the selected item, and a grid shows the player's
 * gem bag. Each user choice passes through confirmation dialogs and ends in a main type 88
 * request. handleSegment reads the same main type's answers, replaces the changed item in the
 * player data and rebuilds the equipment, slot and sync views through refreshInlaidUI. The
 * constructor registers the form for segments and publishes it through instance, and closeUI
 * undoes both.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.GemstoneDataItem;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.TabPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.common.data.StoneInlaidData;
import com.galvoria.loong.common.data.StoneSync;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Implements IMessageHandler so that handleSegment receives every segment while the form is
 * registered in the constructor, up until closeUI unregisters it.
 */
public class FrmGemStoneInlaid implements IMessageHandler
{
	/**
	 * Set by the constructor and cleared by closeUI, so a non-null value means a form is currently
	 * open.
	 */
	public static FrmGemStoneInlaid instance ;
	private Image imgTitle ;
	private Image imgExit ;
	private Image imgExit_p ;
	private Image imgBg ;
	private Image imgClose ;
	private Image imgNull ;
	private Image imgMoneyIcn ;
	private Image imgCurrIcn ;
	private Image imgInlaidClose ;
	private Image imgInlaid ;
	/**
	 * Shared by all instances; filled once by the static block and read by getIcon to build the
	 * stone images.
	 */
	public static ResourcePackage stoneIcon ;
	
	/**
	 * Index of the highlighted stone slot, with -1 meaning none; the tab and list handlers reset
	 * it to -1 whenever the owner or equipment changes.
	 */
	private int culSelcStoneIndex ;
	
	/**
	 * Index into equips, not an item id; code that reads equips[selectEquipID] first checks it
	 * against equips.length because the array can be empty.
	 */
	private int selectEquipID ;
	/**
	 * Owner selector for getUnitEquips and updateGameItem: -1 is the player, -2 is the last tab,
	 * and any other value is a pet id taken from ids.
	 */
	private int selectedId ;
	
	/**
	 * Captured once at construction, so the tab handler, titles and colors use this order;
	 * getSubTitle1, getDecorationIcon and getColumnCount query the pets again on each call.
	 */
	private int[] ids = CommonData.player.getPetIDsOrderbyLevel();
	/**
	 * Compacted copy of the owner's equipment with null entries removed; rebuilt by refreshEquip
	 * and read by the list provider and every slot action.
	 */
	private GameItem[] equips ;
	private TabPanel tabPanel;
	private ListPanel listPanel;
	private GridPanel gridStoneBag;
	/**
	 * Two labels per slot: label 2i holds level and stone kind, label 2i+1 holds the attribute
	 * bonus of slot i.
	 */
	private ColorLabel[] lblStone = new ColorLabel[8] ;
	private ImageViewer[] btnStone = new ImageViewer[4] ;
	/**
	 * Same Vector object as the player's gem bag, so changes to the player data show up here and
	 * clearStoneBagData empties the player's bag as well.
	 */
	private Vector<GameItem> stoneBagData = CommonData.player.gemstoneBag ;
	/**
	 * Maps slot index to the stone data of the selected equipment; refreshStoneInfo clears and
	 * refills it each time, so it only ever describes one item.
	 */
	private Map<Integer, StoneInlaidData> stoneData = new HashMap<Integer, StoneInlaidData>() ;
	/**
	 * Same list object as the player's stone sync list; the list and tab decorations and the slot
	 * badges all read it live.
	 */
	private List<StoneSync> stoneSync = CommonData.player.stonesync ;
	private UIContainer con ;
	
	public FrmGemStoneInlaid()
	{
		// Builds the container from the stored form layout; the widget lookups in initFrm depend
		// on this container existing.
		byte[] data = CommonComponent.getUIPanel().loadForm("frmGemstoneInlaid");
		con = CommonComponent.getUIPanel().createFromFile(data, null, null);
		instance = this ;
		// Images must be loaded before initFrm, which assigns them as widget backgrounds; in the
		// other order those backgrounds would be null.
		initImg() ;
		initFrm();
		CommonComponent.getUIPanel().pushUI(con);
		// Registered last, so server segments reach handleSegment only after every widget and
		// provider is in place.
		CommonProcessor.registerMessageHandler(this);
	}

	static {
		// Runs once when the class loads; if the package fails to open, the trace is printed and
		// stoneIcon stays null.
		try {
			stoneIcon = new ResourcePackage("item.img");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private boolean canUpLv(int culStoneLv)
	{
		return false ;
	}
	
	private void closeUI()
	{
		// Closes the form and unregisters it from segment delivery, then drops the image
		// references, the shared bag reference and the static instance.
		con.close();
		CommonProcessor.unloadMessageHandler(this);
		imgTitle = null ;
		imgExit = null ;
		imgExit_p = null ;
		imgBg = null ;
		imgClose = null ; 
		imgNull = null ;
		imgMoneyIcn = null ;
		imgCurrIcn = null ;
		instance = null;
		stoneBagData = null ;
		imgInlaidClose = null ;
		imgInlaid = null ;
	}
	
	private GameItem[] getUnitEquips(int id) {
		// Defaults to the player and switches to a pet for any id of zero or more; it returns null
		// when no pet has that id.
		AbstractUnit unit = CommonData.player;
		if (id >= 0) {
			unit = CommonData.player.getPet(id);
		}
        if (unit != null) {
        	return unit.items;
        }
        return null;
    }
	
	private void initFrm()
	{
		// Resets the selection to the first equipment of the player with no slot highlighted,
		// before any provider reads these fields.
		selectEquipID = 0  ;
		selectedId = -1 ;
		equips = null ;
		culSelcStoneIndex = -1 ;
		
		con.findWidget("btnTitle").setbackgroudImage(imgTitle) ;
		con.findWidget("picYuanbao").setbackgroudImage(imgCurrIcn);
		con.findWidget("picTongbi").setbackgroudImage(imgMoneyIcn);
		con.findWidget("bg").setbackgroudImage(imgBg);
		this.tabPanel = (TabPanel)con.findWidget("tabPlayers");
		this.listPanel = (ListPanel)con.findWidget("lstEquip");
		listPanel.setStyle(Widget.STYLE_LIST_IMG_ALIGHLEFT);
		// The list uses a row index one higher than the equipment index; the list handler
		// subtracts one again, so row 1 maps to selectEquipID 0.
		listPanel.setSelectIndex(selectEquipID+1);
		this.gridStoneBag = (GridPanel)con.findWidget("gridBag") ;
		
		con.findWidget("txtYuanbao").setTitle(String.valueOf(CommonData.player.currency));
		con.findWidget("txtTongbi").setTitle(String.valueOf(CommonData.player.money));
		
		// Labels are named lbl0 to lbl7 in the layout; each is blanked and centred so that empty
		// slots show nothing until refreshStoneInlaidUI fills them.
		for(int i = 0 ; i < 8 ; i++)
		{
			lblStone[i] = ((ColorLabel)con.findWidget("lbl" + i)) ; 
			lblStone[i].setTitle("") ;
			lblStone[i].setStyle(Widget.STYLE_HCENTER);
			lblStone[i].setFont(Font.getFont(0, 0, 16));
		}
		for(int i = 0 ; i < 4 ; i++)
		{
			btnStone[i] = ((ImageViewer)con.findWidget("stone" + i)) ;
			btnStone[i].setStyle(Widget.STYLE_ANCHOR_TOP | Widget.STYLE_SHOWBORDER);
		}
		con.findWidget("btnexit").setbackgroudImage(imgExit);
		// Swaps between imgExit_p and imgExit on events 32768 and 32769, rewrites both money
		// fields on event 13, and closes the form on event 3; it always returns false.
		con.findWidget("btnexit").addEventHandler(new EventHandler() {
			@Override
			public boolean handleEvent(Event paramEvent) {
				switch (paramEvent.event) {
				case 8:
					break;
				case 32768:
					con.findWidget("btnexit").setbackgroudImage(imgExit_p);
					break;
				case 13:
					// Unlike the first fill in initFrm, which uses String.valueOf, this refresh
					// formats both amounts through Utilities.getMoneyString.
					con.findWidget("txtYuanbao").setTitle(Utilities.getMoneyString(CommonData.player.currency));
					con.findWidget("txtTongbi").setTitle(Utilities.getMoneyString(CommonData.player.money));
					break;
				case 32769:
					con.findWidget("btnexit").setbackgroudImage(imgExit);
					break;
				case 3:
					closeUI();
					break;
				}
				return false;
			}

		});
		// Tab, list and bag handlers and providers are installed here once; refreshInlaidUI runs
		// before refreshList installs the list provider, so it only builds the data that the
		// provider later reads.
		refreshTab() ;
		refresh() ;
		refreshInlaidUI() ;
		refreshStoneInlaidEvent() ;
		refreshList() ;
		refreshStoneBag() ;
		refreshBagUI() ;
	}
	
	private void initImg()
	{
		imgTitle = ImageManager.getImage("stone_inlaid_title") ;
		imgExit = ImageManager.getImage("cha") ;
		imgExit_p = ImageManager.getImage("cha_anxia") ;
		imgBg = ImageManager.getImage("stone_inlaid_bg") ;
		imgClose = ImageManager.getImage("stone_inlaid_equip_close") ;
		imgNull = ImageManager.getImage("stone_inlaid_equip_null") ;
		imgMoneyIcn = ImageManager.getImage("tongqian") ;
		imgCurrIcn = ImageManager.getImage("yuanbao") ;
		imgInlaidClose = ImageManager.getImage("stone_inlaid_equip_close");
		imgInlaid = ImageManager.getImage("stone_inlaid_equip_null") ;
	}
	
	private void loadItemDataResponse(byte[] response)
	{
		// Deserializes one GameItem from the segment payload and stores it under the current owner
		// in selectedId; the full rebuild that follows picks up the new stone layout.
		GameItem item = new GameItem() ;
		DataInputStream s = new DataInputStream(new ByteArrayInputStream(response));
		item.load(s);
		CommonData.player.updateGameItem(item, selectedId);
		refreshInlaidUI() ;
	}
	
	private void refreshEquip() {
		GameItem[] rawEquips = null;
        // The last tab has no owning unit, so its items are resolved one by one from the ids that
        // GTVM returns for bag -29; an id that findItem cannot match becomes a null entry.
        if (selectedId == -2) 
        {
            int[] equipList = GTVM.getGameItemBag(-29);
            rawEquips = new GameItem[equipList.length];
            for (int i = 0; i < equipList.length; i++) 
            {
                rawEquips[i] = CommonData.player.findItem(equipList[i], false);
            }
        }
        else
        {
        	rawEquips = getUnitEquips(selectedId);
        }
        // Two passes compact the array. For example, raw entries [A, null, B] give a count of 3 -
        // 1 = 2 and equips = [A, B], with their order kept.
        int selEquipCount = rawEquips.length;
        for (int i = 0; i < rawEquips.length; i++) {
            if (rawEquips[i] == null) {
                selEquipCount--;
            }
        }

        equips = new GameItem[selEquipCount];
        int index = 0;
        for (int i = 0; i < rawEquips.length; i++) {
            if (rawEquips[i] != null) {
            	equips[index] = rawEquips[i];
                index++;
            }
        }
        listPanel.refresh();
        // Pulls an out-of-range selection back to the first item; with no equipment it stays 0,
        // which the later length checks treat as no selection.
        if (selectEquipID >= equips.length) {
            selectEquipID = 0;
        }
	}
	
	/**
	 * The order matters: equips must be rebuilt before refreshStoneInfo reads the selected item,
	 * and stoneData must be filled before the slot images and sync badges are drawn from it.
	 */
	private void refreshInlaidUI()
	{
		refreshEquip() ;
		refreshStoneInfo() ;
		refreshStoneInlaidUI() ;
		refreshSync();
		for (int i = 0; i < btnStone.length; i++) 
		{
			btnStone[i].setBorderImage("");
		}
	}
	
	private void refreshList() {
        listPanel.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event event) {
                if (event.event != 9
                        && event.event != 8) {
                    return false;
                }

                // Converts the list row back to an equipment index, clears the slot highlight and
                // redraws the slots for the newly chosen item.
                int index = event.param.eventX;
                selectEquipID = index-1;
                culSelcStoneIndex = -1 ;
                refreshInlaidUI() ;
                return false;
            }
        });
        listPanel.setContentProvider(new ContentProvider() {

            @Override
            public ImageSet getImage(int i) {
                // Every getter guards against a row past the end, because the panel can ask for
                // more rows than equips currently holds.
                return i < equips.length ? equips[i].getIcon() : null;
            }

            @Override
            public String getPlayerLevel(int i) {
                return null;
            }

            @Override
            public String getSubTitle1(int i) {
                // Returns the upgrade string for a present item, an empty string for a null entry,
                // and null for a row past the end.
                return (i < equips.length ? equips[i] != null ? equips[i].getUpgradeStr()
                        : ""
                        : null);
            }

            @Override
            public String getSubTitle2(int i) {
                return null;
            }

            @Override
            public String getTitle(int i) {
                return (i < equips.length ? equips[i].name : null);
            }

            @Override
            public int getColumnCount() {
                return equips.length;
            }

            @Override
            public int getTitleColor(int i) {
                return i < equips.length ? Tool.getQuanlityColor(equips[i].quanlity)
                        : -1;
            }

            @Override
            public String getValue(int i) {
                return null;
            }

            @Override
            public int getImageColumnWidth() {
                return 60;
            }

            @Override
            public Object getDataObject(int i) {
                return null;
            }

            @Override
            public String getDecorationIcon(int i) 
            {
            	String res = "" ;
            	// Shows the level-up badge when any sync entry names this item's id; the loop
            	// breaks on the first match, and an empty sync list yields no badge.
            	for(int j = 0 ; j < stoneSync.size() ; j++)
            	{
            		if(stoneSync.get(j).getEquipId() == equips[i].id)
            		{
            			res = "stone_levelup" ;
            			break ;
            		}
            		else
            		{
            			res = "" ;
            		}
            	}
                return res;
            }

            @Override
            public Object[] getRankImage(int i) {
                return null;
            }

            @Override
            public Object[] getFrontImage(int i) {
                return null;
            }

            @Override
            public String getPlayerName(int index) {
                return null;
            }
        });
    }
	
	private void refreshStoneBag()
	{
		gridStoneBag.addEventHandler(new EventHandler()
		{
			
			@Override
			public boolean handleEvent(Event event) {
				if (event.event != 9
                        && event.event != 8) {
                    return false;
                }

                int index = event.param.eventX;
                // A tap past the end of the bag is ignored; otherwise the gem opens a detail
                // dialog whose single button, with id 1, asks to inlay it.
                if(index < stoneBagData.size())
                {
                	final GameItem item = stoneBagData.get(index) ;
                	
                	if (item != null) {
                        String strEquip = Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_xiangqian);

                        int btn = MessageDialogue.MSG_BUTTON_OK;
                        ShowObjectDialog dlg = new ShowObjectDialog("show", item, CommonData.player.id, btn, new int[]{1}, new String[]{strEquip}
                                , event.param.pointX, event.param.pointY, null);
                        dlg.setButtonHandler(new MsgButtonHandler(){

                            @Override
                            public void buttonPressed(int button) {
                                switch (button) 
                                {
                                case 1:
                                	// Inlays into the currently selected equipment only if one
                                	// exists, sending the bag item's itemId together with the
                                	// equipment's id.
                                	if(selectEquipID < equips.length)
                                	{
                                		reqInlaid(item.itemId, equips[selectEquipID].id) ;
                                	}
                                    break;
                                }

                            }


                        });
                        CommonComponent.getUIPanel().pushMessageDialog(dlg);
                    }
                }
                return false;
			}
		});
		gridStoneBag.setContentProvider(new GridContentProvider()
		{

			@Override
			public String getGridSubTitle1(int arg0) {
				return "" ;
			}

			@Override
			public int getGridSubTitle1Color(int arg0) {
				return 0;
			}

			@Override
			public String getGridSubTitle2(int arg0) {
				return "";
			}

			@Override
			public int getGridSubTitle2Color(int arg0) {
				return 0;
			}

			@Override
			public String getGridTitle(int arg0) {
				return "";
			}

			@Override
			public int getGridTitleColor(int arg0) {
				return 0x00ffffff;
			}

			@Override
			public Object getGridData(int arg0) {
				// Both this getter and the count getter return an empty value for cells past the
				// bag size, since the grid size can be larger than the data.
				return arg0 < stoneBagData.size() ? stoneBagData.get(arg0) : null;
			}

			@Override
			public int getGridItemCount(int arg0) {
				return arg0 < stoneBagData.size() ? (int)(((GameItem)(stoneBagData.get(arg0))).count) : 0;
			}


			@Override
			public int initGridSize() {
				// Grid size and open size both follow the player's bag directly instead of
				// stoneBagData, so they stay correct after closeUI has cleared that field.
				return CommonData.player.gemstoneBag.size();
			}

			@Override
			public int initOpenSize() {
				return CommonData.player.gemstoneBag.size();
			}

			@Override
			public ImageSet getGridIcon(int arg0) {
				return arg0 < stoneBagData.size() ? stoneBagData.get(arg0).getIcon() : null ;
			}
			
		});
	}
	
	private void refreshStoneInfo()
	{
		// With a valid selection, each stone entry of the item becomes a StoneInlaidData under its
		// slot index and the slot is made visible; the array lengths of the item decide how many
		// slots get data.
		if(selectEquipID < equips.length)
		{
			GameItem tmpItem = equips[selectEquipID] ;
			if(tmpItem != null)
			{
				int tmpLength = tmpItem.stoneId.length ;
				stoneData.clear() ;
				for(int i = 0 ; i < tmpLength ; i++)
				{
					byte stoneKey = tmpItem.stonekey[i] ;
					int stoneValue = tmpItem.stoneValue[i] ;
					int stoneIcon = tmpItem.stoneIconId[i] ;
					int stoneKind = tmpItem.stonekind[i] ;
					int stoneLevel = tmpItem.stoneLevel[i] ;
					int stoneId = tmpItem.stoneId[i] ;
					int stoneCount = tmpItem.stoneCount[i] ;
					int stoneCurrCount = tmpItem.stoneCurrCount[i] ;
					int stoneDownCurr = tmpItem.stoneDownloadCurr[i] ;
					String stoneNeedName = tmpItem.stoneNeedEquipName[i] ;
					btnStone[i].setVisible(true) ;
					btnStone[i].setEnabled(true) ;
					StoneInlaidData data = new StoneInlaidData() ;
					// Packs the parallel per-slot arrays of the item into one object, so that the
					// slot handlers can read every field of a slot from a single map entry.
					data.loadStoneInlaidData(stoneValue, stoneKind, stoneId, stoneCurrCount, stoneNeedName, stoneIcon, stoneCount, stoneLevel, stoneDownCurr, stoneKey);
					stoneData.put(i, data) ;
				}
			}
		}
		else
		{
			// With no equipment to show, all four slots are hidden and disabled and their labels
			// blanked, and stoneData is emptied so that the slot handlers find nothing.
			for(int i = 0 ; i < 4 ; i++)
			{
				btnStone[i].setVisible(false) ;
				btnStone[i].setEnabled(false) ;
				lblStone[2*i+1].setTitle("") ;
				lblStone[2*i].setTitle("") ;
			}
			stoneData.clear() ;
		}
	}
	
	private void refreshStoneInlaidEvent()
	{
		for(int i = 0 ; i < btnStone.length ; i++)
		{
			// Each loop pass overwrites the highlight index, so after installation it holds the
			// last slot index rather than -1.
			culSelcStoneIndex = i ;
			// Each handler captures its own slot number here; the shared field above cannot serve
			// that purpose because it keeps changing.
			final int index = i ;
			btnStone[i].addEventHandler(new EventHandler()
			{
				@Override
				public boolean handleEvent(final Event event) {
					if(event.event != 3)
					{
						return false ;
					}
					else
					{
						for (int i = 0; i < btnStone.length; i++) 
						{
							btnStone[i].setBorderImage("");
						}
						btnStone[index].setBorderImage("griditem_border_sel");
						int selecIndex = -1 ;
						// The redirect below runs only when the tapped slot exists and has stone
						// value -1. For example, tapping slot 3 while slots 1 and 2 are also -1
						// redirects to slot 1, the first of them. Any other value, or a missing
						// slot, acts on the tapped slot itself.
						if(stoneData.get(index) == null || stoneData.get(index).getStoneValue() == 0 || stoneData.get(index).getStoneValue() != -1)
						{
							selecIndex = -2 ;
						}
						if(selecIndex != -2)
						{
							// 未开启的位置按顺序开启，转到第一个未开启的位置
							for(int i = 0 ; i < stoneData.size() ; i++)
							{
								if(stoneData.get(i).getStoneValue() == -1)
								{
									selecIndex = i;
									break ;
								}
							}
						}
						if(selecIndex == -1 || selecIndex == -2)
						{
							selecIndex = index ;
						}
						// Still null when stoneData has no entry for the chosen slot, which
						// happens after refreshStoneInfo emptied it; the tap then only moves the
						// border.
						final StoneInlaidData stoneInlaidData = stoneData.get(selecIndex) ;
						if(stoneInlaidData != null)
						{
							if(stoneInlaidData.getStoneValue() == -1)
							{
								// A value of -1 starts the opening flow: if the player holds the
								// stone item named by the slot, they are asked to spend a given
								// count of it, and otherwise to pay currency.
								final GameItem item = CommonData.player.findItemId(stoneInlaidData.getStoneId()) ;
								if(item != null)
								{
									String msgData = Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_inlaidtip2, String.valueOf(stoneInlaidData.getStoneCount())) 
											+ "<cFFFF00>" + stoneInlaidData.getStoneNeedEquipName() + "</c>" + Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_inlaidtip3);
									int flag = MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL ;
									MessageDialogue msgDlg = new MessageDialogue("", msgData, true, flag, null) ;
									msgDlg.adjustPosition();
									msgDlg.open();
									msgDlg.setButtonHandler(new MsgButtonHandler()
									{

										@Override
										public void buttonPressed(int paramInt) {
											if(paramInt == MessageDialogue.MSG_BUTTON_OK)
											{
												// Holding the item but fewer than the required count
												// switches to paying stoneCurrCount currency;
												// holding enough sends the opening request straight
												// away.
												if(item.count < stoneInlaidData.getStoneCount())
												{
													String msgData = "<cFFFF00>" + stoneInlaidData.getStoneNeedEquipName() + "</c>"
															+ Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_inlaidtip5, String.valueOf(stoneInlaidData.getStoneCurrCount()));
													int flag = MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL ;
													MessageDialogue currMsgDlg = new MessageDialogue("", msgData, true, flag, null) ;
													currMsgDlg.adjustPosition();
													currMsgDlg.open();
													currMsgDlg.setButtonHandler(new MsgButtonHandler()
													{

														@Override
														public void buttonPressed(int paramInt) {
															if(paramInt == MessageDialogue.MSG_BUTTON_OK)
															{
//																消耗元宝
																if(stoneInlaidData.getStoneCurrCount() > CommonData.player.currency)
																{
																	MessageDialogue msgDialogue = new MessageDialogue(Utilities
																			.getLocalizeString(R.string.MessageDialogue_nochareg),
																			MessageDialogue.MSG_BUTTON_CHARGE, (byte)0);
																	msgDialogue.adjustPosition();
																	msgDialogue.open();
																	msgDialogue.setButtonHandler(new MsgButtonHandler()
																	{

																		@Override
																		public void buttonPressed(
																				int choice) {
																			if (choice == MessageDialogue.MSG_BUTTON_CHARGE) {
																	            if (CommonData.isOpenNewCharage == 0) {
																	                new FrmVIPUI();
																	            } else {
																	                new RechargeUI();
																	            }
																	        }
																		}
																		
																	});
																}
																else
																{
																	// Opening request subtype 9 carries only the
																	// equipment id, so the server decides which slot to
																	// open; the wait message stays until handleSegment
																	// clears the dialogs.
																	Utilities.sendRequest((byte)88, (byte)9, equips[selectEquipID].id) ;
																	MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
																}
															}
														}
														
													});
												}
												else
												{
													Utilities.sendRequest((byte)88, (byte)9, equips[selectEquipID].id) ;
													MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
												}
											}
										}
										
									});
								}
								else
								{
//									元宝购买
									String iconName = stoneInlaidData.getStoneNeedEquipName() ;
									String msgData = Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_inlaidtip)
											+ iconName + Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_inlaidtip1, String.valueOf(stoneInlaidData.getStoneCurrCount()));
									int flag = MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL ;
									MessageDialogue msgDialog = new MessageDialogue("", msgData, true, flag, null) ;
									msgDialog.adjustPosition();
									msgDialog.open();
									msgDialog.setButtonHandler(new MsgButtonHandler()
									{

										@Override
										public void buttonPressed(int choice) {
											if(choice == MessageDialogue.MSG_BUTTON_OK)
											{
//												消耗元宝
												if(stoneInlaidData.getStoneCurrCount() > CommonData.player.currency)
												{
													MessageDialogue msgDialogue = new MessageDialogue(Utilities
															.getLocalizeString(R.string.MessageDialogue_nochareg),
															MessageDialogue.MSG_BUTTON_CHARGE, (byte)0);
													msgDialogue.adjustPosition();
													msgDialogue.open();
													msgDialogue.setButtonHandler(new MsgButtonHandler()
													{

														@Override
														public void buttonPressed(
																int choice) {
															if (choice == MessageDialogue.MSG_BUTTON_CHARGE) 
															{
													            if (CommonData.isOpenNewCharage == 0) {
													                new FrmVIPUI();
													            } else {
													                new RechargeUI();
													            }
													        }
														}
														
													});
												}
												else
												{
													Utilities.sendRequest((byte)88, (byte)9, equips[selectEquipID].id) ;
													MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
												}
											}
										}
										
									});
								}
							}
							else
							{
								//有宝石
								if(stoneInlaidData.getStoneValue() != 0)
								{
									// A value of neither -1 nor 0 means a stone is present, so its
									// detail item is built from kind and level; button 1 offers
									// synthesis and button 2 removal.
									GemstoneDataItem gemstoneDataItem = CommonData.gemstoneData.gemDataItem(stoneInlaidData.getStonekind(), stoneInlaidData.getStoneLevel()) ;
									gemstoneDataItem.setGemLevel(stoneInlaidData.getStoneLevel());
									gemstoneDataItem.setType(stoneInlaidData.getStonekind());
									gemstoneDataItem.setGemAttr(CommonData.gemstoneData.getAttrInfo(stoneInlaidData.getStonekind(), stoneInlaidData.getStoneLevel()));
									String strUpgrade = Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_hecheng);
	                            	String strDownload = Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_quxia);
	                            	
	                            	ShowObjectDialog dlg = new ShowObjectDialog("show",
	                            			gemstoneDataItem, CommonData.player.id,
	                            			MessageDialogue.MSG_BUTTON_OK,
	                                        new int[]{1, 2}, new String[]{strUpgrade, strDownload},
	                                			event.param.pointX, event.param.pointY, null);
	                            	dlg.setButtonHandler(new MsgButtonHandler(){

										@Override
										public void buttonPressed(int choice) {
											boolean bReq = false ;
											switch (choice) {
											case 1:
												// Sync state is looked up with slot index + 1, so
												// slot 0 asks for state 1. Synthesis is requested
												// only when a sync entry for this equipment has
												// state 0 for the slot.
												for(int i = 0 ; i < stoneSync.size() ; i++)
												{
													if(equips[selectEquipID].id == stoneSync.get(i).getEquipId())
													{
														if(stoneSync.get(i).getStoneSyncState((byte)(index+1)) == 0)
														{
															bReq = true;
															break ;
														}
														else
														{
															bReq = false ;
														}
													}
												}
												if(bReq == true)
												{
														reqSynthetic(stoneInlaidData.getStoneValue(), equips[selectEquipID].id, stoneInlaidData.getStonekey());
												}
												else
												{
													// Without that state, the FrmGemstone form is pushed
													// instead, but only if no container named
													// frmGemstone is open yet, and this form closes.
													if(CommonComponent.getUIPanel().findUIContainer("frmGemstone") == null)
													{
														UIContainer container = new FrmGemstone().getGemStoneUICon() ;
														CommonComponent.getUIPanel().pushUI(container);
														closeUI() ;
													}
												}
												break;
											case 2:
												// Removal costs stoneDownloadCurr money; a short
												// balance shows a notice and returns before any
												// confirmation or request.
												if (CommonData.player.money < stoneInlaidData.getStoneDownloadCurr()) 
												{
									                MessageDialogue msgDlg = new MessageDialogue("nomoney", Utilities.getLocalizeString(R.string.FrmDeityBeast_nomoney), true, MessageDialogue.MSG_BUTTON_OK, null);
									                msgDlg.adjustPosition();
									                msgDlg.open();
									                return;
									            }
												String msgData = Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_unload, String.valueOf(stoneInlaidData.getStoneDownloadCurr()));
												MessageDialogue msgDialog = new MessageDialogue("", msgData, true, 
														MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null);
												msgDialog.adjustPosition();
												msgDialog.open();
												msgDialog.setButtonHandler(new MsgButtonHandler()
												{

													@Override
													public void buttonPressed(
															int choice) {
														if(choice == MessageDialogue.MSG_BUTTON_OK)
														{
//															取下
															reqUnload(stoneInlaidData.getStonekey(), equips[selectEquipID].id);
														}
													}
													
												});
												break ;
											}
										}
	                            		
	                            	});
	                            	CommonComponent.getUIPanel().pushMessageDialog(dlg);
								}
							}
						}
					}
					// Returns true for the tap event, unlike the other handlers, which return
					// false.
					return true;
				}
			});
		}
	}
	
	private void refreshStoneInlaidUI()
	{
		for(int i = 0 ; i < btnStone.length ; i++)
		{
			// Draws each slot from stoneData: -1 shows the closed background, 0 shows the empty
			// background, and any other value shows the stone icon with its labels; a slot with no
			// entry keeps its previous look.
			StoneInlaidData data = stoneData.get(i) ;
			if(data != null)
			{
				int stoneValue = data.getStoneValue() ;
				if(stoneValue == -1)
				{
					// 没有宝石可放置
					btnStone[i].setbackgroudImage(imgInlaidClose);
					btnStone[i].setImage(null) ;
					
					lblStone[2*i+1].setTitle("") ;
					lblStone[2*i].setTitle("") ;
				}
				else if(stoneValue == 0)
				{
					btnStone[i].setbackgroudImage(imgInlaid) ;
					btnStone[i].setImage(null) ;
					
					lblStone[2*i+1].setTitle("") ;
					lblStone[2*i].setTitle("") ;
				}
				else
				{
//					有宝石
					ImageSet image = getIcon(data.getStoneIconID()) ;
					// If no icon can be built for the stone, the slot and both its labels are left
					// exactly as they were.
					if(image != null)
					{
						btnStone[i].setbackgroudImage(imgInlaid) ;
						btnStone[i].setImage(image) ;
						
						String lv = data.getStoneLevel() + Utilities.getLocalizeString(R.string.FrmActivityLevel_ji) ;
						String strType = AbstractUnit.ATTR_GEMSTONE_NAME_MAP.get((byte)data.getStonekind()) ;
						String strValue = "" + CommonData.gemstoneData.getAttrInfo(data.getStonekind(), data.getStoneLevel());
						String attrName = CommonData.gemstoneData.getAttrName(data.getStonekind());
						// Both labels of the slot share one color, taken from the quality of that
						// stone kind and level.
						int ftColor = Tool.getCompNameQualityColor(CommonData.gemstoneData.getQualityInfo(data.getStonekind(), data.getStoneLevel()));
						lblStone[2*i].setTitle(lv + strType);
						lblStone[2*i+1].setTitle("+" + strValue + attrName) ;
						lblStone[2*i].setFtColor(ftColor);
						lblStone[2*i+1].setFtColor(ftColor);
					}
				}
			}
		}
		refreshStoneSelcState() ;
	}
	
	private void refreshStoneSelcState()
	{
		if(culSelcStoneIndex != -1)
		{
			for(int i = 0 ; i < btnStone.length ; i++)
			{
				if(i == culSelcStoneIndex)
				{
					btnStone[culSelcStoneIndex].setBorderImage("griditem_border_sel");
				}
				else
				{
					btnStone[culSelcStoneIndex].setBorderImage("");
				}
			}
		}
	}
	
	private void refreshTab()
	{
		this.tabPanel.addEventHandler(new EventHandler() {

            @Override
            public boolean handleEvent(Event event) {
                if (event.event != 9
                        && event.event != 8) {
                    return false;
                }
                // Tab indexes map to owners: 0 is the player (-1), 1 to ids.length are pets in
                // level order, and ids.length + 1 is the last tab (-2). With two pets, tab 2
                // selects ids[1] and tab 3 selects -2.
                int index = event.param.eventX;
                if(index == ids.length + 1){
                    selectedId = -2;
                } else if (index > 0) {
                    selectedId = ids[index-1];
                } else if (index == 0) {
                    selectedId = -1;
                }
                culSelcStoneIndex = -1 ;
                refresh() ;
                refreshInlaidUI() ;
                return false;
            }
        });
		tabPanel.setContentProvider(new ContentProvider() {

            @Override
            public Object[] getFrontImage(int i) {
                return null;
            }

            @Override
            public ImageSet getImage(int i) {
                return null;
            }

            @Override
            public String getPlayerLevel(int i) {
                return null;
            }

            @Override
            public String getPlayerName(int i) {
                return null;
            }

            @Override
            public String getSubTitle1(int i) {
                String leve = "";
                if(i == 0){
                    leve = ((Player)CommonData.player).level + Utilities.getLocalizeString(R.string.ListPanel_level);
                }else{
                    // Pets are queried again here, so a pet added after construction still shows
                    // its level even though ids was captured earlier.
                    int[] pets = CommonData.player.getPetIDsOrderbyLevel();
                    if(i-1 < pets.length){
                        leve = ((Pet)CommonData.player.getPet(pets[i-1])).level + Utilities.getLocalizeString(R.string.ListPanel_level);
                    }
                }
                return leve;
            }

            @Override
            public String getSubTitle2(int i) {
                return "";
            }

            @Override
            public String getTitle(int i) {
            	String msg = "";
                // The last tab gets a localized title; for a pet index past the current pet list,
                // the title stays empty.
                if(i == ids.length + 1){
                    msg = Utilities.getLocalizeString(R.string.FrmGemstoneInlaid_weichuandai);
                }else if (i > 0){
                    int[] pets = CommonData.player.getPetIDsOrderbyLevel();
                    if(i-1 < pets.length){
                    	AbstractUnit pet = CommonData.player.getPet(pets[i-1]);
                        return pet.name;
                    }
                } else if (i == 0){
                    return CommonData.player.name;
                }
                return msg;
            }

            @Override
            public int getTitleColor(int i) {
                // The last tab, and any index past the captured pets, is drawn white; other tabs
                // take the color of attribute 96 of the player or pet.
                if(i-1 >= ids.length){
                    return 0x00FFFFFF;
                }
                int quality = 0 ;
                if(i == 0)
                {
                	quality = CommonData.player.getAttribute((byte)96);
                }
                else
                {
                	int[] pets = CommonData.player.getPetIDsOrderbyLevel();
                	quality = CommonData.player.getPet(pets[i-1]).getAttribute((byte)96);
                }
                return  Tool.getCompNameQualityColor(quality);
            }

            @Override
            public String getValue(int i) {
                return null;
            }

            @Override
            public int getColumnCount() {
                // One tab per pet plus one for the player and one for the last tab, counted live
                // from the pet list.
                return CommonData.player.pets.size() + 2;
            }

            @Override
            public int getImageColumnWidth() {
                return 2;
            }

            @Override
            public Object getDataObject(int i) {
                return null;
            }

            @Override
            public String getDecorationIcon(int i) {
            	String res = "" ;
            	// A tab is badged when any sync entry carries its owner id (-2, a pet id or -1);
            	// the loop stops at the first match.
            	if(i == ids.length + 1)
            	{
            		for(int j = 0 ; j < stoneSync.size() ; j++)
            		{
            			if(stoneSync.get(j).getId() == -2)
            			{
            				res = "stone_levelup";
            				break ;
            			}
            			else
            			{
            				res = "";
            			}
            		}
            	}
            	else if(i > 0)
            	{
            		int[] pets = CommonData.player.getPetIDsOrderbyLevel();
            		if(i <= pets.length)
            		{
            			for(int j = 0 ; j < stoneSync.size() ; j++)
                		{
            				if(stoneSync.get(j).getId() == pets[i-1])
                			{
                				res = "stone_levelup";
                				break ;
                			}
                			else
                			{
                				res = "";
                			}
                		}
            		}
            	}
            	else if(i == 0)
            	{
//            		自己
            		for(int j = 0 ; j < stoneSync.size() ; j++)
            		{
            			if(stoneSync.get(j).getId() == -1)
            			{
            				res = "stone_levelup";
            				break ;
            			}
            			else
            			{
            				res = "";
            			}
            		}
            	}
                return res;
            }

            @Override
            public Object[] getRankImage(int i) {
                return null;
            }
        });
	}
	
	private void reqUnload(byte tempStonekey, int equipId)
	{
		// Each request sends main type 88 with its own subtype (11 here, 17 for synthesis, 7 for
		// inlaying), then shows the same wait message until handleSegment clears the dialogs.
		Utilities.sendRequest((byte)88, (byte)11, tempStonekey, equipId) ;
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
	}
	
	private void reqSynthetic(int tempStoneValue, int equipId, byte stonekey)
	{
		Utilities.sendRequest((byte)88, (byte)17, tempStoneValue, equipId, stonekey) ;
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
	}
	
	private void reqInlaid(int itemid, int equipid)
	{
		Utilities.sendRequest((byte)88, (byte)7, itemid, equipid) ;
		MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
	}
	
	public void clearStoneBagData()
	{
		// Clears the Vector shared with the player's bag, not a private copy.
		stoneBagData.clear() ;
	}
	
	public ImageSet getIcon(int iconId)
    {
        ImageSet icon = null;
        try {
            byte[] data = null;
            // Looks up icon data by its numeric id as a string and falls back to entry 65 when
            // that entry is missing or empty; an IOException is swallowed and null is returned.
            data = FrmGemStoneInlaid.stoneIcon.getResourceData(String.valueOf(iconId));
            if (data == null || data.length == 0) {
                data = FrmGemStoneInlaid.stoneIcon.getResourceData(String.valueOf(65));
            }
            if (data != null) {
                icon = new ImageSet(data, String.valueOf(iconId) + "");
                icon.name = "gameitem_icon";
            }
        } catch (IOException e) {
        }
        return icon;
    }

	@Override
	public boolean handleSegment(UWAPSegment segment) {
		boolean res = false ;
		// Handles only main type 88 and returns true just for the subtypes listed; every other
		// segment returns false and is left for other handlers.
		if(segment.mainType == 88)
		{
			switch (segment.subType) {
			case 6:
				res = true ;
				// A non-zero first byte means the item is not reloaded and no success text is
				// shown, but the waiting dialogs are still cleared.
				byte error = segment.readByte() ;
				CommonComponent.getUIPanel().clearMessageDialogue();
				if(error == 0)
				{
					byte[] response = segment.readBytes() ;
					loadItemDataResponse(response) ;
					StringFlying flying = new StringFlying(Utilities.getLocalizeString(R.string.FrmGemstone_success), -1);
					flying.color = 0x0000ff00 ;
					World.addMotionEffect(flying);
				}
				break;
				
			case 8:
				res =  true ;
				// These subtypes read the leading byte and then ignore it, loading the item
				// payload whatever its value.
				byte data = segment.readByte() ;
				byte[] response = segment.readBytes() ;
				loadItemDataResponse(response) ;
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
				
			case 10:
				res = true ;
				byte data1 = segment.readByte() ;
				byte[] response1 = segment.readBytes() ;
				loadItemDataResponse(response1) ;
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
				
			case 12:
				res = true ;
				byte data2 = segment.readByte() ;
				byte[] response2 = segment.readBytes() ;
				loadItemDataResponse(response2) ;
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
				
			case 18:
				res = true ;
				byte data3 = segment.readByte() ;
				byte[] response3 = segment.readBytes() ;
				loadItemDataResponse(response3) ;
				CommonComponent.getUIPanel().clearMessageDialogue();
				break;
			}
		}
		return res;
	}
	public void refresh()
	{
		// Redraws tabs and list from their providers and clears every slot border; the equipment
		// data itself is rebuilt only by refreshInlaidUI.
		tabPanel.refresh() ;
		listPanel.refresh() ;
		for(int i = 0 ; i < btnStone.length ; i++)
		{
			btnStone[i].setBorderImage("");
		}
	}
	
	public void refreshBagUI()
	{
		gridStoneBag.refresh() ;
	}
	
	public void refreshSync()
	{
		// Badges are reset on all four slots first, so that a slot whose sync state changed no
		// longer keeps its old badge; with no equipment selected, the badges are left untouched.
		if(selectEquipID < equips.length)
		{
			for(int i = 0 ; i < 4 ; i++)
			{
				btnStone[i].setDecoration(null);
			}
			for(int i = 0 ; i < stoneSync.size() ; i++)
			{
				if(equips[selectEquipID].id == stoneSync.get(i).getEquipId())
				{
					for(int j = 0 ; j < 4 ; j++)
					{
						// State 0 for slot j + 1 marks slot j as ready, matching the check that
						// the synthesis button makes.
						if(stoneSync.get(i).getStoneSyncState((byte)(j+1)) == 0)
						{
//							可以进行同步	
							btnStone[j].setDecoration(Image.createImage(LoongActivity.instance, "stone_levelup"));
						}
					}
				}
			}
		}
	}
}
