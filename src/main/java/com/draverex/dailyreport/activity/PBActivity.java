/*
 * Base activity for the app's screens. onCreate builds a translucent grey shadow overlay and
 * registers a receiver for screen-on, screen-off and user-present broadcasts. Turning the screen
 * off, or stopping while the app is not in the foreground, clears the active flag, and the next
 * resume then restarts at LaunchActivity in a new task. onStart and onStop time each visit and log
 * it through UserRequest when the subclass opts in. It also offers title bars, alert dialogs, a
 * store link, a name watermark and screen metrics kept on PBApplication. Subclasses supply
 * getPageName and isLogAccess, and must set mainView before the shadow is shown or hidden.
 */
package com.draverex.dailyreport.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.http.UserRequest;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.KeyValueUtils;
import com.draverex.dailyreport.util.LayoutHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public abstract class PBActivity extends Activity{
	protected TextView titleView;
	/**
	 * Cleared by the screen-off broadcast or by doStop. doResume sets it back after deciding
	 * whether to relaunch.
	 */
	protected boolean active = true;
	
	protected RelativeLayout waterMarker;
	protected RelativeLayout mainView;
	protected RelativeLayout shadowView;
	
	protected Date accessStartTime;
	protected Date accessEndTime;
	/**
	 * When true, the next doResume skips the relaunch once and then resets the flag.
	 */
	protected boolean openWithWeChat;
	
	protected BroadcastReceiver receiver = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.shadowView = new RelativeLayout(this);
		this.shadowView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 0, -1, -1));
		this.shadowView.setBackgroundColor(Color.GRAY);
		// Alpha 100 of 255 makes the grey overlay partly see-through, and tapping it removes it.
		this.shadowView.getBackground().setAlpha(100);
		
		this.shadowView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				hideShadowView();
			}
			
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		receiver = new BroadcastReceiver(){
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ( Intent.ACTION_SCREEN_ON.equals(action)){
					
				}else if ( Intent.ACTION_SCREEN_OFF.equals(action)){
					active = false;
				}else if ( Intent.ACTION_USER_PRESENT.equals(action)){
					
				}
			}
		};
        // Registered for each activity and unregistered in onDestroy. Of the three actions, only
        // screen-off changes state.
        registerReceiver(receiver, filter);
	}
	
	/**
	 * Subclasses may override this method; LoginActivity replaces it, so that screen never
	 * relaunches. Before restarting, the saved session id is copied onto the current user, and
	 * FLAG_ACTIVITY_CLEAR_TASK removes the activities already in the task.
	 */
	protected void doResume(){
		if ( !active && !openWithWeChat ){
			PBApplication.getInstance().getCurrentUser().setJsessionid(KeyValueUtils.getStringValue(this, Constants.SESSION_ID));
			Intent intent = new Intent(this,LaunchActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			this.startActivity(intent);
			this.finish();
		}
		active = true;
		openWithWeChat = false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		doResume();
	}
	
	/**
	 * Marks the screen inactive only when no foreground process of this package is found, so
	 * moving between the app's own screens keeps the flag set.
	 */
	protected void doStop(){
		if (!isAppOnForeground()) {
            active = false;
        }
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		accessStartTime = new Date();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		accessEndTime = new Date();
		
		// The duration is counted in whole seconds after integer division, so a visit must last at
		// least 4 s to be logged: 3,999 ms gives 3 and is not logged, while 4,000 ms gives 4 and
		// is.
		if (isLogAccess() && (accessEndTime.getTime() - accessStartTime.getTime()) / 1000L > 3L){
			UserRequest.logAccess(this, getPageName(), accessStartTime, accessEndTime);
		}
		
		doStop();
	}
	
	@Override
	protected void onDestroy() {
		// Balances the registerReceiver call made in onCreate.
		this.unregisterReceiver(this.receiver);
		super.onDestroy();
	}
	
	/**
	 * Returns true only if a running process whose name equals the package name has foreground
	 * importance. A null process list gives false.
	 */
	public boolean isAppOnForeground() {   
		boolean onForeground = false;
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = getApplicationContext().getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return onForeground;

        Iterator<ActivityManager.RunningAppProcessInfo> iterator = appProcesses.iterator();
        while (iterator.hasNext()) {
            ActivityManager.RunningAppProcessInfo appProcess = iterator.next();
            // The name of the process that this object is associated with.

            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            	onForeground = true;
                break;
            }
        }

        return onForeground;


    }
	
	public PBApplication getPBApplication(){
		return (PBApplication)this.getApplication();
	}
	
	/**
	 * Pixel height used by createTitleBar, which subclasses can override.
	 */
	protected int getTitleBarHeight(){
		return 120;
	}
	
	protected RelativeLayout createTitleBar(String title)
	{
		RelativeLayout titleBar = new RelativeLayout(this);
		titleBar.setBackgroundColor(Color.BLACK);
		
		RelativeLayout.LayoutParams layoutParams = LayoutHelper.getCenterLayoutParams();
		
		
		// Kept in a field so subclasses can change the title later. IndexActivity gets dark text,
		// and every other screen gets white.
		titleView = new TextView(this);
		titleView.setText(title);
		titleView.setTextSize(20.0f);
		
		if ( this instanceof IndexActivity){
			titleView.setTextColor(Color.parseColor("#323232"));
		}
		else{
			titleView.setTextColor(Color.WHITE);
		}
		
		titleBar.addView(titleView,layoutParams);
		
		RelativeLayout.LayoutParams titleBarLP = LayoutHelper.getLTLayoutParams(0, 0, -1 , this.getTitleBarHeight());
		
		titleBar.setLayoutParams(titleBarLP);
		
		return titleBar;
		
	}
	
	
	/**
	 * Lines are joined without separators, so line breaks are lost. On any exception, the text
	 * read so far is returned, which may be empty.
	 */
	protected String getAssetFileContent(String fileName){
		StringBuilder returnString = new StringBuilder();
		InputStream in = null;
		InputStreamReader isr = null;
		BufferedReader input = null;
		try {
			in = this.getAssets().open(fileName);
			isr = new InputStreamReader(in);
			input = new BufferedReader(isr);
			String line;
			while ((line = input.readLine()) != null) {
				returnString.append(line);
			}
		} catch (Exception e) {
			e.getMessage();
		} finally {
			try {
				if (isr != null)
					isr.close();
				if (in != null)
					in.close();
				if (input != null)
					input.close();
			} catch (Exception e2) {
				e2.getMessage();
			}
		}
		return returnString.toString();
	}
	
	public void alertMessage(String message){
		new AlertDialog.Builder(this)  
        .setTitle("提示")  
        .setMessage(message)  
        // 设置确定按钮  
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which)  
            {  
                dialog.dismiss();  
            }  
        })   
        .setIcon(android.R.drawable.ic_dialog_alert) 
        .show(); 
	}
	
	public void alertUpdateVersion(String message){
		new AlertDialog.Builder(this)  
        .setTitle("提示")  
        .setMessage(message)  
        // 设置确定按钮  
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {  
            @Override  
            public void onClick(DialogInterface dialog, int which)  
            {  
            	// Opens the store listing for this fixed package id.
            	goToMarket(PBActivity.this,"com.draverex.dailyreport.activity");
                dialog.dismiss();  
            }  
        })    
        .setIcon(android.R.drawable.ic_dialog_alert) 
        .show(); 
	}
	
	public void goToMarket(Context context, String packageName) {  
        try {  
            Uri uri = Uri.parse("market://details?id=" + packageName);  
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);  
            // NEW_TASK allows starting from a context that is not an activity. If no store app is
            // installed, an alert is shown instead.
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(goToMarket);  
        } catch (ActivityNotFoundException e) {  
           this.alertMessage("您的手机没有安装Android应用市场");  
        }  
    }  
	
	protected abstract String getPageName();
	protected abstract boolean isLogAccess();
	
	/**
	 * Fills a full-size layout with the current user's Chinese name rotated -45 degrees, one label
	 * per row along a diagonal. For a 1080 by 1920 screen, heightGap = 1920/1080 × 200 = 355 and
	 * lastJ = 1030/200 = 5. Rows 0 to 5 qualify, since 5 × 355 + 50 < 1920, and they place labels
	 * in columns 5, 4, down to 0. A zero width leaves the layout empty. The layout is only built
	 * here; the caller adds it to the screen.
	 */
	protected void createWaterMarker(){
		this.waterMarker = new RelativeLayout(this);
		this.waterMarker.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 0, -1, -1));
		
		int widthGap = 200;
		int heightGap = 200;
		if ( this.getScreenWidth() != 0){
			heightGap = (int)((1.0f * this.getScreenHeight()/this.getScreenWidth())*widthGap);
			int lastJ = (this.getScreenWidth()-50)/widthGap;
			
			for ( int i = 0; (i*heightGap + 50) < this.getScreenHeight() ; i++ ){
				for ( int j = 0; (j*widthGap+50) < this.getScreenWidth(); j++ ){
					if ( j == lastJ -i ){
						TextView tv = new TextView(this);
						tv.setText(PBActivity.this.getPBApplication().getCurrentUser().getChineseName());
						tv.setGravity(Gravity.CENTER);
						tv.setAlpha(0.3f);
						tv.setTextSize(15.0f);
						tv.setTextColor(Color.GRAY);
						tv.setLayoutParams(LayoutHelper.getLTLayoutParams(j*widthGap + 50, i*heightGap + 50, 150, 150));
						tv.setRotation(-45.0f);
						tv.setEllipsize(TextUtils.TruncateAt.END);
						this.waterMarker.addView(tv);
					}
				}
			}
			
		}
	}
	
	public void hideShadowView(){
		this.mainView.removeView(this.shadowView);
	}
	
	/**
	 * The parent check avoids adding the same view twice, which Android rejects with an exception.
	 */
	protected void showShadowView(){
		if ( this.shadowView.getParent() == null){
			this.mainView.addView(this.shadowView);
		}
	}
	
	protected int getStatusBarHeight(){
	       int result = 0;  
           int resourceId =  this.getResources()  
                   .getIdentifier("status_bar_height", "dimen", "android");  
           if (resourceId > 0) {  
               result =  this.getResources().getDimensionPixelSize(resourceId);  
           }  
           return result;  
	}
	
	public int getScreenWidth() {
		return this.getPBApplication().getScreenWidth();
	}

	
	
	public int getScreenHeight() {
		return this.getPBApplication().getScreenHeight();
	}
	
	/**
	 * The stored height is the real display height minus the status bar; for example, a real
	 * height of 1920 and a status bar of 72 store 1848. The width comes from the default metrics.
	 */
	protected void calcPBApplicationHeight(){

		DisplayMetrics displayMetrics = new DisplayMetrics();
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		this.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
		int realHeight = dm.heightPixels;

		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		
		Log.i("DRAVEREX","height:" + height + ",realHeight:" + realHeight + ",statusBarHeight:" + this.getStatusBarHeight());
		
		
		if ( realHeight!=0){
			this.getPBApplication().setScreenHeight(realHeight - this.getStatusBarHeight());
		}
		else{
			this.getPBApplication().setScreenHeight(realHeight - this.getStatusBarHeight());			
		}
		this.getPBApplication().setScreenWidth(width);
	}
}
