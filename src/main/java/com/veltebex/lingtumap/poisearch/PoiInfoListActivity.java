/*
 * Shows search results held by the application object as a scrolling list. onCreate takes the
 * result list, the search and the page count from VeltebexGlobalApplication. fillItems turns each
 * OverlayItem not yet shown into a row map holding a name, type, address, compass arrow and
 * distance from the current location. A SimpleAdapter binds those maps to the row layout. Tapping
 * a row, or the ShowDetail extra, opens SearchResultActivity under request 4, and its result codes
 * 4, 5 and 6 are passed up to this screen's caller before it finishes.
 */
package com.veltebex.lingtumap.poisearch;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.veltebex.lingtumap.FullWidthConverter;
import com.veltebex.lingtumap.VeltebexGlobalApplication;
import com.veltebex.lingtumap.R;
import com.veltebex.mapapi.GeoPoint;
import com.veltebex.mapapi.OverlayItem;
import com.veltebex.mapapi.PoiSearch;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiInfoListActivity extends Activity {
  private LinearLayout mainLayout;
  private ImageButton viewMapButton;
  private TextView titleView;
  ListView listView;
  View bottomView;
  SimpleAdapter adapter;
  /**
   * Row maps for the adapter, index-aligned with poiList: entry i describes poiList entry i.
   */
  private List mapItems = new ArrayList();
  /**
   * Replaced in onCreate by the application's result list; fillItems, openDetail and updateTitle
   * all read it.
   */
  List poiList = new ArrayList();
  MoreResultsTask moreTask = null;
  ProgressDialog progressDialog = null;
  PoiSearch currentPoiSearch = null;
  private String currentCity = null; 
  private String searchWord = null; 
  /**
   * Index into poiList of the result that openDetail sends; it stays 0 unless changed elsewhere.
   */
  int selectedIndex = 0;
  int totalCount = 0;
  
  final void fillItems() {
    ConnectivityManager manager = (ConnectivityManager)this.getSystemService(CONNECTIVITY_SERVICE);
    NetworkInfo info = manager.getActiveNetworkInfo();
    // No active network means no rows are added, and the list keeps whatever rows it already had.
    if (info == null) {
      Toast.makeText(this, "网络中断，请重新尝试下载", Toast.LENGTH_SHORT).show();
    } else {
      // geo may be null when there is no location fix; the distance and arrow block below only
      // runs when a fix exists.
      GeoPoint geo = ((VeltebexGlobalApplication)this.getApplication()).getMyLocationOverlay().getLocationPoint();
      if (poiList != null) {
        int nsize = poiList.size();
        // Starting at mapItems.size() skips rows already built, so with 10 rows and 20 results
        // only indexes 10 to 19 are converted.
        for (int i = mapItems.size(); i < nsize; i++) {
          Map map = new HashMap();
          OverlayItem item = (OverlayItem)poiList.get(i);
          map.put("infoimage", R.drawable.lt_search_balloon);
          map.put("name", FullWidthConverter.toHalfWidth(item.getTitle()));
          // The type and address keys are only set when non-empty, so a row without them gets no
          // bare "类型：" or "地址：" label.
          if (item.getType() != null && item.getType().length() > 0) {
            map.put("poitype", "类型：" + item.getType());
          }
          if (item.getAddress() != null && item.getAddress().length() > 0) {
            map.put("address", "地址：" + item.getAddress());
          }

          if (((VeltebexGlobalApplication)this.getApplication()).getMyLocationOverlay().getLocationPoint() != null) {
            // Both differences are in E5 units (degrees times 100000); a positive latDiff means
            // the result lies north of the user and a positive lngDiff means east.
            double latDiff = item.getPoint().getLatitudeE5() - geo.getLatitudeE5();
            double lngDiff = item.getPoint().getLongitudeE5() - geo.getLongitudeE5();
            // dy is the truncated longitude (east-west) difference and dx the truncated latitude
            // (north-south) difference.
            int dy = (int) lngDiff;
            int dx = (int) latDiff;
            // Direction codes 1-8 select the arrow icon, 0 means the same position
            int direction = -1;
            // With no east-west offset the result is due north (1), due south (5) or at the same
            // point (0).
            if (dy == 0) {
              if (dx == 0) {
                direction = 0;
              } else if (dx > 0) {
                direction = 1;                
              } else if (dx < 0) {
                direction = 5;
              }
            } else {
              int x = 0;
              int y = 0;
              // Signs are kept in x and y and both offsets made positive, so the ratio below is
              // never negative.
              if (dx < 0) {
                x = -1;
                dx = 0 - dx;
              }
              if (dy < 0) {
                y = -1;
                dy = 0 - dy;
              } 
              // tan is north-south over east-west offset: above 5 counts as straight north/south,
              // below 0.18 as east (3) or west (7), and anything between as a diagonal. Codes run
              // clockwise: 2 NE, 4 SE, 6 SW, 8 NW. For example latDiff 300 and lngDiff -100 give
              // tan 3 with y -1 and x 0, hence 8.
              float tan = dx/(float)dy;
              if (tan > 5) {
                if (x < 0) {
                  direction = 5;
                } else {
                  direction = 1;
                }
              } else if (tan < 0.18F) {
                if (y < 0) {
                  direction = 7;
                } else {
                  direction = 3;
                }
              } else {
                if (y < 0) {
                  if (x < 0) {
                    direction = 6;
                  } else {
                    direction = 8;
                  }
                } else {
                  if (x < 0) {
                    direction = 4;
                  } else {
                    direction = 2;
                  }
                }
              }
            }
            // Code 0 matches no case, so no arrow is stored when the result coincides with the
            // user's position.
            switch (direction) {            
            case 1: 
              map.put("direction", R.drawable.lt_fangxiangjian1);
              break;
            case 2: 
              map.put("direction", R.drawable.lt_fangxiangjian2);
              break;
            case 3: 
              map.put("direction", R.drawable.lt_fangxiangjian3);
              break;
            case 4: 
              map.put("direction", R.drawable.lt_fangxiangjian4);
              break;
            case 5: 
              map.put("direction", R.drawable.lt_fangxiangjian5);
              break;
            case 6: 
              map.put("direction", R.drawable.lt_fangxiangjian6);
              break;
            case 7: 
              map.put("direction", R.drawable.lt_fangxiangjian7);
              break;
            case 8: 
              map.put("direction", R.drawable.lt_fangxiangjian8);
              break;
            }
            
            String distance = "";
            // The straight-line length of the E5 differences, truncated to a whole number. Above
            // 1000 it is divided by 1000 and shown with one decimal (2345 becomes "2.3公里");
            // otherwise it is shown whole, as in "800米".
            double dist = (int) Math.sqrt(lngDiff * lngDiff + latDiff * latDiff);
            if (dist > 1000.0) {
              DecimalFormat df;
              df = new DecimalFormat("#.0");
              distance = df.format(dist / 1000.0).toString();
              distance += "公里";
            } else {
              DecimalFormat df;
              df = new DecimalFormat("#");
              distance = df.format(dist).toString();
              distance += "米";
            }
            map.put("distance", distance);
          }
          mapItems.add(map);
        }
      }
    }
  }
 
  /**
   * Copies the selected result's fields into extras for SearchResultActivity; request code 4 is
   * what onActivityResult matches on. selectedIndex must be a valid poiList index.
   */
  final void openDetail() {
    Intent intent = new Intent();
    intent.setClass(this, SearchResultActivity.class);
    Bundle b = new Bundle();
    b.putString("name", FullWidthConverter.toHalfWidth(((OverlayItem)poiList.get(selectedIndex)).getTitle()));
    b.putString("address", ((OverlayItem)poiList.get(selectedIndex)).getAddress());
    b.putString("type", ((OverlayItem)poiList.get(selectedIndex)).getType());
    b.putInt("distance", ((OverlayItem)poiList.get(selectedIndex)).getDistance());
    b.putString("tel", ((OverlayItem)poiList.get(selectedIndex)).getTel());
    b.putString("id", ((OverlayItem)poiList.get(selectedIndex)).getId());
    b.putString("city", currentCity);
    b.putInt("lat", ((OverlayItem)poiList.get(selectedIndex)).getPoint().getLatitudeE5());
    b.putInt("lng", ((OverlayItem)poiList.get(selectedIndex)).getPoint().getLongitudeE5());
    intent.putExtras(b);

    startActivityForResult(intent, 4);
  }

  /**
   * Builds a title such as "结果（1—20）：city-word" from the result count, city and search word.
   */
  final void updateTitle() {
    StringBuffer str = new StringBuffer();
    str.append("结果（1—").append(poiList.size()).append("）：");
    str.append(currentCity);
    if (searchWord != null) {
      str.append("-");
      if (searchWord.length() > 6) {
        // The field itself is shortened, so later calls reuse the cut word: "北京大学第一医院" (8
        // characters) becomes "北京大学第一...".
        searchWord = searchWord.substring(0, 6) + "...";
      }
      str.append(searchWord);
    }
    titleView.setText(str);
  }

  /**
   * Only builds and configures the spinner dialog; showing and dismissing it is left to whoever
   * uses progressDialog.
   */
  static void initProgressDialog(PoiInfoListActivity activity) {
    activity.progressDialog = new ProgressDialog(activity);
    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    activity.progressDialog.setIndeterminate(false);
    activity.progressDialog.setCancelable(true);
    activity.progressDialog.setMessage("正在载入更多结果...");
  }

  static void loadMoreResults(PoiInfoListActivity activity) {
    // When the application's search state equals 100, only a toast is shown; otherwise a new
    // MoreResultsTask is created and started on every call.
    if (((VeltebexGlobalApplication)activity.getApplication()).getSearchState() == 100) {
      Toast.makeText(activity, "没有更多结果", Toast.LENGTH_SHORT).show();
    } else {
      activity.moreTask = new MoreResultsTask(activity);
      activity.moreTask.execute("");
    }
  }

  static void showViewMap(PoiInfoListActivity activity) {
    // Result code 3 tells the caller to switch to the map view.
    activity.setResult(3);
    activity.finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Codes 4 and 5 are forwarded as plain results and 6 with the returned intent; any other code
    // leaves this list open.
    switch (requestCode) {
    case 4:
      if (resultCode == 4) {
        setResult(4);
        finish();
      } else if (resultCode == 6) {
        setResult(6, data);
        finish();
      } else if (resultCode == 5) {
        setResult(5);
        finish();
      }
     break;
    }
  }
  
  @Override
  public void onBackPressed() {
    // After the default back handling, the application's search state is reset to 0.
    super.onBackPressed();
    ((VeltebexGlobalApplication)this.getApplication()).setSearchState(0);    
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.lt_poilistmain);
    // These three values must already be set on the application object before this activity
    // starts.
    this.poiList = ((VeltebexGlobalApplication)this.getApplication()).getSearchResults();
    this.currentPoiSearch = ((VeltebexGlobalApplication)this.getApplication()).getPoiSearch();
    this.totalCount = ((VeltebexGlobalApplication)this.getApplication()).getPageCount();
    titleView = (TextView) findViewById(R.id.poilisttitle);
    mainLayout = (LinearLayout) findViewById(R.id.mainlayout);
    listView = (ListView) mainLayout.findViewById(R.id.infolist);
    viewMapButton = (ImageButton) findViewById(R.id.poiviewmap);
   
    // The extras are required here; note the city key is "City" with a capital C.
    Bundle b = this.getIntent().getExtras();
    currentCity = b.getString("City");
    searchWord = b.getString("searchWord"); 
    updateTitle();
    
    // Rows are built before the adapter is created, so the first layout already shows every
    // current result.
    fillItems();
    
    // The key array and view-id array pair up by position, so their order must match.
    adapter = new SimpleAdapter(this, mapItems, R.layout.lt_poiinfolist,
        new String[] { "name", "address", "distance", "direction", "poitype"},
        new int[] { R.id.name, R.id.address, R.id.distance, R.id.direction, R.id.poitype });
    
    bottomView = this.getLayoutInflater().inflate(R.layout.lt_poibottom, null);
    // The footer is added before setAdapter because older ListView versions reject footers added
    // after an adapter is set.
    listView.addFooterView(bottomView);
    listView.setAdapter(adapter);
    
    listView.setOnScrollListener(new MoreResultsScrollListener(this)); 
    listView.setOnItemClickListener(new PoiItemClickListener(this));
    
    // A ShowDetail value of 4 opens the detail screen at once for selectedIndex.
    if (b.getInt("ShowDetail") == 4) {
      openDetail();
    }
    
    viewMapButton.setOnClickListener(new ViewMapClickListener(this));
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Only the row maps are cleared; poiList belongs to the application and is left alone.
    mapItems.clear();
    System.gc();
  }
}
