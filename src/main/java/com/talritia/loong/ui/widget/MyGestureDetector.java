/*
 * Passes each touch event to the UI manager's base handlers and then to Android's GestureDetector.
 * The same UIManagerPanel acts as the gesture listener.
 */
package com.talritia.loong.ui.widget;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galvoria.loong.ui.UIManagerPanel;

public class MyGestureDetector extends GestureDetector {
    private UIManagerPanel uiManager;

    public MyGestureDetector(UIManagerPanel uiManager) {
        // GestureDetector takes the manager as its listener, so super.onTouchEvent reports
        // gestures back to the same object.
        super(uiManager);
        this.uiManager = uiManager;
    }

    public boolean onTouchEvent(MotionEvent me) {
        if (this.uiManager != null) {
            // Open text edit boxes are removed on every touch, before dispatch, whatever the
            // action.
            TextField.removeEditTexts();
            // getAction values 0, 1 and 2 are the MotionEvent down, up and move actions. Each
            // handler's exception is logged and absorbed, so gesture detection below still runs.
            switch (me.getAction()) {
                case 0:
                    try {
                        this.uiManager.onBaseActionDown(me);
                        break;
                    } catch (Exception e) {
                        Log.e("ACTION_DOWN ERROR", e.toString(), e);
                        break;
                    }
                case 1:
                    try {
                        this.uiManager.onBaseActionUp(me);
                        break;
                    } catch (Exception e2) {
                        Log.e("ACTION_UP ERROR", e2.toString(), e2);
                        break;
                    }
                case 2:
                    try {
                        this.uiManager.onBaseActionMove(me);
                        break;
                    } catch (Exception e22) {
                        Log.e("ACTION_MOVE ERROR", e22.toString(), e22);
                        break;
                    }
            }
        }
        return super.onTouchEvent(me);
    }
}
