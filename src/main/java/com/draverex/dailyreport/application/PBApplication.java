/*
 * Keeps one app-wide object with the session user, screen size, real-time figures and cached
 * store, product and help data that screens share. onCreate stores the instance in the static
 * field, restores the session id into a new User, and registers the WeChat API. It then starts the
 * Baidu map SDK, registers push inside a try block so a failure is only logged, creates the help
 * map and starts NotificationService. Only user, wxApi and helpDocumentMap are set here; the other
 * fields keep Java defaults (null, 0, false) until a setter runs.
 */
package com.draverex.dailyreport.application;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.draverex.dailyreport.bean.HelpDocument;
import com.draverex.dailyreport.bean.Product;
import com.draverex.dailyreport.bean.Store;
import com.draverex.dailyreport.bean.User;
import com.draverex.dailyreport.service.NotificationService;
import com.draverex.dailyreport.util.KeyValueUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PBApplication extends Application {

    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    
    /**
     * Null until onCreate runs, so getInstance returns null before the application is created.
     */
    public static PBApplication app;

    public static PBApplication getInstance() {
        return app;
    }

    private IWXAPI wxApi;

    private User user;

    /**
     * Zero until some screen calls setScreenWidth; the same holds for screenHeight.
     */
    private int screenWidth;

    private int screenHeight;

    private boolean realTime;

    /**
     * Boxed, so it stays null until set; callers that unbox it must check for null first.
     */
    private Long realTimeAmount;

    private Date realTimeDate;

    private List<Store> openStores;

    private List<Store> closeStores;

    private List<Store> compareStores;

    private Map<String, HelpDocument> helpDocumentMap;

    private List<Product> products;

    private String selectedDateType;

    private String selectedTabName;

    @Override
    public void onCreate() {
        super.onCreate();
        
        // Must be assigned before push registration, because the register callback reaches the
        // user through getInstance().
        app = this;
        user = new User();
        // Restores the session id saved under "SESSION_ID", so a login can survive a process
        // restart.
        user.setJsessionid(KeyValueUtils.getStringValue(this, "SESSION_ID"));
        
        // The true argument asks the WeChat SDK to check the app signature; registerApp then
        // registers the id with WeChat.
        wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), WX_APP_ID, true);
        wxApi.registerApp(WX_APP_ID);

        SDKInitializer.initialize(getApplicationContext()) ;

        // Push setup is wrapped so an exception is only logged; the help map and
        // NotificationService below still get set up.
        try {
            Log.e("DRAVEREX", "Start PBApplication1");
            PushAgent mPushAgent = PushAgent.getInstance(this) ;

            mPushAgent.setDebugMode(true) ;
            mPushAgent.setNotificationPlaySound(1);
            mPushAgent.register(new IUmengRegisterCallback() {

                @Override
                public void onSuccess(String deviceToken) {
                    Log.i("DRAVEREX", "Register token:" + deviceToken) ;
                    // Runs asynchronously, so the user's token stays unset until registration
                    // succeeds, and it is never set on failure.
                    PBApplication.getInstance().getCurrentUser().setToken(deviceToken);
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    Log.e("DRAVEREX", "umeng failure") ;
                }
            }) ;

            Log.e("DRAVEREX", "Start PBApplication2");
        } catch (Exception e) {
            Log.e("DRAVEREX", "umeng failure");
        }
        
        // Starts as an empty map rather than null, so lookups work before any documents are
        // loaded; setHelpDocumentMap replaces it.
        this.helpDocumentMap = new HashMap<String, HelpDocument>();

        // Started on every process start from onCreate.
        startService(new Intent(this, NotificationService.class));
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public User getCurrentUser() {
        return user;
    }

    public boolean isRealTime() {
        return realTime;
    }

    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
    }

    public Long getRealTimeAmount() {
        return realTimeAmount;
    }

    public void setRealTimeAmount(Long realTimeAmount) {
        this.realTimeAmount = realTimeAmount;
    }

    public Date getRealTimeDate() {
        return realTimeDate;
    }

    public void setRealTimeDate(Date realTimeDate) {
        this.realTimeDate = realTimeDate;
    }

    public List<Store> getOpenStores() {
        return openStores;
    }

    public void setOpenStores(List<Store> openStores) {
        this.openStores = openStores;
    }

    public List<Store> getCloseStores() {
        return closeStores;
    }

    public void setCloseStores(List<Store> closeStores) {
        this.closeStores = closeStores;
    }

    public List<Store> getCompareStores() {
        return compareStores;
    }

    public void setCompareStores(List<Store> compareStores) {
        this.compareStores = compareStores;
    }

    public IWXAPI getWxApi() {
        return this.wxApi;
    }

    /**
     * @return the selectedTabName
     */
    public String getSelectedTabName() {
        return selectedTabName;
    }

    /**
     * @param selectedTabName the selectedTabName to set
     */
    public void setSelectedTabName(String selectedTabName) {
        this.selectedTabName = selectedTabName;
    }

    /**
     * @return the helpDocumentMap
     */
    public Map<String, HelpDocument> getHelpDocumentMap() {
        return helpDocumentMap;
    }

    /**
     * @param helpDocumentMap the helpDocumentMap to set
     */
    public void setHelpDocumentMap(Map<String, HelpDocument> helpDocumentMap) {
        this.helpDocumentMap = helpDocumentMap;
    }

    /**
     * @return the products
     */
    public List<Product> getProducts() {
        return products;
    }

    /**
     * @param products the products to set
     */
    public void setProducts(List<Product> products) {
        this.products = products;
    }

    /**
     * @return the selectedDateType
     */
    public String getSelectedDateType() {
        return selectedDateType;
    }

    /**
     * @param selectedDateType the selectedDateType to set
     */
    public void setSelectedDateType(String selectedDateType) {
        this.selectedDateType = selectedDateType;
    }
}
