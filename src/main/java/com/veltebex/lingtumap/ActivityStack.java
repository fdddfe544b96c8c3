/*
 * Keeps one shared list of ActivityInfo records for open activities, with the newest last, so
 * screens can be finished by position or by an integer id. Activities are added through the
 * instance method pushActivity. The static methods finish an activity and remove its record. The
 * finishing loops walk from the end of the list, so removing entry i never shifts the indexes
 * still to be visited.
 */
package com.veltebex.lingtumap;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/*
 * activity的入栈/出栈等管理类
*/
public final class ActivityStack {  

  /**
   * The list is static and is created by the first push, so every instance shares it.
   */
  public static List stack = null;  
  private static ActivityStack instance = null;  
  ActivityStack(){}
  
  //单例
  public static ActivityStack getInstance() {  
    if (instance == null)  
    	instance = new ActivityStack();  
    return instance;  
  }
  
  //某个activity推进栈，与栈顶相同时不重复压入
  public final void pushActivity(Activity a, int activityId) {
    if(null == a)  
      return;  
   
    if (null == stack)  
       stack = new ArrayList();  
    else if (!stack.isEmpty()) {
      ActivityInfo top = (ActivityInfo)stack.get(stack.size() - 1);  
      Activity topActivity = top.getActivity();  
      // The check compares object references and looks only at the top. The same activity already
      // deeper in the list is added again.
      if(a == topActivity)
        return;
    }

    ActivityInfo info =new ActivityInfo(this, a, activityId);
    stack.add(info);  
  }  
  
  //结束传入的activity，并移除栈顶记录
  public static void popActivity(Activity a) {  
    Log.i("mylog", "removeLastActivity");

    if(null != a) {
      a.finish();  
      // Only the passed activity is finished, but the last record is removed whatever activity it
      // holds.
      Activity mActivity = ((ActivityInfo)stack.get(stack.size() - 1)).activity;
      Log.i("mylog", "mActivity是 "+mActivity.getClass().toString());
      Log.i("mylog", "删之前 "+stack.size());
      stack.remove(stack.size() - 1);
    }
  }  
  
  //释放特定id的activity
  public static void finishById(int id) {  
    for (int i = stack.size() - 1; i >= 0; i--) {
      ActivityInfo a = (ActivityInfo)stack.get(i);  
      if(a.getId() == id) {  
        a.getActivity().finish();  
        stack.remove(i);  
      }  
    }  
  }  

  //释放栈顶以下id为 1 的activity
  public static void finishRootActivities() {  
    // The loop starts one below the top, so the newest record is never touched. With size 4 it
    // checks indexes 2, 1 and 0 and finishes those with id 1.
    for (int i = stack.size() - 2; i >= 0; i--) {
      ActivityInfo a = (ActivityInfo)stack.get(i);  
      if((a.getId() == 1)) {  
        a.getActivity().finish();  
        stack.remove(i);  
      }  
    }  
  }  
  
  //跳过栈顶的 skip 个之后，释放特定id的activity
  public static void finishByIdSkippingTop(int id, int skip) {  
    // With skip 1 and size 5, the scan starts at index 3, so the top record is kept.
    for (int i = stack.size() - 1 - skip; i >= 0; i--) {
      ActivityInfo a = (ActivityInfo)stack.get(i);  
      if((a.getId() == id)) {  
        a.getActivity().finish();  
        stack.remove(i);  
      }  
    }  
  }

}
