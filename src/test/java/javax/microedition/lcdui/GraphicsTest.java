package javax.microedition.lcdui;

import static standin.Game.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.graphics.Canvas;
import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowCanvas;

import com.galvoria.loong.common.Utilities;
import com.gl.gl;
import com.jianwan.tcxjxyb.my.R;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.LogoFunction;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.data.Rectangle;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;
import com.talritia.loong.graphics.texture.JGTexture;

import standin.Game;
import standin.HostSurface;

/**
 * The drawing layer: a frame of the title as the game draws it on the screen's bitmap, and the
 * rules the screens rest on. The canvas keeps a record of what was drawn (legacy graphics, on
 * every machine); pixels are not looked at.
 */
@RunWith(standin.HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GraphicsTest {

	/** The title (logo module) draws its logo, its badge and the "tap to start" text onto the screen. */
	@Test
	public void titleFrame() throws Exception {
		Game game = Game.launch(0);
		assertTrue(game.waitFor(() -> Game.module() instanceof LogoFunction && (Integer) field(Game.module(), "state") == 1, 60000));
		LogoFunction logo = GameFunction.getLogo();
		JGSpriteFrame press = (JGSpriteFrame) field(field(logo, "press"), "frame");
		assertEquals(Utilities.getLocalizeString(R.string.LogoFunction_clickStartGame), press.getFrameId());
		assertTrue(((JGNode) field(logo, "logo")).isVisible());
		// the text is drawn once into an image; the record names that image by its text
		shadowOf(press.getImage().getBitmap()).setDescription("text " + press.getFrameId());
		ShadowBitmap screen = shadowOf(HostSurface.Screen.bitmap);
		screen.setDescription("");
		assertTrue(game.waitFor(() -> screen.getDescription().contains("drawable/logo ")
				&& screen.getDescription().contains("drawable/free ")
				&& screen.getDescription().contains("text " + press.getFrameId()), 10000));
		game.stop();
	}

	/** drawString places the text by its anchor, measured with the font; no vertical bit means bottom. */
	@Test
	public void stringAnchors() {
		Graphics g = canvasGraphics();
		Font f = Font.getFont(0, 0, 20);
		g.setFont(f);
		int w = f.stringWidth("Level 12");
		int h = f.getHeight();
		int[] anchors = { Graphics.TOP | Graphics.LEFT, Graphics.TOP | Graphics.HCENTER, Graphics.VCENTER | Graphics.RIGHT,
				Graphics.BOTTOM | Graphics.LEFT, Graphics.LEFT };
		float[][] topLeft = { { 100, 50 }, { 100 - w / 2, 50 }, { 100 - w, 50 - h / 2 }, { 100, 50 - h }, { 100, 50 - h } };
		ShadowCanvas c = shadowOf(g.getCanvas());
		for (int i = 0; i < anchors.length; i++) {
			g.drawString("Level 12", 100, 50, anchors[i]);
			// the canvas is given the baseline: the top less the (negative) ascent
			assertEquals("anchor " + anchors[i], topLeft[i][0], c.getDrawnTextEvent(i).x, 0);
			assertEquals("anchor " + anchors[i], topLeft[i][1] - f.getAscent(), c.getDrawnTextEvent(i).y, 0);
		}
	}

	/**
	 * drawRegion turns the region by its transform code (the MIDP Sprite codes) and places the turned
	 * box by its anchor; a turned crop (Image.createImage(image, region, transform)) draws the same.
	 */
	@Test
	public void regionTransformsAndAnchors() {
		Graphics g = canvasGraphics();
		Image img = Image.createImage(40, 20);
		// the region (10, 5) 20x10 drawn at (100, 50): where its top left and bottom right corners land
		int[] trans = { 0, 2, 3, 5, 6 };
		float[][] corners = { { 100, 50, 120, 60 }, { 120, 50, 100, 60 }, { 120, 60, 100, 50 }, { 110, 50, 100, 70 },
				{ 100, 70, 110, 50 } };
		for (int i = 0; i < trans.length; i++) {
			assertArrayEquals("transform " + trans[i], corners[i], corners(g, img, 10, 5, 20, 10, trans[i], Graphics.TOP | Graphics.LEFT), 0);
		}
		// the turned box (10x20 for a quarter turn) is what the anchor measures
		assertArrayEquals(new float[] { 105, 40, 95, 60 }, corners(g, img, 10, 5, 20, 10, 5, Graphics.VCENTER | Graphics.HCENTER), 0);
		assertArrayEquals(new float[] { 100, 30, 90, 50 }, corners(g, img, 10, 5, 20, 10, 5, Graphics.BOTTOM | Graphics.RIGHT), 0);
		Image crop = Image.createImage(img, 10, 5, 20, 10, 5);
		assertEquals(10, crop.getWidth());
		assertEquals(20, crop.getHeight());
		assertArrayEquals(corners[3], corners(g, crop, 0, 0, 10, 20, 0, Graphics.TOP | Graphics.LEFT), 0);
	}

	/**
	 * setClip replaces the clip: it restores its own save before clipping again, but nests inside a
	 * save the caller made on top (JGNode.visit); the clip is kept for getClip* (ShowObjectTip).
	 */
	@Test
	public void clipSaveAndRestore() {
		Graphics g = canvasGraphics();
		Canvas c = g.getCanvas();
		int base = c.getSaveCount();
		g.setClip(10, 10, 100, 100);
		g.setClip(0, 0, 200, 200);
		assertEquals(base + 1, c.getSaveCount());
		c.save();
		g.setClip(5, 6, 20, 30);
		assertEquals(base + 3, c.getSaveCount());
		assertEquals(5, g.getClipX());
		assertEquals(6, g.getClipY());
		assertEquals(20, g.getClipWidth());
		assertEquals(30, g.getClipHeight());
	}

	/** stringWidth: nothing is 0 wide, parts add up (each rounded up), a char is its one-letter string; setSize changes the font in place. */
	@Test
	public void fontMeasures() {
		Font f = Font.getFont(0, 0, 18);
		assertEquals(0, f.stringWidth(""));
		int whole = f.stringWidth("Copper 52,000");
		int parts = f.stringWidth("Copper ") + f.stringWidth("52,000");
		assertTrue(whole + " of " + parts, whole <= parts && whole >= parts - 1);
		assertEquals(f.stringWidth("W"), f.charWidth('W'));
		assertEquals(f.charWidth('0'), f.getWidth());
		int small = f.stringWidth("Copper");
		f.setSize(40);
		assertEquals(40, f.getFontSize());
		assertTrue(f.stringWidth("Copper") >= small);
		assertTrue(f.getHeight() > 0);
	}

	/** A frame cut from a texture (an atlas) is just its rectangle, not the whole sheet. */
	@Test
	public void frameOfARegion() {
		gl.enable = false;
		JGTexture sheet = JGTexture.create("sheet", Image.createImage(40, 20));
		JGSpriteFrame frame = JGSpriteFrame.create("sheet 10,5", sheet, new Rectangle(10, 5, 20, 10));
		assertEquals(20, frame.getImage().getWidth());
		assertEquals(10, frame.getImage().getHeight());
	}

	/** The Graphics of a mutable image: the canvas path, as on a device without GL. */
	private static Graphics canvasGraphics() {
		gl.enable = false;
		return Image.createImage(480, 320).getGraphics();
	}

	/** Draws the region of img at (100, 50); where the bitmap's points (10, 5) and (30, 15) land. */
	private static float[] corners(Graphics g, Image img, int sx, int sy, int sw, int sh, int trans, int anchor) {
		Matrix m = new Matrix();
		g.drawRegion(g.getCanvas(), img, m, sx, sy, sw, sh, trans, 100, 50, anchor, g.getPaint());
		float[] p = { 10, 5, 30, 15 };
		m.mapPoints(p);
		return p;
	}
}
