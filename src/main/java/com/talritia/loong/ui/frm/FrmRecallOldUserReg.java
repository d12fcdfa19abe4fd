/*
 * Shows a form, built from the frmGuildCreate layout, where the player enters a registration id.
 * The constructor builds and pushes the form, registers it for network segments, opens a wait
 * message and sends request 124/23. The 124/24 reply fills three condition lines through
 * refreshUI. The confirm button sends the entered text with makeid as 124/27, and a 124/28 reply
 * with status 0 shows a congratulation dialog and closes the form. The static instance points at
 * the form while it is open and is cleared by close().
 */
package com.talritia.loong.ui.frm;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.image.ImageManager;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Button;
import com.talritia.loong.ui.widget.Event;
import com.talritia.loong.ui.widget.EventHandler;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.ResolutionHelper;
import com.galvoria.loong.common.CommonComponent;
import com.galvoria.loong.common.CommonProcessor;
import com.galvoria.loong.common.IMessageHandler;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * 找回玩家，输入注册
 */
public class FrmRecallOldUserReg implements IMessageHandler
{
	/**
	 * Holds the last constructed form; close() on any form sets it back to null.
	 */
	public static FrmRecallOldUserReg instance;
	
	private UIContainer con = null;
	
	// Condition texts sent by the server
	private String condition1 = "";
	private String condition2 = "";
	private String condition3 = "";
	/**
	 * Id given by the caller, sent back unchanged as the last field of the 124/27 request.
	 */
	private int makeid;
	
	/**
	 * The handler is registered before request 124/23 goes out, so the 124/24 reply reaches this
	 * form; the waiting dialog opened before it is cleared when that reply or a 124/28 arrives.
	 */
	public FrmRecallOldUserReg(int makeid)
	{
		this.makeid = makeid;
		this.instance = this;
		// The layout is loaded by the name frmGuildCreate; every widget looked up in initFrm and
		// refreshUI must exist in it.
		byte[] form = CommonComponent.getUIPanel().loadForm("frmGuildCreate");
		con = CommonComponent.getUIPanel().createFromFile(form, null, null);
		con.setTransparent(true);
		
		// Widgets are set up before the container is pushed, so the form first appears with its
		// images, fonts and texts already in place.
		initFrm();

		CommonComponent.getUIPanel().pushUI(con);
		
		CommonProcessor.registerMessageHandler(this);
		
		MessageDialogue.openSystemMsg("",Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
		Utilities.sendRequest((byte) 124, (byte) 23);
	}
	
	private void close()
	{
		// The handler is removed first so that segments arriving after closing no longer reach
		// this form, for example a late 124/24 writing into a closed container.
		CommonProcessor.unloadMessageHandler(this);
		con.close();
		instance = null;
	}
	
	private void initFrm()
	{
		con.findWidget("btnTitleText").setbackgroudImage("dengjititle");
		
		// Event code 3 closes the form; codes 32768 and 32769 switch between the cha_anxia and cha
		// images.
		final Button close = (Button) con.findWidget("btnClose");
        close.setbackgroudImage("cha");
        close.addEventHandler(new EventHandler()
        {
            @Override
            public boolean handleEvent(Event event)
            {
                switch (event.event)
                {
                    case 3:
                        close();
                        break;
                    case 32768:
                        close.setbackgroudImage("cha_anxia");
                        break;
                    case 32769:
                        close.setbackgroudImage("cha");
                        break;
                    default:
                        break;
                }
                return false;
            }
        
        });

        final Button confirm = (Button) con.findWidget("btnOK");
        confirm.setbackgroudImage("queding");
        confirm.addEventHandler(new EventHandler()
        {
            @Override
            public boolean handleEvent(Event event)
            {
                switch (event.event)
                {
                    case 3:
                    	// Sends whatever text the input widget holds, an empty one included, then
                    	// shows the wait message again until the 124/28 reply clears it.
                    	String regid = con.findWidget("input").getTitle();
                    	Utilities.sendRequest((byte) 124, (byte) 27 , regid, makeid);
                    	MessageDialogue.openSystemMsg("",Utilities.getLocalizeString(R.string.ChatPanel_QingShaoHou), null);
                        break;
                    case 32768:
                        confirm.setbackgroudImage("queding_x");
                        break;
                    case 32769:
                        confirm.setbackgroudImage("queding");
                        break;
                    default:
                        break;
                }
                return false;
            }
        
        });
		
        con.findWidget("cText1").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 22));
        con.findWidget("cText1").setStyle(Widget.STYLE_HCENTER);
        con.findWidget("cText1").setTitle(Utilities.getLocalizeString(R.string.FrmRecallOldUserReg_ctext1));

        con.findWidget("text2").setTitle(Utilities.getLocalizeString(R.string.FrmRecallOldUserReg_text2));
        con.findWidget("text2").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
        // The three condition lines start blank and are filled only when the 124/24 reply calls
        // refreshUI.
        con.findWidget("text3").setTitle("");
        con.findWidget("text3").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
        con.findWidget("text31").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
        con.findWidget("text31").setTitle("");
        con.findWidget("text4").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
        con.findWidget("text4").setTitle("");
		
        con.findWidget("cTextInput").setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, 18));
        con.findWidget("cTextInput").setTitle(Utilities.getLocalizeString(R.string.FrmRecallOldUserReg_ctext5));
        
        // Uses the top part of emperor_0, its full width and 257 scaled pixels high with no
        // transform; Image.createImage rejects the call if the source image is shorter than that.
        con.findWidget("img").setbackgroudImage(Image.createImage(ImageManager.getImage("emperor_0"), 0, 0, ImageManager.getImage("emperor_0").getWidth(), ResolutionHelper.sharedResolutionHelper().toScaledPixel(257), 0));
        
        con.findWidget("input").setName(Utilities.getLocalizeString(R.string.FrmRecallOldUserReg_popText));
	}
	
	private void refreshUI()
	{
		// Copies the condition strings last received into their labels; it is called only after
		// the 124/24 reply has set them.
		con.findWidget("text3").setTitle(condition1);
        con.findWidget("text31").setTitle(condition2);
        con.findWidget("text4").setTitle(condition3);
	}

	
	
	@Override
	public boolean handleSegment(UWAPSegment s)
	{
		// Only main type 124 is read; segments of other types are left untouched, and every
		// segment is answered with false.
		if ( s.mainType == (byte)124 )
		{
			switch (s.subType)
			{
			// The three strings are read in the order the server writes them and end up in text3,
			// text31 and text4.
			case (byte)24:
				//活动进度
				condition1 = s.readString();
				condition2 = s.readString();
				condition3 = s.readString();
				CommonComponent.getUIPanel().clearMessageDialogue();
				refreshUI();
				break;
			case (byte)28:
				// Status 0 pushes the congratulation dialog and then closes the form; any other
				// value only clears the wait message, leaving the form open so the id can be
				// entered again.
				byte isSucess = s.readByte();
				CommonComponent.getUIPanel().clearMessageDialogue();
				if(isSucess == 0)
				{
					final MessageDialogue dialog = new MessageDialogue("recallreg", Utilities.getLocalizeString(R.string.FrmRecallOldUserReg_GongXiNin), true, MessageDialogue.MSG_BUTTON_OK, null);
					dialog.adjustPosition();
					CommonComponent.getUIPanel().pushMessageDialog(dialog);
					close();
				}
				break;
			}
		}
		return false;
	}
}
