/*
 * Exercises the main map screen and its tile machinery. It covers zooming by buttons, double tap
 * and pinch, panning by drag, fling and arrow keys, the GPS position and its icon, address
 * bubbles, the menu grid, the projection, the tile cache on the card and the tile download queue.
 * Touches are built as real MotionEvents and fed to the MapView with the main looper advanced 20
 * ms between steps, so gesture timing counts. Several checks read statics shared across tests:
 * MapView's tiles, tileLoader and tileHost, and TileCache's files. Tests that change tileHost
 * restore it in finally, and the restart test resets the statics by hand to act as a new process.
 */
package com.veltebex.lingtumap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltebex.lingtumap.poisearch.SearchResultActivity;
import com.veltebex.lingtumap.download.TileRequestQueue;
import com.veltebex.lingtumap.tile.TileCache;
import com.veltebex.lingtumap.tile.TileItem;
import com.veltebex.mapapi.GeoPoint;
import com.veltebex.mapapi.MapView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class MapJobsTest extends AppTest {
	@Before
	public void freeSpaceOnTheSdCard() {
		// Gives StatFs block counts for the cache directory, so a space query on that path reports
		// free room before any map starts.
		ShadowStatFs.registerStats("/sdcard/mapcache", 100000, 100000, 100000);
	}

	private static MotionEvent event(long down, int action, float... xy) {
		// One pointer per x,y pair, with ids 0, 1 and so on, finger tool and full pressure. All
		// events of a gesture share the given down time, and each event's time is now.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Sends one touch sequence to the map: each step is {action, x0, y0[, x1, y1]}, 20 ms apart. */
	private static void touch(MapView map, float[]... steps) {
		// Every event of one sequence shares this down time.
		long down = SystemClock.uptimeMillis();
		for (float[] s : steps) {
			float[] xy = java.util.Arrays.copyOfRange(s, 1, s.length);
			map.dispatchTouchEvent(event(down, (int) s[0], xy));
			// Advances the main looper's clock 20 ms after each event, so timed gesture handling
			// sees real gaps.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	private static float[] at(int action, float... xy) {
		// Packs an action ahead of its coordinates, e.g. at(ACTION_DOWN, 160, 200) is {0, 160,
		// 200}.
		float[] s = new float[xy.length + 1];
		s[0] = action;
		System.arraycopy(xy, 0, s, 1, xy.length);
		return s;
	}

	private static void press(View v, int code) {
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private static Set<String> shownKeys(int zoom) {
		Set<String> keys = new HashSet<>();
		// The shared tile list is copied before the loop, and only tiles with data at the given
		// zoom count.
		for (Object o : new ArrayList<Object>(MapView.tiles))
			if (((TileItem) o).zoom == zoom && ((TileItem) o).data != null)
				keys.add(((TileItem) o).key);
		return keys;
	}

	private static String bubbleText(MapView map, int id) {
		List<String> texts = new ArrayList<>();
		// Looks for the id inside each child of the map. A list holding only an empty text and a
		// list with no match both print as [].
		for (int i = 0; i < map.getChildCount(); i++) {
			View t = map.getChildAt(i).findViewById(id);
			if (t != null)
				texts.add(((TextView) t).getText().toString());
		}
		return texts.toString();
	}

	private static Bitmap picture(MapView map) {
		// Draws the map at its current size, so the map must already be laid out; createBitmap
		// refuses a zero width or height.
		Bitmap b = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
		map.draw(new Canvas(b));
		return b;
	}

	/** Share of the map's pixels in the stand-in tiles' ground colour. */
	private static float tileGround(MapView map) {
		Bitmap b = picture(map);
		int n = 0;
		// Samples every fourth pixel on both axes, so each hit stands for 16 pixels and alpha is
		// masked off. On a 320 by 480 map, all 9600 samples matching gives 9600 × 16 / 153600 =
		// 1.0.
		for (int y = 0; y < b.getHeight(); y += 4)
			for (int x = 0; x < b.getWidth(); x += 4)
				if ((b.getPixel(x, y) & 0xFFFFFF) == 0xF2EFE9)
					n++;
		return n * 16f / (b.getWidth() * b.getHeight());
	}

	private static boolean blue(Bitmap b, Point p) {
		int c = b.getPixel(p.x, p.y);
		// Thresholds for the blue the position icon is drawn in.
		return Color.blue(c) > 200 && Color.red(c) < 160;
	}

	/** A GPS fix at 天安门 (WGS-84), delivered by the device's location manager. */
	private static void fixAtTiananmen(Activity a) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Gives the activity 100 ms of run time to take the reading.
		run(a, 100);
	}

	@Test
	public void mapShowsTilesAndAfterARestartReadsThemFromTheSdCard() throws Exception {
		// Both cache files are removed, so the first start must fetch its tiles and write them to
		// the card.
		new File("/sdcard/mapcache/tiles.dat").delete();
		new File("/sdcard/mapcache/tiles.index").delete();
		VeltebexHandmapActivity a = startMap();
		MapView map = a.mapView;
		// A fresh start opens at zoom 4 on a fixed centre, with x and y as longitude and latitude
		// in E5 units.
		assertEquals(4, map.mapState.zoom);
		assertEquals(11628870, map.mapState.x);
		assertEquals(4005060, map.mapState.y);
		assertTrue(waitFor(a, () -> shownKeys(4).size() >= 4, 20000));
		// Over 90% of the sampled screen in the ground colour means the tiles are drawn, not just
		// loaded.
		assertTrue(tileGround(map) > 0.9f);
		a.zoomInButton.performClick();
		run(a, 500);
		assertEquals(5, map.mapState.zoom);
		// two tiles of zoom 5 cover this screen
		assertTrue(waitFor(a, () -> shownKeys(5).size() >= 2, 20000));
		assertTrue(waitFor(a, () -> tileGround(map) > 0.9f, 2000));
		// The centre after zooming is kept to compare with the one restored later.
		int x = map.getCenterPoint().getLongitudeE5(), y = map.getCenterPoint().getLatitudeE5();
		Set<String> shown = shownKeys(5);

		press(a.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
		// The exit dialog is found among all shown dialogs by its message.
		AlertDialog exit = (AlertDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof AlertDialog && "确定要退出51地图吗？".equals(shadowOf((AlertDialog) d).getMessage())).findFirst().get();
		// "确定" saves the map and ends the process: System.exit is trapped here
		SecurityManager before = System.getSecurityManager();
		// checkPermission is emptied so only exit is refused, which also lets the finally block
		// put the old manager back.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
			@Override public void checkPermission(java.security.Permission p) { }
		});
		try {
			// The SecurityException from exit ends the try. fail raises an AssertionError, which
			// the catch does not take.
			exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			fail("the app did not exit");
		} catch (SecurityException exited) {
		} finally {
			System.setSecurityManager(before);
		}

		// a new process: the app's statics anew, and no tile server
		MapView.tileLoader = null;
		MapView.tiles.clear();
		// The activity stack is nulled along with the other statics a new process would not have.
		ActivityStack.stack = null;
		String host = MapView.tileHost;
		MapView.tileHost = "127.0.0.1:9";
		try {
			VeltebexHandmapActivity b = startMap();
			// Zoom and centre come back from what the exit saved, the centre within 30 E5 units.
			assertEquals(5, b.mapView.mapState.zoom);
			assertEquals(x, b.mapView.mapState.x, 30);
			assertEquals(y, b.mapView.mapState.y, 30);
			// With nothing answering at the tile host, every tile shown before the exit must come
			// from the card files.
			assertTrue(waitFor(b, () -> shownKeys(5).containsAll(shown), 10000));
			assertTrue(tileGround(b.mapView) > 0.9f);
		} finally {
			MapView.tileHost = host;
		}
	}

	@Test
	public void buttonsDoubleTapAndPinchZoomOneStep() throws Exception {
		VeltebexHandmapActivity a = startMap();
		MapView map = a.mapView;
		// Each zoom gets 500 ms of run time before the level is read.
		a.zoomInButton.performClick();
		run(a, 500);
		assertEquals(5, map.mapState.zoom);
		touch(map, at(MotionEvent.ACTION_DOWN, 160, 200), at(MotionEvent.ACTION_UP, 160, 200));
		// Two taps at one point 80 ms apart make a double tap, one step in.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
		touch(map, at(MotionEvent.ACTION_DOWN, 160, 200), at(MotionEvent.ACTION_UP, 160, 200));
		run(a, 500);
		assertEquals(6, map.mapState.zoom);
		// Fingers 100 px apart spreading to 200 zoom in one step; the reverse pinch zooms out one.
		pinch(map, 50, 100);
		run(a, 500);
		assertEquals(7, map.mapState.zoom);
		pinch(map, 100, 50);
		run(a, 500);
		assertEquals(6, map.mapState.zoom);
		a.zoomOutButton.performClick();
		run(a, 500);
		assertEquals(5, map.mapState.zoom);
		// The tile loader's paused flag must be clear once the zooms are over.
		assertFalse("tile loading resumes", MapView.tileLoader.paused);
	}

	/** Two fingers on a line through the map's centre, spanning `from` then `to` pixels. */
	private static void pinch(MapView map, float from, float to) {
		// Both fingers stay on the row y = 200, mirrored about x = 160.
		int c = 160, y = 200;
		// POINTER_DOWN and POINTER_UP carry pointer index 1 in the bits from 8 up, naming the
		// second finger; the first finger's DOWN and UP frame the gesture.
		touch(map, at(MotionEvent.ACTION_DOWN, c - from, y), at(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), c - from, y, c + from, y),
				at(MotionEvent.ACTION_MOVE, c - to, y, c + to, y), at(MotionEvent.ACTION_POINTER_UP | (1 << 8), c - to, y, c + to, y),
				at(MotionEvent.ACTION_UP, c - to, y));
	}

	@Test
	public void zoomStaysWithin4To17() throws Exception {
		VeltebexHandmapActivity a = startMap();
		MapView map = a.mapView;
		// At zoom 4 a pinch-in changes nothing; the out button then shows a toast and disables
		// itself.
		pinch(map, 100, 50);
		run(a, 500);
		assertEquals(4, map.mapState.zoom);
		a.zoomOutButton.performClick();
		run(a, 500);
		assertEquals(4, map.mapState.zoom);
		assertEquals("已经是最小级别", ShadowToast.getTextOfLatestToast());
		assertFalse(a.zoomOutButton.isEnabled());
		a.zoomInButton.performClick();
		run(a, 500);
		assertEquals(5, map.mapState.zoom);
		assertTrue("zoom-out usable again", a.zoomOutButton.isEnabled());
		for (int z = 6; z <= 17; z++) {
			a.zoomInButton.performClick();
			run(a, 400);
			assertEquals(z, map.mapState.zoom);
		}
		// At 17 the in button shows the maximum toast and is disabled, and a double tap below also
		// leaves the zoom at 17.
		a.zoomInButton.performClick();
		run(a, 400);
		assertEquals(17, map.mapState.zoom);
		assertEquals("已经是最大级别", ShadowToast.getTextOfLatestToast());
		assertFalse(a.zoomInButton.isEnabled());
		touch(map, at(MotionEvent.ACTION_DOWN, 160, 200), at(MotionEvent.ACTION_UP, 160, 200));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
		touch(map, at(MotionEvent.ACTION_DOWN, 160, 200), at(MotionEvent.ACTION_UP, 160, 200));
		run(a, 500);
		assertEquals(17, map.mapState.zoom);
		a.zoomOutButton.performClick();
		run(a, 400);
		// One step out re-enables the in button.
		assertEquals(16, map.mapState.zoom);
		assertTrue(a.zoomInButton.isEnabled());
	}

	@Test
	public void dragFlingAndArrowKeysPan() throws Exception {
		VeltebexHandmapActivity a = startMap();
		MapView map = a.mapView;
		waitFor(a, () -> shownKeys(4).size() >= 4, 20000);
		Set<String> first = shownKeys(4);
		int x = map.mapState.x, y = map.mapState.y;
		// a slow drag 100 px to the left: the map moves 100 px east (4892 m a pixel at zoom 4)
		touch(map, at(MotionEvent.ACTION_DOWN, 200, 200), at(MotionEvent.ACTION_MOVE, 150, 200), at(MotionEvent.ACTION_MOVE, 100, 200));
		// The finger rests 300 ms and then moves on the same spot, so it has no speed at release
		// and the drag does not become a fling.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		touch(map, at(MotionEvent.ACTION_MOVE, 100, 200), at(MotionEvent.ACTION_UP, 100, 200));
		run(a, 200);
		// 439450 E5 units is 100 px × 4394.5, i.e. 360° spread over 8192 px at this level; 500
		// allows for rounding.
		assertEquals(x + 439450, map.mapState.x, 500);
		assertEquals(y, map.mapState.y, 5);
		assertFalse(MapView.tileLoader.paused);
		// a fling upwards: the map glides south
		x = map.mapState.x;
		y = map.mapState.y;
		// Three 50 px moves at 20 ms steps end in a release with upward speed.
		touch(map, at(MotionEvent.ACTION_DOWN, 160, 300), at(MotionEvent.ACTION_MOVE, 160, 250), at(MotionEvent.ACTION_MOVE, 160, 200), at(MotionEvent.ACTION_UP, 160, 150));
		run(a, 1000);
		// Gliding south lowers the latitude in E5 by more than 100000 within one second of run
		// time.
		assertTrue(map.mapState.y < y - 100000);
		assertFalse(MapView.tileLoader.paused);
		// Panning must bring in tile keys not shown at the start and get them drawn.
		assertTrue("new tiles", waitFor(a, () -> !first.containsAll(shownKeys(4)) && tileGround(map) > 0.9f, 20000));
		// arrow keys: the first leaves touch mode and puts the focus on the map, as on a device
		View decor = a.getWindow().getDecorView();
		decor.restoreDefaultFocus();
		assertTrue(map.isFocused());
		x = map.mapState.x;
		press(decor, KeyEvent.KEYCODE_DPAD_RIGHT);
		// 21973 E5 units is about 5 px at this level (5 × 4394.5), and left takes the map back by
		// the same amount.
		assertEquals(x + 21973, map.mapState.x, 50);
		press(decor, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(x, map.mapState.x, 50);
	}

	@Test
	public void myPositionShowsTheShiftedFixAndTheButtonCentresThere() throws Exception {
		VeltebexHandmapActivity a = startMap();
		MapView map = a.mapView;
		tap(a, a.myPosButton);
		// With no position yet the button only shows a toast, and the zoom stays at 4.
		assertEquals("暂时无法定位,请稍后再试！", ShadowToast.getTextOfLatestToast());
		assertEquals(4, map.mapState.zoom);
		fixAtTiananmen(a);
		GeoPoint p = a.myLocationOverlay.getLocationPoint();
		// The icon sits about 620 and 140 E5 units east and north of the raw WGS-84 reading,
		// within 40.
		assertEquals(11639750 + 620, p.getLongitudeE5(), 40);
		assertEquals(3990870 + 140, p.getLatitudeE5(), 40);
		tap(a, a.myPosButton);
		// With a position, the button jumps to zoom 14 and centres exactly on the shifted point.
		assertEquals(14, map.mapState.zoom);
		assertEquals(p.getLongitudeE5(), map.mapState.x);
		assertEquals(p.getLatitudeE5(), map.mapState.y);
		run(a, 100);
		Point icon = map.getProjection().toPixels(p, null);
		// The icon's pixel is the exact centre of the view, half its width and height.
		assertEquals(new Point(map.mapState.width / 2, map.mapState.height / 2), icon);
		Bitmap b = picture(map);
		assertTrue(blue(b, icon));
		// The raw reading's pixel is not blue, so the icon is drawn only at the shifted point.
		assertFalse(blue(b, map.getProjection().toPixels(new GeoPoint(3990870, 11639750), null)));
	}

	@Test
	public void tappingThePositionIconShowsItsAddress() throws Exception {
		VeltebexHandmapActivity a = startMap();
		MapView map = a.mapView;
		fixAtTiananmen(a);
		a.myPosButton.performClick();
		run(a, 100);
		Point icon = map.getProjection().toPixels(a.myLocationOverlay.getLocationPoint(), null);
		// A short tap on the icon brings a bubble with the position's address; the wait covers the
		// address lookup.
		touch(map, at(MotionEvent.ACTION_DOWN, icon.x, icon.y), at(MotionEvent.ACTION_UP, icon.x, icon.y));
		assertTrue(waitFor(a, () -> bubbleText(map, R.id.poiTitle).equals("[北京市东城区,北京饭店附近]"), 10000));
		assertEquals("[我的位置]", bubbleText(map, R.id.poiInfo));
		map.findViewById(R.id.poibubble).performClick();
		// The bubble opens a result screen named by that address.
		SearchResultActivity detail = next(a);
		assertEquals("北京市东城区,北京饭店附近", ((TextView) detail.findViewById(R.id.poiname)).getText().toString());
	}

	@Test
	public void longPressShowsTheAddressOfThatPoint() throws Throwable {
		VeltebexHandmapActivity a = startMap();
		MapView map = a.mapView;
		fixAtTiananmen(a);
		a.myPosButton.performClick();
		run(a, 100);
		Point p = map.getProjection().toPixels(new GeoPoint(3990870, 11639750), null);
		touch(map, at(MotionEvent.ACTION_DOWN, p.x, p.y));
		// 800 ms with the finger down makes a long press before the up.
		run(a, 800);
		touch(map, at(MotionEvent.ACTION_UP, p.x, p.y));
		assertTrue(waitFor(a, () -> bubbleText(map, R.id.poiTitle).equals("[天安门附近]"), 10000));
		assertEquals("[北京市东城区]", bubbleText(map, R.id.poiInfo));
		View bubble = map.findViewById(R.id.poibubble); // placed at its measured size, whatever the alignment
		((MapView.LayoutParams) bubble.getLayoutParams()).alignment = 5006; // centred on the point
		picture(map);
		assertEquals(bubble.getMeasuredWidth(), bubble.getWidth());
		assertEquals(bubble.getMeasuredHeight(), bubble.getHeight());
		map.findViewById(R.id.poibubble).performClick();
		SearchResultActivity detail = next(a);
		assertEquals("北京市东城区,天安门附近", ((TextView) detail.findViewById(R.id.poiname)).getText().toString());

		offline(() -> { // no network: the bubble still comes, without an address
			touch(map, at(MotionEvent.ACTION_DOWN, p.x + 40, p.y));
			run(a, 800);
			touch(map, at(MotionEvent.ACTION_UP, p.x + 40, p.y));
			// Without a network the title prints as [], i.e. empty.
			assertTrue(waitFor(a, () -> bubbleText(map, R.id.poiTitle).equals("[]"), 10000));
		});
	}

	private static int timerThreads() {
		// java.util.Timer names its threads Timer-N by default, so this counts live timers across
		// the whole JVM.
		return (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void aClosedMapStopsItsPositionUpdatesAndTimer() throws Exception {
		ActivityController<VeltebexHandmapActivity> first = Robolectric.buildActivity(VeltebexHandmapActivity.class).setup();
		// The overlay is kept so it can be checked after its activity is destroyed.
		TapOverlay old = first.get().myLocationOverlay;
		run(first.get(), 100);
		// Counted after the map has run, so its own timer is included.
		int timers = timerThreads();
		old.enableCompass(); // a second call keeps one timer
		assertTrue(waitFor(() -> timerThreads() == timers, 2000));
		first.pause().stop().destroy();
		// Destroying the activity must end exactly one timer, the closed overlay's.
		assertTrue("the closed map's timer ends", waitFor(() -> timerThreads() == timers - 1, 2000));
		VeltebexHandmapActivity a = startMap();
		fixAtTiananmen(a);
		assertNotNull(a.myLocationOverlay.getLocationPoint());
		// A position sent to the new map must not reach the old overlay, whose point stays null.
		assertNull("the closed map takes no fixes", old.getLocationPoint());
	}

	@Test
	public void menuKeyOpensAndClosesTheGridOfEight() throws Exception {
		VeltebexHandmapActivity a = startMap();
		// a hardware key takes the device out of touch mode
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		try {
			press(a.getWindow().getDecorView(), KeyEvent.KEYCODE_MENU);
			run(a, 100);
			assertTrue(a.menuPopup.isShowing());
			GridView grid = (GridView) a.menuPopup.getContentView();
			List<String> titles = new ArrayList<>();
			for (int i = 0; i < grid.getChildCount(); i++) {
				titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.menu_title)).getText().toString());
				assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.icon)).getDrawable());
			}
			// Eight items in this order; index 1, 路线, is the one the bus tests' routeScreen opens.
			assertEquals(java.util.Arrays.asList("搜索", "路线", "选择城市", "清除结果", "检查更新", "图层", "关于", "帮助"), titles);
			// MENU pressed on the popup's own root closes it.
			press(grid.getRootView(), KeyEvent.KEYCODE_MENU);
			assertFalse(a.menuPopup.isShowing());
		} finally {
			// Touch mode is set back because the instrumentation's state outlives this test.
			ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		}
	}

	@Test
	public void projectionRoundTrip() throws Exception {
		MapView map = startMap().mapView;
		for (int zoom : new int[] { 4, 11, 14 }) {
			// Zoom is set on the state directly, and at each level the centre must match x and y
			// within 1.
			map.mapState.zoom = zoom;
			assertEquals(map.mapState.x, map.getCenterPoint().getLongitudeE5(), 1);
			assertEquals(map.mapState.y, map.getCenterPoint().getLatitudeE5(), 1);
			// Two corners and an inner point; pixel to GeoPoint to pixel must land within 1 px, as
			// it rounds through E5 integers.
			for (Point p : new Point[] { new Point(0, 0), new Point(37, 401), new Point(319, 469) }) {
				GeoPoint g = map.getProjection().fromPixels(p.x, p.y);
				Point back = map.getProjection().toPixels(g, null);
				assertEquals(p.x, back.x, 1);
				assertEquals(p.y, back.y, 1);
			}
		}
	}

	@Test
	public void tileCacheKeepsEachKeysBytesAcrossARestart() throws Exception {
		startMap(); // opens the cache on the SD card
		List<TileItem> got = new ArrayList<>();
		Handler h = new Handler(Looper.getMainLooper()) {
			// Records the tiles posted with what 11, which the test expects once per hit and in
			// the order of the get calls.
			@Override public void handleMessage(android.os.Message m) { if (m.what == 11) got.add((TileItem) m.obj); }
		};
		// "/t/ab.png" and "/t/ba.png" fall into one bucket of the index
		TileCache.put("/t/ab.png", "tile ab".getBytes());
		TileCache.put("/t/ba.png", "tile ba".getBytes());
		// A new TileCache reads the files written by put, as a cache opened after a restart would.
		TileCache restarted = new TileCache(h);
		TileItem ab = new TileItem("/t/ab.png", 0, 0, 0L, 4), ba = new TileItem("/t/ba.png", 0, 0, 0L, 4);
		// get reports whether the key was found and fills the item's data.
		assertTrue(restarted.get(ba));
		assertTrue(restarted.get(ab));
		// A key that was never put is not found.
		assertFalse(restarted.get(new TileItem("/t/ca.png", 0, 0, 0L, 4)));
		assertEquals("tile ba", new String(ba.data));
		assertEquals("tile ab", new String(ab.data));
		waitFor(() -> got.size() == 2, 1000);
		assertEquals(java.util.Arrays.asList(ba, ab), got);
	}

	@Test
	public void tileCacheMatchesTheWholeKeyAndOpensPastABadRecord() throws Exception {
		startMap();
		Handler h = new Handler(Looper.getMainLooper());
		long at;
		// Holding the lock keeps indexLength and the two writes together, so at marks where the
		// record of /t/abd begins.
		synchronized (TileCache.lock) { // "/t/ab" starts "/t/abd" and falls into its bucket
			at = TileCache.indexLength;
			TileCache.put("/t/abd", "tile abd".getBytes());
			TileCache.put("/t/ab", "tile ab".getBytes());
		}
		TileItem ab = new TileItem("/t/ab", 0, 0, 0L, 4);
		// The whole key must match: /t/ab is not taken for /t/abd, which it starts.
		assertTrue(new TileCache(h).get(ab));
		assertEquals("tile ab", new String(ab.data));
		// the record of "/t/abd" gets an offset that is no number; the cache still opens, past it
		try (java.io.RandomAccessFile index = new java.io.RandomAccessFile("/sdcard/mapcache/tiles.index", "rw")) {
			// A record begins with its key and a semicolon, so this overwrites the first character
			// of the offset.
			index.seek(at + "/t/abd;".length());
			index.write('x');
		}
		TileCache[] opened = new TileCache[1];
		// Opened on another thread with a 5 s join, so a cache stuck on the bad record fails the
		// check instead of hanging the test; as a daemon it cannot keep the JVM alive.
		Thread open = new Thread(() -> opened[0] = new TileCache(h));
		open.setDaemon(true);
		open.start();
		open.join(5000);
		assertFalse("the cache never opens", open.isAlive());
		ab = new TileItem("/t/ab", 0, 0, 0L, 4);
		// The record written after the damaged one is still read.
		assertTrue(opened[0].get(ab));
		assertEquals("tile ab", new String(ab.data));
	}

	@Test
	public void dispatcherGivesTilesToTheFreeWorkers() throws Exception {
		startMap();
		List<String> got = new ArrayList<>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override public void handleMessage(android.os.Message m) { if (m.what == 9) got.add(((TileItem) m.obj).key); }
		};
		String host = MapView.tileHost;
		// Port 0 takes any free port; the socket never accepts, so a request to it gets no reply.
		try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
			MapView.tileHost = "127.0.0.1";
			TileRequestQueue queue = new TileRequestQueue();
			queue.start(h);
			// the first worker waits on a server that never answers
			queue.submit(new TileItem(":" + silent.getLocalPort() + "/4/1.png", 0, 0, 1L, 4));
			// 600 ms for the first worker to take that tile and block on it.
			Thread.sleep(600);
			List<TileItem> tiles = new ArrayList<>();
			for (int i = 2; i < 10; i++) {
				// Eight more tiles at port 80; all must come back as what 9 messages even though
				// one worker is stuck.
				tiles.add(new TileItem(":80/4/439804755968" + i + ".png", 0, 0, (long) i, 4));
				queue.submit(tiles.get(tiles.size() - 1));
			}
			waitFor(() -> got.size() == 8, 10000);
			assertEquals(8, got.size());
			for (TileItem t : tiles)
				assertFalse(queue.contains(t));
		} finally {
			MapView.tileHost = host;
		}
	}
}
