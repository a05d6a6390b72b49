/*
 * Loads a brand's target-versus-actual sales on a background AsyncTask and hands the result to the
 * HttpCallback under /retailTarget.do. The payload is one overall RetailTarget plus one per area,
 * wrapped in a RetailTargets bean. convertToRetailTarget maps both the total and each area object.
 * Server result 0 is success and any other server code is passed through; a non-200 status or any
 * exception becomes -1.
 */
package com.draverex.dailyreport.http;

import android.os.AsyncTask;
import android.util.Log;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.RetailTarget;
import com.draverex.dailyreport.bean.RetailTargets;
import com.draverex.dailyreport.util.Constants;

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

public class RetailTargetRequest {
	/**
	 * The current user's date and session are read when the task runs in the background, not when
	 * load is called.
	 */
	public static void load(final String brand, final String dateType, final HttpCallback callback) {
		final AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>() {

			@Override
			protected TaskResult doInBackground(String... param) {
				HttpClient httpclient = new DefaultHttpClient();
				try {
					String url = "https://reports.example/bi5_7" + "/retailTarget.do?brand="
							+ URLEncoder.encode(brand, "utf-8") 
							+ "&dateType="
							+ dateType +"&version="
							+ Constants.VERSION ;
					
					Date date = PBApplication.getInstance().getCurrentUser().getDate();
					if(date!=null) {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE); 
						url +="&date="+simpleDateFormat.format(date);
					}
					HttpGet httpGet = new HttpGet(url);
					httpGet.setHeader("Cookie", "JSESSIONID="+ PBApplication.getInstance().getCurrentUser().getJsessionid());
					
					HttpResponse response = httpclient.execute(httpGet);

					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// The body is buffered as is and decoded with the default charset, since
						// no gzip header is sent.
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						response.getEntity().writeTo(out);
						out.close();
						String responseString = out.toString();
						JSONObject jsonObj = new JSONObject(responseString);

						int resultCode = jsonObj.getInt("result");
						String message = jsonObj.getString("message");

						if (resultCode == 0) {
							
							RetailTargets rts = new RetailTargets();
							
							// totalRetailTarget and areas are both required; if either is missing,
							// the getter throws and the request fails with -1.
							RetailTarget totalRetailTarget = convertToRetailTarget(jsonObj.getJSONObject("totalRetailTarget"));
							
							List<RetailTarget> areas = new ArrayList<RetailTarget>();
							
							JSONArray areasJson = jsonObj.getJSONArray("areas");
							
							// Areas keep the server's array order; an empty array gives an empty
							// list and still succeeds.
							for(int i = 0 ; i < areasJson.length() ; i++) {
								areas.add(convertToRetailTarget(areasJson.getJSONObject(i)));
							}
							
							rts.setTotalRetailTarget(totalRetailTarget);
							rts.setAreas(areas);
							
							return new TaskResult(0, message, rts);
						} else {
							return new TaskResult(resultCode, message, null);
						}
					} else {
						response.getEntity().getContent().close();
						return new TaskResult(-1, "加载目标达成数据出错,请重新登录后重试", null);
					}
				} catch (Exception e) {
					Log.e("DRAVEREX", "retailTarget", e);
					return new TaskResult(-1, "加载目标达成数据出错,请重新登录后重试", null);
				}
			}

			@Override
			protected void onPostExecute(TaskResult result) {
				if (result.getCode() == 0) {
					callback.success("/retailTarget.do", result.getResult());
				} else {
					callback.failure("/retailTarget.do", result.getCode(), result.getMessage());
				}
			}
		};
		task.execute();
	}
	
	/**
	 * Lenient mapping used for the total and for each area: missing strings become empty, missing
	 * amounts 0, and a missing finishRate NaN, so a partial object never fails the request. The
	 * finish rate is taken as sent, not computed from actualAmount and targetAmount.
	 */
	private static RetailTarget convertToRetailTarget(JSONObject retailTargetJson) {
		RetailTarget rt = new RetailTarget();
		rt.setBrand(retailTargetJson.optString("brand"));
		rt.setActualAmount(retailTargetJson.optLong("actualAmount"));
		rt.setArea(retailTargetJson.optString("area"));
		rt.setFinishRate(retailTargetJson.optDouble("finishRate"));
		rt.setTargetAmount(retailTargetJson.optLong("targetAmount"));
		return rt;
	}

}
