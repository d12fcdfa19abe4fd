/*
 * Shows a settings form with three check boxes whose state lives in the shared CommonData hunt
 * flags, and sends those flags to the server when the form is dismissed. The constructor builds
 * the form, switches off the shared panel's UI controls, wires every widget in initFrm, registers
 * for messages and pushes the container. Each box tap writes its flag to CommonData at once, and
 * the box repaints its check mark from that flag. kuang0 and kuang1 exclude each other, while
 * kuang2 is independent. Both btnClose and btnOK encode the flags into one request and then call
 * close.
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class FrmHuntSet implements IMessageHandler {
	/**
	 * Set by the constructor and cleared by close, so it refers to the form only while it is open.
	 */
	public static FrmHuntSet instance;
	private UIContainer con = null;
	private boolean[] bolDown;
	/**
	 * Check-mark image drawn over a box whose CommonData flag is 1.
	 */
	private Image duiGou;
	public FrmHuntSet() {
		instance = this;
		byte[] buf = CommonComponent.getUIPanel().loadForm("frmHuntSet");
		con = CommonComponent.getUIPanel().createFromFile(buf, null, null);
		// Turns off all four enable and status switches while the form is up; close calls
		// switchUIEnable with true again.
		CommonComponent.getUIPanel().switchUIEnable(false, false, false, false);
		CommonComponent.getUIPanel().switchUIStatus(false, false, false, false);
		// initFrm must run after con is created, since every widget lookup goes through it.
		initFrm();
		con.setTransparent(true);
		CommonProcessor.registerMessageHandler(this);
		// Pushed last, once every handler is attached.
		CommonComponent.getUIPanel().pushUI(con);
	}
	
	/**
	 * bolDown holds the toggle state of kuang0, kuang1 and kuang2. It starts from the CommonData
	 * flags, which the check marks are also drawn from.
	 */
	private void initFrm(){
		bolDown = new boolean[3];
		bolDown[0] = CommonData.huntZise == 1;
		bolDown[1] = CommonData.huntChengse == 1;
		bolDown[2] = CommonData.huntHuise == 1;
		duiGou = ImageManager.getImage("duigou");

		con.findWidget("btnTitleText").setbackgroudImage("hunt_title");
		
		con.findWidget("btnClose").setbackgroudImage("cha");
		con.findWidget("btnClose").addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				// Events 32768 and 32769 swap between the pressed and normal close images; event 3
				// sends the flags and closes.
				switch (event.event) {
				case 32768:
					if (con != null) {
						con.findWidget("btnClose").setbackgroudImage("cha_anxia");
					}
					break;
				case 32769:
					if (con != null) {
						con.findWidget("btnClose").setbackgroudImage("cha");
					}
					break;
				case 3:
					// zise becomes 2 when huntChengse is 1, else 1 when huntZise is 1, else 0. For
					// example, huntZise 1 with huntChengse 0 gives 1, and both at 1 gives 2.
					int zise = 0;
					if(CommonData.huntChengse==1){
						zise = 2;
					}else{
						if(CommonData.huntZise==1){
							zise = 1;
						}
					}
					// The last request byte is 1 only when huntHuise is 1.
					int huangshedun = CommonData.huntHuise==1?1:0;
					Utilities.sendRequest((byte) 51,
							(byte) 42, (byte)zise, (byte)huangshedun);						
					close();
					break;
				}
				return false;
			}

		});
		
		con.findWidget("btnOK").setbackgroudImage("queding");
		con.findWidget("btnOK").addEventHandler(new EventHandler() {

			@Override
			public boolean handleEvent(Event event) {
				switch (event.event) {
				case 32768:
					if (con != null) {
						con.findWidget("btnOK").setbackgroudImage("queding_x");
					}
					break;
				case 32769:
					if (con != null) {
						con.findWidget("btnOK").setbackgroudImage("queding");
					}
					break;
				case 3:
					// Same encoding as the close button, so either button sends the current flags
					// before closing.
					int zise = 0;
					if(CommonData.huntChengse==1){
						zise = 2;
					}else{
						if(CommonData.huntZise==1){
							zise = 1;
						}
					}
					int huangshedun = CommonData.huntHuise==1?1:0;
					Utilities.sendRequest((byte) 51,
							(byte) 42, (byte)zise, (byte)huangshedun);
					
					close();
					break;
				}
				return false;
			}

		});
		
		con.findWidget("colorTest").setTitle(Utilities.getLocalizeString(R.string.FrmHuntSet_xuanpinzhititle));
		con.findWidget("colorTestSet0").setTitle(Utilities.getLocalizeString(R.string.FrmHuntSet_zise));
		con.findWidget("colorTestSet1").setTitle(Utilities.getLocalizeString(R.string.FrmHuntSet_chengse));
		con.findWidget("colorTest2").setTitle(Utilities.getLocalizeString(R.string.FrmHuntSet_huise));
		
	      con.findWidget("kuang0").setbackgroudImage("kuang");
	      con.findWidget("kuang0").addEventHandler(new EventHandler() {

	      	@Override
	      	public boolean handleEvent(Event event) {
	      		switch (event.event) {
	      		case 3: 	    			
	      			// Flips this box, then keeps it exclusive with kuang1: turning it on clears
	      			// bolDown[1] and huntChengse, and turning it off clears both flags.
	      			bolDown[0] = !bolDown[0];
	      			if(bolDown[0]){
	      				bolDown[1] = false;
	      				bolDown[0] = true;
	      				CommonData.huntZise = 1;
	      				CommonData.huntChengse = 0;
	      			}else{
	      				bolDown[0] = false;
	      				bolDown[1] = false;
	      				CommonData.huntZise = 0;
	      				CommonData.huntChengse = 0;
	      			}	      				      					
	      	        break;
	      		// Event 13 carries a Graphics in its param; the mark is drawn at the box's own x
	      		// and y.
	      		case 13:
					Graphics g = ((Graphics)event.param.eventParam);
					
					if(CommonData.huntZise==1){
						g.drawImage(duiGou,con.findWidget("kuang0").getX(),con.findWidget("kuang0").getY());
					}
					break;
	      		}
	      		return false;
	      	}
	      });
		
		  con.findWidget("kuang1").setbackgroudImage("kuang");
	      con.findWidget("kuang1").addEventHandler(new EventHandler() {

	      	@Override
	      	public boolean handleEvent(Event event) {
	      		switch (event.event) {
	      		case 3: 	    			
	      			// Mirror of kuang0: turning this box on clears kuang0 and huntZise.
	      			bolDown[1] = !bolDown[1];
	      			if(bolDown[1]){
	      				bolDown[0] = false;
	      				bolDown[1] = true;
	      				CommonData.huntZise = 0;
	      				CommonData.huntChengse = 1;
	      			}else{
	      				bolDown[0] = false;
	      				bolDown[1] = false;
	      				CommonData.huntZise = 0;
	      				CommonData.huntChengse = 0;
	      			}	    				      					
	      	        break;
	      		case 13:
					Graphics g = ((Graphics)event.param.eventParam);
					
					if(CommonData.huntChengse==1){
						g.drawImage(duiGou,con.findWidget("kuang1").getX(),con.findWidget("kuang1").getY());
					}		
					break;
	      		}
	      		return false;
	      	}
	      });

	      
	      con.findWidget("kuang2").setbackgroudImage("kuang");
	      con.findWidget("kuang2").addEventHandler(new EventHandler() {

	      	@Override
	      	public boolean handleEvent(Event event) {
	      		switch (event.event) {
	      		case 3: 	    			
	      			// Independent toggle that leaves the other two boxes untouched.
	      			bolDown[2] = !bolDown[2];
	      			if(bolDown[2]){
	      				CommonData.huntHuise = 1;
	      			}else{
	      				CommonData.huntHuise = 0;
	      			}	    				      					
	      	        break;
	      		case 13:
					Graphics g = ((Graphics)event.param.eventParam);				
					
					if(CommonData.huntHuise==1){
						g.drawImage(duiGou,con.findWidget("kuang2").getX(),con.findWidget("kuang2").getY());
					}
					break;
	      		}
	      		return false;
	      	}
	      });
	}	
	public void close() {
		// Re-enables the UI controls, closes the container and clears the static instance.
		CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
		con.close();
		instance = null;
	}

	@Override
	public boolean handleSegment(UWAPSegment seg) {
		// Returns false for every segment; this form reacts to none.
		return false;
	}
}
