/*
 * Loads chart data from chart.do on an AsyncTask and reports it through HttpCallback under
 * /chart.do. The request asks for gzip and reads the body through HttpUtil.getUngzipContent. A
 * zero result code produces a Chart holding the bands, the chart texts by key and a two-level map
 * of chart texts.
 */
package com.draverex.dailyreport.http;

import android.os.AsyncTask;
import android.util.Log;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.Chart;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.HttpUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ChartRequest {

	/**
	 * chartTypes goes into the query without URL encoding, unlike brand.
	 */
	public static void load(final String brand, final String dateType, final String chartTypes, final HttpCallback callback) {
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>() {
			@Override
			protected TaskResult doInBackground(String... params) {
				HttpClient httpclient = new DefaultHttpClient();
				TaskResult result = null;
				try {
					String url = "https://bi.dailyreport.example/app5_7/chart.do?brand=" + URLEncoder.encode(brand, "utf-8") + "&chartTypes=" + chartTypes + "&dateType=" + dateType + "&version=" + Constants.VERSION;
					//自定义日期
					Date date = PBApplication.getInstance().getCurrentUser().getDate();
					if (date != null) {
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
						url += "&date=" + dateFormat.format(date);
					}
					// Prepare a request object
					HttpGet httpget = new HttpGet(url);
					// This header is paired with HttpUtil.getUngzipContent below, which reads the
					// entity.
					httpget.addHeader("Accept-Encoding", "gzip");
					httpget.setHeader("Cookie", "JSESSIONID=" + PBApplication.getInstance().getCurrentUser().getJsessionid());
					// Execute the request
					HttpResponse response = httpclient.execute(httpget);

			        //Get hold of the response entity
			        //获取响应包体的内容
			        if (response.getStatusLine().getStatusCode() == 200) {
			        	String re = HttpUtil.getUngzipContent(response.getEntity());
			        	
				        JSONObject json = new JSONObject(re);
				        
				        int resultCode = json.getInt("result");
						String message = json.getString("message");
				        if (resultCode == 0) {
				        	
				        	Chart c = new Chart();
				        	// The bands list and both maps are handed to the Chart first and
				        	// filled afterwards.
				        	List<String> bands = new ArrayList<String>();
				        	Map<String, String> charts = new HashMap<String, String>();
				        	Map<String, Map<String, String>> two = new HashMap<String, Map<String, String>>();

				        	c.setBands(bands);
				        	c.setChartMap(charts);
				        	c.setTwoDimChartMap(two);
				        	
				        	// bands is optional, so a missing array leaves the list empty.
				        	JSONArray jsonBands = json.optJSONArray("bands");
				        	if (jsonBands != null) {
					        	for (int i=0; i<jsonBands.length(); i++) {
					        		bands.add(jsonBands.getString(i));
					        	}
				        	}
				        	
				        	// The charts object is kept both as raw text and, below, as a map from
				        	// each key to its value's string.
				        	c.setCharts(json.getString("charts"));
				        	JSONObject cs = json.getJSONObject("charts");
				        	Iterator<String> keys = cs.keys();
				        	while (keys.hasNext()) {
				        		String key = keys.next();
				        		charts.put(key, cs.getString(key));
				        	}
				        	
				        	// twoDimCharts is required; if it is missing, the request fails with
				        	// -1. Each outer key maps to an inner map, so {"a":{"x":…}} is read by
				        	// two.get("a").get("x").
				        	JSONObject tw = json.getJSONObject("twoDimCharts");
				        	keys = tw.keys();
				        	while (keys.hasNext()) {
				        		String key = keys.next();
				        		Map<String, String> cc = new HashMap<String, String>();
				        		two.put(key, cc);
				        		JSONObject cj = tw.getJSONObject(key);
				        		
			        			Iterator<String> keys2 = cj.keys();
			        			while (keys2.hasNext()) {
			        				String key2 = keys2.next();
			        				cc.put(key2, cj.getString(key2));
			        			}
				        	}
				        	
				        	result = new TaskResult(0, message, c);
				        } else {
				        	result = new TaskResult(resultCode, message, null);
				        }
			        }
			        else {
			        // A non-200 response is closed without parsing and reported as failure -1.
			        response.getEntity().getContent().close();
						result = new TaskResult(-1, "加载报表数据出错,请重新登录后重试", null);
			        }
				} catch (Exception ex) {
					// Every exception, from the network, gzip reading or JSON, becomes the same
					// failure.
					Log.e("DAILYREPORT","chart",ex);
					result = new TaskResult(-1, "加载报表数据出错,请重新登录后重试", null);
				}
				return result;
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				if (result.getCode() == 0) {
					callback.success("/chart.do", result.getResult());
				} else {
					callback.failure("/chart.do", result.getCode(), result.getMessage());
				}
			}
		};
		task.execute();
	}
	
}
