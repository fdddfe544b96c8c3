/*
 * Runs the main map screen: it restores the last map center, zoom and city from shared
 * preferences, attaches location, touch and result overlays, and then reads the launching intent's
 * "jumpstate" extra to resume a keyword, category or around search, a route or endpoint step, a
 * search-result step or a city change. Returning pages feed results back through onActivityResult,
 * which keeps a small Bundle of layer codes (keys "0" for route layers and "1" for result layers)
 * in step with which overlays are shown. Any launch to another page goes through
 * launchPageAndSaveState, which writes the map position back to the same preferences that onCreate
 * reads. Search results, route steps and endpoints are shared with the other pages through the
 * application object. The class loads the "gpsencryption" native library when it is first loaded,
 * so a missing library makes the class fail to initialize.
 */
package com.veltebex.lingtumap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.veltebex.lingtumap.bussearch.BusDetailActivity;
import com.veltebex.lingtumap.bussearch.BusEditActivity;
import com.veltebex.lingtumap.poisearch.PoiInfoListActivity;
import com.veltebex.lingtumap.poisearch.SearchActivity;
import com.veltebex.lingtumap.poisearch.SearchResultActivity;
import com.veltebex.mapapi.BusLineItems;
import com.veltebex.mapapi.BusRouteSearch;
import com.veltebex.mapapi.MapController;
import com.veltebex.mapapi.GeoPoint;
import com.veltebex.mapapi.MapActivity;
import com.veltebex.mapapi.MapView;
import com.veltebex.mapapi.OverlayItem;
import com.veltebex.mapapi.Overlay;
import com.veltebex.mapapi.PoiPreviewOverlay;
import com.veltebex.mapapi.PoiSearch;
import com.veltebex.mapapi.Refreshable;
import com.veltebex.mapapi.RgcGeocoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我要地图主功能类
 * 
 * 实现LingtuHandmapActivity这一Activity转场过程的状态保存
 * @see onActivityResult
 * 
 * 控制菜单的显示
 * @see onCreateOptionsMenu 
 * 
 * 使用退出对话框
 * @see onKeyDown
 */

public class VeltebexHandmapActivity extends MapActivity {
	static {
		//导入加密库
		System.loadLibrary("gpsencryption");
	}
	
	/**
	 * Shared across instances and starts as null; nothing in this class assigns it.
	 */
	public static File storageDir=null;
	/**
	 * Equals 1,048,576; it is public and static and is not read in this class.
	 */
	public static long maxCacheSize = 1024 * 1024;
	/**
	 * Filled from the package manager before each update check and passed to UpdateChecker; it
	 * stays "" if the lookup fails on the first check.
	 */
	public String appVersion = "";//应用版本信息
	public ProgressDialog busyDialog = null;//主界面忙碌对话框
	/**
	 * Set from the intent's "jumpstate" extra in onCreate. Only 0 triggers the startup update
	 * check, and 5 is reset to 0 before the activity is pushed to the stack manager.
	 * launchPageAndSaveState sets it back to 0 whenever another page is opened.
	 */
	private int jumpState = 0;//跳转状态标志
	GeoPoint currentPoint = new GeoPoint(0, 0);//当前点
	
	/**
	 * Fixed-point longitude, in the same E5 integer form the code writes to preferences as
	 * "saveLng". It is used only when no saved state exists.
	 */
	private int defaultLng	= 11628870;//默认经度
	private int defaultLat	= 4005060;//默认纬度
	ProgressDialog searchProgressDialog = null;//搜索进度条
	/**
	 * Not read or written anywhere in this class.
	 */
	String pendingKeyword	= null;
	/**
	 * Holds the current search term. It is set by searchKeyword and by the category branch of
	 * onCreate, and it is read by startPoiInfoList and by the layer dialog.
	 */
	String searchKeyword	= null;//搜索关键词
	/**
	 * Holds the third entry of the "range" array for category searches; onCreate sets it to null
	 * before each search launch.
	 */
	private String searchCategory   = null;//按类别搜索的类别
	/**
	 * Balloon layer filled by showBalloonOverlay with popups disabled. Its selected item supplies
	 * the destination when a long-press result returns under jumpState 3.
	 */
	private PoiPreviewOverlay balloonOverlay   = null;
	private PoiPreviewOverlay myLocationBalloon = null;
	/**
	 * Persisted as "cityName" and restored in onCreate, so the literal default applies only before
	 * anything has been saved.
	 */
	String selectedCity			= "北京";//用户选定的城市名称
	String selectedCityPinyin	= "beijing";//用户选定的城市拼音
	/**
	 * Layer-state codes kept as integer lists under the keys "0" and "1". For example, after a
	 * route is chosen (result 14), "0" holds [5,6,7]. A lone "0" list starting with 5 marks a
	 * pending point pick, which the next route result clears.
	 */
	private Bundle overlayState = new Bundle();//要显示的图层
	/**
	 * Parallel to menuIcons: onMenuOpened indexes both arrays by the icon count, so the two arrays
	 * must keep the same length (eight each).
	 */
	private String[] menuTitles = {"搜索","路线","选择城市","清除结果","检查更新","图层","关于","帮助"};//菜单标签
	/**
	 * Grows on each creation of dialog 6000 and is never cleared here.
	 */
	private List layerNames = new ArrayList();//图层名称列表
	//安卓的消息处理器
	Handler handler = new UpdateMessageHandler(this);
	
	/**
	 * Set from entries 0 and 1 of the "range" array in a category search.
	 */
	String rangeFirst;
	String rangeSecond;
	/**
	 * Center of an around search, stored as integers taken directly from the intent's "lon" and
	 * "lat" extras.
	 */
	int aroundLon;
	int aroundLat;
	
	private GeoPoint defaultCenter;//默认地图中心点
	/**
	 * Taken from the intent under jumpStates 2 and 3 and forwarded by startBusEdit. The
	 * onActivityResult parameter of the same name does not update this field.
	 */
	private int resultCode; //上一页面返回的结果码
	PoiSearch poiSearch;//poi搜索引擎
	private String cityName;//城市名称
	private String aroundWhat;//周边搜索的中心位置名称
	/**
	 * Set to 1 for a city-wide search and 2 for an around search in onCreate. searchKeyword picks
	 * its progress message from this value, while openSearchHint switches on 1023, 1024 and 1019.
	 */
	public int searchMode;
	
	PopupWindow menuPopup;//菜单项窗口
	/**
	 * Icon resources for the popup menu, paired by index with menuTitles.
	 */
	private int[] menuIcons = {R.drawable.lt_menu_search,
								R.drawable.lt_menu_route,
								R.drawable.lt_menu_select,
								R.drawable.lt_menu_clear,
								R.drawable.lt_menu_update,
								R.drawable.lt_menu_real,
								R.drawable.lt_menu_about,
								R.drawable.lt_menu_help};//菜单图标组
	private GridView menuGrid;//菜单项窗口中的GridView
	public ImageButton zoomInButton;//图像放大按键
	public ImageButton zoomOutButton;//图像缩小按键
	public ImageButton searchPoiButton;//兴趣点搜索按钮
	public ImageButton myPosButton;//当前位置按键
	
	public ImageButton previousButton;	//上一个按键
	public ImageButton nextViewButton;	//下一个按键
	public ImageButton resultListButton;	//列表按键
	
	public LinearLayout bottomBar;//底栏菜单
	/**
	 * Container for the previous, next and list buttons; onCreate hides it at start.
	 */
	public LinearLayout resultListLayout;//搜索结果列表按钮展示框
	
	GestureDetector gestureDetector;//手势检测器
	RgcGeocoder geocoder;//逆地址编码器
	Refreshable mapListener;//地图事件监听器
	/**
	 * Root map view. Its overlay list is the one that every layer in this class is added to.
	 */
	MapView mapView;//地图视窗
	MapController mapController;//地图控制器
	/**
	 * Current-position layer. It is registered with the application object, has updates enabled in
	 * onCreate and disabled only in onDestroy.
	 */
	TapOverlay myLocationOverlay;//实时位置窗口
	/**
	 * Touch layer added on the first onResume; the null check stops it from being added twice.
	 */
	private Overlay tapOverlay;//触屏图层
	OverlayItem myLocationItem;//我的位置及其地址
    /**
     * Created for results 8 and 9 with that result code, so that a tap on the map picks a start
     * point or an end point.
     */
    PointSelectOverlay pointPickOverlay;//挑点窗口
	OverlayItem longPressItem;//长按处的点及其地址
	/**
	 * Shared slot for both route candidate markers and search results, so clearing it for a route
	 * also drops any shown search results.
	 */
	PoiPreviewOverlay routeOverlay;//路线窗口
	/**
	 * Route-step popup built by refreshRouteOverlay. It is removed from the map whenever route
	 * candidates or search results replace it.
	 */
	private BusRouteOverlay routePopup;//路线弹出窗口
	private ImageView adView1;
	private ImageView adView2;
	/**
	 * Same list as mapView.getOverlays(), captured in onCreate.
	 */
	private List overlayList;//图层列表
	/*
	 * 当启动新activity时保存状态
	 */
	private void launchPageAndSaveState(int optionCode, Bundle state) {
		// Option 1 opens the detail page when the bundle carries a "name" and the search page
		// otherwise. Option 2 opens the route editor. Any other code opens nothing, but the map
		// state is still saved.
		switch (optionCode) {
		case 1:
			Intent poiIntent = new Intent();
			if (state.getString("name") != null) {
				poiIntent.setClass(this, SearchResultActivity.class);
			} else {
				poiIntent.setClass(this, SearchActivity.class);
			}
			poiIntent.putExtras(state);
			startActivity(poiIntent);
			break;
		case 2:
			Intent busIntent = new Intent();
			busIntent.setClass(this, BusEditActivity.class);
			busIntent.putExtras(state);
			startActivity(busIntent);
			Log.i("myLog", "resultCode = " + resultCode);
			// A nonzero type removes this map page from the application's activity stack, so the
			// map does not remain under the route editor for endpoint selection.
			if (state.getInt("type") != 0) {
				Log.i("myLog", "type!=0");
				((VeltebexGlobalApplication) getApplication()).getActivityManager().popActivity(this);
			}
			break;
		}
		// Clears the jump state so that the next creation of the map starts as a plain launch
		// unless an intent says otherwise.
		jumpState = 0;
		//保存地图状态
		int currentLat   = mapView.getCenterPoint().getLatitudeE5();
		int currentLng   = mapView.getCenterPoint().getLongitudeE5();
		int currentScale = mapView.mapState.zoom;
		SharedPreferences mySharedPreferences = 
			                       getSharedPreferences("savegeopoint", MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("saveLat", currentLat);
		editor.putInt("saveLng", currentLng);
		editor.putInt("scale", currentScale);
		editor.putString("cityName", selectedCity);
		editor.putString("cityPinyin", selectedCityPinyin);
		editor.commit();
	}	
	/**
	 * 显示路线图层
	 * @param type ：线路类型
	 * @param lineData : 下挂的线路数据
	 */
	private void showBusOverlay(int type, List lineData) {
		// Drops any route-step popup and empties the previous route layer before candidate markers
		// are shown, so only one of the two is on screen.
		if (routePopup != null) {
			routePopup.removeFrom(mapView);
			routePopup = null;				
		}
		if (routeOverlay != null){
			routeOverlay.clearItems();
		}
		Drawable markerDrawable = null;
		// Type 10 uses the start marker and 11 the end marker; any other type passes a null marker
		// to RouteOverlay.
		if (type == 10) {
			markerDrawable = this.getResources().getDrawable(R.drawable.lt_bus_start);
		} else if (type == 11) {
			markerDrawable = this.getResources().getDrawable(R.drawable.lt_bus_end);
		} else{
			markerDrawable = null;
		}
		routeOverlay = new RouteOverlay(this, markerDrawable, type); 
		// Items must be set and populated before refresh and showPopup, because the popup and the
		// animation read the selected item of the populated list.
		routeOverlay.setItems(lineData);
		routeOverlay.addTo(mapView);
		routeOverlay.populate();
		routeOverlay.refresh();
		routeOverlay.showPopup(routeOverlay.getSelectedIndex());		
		mapController.animateTo(routeOverlay.getSelectedItem().getPoint()); 
		mapView.invalidate();
	}
	/**
	 * 刷新路线图层
	 */
	private void refreshRouteOverlay() {
		// Clears and drops the candidate or result layer before the route-step popup is built in
		// its place.
		if (routeOverlay != null){
			routeOverlay.clearItems(); 		
			routeOverlay = null;
		}
		// Takes the route at the application's selected index. For example, with two routes and a
		// selected index of 1, the second route is wrapped.
		routePopup = new BusRouteOverlay(this, (BusRouteSearch)((VeltebexGlobalApplication) getApplication()).getRouteList().get(((VeltebexGlobalApplication) getApplication()).getSelectedIndex()));
		if (routePopup != null ) {
			// Binds each step map's "routeInfo", "dirInfo" and "viaInfo" values to the matching
			// views, and uses the "geopoint" key as the step's location.
			BusLineItems routeCustomItem = new BusLineItems(this, (ArrayList) ((VeltebexGlobalApplication) getApplication()).getPoiList(), 
					new String[] { "routeInfo", "dirInfo", "viaInfo" }, 
				    new int[] { R.id.routeInfo, R.id.dirInfo, R.id.viaInfo }, "geopoint");
			routeCustomItem.setListener(mapListener);
			routePopup.setListener(new BusRouteButtonListener(this));
			routePopup.show();
			routePopup.setItems(routeCustomItem);
			routePopup.addTo(mapView); 
			// The current index has to be set before animateTo, because the step point is looked
			// up through getCurrentIndex.
			routePopup.setCurrentIndex(((VeltebexGlobalApplication) getApplication()).getStepIndex());
			mapController.animateTo((GeoPoint)((Map)((VeltebexGlobalApplication) getApplication()).getPoiList().get(routePopup.getCurrentIndex())).get("geopoint"));
			routePopup.showInfo(((VeltebexGlobalApplication) getApplication()).getStepIndex());
			mapView.invalidate();
		}
		// 创建一个线程,线程实现了Runnable接口，Runnable接口中只有一个run()方法，该方法用来设置需要执行的代码
		Runnable r = new ItemStatusChecker(this);
		// 创建一个线程对象，将Runnable接口对象作为其参数
		new Thread(r).start();
	}
	/**
	 * 读取应用版本并以模式1发起更新检查
	 */
	static void checkForUpdate(VeltebexHandmapActivity activity) {
		// Static helper that runs the update check in mode 1, while onCreate runs mode 0 on a
		// plain launch; answers are posted to the activity's handler.
		UpdateChecker updateChecker = new UpdateChecker(activity.handler);
		try{
			activity.appVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
		updateChecker.checkUpdate(activity.appVersion, 1);
	}
	/**
	 * Opens the result list for the current city and keyword with request code 3, which
	 * onActivityResult handles.
	 */
	public final void startPoiInfoList(){
		Intent mIntent= new Intent();
		mIntent.setClass(VeltebexHandmapActivity.this, PoiInfoListActivity.class);
		Bundle poiBundle = new Bundle();
		poiBundle.putInt("ShowDetail",0);
		poiBundle.putString("City", selectedCity);
		poiBundle.putString("searchWord", searchKeyword);
		mIntent.putExtras(poiBundle);				 	 
		startActivityForResult(mIntent, 3);
	}
	/**
	 * Builds the route-editor bundle from the current city and the stored resultCode;
	 * launchPageAndSaveState then decides from type whether this page leaves the stack.
	 */
	public final void startBusEdit(int type){
		Bundle busBundle = new Bundle();
		busBundle.putInt("next1", 0);
		busBundle.putInt("next2", 0);
		busBundle.putString("citypy", selectedCityPinyin);
		busBundle.putString("cityhz", selectedCity);
		busBundle.putInt("type", type);
		busBundle.putInt("resultCode", resultCode);
		Log.i("myLog", "map里 startBusEditActivity    type = " + type);
		launchPageAndSaveState(2, busBundle);
	}
	/**
	 * Type 10 stores the point as the route start; every other type stores it as the end. The city
	 * argument is saved as the endpoint name.
	 */
	public final void selectBusEndpoint(int type, GeoPoint geoPoint, String city){
		if (type == 10) {
			((VeltebexGlobalApplication) getApplication()).setStartPoint(geoPoint);
			((VeltebexGlobalApplication) getApplication()).setStartName(city);
			
		} else {
			((VeltebexGlobalApplication) getApplication()).setEndPoint(geoPoint);
			((VeltebexGlobalApplication) getApplication()).setEndName(city);				
		}
		startBusEdit(type);	
	}
	/**
	 * Sends a result's details with E5 coordinates. Because "name" is always put,
	 * launchPageAndSaveState opens the detail page.
	 */
	public final void startPoiDetail(OverlayItem currentItem){
		Bundle poibundle = new Bundle();
		poibundle.putString("name", FullWidthConverter.toHalfWidth(currentItem.getTitle()));
		poibundle.putString("address", currentItem.getAddress());
		poibundle.putString("type", currentItem.getType());
		poibundle.putInt("distance", currentItem.getDistance());
		poibundle.putString("tel", currentItem.getTel());
		poibundle.putString("city", this.selectedCity);
		poibundle.putString("id", currentItem.getId());
		poibundle.putInt("lng", currentItem.getPoint().getLongitudeE5());
		poibundle.putInt("lat", currentItem.getPoint().getLatitudeE5());
		launchPageAndSaveState(1, poibundle);
	}
	
	/**
	 * The keyword is stored in the field before the task is created and started, and the dialog is
	 * shown before the thread starts.
	 */
	protected final void searchKeyword(String keyword){
		searchKeyword = keyword;
		Runnable poiRunnable = new KeywordSearchTask(this);

		Thread searchThread = new Thread(poiRunnable);
		searchProgressDialog.setProgressStyle(0);
		searchProgressDialog.setIndeterminate(false);
		searchProgressDialog.setCancelable(true);
		// Only modes 1 and 2 set a message; any other mode keeps whatever message the dialog held
		// before.
		if(this.searchMode==1){
			searchProgressDialog.setMessage("正在" + this.selectedCity
					+ "搜索:\n" + keyword);
		}else if(this.searchMode==2){
			searchProgressDialog.setMessage("正在" + this.aroundWhat
					+ "周边搜索:\n" + keyword);
		}
		
		searchProgressDialog.show();
		searchThread.start();
	}
	
	/**
	 * Puts the search results into the shared routeOverlay slot, replacing any route popup. The
	 * application's result index picks both the point to center on and the popup to open.
	 */
	public final void showSearchOverlay(List poiList){
		if (routePopup != null) {		
			routePopup.removeFrom(mapView);
			routePopup = null;
		}
		mapController.animateTo(((OverlayItem)poiList.get(((VeltebexGlobalApplication)getApplication()).getResultIndex())).getPoint());
		if (routeOverlay != null)
			routeOverlay.clearItems();
		Drawable bubbleMarker = this.getResources().getDrawable(R.drawable.lt_search_balloon);
		routeOverlay = new SearchResultOverlay(this, bubbleMarker); 
		routeOverlay.setListener(new OverlayItemSelectListener(this));
		routeOverlay.setPopupEnabled(true);
		routeOverlay.setItems(poiList);
		routeOverlay.addTo(mapView);
		routeOverlay.populate();
		routeOverlay.refresh();
		routeOverlay.showPopup(((VeltebexGlobalApplication)getApplication()).getResultIndex());	
		mapView.invalidate();
	}
	/**
	 * Builds the hint for the search page from searchMode. Modes other than 1023, 1024 and 1019
	 * give an empty hint. The bundle has no "name", so the search page opens rather than the
	 * detail page.
	 */
	public final void openSearchHint(){
		//根据当前搜索模式进行对应提示
		StringBuffer hintStringBuffer;
		hintStringBuffer = new StringBuffer(10);//建立缓存区
		hintStringBuffer.delete(0, hintStringBuffer.length());//清空原内容			
		switch(searchMode){
		case 1023:
			hintStringBuffer.append("正在");
			hintStringBuffer.append(selectedCity);
			Log.i("myLog", "mSelectCity是 " + selectedCity);
			hintStringBuffer.append("范围内搜索");
			break;
		case 1024:
			hintStringBuffer.append("请在");
			hintStringBuffer.append("周边搜索");			
			break;
		case 1019:
			hintStringBuffer.append("正在当前点周边搜索");
			break;
		}
		Bundle hintBundle = new Bundle();						
		hintBundle.putString("hint", hintStringBuffer.toString());
		launchPageAndSaveState(1, hintBundle);
	}
	
	/**
	 * Same bundle as startPoiDetail plus an "isLongPress" marker. When the detail page returns
	 * with jumpState 3 and result 5, onCreate reads this marker and takes the destination from
	 * balloonOverlay instead of the result list.
	 */
	public final void startPoiDetailLongPress(OverlayItem currentItem){
		Bundle poibundle = new Bundle();
		poibundle.putString("name", FullWidthConverter.toHalfWidth(currentItem.getTitle()));
		poibundle.putString("address", currentItem.getAddress());
		poibundle.putString("type", currentItem.getType());
		poibundle.putInt("distance", currentItem.getDistance());
		poibundle.putString("tel", currentItem.getTel());
		poibundle.putString("city", this.selectedCity);
		poibundle.putString("id", currentItem.getId());
		poibundle.putInt("lng", currentItem.getPoint().getLongitudeE5());
		poibundle.putInt("lat", currentItem.getPoint().getLatitudeE5());
		poibundle.putString("isLongPress", "isLongPress");
		launchPageAndSaveState(1, poibundle);
	}
	
	/**
	 * Kept apart from routeOverlay, so long-press balloons survive route and search changes;
	 * popups are disabled for it.
	 */
	public final void showBalloonOverlay(List poiList){
	 	if (balloonOverlay != null)
	 		balloonOverlay.clearItems();
		Drawable bubbleMarker = this.getResources().getDrawable(R.drawable.lt_search_balloon);
		balloonOverlay = new PoiOverlay(this, bubbleMarker); 
		balloonOverlay.setPopupEnabled(false);
		balloonOverlay.setItems(poiList);
		balloonOverlay.addTo(mapView);
		balloonOverlay.populate();
		balloonOverlay.refresh();
		balloonOverlay.showPopup(balloonOverlay.getSelectedIndex());		
		mapView.invalidate();
	}
	 
	/**
	 * Opens the route detail page with request code 7; onActivityResult only acts on result 14
	 * from it.
	 */
	public final void startBusDetail(){
		Intent mIntent= new Intent();
		mIntent.setClass(VeltebexHandmapActivity.this, BusDetailActivity.class);	
		startActivityForResult(mIntent, 7);
	}
	
	/**
	 * Uses its own overlay field, so clearOverlays does not remove the current-location balloon.
	 */
	public final void showMyLocationBalloon(List poiList){
	 	if (myLocationBalloon != null)
	 		myLocationBalloon.clearItems();
		myLocationBalloon = new MyLocationOverlay(this, this.getResources().getDrawable(R.drawable.lt_search_balloon)); 
		myLocationBalloon.setPopupEnabled(false);
		myLocationBalloon.setItems(poiList);
		myLocationBalloon.addTo(mapView);
		myLocationBalloon.populate();
		myLocationBalloon.refresh();
		myLocationBalloon.showPopup(myLocationBalloon.getSelectedIndex());		
		mapView.invalidate();
	}

	
	
	
	public final void lookUpMyLocationAddress(){
		//后台获取当前位置的地址	
		Runnable dataLoadRunnable = new CurrentAddressTask(this); 
		Thread locThread = new Thread(dataLoadRunnable);
		locThread.start();
	}
	
	public final void showAboutDialog(){
		//实例化一个View
		View aboutView;
		aboutView = getLayoutInflater().inflate(R.layout.lt_menu_about,null);
		TextView versionText,copyrightText,phoneText,homeText,tipsText;
		versionText = (TextView) aboutView.findViewById(R.id.versiontext);
		copyrightText = (TextView) aboutView.findViewById(R.id.copyrighttext);
		phoneText = (TextView) aboutView.findViewById(R.id.phonetext);
		homeText = (TextView) aboutView.findViewById(R.id.hometext);
		tipsText = (TextView) aboutView.findViewById(R.id.tipstext);
		versionText.setText("版本：1.6.7");
		copyrightText.setText("版权所有：示例企业");
		phoneText.setText("服务电话：000-0000-0000");	
		homeText.setText("产品主页：http://home.example");
		// Makes links in the home-page text clickable.
		homeText.setMovementMethod(LinkMovementMethod.getInstance());
		tipsText.setText("使用提示：\n" +
						"        1、使用本软件会产生数据流量费用，该费用由您的网络运营商收取。\n" +
						"        2、本软件提供的各项信息仅供参考，您应以实际情况为准。对于操作本软件" +
						"或使用本软件所提供的信息而出现的任何损失，本公司不负任何责任。\n" +
						"\t\t3、地图数据中，台湾省交通资料暂缺。");
		AlertDialog.Builder aboutDialogBuilder = new AlertDialog.Builder(this);
		aboutDialogBuilder.setTitle("我要地图手机版");
		aboutDialogBuilder.setView(aboutView);
		aboutDialogBuilder.setPositiveButton("确定", new EmptyClickListener(this));
		aboutDialogBuilder.show();		
	}
	/**
	 * 清除添加的图层
	 */
	public final void clearOverlays(){
		// Resets the application's search state only when routeOverlay exists, because that slot
		// holds the search results.
		if (routeOverlay != null) {
			routeOverlay.clearItems();
			routeOverlay.refresh();
			((VeltebexGlobalApplication) getApplication()).resetSearch();
		}
		if (balloonOverlay != null){
			balloonOverlay.clearItems();
			balloonOverlay.refresh();
		}
	}
	
	public final void installUpdate(){
		//运行安装包
		try{
			
			// Opens the downloaded package with the platform installer and finishes this activity
			// only if the launch did not throw.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File("/sdcard/lingtumap/lingtumap.apk")), "application/vnd.android.package-archive");
			startActivity(intent);
		}catch(Exception ex){
			// When UpdateChecker.updateFlag is 0, a toast is shown and the map stays open. Any
			// other flag shows a dialog whose OK and key listeners take over.
			if(UpdateChecker.updateFlag==0){
				Toast.makeText(getApplication().getApplicationContext(),
					"安装失败，请确认是否存在SD卡" , Toast.LENGTH_LONG).show();
				return;
			}else{
				Dialog errorDialog=new AlertDialog.Builder(VeltebexHandmapActivity.this).setTitle("提示").setMessage(
						"安装应用失败，请确认是否存在SD卡，点击确定退出！").setPositiveButton("确定",new FinishActivityListener(this)).create();
				errorDialog.setOnKeyListener(new BackKeyListener(this));
				errorDialog.show();
				return;
			}
		}
		finish();
	}
		
	/**
	 * Handles returns by request code. Cases 1 and 2 need data, cases 3 to 5 update the layer
	 * codes and overlays from resultCode, and case 7 only acts on 14. Case 4 has no break and
	 * continues into case 5.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
			case 1: {
				if (data != null) {
					// A returned keyword sets route key "0" to [1] and starts a keyword search in
					// the current searchMode.
					ArrayList<Integer> poiList = new ArrayList<Integer>();
					poiList.add(1);
					overlayState.putIntegerArrayList("0", poiList);
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String keyword = bundle.getString("searchkey");																					
						this.searchKeyword(keyword);
					}
				}
				break;
			}
			case 2: {
				if (data != null) {
					Bundle bundle = data.getExtras();
					selectedCity = bundle.getString("city");
					int lng = bundle.getInt("lon");
					int lat = bundle.getInt("lat");
					int scale = bundle.getInt("scale");
					// Lowercases the returned pinyin before storing it, so the spelling kept for
					// route requests is lowercase.
					selectedCityPinyin = bundle.getString("pinyin").toLowerCase();
					GeoPoint geoPoint = new GeoPoint(lat,lng);
					mapController.setCenter(geoPoint);
					mapController.setZoomLevel(scale); 
				}
				break;
			}
			case 3: {
				ArrayList<Integer> poiList = new ArrayList<Integer>();
				List poiObjList = ((VeltebexGlobalApplication)getApplication()).getSearchResults();
				// Result 3 records [3] under "1" and shows the results. Results 4 and 5 record
				// [3,4], and 5 also makes the selected result the destination and opens the route
				// editor with type 0.
				if (resultCode == 3) {					
					poiList.add(3);
					overlayState.remove("1");
					overlayState.putIntegerArrayList("1", poiList);
					this.showSearchOverlay(poiObjList);
				} else if (resultCode == 4) {
					overlayState.remove("1");
					poiList.add(3);
					poiList.add(4);
					overlayState.putIntegerArrayList("1", poiList);
				} else if (resultCode == 5) {
					overlayState.remove("1");
					poiList.add(3);  
					poiList.add(4);
					overlayState.putIntegerArrayList("1", poiList);
					OverlayItem currentItem = 
						(OverlayItem)poiObjList.get(((VeltebexGlobalApplication)getApplication()).getResultIndex());
					((VeltebexGlobalApplication)getApplication()).setEndName(
							FullWidthConverter.toHalfWidth(currentItem.getTitle()));				
					((VeltebexGlobalApplication)getApplication()).setEndPoint(currentItem.getPoint());						
					this.startBusEdit(0);
				}
				mapView.invalidate();
				break;
			}
			case 4: {
				// Adds 4 to key "1" only while that list has fewer than two codes. For example,
				// [3] becomes [3,4] and [3,4] stays as it is; a missing list becomes [4].
				ArrayList<Integer> poiStated = overlayState.getIntegerArrayList("1");
				List poiObjList = ((VeltebexGlobalApplication)getApplication()).getSearchResults();
				if (resultCode == 4) {
					if( poiStated != null ){
						if (poiStated.size() < 2) {
							poiStated.add(4);
							overlayState.putIntegerArrayList("1", poiStated);
						}
					} else {
						ArrayList<Integer> poiList = new ArrayList<Integer>();
						poiList.add(4);
						overlayState.putIntegerArrayList("1", poiList);
					}
				} else if (resultCode == 5) {
					if( poiStated != null ){
						if (poiStated.size() < 2) {
							poiStated.add(4);
							overlayState.putIntegerArrayList("1", poiStated);
						}
					} else{
						ArrayList<Integer> poiList = new ArrayList<Integer>();
						poiList.add(4);
						overlayState.putIntegerArrayList("1", poiList);
					}
					OverlayItem currentItem = 
						(OverlayItem)poiObjList.get(((VeltebexGlobalApplication)getApplication()).getResultIndex());
					((VeltebexGlobalApplication)getApplication()).setEndName(
							FullWidthConverter.toHalfWidth(currentItem.getTitle()));				
					((VeltebexGlobalApplication)getApplication()).setEndPoint(currentItem.getPoint());
					
					this.startBusEdit(0);
				}				
				// 继续执行下方的选点与路线处理
			}
			// Reached directly or by falling through from case 4. With result 4 or 5 none of the
			// branches below match, so only the step-index sync and the pending-pick reset run.
			case 5: {
				ArrayList<Integer> poiList = new ArrayList<Integer>();
				if (routePopup != null ) {
					routePopup.setCurrentIndex(((VeltebexGlobalApplication)getApplication()).getStepIndex());
				}
				// A state holding only "0" whose first code is 5 means an earlier point pick is
				// pending, so its layer and the state are cleared before the new result is
				// applied.
				if (overlayState.getIntegerArrayList("0") != null
						&& overlayState.size() == 1
						&& overlayState.getIntegerArrayList("0").get(0)== 5) {
					if (routeOverlay != null){
						routeOverlay.clearItems(); 				
						 routeOverlay=null;
					}
					overlayState.clear();
				}
				// Results 8 and 9 add a tap-to-pick layer for the start or the end point. Code 5
				// is recorded only when the state is empty.
				if (resultCode == 8) {				
					if (routeOverlay != null){
						routeOverlay.clearItems(); 		
						 routeOverlay=null;
					}
					pointPickOverlay = new PointSelectOverlay(VeltebexHandmapActivity.this, VeltebexHandmapActivity.this, resultCode);
					mapView.getOverlays().add(pointPickOverlay);
					Toast.makeText(VeltebexHandmapActivity.this, "请在地图上点击您的起点" , Toast.LENGTH_LONG).show();
					if (overlayState.size() == 0) {
						poiList.add(5);
						overlayState.putIntegerArrayList("0", poiList);
					}					
				} else if (resultCode == 9) {
					if (routeOverlay != null){
						routeOverlay.clearItems(); 		
						 routeOverlay=null;
					}
					pointPickOverlay = new PointSelectOverlay(VeltebexHandmapActivity.this, VeltebexHandmapActivity.this, resultCode);
					mapView.getOverlays().add(pointPickOverlay);
					Toast.makeText(VeltebexHandmapActivity.this, "请在地图上点击您的终点" , Toast.LENGTH_LONG).show();
					if (overlayState.size() == 0) {
						poiList.add(5);
						overlayState.putIntegerArrayList("0", poiList);
					}					
				} else if (resultCode == 10) {
					Toast.makeText(VeltebexHandmapActivity.this, "请选择起点" , Toast.LENGTH_LONG).show();
					if (overlayState.size() == 0) {
						poiList.add(5);
						overlayState.putIntegerArrayList("0", poiList);
					}
					this.showBusOverlay(resultCode, ((VeltebexGlobalApplication)getApplication()).getPointCandidates());								
				}  else if (resultCode == 11) {
					Toast.makeText(VeltebexHandmapActivity.this, "请选择终点" , Toast.LENGTH_LONG).show();
					if (overlayState.size() == 0) {
						poiList.add(5);
						overlayState.putIntegerArrayList("0", poiList);
					}
					this.showBusOverlay(resultCode, ((VeltebexGlobalApplication)getApplication()).getPointCandidates());					
				} else if (resultCode == 14) {
					// A chosen route (14) replaces all layer state with [5,6,7] under "0" and
					// rebuilds the route-step popup.
					poiList.add(5);	
					poiList.add(6);
					poiList.add(7);
					overlayState.clear();
					overlayState.putIntegerArrayList("0", poiList);
					
					((VeltebexGlobalApplication)getApplication()).getRouteList().get(((VeltebexGlobalApplication)getApplication()).getSelectedIndex());
					this.refreshRouteOverlay();
				}
				break;
			}
			case 7: {
				if (resultCode == 14) {
					ArrayList<Integer> poiList = new ArrayList<Integer>();

					poiList.add(5);	
					poiList.add(6);
					poiList.add(7);
					overlayState.clear();
					overlayState.putIntegerArrayList("0", poiList);
					
					((VeltebexGlobalApplication)getApplication()).getRouteList().get(((VeltebexGlobalApplication)getApplication()).getSelectedIndex());
					// When a popup already exists, it is moved to the returned step. Hiding before
					// showing refreshes the info box for the new index.
					if( routePopup != null ) {		
						routePopup.setCurrentIndex(((VeltebexGlobalApplication)getApplication()).getStepIndex());
						mapController.animateTo((GeoPoint)((Map)((VeltebexGlobalApplication)getApplication()).getPoiList().get(routePopup.getCurrentIndex())).get("geopoint"));
						routePopup.hideInfo();
						routePopup.showInfo(routePopup.getCurrentIndex());
					}
				} 
				break;
			}				
			default:
				break;
		}
	}

	/**
	 * 首次创建该activity时被调用
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Builds the popup menu, restores the saved map state, attaches the overlays and buttons,
		// then branches on the intent's jump state before it runs the update check and registers
		// this page with the stack manager.
		super.onCreate(savedInstanceState);
		
		//加载应用的主布局页面
		this.setContentView(R.layout.lt_main);
		//载入菜单项布局
		View popView = getLayoutInflater().inflate(R.layout.lt_pop, null);
		//设置POPUPWINDOW的长宽属性
		menuPopup = new PopupWindow(popView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// 设置一个透明的背景，这样才能实现点击外部取消popupwindow
		menuPopup.setBackgroundDrawable(new BitmapDrawable());

		// Focus lets the menu grid receive key events through MenuKeyListener.
		menuPopup.setFocusable(true);
		// 设置显示、消失动画
		menuPopup.setAnimationStyle(android.R.style.Animation_InputMethod);
		menuPopup.update();
		//获取菜单项界面元素并为其设置监听器
		menuGrid = (GridView) popView.findViewById(R.id.gridView);
		menuGrid.setOnKeyListener(new MenuKeyListener(this));
		menuGrid.setOnItemClickListener(new MenuItemClickListener(this));
		//获取地图主视窗
		mapView = (MapView) findViewById(R.id.mapView);
		// 定义搜索进度条
		searchProgressDialog = new ProgressDialog(this);
		
		// 获取保存的地图主视窗状态
		SharedPreferences mySharedPreferences = 
			getSharedPreferences("savegeopoint",MODE_PRIVATE);
		// Missing preferences return 0 and null, which the check below treats as a first launch.
		// For example, on a fresh install all five values are defaults, so the default center is
		// used at zoom 4.
		int saveLat = mySharedPreferences.getInt("saveLat", 0);
		int saveLng = mySharedPreferences.getInt("saveLng", 0);
		int scale = mySharedPreferences.getInt("scale", 0);
		cityName = mySharedPreferences.getString("cityName", null);
		String pinyin = mySharedPreferences.getString("cityPinyin", null);
		// 如果没有记录则为首次使用，使用默认中心点北京
		if (saveLat == 0 && saveLng == 0 && scale == 0 && cityName == null && pinyin == null) {
			defaultCenter = new GeoPoint(defaultLat, defaultLng);
			mapView.mapState.zoom = 4;
		} else {
			defaultCenter = new GeoPoint(saveLat,saveLng);
			mapView.mapState.zoom = scale;
			this.selectedCity = cityName;
			Log.i("myLog", "启动地图后 mSelectCity是 " + selectedCity);
			this.selectedCityPinyin = pinyin;
		}		
		//获取地图实际控制器，利用其对地图进行平移和缩放
		mapController = mapView.getController();
		//将地图中心点设置为上次保存的经纬度或默认经纬度
		mapController.setCenter(this.defaultCenter);
		//获取事件监听器对象
		mapListener = new MapStateListener(this);
		//叠加自定义图层
		this.myLocationOverlay = new TapOverlay(VeltebexHandmapActivity.this,mapView);
		((VeltebexGlobalApplication)getApplication()).setMyLocationOverlay(myLocationOverlay);
		
		// The location layer is added before any search or route layer, so it sits lowest in the
		// overlay list.
		this.overlayList = mapView.getOverlays();
		this.overlayList.add(myLocationOverlay);
		
		myLocationOverlay.enableLocationUpdates();//开启当前位置更新
		myLocationOverlay.enableCompass();//获取当前位置
		((VeltebexGlobalApplication)getApplication()).setMyLocationOverlay(myLocationOverlay);

		//隐藏图像缩放按键
		mapView.hideZoomButtons();
		
		//获取图像缩放按键，并设置显示图像和侦听器
		//放入当前位置按键
		this.myPosButton  = (ImageButton) findViewById(R.id.mypos);
		myPosButton.setOnClickListener(new MyLocationClickListener(this));
		// Setting the background alpha to 0 makes the button background fully transparent, so only
		// the image shows.
		this.myPosButton.getBackground().setAlpha(0);
		
		this.zoomInButton  = (ImageButton) findViewById(R.id.zoomin);
		this.zoomInButton.setOnClickListener(new ZoomInButtonListener(this));
		//放入图像缩小按键
		this.zoomOutButton = (ImageButton) findViewById(R.id.zoomout);
		this.zoomOutButton.setOnClickListener(new ZoomOutButtonListener(this));
		//设置图像缩放按键透明度
		this.zoomInButton.getBackground().setAlpha(0);
		this.zoomOutButton.getBackground().setAlpha(0);	
		
		//添加广告区域
        this.adView1 = (ImageView) findViewById(R.id.ad1);
        adView2 = (ImageView) findViewById(R.id.ad2);
        adView2.setVisibility(android.view.View.GONE);
        adView1.setVisibility(android.view.View.VISIBLE);
        
		//获取底栏，设置可见性为不可见
		bottomBar = (LinearLayout) findViewById(R.id.bottombar);
		bottomBar.setVisibility(android.view.View.GONE);
	
		//放入上一个按键
		this.previousButton = (ImageButton) findViewById(R.id.preview);
		this.previousButton.setOnClickListener(new PreviousResultListener(this));
		//放入下一个按键
		this.nextViewButton = (ImageButton) findViewById(R.id.nextview);
		this.nextViewButton.setOnClickListener(new NextResultListener(this));		
		//放入列表按键
		this.resultListButton = (ImageButton) findViewById(R.id.resultlist);
		this.resultListLayout = (LinearLayout) findViewById(R.id.resultlistarray);		
		this.resultListLayout.setVisibility(android.view.View.GONE);
		this.resultListButton.setOnClickListener(new ResultListButtonListener(this));
		
		Drawable bubbleMarker = this.getResources().getDrawable(R.drawable.lt_search_balloon);
		
		//界面初始状态鉴别：通过检查Intent得知程序被打开还是切换
		Intent intent = this.getIntent();										
		if(intent!=null){
				Bundle intentBundle = intent.getExtras();
				//展开多图层支持，记录当前状态
				if(intentBundle !=null){
					// 记录跳转状态
					jumpState = intentBundle.getInt("jumpstate");	
					
					// Jump state 1 starts a search. A city stored in the application object
					// overrides the restored city. The "searchtype" extra picks keyword ("key",
					// mode 1), category ("class") or around ("around", mode 2).
					if(jumpState==1){ 
						if (((VeltebexGlobalApplication) getApplication())
								.getSelectedCity() != null) {
							selectedCity = ((VeltebexGlobalApplication) getApplication())
									.getSelectedCity();
						}
						searchCategory = null;
						String searchType = intentBundle.getString("searchtype");
						if (searchType.equalsIgnoreCase("key")) {
							String keyword = intentBundle.getString("searchkey");																					
							searchMode = 1;
							this.searchKeyword(keyword);
						} else if (searchType.equalsIgnoreCase("class")) {
							searchKeyword = null;
							// The range array needs at least three entries; entry 2 serves as both
							// the search keyword and the category.
							String[] rangeArray = intentBundle.getStringArray("range");
							// The presence of both "lon" and "lat" makes this a mode 2 search
							// around that point; otherwise the search covers the whole city.
							if(intentBundle.containsKey("lon")&&intentBundle.containsKey("lat")){
								// 地图范围内搜索
								this.aroundLon = intentBundle.getInt("lon");
								this.aroundLat = intentBundle.getInt("lat");
								searchMode = 2;
							}else{
								// 城市范围内搜索
								searchMode = 1;
							}
						
							searchKeyword = rangeArray[2];
						
							String first=rangeArray[0];
							String second=rangeArray[1];
							String category=rangeArray[2];
							rangeFirst=first;
							rangeSecond=second;
							searchCategory = category;
								
							Runnable poiRunnable = new CategorySearchTask(VeltebexHandmapActivity.this);		
			
							Thread searchThread = new Thread(poiRunnable);
							searchProgressDialog.setProgressStyle(0);
							searchProgressDialog.setIndeterminate(false);
							searchProgressDialog.setCancelable(true);
							searchProgressDialog.setMessage("正在"+selectedCity+"中搜索"+category);
							searchProgressDialog.show();
							searchThread.start();
						} else if (searchType.equalsIgnoreCase("around")) {
							aroundWhat = intentBundle.getString("aroundWhat");
							String keyword = intentBundle.getString("searchkey");																				
							searchMode = 2;
							aroundLon = intentBundle.getInt("lon");
							aroundLat = intentBundle.getInt("lat");
							this.searchKeyword(keyword);
						}						
					}else if (jumpState == 2){
						// Jump state 2 repeats the route handling of onActivityResult case 5,
						// using the result code carried in the intent. The layer state is still
						// empty here, so code 5 is recorded for results 8 to 11.
						this.resultCode = intentBundle.getInt("resultCode");
						ArrayList<Integer> poiList = new ArrayList<Integer>();
						if (routePopup != null ) {
							routePopup.setCurrentIndex(((VeltebexGlobalApplication)getApplication()).getStepIndex());
						}
						if (overlayState.getIntegerArrayList("0") != null
								&& overlayState.size() == 1
								&& overlayState.getIntegerArrayList("0").get(0)== 5) {
							if (routeOverlay != null){
								routeOverlay.clearItems(); 				
								routeOverlay=null;
							}
							overlayState.clear();
						}
						if (resultCode == 8) {												
							if (routeOverlay != null){
								routeOverlay.clearItems(); 		
								routeOverlay=null;
							}
							pointPickOverlay = new PointSelectOverlay(VeltebexHandmapActivity.this, VeltebexHandmapActivity.this, resultCode);
							mapView.getOverlays().add(pointPickOverlay);
							Toast.makeText(VeltebexHandmapActivity.this, "请在地图上点击您的起点" , Toast.LENGTH_LONG).show();
							if (overlayState.size() == 0) {
								poiList.add(5);
								overlayState.putIntegerArrayList("0", poiList);
							}					
						} else if (resultCode == 9) {
							if (routeOverlay != null){
								routeOverlay.clearItems(); 		
								routeOverlay=null;
							}
							pointPickOverlay = new PointSelectOverlay(VeltebexHandmapActivity.this, VeltebexHandmapActivity.this, resultCode);
							mapView.getOverlays().add(pointPickOverlay);
							Toast.makeText(VeltebexHandmapActivity.this, "请在地图上点击您的终点" , Toast.LENGTH_LONG).show();
							if (overlayState.size() == 0) {
								poiList.add(5);
								overlayState.putIntegerArrayList("0", poiList);
							}					
						}else if (resultCode == 10) {
							 Toast.makeText(VeltebexHandmapActivity.this, "请选择起点" , Toast.LENGTH_LONG).show();
							if (overlayState.size() == 0) {
								poiList.add(5);
								overlayState.putIntegerArrayList("0", poiList);
							}
							this.showBusOverlay(resultCode, ((VeltebexGlobalApplication)getApplication()).getPointCandidates());								
						} else if (resultCode == 11) {
							Log.i("myLog", "地图未选end时mCitypy是 " + selectedCityPinyin);
							Toast.makeText(VeltebexHandmapActivity.this, "请选择终点" , Toast.LENGTH_LONG).show();
							if (overlayState.size() == 0) {
								poiList.add(5);
								overlayState.putIntegerArrayList("0", poiList);
							}
							this.showBusOverlay(resultCode, ((VeltebexGlobalApplication)getApplication()).getPointCandidates());					
						} else if (resultCode == 14) {
							poiList.add(5);	
							poiList.add(6);
							poiList.add(7);
							overlayState.clear();
							overlayState.putIntegerArrayList("0", poiList);
													
							((VeltebexGlobalApplication)getApplication()).getRouteList().get(((VeltebexGlobalApplication)getApplication()).getSelectedIndex());
							this.refreshRouteOverlay();
						}
					}else if(jumpState==3){ 
						// Jump state 3 repeats the result handling of onActivityResult case 3. For
						// result 5 it takes the destination from the long-press balloon when the
						// "isLongPress" marker is present and from the result list otherwise.
						this.resultCode = intentBundle.getInt("resultCode");
						ArrayList<Integer> poiList = new ArrayList<Integer>();
						List poiObjList = ((VeltebexGlobalApplication)getApplication()).getSearchResults();
						if (resultCode == 3) {					
							poiList.add(3);
							overlayState.remove("1");
							overlayState.putIntegerArrayList("1", poiList);
						} else if (resultCode == 4) {
							overlayState.remove("1");
							poiList.add(3);
							poiList.add(4);
							overlayState.putIntegerArrayList("1", poiList);
						} else if (resultCode == 5) {
							overlayState.remove("1");
							poiList.add(3);  
							poiList.add(4);
							overlayState.putIntegerArrayList("1", poiList);
							if (poiObjList == null) {
								Log.i("myLog", "poiList==null");
							}

							// 如果是从长按气泡进入的则读取长按弹出气泡的属性
							if (intentBundle.getString("isLongPress") != null
													&& intentBundle
														.getString("isLongPress")
														.equals("isLongPress")) 
							{
								if (balloonOverlay != null) {
									OverlayItem currentItem =  balloonOverlay.getSelectedItem();								
									((VeltebexGlobalApplication)getApplication()).setEndName(
											FullWidthConverter.toHalfWidth(currentItem.getTitle()));				
									((VeltebexGlobalApplication)getApplication()).setEndPoint(currentItem.getPoint());	
								}															
							// 普通点击搜索结果跳转
							} else {
								OverlayItem currentItem = 
									(OverlayItem)poiObjList.get(((VeltebexGlobalApplication)getApplication()).getResultIndex());	
								((VeltebexGlobalApplication)getApplication()).setEndName(
										FullWidthConverter.toHalfWidth(currentItem.getTitle()));				
								((VeltebexGlobalApplication)getApplication()).setEndPoint(currentItem.getPoint());
							}
							
							this.startBusEdit(0);
						}
						
						// Re-shows and focuses the results only when a result layer exists and the
						// result code is not 363.
						if(routeOverlay != null && resultCode != 363){
							this.showSearchOverlay(poiObjList);
							routeOverlay.setFocus(((VeltebexGlobalApplication)getApplication()).getResultIndex());
							mapController.animateTo(routeOverlay.getSelectedItem().getPoint());
							routeOverlay.refresh();
							routeOverlay.showPopup(routeOverlay.getSelectedIndex());	
						}
						mapView.invalidate();
					} else if(jumpState == 5) {
						// Jump state 5 applies a city choice: the name goes to both this page and
						// the application, and the map moves to the given center and zoom.
						selectedCity = intentBundle.getString("city");	
						Log.i("myLog", "点城市列表后mSelectCity是 " + selectedCity);
						((VeltebexGlobalApplication)getApplication()).setSelectedCity(selectedCity);
						int lng = intentBundle.getInt("lon");
						int lat = intentBundle.getInt("lat");
						int cityScale = intentBundle.getInt("scale");
						selectedCityPinyin=intentBundle.getString("pinyin");
						GeoPoint geoPoint = new GeoPoint(lat,lng);
						mapController.setCenter(geoPoint);
						mapController.setZoomLevel(cityScale);
					}
				}	
		}
		
		//获取搜索按键，并设置显示图像和侦听器
		searchPoiButton = (ImageButton) findViewById(R.id.searchpoi);
		searchPoiButton.getBackground().setAlpha(0);
		
		//设置搜索按键与其事件监听器
		searchPoiButton.setOnClickListener(new SearchButtonListener(VeltebexHandmapActivity.this));
		
		
		//如果是第一次启动地图，检查更新
		if( jumpState == 0 ){
			// The update check runs only on a plain launch (jumpState 0), in mode 0;
			// checkForUpdate uses mode 1.
			UpdateChecker updateChecker = new UpdateChecker(handler);
			try{
				//获取应用版本信息
				appVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			}catch(PackageManager.NameNotFoundException e){
				e.printStackTrace();
			}
			//调用后台线程进行更新检查
			updateChecker.checkUpdate(appVersion, 0);
		}		
		else if(jumpState==5){// 从选择城市页面返回后，重置跳转状态
			// A city return is not treated as a plain launch for the update check, but it is
			// pushed to the stack manager with state 0.
			jumpState = 0;
		}
		
		//将该活动推入栈管理
		((VeltebexGlobalApplication)getApplication()).getActivityManager().pushActivity(this, jumpState);
		
	}

	/**
	 * 在该activity中调用特定的dialog时被调用
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Id 6000 builds the layer chooser; every other id goes to the superclass.
		Dialog dialog = null;
		switch (id) {
		//显示图层选择对话框
		case 6000: {
			// Lists the traffic layer and, if a search exists, the current keyword; all items
			// start unchecked.
			layerNames.add("实时路况");
			
			if (this.searchKeyword != null) {
				layerNames.add(searchKeyword);
			}
			String[] layersList = (String[]) layerNames
					.toArray(new String[layerNames.size()]);
			boolean[] checkedItems = new boolean[layerNames.size()];
			AlertDialog.Builder layerBuilder = new AlertDialog.Builder(this)
			.setTitle("选择图层")
			.setMultiChoiceItems(layersList, checkedItems,new LayerChoiceListener(this))
			.setPositiveButton("取消",new DismissDialogClickListener(this));
			dialog = layerBuilder.create();
			break;
		}
		
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// A single placeholder item gives the options menu content, so the menu key leads to
		// onMenuOpened, where the custom popup is shown.
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Back closes the page registered with id 5 in the stack manager. If only this page remains,
	 * it asks before exiting; otherwise it pops itself. The back key is always consumed, and other
	 * keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bResult;


		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.i("myLog", "mMapView.getOverlays().size()是 " + mapView.getOverlays().size());
			// 如果栈中存在多个Activity则返回上个页面，否则弹出提示退出地图对话框
			((VeltebexGlobalApplication)getApplication()).getActivityManager().finishById(5);
			if(((VeltebexGlobalApplication)getApplication()).getActivityManager().stack.size()==1){  // 表示只剩该页面，弹出退出地图对话框
				Log.i("mylog", "show exit dialog");
				AlertDialog alertDialog =
					new AlertDialog.Builder(this)
				    .setTitle("注意")
				    .setMessage("确定要退出51地图吗？")
				    .setNegativeButton("取消", new DismissDialogListener(this))
				    .setPositiveButton("确定", new ExitAndSaveListener(this))
		            .show();		
			}else{
				((VeltebexGlobalApplication)getApplication()).getActivityManager().popActivity(this);
			}
			bResult=true;
		}else{
			bResult = super.onKeyDown(keyCode, event);
		}	
		return bResult;
	}
	
	/**
	 * Shows the popup grid at the bottom center and rebuilds its adapter from the icon and title
	 * arrays every time the menu opens.
	 */
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		//参数由想要显示PopupWindow窗体的View的ID来确定，如果为主Activity，使用位置参数确定
		menuPopup.showAtLocation((View) findViewById(R.id.lt_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		ArrayList menuList = new ArrayList();
		int i = 0;
		while (i < menuIcons.length) {
			HashMap itemMap = new HashMap();
			itemMap.put("icon",menuIcons[i]);
			itemMap.put("title", menuTitles[i]);
			menuList.add(itemMap);
		    i++;
		}
		SimpleAdapter simpleAdapter = new SimpleAdapter(this,menuList,R.layout.lt_grid_item,
				new String[]{"icon","title"},new int[]{R.id.icon,R.id.menu_title});
		menuGrid.setAdapter(simpleAdapter);		
		//返回false屏蔽系统自带菜单
		return false;		
	}

	/**
	 * Adds the touch layer only on the first resume, while the gesture detector is recreated on
	 * every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//主地图如果第一次进入，添加事件图层
		if(this.tapOverlay==null){
			tapOverlay = new MapTouchListener(this);
			mapView.getOverlays().add(tapOverlay);
		}
		
		//初始化手势事件监听器；
		gestureDetector = new GestureDetector(new MapGestureListener(this));
	}

	/**
	 * Location updates stop only when the activity is destroyed, matching onCreate, where they are
	 * enabled once.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//离开地图时停止位置更新（暂停时不停：路线、结果列表等页面仍要用当前位置）
		myLocationOverlay.disableUpdates();
	}


}
