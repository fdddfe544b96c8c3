/*
 * Builds the step-by-step view of the one bus plan the application marks as selected. Each segment
 * becomes a walking row, added only when a walk comes before boarding, plus a riding row, and the
 * list ends with a final walk row and a destination row. Every display row is paired with a map
 * entry at the same index in a second list. That second list is handed to the application so the
 * map screen can show the point of whichever row is tapped. Clicks go to
 * BusDetailItemClickListener and BusDetailRouteClickListener, which set the application's POI
 * index before calling openMapFromDetail.
 */
package com.veltebex.lingtumap.bussearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.veltebex.lingtumap.AbstractTemplateActivity;
import com.veltebex.lingtumap.VeltebexGlobalApplication;
import com.veltebex.lingtumap.VeltebexHandmapActivity;
import com.veltebex.lingtumap.R;
import com.veltebex.mapapi.BusRouteQuery;
import com.veltebex.mapapi.BusRouteSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusDetailActivity extends AbstractTemplateActivity 
{
	/**
	 * Display rows for the adapter, replaced as a whole at the end of onCreate after the local
	 * list of the same name is fully built.
	 */
	public static List routeItems;
	private TextView startText,endText;

	//地图按钮
	private Button viewRouteButton;

	/**
	 * Opens the map screen with only resultCode and jumpstate in its extras; which step to show
	 * comes from the POI index the click listeners store in the application first.
	 */
	public final void openMapFromDetail()
	{
		Bundle bundle = new Bundle();
		bundle.putInt("resultCode", 14);
		Intent intent=new Intent(BusDetailActivity.this,VeltebexHandmapActivity.class);
		bundle.putInt("jumpstate", 2);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lt_busplan_list);

		startText=(TextView)findViewById(R.id.qidiantext);
		// The start and end labels come from the application's city-name and city-code slots,
		// which the edit screen's button listeners fill with the start and end field text.
		startText.setText(((VeltebexGlobalApplication)getApplication()).getStartName());
		endText=(TextView)findViewById(R.id.zhongdiantext);
		endText.setText(((VeltebexGlobalApplication)getApplication()).getEndName());

		viewRouteButton = (Button) findViewById(R.id.viewroute);
		viewRouteButton.setOnClickListener(new BusDetailRouteClickListener(this));

		routeListView = (ListView)findViewById(R.id.routelist);
		List routeItems=new ArrayList();
		
		List poiList=new ArrayList();
		
		// Picks the plan chosen on the plan list out of the shared route list, using the
		// application's selected index.
		BusRouteSearch brs = (BusRouteSearch)((VeltebexGlobalApplication)getApplication()).getRouteList().get(((VeltebexGlobalApplication)getApplication()).getSelectedIndex());
		for(int i=0;i<brs.getRouteCount();i++)
		{
			BusRouteQuery brq = (BusRouteQuery)brs.getRoute(i);
			// A zero distance skips the walk row, so only the ride row is added for this segment.
			if(brq.getDistance()>0)//上车前的步行段
			{
				Map<String, Object> walkMap=new HashMap<String, Object>();
				String walkTo="步行前往"+brq.getStationName();
				walkMap.put(markImage, R.drawable.lt_tag_walk);
				walkMap.put(routeKey, walkTo);
				walkMap.put(lengthKey, "方向："+brq.getDirection()+"\n距离："+brq.getDistance()+"米");
				Map<String, Object> poiMap=new HashMap<String, Object>();
				poiMap.put(routeInfo, walkTo);
				poiMap.put(dirInfo, "方向："+brq.getDirection());
				poiMap.put(viaInfo, "距离："+brq.getDistance()+"米");
				// The walk starts at the trip origin for the first segment and at the previous
				// segment's drop-off point otherwise.
				if(i==0)
					poiMap.put("geopoint", brs.getOrigin());
				else
					poiMap.put("geopoint", ((BusRouteQuery)brs.getRoute(i-1)).getDestPoint());
				routeItems.add(walkMap);
				poiList.add(poiMap);
			}
			Map<String, Object> rideMap=new HashMap<String, Object>();
			String busTo = "乘坐"+brq.getRouteName()+"前往"+brq.getEndName()+"站";
			// Subway lines get their own icon, chosen by the route name containing the subway
			// word.
			if(brq.getRouteName().contains("地铁"))
				rideMap.put(markImage, R.drawable.lt_tag_subway);
			else
				rideMap.put(markImage, R.drawable.lt_tag_bus);
			rideMap.put(routeKey, busTo);
			rideMap.put(lengthKey, "方向："+brq.getStationName()+"-"+brq.getEndName()+"\n途经："+brq.getStopNum()+"站");
			Map<String, Object> busMap=new HashMap<String, Object>();
			// The map text keeps only the route name before its first "(": a name such as X(Y)
			// gives X, a name without one stays whole. The list row keeps the full name.
			busMap.put(routeInfo, "乘坐"+brq.getRouteName().split("\\(")[0]+" 前往"+brq.getEndName()+"站");
			busMap.put(dirInfo, "方向："+brq.getStationName()+"-"+brq.getEndName());
			busMap.put(viaInfo, "途经："+brq.getStopNum()+"站");
			// The ride entry is pinned at the boarding point.
			busMap.put("geopoint", brq.getOriginPoint());
			routeItems.add(rideMap);
			poiList.add(busMap);
		}
		
		Map<String, Object> lastWalkMap=new HashMap<String, Object>();
		lastWalkMap.put(markImage, R.drawable.lt_tag_walk);//最后一站最终步行
		lastWalkMap.put(routeKey, "步行前往目的地");
		// The last walk's direction and distance text take the plan's endWalkDirection and endWalkDistance
		// values.
		lastWalkMap.put(lengthKey, "方向："+brs.getEndWalkDirection()+"\n距离："+brs.getEndWalkDistance()+"米");
		Map<String, Object> lastWalkPoiMap=new HashMap<String, Object>();
		lastWalkPoiMap.put(routeInfo, "步行前往目的地");
		lastWalkPoiMap.put(dirInfo, "方向："+brs.getEndWalkDirection());
		lastWalkPoiMap.put(viaInfo, "距离："+brs.getEndWalkDistance()+"米");
		// Pinned at the last segment's drop-off, so the plan must have at least one segment or the
		// index becomes -1.
		lastWalkPoiMap.put("geopoint", ((BusRouteQuery)brs.getRoute(brs.getRouteCount()-1)).getDestPoint());
		routeItems.add(lastWalkMap);
		poiList.add(lastWalkPoiMap);
		
		// Destination row with empty detail text; its map entry uses the plan's destination point.
		Map<String, Object> destMap=new HashMap<String, Object>();
		destMap.put(markImage, R.drawable.lt_btn_end_tag);
		destMap.put(routeKey, "目的地");
		destMap.put(lengthKey, "");
		Map<String, Object> endPoiMap=new HashMap<String, Object>();
		endPoiMap.put(routeInfo, "目的地");
		endPoiMap.put(dirInfo, "");
		endPoiMap.put(viaInfo, "");
		endPoiMap.put("geopoint", brs.getDestination());
		routeItems.add(destMap);
		poiList.add(endPoiMap);
		
		((VeltebexGlobalApplication)getApplication()).setPoiList(poiList);
		
		// Both lists now have the same length, one entry per row, so a row position works as a
		// poiList index.
		BusDetailActivity.routeItems=routeItems;
		
		// Maps each row's text, detail and icon keys to the three views of the list item layout.
		routeAdapter = new SimpleAdapter(this,BusDetailActivity.routeItems,
				R.layout.lt_busdetail_listitem, new String[] {routeKey,lengthKey,markImage}, new int[] {R.id.routeitem,R.id.routelength,R.id.markimage});
		routeListView.setAdapter(routeAdapter);
		routeListView.setOnItemClickListener(new BusDetailItemClickListener(this));
		
		((VeltebexGlobalApplication)getApplication()).getActivityManager().pushActivity(BusDetailActivity.this,2);
	}
	
	private static SimpleAdapter routeAdapter;
	private static ListView routeListView;
	/**
	 * Keys of the display rows, matched to views by the adapter.
	 */
	private final static String markImage = "markimage";
	private final static String routeKey = "routeitem";
	private final static String lengthKey = "routelength";
	
	/**
	 * Keys of the map entries; each entry also carries its point under the literal key "geopoint".
	 */
	private final static String routeInfo = "routeInfo";//公交路线信息
	private final static String dirInfo = "dirInfo";//方向描述,如xx-xx站
	private final static String viaInfo = "viaInfo";
}
