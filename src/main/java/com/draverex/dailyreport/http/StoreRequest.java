/*
 * Fetches store report data from the reporting server in the background and hands the parsed
 * result to an HttpCallback on the UI thread. Every public method follows one path. It builds a
 * GET URL with the version and, when the current user has a selected date, that date. It sends the
 * user's session cookie and checks for HTTP 200. It then parses a JSON envelope of result and
 * message, turns the payload into Store or StoreRank beans through getStore and the getStores
 * helpers, and wraps the outcome in a TaskResult whose code 0 selects success. The PBApplication
 * singleton supplies the user and session, and the ranking load also writes real-time values back
 * into it.
 */
package com.draverex.dailyreport.http;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.Store;
import com.draverex.dailyreport.bean.StoreFavorite;
import com.draverex.dailyreport.bean.StoreRank;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.HttpUtil;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class StoreRequest
{
    /**
     * Loads one store's figures for day, week, month and year. The callback receives a Map keyed
     * by those four period names. The day entry must be present in the response, while week, month
     * and year map to null when the server omits them or sends JSON null.
     */
    public static void storeDetail(final String brand, final String storeCode, final HttpCallback callback)
    {
        // The task takes no parameters; all inputs come from the captured final arguments, so
        // execute() is called with none.
        AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>()
        {
            @Override
            protected TaskResult doInBackground(String... params)
            {
                // A new client is created per call, so nothing is shared between requests.
                HttpClient httpclient = new DefaultHttpClient();
                TaskResult result = null;
                try
                {
                    // brand and storeCode are URL-encoded as UTF-8 so spaces or non-ASCII
                    // characters survive the query string.
                    String url = "https://bi.reports.example/report5_7/storeDetail.do?brand=" + URLEncoder.encode(brand, "utf-8") + "&storeCode=" + URLEncoder.encode(storeCode, "utf-8") + "&version=" + Constants.VERSION;
                    // The date is the one chosen by the current user; without one, the date
                    // parameter is left off the URL. A null current user throws here and ends in
                    // the catch below with code -1.
                    Date date = PBApplication.getInstance().getCurrentUser().getDate();
                    if (date != null)
                    {
                        // Gives a four-digit year, two-digit month and two-digit day with no
                        // separators.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                        url += "&date=" + sdf.format(date);
                    }
                    HttpGet get = new HttpGet(url);
                    // Asks for a gzip body; HttpUtil.getUngzipContent then reads the entity back
                    // into a String.
                    get.addHeader("Accept-Encoding", "gzip");
                    // The session id stored for the logged-in user goes in the Cookie header;
                    // setHeader replaces any existing Cookie header rather than adding a second
                    // one.
                    get.setHeader("Cookie", "JSESSIONID=" + PBApplication.getInstance().getCurrentUser().getJsessionid());
                    HttpResponse response = httpclient.execute(get);
                    StatusLine statusLine = response.getStatusLine();
                    // Any status other than 200 is treated as a failure with code -1, and the body
                    // is not parsed.
                    if (statusLine.getStatusCode() == 200)
                    {
                        String responseString = HttpUtil.getUngzipContent(response.getEntity());
                        
                        JSONObject jsonObj = new JSONObject(responseString);
                        // getInt and getString throw when result or message is missing, which
                        // lands in the catch below and yields -1.
                        int ret = jsonObj.getInt("result");
                        String message = jsonObj.getString("message");
                        if (ret == 0)
                        {
                            Map<String, Store> stores = new HashMap<String, Store>();
                            
                            // day is read with getJSONObject, so a missing day object fails the
                            // whole request, unlike the optional periods below.
                            Store storeDay = getStore(jsonObj.getJSONObject("day"));
                            Store storeWeek = null;
                            if (!jsonObj.isNull("week"))
                            {
                                storeWeek = getStore(jsonObj.getJSONObject("week"));
                            }
                            Store storeMonth = null;
                            if (!jsonObj.isNull("month"))
                            {
                                storeMonth = getStore(jsonObj.getJSONObject("month"));
                            }
                            Store storeYear = null;
                            if (!jsonObj.isNull("year"))
                            {
                                storeYear = getStore(jsonObj.getJSONObject("year"));
                            }
                            // All four keys are put on this path, so callers can look up each
                            // period but must test the value for null.
                            stores.put("day", storeDay);
                            stores.put("week", storeWeek);
                            stores.put("month", storeMonth);
                            stores.put("year", storeYear);
             
                            result = new TaskResult(0, message, stores);
                        }
                        else
                        {
                            // A non-zero server code is passed through with the server's own
                            // message, so the failure callback sees exactly what the server
                            // reported.
                            result = new TaskResult(ret, message, null);
                        }
                    }
                    else
                    {
                        // Closing the unread content releases the connection before the fixed
                        // failure message is returned.
                        response.getEntity().getContent().close();
                        result = new TaskResult(-1, "查询店铺详细信息", null);
                    }
                }
                catch (Exception e)
                {
                    // Network errors, malformed JSON and a null current user all end here with the
                    // same fixed message.
                    Log.e("DAILYREPORT", "storeDetail", e);
                    result = new TaskResult(-1, "查询店铺详细信息", null);
                }
                return result;
            }
            
            @Override
            protected void onPostExecute(TaskResult result)
            {
                if (result.getCode() == 0)
                {
                    // The endpoint path tells a shared callback which request finished.
                    callback.success("/storeDetail.do", result.getResult());
                }
                else
                {
                    callback.failure("/storeDetail.do", result.getCode(), result.getMessage());
                }
            }
        };
        // execute() must be called from the UI thread so that onPostExecute runs there; this
        // method returns at once, before any response arrives.
        task.execute();
    }
    
    /**
     * Loads, per channel, the stores listed under noRetails. Each channel becomes a StoreRank
     * whose ranks hold its stores. They are parsed without the shared cache, so a store listed in
     * two channels becomes two separate Store objects.
     */
    public static void noRetails(final String brand, final HttpCallback callback)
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
                    // Only brand needs encoding here; there is no keyword or store code in this
                    // request.
                    String url = "https://bi.reports.example/report5_7/noRetails.do?brand=" + URLEncoder.encode(brand, "utf-8") + "&version=" + Constants.VERSION;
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
                    StatusLine statusLine = response.getStatusLine();
                    if (statusLine.getStatusCode() == 200)
                    {
                        String responseString = HttpUtil.getUngzipContent(response.getEntity());
                        
                        JSONObject jsonObj = new JSONObject(responseString);
                        int ret = jsonObj.getInt("result");
                        String message = jsonObj.getString("message");
                        if (ret == 0)
                        {
                            List<StoreRank> rankTitles = new ArrayList<StoreRank>();
                            // getJSONArray throws when noRetails is absent, which fails the
                            // request. An empty array yields an empty list and still reports
                            // success.
                            JSONArray titlesJson = jsonObj.getJSONArray("noRetails");
                            for (int i = 0; i < titlesJson.length(); i++)
                            {
                                JSONObject titleJson = titlesJson.getJSONObject(i);
                                StoreRank rtTitle = new StoreRank();
                                rtTitle.setChannel(titleJson.getString("channel"));
                                List<Store> title = getStores(titleJson.getJSONArray("stores"));
                                rtTitle.setRanks(title);
                                rankTitles.add(rtTitle);
                            }
                            // Channels keep the order of the JSON array.
                            result = new TaskResult(0, message, rankTitles);
                        }
                        else
                        {
                             
                            result = new TaskResult(ret, message, null);
                        }
                    }
                    else
                    {
                     
                        response.getEntity().getContent().close();
                        result = new TaskResult(-1, "搜索失败", null);
                    }
                }
                catch (Exception e)
                {
                    // This task logs under the storeSearch label, so its errors share a log name
                    // with storeSearch.
                    Log.e("DAILYREPORT", "storeSearch", e);
                    result = new TaskResult(-1, "搜索失败", null);
                }
                return result;
            }
            
            @Override
            protected void onPostExecute(TaskResult result)
            {
                if (result.getCode() == 0)
                {
                    callback.success("/noRetails.do", result.getResult());
                }
                else
                {
                    callback.failure("/noRetails.do", result.getCode(), result.getMessage());
                }
            }
        };
        task.execute();
    }
    
    /**
     * Searches a brand's stores by keyword and returns a flat List of Store to the callback.
     */
    public static void storeSearch(final String brand, final String keyword, final HttpCallback callback)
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
                    // keyword is encoded like brand, so an empty keyword is sent as an empty
                    // parameter.
                    String url = "https://bi.reports.example/report5_7/storeSearch.do?brand=" + URLEncoder.encode(brand, "utf-8") + "&keyword=" + URLEncoder.encode(keyword, "utf-8") + "&version=" + Constants.VERSION;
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
                    StatusLine statusLine = response.getStatusLine();
                    if (statusLine.getStatusCode() == 200)
                    {
                        String responseString = HttpUtil.getUngzipContent(response.getEntity());
                        
                        JSONObject jsonObj = new JSONObject(responseString);
                        int ret = jsonObj.getInt("result");
                        String message = jsonObj.getString("message");
                        if (ret == 0)
                        {
                            // The stores array is required. Its entries are mapped one to one by
                            // getStores without the cache, keeping the server's order.
                            List<Store> stores = getStores(jsonObj.getJSONArray("stores"));
                            result = new TaskResult(0, message, stores);
                        }
                        else
                        {
                            result = new TaskResult(ret, message, null);
                        }
                    }
                    else
                    {
                        response.getEntity().getContent().close();
                        result = new TaskResult(-1, "搜索失败", null);
                    }
                }
                catch (Exception e)
                {
                    Log.e("DAILYREPORT", "storeSearch", e);
                    result = new TaskResult(-1, "搜索失败", null);
                }
                return result;
            }
            
            @Override
            protected void onPostExecute(TaskResult result)
            {
                if (result.getCode() == 0)
                {
                    callback.success("/storeSearch.do", result.getResult());
                }
                else
                {
                    callback.failure("/storeSearch.do", result.getCode(), result.getMessage());
                }
            }
        };
        task.execute();
    }
    
    /**
     * Sets or clears a store as a favourite. The result is a StoreFavorite that carries the given
     * store and button, so the success callback receives both together with the outcome.
     */
    public static void changeFavoriteStore(final Store store, final boolean favorite, final Button button, final HttpCallback callback)
    {
        AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>()
        {
            @Override
            protected TaskResult doInBackground(String... params)
            {
                HttpClient httpclient = new DefaultHttpClient();
                TaskResult result = null;
                // Built before the try so every path, exceptions included, attaches the same
                // StoreFavorite. onPostExecute passes it on only on success, because failure()
                // receives just the code and message.
                StoreFavorite storeFavorite = new StoreFavorite();
                storeFavorite.setButton(button);
                storeFavorite.setStore(store);
                try
                {
                    // favorite is appended as the text true or false.
                    String url = "https://bi.reports.example/report5_7/changeFavoriteStore.do?storeCode=" + store.getStoreCode() + "&favorite=" + favorite + "&version=" + Constants.VERSION;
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
                    StatusLine statusLine = response.getStatusLine();
                    if (statusLine.getStatusCode() == 200)
                    {
                        String responseString = HttpUtil.getUngzipContent(response.getEntity());
                        
                        JSONObject jsonObj = new JSONObject(responseString);
                        int ret = jsonObj.getInt("result");
                        String message = jsonObj.getString("message");
                        // this endpoint reports success with 1, mapped to the usual 0
                        if (ret == 1)
                        {
                            // success is set only here; a StoreFavorite from any other path keeps
                            // whatever default the bean gives it.
                            storeFavorite.setSuccess(true);
                            result = new TaskResult(0, message, storeFavorite);
                        }
                        else
                        {
                            // A server result of 0 is a failure here, so it is reported as -1, not
                            // as the code 0 that onPostExecute takes for success.
                            result = new TaskResult(ret == 0 ? -1 : ret, message, storeFavorite);
                        }
                    }
                    else
                    {
                        response.getEntity().getContent().close();
                        result = new TaskResult(-1, "收藏失败", storeFavorite);
                    }
                }
                catch (Exception e)
                {
                    Log.e("DAILYREPORT", "ChangeFavoriteStore", e);
                    result = new TaskResult(-1, "收藏失败", storeFavorite);
                }
                return result;
            }
            
            @Override
            protected void onPostExecute(TaskResult result)
            {
                if (result.getCode() == 0)
                {
                    callback.success("/changeFavoriteStore.do", result.getResult());
                }
                else
                {
                    callback.failure("/changeFavoriteStore.do", result.getCode(), result.getMessage());
                }
            }
            
        };
        task.execute();
    }
    
    /**
     * Loads a page of store rankings per channel for a brand and period type, optionally limited
     * to favourites. When the app is in real-time mode, it also refreshes the application-wide
     * real-time amount and timestamp from the same response.
     */
    public static void load(final String brand, final String dateType, final int page, final boolean favorite, final HttpCallback callback)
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
                    // dateType and page are appended as given, and favorite as true or false.
                    String url = "https://bi.reports.example/report5_7/storeRank.do?brand=" + URLEncoder.encode(brand, "utf-8") + "&dateType=" + dateType + "&page=" + page + "&favorite=" + favorite + "&version=" + Constants.VERSION;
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
                            // These app-level values are written before the channels are parsed,
                            // so they stay updated even if a later step fails and the callback
                            // gets a failure.
                            if (PBApplication.getInstance().isRealTime())
                            {
                                // optLong gives 0 when realTimeAmount is absent.
                                PBApplication.getInstance().setRealTimeAmount(jsonObj.optLong("realTimeAmount"));
                                String realTimeDateStr = jsonObj.optString("realTimeDate");
                                // optString returns an empty string for a missing key, so both a
                                // missing and an empty realTimeDate clear the stored date.
                                if (realTimeDateStr == null || realTimeDateStr.length() == 0)
                                {
                                    PBApplication.getInstance().setRealTimeDate(null);
                                }
                                else
                                {
                                    // Expects a date with dashes, a space, then hour and minute. A
                                    // value in any other form makes parse throw, and the whole
                                    // load fails with -1.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
                                    PBApplication.getInstance().setRealTimeDate(sdf.parse(realTimeDateStr));
                                }
                            }
                            
                            // shared by ranks and reverse ranks so a store appearing in both is one instance
                            Map<String, Store> storesCache = new HashMap<String, Store>();
                            
                            List<StoreRank> rankTitles = new ArrayList<StoreRank>();
                            // Each channel object must contain channel, ranks and reverseRanks; if
                            // any of them is missing, the call throws and the load fails.
                            JSONArray titlesJson = jsonObj.getJSONArray("channels");
                            for (int i = 0; i < titlesJson.length(); i++)
                            {
                                JSONObject titleJson = titlesJson.getJSONObject(i);
                                StoreRank rtTitle = new StoreRank();
                                rtTitle.setChannel(titleJson.getString("channel"));
                                // The same cache serves every channel as well as both lists, so
                                // the first JSON entry seen for a storeCode decides that store's
                                // fields for the whole response.
                                List<Store> title = getStores(titleJson.getJSONArray("ranks"), storesCache);
                                rtTitle.setRanks(title);
                                List<Store> elastics = getStores(titleJson.getJSONArray("reverseRanks"), storesCache);
                                rtTitle.setReverseRanks(elastics);
                                rankTitles.add(rtTitle);
                            }
                                
                            result = new TaskResult(0, message, rankTitles);
                        }
                        else
                        {
                            result = new TaskResult(ret, message, null);
                        }
                    }
                    else
                    {
                        response.getEntity().getContent().close();
                        result = new TaskResult(-1, "加载StoreRank数据出错,请重新登录后重试", null);
                    }
                }
                catch (Exception e)
                {
                    Log.e("DAILYREPORT", "StoreRank", e);
                    result = new TaskResult(-1, "加载StoreRank数据出错,请重新登录后重试", null);
                }
                return result;
            }
            
            @Override
            protected void onPostExecute(TaskResult result)
            {
                if (result.getCode() == 0)
                {
                    callback.success("/storeRank.do", result.getResult());
                }
                else
                {
                    callback.failure("/storeRank.do", result.getCode(), result.getMessage());
                }
            }
            
        };
        task.execute();
    }
    
    /**
     * Copies one JSON store into a Store using the org.json opt getters, so missing keys become
     * defaults instead of errors. Text fields become an empty string, and amount, customerCount,
     * avgPrice and rank become 0. Double fields such as like, vipRate and docNum become NaN, and
     * favorite and yesterday become false.
     */
    private static Store getStore(JSONObject storeJson)
    {
        Store store = new Store();
        store.setStoreName(storeJson.optString("storeName"));
        store.setStoreCode(storeJson.optString("storeCode"));
        store.setBrand(storeJson.optString("brand"));
        store.setStoreType(storeJson.optString("storeType"));
        store.setStoreLevel(storeJson.optString("storeLevel"));
        store.setChannel(storeJson.optString("channel"));
        store.setIsCompare(storeJson.optString("isCompare"));
        
        store.setAmount(storeJson.optLong("amount"));
        store.setLike(storeJson.optDouble("like"));
        
        store.setVipRate(storeJson.optDouble("vipRate"));
        store.setCustomerCount(storeJson.optLong("customerCount"));
        store.setBuyRate(storeJson.optDouble("buyRate"));
        
        store.setAvgDocCount(storeJson.optDouble("avgDocCount"));
        store.setDiscount(storeJson.optDouble("discount"));
        store.setAvgPrice(storeJson.optInt("avgPrice"));
 
        store.setDocNum(storeJson.optDouble("docNum"));
        
        store.setRank(storeJson.optInt("rank"));
        
        store.setFavorite(storeJson.optBoolean("favorite"));
        store.setYesterday(storeJson.optBoolean("yesterday"));
        return store;
    }
    
    /**
     * Maps each array element through getStore in order. Every element must be a JSON object, or
     * getJSONObject throws to the caller's catch.
     */
    private static List<Store> getStores(JSONArray storesJson) throws Exception
    {
        List<Store> stores = new ArrayList<Store>();
        for (int i = 0; i < storesJson.length(); i++)
        {
            JSONObject storeJson = storesJson.getJSONObject(i);
            Store store = getStore(storeJson);
            
            stores.add(store);
        }
        return stores;
    }
    
    
    /**
     * Works like the getStores above but deduplicates by storeCode through storeCaches, which the
     * caller owns and may reuse across calls. For example, if ranks lists stores A and B and
     * reverseRanks lists B and C, only three Store objects are built, and both lists hold the same
     * B.
     */
    private static List<Store> getStores(JSONArray storesJson, Map<String, Store> storeCaches) throws Exception
    {
        List<Store> stores = new ArrayList<Store>();
        for (int i = 0; i < storesJson.length(); i++)
        {
            JSONObject storeJson = storesJson.getJSONObject(i);
            // getString requires storeCode here, whereas getStore alone would accept a missing
            // code as an empty string.
            Store store = storeCaches.get(storeJson.getString("storeCode"));
            if (store == null)
            {
                store = getStore(storeJson);
                // The key is the raw storeCode, so matches are exact, case included.
                storeCaches.put(storeJson.getString("storeCode"), store);
            }
            stores.add(store);
        }
        return stores;
    }
}
