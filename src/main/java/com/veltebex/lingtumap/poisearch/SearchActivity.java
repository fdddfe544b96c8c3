/*
 * Search entry screen. onCreate reads the search type from the extras, plus a centre point and an
 * aroundWhat text for type 2. It loads past entries from the busedit table into a Vector that
 * backs the autocomplete dropdown, and fills a two-level category list. The database is closed
 * once loading finishes. saveHistory reopens it, deletes every row and writes busPoints back, so
 * busPoints is the in-memory history between those calls.
 */
package com.veltebex.lingtumap.poisearch;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.veltebex.lingtumap.AbstractTemplateActivity;
import com.veltebex.lingtumap.VeltebexGlobalApplication;
import com.veltebex.lingtumap.VeltebexHandmapActivity;
import com.veltebex.lingtumap.R;
import com.veltebex.lingtumap.db.BusEditDbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class SearchActivity extends AbstractTemplateActivity {
	AutoCompleteTextView searchText = null;
	private ImageView searchButton = null;
	private ExpandableListView classList;
	private CategoryAdapter classAdapter;
	/**
	 * Parallel lists: entry i of categoryItems is the list of subcategory strings for
	 * categoryNames entry i.
	 */
	List categoryNames;
	List categoryItems;
	int searchType = 1;
	int lon=0;
	int lat=0;
	String aroundWhat;

	BusEditDbHelper busDbHelper = null;
	SQLiteDatabase db = null;
	/**
	 * These names must match the table and column that BusEditDbHelper creates.
	 */
	final String tableName = "busedit"; 
	final String idColumn = "_id"; 
	final String pointColumn = "bus_point"; 
	/**
	 * Backs suggestAdapter directly, so entries added here appear in the dropdown and are what
	 * saveHistory writes.
	 */
	Vector busPoints;
	ArrayAdapter suggestAdapter = null;
	InputMethodManager inputManager = null;

	/**
	 * jumpstate 1 is put first and the caller's bundle is merged after it, so a "jumpstate" key in
	 * that bundle overrides it.
	 */
	static void launchSearch(SearchActivity activity, Bundle bundle) {
		Intent intent = new Intent(activity, VeltebexHandmapActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("jumpstate", 1);
		intent.putExtras(extras);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	/**
	 * Keeps categoryNames and categoryItems aligned by appending to both in one call.
	 */
	private void addCategory(String name, String[] items) {
		categoryNames.add(name);

		List group = new ArrayList();
		for (int i = 0; i < items.length; i++) {
		    group.add(items[i]);
		}
		categoryItems.add(group);
	}

	// Replaces the stored history with the current suggestion list
	static void saveHistory(SearchActivity activity) {
		// onCreate closes the database after loading, so it normally has to be reopened here.
		if ((activity.db == null) || (activity.db.isOpen() != true)) {
			activity.db = activity.busDbHelper.getWritableDatabase();
		}
		if ((activity.db != null) && activity.db.isOpen()) {
			// Every row is deleted first, so after the inserts the table holds exactly the current
			// busPoints, in Vector order.
			activity.db.delete(activity.tableName, null, null);
		}
		if (activity.busPoints != null) {
			// One ContentValues is reused; each put replaces the previous value under the same key
			// before the insert.
			ContentValues values = new ContentValues();
			for (int i = 0; i < activity.busPoints.size(); i++) {
				values.put(activity.pointColumn, (String) activity.busPoints.elementAt(i));
				// idColumn is only the null-column hint; _id values come from AUTOINCREMENT.
				activity.db.insert(activity.tableName, activity.idColumn, values);
			}
		}
		if ((activity.db != null) && activity.db.isOpen()) {
			activity.db.close();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.lt_search_bar);
		
		Bundle b = this.getIntent().getExtras();
		// getInt returns 0 when the key is absent, replacing the default of 1.
		searchType = b.getInt("searchType");
		if(searchType == 2) {
			aroundWhat = b.getString("aroundWhat"); 
			lon = b.getInt("lon");
			lat = b.getInt("lat");
		}

		if(busDbHelper == null)
			busDbHelper = new BusEditDbHelper(this, "busedit.db");
		
		inputManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is forced open on entry; onTouchEvent hides it again.
		inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		searchText = (AutoCompleteTextView) findViewById(R.id.searchtext);
		searchButton = (ImageView) findViewById(R.id.searchbtn);
		searchText.setHint(b.getString("hint"));
		searchText.selectAll();
		searchText.setLongClickable(false);
		
		if ((this.db == null) || (this.db.isOpen() != true)) {
			this.db = busDbHelper.getWritableDatabase();
		}
		this.busPoints = new Vector();
		// Reads every stored history row, oldest insert order as SQLite returns it.
		Cursor c = db
		.query(this.tableName, null, null, null, null, null, null);
		if (c != null) {
			int columnPointIndex = c.getColumnIndexOrThrow(this.pointColumn);
			// On an empty table moveToFirst leaves the cursor after the last row, so the loop adds
			// nothing.
			c.moveToFirst();
			while (!c.isAfterLast()) {
				this.busPoints.add(c.getString(columnPointIndex));
				c.moveToNext();
			}
			c.close();
		}
		// Closed right after loading; saveHistory reopens it when it needs to write.
		db.close();
		this.suggestAdapter = new ArrayAdapter(this,
			android.R.layout.simple_dropdown_item_1line, this.busPoints);
		searchText.setAdapter(suggestAdapter);
			
		searchText.setOnTouchListener(new SearchTouchListener(this));
		searchButton.setOnClickListener(new SearchButtonListener(this));
		
		classList = (ExpandableListView) findViewById(R.id.classsearch_expandList);  
	    categoryNames = new ArrayList();
	    categoryItems = new ArrayList();
	    // The order of these calls sets the order of the groups in the expandable list.
	    addCategory("餐饮", new String[] { "快餐" , "料理、烧烤", "海鲜，火锅", "中餐", "西餐"});
	    addCategory("住宿", new String[] { "宾馆连锁" , "星级宾馆", "大众旅馆"});
	    addCategory("娱乐", new String[] { "酒吧" , "冷饮店", "咖啡厅", "KTV", "电影院", "音乐厅"});
	    addCategory("旅游", new String[] { "动物园/植物园" , "水族馆", "广场", "游乐园", "寺庙/塔", "纪念馆", "遗址/古建筑", "陵墓", "旅行社", "度假村"});
	    addCategory("购物", new String[] { "便利店" , "购物中心", "购物超市", "电器商场", "小商品市场", "电子商场", "饼屋/糕点", "音像书店", "文化办公", "体育用品"});
	    addCategory("交通", new String[] { "汽车服务" , "汽车维修", "汽车租赁", "飞机场", "车站码头", "交管部门", "物流"});
	    addCategory("医疗", new String[] { "急救中心" , "综合医院", "专科医院", "整形美容", "疗养院", "康复中心", "药店药房", "动物医院"});
	    addCategory("金融保险", new String[] { "ATM" , "银行", "证券公司", "投资公司", "保险公司"});
	    addCategory("生活", new String[] { "邮政" , "电信营业厅", "日常服务", "家政服务", "职业介绍", "殡葬服务", "公告事业", "事务所"});
	        
	    classAdapter = new CategoryAdapter(this, this);
	    classList.setAdapter(classAdapter);
	    classList.setOnChildClickListener(new CategoryChildClickListener(this));
	
	    ((VeltebexGlobalApplication)this.getApplication()).getActivityManager().pushActivity(this, 1);
	    
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes hide the soft keyboard.
		inputManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);

		return super.onTouchEvent(event);
	}
}
