/*
 * Runs the zcsf.do request on an AsyncTask, using the current user's optional custom date and
 * session cookie. The result-code envelope is parsed into a Cdsf. onPostExecute then calls the
 * HttpCallback with the endpoint key /cdsf.do.
 */
package com.draverex.dailyreport.http;

import android.os.AsyncTask;
import android.util.Log;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.Cdsf;
import com.draverex.dailyreport.util.Constants;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the data for the zcsf.do endpoint; sumType selects which parts of the response are parsed.
 */
public class CdsfRequest {

	public static void load(final String brand, final String dateType, final String sumType, final HttpCallback callback) {
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>() {
			@Override
			protected TaskResult doInBackground(String... params) {
				HttpClient httpclient = new DefaultHttpClient();
				TaskResult result = null;
				try {
					// Both brand and sumType are URL-encoded, because sumType also carries Chinese
					// labels such as 渠道占比.
					String url = "https://bi.dailyreport.example/app5_7/zcsf.do?brand=" + URLEncoder.encode(brand, "utf-8") + "&dateType=" + dateType + "&sumType=" + URLEncoder.encode(sumType, "utf-8") + "&version=" + Constants.VERSION;
					//自定义日期
					Date date = PBApplication.getInstance().getCurrentUser().getDate();
					if (date != null) {
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
						url += "&date=" + dateFormat.format(date);
					}
					// Prepare a request object
					HttpGet httpget = new HttpGet(url);
					httpget.setHeader("Cookie", "JSESSIONID=" + PBApplication.getInstance().getCurrentUser().getJsessionid());
					// Execute the request
					HttpResponse response = httpclient.execute(httpget);

					if (response.getStatusLine().getStatusCode() == 200) {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						response.getEntity().writeTo(bos);
						bos.close();
						String re = bos.toString();

						JSONObject json = new JSONObject(re);

						int resultCode = json.getInt("result");
						String message = json.getString("message");
						if (resultCode == 0) {

							Cdsf cds = new Cdsf();
							JSONObject jj = null;
							// optString returns an empty string when the field is missing, so the
							// channel data never causes a failure.
							cds.setChannelDataProvider(json.optString("channelDataProvider"));
							// For 渠道占比 every season and map field of the Cdsf stays unset.
							if (!sumType.equals("渠道占比")) {												//渠道占比不适用接下来的逻辑
								cds.setSeasonDataProvider(json.optString("seasonDataProvider"));
								// optDouble yields NaN when seasonTotal is missing.
								cds.setSeasonTotal(json.optDouble("seasonTotal"));
								// The same field is stored above as raw text and read here as an
								// array to count its entries. If it is not an array, an exception
								// is thrown and the request fails.
								JSONArray jas = json.getJSONArray("seasonDataProvider");
								cds.setSeasonCount(jas.length());

								JSONObject mo = json.getJSONObject("mapDataProvider");
								Map<String, String> ms = new HashMap<String, String>();
								Map<String, Double> st = new HashMap<String, Double>();
								Map<String, Integer> sc = new HashMap<String, Integer>();
								// Each key's array is summed by qty and counted. For example,
								// entries with qty 3 and 5 give a total of 8.0 and a count of 2,
								// and the raw array text is kept under the same key.
								Iterator<String> keys = mo.keys();
								while (keys.hasNext()) {
									String key = keys.next();
									double t = 0.0;
									jas = mo.getJSONArray(key);
									sc.put(key, jas.length());
									for (int i = 0; i < jas.length(); i++) {
										jj = jas.getJSONObject(i);
										t += jj.getDouble("qty");
									}
									st.put(key, t);
									ms.put(key, mo.optString(key));
								}
								cds.setMapDataProvider(ms);
								cds.setSeasonTotalMap(st);
								cds.setSeasonCountMap(sc);
							}
							result = new TaskResult(0, message, cds);
						} else {
							result = new TaskResult(resultCode, message, null);
						}
					}
					else {
						// A non-200 response is closed and reported as failure -1.
						response.getEntity().getContent().close();
						result = new TaskResult(-1, "加载CDSF数据出错,请重新登录后重试", null);
					}
				} catch (Exception ex) {
					Log.e("DAILYREPORT","CDSF", ex);
					result = new TaskResult(-1, "加载CDSF数据出错,请重新登录后重试", null);
				}
				return result;
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				if (result.getCode() == 0) {
					// Success hands the Cdsf to the callback.
					callback.success("/cdsf.do", result.getResult());
				} else {
					callback.failure("/cdsf.do", result.getCode(), result.getMessage());
				}
			}
		};
		task.execute();
	}
}
