package com.talritia.loong.ui.widget;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.Log;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Pet;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.common.data.ProcessGuideParam;
import com.galvoria.loong.gtvm.GTVM;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;
import javax.microedition.media.MediaManager;

/**
 * ListPanel is a scrolling list of fixed-height rows built from a ContentProvider's ContentItems.
 * refresh pulls the items and sizes the rows, and must run before painting because it creates the
 * row panel images. Touch events update the shared scroll offset dyScroll and the 1-based
 * selectIndex, which paintWidget reads. A press fires event 9 when the selection changes and 8
 * when the same row is pressed again. A stop event snaps dyScroll to a whole row. paintWidget
 * draws each row in one of three layouts: unit stats, title text, or name/level/value columns.
 */
public class ListPanel extends Widget implements InitVM , ProcessGuideParam {
	/**
	 * Row height in pixels, recomputed by refresh from the image scale and the item images.
	 */
	private int LABEL_HEIGHT = 60;
	/**
	 * Number of whole rows that fit in the widget height; set by refresh.
	 */
	private int SHOW_ITEMS = 5;
	public Vector items = new Vector();
	/**
	 * Top of the row being painted, reset at the start of every paintWidget.
	 */
	private int dy = 0;
	/**
	 * Vertical scroll offset; after snapping it stays between 0 and minus the hidden rows' height.
	 */
	private int dyScroll = 0;
	/**
	 * 1-based index of the selected item; row i is highlighted when selectIndex - 1 == i.
	 */
	private int selectIndex = 1;

	private Scale9Image panelImage;
	private Scale9Image panelImageSel;
	private int imageWidth;
	/**
	 * 1-based visible row hit by the last press; it keeps its old value when the press lands above
	 * the first row.
	 */
	private int checkIndex;

	private ContentProvider contentProvider;

	private Image itembg;
	private Image img_bg;
	private Image img_bg_sel;
	private Image decorationImg;

	public ListPanel() {
		// Does not call refresh, so the panel images stay unset until refresh or
		// setContentProvider runs.
		contentProvider = new ListVMContentProvider(null);
		initImage();
		initHandler();
	}
	/**
	 * Rounds a scroll offset to the nearest whole row and clamps it to the scrollable range. For n
	 * = -100 and moveValue 60: 1 * 60 plus 60 (remainder 40 >= 30) gives -120. With showNum 5 and
	 * listSize 8 the floor is 300 - 480 = -180, so -120 stands. A list that fits entirely
	 * (listSize <= showNum) always snaps to 0.
	 */
	private static int getCalcNum(int n, int moveValue, int listSize, int showNum) {
		boolean isMinus = n < 0;
		int absN = Math.abs(n);
		int needMove = (absN / moveValue) * moveValue + (absN % moveValue >= moveValue / 2 ? moveValue : 0);
		if (isMinus) {
			needMove = 0 - needMove;
		}
		System.out.println(" n=" + n + "   " + (absN / moveValue) + "  " + (absN % moveValue >= moveValue / 2 ? moveValue : 0) + "  " + needMove);
		if (needMove > 0) {
			needMove = 0;
		}
		if (showNum < listSize) {
			if (needMove < moveValue * showNum - listSize * moveValue) {
				needMove = moveValue * showNum - listSize * moveValue;
			}
		} else {
			needMove = 0;
		}
		return needMove;
	}
	/**
	 * Scales the 60 px base by the horizontal image scale; the compound assignment truncates, e.g.
	 * scale 1.5 gives 90.
	 */
	private int getLabelHeight() {
		int labelHeight = 60;
		PointF f = ResolutionHelper.sharedResolutionHelper().getImageScale();
		if (f.x != 1) {
			labelHeight *=f.x;
		}
		return labelHeight;
	}
	
	/**
	 * Turns a visible 1-based row into an absolute item index, e.g. offset -120, height 60, row 2
	 * gives (120 + 120) / 60 = 4.
	 */
	private int getSelectIndex(int offset,int labelHeight,int yIndex) {
		return (Math.abs(offset)+labelHeight*yIndex)/labelHeight;
	}


	private void initImage() {
		itembg = ImageManager.getImage("beibaogekong");
		decorationImg = ImageManager.getImage("stone_levelup");
	}

	public ListPanel(String id, final ContentProvider cp) {
		super(id);
		initImage();
		contentProvider = cp;
		initHandler();
		refresh();
	}

	public void addItem(Object[] o) {
		if (o == null || o.length <= 0)
			return;
		for (int i = 0; i < o.length; i++) {
			items.addElement(o[i]);
		}
	}

	protected void finalize() throws Throwable {
		super.finalize();
		panelImage.release();
		panelImageSel.release();
	}

	/**
	 * A numeric param yields a FunctionWidget covering the rectangle of that row under the current
	 * scroll; an empty or non-numeric param yields null.
	 */
	public Widget getWidgetWithParam(String param) {
		if (param.equals(""))
			return null;
		Widget w = null;
		int index = -1;
		try {
			index = Integer.parseInt(param);
		} catch (NumberFormatException e) {
			index = -1;
		}
		if (index != -1) {
			w = new FunctionWidget(this.getId() + (index - 1), new Rectangle(
					getX(), getY() + dyScroll + LABEL_HEIGHT * index + 4,
					getWidth(), LABEL_HEIGHT));
		}
		return w;
	}

	public void initHandler() {
		addEventHandler(new EventHandler() {
			public boolean handleEvent(Event event) {
				boolean ret = false;
				switch (event.event) {
				case 3: // press: select the touched row
					int px = event.param.eventX;
					// Only the y coordinate, made relative to the list top, picks the row; px is
					// just forwarded in the events.
					int py = event.param.eventY - getY();
					// Scans from the bottom for the first boundary the touch is below, e.g. py 70
					// with 60 px rows gives checkIndex 2.
					for (int i = items.size(); i >= 0; i--) {
						if (py > LABEL_HEIGHT * i) {
							checkIndex = i + 1;
							break;
						}
					}
					// A touch below the last item is consumed without changing the selection.
					if (items.size() < checkIndex)
						return true;
					int selIndex = getSelectIndex(dyScroll, LABEL_HEIGHT, checkIndex);
					Widget w = getWidgetWithParam(String.valueOf(selIndex));
					if (w != null) {
						w.fireEvent(3, new EventParam(0, 0,
								null));
					}
					if (selectIndex != selIndex) {
						fireEvent(9, new EventParam(
								selIndex, 0, null,px,py));
					} else {
						fireEvent(8, new EventParam(
								selectIndex, 0, null,px,py));
					}
					selectIndex = selIndex;
					MediaManager.getInstance().playSound(13, 0);
					ret = true;
					break;
				case 7:
					ret = true;
					break;
				case 2: // drag: scroll, damped once outside the list bounds
					// Inside the scroll range a drag moves by the full delta; past either end it
					// moves by half (arithmetic shift), giving a damped overscroll that the stop
					// event then snaps back.
					if(dyScroll <=0 && dyScroll >= LABEL_HEIGHT*SHOW_ITEMS - items.size()*LABEL_HEIGHT){
						dyScroll = dyScroll - event.param.eventY;
					} else {
						dyScroll = dyScroll - (event.param.eventY>>1);
					}
					ret = true;
					break;
				case 32769: // scrolling stopped: snap to a row
				{
					// Snapping here is what brings a damped overscroll back inside the range.
					dyScroll = getCalcNum(dyScroll, LABEL_HEIGHT, items.size(), SHOW_ITEMS);

					ret = true;
				}
					break;
				}
				return ret;
			}
		});
	}

	/**
	 * Only a ListVMContentProvider receives the VM; other providers ignore it.
	 */
	public void initVM(GTVM gtvm) {
		if (contentProvider != null
				&& contentProvider instanceof ListVMContentProvider) {
			((ListVMContentProvider) contentProvider).setVm(gtvm);
		}
	}

	/**
	 * Linear scan of the player's formation slots for the given id.
	 */
	public boolean isInBattle(int id) {
		boolean idBattle = false;
		int[] formationSlots = CommonData.player.formationSlots;
		for (int i = 0; i < formationSlots.length; i++) {
			if (formationSlots[i] == id) {
				idBattle = true;
				break;
			}
		}
		return idBattle;
	}

	public void load(DataInputStream localDataInputStream) {
		super.load(localDataInputStream);
		
		((ListVMContentProvider) contentProvider).setMethodSuffix(name);
	}

	public void paintBackground(Graphics g) {
		// Colors are reset before the transparency check, so text colors apply even when no
		// background is drawn.
		bgColor = 0x573016;
		ftColor = 0xffffff;
		if (isTransparent()) {
			return;
		}

		super.paintBackground(g);
	}

	/**
	 * Left empty so the list draws no border.
	 */
	public void paintBorder(Graphics g) {
	}

	public void paintWidget(Graphics g) {
		dy = getY() + dyScroll + 4;
		int i = 0;

		int startx = 0;

		// startx ends up as the width of the second image of the last item that has one, and it
		// shifts the text of every row.
		for (i = 0; i < items.size(); i++) {
			ContentItem ci = (ContentItem) items.get(i);
			if ( ci.getSecondImageSet() != null ){ 
				startx = ci.getSecondImageSet().img.getWidth();
			}
		}

		for (i = 0; i < items.size(); i++) {
			ContentItem ci = (ContentItem) items.get(i);
			int x = getX();
			int y = dy;
			// The clip is reset to the widget bounds for each row, so rows scrolled out of view
			// are cut off.
			g.setClip(getX(), getY(), getWidth(), getHeight());
			Image img = panelImage.getImage();
			if (selectIndex - 1 == i) {
				img = panelImageSel.getImage();
			}
			if(!isTransparent()) {
				g.drawImage(img, x + 2, y);
			}
			int frameW = imageWidth;
			// Text area width: widget width minus the image column and 5 px margins on both sides.
			int framPanelW = getWidth() - imageWidth - 2 * 5;


			int px = x + imageWidth + 10 + startx;
			g.setFont(fontBig);
			int h = fontBig.getHeight();
			if (ci.getSubTitle1() != null) {
				h += fontSmall.getHeight() + 2;
			}
			if (ci.getSubTitle2() != null) {
				h += fontSmall.getHeight() + 2;
			}

			// Subtraction binds tighter than the shift, so this centers the text block, e.g.
			// height 60 and block 30 give py = dy + 15.
			int py = dy + (LABEL_HEIGHT - h >> 1);
			if (ci.getData() != null && ci.getData() instanceof AbstractUnit) {

				// Any AbstractUnit data is cast to Pet, so this branch requires Pet data.
				Pet pet = (Pet) ci.getData();

				StringDraw sd = null;
				sd = new StringDraw(pet.name, framPanelW, fontBig.getHeight() + 3 * 2);
				sd.draw3D(g, px, py, ftColor, 0);

				g.setFont(font);

				String strLevelUp = Utilities
						.getLocalizeString(R.string.ListPanel_exp);
				new StringDraw(strLevelUp + pet.exp + "/" + pet.levelUpExp,
						framPanelW, font.getHeight() + 3 * 2).draw(g,
						px + sd.getWidth()
								- ResolutionHelper.sharedResolutionHelper()
										.toScaledPixel(300), py, 0);

				// A pet whose level has reached the player's level gets an extra red notice below
				// the name line.
				if (pet.level >= ((Player) CommonData.player).level) {
					g.setColor(0xff0000);
					strLevelUp = Utilities
							.getLocalizeString(R.string.ListPanel_notPlant);
					sd = new StringDraw(strLevelUp, framPanelW,
							font.getHeight() + 3 * 2);
					sd.draw(g, px + sd.getWidth() + 15, py + font.getHeight() + 3 * 2,
							0xff0000);

				}

				py += fontBig.getHeight() + 2;

				g.setFont(fontSmall);

				strLevelUp = Utilities
						.getLocalizeString(R.string.ListPanel_level);
				String strFormation = Utilities
						.getLocalizeString(R.string.ListPanel_played);
				String strMaterial = Utilities
						.getLocalizeString(R.string.ListPanel_noPlayed);
				sd = new StringDraw(pet.level + strLevelUp
						+ (isInBattle(pet.id) ? strFormation : strMaterial),
						framPanelW, font.getHeight() + 3 * 2);
				sd.draw(g, px, py, ftColor);

				py += fontSmall.getHeight();

				if (i != items.size() - 1)
					dy += LABEL_HEIGHT;

				// Skips the shared image drawing below, so this branch advances dy itself.
				continue;
			} else

			if (ci.getTitle() != null) {

				String strTitle = ci.getTitle();

				boolean isShow = false;
				boolean isBigSize = false;
				// A "[BIG]" or "[NOR]" prefix (5 characters, stripped) selects the yellow title
				// layout; "[BIG]" doubles the box height and draws 15 px higher.
				if (strTitle.startsWith("[BIG]")) {
					isShow = true;
					isBigSize = true;
					strTitle = strTitle.substring(5, strTitle.length());
				} else if (strTitle.startsWith("[NOR]")) {
					isShow = true;
					strTitle = strTitle.substring(5, strTitle.length());
				}
				if (isShow) {
					StringDraw sd = null;
					if (isBigSize) {
						sd = new StringDraw(strTitle, framPanelW, fontBig
								.getHeight() * 2 + 4);
						sd.draw3D(g, px, py - 15, 0xfafa64, 0);
					} else {
						sd = new StringDraw(strTitle, framPanelW, fontBig
								.getHeight() + 3 * 2);
						sd.draw3D(g, px, py, 0xfafa64, 0);
					}

					py += fontBig.getHeight();
					py += 2;

					g.setFont(font);

					if (ci.getSubTitle1() != null) {
						sd = new StringDraw(ci.getSubTitle1(), framPanelW,
								font.getHeight() + 3 * 2);
						sd.draw(g, px, py, ftColor);
						py += font.getHeight() + 2;
					}

					if (ci.getSubTitle2() != null) {
						sd = new StringDraw(ci.getSubTitle2(), framPanelW,
								font.getHeight() + 3 * 2);
						sd.draw(g, px, py, ftColor);
					}
				} else {
					// Untagged titles are measured with an Android Paint at the big font size. The
					// box size and x shift then depend on which named container is open in the UI
					// panel.
					Paint p = new Paint();
					Rect r = new Rect();
					p.setTextSize(fontBig.getFontSize());

					p.getTextBounds(ci.getTitle(), 0, ci.getTitle().length(), r);

					int wu = framPanelW;
					int hu = fontBig.getHeight() + 3 * 2;
					if (CommonComponent.getUIPanel().findUIContainer("frmGemstone") != null) {
						wu =  ResolutionHelper.sharedResolutionHelper().toScaledPixel(r.width()  + 50);
						hu = ResolutionHelper.sharedResolutionHelper().toScaledPixel(r.height() + 20);
					} else if (CommonComponent.getUIPanel().findUIContainer("frmClimbTowerRankList") != null) {
						wu = ResolutionHelper.sharedResolutionHelper().toScaledPixel(r.width() + 100);
						hu = ResolutionHelper.sharedResolutionHelper().toScaledPixel(r.height() + 20);
					} else if (CommonComponent.getUIPanel().findUIContainer("frmBossRankingList") != null) {
						wu = ResolutionHelper.sharedResolutionHelper().toScaledPixel(r.width() + 100);
						hu = ResolutionHelper.sharedResolutionHelper().toScaledPixel(r.height() + 20);
					} else {
						wu = ResolutionHelper.sharedResolutionHelper().toScaledPixel(r.width() + 20);
						hu = ResolutionHelper.sharedResolutionHelper().toScaledPixel(r.height() + 20);
					}

					StringDraw sd = null;
					g.setFont(fontBig);
					// Transparent lists use the normal font, the full widget width and a text
					// start 10 px further left.
					if (isTransparent()) {
						g.setFont(font);
						wu = getWidth();
						px = px - 10;
					}
					sd = new StringDraw(ci.getTitle(), wu, hu);
					if (CommonComponent.getUIPanel().findUIContainer("frmGemstone") != null) {
						g.setFont(font);
						sd.draw3D(g, px -40, py, ci.getColor(), 0);
					} else if (CommonComponent.getUIPanel().findUIContainer("frmBossRankingList") != null) {
						sd.draw3D(g, px -50, py, ci.getColor(), 0);	
					} else {
						sd.draw3D(g, px, py, ci.getColor(), 0);
					}

					py += fontBig.getHeight();
					py += 2;
					g.setFont(fontSmall);

					if (ci.getSubTitle1() != null) {

						sd = new StringDraw(ci.getSubTitle1(), framPanelW,
								fontSmall.getHeight() + 3 * 2);
						sd.draw3D(g, px, py, ci.getColor(), 0);
						py += font.getHeight() + 2;
					}
					if (ci.getSubTitle2() != null) {
						sd = new StringDraw(ci.getSubTitle2(), framPanelW,
								fontSmall.getHeight() + 3 * 2);
						sd.draw3D(g, px, py, ci.getColor(), 0);
					}
				}

			} else {

				if (ci.getPlayerName() != null) {
					StringDraw sd = new StringDraw(ci.getPlayerName(),
							framPanelW, fontBig.getHeight() + 3 * 2);
					sd.draw3D(g, px, py - 5, ftColor, 0);
					// Each present field takes a 150 px column, so later fields shift right only
					// when earlier ones exist.
					px  = px + 150;
				}
				if (ci.getPlayerLevel() != null) {
					StringDraw sd = new StringDraw(ci.getPlayerLevel(),
							framPanelW, fontBig.getHeight() + 3 * 2);
					sd.draw3D(g, px, py - 5, ftColor, 0);
					px = px  +150;
				}
				if (ci.getValue() != null) {
					StringDraw sd = new StringDraw(ci.getValue(), framPanelW,
							fontBig.getHeight() + 3 * 2);
					sd.draw3D(g, px, py-5, ftColor, 0);
				}
				
				
				g.setClip(getX(), getY(), getWidth(), getHeight());
				if(ci.getRankImage() !=null && ci.getRankImageNum() !=null) {
					
					// Each digit character minus 48 ('0') is a frame index; x advances by that
					// frame's width so digits sit side by side.
					char[] chs = ci.getRankImageNum().toCharArray();
					int iframex = 0;
					for ( int j = 0 ; j < chs.length; j++) {
						char frame = chs[j];
						ci.getRankImage().drawFrame(g, frame  -48 , x + 20 + iframex , dy + LABEL_HEIGHT/2, 0, Graphics.LEFT | Graphics.VCENTER);
						iframex = iframex +  ci.getRankImage().getFrameWidth(chs[j]-48)  ; 
					}
				}
			}
			if (ci.getImage() != null) {


				// With left alignment the item image is centered on an item-cell background in the
				// image column; otherwise it is drawn 20 px in from the right edge.
				if (testStyleFlag(STYLE_LIST_IMG_ALIGHLEFT)) {
					if(!isTransparent()) 
						g.drawImage(itembg, x + 5 + imageWidth / 2, dy
							+ LABEL_HEIGHT / 2, Graphics.HCENTER
							| Graphics.VCENTER);
					ci.getImage()
							.drawFrame(
									g,
									0,
									x
											+ 5
											+ (imageWidth - ci.getImage()
													.getFrameWidth(0)) / 2,
									dy
											+ (LABEL_HEIGHT - ci.getImage()
													.getFrameHeight(0)) / 2);
				} else
					ci.getImage().drawFrame(g, 0,
							getWidth() + x - ci.getImage().getFrameWidth(0)-20, dy + LABEL_HEIGHT / 2,
							0, Graphics.LEFT | Graphics.VCENTER);
			
			}

			// Positioned from the item image's frame size, so a decoration expects getImage() to
			// be non-null.
			if (!ci.getDecorationIcon().equals("")){
				g.drawImage(
						decorationImg,
						x + 5
								+ (imageWidth - ci.getImage()
										.getFrameWidth(0)) / 2,
						dy
						 + 15 + (LABEL_HEIGHT - ci.getImage()
								.getFrameHeight(0)) / 2, Graphics.LEFT
								| Graphics.VCENTER);
			}
			
			if ( ci.getSecondImageSet() != null ){
				g.drawImage(ci.getSecondImageSet().img, x + 66, dy
						+ LABEL_HEIGHT / 2,Graphics.LEFT
						| Graphics.VCENTER);
			}
			
			g.setClip(getX(), getY(), getWidth(), getHeight());
			if (ci.getFrontImage() != null && ci.getFrontImageNum() != null) {
				char[] chs = ci.getFrontImageNum().toCharArray();
				int iframex = 0;
				for (int j = 0; j < chs.length; j++) {
					char frame = chs[j];
					ci.getFrontImage().drawFrame(g, frame - 48,
							x + 20 + iframex, dy + LABEL_HEIGHT / 2, 0,
							Graphics.LEFT | Graphics.VCENTER);
					iframex = iframex
							+ ci.getFrontImage().getFrameWidth(
									chs[j] - 48);
				}
			}
			// dy is not advanced after the last row, so it ends on that row's top.
			if (i != items.size() - 1) {
				dy += LABEL_HEIGHT;
			}

		}
	}

	public void refresh() {
		if (contentProvider != null) {
			// The provider must be initialized before its items and image column width are read.
			contentProvider.initProvider();
			items = contentProvider.getItems();
			imageWidth = contentProvider.getImageColumnWidth();
			// An out-of-range selection after reloading resets to the first row and scrolls to the
			// top.
			if(selectIndex > items.size()) {
				selectIndex = 1;
				dyScroll = 0;
			}
			int ailginCountWidth = imageWidth;
			int ailginCountHeight = 0;
			for (int i = 0; i < items.size(); i++) {
				ContentItem _item = (ContentItem) items.elementAt(i);
				if(_item.getFrontImage() != null) {
					LABEL_HEIGHT = getLabelHeight();
					ailginCountWidth = imageWidth;
				} else if( _item.getImage() != null ) {
					// Items with an image make rows at least the frame height plus 4. In
					// left-aligned style they also need the cell background plus 10 in height and
					// plus 4 in width.
					ailginCountHeight = Math.max(ailginCountHeight, _item.getImage()
							.getFrameHeight(0)+4);
					if(testStyleFlag(STYLE_LIST_IMG_ALIGHLEFT)){
						ailginCountHeight = Math.max(ailginCountHeight, itembg.getHeight()+10);
						ailginCountWidth = Math.max(ailginCountWidth, itembg.getWidth()+4);
					}
				}
			}
			// The scaled 60 px default is a floor, so this overrides any height set for
			// front-image items inside the loop.
			LABEL_HEIGHT = Math.max( ailginCountHeight,  getLabelHeight());
			imageWidth = ailginCountWidth;
			// Integer division counts whole rows only, e.g. height 320 with 60 px rows gives 5.
			SHOW_ITEMS = getHeight() / LABEL_HEIGHT;
			panelImage = new Scale9Image("gameitempanel", -1, -1);
			panelImage.split(10, 10, ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(10), ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(10));
			panelImageSel = new Scale9Image("gameitempanel_sel", -1, -1);
			panelImageSel.split(10, 10, ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(15), ResolutionHelper
					.sharedResolutionHelper().toScaledPixel(15));

			// Both panel images are stretched to one row, 4 px narrower than the widget to match
			// the x + 2 drawing offset.
			panelImage.setWidthAndHeight(getWidth() - 4, LABEL_HEIGHT);
			panelImageSel.setWidthAndHeight(getWidth() - 4, LABEL_HEIGHT);
			Log.d("scroll", "" + checkIndex);
		}
	}

	public void release() {
		super.release();
		if (panelImage != null)
			panelImage.release();
		if (panelImageSel != null)
			panelImageSel.release();
	}

	public void setContentProvider(ContentProvider contentProvider) {
		this.contentProvider = contentProvider;
		refresh();
	}

	/**
	 * A selection beyond the visible rows scrolls up by exactly two rows (e.g. 60 px rows give
	 * -120) whatever the index; the index is not checked against the item count.
	 */
	public void setSelectIndex(int selectIndex) {
		this.selectIndex = selectIndex;
		if(selectIndex > SHOW_ITEMS) {
			dyScroll = -LABEL_HEIGHT * 2;
		}
	}
}
