/*
 * Looks up MotionEvent's getX(int) and getY(int) by reflection once, when the class loads. If a
 * lookup fails, a warning is logged and that field stays null, so callers must check before
 * invoking.
 */
package com.veltebex.lingtumap.util;

import android.util.Log;
import android.view.MotionEvent;

import java.lang.reflect.Method;

public final class MotionEventAccessor  {
    public static Method getXMethod;

    public static Method getYMethod;

    static {
        try {
          // If getX is found but getY is not, getXMethod stays set and getYMethod stays null.
          getXMethod = MotionEvent.class.getMethod("getX", Integer.TYPE);
          getYMethod = MotionEvent.class.getMethod("getY", Integer.TYPE);
        } catch (NoSuchMethodException nsme) {
          Log.w("Reflect", "YOUR SDK VERSION NO SUCH METHOD");
        }
    }
}
