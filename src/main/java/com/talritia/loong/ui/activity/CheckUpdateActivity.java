/*
 * Shows update-check progress on its own screen. open stores the callback in a static field and
 * starts the activity from the main activity. onCreate finds the progress widgets and runs
 * downApkRunnable on a background thread, and the handler turns messages into text and
 * progress-bar updates. The back key is consumed, so it cannot be used to leave this screen.
 */
package com.talritia.loong.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jianwan.tcxjxyb.my.R;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.Utilities;

public class CheckUpdateActivity extends Activity {
	public static String CDN = "http://cdn.example/loong/";

	private static IUpdateCallback callback;
	private TextView lblProg;
	private Thread downLoadThread = null;
	private int downloadSize = 0;
	private int downloaded = 0;

	/**
	 * what 0 refreshes the remaining count, shows a "(downloaded/total) " label followed by
	 * msg.obj, and moves the bar to arg1; what 1 refreshes only the remaining count. For example,
	 * downloadSize 10 and downloaded 4 put 6 in the title.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				title.setText(Utilities.getLocalizeString(R.string.CheckUpdateActivity_HaiXuYao, ""
						+ (downloadSize - downloaded)));
				lblProg.setText("(" + downloaded + "/" + downloadSize + ") "+Utilities.getLocalizeString(R.string.CheckUpdateActivity_XiaZai) + msg.obj);
				progressBar.setProgress(msg.arg1);
			} else if (msg.what == 1) {
				title.setText(Utilities.getLocalizeString(R.string.CheckUpdateActivity_HaiXuYao, ""
						+ (downloadSize - downloaded)));
			}
		}
	};
	private ProgressBar progressBar;
	private TextView title;
	private Runnable downApkRunnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	public static void open(IUpdateCallback callback) {
		try {
			Activity currentActivity = LoongActivity.instance;
			Intent intent = new Intent();
			// Stored in a static field because the system creates the new activity instance, so
			// the callback cannot be handed to it directly.
			CheckUpdateActivity.callback = callback;
			intent.setClass(currentActivity, CheckUpdateActivity.class);

			currentActivity.startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkupdate);

		progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
		lblProg = (TextView) this.findViewById(R.id.lblProg);
		title = (TextView) this.findViewById(R.id.textView1);
        title.setText(Utilities.getLocalizeString(R.string.CheckUpdateActivity_ZhengZaiJianCha));
		if (downLoadThread == null) {
			downLoadThread = new Thread(downApkRunnable);
			downLoadThread.start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
