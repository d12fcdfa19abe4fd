/*
 * Holds one item read from a binary stream by load, and turns it into an icon, a tooltip and a use
 * action. load fills the public fields in a fixed order; items of type 29 also carry a block with
 * part, class limits, attribute bonuses and gem slots, which toTip, getAttrAdd and unitCanEquip
 * then read. Icons are loaded lazily from the shared item.img package and cached in the icon
 * field. The static hashtables, keyed by boxed item id, are filled from outside through updateDesc
 * and updateIcon. use dispatches on the effect id read by load.
 */
package com.galvoria.loong.item;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.IShowable;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectTip;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.FrmGuildRename;
import com.talritia.loong.ui.frm.FrmLuckyBoxKnapsackUI;
import com.talritia.loong.ui.frm.FrmRecallOldUserReg;
import com.talritia.loong.ui.frm.FrmUserRename;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.image.ImageSet;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class GameItem implements IShowable
{

	/**
	 * Bit flags tested against useFlag; the canUse methods test these same bits with literal
	 * masks, so changing a value here does not change them.
	 */
	public static final byte ITEM_USETYPE_SELFPET = 1;

	public static final byte ITEM_USETYPE_OTHERPET = 2;

	public static final byte ITEM_USETYPE_BATTLE = 4;

	public static final byte ITEM_USETYPE_SELF = 8;

	public static final byte ITEM_USETYPE_FRIENDS = 16;

	public static final byte ITEM_USETYPE_ARMYS = 32;

	public static final byte ITEM_USETYPE_OTHER = 64;

	/**
	 * Bit flags tested against sellFlag by canSellToNpc and canTradeWithPlayer.
	 */
	public static final byte ITEM_SELLFLAG_TOPLAYER = 1;

	public static final byte ITEM_SELLFLAG_TONPC = 2;

	public static final int STOREITEM_BUYCON_CREDIT = 0;

	public static final int STOREITEM_BUYCON_HONOR = 1;

	public static final int STOREITEM_PRIZE_ITEM = 1;

	public static final int STOREITEM_PRIZE_MONEY = 0;

	public static final int STOREITEM_PRIZE_CREDIT = 2;

	public static final int STOREITEM_PRIZE_CRYSTAL = 3;

	public static final int STOREITEM_PRIZE_TOKEN = 4;

	public static final int BLESS_PRO_GROWUP = 0x1;

	public static final int BLESS_PRO_STR = 0x2;

	public static final int BLESS_PRO_VIT = 0x4;

	public static final int BLESS_PRO_AGI = 0x8;

	public static final int BLESS_PRO_INT = 0x10;

	public static final int BLESS_PRO_SPI = 0x20;

	public static final int BLESS_PRO_DEF = 0x40;

	public int id;

	public String name;

	public String desc;

	public int iconId;

	public byte count;

	public int price;

	public byte quanlity;

	public int forTask = -1;

	public byte type;

	/**
	 * Set only by load, and only when the stream's item id is not -1; canUpdate matches other bag
	 * items' stuffEquipId against it.
	 */
	public int itemId;

	public byte useFlag;

	public short level;

	public int tipMode = 0;

	public String useTip = "";

	public StringDraw tipDraw = null;

	/**
	 * Parallel arrays indexed by gem slot; load allocates all ten with the same length for type 29
	 * items.
	 */
	public byte[] stonekey;

	public int[] stoneValue;

	public int[] stoneCount;

	public int[] stoneLevel;

	public int[] stoneId;

	public int[] stoneIconId;

	public int[] stonekind;

	public int[] stoneCurrCount;

	public int[] stoneDownloadCurr;

	public String[] stoneNeedEquipName;

	public byte max;

	public byte part;

	public short reqLevel;

	public String powerUpPrefix = "";

	public short originLevel;

	/**
	 * Parallel with attrAdd: attrAdd[i] is an attribute id and attrAddValue[i] its bonus.
	 */
	public int[] attrAddValue;

	public byte[] attrAdd;

	public String[] canUseClassTitles;

	public int[] canUseClassIds;

	public byte sellFlag;

	public String equipLocation = null;

	public boolean needUpdateTip = false;

	/**
	 * Recomputed on every toTip call: reset to true, then cleared when a credit, level or class
	 * requirement is not met.
	 */
	public boolean isAvailable = true;

	public UseEffect effect = new UseEffect();

	public int stuffEquipId = -1;

	public int stuffEquipLevel = -1;

	/**
	 * Resolved per instance from LoongActivity.instance, so the activity must exist before any
	 * GameItem is built.
	 */
	private final String NEED = LoongActivity.instance.getString(R.string.General_need);

	private final String LV = LoongActivity.instance.getString(R.string.General_level);

	public BuyCondition cons[];

	public BuyPrice prices[];

	/**
	 * The request maps and the cache maps share Integer item-id keys; updateDesc and updateIcon
	 * move an id from the request map into the cache map.
	 */
	public static Hashtable ItemIconRequestMap = new Hashtable();

	public static Hashtable ItemDescRequestMap = new Hashtable();

	public static Hashtable ItemIconMap = new Hashtable();

	public static Hashtable ItemDescMap = new Hashtable();

	public static Hashtable ItemBytesMap = new Hashtable();

	public static final String[] ITEM_QUANLITY = LoongActivity.instance.getResources().getStringArray(R.array.GameItem_itemQuality);

	public static ResourcePackage itemIcon;
	/**
	 * Opens item.img once when the class loads; a failure is only printed and leaves itemIcon
	 * unset.
	 */
	static
	{
		try
		{
			itemIcon = new ResourcePackage("item.img");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public ImageSet icon;

	public AbstractUnit owner;

	/**
	 * Draws frame 0 of the icon; nothing is drawn when no icon data could be loaded.
	 */
	public void drawIcon(Graphics g, int x, int y, int anchor)
	{
		ImageSet icon = getIcon();

		if (icon != null)
		{
			icon.drawFrame(g, 0, x, y, 0, anchor);
		}

	}

	/**
	 * Builds a fresh tip on each call, so isAvailable is also refreshed as a side effect.
	 */
	public void drawTip(Graphics g, int x, int y, AbstractUnit owner)
	{
		ShowObjectTip tip = toTip(owner);
		tip.draw(g, x, y);
	}

	public static void updateDesc(String desc, int itemId)
	{
		ItemDescRequestMap.remove(new Integer(itemId));
		ItemDescMap.put(new Integer(itemId), desc);
	}

	/**
	 * is must be non-null, since its pipImg is read after caching.
	 */
	public static void updateIcon(ImageSet is, int itemId)
	{
		ItemIconRequestMap.remove(new Integer(itemId));
		ItemIconMap.put(new Integer(itemId), is);
		if (is.pipImg != null)
			is.pipImg.toFullBuffer();
	}

	public boolean canSellToNpc()
	{
		return (sellFlag & ITEM_SELLFLAG_TONPC) != 0;
	}

	public boolean canTradeWithPlayer()
	{
		return (sellFlag & ITEM_SELLFLAG_TOPLAYER) != 0;
	}

	/**
	 * Only type 29 items qualify. The bag is scanned for an item whose stuffEquipId equals this
	 * itemId; the needed level is max(originLevel + stuffEquipLevel, reqLevel - 5), checked
	 * against the owner's level or else the player's. Example: originLevel 20, stuffEquipLevel 5,
	 * reqLevel 30 gives max(25, 25) = 25, so a level 25 player passes.
	 */
	public boolean canUpdate()
	{
		if (type != 29)
		{
			return false;
		}
		else
		{
			for (int i = 0; i < CommonData.player.itemBag.size(); i++)
			{
				GameItem item = (GameItem) CommonData.player.itemBag
						.get(i);
				if (item.stuffEquipId == this.itemId)
					if (Math.max(originLevel + item.stuffEquipLevel, reqLevel - 5) <= (owner == null ? CommonData.player.level : owner.level))
						return true;
			}

			return false;
		}
	}

	public boolean canUseOther()
	{
		return (useFlag & 0x40) != 0;
	}

	public boolean canUseOtherPet()
	{
		return (useFlag & 2) != 0;
	}

	public boolean canUseSelf()
	{
		return (useFlag & 8) != 0;
	}

	public boolean canUseSelfPet()
	{
		return (useFlag & 1) != 0;
	}

	public boolean canuseBattle()
	{
		return (useFlag & 4) != 0;
	}

	/**
	 * Linear search over attrAdd, which load fills only for type 29 items; returns -1 when the id
	 * is absent.
	 */
	public int getAttrAdd(byte id)
	{
		for (int i = 0; i < attrAdd.length; i++)
			if (attrAdd[i] == id)
				return attrAddValue[i];

		return -1;
	}

	/**
	 * Returns the cached icon if present. When this item's entry is missing or empty, a fixed
	 * fallback entry is used, but the ImageSet is still named by this iconId; an IOException is
	 * swallowed and null is returned.
	 */
	public ImageSet getIcon()
	{
		if (icon != null)
		{
			return icon;
		}
		try
		{
			byte[] buff = itemIcon.getResourceData(String
					.valueOf(this.iconId));
			if (buff == null || buff.length == 0)
			{
				// fall back to the default icon
				buff = itemIcon.getResourceData(String.valueOf(65));
			}

			if (buff != null)
			{
				icon = new ImageSet(buff, this.iconId + "");
				icon.name = "gameitem_icon";
			}
		}
		catch (IOException e)
		{
		}

		return icon;
	}

	public boolean getRechargeID()
	{
		return type == 8;
	}

	/**
	 * Type 29 items add (int)((4 * level^3 + 96) * 0.3) to price. Example: level 2 gives (32 + 96)
	 * * 0.3 = 38.4, so price + 38.
	 */
	public int getSellPrice()
	{
		if (type == 29)
		{
			return price + (int) ((level * level * level * 4 + 32 * 3) * 0.3);
		}
		else
		{
			return price;
		}
	}

	/**
	 * Maps level onto 1..10 cyclically: levels 1 to 10 give 1 to 10, 11 gives 1, 20 gives 10, and
	 * 0 or below gives 0.
	 */
	public int getUpgradeLevel()
	{
		return level > 0 ? (level - 1) % 10 + 1 : 0;
	}

	public String getUpgradeStr()
	{
		return level > 0 ? Utilities.getLocalizeString(R.string.Equip_Upgrade_Level, String.valueOf(level)) : "";
	}

	/**
	 * When both bits are set, the friends target wins over the armys target.
	 */
	public int getUseTarget()
	{
		if ((useFlag & ITEM_USETYPE_FRIENDS) != 0)
		{
			return ITEM_USETYPE_FRIENDS;
		}
		else if ((useFlag & ITEM_USETYPE_ARMYS) != 0)
		{
			return ITEM_USETYPE_ARMYS;
		}
		else
		{
			return 0;
		}
	}

	@Override
	public boolean isNeedUpdate()
	{
		return false;
	}

	/**
	 * Reads must follow the writer's field order exactly. A failed name read is caught on its own
	 * so the remaining fields are still read; any other IOException stops reading and leaves later
	 * fields unchanged.
	 */
	public void load(DataInputStream in)
	{
		try
		{
			id = in.readInt();
			count = in.readByte();
			try
			{
				name = in.readUTF();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			type = in.readByte();
			useFlag = in.readByte();
			level = in.readShort();
			reqLevel = in.readShort();
			originLevel = in.readShort();
			quanlity = in.readByte();
			price = in.readInt();
			max = in.readByte();
			sellFlag = in.readByte();
			useTip = in.readUTF();
			desc = in.readUTF();
			iconId = in.readInt();

			int newItemId = in.readInt();
			stuffEquipId = in.readInt();
			stuffEquipLevel = in.readInt();
			effect.id = in.readByte();
			// Key/value string pairs follow only when the effect id is not negative; their count
			// is a signed byte.
			if (effect.id >= 0)
			{

				int len = in.readByte();
				for (int i = 0; i < len; i++)
				{
					String key = in.readUTF();
					String value = in.readUTF();
					effect.values.put(key, value);
				}
			}

			if (type == 29)
			{
				part = in.readByte();
				// This int only signals whether a prefix string follows.
				int len = in.readInt();
				if (len > 0)
					powerUpPrefix = in.readUTF();
				else
					powerUpPrefix = "";
				byte classCount = in.readByte();
				canUseClassIds = new int[classCount];
				canUseClassTitles = new String[classCount];
				for (int i = 0; i < classCount; i++)
				{
					canUseClassIds[i] = in.readInt();
					canUseClassTitles[i] = in.readUTF();
				}

				len = in.readByte();
				attrAdd = new byte[len];
				attrAddValue = new int[len];
				for (int i = 0; i < len; i++)
				{
					attrAdd[i] = in.readByte();
					attrAddValue[i] = in.readInt();
				}
				// Gem slot count is a short, and every slot array shares this length.
				len = in.readShort();
				stonekey = new byte[len];
				stoneValue = new int[len];
				stoneIconId = new int[len];
				stonekind = new int[len];
				stoneLevel = new int[len];
				stoneId = new int[len];
				stoneCount = new int[len];
				stoneCurrCount = new int[len];
				stoneDownloadCurr = new int[len];
				stoneNeedEquipName = new String[len];
				for (int i = 0; i < len; i++)
				{
					stonekey[i] = in.readByte();
					stoneValue[i] = in.readInt();
					stoneIconId[i] = in.readInt();
					stonekind[i] = in.readInt();
					stoneLevel[i] = in.readInt();
					stoneId[i] = in.readInt();
					stoneCount[i] = in.readInt();
					stoneCurrCount[i] = in.readInt();
					stoneDownloadCurr[i] = in.readInt();
					stoneNeedEquipName[i] = in.readUTF();
				}
			}

			// With a real item id the stream ends here, so cons and prices are not read and stay
			// as they were; with -1 the itemId is kept and the buy lists follow.
			if (newItemId != -1)
			{
				itemId = newItemId;
				return;
			}
			if (newItemId != -1)
				return;

			// Buy conditions then buy prices, each list preceded by a byte count and each entry
			// reading its own fields.
			int len = in.readByte();
			cons = new BuyCondition[len];
			for (int i = 0; i < len; i++)
			{
				cons[i] = new BuyCondition();
				cons[i].load(in);
			}

			len = in.readByte();
			prices = new BuyPrice[len];
			for (int i = 0; i < len; i++)
			{
				prices[i] = new BuyPrice();
				prices[i].load(in);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void setNeedUpdate(boolean b)
	{
	}

	@Override
	public ShowObjectTip toTip(AbstractUnit owner)
	{
		// Reset first so the flag reflects only the checks made in this call.
		isAvailable = true;
		ShowObjectTip tip = new ShowObjectTip();
		tip.icon = this.getIcon();

		if (type == 29)
		{
			int nameColor = 0xffffff;

			nameColor = Tool.getQuanlityColor(quanlity);

			tip.addItem(name + "+" + level,
					Utilities.fontBig, nameColor, 0, 5);

			for (int i = 0; i < attrAdd.length; i++)
			{
				byte attrId = attrAdd[i];
				String attrName = (String) AbstractUnit.ATTR_NAME_MAP
						.get(attrId);
				// Attribute ids are looked up with a boxed Byte key; ids with no name are left out
				// of the tip.
				if (attrName != null)
					tip.addItem(attrName + " + " + attrAddValue[i],
							Utilities.font, 0xff00, 0, 2);
			}
			
			if (cons != null && cons.length > 0)
			{
				tip.addSeparator(5);
				tip.addItem(Utilities.getLocalizeString(R.string.GameItem_buy),
						Utilities.font, 0xffffff, 0, 2);
				for (BuyCondition c : cons)
				{
					// Only credit conditions are listed; a cost above the player's credit shows in
					// red and marks the item unavailable.
					if (c.type == STOREITEM_BUYCON_CREDIT)
					{
						int color = 0x00ff00;
						if (c.count > CommonData.player.credit)
						{
							color = 0xff0000;
							isAvailable = false;
						}

						String text = Utilities.getLocalizeString(R.string.GameItem_shenWang, String.valueOf(c.count),  String.valueOf(c.itemId));
						tip.addItem(text, Utilities.font, color,
								0, 2);
					}
				}

			}
			tip.addSeparator(5);
			// 装备要求等级
			
			int color = 0xffffff;
			// The level check runs only when an owner is given; otherwise the line stays white.
			if (owner != null)
				if (owner.level < reqLevel)
				{
					color = 0xff0000;
					isAvailable = false;
				}
			
			tip.addItem(Utilities.getLocalizeString(R.string.GameItem_needLevel) + reqLevel + Utilities.getLocalizeString(R.string.ListPanel_level), Utilities.font, color,
					0, 2);

			// 装备要求职业

			String jobs = "";
			// Titles are joined with trailing spaces, and the owner's title is matched as a
			// substring of that joined text; an empty class list adds no line.
			for (String canUseClassTitle : this.canUseClassTitles)
				jobs += canUseClassTitle + " ";

			if (!jobs.equals(""))
			{
				if (owner != null)
				{
					if (jobs.indexOf(owner.jobTitle) == -1)
					{
						color = 0xFF0000;
						isAvailable = false;
					}
				}
				tip.addItem(Utilities.getLocalizeString(R.string.GameItem_needjob) + jobs, Utilities.font, color,
						0, 2);
				color = 0xFFFFFF;
			}
			
			
			
			
			String info;
			// Adds a single small-font blank spacer line, only when one of the first four gem
			// slots has a positive value.
			for (int i = 0; i < 4 && i < stoneValue.length; i++)
			{
				if (stoneValue[i] <= 0)
					continue;
				tip.addItem("", Font.getFont(0, 0, 10), color, 0, 2);
				break;
			}

			// At most four slots are listed, each as level, gem name and bonus, colored by the
			// gem's quality at that level.
			for (int i = 0; i < 4 && i < stoneValue.length; i++)
			{
				if (stoneValue[i] <= 0)
					continue;
				info = AbstractUnit.ATTR_GEMSTONE_NAME_MAP.get((byte)(int)stonekind[i]);
				String gemInfo = "+" + CommonData.gemstoneData.getAttrInfo(stonekind[i], stoneLevel[i]) + CommonData.gemstoneData.getAttrName(stonekind[i]);
				int tmpQuanlity = (int)CommonData.gemstoneData.getQualityInfo(stonekind[i], stoneLevel[i]);
				int stoneColor = Tool.getCompNameQualityColor(tmpQuanlity);

				tip.addItem(stoneLevel[i] + Utilities.getLocalizeString(R.string.ListPanel_level) + info + gemInfo, Utilities.font, stoneColor, 0, 2);
			}

		}
		else
		{
			int itemcolor = 0xffffff;
			{
				itemcolor = Tool.getQuanlityColor(quanlity);
			}
			tip.addItem(name, Utilities.fontBig, itemcolor, 0, 5);
			if (cons != null && cons.length > 0)
			{
				tip.addSeparator(5);
				tip.addItem(Utilities.getLocalizeString(R.string.GameItem_buy), Utilities.font, 0xffffff,
						0, 2);
				for (BuyCondition c : cons)
				{
					if (c.type == STOREITEM_BUYCON_CREDIT)
					{
						String needCreditText = Utilities.getLocalizeString(R.string.GameItem_shenWang, String.valueOf(c.count), String.valueOf(c.itemId));
						int color = 0x00ff00;

						if (c.count > CommonData.player.credit)
						{
							color = 0xff0000;
							isAvailable = false;
						}
						tip.addItem(needCreditText, Utilities.font, color, 0, 2);
					}
				}

			}

			// Non-equipment items show their description one tip line per newline-separated part;
			// desc must be non-null.
			String[] descs = this.desc.split("\n");

			for (String desc : descs)
			{
				tip.addItem(desc, Utilities.font, 0xffffff, 0, 2);
			}
		}
		return tip;
	}

	/**
	 * An empty class list means any class may equip the item.
	 */
	public boolean unitCanEquip(int unitClass)
	{
		if (this.canUseClassIds.length != 0)
		{
			for (int i : this.canUseClassIds)
				if (i == unitClass)
					return true;
			return false;
		}
		else
		{
			return true;
		}

	}

	/**
	 * Runs only when the self-use bit is set and an effect id was read; each effect id either
	 * opens a form or sends a request carrying this item's id.
	 */
	public void use()
	{
		// 检查是否具有使用权
		if (!canUseSelf())
			return;
		if (effect == null)
			return;
		if (effect.id == -1)
			return;

		switch (effect.id)
		{
		case 1:
		{
			// open the item making panel with this blueprint
			GlobalVar.setGlobalValue("StageFunction_Show_levelup_arrow", 0);
			// The blueprint item and its id are stored in GlobalVar before the make-item panel is
			// built from file and pushed.
			GlobalVar.setGlobalValue("StageFunction_GameItem_blueprint", this);
			GlobalVar.setGlobalValue("UI_MAKEITEM_DESIGNPAPER_ID", id);
			GlobalVar.setGlobalValue("UI_MAKEITEM_EQUIP_STUFF_ID", -1);
			UIContainer c = CommonComponent.getUIPanel().createFromFile("frmMakeItem", "ui_makeItem");
			CommonComponent.getUIPanel().pushUI(c);
			break;
		}
		case 2:
		{
			// Cases 2, 3 and 6 create their form only when no container with the looked-up name is
			// already open.
			UIContainer c1 = CommonComponent.getUIPanel().findUIContainer("frmLuckyBox");
			if (c1 == null)
				new FrmLuckyBoxKnapsackUI(id);
			break;
		}

		case 3:
			UIContainer c = (UIContainer) CommonComponent.getUIPanel().findUIContainer("frmUserRename");
			if (c == null)
				new FrmUserRename(id);
			break;

		case 4:
		{
			// Cases 4 and 5 show a wait message, then send a request with this item's id.
			MessageDialogue.openSystemMsg(
					"",
					Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);

			Utilities.sendRequest((byte) 56, (byte) 18, id);
			break;
		}
		case 5:
		{
			MessageDialogue.openSystemMsg(
					"",
					Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);

			Utilities.sendRequest((byte) 48, (byte) 102, id);
			break;
		}
		case 6:
		{
			UIContainer c3 = CommonComponent.getUIPanel().findUIContainer("frmGuildCreate");
			if (c3 == null)
				new FrmRecallOldUserReg(id);
			break;
		}
		case 7:
		{
			// Opens a new rename form each time, with no check for one already open.
			new FrmGuildRename();
			break;
		}
		}
	}
}
