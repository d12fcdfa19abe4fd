/*
 * Paints a unit's detail page: profession, force and magic with their values, the skill name with
 * its wrapped description, a divider, then one block per equipped fate with name, level and
 * attribute bonuses. Layout offsets are in base pixels and are multiplied by the image scale when
 * that scale is not 1. A bag button hides this panel and restores the bag widgets of the root
 * container by id.
 */
package com.talritia.loong.ui.widget;

import android.graphics.PointF;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.stringdraw.StringDraw;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.common.data.AbstractUnit;
import com.galvoria.loong.item.Fate;

import java.io.DataInputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.MediaManager;

public class FateProDetail extends Composite{
    
    
    private AbstractUnit unit;
    private StringDraw skillDesc;
    private Button btnBag;
    public  FateProDetail(){
        removeStyleFlag( Widget.STYLE_BACKGROUND );
        removeStyleFlag( Widget.STYLE_BORDER );
        initWidgets();
        // This size-18 font measures the value column's position and spacing. The labels are drawn
        // with Utilities.font.
        font = Font.getFont( 0, 0, 18 );
    }
    
    private void initWidgets() {
        btnBag = new Button( "rebag", "" );
        btnBag.setbackgroudImage( "bag" );
        btnBag.addEventHandler( new EventHandler() {

            @Override
            public boolean handleEvent( Event event ) {

                switch ( event.event ) {
                    // Event code 3 plays sound 0 and hides this panel. It shows bagGrid,
                    // btnZhengli and lblVipTip, hides btnKuobao and btnProperty, and shows btnShop
                    // only when GameFunction reports function 2 open. Every code returns false.
                    case 3: {
                        MediaManager.getInstance().playSound( 0, 0 );
                        setVisible( false );
                        getRootComposite().getUiContainer().findWidget( "bagGrid" ).setVisible( true );
                        getRootComposite().getUiContainer().findWidget( "btnZhengli" ).setVisible( true );
                        getRootComposite().getUiContainer().findWidget( "lblVipTip" ).setVisible( true );
                        getRootComposite().getUiContainer().findWidget( "btnKuobao" ).setVisible( false );
                        getRootComposite().getUiContainer().findWidget( "btnShop" ).setVisible( GameFunction.isFunctionOpened( 2 ) );
                        getRootComposite().getUiContainer().findWidget( "btnProperty" ).setVisible( false );
                        
                    }
                        break;
                
                    case 32768:
                        // Codes 32768 and 32769 swap to the bag_p image and back.
                        btnBag.setbackgroudImage( "bag_p" );
                        break;
                    case 32769:
                        btnBag.setbackgroudImage( "bag" );
                        break;
                }
                return false;
            }
        } );
        addChild( btnBag, new Rectangle( 250, 310, 120, 60 ) );
    }

    @Override
     public void load( DataInputStream ds ) {

          load0( ds );
     }
    
    @Override
    public void paintWidget( Graphics g ) {
        // With no unit, the method returns before super.paintWidget, so the bag button is not
        // painted either.
        if(unit==null){
           return; 
        }
        PointF scale = ResolutionHelper.sharedResolutionHelper().getImageScale();
        if ( skillDesc == null ) {
            int width = (int) ( scale.x != 1 ? ( 215 * scale.x ) : 215 );
            skillDesc = new StringDraw( unit.skillDesc, width, -1, Font.getFont( 0, 0, 18 ) );
        }
        if ( parent != null ) {
            parent.clip( g, new Rectangle( getX(), getY(), getWidth(), getHeight() ) );
        }
        else {
            g.setClip( getX(), getY(), getWidth(), getHeight() );
        }
        
        int subXOffset = 30;
        int subYOffset = 10;
        int offset = 80;
        // For example, scale.x 1.5 gives subXOffset 45, subYOffset 15 and offset 120, while scale
        // 1 keeps 30, 10 and 80.
        if ( scale.x != 1 )
        {
            subXOffset = (int) ( 30 * scale.x );
            subYOffset = (int) ( 10 * scale.x );
            offset = (int) ( 80 * scale.x );
        }
        
        int sX = getX() + subXOffset;
        int sY = getY() + subYOffset;
        
        g.setFont( Utilities.font );
        g.setColor( 0x582800 );
        Tool.draw3DString( g, Utilities.getLocalizeString(R.string.RecruitFunction_profession), sX, sY,
                0xffff00, 0 );
        Tool.draw3DString( g, Utilities.getLocalizeString(R.string.UnitProDetail_force), sX, sY+5 + getFont().getHeight(),
                0xffff00, 0 );
        Tool.draw3DString( g, Utilities.getLocalizeString(R.string.UnitProDetail_magic), sX, sY+10 + getFont().getHeight()*2,
                0xffff00, 0 );
        
        g.setColor( 0xffffff );
        // Values start 5 pixels past the profession label's width, and rows sit one font height
        // plus 5 apart, matching the labels.
        sX = sX + ( font.stringWidth( Utilities.getLocalizeString(R.string.RecruitFunction_profession) ) + 5 );
        g.drawString( unit.jobTitle, sX, sY, 20 );
        g.drawString( String.valueOf( unit.getAttribute( (byte)1 ) ), sX, font.getHeight()+sY+5, 20 );
        g.drawString(String.valueOf( unit.getAttribute( (byte)3 ) ), sX, font.getHeight()*2+sY+10, 20 );
        
        
        sX = sX + offset;
        Tool.draw3DString( g, Utilities.getLocalizeString(R.string.PetDetailUI_skill) + unit.skill, sX, sY, 0xffff00, 0 );
        g.setFont( font );
        int descWidth = scale.x != 1 ? (int) ( 215 * scale.x ) : 215;
        // The description is rebuilt on every paint from the current unit, so text from a unit set
        // after the first paint still shows.
        skillDesc = new StringDraw( unit.skillDesc, descWidth, -1, Font.getFont( 0, 0, 18 ) );
        skillDesc.draw( g, sX, sY + 5 + Utilities.font.getHeight(), 0xffffff );
        
        // The divider sits offset below the top row: two dark lines with a lighter line between
        // them, drawn one pixel further left and two further right.
        sY = sY + offset; 
        int x = getX();
        g.setColor( 0x703c10 );
        g.drawLine( x, sY, getWidth() + x, sY );
        g.drawLine( x, sY + 2, getWidth() + x, sY + 2 );
        g.setColor( 0xb88c58 );
        g.drawLine( x - 1, sY + 1, x + getWidth() + 2, sY + 1 );
        
        sY = sY + ( scale.x != 1 ? (int) ( 15 * scale.x ) : 15 );
        
       
        g.setFont( Utilities.font );
        g.setColor( 0x582800 );
        x = getX();
        int count = 0;
        // Two passes compact equipFates: the first counts the non-null slots and the second copies
        // them in order. For example, [A, null, B] becomes [A, B] with no blank row.
        for ( int i = 0; i<unit.equipFates.length; i++ ) {
            if(unit.equipFates[i]!=null){
                count++;
            }
        }
        
        Fate[] fs = new Fate[count];
        int index = 0;
        for ( int i = 0; i<unit.equipFates.length; i++ ) {
            if(unit.equipFates[i]!=null){
                fs[index] = unit.equipFates[i];
                index++;
            }
        }
        
        int offsetX = 110;
        int offsetY = 60;
        int modifyY = 15;
        if ( scale.x != 1 )
        {
            offsetX = (int) ( 110 * scale.x );
            offsetY = (int) ( 60 * scale.x );
            modifyY = (int) ( 15 * scale.x );
        }
        
        String name = null;
        int color = 0;
        
        // modifyY serves as the left indent of the name column, offsetX is the gap to the level
        // column, and offsetY is the further gap to the bonus column.
        int subX =  getX() + modifyY;
        
        for ( int i = 0; i<fs.length; i++ ) {
            if ( fs[i] == null )
            {
                return;
            }
            name = fs[i].name;
            color = Tool.getQuanlityColor( fs[i].quality );
            Tool.draw3DString( g, name, subX, sY, color, 0 );
            
            subX += offsetX;
            int level = fs[i].level;
            Tool.draw3DString( g, String.valueOf(level)+Utilities.getLocalizeString(R.string.FrmActivityLevel_ji), subX, sY, color, 0 );
            
            int drawn = 0;
            // Bonus ids with no ATTR_NAME_MAP entry are skipped. Each drawn bonus after the first
            // moves down one line, so a fate with three named bonuses takes three lines beside its
            // name.
            for ( int j = 0; j < fs[i].attrAdd.length; j++ )
            {
                byte attrName = (byte) fs[i].attrAdd[j];
                String atn = AbstractUnit.ATTR_NAME_MAP.get( attrName );
                if ( atn == null )
                {
                    continue;
                }
                
                if ( drawn++ > 0 )
                {
                    sY += g.getFont().getHeight() + 5;
                }
                Tool.draw3DString( g, atn + " + " + fs[i].attrAddValue[j], subX + offsetY, sY, 0xffffff, 0 );
            }
            
            // subX returns to the name column and sY moves below the last bonus line, ready for
            // the next fate.
            subX -= offsetX;
            sY += g.getFont().getHeight() + 5;
        }
        
        // This runs after the text, so the base Composite painting lands on top of it.
        super.paintWidget( g );
    }

    public void setUnit( AbstractUnit unit ) {
        this.unit = unit;
    }
    
}
