/*
 * Drives the app end to end under Robolectric, one scenario per test. Each test starts from a
 * fresh launcher activity built by AppTest and steps through the menu grid by item index. Helpers
 * wait for a dialog by its title and message, click dialog buttons and flush the main looper, run
 * the city box's filter and collect its rows, and check a map's city, zoom and centre. The update
 * server from AppTest answers on port 80. One test stops it and later swaps in its own update
 * list, restarting the default server afterwards so later tests see it again.
 */
package com.veltebex.lingtumap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;

import com.veltebex.lingtumap.city.ProSelectActivity;
import com.veltebex.lingtumap.config.Config;
import com.veltebex.lingtumap.poisearch.SearchActivity;
import com.veltebex.lingtumap.tile.TileItem;
import com.veltebex.mapapi.MapView;
import com.veltebex.stubs.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;

/** City choice, layers, update check, about, help, exit: each run from the launcher through the menu. */
public class AppJobsTest extends AppTest {
	/**
	 * Clears the update checker's static flags and the traffic refresh switch, so an earlier
	 * test's update answer or traffic layer does not carry into this one.
	 */
	@Before
	public void appState() {
		UpdateChecker.updateFlag = 0;
		UpdateChecker.versionFound = 0;
		Config.refreshing = false;
	}

	@After
	public void stopTraffic() {
		Config.refreshing = false; // the traffic workers of this test end
	}

	private static String text(android.app.Dialog d) {
		// Null unless the dialog is a showing AlertDialog, so a dismissed dialog or another kind
		// never matches. Title and message are joined with '|' to match the texts passed to
		// dialog().
		return d instanceof AlertDialog && d.isShowing() ? shadowOf((AlertDialog) d).getTitle() + "|" + shadowOf((AlertDialog) d).getMessage() : null;
	}

	/** Waits for the dialog with this title and message. */
	private static AlertDialog dialog(Activity a, String text, long ms) throws Exception {
		// The wanted text is the assertion message, so a timeout names the dialog that never came.
		assertTrue(text, waitFor(a, () -> text.equals(text(ShadowDialog.getLatestDialog())), ms));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void click(AlertDialog d, int button) {
		d.getButton(button).performClick();
		// Idling the main looper lets the button's handler and anything it posts run before the
		// next check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The launcher; the update check of the first start offers 1.7.0 and is turned down. */
	private static VeltebexHandmapActivity startPastUpdate() throws Exception {
		VeltebexHandmapActivity a = startMap();
		// Declining keeps the activity open; updateOnFirstStartDownloadsAndInstalls takes the
		// positive button instead.
		click(dialog(a, "系统更新|发现新版本，请更新！", 20000), AlertDialog.BUTTON_NEGATIVE);
		return a;
	}

	private static void installed(String version) {
		// Changes the versionName the package manager reports for the app; only update checks
		// started afterwards see it.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.veltebex.lingtumap").versionName = version;
	}

	private static List<Object> filter(AutoCompleteTextView field, String text) throws Exception {
		// The one-element array lets the lambda set a flag. The filter reports through its
		// callback, so the rows are read only after it fires, or the 5 s wait fails.
		boolean[] done = { false };
		((Filterable) field.getAdapter()).getFilter().filter(text, n -> done[0] = true);
		assertTrue(waitFor(() -> done[0], 5000));
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < field.getAdapter().getCount(); i++)
			items.add(field.getAdapter().getItem(i));
		return items;
	}

	/**
	 * Longitude and latitude are compared with a tolerance of 2 units of 1e-5 degrees, while city
	 * and zoom must match exactly.
	 */
	private static void assertMap(VeltebexHandmapActivity m, String city, int zoom, int lon, int lat) {
		assertEquals(city, m.selectedCity);
		assertEquals(zoom, m.mapView.mapState.zoom);
		assertEquals(lon, m.mapView.getCenterPoint().getLongitudeE5(), 2);
		assertEquals(lat, m.mapView.getCenterPoint().getLatitudeE5(), 2);
	}

	@Test
	public void cityChoiceMovesTheMapAndSetsTheSearchCity() throws Exception {
		VeltebexHandmapActivity a = startPastUpdate();
		menu(a, 2);
		ProSelectActivity p = next(a);
		ExpandableListView list = p.findViewById(R.id.citylist);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		// The province list has 8 groups, and group 7 is 台湾省, whose child click only shows a toast
		// and starts no activity.
		assertEquals(8, groups.getGroupCount());
		assertEquals("台湾省", ((java.util.Map) groups.getGroup(7)).get("NAME"));
		list.expandGroup(7);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(7, 0)), 0);
		assertEquals("暂不支持在台湾省进行搜索", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(p).peekNextStartedActivity());

		AutoCompleteTextView field = p.findViewById(R.id.actv);
		((ShadowViewRootImpl) Shadow.extract(p.getWindow().getDecorView().getViewRootImpl())).callWindowFocusChanged(true);
		field.requestFocus();
		field.setText("sz"); // the initials of 苏州 and 深圳
		assertTrue(waitFor(field::isPopupShowing, 5000));
		ListView shown = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The initials sz match two cities, and row 1 is 深圳.
		assertEquals(2, shown.getCount());
		assertEquals("深圳", shown.getItemAtPosition(1));
		// Picking the row finishes the city screen and starts a new map centred on 深圳 at zoom 11.
		shown.performItemClick(shown.getChildAt(1), 1, 1);
		VeltebexHandmapActivity b = next(p);
		assertMap(b, "深圳", 11, 11405790, 2254310);
		// A tile of type 1 at zoom 11 must appear, which shows that the new map actually loaded
		// tiles for the chosen city.
		assertTrue("its tiles drawn", waitFor(b, () -> Arrays.stream(MapView.tiles.toArray()).anyMatch(t -> ((TileItem) t).zoom == 11 && ((TileItem) t).type == 1), 20000));
		assertEquals("深圳", ((VeltebexGlobalApplication) b.getApplication()).getSelectedCity());
		// Both the first map and the city screen finish, so only the new map remains.
		assertTrue(a.isFinishing() && p.isFinishing());

		menu(b, 2);
		ProSelectActivity p2 = next(b);
		// Clicking the header gives zoom 4 and the same fixed centre that AllChinaKeyListener
		// writes for the centre key.
		p2.findViewById(R.id.text1).performClick(); // the "全国" header
		assertMap(next(p2), "全国", 4, 10518433, 4005060);
	}

	@Test
	public void cityFilterRules() throws Exception {
		VeltebexHandmapActivity a = startPastUpdate();
		menu(a, 2);
		AutoCompleteTextView field = next(a).findViewById(R.id.actv);
		assertEquals(20, filter(field, "").size()); // every city but 台湾
		assertEquals(Arrays.asList("上海", "石家庄", "苏州", "深圳"), filter(field, "S")); // initials, any case
		assertEquals(Arrays.asList("苏州"), filter(field, "苏"));  // the name
		assertEquals(Arrays.asList("上海"), filter(field, "sh"));
		assertEquals(Arrays.asList(), filter(field, "台"));
		assertEquals(Arrays.asList(), filter(field, "shanghai")); // the full pinyin is not looked at
	}

	/**
	 * Finds a tile of type 1 with a payload and a refresh time no earlier than since. Passing 0
	 * accepts any refreshed tile; passing the off time accepts only tiles refreshed after the
	 * layer was turned on again.
	 */
	private static TileItem trafficShown(long since) {
		for (Object o : MapView.tiles.toArray()) {
			TileItem t = (TileItem) o;
			if (t.type == 1 && t.payload != null && t.refreshTime != null && t.refreshTime >= since)
				return t;
		}
		return null;
	}

	/**
	 * Counts live threads whose class name ends with the given suffix; a qualified tail such as
	 * download.TrafficWorker singles out one class.
	 */
	private static int alive(String thread) {
		int n = 0;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getClass().getName().endsWith(thread))
				n++;
		return n;
	}

	@Test
	public void trafficLayerOnOffOn() throws Exception {
		VeltebexHandmapActivity a = startPastUpdate();
		// Waits for at least four tiles, so traffic has tiles to appear on.
		assertTrue(waitFor(a, () -> MapView.tiles.size() >= 4, 20000));
		menu(a, 5);
		AlertDialog layers = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(1, layers.getListView().getCount());
		assertEquals("实时路况", layers.getListView().getItemAtPosition(0));
		shadowOf(layers).clickOnItem(0);
		assertFalse(layers.isShowing());
		assertTrue("traffic on the tiles shown", waitFor(a, () -> trafficShown(0) != null, 20000));

		menu(a, 5);
		shadowOf(layers).clickOnItem(0);
		assertEquals("实时路况已关闭", ShadowToast.getTextOfLatestToast());
		assertTrue("no traffic fetched", waitFor(() -> alive("download.TrafficWorker") == 0, 5000));

		long off = System.currentTimeMillis();
		menu(a, 5);
		shadowOf(layers).clickOnItem(0);
		assertTrue("traffic fetched again", waitFor(a, () -> trafficShown(off) != null, 20000));
	}

	@Test
	public void searchLayerClearsAndSearchesAgain() throws Exception {
		VeltebexHandmapActivity a = startPastUpdate();
		menu(a, 0);
		SearchActivity s = next(a);
		((EditText) s.findViewById(R.id.searchtext)).setText("天安门");
		s.findViewById(R.id.searchbtn).performClick();
		VeltebexHandmapActivity m = next(s);
		VeltebexGlobalApplication app = (VeltebexGlobalApplication) m.getApplication();
		assertTrue(waitFor(m, () -> app.getSearchResults() != null && app.getSearchResults().size() > 0, 20000));
		List first = app.getSearchResults();

		menu(m, 5);
		AlertDialog layers = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("天安门", layers.getListView().getItemAtPosition(1));
		shadowOf(layers).clickOnItem(1); // ticked: searches again
		// Compared by reference: a different list object means a new search ran.
		assertTrue(waitFor(m, () -> app.getSearchResults() != first && app.getSearchResults().size() > 0, 20000));
		menu(m, 5);
		shadowOf(layers).clickOnItem(1); // unticked: the results go
		assertEquals(0, app.getSearchResults().size());
		menu(m, 5);
		shadowOf(layers).clickOnItem(1);
		assertTrue(waitFor(m, () -> app.getSearchResults().size() > 0, 20000));
	}

	@Test
	public void updateOnFirstStartDownloadsAndInstalls() throws Exception {
		// Registers free blocks for the card folder and deletes any old package file, so the
		// download has room and must write a new file.
		ShadowStatFs.registerStats("/sdcard/lingtumap", 10000, 5000, 5000);
		new File("/sdcard/lingtumap/lingtumap.apk").delete();
		VeltebexHandmapActivity a = startMap();
		click(dialog(a, "系统更新|发现新版本，请更新！", 20000), AlertDialog.BUTTON_POSITIVE);
		// Accepting the update downloads the package, then asks to install it through an
		// ACTION_VIEW intent with the package-archive type, and finishes the map.
		assertTrue(waitFor(a, () -> shadowOf(a).peekNextStartedActivity() != null, 20000));
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("/sdcard/lingtumap/lingtumap.apk", install.getData().getPath());
		assertTrue(new File("/sdcard/lingtumap/lingtumap.apk").length() > 0);
		assertTrue(a.isFinishing());
	}

	@Test
	public void updateRulesByInstalledVersion() throws Exception {
		installed("1.7.0"); // the newest: the first start says nothing
		VeltebexHandmapActivity a = startMap();
		assertTrue(waitFor(a, () -> alive("UpdateCheckThread") == 0, 20000));
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getLatestToast());
		String newest = "当前已经是最新版本，不需要更新";
		for (String v : new String[] { "1.7.0", "1.8.0" }) { // the last entry; not listed and newer
			installed(v);
			ShadowToast.reset();
			menu(a, 4);
			assertTrue(v, waitFor(a, () -> newest.equals(ShadowToast.getTextOfLatestToast()), 20000));
		}
		for (String v : new String[] { "1.6.5", "1.6.6" }) { // an earlier entry; not listed and older
			installed(v);
			menu(a, 4);
			click(dialog(a, "系统更新|发现新版本，请更新！", 20000), AlertDialog.BUTTON_NEGATIVE);
			assertFalse(a.isFinishing());
		}
		// With the server stopped, the check ends with the download-failed toast.
		server.stop(); // the update server can't be reached
		menu(a, 4);
		assertTrue(waitFor(a, () -> "下载更新失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 20000));

		File list = Files.createTempDirectory("update").toFile(); // a newer entry flagged 1 forces the update
		Files.writeString(new File(list, "mac_update.txt").toPath(),
				"1.6.7\t0\thttp://update.mapapp.example/apk/a.apk;1.7.0\t1\thttp://update.mapapp.example/apk/b.apk;");
		server = StubServer.start(80, list);
		try {
			installed("1.6.7");
			menu(a, 4);
			// Declining the mandatory dialog finishes the activity.
			click(dialog(a, "系统更新|当前版本无法继续使用，请点击“确定”进行更新，点击”取消“将退出应用！", 20000), AlertDialog.BUTTON_NEGATIVE);
			assertTrue(a.isFinishing());
		} finally {
			server.stop();
			// Restarts the default server, so later tests in the class get the usual update list.
			server = StubServer.start(80);
		}
	}

	@Test
	public void aboutDialog() throws Exception {
		VeltebexHandmapActivity a = startPastUpdate();
		menu(a, 6);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("我要地图手机版", shadowOf(d).getTitle());
		// The version line shows 1.6.7, the versionName the app reports when no test changes it.
		assertEquals("版本：1.6.7", ((TextView) d.findViewById(R.id.versiontext)).getText().toString());
		assertEquals("产品主页：http://home.example", ((TextView) d.findViewById(R.id.hometext)).getText().toString());
	}

	/**
	 * Counts TextViews with non-empty text anywhere under the view, recursing through ViewGroups;
	 * TextView subclasses such as buttons count too.
	 */
	private static int texts(View v) {
		if (v instanceof TextView)
			return ((TextView) v).getText().length() > 0 ? 1 : 0;
		int n = 0;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				n += texts(((ViewGroup) v).getChildAt(i));
		return n;
	}

	@Test
	public void helpScreen() throws Exception {
		VeltebexHandmapActivity a = startPastUpdate();
		menu(a, 7);
		HelpMenu h = next(a);
		assertEquals("我要地图手机版使用帮助", ((TextView) h.findViewById(R.id.headtext)).getText().toString());
		// The help screen must hold 18 non-empty text views.
		assertEquals(18, texts(h.findViewById(android.R.id.content)));
	}

	@Test
	public void backReturnsAndExitSavesTheMapForTheNextStart() throws Exception {
		VeltebexHandmapActivity a = startPastUpdate();
		menu(a, 2);
		ProSelectActivity p = next(a);
		((EditText) p.findViewById(R.id.actv)).setText("上海");
		p.findViewById(R.id.btn_m04search01_search).performClick();
		VeltebexHandmapActivity b = next(p);
		menu(b, 0);
		SearchActivity s = next(b);
		((EditText) s.findViewById(R.id.searchtext)).setText("外滩");
		s.findViewById(R.id.searchbtn).performClick();
		VeltebexHandmapActivity m = next(s);
		key(m, KeyEvent.KEYCODE_BACK); // back from the searched map to the search screen
		assertTrue(m.isFinishing());
		assertFalse(s.isFinishing());
		key(s, KeyEvent.KEYCODE_BACK); // and to the map
		assertTrue(s.isFinishing());
		// Only map b is left on the stack.
		assertEquals(1, ActivityStack.stack.size());

		key(b, KeyEvent.KEYCODE_BACK);
		AlertDialog exit = dialog(b, "注意|确定要退出51地图吗？", 1000);
		SecurityManager before = System.getSecurityManager();
		// Throwing in checkExit turns System.exit into an exception, so the JVM running the tests
		// survives and the status can be checked. checkPermission does nothing, so every other
		// permission check passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(java.security.Permission perm) {
			}
		});
		try {
			click(exit, AlertDialog.BUTTON_POSITIVE);
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Restored even when the assertion fails, so later tests run without the throwing
			// manager.
			System.setSecurityManager(before);
		}
		// The app also kills its own process, which Robolectric records instead of carrying out.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(b.isFinishing());
		// Read after the exit, then expected back on the next start together with 上海 at zoom 11.
		int lon = b.mapView.getCenterPoint().getLongitudeE5(), lat = b.mapView.getCenterPoint().getLatitudeE5();

		assertMap(startMap(), "上海", 11, lon, lat);
	}
}
