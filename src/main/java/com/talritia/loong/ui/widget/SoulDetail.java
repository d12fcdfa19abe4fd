/*
 * Shows a unit's soul page: profession, force and magic values, the skill name with its wrapped
 * description, a separator, five soul images, five star rows and a two-column list of summed soul
 * bonuses. setUnit must be called before anything is drawn. It creates or shows the return-to-bag
 * button only for the player's own unit, and it rebuilds soulData, proMap and proIdList from the
 * unit's five refining entries. paintWidget then reads those collections. The shared instance
 * comes from getSoulDetail, and sizes are fixed base values multiplied by the image scale whenever
 * that scale is not 1.
 */
package com.talritia.loong.ui.widget;

import android.graphics.PointF;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class SoulDetail extends Composite
{

	/**
	 * Instance returned by getSoulDetail, created on its first call.
	 */
	public static SoulDetail soulDetail;
	private StringDraw skillDesc;

	private Image[] imgSoul;

	private AbstractUnit unit;

	private Button btnReturnBag;

	/**
	 * One entry per refining slot, in slot order, and always five after loadSoulData; refrashStar
	 * and the soul images index it 0 to 4.
	 */
	private List<SoulData> soulData = new ArrayList<SoulData>();

	/**
	 * Maps each property mark to the sum of its active (state 1) values across the five slots;
	 * proIdList holds each stored mark once, in first-seen order until paintWidget sorts it.
	 */
	private Map<Byte, Integer> proMap = new HashMap<Byte, Integer>();
	private List<Byte> proIdList = new ArrayList<Byte>();

	private StartPanel[] star;

	public SoulDetail()
	{
		removeStyleFlag(STYLE_BACKGROUND);
		removeStyleFlag(STYLE_BORDER);
		initImage();
		initStar();
		font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18);
	}

	private void addSoulsoulData(SoulData soulData)
	{
		this.soulData.add(soulData);
	}

	public static SoulDetail getSoulDetail()
	{
		if (soulDetail == null)
		{
			soulDetail = new SoulDetail();
		}
		return soulDetail;
	}

	private void initImage()
	{

		imgSoul = new Image[5];
		for (int i = 0; i < imgSoul.length; i++)
		{
			imgSoul[i] = ImageManager.getImage("yuan_shen" + i);
		}
	}

	private void initStar()
	{
		// Five star panels, one per soul slot, each starting with a count equal to its index until
		// refrashStar sets the real levels; they are spaced 75 base pixels apart starting at -32,
		// so slot 0 begins left of this widget's origin.
		star = new StartPanel[5];
		for (int i = 0; i < star.length; i++)
		{
			star[i] = new StartPanel();
			star[i].addStyleFlag(STYLE_IGNORE_EVENT);
			star[i].addStyleFlag(STYLE_HCENTER);
			star[i].setShowMode(0);
			star[i].setShowCount(i);
			star[i].setScaled(true);
			addChild(star[i], new Rectangle(
					ResolutionHelper.sharedResolutionHelper()
							.toScaledPixel(i * 75 - 32),// x
					ResolutionHelper.sharedResolutionHelper()
							.toScaledPixel(145),// y
					ResolutionHelper.sharedResolutionHelper()
							.toScaledPixel(150),// w
					ResolutionHelper.sharedResolutionHelper()
							.toScaledPixel(34)));// h
		}

	}

	private void initbtnReturnBag()
	{
		// When the button already exists, it is only shown or hidden for the current unit, so
		// switching between units never adds a second button.
		if (btnReturnBag != null)
		{
			btnReturnBag.setVisible(unit.id == CommonData.player.id);
			return;
		}
		if (unit.id == CommonData.player.id)
		{
			btnReturnBag = new Button("returnBag", "");
			btnReturnBag.setbackgroudImage("bag");
			btnReturnBag.addEventHandler(new EventHandler()
			{

				public boolean handleEvent(Event e)
				{
					// On event 3 the panel hides itself and restores the bag widgets, showing the
					// shop button only when function 2 is opened; events 32768 and 32769 swap the
					// button image to bag_p and back.
					switch (e.event)
					{
					case 3:
					{
						MediaManager.getInstance().playSound(0, 0);
						SoulDetail.this.setVisible(false);
						getRootComposite().getUiContainer().findWidget(
								"bagGrid").setVisible(true);
						getRootComposite().getUiContainer().findWidget(
								"btnZhengli").setVisible(
								true);
						getRootComposite().getUiContainer().findWidget(
								"lblVipTip").setVisible(true);
						getRootComposite().getUiContainer().findWidget(
								"btnKuobao")
								.setVisible(false);
						getRootComposite().getUiContainer().findWidget(
								"btnShop").setVisible(
								GameFunction
										.isFunctionOpened(2));
						getRootComposite().getUiContainer().findWidget(
								"btnProperty")
								.setVisible(false);
					}
						break;
					case 32768:
					{
						btnReturnBag.setbackgroudImage("bag_p");
					}
						break;
					case 32769:
					{
						btnReturnBag.setbackgroudImage("bag");
					}
						break;
					}

					return false;
				}
			});
			// Unlike the star rectangles, this rectangle is not scaled.
			addChild(btnReturnBag, new Rectangle(250, 310, 120, 60));
		}
	}

	private void loadSoulData()
	{

		// Emptying the collections first keeps the previous unit's totals from adding into the new
		// one.
		clear();

		for (int i = 0; i < 5; i++)
		{
			int ID = unit.getRecruitRefingData().getRefiningData(i).getId();
			int ClickStarNum = unit.getRecruitRefingData().getRefiningData(i)
					.getCurLevel();

			SoulData soulData = new SoulData();
			soulData.setSoulID(ID);
			soulData.setSoulStar(ClickStarNum);
			addSoulsoulData(soulData);

			for (int j = 0; j < 4; j++)
			{
				int SoulPro_state = unit.getRecruitRefingData()
						.getRefiningData(i).getPropertyData(j).getState();
				byte SoulPro_Id = (byte) unit.getRecruitRefingData().getRefiningData(
						i).getPropertyData(j).getMark();
				int SoulPro_data = unit.getRecruitRefingData()
						.getRefiningData(i).getPropertyData(j).getValue();

				// Example: active values 5 and 7 for one mark store 12. When adding a value leaves
				// the total at zero or below, nothing is written, so the map keeps the previous
				// total (or no entry) and that value drops out of the sum.
				if (SoulPro_state == 1)
				{
					Integer totalNum = proMap.get(SoulPro_Id);
					if (totalNum == null)
					{
						totalNum = SoulPro_data;
					} else
					{
						totalNum += SoulPro_data;
					}
					if (totalNum > 0)
					{
						proMap.put(SoulPro_Id, totalNum);// 将数据放入集合
						if (!proIdList.contains(SoulPro_Id))
						{// 防止重复加入属性ID
							proIdList.add(SoulPro_Id);
						}
					}
				}
			}

		}

		refrashStar();
	}

	private void refrashStar()
	{
		// Needs five soulData entries, which loadSoulData adds just before calling this.
		for (int i = 0; i < 5; i++)
		{
			star[i].setShowCount(soulData.get(i).getSoulStar());
		}
	}

	public void clear()
	{
		soulData.clear();
		proIdList.clear();
		proMap.clear();
	}

	@Override
	public void load(DataInputStream in)
	{
		load0(in);
	}

	@Override
	public void paintWidget(Graphics g)
	{
		if (unit != null)
		{

			ResolutionHelper resol = ResolutionHelper
					.sharedResolutionHelper();
			PointF scal = resol.getImageScale();

			if (parent != null)
			{
				parent.clip(g, new Rectangle(getX(), getY(), getWidth(),
						getHeight()));
			} else
			{
				g.setClip(getX(), getY(), getWidth(), getHeight());
			}

			int offsetX = 30;
			int offsetY = 10;
			// Base offsets are for scale 1; at scale 1.5, for example, 30 and 10 become 45 and 15,
			// because the compound assignment truncates to int.
			if (scal.x != 1.0)
			{
				offsetX *= scal.x;
				offsetY *= scal.x;
			}

			int x = getX() + offsetX;
			int y = getY() + offsetY;
			g.setFont(Utilities.font);
			g.setColor(0x582800);
			Tool.draw3DString(g, Utilities.getLocalizeString(R.string.RecruitFunction_profession), x,
					y, 0xffff00, 0);
			Tool.draw3DString(g, Utilities.getLocalizeString(R.string.UnitProDetail_force), x,
					y + getFont().getHeight() + 5, 0xffff00, 0);
			Tool.draw3DString(g, Utilities.getLocalizeString(R.string.UnitProDetail_magic), x,
					y + getFont().getHeight() * 2 + 10, 0xffff00, 0);

			g.setColor(0xffffff);

			// Values start at the profession label's width plus 5 px, measured with this widget's
			// 18-point font, although the labels were drawn in Utilities.font.
			x += font.stringWidth(Utilities.getLocalizeString(R.string.RecruitFunction_profession)) + 5;
			g.drawString(unit.jobTitle, x, y, Graphics.TOP
					| Graphics.LEFT);
			g.drawString(String.valueOf(unit
					.getAttribute((byte) 1)), x, y + font.getHeight() + 5,
					Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(unit
					.getAttribute((byte) 3)), x, y + font.getHeight() * 2 + 10,
					Graphics.TOP | Graphics.LEFT);

			// 画技能描述
			int skillNameDrawHeight;
			int sepLineHeight;
			int sepLineWidth;
			if (scal.x != 1.0)
			{
				skillNameDrawHeight = (int) (80 * scal.x);
				sepLineHeight = (int) (80 * scal.x);
			} else
			{
				skillNameDrawHeight = 80;
				sepLineHeight = 80;
			}

			// The skill name and its description start 80 scaled px to the right of the value
			// column, on the first row.
			int skillNameDraw = x + skillNameDrawHeight;
			Tool.draw3DString(g,
					Utilities.getLocalizeString(R.string.PetDetailUI_skill) + unit.skill, skillNameDraw, y,
					0xffff00, 0);
			g.setFont(font);
			if (scal.x != 1.0)
			{
				sepLineWidth = (int) (215 * scal.x);
			} else
			{
				sepLineWidth = 215;
			}

			// The description is wrapped to 215 scaled px and drawn one Utilities.font line below
			// the skill name.
			skillDesc = new StringDraw(unit.skillDesc, sepLineWidth, -1,
					Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
			skillDesc.draw(g, skillNameDraw, y + Utilities.font.getHeight() + 5,
					0xffffff);

			int lineY = y + sepLineHeight;
			g.setColor(0x703c10);
			int lineX = getX();
			g.drawLine(lineX, lineY, lineX + getWidth(), lineY);
			g.drawLine(lineX, lineY + 2, lineX + getWidth(), lineY + 2);
			g.setColor(0xb88c58);
			g.drawLine(lineX - 1, lineY + 1, lineX + getWidth() + 2, lineY + 1);

			// 画元神图片
			int soulX;
			int soulY;
			if (scal.x != 1.0)
			{
				soulX = (int) (10 * scal.x);
			} else
			{
				soulX = 10;
			}

			soulX += getX();
			if (scal.x != 1.0)
			{
				soulY = lineY + (int) (5 * scal.x);
			} else
			{
				soulY = lineY + 5;
			}
			int offset;
			if (scal.x != 1.0)
			{
				offset = (int) (2 * scal.x);
			} else
			{
				offset = 2;
			}

			for (int i = 0; i < 5; i++)
			{
				// Each slot's image is picked by its star level, so levels must be 0 to 4 to index
				// imgSoul; with no data every slot shows image 0.
				if (soulData.size() != 0)
				{
					g.drawImage(imgSoul[soulData.get(i).getSoulStar()],
							soulX + (imgSoul[i].getWidth() + offset) * i, soulY);
				} else
				{
					g.drawImage(imgSoul[0], soulX + (imgSoul[i].getWidth() + offset) * i, soulY);
				}
			}

			int area;
			if (scal.x != 1.0)
			{
				area = (int) (82 * scal.x);
			} else
			{
				area = 82;
			}
			int rowStartX;
			if (scal.x != 1.0)
			{
				rowStartX = (int) (30 * scal.x);
			} else
			{
				rowStartX = 30;
			}
			x = getX() + rowStartX;
			y = soulY + area;
			int lineZ;
			if (scal.x != 1.0)
			{
				lineZ = (int) (180 * scal.x);
			} else
			{
				lineZ = 180;
			}

			int letelyH;
			if (scal.x != 1.0)
			{
				letelyH = (int) (25 * scal.x);
			} else
			{
				letelyH = 25;
			}

			// 绘制字符
			Collections.sort(proIdList);
			// After sorting by mark, even positions start a new row at rowStartX (moving down
			// letelyH after the first row), and odd positions go lineZ to the right. Example at
			// scale 1 with marks 1, 3 and 5: (30, y), (210, y), (30, y + 25).
			for (int i = 0; i < proIdList.size(); i++)
			{

				byte Id = proIdList.get(i);
				int pro_data = proMap.get(Id);

				String paramStr = AbstractUnit.ATTR_NAME_MAP.get(Id);
				String paramSymbol = AbstractUnit.ATTR_SUFFIX.get(Id);
				if (i % 2 == 0)
				{
					// 列首
					x = getX() + rowStartX;
					if (i > 0)
					{
						y += letelyH;
					}
				} else
				{
					x = x + lineZ;
				}

				// "%" is appended whenever the mark has any suffix entry; the suffix text itself
				// is not drawn.
				Tool.draw3DString(g, paramStr + " + " + pro_data
						+ (paramSymbol == null ? "" : "%"), x, y, 0xffff00, 0);
			}

			// With no bonuses, the placeholder text is drawn where the first entry would have
			// gone.
			if (proIdList.size() == 0)
			{
				Tool.draw3DString(g, Utilities.getLocalizeString(R.string.SoulDetail_meiyouyuanshen), x, y, 0xffff00, 0);
			}

			// Children such as the stars and the button are drawn last, on top of the text.
			super.paintWidget(g);
			g.setFont(Utilities.font);
		}
	}

	class SoulPro
	{
		/**
		 * The text array is read from resources each time a SoulPro is created.
		 */
		private final String[] ProShowText = LoongActivity.instance
				.getResources().getStringArray(R.array.UnitProDetail_ProShowText);

		private int soulPro;
		private int soulMark;
		private int soulState;

		public int getSoulPro()
		{
			return soulPro;
		}

		public void setSoulPro(int soulPro)
		{
			this.soulPro = soulPro;
		}

		public int getSoulMark()
		{
			return soulMark;
		}

		public void setSoulMark(int soulMark)
		{
			this.soulMark = soulMark;
		}

		public int getSoulState()
		{
			return soulState;
		}

		public void setSoulState(int soulState)
		{
			this.soulState = soulState;
		}

		/**
		 * Looks up the name for the mark, using an empty string when the mark is unmapped, and
		 * always appends "+".
		 */
		private String getAttrName()
		{
			String name = AbstractUnit.ATTR_NAME_MAP.get(new Byte(
					(byte) getSoulMark()));
			name = name == null ? "" : name;
			name += "+";

			return name;
		}

	}

	/**
	 * Plain holder for one refining slot's id and star level, as filled by loadSoulData.
	 */
	class SoulData
	{
		private int soulID;
		private int soulStar;
		private int tabID;

		public SoulData()
		{
		}

		public int getSoulID()
		{
			return soulID;
		}

		public int getSoulStar()
		{
			return soulStar;
		}

		public int getTabID()
		{
			return tabID;
		}

		public void setSoulID(int soulID)
		{
			this.soulID = soulID;
		}

		public void setSoulStar(int soulStar)
		{
			this.soulStar = soulStar;
		}

		public void setTabID(int tabID)
		{
			this.tabID = tabID;
		}
	}

	/**
	 * unit must be non-null: the button step reads unit.id, and loadSoulData rebuilds the
	 * collections before the next paint.
	 */
	public void setUnit(AbstractUnit unit)
	{
		this.unit = unit;
		initbtnReturnBag();
		loadSoulData();
	}
}
