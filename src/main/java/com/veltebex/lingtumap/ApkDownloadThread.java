/*
 * Downloads the update package on a background thread and writes it to lingtumap.apk under
 * VeltebexHandmapActivity.storageDir. The outcome is reported to UpdateChecker.handler as message
 * 5001 after the file is written, or as 5002 on a non-200 reply or any exception. storageDir is a
 * static that must already hold the target directory before run is called; DownloadClickListener
 * assigns it.
 */
package com.veltebex.lingtumap;

import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class ApkDownloadThread extends Thread {

	@Override
	public final void run() {
		try {
			HttpGet getRequest = new HttpGet(UpdateChecker.downloadUrl);
			HttpParams httpParameters = new BasicHttpParams();
			// The connect and read timeouts are both 30000 ms, so a stalled server ends in the
			// exception path and produces message 5002.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpClient.execute(getRequest);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			{
				HttpEntity resEntity = response.getEntity();
				// The whole body is read into memory first, so a failure while receiving throws
				// before the existing file is deleted.
				final byte[] result = EntityUtils.toByteArray(resEntity);
				InputStream in = new ByteArrayInputStream(result); 
				File fileTmp = new File(VeltebexHandmapActivity.storageDir,"lingtumap.apk");
				if (fileTmp.exists())
					fileTmp.delete();
				if (fileTmp.createNewFile()) {
					FileOutputStream fos = new FileOutputStream(fileTmp);
					byte buff[] = new byte[1024];
					// Copies the buffered bytes in 1024-byte chunks until read returns -1.
					do{
						int numread = in.read(buff); 
						if (numread==-1) { 
							break; 
						}  
						fos.write(buff, 0, numread);
					}while(true);
					fos.flush();
					fos.close();
					// 5001 is sent only after flush and close, so the handler's install step sees
					// the complete file.
					Message msg = new Message();
					msg.what = 5001;
					UpdateChecker.handler.sendMessage(msg);
				}				
			}
			else
			{
				Message msg = new Message();
				msg.what = 5002;
				UpdateChecker.handler.sendMessage(msg);
			}
		}
		catch (Exception e) {  
			Message msg = new Message();
			msg.what = 5002;
			UpdateChecker.handler.sendMessage(msg);
			e.printStackTrace(); 
		}  
	}
}
