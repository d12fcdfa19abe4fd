/*
 * A borderless widget that paints nothing itself. MessagePanel uses one as a host for its events
 * and drawing.
 */
package com.talritia.loong.ui.widget;

import javax.microedition.lcdui.Graphics;

public class Panel extends Widget {
    public Panel(String id) {
        super(id);
        setStyle(STYLE_NONE);
    }

    public void paintWidget(Graphics g) {
    }
}
