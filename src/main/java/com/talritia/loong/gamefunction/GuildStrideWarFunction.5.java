package com.talritia.loong.gamefunction;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.data.GuildWarData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSequences;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.microedition.lcdui.Image;

/**
 * 战盟跨服战
 * 
 */
public class GuildStrideWarFunction extends GameFunction
{
	/**
	 * Static, so every instance of this function reads and draws the same slot table.
	 */
	public static Map<Integer, GuildWarData> guildWarInfo = new HashMap<Integer, GuildWarData>();
	public List<GuildWarData> guildWarFourInfo = new ArrayList<GuildWarData>();
	public List<GuildWarData> guildWarTwoInfo = new ArrayList<GuildWarData>();
	public List<GuildWarData> guildWarChampionInfo = new ArrayList<GuildWarData>();
	private Button[] warsBtn;
	private Button[] watchWarOneBtn;
	private Button[] watchWarTwoBtn;
	private Button[] watchWarThreeBtn;
	private Button watchWarChampionBtn;
	private int[] lineColor16 = new int[16];
	private int[] lineColor8 = new int[8];
	private int[] lineColor4 = new int[4];
	private int[] lineColor2 = new int[2];
	private ColorLabel[] guildName;
	private ColorLabel[] guildValue;
	private Image bottomImg;
	private Image bottomDisbleImg;
	private Image warImg;
	private ColorLabel lblStateTipUp;
	private ColorLabel lblStateTipDown;
	private int stateTipIndex = -1;
	/**
	 * -1 means no guild is set; the stage 0 highlights below wait for a real id.
	 */
	private int guildID = -1;
	/**
	 * Maps slot index to 1 for slots marked as advancing; no other value is stored here.
	 */
	private Map<Integer, Integer> winPlayerIndex = new HashMap<Integer, Integer>();
	private ImageSequences guildWarSeq = new ImageSequences(0);
	/**
	 * Flags requesting a one-time animation on a watch button; this method uses indices 0 to 3.
	 */
	public boolean[] isCreateSeq = new boolean[8];
	private byte showNameType = 1;

	/**
	 * 刷新对战信息（按当前阶段更新按钮、提示文字和连线颜色）
	 */
	private void refreshFourTeamData()
	{
		// Which stage block runs depends on stateTipIndex and also on which result lists are
		// filled. With no four-list, only stages 4 and 5 are handled. With a four-list but no
		// two-list, stages 5, 6 and 7 are handled. With both lists but no champion list, stages 7,
		// 8 and 9 are handled. With all three lists, stages 0 and 9 are handled. Stages 0 and 1
		// set their tip here first, so they show text even when every list is empty.
		if (stateTipIndex == 0)
		{
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		}
		else if (stateTipIndex == 1)
		{
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
			lblStateTipDown.setTitle("");
			championGuildInfo(false);
		}
		// Slots are read by key from 0 to size()-1, so the map is expected to hold contiguous keys
		// starting at 0. A missing key is skipped, and any key at or above size() is never shown.
		// guildName and guildValue must have room for every slot.
		for (int i = 0; i < guildWarInfo.size(); i++)
		{
			if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
				continue;
			// A value of 1 shows the guild name and 2 shows the server name; any other value keeps
			// the previous title.
			if (showNameType == 1)
			{
				guildName[i].setTitle(guildWarInfo.get(i).getGuildName());
			}
			else if (showNameType == 2)
			{
				guildName[i].setTitle(guildWarInfo.get(i).getServerName());
			}
			String str = Utilities.getLocalizeString(R.string.GuildWarFunc_shenjia);
			// The value label is the localized prefix followed by the guild value formatted as
			// money.
			guildValue[i].setTitle(str + Utilities.getMoneyString(guildWarInfo.get(i).getGuildValue()));
		}
		if (guildWarFourInfo.size() > 0)
		{
			if (guildWarTwoInfo.size() > 0)
			{
				if (guildWarChampionInfo.size() > 0)
				{
					if (stateTipIndex == 0)
					{
						for (int i = 0; i < guildWarInfo.size(); i++)
						{
							for (int j = 0; j < guildWarFourInfo.size(); j++)
							{
								if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
									continue;
								if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID())
								{
									// First-round watch buttons pair slot 0 with 2, 1 with 3, and
									// 4 with 6. Every other slot, 5 and 7 included, falls to
									// button 3. For example, a winner in slot 3 lights button 1.
									if (i == 0 || i == 2)
									{
										watchWarOneBtn[0].setVisible(true);
										watchWarOneBtn[0].setEnabled(true);
										watchWarOneBtn[0].setbackgroudImage(warImg);
									}
									else if (i == 1 || i == 3)
									{
										watchWarOneBtn[1].setVisible(true);
										watchWarOneBtn[1].setEnabled(true);
										watchWarOneBtn[1].setbackgroudImage(warImg);
									}
									else if (i == 4 || i == 6)
									{
										watchWarOneBtn[2].setVisible(true);
										watchWarOneBtn[2].setEnabled(true);
										watchWarOneBtn[2].setbackgroudImage(warImg);
									}
									else
									{
										watchWarOneBtn[3].setVisible(true);
										watchWarOneBtn[3].setEnabled(true);
										watchWarOneBtn[3].setbackgroudImage(warImg);
									}
								}
							}
						}
						for (int i = 0; i < guildWarInfo.size(); i++)
						{
							for (int j = 0; j < guildWarTwoInfo.size(); j++)
							{
								if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
									continue;
								if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID())
								{
									// Second-round buttons split by parity: even slots light
									// button 0 and odd slots light button 1.
									if (i % 2 == 0)
									{
										watchWarTwoBtn[0].setVisible(true);
										watchWarTwoBtn[0].setEnabled(true);
										watchWarTwoBtn[0].setbackgroudImage(warImg);
									}
									else
									{
										watchWarTwoBtn[1].setVisible(true);
										watchWarTwoBtn[1].setEnabled(true);
										watchWarTwoBtn[1].setbackgroudImage(warImg);
									}
								}
							}
						}
						for (int i = 0; i < guildWarInfo.size(); i++)
						{
							if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
								continue;
							if (guildWarInfo.get(i).getGuildId() == guildID)
							{
								// In stage 0 only the slot whose guild id equals guildID is marked
								// as advancing.
								winPlayerIndex.put(i, 1);
							}
						}
						watchWarChampionBtn.setVisible(true);
						watchWarChampionBtn.setEnabled(true);
						watchWarChampionBtn.setbackgroudImage(warImg);
						lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_FourIndex0));
						lblStateTipDown.setTitle("");
						championGuildInfo(true);
					}
					else if (stateTipIndex == 9)
					{
						for (int i = 0; i < guildWarInfo.size(); i++)
						{
							for (int j = 0; j < guildWarFourInfo.size(); j++)
							{
								if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
									continue;
								if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID())
								{
									if (i == 0 || i == 2)
									{
										watchWarOneBtn[0].setVisible(true);
										watchWarOneBtn[0].setEnabled(true);
										watchWarOneBtn[0].setbackgroudImage(warImg);
									}
									else if (i == 1 || i == 3)
									{
										watchWarOneBtn[1].setVisible(true);
										watchWarOneBtn[1].setEnabled(true);
										watchWarOneBtn[1].setbackgroudImage(warImg);
									}
									else if (i == 4 || i == 6)
									{
										watchWarOneBtn[2].setVisible(true);
										watchWarOneBtn[2].setEnabled(true);
										watchWarOneBtn[2].setbackgroudImage(warImg);
									}
									else
									{
										watchWarOneBtn[3].setVisible(true);
										watchWarOneBtn[3].setEnabled(true);
										watchWarOneBtn[3].setbackgroudImage(warImg);
									}
								}
							}
						}
						for (int i = 0; i < guildWarInfo.size(); i++)
						{
							for (int j = 0; j < guildWarTwoInfo.size(); j++)
							{
								if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
									continue;
								if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID())
								{
									winPlayerIndex.put(i, 1);
									if (i % 2 == 0)
									{
										watchWarTwoBtn[0].setVisible(true);
										watchWarTwoBtn[0].setEnabled(true);
										watchWarTwoBtn[0].setbackgroudImage(warImg);
									}
									else
									{
										watchWarTwoBtn[1].setVisible(true);
										watchWarTwoBtn[1].setEnabled(true);
										watchWarTwoBtn[1].setbackgroudImage(warImg);
									}
								}
							}
						}
						// Each isCreateSeq entry is one-shot. It is cleared before the animation
						// is attached, so later refreshes do not call getImgSeq() or attach the
						// sequence again. The same guildWarSeq instance goes to every button that
						// gets one, and it is attached only after getImgSeq() has run.
						if (isCreateSeq[0])
						{
							isCreateSeq[0] = false;
							watchWarChampionBtn.setbackgroudImage("");
							getImgSeq();
							watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
							watchWarChampionBtn.setEnabled(true);
							watchWarChampionBtn.setVisible(true);
						}
						lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
						lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
						championGuildInfo(false);
					}
				}
				else if (stateTipIndex == 8)
				{
					lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhu));
					lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
					championGuildInfo(false);
					for (int i = 0; i < guildWarInfo.size(); i++)
					{
						for (int j = 0; j < guildWarFourInfo.size(); j++)
						{
							if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
								continue;
							if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID())
							{
								if (i == 0 || i == 2)
								{
									watchWarOneBtn[0].setVisible(true);
									watchWarOneBtn[0].setEnabled(true);
									watchWarOneBtn[0].setbackgroudImage(warImg);
								}
								else if (i == 1 || i == 3)
								{
									watchWarOneBtn[1].setVisible(true);
									watchWarOneBtn[1].setEnabled(true);
									watchWarOneBtn[1].setbackgroudImage(warImg);
								}
								else if (i == 4 || i == 6)
								{
									watchWarOneBtn[2].setVisible(true);
									watchWarOneBtn[2].setEnabled(true);
									watchWarOneBtn[2].setbackgroudImage(warImg);
								}
								else
								{
									watchWarOneBtn[3].setVisible(true);
									watchWarOneBtn[3].setEnabled(true);
									watchWarOneBtn[3].setbackgroudImage(warImg);
								}
							}
						}
					}
					for (int i = 0; i < guildWarInfo.size(); i++)
					{
						for (int j = 0; j < guildWarTwoInfo.size(); j++)
						{
							if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
								continue;
							if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID())
							{
								winPlayerIndex.put(i, 1);
								if (i % 2 == 0)
								{
									watchWarTwoBtn[0].setVisible(true);
									watchWarTwoBtn[0].setEnabled(true);
									watchWarTwoBtn[0].setbackgroudImage(warImg);
								}
								else
								{
									watchWarTwoBtn[1].setVisible(true);
									watchWarTwoBtn[1].setEnabled(true);
									watchWarTwoBtn[1].setbackgroudImage(warImg);
								}
							}
						}
					}
				}
				else if (stateTipIndex == 7)
				{
					// Five or fewer slots get a single animated second-round button; more slots
					// get two.
					if (guildWarInfo.size() <= 5)
					{
						if (isCreateSeq[0])
						{
							isCreateSeq[0] = false;
							watchWarTwoBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
							watchWarTwoBtn[0].setEnabled(true);
							watchWarTwoBtn[0].setVisible(true);
						}
					}
					else
					{
						if (isCreateSeq[0])
						{
							isCreateSeq[0] = false;
							watchWarTwoBtn[0].setbackgroudImage("");
							getImgSeq();
							watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
							watchWarTwoBtn[0].setEnabled(true);
							watchWarTwoBtn[0].setVisible(true);
						}
						if (isCreateSeq[1])
						{
							isCreateSeq[1] = false;
							watchWarTwoBtn[1].setbackgroudImage("");
							getImgSeq();
							watchWarTwoBtn[1].setbackgroudImageSequences(guildWarSeq);
							watchWarTwoBtn[1].setEnabled(true);
							watchWarTwoBtn[1].setVisible(true);
						}
					}

					for (int i = 0; i < guildWarInfo.size(); i++)
					{
						for (int j = 0; j < guildWarFourInfo.size(); j++)
						{
							if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
								continue;
							if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID())
							{
								winPlayerIndex.put(i, 1);
								if (i == 0 || i == 2)
								{
									watchWarOneBtn[0].setVisible(true);
									watchWarOneBtn[0].setEnabled(true);
									watchWarOneBtn[0].setbackgroudImage(warImg);
								}
								else if (i == 1 || i == 3)
								{
									watchWarOneBtn[1].setVisible(true);
									watchWarOneBtn[1].setEnabled(true);
									watchWarOneBtn[1].setbackgroudImage(warImg);
								}
								else if (i == 4 || i == 6)
								{
									watchWarOneBtn[2].setVisible(true);
									watchWarOneBtn[2].setEnabled(true);
									watchWarOneBtn[2].setbackgroudImage(warImg);
								}
								else
								{
									watchWarOneBtn[3].setVisible(true);
									watchWarOneBtn[3].setEnabled(true);
									watchWarOneBtn[3].setbackgroudImage(warImg);
								}
							}
						}
					}
					// Slots whose first-round partner is absent (4 pairs with 6, 5 with 7) are
					// marked as advancing by slot count alone. 5 slots mark slot 4, 6 slots mark
					// slots 4 and 5, and 7 slots mark slot 5 only.
					if (guildWarInfo.size() == 5)
					{
						winPlayerIndex.put(4, 1);
					}
					else if (guildWarInfo.size() == 6)
					{
						winPlayerIndex.put(4, 1);
						winPlayerIndex.put(5, 1);
					}
					else if (guildWarInfo.size() == 7)
					{
						winPlayerIndex.put(5, 1);
					}
					lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
					lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
					championGuildInfo(false);
				}
				else if (stateTipIndex == 9)
				{
					for (int i = 0; i < guildWarInfo.size(); i++)
					{
						for (int j = 0; j < guildWarFourInfo.size(); j++)
						{
							if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
								continue;
							if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID())
							{
								if (i == 0 || i == 2)
								{
									watchWarOneBtn[0].setVisible(true);
									watchWarOneBtn[0].setEnabled(true);
									watchWarOneBtn[0].setbackgroudImage(warImg);
								}
								else if (i == 1 || i == 3)
								{
									watchWarOneBtn[1].setVisible(true);
									watchWarOneBtn[1].setEnabled(true);
									watchWarOneBtn[1].setbackgroudImage(warImg);
								}
								else if (i == 4 || i == 6)
								{
									watchWarOneBtn[2].setVisible(true);
									watchWarOneBtn[2].setEnabled(true);
									watchWarOneBtn[2].setbackgroudImage(warImg);
								}
								else
								{
									watchWarOneBtn[3].setVisible(true);
									watchWarOneBtn[3].setEnabled(true);
									watchWarOneBtn[3].setbackgroudImage(warImg);
								}
							}
						}
					}
					for (int i = 0; i < guildWarInfo.size(); i++)
					{
						for (int j = 0; j < guildWarTwoInfo.size(); j++)
						{
							if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
								continue;
							if (guildWarInfo.get(i).getGuildId() == guildWarTwoInfo.get(j).getSuccessTwoID())
							{
								winPlayerIndex.put(i, 1);
								if (i % 2 == 0)
								{
									watchWarTwoBtn[0].setVisible(true);
									watchWarTwoBtn[0].setEnabled(true);
									watchWarTwoBtn[0].setbackgroudImage(warImg);
								}
								else
								{
									watchWarTwoBtn[1].setVisible(true);
									watchWarTwoBtn[1].setEnabled(true);
									watchWarTwoBtn[1].setbackgroudImage(warImg);
								}
							}
						}
					}
					if (isCreateSeq[0])
					{
						isCreateSeq[0] = false;
						watchWarChampionBtn.setbackgroudImage("");
						getImgSeq();
						watchWarChampionBtn.setbackgroudImageSequences(guildWarSeq);
						watchWarChampionBtn.setEnabled(true);
						watchWarChampionBtn.setVisible(true);
					}
					lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaizhong));
					lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaiendtime));
					championGuildInfo(false);
				}
			}
			else if (stateTipIndex == 6)
			{
				for (int i = 0; i < guildWarInfo.size(); i++)
				{
					for (int j = 0; j < guildWarFourInfo.size(); j++)
					{
						if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
							continue;
						if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID())
						{
							winPlayerIndex.put(i, 1);
							if (i == 0 || i == 2)
							{
								watchWarOneBtn[0].setVisible(true);
								watchWarOneBtn[0].setEnabled(true);
								watchWarOneBtn[0].setbackgroudImage(warImg);
							}
							else if (i == 1 || i == 3)
							{
								watchWarOneBtn[1].setVisible(true);
								watchWarOneBtn[1].setEnabled(true);
								watchWarOneBtn[1].setbackgroudImage(warImg);
							}
							else if (i == 4 || i == 6)
							{
								watchWarOneBtn[2].setVisible(true);
								watchWarOneBtn[2].setEnabled(true);
								watchWarOneBtn[2].setbackgroudImage(warImg);
							}
							else
							{
								watchWarOneBtn[3].setVisible(true);
								watchWarOneBtn[3].setEnabled(true);
								watchWarOneBtn[3].setbackgroudImage(warImg);
							}
						}
					}
				}
				if (guildWarInfo.size() == 5)
				{
					winPlayerIndex.put(4, 1);
				}
				else if (guildWarInfo.size() == 6)
				{
					winPlayerIndex.put(4, 1);
					winPlayerIndex.put(5, 1);
				}
				else if (guildWarInfo.size() == 7)
				{
					winPlayerIndex.put(5, 1);
				}
				// The champion button stays hidden until the two-list is filled.
				watchWarChampionBtn.setVisible(false);
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaixiazhu));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
				championGuildInfo(false);
			}
			else if (stateTipIndex == 5)
			{
				if (guildWarInfo.size() == 8)
				{
					for (int i = 0; i < guildWarInfo.size(); i++)
					{
						// With eight slots, i >> 1 maps slots 0..7 to buttons 0..3 (slot 5 gives
						// 2). i >> 2 maps them to second-round buttons 0..1, and i >> 3 is always
						// 0, so both later-round button sets are hidden. Sizes other than 5 to 8
						// change no first-round button in this stage.
						if (isCreateSeq[i >> 1])
						{
							isCreateSeq[i >> 1] = false;
							watchWarOneBtn[i >> 1].setbackgroudImage("");
							getImgSeq();
							watchWarOneBtn[i >> 1].setbackgroudImageSequences(guildWarSeq);
							watchWarOneBtn[i >> 1].setEnabled(true);
							watchWarOneBtn[i >> 1].setVisible(true);
						}
						watchWarTwoBtn[i >> 2].setVisible(false);
						watchWarThreeBtn[i >> 3].setVisible(false);
					}
				}
				else if (guildWarInfo.size() == 5 || guildWarInfo.size() == 6)
				{
					// Five or six slots animate first-round buttons 0 and 1 only, matching pairs
					// 0/2 and 1/3. Seven slots also animate button 2 for pair 4/6.
					if (isCreateSeq[0])
					{
						isCreateSeq[0] = false;
						watchWarOneBtn[0].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setVisible(true);
					}
					if (isCreateSeq[1])
					{
						isCreateSeq[1] = false;
						watchWarOneBtn[1].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setVisible(true);
					}
				}
				else if (guildWarInfo.size() == 7)
				{
					if (isCreateSeq[0])
					{
						isCreateSeq[0] = false;
						watchWarOneBtn[0].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
						watchWarOneBtn[0].setEnabled(true);
						watchWarOneBtn[0].setVisible(true);
					}
					if (isCreateSeq[1])
					{
						isCreateSeq[1] = false;
						watchWarOneBtn[1].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
						watchWarOneBtn[1].setEnabled(true);
						watchWarOneBtn[1].setVisible(true);
					}
					if (isCreateSeq[2])
					{
						isCreateSeq[2] = false;
						watchWarOneBtn[2].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[2].setbackgroudImageSequences(guildWarSeq);
						watchWarOneBtn[2].setEnabled(true);
						watchWarOneBtn[2].setVisible(true);
					}
				}
				watchWarChampionBtn.setVisible(false);
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangzhong));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangendtime));
				championGuildInfo(false);
			}
			else if (stateTipIndex == 7)
			{
				if (guildWarInfo.size() <= 5)
				{
					if (isCreateSeq[0])
					{
						isCreateSeq[0] = false;
						watchWarTwoBtn[0].setbackgroudImage("");
						getImgSeq();
						watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
						watchWarTwoBtn[0].setEnabled(true);
						watchWarTwoBtn[0].setVisible(true);
					}
				}
				else
				{
					if (isCreateSeq[0])
					{
						isCreateSeq[0] = false;
						watchWarTwoBtn[0].setbackgroudImage("");
						getImgSeq();
						watchWarTwoBtn[0].setbackgroudImageSequences(guildWarSeq);
						watchWarTwoBtn[0].setEnabled(true);
						watchWarTwoBtn[0].setVisible(true);
					}
					if (isCreateSeq[1])
					{
						isCreateSeq[1] = false;
						watchWarTwoBtn[1].setbackgroudImage("");
						getImgSeq();
						watchWarTwoBtn[1].setbackgroudImageSequences(guildWarSeq);
						watchWarTwoBtn[1].setEnabled(true);
						watchWarTwoBtn[1].setVisible(true);
					}
				}

				for (int i = 0; i < guildWarInfo.size(); i++)
				{
					for (int j = 0; j < guildWarFourInfo.size(); j++)
					{
						if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
							continue;
						if (guildWarInfo.get(i).getGuildId() == guildWarFourInfo.get(j).getSuccessFourID())
						{
							winPlayerIndex.put(i, 1);
							if (i == 0 || i == 2)
							{
								watchWarOneBtn[0].setVisible(true);
								watchWarOneBtn[0].setEnabled(true);
								watchWarOneBtn[0].setbackgroudImage(warImg);
							}
							else if (i == 1 || i == 3)
							{
								watchWarOneBtn[1].setVisible(true);
								watchWarOneBtn[1].setEnabled(true);
								watchWarOneBtn[1].setbackgroudImage(warImg);
							}
							else if (i == 4 || i == 6)
							{
								watchWarOneBtn[2].setVisible(true);
								watchWarOneBtn[2].setEnabled(true);
								watchWarOneBtn[2].setbackgroudImage(warImg);
							}
							else
							{
								watchWarOneBtn[3].setVisible(true);
								watchWarOneBtn[3].setEnabled(true);
								watchWarOneBtn[3].setbackgroudImage(warImg);
							}
						}
					}
				}
				lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaizhong));
				lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_banjuesaiendtime));
				championGuildInfo(false);
			}
		}
		else if (stateTipIndex == 4)
		{
			// Stage 4 passes every present slot to show8Button, show4Button and show2Button with
			// the same argument 2, then hides the champion button.
			for (int i = 0; i < guildWarInfo.size(); i++)
			{
				show8Button(i, 2);
				show4Button(i, 2);
				show2Button(i, 2);
			}
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangxiazhu));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_juesaixiazhutip));
			watchWarChampionBtn.setVisible(false);
		}
		else if (stateTipIndex == 5)
		{
			if (guildWarInfo.size() == 8)
			{
				for (int i = 0; i < guildWarInfo.size(); i++)
				{
					if (isCreateSeq[i >> 1])
					{
						isCreateSeq[i >> 1] = false;
						watchWarOneBtn[i >> 1].setbackgroudImage("");
						getImgSeq();
						watchWarOneBtn[i >> 1].setbackgroudImageSequences(guildWarSeq);
						watchWarOneBtn[i >> 1].setEnabled(true);
						watchWarOneBtn[i >> 1].setVisible(true);
					}
					watchWarTwoBtn[i >> 2].setVisible(false);
					watchWarThreeBtn[i >> 3].setVisible(false);
				}
			}
			else if (guildWarInfo.size() == 5 || guildWarInfo.size() == 6)
			{
				if (isCreateSeq[0])
				{
					isCreateSeq[0] = false;
					watchWarOneBtn[0].setbackgroudImage("");
					getImgSeq();
					watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[0].setEnabled(true);
					watchWarOneBtn[0].setVisible(true);
				}
				if (isCreateSeq[1])
				{
					isCreateSeq[1] = false;
					watchWarOneBtn[1].setbackgroudImage("");
					getImgSeq();
					watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[1].setEnabled(true);
					watchWarOneBtn[1].setVisible(true);
				}
			}
			else if (guildWarInfo.size() == 7)
			{
				if (isCreateSeq[0])
				{
					isCreateSeq[0] = false;
					watchWarOneBtn[0].setbackgroudImage("");
					getImgSeq();
					watchWarOneBtn[0].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[0].setEnabled(true);
					watchWarOneBtn[0].setVisible(true);
				}
				if (isCreateSeq[1])
				{
					isCreateSeq[1] = false;
					watchWarOneBtn[1].setbackgroudImage("");
					getImgSeq();
					watchWarOneBtn[1].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[1].setEnabled(true);
					watchWarOneBtn[1].setVisible(true);
				}
				if (isCreateSeq[2])
				{
					isCreateSeq[2] = false;
					watchWarOneBtn[2].setbackgroudImage("");
					getImgSeq();
					watchWarOneBtn[2].setbackgroudImageSequences(guildWarSeq);
					watchWarOneBtn[2].setEnabled(true);
					watchWarOneBtn[2].setVisible(true);
				}
			}
			watchWarChampionBtn.setVisible(false);
			lblStateTipUp.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangzhong));
			lblStateTipDown.setTitle(Utilities.getLocalizeString(R.string.GuildStrideWarFunction_siqiangendtime));
			championGuildInfo(false);
		}

		// winPlayerIndex is only ever filled with 1 and is never cleared in this method, so marks
		// from earlier refreshes stay. Once any slot is marked, unmarked slots get the disabled
		// background and grey (0x808080) value text. While nothing is marked, every present slot
		// stays yellow (0xffff00). All buttons stay enabled either way.
		if (winPlayerIndex.size() > 0)
		{
			for (int i = 0; i < guildWarInfo.size(); i++)
			{
				if (winPlayerIndex.containsKey(i))
				{
					if (winPlayerIndex.get(i) == 1 && winPlayerIndex != null)
					{
						warsBtn[i].setbackgroudImage(bottomImg);
						warsBtn[i].setEnabled(true);
						guildValue[i].setFtColor(0xffff00);
						continue;
					}
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0x808080);
				}
				else
				{
					warsBtn[i].setbackgroudImage(bottomDisbleImg);
					warsBtn[i].setEnabled(true);
					guildValue[i].setFtColor(0x808080);
				}
			}
		}
		else
		{
			for (int i = 0; i < guildWarInfo.size(); i++)
			{
				warsBtn[i].setbackgroudImage(bottomImg);
				warsBtn[i].setEnabled(true);
				guildValue[i].setFtColor(0xffff00);
			}
		}
		// Slots from size() up to 15 are drawn as empty, so warsBtn and guildValue need at least
		// 16 entries. With more than 16 slots this loop does nothing.
		for (int i = guildWarInfo.size(); i < 16; i++)
		{
			warsBtn[i].setbackgroudImage(bottomDisbleImg);
			warsBtn[i].setEnabled(true);
			guildValue[i].setFtColor(0x808080);
		}
		// Bracket lines only ever receive the 0x00ccff highlight here and are never reset, except
		// by initLineState() when the four-list is empty. In stage 0, lines light only once
		// guildID is set (not -1). Later stages use thresholds: stateTipIndex >= 6 for first-round
		// lines and >= 8 for second-round lines.
		if (guildWarFourInfo.size() > 0)
		{
			for (int i = 0; i < guildWarFourInfo.size(); i++)
			{
				for (int j = 0; j < guildWarInfo.size(); j++)
				{
					if (guildWarInfo == null || guildWarInfo.get(j) == null || !guildWarInfo.containsKey(j))
						continue;
					if (guildWarInfo.get(j).getGuildId() == guildWarFourInfo.get(i).getSuccessFourID()
							&& stateTipIndex >= 6)
					{
						lineColor16[j] = 0x00ccff;
					}
					else if (guildWarInfo.get(j).getGuildId() == guildWarFourInfo.get(i).getSuccessFourID()
							&& stateTipIndex == 0 && guildID != -1)
					{
						lineColor16[j] = 0x00ccff;
					}
				}
			}
			for (int i = 0; i < guildWarTwoInfo.size(); i++)
			{
				for (int j = 0; j < guildWarInfo.size(); j++)
				{
					if (guildWarInfo == null || guildWarInfo.get(j) == null || !guildWarInfo.containsKey(j))
						continue;
					if (guildWarInfo.get(j).getGuildId() == guildWarTwoInfo.get(i).getSuccessTwoID()
							&& stateTipIndex >= 8)
					{
						// lineColor8 follows the same pairing as the first-round buttons: slots
						// 0/2 go to index 0, 1/3 to 1, 4/6 to 2, and 5/7 to 3.
						if (j == 0 || j == 2)
						{
							lineColor8[0] = 0x00ccff;
						}
						else if (j == 1 || j == 3)
						{
							lineColor8[1] = 0x00ccff;
						}
						else if (j == 4 || j == 6)
						{
							lineColor8[2] = 0x00ccff;
						}
						else if (j == 5 || j == 7)
						{
							lineColor8[3] = 0x00ccff;
						}
					}
					else if (guildWarInfo.get(j).getGuildId() == guildWarTwoInfo.get(i).getSuccessTwoID()
							&& stateTipIndex == 0 && guildID != -1)
					{
						if (j == 0 || j == 2)
						{
							lineColor8[0] = 0x00ccff;
						}
						else if (j == 1 || j == 3)
						{
							lineColor8[1] = 0x00ccff;
						}
						else if (j == 4 || j == 6)
						{
							lineColor8[2] = 0x00ccff;
						}
						else if (j == 5 || j == 7)
						{
							lineColor8[3] = 0x00ccff;
						}
					}
				}
			}
			if (guildWarInfo.size() == 5 && stateTipIndex >= 6)
			{
				if (stateTipIndex >= 8 || stateTipIndex < 10)
				{
					lineColor8[1] = 0x00ccff;
				}
				lineColor16[4] = 0x00ccff;
			}
			else if (guildWarInfo.size() == 5 && stateTipIndex == 0)
			{
				if (guildID != -1)
				{
					lineColor8[1] = 0x00ccff;
					lineColor16[4] = 0x00ccff;
				}
			}
			else if (guildWarInfo.size() == 6 && stateTipIndex >= 6)
			{
				// Six slots leave both 4 and 5 unpaired, so both of their first-round lines are
				// lit without a match result. Five slots light only lineColor16[4], and seven
				// slots only lineColor16[5].
				lineColor16[4] = 0x00ccff;
				lineColor16[5] = 0x00ccff;
			}
			else if (guildWarInfo.size() == 6 && stateTipIndex == 0)
			{
				if (guildID != -1)
				{
					lineColor16[4] = 0x00ccff;
					lineColor16[5] = 0x00ccff;
				}
			}
			else if (guildWarInfo.size() == 7 && stateTipIndex >= 6)
			{
				lineColor16[5] = 0x00ccff;
			}
			else if (guildWarInfo.size() == 7 && stateTipIndex == 0)
			{
				if (guildID != -1)
				{
					lineColor16[5] = 0x00ccff;
				}
			}
			// Both lines into the final light together in stage 9, or in stage 0 once guildID is
			// set.
			if (stateTipIndex == 9)
			{
				lineColor4[0] = 0x00ccff;
				lineColor4[1] = 0x00ccff;
			}
			if (stateTipIndex == 0)
			{
				if (guildID != -1)
				{
					lineColor4[0] = 0x00ccff;
					lineColor4[1] = 0x00ccff;
				}
			}
			if (guildWarChampionInfo.size() > 0)
			{
				if (stateTipIndex == 0)
				{
					for (int i = 0; i < guildWarInfo.size(); i++)
					{
						if (guildWarInfo == null || guildWarInfo.get(i) == null || !guildWarInfo.containsKey(i))
							continue;
						// The final's line is chosen by the parity of the slot holding guildID: an
						// even slot lights lineColor2[0] and an odd slot lights lineColor2[1].
						if (guildWarInfo.get(i).getGuildId() == guildID)
						{
							if (i % 2 == 0)
							{
								lineColor2[0] = 0x00ccff;
							}
							else
							{
								lineColor2[1] = 0x00ccff;
							}
						}
					}
				}
			}
		}
		else
		{
			initLineState();
		}

	}

}
