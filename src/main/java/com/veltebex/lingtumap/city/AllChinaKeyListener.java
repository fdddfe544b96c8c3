/*
 * Handles the centre key on the city list. When it is released over the header row, this sets the
 * current city to 全国, writes a whole-country position into ProSelectActivity.pendingResult, which
 * must be non-null, returns result code 3001 and closes the screen. It always returns false, so
 * the key event is never consumed.
 */
package com.veltebex.lingtumap.city;

import android.graphics.Rect;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.veltebex.lingtumap.config.Config;
import com.veltebex.lingtumap.tile.MapPosition;

/**
 * 确认键松开在全国项上时返回全国视图
 */
final class AllChinaKeyListener    implements View.OnKeyListener
{

	public final boolean onKey(View v, int keyCode, KeyEvent event)
	{
		if (KeyEvent.KEYCODE_DPAD_CENTER == keyCode)
			switch (event.getAction())
			{
				case KeyEvent.ACTION_UP:
					Rect rect = new Rect(0, 0, 0, 0);
					v.getFocusedRect(rect);
					// The header counts only when the focused rectangle's top is nonzero and
					// equals the header view's top.
					if (rect.top != 0 && rect.top == activity.headView.getTop())
					{
						activity.currentCity = "全国";
						activity.currentPinyin = "quanguo";
						MapPosition result = ProSelectActivity.pendingResult;
						Log.v("bb", "setState---------------------"
								+ result.zoom);
						// Clamps allChinaScale into the range defaultZoom to maxZoom: a value
						// below defaultZoom becomes defaultZoom, and one above maxZoom becomes
						// maxZoom.
						result.zoom = (activity.allChinaScale < Config.defaultZoom ? Config.defaultZoom
								: activity.allChinaScale) > Config.maxZoom ? Config.maxZoom
								: (activity.allChinaScale < Config.defaultZoom ? Config.defaultZoom
										: activity.allChinaScale);
						// A fixed centre in 1e-5 degrees, that is longitude 105.18433 and latitude
						// 40.05060.
						result.x = 10518433;
						result.y = 4005060;
						activity.setResult(3001);
						activity.finish();
					}
					break;
			}
		return false;
	}

	AllChinaKeyListener(ProSelectActivity activity)
	{
		this.activity = activity;
	}

	final ProSelectActivity activity; // 保存外部Activity类对象
}
