/*
 * Fetches a brand's store summary for a period type in the background and returns it as one
 * StoreSum to an HttpCallback on the UI thread. It sends a versioned GET with the user's optional
 * date and session cookie, accepts gzip, and checks for status 200. Result 0 in the JSON envelope
 * means success. The payload is split into per-type counts, opened stores and closed stores, and
 * getStores builds the two store lists and parses their dates.
 */
package com.draverex.dailyreport.http;

import android.os.AsyncTask;
import android.util.Log;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.Store;
import com.draverex.dailyreport.bean.StoreCount;
import com.draverex.dailyreport.bean.StoreSum;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.HttpUtil;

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

public class StoreSumRequest
{
    /**
     * The callback receives a StoreSum holding sums, openStores and closeStores. All three arrays
     * are required, and an empty array gives an empty list.
     */
    public static void load(final String brand, final String dateType, final HttpCallback callback)
    {
        AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>()
        {
            @Override
            protected TaskResult doInBackground(String... params)
            {
                HttpClient httpclient = new DefaultHttpClient();
                TaskResult result = null;
                try
                {
                    // brand is URL-encoded, while dateType goes in as given.
                    String url = "https://bi.reports.example/report5_7/storeSum.do?brand=" + URLEncoder.encode(brand, "utf-8") + "&dateType=" + dateType + "&version=" + Constants.VERSION;
                    Date date = PBApplication.getInstance().getCurrentUser().getDate();
                    if (date != null)
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                        url += "&date=" + sdf.format(date);
                    }
                    HttpGet get = new HttpGet(url);
                    get.addHeader("Accept-Encoding", "gzip");
                    get.setHeader("Cookie", "JSESSIONID=" + PBApplication.getInstance().getCurrentUser().getJsessionid());
                    HttpResponse response = httpclient.execute(get);
                    if (response.getStatusLine().getStatusCode() == 200)
                    {
                        String responseString = HttpUtil.getUngzipContent(response.getEntity());
                        
                        JSONObject jsonObj = new JSONObject(responseString);
                        
                        int ret = jsonObj.getInt("result");
                        String message = jsonObj.getString("message");
                        if (ret == 0)
                        {
                            StoreSum storeSum = new StoreSum();
                            List<StoreCount> storeCounts = new ArrayList<StoreCount>();
                            
                            JSONArray sumsJson = jsonObj.getJSONArray("sums");
                            for (int i = 0; i < sumsJson.length(); i++)
                            {
                                JSONObject sumJson = sumsJson.getJSONObject(i);
                                
                                // Counts read with optLong become 0 when missing, and sumType
                                // becomes an empty string.
                                StoreCount storeCount = new StoreCount();
                                storeCount.setJoin(sumJson.optLong("join"));
                                storeCount.setSelf(sumJson.optLong("self"));
                                storeCount.setSumType(sumJson.optString("sumType"));
                                storeCount.setTotal(sumJson.optLong("total"));
                                storeCount.setUnion(sumJson.optLong("union"));
                                
                                storeCounts.add(storeCount);
                            }
                            
                            // The flag decides whether closeDate is parsed as well; open stores
                            // carry only openDate.
                            List<Store> openStores = getStores(jsonObj.getJSONArray("openStores"), true);
                            List<Store> closeStores = getStores(jsonObj.getJSONArray("closeStores"), false);
                            
                            storeSum.setSums(storeCounts);
                            
                            storeSum.setOpenStores(openStores);
                            storeSum.setCloseStores(closeStores);
                            
                            result = new TaskResult(0, message, storeSum);
                        }
                        else
                        {
                            result = new TaskResult(ret, message, null);
                        }
                    }
                    else
                    {
                        // The unread content is closed to free the connection before the failure
                        // result is made.
                        response.getEntity().getContent().close();
                        result = new TaskResult(-1, "加载KLFX数据出错,请重新登录后重试", null);
                    }
                }
                catch (Exception e)
                {
                    Log.e("DAILYREPORT", "KLFX", e);
                    result = new TaskResult(-1, "加载KLFX数据出错,请重新登录后重试", null);
                }
                return result;
            }
            
            @Override
            protected void onPostExecute(TaskResult result)
            {
                // Code 0 is set only on the success path above, so any other code goes to failure
                // along with its message.
                if (result.getCode() == 0)
                {
                    callback.success("/storeSum.do", result.getResult());
                }
                else
                {
                    callback.failure("/storeSum.do", result.getCode(), result.getMessage());
                }
            }
        };
        task.execute();
    }
    
    /**
     * Builds Store objects for the summary lists from a different field set than the sales
     * figures: location, retailDays, planebis and the opening and closing dates.
     */
    private static List<Store> getStores(JSONArray storesJson, boolean open) throws Exception
    {
        List<Store> stores = new ArrayList<Store>();
        // One formatter serves the whole array. It is local to this call and expects dates as
        // year-month-day with dashes.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
        for (int i = 0; i < storesJson.length(); i++)
        {
            JSONObject storeJson = storesJson.getJSONObject(i);
            Store store = new Store();
            store.setStoreName(storeJson.optString("storeName"));
            store.setStoreCode(storeJson.optString("storeCode"));
            store.setStoreType(storeJson.optString("storeType"));
            store.setStoreLevel(storeJson.optString("storeLevel"));
            store.setChannel(storeJson.optString("channel"));
            
            store.setRetailDays(storeJson.optLong("retailDays"));
            if (open)
            {
                // openDate is required in both branches. getString throws on a missing key and
                // parse throws on any other format, and either one fails the entire load with -1.
                store.setOpenDate(sdf.parse(storeJson.getString("openDate")));
            }
            else
            {
                store.setOpenDate(sdf.parse(storeJson.getString("openDate")));
                // Closed stores also need closeDate, under the same rules.
                store.setCloseDate(sdf.parse(storeJson.getString("closeDate")));
            }
            // optDouble yields NaN when a coordinate or planebis is absent, so code that uses
            // these values must check them with Double.isNaN.
            store.setLongitude(storeJson.optDouble("longitude"));
            store.setLatitude(storeJson.optDouble("latitude"));
            store.setPlanebis(storeJson.optDouble("planebis"));
            
            stores.add(store);
        }
        return stores;
    }
}
