/*
 * Province and city picker screen for the map. onCreate parses the bundled city XML into the
 * static provinces and cities lists. It then builds the expandable province list with a 全国 header
 * row and the search box with its drop-down, and wires the listeners that hand a chosen place to
 * the map activity. selectedGroup records what is highlighted: -1 for nothing, -2 for the 全国
 * header, or a group index; the listeners and the dispatch overrides reset it as the user
 * interacts.
 */
package com.veltebex.lingtumap.city;

import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltebex.lingtumap.AbstractTemplateActivity;
import com.veltebex.lingtumap.VeltebexGlobalApplication;
import com.veltebex.lingtumap.R;
import com.veltebex.lingtumap.tile.MapPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择界面
 */
public class ProSelectActivity extends AbstractTemplateActivity
{
	/**
	 * Static so the listener classes read them as ProSelectActivity.cities. A city's index here is
	 * what each province's firstChild and lastChild refer to.
	 */
	public static ArrayList provinces; // 保存省级的集合
	public static ArrayList cities; // 保存城市的集合
	public static MapPosition selectedCity = null; // 选中的城市

	static MapPosition pendingResult = new MapPosition(0, 0, 0); // 返回结果

	ExpandableListView cityList;
	private CityAdapter searchAdapter;
	private ExpandListAdapter expandAdapter;
	AutoCompleteTextView searchView; // 搜索按钮和文本
	private Button searchButton;
	TextView allChinaText;
	View headView;
	int expandedGroup = -1;
	private CityXmlParser xmlParser = null;
	String currentCity = "全国";
	String currentPinyin = "quanguo";
	int allChinaScale = 4;// 全国显示级别
	int selectedGroup = -1;
	int selectedChild = -1;

	/**
	 * 搜索相关
	 */
	List cityNames = new ArrayList(); // 下拉提示显示的内容
	/**
	 * Filled with each city's abbr value in the same order as cityNames; CityAdapter matches typed
	 * text against it by index.
	 */
	List cityAbbrs = new ArrayList(); // 下拉提示显示的汉语拼音

	/**
	 * 填充下拉提示显示的内容
	 */
	private void fillCityNames()
	{
		for (int i = 0; i < cities.size(); i++)
		{
			// 台湾 is left out of the search suggestions but stays in cities, so it can still appear
			// in the province list.
			if (!((CityInfo) cities.get(i)).name.equalsIgnoreCase("台湾"))
			{
				cityNames.add(((CityInfo) cities.get(i)).name);
				cityAbbrs.add(((CityInfo) cities.get(i)).abbr);
			}
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Any key clears a highlight: a group highlight through the adapter, the header highlight
		// by restoring its background.
		if (selectedGroup != -1)
		{
			if (selectedGroup != -2)
				expandAdapter.setSelectedPosition(-1, -1);
			else
			// 重置TextView
			{
				allChinaText.setBackgroundResource(R.drawable.lt_list_normal);
			}
			expandAdapter.notifyDataSetInvalidated();
			selectedGroup = -1;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Touches clear only a group highlight; the header highlight is cleared by
		// HeadResetTouchListener instead.
		if (selectedGroup != -1 && selectedGroup != -2)
		{
			expandAdapter.setSelectedPosition(-1, -1);
			expandAdapter.notifyDataSetInvalidated();
			selectedGroup = -1;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 初始化相关变量
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.lt_autocompletetext);

		cityList = (ExpandableListView) this.findViewById(R.id.citylist);
		XmlResourceParser xmlRes = this.getResources().getXml(R.xml.ltcitylist);
		xmlParser = new CityXmlParser(xmlRes);
		// Lists are taken only when parsing reached the closing place tag.
		if (0 == xmlParser.parseXml())
		{
			provinces = xmlParser.getProvinces();
			cities = xmlParser.getCities();
		}
		xmlRes.close();

		// Without parsed data, the screen shows an error toast and closes instead of building
		// empty lists.
		if (provinces == null || cities == null)
		{
			Toast.makeText(this, "城市列表下载错误，请重试", Toast.LENGTH_LONG).show();
			this.finish();
			return;
		}

		searchView = (AutoCompleteTextView) this.findViewById(R.id.actv); // 搜索文本按钮
		searchButton = (Button) this.findViewById(R.id.btn_m04search01_search);

		List groupData = new ArrayList();
		List childData = new ArrayList();
		for (int i = 0; i < provinces.size(); i++)
		{
			// 填充省份列表
			Map group = new HashMap();
			groupData.add(group);
			// The group label is the name followed by the type when a type attribute was given.
			group
					.put("NAME",
							((CityInfo) provinces.get(i)).type == null ? ((CityInfo) provinces.get(i)).name
									: (((CityInfo) provinces.get(i)).name + ((CityInfo) provinces
											.get(i)).type));
			// 填充城市列表
			List children = new ArrayList();
			// Skips groups whose range is empty or unset. For example, a province whose end tag
			// came with no cities gives lastChild = firstChild - 1.
			if (((CityInfo) provinces.get(i)).firstChild <= ((CityInfo) provinces
					.get(i)).lastChild
					&& ((CityInfo) provinces.get(i)).firstChild != -1)
				for (int j = ((CityInfo) provinces.get(i)).firstChild; j <= ((CityInfo) provinces
						.get(i)).lastChild; j++)
				{
					Map child = new HashMap();
					children.add(child);
					child
							.put("NAME",
									((CityInfo) cities.get(j)).type == null ? ((CityInfo) cities
											.get(j)).name
											: (((CityInfo) cities.get(j)).name + ((CityInfo) cities
													.get(j)).type));
				}
			childData.add(children);
		}
		expandAdapter = new ExpandListAdapter(this, groupData,
				new String[] { "NAME" }, new int[] { R.id.text_group },
				childData, new String[] { "NAME" }, new int[] { R.id.text_child });

		// 城市名字列表
		fillCityNames();

		searchAdapter = new CityAdapter(this, this.cityNames, this.cityAbbrs);
		searchView.setAdapter(searchAdapter);
		searchButton.setOnClickListener(new SearchClickListener(this)); // 搜索按钮监听
		searchView.setOnItemClickListener(new ItemClickListener(this)); // 搜索下拉提示点击监听
		// 设置全国的headview
		headView = getLayoutInflater().inflate(R.layout.lt_headview, null);
		allChinaText = (TextView) headView.findViewById(R.id.text1);
		allChinaText.setText("      " + "全国");
		allChinaText.setOnClickListener(new AllChinaClickListener(this)); // 全国按钮监听
		allChinaText.setOnTouchListener(new HeadTouchListener(this));
		cityList.setOnGroupClickListener(new GroupClickListener(this)); // 省份展开监听
		// 监听确认键
		cityList.setOnKeyListener(new AllChinaKeyListener(this));

		// 设置listView第一项
		if (!currentCity.equalsIgnoreCase("全国"))
		{
			allChinaText.setBackgroundResource(R.drawable.lt_list_normal);
			for (int i = 0; i < cities.size(); i++)
			{
				if (currentCity.equalsIgnoreCase(((CityInfo) cities.get(i)).name))
				{
					for (int j = 0; j < provinces.size(); j++)
					{
						// Picks the first province whose range ends at or after city index i,
						// relying on provinces being in city order. For example, ranges ending at
						// 2 and 5 with i = 4 give group 1, and if its firstChild is 3, child 1.
						if (((CityInfo) provinces.get(j)).lastChild >= i)
						{
							selectedGroup = j;
							selectedChild = i
									- ((CityInfo) provinces.get(j)).firstChild;
							expandAdapter.setSelectedPosition(selectedGroup,
									selectedChild);
							break;
						}
					}
					break;
				}
			}
		}
		else
		{
			// currentCity starts as 全国, which leads here: the header is shown pressed and marked
			// with -2.
			allChinaText
					.setBackgroundResource(R.drawable.lt_list_pressed_two);
			selectedGroup = -2;
		}
		// Added before setAdapter; on older Android versions, ListView rejects headers added after
		// the adapter.
		cityList.addHeaderView(headView);
		cityList.setAdapter(expandAdapter);
		cityList.setOnTouchListener(new HeadResetTouchListener(this));
		// 展开当前城市父目录
		if (selectedGroup != -1 && selectedGroup != -2)
		{
			// Opens the group holding the current city and scrolls to its row.
			cityList.expandGroup(selectedGroup);
			cityList.setSelectedChild(selectedGroup, selectedChild, true);
		}
		// 城市子目录点击事件监听
		cityList.setOnChildClickListener(new CityChildClickListener(this));

		// push activity to activity list
		((VeltebexGlobalApplication) getApplication()).getActivityManager().pushActivity(this, 5);
	}
}
