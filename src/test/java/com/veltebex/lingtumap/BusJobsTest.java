/*
 * Drives the bus-route screens under Robolectric. It covers typing or picking a start and end on
 * the route entry screen, choosing among name matches on the map, listing plans, opening a plan's
 * steps and showing a plan on the map. Most tests start from routeScreen and move between screens
 * with after, which waits until the current activity has started the next one. The start and end
 * points and names live on the application object, so app(...) reads the same state from whichever
 * screen is current. startBetween writes that state directly to skip the entry steps, and
 * planAndLineShapeReplies calls BusRouteSearch and BusRouteQuery with no screen at all.
 */
package com.veltebex.lingtumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veltebex.lingtumap.bussearch.BusDetailActivity;
import com.veltebex.lingtumap.bussearch.BusEditActivity;
import com.veltebex.lingtumap.bussearch.BusPlanActivity;
import com.veltebex.mapapi.BusRouteQuery;
import com.veltebex.mapapi.BusRouteSearch;
import com.veltebex.mapapi.GeoPoint;
import com.veltebex.mapapi.MapView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class BusJobsTest extends AppTest {

	@Test
	public void routeEntryLooksUpTypedNamesAndOffersThemAgain() throws Exception {
		BusEditActivity edit = routeScreen();
		type(edit, R.id.lt_auto_searchroute_begin, "王府井百货大楼");
		type(edit, R.id.lt_auto_searchroute_end, "北京站");
		edit.findViewById(R.id.lt_btn_searchroute_start).performClick();
		// 开始 with two typed names opens the map to pick the start among the first name's matches,
		// and the toast asks for the start.
		VeltebexHandmapActivity pick = after(edit);
		assertEquals("请选择起点", ShadowToast.getTextOfLatestToast());
		pick.findViewById(R.id.poibubble).performClick();
		// After the start is chosen, two more screens start in turn before the end-pick screen is
		// current, so after is applied twice.
		pick = after(after(pick));
		assertEquals("请选择终点", ShadowToast.getTextOfLatestToast());
		// Both matches for the end name are kept as candidates on the application, and the bubble
		// shows the first one.
		assertEquals("北京站 has two matches", 2, app(pick).getPointCandidates().size());
		assertEquals("北京站", ((TextView) pick.findViewById(R.id.poiTitle)).getText().toString());
		pick.findViewById(R.id.poibubble).performClick();
		// Choosing the end completes both points, so the chain ends on the plan list.
		assertTrue(after(after(pick)) instanceof BusPlanActivity);
		// The stored end is the first match's position in E5 units, the same point
		// planAndLineShapeReplies searches from as 北京站.
		assertEquals(new GeoPoint(3990290, 11642700).toString(), app(pick).getEndPoint().toString());

		// A fresh route screen: tapping the start field drops down the names used before, newest
		// first, so 北京站, typed last, comes ahead of 王府井百货大楼.
		edit = routeScreen();
		AutoCompleteTextView begin = (AutoCompleteTextView) edit.findViewById(R.id.lt_auto_searchroute_begin);
		tap(begin, 5, 5);
		assertTrue(begin.isPopupShowing());
		assertEquals("北京站", begin.getAdapter().getItem(0));
		assertEquals("王府井百货大楼", begin.getAdapter().getItem(1));
	}

	/** A fix near 王府井, then the start button's "使用我的位置". */
	private static void myPositionAsStart(BusEditActivity edit) {
		Location here = new Location("gps");
		here.setLatitude(39.9143);
		here.setLongitude(116.4109);
		// The shadow LocationManager hands the GPS reading to listeners, and idling the main
		// looper lets the activity take it before the button is pressed.
		shadowOf((LocationManager) edit.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
		ShadowLooper.idleMainLooper();
		edit.findViewById(R.id.lt_btn_searchroute_begin).performClick();
		// Item 0 of the button's dialog uses the current position; item 1 picks on the map, as the
		// next test does for the end.
		choose(0);
	}

	@Test
	public void routeEntryTakesMyPositionAPointPickedOnTheMapAndSwaps() throws Exception {
		BusEditActivity edit = routeScreen();
		myPositionAsStart(edit);
		TextView begin = (TextView) edit.findViewById(R.id.lt_auto_searchroute_begin);
		assertEquals("我的位置", begin.getText().toString());
		GeoPoint mine = app(edit).getStartPoint();
		// The int cast truncates, so the expected value is built with the same expression rather
		// than a literal; 39.9143 × 1E5 gives 3991430.
		assertEquals(new GeoPoint((int) (39.9143 * 1E5), (int) (116.4109 * 1E5)).toString(), mine.toString());

		edit.findViewById(R.id.lt_btn_searchroute_end).performClick();
		choose(1);
		VeltebexHandmapActivity map = after(edit);
		assertEquals("请在地图上点击您的终点", ShadowToast.getTextOfLatestToast());
		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		waitFor(map, () -> true, 0);
		tap(mapView, 120, 200);
		// The expected end comes from the same pixel through the projection, so the check does not
		// depend on the map's centre or zoom.
		GeoPoint tapped = mapView.getProjection().fromPixels(120, 200);
		assertEquals("点击即可选择此点为终点", ((TextView) map.findViewById(R.id.poiTitle)).getText().toString());
		map.findViewById(R.id.poibubble).performClick();
		edit = after(map);
		begin = (TextView) edit.findViewById(R.id.lt_auto_searchroute_begin);
		TextView end = (TextView) edit.findViewById(R.id.lt_auto_searchroute_end);
		// Back on the entry screen, a point picked on the map carries the fixed name 地图上的点.
		assertEquals("我的位置 地图上的点", begin.getText() + " " + end.getText());
		assertEquals(tapped.toString(), app(edit).getEndPoint().toString());

		// The swap button exchanges names and points together.
		edit.findViewById(R.id.lt_btn_searchroute_change).performClick();
		assertEquals("地图上的点 我的位置", begin.getText() + " " + end.getText());
		assertEquals(tapped.toString(), app(edit).getStartPoint().toString());
		assertEquals(mine.toString(), app(edit).getEndPoint().toString());
	}

	@Test
	public void startListsThePlansWithLengthAndLineNames() throws Exception {
		BusPlanActivity plans = plans("王府井百货大楼", "北京动物园");
		ListView list = (ListView) plans.findViewById(R.id.routelist);
		assertEquals(3, list.getCount());
		// Each row's texts read as length, an arrow and the line names, so the first plan is a
		// single ride on 103路.
		assertEquals("[8公里, ->, 103路]", texts(list.getChildAt(0)).toString());
	}

	@Test
	public void aPlanOpensItsStepsWithIcons() throws Exception {
		BusPlanActivity plans = plans("北京站", "颐和园");
		ListView list = (ListView) plans.findViewById(R.id.routelist);
		list.performItemClick(list.getChildAt(0), 0, 0);
		BusDetailActivity detail = after(plans);
		ListView steps = (ListView) detail.findViewById(R.id.routelist);
		String[] rows = { "步行前往北京站东", "乘坐103路(北京站-动物园)前往动物园站", "乘坐332路(动物园-颐和园)前往颐和园站", "步行前往目的地", "目的地" };
		// One icon per row: walking and riding steps get their own tags and the last row gets the
		// end tag. Bitmaps are compared pixel by pixel with sameAs against the decoded resources.
		int[] icons = { R.drawable.lt_tag_walk, R.drawable.lt_tag_bus, R.drawable.lt_tag_bus, R.drawable.lt_tag_walk, R.drawable.lt_btn_end_tag };
		assertEquals(rows.length, steps.getCount());
		for (int i = 0; i < rows.length; i++) {
			// Rows are built through the adapter instead of read from the ListView's children, so
			// every row is checked even if it is not laid out.
			View row = steps.getAdapter().getView(i, null, steps);
			assertEquals(rows[i], ((TextView) row.findViewById(R.id.routeitem)).getText().toString());
			BitmapDrawable icon = (BitmapDrawable) ((ImageView) row.findViewById(R.id.markimage)).getDrawable();
			assertTrue(rows[i], icon.getBitmap().sameAs(BitmapFactory.decodeResource(detail.getResources(), icons[i])));
		}
		// A riding row's second text carries its stop count, 9 here, the value
		// planAndLineShapeReplies reads with getStopNum.
		assertTrue(texts(steps.getAdapter().getView(1, null, steps)).get(1).contains("途经：9站"));
	}

	@Test
	public void thePlanOnTheMap() throws Exception {
		BusPlanActivity plans = plans("王府井百货大楼", "北京动物园");
		ListView list = (ListView) plans.findViewById(R.id.routelist);
		list.performItemClick(list.getChildAt(0), 0, 0);
		BusDetailActivity detail = after(plans);
		detail.findViewById(R.id.viewroute).performClick();
		VeltebexHandmapActivity map = after(detail);
		// The first route of the application's first plan is kept so its line shape can be
		// watched.
		BusRouteQuery ride = (BusRouteQuery) ((BusRouteSearch) app(map).getRouteList().get(0)).getRoute(0);
		// The line's points are fetched separately, so the pixel checks wait until all 8 are in.
		assertTrue("line shape fetched", waitFor(map, () -> ride.getPoints().size() == 8, 20000));
		assertEquals("步行前往灯市西口", ((TextView) map.findViewById(R.id.routeInfo)).getText().toString());
		for (int z = 0; z < 8; z++) { // up to zoom 12
			map.findViewById(R.id.zoomin).performClick();
			// Each zoom step gets two seconds of looper time before the next click.
			ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		}
		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		Bitmap shown = draw(map);
		int[] at = new int[2];
		mapView.getLocationInWindow(at);
		for (int stop : new int[] { 2, 3 }) { // 沙滩, 北海: off the straight line from 灯市西口 to 动物园
			Point p = mapView.getProjection().toPixels((GeoPoint) ride.getPoints().get(stop), null);
			// The projection gives pixels within the MapView while the drawn bitmap covers the
			// window, so the view's window offset is added.
			int c = shown.getPixel(p.x + at[0], p.y + at[1]);
			// A high blue and a low red channel at both stops show the ride follows the fetched
			// shape rather than a straight segment.
			assertTrue("ride drawn through stop " + stop, Color.blue(c) > 200 && Color.red(c) < 150);
		}

		ViewGroup bar = (ViewGroup) mapView.getChildAt(1); // the route bar: list, previous, next
		assertEquals(3, bar.getChildCount());
		// The bar's first child opens the step list.
		tap(map, bar.getChildAt(0));
		detail = after(map);
		ListView steps = (ListView) detail.findViewById(R.id.routelist);
		// Step 1 is the first ride; choosing it returns to the map showing that step's text.
		steps.performItemClick(steps.getChildAt(1), 1, 1);
		map = after(detail);
		assertEquals("乘坐103路 前往动物园站", ((TextView) map.findViewById(R.id.routeInfo)).getText().toString());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		GeoPoint centre = ((MapView) map.findViewById(R.id.mapView)).getCenterPoint(), board = ride.getOriginPoint();
		// The centre must lie within 50 E5 units of the ride's boarding point, counting the
		// latitude and longitude gaps together.
		assertTrue("centred on the step", Math.abs(centre.getLatitudeE5() - board.getLatitudeE5()) + Math.abs(centre.getLongitudeE5() - board.getLongitudeE5()) < 50);
		((View) map.findViewById(R.id.routeInfo).getParent()).performClick();
		assertTrue(after(map) instanceof BusDetailActivity);
	}

	@Test
	public void aRouteBarShownAfterItsOverlayIsOnTheMapAppears() throws Exception {
		VeltebexHandmapActivity map = startMap();
		// A route overlay with no plan, since only the bar's appearance is checked.
		BusRouteOverlay route = new BusRouteOverlay(map, null);
		int views = map.mapView.getChildCount();
		route.addTo(map.mapView);
		route.show();
		// Calling show after addTo must add exactly one child, the bar, to the map.
		assertEquals(views + 1, map.mapView.getChildCount());
	}

	@Test
	public void planErrorsGiveTheirMessages() throws Exception {
		GeoPoint store = new GeoPoint(3991430, 11641090), zoo = new GeoPoint(3994190, 11633830);
		GeoPoint airport = new GeoPoint(4008010, 11660300), burger = new GeoPoint(3991200, 11641150);
		// Each row holds start, end, city pinyin and the expected toast. store and burger are
		// about 260 m apart, the airport point fails as a start and as an end, and tianjin is
		// refused as a city.
		Object[][] cases = { { store, burger, "beijing", "终点距离起点很近，建议步行前往" },
				{ airport, zoo, "beijing", "没有找到对应的起点" }, { zoo, airport, "beijing", "没有找到对应的终点" },
				{ store, zoo, "tianjin", "当前城市不支持公交路线规划" } };
		for (Object[] c : cases) {
			BusEditActivity edit = startBetween((GeoPoint) c[0], (GeoPoint) c[1], (String) c[2]);
			// The toast may come from a worker thread, hence the wait.
			assertTrue((String) c[3], waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()), 20000));
			// Every error case must leave the user on the entry screen with no activity started.
			assertEquals(null, shadowOf(edit).peekNextStartedActivity());
		}
	}

	@Test
	public void aLineNameWithoutBracketsKeepsItsStepsOpen() throws Exception {
		BusPlanActivity plans = after(startBetween(new GeoPoint(3120300, 12155700), new GeoPoint(3114340, 12180520), "shanghai"));
		ListView list = (ListView) plans.findViewById(R.id.routelist);
		// A line name with no bracketed terminals still shows unchanged on the plan row.
		assertTrue(texts(list.getChildAt(0)).contains("磁浮线"));
		list.performItemClick(list.getChildAt(0), 0, 0);
		BusDetailActivity detail = after(plans);
		assertTrue(texts(detail.findViewById(R.id.routelist)).contains("乘坐磁浮线前往浦东国际机场站"));
		// The first entry of the application's poi list holds the map's step text: the line name
		// and destination joined by a space.
		assertEquals("乘坐磁浮线 前往浦东国际机场站", ((java.util.Map) app(detail).getPoiList().get(0)).get("routeInfo"));
	}

	/** The route screen with two points given as the map's picks, after 开始. */
	private static BusEditActivity startBetween(GeoPoint from, GeoPoint to, String cityPinyin) {
		VeltebexGlobalApplication app = (VeltebexGlobalApplication) RuntimeEnvironment.getApplication();
		// Points and names go straight onto the application as if both had been picked on the map,
		// so the stored points rather than typed names drive the search.
		app.setStartPoint(from);
		app.setEndPoint(to);
		app.setStartName("地图上的点");
		app.setEndName("我的位置");
		// citypy chooses the city for the search; cityhz is 北京 in every call, so only the pinyin
		// changes between cases.
		Intent intent = new Intent(app, BusEditActivity.class).putExtra("citypy", cityPinyin).putExtra("cityhz", "北京");
		BusEditActivity edit = Robolectric.buildActivity(BusEditActivity.class, intent).setup().get();
		// 开始 is pressed before returning, so callers only wait for a toast or the next screen.
		edit.findViewById(R.id.lt_btn_searchroute_start).performClick();
		return edit;
	}

	@Test
	public void planAndLineShapeReplies() throws Exception {
		GeoPoint station = new GeoPoint(3990290, 11642700), summerPalace = new GeoPoint(3999970, 11627500);
		// Runs on the test thread with no screen; the constructor's points are passed to search
		// again.
		BusRouteSearch search = new BusRouteSearch(station, summerPalace);
		BusRouteSearch best = (BusRouteSearch) search.search("beijing", station, summerPalace).get(0);
		assertEquals(2, best.getRouteCount());
		BusRouteQuery first = (BusRouteQuery) best.getRoute(0), second = (BusRouteQuery) best.getRoute(1);
		// The first ride gives its full line name with terminals in brackets, its boarding and
		// alighting stops, and 9 stops on the way.
		assertEquals("103路(北京站-动物园) 北京站东-动物园 9", first.getRouteName() + " " + first.getStationName() + "-" + first.getEndName() + " " + first.getStopNum());
		assertEquals("332路(动物园-颐和园) 动物园-颐和园 0", second.getRouteName() + " " + second.getStationName() + "-" + second.getEndName() + " " + second.getDistance());
		// Boarding and alighting points differ slightly from the searched positions, e.g. 3990350
		// against the 3990290 used for 北京站.
		assertEquals(new GeoPoint(3990350, 11642800).toString(), first.getOriginPoint().toString());
		assertEquals(new GeoPoint(3994100, 11633800).toString(), first.getDestPoint().toString());
		assertTrue(first.getDistance() > 0 && best.getTotalDistance() > 15000);

		// fetch returns 0 on success and fills the line's points.
		assertEquals(0, first.fetch());
		assertEquals(10, first.getPoints().size());
		// The shape runs from the boarding point to the alighting point, with both ends among the
		// ten points.
		assertEquals(first.getOriginPoint().toString(), first.getPoints().get(0).toString());
		assertEquals(first.getDestPoint().toString(), first.getPoints().get(9).toString());
		assertEquals(0, first.fetch()); // the plan shown on the map again
		// A second fetch leaves the count at 10, so showing a plan again does not double its
		// shape.
		assertEquals(10, first.getPoints().size());

		// An end a few metres from the start yields no plans and a negative status.
		assertEquals(0, search.search("beijing", station, new GeoPoint(3990300, 11642690)).size());
		assertEquals(-42, search.getStatus());
	}

	@Test
	public void historyKeepsEachPlaceOnceNewestFirst() throws Exception {
		BusEditActivity edit = routeScreen();
		type(edit, R.id.lt_auto_searchroute_begin, "北京站");
		type(edit, R.id.lt_auto_searchroute_end, "颐和园");
		// Each 开始 records both names in one shared history.
		edit.findViewById(R.id.lt_btn_searchroute_start).performClick();
		edit = routeScreen();
		type(edit, R.id.lt_auto_searchroute_begin, "王府井百货大楼");
		type(edit, R.id.lt_auto_searchroute_end, "颐和园");
		edit.findViewById(R.id.lt_btn_searchroute_start).performClick();
		edit = routeScreen(); // the names are still in the fields: "开始" without touching them
		edit.findViewById(R.id.lt_btn_searchroute_start).performClick();

		edit = routeScreen();
		AutoCompleteTextView end = (AutoCompleteTextView) edit.findViewById(R.id.lt_auto_searchroute_end);
		// The end field offers names from both fields, each place once and newest first. The third
		// run brings 颐和园 back to the top without adding a second copy.
		tap(end, 5, 5);
		java.util.List<Object> offered = new java.util.ArrayList<>();
		for (int i = 0; i < end.getAdapter().getCount(); i++)
			offered.add(end.getAdapter().getItem(i));
		assertEquals("[颐和园, 王府井百货大楼, 北京站]", offered.toString());
	}

	@Test
	public void swapWithOneFieldEmptyKeepsThePoint() throws Exception {
		BusEditActivity edit = routeScreen();
		myPositionAsStart(edit);
		GeoPoint mine = app(edit).getStartPoint();
		// With the end empty, the swap moves the name and point to the end and leaves the start
		// without a point.
		edit.findViewById(R.id.lt_btn_searchroute_change).performClick();
		TextView end = (TextView) edit.findViewById(R.id.lt_auto_searchroute_end);
		assertEquals("我的位置", end.getText().toString());
		assertEquals(mine.toString(), app(edit).getEndPoint().toString());
		assertEquals(null, app(edit).getStartPoint());
	}

	// ---- helpers

	private static VeltebexGlobalApplication app(Activity a) {
		// Points and names are held on the application, so every screen's app returns the same
		// state.
		return (VeltebexGlobalApplication) a.getApplication();
	}

	/** Launcher, the MENU key, the menu's "路线". */
	private static BusEditActivity routeScreen() throws Exception {
		VeltebexHandmapActivity map = startMap();
		// Item 1 of the menu grid is 路线, which opens the route entry screen.
		menu(map, 1);
		return after(map);
	}

	/** The route entry with both names typed, "开始", then each name's first match picked from its bubble. */
	private static BusPlanActivity plans(String from, String to) throws Exception {
		BusEditActivity edit = routeScreen();
		type(edit, R.id.lt_auto_searchroute_begin, from);
		type(edit, R.id.lt_auto_searchroute_end, to);
		edit.findViewById(R.id.lt_btn_searchroute_start).performClick();
		VeltebexHandmapActivity pick = after(edit);
		pick.findViewById(R.id.poibubble).performClick();
		// As in the first test, two screens start after each pick.
		pick = after(after(pick));
		pick.findViewById(R.id.poibubble).performClick();
		return after(after(pick));
	}

	private static void type(Activity a, int field, String text) {
		TextView view = (TextView) a.findViewById(field);
		// The tap comes first so the field has focus, as after a user's touch, before its text is
		// set.
		tap(view, 5, 5);
		view.setText(text);
	}

	private static void choose(int item) {
		// Clicks an item in the most recently shown dialog, so it must be called while that dialog
		// is still the latest.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	/**
	 * Collects texts depth first in child order, so a whole row can be compared at once, e.g.
	 * [8公里, ->, 103路].
	 */
	private static java.util.List<String> texts(View v) {
		java.util.List<String> out = new java.util.ArrayList<>();
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		else if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** The next screen, once a worker thread or a click has asked for it. */
	private static <T extends Activity> T after(Activity a) throws Exception {
		// peekNextStartedActivity only looks, leaving the started intent for next(a). The wait
		// allows for screens launched from a worker thread.
		assertTrue("next screen from " + a, waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 20000));
		return next(a);
	}
}
