package standin;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import com.galvoria.loong.LoongActivity;
import com.galvoria.loong.World;
import com.galvoria.loong.common.CommonComponent;
import com.talritia.chlplugins.splash.SplashActivity;
import com.talritia.loong.gamefunction.GameFunction;
import com.talritia.loong.gamefunction.HomeFunction;
import com.talritia.loong.gamefunction.LogoFunction;
import com.talritia.loong.graphics.base.JGNode;
import com.talritia.loong.graphics.sprite.JGClickSprite;
import com.talritia.loong.stringdraw.StringDraw;
import com.talritia.loong.ui.MessageDialogue;
import com.talritia.loong.ui.UIContainer;
import com.talritia.loong.ui.widget.Composite;
import com.talritia.loong.ui.widget.Widget;

import javax.microedition.rms.SharedPreferencesHelper;

/**
 * The host's side of a run (Robolectric stands in for the device): it starts the activities the
 * app asks for, runs the main looper while the app's own World and connection threads run, and
 * delivers touches and keys. Everything else is the program itself. Used by {@link Play} and the
 * tests.
 */
public final class Game {

	public final GameServer server;
	public LoongActivity activity;

	private Game(GameServer server) {
		this.server = server;
	}

	/**
	 * Starts the stand-in server on the given port (0: a free one), points the client at it through
	 * its own setting (the RMS record DB_CSB_ADDRESS, which overrides the manifest's CSB_ADDRESS), and
	 * launches the app from its launcher.
	 */
	public static Game launch(int port) throws Exception {
		// the device decodes the app's (silent) sounds; Robolectric needs to be told their length
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		Game game = new Game(new GameServer());
		game.server.log = Boolean.getBoolean("standin.log");
		int p = game.server.start(port);
		new SharedPreferencesHelper(org.robolectric.RuntimeEnvironment.getApplication(), "rms")
				.saveData("DB_CSB_ADDRESS", ("socket://127.0.0.1:" + p).getBytes("UTF-8"));
		ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
		ShadowLooper.idleMainLooper();
		Intent next = Shadows.shadowOf(splash.get()).getNextStartedActivity();
		game.activity = Robolectric.buildActivity(LoongActivity.class, next).setup().get();
		game.reportTask();
		return game;
	}

	/**
	 * The app's task, as a device reports it to ActivityManager.getRunningTasks (the client asks
	 * for it on an error reply); Robolectric reports none and forgets it after each test.
	 */
	private void reportTask() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(activity, LoongActivity.class);
		Shadows.shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(java.util.Collections.singletonList(task));
	}

	private static Game shared;

	/**
	 * The game of this test class, launched and brought to the home screen once: each test class
	 * runs in a JVM of its own (see the pom), as each start of the app is a process of its own.
	 */
	public static Game shared() throws Exception {
		if (shared == null) {
			shared = launch(0);
			shared.enterHome();
		}
		return shared;
	}

	/** The shared game, launched (once) as the build of this channel: the manifest's CHANNEL_CODE. */
	public static Game shared(String channelCode) throws Exception {
		channel(channelCode);
		return shared();
	}

	/** Makes the next launch the build of this channel: the manifest's CHANNEL_CODE. */
	public static void channel(String channelCode) {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("CHANNEL_CODE", channelCode);
	}

	/** Back to the home screen with no form or dialog open, as after pressing each close button. */
	public Game backHome() throws Exception {
		CommonComponent.getUIPanel().closeAllUI();
		CommonComponent.getUIPanel().clearMessageDialogue();
		// what the forms' close buttons give back (FrmVIPUI and others turn the bars off while open)
		CommonComponent.getUIPanel().switchUIEnable(true, true, true, true);
		if (!(module() instanceof HomeFunction)) {
			GameFunction.switchToFunction(99);
		}
		reportTask();
		check(waitFor(() -> module() instanceof HomeFunction && module().isPrepared()
				&& CommonComponent.getUIPanel().getTopUI() == null, 30000), "the home screen");
		return this;
	}

	/** Runs the main looper until the condition holds; false after the timeout. */
	public boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			Thread.sleep(30);
		}
		return false;
	}

	/** Lets the game run for a while, with the main looper turning. */
	public void run(long ms) throws Exception {
		waitFor(() -> false, ms);
	}

	/** A finger down and up on the game view at screen pixel (x, y). */
	public void tap(int x, int y) throws Exception {
		long t = SystemClock.uptimeMillis();
		touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		run(150);
		touch(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y, 0));
		run(150);
	}

	/**
	 * A finger down at (x0, y0), moved in ten steps to a pixel short of (x1, y1), slowly onto it (so
	 * nothing is flung) and up there.
	 */
	public void drag(int x0, int y0, int x1, int y1) throws Exception {
		long t = SystemClock.uptimeMillis();
		int dx = Integer.signum(x1 - x0);
		int dy = Integer.signum(y1 - y0);
		touch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int k = 1; k <= 11; k++) {
			run(30);
			touch(MotionEvent.obtain(t, t + 30 * k, MotionEvent.ACTION_MOVE,
					k > 10 ? x1 : x0 + (x1 - dx - x0) * k / 10, k > 10 ? y1 : y0 + (y1 - dy - y0) * k / 10, 0));
		}
		run(30);
		touch(MotionEvent.obtain(t, t + 360, MotionEvent.ACTION_UP, x1, y1, 0));
		run(150);
	}

	/** Taps home building i (1-8) as a player does: drags the strip until it is in view first. */
	public void tapBuilding(int i) throws Exception {
		final com.talritia.loong.ui.widget.FunctionWidget w = GameFunction.getHome().getHomeFunctionWidget("HomeFunction_" + i);
		while (w.getX() + w.getOffsetX() + w.getWidth() > World.viewWidth || w.getX() + w.getOffsetX() < 0) {
			int dx = w.getX() + w.getOffsetX() < 0 ? 300 : -300;
			drag(250 - dx / 2, 160, 250 + dx / 2, 160);
			// taps while the strip glides are ignored
			waitFor(() -> {
				int x = w.getOffsetX();
				run(200);
				return x == w.getOffsetX();
			}, 5000);
		}
		// low on the building: the second row of the top menu reaches over the upper part of some
		tap(w.getX() + w.getOffsetX() + w.getWidth() / 2, w.getY() + w.getHeight() * 3 / 4);
	}

	private void touch(MotionEvent e) {
		activity.getWindow().getDecorView().dispatchTouchEvent(e);
		e.recycle();
	}

	/** Taps the middle of a widget of an open form (or of the status bar), or a menu item where it shows alone. */
	public void tap(String formId, String widgetId) throws Exception {
		Widget w = find(formId).findWidget(widgetId);
		if (formId.equals("gridmenu")) {
			tapMenuItem(w);
		} else {
			tap(w);
		}
	}

	/**
	 * Taps a menu item as a player does, where no other item covers it: items bounce up to 24 px
	 * above their rest place and the right column stacks them with no gap, so the tap goes to the
	 * middle of the widest band that the item covers at every height of its bounce and that no other
	 * visible item reaches at any height of its own.
	 */
	private void tapMenuItem(Widget w) throws Exception {
		int lift = 0;
		for (byte dy : Widget.JUMP_DYNAMIC_Y) {
			lift = Math.min(lift, dy);
		}
		int x = w.getX() + w.getWidth() / 2;
		int rest = restY(w);
		List<int[]> free = new ArrayList<int[]>();
		free.add(new int[] { rest, rest + w.getHeight() + lift });
		List<Widget> others = new ArrayList<Widget>();
		shown(find("gridmenu").getContainer(), others);
		for (Widget o : others) {
			if (o == w || x < o.getX() || x >= o.getX() + o.getWidth()) {
				continue;
			}
			int top = restY(o) + lift, bottom = restY(o) + o.getHeight();
			List<int[]> left = new ArrayList<int[]>();
			for (int[] band : free) {
				if (band[0] < top) {
					left.add(new int[] { band[0], Math.min(band[1], top) });
				}
				if (band[1] > bottom) {
					left.add(new int[] { Math.max(band[0], bottom), band[1] });
				}
			}
			free = left;
		}
		int[] widest = null;
		for (int[] band : free) {
			if (widest == null || band[1] - band[0] > widest[1] - widest[0]) {
				widest = band;
			}
		}
		if (widest == null || widest[1] <= widest[0]) { // none: the middle
			widest = new int[] { w.getY(), w.getY() + w.getHeight() };
		}
		tap(x, (widest[0] + widest[1]) / 2);
	}

	/** Where a widget rests: a bouncing one keeps it in bkY. */
	private static int restY(Widget w) throws Exception {
		try {
			return (Integer) field(w, "bkY");
		} catch (NoSuchFieldException e) {
			return w.getY();
		}
	}

	private static void shown(Composite c, List<Widget> into) {
		for (Widget w : new ArrayList<Widget>(c.getChildren())) {
			if (w instanceof Composite && w.isVisable()) {
				shown((Composite) w, into);
			} else if (w.isVisable()) {
				into.add(w);
			}
		}
	}

	/** Taps a button of the top dialog ("btnOk", "btnCancel", ...). */
	public void tapDialog(String widgetId) throws Exception {
		tap(CommonComponent.getUIPanel().getTopMessageDialog().findWidget(widgetId));
	}

	/** Taps the middle of a widget. */
	public void tap(Widget w) throws Exception {
		com.talritia.loong.graphics.data.Rectangle r = w.getAbsoluteBound();
		tap(r.x + r.width / 2, r.y + r.height / 2);
	}

	/** A key press and release, as the device's keys send them. */
	public void key(int keyCode) throws Exception {
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		run(150);
		activity.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(150);
	}

	/**
	 * What a player does from the title to the home screen: a tap on "click to start" (the channel
	 * sign-in answers at once), then a tap on the enter button once the server is shown.
	 */
	public void enterHome() throws Exception {
		login();
		check(waitFor(() -> module() instanceof HomeFunction && module().isPrepared(), 60000), "the home screen");
	}

	/** The taps of enterHome, without waiting for the home screen (the game server's login, 48/1, follows). */
	public void login() throws Exception {
		check(waitFor(() -> module() instanceof LogoFunction && (Integer) field(module(), "state") == 1, 60000), "the title screen");
		tap(World.viewWidth / 2, World.viewHeight / 2);
		final LogoFunction logo = GameFunction.getLogo();
		check(waitFor(() -> enterButton(logo) != null, 60000), "the enter button");
		run(1500); // as a player does, waits for the buttons to finish coming in
		com.talritia.loong.graphics.data.Rectangle r = enterButton(logo).getRealRect();
		tap(r.x + r.width / 2, r.y + r.height / 2);
	}

	private static JGClickSprite enterButton(LogoFunction logo) throws Exception {
		if ((Integer) field(logo, "state") != 3) {
			return null;
		}
		for (JGNode node : ((JGNode) field(logo, "btns")).getChildren()) {
			if (node instanceof JGClickSprite && node.isVisible()
					&& field(node, "eventHandler") instanceof LogoFunction.EnterBtnHandler) {
				return (JGClickSprite) node;
			}
		}
		return null;
	}

	private void check(boolean reached, String what) throws Exception {
		if (!reached) {
			throw new AssertionError("did not reach " + what + "\n" + describe());
		}
	}

	public static GameFunction module() {
		return GameFunction.getCurrentFunction();
	}

	/** An open form by id, or the status bar ("vipui"), the menus ("gridmenu") or the top dialog ("dialog"). */
	public static UIContainer find(String formId) {
		if (formId.equals("dialog")) {
			return CommonComponent.getUIPanel().getTopMessageDialog();
		}
		if (formId.equals("vipui")) {
			return CommonComponent.getUIPanel().vipui;
		}
		if (formId.equals("gridmenu")) {
			return CommonComponent.getUIPanel().gridMenu;
		}
		return CommonComponent.getUIPanel().findUIContainer(formId);
	}

	/** What the player sees: the module, the status bar and menus, the open forms and dialogs (the game's and the SDK's). */
	public static String describe() throws Exception {
		StringBuilder sb = new StringBuilder();
		GameFunction f = module();
		sb.append("module: ").append(f == null ? "none" : f.getClass().getSimpleName()).append('\n');
		if (CommonComponent.getUIPanel().enableVipUI) {
			describe(sb, "status bar", CommonComponent.getUIPanel().vipui);
		}
		if (CommonComponent.getUIPanel().enableMenuUI) {
			describe(sb, "menus", CommonComponent.getUIPanel().gridMenu);
		}
		// copies (a Vector copies under its lock): the game thread changes these lists meanwhile
		for (Object ui : new ArrayList<Object>((List<?>) field(CommonComponent.getUIPanel(), "uiFrms"))) {
			describe(sb, "form", (UIContainer) ui);
		}
		for (Object m : new ArrayList<Object>((List<?>) field(CommonComponent.getUIPanel(), "msgs"))) {
			StringDraw text = (StringDraw) field(m, "msg");
			sb.append("dialog ").append(((MessageDialogue) m).getId()).append(": ")
					.append(text == null ? "" : text.getSource()).append('\n');
		}
		// a screen of the channel SDK (its payment's answer) over the game
		android.app.Dialog sdk = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (sdk instanceof android.app.AlertDialog && sdk.isShowing()) {
			sb.append("sdk dialog: ").append(Shadows.shadowOf((android.app.AlertDialog) sdk).getMessage()).append('\n');
		}
		return sb.toString();
	}

	private static void describe(StringBuilder sb, String kind, UIContainer ui) {
		if (ui == null) {
			return;
		}
		sb.append(kind).append(' ').append(ui.getId()).append(':');
		if (ui.getContainer() != null) {
			texts(sb, ui.getContainer());
		}
		sb.append('\n');
	}

	private static void texts(StringBuilder sb, Composite c) {
		for (Widget w : new ArrayList<Widget>(c.getChildren())) {
			if (!w.isVisable()) {
				continue;
			}
			if (w.getTitle() != null && w.getTitle().length() > 0) {
				sb.append(" [").append(w.getId()).append(": ").append(w.getTitle()).append(']');
			} else if (!(w instanceof Composite)) {
				sb.append(" [").append(w.getId()).append(']');
			}
			if (w instanceof Composite) {
				texts(sb, (Composite) w);
			}
		}
	}

	/** A field of an object of the program, read for a look at its state. */
	public static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Ends the game as the program ends it (its run flag and connection), then the server. */
	public void stop() throws Exception {
		activity.destroyApp(true);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("WorldRunThread")) {
				t.join(5000);
			}
		}
		server.stop();
	}

	public static World world() {
		return World.instance;
	}
}
