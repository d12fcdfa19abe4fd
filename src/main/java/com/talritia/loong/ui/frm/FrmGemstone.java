/*
 * Drives the gemstone synthesis form: it builds the "frmGemstone" widget container, asks the
 * server for the player's gem list with request (88,3), and fills a list panel from the replies
 * that handleSegment receives. The map data, keyed by zero-based row, is the state every part
 * shares. Choosing a row sets culSelectListIndex, and refresh then recomputes the batch counter,
 * the cost label, the six stone slots and the arrow and synthesize buttons from that row's gem
 * count, counted in batches of five. The arrows step currentConst between 0 and maxConst, and the
 * synthesize button sends that count with the row's gem ids. Rows in state 1 instead start an
 * exchange through request (88,13), whose subtype-15 reply asks about level or currency before the
 * confirming request is sent.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.MsgButtonHandler;
import com.talritia.loong.ui.ShowObjectDialog;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.frm.data.GemstoneDataItem;
import com.talritia.loong.ui.frm.data.GemstoneSyntheticData;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.ContentProvider;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.ImageViewer;
import com.talritia.loong.ui.widget.ListPanel;
import com.talritia.loong.ui.widget.RechargeUI;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.ResourcePackage;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.common.data.Player;
import com.galvoria.loong.effect.StringFlying;
import com.galvoria.loong.image.ImageSet;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements IMessageHandler so that, between the constructor's registration and closeUI's
 * unloading, CommonProcessor can hand server segments to handleSegment.
 */
public class FrmGemstone implements IMessageHandler
{
    /**
     * Container built from the form file; every widget below is looked up in it by name, so those
     * names must match the form data.
     */
    private UIContainer con = null;
    /**
     * The "count" widget is not typed into; its draw event paints the "current/max" batch text
     * over it.
     */
    private Widget inputWidget;
    /**
     * Number of five-gem batches chosen for synthesis, kept within 0..maxConst by the arrow
     * handlers and sent as the first value of the synthesize request.
     */
    private int currentConst = 0;
    /**
     * Batches the selected row allows, computed as gem count / 5 with integer division, so 17 gems
     * give 3.
     */
    private int maxConst = 0;
    /**
     * Level of the last state-1 row tapped; the subtype-15 cost prompt shows it, so it must be set
     * before that reply arrives.
     */
    private int openStoneLevel = 1;
    /**
     * Data key of the selected row; list positions run one above it, which is why the code
     * subtracts 1 from eventX and adds 1 in setSelectIndex.
     */
    private int culSelectListIndex = 0;

    private Button btnLeft;
    private Button btnRight;
    private Button btnSynthetic;
    private Button btnInlay;

    /**
     * Slots 0-4 show the selected gem, enabled one per gem owned up to five; slot 5 shows the
     * next-level gem.
     */
    private ImageViewer[] btnStone = new ImageViewer[6];
    private ListPanel listStone;

    /**
     * Holds the live form from construction until closeUI sets it back to null.
     */
    public static FrmGemstone instance;
    /**
     * Rebuilt on each subtype-4 segment with keys 0..n-1 in arrival order, so a key equals its
     * list row number.
     */
    private Map<Integer, GemstoneSyntheticData> data = new HashMap<Integer, GemstoneSyntheticData>();

    /**
     * Images are fetched in initImg and dropped in closeUI; each "_p" variant is swapped in on
     * event 32768 and the normal image restored on 32769.
     */
    private Image imgSynthetic;
    private Image imgSynthetic_p;
    private Image imgInlay;
    private Image imgInlay_p;
    private Image imgLeftBtn;
    private Image imgRightBtn;
    private Image imgMoneyIcn;
    private Image imgCurrIcn;
    private Image imgTitle;
    private Image imgExit;
    private Image imgExit_p;
    private Image imgBg;
    private Image imgInlaid;

    /**
     * Shared by every instance and loaded once when the class initializes; getIcon reads all stone
     * icons from it.
     */
    public static ResourcePackage stoneIcon;
    static
    {
        try
        {
            // If the package cannot be read, the stack trace is printed and stoneIcon stays null.
            stoneIcon = new ResourcePackage("item.img");
        }
        catch( IOException e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the form, wires its widgets, registers for segments, then shows a waiting message and
     * sends request (88,3) for the gem list.
     */
    public FrmGemstone()
    {
        instance = this;
        // The form layout comes from bytes stored under "frmGemstone" and is turned into a widget
        // container by the UI panel.
        byte[] screenData = CommonComponent.getUIPanel().loadForm( "frmGemstone" );
        con = CommonComponent.getUIPanel().createFromFile( screenData, null, null );

        // initImg must run before initFrm, because initFrm hands these Image fields to widgets; in
        // the other order every widget would receive null.
        initImg();
        initFrm();

        // Registration happens before the request is sent so the reply segment can reach
        // handleSegment.
        CommonProcessor.registerMessageHandler( this );
        MessageDialogue.openSystemMsg( "", Utilities.getLocalizeString( R.string.ChatPanel_QingShaoHou ), null );
        // data is still empty at this point, so the list and slots stay blank until the subtype-4
        // segment fills them.
        Utilities.sendRequest( (byte)88, (byte)3 );

    }

    /**
     * Clears the static instance, stops segment delivery, closes the container and releases the
     * image references; after this the object must not be reused.
     */
    private void closeUI()
    {
        instance = null;
        CommonProcessor.unloadMessageHandler( this );
        con.close();
        imgSynthetic = null;
        imgSynthetic_p = null;
        imgInlay = null;
        imgInlay_p = null;
        imgLeftBtn = null;
        imgRightBtn = null;
        imgMoneyIcn = null;
        imgCurrIcn = null;
        imgTitle = null;
        imgExit = null;
        imgExit_p = null;
        imgBg = null;
        imgInlaid = null;
    }

    /**
     * Binds fixed images and text, caches widget references, attaches one handler per button, then
     * runs the initial refreshes, which find data empty.
     */
    private void initFrm()
    {
        con.findWidget( "title" ).setbackgroudImage( imgTitle );
        con.findWidget( "currenyIcn" ).setbackgroudImage( imgCurrIcn );
        con.findWidget( "moneyIcn" ).setbackgroudImage( imgMoneyIcn );
        // Both "moneyIcn" and "moneyIcon" receive the same coin image.
        con.findWidget( "moneyIcon" ).setbackgroudImage( imgMoneyIcn );
        listStone = (ListPanel)con.findWidget( "gemstoneList" );
        con.findWidget( "gemstonebg" ).setbackgroudImage( imgBg );
        con.findWidget( "costmoneytip" ).setTitle( Utilities.getLocalizeString( R.string.FrmGemstone_hechengtip ) );
        con.findWidget( "costmoneytip" ).setStyle( Widget.STYLE_HCENTER );

        // Slot widgets are named gemstone0 to gemstone5, and each starts with the empty-slot
        // background until refreshStoneUI sets an icon.
        for( int i = 0; i < 6; i++ )
        {
            btnStone[i] = (ImageViewer)con.findWidget( "gemstone" + i );
            btnStone[i].setbackgroudImage( imgInlaid );
        }

        inputWidget = con.findWidget( "count" );
        inputWidget.addStyleFlag( Widget.STYLE_TEXTFIELD_CLOSEINPUT );
        btnLeft = (Button)con.findWidget( "btnLeft" );
        btnRight = (Button)con.findWidget( "btnRight" );
        btnLeft.setbackgroudImage( imgLeftBtn );
        btnRight.setbackgroudImage( imgRightBtn );
        // Both arrows start grey and disabled; refreshLR enables them once the counter has room to
        // move.
        btnRight.addStyleFlag( Widget.STYLE_GRAY );
        btnRight.setEnabled( false );
        btnLeft.addStyleFlag( Widget.STYLE_GRAY );
        btnLeft.setEnabled( false );
        btnLeft.addEventHandler( new EventHandler()
        {
            public boolean handleEvent( com.talritia.loong.ui.widget.Event evt )
            {
                switch( evt.event )
                {
                    // Event 3 steps the counter down, never below 0, then refreshLR updates the
                    // arrows and cost.
                    case 3:
                        if( currentConst > 0 )
                        {
                            currentConst--;
                        }
                        else
                        {
                            currentConst = 0;
                        }
                        refreshLR();
                        break;
                    case 32768:
                        // The pressed image is set by name rather than from a preloaded Image,
                        // while the release case restores the cached one.
                        btnLeft.setbackgroudImage( "arrow1_pressed" );
                        break;
                    case 32769:
                        btnLeft.setbackgroudImage( imgLeftBtn );
                        break;
                }
                return false;
            }
        } );

        btnRight.addEventHandler( new EventHandler()
        {
            public boolean handleEvent( com.talritia.loong.ui.widget.Event evt )
            {
                switch( evt.event )
                {
                    case 3:
                        // Event 3 steps the counter up only while it is below maxConst, so
                        // repeated taps stop at the maximum.
                        if( currentConst < maxConst )
                        {
                            currentConst++;
                        }
                        refreshLR();
                        break;
                    case 32768:
                        btnRight.setbackgroudImage( "arrow_pressed" );
                        break;
                    case 32769:
                        btnRight.setbackgroudImage( imgRightBtn );
                        break;
                }
                return false;
            }

        } );

        inputWidget.addEventHandler( new EventHandler()
        {
            public boolean handleEvent( Event evt )
            {
                switch( evt.event )
                {
                    // This event's parameter carries the Graphics to draw on. The text is centered
                    // horizontally: width 100 and text width 30 give x + 35, since >> binds after
                    // the subtraction. With BOTTOM anchoring, height 40 and font height 16 put the
                    // baseline at y + 40 - 12 = y + 28, which centers the text vertically.
                    case 13:
                        Graphics g = (Graphics)evt.param.eventParam;
                        String str = currentConst + "/" + maxConst;
                        int strWidth = inputWidget.getFont().stringWidth( str );
                        int x = inputWidget.getX();
                        Tool.draw3DString( g, str, x + ( inputWidget.getWidth() - strWidth >> 1 ), inputWidget.getY()
                                + inputWidget.getHeight() - ( inputWidget.getHeight() - inputWidget.getFont().getHeight() >> 1 ),
                                0xffffff, 0x0, Graphics.BOTTOM | Graphics.LEFT );
                        // The money and currency labels are rewritten on every draw of this
                        // widget, so player balance changes show without a separate refresh.
                        con.findWidget( "money" ).setTitle( Utilities.getMoneyString( CommonData.player.money ) );
                        con.findWidget( "lblCurreny" ).setTitle( Utilities.getMoneyString( CommonData.player.currency ) );
                        break;
                }
                return false;
            }

        } );
        con.findWidget( "exit" ).setbackgroudImage( imgExit );
        con.findWidget( "exit" ).addEventHandler( new EventHandler()
        {
            public boolean handleEvent( Event evt )
            {
                switch( evt.event )
                {
                    case 3:
                        // Event 3 on the exit widget tears the form down through closeUI.
                        closeUI();
                        break;
                    case 32768:
                        con.findWidget( "exit" ).setbackgroudImage( imgExit_p );
                        break;
                    case 32769:
                        con.findWidget( "exit" ).setbackgroudImage( imgExit );
                        break;
                }
                return false;
            }

        } );
        btnSynthetic = (Button)con.findWidget( "btnSynthetic" );
        btnSynthetic.setbackgroudImage( imgSynthetic );
        btnSynthetic.addStyleFlag( Widget.STYLE_GRAY );
        btnSynthetic.setEnabled( false );
        btnSynthetic.addEventHandler( new EventHandler()
        {
            public boolean handleEvent( Event evt )
            {
                switch( evt.event )
                {
                    case 3:
                        // Synthesis is requested only when the selected key exists, so a tap
                        // before the list arrives does nothing.
                        if( data != null && data.containsKey( culSelectListIndex ) )
                        {
                            int gemId = data.get( culSelectListIndex ).getGemId();
                            int gemNextId = data.get( culSelectListIndex ).getGemNextId();
                            // Sends the batch count with the current and next gem ids, then shows
                            // a waiting message; the outcome arrives later as subtype 6.
                            Utilities.sendRequest( (byte)88, (byte)5, Integer.valueOf( currentConst ), Integer.valueOf( gemId ),
                                    Integer.valueOf( gemNextId ) );
                            MessageDialogue.openSystemMsg( "", Utilities.getLocalizeString( R.string.ChatPanel_QingShaoHou ), null );
                        }
                        break;
                    case 32768:
                        btnSynthetic.setbackgroudImage( imgSynthetic_p );
                        break;
                    case 32769:
                        btnSynthetic.setbackgroudImage( imgSynthetic );
                        break;
                }
                return false;
            }

        } );
        con.findWidget( "btnInlay" ).setbackgroudImage( imgInlay );
        con.findWidget( "btnInlay" ).addEventHandler( new EventHandler()
        {
            public boolean handleEvent( Event evt )
            {
                switch( evt.event )
                {
                    case 3:
                        // The inlay form is opened only if no "frmGemstoneInlaid" container
                        // exists; it is constructed before this form closes itself.
                        if( CommonComponent.getUIPanel().findUIContainer( "frmGemstoneInlaid" ) == null )
                        {
                            new FrmGemStoneInlaid();
                            closeUI();
                        }
                        break;
                    case 32768:
                        con.findWidget( "btnInlay" ).setbackgroudImage( imgInlay_p );
                        break;
                    case 32769:
                        con.findWidget( "btnInlay" ).setbackgroudImage( imgInlay );
                        break;
                }
                return false;
            }

        } );

        // These run while data is empty, so they mostly reset the buttons; refreshList and
        // refreshStoneEvent attach handlers and are called only here.
        refresh();
        refreshList();
        refreshStoneEvent();

    }

    /**
     * Fetches every image the form uses by name from ImageManager; if a name is unknown, the field
     * may be null and the widget shows no image.
     */
    private void initImg()
    {
        imgSynthetic = ImageManager.getImage( "stone_hecheng" );
        imgSynthetic_p = ImageManager.getImage( "stone_hecheng_p" );
        imgInlay = ImageManager.getImage( "stone_inlaid" );
        imgInlay_p = ImageManager.getImage( "stone_inlaid_p" );
        imgLeftBtn = ImageManager.getImage( "arrow1" );
        imgRightBtn = ImageManager.getImage( "arrow" );
        imgMoneyIcn = ImageManager.getImage( "tongqian" );
        imgCurrIcn = ImageManager.getImage( "yuanbao" );
        imgTitle = ImageManager.getImage( "stone_title" );
        imgExit = ImageManager.getImage( "cha" );
        imgExit_p = ImageManager.getImage( "cha_anxia" );
        imgBg = ImageManager.getImage( "stone_bg" );
        imgInlaid = ImageManager.getImage( "stone_inlaid_equip_null" );
    }

    /**
     * Resets the counter, repaints the list, then recomputes the counter, arrows and slots.
     * refreshUI overwrites the zero whenever the selected key exists, so the counter usually
     * starts at its maximum.
     */
    private void refresh()
    {
        currentConst = 0;
        listStone.refresh();
        refreshUI();
        refreshLR();
        refreshStoneUI();
    }

    /**
     * Greys each arrow at its end of the range: with currentConst 0 and maxConst 0 both arrows are
     * disabled, and with 1 of 3 both are enabled.
     */
    private void refreshLR()
    {
        if( currentConst == maxConst )
        {
            btnRight.addStyleFlag( Widget.STYLE_GRAY );
            btnRight.setEnabled( false );
        }
        else
        {
            btnRight.removeStyleFlag( Widget.STYLE_GRAY );
            btnRight.setEnabled( true );
        }

        if( currentConst == 0 )
        {
            btnLeft.addStyleFlag( Widget.STYLE_GRAY );
            btnLeft.setEnabled( false );
        }
        else
        {
            btnLeft.removeStyleFlag( Widget.STYLE_GRAY );
            btnLeft.setEnabled( true );
        }

        // With at least five gems the label shows cost × batches, so a cost of 100 at counter 2
        // shows "200" and at 0 shows "0"; with fewer it shows the unit cost.
        if( data.containsKey( culSelectListIndex ) && data != null )
        {
            if( data.get( culSelectListIndex ).getGemCount() >= 5 )
            {
                int gemCost = data.get( culSelectListIndex ).getGemCost();
                int maxCon = currentConst;
                con.findWidget( "lblMoney" ).setTitle( String.valueOf( gemCost * maxCon ) );
            }
            else
            {
                con.findWidget( "lblMoney" )
                        .setTitle( String.valueOf( data.get( Integer.valueOf( culSelectListIndex ) ).getGemCost() ) );
            }
        }
    }

    /**
     * Attaches the row-tap handler and the content provider that supplies the list's text and
     * colors from data.
     */
    private void refreshList()
    {
        listStone.addEventHandler( new EventHandler()
        {
            public boolean handleEvent( Event evt )
            {
                switch( evt.event )
                {
                    // Events 8 and 9 share one branch; eventX is a one-based list position, so
                    // subtracting 1 gives the data key.
                    case 9:
                    case 8:
                        int index = evt.param.eventX - 1;
                        // A state-1 row is not selected; tapping it sends request (88,13) with
                        // flag byte 1, the gem kind and level, and waits for the subtype-15 reply.
                        if( data.get( index ).getGemState() == 1 )
                        {
                            if( data != null && data.containsKey( index ) )
                            {
                                int gemKind = data.get( index ).getGemKind();
                                // The level is kept so the later cost prompt can name it.
                                openStoneLevel = data.get( index ).getGemLevel();
                                Utilities.sendRequest( (byte)88, (byte)13, Byte.valueOf( (byte)1 ), Integer.valueOf( gemKind ),
                                        Integer.valueOf( openStoneLevel ) );
                                MessageDialogue.openSystemMsg( "", Utilities.getLocalizeString( R.string.ChatPanel_QingShaoHou ),
                                        null );
                            }
                        }
                        else
                        {
                            // Any other state selects the row and rebuilds the counter, cost and
                            // slots for it.
                            culSelectListIndex = evt.param.eventX - 1;
                            refresh();
                        }

                        // Returning true marks row taps as handled; other events fall through with
                        // false.
                        return true;
                }
                return false;
            }
        } );
        // Only the column count, title, title color, image column width and show-image flag carry
        // data; the other callbacks return null.
        listStone.setContentProvider( new ContentProvider()
        {

            public Object[] getRankImage( int row )
            {
                return null;
            }

            public ImageSet getImage( int row )
            {
                return null;
            }

            public Object[] getFrontImage( int row )
            {
                return null;
            }

            public int getColumnCount()
            {
                // The ternary just yields data.size(), which is 0 for an empty map.
                return data.size() > 0 ? data.size() : 0;
            }

            public String getPlayerLevel( int row )
            {
                return null;
            }

            public String getPlayerName( int row )
            {
                return null;
            }

            public Object getDataObject( int row )
            {
                return null;
            }

            public String getSubTitle1( int row )
            {
                return null;
            }

            public String getSubTitle2( int row )
            {
                return null;
            }

            // Returns null for rows outside the map size, and otherwise builds "level + localized
            // suffix + name + three spaces + state".
            public String getTitle( int row )
            {
                if( data.size() > 0 && row < data.size() )
                {
                    // The cast makes the lookup key box to Byte rather than Integer.
                    String name = AbstractUnit.ATTR_GEMSTONE_NAME_MAP
                            .get( ( (byte)data.get( row ).getGemKind() ) );
                    String state = "";
                    if( data.containsKey( row ) )
                    {
                        // State 0 and state 1 each get a localized label; any other state leaves
                        // the label empty.
                        switch( data.get( row ).getGemState() )
                        {
                            case 0:
                                state = Utilities.getLocalizeString( R.string.FrmGemstone_kehecheng );
                                break;
                            case 1:
                                state = Utilities.getLocalizeString( R.string.FrmGemstone_xujiesuo );
                                break;
                        }
                        // For a level-3 row the text begins with "3", then the localized suffix,
                        // the kind's name and the state label.
                        return data.get( row ).getGemLevel() + Utilities.getLocalizeString( R.string.FrmActivityLevel_ji )
                                + name + "   " + state;
                    }
                    else
                    {
                        return "";
                    }
                }
                else
                    return null;
            }

            public String getValue( int row )
            {
                return null;
            }

            public ImageSet getSecondImageSet( int row )
            {
                return null;
            }

            public boolean getShowImageString( int row )
            {
                return true;
            }

            public int getImageColumnWidth()
            {
                return 60;
            }

            // Color comes from the quality value for the row's kind and level, passed through
            // Tool.getCompNameQualityColor; rows outside the map map quality 0.
            public int getTitleColor( int row )
            {
                int color = 0;
                if( data.size() > 0 && row < data.size() )
                {
                    if( data.containsKey( row ) )
                    {
                        int type = data.get( row ).getGemKind();
                        int level = data.get( row ).getGemLevel();
                        color = CommonData.gemstoneData.getQualityInfo( type, level );

                        if( data.get( Integer.valueOf( row ) ).getGemState() == 1 )
                        {
                            // State-1 rows return a fixed grey directly and skip the quality
                            // mapping.
                            return 0xc0c0c0;
                        }
                    }
                }
                return Tool.getCompNameQualityColor( color );
            }
        } );
    }

    /**
     * Gives each slot a handler that opens a detail dialog for the gem it represents; it reads the
     * selected row at tap time, so it follows later selections.
     */
    private void refreshStoneEvent()
    {
        for( int i = 0; i < 6; i++ )
        {
            // The loop variable is copied to a final local so each anonymous handler captures its
            // own slot number.
            final int index = i;
            btnStone[i].addEventHandler( new EventHandler()
            {

                public boolean handleEvent( Event evt )
                {
                    switch( evt.event )
                    {
                        case 3:
                            if( data.containsKey( culSelectListIndex ) )
                            {
                                int kindOfGemStone = data.get( culSelectListIndex ).getGemKind();
                                // For a row of level 3, slots 0-4 look up level 2.
                                int gemLevel = data.get( culSelectListIndex ).getGemLevel() - 1;
                                // the last slot shows the synthesized result, one level higher
                                if( index == 5 )
                                    gemLevel = gemLevel + 1;
                                // If no item data exists for that kind and level, the tap opens
                                // nothing but still returns true.
                                GemstoneDataItem gemItem = CommonData.gemstoneData
                                        .gemDataItem( kindOfGemStone, gemLevel );
                                if( gemItem != null )
                                {
                                    gemItem.setType( kindOfGemStone );
                                    gemItem.setGemLevel( gemLevel );
                                    gemItem.setGemAttr( CommonData.gemstoneData.getAttrInfo( kindOfGemStone, gemLevel ) );
                                    // The item is filled with kind, level and attributes, then
                                    // shown in a cancel-only dialog placed at the touch point.
                                    new ShowObjectDialog( "", gemItem, CommonData.player.id, MessageDialogue.MSG_BUTTON_CANCEL,
                                            new int[] {}, new String[] {}, evt.param.pointX, evt.param.pointY, null ).open();
                                }
                            }

                            return true;
                    }

                    return false;
                }
            } );
        }
    }

    /**
     * Sets slot icons and enablement for the selected row; when the key is missing every slot
     * keeps its previous look.
     */
    private void refreshStoneUI()
    {
        for( int i = 0; i < 6; i++ )
        {
            if( data.containsKey( culSelectListIndex ) && data != null )
            {
                // Slots 0-4 use the row's icon id and slot 5 the next icon id; a null icon leaves
                // the slot's old image in place.
                ImageSet gemicon = getIcon( i <= 4 ? data.get( Integer.valueOf( culSelectListIndex ) ).getGemIconId() : data
                        .get( Integer.valueOf( culSelectListIndex ) ).getGemNextIconId() );
                if( gemicon != null )
                {
                    btnStone[i].setImage( gemicon );
                }

                if( i <= 4 )
                {
                    // Slots are enabled one per gem held, up to five: with 3 gems, slots 0-2 are
                    // active and slots 3-4 are greyed. Slot 5's enabled state is never changed
                    // here.
                    if( data.get( culSelectListIndex ).getGemCount() < i + 1 )
                    {
                        btnStone[i].setGray( true );
                        btnStone[i].setEnabled( false );
                    }
                    else
                    {
                        btnStone[i].setGray( false );
                        btnStone[i].setEnabled( true );
                    }
                }
            }

        }
    }

    /**
     * Derives the counter range and the synthesize button's state from the selected row's gem
     * count.
     */
    private void refreshUI()
    {
        if( data.containsKey( culSelectListIndex ) && data != null )
        {
            // Both values start at count / 5, so 12 gems give 2 and the arrows begin at the
            // maximum; below 5 gems both are 0.
            currentConst = data.get( culSelectListIndex ).getGemCount() / 5;
            maxConst = data.get( culSelectListIndex ).getGemCount() / 5;
            if( data.get( culSelectListIndex ).getGemCount() >= 5 )
            {

                // With at least five gems synthesis is enabled, and the cost label shows cost ×
                // full batches, for example 100 × 2 = "200".
                btnSynthetic.removeStyleFlag( Widget.STYLE_GRAY );
                btnSynthetic.setEnabled( true );
                int gemCost = data.get( culSelectListIndex ).getGemCost();
                int maxCon = currentConst;
                con.findWidget( "lblMoney" ).setTitle( String.valueOf( gemCost * maxCon ) );
            }
            else
            {

                // Below five gems synthesis is disabled and the label shows the single unit cost.
                btnSynthetic.addStyleFlag( Widget.STYLE_GRAY );
                btnSynthetic.setEnabled( false );
                con.findWidget( "lblMoney" )
                        .setTitle( String.valueOf( data.get( Integer.valueOf( culSelectListIndex ) ).getGemCost() ) );
            }
        }
    }

    /**
     * Exposes the form's container to callers outside this class.
     */
    public UIContainer getGemStoneUICon()
    {
        return con;
    }

    /**
     * Builds an icon from the stone package, keyed by the id as a decimal string; if that entry is
     * null or empty it falls back to the entry keyed "65".
     */
    public ImageSet getIcon( int id )
    {
        ImageSet imageSet = null;
        try
        {
            byte[] dat = stoneIcon.getResourceData( String.valueOf( id ) );
            if( dat == null || dat.length == 0 )
            {
                // This second lookup is the only fallback; if it also yields null the method
                // returns null.
                dat = stoneIcon.getResourceData( String.valueOf( 65 ) );
            }

            if( dat != null )
            {
                // 根据id找图片数据信息
                imageSet = new ImageSet( dat, "" + String.valueOf( id ) );
                // The ImageSet's name field is set to "gameitem_icon" after construction,
                // replacing nothing passed to the constructor.
                imageSet.name = "gameitem_icon";
            }
            else
            {
                imageSet = null;
            }
        }
        catch( IOException e )
        {
        }
        return imageSet;
    }

    /**
     * Returns true only for main type 88 with subtype 4, 6 or 15, and false for every other
     * segment.
     */
    public boolean handleSegment( UWAPSegment seg )
    {
        boolean b = true;
        switch( seg.mainType )
        {
            case (byte)88:
                switch( seg.subType )
                {
                    // Subtype 4 replaces the whole gem list; culSelectListIndex is kept, so a
                    // shorter list can leave no selected key until the player picks a row.
                    case (byte)4:
                        data.clear();
                        // A short count comes first, then one byte block per entry, in this order.
                        int sum = seg.readShort();
                        for( int i = 0; i < sum; i++ )
                        {
                            byte[] stoneInfoData = seg.readBytes();
                            GemstoneSyntheticData gemstoneData = new GemstoneSyntheticData();
                            gemstoneData.loadGemstoneListData( stoneInfoData );
                            // Keys are the loop index, so entries map to rows 0..sum-1 in the
                            // order received.
                            data.put( i, gemstoneData );
                        }
                        // The list and controls are redrawn from the new data before the waiting
                        // dialog is cleared.
                        refresh();
                        CommonComponent.getUIPanel().clearMessageDialogue();
                        break;
                    case (byte)6:
                        // Subtype 6 shows green flying success text when its first byte is 0; any
                        // other value shows nothing.
                        if( seg.readByte() == 0 )
                        {
                            StringFlying flying = new StringFlying( "" + Utilities.getLocalizeString( R.string.FrmGemstone_success ),
                                    -1 );
                            flying.color = 0x00ff00;
                            World.addMotionEffect( flying );
                        }
                        break;
                    case (byte)15:
                        // Fields are read in wire order: type byte, required level, cost, kind and
                        // level. The last three are final so the nested button handlers can
                        // capture them.
                        int type = seg.readByte();
                        int takeColLevel = seg.readInt();
                        final int takeCol = seg.readInt();
                        final int type1 = seg.readInt();
                        final int level = seg.readInt();
                        // The waiting dialog is cleared for every subtype-15 reply, but only type
                        // 2 leads to a prompt.
                        CommonComponent.getUIPanel().clearMessageDialogue();
                        if( type == 2 )
                        {
                            // If the player's level is below the required level, an OK-only dialog
                            // reports the required level and the selection is restored.
                            if( ( (Player)CommonData.player ).level < takeColLevel )
                            {
                                MessageDialogue d = new MessageDialogue( "", Utilities.getLocalizeString(
                                        R.string.FrmGemstone_costtip1, String.valueOf( takeColLevel ) ), true,
                                        MessageDialogue.MSG_BUTTON_OK, null );
                                d.adjustPosition();
                                CommonComponent.getUIPanel().pushMessageDialog( d );
                                // Puts the list selection back on the previously chosen row
                                // (position = key + 1) and refreshes the controls for it.
                                listStone.setSelectIndex( culSelectListIndex + 1 );
                                refresh();
                            }
                            else
                            {
                                // Otherwise a confirm dialog shows the cost and the level stored
                                // in openStoneLevel; OK checks currency before any request is
                                // sent.
                                MessageDialogue d = new MessageDialogue( "", Utilities.getLocalizeString(
                                        R.string.FrmGemstone_costtip, String.valueOf( takeCol ), String.valueOf( openStoneLevel ) ),
                                        true, MessageDialogue.MSG_BUTTON_OK | MessageDialogue.MSG_BUTTON_CANCEL, null );
                                d.adjustPosition();
                                d.setButtonHandler( new MsgButtonHandler()
                                {

                                    public void buttonPressed( int b )
                                    {
                                        if( b == MessageDialogue.MSG_BUTTON_OK )
                                        {
                                            // If the cost exceeds the player's currency, a charge
                                            // dialog opens instead of sending the request.
                                            if( takeCol > CommonData.player.currency )
                                            {
                                                MessageDialogue cd = new MessageDialogue( Utilities
                                                        .getLocalizeString( R.string.MessageDialogue_nochareg ),
                                                        MessageDialogue.MSG_BUTTON_CHARGE, (byte)0 );
                                                cd.adjustPosition();
                                                cd.open();
                                                cd.setButtonHandler( new MsgButtonHandler()
                                                {

                                                    public void buttonPressed( int b )
                                                    {
                                                        if( b == MessageDialogue.MSG_BUTTON_CHARGE )
                                                        {
                                                            // The charge button opens FrmVIPUI when
                                                            // isOpenNewCharage is 0 and RechargeUI for any other
                                                            // value.
                                                            if( CommonData.isOpenNewCharage == 0 )
                                                            {
                                                                new FrmVIPUI();
                                                            }
                                                            else
                                                            {
                                                                new RechargeUI();
                                                            }
                                                        }
                                                        else
                                                        {
                                                            // Any other button on the charge dialog restores the
                                                            // previous selection, as on cancel.
                                                            listStone.setSelectIndex( culSelectListIndex + 1 );
                                                            refresh();
                                                        }
                                                    }
                                                } );
                                            }
                                            else
                                            {
                                                // With enough currency, request (88,13) is sent with
                                                // flag byte 2, the kind and the level from the
                                                // reply, followed by a waiting message.
                                                Utilities.sendRequest( (byte)88, (byte)13, Byte.valueOf( (byte)2 ), Integer
                                                        .valueOf( type1 ), Integer.valueOf( level ) );
                                                MessageDialogue.openSystemMsg( "", Utilities
                                                        .getLocalizeString( R.string.ChatPanel_QingShaoHou ), null );
                                            }
                                        }
                                        else
                                        {
                                            // Cancel on the confirm dialog restores the previous
                                            // row selection and refreshes.
                                            listStone.setSelectIndex( culSelectListIndex + 1 );
                                            refresh();
                                        }
                                    }

                                } );
                                CommonComponent.getUIPanel().pushMessageDialog( d );
                            }
                        }
                        break;
                    default:
                        // Unknown subtypes under type 88 report the segment as not handled.
                        b = false;
                }
                break;
            default:
                // Segments of any other main type are not handled here.
                b = false;
        }
        return b;
    }
}
