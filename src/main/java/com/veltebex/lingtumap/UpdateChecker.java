/*
 * Static state shared with UpdateCheckThread: checkUpdate records the version and mode and starts
 * the thread, which fills the result fields and posts to handler. The constructor must run first
 * to set that handler.
 */
package com.veltebex.lingtumap;

import android.os.Handler;

public final class UpdateChecker
{
    static Handler handler;
    public static String downloadUrl = "";
    public static String extraInfo = "";
    public static int checkMode = 0;
    public static int updateFlag = 0;
    public static String latestVersion = "";
    public static String currentVersion = "";
    public static int versionFound = 0;

    public UpdateChecker(Handler handler)
    {
        this.handler = handler;
    }

    public static void startUpdateCheck()
    {
        (new ApkDownloadThread()).start();
    }

    public final void checkUpdate(String s, int i)
    {
        currentVersion = s;
        checkMode = i;
        // A null or empty version skips the check entirely, so no message is ever posted.
        if(s != null && s.length() > 0)
            (new UpdateCheckThread(this)).start();
    }
}
