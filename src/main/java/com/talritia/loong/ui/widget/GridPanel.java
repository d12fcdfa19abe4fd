/*
 * Shows a paged grid of item cells, filled from a GridContentProvider and moved between pages by
 * horizontal dragging. refresh() asks the provider for the cell count, the open count and the
 * items. It then derives cells per row, rows and pages from the panel size, computes each cell's
 * offset inside its page, and builds one Composite per page holding that page's cell widgets.
 * Events of type 2 on the panel drag the current page. Event 10 on lblTimer picks a snap-back or
 * page-turn state, and each event 12 on lblTimer advances that state with a halving step. Event 3
 * hit-tests the current page to pick a cell, and paintWidget draws one dot per page under the
 * rows. Cell size setters and setSpace only take effect at the next refresh().
 */
package com.talritia.loong.ui.widget;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PointF;

import com.gl.Texture;
import com.gl.gl;
import com.talritia.loong.graphics.data.Rectangle;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.gtvm.GTVM;
import com.galvoria.loong.item.BuyCondition;
import com.galvoria.loong.item.BuyPrice;
import com.galvoria.loong.item.Fate;
import com.galvoria.loong.item.GameItem;

import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

@SuppressLint("UseSparseArrays")
public class GridPanel extends Composite implements InitVM {
    /**
     * Horizontal and vertical gaps between cells, added to imageWidth and imageHeight in every
     * layout and hit-test calculation; setSpace and useServerlistPanel change them.
     */
    private int SPACEWIDTH = 0;
    private int SPACEHEIGHT = 0;
    /**
     * Horizontal gap between neighbouring page composites while they are laid side by side during
     * a swipe.
     */
    private static int H_MARGIN = 20;

    public static int MODE_ICON = 0;
    public static int MODE_STRING = 1;

    /**
     * One [x, y] pair per cell, giving its offset from the top-left of its own page; rebuilt with
     * bagSize rows on each refresh().
     */
    private int[][] clickbox;

    private int bagSize;
    // 左右滚动的速度
    private int speed;

    /**
     * When false, cells with no content item are still created and kept in gridItems but are not
     * added to any page, so they are never drawn.
     */
    private boolean showEmptyGrid = true;

    /**
     * Swipe state: 0 idle, 1 set on the first drag, 2 and 3 snap the current page back to x 0 from
     * the right and the left, 4 turns to the next page, 5 to the previous one.
     */
    private int scrollStatus = 0;

    /**
     * Its event handler advances the swipe animation on event 12 and chooses the swipe outcome on
     * event 10.
     */
    private Label lblTimer = new Label("");

    /**
     * Content indexed by cell number; an index past the end or a null entry yields an empty cell.
     */
    public Vector<GridContentItem> items = new Vector<GridContentItem>();

    /**
     * One composite per page, replaced on every initItems() after the old ones are removed as
     * children.
     */
    private Composite[] gridComp;

    private int countPerRow;
    private int row;

    /**
     * Every cell widget, indexed by cell number across all pages, including empty cells that were
     * not added to a page.
     */
    private Widget[] gridItems;

    private int imageWidth = 70;
    private int imageHeight = 70;
    private int mode;
    private int selectIndex = 0;
    /**
     * Cells with index below this count are created in the open state; the others may be closed or
     * show a cost icon.
     */
    private int openedBagSize;

    private int currentPage = 0;// 当前显示的页码
    private int pageSize = 1;// 总页数
    private int gridPerPage = 20;// 每页格子数
    private Image pageIconSel;
    private Image pageIcon;// 页码点图像，可显示为jindudian2
    private int pageImgSize = 20;// 页码点的大小

    private boolean useShopItemPanel = false;
    private boolean useGameItemPanel = false;
    private boolean useFatePanel = false;
    private boolean useServerlistPanel = false;

    private int openCostCount = 3;

    /**
     * Circle images cached by colour alone, so a later call with the same colour reuses the first
     * image whatever size or style it asks for.
     */
    Map<Integer, Image> points = new HashMap<Integer, Image>();
    private GridContentProvider contentProvider;

    /**
     * Builds a square bitmap of side 2 * cirSizeBig + 2 centred at cirSizeBig + 1, so the outer
     * circle keeps a one-pixel margin. It first draws a circle of colour 0x00000000 at the big
     * radius, then one in the given colour at the small radius. For radius 6 the bitmap is 14 by
     * 14 with centre 7, 7.
     */
    public static Bitmap createGridPanelCircleBitmap(int cirSizeBig, int cirSizeSmall, Paint.Style paintStyle, int colors) {

        Image image = Image.createImage(cirSizeBig * 2 + 2, cirSizeBig * 2 + 2);
        Graphics g = image.getGraphics();
        g.setAntiAlias(true);
        g.getPaint().setStyle(paintStyle);
        if (paintStyle == Paint.Style.STROKE) {
            g.getPaint().setStrokeWidth(1.0f);
        }
        g.setColor(0x00000000);
        g.getCanvas().drawCircle(cirSizeBig + 1, cirSizeBig + 1, cirSizeBig, g.getPaint());

        g.setColor(colors);
        g.getCanvas().drawCircle(cirSizeBig + 1, cirSizeBig + 1, cirSizeSmall, g.getPaint());

        return image.bitmap;
    }

    /**
     * Anchor 3 is HCENTER | VCENTER in the lcdui Graphics constants, so the cached circle is
     * centred on x, y.
     */
    public void drawCircle(Graphics g, int x, int y, int cirSizeBig, int cirSizeSmall, Paint.Style paintStyle, int colors) {

        Image img = (Image) points.get(colors);
        if (img == null) {
            img = createGridPanelCircle(cirSizeBig, cirSizeSmall, paintStyle, colors);
            points.put(colors, img);
        }
        g.drawImage(img, x, y, 3);
    }

    /**
     * With GL on, the bitmap is also uploaded as a texture and autoRecycle is cleared, so the
     * cached image in points keeps its texture.
     */
    public Image createGridPanelCircle(int cirSizeBig, int cirSizeSmall, Paint.Style paintStyle, int colors) {
        Image image = new Image();
        image.bitmap = createGridPanelCircleBitmap(cirSizeBig, cirSizeSmall, paintStyle, colors);
        if (gl.enable) {
            image.texture = Texture.createFromBitmap(image.getBitmap(), "GridPanel cycle" + colors, true, false);
            image.texture.autoRecycle = false;
        }
        return image;
    }

    /**
     * The row index wraps with % row, so every page starts again at the top. With countPerRow 4
     * and row 3, cell 13 lands at column 1, row 0 of the second page.
     */
    private void initClickBox() {

        for (int i = 0; i < bagSize; i++) {
            clickbox[i][0] = (i % countPerRow) * (SPACEWIDTH + imageWidth);
            clickbox[i][1] = ((i / countPerRow) % row) * (SPACEHEIGHT + imageHeight);
        }
    }

    /**
     * 初始化Grid格子
     */
    private void initItems() {
        // 如果之前有GridComp，先把它们从本Panel中移除
        if (gridComp != null) {
            // Old page composites must leave the child list first, or each refresh would stack
            // another full set of pages.
            for (Composite composite : gridComp) {
                removeChild(composite);
            }
        }

        gridComp = new Composite[pageSize];
        gridItems = new Widget[bagSize];

        Rectangle bound = this.getBound();
        // 在此特殊处理仓库
        byte allNum = CommonData.player.allNum;
        // Player bag and bank counts, read once here and used below to decide which non-open cells
        // show a cost icon.
        byte openedNum = CommonData.player.openedNum;
        short bankMax = CommonData.player.bankMax;
        short bankCurrent = CommonData.player.bankCurrent;

        // Each page composite spans the panel width and the panel height minus 20, leaving room
        // under the rows for the page dots.
        for (int k = 0; k < pageSize; k++) {
            gridComp[k] = new Composite();
            gridComp[k].setStyle(Widget.STYLE_NONE);
            gridComp[k].setScaled(true);
            gridComp[k].setBound(new Rectangle(0, 0, bound.width, bound.height - 20));
            addChild(gridComp[k]);
            // Cells bag_begin up to bag_end belong to page k; the last page is cut short at
            // bagSize, so 45 cells at 20 per page give a last page of 5.
            int bag_begin = gridPerPage * k, bag_end = Math.min(bag_begin + gridPerPage, bagSize);
            for (int i = bag_begin; i < bag_end; i++) {
                Widget tempItem;

                // Open cells get the widget type picked by the use*Panel flags, checked in the
                // order shop, game item, fate, server list; the plain GridPanelItems is set fully
                // open.
                if (i < openedBagSize) {
                    // 创建时把格子设置为可用状态
                    if (useShopItemPanel) {
                        tempItem = new ShopItemPanel("griditem" + i);
                    } else if (useGameItemPanel) {
                        tempItem = new GameItemPanel("griditem" + i);
                    } else if (useFatePanel) {
                        tempItem = new FateItemPanel("griditem" + i);
                    } else if (useServerlistPanel) {
                        tempItem = new ServerListPanel("griditem" + i);
                    } else {
                        tempItem = new GridPanelItems("griditem" + i);
                        ( (GridPanelItems) tempItem).setIsClose(false);
                        ( (GridPanelItems) tempItem).setIsCloseCostIcon(false);
                    }
                } else {
                    // Non-open cells get the same widget type. Only the plain GridPanelItems
                    // receives a closed or cost-icon state, and only while the player or storage
                    // UI global is 1.
                    if (useShopItemPanel) {
                        tempItem = new ShopItemPanel("griditem" + i);
                    } else if (useGameItemPanel) {
                        tempItem = new GameItemPanel("griditem" + i);
                    } else if (useFatePanel) {
                        tempItem = new FateItemPanel("griditem" + i);
                    } else if (useServerlistPanel) {
                        tempItem = new ServerListPanel("griditem" + i);
                    } else {
                        tempItem = new GridPanelItems("griditem" + i);
                        if (GlobalVar.getGlobalInt("openPlayerUI") == 1
                                || GlobalVar.getGlobalInt("openFrmStorageUI") == 1) {

                            // 在此处为仓库设置格子的可用性
                            if (id.endsWith("gridding_Storage")) {
                                // For the storage grid, the bankMax - bankCurrent cells after the
                                // open ones get the cost icon.
                                if (i < openedBagSize + (bankMax - bankCurrent)) {
                                    ( (GridPanelItems) tempItem).setIsCloseCostIcon(true);
                                }
                            } else if (i < openedBagSize + (allNum - openedNum)) {
                                ( (GridPanelItems) tempItem).setIsCloseCostIcon(true);
                            } else {
                                ( (GridPanelItems) tempItem).setIsClose(true);
                            }

                        } else {
                            ( (GridPanelItems) tempItem).setIsClose(true);
                        }
                    }
                }

                // Stored before the content checks, so gridItems holds the widget even when an
                // empty cell is left off the page.
                gridItems[i] = tempItem;

                tempItem.setScaled(true);
                // Positions come from clickbox, which must be filled by initClickBox() before this
                // runs.
                tempItem.setBound(new Rectangle(clickbox[i][0], clickbox[i][1], imageWidth, imageHeight));
                // Captures the loop index, since the anonymous handler can only read a final
                // local.
                final int selIndex = i;
                tempItem.addEventHandler(new EventHandler() {

                    public boolean handleEvent(Event e) {
                        switch (e.event) {

                        // With the player detail UI open, a click on a cell past the player's bag
                        // selects a whole range when playerBagState is not 0. Otherwise only the
                        // clicked cell is selected.
                        case 3:
                            if (CommonComponent.getUIPanel().findUIContainer("frmPlayerDetailUI") != null) {

                                if (CommonData.player.bagSize < selIndex + 1) {
                                    if (CommonData.player.playerBagState != 0) {// 后开放的点击时能选中整行
                                        // The range runs from the first cell past the bag to the
                                        // clicked cell inclusive; with bagSize 20, clicking cell
                                        // 23 selects cells 20 to 23.
                                        int init = CommonData.player.bagSize;
                                        int end = selIndex + 1;
                                        setSelection(init, end);
                                    } else {
                                        setSelection(e.source);
                                    }
                                } else {
                                    setSelection(e.source);
                                }
                            } else {
                                setSelection(e.source);
                            }
                            break;
                        default:
                            break;
                        }
                        // Returning false leaves the event unconsumed, so the panel's own handler
                        // can still hit-test it.
                        return false;
                    }
                });

                // Empty cells are reset to a blank title, no background and colour -1 before being
                // shown, so they carry no leftover content.
                if (i >= items.size() || items.get(i) == null) {
                    if (showEmptyGrid) {
                        tempItem.id = "griditem" + i;
                        tempItem.title = "";
                        tempItem.backgroudImageSet = null;
                        tempItem.ftColor = -1;
                        gridComp[k].addChild(tempItem);
                    }
                    continue;
                }
                GridContentItem ci = items.get(i);
                tempItem.id = "griditem" + i;

                // 商店界面逻辑
                if (useShopItemPanel) {
                    ShopItemPanel temp = (ShopItemPanel) tempItem;
                    if (ci.getGridData() instanceof GameItem) {
                        GameItem gi = (GameItem) ci.getGridData();
                        temp.setItem(gi);
                        temp.setPrice(ci.getSubTitle1(), ci.getSubTitle2());
                    }

                } else if (useGameItemPanel) {
                    GameItemPanel temp = (GameItemPanel) tempItem;
                    if (ci.getGridData() instanceof GameItem) {
                        GameItem gi = (GameItem) ci.getGridData();
                        temp.setItem(gi);
                        temp.setCount(-1, gi.count);
                        // Only the first price of type 0 is shown.
                        if (gi.prices != null) {
                            for (BuyPrice bp : gi.prices) {
                                if (bp.type == 0) {
                                    temp.setPrice(bp.count, -1);
                                    break;
                                }
                            }
                        }
                        // Every condition of type 0 is passed to setCredit in turn, so the last
                        // one found is what remains set.
                        if (gi.cons != null) {
                            for (BuyCondition bc : gi.cons) {
                                if (bc.type == 0) {
                                    temp.setCredit(bc.count, bc.itemId);
                                }
                            }
                        }
                    }
                } else if (useFatePanel) {
                    FateItemPanel temp = (FateItemPanel) tempItem;
                    if (ci.getGridData() instanceof Fate) {
                        Fate f = (Fate) ci.getGridData();
                        temp.setItem(f);
                        // A positive count is shown with flag 1; otherwise centsCount is shown
                        // with flag 0.
                        if (f.count > 0) {
                            temp.setPrice(f.count, (byte) 1);
                        } else {
                            temp.setPrice(f.centsCount, (byte) 0);
                        }
                    }
                } else if (useServerlistPanel) {
                    ServerListPanel slp = (ServerListPanel) tempItem;
                    slp.setTitle(ci.getTitle());
                } else {
                    GridPanelItems temp = (GridPanelItems) tempItem;
                    temp.setShowMode(mode);
                    if (ci.getGridData() != null) {
                        AbstractUnit u = null;
                        // A positive yqselectPetId is a 1-based position in the pets ordered by
                        // level. The loop only matches when that position exists, so a value past
                        // the end leaves u null and no tooltip is built.
                        int petIDInBag = GlobalVar.getGlobalInt("yqselectPetId");
                        if (petIDInBag > 0) {
                            int[] petIDsOrderbyLevel = CommonData.player.getPetIDsOrderbyLevel();
                            for (int f = 0; f < petIDsOrderbyLevel.length; f++) {
                                if (petIDInBag - 1 == f) {
                                    int i2 = petIDsOrderbyLevel[petIDInBag - 1];
                                    u = CommonData.player.getPet(i2);
                                    break;
                                }

                            }

                        } else {
                            u = CommonData.player;
                        }
                        // The tooltip is built for the chosen unit, and the item's availability is
                        // copied to the cell after toTip runs.
                        if (u != null && ci.getGridData() instanceof GameItem) {
                            // 设置Tip
                            GameItem gi = (GameItem) ci.getGridData();
                            gi.toTip(u);
                            temp.isAvailable = gi.isAvailable;
                        }
                    }

                    temp.backgroudImageSet = ci.getImage();
                    temp.setCount(ci.getCount());
                    temp.setTitle(ci.getTitle());
                    temp.setFtColor(ci.getTitleColor());
                    temp.decorationIcon = ci.getDecorationIcon();
                }

                // Only cells with data or a non-empty title become drag sources; blank cells
                // cannot be dragged.
                if (ci.getGridData() != null || (ci.getTitle() != null && !ci.getTitle().equals(""))) {
                    tempItem.addStyleFlag(Widget.STYLE_DRAG_SOURCE);
                }
                gridComp[k].addChild(tempItem);

            }
        }

    }

    /**
     * Loads the page icons, then scales the default cell size for the screen.
     */
    private void initRes() {
        pageIconSel = Image.createImage(LoongActivity.instance, "page_sel");
        pageIcon = Image.createImage(LoongActivity.instance, "jindudian2");

        initResolution();
    }

    private void initResolution() {
        // 高分辨率适配

        PointF imageScale = ResolutionHelper.sharedResolutionHelper().getImageScale();
        // Both sides are scaled by the x factor and truncated to int; at scale 1.5 a 67-pixel cell
        // becomes 100. The setters reset the base size before calling this, so scaling does not
        // pile up across calls.
        if (imageScale.x != 1) {
            imageWidth *= imageScale.x;
            imageHeight *= imageScale.x;
        }

    }

    /**
     * 显示当前页Grid，隐藏其他页的Grid
     */
    private void refreshCurrGridComp() {

        // 恢复所有Grid为隐藏，只显示当前页的
        for (Composite comp : gridComp) {
            comp.setVisible(false);
        }

        // These checks come before indexing gridComp: with zero cells, pageSize and gridComp have
        // length 0, and reading gridComp[currentPage] would throw.
        if (contentProvider.getOpenSize() <= 0) {
            return;
        }

        if (contentProvider.getGridSize() <= 0) {
            return;

        }
        // Only the current page stays visible; the others were hidden above.
        gridComp[currentPage].setVisible(true);
        refreshGridCompPosition();
    }

    /**
     * 页面滑动或切换时，移动所有页面并刷新当前页前后页面的位置，不显示隐藏页面
     */
    private void refreshGridCompPosition() {
        // Every page is placed relative to the current page's x, using the current page's width
        // for each step.
        if (gridComp == null || gridComp.length == 0) {
            return;
        }
        // 刷新当前页后面的页的位置
        Rectangle bound = gridComp[currentPage].getBound();
        // Pages after the current one follow at steps of width + H_MARGIN; with width 400 and the
        // current page at 0, page +1 sits at 420 and page +2 at 840.
        int x = bound.x + bound.width + H_MARGIN;
        for (int k = currentPage + 1; k < gridComp.length; k++) {
            gridComp[k].getBound().x = x;
            x += bound.width + H_MARGIN;
            gridComp[k].computeSize();
        }

        // 刷新当前页之前的页的位置
        x = bound.x - bound.width - H_MARGIN;
        // Pages before the current one mirror this leftwards, at -420, -840 and so on.
        for (int k = currentPage - 1; k >= 0; k--) {
            gridComp[k].getBound().x = x;
            x -= bound.width + H_MARGIN;

            gridComp[k].computeSize();
        }

    }

    /**
     * Marks cells init up to end-1 as selected without clearing other selections.
     */
    private void setSelection(int init, int end) {
        for (int i = init; i < end; i++) {
            gridItems[i].setSelected(true);
        }
    }

    /**
     * Clears every cell that exists, then selects only w.
     */
    private void setSelection(Widget w) {
        for (final Widget c : gridItems) {
            if (c != null) {
                c.setSelected(false);
            }
        }
        w.setSelected(true);
    }

    /**
     * Clears every cell, then selects each widget in ws.
     */
    private void setSelection(final Widget[] ws) {
        for (Widget c : gridItems) {
            c.setSelected(false);
        }

        for (Widget w : ws) {
            w.setSelected(true);
        }
    }

    public Widget[] getGridItems() {
        return gridItems;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Searches only the current page's index range. Bounds are strict, so a point on a cell's edge
     * misses, and -1 means no cell was hit. x and y must be relative to the panel, as the offsets
     * in clickbox are.
     */
    protected int getSelectIndex(int x, int y) {
        int start = gridPerPage * currentPage;
        int end = start + gridPerPage;
        for (int i = start; clickbox != null && i < end && i < clickbox.length; i++) {
            if (x > clickbox[i][0] && x < clickbox[i][0] + imageWidth && y > clickbox[i][1]
                    && y < clickbox[i][1] + imageHeight) // 命中
            {
                return i;
            }
        }
        return -1;

    }

    /**
     * Uses a VM-backed provider with no VM yet; initVM supplies it later.
     */
    public GridPanel() {
        this.setStyle(Widget.STYLE_HIDE_OUTSIDE);
        this.contentProvider = new GridVMContentProvider(null);
        this.lblTimer.setStyle(Widget.STYLE_NONE);
        this.addChild(lblTimer, new Rectangle(-1, -1, 1, 1));
        initRes();
        initHandler();
    }

    /**
     * Unlike the no-argument constructor, this one sets STYLE_NONE instead of STYLE_HIDE_OUTSIDE
     * and takes the provider as given.
     */
    public GridPanel(String name, GridContentProvider contentProvider) {
        initRes();

        this.setStyle(Widget.STYLE_NONE);
        this.contentProvider = contentProvider;
        this.lblTimer.setStyle(Widget.STYLE_NONE);
        this.addChild(lblTimer, new Rectangle(-1, -1, 1, 1));

        initHandler();

    }

    /**
     * Registers two handlers: the lblTimer one runs the swipe state machine, and the panel one
     * handles dragging and cell picking.
     */
    public void initHandler() {

        lblTimer.addEventHandler(new EventHandler() {

            public boolean handleEvent(Event e) {
                boolean dealed = false;
                // Each event 12 moves the current page one step toward its target for states 2 to
                // 5, then repositions the neighbouring pages.
                if (e.event == 12) {
                    if (scrollStatus == 2) {
                        // State 2 slides the page left until x reaches 0, then clamps it there so
                        // it cannot pass 0.
                        if (gridComp[currentPage].getBound().x > 0) {// 左移

                            gridComp[currentPage].getBound().x -= speed;
                            gridComp[currentPage].computeSize();

                            // The step halves on each event but never falls below 10: a start of
                            // 80 moves 80, 40, 20, then 10 every time after.
                            speed = speed >> 1;
                            if (speed < 10) {
                                speed = 10;
                            }
                        }
                        if (gridComp[currentPage].getBound().x <= 0) {// 不允许左移超过原始位置
                            // 状态机切换到正常
                            gridComp[currentPage].getBound().x = 0;

                            // 重新计算当前页的尺寸
                            gridComp[currentPage].computeSize();
                            scrollStatus = 0;
                        }
                        // Once idle, the other pages are hidden again; while moving, only their
                        // positions follow the current page.
                        if (scrollStatus == 0) {
                            refreshCurrGridComp();
                        } else {
                            refreshGridCompPosition();
                        }
                    } else if (scrollStatus == 3) {
                        // State 3 is the mirror of state 2, moving right until x reaches 0.
                        if (gridComp[currentPage].getBound().x < 0) {// 右移
                            gridComp[currentPage].getBound().x += speed;
                            gridComp[currentPage].computeSize();

                            speed = speed >> 1;
                            if (speed < 10) {
                                speed = 10;
                            }
                        }
                        if (gridComp[currentPage].getBound().x >= 0) {// 不允许右移超过原始位置
                            // 状态机切换到正常
                            gridComp[currentPage].getBound().x = 0;

                            // 重新计算当前页的尺寸
                            gridComp[currentPage].computeSize();
                            scrollStatus = 0;
                        }
                        if (scrollStatus == 0) {
                            refreshCurrGridComp();
                        } else {
                            refreshGridCompPosition();
                        }
                    }

                    else
                    // 往左滑时，下一页开始显示
                    if (scrollStatus == 4) {// 左移主页
                        // State 4 slides the current page left until it sits one page width plus
                        // H_MARGIN past the left edge.
                        if (gridComp[currentPage].getBound().x + getWidth() + H_MARGIN > 0) {
                            gridComp[currentPage].getBound().x -= speed;
                            gridComp[currentPage].computeSize();

                            speed = speed >> 1;
                            if (speed < 10) {
                                speed = 10;
                            }
                        }
                        // Clamping at exactly -getWidth() - H_MARGIN keeps the next page's
                        // position from drifting.
                        if (gridComp[currentPage].getBound().x + getWidth() + H_MARGIN <= 0) {// 不允许左移超过当前页
                            // 状态机切换到正常
                            gridComp[currentPage].getBound().x = -getWidth() - H_MARGIN;

                            // 重新计算当前页的尺寸
                            gridComp[currentPage].computeSize();
                            scrollStatus = 0;
                        }
                        if (scrollStatus == 0) {
                            refreshGridCompPosition();

                            // Neighbours are repositioned before the page number advances, so the
                            // next page is placed at old x + width + H_MARGIN. That is x 0 when
                            // the page width equals the panel width, and the next page then
                            // becomes current.
                            currentPage++;
                            refreshCurrGridComp();
                        } else {
                            refreshGridCompPosition();
                        }
                    }

                    else
                    // 往右滑时，上一页开始显示
                    if (scrollStatus == 5) {// 右移主页
                        // State 5 is the mirror of state 4, sliding right until the page sits one
                        // page width plus H_MARGIN to the right, then making the previous page
                        // current.
                        if (gridComp[currentPage].getBound().x < getWidth() + H_MARGIN) {
                            gridComp[currentPage].getBound().x += speed;
                            gridComp[currentPage].computeSize();

                            speed = speed >> 1;
                            if (speed < 10) {
                                speed = 10;
                            }
                        }
                        if (gridComp[currentPage].getBound().x >= getWidth() + H_MARGIN) {// 不允许右移超过当前页
                            // 状态机切换到正常
                            gridComp[currentPage].getBound().x = getWidth() + H_MARGIN;

                            // 重新计算当前页的尺寸
                            gridComp[currentPage].computeSize();
                            scrollStatus = 0;
                        }
                        if (scrollStatus == 0) {
                            refreshGridCompPosition();

                            currentPage--;
                            refreshCurrGridComp();
                        } else {
                            refreshGridCompPosition();
                        }
                    }

                } else if (e.event == 10) {
                    // Event 10 first resets to idle, then compares the current page's x with the
                    // panel's x to choose how the page settles.
                    scrollStatus = 0;
                    refreshGridCompPosition();
                    if (gridComp != null && gridComp.length != 0) {
                        int x1 = gridComp[currentPage].getX();
                        int x2 = GridPanel.this.getX();

                        // A shift of more than half the width turns the page when a neighbour
                        // exists. With width 400 and a 250-pixel left shift, state 4 starts with
                        // speed (400 - 250) >> 1 = 75.
                        if (x2 - x1 > getWidth() / 2 && currentPage < pageSize - 1) {// 滑过半页，往左滑且并非最后一页
                            scrollStatus = 4;
                            speed = (getWidth() - (x2 - x1)) >> 1;
                        } else if (x1 - x2 > getWidth() / 2 && currentPage > 0) {// 滑过半页，往右滑且并非第一页
                            scrollStatus = 5;
                            speed = (getWidth() - (x1 - x2)) >> 1;
                        } else if (x2 - x1 > 0) {// 未滑过半页，小于0时往右滑
                            scrollStatus = 3;
                            speed = (x2 - x1) >> 1;
                        } else if (x1 - x2 > 0) {// 大于0时往左滑
                            scrollStatus = 2;
                            speed = (x1 - x2) >> 1;
                        }
                    } else {
                        // With no pages the event is reported as handled.
                        dealed = true;
                    }
                }

                return dealed;
            }
        });

        addEventHandler(new EventHandler() {

            public boolean handleEvent(Event e) {
                boolean dealed = false;

                switch (e.event) {
                // The event's eventX is used as a horizontal offset and subtracted from the
                // current page's x, so a positive value moves the page left.
                case 2: {
                    int x2 = e.param.eventX;

                    // Once a snap or page turn is running, or with fewer than two pages, drags are
                    // ignored.
                    if (scrollStatus >= 2 || pageSize < 2)// 如果已经启动过滑动的状态机或页面数小于2,不再响应Drag事件
                    {
                        break;
                    }

                    // The first drag shows every page, so the neighbours slide into view alongside
                    // the current one.
                    if (scrollStatus == 0) {
                        // 进入滑动状态机的状态之前，显示所有grid
                        for (Composite c : gridComp) {
                            c.setVisible(true);
                        }
                        scrollStatus = 1;
                    }

                    if (scrollStatus == 1)// 还处于可以滑动的状态
                    {
                        // 第一页时，左边拖动距离减半
                        if (currentPage == 0 && x2 < 0) {
                            // Dragging right on the first page, or left on the last page, moves
                            // only half as far, which resists pulling past the ends.
                            x2 >>= 1;

                        } else {
                            // 最后一页时，右边拖动距离减半
                            if (currentPage == pageSize - 1 && x2 > 0) {
                                x2 >>= 1;
                            }

                        }

                        // The neighbouring pages are repositioned after each drag step so they
                        // follow the current page.
                        gridComp[currentPage].getBound().x -= x2;
                        gridComp[currentPage].computeSize();
                        refreshGridCompPosition();
                    }

                    break;
                }
                case 3:
                    // While any swipe state is active the event is consumed without selecting a
                    // cell.
                    if (scrollStatus != 0) {
                        dealed = true;
                        break;
                    }

                    int x1 = e.param.eventX, x2 = getX();
                    int y1 = e.param.eventY, y2 = getY();
                    // Screen coordinates are made relative to the panel before the hit test.
                    int index = getSelectIndex(x1 - x2, y1 - y2);
                    if (index >= 0) // 命中
                    {
                        // Event 9 is fired for a different cell and event 8 for the cell already
                        // selected; both carry the hit index as their first parameter.
                        if (selectIndex != index) {
                            fireEvent(9, new EventParam(index, 0, null, e.param.eventX,
                                    e.param.eventY));
                        } else {
                            fireEvent(8, new EventParam(selectIndex, 0, null, e.param.eventX,
                                    e.param.eventY));
                        }
                        // The field is updated only after firing, so the event param, not
                        // selectIndex, carries the new index during the fire call.
                        selectIndex = index;
                    }
                    dealed = true;
                    break;
                default:
                    break;
                }
                return dealed;
            }
        });

    }

    /**
     * Only a GridVMContentProvider receives the VM; other providers are left as they are.
     */
    public void initVM(GTVM vm) {
        if (contentProvider != null && contentProvider instanceof GridVMContentProvider) {
            ( (GridVMContentProvider) contentProvider).setVm(vm);
        }

    }

    /**
     * Loading is delegated entirely to the parent's load0.
     */
    public void load(DataInputStream dis) {
        super.load0(dis);
    }

    /**
     * Clips to the panel so pages that are off-screen during a swipe are not drawn outside it,
     * then draws the page dots when there is more than one page.
     */
    public void paintWidget(Graphics g) {
        int radius = 6;
        g.setClip(getX(), getY(), getWidth(), getHeight());
        super.paintWidget(g);
        if (pageSize > 1) {
            // 高分辨率适配
            PointF imageScale = ResolutionHelper.sharedResolutionHelper().getImageScale();
            g.setClip(getX(), getY(), getWidth(), getHeight());

            // 绘制页码点
            int startX = getX() + (getWidth() >> 1);
            // Each dot takes a slot of x1 and is followed by a gap of x2 = 2 * x1; radius and x1
            // scale with the screen.
            int x1 = 10;
            if (imageScale.x != 1) {
                x1 *= imageScale.x;
                radius *= imageScale.x;
            }

            // The dots are centred vertically in the pageImgSize band reserved under the last row
            // of cells.
            int x2 = x1 + x1, startY = getY() + row * (imageHeight + SPACEHEIGHT) + pageImgSize / 2;

            // Centres the row of dots on the panel. With 3 pages and x1 10 the span is 3 * 10 + 2
            // * 20 = 70, so the first dot starts 35 left of centre.
            startX -= (pageSize * x1 + (pageSize - 1) * x2) >> 1;
            for (int i = 0; i < pageSize; i++) {
                int clor = 0x888888;
                if (i == currentPage) {
                    clor = 0xFFFFFF;
                }
                // The current page's dot is white and the others grey; GL draws the cached circle
                // images, otherwise both circles are drawn straight on the canvas.
                if (gl.enable) {
                    drawCircle(g, startX, startY, radius, radius - 1, Paint.Style.FILL, clor);
                } else {
                    // Antialiasing is turned back off after the dot so later drawing on the same
                    // Graphics is unaffected.
                    g.setAntiAlias(true);
                    g.setColor(0x00000000);
                    g.getCanvas().drawCircle(startX, startY, radius, g.getPaint());
                    g.setColor(clor);
                    g.getCanvas().drawCircle(startX, startY, radius - 1, g.getPaint());

                    g.setAntiAlias(false);

                }

                // Moves one slot plus one gap, 30 pixels at x1 10.
                startX += x1 + x2;

            }
        }

    }

    /**
     * 刷新Grid事件列表，重新计算页数并刷新当前页
     */
    public void refresh() {

        // Does nothing without a provider; otherwise the provider is reinitialised and read first,
        // since the whole layout below depends on its counts.
        if (this.contentProvider != null) {
            // 高分辨率适配
            pageImgSize = 20;
            contentProvider.initProvider();
            this.bagSize = contentProvider.getGridSize();
            this.openedBagSize = contentProvider.getOpenSize();
            this.items = contentProvider.getItems();

            PointF imageScale = ResolutionHelper.sharedResolutionHelper().getImageScale();
            if (imageScale.x != 1) {

                pageImgSize *= imageScale.x;
            }

            // Integer division gives whole cells only; this needs the panel to be at least one
            // cell wide and tall, or gridPerPage is 0 and the page count divides by zero.
            this.countPerRow = (int) ( (getWidth()) / ( (imageWidth + SPACEWIDTH)));
            this.row = (int) ( (getHeight()) / ( (imageHeight + SPACEHEIGHT)));
            this.gridPerPage = row * countPerRow;

            // 计算初始页码
            pageSize = bagSize / gridPerPage;

            // Rounds the page count up, so 45 cells at 20 per page give 3 pages.
            if (bagSize % gridPerPage != 0) {
                pageSize++;
            }

            // With several pages the rows are recounted after taking pageImgSize off the height. A
            // height of 280 with 67-pixel cells drops from 4 to 3 rows, and 45 cells at 5 per row
            // become 3 pages of 15.
            if (pageSize > 1) {// 如果分页，预留下部高度绘制页码点
                // At least one row is kept even when the dot band leaves less than a cell's
                // height.
                row = (getHeight() - pageImgSize) / ( (imageHeight + SPACEHEIGHT));
                if (row < 1) {
                    row = 1;
                }
                this.gridPerPage = row * countPerRow;

                // 重新计算页码
                pageSize = bagSize / gridPerPage;

                if (bagSize % gridPerPage != 0) {
                    pageSize++;
                }
            }

            // Pulls the current page back inside the new page range; with no pages it becomes 0.
            if (currentPage >= pageSize) {
                currentPage = Math.max(pageSize - 1, 0);
            }

            // The order matters: click boxes first, since initItems places widgets from them, and
            // pages last, since refreshCurrGridComp needs gridComp.
            clickbox = new int[bagSize][2];

            initClickBox();

            initItems();
            refreshCurrGridComp();
        }

    }

    /**
     * Switches to the bag provider for the given page number and rebuilds the grid at once.
     */
    public void setBagMode(int page) {
        setContentProvider(new BagGridContentProvider(page));
    }

    /**
     * Replaces the provider and rebuilds the whole grid immediately.
     */
    public void setContentProvider(GridContentProvider contentProvider) {
        this.contentProvider = contentProvider;
        refresh();
    }

    public void setFateBagMode() {
        setContentProvider(new FateBagGridContentProvider());

    }

    /**
     * Sets the base cell size for the mode, then rescales it; a mode other than the two constants
     * leaves the size unchanged.
     */
    public void setMode(int mode) {
        this.mode = mode;

        if (mode == MODE_ICON) {
            imageWidth = 67;
            imageHeight = 67;

        } else if (mode == MODE_STRING) {
            imageWidth = 120;
            imageHeight = 30;

        }

        // The new size is used from the next refresh() on.
        initResolution();
    }

    public void setShowEmptyGrid(boolean showEmptyGrid) {
        this.showEmptyGrid = showEmptyGrid;
    }

    /**
     * The spacing takes effect at the next refresh().
     */
    public void setSpace(int i, int j) {
        this.SPACEWIDTH = i;
        this.SPACEHEIGHT = j;
    }

    /**
     * 使用自定义的FatePanel设置Grid
     */
    public void useFatePanel() {
        // Fate cells get a fixed base size that is then scaled; the flag is checked third when
        // cells are built.
        useFatePanel = true;
        imageWidth = 189;
        imageHeight = 80;

        initResolution();

    }

    /**
     * 使用自定义的GameItemPanel设置Grid
     */
    public void useGameItemPanel() {

        // Game item cells use the same base size as fate cells and are checked second when cells
        // are built.
        useGameItemPanel = true;
        imageWidth = 189;
        imageHeight = 80;

        initResolution();
    }

    /**
     * 使用自定义的ServerListPanel设置Grid
     */
    public void useServerlistPanel() {

        // Server list cells also set their own spacing, replacing anything given to setSpace
        // before.
        useServerlistPanel = true;
        imageWidth = 160;
        imageHeight = 54;
        this.SPACEWIDTH = 10;
        this.SPACEHEIGHT = 8;

        initResolution();
    }

    /**
     * 使用自定义的ShopItemPanel设置Grid
     */
    public void useShopItemPanel() {
        // Shop cells use the widest base size; shop is the first flag checked when cells are
        // built, so it wins when several flags are set.
        useShopItemPanel = true;
        imageWidth = 250;
        imageHeight = 80;

        initResolution();

    }
}
