/*
 * Lets the player type a bug report and send it to the server. Pressing send with an empty box
 * only shows a prompt. Otherwise a confirmation dialog repeats the text, and its send button
 * writes the text and the device model into a UWAPSegment, passes it to Utilities.sendRequest and
 * closes the screen. The handler reacts to result codes by dismissing the wait dialog and then
 * either showing the error dialog or closing. Both of those dialogs are built only during a send
 * that did not throw.
 */
package com.talritia.loong.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.jianwan.tcxjxyb.my.R;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;

public class BugFeedBackActivity extends Activity {

	/**
	 * Set by the constructor, so it refers to the most recently created instance; the back button
	 * and the handler finish the screen through it.
	 */
	public static BugFeedBackActivity instance = null;
	public AlertDialog.Builder mbuilder;
	public Button btnsend;
	public Button btnback;
	public EditText edtxt;
	public AlertDialog waitAlertDialog;
	public AlertDialog aDialog;
	public Handler handler;
	public int sucess;
	public String str;

	public BugFeedBackActivity() {
		instance = this;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setContentView(R.layout.bugfeedback);

		edtxt = (EditText) this.findViewById(R.id.edtxt);

		btnback = (Button) this.findViewById(R.id.btnback);
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BugFeedBackActivity.instance.finish();
			}
		});

		btnsend = (Button) this.findViewById(R.id.btnsend);
		btnsend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the exact empty string counts as empty, so a report of spaces passes this
				// check and goes on to the confirmation dialog.
				if (edtxt.getText().toString().equals("")) {

					AlertDialog.Builder mbuilder = new AlertDialog.Builder(BugFeedBackActivity.this);
					mbuilder.setMessage(Utilities.getLocalizeString(R.string.BugFeedback_prompttitle));
					mbuilder.setTitle(Utilities.getLocalizeString(R.string.BugFeedback_prompt));
					mbuilder.setPositiveButton(Utilities.getLocalizeString(R.string.BugFeedback_confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					AlertDialog alert = mbuilder.create();
					alert.show();
				} else {
					// Kept in a field because the send callback below runs later and reads the
					// text captured when the confirmation dialog was opened.
					str = edtxt.getText().toString();
					AlertDialog.Builder mbuilder = new AlertDialog.Builder(BugFeedBackActivity.this);
					mbuilder.setMessage(str);
					mbuilder.setTitle(Utilities.getLocalizeString(R.string.BugFeedback_title));
					mbuilder.setPositiveButton(Utilities.getLocalizeString(R.string.BugFeedback_send),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									UWAPSegment segment = new UWAPSegment(
											(byte) 127, (byte) 1);
									try {
										// The report text is written first and the device model
										// second, so that is their order in the segment.
										segment.writeString(str);
										segment.writeString(CommonData.DEVICE_MODEL);
										Utilities.sendRequest(segment);

										AlertDialog.Builder builder = new AlertDialog.Builder(
												BugFeedBackActivity.this);
										builder.setMessage(Utilities.getLocalizeString(R.string.BugFeedback_netwrong));
										builder.setTitle(Utilities.getLocalizeString(R.string.BugFeedback_prompt));
										builder.setPositiveButton(Utilities.getLocalizeString(R.string.BugFeedback_confirm),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
										// Built here but not shown; the handler shows it when a -1
										// message arrives.
										aDialog = builder.create();

										builder = new AlertDialog.Builder(
												BugFeedBackActivity.this);
										builder.setMessage(Utilities.getLocalizeString(R.string.BugFeedback_wait));
										builder.setTitle(Utilities.getLocalizeString(R.string.BugFeedback_prompt));
										waitAlertDialog = builder.create();
									} catch (IOException e) {
										AlertDialog.Builder errBuilder = new AlertDialog.Builder(
												BugFeedBackActivity.this);
										errBuilder.setMessage(Utilities.getLocalizeString(R.string.BugFeedback_netwrong));
										errBuilder.setTitle(Utilities.getLocalizeString(R.string.BugFeedback_prompt));
										errBuilder.setPositiveButton(Utilities.getLocalizeString(R.string.BugFeedback_confirm), null);
										errBuilder.create().show();
										return;

									}
									BugFeedBackActivity.this.finish();
								}
							});

					mbuilder.setNegativeButton(Utilities.getLocalizeString(R.string.BugFeedback_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					AlertDialog alert = mbuilder.create();
					alert.show();
				}

			}
		});

		handler = new Handler() {

			@Override
			public void handleMessage(Message message) {
				// Both dialogs are assigned only inside the send callback, so these branches
				// depend on a message arriving after a send.
				if (message.what == -1) {
					waitAlertDialog.dismiss();
					aDialog.show();
				}

				if (message.what == 1) {
					waitAlertDialog.dismiss();
					BugFeedBackActivity.instance.finish();
				}
			}
		};
	}
}
