/*
 * Loads a brand's store data for a date type in the background and delivers a Klfx object to a
 * callback on the UI thread. doInBackground builds the request with the session cookie and
 * optional date. On result code 0 it fills Klfx with two store lists, one from klfxsDesc and one
 * from klfxsAsc. Each list is built by getStores, which maps every array element through getStore.
 * A non-200 status, a nonzero code or an exception becomes a TaskResult that onPostExecute reports
 * as a failure.
 */
package com.draverex.dailyreport.http;

import android.os.AsyncTask;
import android.util.Log;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.Klfx;
import com.draverex.dailyreport.bean.Store;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.HttpUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KlfxRequest{
	public static void load(String brand, String dateType, final HttpCallback callback){
    	AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>(){
    		
			@Override
			protected TaskResult doInBackground(String... params) {
				TaskResult result;
				HttpClient httpclient = new DefaultHttpClient();
				
				try{
					// dateType is appended unencoded, unlike brand.
					String url = "https://reports.example/service/klfx.do?brand=" + URLEncoder.encode(brand,"utf-8")  + "&dateType=" + dateType + "&version=" + Constants.VERSION;
					Date date = PBApplication.getInstance().getCurrentUser().getDate();
					if(date != null)
					{
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.CHINESE);
						url += "&date="+sdf.format(date);
					}
					HttpGet request = new HttpGet(url);
					request.addHeader("Accept-Encoding", "gzip");
					request.setHeader("Cookie", "JSESSIONID="+PBApplication.getInstance().getCurrentUser().getJsessionid());
					HttpResponse response = httpclient.execute(request);
					StatusLine statusLine = response.getStatusLine();
					
					if(statusLine.getStatusCode() == 200)
					{
						String responseString = HttpUtil.getUngzipContent(response.getEntity());
						
						JSONObject jsonObj = new JSONObject(responseString);
						
						int code = jsonObj.getInt("result");
						String message = jsonObj.getString("message");
						if(code == 0)
						{
							Klfx klfx = new Klfx();
							// Both arrays are required; a missing key throws JSONException and the
							// whole load fails. Each list keeps the order the server sent.
							List<Store> klfxsDesc = getStores(jsonObj.getJSONArray("klfxsDesc"));
							List<Store> klfxsAsc = getStores(jsonObj.getJSONArray("klfxsAsc"));
							
							klfx.setKlfxsAsc(klfxsAsc);
							klfx.setKlfxsDesc(klfxsDesc);
							
							result = new TaskResult(0, message, klfx);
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
						
						// A non-200 status closes the entity stream and reports -1 with a fixed
						// user-facing message.
						result = new TaskResult(-1,"加载KLFX数据出错,请重新登录后重试", null);
					}
				}
				catch (Exception e) {
					Log.e("DAILYREPORT","KLFX", e);
					// Any exception becomes the same -1 failure, so the callback always receives
					// either success or failure.
					result = new TaskResult(-1,"加载KLFX数据出错,请重新登录后重试", null);
				}
				return result;
			}
			   
	    	@Override
	    	protected void onPostExecute(TaskResult result) {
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
	    task.execute();
	}
	
	/**
	 * Returns a new list in array order, so an empty array gives an empty list. An element that is
	 * not an object, or that lacks storeName, throws and aborts the whole conversion.
	 */
	private static List<Store> getStores(JSONArray jsonArray) throws JSONException{
		List<Store> result = new ArrayList<Store>();
		for(int i=0;i<jsonArray.length();i++){
			result.add(getStore(jsonArray.getJSONObject(i)));
		}
		return result;
	}
	
	/**
	 * Only storeName is required. Missing amount and customerCount become 0 through optLong, and
	 * missing buyRate and docNum become NaN through optDouble.
	 */
	private static Store getStore(JSONObject storeJson) throws JSONException{
		Store s = new Store();
		s.setStoreName(storeJson.getString("storeName"));
		s.setAmount(storeJson.optLong("amount"));
		s.setCustomerCount(storeJson.optLong("customerCount"));
		s.setBuyRate(storeJson.optDouble("buyRate"));
		s.setDocNum(storeJson.optDouble("docNum"));
		
		return s;
	}
}
