/*
 * Loads per-channel KPI figures for a brand in the background and delivers them to a callback on
 * the UI thread. With ycwb false it queries channel.do; with ycwb true it queries ycwb.do. The
 * ycwb.do reply yields either a chart string, for one specific sumType value, or a channel list
 * whose keys differ from channel.do's. Before parsing channels it may store a real-time amount and
 * timestamp on the PBApplication singleton, state shared beyond this request. Every outcome is
 * wrapped in a TaskResult, and onPostExecute sends code 0 to success and all other codes to
 * failure.
 */
package com.draverex.dailyreport.http;

import android.os.AsyncTask;
import android.util.Log;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.Channel;
import com.draverex.dailyreport.bean.KPI;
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

public class KPIRequest {
	
	public static void load(String brand, String sumType, String dateType,final boolean ycwb,final HttpCallback callback){
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>(){
    		
			@Override
			protected TaskResult doInBackground(String... params) {
				TaskResult result;
				HttpClient httpclient = new DefaultHttpClient();
				
				try{
					// brand and sumType are URL-encoded, but dateType is appended unencoded, so it
					// must already be URL-safe.
					String url = "https://reports.example/service/channel.do?brand=" + URLEncoder.encode(brand,"utf-8") + "&sumType=" + URLEncoder.encode(sumType,"utf-8") + "&dateType=" + dateType + "&version=" + Constants.VERSION;
					Date date = PBApplication.getInstance().getCurrentUser().getDate();
					// ycwb replaces the whole URL with the ycwb endpoint using the same
					// parameters; the optional date is appended afterwards in either case.
					if(ycwb){
						url = "https://reports.example/service/ycwb.do?brand=" + URLEncoder.encode(brand,"utf-8") + "&sumType=" + URLEncoder.encode(sumType,"utf-8") + "&dateType=" + dateType + "&version=" + Constants.VERSION;
					}
					if(date != null)
					{
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.CHINESE);
						url += "&date="+sdf.format(date);
					}
					HttpGet request = new HttpGet(url);
					request.setHeader("Cookie", "JSESSIONID="+PBApplication.getInstance().getCurrentUser().getJsessionid());
					HttpResponse response = httpclient.execute(request);
					
					if(response.getStatusLine().getStatusCode() == 200)
					{
						// The body is read fully into memory and turned into a String by
						// ByteArrayOutputStream.toString with the platform default charset. Unlike
						// the other loaders, this request does not ask for gzip.
						ByteArrayOutputStream buffer = new ByteArrayOutputStream();
						response.getEntity().writeTo(buffer);
						buffer.close();
						String responseString = buffer.toString();
						JSONObject jsonObj = new JSONObject(responseString);
						
						int code = jsonObj.getInt("result");
						String message = jsonObj.getString("message");
						if(code == 0)
						{
							// On the ycwb endpoint with this sumType value, the payload carries a
							// chart string instead of a channel list, and that string alone
							// becomes the result.
							if(ycwb && sumType.equals("占比趋势"))
							{
								String chart = jsonObj.getString("chart");
								result = new TaskResult(0, message,chart);
								
							}
							else
							{
								// In real-time mode, realTimeAmount is stored on the application,
								// or 0 if it is absent since optLong is used. An empty or missing
								// realTimeDate sets the stored date to null rather than keeping
								// the previous one.
								if(PBApplication.getInstance().isRealTime()){
									PBApplication.getInstance().setRealTimeAmount(jsonObj.optLong("realTimeAmount"));
									String realTimeDateStr = jsonObj.optString("realTimeDate");
									if(realTimeDateStr == null || realTimeDateStr.length() == 0){
										PBApplication.getInstance().setRealTimeDate(null);
									}else{
										// The real-time timestamp has minute precision. A value
										// that fails to parse throws after the amount has already
										// been stored, and the load fails.
										SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINESE);
										PBApplication.getInstance().setRealTimeDate(sdf.parse(realTimeDateStr));
									}
								}
								
								KPI kpi = new KPI();
								
								JSONArray jsonChannels;
								// channels is attached to the KPI before it is filled, so the loop
								// below fills the list the KPI already references.
								final List<Channel> channels = new ArrayList<Channel>();
								// noRetails stays 0 for ycwb. On channel.do it is required, and
								// getInt throws if it is absent.
								int noRetails = 0;
								if(ycwb )
								{
									jsonChannels = jsonObj.getJSONArray("ycwbs");
								}
								else
								{
									jsonChannels = jsonObj.getJSONArray("channel");
									noRetails = jsonObj.getInt("noRetails");
								}		
								kpi.setChannels(channels);
								kpi.setNoRetails(noRetails);
								
								for(int i=0;i<jsonChannels.length();i++){
									JSONObject jsonChannel = jsonChannels.getJSONObject(i);
									Channel channel = new Channel();
									channels.add(channel);
									
									channel.setChannel(jsonChannel.getString("channel"));
									// The two endpoints use different keys for similar values,
									// such as amount versus dayAmount and docNum versus docNumber.
									// Each branch sets its own group of fields, and the rest are
									// left untouched.
									if(ycwb)
									{
										channel.setDayAmount(jsonChannel.optDouble("amount"));
										channel.setDocNumber(jsonChannel.optDouble("docNum"));
										channel.setAvgDocCount(jsonChannel.optDouble("avgDocCount"));
										// avgPrice is read with optInt, so a fractional value is
										// truncated, and a missing key gives 0.
										channel.setAvgPrice(jsonChannel.optInt("avgPrice"));
										channel.setSameCityDoc(jsonChannel.optDouble("sameCityDoc"));
										channel.setSameCityRate(jsonChannel.optDouble("sameCityRate"));
										channel.setSendDoc(jsonChannel.optDouble("sendDoc"));
										channel.setAllStore(jsonChannel.optInt("allStore"));
										channel.setRetailStore(jsonChannel.optInt("retailStore"));
										channel.setCancelTime(jsonChannel.optLong("cancelTime"));
										channel.setCancelDoc(jsonChannel.optLong("cancelDoc"));
										
									}
									else
									{
										channel.setDayAmount(jsonChannel.optDouble("dayAmount"));
										channel.setDocNumber(jsonChannel.optDouble("docNumber"));
										channel.setAvgDocCount(jsonChannel.optDouble("avgDocCount"));
										channel.setAvgPrice(jsonChannel.optInt("avgPrice"));
										channel.setOriginalAmount(jsonChannel.optDouble("originalAmount"));
										channel.setDiscount(jsonChannel.optDouble("discount"));
										channel.setUploadStore(jsonChannel.optInt("uploadStore"));
										channel.setStoreCount(jsonChannel.optInt("storeCount"));
										
										channel.setComparableStore(jsonChannel.optInt("comparableStore"));
										channel.setLike(jsonChannel.optDouble("like"));
										channel.setAps(jsonChannel.optInt("aps"));
										
										// customerCount is required here, because getString throws
										// if the key is absent. An empty string skips the setter,
										// while a non-numeric string makes getInt throw, and
										// either throw fails the load.
										if(jsonChannel.getString("customerCount").length() != 0)
										{
											channel.setCustomerCount(jsonChannel.getInt("customerCount"));
										}
										channel.setBuyRate(jsonChannel.optDouble("buyRate"));
										channel.setCompareAmountRate(jsonChannel.optDouble("compareAmountRate"));
										channel.setReturnAmount(jsonChannel.optDouble("returnAmount"));
										channel.setExchangeAmount(jsonChannel.optDouble("exchangeAmount"));
										channel.setReturnRateYear(jsonChannel.optDouble("returnRateYear"));
										
										
										channel.setMemberCount(jsonChannel.optDouble("memberCount"));
										channel.setNewMemberCount(jsonChannel.optDouble("newMemberCount"));
										channel.setActiveMemberCount(jsonChannel.optDouble("activeMemberCount"));
										channel.setMemberLoyalty(jsonChannel.optDouble("memberLoyalty"));
										channel.setActiveRate(jsonChannel.optDouble("activeRate"));
									}
								}
								
								result = new TaskResult(0, message, kpi);
							}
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
						result = new TaskResult(-1,"加载KPI数据出错,请重新登录后重试", null);
					}
				}
				catch (Exception e) {
					// Any exception, including a date parse failure after real-time state was
					// updated, becomes the same -1 failure.
					Log.e("DAILYREPORT","kpi", e);
					result = new TaskResult(-1,"加载KPI数据出错,请重新登录后重试", null);
				}
				return result;
			}
			   
	    	@Override
	    	protected void onPostExecute(TaskResult result) {
	    		if(result.getCode() == 0)
	    		{
	    			// The success payload is either the chart String or a KPI object, depending on
	    			// ycwb and sumType, so the callback must know which request it made.
	    			callback.success("/channel.do", result.getResult());
	    		}
	    		else
	    		{
	    			callback.failure("/channel.do", result.getCode(), result.getMessage());
	    		}
	    	}
	    };
	    task.execute();
	}
}
