/*
 * Edit screen where the user sets the start and end of a bus trip. Points and field text are held
 * in the application's globals so they survive moves between screens. Place history for the
 * fields' suggestions lives in a SQLite table. Searches run on background threads built with this
 * activity, and their results come back as message codes to BusEditHandler. The handler calls
 * proceedToStep or returnWithResult, and both end in jumpToResult opening either the plan list or
 * the map. The listener classes share this activity's package-level fields rather than keeping
 * their own state.
 */
package com.veltebex.lingtumap.bussearch;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import com.veltebex.lingtumap.AbstractTemplateActivity;
import com.veltebex.lingtumap.ActivityStack;
import com.veltebex.lingtumap.VeltebexGlobalApplication;
import com.veltebex.lingtumap.VeltebexHandmapActivity;
import com.veltebex.lingtumap.R;
import com.veltebex.lingtumap.db.BusEditDbHelper;
import com.veltebex.mapapi.GeoPoint;
import com.veltebex.mapapi.PoiSearch;

import java.util.Vector;

public class BusEditActivity extends AbstractTemplateActivity 
{
	private Button startSearchButton = null;
	AutoCompleteTextView beginEdit = null;
	AutoCompleteTextView endEdit = null;

	Bundle intentExtras;
	
	BusEditDbHelper dbHelper = null;
	SQLiteDatabase database = null;
	
	final String idColumn = "_id";
	final String pointColumn = "bus_point";
	final String tableName = "busedit";

	Vector<String> pointHistory;
	ArrayAdapter suggestAdapter = null;
	private Button beginButton = null;
	private Button endButton = null;
	private Button changeButton = null;
	/**
	 * Entries of the start/end choice dialog, in the order shown.
	 */
	String[] dialogItems = {"使用\u201d我的位置\u201c", "地图上指定"};
	/**
	 * Set by the begin and end button listeners just before showChoiceDialog reads it.
	 */
	String dialogTitle = null;
	ProgressDialog progressDialog = null;
	private boolean isSearching = false;
	private boolean isLocating = false;
	
	PoiSearch locator;
	/**
	 * A null point means not yet resolved; onCreate uses that to pick which search to run.
	 */
	GeoPoint startPoint, endPoint;					//出发点和目的地
	String cityPy = null;							//出发点与目的地所在的城市拼音
	String cityHz = null;
	String startName = "";
	String endName = "";
	/**
	 * Copied from the intent's "type" extra. The values 10 and 11 start a search on open, and any
	 * nonzero value makes jumpToResult pop this screen after opening the map.
	 */
	int searchType = 0;
	/**
	 * Read by BusEditHandler when it handles code 1011 to choose the failure message.
	 */
	int errorCode = 0;
	
	/**
	 * Created along with the activity, so it delivers on the UI thread where the dialog and toasts
	 * can be touched.
	 */
	Handler handler = new BusEditHandler(this);
	
	/**
	 * The spinner is shown before the thread starts, so the handler's dismiss finds it showing
	 * when the result arrives.
	 */
	final void startSearch()
	{
		Thread searchThread = new Thread(new BusRouteSearchTask(this));
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		// Cancelling only hides the spinner; the search thread keeps running and its message still
		// arrives.
		progressDialog.setCancelable(true);
		progressDialog.setMessage("正在搜索:\n" );
		progressDialog.show();
		searchThread.start();
	}
	
	/**
	 * Any nonzero resultCode goes to the map, otherwise to the plan list. Bundles from
	 * proceedToStep carry no resultCode, so getInt gives 0 and they open the plan list, while
	 * returnWithResult(10) or (11) opens the map.
	 */
	private void jumpToResult(Bundle bundle){
		
		Log.i("myLog","bundle.getInt(resultCode) = "+bundle.getInt("resultCode"));
		Log.i("myLog","type = "+searchType);
		
		// 若为地图查询页面，则跳转回地图
		if(bundle.getInt("resultCode") != 0)	
		{
			Intent intent = new Intent(BusEditActivity.this, VeltebexHandmapActivity.class);
			bundle.putInt("jumpstate", 2);
			intent.putExtras(bundle);
			startActivity(intent);
			
			if(searchType != 0)
			{
				Log.i("myLog","type!=0");
				// Popped only when opened with a type, so a plain edit screen stays on the stack
				// under the map.
				ActivityStack.popActivity(this);
			}
		}
		else		// 乘车搜索返回的页面
		{
			Intent intent = new Intent(BusEditActivity.this, BusPlanActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			// This screen is popped from the activity stack once the plan list has been started.
			ActivityStack.popActivity(this);
		}		
		
	}
	
	/**
	 * Type 10 searches the start keyword and type 11 the end keyword, as onCreate passes them.
	 */
	final void searchAsync(String key, int type)
	{
		Thread searchThread = new Thread(new PoiSearchTask(this, key, type));
		
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("正在搜索:\n" );
		progressDialog.show();
		searchThread.start();
	}
	
	// 从数据库读取历史地点并设置为输入框的自动提示
	static void loadPointHistory(BusEditActivity activity)
	{
		// Reopens the database when savePointHistory has closed it.
		if (activity.database == null || !activity.database.isOpen()) 
		{
			activity.database = activity.dbHelper.getWritableDatabase();
		}
		// History is rebuilt from scratch on each load.
		activity.pointHistory = new Vector();
		Cursor cursor = activity.database.query(activity.tableName, null, null, null, null, null, null);
		if (cursor != null)
		{
			int columnIndex = cursor.getColumnIndexOrThrow(activity.pointColumn);
			// On an empty table moveToFirst fails and isAfterLast is already true, so the loop
			// adds nothing.
			cursor.moveToFirst();
			while (!cursor.isAfterLast())
			{
				activity.pointHistory.add(cursor.getString(columnIndex));
				cursor.moveToNext();
			}
			cursor.close();
		}
		// One adapter is shared by both fields, so they suggest the same places.
		activity.suggestAdapter = new ArrayAdapter(activity, android.R.layout.simple_dropdown_item_1line, activity.pointHistory);
		activity.beginEdit.setAdapter(activity.suggestAdapter);
		activity.endEdit.setAdapter(activity.suggestAdapter);
	}
	
	// 将历史地点全部重写到数据库后关闭数据库
	static void savePointHistory(BusEditActivity activity)
	{
		if (activity.database == null || !activity.database.isOpen()) 
		{
			activity.database = activity.dbHelper.getWritableDatabase();
		}
		if (activity.database != null && activity.database.isOpen())
		{
			// Every row is deleted first, so the table ends up holding exactly the current
			// history.
			activity.database.delete(activity.tableName, null, null);
		}
		if (activity.pointHistory != null)
		{
			// One ContentValues is reused; each put replaces the single column value before the
			// next insert.
			ContentValues values = new ContentValues();
			for (int i = 0; i < activity.pointHistory.size(); i++)
			{
				values.put(activity.pointColumn, (String) activity.pointHistory.elementAt(i));
				// idColumn is passed as the null-column hack for insert.
				activity.database.insert(activity.tableName, activity.idColumn, values);
			}
		}
		if (activity.database != null && activity.database.isOpen())
		{
			// Closes the database, so the next load or save must reopen it.
			activity.database.close();
		}
	}
	
	static void showChoiceDialog(BusEditActivity activity)
	{
		// show() returns the dialog, which then gets the cancel listener; item taps go to
		// LocationChoiceListener.
		new AlertDialog.Builder(activity)
			.setTitle(activity.dialogTitle)
			.setItems(activity.dialogItems, new LocationChoiceListener(activity))
			.show()
			.setOnCancelListener(new DialogCancelListener(activity));
	}
	
	/**
	 * Called with 10 or 11 by BusEditHandler. The nonzero code routes jumpToResult to the map,
	 * with both city strings attached.
	 */
	public final void returnWithResult(int resultCode)
	{
		Bundle bundle = new Bundle();

		bundle.putInt("resultCode", resultCode);
		bundle.putString("citypy", cityPy);
		bundle.putString("cityhz", cityHz);
		
		Log.i("myLog","gotomap时strCity是  "+cityPy);
		
		jumpToResult(bundle);
	}
	
	/**
	 * The "next" value reaches BusPlanActivity, which opens the detail screen at once when it is
	 * 7.
	 */
	public final void proceedToStep(int next)
	{
		Bundle bundle = new Bundle();
		
		bundle.putInt("next", next);
		jumpToResult(bundle);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  
	{  
		// A result of 14 from request 6 is passed on to this screen's caller, and this screen
		// finishes.
		switch (requestCode) 
		{
			case 6:
				
				if(resultCode==14){
					setResult(14);
					finish();
			}
			break;
		}
	}  

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.lt_bus);
		
		Log.i("myLog","busEditActivity onCreate");
		progressDialog = new ProgressDialog(this);

		// Get Values From Previous
		intentExtras = this.getIntent().getExtras();

		// Assumes the starting intent carries extras; getExtras() returns null otherwise and these
		// calls would throw.
		cityPy = intentExtras.getString("citypy");
		cityHz = intentExtras.getString("cityhz");
		
		startPoint = ((VeltebexGlobalApplication)getApplication()).getStartPoint();
		endPoint = ((VeltebexGlobalApplication)getApplication()).getEndPoint();
		
		if (dbHelper == null) 
		{
			dbHelper = new BusEditDbHelper(this, "busedit.db");
		}

		if (database == null || !database.isOpen()) 
		{
			database = dbHelper.getWritableDatabase();
		}

		pointHistory = new Vector();
		
		// The names come from the city-name and city-code slots, which the begin and end listeners
		// fill with field text before leaving for the dialog's choices.
		startName = ((VeltebexGlobalApplication)getApplication()).getStartName();
		endName = ((VeltebexGlobalApplication)getApplication()).getEndName();
		
		beginEdit = (AutoCompleteTextView) findViewById(R.id.lt_auto_searchroute_begin);
		endEdit = (AutoCompleteTextView) findViewById(R.id.lt_auto_searchroute_end);
		beginEdit.setLongClickable(false);
		
		// Without a stored start name, the last known location is used and labeled "我的位置". That
		// label is stored even when no location is known.
		if(startName != null && !"".equals(startName))
			beginEdit.setText(startName);
		else
		{
			Location startLocation = ((VeltebexGlobalApplication)getApplication()).getMyLocationOverlay().getLocation();
			((VeltebexGlobalApplication)getApplication()).setStartName("我的位置");
			 
			if(startLocation!=null)
			{
				((VeltebexGlobalApplication)getApplication()).setStartPoint(new GeoPoint((int) (startLocation.getLatitude()*1e5), (int) (startLocation.getLongitude()*1e5)));
				// Coordinates are scaled by 1e5 and cast, truncating toward zero: 39.912345
				// becomes 3991234.
				startPoint = new GeoPoint((int) (startLocation.getLatitude()*1e5), (int) (startLocation.getLongitude()*1e5));
				beginEdit.setText("我的位置");
			}
		}
		
		beginEdit.setOnTouchListener(new StartDropDownTouchListener(this));
		beginEdit.addTextChangedListener(new StartTextWatcher(this));
		beginEdit.setOnItemClickListener(new StartItemClickListener(this));

		endEdit.setLongClickable(false);
		endEdit.setText(endName);
		endEdit.setOnTouchListener(new EndDropDownTouchListener(this));
		endEdit.addTextChangedListener(new EndTextWatcher(this));
		endEdit.setOnItemClickListener(new EndItemClickListener(this));
		loadPointHistory(this);
		
		changeButton = (Button)findViewById(R.id.lt_btn_searchroute_change);
		changeButton.setOnClickListener(new SwapPointsClickListener(this));
		
		startSearchButton = (Button)findViewById(R.id.lt_btn_searchroute_start);
		startSearchButton.setOnClickListener(new SearchClickListener(this));
		
		beginButton = (Button)findViewById(R.id.lt_btn_searchroute_begin);
		beginButton.setOnClickListener(new BusEditBeginClickListener(this));
		endButton = (Button)findViewById(R.id.lt_btn_searchroute_end);
		endButton.setOnClickListener(new BusEditEndClickListener(this));
		
		
		// A "next1" of 6 forwards "next2" to proceedToStep right away; missing keys read as 0.
		if (intentExtras.getInt("next1") == 6)
		{
			proceedToStep(intentExtras.getInt("next2"));
		}
		
		searchType = intentExtras.getInt("type");
		
		// For types 10 and 11 the first unresolved point is searched. A null start searches the
		// start text; otherwise a null end searches the end text; otherwise the route search runs
		// with both points.
		if(searchType == 10 || searchType == 11)
		{
			if(startPoint == null)
				searchAsync(beginEdit.getText().toString().trim(), 10);
			else if(endPoint == null)
				searchAsync(endEdit.getText().toString().trim(), 11);
			else
				startSearch();
		}
		
		((VeltebexGlobalApplication)getApplication()).getActivityManager().pushActivity(BusEditActivity.this,2);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		switch (keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
				
				// 清空起终点的全局变量
				((VeltebexGlobalApplication)getApplication()).setStartName(null);
				((VeltebexGlobalApplication)getApplication()).setEndName(null);
				((VeltebexGlobalApplication)getApplication()).setStartPoint(null);
				((VeltebexGlobalApplication)getApplication()).setEndPoint(null);
			break;
		}
		
		// Back still falls through to the default handling after the globals are cleared.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if(isFinishing())
		{
			onDestroy();
		}
	}

}
