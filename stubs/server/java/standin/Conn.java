// Stand-in for the game server, which is not part of this source: one client connection.
package standin;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** One client connection: reads frames, hands each to the replies of its main type. */
final class Conn implements Runnable {
	final GameServer server;
	final int sessionId;
	private final Socket socket;
	private OutputStream out;
	/** Writes each segment a network's delay after it is sent, in the order sent. */
	private final ScheduledExecutorService wire = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "standin-wire");
		t.setDaemon(true);
		return t;
	});
	/** The client's module id and the game server it last addressed, for pushes. */
	int clientId = 40961;
	int gameServerId;

	Conn(GameServer server, Socket socket, int sessionId) {
		this.server = server;
		this.socket = socket;
		this.sessionId = sessionId;
	}

	public void run() {
		try {
			out = socket.getOutputStream();
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			for (Frame req; (req = Frame.read(in)) != null;) {
				clientId = req.srcId;
				if (req.mainType >= 48) {
					gameServerId = req.dstId;
				}
				if (server.log) {
					System.out.println("<- " + req + " dst " + req.dstId);
				}
				Replies r = server.replies.get((int) req.mainType);
				boolean done;
				try {
					synchronized (server.world) {
						done = r != null && r.answer(this, req);
					}
				} catch (RuntimeException e) {
					// a request the world file cannot answer (missing or malformed record)
					e.printStackTrace();
					done = false;
				}
				if (!done) {
					error(req, GameServer.NO_DATA);
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			close();
			server.closed(this);
		}
	}

	long talritiaId() {
		return server.world.one("account").l("id");
	}

	/** A reply to req with the given type; its ids are the request's, swapped. */
	void reply(Frame req, int mainType, int subType, Out body) throws IOException {
		Frame f = new Frame();
		f.srcId = req.dstId;
		f.dstId = req.srcId;
		f.serial = req.serial;
		f.mainType = (byte) mainType;
		f.subType = (byte) subType;
		send(f, body);
	}

	/** A reply of the same main type. */
	void reply(Frame req, int subType, Out body) throws IOException {
		reply(req, req.mainType, subType, body);
	}

	/** A segment the client did not ask for, from the game server. */
	void push(int mainType, int subType, Out body) throws IOException {
		Frame f = new Frame();
		f.srcId = gameServerId;
		f.dstId = clientId;
		f.mainType = (byte) mainType;
		f.subType = (byte) subType;
		send(f, body);
	}

	/** The error packet CommonProcessor shows: flag 1, i8 0, i8 0, str message (never empty). */
	void error(Frame req, String msg) throws IOException {
		Frame f = new Frame();
		f.srcId = req.dstId;
		f.dstId = req.srcId;
		f.serial = req.serial;
		f.mainType = req.mainType;
		f.subType = (byte) (req.subType + 1);
		f.flag = 1;
		send(f, new Out().i8(0).i8(0).str(msg));
	}

	private void send(Frame f, Out body) throws IOException {
		f.talritiaId = talritiaId();
		f.sessionId = sessionId;
		f.payload = body.bytes();
		if (server.log) {
			System.out.println("-> " + f + (f.flag != 0 ? " error" : "") + " " + f.payload.length + " bytes");
		}
		final byte[] b = f.toBytes();
		// the client sends a request first and opens its waiting message after, as it can over a
		// network; answers come later, pipelined
		try {
			wire.schedule(() -> {
				try {
					out.write(b);
					out.flush();
				} catch (IOException e) {
					// the client went away
				}
			}, GameServer.DELAY_MS, TimeUnit.MILLISECONDS);
		} catch (RejectedExecutionException e) {
			throw new IOException("connection closed", e);
		}
	}

	void close() {
		wire.shutdown();
		try {
			socket.close();
		} catch (IOException e) {
		}
	}
}
