/*
 * Loads retail figures for a brand, summary type and date range on a background AsyncTask. It
 * reports them to an HttpCallback as a Retails bean holding the channel list and one Retail per
 * row. The request carries the current user's optional date and session cookie. A server result
 * other than 0, a non-200 status or any exception reaches callback.failure instead.
 */
package com.draverex.dailyreport.http;

import android.os.AsyncTask;
import android.util.Log;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.Retail;
import com.draverex.dailyreport.bean.Retails;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class RetailRequest {
	
	
	/**
	 * Returns at once; the callback fires later on the UI thread under the path /retail.do.
	 */
	public static void load(final String brand,final String sumType,final String dateType,final HttpCallback callback) {
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>() {
			

			@Override
			protected TaskResult doInBackground(String... param) {
				HttpClient httpclient = new DefaultHttpClient();
				try {
					// brand and sumType are URL-encoded, while dateType is appended as is.
					String url = "https://reports.example/bi5_7"
							+ "/retail.do?brand="
							+URLEncoder.encode(brand,"utf-8")
							+ "&type="+URLEncoder.encode(sumType,"utf-8")+"&dateType="
							+ dateType +"&version="
							+ Constants.VERSION ;
					
					Date date = PBApplication.getInstance().getCurrentUser().getDate();
					if(date!=null) {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE); 
						url +="&date="+simpleDateFormat.format(date);
					}
					// No Accept-Encoding header is sent here, so the body is read as it arrives
					// rather than un-gzipped.
					HttpGet httpGet = new HttpGet(url);
					
					httpGet.setHeader("Cookie", "JSESSIONID="+ PBApplication.getInstance().getCurrentUser().getJsessionid());
					HttpResponse response = httpclient.execute(httpGet);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// The whole entity is buffered in memory, and toString decodes it with the
						// platform's default charset.
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						response.getEntity().writeTo(out);
						out.close();
						String responseString = out.toString();
						JSONObject jsonObj = new JSONObject(responseString);
						
						int resultCode = jsonObj.getInt("result");
						String message = jsonObj.getString("message");
						if(resultCode == 0){
							Retails rs = new Retails();
							
							// channels is read through JsonUtil.getStringList and attached as it
							// comes, apart from the retails rows.
							List<String> channels = JsonUtil.getStringList(jsonObj, "channels");
							
							JSONArray retailsJson = jsonObj.getJSONArray("retails");
							
							List<Retail> retails = new ArrayList<Retail>();
							// rs takes the list before it is filled; the loop then appends rows to
							// that same list.
							rs.setChannels(channels);
							rs.setRetails(retails);
							for(int index = 0 ; index < retailsJson.length() ;index++) {
								Retail r = new Retail();
								JSONObject retailJson = retailsJson.getJSONObject(index);
								// Every field is read with a strict getter. If one row lacks any
								// of these keys, or has a non-numeric count, height or top, the
								// whole request fails with -1.
								r.setChannel(retailJson.getString("channel"));
								r.setUnit(retailJson.getString("unit"));
								r.setCount(retailJson.getInt("count"));
								r.setDataProvider(retailJson.getString("dataProvider"));
								r.setHeight(retailJson.getInt("height"));
								r.setTop(retailJson.getInt("top"));
								r.setTotal(retailJson.getString("total"));
								retails.add(r);
							}
							return new TaskResult(0,message,rs);
						} else {
							return new TaskResult(resultCode,message,null);
						}
					}else {
						response.getEntity().getContent().close();
						return new TaskResult(-1,"加载分类统计数据出错,请重新登录后重试",null);
					}
				} catch (Exception e) {
					Log.e("DRAVEREX","kpi",e);
					return new TaskResult(-1,"加载分类统计数据出错,请重新登录后重试",null);
				} 
			}
			

			@Override
			protected void onPostExecute(TaskResult result) {
				if(result.getCode() == 0){
					callback.success("/retail.do", result.getResult());
				}else{
					callback.failure("/retail.do", result.getCode(), result.getMessage());
				}
			}
		};
		task.execute();

	}
}
