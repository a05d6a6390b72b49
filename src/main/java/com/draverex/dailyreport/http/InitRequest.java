/*
 * Fetches the launch configuration from the init endpoint on a background thread and returns it
 * through an HttpCallback on the main thread. Unlike the index request, it sends no session cookie
 * and sets explicit connect and read timeouts. A result of 0 yields an Init bean holding the
 * launch images and title strings. A nonzero result passes the server's code and message through,
 * and any HTTP error or exception gives -1 with a fixed message.
 */
package com.draverex.dailyreport.http;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.Init;
import com.draverex.dailyreport.util.Constants;

import java.io.ByteArrayOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class InitRequest {
	public static void init(Activity ctx, final HttpCallback callback){
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>(){
			@Override
			protected TaskResult doInBackground(String... params) {
				HttpParams httpParams = new BasicHttpParams();
				// Both values are in milliseconds: one minute to connect, and one minute of
				// silence allowed while reading.
				HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
				HttpConnectionParams.setSoTimeout(httpParams, 60000);
				
				HttpClient httpclient = new DefaultHttpClient(httpParams);
        		try{
        			
        			PBApplication.getInstance().getCurrentUser().getToken();
        			
        			String url = Constants.BASE_URL + "/init.do?version=" + Constants.VERSION;
        			HttpGet httpget = new HttpGet(url);
        			
        			HttpResponse response = httpclient.execute(httpget);
        			StatusLine statusLine = response.getStatusLine();
            		if(statusLine.getStatusCode() == HttpStatus.SC_OK){
            			ByteArrayOutputStream out = new ByteArrayOutputStream();
            			response.getEntity().writeTo(out);
            			out.close();
            			
            			String responseString = out.toString();
            			JSONObject jsonObj = new JSONObject(responseString);
            			int resultCode=jsonObj.getInt("result");
            			String message=jsonObj.getString("message");
            			if(resultCode == 0){
            				// optString returns an empty string for a missing key, so these two
            				// fields never fail the request; only result and message are required.
            				String launchImages = jsonObj.optString("launchImages");
            				String launchTitle = jsonObj.optString("launchTitle");
            				Init init = new Init();
            				init.setLaunchImages(launchImages);
            				init.setLaunchTitle(launchTitle);
            				return new TaskResult(0, message, init);
            			}else{
            				return new TaskResult(resultCode, message, null);
            			}
            		}else{
            			response.getEntity().getContent().close();
            			return new TaskResult(-1, "Init失败", null);
            		}
        		}catch(Exception e){
        			Log.e("DRAVEREX", "init", e);
        			return new TaskResult(-1, "Init失败", null);
        		}
			}
			@Override
			protected void onPostExecute(TaskResult result){
				// Runs on the main thread, after doInBackground returns.
				if(result.getCode() == 0){
					callback.success("/init.do", result.getResult());
				}else{
					callback.failure("/init.do", result.getCode(), result.getMessage());
				}
			}
		};
		
		task.execute();
	}
}
