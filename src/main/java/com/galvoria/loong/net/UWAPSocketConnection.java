package com.galvoria.loong.net;

import com.talritia.chlplugins.net.JGSegment;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/** One TCP connection to "socket://host:port"; its thread reads one frame after another. */
public class UWAPSocketConnection extends UWAPConnection {

	private final Socket socket;
	private final DataInputStream in;
	private final OutputStream out;

	private final Object writeLock = new Object();
	private final Object closeLock = new Object();
	private boolean closed;

	/** Connects at once; a malformed address is reported as an IOException too. */
	public UWAPSocketConnection(String url) throws IOException {
		int start = url.indexOf("://") + 3;
		int colon = url.lastIndexOf(':');
		if (start < 3 || colon < start) {
			throw new IOException("bad address: " + url);
		}
		int port;
		try {
			port = Integer.parseInt(url.substring(colon + 1).trim());
		} catch (NumberFormatException e) {
			throw new IOException("bad address: " + url);
		}
		socket = new Socket(url.substring(start, colon), port);
		in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		out = socket.getOutputStream();
		setName("UWAPSocketConnection");
		setDaemon(true);
	}

	/** Frame: a 20-byte header whose last int is the whole frame length, then the body. */
	public void run() {
		try {
			while (true) {
				byte[] head = new byte[JGSegment.HEAD_SIZE];
				in.readFully(head);
				byte[] body = new byte[(int) JGSegment.getNumber(head, 16, 4) - JGSegment.HEAD_SIZE];
				in.readFully(body);
				received(new UWAPSegment(head, body));
			}
		} catch (Exception e) {
			if (shut()) {
				lost();
			}
		}
	}

	public void writeSegment(UWAPSegment s) throws IOException {
		try {
			synchronized (writeLock) {
				out.write(s.getDataBuffer());
				out.flush();
			}
		} catch (IOException e) {
			if (shut()) {
				lost();
			}
			throw e;
		}
	}

	public void close() {
		shut();
	}

	/** Closes the socket; true only for the call that actually closed it. */
	private boolean shut() {
		synchronized (closeLock) {
			if (closed) {
				return false;
			}
			closed = true;
		}
		try {
			socket.close();
		} catch (IOException e) {
		}
		return true;
	}
}
