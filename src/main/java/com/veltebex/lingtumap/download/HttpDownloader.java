/*
 * Fetches a URL with a new Apache HttpClient per request, with 15-second connect and read
 * timeouts, and either saves the body to a file or returns it as a string. downloadToFile decodes
 * the body as GBK and rewrites it as UTF-8, reporting the result as an int, while fetchText
 * returns null on failure; both rely on httpGet.
 */
package com.veltebex.lingtumap.download;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Http下载管理器
 */

public final class HttpDownloader {
	
	/**
	 * Returns 0 after a 200 response, 1 for any other status and -1 if anything throws; a 200
	 * whose file cannot be created still returns 0 with nothing written.
	 */
	public static int downloadToFile(String url, String fileName) {
		ByteArrayInputStream byteInputStream=null;


		InputStreamReader inputStreamReader=null;
		BufferedReader bufferedReader=null;
		FileOutputStream fileStream=null;
		OutputStreamWriter outputStreamWriter=null;
		BufferedWriter os=null;
		
		try {
			HttpResponse response=httpGet(url);
			if(response.getStatusLine().getStatusCode()==200){
				byte[] data = EntityUtils.toByteArray(response.getEntity());
				// the GBK response text is saved as a UTF-8 file
				byteInputStream = new ByteArrayInputStream(data);
				inputStreamReader=new InputStreamReader(byteInputStream, "GBK");
				bufferedReader=new BufferedReader(inputStreamReader);
				File file = new File(fileName);
				// Deleting first lets createNewFile succeed, so the file holds only this download.
				if(file.exists())file.delete();
				if(file.createNewFile()) {
					fileStream = new FileOutputStream(file);
					outputStreamWriter = new OutputStreamWriter(fileStream,"utf-8");
					os = new BufferedWriter(outputStreamWriter);
					char[] streamBuffer = new char[4096];

					int bytesRead;
					// Counts are chars, not bytes, since the reader has already decoded the GBK
					// bytes.
					while ((bytesRead = bufferedReader.read(streamBuffer)) != -1) {
						os.write(streamBuffer, 0, bytesRead);
					}
					os.flush();
				}
				return 0;
			}else{
				return 1;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return -1;
		} finally {
			closeQuietly(byteInputStream,inputStreamReader,bufferedReader,fileStream,outputStreamWriter,os);
		}
	}

	/**
	 * Returns null for a non-200 status or any exception, so callers must check; the body is
	 * decoded by EntityUtils using the charset the entity declares.
	 */
	public static String fetchText(String url) {
		String text = null;
		HttpResponse response;
		try {
			response = httpGet(url);
			int httpResponseCode = response.getStatusLine().getStatusCode();
			if (httpResponseCode == 200) {
				text = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text;
	}



	/**
	 * Closes each non-null stream, reader wrappers before what they wrap and the buffered writer
	 * before its underlying streams, so it flushes into open ones.
	 */
	private static void closeQuietly(
			InputStream byteInputStream,
			InputStreamReader inputStreamReader,
			BufferedReader bufferedReader,

			FileOutputStream fileStream,
			OutputStreamWriter outputStreamWriter,
			BufferedWriter os){
		try {

			if(bufferedReader!=null)bufferedReader.close();
			if(inputStreamReader!=null)inputStreamReader.close();
			if(byteInputStream!=null)byteInputStream.close();
			if(os!=null)os.close();
			if(outputStreamWriter!=null)outputStreamWriter.close();
			if(fileStream!=null)fileStream.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static HttpResponse httpGet(String url) throws IOException {
		HttpGet request = new HttpGet(url);

		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 15000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient client = new DefaultHttpClient(httpParameters);

		return client.execute(request);

	}



}
