/*
 * Creates protocol segments that carry this module's id as the source and a destination taken from
 * a shared static default. It also opens HTTP connections that can be rerouted through a fixed
 * gateway proxy. A caller chooses where a segment is sent by changing defaultDstId before
 * constructing it.
 */
package com.galvoria.loong.net;

import com.talritia.chlplugins.net.JGSegment;
import com.galvoria.loong.common.CommonData;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class UWAPSegment extends JGSegment {

	public int timeout = 0;

	public static int defaultDstId = 0;

	public UWAPSegment() {

		srcId = CommonData.moduleId;
		// Read only at construction time, so later changes to defaultDstId do not affect segments
		// already built.
		dstId = defaultDstId;
	}

	public UWAPSegment(byte mainType, byte subType) {

		this();
		this.mainType = (byte) mainType;
		this.subType = (byte) subType;
	}

	public UWAPSegment(byte mainType, byte subType, int dstId) {

		this(mainType, subType);
		this.dstId = dstId;
	}

	public UWAPSegment(DataInputStream dataInStream) throws Exception {

		super(dataInStream);
	}

	public UWAPSegment(byte[] data, byte[] encryptionKey) {
		super(data, encryptionKey);
	}

	public static HttpConnection getConnection(String url, boolean useProxy)
			throws IOException {
		return getConnection(url, useProxy, 3, false);
	}

	/**
	 * Opens an HTTP connection, optionally through the WAP gateway proxy.
	 * 
	 * @param url
	 * @return the connection, or null if it could not be opened
	 * @throws IOException
	 */
	public static HttpConnection getConnection(String url, boolean useProxy,
			int maxRetryTimes, boolean priorContinueConnection)
			throws IOException {

		HttpConnection conn = null;
		String proxy;
		if (useProxy) {
			proxy = "10.0.0.172:80";
		} else {
			proxy = null;
		}
		int pathStart;
		String onlineHost;
		// Route through the gateway and pass the real host in X-Online-Host
		if (proxy != null && url.length() > 7) {
			pathStart = url.indexOf('/', 7);
			if (pathStart < 0) {
				// With no path after the host, everything past the scheme is treated as the host
				// and the path is empty.
				pathStart = url.length();
			}
			String proxiedUrl = url.substring(0, 7) + proxy + url.substring(pathStart);
			onlineHost = url.substring(7, pathStart);
			url = proxiedUrl;
		} else {
			onlineHost = null;
		}
		try {
			conn = (HttpConnection) Connector.open(url);
		} catch (Exception ex) {

			ex.printStackTrace();
		}
		if (onlineHost != null && conn != null) {
			conn.setRequestProperty("X-Online-Host", onlineHost);
			conn.setRequestProperty("Accept", "*/*");
		}
		return conn;
	}
}
