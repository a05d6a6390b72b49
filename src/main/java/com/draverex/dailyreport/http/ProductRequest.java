/*
 * Fetches three product reports for a brand from the report server, each on its own AsyncTask.
 * doInBackground builds a GET URL from the brand, dateType, app version and optional user date,
 * sends the session cookie, and parses the JSON into beans. onPostExecute then hands the outcome
 * to the HttpCallback on the UI thread. All three share one result rule: a TaskResult whose code
 * is the server's result field, or -1 when the HTTP status is not 200 or any step throws. The
 * current user held by PBApplication supplies both the date filter and the JSESSIONID.
 */
package com.draverex.dailyreport.http;

import android.os.AsyncTask;
import android.util.Log;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.Product;
import com.draverex.dailyreport.bean.ProductStructure;
import com.draverex.dailyreport.bean.ProductTypeStructure;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.HttpUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static entry points; each call starts a new task and a new client, so nothing is
 * shared or cached between calls.
 */
public class ProductRequest {

	/**
	 * 从服务器获取品牌商品各渠道结构数据
	 */
	public static void productStructure(final String brand,final String dateType,final HttpCallback callback) {
		// On success the payload is a map from channel key to ProductStructure, sent to
		// callback.success under /productStructure.do. The method returns at once after starting
		// the task.
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>() {
			

			@Override
			protected TaskResult doInBackground(String... param) {
				// A new client per call means no cookie store is shared between requests, so the
				// session travels in the explicit Cookie header set below.
				HttpClient httpclient = new DefaultHttpClient();
				try {
					// Only brand is URL-encoded; dateType is appended as given, so it must already
					// be URL-safe.
					String url = "https://reports.example/bi5_7"
							+ "/productStructure.do?brand="
							+URLEncoder.encode(brand,"utf-8")
							+ "&dateType="
							+ dateType +"&version="
							+ Constants.VERSION ;
					// When the user has a date set, it is sent as an eight-digit yyyyMMdd string;
					// with no date the parameter is left out entirely.
					Date date = PBApplication.getInstance().getCurrentUser().getDate();
					if(date!=null) {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE); 
						url +="&date="+simpleDateFormat.format(date);
					}
					HttpGet httpGet = new HttpGet(url);
					// Asks for gzip; the body is then read through HttpUtil.getUngzipContent
					// rather than as plain text.
					httpGet.addHeader("Accept-Encoding", "gzip");
					httpGet.setHeader("Cookie", "JSESSIONID="+ PBApplication.getInstance().getCurrentUser().getJsessionid());
					HttpResponse response = httpclient.execute(httpGet);
					// Any status other than 200 becomes code -1 with a fixed message, and the body
					// is not parsed.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String responseString = HttpUtil.getUngzipContent(response.getEntity());
						
						JSONObject jsonObj = new JSONObject(responseString);
						
						// getInt and getString throw if result or message is absent, which ends in
						// the catch branch with code -1.
						int resultCode = jsonObj.getInt("result");
						String message = jsonObj.getString("message");
						
						// Only result 0 builds data; any other value goes to the callback with the
						// server's own message and a null payload.
						if(resultCode == 0){

							Map<String,ProductStructure> channelMap = new HashMap<String, ProductStructure>();
							
							JSONObject  channelMapJson = jsonObj.getJSONObject("channelMap");
							
							// Each key of channelMap becomes one entry; the JSON key order is not
							// kept, because the target is a HashMap.
							for (Iterator<String> iterator = channelMapJson.keys(); iterator
									.hasNext();) {
								
								String key = iterator.next();
								
								JSONObject psJson = channelMapJson.getJSONObject(key);
								
								ProductStructure ps = new ProductStructure();
								
								// The opt getters turn missing fields into an empty string or 0
								// instead of failing.
								ps.setClassDataProvider(psJson.optString("classDataProvider"));
								ps.setSeasonDataProvider(psJson.optString("seasonDataProvider"));
								ps.setSeasonTotal(psJson.optLong("seasonTotal"));
								
								// Unlike the fields above, structureDataProviderMap is required:
								// getJSONObject throws when it is missing, and the whole request
								// fails.
								JSONObject structureDataProviderMapJson = psJson.getJSONObject("structureDataProviderMap");
								Iterator<String> ks = structureDataProviderMapJson.keys();
								Map<String,String> structureDataProviderMap = new HashMap<String, String>();
								while(ks.hasNext()){
									String k = ks.next();
									String structureDataProvider = structureDataProviderMapJson.optString(k);
									structureDataProviderMap.put(k, structureDataProvider);
									// The same map instance is passed on every pass. When the JSON
									// map is empty, this setter is never called.
									ps.setStructureDataProviderMap(structureDataProviderMap);
								}
								
								channelMap.put(key, ps);
							}
							return new TaskResult(0,message,channelMap);
							
						} else {
							return new TaskResult(resultCode,message,null);
						}
					}else {
						// Closes the unread body stream before returning, so the response content
						// is released.
						response.getEntity().getContent().close();
						return new TaskResult(-1,"加载productStructure数据出错,请重新登录后重试",null);
					}
				} catch (Exception e) {
					Log.e("DRAVEREX","productStructure",e);
					return new TaskResult(-1,"加载productStructure数据出错,请重新登录后重试",null);
				} 
			}
			

			@Override
			protected void onPostExecute(TaskResult result) {
				// Runs on the UI thread. Code 0 is the only success signal, and that path always
				// carries a non-null map.
				if(result.getCode() == 0){
					callback.success("/productStructure.do", result.getResult());
				}else{
					callback.failure("/productStructure.do", result.getCode(), result.getMessage());
				}
			}
		};
		task.execute();
	}
	
	
	/**
	 * 从服务器获取品牌商品各渠道新老品占比
	 */
	public static void productTypeStructure(final String brand,final String dateType,final HttpCallback callback) {
		// Same request flow as productStructure, but the payload is a channels array turned into a
		// map keyed by each entry's channel field.
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>() {
			

			@Override
			protected TaskResult doInBackground(String... param) {
				HttpClient httpclient = new DefaultHttpClient();
				try {
					String url = "https://reports.example/bi5_7"
							+ "/productTypeStructure.do?brand="
							+URLEncoder.encode(brand,"utf-8")
							+ "&dateType="
							+ dateType +"&version="
							+ Constants.VERSION ;
					 
					Date date = PBApplication.getInstance().getCurrentUser().getDate();
					if(date!=null) {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE); 
						url +="&date="+simpleDateFormat.format(date);
					}
					HttpGet httpGet = new HttpGet(url);
					httpGet.addHeader("Accept-Encoding", "gzip");
					httpGet.setHeader("Cookie", "JSESSIONID="+ PBApplication.getInstance().getCurrentUser().getJsessionid());
					HttpResponse response = httpclient.execute(httpGet);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String responseString = HttpUtil.getUngzipContent(response.getEntity());
						
						JSONObject jsonObj = new JSONObject(responseString);
						
						int resultCode = jsonObj.getInt("result");
						String message = jsonObj.getString("message");
						
						if(resultCode == 0){

							Map<String,ProductTypeStructure> channelMap = new HashMap<String, ProductTypeStructure>();
							
							// channels must be present as an array; an empty array yields an empty
							// map and still counts as success.
							JSONArray  channels = jsonObj.getJSONArray("channels");
							
							for (int i = 0 ;i <channels.length() ; i++) {
								JSONObject jsonProductTypeStructure = channels.getJSONObject(i);
								ProductTypeStructure pts = new ProductTypeStructure();
								pts.setChannel(jsonProductTypeStructure.optString("channel"));
								// optDouble yields NaN, not 0, for a missing share, so consumers
								// see NaN for absent values.
								pts.setNewProduct(jsonProductTypeStructure.optDouble("newProduct"));
								pts.setOldProduct(jsonProductTypeStructure.optDouble("oldProduct"));
								pts.setSpecialProduct(jsonProductTypeStructure.optDouble("specialProduct"));
								// Keyed by channel, so two entries with the same channel leave
								// only the later one, and an entry without a channel is stored
								// under the empty string.
								channelMap.put(jsonProductTypeStructure.optString("channel"), pts);
							}
							return new TaskResult(0,message,channelMap);
							
						} else {
							return new TaskResult(resultCode,message,null);
						}
					}else {
						response.getEntity().getContent().close();
						return new TaskResult(-1,"加载productStructure数据出错,请重新登录后重试",null);
					}
				} catch (Exception e) {
					Log.e("DRAVEREX","productStructure",e);
					return new TaskResult(-1,"加载productStructure数据出错,请重新登录后重试",null);
				} 
			}
			

			@Override
			protected void onPostExecute(TaskResult result) {
				if(result.getCode() == 0){
					callback.success("/productTypeStructure.do", result.getResult());
				}else{
					callback.failure("/productTypeStructure.do", result.getCode(), result.getMessage());
				}
			}
		};
		task.execute();
	}
	
	
	/**
	 * 从服务器获取品牌商品排名,按大区分组
	 */
	public static void productRank(final String brand,final String dateType,final HttpCallback callback) {
		// On success the payload is a map from each big-area name to its ranked products, posted
		// as /goodRank.do.
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>() {
			

			@Override
			protected TaskResult doInBackground(String... param) {
				HttpClient httpclient = new DefaultHttpClient();
				try {
					String url = "https://reports.example/bi5_7"
							+ "/goodRank.do?brand="
							+URLEncoder.encode(brand,"utf-8")
							+ "&dateType="
							+ dateType +"&version="
							+ Constants.VERSION ;
					
					Date date = PBApplication.getInstance().getCurrentUser().getDate();
					if(date!=null) {
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE); 
						url +="&date="+simpleDateFormat.format(date);
					}
					HttpGet httpGet = new HttpGet(url);
					httpGet.addHeader("Accept-Encoding", "gzip");
					httpGet.setHeader("Cookie", "JSESSIONID="+ PBApplication.getInstance().getCurrentUser().getJsessionid());
					HttpResponse response = httpclient.execute(httpGet);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						String responseString = HttpUtil.getUngzipContent(response.getEntity());
						
						JSONObject jsonObj = new JSONObject(responseString);
						
						int resultCode = jsonObj.getInt("result");
						String message = jsonObj.getString("message");
						
						if(resultCode == 0){

							// LinkedHashMap keeps the order of the bigAreas array, so callers
							// iterate the areas as the server lists them.
							Map<String,List<Product>> areaMap = new LinkedHashMap<String, List<Product>>();
							
							JSONArray areasJson = jsonObj.getJSONArray("bigAreas");
							
							// Every listed area gets a list up front, so an area with no goods
							// still appears with an empty list.
							for (int i = 0 ;i <areasJson.length() ; i++) {
								areaMap.put(areasJson.getString(i),new ArrayList<Product>());
							}
							
							JSONArray productsJson = jsonObj.getJSONArray("goods");
							
							for (int i = 0 ;i <productsJson.length() ; i++) {
								JSONObject productJson = productsJson.getJSONObject(i);
								Product p = new Product();
								// Missing numbers default to 0 and missing strings to empty, so a
								// product sent without a rank reads as rank 0.
								p.setAmount(productJson.optLong("amount"));
								p.setBigArea(productJson.optString("bigArea"));
								p.setBrand(productJson.optString("brand"));
								p.setColorName(productJson.optString("colorName"));
								p.setCount(productJson.optInt("count"));
								p.setImageLink(productJson.optString("imageLink"));
								p.setImageLinkMin(productJson.optString("imageLinkMin"));
								p.setLine(productJson.optString("line"));
								p.setName(productJson.optString("name"));
								p.setProductValue(productJson.optString("productValue"));
								p.setRank(productJson.optInt("rank"));
								p.setSeason(productJson.optString("season"));
								p.setWave(productJson.optString("wave"));
								p.setYear(productJson.optString("year"));
								// Each product's bigArea must match a name from bigAreas. For any
								// other value get returns null, the add throws, and the whole
								// request fails with -1. Within an area, products keep the order
								// of the goods array.
								areaMap.get(p.getBigArea()).add(p);
								
							}
							return new TaskResult(0,message,areaMap);
							
						} else {
							return new TaskResult(resultCode,message,null);
						}
					}else {
						response.getEntity().getContent().close();
						return new TaskResult(-1,"加载goodRank数据出错,请重新登录后重试",null);
					}
				} catch (Exception e) {
					Log.e("DRAVEREX","goodRank",e);
					return new TaskResult(-1,"加载goodRank数据出错,请重新登录后重试",null);
				} 
			}
			

			@Override
			protected void onPostExecute(TaskResult result) {
				if(result.getCode() == 0){
					callback.success("/goodRank.do", result.getResult());
				}else{
					callback.failure("/goodRank.do", result.getCode(), result.getMessage());
				}
			}
		};
		task.execute();
	}
	
	
}
