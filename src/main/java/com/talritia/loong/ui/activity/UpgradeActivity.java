/*
 * Downloads an APK from the static downloadUrl on a background thread into a fixed file on
 * external storage, then starts the package installer and closes the main activity. The worker
 * thread writes fileSize, downloadSize and progress and posts message codes. The handler reads
 * those fields on the UI thread to update the bar and label, to install, or to report a lack of
 * space. Cancelling by button or back key goes through a confirmation dialog that sets
 * interceptFlag, which the download loop checks after each block.
 */
package com.talritia.loong.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.ui.MessageDialogue;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.Utilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class UpgradeActivity extends Activity {
	/* 下载中 */
	private static final int DOWN_UPDATE = 1;
	/* 下载结束 */
	private static final int DOWN_OVER = 2;
	/* 下载外部存储空间不够 */
	private static final int DOWN_OUTOFSPACE = 3;

	public static String downloadUrl;
	/* 下载保存路径 */
	public static final String savePath = Environment.getExternalStorageDirectory().getPath()
			+ "/xiaojiang/";
	/* 保存文件名 */
	public static final String saveFileName = savePath + "xiaojiang.apk";
	private ProgressBar progressBar;
	private Button btnCancel;
	private TextView lblProg;
	private Thread downLoadThread;

	private long fileSize;
	private long downloadSize;
	private int progress;
	/**
	 * Written by the UI thread and polled by the download thread; it is only ever set to true,
	 * never cleared.
	 */
	private boolean interceptFlag = false;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				progressBar.setProgress(progress);
				DecimalFormat df = new DecimalFormat("#0.00");

				// Sizes are shown in megabytes with two decimals, so 5242880 bytes gives 5.00.
				// When the content length was unknown, fileSize is -1 and only the downloaded
				// amount is shown.
				String fileSizeStr = df.format( (double)fileSize/1024.0/1024.0);
				String downloadSizeStr = df.format((double)downloadSize/1024.0/1024.0);
				lblProg.setText(fileSize > 0 ? downloadSizeStr +"M/"+ fileSizeStr + "M" : downloadSizeStr + "M");
				break;
			case DOWN_OVER:
				installApk();
				break;
            case DOWN_OUTOFSPACE:
                // Integer division rounds the needed size down to whole megabytes, so 5500000
                // bytes shows as 5M.
                MessageDialogue.openInfo("err", Utilities.getLocalizeString(R.string.CheckUpdateActivity_OutOfSpace,
                        (int)(fileSize/1024/1024)+"M"), null);
                finish();
                break;
			default:
				break;
			}
		};
	};

	/**
	 * 下载apk的线程
	 */
	private Runnable downApkRunnable = new Runnable() {

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				URL url = new URL(downloadUrl);

				conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// getContentLength returns -1 when the server sends no length. Progress then stays
				// 0, and the space check below cannot trigger.
				int length = conn.getContentLength();

                fileSize = length;
                is = conn.getInputStream();

                File file = new File(savePath);
                if(!file.exists())
                {
                    // mkdir creates only the last directory level and its result is not checked; a
                    // failure shows up when the file is opened below.
                    file.mkdir();
                }
                // Any failure to query free space is swallowed and the download goes on.
                try
                {
                    File path = Environment.getExternalStorageDirectory();
                    StatFs stat = new StatFs(path.getPath());
                    long blockSize = stat.getBlockSize();
                    long availableBlocks = stat.getAvailableBlocks();
                    long free = blockSize*availableBlocks;
                    if(free < fileSize)
                    {
                        mHandler.sendEmptyMessage(DOWN_OUTOFSPACE);
                        return;
                    }
                }
                catch (Exception e) {
                }

				String apkFile = saveFileName;
				File apk = new File(apkFile);

				fos = new FileOutputStream(apk);
				int count = 0;
				byte[] buffer = new byte[1024];

				while (true) {
					int numread = is.read(buffer);
					count += numread;
					downloadSize = count;
					// Percent of the total, so 512000 of 1024000 bytes gives 50; the float cast
					// keeps integer division from giving 0.
					progress = length > 0 ? (int) (((float) count / length) * 100) : 0;
					mHandler.sendEmptyMessage(DOWN_UPDATE);

					// read returns -1 at the end of the stream. This is the only path that posts
					// DOWN_OVER, so a cancelled download is never installed.
					if (numread <= 0) {
						mHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}

					fos.write(buffer, 0, numread);
					// Checked after the write, so a cancel takes effect after at most one more
					// 1024-byte block, and the partial file is left on disk.
					if (interceptFlag) {
						break;
					}
				}

				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				final String err = e.toString();
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						MessageDialogue.openInfo("err", err, null);
						finish();
					}
				});
			} finally {
				// Closing again after the normal close does no harm for these streams; this block
				// also closes them after the early return on low space.
				try { if (fos != null) fos.close(); } catch (IOException e) { }
				try { if (is != null) is.close(); } catch (IOException e) { }
				if (conn != null) conn.disconnect();
			}
		}
	};

	private void installApk() {
		File apkfile = new File(saveFileName);
		// If the file is missing, the method does nothing and the screen stays open.
		if (!apkfile.exists()) {
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		// Started from the main activity, which is then finished; this screen itself is not
		// finished here.
		LoongActivity.instance.startActivity(i);

		// 退出
		LoongActivity.instance.finish();
	}

	public static void open(String url) {
		try {
			Activity currentActivity = LoongActivity.instance;
			Intent intent = new Intent();
			// Stored statically before the activity starts so the download thread can read it.
			downloadUrl = url;
			intent.setClass(currentActivity, UpgradeActivity.class);

			currentActivity.startActivity(intent);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hands the URL to whichever app handles VIEW intents, such as a browser, and does not
	 * download anything in this screen.
	 */
	public static void openUpgradeUrl(String url) {
		Intent i = new Intent();
		i.setAction("android.intent.action.VIEW");
		Uri content_uri_browsers = Uri.parse(url);
		i.setData(content_uri_browsers);
		LoongActivity.instance.startActivity(i);
	}

	private void showEndConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Utilities.getLocalizeString(R.string.UpgradeActivity_updata));
		builder.setMessage(Utilities.getLocalizeString(R.string.UpgradeActivity_stop));
		// The positive button stops the download and closes the screen; the negative one only
		// closes the dialog and lets the download continue.
		builder.setPositiveButton(Utilities.getLocalizeString(R.string.UpgradeActivity_cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
						finish();
					}

				});
		builder.setNegativeButton(Utilities.getLocalizeString(R.string.UpgradeActivity_continue),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade);

		btnCancel = (Button) this.findViewById(R.id.btnCancel);
		progressBar = (ProgressBar) this.findViewById(R.id.progressBar1);
		lblProg = (TextView) this.findViewById(R.id.lblProg);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEndConfirm();
			}
		});
		// Each onCreate starts a fresh thread, so a recreated activity begins the download again
		// from the start.
		downLoadThread = new Thread(downApkRunnable);
		downLoadThread.start();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back does not leave directly; it asks for confirmation first.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showEndConfirm();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
