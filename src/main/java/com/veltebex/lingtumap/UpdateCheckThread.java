/*
 * Background thread that downloads a version list, finds UpdateChecker.currentVersion in it,
 * stores the last entry's version and download URL plus an update flag in UpdateChecker's static
 * fields, and posts what codes to UpdateChecker.handler. 5000 follows a finished check. 5003 is
 * posted when nothing newer is listed, and 5002 on an HTTP or parse failure, both only when
 * checkMode is 1.
 */
package com.veltebex.lingtumap;

import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

final class UpdateCheckThread extends Thread
{
    final UpdateChecker owner;

    UpdateCheckThread(UpdateChecker updatechecker)
    {
        super();
        owner = updatechecker;
    }

    @Override
    public final void run()
    {
        try
        {
            HttpGet httpget = new HttpGet("http://update.mapapp.example/mac/mac_update.txt");
            BasicHttpParams basichttpparams = new BasicHttpParams();
            // Connect and read timeouts are both 30 seconds; a timeout throws and is handled by
            // the catch.
            HttpConnectionParams.setConnectionTimeout(basichttpparams, 30000);
            HttpConnectionParams.setSoTimeout(basichttpparams, 30000);
            DefaultHttpClient defaulthttpclient = new DefaultHttpClient(basichttpparams);
            HttpResponse httpresponse = defaulthttpclient.execute(httpget);
            if(httpresponse.getStatusLine().getStatusCode() == 200)
            {
                // Bytes are read one at a time and each is appended as a single char, so the text
                // is handled as single-byte characters.
                InputStream inputstream = new ByteArrayInputStream(EntityUtils.toByteArray(httpresponse.getEntity()));
                StringBuffer stringbuffer = new StringBuffer();
                int i;
                // Read the whole list, dropping line breaks
                while((i = inputstream.read()) != -1)
                {
                    if(i != 10 && i != 13)
                        stringbuffer.append((char)i);
                }
                inputstream.close();
                String s = stringbuffer.toString();
                if(s.endsWith(";"))
                    s = s.substring(0, s.length() - 1);
                // An empty list returns without posting any message, whatever the mode.
                if(s != null && s.length() > 0)
                {
                    // Entries are separated by ";", fields by tabs: version, flag, url
                    String[] as = s.split(";");
                    // Example: list "1.0\t0\tu1;1.1\t1\tu2;1.2\t0\tu3" with current "1.1" stops
                    // the search at k = 1, so the scan below checks only "1.2", whose flag is "0",
                    // and latestVersion becomes "1.2".
                    int j = as.length;
                    int k = 0;
                    while(k < j)
                    {
                        String[] as1 = as[k].split("\t");
                        if(!UpdateChecker.currentVersion.equals(as1[0]))
                        {
                            k++;
                            continue;
                        }
                        // The current version is the last entry, so there is nothing newer to
                        // offer.
                        if(k + 1 == j)
                        {
                            if(UpdateChecker.checkMode == 1)
                            {
                                Message mess = new Message();
                                mess.what = 5003;
                                UpdateChecker.handler.sendMessage(mess);
                            }
                            return;
                        }
                        break;
                    }
                    // k == j means the current version does not appear in the list at all.
                    if(k != j)
                    {
                        // Any newer entry flagged "1" marks the update
                        for(k++; k < j; k++)
                        {
                            if(as[k].split("\t")[1].equals("1"))
                            {
                                UpdateChecker.updateFlag = 1;
                                break;
                            }
                        }
                    } else
                    {
                        UpdateChecker.versionFound = 1;
                    }
                    // Fields are read by position; an entry with fewer than three tab-separated
                    // fields throws ArrayIndexOutOfBoundsException, which the catch reports as
                    // 5002 in mode 1.
                    String[] as2 = as[j - 1].split("\t");
                    UpdateChecker.latestVersion = as2[0];
                    UpdateChecker.downloadUrl = as2[2];
                    if(UpdateChecker.versionFound == 1)
                    {
                        // Each dot is replaced by 0 to get an integer: "1.2" gives 102 and "1.3"
                        // gives 103. With current "1.3" missing from the example list, 102 < 103
                        // and the check ends here.
                        int j1 = Integer.parseInt(UpdateChecker.latestVersion.replace(".", "0"));
                        int k1 = Integer.parseInt(UpdateChecker.currentVersion.replace(".", "0"));
                        if(j1 < k1)
                        {
                            if(UpdateChecker.checkMode == 1)
                            {
                                Message mess1 = new Message();
                                mess1.what = 5003;
                                UpdateChecker.handler.sendMessage(mess1);
                            }
                            return;
                        }
                        if(as2[1].equals("1"))
                            UpdateChecker.updateFlag = 1;
                    }
                    // updateFlag and versionFound are static, and neither this thread nor
                    // checkUpdate resets them, so values from an earlier check carry into this
                    // one.
                    int i1 = UpdateChecker.updateFlag;
                    if(i1 != 1 && i1 != 0)
                        return;
                    Message mess2 = new Message();
                    mess2.what = 5000;
                    UpdateChecker.handler.sendMessage(mess2);
                    return;
                }
                return;
            }
            // A status other than 200 reaches here.
            if(UpdateChecker.checkMode == 1)
            {
                Message mess5 = new Message();
                mess5.what = 5002;
                UpdateChecker.handler.sendMessage(mess5);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            if(UpdateChecker.checkMode == 1)
            {
                Message mess3 = new Message();
                mess3.what = 5002;
                UpdateChecker.handler.sendMessage(mess3);
            }
        }
    }
}
