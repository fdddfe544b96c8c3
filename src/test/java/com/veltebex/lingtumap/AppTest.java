package com.veltebex.lingtumap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.veltebex.mapapi.MapView;
import com.veltebex.stubs.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** Runs the app as its host does: the device's folders, the stand-in servers, the launcher activity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
	static StubServer server;

	@BeforeClass
	public static void serversUp() throws Exception {
		new File("/data/data/com.veltebex.lingtumap").mkdirs();
		new File("/sdcard").mkdirs();
		try {
			server = StubServer.start(80);
		} catch (java.net.BindException e) {
			server = null; // the stand-ins already run on this machine
		}
	}

	/** Runs the steps with the stand-in servers down, as without network. */
	static void offline(org.junit.function.ThrowingRunnable steps) throws Throwable {
		server.stop();
		try {
			steps.run();
		} finally {
			server = StubServer.start(80);
		}
	}

	@AfterClass
	public static void serversDown() {
		if (server != null)
			server.stop();
	}

	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState("mounted");
		// the app keeps these for the whole process; each test is a new start of it
		MapView.tileLoader = null;
		MapView.tiles.clear();
		ActivityStack.stack = null;
	}

	static VeltebexHandmapActivity startMap() {
		return Robolectric.buildActivity(VeltebexHandmapActivity.class).setup().get();
	}

	/** Starts the activity that the given one asked for, with the intent it sent. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper until the condition holds or the time is up; returns the condition. */
	static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
		return waitFor(null, condition, ms);
	}

	/** The same, drawing the activity's window on each pass as the display does. */
	static boolean waitFor(Activity shown, BooleanSupplier condition, long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (shown != null)
				draw(shown);
			if (condition.getAsBoolean() || System.currentTimeMillis() > end)
				return condition.getAsBoolean();
			Thread.sleep(50);
		}
	}

	/** Runs the main looper for ms of device time, drawing the window as the display does. */
	static void run(Activity a, long ms) {
		for (long t = 0; t < ms; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			draw(a);
		}
	}

	/** A key pressed and released on the activity's window. */
	static void key(Activity a, int code) {
		View decor = a.getWindow().getDecorView();
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down and up at the view's centre, sent to its window: the view on top there gets it. */
	static void tap(Activity a, View v) {
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		v.getLocationInWindow(at);
		tap(a.getWindow().getDecorView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f);
	}

	/** A finger down and up at (x, y) of the view. */
	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The MENU key, then a click on the menu grid's item. */
	static void menu(VeltebexHandmapActivity a, int item) {
		key(a, KeyEvent.KEYCODE_MENU);
		GridView grid = (GridView) a.menuPopup.getContentView();
		grid.performItemClick(grid.getChildAt(item), item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bitmap draw(Activity shown) {
		View window = shown.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		return picture;
	}
}
