/*
 * Fetches a brand's jrfx data from the report service on a background thread and hands the parsed
 * result to a callback on the UI thread. load builds the query from the brand, a version constant
 * and the current user's optional date, and sends the user's session cookie. It parses the JSON
 * reply into a list of JrfxChannel objects, each holding its Jrfx entries. doInBackground packs
 * every outcome into a TaskResult: success, a server error code, a non-200 status or an exception.
 * onPostExecute then sends code 0 to success and any other code to failure.
 */
package com.draverex.dailyreport.http;

import android.os.AsyncTask;
import android.util.Log;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.Jrfx;
import com.draverex.dailyreport.bean.JrfxChannel;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.HttpUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class JrfxRequest{
	public static void load(String brand, final HttpCallback callback){
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>(){
    		
			@Override
			protected TaskResult doInBackground(String... params) {
				TaskResult result;
				HttpClient httpclient = new DefaultHttpClient();
				
				try{
					// The brand is URL-encoded as UTF-8, while the version constant is appended as
					// it is.
					String url = "https://reports.example/service/jrfx.do?brand=" + URLEncoder.encode(brand,"utf-8")  + "&version=" + Constants.VERSION;
					// A date is optional; when the current user has one, it is sent as eight
					// digits, year then month then day, and otherwise the parameter is omitted.
					Date date = PBApplication.getInstance().getCurrentUser().getDate();
					if(date != null)
					{
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.CHINESE);
						url += "&date="+sdf.format(date);
					}
					HttpGet request = new HttpGet(url);
					request.addHeader("Accept-Encoding", "gzip");
					// The request carries the current user's session id as the JSESSIONID cookie.
					request.setHeader("Cookie", "JSESSIONID="+PBApplication.getInstance().getCurrentUser().getJsessionid());
					HttpResponse response = httpclient.execute(request);
					
					if(response.getStatusLine().getStatusCode() == 200)
					{
						String responseString = HttpUtil.getUngzipContent(response.getEntity());
						
						JSONObject jsonObj = new JSONObject(responseString);
						
						// A result of 0 means success; any other code is passed to the callback
						// together with the server's message. getInt and getString throw if the
						// key is missing, which lands in the catch below.
						int code = jsonObj.getInt("result");
						String message = jsonObj.getString("message");
						if(code == 0)
						{
							List<JrfxChannel> jrfxChannels = new ArrayList<JrfxChannel>();
							
							JSONArray jrfxChannelsJson = jsonObj.getJSONArray("jrfxChannels");
							
					        // Entry dates are day precision; a value that fails to parse throws
					        // ParseException and the whole load fails.
					        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINESE);
						        
					        for(int i=0;i<jrfxChannelsJson.length();i++){
								JSONObject jrfxChannelJson = jrfxChannelsJson.getJSONObject(i);
								String channel = jrfxChannelJson.getString("channel");
								JSONArray jrfxsJson = jrfxChannelJson.getJSONArray("jrfxs");
								
								List<Jrfx> jrfxs = new ArrayList<Jrfx>();
								
								// The channel is added to the output list before its entries are
								// parsed and holds the same jrfxs list, so entries added in the
								// inner loop appear in it.
								JrfxChannel jc = new JrfxChannel();
								jc.setChannel(channel);
								jc.setJrfxs(jrfxs);
								jrfxChannels.add(jc);
									
								for(int j=0 ;j<jrfxsJson.length();j++){
									JSONObject jrfxJson = jrfxsJson.getJSONObject(j);
									Jrfx jrfx = new Jrfx();
									// optDouble gives NaN when amount or holidayLike is absent,
									// while channel, holiday and both dates are required and abort
									// the load if missing.
									jrfx.setAmount(jrfxJson.optDouble("amount"));
									jrfx.setChannel(jrfxJson.getString("channel"));
									jrfx.setHoliday(jrfxJson.getString("holiday"));
									jrfx.setHolidayLike(jrfxJson.optDouble("holidayLike"));
									jrfx.setStartDate(sdf.parse(jrfxJson.getString("startDate")));
									jrfx.setEndDate(sdf.parse(jrfxJson.getString("endDate")));
									jrfxs.add(jrfx);
								}
								
							}
					        
							result = new TaskResult(0, message, jrfxChannels);
						}
						else
						{
							result = new TaskResult(code, message, null);
						}	
					}
					else
					{
						//Closes the connection.
						response.getEntity().getContent().close();
						
						// A non-200 status is reported as code -1 with a fixed user-facing
						// message, after the entity stream is closed.
						result = new TaskResult(-1,"加载KLFX数据出错,请重新登录后重试", null);
					}
				}
				catch (Exception e) {
					Log.e("DAILYREPORT","KLFX", e);
					// Any exception, whether from the network, JSON or date parsing, maps to the
					// same -1 failure, so onPostExecute always gets a non-null result.
					result = new TaskResult(-1,"加载KLFX数据出错,请重新登录后重试", null);
				}
				return result;
			}
			   
	    	@Override
	    	protected void onPostExecute(TaskResult result) {
	    		// onPostExecute runs on the UI thread, so the callback is invoked there.
	    		if(result.getCode() == 0)
	    		{
	    			callback.success("/klfx.do", result.getResult());
	    		}
	    		else
	    		{
	    			callback.failure("/klfx.do", result.getCode(), result.getMessage());
	    		}
	    	}
	    };
	    // The task is started with no params; it reads brand and callback from load instead.
	    task.execute();
	}
}
