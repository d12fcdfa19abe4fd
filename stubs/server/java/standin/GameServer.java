// Stand-in for the game server, which is not part of this source (account centre 4097, server list
// 4353 and the game servers, all behind the one CSB socket the client opens). It listens on
// 127.0.0.1, speaks the client's JGSegment frames and answers each request from the plain world in
// world.txt beside it. Billing is always answered as unpaid; a request with no world data gets an
// error packet with a message. Run: javac -d out stubs/server/java/standin/*.java, then
// java -cp out standin.GameServer [port (18889, or -Dstandin.port)] [world file (-Dstandin.world)].
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The server: main(port, world file), or start(port)/stop() in the same JVM (port 0 takes a free
 * one). One thread per connection; replies carry the request's ids swapped.
 */
public class GameServer {

	public static final int DEFAULT_PORT = 18889;
	static final String NO_DATA = "Not available on this server.";
	/** How long a segment takes to reach the client, in milliseconds. */
	static final int DELAY_MS = 20;

	final World world;
	final Map<Integer, Replies> replies = new HashMap<Integer, Replies>();
	private ServerSocket server;
	private final List<Conn> conns = new ArrayList<Conn>();
	private int nextSession = 1;
	boolean log;

	public GameServer() throws IOException {
		this(defaultWorld());
	}

	public GameServer(String worldFile) throws IOException {
		world = World.load(Paths.get(worldFile));
		add(new AccountReplies(world), 16, 17, 18, 84);
		add(new UserReplies(world), 48);
		add(new StageReplies(world), 49);
		add(new ModuleReplies(world), 50, 51, 62, 81, 88, 90, 92, 95);
		add(new FormReplies(world), 53, 54, 55, 56, 58, 63, 85, 124, 127);
		add(new ItemReplies(world), 91, 123);
		add(new GuildReplies(world), 80, 82, 122);
		add(new EventReplies(world), 83, 87);
	}

	private void add(Replies r, int... mainTypes) {
		for (int m : mainTypes) {
			replies.put(m, r);
		}
	}

	/** -Dstandin.world, else stubs/server/world.txt under the working directory, else ./world.txt. */
	static String defaultWorld() {
		String p = System.getProperty("standin.world");
		if (p != null) {
			return p;
		}
		Path f = Paths.get("stubs", "server", "world.txt");
		return Files.exists(f) ? f.toString() : "world.txt";
	}

	/** Listens on 127.0.0.1:port (0 = a free port) and returns the port. */
	public synchronized int start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		final ServerSocket s = server;
		Thread t = new Thread(new Runnable() {
			public void run() {
				try {
					while (true) {
						Socket c = s.accept();
						Conn conn;
						synchronized (GameServer.this) {
							conn = new Conn(GameServer.this, c, nextSession++);
							conns.add(conn);
						}
						Thread ct = new Thread(conn, "standin-conn-" + conn.sessionId);
						ct.setDaemon(true);
						ct.start();
					}
				} catch (IOException e) {
					// closed by stop()
				}
			}
		}, "standin-accept");
		t.setDaemon(true);
		t.start();
		return s.getLocalPort();
	}

	public synchronized int getPort() {
		return server == null ? -1 : server.getLocalPort();
	}

	/** Closes the listener and every connection. */
	public synchronized void stop() {
		try {
			if (server != null) {
				server.close();
			}
		} catch (IOException e) {
		}
		server = null;
		for (Conn c : conns) {
			c.close();
		}
		conns.clear();
	}

	synchronized void closed(Conn c) {
		conns.remove(c);
	}

	/** Drops every connection but keeps listening, as a server that makes its clients log in again. For tests. */
	public synchronized void dropConnections() {
		for (Conn c : new ArrayList<Conn>(conns)) {
			c.close();
		}
	}

	/**
	 * Puts the player in a guild (0: none) with a job ("Leader" leads it) and tells the client
	 * (122/22), as the server does when a guild takes the player in or lets them go. For tests.
	 */
	public void joinGuild(int guildId, String job) throws IOException {
		GuildReplies g = (GuildReplies) replies.get(122);
		Out o;
		synchronized (world) {
			g.join(guildId, job);
			o = g.guildOfPlayer();
		}
		pushAll(122, 22, o);
	}

	/** A segment to every connection (one that closes meanwhile is left out). */
	void pushAll(int mainType, int subType, Out o) {
		List<Conn> all;
		synchronized (this) {
			all = new ArrayList<Conn>(conns);
		}
		for (Conn c : all) {
			try {
				c.push(mainType, subType, o);
			} catch (IOException e) {
				// the client went away
			}
		}
	}

	/** A value of the world record of the kind with this "id" (null: the first one), for tests. */
	public String value(String kind, Object id, String key) {
		synchronized (world) {
			World.Rec r = id == null ? world.one(kind) : world.find(kind, "id", id);
			return r == null ? null : r.v.get(key);
		}
	}

	/** A value of the world record of the kind whose key has this value (null: none), for tests. */
	public String valueWhere(String kind, String key, Object match, String wanted) {
		synchronized (world) {
			World.Rec r = world.find(kind, key, match);
			return r == null ? null : r.v.get(wanted);
		}
	}

	/** Sets a value of a world record (as value() finds it), for tests. */
	public void setValue(String kind, Object id, String key, Object v) {
		synchronized (world) {
			(id == null ? world.one(kind) : world.find(kind, "id", id)).set(key, v);
		}
	}

	/** Arguments: [port] [world file]; the port also from -Dstandin.port. */
	public static void main(String[] args) throws IOException, InterruptedException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("standin.port", "" + DEFAULT_PORT));
		GameServer g = new GameServer(args.length > 1 ? args[1] : defaultWorld());
		g.log = true;
		System.out.println("stand-in game server on 127.0.0.1:" + g.start(port));
		// the server threads are daemons: keep the process until it is killed
		Thread.currentThread().join();
	}
}
