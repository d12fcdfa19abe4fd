/*
 * Runs as an Android background service that keeps a socket connection open, asks the server for
 * offline messages every 30 minutes and shows each reply as a system notification. onStartCommand
 * stores the target id, player id and mode from the intent, then starts one polling thread if none
 * is alive. That thread sends the request through connectPushNotify, drains received segments with
 * cycleSegments and handleSegment into remainTimeList, and passes due entries to the Handler,
 * which posts the notifications. onDestroy closes the connection and clears isServiceRunning so
 * the loop ends.
 */
package com.talritia.loong.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.jianwan.tcxjxyb.my.R;
import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPConnection;
import com.galvoria.loong.net.UWAPSegment;
import com.galvoria.loong.net.UWAPSocketConnection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class NotifyService extends Service
{
	private static final String TAG = "NotifyService";
	/**
	 * Mode read from the start intent; the polling loop sends the request only when it is 2, and
	 * onDestroy resets it to 0.
	 */
	public static int openNotifyService;
	public UWAPConnection connection;
	private Thread serviceThread;
	/**
	 * Loop condition for checkRun; set in onStartCommand and cleared in onDestroy.
	 */
	public  boolean isServiceRunning;
	
	private PendingIntent messagePendingIntent;
	/**
	 * Next notification id, starting at 1000 and incremented once per received message.
	 */
	private int messageNotificationID=1000;
	private NotificationManager notificationManager;
	public static Context context;
	
	// 30分钟
	private static final int INTERVAL_TIME = 1000*60*30;
	/**
	 * Start of the current 30-minute interval, reset after each interval ends.
	 */
	private long currTime;
	/**
	 * Milliseconds elapsed since currTime; onStartCommand sets it to -1 so no request is sent
	 * until the loop measures it again.
	 */
	private long endTime;
	/**
	 * Base time for doAwakeTime's elapsed-seconds count.
	 */
	private long requestTime;
	private long serverSysTime;
	private int notifyPlayerId;
	private int dstId;
	
	/**
	 * Messages waiting to be shown; read and written only on the polling thread.
	 */
	private List<AwakeMessage> remainTimeList = new ArrayList<AwakeMessage>();
	
	/**
	 * Built with no looper argument, so it runs on the thread that creates the service, and
	 * notifications are posted from there rather than from the polling thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			AwakeMessage message = (AwakeMessage)msg.obj;
			
			Notification notification = new Notification(R.drawable.icon, message.title, System.currentTimeMillis());
			notification.setLatestEventInfo(NotifyService.this, message.title, message.content, messagePendingIntent);
			
			notification.defaults = Notification.DEFAULT_ALL;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			
			// The id is used both as the badge number and as the notification id, so each message
			// gets its own entry instead of replacing the last one.
			int noti = message.id;
			notification.number = noti;
			notificationManager.notify(noti, notification);
			
			super.handleMessage(msg);
		}
	};
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	
	@Override
	public void onCreate()
	{
		Log.i(TAG, "onCreate");
		super.onCreate();
		context = this;
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, LoongActivity.class);
		// Tapping any notification opens LoongActivity through this intent.
		messagePendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
	}

	@Override
	public void onDestroy()
	{
		Log.i(TAG, "onDestroy");
		closeConnection();
		isServiceRunning = false;
		openNotifyService = 0;
		// Wakes the loop from its one-second sleep; the caught InterruptedException lets the loop
		// check the cleared flag and exit.
		serviceThread.interrupt();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.i(TAG, "onStartCommand");
		// Each extra falls back to -1 when it is absent.
		dstId = intent.getIntExtra("dstId", -1);
		notifyPlayerId = intent.getIntExtra("notifyPlayerId", -1);
		openNotifyService = intent.getIntExtra("openNotifyService", -1);
		currTime = System.currentTimeMillis();
		endTime = -1;
		// Drops messages still pending from an earlier start.
		remainTimeList.clear();
		
		Log.i(TAG, "StartdstId: " + dstId);
		Log.i(TAG, "startplayerid: " + notifyPlayerId);
		Log.i(TAG, "startopenNotifyService: " + openNotifyService);
		
		isServiceRunning = true;
		
		// A repeated start only updates the fields the running loop reads; it does not add a
		// second thread.
		if(serviceThread == null || !serviceThread.isAlive())
		{
			serviceThread = new Thread(checkRun, "NotifyServiceThread");
			serviceThread.start();
		}
		// If the system kills the service, it restarts it and redelivers the last intent, so the
		// ids are restored.
		return Service.START_REDELIVER_INTENT;
	}

	/**
	 * 向服务器发送socket连接请求
	 * @throws IOException
	 */
	private void connectPushNotify() throws IOException
	{
		Log.i(TAG, "dstId: " + dstId);
		Log.i(TAG, "playerid: " + notifyPlayerId);
		Log.i(TAG, "openNotifyService: " + openNotifyService);
		if(connection==null){
            createConnection();
        }
		// createConnection swallows its IOException and leaves the field null; this turns that
		// into an error the loop catches.
		if(connection==null){
            throw new IOException("connection not available");
        }
		Log.i(TAG, "connectPushNotify:发送请求开始");
		// Request segment, main type 84 and sub type 5, carrying the player id. Replies come back
		// as main type 84, sub type 4.
		UWAPSegment segment = new UWAPSegment((byte)84, (byte)5);
		segment.dstId = dstId;
		segment.writeInt(notifyPlayerId);
		connection.writeSegment(segment);
		Log.i(TAG, "connectPushNotify:发送请求完毕");
	}
	
	private void createConnection(){
        if(connection==null){
            try{
                CommonData.initGlobalVars(this);
                Log.i(TAG, "use socket connection url:"+CommonData.csbAddress);
                connection = new UWAPSocketConnection(CommonData.csbAddress);
                connection.start();
            }catch(IOException ex){
                ex.printStackTrace();
            }
        }
        
    }
	
	/**
	 * Polling loop. Each pass makes at most one request, drains the received segments, notifies
	 * any due messages, then sleeps one second.
	 */
	Runnable checkRun = new Runnable(){
	    
        @Override
        public void run()
        {
            try{
                createConnection();
            }catch(Exception e){
                e.printStackTrace();
            }
            currTime = System.currentTimeMillis();
            while(isServiceRunning)
            {
                // INTERVAL_TIME is 1000*60*30 = 1,800,000 ms, so the first request goes out about
                // 30 minutes after the loop starts.
                if(endTime >= INTERVAL_TIME)
                {
                    if(openNotifyService == 2)
                    {
                        try
                        {
                            connectPushNotify();
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    // Restarts the interval even when mode is not 2 or the request failed.
                    currTime = System.currentTimeMillis();
                }
                
                endTime = System.currentTimeMillis() - currTime;
                
                try
                {
                    // Runs before the list is scanned, so messages received in this pass can be
                    // notified in the same pass.
                    cycleSegments();
                    Iterator<AwakeMessage> it = remainTimeList.iterator();
                    while(it.hasNext())
                    {
                        AwakeMessage messageInfo = it.next();
                        
                        if(doAwakeTime(messageInfo.awakeTime))
                        {
                            Log.i(TAG, "开始提示消息:" + messageInfo.id);
                            Message message = new Message();
                            message.obj = messageInfo;
                            handler.sendMessage(message);
                            // Removes through the iterator, so each message is shown once without
                            // a ConcurrentModificationException.
                            it.remove();
                        }
                    }
                    Thread.sleep(1000);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
	};

	
	/**
	 * A message is due when awakeTime is 0, or when it is positive, below INTERVAL_TIME, and no
	 * larger than the seconds elapsed since requestTime. For example, awakeTime 60 with 75 seconds
	 * elapsed gives 60 - 75 <= 0, so it is due.
	 */
	private boolean doAwakeTime(long awakeTime)
	{
		long currTime = System.currentTimeMillis();
		long requestTime = this.requestTime;
		
		long diff = (currTime - requestTime)/1000;
		
		if(awakeTime == 0 || (awakeTime < INTERVAL_TIME && awakeTime > 0 && (awakeTime-diff <= 0)))
		{
			return true;
		}
		return false;
	}
	
	public void closeConnection() {
        Log.i(TAG, "closeConnection");
        try {
            if (connection != null) {
                UWAPConnection conn = this.connection;
                // The field is cleared before close, so createConnection can build a fresh
                // connection even if close throws.
                this.connection = null;
                conn.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
	
	   /**
     * 遍历所有的反馈信息
     */
    public void cycleSegments() {
        try {
            // The shared queue is iterated here and cleared in finally, so a segment that makes a
            // handler throw is not handled again on the next pass.
            for (UWAPSegment segment : (Vector<UWAPSegment>) Utilities.segments) {
                handleSegment(segment);
            }

        } catch (RuntimeException rte) {
            // 防止造成本身异常退出
            rte.printStackTrace();
        } finally {
            Utilities.segments.clear();
        }
    }
	

	public boolean handleSegment(UWAPSegment segment) {

		Log.i(TAG, "handleSegment 信息回调接收！");
		Log.i(TAG, "segment.subType & 0xff = " + (segment.subType & 0xff));
        Log.i(TAG, "segment.mainType & 0xff = " + (segment.mainType & 0xff));
		
		boolean handled = false;
        
		switch (segment.subType & 0xFF) {
        case 4:
            if ((segment.mainType & 0xFF) == 84) {
            
            	String txt[];
				String title[];
				// The segment is read in order, contents first and then titles; swapping these
				// lines would swap the two arrays.
				txt = segment.readStrings();
				title = segment.readStrings();
            	
            	for(int i=0; i<title.length; i++)
    			{
            		Log.i(TAG, "收到的离线消息标题: " + title[i]);
            		Log.i(TAG, "收到的离线消息内容: " + txt[i]);
            		// awakeTime 0 makes doAwakeTime report the message as due at once.
            		remainTimeList.add(new AwakeMessage(messageNotificationID, 0, title[i], txt[i]));
            		messageNotificationID++;
    			}
            	handled = true;
            }
            break;
		}
		return handled;
	}
	
	
	class AwakeMessage
	{
		int id;
		long awakeTime;
		String title;
		String content;
		
		public AwakeMessage(int id, long awakeTime, String title, String content)
		{
			this.id = id;
			this.awakeTime = awakeTime;
			this.title = title;
			this.content = content;
		}
	}
}
