/*
 * Gathers device identifiers (an IP address, a device ID and a MAC-style string), each through a
 * chain of fallbacks. A lazily created singleton holds a static context set by init, but the
 * lookups get system services from LoongActivity.instance, so that activity must exist first.
 * macAddress tries Wi-Fi info, then a shell command's output, then the hardware address of the
 * interface bound to ipAddress(), and finally a random string, and returns the first result that
 * contains a colon. ipAddress falls back from Wi-Fi info to scanning interfaces to opening a
 * socket.
 */
package com.galvoria.loong.Unipay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.galvoria.loong.LoongActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Random;

public class UniPayHelper
{

	public static UniPayHelper instance;
	/**
	 * Set only through init; the lookups shown read LoongActivity.instance instead.
	 */
	public static Context context;

	public static UniPayHelper getInstance() {
		if(instance == null)
			instance = new UniPayHelper();
		
		return instance;
	}

	public void init(Context context) {
		UniPayHelper.context = context;
	}

	public void pay(UniPayOrderBean orderBean) {

	}

	public void requestPay(float price, boolean platformSellGold) {
	}

	@SuppressLint("NewApi")
	public String getLocalMacAddressFromIp(Context context) {
		String strMacAddr = "";
		try {

			InetAddress address = InetAddress.getByName(ipAddress());
			// getByInetAddress returns null when no interface holds the address; the resulting
			// exception is caught and the empty string is returned.
			strMacAddr = byte2hex(NetworkInterface
					.getByInetAddress(address).getHardwareAddress());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strMacAddr;
	}

	/**
	 * Renders bytes as two-digit lowercase hex pairs joined by colons with no trailing colon, e.g.
	 * {0x0A, 0xFF} gives "0a:ff".
	 */
	public static String byte2hex(byte[] b) {
		StringBuffer sb = new StringBuffer(b.length);
		String sTemp;
		for (int i = 0, len = b.length; i < len; i++) {
			// Masking with 0xFF stops negative bytes from sign-extending, so -1 becomes "ff"
			// rather than "ffffffff".
			sTemp = Integer.toHexString(0xFF & b[i]);
			if (sTemp.length() == 1) {
				sb = sb.append("0").append(sTemp);
			}
			;
			if (sTemp.length() != 1) {
				sb = sb.append(sTemp);
			}
			;
			if ((i % 2 == 0) || (i % 2 == 1)) {
				if (!((i + 1) == b.length)) {
					sb = sb.append(":");
				}
			}
		}
		return sb.toString();
	}

	public String intToIp(int paramInt) {

		return (paramInt & 0xFF)

		+ "." + ((paramInt >> 8) & 0xFF)

		+ "." + ((paramInt >> 16) & 0xFF)

		+ "." + (paramInt >> 24 & 0xFF);

	}

	public String ipAddress() {

		WifiManager wifiManager = (WifiManager) LoongActivity.instance.getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiInfo = wifiManager.getConnectionInfo();

		int ipAddress = wifiInfo.getIpAddress();

		String ip = intToIp(ipAddress);

		if (ip == null || ip.equals("0.0.0.0")) {
			try {
				for (Enumeration<NetworkInterface> en = NetworkInterface
						.getNetworkInterfaces(); en.hasMoreElements();) {
					NetworkInterface intf = en.nextElement();
					for (Enumeration<InetAddress> enumIpAddr = intf
							.getInetAddresses(); enumIpAddr.hasMoreElements();) {
						InetAddress inetAddress = enumIpAddr.nextElement();
						// Keeps the last non-loopback address seen across all interfaces, which
						// may be an IPv6 address.
						if (!inetAddress.isLoopbackAddress()) {
							ip = inetAddress.getHostAddress().toString();
						}
					}
				}
			} catch (SocketException ex) {
			}
		}

		// Last resort: open a connection and read the local address it was bound to
		if (ip == null || ip.equals("0.0.0.0")) {
			InetAddress address;
			try {
				Socket s = new Socket("www.baidu.com", 80);
				address = s.getLocalAddress();
				// InetAddress.toString puts a slash before the address when no host name is set,
				// and substring(1) strips it.
				ip = address.toString().substring(1);
			} catch (Exception e) {
				Log.i("", e.getMessage());
			}

		}

		return ip;

	}

	public String udid() {
		TelephonyManager telephonyManager = (TelephonyManager) LoongActivity.instance
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = telephonyManager.getDeviceId();
		// ANDROID_ID is tried only when the telephony ID is null, and "" is returned if both are
		// null.
		if (deviceId == null)
			deviceId = Settings.Secure.getString(
					LoongActivity.instance.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		if (deviceId == null)
			deviceId = "";
		return deviceId;
	}


	public String macAddress() {
		WifiManager wifiManager = (WifiManager) LoongActivity.instance
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String fd = wifiInfo.getMacAddress();

		Log.e("mac 1:", String.valueOf(fd));

		// Each stage accepts a value only if it contains a colon; anything else moves on to the
		// next source.
		if (fd != null) {
			if (fd.contains(":"))
				return fd;

		}

		String str = "HWaddr";
		String mac = "";
		String strTmp = callCmd("busybox ifconfig", str);
		if (strTmp != null && strTmp.length() > 0 && strTmp.contains(str))
		{
			// Skips the six characters of "HWaddr" and drops the last character of the matched
			// line.
			mac = strTmp.substring(strTmp.indexOf(str) + 6, strTmp.length() - 1);
			Log.e("mac 2:", mac);
		}


		if (mac != null) {
			if (mac.contains(":"))
				return mac;

		}

		String fw = getLocalMacAddressFromIp(LoongActivity.instance);
		Log.e("mac 3:", getLocalMacAddressFromIp(LoongActivity.instance));
		if (fw != null) {
			if (fw.contains(":"))
				return fw;
		}

		// Fall back to a random MAC-like string
		fw = macSuiji();
		Log.e("mac 4:", macSuiji());
		if (fw != null) {
			if (fw.contains(":"))
				return fw;
		}

		return "";
	}

	// Runs a command and returns the first output line containing the filter, or null if none does
	private static String callCmd(String cmd, String filter)
	{
		String result = "";
		String line = "";
		try
		{
			// Exceptions such as a missing command are printed and leave result as the empty
			// string.
			Process proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader(is);

			while ((line = br.readLine()) != null
					&& line.contains(filter) == false)
			{
				Log.i("test","line: "+line);
			}

			result = line;
			Log.i("test","result: "+result);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * Draws twelve characters at random from letters and digits, with a colon after each pair
	 * except the last, giving six pairs.
	 */
	private static String macSuiji() {
		String macHex = "abcdefghijklmnopqrstuvwxyz1234567890";
		char[] set = macHex.toCharArray();
		Random ran = new Random();
		String suiji = "";
		for(int i = 0; i < 12; i ++){
			suiji += set[ran.nextInt(set.length)];
			if(i%2 == 1){
				// Skipping the colon after the twelfth character avoids a trailing separator.
				if(i == 11) continue;
				suiji += ":";
			}
		}
		return suiji;
	}

}
