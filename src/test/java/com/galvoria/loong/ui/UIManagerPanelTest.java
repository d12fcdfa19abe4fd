package com.galvoria.loong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.talritia.loong.gamefunction.LogoFunction;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Label;
import com.talritia.loong.ui.widget.Widget;

import standin.Game;

/** The forms: each one the code loads, read as the code reads it, and the rules of the reader. */
@RunWith(standin.HostRunner.class)
public class UIManagerPanelTest {

	private static UIManagerPanel ui;

	/** The forms read the art and the screen size of the running game: it is started to the title once. */
	@Before
	public void start() throws Exception {
		if (ui == null) {
			Game game = Game.launch(0);
			assertTrue(game.waitFor(() -> Game.module() instanceof LogoFunction, 60000));
			ui = CommonComponent.getUIPanel();
		}
	}

	/**
	 * Each form opens through loadForm/createFromFile as its code opens it, under its own id, and
	 * holds every widget id its code looks up, of the class the code casts it to (form-lookups.txt).
	 */
	@Test
	public void everyFormHasTheWidgetsItsCodeLooksUp() throws Exception {
		List<String> wrong = new ArrayList<String>();
		BufferedReader in = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("form-lookups.txt"), "UTF-8"));
		int forms = 0;
		for (String line; (line = in.readLine()) != null;) {
			if (line.startsWith("#")) {
				continue;
			}
			String[] f = line.split(" ");
			UIContainer form = ui.createFromFile(ui.loadForm(f[0]), null, null);
			forms++;
			if (!f[0].equals(form.getId())) {
				wrong.add(f[0] + " opens as " + form.getId());
			}
			for (int k = 1; k < f.length; k++) {
				for (String lookup : expand(f[k])) {
					String[] idClass = lookup.split(":");
					Widget w = form.findWidget(idClass[0]);
					Class<?> c = idClass.length > 1 ? Class.forName("com.talritia.loong.ui.widget." + idClass[1]) : Widget.class;
					if (!c.isInstance(w)) {
						wrong.add(f[0] + ": " + lookup + (w == null ? " is missing" : " is a " + w.getClass().getSimpleName()));
					}
				}
			}
		}
		assertEquals(76, forms);
		assertEquals("", String.join("\n", wrong));
	}

	/**
	 * The reader attaches each widget to a parent read before it (a child written first is dropped),
	 * and the gzip flag (byte 4) makes it inflate the payload, as loadForm does for a packed file.
	 */
	@Test
	public void readerRules() throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.writeInt(4);
		d.writeUTF("composite");
		d.writeInt(0);
		record(d, -1, 1, "root");
		control(d, 2, 3, 2, "early");
		d.writeUTF("composite");
		d.writeInt(0);
		record(d, 1, 3, "box");
		control(d, 0, 3, 4, "late");
		record(d, -1, 0, "frmTest");
		byte[] payload = b.toByteArray();
		byte[] packed = frm(gzip(payload), 1);
		World.localResourceCache.put("/frmPacked.frm", packed);
		for (byte[] file : new byte[][] { frm(payload, 0), packed, ui.loadForm("frmPacked") }) {
			UIContainer form = ui.createFromFile(file, null, null);
			assertEquals("frmTest", form.getId());
			assertNull(form.findWidget("early"));
			assertTrue(form.findWidget("box") instanceof Composite);
			assertTrue(form.findWidget("late") instanceof Label);
			assertEquals(form.findWidget("box"), form.findWidget("late").getParent());
		}
	}

	/** "btn{1-3}:Button" stands for btn1:Button, btn2:Button and btn3:Button. */
	private static List<String> expand(String s) {
		List<String> all = new ArrayList<String>();
		int open = s.indexOf('{');
		if (open < 0) {
			all.add(s);
			return all;
		}
		int close = s.indexOf('}', open);
		String[] range = s.substring(open + 1, close).split("-");
		for (int i = Integer.parseInt(range[0]); i <= Integer.parseInt(range[1]); i++) {
			all.addAll(expand(s.substring(0, open) + i + s.substring(close + 1)));
		}
		return all;
	}

	/** A widget record: parent, global id, id, name, title, style, status, size mode, bounds. */
	private static void record(DataOutputStream d, int parent, int globalId, String id) throws IOException {
		d.writeInt(parent);
		d.writeInt(globalId);
		d.writeUTF(id);
		d.writeUTF("");
		d.writeUTF("");
		for (int v : new int[] { 0, 0, 0, 10, 10, 100, 40 }) {
			d.writeInt(v);
		}
	}

	private static void control(DataOutputStream d, int type, int parent, int globalId, String id) throws IOException {
		d.writeUTF("control");
		d.writeInt(type);
		record(d, parent, globalId, id);
	}

	/** The file: four signature bytes, the gzip flag, the payload's length, the payload. */
	private static byte[] frm(byte[] payload, int flag) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(b);
		d.write(new byte[] { 'F', 'R', 'M', 0, (byte) flag });
		d.writeInt(payload.length);
		d.write(payload);
		return b.toByteArray();
	}

	private static byte[] gzip(byte[] data) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (GZIPOutputStream z = new GZIPOutputStream(b)) {
			z.write(data);
		}
		return b.toByteArray();
	}
}
