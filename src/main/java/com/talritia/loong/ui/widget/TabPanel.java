/*
 * Draws a vertical list of tabs from a ContentProvider's items: Task items become a left, tiled
 * middle and right image strip with a type icon, title and state marker, and every other item is
 * one selected or unselected image with a centred title and subtitle. The event handler moves the
 * list offset itemDrawY, picks the tab under a point and, on release while overscrolled, starts a
 * spring-back. paintWidget runs one step of that spring-back, or of scrolling the selection into
 * view, before it draws, so these animations move only while the widget is painted. itemDrawY,
 * selection, rollback, scrolling and adjustSelection are shared between the handler and painting.
 * The images set by initImage are needed before any height is measured or anything is painted.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.World;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.ProcessGuideParam;
import com.galvoria.loong.common.data.Task;
import com.galvoria.loong.gtvm.GTVM;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.MediaManager;

public class TabPanel extends Widget implements InitVM, ProcessGuideParam {
    /**
     * Used as the widget background and for the outermost right-edge line drawn in paintWidget.
     */
    private static int BG_CLR = 0xBC8C5E;
    private static int BORDER_CLR = 0xF3C396;

    private static int TOP_MARGIN = 5;
    private static int BOTTOM_MARGIN = 5;

    /**
     * Offset of the first item below the top margin; a positive value means the list is pulled
     * down past its top.
     */
    private int itemDrawY = 0;
    private int selection = 0;

    /**
     * Pixels the spring-back moves per painted frame; 0 means no spring-back is running.
     */
    private int rollback = 0;

    private boolean scrolling = false;

    /**
     * Set after a hit test and cleared once paintWidget has scrolled the selected tab fully into
     * view.
     */
    private boolean adjustSelection = false;

    private ContentProvider contentProvider;

    public TabPanel() {
        // The provider starts with no VM; initVM attaches one later.
        contentProvider = new ListVMContentProvider(null);
        setStyle(Widget.STYLE_BORDER);
        setBgColor(BG_CLR);
        setId(id);
        initEventHandler();
        initImage();
    }

    /**
     * load casts the provider to ListVMContentProvider, so a widget built here and then loaded
     * needs that provider type.
     */
    public TabPanel(String id, ContentProvider contentProvider) {
        setStyle(Widget.STYLE_BORDER);
        setBgColor(BG_CLR);
        setId(id);
        this.contentProvider = contentProvider;
        initEventHandler();
        initImage();
    }

    /**
     * Total list height used by the drag and release checks: each image height plus the gap
     * paintWidget leaves (2 px after task rows, 1 px after others). A
     * Task item takes its height from tab_left or tab_left_sel, any other item from
     * tabPanel_Select or tabPanel_UnSelect.
     */
    private int getAllItemHeight() {
        int height = 0;
        for (int i = 0; i < contentProvider.getItems().size(); i++) {
            ContentItem item = (ContentItem) contentProvider.getItems().elementAt(
                    i);
            Image img = i == selection ? tabPanel_Select : tabPanel_UnSelect;
            // 任务条目使用任务标签图片
            if (item.getData() != null && item.getData() instanceof Task) {
                img = i == selection ? tab_left_sel : tab_left;
            }
            // Example: two Task rows 40 px high and one other row 30 px high give 42 + 42 + 31 =
            // 115.
            height += img.getHeight()
                    + (item.getData() instanceof Task ? 2 : 1);
        }

        return height;
    }

    private void initEventHandler() {
        addEventHandler(new EventHandler() {
            public boolean handleEvent(Event event) {
                boolean b = false;
                switch (event.event) {
                    // Code 2 moves the list by the event's Y value and cancels any running
                    // spring-back.
                    case 2:
                        rollback = 0;
                        scrolling = true;
                        int dy = event.param.eventY;

                        // 用来实现弹簧的效果
                        if (itemDrawY > 0
                                || itemDrawY + getAllItemHeight() - TOP_MARGIN
                                        - BOTTOM_MARGIN < getHeight()) {
                            // Past either end the move is halved, e.g. 10 becomes 5, which gives
                            // the springy overscroll; for negative values the shift rounds down,
                            // so -5 becomes -3.
                            dy = dy >> 1;
                        }
                        // Subtracting means a positive Y value moves the content up.
                        itemDrawY -= dy;
                        b = true;
                        break;
                    case 3:
                        int px = event.param.eventX;
                        int py = event.param.eventY;

                        // Hit testing must walk the items with the same heights and gaps as
                        // paintWidget (2 px after task rows, 1 px after others), or taps land on
                        // the wrong tab.
                        int paintY = getY() + TOP_MARGIN + itemDrawY;

                        for (int i = 0; i < contentProvider.getItems().size(); i++) {
                            ContentItem item = (ContentItem) contentProvider
                                    .getItems().elementAt(i);

                            Rectangle rec = new Rectangle();

                            rec.x = getX();
                            rec.y = paintY;
                            Image img = i == selection ? tabPanel_Select
                                    : tabPanel_UnSelect;
                            if (item.getData() != null
                                    && item.getData() instanceof Task) {
                                img = i == selection ? tab_left_sel : tab_left;
                            }

                            rec.width = getWidth();
                            rec.height = img.getHeight();

                            // Only a change of selection fires events: first on the FunctionWidget
                            // for the new index, then code 8 carrying the selection and the point.
                            if (rec.containsPoint(px, py)) {
                                if (i != selection) {
                                    selection = i;
                                    getWidgetWithParam(String.valueOf(i))
                                            .fireEvent(
                                                    3,
                                                    new EventParam(0, 0, null));
                                    fireEvent(
                                            8,
                                            new EventParam(selection, 0, null,
                                                    px, py));
                                }
                            }
                            paintY += rec.height
                                    + (item.getData() instanceof Task ? 2 : 1);
                        }
                        // These run for every code 3 event, whether or not a tab was hit.
                        adjustSelection = true;

                        MediaManager.getInstance().playSound(
                                13, 0);
                        b = true;
                        break;
                    case 32769:
                        // Rollback starts only if the release ends a move that left the list
                        // pulled past either end.
                        if (scrolling) {
                            if (itemDrawY > 0
                                    || itemDrawY + getAllItemHeight()
                                            - TOP_MARGIN - BOTTOM_MARGIN < getHeight()) {
                                rollback = SCROLL_SPEED;
                            }
                        }
                        scrolling = false;
                        b = true;
                        break;
                }
                return b;

            }
        });
    }

    /**
     * Loads every image used by height measurement and painting, so it must run before either.
     */
    private void initImage() {
        tabPanel_Select = ImageManager.getImage("tabpanelsel");
        tabPanel_UnSelect = ImageManager.getImage("tabpanelunsel");
        tab_left_sel = ImageManager.getImage("tab_left_sel");
        tab_left = ImageManager.getImage("tab_left");
        tab_right_sel = ImageManager.getImage("tab_right_sel");
        tab_mid_sel = ImageManager.getImage("tab_mid_sel");

        task_major_pressed = ImageManager.getImage("task_major_pressed");
        task_major_icon = ImageManager.getImage("task_major_icon");
        task_lesser_icon = ImageManager.getImage("task_lesser_icon");
        task_finished = ImageManager.getImage("task_finished");
        task_new = ImageManager.getImage("task_new");
        tab_right = ImageManager.getImage("tab_right");
        tab_mid = ImageManager.getImage("tab_mid");
        decorationImg = ImageManager.getImage("stone_levelup");
    }

    public int getSelection() {
        return selection;
    }

    /**
     * Turns a numeric param into a FunctionWidget covering that tab; an empty string, a non-number
     * or "-1" returns null.
     */
    public Widget getWidgetWithParam(String param) {
        FunctionWidget widget = null;
        if (!param.equals("")) {
            int tabindex = -1;
            try {
                tabindex = Integer.parseInt(param);
            } catch (NumberFormatException e) {
            }

            if (tabindex != -1) {
                int y = getY() + itemDrawY + TOP_MARGIN;
                int x = getX();
                int height = 0;
                // Walks the items before the index: y grows by each height plus its gap, x moves
                // left 1 px per unselected non-task item, and height keeps the last walked item's
                // height, so index 0 gets height 0.
                for (int i = 0; i < contentProvider.getItems().size()
                        && i != tabindex; i++) {
                    Image img = null;
                    ContentItem item = (ContentItem) contentProvider.getItems()
                            .elementAt(i);
                    if (item.getData() != null && item.getData() instanceof Task) {
                        img = tab_left;
                        y = y + img.getHeight() + 2;
                        height = img.getHeight();
                    } else {
                        img = i == selection ? tabPanel_Select
                                : tabPanel_UnSelect;
                        if (i != selection)
                            x--;
                        y = y + img.getHeight() + 1;
                        height = img.getHeight();
                    }

                }
                // Example: index 2 after two unselected non-task rows 30 px high gives y = top +
                // 62, x = getX() - 2, height 30.
                widget = new FunctionWidget(getId() + param, new Rectangle(x,
                        y, getWidth(), height));
            }
        }

        return widget;
    }

    public void initVM(GTVM vm) {
        // Only a ListVMContentProvider receives the VM; any other provider is left alone.
        if (contentProvider != null) {
            if (contentProvider instanceof ListVMContentProvider) {
                ((ListVMContentProvider) contentProvider).setVm(vm);
            }
        }
    }

    public void load(DataInputStream dis) {
        // The name loaded by the base class becomes the provider's method suffix, which needs a
        // ListVMContentProvider.
        super.load(dis);
        ((ListVMContentProvider) contentProvider).setMethodSuffix(name);

    }

    /**
     * Moves the first value of each run of equal neighbours to the front of a, in place, and
     * returns the same array. Example: [1,1,2,2,3] with size 5 becomes [1,2,3,2,3]; slots after
     * the unique values keep their old contents.
     */
    public int[] noDups(int a[], int size) {
        int pos = 0;
        for (int i = 1; i < size; i++) {
            if (a[i] != a[pos]) {
                a[++pos] = a[i];
            }
        }
        return a;

    }

    /**
     * Overrides the base border; paintWidget draws its own right-edge lines instead.
     */
    public void paintBorder(Graphics g) {
        // 不绘制边框
    }

    private Image decorationImg;

    private Image tabPanel_Select;

    private Image tabPanel_UnSelect;

    private Image tab_left;

    private Image tab_mid;

    private Image tab_right;

    private Image tab_left_sel;

    private Image tab_right_sel;

    private Image tab_mid_sel;

    private Image task_major_pressed;

    private Image task_finished;

    private Image task_major_icon;

    private Image task_lesser_icon;

    private Image task_new;

    public void paintWidget(Graphics g) {
        // Spring-back: if pulled down, move up and clamp at 0; if the list's bottom is above the
        // widget's bottom, move down and clamp at getHeight() - getAllItemHeight(); otherwise
        // stop.
        if (rollback != 0) {
            if (itemDrawY > 0) {
                itemDrawY -= rollback;
                if (itemDrawY <= 0) {
                    itemDrawY = 0;
                    rollback = 0;
                }
            } else if (itemDrawY + getAllItemHeight() < getHeight()) {
                itemDrawY += rollback;
                if (itemDrawY + getAllItemHeight() >= getHeight()) {
                    itemDrawY = getHeight() - getAllItemHeight();
                    rollback = 0;
                }
            } else {
                rollback = 0;
            }

            // Close to rest the step halves on each frame but stays at least 1, e.g. 8, 4, 2, 1,
            // 1.
            if (rollback != 0 && Math.abs(itemDrawY) < 10) {
                rollback = rollback >> 1;
                if (rollback <= 0) {
                    rollback = 1;
                }
            }
        } else {
            // Scrolls the selected tab into view by SCROLL_SPEED/2 per frame, measuring earlier
            // rows with tabPanel_UnSelect height plus 1 and the selected row with tabPanel_Select,
            // whatever the item types.
            if (!scrolling && adjustSelection) {
                int paintY = itemDrawY;
                for (int i = 0; i < contentProvider.getItems().size(); i++) {
                    if (i == selection) {
                        Image img = tabPanel_Select;
                        if (paintY < 0) {
                            itemDrawY += (SCROLL_SPEED >> 1);
                            // The last step snaps exactly: with paintY -7 and a half speed of 5,
                            // this frame adds 5; on the next, paintY is -2, adding 5 overshoots by
                            // 3, so 3 is taken back and the tab lands at 0.
                            if ((paintY + (SCROLL_SPEED >> 1)) >= 0) {
                                itemDrawY -= (paintY + (SCROLL_SPEED >> 1));
                                adjustSelection = false;
                            }

                        } else if (paintY + img.getHeight() > getHeight()
                                - BOTTOM_MARGIN) {
                            itemDrawY -= (SCROLL_SPEED >> 1);
                            // Mirrors the top case, stopping with the tab's bottom exactly
                            // BOTTOM_MARGIN above the widget's bottom.
                            if ((paintY - (SCROLL_SPEED >> 1)) + img.getHeight() <= getHeight()
                                    - BOTTOM_MARGIN) {
                                itemDrawY = itemDrawY
                                        + getHeight()
                                        - BOTTOM_MARGIN
                                        - (paintY - (SCROLL_SPEED >> 1))
                                        - img.getHeight();
                                adjustSelection = false;
                            }

                        }
                        // If the selected tab is already in view, adjustSelection stays set and
                        // this check runs again on the next frame.
                        break;
                    } else {
                        paintY += tabPanel_UnSelect.getHeight() + 1;
                    }
                }
            }

        }

        // The clip is 1 px wider and taller so the line just outside the right edge can be drawn;
        // it is narrowed back before the items.
        g.setClip(getX(), getY(), getWidth() + 1, getHeight() + 1);

        g.setColor(BG_CLR); // 背景
        g.drawLine((getX() + getWidth()), getY(), getX() + getWidth(), getY()
                + getHeight());
        g.setColor(BORDER_CLR); // 最右边的边框
        int tempX = getX() + getWidth() - 1;
        g.drawLine(tempX, getY(), tempX, getY() + getHeight());

        int tempWidth = getWidth();

        int paintX = getX();
        int paintY = getY() + itemDrawY;

        paintY += TOP_MARGIN;

        g.setClip(getX(), getY(), getWidth(), getHeight());

        // With no items, only the two right-edge lines are drawn.
        if (contentProvider == null
                || contentProvider.getItems().size() == 0) {
            return;
        }

        // 此处是绘制的地方
        for (int i = 0; i < contentProvider.getItems().size(); i++) {
            paintX = getX();
            int imgX = paintX + tempWidth;
            ContentItem item = (ContentItem) contentProvider.getItems()
                    .elementAt(i);
            Image img = null;

            if (item.getData() != null && item.getData() instanceof Task) {
                int left_x = getX() + 5;
                int mid_x_n = tab_left_sel.getWidth();
                if (i == selection) // 选中的任务分支tab
                {
                    // 显示左边的图片
                    g.setClip(getX(), getY(), tempWidth + 30, getHeight());
                    g.drawImage(tab_left_sel, left_x, paintY);

                    // 显示中间的图片
                    int mid_x;
                    // Tiles the middle image from the end of the left image up to a bound that is
                    // 20 px larger than the unselected case, so the selected strip is longer.
                    while (mid_x_n < (tempWidth - tab_left_sel.getWidth()
                            - tab_right_sel.getWidth() + tab_mid_sel
                            .getWidth() + 20)) {
                        mid_x = left_x + mid_x_n;
                        g.drawImage(tab_mid_sel, mid_x, paintY);
                        mid_x_n += tab_mid_sel.getWidth();
                    }

                    // 显示右边的图片
                    g.drawImage(tab_right_sel, left_x + tempWidth + 10, paintY,
                            24);

                } else // 没有选中任务分支的tab
                {
                    // 显示左边的图片
                    g.drawImage(tab_left, left_x, paintY);

                    // 显示中间的图片
                    int mid_x;
                    int mid_x_n1 = tab_left.getWidth();
                    while (mid_x_n1 < (tempWidth - tab_left.getWidth()
                            - tab_right.getWidth() + tab_mid.getWidth())) {
                        mid_x = left_x + mid_x_n1;
                        g.drawImage(tab_mid, mid_x, paintY);
                        mid_x_n1 += tab_mid.getWidth();
                    }

                    // 显示右边的图片
                    g.drawImage(tab_right, left_x + tempWidth - 10, paintY,
                            24);
                }

                // 加载任务分支图标
                Task task = (Task) item.getData();

                int task_i = 0;

                // task_icon only sets how far the title shifts right: type 0 uses
                // task_major_pressed's width, type 1 the lesser icon's width, and any other type
                // 0.
                Image task_icon = task_major_pressed;
                // 大分支
                if (task.taskType == 0) {
                    // Anchor 0x06 is VCENTER|LEFT, centring the icon on the strip's height.
                    g.drawImage(task_major_icon, left_x,
                            paintY + (tab_left.getHeight() >> 1), 0x06);
                }
                // 小分支
                else if (task.taskType == 1) {
                    g.drawImage(task_lesser_icon, left_x,
                            paintY + (tab_left.getHeight() >> 1), 0x06);
                    task_icon = task_lesser_icon;
                } else {
                    task_icon = null;
                }

                if (task_icon != null) {
                    task_i = task_icon.getWidth();
                }

                g.setFont(Utilities.fontBig);
                g.setColor(0xffffff);

                // Centres the title font vertically on the tab_left height.
                int pa = tab_left.getHeight() / 2 + paintY - g.getFont().getHeight()/2;
                Tool.draw3DString(g, task.title, left_x + 5 + task_i, pa,
                        0xFFFF00, 0x0, 20);

                int height1 = g.getFont().getHeight();

                // 加载小图标
                g.setFont(Utilities.fontSmall);
                // State 3 shows the finished marker; otherwise the new marker shows only when
                // isNew is set and the global "taskOld" + id is not 1. Anchor 0x0a is
                // VCENTER|RIGHT at the widget's right edge.
                if (task.taskState == 3) {
                    g.drawImage(task_finished, getX() + getWidth(), paintY
                            + (tab_left.getHeight() >> 1), 0x0a);
                } else
                // 是否有新的小箭头出现
                if (task.isNew) {
                    if (GlobalVar.getGlobalInt("taskOld" + task.id) != 1) {
                        g.drawImage(task_new, getX() + getWidth(), paintY
                                + (tab_left.getHeight() >> 1), 0x0a);
                       
                    }
                }

                paintY += tab_left.getHeight() + 2;

            } else {// 加载默认的图片
                // Non-task tabs are drawn right-aligned to the widget's right edge, and unselected
                // ones sit 1 px further left.
                if (i == selection) {
                    img = tabPanel_Select;

                } else {
                    img = tabPanel_UnSelect;
                    imgX--;

                }
                g.drawImage(img, imgX, paintY, 24);
                int color = item.getColor(); // 选中和未选中的字体的颜色

                int width = getFont().stringWidth(item.getTitle());
                // 画标题

                int x = getX() + tempWidth - img.getWidth()
                        + ((img.getWidth() - width) >> 1);
                int y = paintY + 2;

                g.setColor(color);
                g.setFont(font);
                Tool.draw3DString(g, item.getTitle(), x, y, color, 0);

                if (!item.getDecorationIcon().equals(""))// 画装饰图片
                {
                    // The clip opens to the whole view so the decoration can be drawn outside the
                    // widget. It goes back to the widget bounds afterwards.
                    g.setClip(0, 0, World.viewWidth, World.viewHeight);
                    g.drawImage(decorationImg, getX() + 5, paintY);
                    g.setClip(getX(), getY(), getWidth(), getHeight());
                }
                // 画子标题
                y += g.getFont().getHeight();

                g.setFont(Utilities.font18);
                width = g.getFont().stringWidth(item.getSubTitle1());
                x = getX() + tempWidth - img.getWidth()
                        + ((img.getWidth() - width) >> 1);
                if (img == tabPanel_Select)
                    y += 2;

                Tool.draw3DString(g, item.getSubTitle1(), x, y, color, 0);

                paintY += img.getHeight() + 1;
                // Drawing stops once a non-task row passes the widget's bottom; task rows do not
                // make this check.
                if (paintY > getY() + getHeight())
                    return;
            }

        }

    }

    /**
     * Re-initialises the provider, so its items may change.
     */
    public void refresh() {
        if (contentProvider != null) {
            contentProvider.initProvider();
        }
    }

    public void release() {
        super.release();
    }

    public void setContentProvider(ContentProvider provider) {
        contentProvider = provider;
        // Items are reloaded at once, but selection is kept as it was.
        refresh();
    }

    /**
     * Out-of-range indexes are ignored; a valid one fires code 8 but, unlike a hit, does not set
     * adjustSelection.
     */
    public void setSelection(int select) {
        if (select >= 0 && select < contentProvider.getItems().size()) {
            selection = select;
            fireEvent(8, new EventParam(selection, 0,
                    null, 0, 0));
        }
    }

    /**
     * Same range check as setSelection, without any event.
     */
    public void setSelectionNoEvent(int select) {

        if (select >= 0 && select < contentProvider.getItems().size()) {
            selection = select;
        }
    }
}
