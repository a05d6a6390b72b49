/*
 * Fetches one brand's daily figures from brand.do on an AsyncTask and reports the outcome to an
 * HttpCallback. doInBackground builds the query from the arguments, the current user's optional
 * custom date and the session cookie. It then parses the server's result-code envelope into a
 * Brand with a filtered channel list. Every failure path yields a TaskResult, and onPostExecute,
 * which runs on the UI thread, chooses success or failure from its code.
 */
package com.draverex.dailyreport.http;

import android.os.AsyncTask;
import android.util.Log;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.Brand;
import com.draverex.dailyreport.bean.Channel;
import com.draverex.dailyreport.util.Constants;

import java.io.ByteArrayOutputStream;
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

public class BrandRequest {

	/**
	 * The arguments are final because the anonymous task reads them directly; nothing is passed
	 * through execute.
	 */
	public static void load(final String brand, final String channel, final String dateType, final HttpCallback callback) {
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>() {
			@Override
			protected TaskResult doInBackground(String... params) {
				HttpClient httpclient = new DefaultHttpClient();
				TaskResult result = null;
				try {
					// The brand is URL-encoded, while dateType is appended exactly as given.
					String url = "https://bi.dailyreport.example/app5_7/brand.do?brand=" + URLEncoder.encode(brand, "utf-8") + "&dateType=" + dateType + "&version=" + Constants.VERSION;
					//自定义日期
					Date date = PBApplication.getInstance().getCurrentUser().getDate();
					// Without a custom date no date parameter is sent. With one, it is formatted
					// as yyyyMMdd, so a date of 3 March of some year becomes that year followed by
					// 0303.
					if (date != null) {
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
						url += "&date=" + dateFormat.format(date);
					}
					//头品牌和渠道
					if ((channel != null) && !channel.equals("全部")) {
						// A null channel or the channel 全部 sends an empty channel parameter. MG is
						// sent as MG公司, and any other channel name is encoded unchanged.
						if (channel.equals("MG")) {
							url += "&channel=" + URLEncoder.encode("MG公司", "utf-8");
						} else {
							url += "&channel=" + URLEncoder.encode(channel,"utf-8");
						}
					} else {
						url += "&channel=";
					}
					// Prepare a request object
					HttpGet httpget = new HttpGet(url);
					httpget.setHeader("Cookie", "JSESSIONID=" + PBApplication.getInstance().getCurrentUser().getJsessionid());
					// Execute the request
					HttpResponse response = httpclient.execute(httpget);

					// Any status other than 200 skips parsing. The response content is closed so
					// the connection is released, and code -1 is reported.
					if (response.getStatusLine().getStatusCode() == 200) {
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						response.getEntity().writeTo(bos);
						bos.close();
						String re = bos.toString();

						JSONObject json = new JSONObject(re);

						int resultCode = json.getInt("result");
						String message = json.getString("message");
						// A non-zero server result is passed through with the server's own code
						// and message and no data.
						if (resultCode == 0) {
							JSONObject brandResult = json.getJSONObject("brandResult");
							Brand b = new Brand();
							List<Channel> cs = new ArrayList<Channel>();
							b.setChannels(cs);
							b.setBrand(brandResult.getString("brand"));
							b.setDayAmount(brandResult.getLong("dayAmount"));
							b.setDayLike(brandResult.getDouble("dayLike"));
							//电商的销售额和连带
							if (b.getBrand().equals("电商")) {
								// Only the brand 电商 reads these two fields, so for other brands
								// their absence does not throw.
								b.setGmvDayAmount(brandResult.getLong("gmvDayAmount"));
								b.setGmvDayLike(brandResult.getDouble("gmvDayLike"));
							}
							b.setPreHoliday(brandResult.getString("preHoliday"));

							// Both charts are stored as raw JSON text for the views to render.
							b.setLineChart(json.getString("lineChart"));
							b.setRadarChart(json.getString("radarChart"));

							JSONArray channels = json.getJSONArray("channels");
							for (int i=0; i<channels.length(); i++) {
								JSONObject c = channels.getJSONObject(i);
								Channel cc = new Channel();
								cc.setChannel(c.getString("channel"));
								cc.setDayAmount(c.getDouble("dayAmount"));
								// A channel is kept when it is 电商 or when its amount truncated to
								// an int is non-zero. For example, an amount of 0.4 truncates to 0
								// and that channel is dropped.
								if (cc.getChannel().equals("电商") || cc.getDayAmount().intValue() != 0) {
									cs.add(cc);
								}
							}

							result = new TaskResult(0, message, b);
						} else {
							result = new TaskResult(resultCode, message, null);
						}
					}
					else {
						response.getEntity().getContent().close();
						result = new TaskResult(-1, "加载BRAND数据出错,请重新登录后重试", null);
					}
				} catch (Exception ex) {
					// Any exception, including a missing JSON field or a network error, becomes
					// the same -1 failure.
					Log.e("DAILYREPORT","index",ex);
					result = new TaskResult(-1, "加载BRAND数据出错,请重新登录后重试", null);
				}
				return result;
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				if (result.getCode() == 0) {
					// Success and failure are reported under the key /index.do.
					callback.success("/index.do", result.getResult());
				} else {
					callback.failure("/index.do", result.getCode(), result.getMessage());
				}
			}
		};
		task.execute();
	}
}
