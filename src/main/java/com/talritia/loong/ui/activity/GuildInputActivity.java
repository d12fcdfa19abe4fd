/*
 * Dialog-style screen for editing a guild announcement. init must run before open, because
 * onCreate reads the title, text, length and key listener from static fields. Send passes the
 * edited text to FrmGuildInfo's requestAnnouncement and closes; cancel only finishes.
 */
package com.talritia.loong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.KeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.frm.FrmGuildInfo;
import com.talritia.loong.ui.widget.Widget;
import com.galvoria.loong.LoongActivity;

public class GuildInputActivity extends Activity {
	TextView tv;
	EditText et;
	TextView tip;
	Button send;
	Button cancel;

	static Widget mfrom;
	static String mtitle;
	static String mtext;
	static int mlength = 0;
	static KeyListener listener = null;

	/**
	 * Clears the stored title and text so the next open starts blank unless init runs again.
	 * Cancel skips this, so the old values stay.
	 */
	private void close() {
		FrmGuildInfo.getFrmGruildInfo().requestAnnouncement(et.getText().toString());
        mtitle = "";
        mtext = "";
		finish();
	}

	public static void init(Widget from, String title, String text, int length, KeyListener keyl) {
		mfrom = from;
		mtitle = title;
		mtext = text;
		mlength = length;
		listener = keyl;
		
	}
	
	public static void open() {
		try {
			Activity currentActivity = LoongActivity.instance;
			Intent intent = new Intent();

			intent.setClass(currentActivity, GuildInputActivity.class);
			currentActivity.startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}	
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guildinput);

		tv = (TextView) this.findViewById(R.id.guildinput_title);
		tv.setText(mtitle);

		et = (EditText) this.findViewById(R.id.guildinput_edit);
		et.setText(mtext);
 
			// A null listener keeps the EditText's default key handling.
			if(listener!=null){
				et.setKeyListener(listener);
			}
		
		// The minimum width is 16 pixels per allowed character, so a length of 20 gives 320.
		et.setMinWidth(mlength*16);
		// With no transformation method set, the characters are shown as typed, without masking.
		et.setTransformationMethod(null);
		
	
		tip = (TextView) this.findViewById(R.id.guildinput_tip);
		send = (Button) this.findViewById(R.id.guildinput_send);
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});

		cancel = (Button) this.findViewById(R.id.guildinput_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
