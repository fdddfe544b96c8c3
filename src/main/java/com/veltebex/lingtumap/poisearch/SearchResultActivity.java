/*
 * Shows one point of interest whose details arrive as intent extras, and wires four buttons to
 * helper listeners that read this activity's package-private fields (name, lng, lat, tel,
 * longPress). The map button closes the screen with a result code, and the call button opens the
 * dialer. The route and around buttons build a bundle and hand it to launchTarget, which picks the
 * next screen from its searchType value. onCreate must fill these fields first, because the
 * listeners only read them when a button is clicked.
 */
package com.veltebex.lingtumap.poisearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltebex.lingtumap.AbstractTemplateActivity;
import com.veltebex.lingtumap.VeltebexGlobalApplication;
import com.veltebex.lingtumap.VeltebexHandmapActivity;
import com.veltebex.lingtumap.R;

public class SearchResultActivity extends AbstractTemplateActivity
{
	int lng;
	int lat;
	private String id;
	private String city;
	private String address;
	String name;
	private TextView nameView;
	private TextView nameSubView;
	private TextView cityView;
	private TextView typeView;
	private TextView addressView;
	private TextView distanceView;
	private ImageButton mapButton;
	private ImageButton callButton;
	/**
	 * Starts empty, but onCreate replaces it with the tel extra, which may be null; a null value
	 * disables the call button.
	 */
	String tel = "";
	String longPress = "";
	private ImageButton routeButton;
	private ImageButton aroundButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lt_poiinfo);
		// getExtras() is used without a check, so this screen must be started with extras present.
		Bundle bundle = getIntent().getExtras();
		name = bundle.getString("name");
		address = bundle.getString("address");
		String type = bundle.getString("type");
		tel = bundle.getString("tel");
		lng = bundle.getInt("lng");
		lat = bundle.getInt("lat");
		id = bundle.getString("id");
		longPress = bundle.getString("isLongPress");
		int distance = bundle.getInt("distance");
		city = bundle.getString("city");
		nameView = (TextView)findViewById(R.id.poiname);
		nameView.setText(name);
		nameSubView = (TextView)findViewById(R.id.poinamesub);
		nameSubView.setText((new StringBuilder()).append("\u540D\u79F0\uFF1A").append(name).toString());
		cityView = (TextView)findViewById(R.id.poicity);
		cityView.setText(city);
		typeView = (TextView)findViewById(R.id.poitype);
		// A missing or empty type hides the row entirely, whereas an empty or null address below
		// keeps its row and shows blank text.
		if(type != null && type.length() > 0)
			typeView.setText((new StringBuilder()).append("\u7C7B\u522B\uFF1A").append(type).toString());
		else
			typeView.setVisibility(View.GONE);
		addressView = (TextView)findViewById(R.id.poiaddress);
		if(address != null && address.length() > 0)
			addressView.setText(address);
		else
			addressView.setText("");
		distanceView = (TextView)findViewById(R.id.poidistance);
		// Only a positive distance is written; zero or a negative value leaves the view with
		// whatever the layout supplies.
		if(distance > 0)
			distanceView.setText((new StringBuilder()).append(distance).append("\u516C\u91CC").toString());
		mapButton = (ImageButton)findViewById(R.id.imgbtnmap);
		mapButton.setOnClickListener(new MapButtonClickListener(this));
		routeButton = (ImageButton)findViewById(R.id.imgbtnroute);
		routeButton.setOnClickListener(new RouteButtonClickListener(this));
		aroundButton = (ImageButton)findViewById(R.id.imgbtnaround);
		aroundButton.setOnClickListener(new AroundButtonClickListener(this));
		callButton = (ImageButton)findViewById(R.id.imgbtncall);
		// Only null disables the button; an empty string leaves it enabled.
		if(tel == null)
			callButton.setEnabled(false);
		callButton.setOnClickListener(new CallButtonClickListener(this));
		((VeltebexGlobalApplication)getApplication()).getActivityManager().pushActivity(this, 1);
	}

	/**
	 * A bundle with searchType 2, as the around button builds, opens SearchActivity. Any other
	 * bundle gets jumpstate 3 and opens VeltebexHandmapActivity with all its extras. That includes
	 * the route button's bundle, which has no searchType and so reads as 0.
	 */
	final void launchTarget(Bundle bundle)
	{
		Intent intent = new Intent();
		if(bundle.getInt("searchType") == 2)
			intent.setClass(this, SearchActivity.class);
		else
		{
			bundle.putInt("jumpstate", 3);
			intent.setClass(this, VeltebexHandmapActivity.class);
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

}
