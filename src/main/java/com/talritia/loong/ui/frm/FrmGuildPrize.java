/*
 * Shows a guild prize window. It builds the form from the "frmGuildPrize" layout, wires an exit
 * button, three prize buttons and an item grid, and then asks the server for prize data with a
 * segment of main type 80 and sub type 12. The 80/13 reply fills two parallel lists, one with
 * items and one with a name per item, and also sets a timestamp and a guild-master flag; refresh()
 * then redraws the grid and the three name rows. The static instance and the message-handler
 * registration hold from construction until close() clears both.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ColorLabel;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.GridContentProvider;
import com.talritia.loong.ui.widget.GridPanel;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.item.GameItem;
import com.galvoria.loong.net.UWAPSegment;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements IMessageHandler so that, once registered, handleSegment sees incoming segments and
 * picks out the prize reply.
 */
public class FrmGuildPrize implements IMessageHandler {
    
    /**
     * Set to this window in the constructor and reset to null in close(), so a null value means no
     * window is open.
     */
    public static FrmGuildPrize instance;
    
    /**
     * One tip label and one name label per row, for rows 0, 1 and 2; refresh() writes them from
     * name entries 0, 1 and 2.
     */
    private ColorLabel lblfirsttip;
    private ColorLabel lblfirstname;
    private ColorLabel lblSecondTip;
    private ColorLabel lblSecondName;
    private ColorLabel lblThirdTip;
    private ColorLabel lblThirdName;
    /**
     * Root container built in initFrm(); close() closes it, and every widget lookup goes through
     * it.
     */
    private UIContainer con = null;
    /**
     * One button per row; they start hidden and refresh() shows one only for a guild master whose
     * row name is empty.
     */
    private Button btnPrize0;
    private Button btnPrize1;
    private Button btnPrize2;
    private GridPanel gridPanel;
    /**
     * Formatted reply date, placed between two localized strings in lbltip2; it stays empty until
     * the reply arrives.
     */
    private String time;
    /**
     * Parallel to name: entry i of name is read from the same byte block right after item i, so
     * both lists grow together.
     */
    private List<GameItem> gameitems = new ArrayList<GameItem>();
    private List<String> name = new ArrayList<String>();
    /**
     * Guild-master flag from the reply. refresh() tests only for 1; any other value, including the
     * default 0 before the reply, takes the non-master branch.
     */
    private byte isGuildMaster;
    
    /**
     * Sends the request after initFrm() builds the widgets: the tap runs on the UI thread and the
     * game thread handles the reply, which writes into those widgets.
     */
    public FrmGuildPrize() {
        
        instance = this;
        // Registering before openGuildPrizeRequest() means the handler is in place before the
        // reply can come back.
        CommonProcessor.registerMessageHandler(this);
        // initFrm() must run first because it creates gridPanel, the labels and the buttons that
        // refresh() writes into.
        initFrm();
        openGuildPrizeRequest();
        
    }
    
    /**
     * Empties both lists, closes the container, clears instance and unregisters, so later 80/13
     * segments no longer reach this object. The size checks only skip clear() on lists that are
     * already empty.
     */
    private void close() {
        
        if (gameitems.size() > 0)
            gameitems.clear();
        if (name.size() > 0)
            name.clear();
        
        con.close();
        instance = null;
        CommonProcessor.unloadMessageHandler(this);
        
    }
    
    private void initFrm() {
        
        // The findWidget lookups below depend on widget names defined in this loaded form.
        byte[] framedata = CommonComponent.getUIPanel().loadForm("frmGuildPrize");
        con = CommonComponent.getUIPanel().createFromFile(framedata, null, null);
        con.setTransparent(true);
        // Empty rather than null, so the refresh() at the end of initFrm() joins an empty string
        // instead of the text "null".
        time = "";
        
        con.findWidget("title").setbackgroudImage("guildprizetitle");
        con.findWidget("btnexit").setbackgroudImage("cha");
        con.findWidget("btnexit").addEventHandler(new EventHandler() {
            
            @Override
            public boolean handleEvent(Event event) {
                
                // Event 3 closes the window, 32768 swaps in the "cha_anxia" image and 32769
                // restores "cha"; every other event is ignored and false is returned.
                switch (event.event) {
                    case 3:
                        close();
                        break;
                    case 32768:
                        con.findWidget("btnexit").setbackgroudImage("cha_anxia");
                        break;
                    case 32769:
                        con.findWidget("btnexit").setbackgroudImage("cha");
                        break;
                }
                return false;
            }
        });
        con.findWidget("lbltip1").setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_fajiang1));
        // Left blank here; refresh() fills it with the time text, both on first build and after
        // the reply.
        con.findWidget("lbltip2").setTitle("");
        con.findWidget("lbltip3").setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_fajiang2));
        con.findWidget("lbltip1").setStyle(Widget.STYLE_HCENTER);
        con.findWidget("lbltip2").setStyle(Widget.STYLE_HCENTER);
        con.findWidget("lbltip3").setStyle(Widget.STYLE_HCENTER);
        con.findWidget("lbltip1").setFtColor(0xFFFF00);
        con.findWidget("lbltip2").setFtColor(0xFFFF00);
        con.findWidget("lbltip3").setFtColor(0xFFFF00);
        gridPanel = (GridPanel)con.findWidget("grid");
        gridPanel.setStyle(Widget.STYLE_HCENTER);
        gridPanel.useGameItemPanel();
        
        lblfirsttip = (ColorLabel)con.findWidget("lblfirsttip");
        lblfirstname = (ColorLabel)con.findWidget("lblfirstname");
        lblSecondTip = (ColorLabel)con.findWidget("lblSecondTip");
        lblSecondName = (ColorLabel)con.findWidget("lblSecondName");
        lblThirdTip = (ColorLabel)con.findWidget("lblThirdTip");
        lblThirdName = (ColorLabel)con.findWidget("lblThirdName");
        // All six labels start blank, and refresh() fills only the rows that the reply's name list
        // covers.
        lblfirsttip.setTitle("");
        lblSecondTip.setTitle("");
        lblThirdTip.setTitle("");
        lblfirstname.setTitle("");
        lblSecondName.setTitle("");
        lblThirdName.setTitle("");
        lblfirstname.setFtColor(0xFFFF00);
        lblSecondName.setFtColor(0xFFFF00);
        lblThirdName.setFtColor(0xFFFF00);
        lblfirsttip.setStyle(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);
        lblSecondTip.setStyle(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);
        lblThirdTip.setStyle(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);
        lblfirstname.setStyle(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);
        lblSecondName.setStyle(Widget.STYLE_HCENTER |Widget.STYLE_IGNORE_EVENT);
        lblThirdName.setStyle(Widget.STYLE_HCENTER | Widget.STYLE_IGNORE_EVENT);
        
        btnPrize0 = (Button)con.findWidget("btnPrize0");
        btnPrize0.setbackgroudImage("guildsendprize");
        // Hidden until refresh() decides, from isGuildMaster and the name in row 0, whether to
        // show it.
        btnPrize0.setVisible(false);
        btnPrize0.addEventHandler(new EventHandler() {
            
            @Override
            public boolean handleEvent(Event event) {
                
                switch (event.event) {
                    case 3:
                    {
                        // Opens the list window for row 0 only when no FrmGuildPrizeList is open;
                        // a second tap while one is open does nothing.
                        if (FrmGuildPrizeList.instance == null) {
                            new FrmGuildPrizeList().setPrizeIndex(0);
                        }
                        
                    }
                        break;
                    case 32768:
                    {
                        btnPrize0.setbackgroudImage("guildsendprize_p");
                    }
                        
                        break;
                    case 32769:
                    {
                        btnPrize0.setbackgroudImage("guildsendprize");
                    }
                    break;
                }
                return false;
            }
        });
        
        btnPrize1 = (Button)con.findWidget("btnPrize1");
        btnPrize1.setbackgroudImage("guildsendprize");
        btnPrize1.setVisible(false);
        btnPrize1.addEventHandler(new EventHandler() {
            
            @Override
            public boolean handleEvent(Event event) {
                
                switch (event.event) {
                    case 3:
                    {
                        // Same pattern as btnPrize0, but it passes row 1 to setPrizeIndex.
                        if (FrmGuildPrizeList.instance == null) {
                            new FrmGuildPrizeList().setPrizeIndex(1);
                        }
                        
                    }
                        break;
                    case 32768:
                    {
                        btnPrize1.setbackgroudImage("guildsendprize_p");
                    }
                        
                        break;
                    case 32769:
                    {
                        btnPrize1.setbackgroudImage("guildsendprize");
                    }
                    break;
                }
                return false;
            }
        });
        
        btnPrize2 = (Button)con.findWidget("btnPrize2");
        btnPrize2.setbackgroudImage("guildsendprize");
        btnPrize2.setVisible(false);
        btnPrize2.addEventHandler(new EventHandler() {
            
            @Override
            public boolean handleEvent(Event event) {
                
                switch (event.event) {
                    case 3:
                    {
                        // Same pattern as btnPrize0, but it passes row 2 to setPrizeIndex.
                        if (FrmGuildPrizeList.instance == null) {
                            new FrmGuildPrizeList().setPrizeIndex(2);
                        }
                      
                    }
                        break;
                    case 32768:
                    {
                        btnPrize2.setbackgroudImage("guildsendprize_p");
                    }
                        
                        break;
                    case 32769:
                    {
                        btnPrize2.setbackgroudImage("guildsendprize");
                    }
                    break;
                }
                return false;
            }
        });
        
        
        // The grid's handler and content provider must be set before refresh() calls
        // gridPanel.refresh(); pushUI shows the finished form last.
        initGridPanel();
        refresh();
        CommonComponent.getUIPanel().pushUI(con);
        
    }

    private void initGridPanel() {

        gridPanel.addEventHandler(new EventHandler() {
            @Override
            public boolean handleEvent(Event event) {
                
                // For events 9 and 8, event.param.eventX is used as an index into gameitems. For
                // example, with an empty list the grid still has one cell, so tapping it gives
                // eventX 0, which is not below size 0, and the method returns false.
                if (event.event == 9 || event.event == 8) {
                    int eventX = event.param.eventX;

                    if (eventX >= gameitems.size())
                        return false;
                    
                    GameItem item = gameitems.get(eventX);

                    // The chosen item is shown in a ShowObjectDialog with a single OK button,
                    // placed at the event's pointX and pointY.
                    if (item != null) {
                        int m = MessageDialogue.MSG_BUTTON_OK;
                        int paramX = event.param.pointX;
                        int paramY = event.param.pointY;
                        ShowObjectDialog mbox = new ShowObjectDialog("guildprize", item, -1, m, new int[]{}, new String[]{},
                                paramX, paramY, null);
                        CommonComponent.getUIPanel().pushMessageDialog(mbox);
                    }
                }
                
                return false;
            }

        });
        gridPanel.setContentProvider(new GridContentProvider() {
            
            @Override
            public int getGridItemCount(int index) {
                
                // Casts the item's count to int; any index outside the list, or an empty list,
                // gives 0.
                return (gameitems.size() != 0 && index < gameitems.size()) ? (int)gameitems.get(index).count : 0;
            }
            
            @Override
            public int getGridTitleColor(int index) {
                
                // Titles are blank and both subtitles are null, so each cell shows only its icon
                // and count.
                return 0xFFFFFF;
            }
            
            @Override
            public String getGridTitle(int index) {
                
                return "";
            }
            
            @Override
            public String getGridSubTitle2(int index) {
                
                return null;
            }
            
            @Override
            public int getGridSubTitle2Color(int index) {
                
                return 0;
            }
            
            @Override
            public String getGridSubTitle1(int index) {
                
                return null;
            }
            
            @Override
            public int getGridSubTitle1Color(int index) {
                
                return 0;
            }
            
            @Override
            public ImageSet getGridIcon(int index) {
                
                // Icon and data use the same bounds test as the count, returning null for cells
                // without an item.
                return (gameitems.size() != 0 && index < gameitems.size()) ? gameitems.get(index).getIcon() : null;
            }
            
            @Override
            public Object getGridData(int index) {
                
                return (gameitems.size() != 0 && index < gameitems.size()) ? gameitems.get(index) : null;
            }
            
            @Override
            public int initGridSize() {
                
                // Never returns 0: an empty list still gives one blank cell, while four items give
                // four cells. initOpenSize follows the same rule.
                return (gameitems.size() != 0) ? gameitems.size() : 1;
            }
            
            @Override
            public int initOpenSize() {
                
                return (gameitems.size() != 0) ? gameitems.size() : 1;
            }
        });
    }
    
    private void openGuildPrizeRequest() {
        
        // The waiting message opened here is removed by clearMessageDialogue() in handleSegment
        // once the reply has been handled.
        MessageDialogue.openSystemMsg("", Utilities.getLocalizeString(R.string.FrmGuildPrize_open), null);
        // The request has no body, only main type 80 and sub type 12; handleSegment expects the
        // reply under sub type 13.
        UWAPSegment seg = new UWAPSegment((byte) 80, (byte) 12);
        Utilities.sendRequest(seg);
        
    }
    
    /**
     * Called once from initFrm() with empty data and again after each reply. It first redraws the
     * grid, then sets up the rows from isGuildMaster and the first three names.
     */
    private void refresh() {
        
        gridPanel.refresh();
        // Master branch: for each covered row, an empty name shows and enables that row's button,
        // and a non-empty name sets the bangzhutip text and hides the button. For example, with
        // names "" and "X" the size-2 branch shows btnPrize0, sets lblSecondTip and hides
        // btnPrize1, and leaves row 2 untouched.
        if (isGuildMaster == 1) {

            // The three branches differ only in how many rows they touch. Names past index 2 are
            // ignored, and an empty list touches no row.
            if (name.size() >= 3) {
                lblfirstname.setTitle(name.get(0));
                lblSecondName.setTitle(name.get(1));
                lblThirdName.setTitle(name.get(2));
                if (name.get(0).equals("")) {
                    btnPrize0.setEnabled(true);
                    btnPrize0.setVisible(true);
                } else {
                    lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
                    btnPrize0.setEnabled(false);
                    btnPrize0.setVisible(false);
                }
                if (name.get(1).equals("")) {
                    btnPrize1.setVisible(true);
                    btnPrize1.setEnabled(true);
                } else {
                    lblSecondTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
                    btnPrize1.setEnabled(false);
                    btnPrize1.setVisible(false);
                }
                if (name.get(2).equals("")) {
                    btnPrize2.setVisible(true);
                    btnPrize2.setEnabled(true);
                } else {
                    lblThirdTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
                    btnPrize2.setEnabled(false);
                    btnPrize2.setVisible(false);
                }
            } else if (name.size() >= 2) {
                lblfirstname.setTitle(name.get(0));
                lblSecondName.setTitle(name.get(1));
                if (name.get(0).equals("")) {
                    btnPrize0.setEnabled(true);
                    btnPrize0.setVisible(true);
                } else {
                    lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
                    btnPrize0.setEnabled(false);
                    btnPrize0.setVisible(false);
                }
                if (name.get(1).equals("")) {
                    btnPrize1.setVisible(true);
                    btnPrize1.setEnabled(true);
                } else {
                    lblSecondTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
                    btnPrize1.setEnabled(false);
                    btnPrize1.setVisible(false);
                }
            } else if(name.size() >= 1) {
                lblfirstname.setTitle(name.get(0));
                if (name.get(0).equals("")) {
                    btnPrize0.setEnabled(true);
                    btnPrize0.setVisible(true);
                } else {
                    lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
                    btnPrize0.setEnabled(false);
                    btnPrize0.setVisible(false);
                }
            }
        } else {
            // Non-master branch: all three buttons are disabled and hidden first. Each covered
            // row's tip then gets the dengdai text when its name is empty, and bangzhutip
            // otherwise.
            btnPrize0.setEnabled(false);
            btnPrize1.setEnabled(false);
            btnPrize2.setEnabled(false);
            btnPrize0.setVisible(false);
            btnPrize1.setVisible(false);
            btnPrize2.setVisible(false);
            // Same row coverage as the master branch: three, two or one rows depending on
            // name.size().
            if (name.size() >= 3) {
                lblfirstname.setTitle(name.get(0));
                lblSecondName.setTitle(name.get(1));
                lblThirdName.setTitle(name.get(2));
                if (name.get(0).equals("")) {
                    lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_dengdai));
                } else {
                    lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
                }
                
                if (name.get(1).equals("")) {
                    lblSecondTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_dengdai));
                } else {
                    lblSecondTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
                }
                
                if (name.get(2).equals("")) {
                    lblThirdTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_dengdai));
                } else {
                    lblThirdTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
                }
            } else if (name.size() >= 2) {
                lblfirstname.setTitle(name.get(0));
                lblSecondName.setTitle(name.get(1));
                if (name.get(0).equals("")) {
                    lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_dengdai));
                } else {
                    lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
                }
                
                if (name.get(1).equals("")) {
                    lblSecondTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_dengdai));
                } else {
                    lblSecondTip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
                }
            } else if (name.size() >= 1) {
                lblfirstname.setTitle(name.get(0));
                if (name.get(0).equals("")) {
                    lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_dengdai));
                } else {
                    lblfirsttip.setTitle(Utilities.getLocalizeString(R.string.FrmGuildPrize_bangzhutip));
                }
            }
        }
        // Before any reply, time is "", so the label shows the two localized pieces with nothing
        // between them.
        String _time = Utilities.getLocalizeString(R.string.FrmGuildPrize_time) + time + Utilities.getLocalizeString(R.string.FrmGuildPrize_time2);
        con.findWidget("lbltip2").setTitle(_time);
    }
    
    @Override
    public boolean handleSegment(UWAPSegment segment) {
        
        // Only segments with main type 80 and sub type 13 are read; every segment, handled or not,
        // returns false.
        if (segment.mainType == 80) {
            switch (segment.subType) {
                case 13:
                {
                    // The reply is read in this order: a short count; that many byte blocks, each
                    // holding GameItem data followed by a UTF name; then a long timestamp and a
                    // byte flag. The reads must follow this order, and a count of zero or less
                    // skips the loop.
                    short length = segment.readShort();
                    for (int i = 0; i < length; i++) {
                        byte[] itemdatas = segment.readBytes();
                        // Each block gets its own stream, so item parsing and the name read stay
                        // inside that block's bytes.
                        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(itemdatas));
                        try {
                            GameItem item = new GameItem();
                            item.load(dis);
                            gameitems.add(item);
                            // The name must be read after item.load(dis), because it follows the
                            // item data in the same block.
                            name.add(dis.readUTF());
                        } catch (IOException e) {
                            // The exception is printed and the loop moves on to the next block.
                            e.printStackTrace();
                        }
                    }

                    long longtime = segment.readLong();
                    isGuildMaster = segment.readByte();
                    // The long is taken as milliseconds since the epoch and formatted as month,
                    // day and hour in the default time zone.
                    time = new SimpleDateFormat("MM月dd日 HH时").format(new Date(longtime));
                    // Runs after all reply fields are stored, because refresh() reads name,
                    // isGuildMaster and time. The waiting message from openGuildPrizeRequest() is
                    // then cleared.
                    refresh();
                    CommonComponent.getUIPanel().clearMessageDialogue();

                    break;
                }
            }
            
        }
        return false;
    }
}
