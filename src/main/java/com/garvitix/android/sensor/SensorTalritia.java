/*
 * Samples the accelerometer while registered, records a per-event sum of absolute axis values, and
 * vibrates the phone when one sum exceeds 30. unRegister stops sampling, takes a trimmed average
 * of the recorded sums and sends it with the "moneytreeCiShu" count in a (48, 0x23) segment.
 * GotMoneyQuick and quicklyGotMoney send the same segment with a fixed value of 15 or 30 instead.
 * register has to precede unRegister so the sample list holds only the current session.
 */
package com.garvitix.android.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.common.CommonData;
import com.galvoria.loong.common.GlobalVar;
import com.galvoria.loong.common.TalkingDataHelper;
import com.galvoria.loong.common.Utilities;
import com.galvoria.loong.net.UWAPSegment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

import javax.microedition.media.MediaManager;

public class SensorTalritia implements SensorEventListener{
	/**
	 * Static, but reassigned by every constructor call.
	 */
	private static SensorManager sensorManager = null;
	private static SensorTalritia instance;
	SimpleDateFormat dateFm= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Integer sums from the current session; cleared by register and read by unRegister.
	 */
	private Vector vValues = new Vector();
	float lastX = 0;
	float lastY = 0;
	float lastZ = 0;
	
	long btime = 0;
	/**
	 * register and unRegister pass the static instance to the SensorManager, so they act on the
	 * object returned here.
	 */
	public static SensorTalritia getInstance(){
		if(instance == null){
			instance = new SensorTalritia();
		}
		return instance;
	}
	
	/**
	 * Requires LoongActivity.instance to exist, since the sensor service is taken from it.
	 */
	public SensorTalritia(){
		sensorManager = (SensorManager) LoongActivity.instance.getSystemService(Context.SENSOR_SERVICE);
	}
	
	
	
	/**
	 * Sends a fixed value of 15 in place of a measured average and records no payment event.
	 */
	public void GotMoneyQuick(){
		UWAPSegment uwap=new UWAPSegment((byte)48, (byte)0x23);
		try {
			int inputCiShu =  GlobalVar.getGlobalInt("moneytreeCiShu");
			System.out.println("inputCiShu : java :"+inputCiShu); 
			uwap.writeInt(15);
			uwap.writeInt(inputCiShu);
			Utilities.sendRequest(uwap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		final int sensorType = event.sensor.getType();
		final float[] values = event.values;
		if (sensorType == Sensor.TYPE_ACCELEROMETER){
			float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
			
            float dx = (x - lastX) / (System.currentTimeMillis() - btime);  
            float dy = (y - lastY) / (System.currentTimeMillis() - btime);  
            float dz = (z - lastZ) / (System.currentTimeMillis() - btime); 
            lastX = x;
            lastY = y;
            lastZ = z;
            btime = System.currentTimeMillis();
            // Uses the new readings just stored. For example, readings (12, -9, 15) give 12+9+15 =
            // 36, which is above 30 and vibrates.
            int speed = (int) (Math.abs(lastX) + Math.abs(lastY) + Math.abs(lastZ));
            vValues.addElement(speed);
            Log.d("sensor", "speed="+speed);
            if (speed > 30) {
            	Utilities.vibratorPhone(new long[]{0,500});
			}
		}
	}
	
	/**
	 * Sends a fixed value of 30 and reports the money-tree pay cost before sending.
	 */
	public void quicklyGotMoney(){
		int payCost = CommonData.findVipInfoById(CommonData.VIP_ID_MONEYTREE).getPayCost();
		TalkingDataHelper.getHelper().consume_moneytree(payCost);
		UWAPSegment uwap=new UWAPSegment((byte)48, (byte)0x23);
		try {
			int inputCiShu =  GlobalVar.getGlobalInt("moneytreeCiShu");
			System.out.println("inputCiShu : java :"+inputCiShu); 
			uwap.writeInt(30);
			uwap.writeInt(inputCiShu);
			Utilities.sendRequest(uwap);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void register(){
		vValues.clear();
		// Registers at the normal delay rate and then plays media id 5.
		sensorManager.registerListener(instance, sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		MediaManager.getInstance().playMedia(5, false);
	}
	
	public void unRegister() {
		sensorManager.unregisterListener(instance);
		Vector baseVector = new Vector();
		Comparator comparator = Collections.reverseOrder();  
		// Sorted in descending order. With 10 samples, size/5 is 2, so indices 2 to 7 (six values)
		// are averaged. With fewer than 5 samples nothing is trimmed.
		Collections.sort(vValues, comparator);
		// average the samples between the top and bottom fifth
		for (int i = vValues.size()/5; i < (vValues.size() - vValues.size()/5); i++) {
			baseVector.add(vValues.get(i));
		}
		int total = 0;
		for (int i = 0; i < baseVector.size(); i++) {
			total += (Integer) baseVector.get(i);
		}
		int result = 0;
		// With no samples the result stays 0 rather than dividing by zero.
		if (baseVector.size() > 0) {
			result = total / baseVector.size();
		}
		UWAPSegment uwap=new UWAPSegment((byte)48, (byte)0x23);
		try {
			int inputCiShu =  GlobalVar.getGlobalInt("moneytreeCiShu");
			System.out.println("inputCiShu : java :"+inputCiShu); 
			uwap.writeInt(result);
			uwap.writeInt(inputCiShu);
			Utilities.sendRequest(uwap);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The pay cost is reported after the request is sent, whatever value was measured.
		int payCost = CommonData.findVipInfoById(CommonData.VIP_ID_MONEYTREE).getPayCost();
		TalkingDataHelper.getHelper().consume_moneytree(payCost);
		Log.d("sensor ",dateFm.format(new Date())+"Result = " + result);
		
	}

}
