/*
 * Clears the highlight on the 全国 header row once the user moves or lifts a finger on the city list
 * while selectedGroup is -2 (header highlighted), setting it back to -1.
 */
package com.veltebex.lingtumap.city;

import android.view.MotionEvent;
import android.view.View;

import com.veltebex.lingtumap.R;

/**
 * listview整体监听
 */
final class HeadResetTouchListener    implements View.OnTouchListener
{

	public final boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_MOVE:
				if (activity.selectedGroup == -2)
				{
					activity.selectedGroup = -1;
					activity.allChinaText.setBackgroundResource(R.drawable.lt_list_normal);
					return false;
				}
				break;

			case MotionEvent.ACTION_UP:
				if (activity.selectedGroup == -2)
				{
					activity.selectedGroup = -1;
					activity.allChinaText.setBackgroundResource(R.drawable.lt_list_normal);
				}
				break;
		}
		// Never consumes the event, so scrolling and item clicks still work.
		return false;
	}

	HeadResetTouchListener(ProSelectActivity activity)
	{
		this.activity = activity;
	}

	final ProSelectActivity activity; // 保存外部Activity类对象
}
