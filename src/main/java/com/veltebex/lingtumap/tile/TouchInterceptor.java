/*
 * An ACTION_POINTER_DOWN with exactly two pointers records the target's current scale and the
 * finger distance. Each later ACTION_MOVE sets the start scale times the current distance over the
 * start distance. Any pointer lift, ACTION_UP or ACTION_CANCEL ends the pinch.
 */
package com.veltebex.lingtumap.tile;

import android.view.MotionEvent;

import com.veltebex.lingtumap.util.MotionEventAccessor;

// turns a two-finger pinch into scale changes on the target
public final class TouchInterceptor {

	private MultiTouchTarget target;
	private PositionAndScale positionAndScale = new PositionAndScale();
	private boolean pinching = false;
	private float startScale;
	private float startSpan;

	public TouchInterceptor(MultiTouchTarget target) {
		this.target = target;
	}

	/**
	 * Distance between pointers 0 and 1, read through the reflected methods with the pointer index
	 * as argument; a reflection failure propagates to onTouchEvent's catch.
	 */
	private static float span(MotionEvent ev) throws Exception {
		float dx = (Float) MotionEventAccessor.getXMethod.invoke(ev, 1) - (Float) MotionEventAccessor.getXMethod.invoke(ev, 0);
		float dy = (Float) MotionEventAccessor.getYMethod.invoke(ev, 1) - (Float) MotionEventAccessor.getYMethod.invoke(ev, 0);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	// returns true only for the pinch events it consumes, never for ACTION_DOWN or ACTION_UP
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_DOWN:
				// A pointer count other than two neither starts nor ends a pinch; the current
				// state is returned.
				if (ev.getPointerCount() != 2)
					return pinching;
				// The target learns which object is scaled; it gets null when the pinch ends.
				target.selectObject(target.getDraggableObject());
				target.getPositionAndScale(positionAndScale);
				startScale = positionAndScale.getScale();
				startSpan = span(ev);
				pinching = true;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!pinching || ev.getPointerCount() < 2)
					return false;
				// For example, a start scale of 1.0 and a start span of 200 px with a current span
				// of 300 px give 1.5.
				positionAndScale.setScale(startScale * span(ev) / startSpan);
				return target.setPositionAndScale(positionAndScale);
			// Lifting any pointer ends the pinch, even if two fingers remain.
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pinching) {
					pinching = false;
					target.selectObject(null);
				}
				return false;
			default:
				return false;
			}
		} catch (Exception e) {
			// Errors are logged and the event is reported as not consumed.
			e.printStackTrace();
			return false;
		}
	}
}
