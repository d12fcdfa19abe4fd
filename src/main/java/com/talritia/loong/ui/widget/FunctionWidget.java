/*
 * A widget that draws nothing and takes its position and size straight from the rectangle given at
 * construction. It also carries the parent size, an auto-move flag and x and y offsets, which its
 * methods only store and return.
 */
package com.talritia.loong.ui.widget;

import com.talritia.loong.graphics.data.Rectangle;

import javax.microedition.lcdui.Graphics;

public class FunctionWidget extends Widget {

     private int parentWidth;
     private int parentHeight;
     private boolean autoMove;
     private int offsetX;
     private int offsetY;

     public FunctionWidget( String id, Rectangle bound ) {
          super( id );
          // bound must be assigned before computeSize, which reads its fields. A null rectangle
          // makes the constructor throw.
          this.bound = bound;
          computeSize();
     }

     @Override
     public void computeSize() {

          // The rectangle's fields are copied as they stand, so later changes to bound show up in
          // _x, _y, _w and _h only when computeSize runs again.
          this._x = bound.x;
          this._y = bound.y;

          this._w = bound.width;
          this._h = bound.height;
     }

     public int getOffsetX() {
          return offsetX;
     }

     public int getOffsetY() {
          return offsetY;
     }

     public int getParentHeight() {
          return parentHeight;
     }

     public int getParentWidth() {
          return parentWidth;
     }

     public boolean isAutoMove() {
          return autoMove;
     }

     @Override
     public void paintWidget( Graphics g ) {
     }

     public void setAutoMove( boolean autoMove ) {
          this.autoMove = autoMove;
     }

     public void setOffsetX( int offsetX ) {
          this.offsetX = offsetX;
     }

     public void setOffsetY( int offsetY ) {
          this.offsetY = offsetY;
     }

     public void setParentHeight( int parentHeight ) {
          this.parentHeight = parentHeight;
     }

     public void setParentWidth( int parentWidth ) {
          this.parentWidth = parentWidth;
     }
}
