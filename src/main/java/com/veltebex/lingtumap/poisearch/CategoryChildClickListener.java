/*
 * Turns a tap on a category child row into a class search. The group and child positions pick a
 * hard-coded three-string array, which goes into the bundle under range, with searchtype set to
 * class. These positions must stay aligned with the order of categoryNames and categoryItems that
 * CategoryAdapter shows, because nothing here reads those lists or the clicked text. After
 * building the bundle it clears the root activities, starts the search through SearchActivity and
 * hides the keyboard.
 */
package com.veltebex.lingtumap.poisearch;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.veltebex.lingtumap.ActivityStack;

final class CategoryChildClickListener
	implements android.widget.ExpandableListView.OnChildClickListener
{

	public final boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id)
	{
		// Stays null when the pair of positions matches no case below, e.g. group 1 child 5 or any
		// group above 8; a null range is then stored.
		Object obj = null;
		// The group position selects one of nine blocks, 0 to 8. Inside each block the child
		// position selects the array, and the case numbers must match the child order shown for
		// that group.
		if(groupPosition == 0)
		{
			// Group 0 offers five children, and every one of them carries two different codes.
			switch(childPosition)
			{
			// For example, group 0 child 0 yields the array 2080, 2105 plus its label, while group
			// 2 child 0 yields 3010, 3010 plus its label.
			case 0:
				// Each array holds codes in slots 0 and 1 and a display label in slot 2. The codes
				// stay strings and are never parsed here, so letters such as B or F in them need
				// no handling.
				String as[] = new String[3];
				as[0] = "2080";
				as[1] = "2105";
				as[2] = "\u5FEB\u9910";
				obj = as;
				break;

			case 1:
				String as1[] = new String[3];
				as1[0] = "2180";
				as1[1] = "2189";
				as1[2] = "\u6599\u7406\u3001\u70E7\u70E4";
				obj = as1;
				break;

			case 2:
				String as2[] = new String[3];
				as2[0] = "22B3";
				as2[1] = "22B2";
				as2[2] = "\u6D77\u9C9C\uFF0C\u706B\u9505";
				obj = as2;
				break;

			case 3:
				String as3[] = new String[3];
				as3[0] = "22FF";
				as3[1] = "2313";
				as3[2] = "\u4E2D\u9910";
				obj = as3;
				break;

			case 4:
				String as4[] = new String[3];
				as4[0] = "2200";
				as4[1] = "2202";
				as4[2] = "\u897F\u9910";
				obj = as4;
				break;
			}
		} else
		if(groupPosition == 1)
		{
			// Group 1 has three children, and again each carries two distinct codes.
			switch(childPosition)
			{
			case 0:
				String as5[] = new String[3];
				as5[0] = "2701";
				as5[1] = "2705";
				as5[2] = "\u5BBE\u9986\u8FDE\u9501";
				obj = as5;
				break;

			case 1:
				String as6[] = new String[3];
				as6[0] = "2020";
				as6[1] = "2010";
				as6[2] = "\u661F\u7EA7\u5BBE\u9986";
				obj = as6;
				break;

			case 2:
				String as7[] = new String[3];
				as7[0] = "2880";
				as7[1] = "2980";
				as7[2] = "\u5927\u4F17\u65C5\u9986";
				obj = as7;
				break;
			}
		} else
		if(groupPosition == 2)
		{
			// Group 2 has six children, and each repeats one code in both slots, so both range
			// slots hold the same value.
			switch(childPosition)
			{
			case 0:
				String as8[] = new String[3];
				as8[0] = "3010";
				as8[1] = "3010";
				as8[2] = "\u9152\u5427";
				obj = as8;
				break;

			case 1:
				String as9[] = new String[3];
				as9[0] = "3030";
				as9[1] = "3030";
				as9[2] = "\u51B7\u996E\u5E97";
				obj = as9;
				break;

			case 2:
				String as10[] = new String[3];
				as10[0] = "3080";
				as10[1] = "3080";
				as10[2] = "\u5496\u5561\u5385";
				obj = as10;
				break;

			case 3:
				String as11[] = new String[3];
				as11[0] = "317F";
				as11[1] = "317F";
				as11[2] = "KTV";
				obj = as11;
				break;

			case 4:
				String as12[] = new String[3];
				as12[0] = "3300";
				as12[1] = "3300";
				as12[2] = "\u7535\u5F71\u9662";
				obj = as12;
				break;

			case 5:
				String as13[] = new String[3];
				as13[0] = "33A0";
				as13[1] = "33A0";
				as13[2] = "\u97F3\u4E50\u5385";
				obj = as13;
				break;
			}
		} else
		if(groupPosition == 3)
		{
			// Group 3 has ten children, all using one repeated code in both slots.
			switch(childPosition)
			{
			case 0:
				String as14[] = new String[3];
				as14[0] = "3880";
				as14[1] = "3880";
				as14[2] = "\u52A8\u7269\u56ED/\u690D\u7269\u56ED";
				obj = as14;
				break;

			case 1:
				String as15[] = new String[3];
				as15[0] = "3890";
				as15[1] = "3890";
				as15[2] = "\u6C34\u65CF\u9986";
				obj = as15;
				break;

			case 2:
				String as16[] = new String[3];
				as16[0] = "38D0";
				as16[1] = "38D0";
				as16[2] = "\u5E7F\u573A";
				obj = as16;
				break;

			case 3:
				String as17[] = new String[3];
				as17[0] = "38C0";
				as17[1] = "38C0";
				as17[2] = "\u6E38\u4E50\u56ED";
				obj = as17;
				break;

			case 4:
				String as18[] = new String[3];
				as18[0] = "3900";
				as18[1] = "3900";
				as18[2] = "\u5BFA\u5E99/\u5854";
				obj = as18;
				break;

			case 5:
				String as19[] = new String[3];
				as19[0] = "3910";
				as19[1] = "3910";
				as19[2] = "\u7EAA\u5FF5\u9986";
				obj = as19;
				break;

			case 6:
				String as20[] = new String[3];
				as20[0] = "3920";
				as20[1] = "3920";
				as20[2] = "\u9057\u5740/\u53E4\u5EFA\u7B51";
				obj = as20;
				break;

			case 7:
				String as21[] = new String[3];
				as21[0] = "3930";
				as21[1] = "3930";
				as21[2] = "\u9675\u5893";
				obj = as21;
				break;

			case 8:
				String as22[] = new String[3];
				as22[0] = "3780";
				as22[1] = "3780";
				as22[2] = "\u65C5\u884C\u793E";
				obj = as22;
				break;

			case 9:
				String as23[] = new String[3];
				as23[0] = "3800";
				as23[1] = "3800";
				as23[2] = "\u5EA6\u5047\u6751";
				obj = as23;
				break;
			}
		} else
		if(groupPosition == 4)
		{
			// Group 4 also has ten children and mixes the two forms: children 0 to 3 and child 7
			// carry two different codes, while the other five repeat one.
			switch(childPosition)
			{
			case 0:
				String as24[] = new String[3];
				as24[0] = "4010";
				as24[1] = "4022";
				as24[2] = "\u4FBF\u5229\u5E97";
				obj = as24;
				break;

			case 1:
				String as25[] = new String[3];
				as25[0] = "4081";
				as25[1] = "40C0";
				as25[2] = "\u8D2D\u7269\u4E2D\u5FC3";
				obj = as25;
				break;

			case 2:
				String as26[] = new String[3];
				as26[0] = "4100";
				as26[1] = "4120";
				as26[2] = "\u8D2D\u7269\u8D85\u5E02";
				obj = as26;
				break;

			case 3:
				String as27[] = new String[3];
				as27[0] = "4181";
				as27[1] = "4185";
				as27[2] = "\u7535\u5668\u5546\u573A";
				obj = as27;
				break;

			case 4:
				String as28[] = new String[3];
				as28[0] = "4280";
				as28[1] = "4280";
				as28[2] = "\u5C0F\u5546\u54C1\u5E02\u573A";
				obj = as28;
				break;

			case 5:
				String as29[] = new String[3];
				as29[0] = "4300";
				as29[1] = "4300";
				as29[2] = "\u7535\u5B50\u5546\u573A";
				obj = as29;
				break;

			case 6:
				String as30[] = new String[3];
				as30[0] = "4400";
				as30[1] = "4400";
				as30[2] = "\u997C\u5C4B/\u7CD5\u70B9";
				obj = as30;
				break;

			case 7:
				String as31[] = new String[3];
				as31[0] = "4500";
				as31[1] = "4501";
				as31[2] = "\u97F3\u50CF\u4E66\u5E97";
				obj = as31;
				break;

			case 8:
				String as32[] = new String[3];
				as32[0] = "4600";
				as32[1] = "4600";
				as32[2] = "\u6587\u5316\u529E\u516C";
				obj = as32;
				break;

			case 9:
				String as33[] = new String[3];
				as33[0] = "46FF";
				as33[1] = "46FF";
				as33[2] = "\u4F53\u80B2\u7528\u54C1";
				obj = as33;
				break;
			}
		} else
		if(groupPosition == 5)
		{
			// Group 5 has seven children; only children 0 and 4 carry two distinct codes, and the
			// rest repeat one.
			switch(childPosition)
			{
			case 0:
				String as34[] = new String[3];
				as34[0] = "5010";
				as34[1] = "5090";
				as34[2] = "\u6C7D\u8F66\u670D\u52A1";
				obj = as34;
				break;

			case 1:
				String as35[] = new String[3];
				as35[0] = "517F";
				as35[1] = "517F";
				as35[2] = "\u6C7D\u8F66\u7EF4\u4FEE";
				obj = as35;
				break;

			case 2:
				String as36[] = new String[3];
				as36[0] = "5180";
				as36[1] = "5180";
				as36[2] = "\u6C7D\u8F66\u79DF\u8D41";
				obj = as36;
				break;

			case 3:
				String as37[] = new String[3];
				as37[0] = "5280";
				as37[1] = "5280";
				as37[2] = "\u98DE\u673A\u573A";
				obj = as37;
				break;

			case 4:
				String as38[] = new String[3];
				as38[0] = "5300";
				as38[1] = "5305";
				as38[2] = "\u8F66\u7AD9\u7801\u5934";
				obj = as38;
				break;

			case 5:
				String as39[] = new String[3];
				as39[0] = "547F";
				as39[1] = "547F";
				as39[2] = "\u4EA4\u7BA1\u90E8\u95E8";
				obj = as39;
				break;

			case 6:
				String as40[] = new String[3];
				as40[0] = "5700";
				as40[1] = "5700";
				as40[2] = "\u7269\u6D41";
				obj = as40;
				break;
			}
		} else
		if(groupPosition == 6)
		{
			// Group 6 has eight children; children 1, 2 and 6 carry two distinct codes, and the
			// other five repeat one.
			switch(childPosition)
			{
			case 0:
				String as41[] = new String[3];
				as41[0] = "8010";
				as41[1] = "8010";
				as41[2] = "\u6025\u6551\u4E2D\u5FC3";
				obj = as41;
				break;

			case 1:
				String as42[] = new String[3];
				as42[0] = "8080";
				as42[1] = "80E0";
				as42[2] = "\u7EFC\u5408\u533B\u9662";
				obj = as42;
				break;

			case 2:
				String as43[] = new String[3];
				as43[0] = "8100";
				as43[1] = "81B0";
				as43[2] = "\u4E13\u79D1\u533B\u9662";
				obj = as43;
				break;

			case 3:
				String as44[] = new String[3];
				as44[0] = "8700";
				as44[1] = "8700";
				as44[2] = "\u6574\u5F62\u7F8E\u5BB9";
				obj = as44;
				break;

			case 4:
				String as45[] = new String[3];
				as45[0] = "8D81";
				as45[1] = "8D81";
				as45[2] = "\u7597\u517B\u9662";
				obj = as45;
				break;

			case 5:
				String as46[] = new String[3];
				as46[0] = "8A00";
				as46[1] = "8A00";
				as46[2] = "\u5EB7\u590D\u4E2D\u5FC3";
				obj = as46;
				break;

			case 6:
				String as47[] = new String[3];
				as47[0] = "8D00";
				as47[1] = "8D7F";
				as47[2] = "\u836F\u5E97\u836F\u623F";
				obj = as47;
				break;

			case 7:
				String as48[] = new String[3];
				as48[0] = "8A80";
				as48[1] = "8A80";
				as48[2] = "\u52A8\u7269\u533B\u9662";
				obj = as48;
				break;
			}
		} else
		if(groupPosition == 7)
		{
			// Group 7 has five children; children 1 and 4 carry two distinct codes, and the others
			// repeat one.
			switch(childPosition)
			{
			case 0:
				String as49[] = new String[3];
				as49[0] = "A010";
				as49[1] = "A010";
				as49[2] = "ATM";
				obj = as49;
				break;

			case 1:
				String as50[] = new String[3];
				as50[0] = "A020";
				as50[1] = "A0FF";
				as50[2] = "\u94F6\u884C";
				obj = as50;
				break;

			case 2:
				String as51[] = new String[3];
				as51[0] = "A200";
				as51[1] = "A200";
				as51[2] = "\u8BC1\u5238\u516C\u53F8";
				obj = as51;
				break;

			case 3:
				String as52[] = new String[3];
				as52[0] = "A280";
				as52[1] = "A280";
				as52[2] = "\u6295\u8D44\u516C\u53F8";
				obj = as52;
				break;

			case 4:
				String as53[] = new String[3];
				as53[0] = "A300";
				as53[1] = "A37F";
				as53[2] = "\u4FDD\u9669\u516C\u53F8";
				obj = as53;
				break;
			}
		} else
		if(groupPosition == 8)
		{
			// Group 8 is the last group handled and has eight children; children 0, 2, 4, 6 and 7
			// carry two distinct codes.
			switch(childPosition)
			{
			case 0:
				String as54[] = new String[3];
				as54[0] = "9010";
				as54[1] = "9020";
				as54[2] = "\u90AE\u653F";
				obj = as54;
				break;

			case 1:
				String as55[] = new String[3];
				as55[0] = "9880";
				as55[1] = "9880";
				as55[2] = "\u7535\u4FE1\u8425\u4E1A\u5385";
				obj = as55;
				break;

			case 2:
				String as56[] = new String[3];
				as56[0] = "B020";
				as56[1] = "B028";
				as56[2] = "\u65E5\u5E38\u670D\u52A1";
				obj = as56;
				break;

			case 3:
				String as57[] = new String[3];
				as57[0] = "B100";
				as57[1] = "B100";
				as57[2] = "\u5BB6\u653F\u670D\u52A1";
				obj = as57;
				break;

			case 4:
				String as58[] = new String[3];
				as58[0] = "B110";
				as58[1] = "B120";
				as58[2] = "\u804C\u4E1A\u4ECB\u7ECD";
				obj = as58;
				break;

			case 5:
				String as59[] = new String[3];
				as59[0] = "B130";
				as59[1] = "B130";
				as59[2] = "\u6BA1\u846C\u670D\u52A1";
				obj = as59;
				break;

			case 6:
				String as60[] = new String[3];
				as60[0] = "BA00";
				as60[1] = "BA40";
				as60[2] = "\u516C\u544A\u4E8B\u4E1A";
				obj = as60;
				break;

			case 7:
				String as61[] = new String[3];
				as61[0] = "BB80";
				as61[1] = "BB82";
				as61[2] = "\u4E8B\u52A1\u6240";
				obj = as61;
				break;
			}
		}
		// A fresh bundle is built per click. Unlike SearchButtonListener it carries no search key,
		// only the type, the chosen array and, in around mode, coordinates.
		Bundle bundle = new Bundle();
		bundle.putString("searchtype", "class");
		// Stores whichever array the switches picked; when no case matched, the stored value is
		// null.
		bundle.putStringArray("range", ((String []) (obj)));
		// In around mode the centre coordinates travel as lon and lat. The stack is still cleared
		// with finishRootActivities, not the around variant used by the search button.
		if(activity.searchType == 2)
		{
			bundle.putInt("lon", activity.lon);
			bundle.putInt("lat", activity.lat);
		}
		ActivityStack.finishRootActivities();
		SearchActivity.launchSearch(activity, bundle);
		activity.inputManager.hideSoftInputFromWindow(activity.searchText.getWindowToken(), 0);
		// Returning false tells the list that the click was not consumed, so its default
		// child-click handling still runs.
		return false;
	}

	final SearchActivity activity;

	 CategoryChildClickListener(SearchActivity activity)
	{
		super();
		this.activity = activity;
	}
}
