/*
 * Keeps, for one widget id, a set of integer event codes with no duplicates, stored as Integer
 * objects in a Vector.
 */
package com.talritia.loong.ui.widget;

import java.util.Vector;

public class EventRegister {

	private String widgetId;

     private Vector registerEvents = new Vector();

     public EventRegister( String widgetId ) {
          this.widgetId = widgetId;
     }

     public String getWidgetId() {
          return widgetId;
     }

     /**
      * The lookup is by value: indexOf compares with Integer.equals, so a fresh Integer matches a
      * stored one with the same code.
      */
     public boolean isRegisterEvent( int event ) {
          Integer internalEvent = new Integer( event );
          return registerEvents.indexOf( internalEvent ) != -1;
     }

     public void registerEvent( int event ) {
          if ( isRegisterEvent( event ) == false ) {
               Integer internalEvent = new Integer( event );
               registerEvents.addElement( internalEvent );
          }
     }
}
