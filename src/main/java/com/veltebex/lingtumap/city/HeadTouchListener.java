/*
 * Gives the 全国 header pressed feedback: touch-down sets selectedGroup to -2 and the pressed
 * background, and lift restores the normal one.
 */
package com.veltebex.lingtumap.city;

import android.view.MotionEvent;
import android.view.View;

import com.veltebex.lingtumap.R;

/**
 * 全国按钮系列监听
 */
final class HeadTouchListener implements View.OnTouchListener {

	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.selectedGroup = -2;
			v.setBackgroundResource(R.drawable.lt_list_pressed_two);
			break;
		case MotionEvent.ACTION_UP:
			v.setBackgroundResource(R.drawable.lt_list_normal);
			break;
		}
		// Returning false lets the view's own handling run, so its click listener still fires.
		return false;
	}

	HeadTouchListener(ProSelectActivity activity) {
		this.activity = activity;
	}

	final ProSelectActivity activity; // 保存外部Activity类对象
}
