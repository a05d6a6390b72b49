/*
 * Fetches three inventory report datasets from the server and hands the parsed beans to an
 * HttpCallback. Each public request method starts an AsyncTask whose background step builds a GET
 * URL from Constants.BASE_URL, an endpoint path, one URL-encoded parameter, the version and, if
 * the current user has one, a yyyyMMdd date. It sends the user's JSESSIONID as a cookie and parses
 * the JSON body only on HTTP 200. The static helper methods turn the JSON arrays into bean lists.
 * Every outcome becomes a TaskResult, and onPostExecute routes code 0 to success and anything else
 * to failure.
 */
package com.draverex.dailyreport.http;

import android.os.AsyncTask;
import android.util.Log;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.Dhsh;
import com.draverex.dailyreport.bean.DmProduct;
import com.draverex.dailyreport.bean.Toc;
import com.draverex.dailyreport.bean.TocProduct;
import com.draverex.dailyreport.bean.TocProductInv;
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
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多货少货、断码商品接口
 */
public class TocRequest {
	/**
	 * Returns at once; the callback fires later on the UI thread with a Dhsh holding tocs, bands
	 * and channels, or with a failure code and message.
	 */
	public static void dhsh(final String brand,
			final String dateType,
			final HttpCallback callback){
		AsyncTask<String,Void,TaskResult> task = new AsyncTask<String,Void,TaskResult>(){
			@Override
			protected TaskResult doInBackground(String... params) {
				HttpClient httpclient = new DefaultHttpClient();
				try {
					// Only brand is URL-encoded as UTF-8; dateType and version are appended raw,
					// so they must already be safe in a query string.
					String url = Constants.BASE_URL + "/dhsh.do" + "?brand=" + URLEncoder.encode(brand, "utf-8") + "&dateType=" + dateType + "&version=" + Constants.VERSION;
					// A null date means no date parameter is sent. A null current user throws
					// here, and the catch turns that into code -1.
					Date date= PBApplication.getInstance().getCurrentUser().getDate();
					if(date!=null){
						// The pattern yields eight digits: four for the year, then two each for
						// the month and day.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.CHINESE);
						url+="&date="+sdf.format(date);
					}
					HttpGet httpget = new HttpGet(url);

					// The server session is tied to this cookie, so the request only works after a
					// login has stored a JSESSIONID.
					httpget.setHeader("Cookie", "JSESSIONID=" + PBApplication.getInstance().getCurrentUser().getJsessionid());
					HttpResponse response = httpclient.execute(httpget);
					
					StatusLine statusLine = response.getStatusLine();
					// Any status other than 200 skips parsing and becomes the fixed -1 message
					// below.
					if(statusLine.getStatusCode() == HttpStatus.SC_OK){
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						try {
							response.getEntity().writeTo(out);
						} finally {
							out.close();
						}
						// The body is buffered in full and decoded with the platform default
						// charset, not a charset read from the response.
						String responseString = out.toString();
						JSONObject jsonObj = new JSONObject(responseString);
						//result 0正常 其他异常
						int returnCode =jsonObj.getInt("result");
						// getString throws if "message" is absent, so a reply without it ends in
						// the generic -1 error even when result is 0.
						String message = jsonObj.getString("message");
						if(returnCode == 0){
							Dhsh dhsh = new Dhsh();
							// getJSONArray throws on a missing key, so a code-0 reply missing any
							// of the three arrays still fails as -1.
							dhsh.setTocs(getTocs(jsonObj.getJSONArray("dhshs")));
							dhsh.setBands(getStrings(jsonObj.getJSONArray("bands")));
							dhsh.setChannels(getStrings(jsonObj.getJSONArray("channels")));
							return new TaskResult(0 ,message,dhsh);
						}else{
							// A non-zero server code and its message are passed through unchanged
							// to callback.failure.
							return new TaskResult(returnCode, message, null);
						}			
					}else{
						// Closes the unread content stream to release the connection before
						// returning the error.
						response.getEntity().getContent().close();
						return new TaskResult(-1,"加载多货少货出错,请重新登录后重试",null);
					}
				} catch (Exception e) {
					// Network, JSON and null-pointer failures all end here with code -1, so the
					// caller cannot tell them apart.
					Log.e("DRAVEREX", "dhsh", e);
					return new TaskResult(-1,"加载多货少货数据出错,请重新登录后重试",null);
				}
			}
			@Override
			protected void onPostExecute(TaskResult result) {
				// The endpoint path is passed as a tag so that one callback object can tell which
				// request finished.
				if(result.getCode()==0){
					callback.success("/dhsh.do", result.getResult());
				}else{
					callback.failure("/dhsh.do", result.getCode(), result.getMessage());
				}
			}
		};
		// No parameters are passed; doInBackground reads the captured final arguments instead.
		task.execute();
	}

	/**
	 * Follows the same flow as dhsh without a dateType parameter, yielding a DmProduct with
	 * tocProducts and bands.
	 */
	public static void dmProduct(final String brand,final HttpCallback callback){
		AsyncTask<String,Void,TaskResult> task = new AsyncTask<String,Void,TaskResult>(){

			@Override
			protected TaskResult doInBackground(String... params) {
				HttpClient httpclient = new DefaultHttpClient();
				try {
					String url = Constants.BASE_URL + "/dmProduct.do" + "?brand="+ URLEncoder.encode(brand, "utf-8") + "&version=" + Constants.VERSION;
					Date date= PBApplication.getInstance().getCurrentUser().getDate();
					if(date!=null){
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.CHINESE);
						url+="&date="+sdf.format(date);
					}
					HttpGet httpget = new HttpGet(url);

					httpget.setHeader("Cookie", "JSESSIONID=" + PBApplication.getInstance().getCurrentUser().getJsessionid());
					HttpResponse response = httpclient.execute(httpget);
					
					StatusLine statusLine = response.getStatusLine();
					if(statusLine.getStatusCode() == HttpStatus.SC_OK){
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						try {
							response.getEntity().writeTo(out);
						} finally {
							out.close();
						}
						String responseString = out.toString();
						JSONObject jsonObj = new JSONObject(responseString);
						//result 0正常 其他异常
						int returnCode =jsonObj.getInt("result");
						String message = jsonObj.getString("message");
						if(returnCode == 0){
							DmProduct dp = new DmProduct();
							// Both "dmProducts" and "bands" must be present, or the request fails
							// as -1.
							dp.setTocProducts(getTocProducts(jsonObj.getJSONArray("dmProducts")));
							dp.setBands(getStrings(jsonObj.getJSONArray("bands")));
							return new TaskResult(0, message,dp);
						}else{
							return new TaskResult(returnCode, message, null);
						}
					}else{
						response.getEntity().getContent().close();
						return new TaskResult(-1,"加载断码商品出错,请重新登录后重试",null);
					}
				} catch (Exception e) {
					Log.e("DRAVEREX", "dmProduct", e);
					return new TaskResult(-1,"加载断码商品数据出错,请重新登录后重试",null);
				}
			}
			@Override
			protected void onPostExecute(TaskResult result) {
				if(result.getCode()==0){
					callback.success("/dmProduct.do", result.getResult());
				}else{
					callback.failure("/dmProduct.do", result.getCode(), result.getMessage());
				}
			}
		};
		task.execute();
	}

	
	/**
	 * Queries stock for one product colour number; on success the callback receives a bare List of
	 * TocProductInv, not a wrapper bean.
	 */
	public static void dmProductInv(final String productColorNo,final HttpCallback callback){
		AsyncTask<String,Void,TaskResult> task = new AsyncTask<String,Void,TaskResult>(){
			@Override
			protected TaskResult doInBackground(String... params) 
			{
				HttpClient httpclient = new DefaultHttpClient();
				try {
					String url = Constants.BASE_URL + "/dmProductInv.do" + "?productColorNo="+ URLEncoder.encode(productColorNo, "utf-8") + "&version=" + Constants.VERSION;
					Date date= PBApplication.getInstance().getCurrentUser().getDate();
					if(date!=null){
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd",Locale.CHINESE);
						url+="&date="+sdf.format(date);
					}
					HttpGet httpget = new HttpGet(url);
					httpget.setHeader("Cookie", "JSESSIONID=" + PBApplication.getInstance().getCurrentUser().getJsessionid());
					HttpResponse response = httpclient.execute(httpget);
					StatusLine statusLine = response.getStatusLine();
					if(statusLine.getStatusCode() == HttpStatus.SC_OK){
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						try {
							response.getEntity().writeTo(out);
						} finally {
							out.close();
						}
						String responseString = out.toString();
						JSONObject jsonObj = new JSONObject(responseString);
						//result 0正常 其他异常
						int returnCode =jsonObj.getInt("result");
						String message = jsonObj.getString("message");
						if(returnCode == 0){
							// The list is returned directly as the TaskResult payload, so success
							// receives a List rather than a bean.
							List<TocProductInv> tocProductInvs = getTocProductInvs(jsonObj.getJSONArray("dmProductInvs"));
							return new TaskResult(0, message, tocProductInvs);
						}else{
							return new TaskResult(returnCode, message, null);
						}
					}else{
						response.getEntity().getContent().close();
						return new TaskResult(-1,"加载断码商品库存出错,请重新登录后重试",null);
					}
				} catch (Exception e) {
					Log.e("DRAVEREX", "dmProductInv", e);
					return new TaskResult(-1,"加载断码商品库存数据出错,请重新登录后重试",null);
				}
			}
			@Override
			protected void onPostExecute(TaskResult result) {
				if(result.getCode()==0){
					callback.success("/dmProductInv.do", result.getResult());
				}else{
					callback.failure("/dmProductInv.do", result.getCode(), result.getMessage());
				}
			}
		};
		task.execute();
	}
	/**
	 * Copies the array in order; an empty array gives an empty list, and non-string items are
	 * converted by getString.
	 */
	public static List<String> getStrings(JSONArray jsonArray) throws JSONException{
		List<String> result = new ArrayList<String>();
		for(int i=0;i<jsonArray.length();i++){
			result.add(jsonArray.getString(i));
		}
		return result;
	}
	
	/**
	 * Builds one Toc per array element. The opt getters leave missing fields at "" for strings, 0
	 * for ints and longs and NaN for doubles, so absent numbers cannot be told apart from real
	 * zeros except for the doubles.
	 */
	public static List<Toc> getTocs(JSONArray jsonArray) throws JSONException{
		List<Toc> tocs = new ArrayList<Toc>();
		for(int i=0;i<jsonArray.length();i++){
			Toc toc = new Toc();
			// The bean is added before it is filled; if getJSONObject throws for a non-object
			// element, the exception reaches the caller and the whole list is dropped.
			tocs.add(toc);

			JSONObject jsonObj = jsonArray.getJSONObject(i);
			toc.setBand(jsonObj.optString("band"));
			toc.setChannel(jsonObj.optString("channel"));
			toc.setDay(jsonObj.optInt("day"));
			toc.setFullNum(jsonObj.optLong("fullNum"));
			toc.setInvDay(jsonObj.optDouble("invDay"));
			toc.setLostAmount(jsonObj.optLong("lostAmount"));
			toc.setPreinNum(jsonObj.optLong("preinNum"));
			toc.setRate(jsonObj.optDouble("rate"));
			toc.setShortNum(jsonObj.optLong("shortNum"));
			toc.setWarehouseNum(jsonObj.optLong("warehouseNum"));	
		}
		return tocs;
	}
	
	/**
	 * Maps each element to a TocProduct with the same missing-field defaults as getTocs;
	 * productColorNo is the value later passed to dmProductInv.
	 */
	public static List<TocProduct> getTocProducts(JSONArray jsonArray) throws JSONException{
		List<TocProduct> tocProducts = new ArrayList<TocProduct>();
		for(int i=0;i<jsonArray.length();i++){
			TocProduct tp = new TocProduct();
			tocProducts.add(tp);
			
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			tp.setBand(jsonObj.optString("band"));
			tp.setColorValue(jsonObj.optString("colorValue"));
			tp.setDay(jsonObj.optInt("day"));
			tp.setPicture1(jsonObj.optString("picture1"));
			tp.setProductName(jsonObj.optString("productName"));
			tp.setProductType(jsonObj.optString("productType"));
			tp.setProductValue(jsonObj.optString("productValue"));
			tp.setRankRate(jsonObj.optInt("rankRate"));
			tp.setRate(jsonObj.optDouble("rate"));
			tp.setRetailNum(jsonObj.optInt("retailNum"));
			tp.setStoreNum(jsonObj.optInt("storeNum"));
			tp.setProductColorNo(jsonObj.optString("productColorNo"));
		}
		return tocProducts;
	}
	
	
	
	/**
	 * Unlike the other fields, channel is read with getString, so one element without a channel
	 * throws and fails the whole dmProductInv request as -1.
	 */
	public static List<TocProductInv> getTocProductInvs(JSONArray jsonArray) throws JSONException{
		List<TocProductInv> tocProductInvs = new ArrayList<TocProductInv>();
		for(int i=0;i<jsonArray.length();i++){
			TocProductInv tpi = new TocProductInv();
			tocProductInvs.add(tpi);
			JSONObject jsonObj = jsonArray.getJSONObject(i);
			tpi.setChannel(jsonObj.getString("channel"));
			tpi.setRate(jsonObj.optDouble("rate"));
			// A missing retailNum becomes 0 and a missing rate or retailWeek becomes NaN, so
			// callers should check for NaN before formatting these values.
			tpi.setRetailNum(jsonObj.optLong("retailNum"));
			tpi.setRetailNumWeek(jsonObj.optLong("retailNumWeek"));
			tpi.setRetailWeek(jsonObj.optDouble("retailWeek"));
			tpi.setStoreInv(jsonObj.optLong("storeInv"));
			tpi.setStoreNum(jsonObj.optLong("storeNum"));
			tpi.setWarehouseInv(jsonObj.optLong("warehouseInv"));
		}
		return tocProductInvs;
	}
}
