/*
 * Fetches delivery and return figures per channel from deliveryReturn.do on an AsyncTask. The
 * figures are reported through HttpCallback under /deliveryReturn.do. The request is gzip-enabled
 * and carries the current user's session cookie and optional custom date. On success the callback
 * receives a map from channel name to DeliveryReturn; otherwise it receives a code and message.
 */
package com.draverex.dailyreport.http;

import android.os.AsyncTask;
import android.util.Log;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.DeliveryReturn;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.HttpUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class DeliveryReturnRequest {

	public static void load(final String brand, final String dateType, final HttpCallback callback) {
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>() {
			@Override
			protected TaskResult doInBackground(String... params) {
				HttpClient httpclient = new DefaultHttpClient();
				TaskResult result = null;
				try {

					// dateType and the version are appended unencoded; only the brand is
					// URL-encoded.
					String url = "https://bi.dailyreport.example/app5_7/deliveryReturn.do?brand=" + URLEncoder.encode(brand, "utf-8") + "&dateType=" + dateType + "&version=" + Constants.VERSION;
					//自定义日期
					Date date = PBApplication.getInstance().getCurrentUser().getDate();
					if (date != null) {
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
						url += "&date=" + dateFormat.format(date);
					}

					// Prepare a request object
					HttpGet httpget = new HttpGet(url);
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

							// The map is keyed by channel name, so a later entry with a duplicate
							// channel replaces the earlier one.
							Map<String, DeliveryReturn> deliveryReturns = new HashMap<String, DeliveryReturn>();

							// A missing deliveryReturns array throws an exception and turns the
							// whole request into a -1 failure.
							JSONArray jsonDeliveryReturns = json.getJSONArray("deliveryReturns");

							for (int i = 0; i < jsonDeliveryReturns.length(); i++) {
								JSONObject jsonDeliveryReturn = jsonDeliveryReturns.getJSONObject(i);

								DeliveryReturn deliveryReturn = new DeliveryReturn();
								deliveryReturn.setChannel(jsonDeliveryReturn.getString("channel"));
								// The object is stored before its fields are filled, and the
								// setters below then complete that stored entry.
								deliveryReturns.put(deliveryReturn.getChannel(), deliveryReturn);

								// optLong gives 0 for any missing count or amount, so partial
								// entries still load.
								deliveryReturn.setDeliveryAmount(jsonDeliveryReturn.optLong("deliveryAmount"));
								deliveryReturn.setDeliveryDocNum(jsonDeliveryReturn.optLong("deliveryDocNum"));
								deliveryReturn.setDeliveryNum(jsonDeliveryReturn.optLong("deliveryNum"));
								deliveryReturn.setReturnAmount(jsonDeliveryReturn.optLong("returnAmount"));
								deliveryReturn.setReturnDocNum(jsonDeliveryReturn.optLong("returnDocNum"));
								deliveryReturn.setReturnNum(jsonDeliveryReturn.optLong("returnNum"));
							}

							result = new TaskResult(0, message, deliveryReturns);
						} else {
							result = new TaskResult(resultCode, message, null);
						}
					}
					else {
						// A non-200 response is closed unread and reported as -1.
						response.getEntity().getContent().close();
						result = new TaskResult(-1, "加载DeliveryReturn数据出错,请重新登录后重试", null);
					}
				} catch (Exception ex) {
					Log.e("DAILYREPORT", "deliveryReturn", ex);
					result = new TaskResult(-1, "加载DeliveryReturn数据出错,请重新登录后重试", null);
				}
				return result;
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				if (result.getCode() == 0) {
					// Success passes the channel map as the result object.
					callback.success("/deliveryReturn.do", result.getResult());
				} else {
					callback.failure("/deliveryReturn.do", result.getCode(), result.getMessage());
				}
			}
		};
		task.execute();
	}
}
