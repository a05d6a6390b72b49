/*
 * Base screen for the report pages: it builds a title bar with back and "more" buttons, a touch
 * area that turns swipes into navigation, an optional bottom row of report tabs and a watermark,
 * and gives subclasses helpers for a brand-colored header with period tabs and a date label.
 * onStart rebuilds the whole layout through loadView unless reloadView was cleared. The fields
 * index, brand and dateType decide sizes, which tabs appear and how the date is formatted.
 * Choosing a period tab stores the new dateType on the application and calls changePeriod. A
 * shadow overlay hosts the share sheet, help view and loading indicator, and sharing sends a JPEG
 * capture of the window by email or WeChat.
 */
package com.draverex.dailyreport.activity;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils.TruncateAt;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.kpi.KPIActivity;
import com.draverex.dailyreport.activity.store.StoreRankActivity;
import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.HelpDocument;
import com.draverex.dailyreport.callback.BarTabViewOnClickListener;
import com.draverex.dailyreport.callback.PeriodTabViewOnClickListener;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.gesture.SwipeGesture;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.BarTabView;
import com.draverex.dailyreport.view.HelpView;
import com.draverex.dailyreport.view.PeriodTabView;
import com.draverex.dailyreport.view.TableView;
import com.draverex.dailyreport.view.indicator.AVLoadingIndicatorView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SwipeActivity extends PBActivity implements PeriodTabViewOnClickListener, BarTabViewOnClickListener {

	/**
	 * Report type shown by this screen; this class never assigns it, and every layout decision
	 * compares it with ViewType constants, so it must be set before onStart triggers loadView.
	 */
	protected ViewType index;
	protected String direction;
	/**
	 * Taken from the "brand" intent extra in onCreate; many methods call equals on it, so the
	 * starting intent has to carry this extra.
	 */
	protected String brand;
	
	/**
	 * Matched as a plain string by getSdfByDateType, the period tabs and getDateType; a value
	 * outside the five listed makes getSdfByDateType return null.
	 */
	protected String dateType = "days"; //week_day, days, weeks, months, years
	protected String selectedTab;
	
	/**
	 * Share sheet, help panel and loading indicator are all rebuilt in loadView and shown by
	 * adding them to the inherited shadowView.
	 */
	protected RelativeLayout shareView;
	protected RelativeLayout contentView;
	protected HelpView helpView;
	
	protected AVLoadingIndicatorView indicatorView;
	
	protected RelativeLayout dailyView;
	protected TextView titleView;
	protected TextView calendarView;
	
	/**
	 * One field per period tab, filled by createDailyView; a tab that the current report does not
	 * show leaves its field untouched, which is why onClick checks each for null.
	 */
	protected PeriodTabView weekday;
	protected PeriodTabView days;
	protected PeriodTabView weeks;
	protected PeriodTabView months;
	protected PeriodTabView years;
	
	
	/**
	 * Views that changePeriod removes from the dailyView field before the date label is refreshed;
	 * subclasses add to this list.
	 */
	protected List<View> dailyDynamicViews;
	
	protected List<BarTabView> barTabViews;

	
	protected TableView tableView;

	/**
	 * onStart rebuilds only while this is true and sets it back to true afterwards, so clearing it
	 * skips exactly one rebuild.
	 */
	protected boolean reloadView = true;
	/**
	 * X position just right of the measured header title: 120 plus the title's measured width.
	 */
	protected int dailyViewTitleOffset;
	
	protected String pageName;
	
	protected TextView realTimeView;
	protected TextView realTimeAmountView;
	
	@Override
	protected String getPageName() {
		// Falls back to "N/A" until createDailyView stores its title as the page name.
		return pageName != null ? pageName : "N/A";
	}

	@Override
	protected boolean isLogAccess() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		brand = getIntent().getStringExtra("brand");
		
		dailyDynamicViews = new ArrayList<View>();
		barTabViews = new ArrayList<BarTabView>();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilding on each start means every view created in loadView is replaced, so references
		// held from an earlier build go stale.
		if(reloadView){
			loadView();
		}
		reloadView = true;
	}
	
	@Override
	public void onBackPressed() {
		backAction();
	}
	
	/**
	 * Clears the stored tab and period so the next report starts from the defaults in getDateType,
	 * then returns to IndexActivity; FLAG_ACTIVITY_CLEAR_TOP drops activities stacked above it,
	 * and the slide animation runs in the back direction.
	 */
	protected void backAction(){
		getPBApplication().setSelectedTabName(null);
		getPBApplication().setSelectedDateType(null);
		finish();
		Intent intent = new Intent(this, IndexActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	/**
	 * showShadowView comes first so the overlay exists before the sheet is added; hideShadowView
	 * detaches the sheet again so the next call can add it.
	 */
	protected void showShareView(){
		showShadowView();
		shadowView.addView(shareView);
	}
	
	protected void showIndicatorView(){
		showShadowView();
		shadowView.addView(indicatorView);
	}
	
	/**
	 * Calls the parent version directly, so the share sheet and help view stay attached if they
	 * were open.
	 */
	protected void hideIndicatorView(){
		shadowView.removeView(indicatorView);
		super.hideShadowView();
	}

	protected boolean hasMoreButton(){
		return true;
	}
	
	/**
	 * The brand "电商" gets the "(GMV)" title only on the listed report types; every other case
	 * shows the brand as is.
	 */
	protected String getTitleBarText(){
		return (brand.equals("电商") && (
				index == ViewType.KPI_VIEW ||
				index == ViewType.GMV_VIEW ||
				index == ViewType.STORE_RANK_VIEW ||
				index == ViewType.STORE_FAVORITE_VIEW ||
				index == ViewType.STORE_VIEW ||
				index == ViewType.GOOD_RANK_VIEW ||
				index == ViewType.QDZB_VIEW 
				)) ? "电商(GMV)" : brand;
	}
	
	protected void loadRightButton(RelativeLayout titleBar){
		if(hasMoreButton()){
			Button moreButton = new Button(this);
			moreButton.setBackgroundResource(R.drawable.more);
			Options moreDimes = PBUtil.getImageDimensions(getResources(), R.drawable.more);
			// The button sits 30 px from the right edge and is centered vertically: with a 150 px
			// title bar and a 60 px image, y is (150 - 60) / 2 = 45.
			moreButton.setLayoutParams(LayoutHelper.getLTLayoutParams(getScreenWidth() - moreDimes.outWidth - 30, (getTitleBarHeight() - moreDimes.outHeight) / 2, moreDimes.outWidth, moreDimes.outHeight));
			titleBar.addView(moreButton);
			moreButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showShareView();
				}
			});
		}
	}
	
	/**
	 * Builds the frame shared by every report: title bar, back and more buttons, overlay views,
	 * touch area, optional bottom tabs and watermark; subclasses fill contentView afterwards.
	 */
	protected void loadView(){
		mainView = new RelativeLayout(this);
		setContentView(mainView);
		mainView.setBackgroundColor(Color.WHITE);
		
		RelativeLayout titleBar = createTitleBar(getTitleBarText());
		titleBar.setBackgroundColor(Color.BLACK);
		mainView.addView(titleBar);
		
		Button backButton = new Button(this);
		backButton.setBackgroundResource(R.drawable.back);
		Options dimes = PBUtil.getImageDimensions(getResources(), R.drawable.back);
		backButton.setLayoutParams(LayoutHelper.getLTLayoutParams(0, (getTitleBarHeight() - dimes.outHeight) / 2, dimes.outWidth, dimes.outHeight));
		titleBar.addView(backButton);
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backAction();
			}
		});
		
		// One gesture object per build; the detector feeds it fling and tap data and doSwipe then
		// acts on what it recorded.
		final SwipeGesture sg = new SwipeGesture(this, index, brand, null);
		final GestureDetector gestureDetector = new GestureDetector(this, sg);
		
		loadRightButton(titleBar);
		
		shareView = createShareView();
		
		indicatorView = new AVLoadingIndicatorView(this);
		indicatorView.setLayoutParams(LayoutHelper.getLTLayoutParams((getScreenWidth() - 150) / 2, (getScreenHeight() - 150) / 2, 150, 150));
		
		helpView = new HelpView(this);
		
		// Returns true for every event so the detector receives the whole touch sequence; when the
		// detector reports a gesture the swipe runs, otherwise the event goes to the normal
		// handling.
		contentView = new RelativeLayout(this){
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				if (gestureDetector.onTouchEvent(ev)) {
					sg.doSwipe();
				} else {
					super.onTouchEvent(ev);
				}
				return true;
			};
		};
		
		List<ViewType> views = PBApplication.getInstance().getCurrentUser().getPage().getCurrentViews(index, brand);
		// The bottom tab row appears only for more than one report, but getContentViewHeight still
		// subtracts getBarTabHeight, which depends on index and brand rather than on this list.
		if(views != null && views.size() > 1){
			RelativeLayout barTabView = createBarTabView(views);
			
			mainView.addView(barTabView);
		}

		contentView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getTitleBarHeight(), -1, getContentViewHeight()));
		mainView.addView(contentView);
		
		// Added last so it is drawn above the title bar, tabs and content.
		createWaterMarker();
		mainView.addView(waterMarker);
	}
	
	protected int getContentViewHeight(){
		// For example a 1920 px screen with a 150 px title bar and 185 px bottom tabs leaves 1920
		// - 150 - 185 = 1585 px.
		return getScreenHeight() - getTitleBarHeight() - getBarTabHeight();
	}
	
	public int getTableFontSize(){
		return PBUtil.getFontSize(16);
	}
	
	/**
	 * Header height is the tab_brand image height, plus 210 in real-time mode for the 120 px
	 * amount row and 90 px label row that createDailyView places there, or else plus the
	 * period-tab image height and 2 px for the two divider lines on report types that show period
	 * tabs. This list must match the one that sets tab counts in createDailyView.
	 */
	protected int getDailyViewHeight(){
		Options buttonTabDimes = PBUtil.getImageDimensions(getResources(), R.drawable.tab_brand);
		Options dimes = PBUtil.getImageDimensions(getResources(), R.drawable.days);

		int dailyViewHeight = buttonTabDimes.outHeight;
		if(getPBApplication().isRealTime()){
			dailyViewHeight += 210;
		}
		else if(index == ViewType.BRAND_VIEW || index == ViewType.GMV_VIEW ||index == ViewType.KPI_VIEW || index == ViewType.MEMBER_KPI_VIEW || index == ViewType.TARGET_KPI_VIEW || index == ViewType.RETAIL_VIEW || index == ViewType.STORE_COMPARE_VIEW || index == ViewType.STORE_SUM_VIEW || index == ViewType.STORE_RANK_VIEW || index == ViewType.B2C_KPI_VIEW || index == ViewType.GOOD_RANK_VIEW || index == ViewType.GOOD_STRUCTURE_VIEW 
				|| index == ViewType.YCWB_VIEW || index == ViewType.KLFX_VIEW || index == ViewType.QDZB_VIEW || index == ViewType.PRODUCT_TYPE_STRUCTURE_VIEW 
				|| index == ViewType.RX_VS_JY_VIEW || index == ViewType.RX_VS_CB_VIEW || index == ViewType.RX_VS_RS_VIEW || index == ViewType.PPDB_VIEW 
				|| index == ViewType.DELIVERY_RETURN_VIEW)
		{
			dailyViewHeight += dimes.outHeight + 2;
		}
		return dailyViewHeight;
	}
	
	public int getBrandColor(){
		return Color.parseColor(getBrandColorStr());
	}
	
	protected String getBrandColorStr(){
		// Unlisted brands keep this default pink, the same color given to "女装".
		String color = "#E5006E";
		if(brand.equals("女装")){
			color = "#E5006E";
		}
		else if(brand.equals("男装")){
			color = "#17387A";
		}
		else if(brand.equals("乐町")){
			color = "#F08DBA";
		}
		else if(brand.equals("童装")){
			color = "#F7D800";
		}
		else if(brand.equals("赫奇")){
			color = "#8BACDB";
		}
		else if(brand.equals("AP")){
			color = "#8BACDB";
		}
		else if(brand.equals("贝甜")){
			color = "#8BACDB";
		}
		else if(brand.equals("鸟巢")){
			color = "#78C8C5";
		}
		else if(brand.equals("集合店")){
			color = "#585656";
		}
		else if(brand.equals("MG公司")){
			color = "#E51D98";
		}
		else if(brand.equals("电商")){
			color = "#D71515";
		}
		else if(brand.equals("DRAVEREX")){
			color = "#2C7095";
		}
		return color;
	}
	
	/**
	 * Day and week-day periods show month, day and weekday name; weeks show a week-of-year number
	 * before the date; months and years show a two-digit year; the Chinese locale gives the
	 * weekday names.
	 */
	private SimpleDateFormat getSdfByDateType(){
		SimpleDateFormat sdf = null;
		if(dateType.equals("week_day") || dateType.equals("days")){
			sdf = new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINESE);
		}
		else if(dateType.equals("weeks")){
			sdf = new SimpleDateFormat("'W'ww MM月dd日", Locale.CHINESE);
		}
		else if(dateType.equals("months")){
			sdf = new SimpleDateFormat("yy年MM月", Locale.CHINESE);
		}
		else if(dateType.equals("years")){
			sdf = new SimpleDateFormat("yy年", Locale.CHINESE);
		}
		return sdf;
	}
	
	/**
	 * Subclasses override this to move the header down inside their content.
	 */
	protected int getDailyViewY(){
		return 0;
	}
	
	/**
	 * Builds the header for a report: icon, title, date label, an optional help button, and either
	 * a strip of period tabs or the real-time rows; it also stores the title as the page name used
	 * in access logging.
	 */
	protected RelativeLayout createDailyView(int imageId, String titleText){
		pageName = titleText;
		int fontSize = PBUtil.getFontSize(14);
		
		Options buttonTabDimes = PBUtil.getImageDimensions(getResources(), R.drawable.tab_brand);
		int height = buttonTabDimes.outHeight;
		int width = buttonTabDimes.outWidth;
		
		int dailyViewHeight = getDailyViewHeight(); 
		
		RelativeLayout dailyView = LayoutHelper.getRelativeLayout(this, 0, getDailyViewY(), -1, dailyViewHeight);
		dailyView.setBackgroundColor(getBrandColor());
		
		ImageView imageView = new ImageView(this);
		imageView.setBackgroundResource(imageId);
		RelativeLayout.LayoutParams imageLP = LayoutHelper.getLTLayoutParams(0, 0, width, height);
		imageView.setLayoutParams(imageLP);
		
		titleView = new TextView(this);
		
		// The title starts at x = 120 and may use half the screen width; one line with an ellipsis
		// keeps long titles from running under the date label.
		RelativeLayout.LayoutParams titleLP = LayoutHelper.getLTLayoutParams(120, 0, getScreenWidth() / 2, height);
		titleView.setLayoutParams(titleLP);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(fontSize);
		titleView.setText(titleText);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		
		titleView.setLines(1);
		titleView.setEllipsize(TruncateAt.END);
		
		titleView.measure(WRAP_CONTENT, MATCH_PARENT);
		// The measured width places the help button right after the visible title text.
		dailyViewTitleOffset = 120 + titleView.getMeasuredWidth();
		
		if(index == ViewType.KCZZ_VIEW){
			Button helpButton = new Button(this);
			Options dimes = PBUtil.getImageDimensions(getResources(), R.drawable.help);
			helpButton.setLayoutParams(LayoutHelper.getLTLayoutParams(dailyViewTitleOffset, (height - dimes.outHeight)/2, dimes.outWidth, dimes.outHeight));
			Drawable image = getResources().getDrawable(R.drawable.help);
			// mutate gives this drawable its own state, so the white tint does not change other
			// places that load the same image.
			image = image.mutate();
			image.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			helpButton.setBackground(image);
			
			
			helpButton.setOnClickListener(getHelpButtonOnClickListener("库存周转-店&仓"));
			dailyView.addView(helpButton);
		}
		
		SimpleDateFormat sdf = getSdfByDateType();
		
		Date date = getPBApplication().getCurrentUser().getDate();
		// For weekly periods the label shows the Monday that starts the week of the current date.
		if(dateType.equals("weeks")){
			date = getMondayDate(date);
		}
		String dateText = sdf.format(date);
		
		calendarView = new TextView(this);
		
		// The date label fills the right half minus a 30 px margin and is right-aligned.
		RelativeLayout.LayoutParams calendarViewLP = LayoutHelper.getLTLayoutParams(getScreenWidth() / 2, 0, getScreenWidth() / 2 - 30, height);
		calendarView.setLayoutParams(calendarViewLP);
		calendarView.setTextSize(fontSize);
		calendarView.setTextColor(Color.WHITE);
		calendarView.setText(dateText);
		calendarView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		dailyView.addView(imageView);
		dailyView.addView(titleView);
		dailyView.addView(calendarView);
		
		boolean isAddPeriodTab = true;
		
		Options periodImageDimes = PBUtil.getImageDimensions(getResources(), R.drawable.days);
		
		// The tab strip fills the header below the icon row, so its height is dailyViewHeight
		// minus that row.
		RelativeLayout periodTabViews = LayoutHelper.getRelativeLayout(this, 0, height, -1, dailyViewHeight - height);
		
		View line1 = LayoutHelper.createViewFromColor(this, 0, 0, -1, 1, getBrandColor());
		// Second divider sits just under the tabs: image height plus 1 px, because the tabs start
		// at y = 1.
		View line2 = LayoutHelper.createViewFromColor(this, 0, periodImageDimes.outHeight + 1, -1, 1, getBrandColor());
		periodTabViews.addView(line1);
		periodTabViews.addView(line2);
		
		// 1-based position of the current visible tab
		int pos = 0;
		
		if(!getPBApplication().isRealTime()){
			String dateTypeText;
			String tabDateType;
			int resId;
			// Walks the five candidate periods in fixed order week_day, days, weeks, months,
			// years; the current report type decides which of them become tabs.
			for(int i = 0; i < 5; i++){
				
				resId = R.drawable.week_day;
				dateTypeText = "周天";
				tabDateType = "week_day";
				if(i == 1){
					resId = R.drawable.days;
					dateTypeText = " 天";
					tabDateType = "days";
				}
				else if(i == 2){
					resId = R.drawable.weeks;
					dateTypeText = " 周";
					tabDateType = "weeks";
				}
				else if(i == 3){
					resId = R.drawable.months;
					dateTypeText = " 月";
					tabDateType = "months";
				}
				else if(i == 4){
					resId = R.drawable.years;
					dateTypeText = " 年";
					tabDateType = "years";
				}
				
				// A 1 px gap separates each tab from the next; the years tab needs none because it
				// is always last when shown.
				int padding = 1;
				if(i == 4){
					padding = 0;
				}
				
				// count is the number of tabs this report shows and doubles as the shown flag:
				// BRAND_VIEW shows all 5, the month/year group 2, GOOD_RANK_VIEW days to months 3,
				// the large KPI group days to years 4; 0 skips the period, and an unlisted report
				// type gets no strip at all.
				int count = 0;
				if(index == ViewType.BRAND_VIEW){
					count = 5;
				}
				else if(index == ViewType.TARGET_KPI_VIEW || index == ViewType.STORE_SUM_VIEW || index == ViewType.RX_VS_JY_VIEW || index == ViewType.RX_VS_CB_VIEW || index == ViewType.RX_VS_RS_VIEW || index == ViewType.PPDB_VIEW){
					if(i == 3 || i == 4){
						count = 2;
					}
				}
				else if(index == ViewType.GOOD_RANK_VIEW){
					if(i == 1 || i == 2 || i == 3){
						count = 3;
					}
				}
				else if(index == ViewType.KPI_VIEW || index == ViewType.MEMBER_KPI_VIEW || index == ViewType.RETAIL_VIEW || index == ViewType.STORE_COMPARE_VIEW || index == ViewType.STORE_RANK_VIEW || index == ViewType.B2C_KPI_VIEW || index == ViewType.GOOD_STRUCTURE_VIEW || index == ViewType.YCWB_VIEW ||index ==ViewType.KLFX_VIEW || index ==ViewType.QDZB_VIEW || index == ViewType.PRODUCT_TYPE_STRUCTURE_VIEW || index == ViewType.DELIVERY_RETURN_VIEW){
					if(i == 1 || i == 2|| i == 3 || i == 4){
						count = 4;
					}
				}
				else{
					isAddPeriodTab = false;
				}
				
				if(count == 0){
					continue;
				}
				
				// pos counts only the tabs actually shown, so it gives each one its slot from the
				// left.
				pos++;
				
				// Integer division can leave pixels over, which the last tab absorbs: a 1000 px
				// screen with 3 tabs gives 333 px slots, and the last tab gets 1000 - 666 = 334
				// px.
				int perWidth = getScreenWidth() / count;
				
				PeriodTabView periodTabView = null;
				if(count != pos){
					periodTabView = new PeriodTabView(this, this, brand, dateTypeText, resId, tabDateType, perWidth - padding);
					RelativeLayout.LayoutParams periodTabViewLP = LayoutHelper.getLTLayoutParams((pos - 1) * perWidth, 1, perWidth - padding, periodImageDimes.outHeight);
					periodTabView.setLayoutParams(periodTabViewLP);
				}
				else{
					// the last tab takes the remaining width
					int lastWidth = getScreenWidth() - (pos - 1) * perWidth;
					periodTabView = new PeriodTabView(this, this, brand, dateTypeText, resId, tabDateType, lastWidth);
					RelativeLayout.LayoutParams periodTabViewLP = LayoutHelper.getLTLayoutParams((pos - 1) * perWidth, 1, lastWidth, periodImageDimes.outHeight);
					periodTabView.setLayoutParams(periodTabViewLP);
				}
				
				
				// The tab matching the current dateType starts selected; if dateType is not among
				// the shown periods, none is selected.
				if(periodTabView.getDateType().equals(dateType)){
					periodTabView.setSelected(true);
				}
				else{
					periodTabView.setSelected(false);
				}
				
				if(i == 0){
					weekday = periodTabView;
				}
				else if(i == 1){
					days = periodTabView;
				}
				else if(i == 2){
					weeks = periodTabView;
				}
				else if(i == 3){
					months = periodTabView;
				}
				else if(i == 4){
					years = periodTabView;
				}
				
				periodTabViews.addView(periodTabView);
				
			}
		}
		else{
			isAddPeriodTab = false;
		}
	
		// Only reports matched by one of the count branches, outside real-time mode, get the tab
		// strip.
		if(isAddPeriodTab){
			dailyView.addView(periodTabViews);
		}
		
		// Real-time mode fills the 210 px added by getDailyViewHeight: the amount row takes the
		// first 120 px and the label row the last 90 px.
		if(getPBApplication().isRealTime()){
			realTimeAmountView = new TextView(this);
			realTimeAmountView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, dailyViewHeight - 210, -1, 120));
			realTimeAmountView.setTextSize(fontSize + 15);
			realTimeAmountView.setTextColor(Color.WHITE);
			realTimeAmountView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			
			realTimeView = new TextView(this);
			realTimeView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, dailyViewHeight - 90, -1, 90));
			realTimeView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			realTimeView.setTextSize(fontSize);
			realTimeView.setTextColor(Color.WHITE);
			// realTimeAmountView is created but not added here, so a subclass must add it to the
			// view for it to show.
			dailyView.addView(realTimeView);
		}
		
		return dailyView;
	}
	
	/**
	 * Bottom tab row anchored at the screen's lower edge; the caller must pass a non-empty list
	 * because the tab width divides by its size.
	 */
	protected RelativeLayout createBarTabView(List<ViewType> views){
		
		int barTabViewHeight = getBarTabHeight();
		
		RelativeLayout barTabView = LayoutHelper.getRelativeLayout(this, 0, getScreenHeight() - barTabViewHeight, -1, barTabViewHeight);
		barTabView.setBackgroundColor(Color.parseColor("#f7f7f8"));
		
		// Real-time mode ignores the list and always shows two half-width tabs, KPI and store
		// rank; any report type other than KPI_VIEW selects the store-rank tab.
		if(getPBApplication().isRealTime()){
			int perWidth = getScreenWidth() / 2;
			BarTabView bt1 = new BarTabView(this, this, "关键指标", R.drawable.tab_kpi, ViewType.KPI_VIEW, KPIActivity.class, getBrandColor(), perWidth, barTabViewHeight);
			bt1.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 0, perWidth, barTabViewHeight));
			
			BarTabView bt2 = new BarTabView(this, this, "店铺排名", R.drawable.tab_store_rank, ViewType.STORE_RANK_VIEW, StoreRankActivity.class, getBrandColor(), perWidth, barTabViewHeight);
			bt2.setLayoutParams(LayoutHelper.getLTLayoutParams(perWidth, 0, perWidth, barTabViewHeight));
			barTabView.addView(bt1);
			barTabView.addView(bt2);
			
			if(index == ViewType.KPI_VIEW){
				bt1.setSelected(true);
			}
			else{
				bt2.setSelected(true);
			}
		}
		else{
			// Equal integer widths leave any remainder empty on the right: 1080 px over 7 tabs
			// gives 154 px each and 2 px unused.
			int perWidth = getScreenWidth() / views.size();
			BarTabView bt = null;
			for(int i = 0; i < views.size(); i++){
				// Every tab uses the same icon; its label and target activity come from the
				// ViewType itself.
				bt = new BarTabView(this, this, views.get(i).getPageName(), R.drawable.tab_kpi, views.get(i), views.get(i).getClazz(), getBrandColor(), perWidth, barTabViewHeight);
				bt.setLayoutParams(LayoutHelper.getLTLayoutParams(i * perWidth, 0, perWidth, barTabViewHeight));
				if(views.get(i) == index){
					bt.setSelected(true);
				}
				barTabView.addView(bt);
			}
		}
		
		return barTabView;
	}
	
	/**
	 * Returns the tab_brand image height plus 50 px for report types that show bottom tabs, and 0
	 * otherwise; KPI and good-rank reports under "电商" and PPDB_VIEW under the brand named in the
	 * check get 0.
	 */
	protected int getBarTabHeight(){
		int barTabViewHeight = 0; 
		if((index == ViewType.KPI_VIEW && !brand.equals("电商")) ||
				index == ViewType.TARGET_KPI_VIEW  ||
				index == ViewType.MEMBER_KPI_VIEW ||
				(index == ViewType.GOOD_RANK_VIEW && !brand.equals("电商")) ||
				index == ViewType.GOOD_STRUCTURE_VIEW ||
				index == ViewType.STORE_SUM_VIEW  || 
				index == ViewType.STORE_RANK_VIEW ||
				index == ViewType.STORE_FAVORITE_VIEW ||
				index == ViewType.YCWB_VIEW ||
				index == ViewType.KLFX_VIEW ||
				index == ViewType.STORE_COMPARE_VIEW ||
				index == ViewType.ZCSF_VIEW ||
				index == ViewType.JRFX_VIEW || 
				index == ViewType.QDZB_VIEW ||
				index == ViewType.PRODUCT_TYPE_STRUCTURE_VIEW || 
				index == ViewType.RETAIL_VIEW|| 
				index == ViewType.RX_VS_JY_VIEW || index == ViewType.RX_VS_CB_VIEW || index == ViewType.RX_VS_RS_VIEW || 
				index == ViewType.DML_VIEW || index == ViewType.DM_STORE_VIEW || 
				index == ViewType.DM_PRODUCT_VIEW || index == ViewType.DHSH_VIEW || 
				index == ViewType.KCZZ_VIEW || (index == ViewType.PPDB_VIEW &&!brand.equals("DRAVEREX"))){
			Options dimes = PBUtil.getImageDimensions(getResources(), R.drawable.tab_brand);
			barTabViewHeight = dimes.outHeight;
			barTabViewHeight += 50;
		}
		return barTabViewHeight;
	}
	
	@Override
	public void onClick(PeriodTabView view) {
		if(weekday != null) {
			weekday.setSelected(false);
		}
		if(days != null) {
			days.setSelected(false);
		}
		if(weeks != null) {
			weeks.setSelected(false);
		}
		if(months != null) {
			months.setSelected(false);
		}
		if(years != null) {
			years.setSelected(false);
		}
		
		dateType = view.getDateType();
		getPBApplication().setSelectedDateType(dateType);
		
		view.setSelected(true);
		
		changePeriod();
	}

	@Override
	public void onClick(BarTabView view) {
		Intent intent = new Intent(SwipeActivity.this, view.getActivityClass());
		intent.putExtra("index", view.getIndex().getIndex());
		intent.putExtra("brand", brand);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}

	public OnClickListener getHelpButtonOnClickListener(final String help){
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A key missing from the help map gives a null document to the help view.
				HelpDocument helpDocument = getPBApplication().getHelpDocumentMap().get(help);
				
				helpView.setHelpDocument(helpDocument);
				showHelpView();
			}
		};
	}
	
	private void showHelpView(){
		showShadowView();
		shadowView.addView(helpView);
	}
	
	/**
	 * Subclasses override this to reload data for the new period; the base version drops the
	 * dynamic header views and refreshes the date label.
	 */
	protected void changePeriod(){
		for(View view : dailyDynamicViews){
			dailyView.removeView(view);
		}
		updateDailyView();
	}

	public void updateDailyView(){
		// Needs createDailyView to have run first, because that is where calendarView is created.
		SimpleDateFormat sdf = getSdfByDateType();
		Date date = getPBApplication().getCurrentUser().getDate();
		if(dateType.equals("weeks")){
			date = getMondayDate(date);
		}
		String dateText = sdf.format(date);
		calendarView.setText(dateText);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	protected WebView getWebView() {
		final SwipeGesture sg = new SwipeGesture(this, index, brand, null);
		final GestureDetector gestureDetector = new GestureDetector(this, sg);
		
		WebView webView = new WebView(this){
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				if (gestureDetector.onTouchEvent(ev)) {
					if(sg.isTap()){
						return super.onTouchEvent(ev);
					}
					else{
						sg.doSwipe();
						return true;
					}
				} else {
					super.onTouchEvent(ev);
				}
				return true;
			};
		};
		
		// Wide viewport with overview mode scales the page to fit the screen width; JavaScript and
		// DOM storage are enabled for the loaded report pages.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setDomStorageEnabled(true);
		
		return webView;
	}
	

	@SuppressLint("SetJavaScriptEnabled")
	protected WebView getPureWebView() {
		WebView webView = new WebView(this);
		
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setDomStorageEnabled(true);
		
		webView.getSettings().setSupportZoom(false);
		
		return webView;
	}
	
	protected RelativeLayout createShareView(){
		RelativeLayout shareView = new RelativeLayout(this);
		// A 700 px panel anchored to the bottom of the screen, shown over the shadow overlay.
		shareView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getScreenHeight() - 700, -1, 700));
		shareView.setBackgroundColor(Color.parseColor("#edeef0"));
		
		Options dimes = PBUtil.getImageDimensions(getResources(), R.drawable.page_navigation);
		int width = dimes.outWidth;
		int height = dimes.outHeight;
		
		int fontSize = PBUtil.getFontSize(16);
		
		// Buttons share the width evenly with equal padding on both sides of each: with a 1080 px
		// screen and 200 px icons, three buttons give (1080 - 600) / 6 = 80 px, placing them at x
		// = 80, 440 and 800, and each label spans a 360 px slot starting at 0, 360 and 720.
		int padding = 0;
		if(getPBApplication().isRealTime()){
			padding = (getScreenWidth() - width * 2) / 4;
		}
		else{
			padding = (getScreenWidth() - width * 3) / 6;
		}
		
		Button pageNavigationButton = new Button(this);
		pageNavigationButton.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideShadowView();
				Intent intent = new Intent(SwipeActivity.this, NavigationActivity.class);
				intent.putExtra("brand", brand);
				startActivity(intent);
			}
		});
		TextView pageNavigationText = new TextView(this);
		pageNavigationButton.setBackgroundResource(R.drawable.page_navigation);
		pageNavigationText.setText("切换报表");
		pageNavigationText.setTextSize(fontSize);
		pageNavigationText.setTextColor(Color.parseColor("#849484"));
		pageNavigationText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		pageNavigationButton.setLayoutParams(LayoutHelper.getLTLayoutParams(padding, 100, width, height));
		pageNavigationText.setLayoutParams(LayoutHelper.getLTLayoutParams(0, height + 100, padding * 2 + width, 70));
		
		Button emailButton = new Button(this);
		emailButton.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideShadowView();
				shareWithEmail();
			}
		});
		TextView emailText = new TextView(this);
		emailButton.setBackgroundResource(R.drawable.share_email);
		emailText.setText("邮件分享");
		emailText.setTextSize(fontSize);
		emailText.setTextColor(Color.parseColor("#849484"));
		emailText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		// In real-time mode there is no navigation button, so email and WeChat move into the first
		// two of two slots.
		if(getPBApplication().isRealTime()){
			emailButton.setLayoutParams(LayoutHelper.getLTLayoutParams(padding, 100, width, height));
			emailText.setLayoutParams(LayoutHelper.getLTLayoutParams(0, height + 100, padding * 2 + width, 70));
		}
		else{
			emailButton.setLayoutParams(LayoutHelper.getLTLayoutParams(padding * 3 + width, 100, width, height));
			emailText.setLayoutParams(LayoutHelper.getLTLayoutParams(padding * 2 + width, height + 100, padding * 2 + width, 70));
		}
		
		Button wechatButton = new Button(this);
		wechatButton.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideShadowView();
				shareWithWeChat();	
			}
		});
		TextView wechatText = new TextView(this);
		wechatButton.setBackgroundResource(R.drawable.share_wechat);
		wechatText.setText("微信好友");
		wechatText.setTextSize(fontSize);
		wechatText.setTextColor(Color.parseColor("#849484"));
		wechatText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		
		if(getPBApplication().isRealTime()){
			wechatButton.setLayoutParams(LayoutHelper.getLTLayoutParams(padding * 3 + width, 100, width, height));
			wechatText.setLayoutParams(LayoutHelper.getLTLayoutParams(padding * 2 + width, height + 100, padding * 2 + width, 70));
		}
		else{
			wechatButton.setLayoutParams(LayoutHelper.getLTLayoutParams(padding * 5 + width * 2, 100, width, height));
			wechatText.setLayoutParams(LayoutHelper.getLTLayoutParams(padding * 4 + width * 2, height + 100, padding * 2 + width, 70));
		}
		
		if(!getPBApplication().isRealTime()){
			shareView.addView(pageNavigationButton);
			shareView.addView(pageNavigationText);
		}
		shareView.addView(emailButton);
		shareView.addView(emailText);
		shareView.addView(wechatButton);
		shareView.addView(wechatText);
		
		Button cancelButton = new Button(this);
		
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(18);
		gd.setColor(Color.parseColor("#bcbdbf"));
		
		cancelButton.setBackground(gd);
		// Full width minus 50 px on each side, placed 150 px below the button labels.
		cancelButton.setLayoutParams(LayoutHelper.getLTLayoutParams(50, height + 250, getScreenWidth() - 100, 170));
		cancelButton.setText("取消");
		cancelButton.setTextSize(fontSize);
		cancelButton.setTextColor(Color.WHITE);
		
		
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideShadowView();
			}
		});
		shareView.addView(cancelButton);
		
		return shareView;
		
	}
	
	/**
	 * Writes the whole window as a JPEG under a folder named from the current year down to the
	 * minute, so two captures in the same minute write the same file; any failure is logged and
	 * yields null.
	 */
	private File takeScreenshot() {
		File imageFile = null;
		FileOutputStream fos = null;
	 
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd/HH/mm", Locale.ENGLISH);
			String path = Constants.TEMP_FILE_PATH + "/image/" +sdf.format(new Date());
			
			File folder = new File(path);
			if (!folder.exists()) {
				folder.mkdirs();
			}
	 
			imageFile = new File(folder + "/PB日报.jpg");
	 
			View view = getWindow().getDecorView();
			
			
			view = view.getRootView();
			// The drawing cache renders the root view into a bitmap, which is turned off again
			// once the bitmap is made.
			view.setDrawingCacheEnabled(true);
	 
			Bitmap b = Bitmap.createBitmap(view.getDrawingCache());
	 
			view.setDrawingCacheEnabled(false);
			fos = new FileOutputStream(imageFile);
			b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
	 
		} catch (Throwable e) {
			Log.e("DRAVEREX", "takeScreenshot", e);
			// On any failure this returns null, and both share methods then alert instead of
			// sharing.
			imageFile = null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					Log.e("DRAVEREX", "takeScreenshot", e);
				}
			}
		}
		return imageFile;
	}
	
	/**
	 * Builds a send intent with a fixed subject and the capture as a file URI; the second setType
	 * replaces the first, so the chooser offers apps that handle message/rfc822.
	 */
	private void shareWithEmail(){
		Intent intent = new Intent(android.content.Intent.ACTION_SEND); 
		final String subject = "PB日报";

		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		File screenshot = takeScreenshot();
		if (screenshot == null) {
			alertMessage("截图失败,无法分享");
			return;
		}
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(screenshot));
		intent.setType("image/*");
		intent.setType("message/rfc822"); 
		startActivity(Intent.createChooser(intent, "Choose Email Client"));
	}
	
	private void shareWithWeChat(){
		IWXAPI api = getPBApplication().getWxApi();
		// Checking that WeChat is installed first avoids taking a capture that could not be sent.
		if (!api.isWXAppInstalled()) {
			alertMessage("本设备还未安装微信,无法使用微信分享功能");
			return;
		}
		File screenshot = takeScreenshot();
		if (screenshot == null) {
			alertMessage("截图失败,无法分享");
			return;
		}
		// Inherited flag set just before handing off to WeChat.
		openWithWeChat = true;
		
		WXMediaMessage msg = new WXMediaMessage();
		String path = screenshot.getPath();
		// The message carries a small thumbnail scaled to 96 by 192 from the decoded file, while
		// the full image is passed by its path.
		msg.setThumbImage(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(path), 96, 192, ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
		
		WXImageObject imgObj = new WXImageObject();
		
		imgObj.setImagePath(path);
		msg.mediaObject = imgObj;
		
		msg.title = "PB日报";
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// The current time in milliseconds serves as the transaction id; the session scene sends
		// to a chat rather than the timeline.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	@Override
	public void hideShadowView() {
		super.hideShadowView();
		shadowView.removeView(shareView);
		shadowView.removeView(helpView);
	}

	/**
	 * Steps back one day at a time until Monday, at most six steps, and keeps the time of day: a
	 * Thursday goes back three days.
	 */
	protected Date getMondayDate(Date date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		while(cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY){
			cal.add(Calendar.DAY_OF_MONTH, -1);
		}
		return cal.getTime();
	}

	/**
	 * Resolves the period for the current report from the application's stored choice, falling
	 * back when that choice is not one of the tabs shown for this type: a stored "weeks" on
	 * TARGET_KPI_VIEW becomes "months". BRAND_VIEW accepts any stored value and uses "week_day"
	 * only when nothing is stored.
	 */
	protected String getDateType(){
		String dateType = getPBApplication().getSelectedDateType();
		if(index == ViewType.BRAND_VIEW){
			dateType = dateType == null? "week_day" : dateType;
		}
		else if(index == ViewType.TARGET_KPI_VIEW || index == ViewType.STORE_SUM_VIEW || index == ViewType.RX_VS_JY_VIEW || index == ViewType.RX_VS_CB_VIEW || index == ViewType.RX_VS_RS_VIEW || index == ViewType.PPDB_VIEW){
			if(dateType == null || !(dateType.equals("months") || dateType.equals("years"))){
				dateType = "months";
			}
		}
		else if(index == ViewType.GOOD_RANK_VIEW){
			if(dateType == null || !(dateType.equals("days") || dateType.equals("weeks") || dateType.equals("months"))){
				dateType = "days";
			}
		}
		else if(index == ViewType.KPI_VIEW || index == ViewType.MEMBER_KPI_VIEW || index == ViewType.RETAIL_VIEW || index == ViewType.STORE_COMPARE_VIEW || index == ViewType.STORE_RANK_VIEW || index == ViewType.B2C_KPI_VIEW || index == ViewType.GOOD_STRUCTURE_VIEW ||index == ViewType.YCWB_VIEW ||index == ViewType.KLFX_VIEW ||index == ViewType.QDZB_VIEW ||index == ViewType.PRODUCT_TYPE_STRUCTURE_VIEW ||index == ViewType.DELIVERY_RETURN_VIEW){
			if(dateType == null || !(dateType.equals("days") || dateType.equals("weeks") || dateType.equals("months") || dateType.equals("years"))){
				dateType = "days";
			}
		}
		else{
			dateType = "days";
		}
		return dateType;
	}
	
	/**
	 * On a failed request the loading indicator and its overlay are removed.
	 */
	public void failure(String url, int statusCode, String errorMsg) {
		hideIndicatorView();
	}
	
	protected int getTableHeight(){
		// Space left for the table once the header is taken from the content area.
		return getContentViewHeight() - getDailyViewHeight();
	}
	
	protected int getTableHeaderHeight(){
		return 120;
	}
	
	protected int getRowHeight(){
		return 150;
	}
	
	protected int getTopTabHeight(){
		// The brand "集合店" shows no top tab row on these three report types; all others reserve 135
		// px.
		return (brand.equals("集合店") && (index == ViewType.JRFX_VIEW || index == ViewType.STORE_RANK_VIEW || index == ViewType.STORE_FAVORITE_VIEW)) ? 0 : 135;
	}
}
