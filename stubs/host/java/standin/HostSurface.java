package standin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import com.galvoria.loong.World;

/**
 * Part of the host (Robolectric stands in for an Android device): the device's screen surface.
 * Robolectric's own surface never hands out a canvas and never reports that it was created, so a
 * SurfaceView could not draw; this one creates the surface when the view is attached and lends a
 * canvas on a bitmap of the screen's size, whose record of the last frame a test can read.
 */
@Implements(SurfaceView.class)
public class HostSurface extends ShadowSurfaceView {

	private final Screen screen = new Screen();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return screen;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return screen;
	}

	@Implementation
	@Override
	protected void onAttachedToWindow() {
		for (SurfaceHolder.Callback c : screen.getCallbacks()) {
			c.surfaceCreated(screen);
		}
	}

	/** The screen: one bitmap of the view's size, drawn on through a canvas per frame. */
	public static class Screen extends FakeSurfaceHolder {

		public static Bitmap bitmap;

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			if (bitmap == null) {
				bitmap = Bitmap.createBitmap(World.viewWidth, World.viewHeight, Bitmap.Config.ARGB_8888);
			}
			// the screen holds one frame: the record of what was drawn (the legacy canvas appends to
			// one string, so each frame would take longer than the last) starts afresh with each
			org.robolectric.Shadows.shadowOf(bitmap).setDescription("");
			return new Canvas(bitmap);
		}
	}
}
