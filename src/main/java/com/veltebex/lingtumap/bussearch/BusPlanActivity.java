/*
 * Lists every candidate bus plan from the application's route list, one row per plan showing its
 * total length and its line names in order. It reuses the detail screen's layout with the map
 * button hidden. A row tap goes to PlanItemClickListener. openDetail starts BusDetailActivity,
 * which reads the chosen plan from the application's selected index. When started with a "next" of
 * 7, it selects that index and opens the detail screen at once.
 */
package com.veltebex.lingtumap.bussearch;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltebex.lingtumap.AbstractTemplateActivity;
import com.veltebex.lingtumap.VeltebexGlobalApplication;
import com.veltebex.lingtumap.R;
import com.veltebex.mapapi.BusRouteQuery;
import com.veltebex.mapapi.BusRouteSearch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusPlanActivity extends AbstractTemplateActivity 
{
	/**
	 * One map per plan, in route-list order; set only after the local list is built.
	 */
	public static List routePlans;
	private TextView startText,endText;

	//地图按钮
	private Button viewRouteButton;
	private LinearLayout routeListLayout;

	/**
	 * Passes no extras; the detail screen finds its plan by the application's selected index.
	 */
	public final void openDetail()
	{
		Intent intent=new Intent(BusPlanActivity.this,BusDetailActivity.class);
		startActivity(intent);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)  
	{  
		switch (requestCode) 
		{
		// A result of 14 from request 7 is passed on to the caller, and this screen finishes.
		case 7:
			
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
		
		setContentView(R.layout.lt_busplan_list);

		View headLayout=findViewById(R.id.busplanhead);
		Drawable dr=headLayout.getBackground();
		// Makes the header background fully transparent on this screen.
		dr.setAlpha(0);
		
		// Hidden with INVISIBLE, so the button keeps its space in the shared layout.
		viewRouteButton = (Button) findViewById(R.id.viewroute);
		//方案列表页不显示地图按钮
		viewRouteButton.setVisibility(View.INVISIBLE);

		startText=(TextView)findViewById(R.id.qidiantext);
		startText.setText(((VeltebexGlobalApplication)getApplication()).getStartName());
		endText=(TextView)findViewById(R.id.zhongdiantext);
		endText.setText(((VeltebexGlobalApplication)getApplication()).getEndName());

		//RouteListLayout中只有1个listview
		routeListLayout = (LinearLayout)findViewById(R.id.routelistlayout);
		planListView = (ListView)routeListLayout.findViewById(R.id.routelist);

		List routePlans=new ArrayList();
		
		List routeList=((VeltebexGlobalApplication)getApplication()).getRouteList();
		
		for(int i=0;i<routeList.size();i++)
		{
			Map<String, Object> map=new HashMap<String, Object>();
			//枚举路线
			BusRouteSearch brs;
			brs = ((BusRouteSearch)routeList.get(i));
			int length = brs.getTotalDistance();
			String label = "";
			
				// Over 1000 metres shows whole kilometres, truncated: 1999 gives "1公里", while
				// exactly 1000 stays "1000米".
				if(length > 1000)
				{
					int km = length / 1000;
					label = Integer.toString(km) + "公里";
				}
				else
					label = Integer.toString(length) + "米";
				
			map.put(routelengthKey, label);
			
			List busPlan=new ArrayList();
			
			//枚举步骤
			for(int j=0,segmentCount=((BusRouteSearch)routeList.get(i)).getRouteCount();j<segmentCount;j++)
			{
				
				// Each line name is cut before its first "(", and all but the last get an arrow:
				// segments A(..), B(..), C(..) give "A->", "B->", "C".
				BusRouteQuery brq = (BusRouteQuery)brs.getRoute(j);
				//不同公交线路
				if(j<segmentCount-1)//箭头显示
					busPlan.add(brq.getRouteName().split("\\(")[0]+"->");
				else
					busPlan.add(brq.getRouteName().split("\\(")[0]);
				
			}

			// Stored as a list of names rather than a joined string.
			map.put(PlanKey, busPlan);
			
			routePlans.add(map);
		}

		BusPlanActivity.routePlans = routePlans;
		
		planAdapter = new RoutePlanAdapter(this,routePlans);
		                                           
		planListView.setAdapter(planAdapter);
		
		
		planListView.setOnItemClickListener(new PlanItemClickListener(this));

		// 下一个页面是否跳到BusDetailActivity
		if(getIntent().getExtras().getInt("next") == 7)
		{
			// Scrolls to the plan the detail screen will show, then opens it.
			planListView.setSelection(((VeltebexGlobalApplication)getApplication()).getSelectedIndex());
			openDetail();
		}
		
		((VeltebexGlobalApplication)getApplication()).getActivityManager().pushActivity(BusPlanActivity.this,2);
	}

	private final static String routelengthKey = "routelength";
	private final static String PlanKey = "planinfo";

	private static ListView planListView;
	private static RoutePlanAdapter planAdapter;
}
