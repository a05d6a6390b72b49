/*
 * Runs the home screen. It builds a title bar whose arrow button opens a four-item menu (today's
 * data, pick a date, gesture password, change password) over a shadow view. It then loads the
 * index data for a date through IndexRequest and, in success, draws one tappable row per brand
 * with its day amount. The current user's date, oldDate and the application's real-time flag are
 * shared state. Each load first copies date into oldDate so failure can restore it, and the
 * real-time flag decides whether a brand tap opens KPIActivity or the brand's first page. Each
 * successful load replaces the brand list.
 */
package com.draverex.dailyreport.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.kpi.KPIActivity;
import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.Brand;
import com.draverex.dailyreport.bean.Index;
import com.draverex.dailyreport.callback.CalendarOnClickListener;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.IndexRequest;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.KeyValueUtils;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.CalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IndexActivity extends PBActivity implements HttpCallback,CalendarOnClickListener{
	
	
	private Index index;
	private CalendarView calendarView;
	private Button actionButton;
	private RelativeLayout menuView;
	private ScrollView sv;
	
	
	
	@Override
	protected String getPageName(){
		return "首页";
	}
	
	@Override
	protected boolean isLogAccess(){
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mainView = new RelativeLayout(this);
		mainView.setBackgroundColor(Color.BLACK);
		
		RelativeLayout titleBar = createTitleBar("");
		titleBar.setBackgroundColor(Color.parseColor("#eaeef2"));
		mainView.addView(titleBar);		
		
		createWaterMarker();
		mainView.addView(waterMarker);
		
		//日历模块 
		calendarView = new CalendarView(this);
		// The calendar is only sized here; showCalendarView attaches it to the shadow view on
		// demand.
		calendarView.setLayoutParams(LayoutHelper.getLTLayoutParams(20, getTitleBarHeight(),getScreenWidth()-40,1000));
				
		//标题
		TextView titleView = new TextView(this);
		titleView.setText("经营日报");
		titleView.setTextSize(20);
		titleView.setTextColor(Color.parseColor("#323232"));		
		titleView.setLayoutParams(LayoutHelper.getYCenterLayoutParams(20, getScreenWidth()/2));
		titleBar.addView(titleView);
		
		//下拉框
		actionButton = new Button(this);
		actionButton.setBackgroundResource(R.drawable.downarrow);
		BitmapFactory.Options options = PBUtil.getImageDimensions(getResources(), R.drawable.downarrow);
		// Centres the arrow in the title bar; for a bar 100 high and an image 40 high it sits at y
		// 30.
		actionButton.setLayoutParams(LayoutHelper.getLTLayoutParams(getScreenWidth()-120, (getTitleBarHeight()-options.outHeight)/2, options.outWidth, options.outHeight));
		titleBar.addView(actionButton);	
		actionButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The arrow points up while the menu is open; hideShadowView sets it back to the
				// down arrow.
				actionButton.setBackgroundResource(R.drawable.uparrow);
				showMenuView();
			}
		});
		
		//选项
		menuView = new RelativeLayout(this);
		menuView.setBackgroundResource(R.drawable.menu);
		options = PBUtil.getImageDimensions(getResources(), R.drawable.menu);
		menuView.setLayoutParams(LayoutHelper.getLTLayoutParams(getScreenWidth()-470, getTitleBarHeight(), options.outWidth, options.outHeight));
		
		// The four buttons each take a quarter of the menu image height, stacked from y 35 with
		// small overlaps. For an image 400 high, h is 100 and the tops are 35, 130, 225 and 325;
		// the last button is 25 taller.
		int fontSize = PBUtil.getFontSize(16);
		int y = 35;
		int h = options.outHeight/4;
		
		Button todayBtn = new Button(this);
		todayBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideShadowView();
				// Saves the current date as oldDate before switching to today, so failure can roll
				// the date back.
				getPBApplication().getCurrentUser().setOldDate(getPBApplication().getCurrentUser().getDate());
				getPBApplication().setRealTime(true);
				IndexRequest.load(new Date(), IndexActivity.this);
			}
		});
		todayBtn.setText("今日数据");
		todayBtn.setTextSize(fontSize);
		todayBtn.setGravity(Gravity.CENTER);
		todayBtn.setTextColor(Color.WHITE);
		todayBtn.setBackground(null);	
		todayBtn.setLayoutParams(LayoutHelper.getLTLayoutParams(0, y, options.outWidth, h));
		
		Button selectDateBtn = new Button(this);		
		selectDateBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideShadowView();
				showCalendarView();
			}
		});
		selectDateBtn.setText("选择日期");
		selectDateBtn.setTextSize(fontSize);
		selectDateBtn.setGravity(Gravity.CENTER);
		selectDateBtn.setTextColor(Color.WHITE);
		selectDateBtn.setBackground(null);
		selectDateBtn.setLayoutParams(LayoutHelper.getLTLayoutParams(0, y+h-5, options.outWidth, h));
		
		Button lockPasswordBtn = new Button(this);
		lockPasswordBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideShadowView();
				Intent i = new Intent(IndexActivity.this, LockSetupActivity.class);
				i.putExtra("type", "setting");
				// The home screen is finished before the lock setup screen starts, unlike the
				// password change, which keeps it.
				IndexActivity.this.finish();
				startActivity(i);		
			}
		});
		lockPasswordBtn.setText("手势密码");
		lockPasswordBtn.setTextSize(fontSize);
		lockPasswordBtn.setGravity(Gravity.CENTER);
		lockPasswordBtn.setTextColor(Color.WHITE);
		lockPasswordBtn.setBackground(null);
		lockPasswordBtn.setLayoutParams(LayoutHelper.getLTLayoutParams(0, y+h*2-10, options.outWidth, h));
		
		Button updatePasswordBtn = new Button(this);
		updatePasswordBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideShadowView();
				Intent i = new Intent(IndexActivity.this, PasswordActivity.class);
				i.putExtra("type", PasswordActivity.CHANGE_PASSWORD);
				startActivity(i);	
			}
		});
		updatePasswordBtn.setText("修改密码");
		updatePasswordBtn.setTextSize(fontSize);
		updatePasswordBtn.setGravity(Gravity.CENTER);
		updatePasswordBtn.setTextColor(Color.WHITE);
		updatePasswordBtn.setBackground(null);
		updatePasswordBtn.setLayoutParams(LayoutHelper.getLTLayoutParams(0, y+h*3-10, options.outWidth, h+25));
		
		menuView.addView(todayBtn);
		menuView.addView(selectDateBtn);
		menuView.addView(lockPasswordBtn);
		menuView.addView(updatePasswordBtn);
		
		setContentView(mainView);
		
		// Same save-before-load rule as the menu actions; when not in real-time mode, null is
		// passed instead of a date.
		getPBApplication().getCurrentUser().setOldDate(getPBApplication().getCurrentUser().getDate());
		if(getPBApplication().isRealTime())
		{
			IndexRequest.load(new Date(), this);
		}
		else
		{		
		    IndexRequest.load(null, this);
		}
	}
	
	
	@Override
	public void onDateSelected(Date date) {
		
		getPBApplication().getCurrentUser().setOldDate(getPBApplication().getCurrentUser().getDate());
		getPBApplication().getCurrentUser().setDate(date);
		// Compares the yyyyMMdd strings, so any time on the current day counts as real time.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd",Locale.CHINESE);
		if(sdf.format(date).equals(sdf.format(new Date())))
			getPBApplication().setRealTime(true);
		else
		    getPBApplication().setRealTime(false);		
		
		hideShadowView();
		IndexRequest.load(date, this);
	}
	
	
	protected void showCalendarView(){
		// The dates to choose from come with a successful load, which sets index in success().
		if(index == null)
			return;
		showShadowView();
		calendarView.init(index.getAvailableDates(), index.getDate(),this);	
		shadowView.addView(calendarView);
	}
	
	
	protected void showMenuView(){
		showShadowView();
		shadowView.addView(menuView);
	}
	
	
	/**
	 * Removes both overlays, the menu and the calendar, whichever was open.
	 */
	public void hideShadowView(){
		super.hideShadowView();
		shadowView.removeView(menuView);
		shadowView.removeView(calendarView);		
		actionButton.setBackgroundResource(R.drawable.downarrow);	
	}


   
	@Override
	public void success(String url, Object viewModel) {
		
		// Setting index here is what lets showCalendarView open later.
		index = (Index) viewModel;
		
		// The alert fires only when the data is not yesterday's, the user's date is null or
		// yesterday, and no alert has been stored for yesterday's yyyyMMdd string. Storing that
		// string keeps it to one alert per day.
		if(!index.isYesterday())
		{
			String yesterdayStr = KeyValueUtils.getStringValue(IndexActivity.this, Constants.LAST_ALERT_YESTERDAY);
			SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd",Locale.CHINESE);
			SimpleDateFormat sdf2=new SimpleDateFormat("MM月dd日", Locale.CHINESE);
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DATE, -1);
			
			Date date = getPBApplication().getCurrentUser().getDate();
			if((date==null ||sdf.format(date).equals(sdf.format(c.getTime()))) && (yesterdayStr == null || !(yesterdayStr.equals(sdf.format(c.getTime())))))
			{
				alertMessage("昨日数据未生成,当前数据为"+sdf2.format(index.getDate())+"数据");
				KeyValueUtils.setStringValue(this, Constants.LAST_ALERT_YESTERDAY, sdf.format(c.getTime()));
			}
		}
		
		// The response's date and page become the user's current ones; the page drives the brand
		// tap's first view.
		Date date = index.getDate();
		getPBApplication().getCurrentUser().setDate(date);
		getPBApplication().getCurrentUser().setPage(index.getPage());
		
		SimpleDateFormat sdf=new SimpleDateFormat("MM月dd日 EEEE",Locale.CHINESE);
		// Shortens the weekday label by replacing "星期" with "周".
		String dateStr = sdf.format(date).replace("星期", "周"); 
		titleView.setText(dateStr);
		
		// The old list is removed so repeated loads do not stack scroll views.
		if(sv!=null)
			mainView.removeView(sv);
		
		// Each brand row is a ninth of the space below the title bar; a 1920 screen with a 150 bar
		// gives rows 196 high, placed at contentHeight*i.
		int contentHeight = (getScreenHeight()-getTitleBarHeight())/9;
		sv = new ScrollView(this);
		sv.setLayoutParams(LayoutHelper.getXCenterLayoutParams(getTitleBarHeight(), -1));
		
		mainView.addView(sv);
		
		List<Brand> brands = index.getBrands();		
		RelativeLayout ll = new RelativeLayout(this);
		ll.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 0, -1, -1));	
		sv.addView(ll);

		for(int i=0;i<brands.size();i++)
		{
			Brand brand = brands.get(i);
			String brandStr = brand.getBrand();
			int resid =  getImageResid(brandStr);
			
			RelativeLayout brandView = new RelativeLayout(this);
			brandView.setOnClickListener(getBrandClickAction(brandStr));
			brandView.setBackgroundResource(resid);
			RelativeLayout.LayoutParams layoutParams = LayoutHelper.getLTLayoutParams(0, contentHeight*i, -1, contentHeight);
			brandView.setLayoutParams(layoutParams);			
			
			TextView textView = new TextView(this);
			// The amount is right-aligned in a box 470 wide that starts 500 from the right edge.
			RelativeLayout.LayoutParams textParams = LayoutHelper.getYCenterLayoutParams(getScreenWidth()-500, 470);					
			textView.setLayoutParams(textParams);
			textView.setGravity(Gravity.RIGHT);
			
			textView.setText(PBUtil.getAmountTextForAmountValue(brand.getDayAmount().doubleValue(),Constants.WAN));
			textView.setTextSize(40);
			textView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
			
			// "电商" rows get a second, smaller GMV amount along the bottom of the row.
			if(brandStr.equals("电商"))
			{
				TextView gmvTextView = new TextView(this);
				RelativeLayout.LayoutParams gmvTextParams = LayoutHelper.getLTLayoutParams(getScreenWidth()-500,contentHeight-50, 470, 50);					
				gmvTextView.setLayoutParams(gmvTextParams);
				gmvTextView.setGravity(Gravity.RIGHT);
			    gmvTextView.setText(PBUtil.getAmountTextForAmountValue(brand.getGmvDayAmount().doubleValue(),Constants.WAN)+"(GMV)");
			    gmvTextView.setTextSize(10);
			    gmvTextView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
			    gmvTextView.setTextColor(Color.parseColor("#ffffff"));
				brandView.addView(gmvTextView);
			}

			if(brandStr.equals("童装"))
				textView.setTextColor(Color.parseColor("#505050"));
			else
				textView.setTextColor(Color.parseColor("#ffffff"));
			
			brandView.addView(textView);
			ll.addView(brandView);
		}
		
		// The watermark is raised again so the new scroll view does not cover it.
		waterMarker.bringToFront();
	}
	
	/**
	 * Builds a listener bound to one brand: in real-time mode it opens KPIActivity; otherwise it
	 * opens the page's first view for that brand and passes its index, doing nothing when there is
	 * none.
	 */
	private OnClickListener getBrandClickAction(final String brand)
	{
		return new OnClickListener() {		
			@Override
			public void onClick(View v) {
				//执行KPI
				if(getPBApplication().isRealTime())
				{
					Intent i = new Intent(IndexActivity.this,KPIActivity.class);
					i.putExtra("brand", brand);
					startActivity(i);
				}
				else//执行第一个页面
				{			
					ViewType vt = PBApplication.getInstance().getCurrentUser().getPage().getFirstView(brand);
					if(vt!=null)
					{
						Intent i = new Intent(IndexActivity.this, vt.getClazz());			
						i.putExtra("brand", brand);
						i.putExtra("index", vt.getIndex());
						startActivity(i);	
					}
				}
			}
		};
	}
	
	
	/**
	 * Maps a brand label to its row background; any unmatched label, including "电商", gets the
	 * ecommerce image.
	 */
	private int getImageResid(String brand)
	{
		int resid = 0;
		if(brand.equals("DRAVEREX"))
			resid=R.drawable.draverex; 
		else if(brand.equals("女装"))
			resid=R.drawable.women; 
		else if(brand.equals("男装"))
			resid=R.drawable.men;
		else if(brand.equals("乐町"))
			resid=R.drawable.ledin;
		else if(brand.equals("童装"))
			resid=R.drawable.child;
		else if(brand.equals("AP"))
			resid=R.drawable.ap;
		else if(brand.equals("贝甜"))
			resid=R.drawable.petitavril;
		else if(brand.equals("MG公司"))
			resid=R.drawable.girl;
		else if(brand.equals("鸟巢"))
			resid=R.drawable.livin;
		else if(brand.equals("集合店"))
			resid=R.drawable.jhd;
		else
			resid=R.drawable.ecommerce;
		
		return resid;
	}


	@Override
	public void failure(String url, int error_code, String error_info) {
		// Error 3003 also clears the real-time state. Every failure restores the date saved in
		// oldDate before the request, then shows the server's message.
		if(error_code==3003)
		{
			getPBApplication().setRealTime(false);
			getPBApplication().setRealTimeDate(null);
			getPBApplication().setRealTimeAmount(null);
		}
		getPBApplication().getCurrentUser().setDate(getPBApplication().getCurrentUser().getOldDate());
		alertMessage(error_info);
	}
}
