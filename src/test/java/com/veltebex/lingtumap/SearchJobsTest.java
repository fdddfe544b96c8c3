/*
 * Robolectric tests that drive place search the way a user does: from the launcher map into the
 * search screen, by keyword, by category or around a place, and then through the results overlay,
 * its bar and bubble, the paged result list and the place detail. The helpers chain together:
 * openSearch taps the map's search button, search types a keyword and clicks, and shown waits for
 * the new map's routeOverlay and checks that the map has panned to the selected result. Results
 * are read back from the application object, which every screen shares. One test calls
 * PoiSearchBuilder directly to check paging.
 */
package com.veltebex.lingtumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.veltebex.lingtumap.bussearch.BusEditActivity;
import com.veltebex.lingtumap.poisearch.PoiInfoListActivity;
import com.veltebex.lingtumap.poisearch.SearchActivity;
import com.veltebex.lingtumap.poisearch.SearchResultActivity;
import com.veltebex.mapapi.GeoPoint;
import com.veltebex.mapapi.MapView;
import com.veltebex.mapapi.OverlayItem;
import com.veltebex.mapapi.PoiSearch;
import com.veltebex.mapapi.PoiSearchBuilder;
import com.veltebex.mapapi.SearchCriteria;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchJobsTest extends AppTest {

	/**
	 * The result list, the my-location overlay and the route end point are read from the
	 * application object, so they can be checked from whichever screen is current.
	 */
	private static VeltebexGlobalApplication app(Activity a) {
		return (VeltebexGlobalApplication) a.getApplication();
	}

	private static SearchActivity openSearch(VeltebexHandmapActivity map) throws Exception {
		tap(map, map.findViewById(R.id.searchpoi));
		return next(map);
	}

	/** Types the keyword, clicks search, and waits for the results on the map the app starts. */
	private static VeltebexHandmapActivity search(SearchActivity search, String keyword) throws Exception {
		((TextView) search.findViewById(R.id.searchtext)).setText(keyword);
		tap(search, search.findViewById(R.id.searchbtn));
		return shown(next(search));
	}

	/**
	 * A search counts as shown only once routeOverlay is set, within 20 s, and the map has come to
	 * rest centred on the overlay's selected item, so later steps can read the overlay and its
	 * bubble without racing the search.
	 */
	private static VeltebexHandmapActivity shown(VeltebexHandmapActivity map) throws Exception {
		assertTrue("results on the map", waitFor(map, () -> map.routeOverlay != null, 20000));
		run(map, 1000); // the map pans to the chosen result; a user taps on once it stops there
		assertTrue(centredOn(map, map.routeOverlay.getSelectedIndex()));
		return map;
	}

	/**
	 * Depth-first walk, root first and then children in index order, that adds every instance of
	 * type to found and returns that same list; bar relies on this order.
	 */
	private static List<View> views(View v, Class<?> type, List<View> found) {
		if (type.isInstance(v))
			found.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				views(((ViewGroup) v).getChildAt(i), type, found);
		return found;
	}

	/**
	 * Returns the first view in that walk with the id, or null when none matches; the clear test
	 * relies on the null to show that the bubble is gone.
	 */
	private static View find(View root, int id) {
		for (View v : views(root, View.class, new ArrayList<>()))
			if (v.getId() == id)
				return v;
		return null;
	}

	private static String text(View root, int id) {
		View v = find(root, id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** Taps the overlay's bar: list, previous, next. */
	private static void bar(VeltebexHandmapActivity map, int button) {
		// The bar's buttons are taken to be the last three ImageButtons in tree order under the
		// map view, so the index is size - 3 + button: with seven ImageButtons, button 2 taps
		// index 6.
		List<View> buttons = views(map.mapView, ImageButton.class, new ArrayList<>());
		tap(map, buttons.get(buttons.size() - 3 + button));
	}

	/** The map is centred on result i (to a unit of the projection's rounding). */
	private static boolean centredOn(VeltebexHandmapActivity map, int i) {
		// Both points are in E5 units, so a tolerance of 2 is 0.00002 degrees: a result at
		// latitude 3990290 passes with the centre at 3990292 and fails with it at 3990293.
		GeoPoint p = ((OverlayItem) app(map).getSearchResults().get(i)).getPoint(), c = map.mapView.getCenterPoint();
		return Math.abs(p.getLatitudeE5() - c.getLatitudeE5()) <= 2 && Math.abs(p.getLongitudeE5() - c.getLongitudeE5()) <= 2;
	}

	private static SearchResultActivity detailFromBubble(VeltebexHandmapActivity map) throws Exception {
		find(map.mapView, R.id.poibubble).performClick();
		return next(map);
	}

	@Test
	public void keywordSearchShowsResultsOnTheMap() throws Exception {
		VeltebexHandmapActivity map = startMap();
		SearchActivity search = openSearch(map);
		search.findViewById(R.id.searchbtn).performClick();
		assertNull("empty keyword: nothing", shadowOf(search).getNextStartedActivity());
		VeltebexHandmapActivity shown = search(search, "北京站");
		List results = app(shown).getSearchResults();
		assertEquals(2, results.size());
		assertEquals("如家酒店(北京站店)", ((OverlayItem) results.get(1)).getTitle());
		assertTrue(shown.mapView.getOverlays().contains(shown.routeOverlay));
		try { // populated twice (setItems, then the activity), the overlay still holds each result once
			shown.routeOverlay.setFocus(2);
			fail("focus on a third result");
		} catch (IllegalArgumentException expected) {
		}
		assertEquals("北京站", text(shown.mapView, R.id.poiTitle));
		// Bar button 2 moves the selection to result 1 and pans the map there; button 1 then moves
		// it back to result 0.
		bar(shown, 2);
		assertTrue(centredOn(shown, 1));
		bar(shown, 1);
		assertTrue(centredOn(shown, 0));
		// A keyword with no match still leads back to a map screen; the only sign of failure is a
		// toast that names the city and the keyword.
		SearchActivity again = openSearch(shown);
		((TextView) again.findViewById(R.id.searchtext)).setText("无此地");
		again.findViewById(R.id.searchbtn).performClick();
		VeltebexHandmapActivity none = next(again);
		assertTrue(waitFor(none, () -> "未在北京找到有关无此地的结果".equals(ShadowToast.getTextOfLatestToast()), 20000));
	}

	/** Clicks 餐饮 / 快餐 in the category list and waits for the results on the map the app starts. */
	private static VeltebexHandmapActivity fastFood(SearchActivity search) throws Exception {
		ExpandableListView list = (ExpandableListView) search.findViewById(R.id.classsearch_expandList);
		list.expandGroup(0);
		waitFor(search, () -> true, 0);
		// Flat position 0 is the header of group 0, so with that group expanded, position 1 is its
		// first child, the category the javadoc names.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		return shown(next(search));
	}

	@Test
	public void resultMarkersOfTheirOwnSizeAreDrawnAndTappedThereAndTheBarShows() throws Exception {
		VeltebexHandmapActivity map = startMap();
		MapView mapView = map.mapView;
		GeoPoint at = mapView.getCenterPoint();
		Point p = mapView.getProjection().toPixels(at, null);
		OverlayItem station = new OverlayItem("1", at, "北京站", "");
		Drawable own = map.getResources().getDrawable(R.drawable.lt_bus_start); // 32 x 32; the balloon is 24 x 32
		station.setMarker(own);
		SearchResultOverlay results = new SearchResultOverlay(map, map.getResources().getDrawable(R.drawable.lt_search_balloon));
		results.setItems(new ArrayList<>(List.of(station)));
		// The bar is a child view added to the map view, so the map view gains exactly one child
		// even though the bar is turned on after addTo.
		int views = mapView.getChildCount();
		results.addTo(mapView);
		results.setPopupEnabled(true); // the bar, turned on after the overlay is on the map
		assertEquals(views + 1, mapView.getChildCount());
		draw(map);
		// The item's own 32 x 32 marker is centred on the point horizontally, with its bottom edge
		// on the point: 16 px to either side and 32 px above, not the balloon's 24 px width.
		assertEquals(new Rect(p.x - 16, p.y - 32, p.x + 16, p.y), own.getBounds());
		results.clearItems();

		RouteOverlay noDefault = new RouteOverlay(map, null, 0); // each item brings its marker
		noDefault.setItems(new ArrayList<>(List.of(station)));
		noDefault.addTo(mapView);
		draw(map);
		// A tap 16 px above the point lands in the middle of the 32 px marker, and that must open
		// the bubble with the item's title.
		tap(mapView, p.x, p.y - 16);
		assertEquals("北京站", text(mapView, R.id.poiTitle));
	}

	@Test
	public void categorySearchFindsTheCategoryInTheCity() throws Exception {
		VeltebexHandmapActivity shown = fastFood(openSearch(startMap()));
		assertEquals(1, app(shown).getSearchResults().size());
		assertEquals(0, ((OverlayItem) app(shown).getSearchResults().get(0)).getDistance());
		assertEquals("麦当劳(王府井店)", text(shown.mapView, R.id.poiTitle));
	}

	@Test
	public void aroundSearchFromAPlaceDetail() throws Exception {
		VeltebexHandmapActivity shown = search(openSearch(startMap()), "王府井百货大楼");
		SearchResultActivity detail = detailFromBubble(shown);
		// The around button opens a search screen centred on this place, so the keyword result
		// carries its distance from the place, 261 m.
		tap(detail, detail.findViewById(R.id.imgbtnaround));
		SearchActivity around = next(detail);
		VeltebexHandmapActivity result = search(around, "麦当劳");
		List results = app(result).getSearchResults();
		assertEquals(1, results.size());
		assertEquals(261, ((OverlayItem) results.get(0)).getDistance());
		// The same detail is reused for a category search, and the same place at the same distance
		// shows that it is centred on the place in the same way.
		tap(detail, detail.findViewById(R.id.imgbtnaround));
		results = app(fastFood(next(detail))).getSearchResults();
		assertEquals("麦当劳(王府井店)", ((OverlayItem) results.get(0)).getTitle());
		assertEquals(261, ((OverlayItem) results.get(0)).getDistance());
	}

	@Test
	public void searchHistoryIsOfferedAgain() throws Exception {
		VeltebexHandmapActivity map = startMap();
		for (String keyword : new String[] { "Bank", "atm", "bank" }) {
			SearchActivity search = openSearch(map);
			((TextView) search.findViewById(R.id.searchtext)).setText(keyword);
			search.findViewById(R.id.searchbtn).performClick();
		}
		SearchActivity search = openSearch(map);
		AutoCompleteTextView field = (AutoCompleteTextView) search.findViewById(R.id.searchtext);
		// Bank and bank count as one entry, kept with the latest spelling, and the newest entry
		// comes first: bank, then atm.
		assertEquals(2, field.getAdapter().getCount());
		assertEquals("bank", field.getAdapter().getItem(0));
		assertEquals("atm", field.getAdapter().getItem(1));
		long t = SystemClock.uptimeMillis();
		// A touch down on the empty field must be enough to open the history list.
		field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(field.isPopupShowing());
	}

	/** Drags the list up until its last row shows, and lets go. */
	private static void scrollToEnd(Activity screen, ListView list) throws Exception {
		// The drag goes down at y 350 and moves 10 px up every 10 ms to -1990; the release comes 2
		// s later and only 10 px further, so the list is let go with next to no speed.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 350, 0));
		for (int y = 340; y > -2000; y -= 10)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, -2000, 0));
		waitFor(screen, () -> true, 0);
	}

	@Test
	public void resultListPagesOpensDetailAndGoesBackToTheMap() throws Throwable {
		VeltebexHandmapActivity shown = search(openSearch(startMap()), "东城区");
		// The simulated GPS fix gives the results their distances and directions; the wait makes
		// sure the my-location overlay holds the fix before the list is opened.
		Location fix = new Location("gps");
		fix.setLongitude(116.4270);
		fix.setLatitude(39.9029);
		shadowOf((LocationManager) shown.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitFor(shown, () -> app(shown).getMyLocationOverlay().getLocationPoint() != null, 2000);
		bar(shown, 0);
		// The request is peeked rather than taken, so the list screen is still there for next; its
		// intent is kept so the list's result can be handed back to the map later.
		Intent asked = shadowOf(shown).peekNextStartedActivityForResult().intent;
		PoiInfoListActivity list = next(shown);
		ListView rows = (ListView) list.findViewById(R.id.infolist);
		// Ten rows for the first page plus one more row.
		assertEquals(10 + 1, rows.getAdapter().getCount());
		View first = rows.getChildAt(0);
		assertEquals("天安门", text(first, R.id.name));
		assertEquals("地址：东城区东长安街", text(first, R.id.address));
		assertEquals("类型：旅游", text(first, R.id.poitype));
		assertEquals("3.6公里", text(first, R.id.distance));
		assertEquals("west", R.drawable.lt_fangxiangjian7, shadowOf(((ImageView) find(first, R.id.direction)).getDrawable()).getCreatedFromResId());
		assertEquals("结果（1—10）：北京-东城区", text(list.getWindow().getDecorView(), R.id.poilisttitle));
		offline(() -> { // the next page fails: the list says so and stays
			scrollToEnd(list, rows);
			assertTrue(waitFor(list, () -> "数据连接中断，请确认您的网络".equals(ShadowToast.getTextOfLatestToast()), 20000));
			assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		});
		scrollToEnd(list, rows);
		// The keyword has 11 matches, so page 2 adds one; once all 11 are loaded the adapter
		// counts 11, so the extra row seen after page 1 is gone.
		assertTrue("page 2", waitFor(list, () -> app(list).getSearchResults().size() == 11, 20000));
		assertEquals(11, rows.getAdapter().getCount());
		scrollToEnd(list, rows);
		assertEquals("没有更多结果", ShadowToast.getTextOfLatestToast());
		rows.performItemClick(rows.getChildAt(rows.getChildCount() - 1), 10, 10);
		SearchResultActivity detail = next(list);
		assertEquals("雍和宫", text(detail.getWindow().getDecorView(), R.id.poiname));
		assertEquals("北京", text(detail.getWindow().getDecorView(), R.id.poicity));
		tap(list, list.findViewById(R.id.poiviewmap));
		assertTrue(list.isFinishing());
		// The map does not get the list's result by itself here, so it is delivered with the
		// intent peeked earlier; the map's overlay then holds all 11 results.
		shadowOf(shown).receiveResult(asked, shadowOf(list).getResultCode(), null);
		assertTrue(waitFor(shown, () -> shown.routeOverlay.getItemCount() == 11, 2000));
		assertEquals("北京站", text(search(openSearch(shown), "北京站").mapView, R.id.poiTitle));
	}

	@Test
	public void placeDetailCallsRoutesAndReturns() throws Exception {
		SearchResultActivity detail = detailFromBubble(search(openSearch(startMap()), "北京站"));
		View screen = detail.getWindow().getDecorView();
		assertEquals("北京站", text(screen, R.id.poiname));
		assertEquals("北京", text(screen, R.id.poicity));
		assertEquals("类别：交通", text(screen, R.id.poitype));
		assertEquals("东城区毛家湾胡同甲13号", text(screen, R.id.poiaddress));
		tap(detail, detail.findViewById(R.id.imgbtncall));
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-51019999", dial.getDataString());
		tap(detail, detail.findViewById(R.id.imgbtnroute));
		// The route button opens a map whose route end is the place's point, latitude first in E5
		// units, and that map then opens the route screen with the place's name as the end.
		VeltebexHandmapActivity map = next(detail);
		assertEquals(new GeoPoint(3990290, 11642700), app(map).getEndPoint());
		assertEquals("北京站", text(next(map).getWindow().getDecorView(), R.id.lt_auto_searchroute_end));
		tap(detail, detail.findViewById(R.id.imgbtnmap));
		assertTrue(detail.isFinishing());
		SearchResultActivity noTel = detailFromBubble(search(openSearch(startMap()), "天安门广场"));
		assertFalse(noTel.findViewById(R.id.imgbtncall).isEnabled());
	}

	@Test
	public void clearResultsRemovesThemFromTheMap() throws Exception {
		VeltebexHandmapActivity map = startMap(); // the route's matches for a typed name, before any search
		// Menu item 1 opens the bus route screen; searching with two typed names returns to a map
		// whose routeOverlay shows the matches, and menu item 3 must remove that overlay too.
		menu(map, 1);
		BusEditActivity edit = next(map);
		((TextView) edit.findViewById(R.id.lt_auto_searchroute_begin)).setText("北京站");
		((TextView) edit.findViewById(R.id.lt_auto_searchroute_end)).setText("颐和园");
		edit.findViewById(R.id.lt_btn_searchroute_start).performClick();
		assertTrue(waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null, 20000));
		VeltebexHandmapActivity matches = next(edit);
		assertTrue(matches.mapView.getOverlays().contains(matches.routeOverlay));
		menu(matches, 3);
		assertFalse(matches.mapView.getOverlays().contains(matches.routeOverlay));

		VeltebexHandmapActivity shown = search(openSearch(startMap()), "北京站");
		menu(shown, 3);
		assertFalse(shown.mapView.getOverlays().contains(shown.routeOverlay));
		assertNull(find(shown.mapView, R.id.poibubble));
		assertTrue(app(shown).getSearchResults().isEmpty());
	}

	@Test
	public void pagesOfTenAndTheLastPage() throws Exception {
		// Pages are numbered from 1 and hold ten results each: 11 matches make two pages, the
		// second holding one result, and page 3 gives null.
		PoiSearch eleven = new PoiSearchBuilder(null, new SearchCriteria("东城区", "", "北京")).build();
		assertEquals(2, eleven.getPageCount());
		assertEquals(1, eleven.getPage(2).size());
		assertNull(eleven.getPage(3));
		PoiSearch ten = new PoiSearchBuilder(null, new SearchCriteria("", "2080,3920", "北京")).build();
		assertEquals(10, ten.getPage(1).size());
		assertEquals(1, ten.getPageCount());
		assertNull(ten.getPage(2));
		assertEquals(0, new PoiSearchBuilder(null, new SearchCriteria("无此地", "", "北京")).build().getPageCount());
	}

	@Test
	public void eachCategoryRowSearchesItsOwnRange() throws Exception {
		SearchActivity search = openSearch(startMap());
		ExpandableListView list = (ExpandableListView) search.findViewById(R.id.classsearch_expandList);
		ExpandableListAdapter rows = list.getExpandableListAdapter();
		for (int g = 0; g < rows.getGroupCount(); g++) {
			list.expandGroup(g);
			for (int c = 0; c < rows.getChildrenCount(g); c++) {
				// Each child is clicked at its flat position with no view; the range extra must
				// end with the child's label and start with two hexadecimal numbers, since
				// parseInt with radix 16 throws NumberFormatException on anything else.
				list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
				String[] range = shadowOf(search).getNextStartedActivity().getStringArrayExtra("range");
				assertEquals(rows.getChild(g, c), range[2]);
				Integer.parseInt(range[0], 16);
				Integer.parseInt(range[1], 16);
			}
		}
	}
}
