/*
 * Fetches the report for one day from the index endpoint on a background thread, parses the JSON
 * into an Index bean and hands it to an HttpCallback on the main thread. The request carries the
 * current user's session id as a JSESSIONID cookie. As it parses, it also stores every help
 * document in the application-wide help document map, before the callback runs. Any HTTP error,
 * missing required key or parse failure ends as code -1 with a fixed message, while a nonzero
 * result field is passed through with the server's own message.
 */
package com.draverex.dailyreport.http;

import android.os.AsyncTask;
import android.util.Log;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.Brand;
import com.draverex.dailyreport.bean.HelpDocument;
import com.draverex.dailyreport.bean.Index;
import com.draverex.dailyreport.bean.Page;
import com.draverex.dailyreport.util.Constants;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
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
import org.json.JSONObject;

public class IndexRequest {
	/**
	 * The date comes from the argument if it is not null, otherwise from the current user's date,
	 * otherwise no date parameter is sent. It is sent as yyyyMMdd.
	 */
	public static void load(final Date date, final HttpCallback callback){
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>(){
			@Override
			protected TaskResult doInBackground(String... params) {
				HttpClient httpclient = new DefaultHttpClient();
				
        		try{
        			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        			String url = Constants.BASE_URL + "/index.do?version=" + Constants.VERSION;
        			if(date != null){
        				url += "&date="+sdf2.format(date);
        			}else{
        				// This local shadows the captured parameter, which is null on this branch.
        				Date date = PBApplication.getInstance().getCurrentUser().getDate();
        				if(date != null){
        					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
        					url += "&date="+sdf.format(date);
        				}
        			}
        			HttpGet httpget = new HttpGet(url);
        			httpget.setHeader("Cookie", "JSESSIONID="+PBApplication.getInstance().getCurrentUser().getJsessionid());
        			HttpResponse response = httpclient.execute(httpget);
        			StatusLine statusLine = response.getStatusLine();
            		if(statusLine.getStatusCode() == HttpStatus.SC_OK){
            			ByteArrayOutputStream out = new ByteArrayOutputStream();
            			response.getEntity().writeTo(out);
            			out.close();
            			
            			String responseString = out.toString();
            			JSONObject jsonObj = new JSONObject(responseString);
            			int resultCode=jsonObj.getInt("result");
            			String message=jsonObj.getString("message");
            			if(resultCode == 0){
            				Index index = new Index();
            				index.setYesterday(jsonObj.getBoolean("yesterday"));
            				
            				// Response dates use yyyy-MM-dd, unlike the yyyyMMdd sent in the URL.
            				// A value in another form makes parse throw, and the whole load fails
            				// with -1.
            				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
            				Date d = sdf.parse(jsonObj.getString("date"));
            				index.setDate(d);
            				
            				JSONArray availableDatesJson = jsonObj.getJSONArray("availableDates");
            				List<Date> availableDates = new ArrayList<Date>();
            				// The list is attached before it is filled; because it is the same
            				// object, the Index sees every date added below.
            				index.setAvailableDates(availableDates);
            				for(int i=0;i<availableDatesJson.length();i++){
            					availableDates.add(sdf.parse(availableDatesJson.getString(i)));
            				}
            				
            				JSONArray brandsJson = jsonObj.getJSONArray("brands");
            				List<Brand> brands = new ArrayList<Brand>();
            				
            				for(int i=0;i<brandsJson.length();i++){
            					JSONObject brandJson = brandsJson.getJSONObject(i);
            					Brand brand = new Brand();
            					brand.setBrand(brandJson.getString("brand"));
            					brand.setDayAmount(brandJson.getLong("dayAmount"));
            					// Only the brand with this name reads the two GMV fields, and
            					// getLong and getDouble throw if either is missing.
            					if(brand.getBrand().equals("电商")){
            						brand.setGmvDayAmount(brandJson.getLong("gmvDayAmount"));
            						brand.setGmvDayLike(brandJson.getDouble("gmvDayLike"));
            					}
            					
            					// The brand with this name is parsed but left out of the list.
            					if(!brand.getBrand().equals("AP")){
            						brands.add(brand);
            					}
            				}
            				// Sorts by Brand's own compareTo, so Brand must implement Comparable.
            				Collections.sort(brands);
            				index.setBrands(brands);
            				
            				index.setPage(new Page(jsonObj.getJSONObject("pages")));
            				
            				JSONArray helpDocumentsJson = jsonObj.getJSONArray("helpDocuments");
            				for(int i=0;i<helpDocumentsJson.length();i++){
            					JSONObject helpDocumentJson = helpDocumentsJson.getJSONObject(i);
            					HelpDocument helpDocument = new HelpDocument();
            					// Title, description and calculate become empty strings when
            					// absent. Name is required and is the map key, so a later document
            					// with the same name replaces an earlier one. Entries stored
            					// before an exception stay in the map even though the load fails.
            					helpDocument.setTitle(helpDocumentJson.optString("title"));
            					helpDocument.setName(helpDocumentJson.getString("name"));
            					helpDocument.setDescription(helpDocumentJson.optString("description"));
            					helpDocument.setCalculate(helpDocumentJson.optString("calculate"));
            					PBApplication.getInstance().getHelpDocumentMap().put(helpDocument.getName(), helpDocument);
            				}
            				
            				return new TaskResult(0, message, index);
            			}else{
            				return new TaskResult(resultCode, message, null);
            			}
            		}else{
            			response.getEntity().getContent().close();
            			return new TaskResult(-1, "加载首页数据出错,请重新登录后重试", null);
            		}
        		}catch(Exception e){
        			Log.e("DRAVEREX", "index", e);
        			return new TaskResult(-1, "加载首页数据出错,请重新登录后重试", null);
        		}
			}
			@Override
			protected void onPostExecute(TaskResult result){
				if(result.getCode() == 0){
					callback.success("/index.do", result.getResult());
				}else{
					callback.failure("/index.do", result.getCode(), result.getMessage());
				}
			}
		};
		
		task.execute();
	}
}
