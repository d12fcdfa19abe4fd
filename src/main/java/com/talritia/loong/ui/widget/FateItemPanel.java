/*
 * Draws one row for a fate item: a stretched background that switches when selected, a slot image
 * with the fate's icon centered on it, the name in its quality color, and a price line with a
 * currency icon. The fate and price come from setItem and setPrice and are read on every paint.
 * With no fate set, only the background and the empty slot are drawn.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.image.ImageManager;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Tool;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.item.Fate;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Scale9Image;

public class FateItemPanel extends Widget {

     private Image itembg;
     private Fate fateCents=null;
     private int centsCount = 0;
     private byte type;

     public FateItemPanel( String id ) {
          super( id, "", STYLE_BORDER);
          initImage();
     }

     private void initImage() {
         itembg =  ImageManager.getImage("beibaogekong");
     }


     @Override
     public void paintBorder( Graphics g ) {
          super.paintBorder( g );
     }

     @Override
     public void paintWidget( Graphics g ) {

         int x = getX();
          // Content is laid out from four pixels below the top, but the background is drawn at the
          // unshifted getY().
          int y = getY()+4;
          int w = getWidth();
          int h = getHeight();

          Scale9Image bg = ImageManager.gameitem_panel_bg;

          if ( isSelected() ) {
               bg = ImageManager.gameitem_panel_bg_sel;
          }

          g.drawImage( bg.getImage(), getX(), getY() );

          //draw item bg
          int left = x + 4 + 6;
          // For example, with the panel at x and a slot image 60 wide, left is x + 10, img_x is x
          // + 40 and text_x is x + 72.
          int img_x = left + ( itembg.getWidth() >> 1 );
          int img_y = y + ( ( h - 9 ) >> 1 );
          g.drawImage(itembg,img_x,img_y,Graphics.VCENTER|Graphics.HCENTER);

          int text_x = left + itembg.getWidth() + 2;

          // item
          if (fateCents!=null) {
               fateCents.drawIcon( g, img_x, img_y, Graphics.VCENTER | Graphics.HCENTER );

               if ( parent != null ) {
                    // The clip is set to this row, through the parent when there is one, before
                    // the name and price are drawn.
                    parent.clip( g, new Rectangle( getX(), getY(), getWidth(), getHeight() ) );
               }
               else {
                     g.setClip( getX(), getY(), getWidth(), getHeight() );
               }

               g.setFont(Utilities.font);
               Tool.draw3DString( g , fateCents.name,text_x , y, Tool.getQuanlityColor( fateCents.quality ) ,0);

               g.setFont( Utilities.fontSmall );

              int text_y = y + Utilities.font.getHeight()+7;

              int color = 0x00ff00;

              Image imgCents=null;

              // The icon follows the fate's own count, while the red check below follows the type
              // passed to setPrice. The two are chosen independently.
              if(fateCents.count>0){

                  imgCents =  ImageManager.icon_specialcents;
              }else{
                  imgCents =  ImageManager.icon_cents;

              }

              //cents icon
              if ( imgCents != null ) {
                   g.drawImage(imgCents,text_x,text_y+g.getFont().getHeight()/2,Graphics.LEFT|Graphics.VCENTER);
              }

              // Type 0 compares against centsFragment and any other type against
              // specialCentsCount. For example, a price of 50 with 30 held draws red, while 50
              // held stays green.
              if (type==0) {
                  if (CommonData.player.centsFragment<centsCount) {
                      color = 0xff0000;
                  }
              }else{
                  if (CommonData.player.specialCentsCount<centsCount) {
                      color = 0xff0000;
                  }
              }


              int buff = 0;
              if (imgCents!=null) {
                  buff = imgCents.getWidth()+5;
              }

              Tool.draw3DString( g, Utilities.getMoneyString( centsCount ), text_x + buff, text_y, color, 0 );

              text_y += g.getFont().getHeight();

          }

}

     @Override
     public void release() {
          super.release();

          if ( itembg != null ) {

          }

      }

     @Override
     public void setBound( Rectangle rc ) {
          super.setBound( rc );

          // The backgrounds are static fields of ImageManager, so this resizes the shared images
          // rather than a copy owned by this panel.
          ImageManager.gameitem_panel_bg.setWidthAndHeight( getWidth(), getHeight() );
          ImageManager.gameitem_panel_bg_sel.setWidthAndHeight( getWidth(), getHeight() );
      }

    public void setItem( Fate fateCents) {
        this.fateCents = fateCents;

    }

    public void setPrice(int cents, byte type) {
        centsCount = cents;
        this.type = (byte)type;
    }
}
