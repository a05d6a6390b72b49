/*
 * Shows one of four chart screens chosen by the ViewType passed in the intent, rendering charts in
 * a WebView from an HTML asset template. loadView builds the header, an optional two-tab bar and
 * the WebView. It then calls updateChartType to pick the chart codes and template, and asks
 * ChartRequest for the data. success fills the template's placeholders and loads it. Tab clicks
 * and period changes reuse chartTypes, so updateChartType must run before every request, and
 * success reads the htmlName chosen for the last request.
 */
package com.draverex.dailyreport.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.bean.Chart;
import com.draverex.dailyreport.callback.TopTabViewOnClickListener;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.ChartRequest;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class ChartActivity extends SwipeActivity implements HttpCallback,TopTabViewOnClickListener {
	
	
	private WebView chartView;
	private String chartTypes;
	private String htmlName;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an "index" extra the screen falls back to RX_VS_JY_VIEW.
		index = ViewType.toViewType(getIntent().getIntExtra("index", ViewType.RX_VS_JY_VIEW.getIndex()));
		dateType = getDateType();
		// The tab last chosen on any chart screen is kept in the application, so it carries over
		// between screens; onClick stores it.
		selectedTab = getPBApplication().getSelectedTabName();
	}
	

	/**
	 * Any tab other than "公司人效" selects the second variant; for example, RX_VS_CB_VIEW with "终端人效"
	 * gives "zdrxvsyrcbb,zdrxvspjxc" and "zdrxvscb.html", and PPDB_VIEW's second variant requests
	 * three codes instead of two.
	 */
	private void updateChartType(String tab){
		if(index == ViewType.RX_VS_JY_VIEW){
			if(tab.equals("公司人效"))
			{
				chartTypes = "gsrxvsjye,gsrxvsjyzzl";
				htmlName = "gsrxvsjy.html";
			}
			else
			{
				chartTypes = "zdrxvsjye,zdrxvsjyzzl";
				htmlName = "zdrxvsjy.html";
			}
		}
		else if(index == ViewType.RX_VS_CB_VIEW){
			if(tab.equals("公司人效"))
			{
				chartTypes = "gsrxvsyrcbb,gsrxvspjxc";
				htmlName = "gsrxvscb.html";
			}
			else
			{
				chartTypes = "zdrxvsyrcbb,zdrxvspjxc";
				htmlName = "zdrxvscb.html";
			}
		}
		else if(index == ViewType.RX_VS_RS_VIEW){
			if(tab.equals("公司人效"))
			{
				chartTypes = "gsrxvsygrs,gsrxlzvlzrs";
				htmlName = "gsrxvsrs.html";
			}
			else
			{
				chartTypes = "zdrxygrswdsdjrs,zdrxlzvlzrs";
				htmlName = "zdrxvsrs.html";
			}	
		}
		else if(index == ViewType.PPDB_VIEW){
			if(tab.equals("公司人效"))
			{
				chartTypes = "ppdbgsrx,ppdbrjlrgxl";
				htmlName = "gsppdb.html";
			}
			else
			{
				chartTypes = "ppdbzdrx,ppdbfj,ppdbrjxsl";
				htmlName = "zdppdb.html";
			}
		}
	}
	

	@Override
	protected void loadView() {
		super.loadView();
		
		List<String> items = new ArrayList<String>();
		items.add("公司人效");
		items.add("终端人效");
		
		if(selectedTab == null)
			selectedTab = "公司人效";
		
		
		int id = 0;
		String name = null;
		
		if(index == ViewType.RX_VS_JY_VIEW){
			name = "人效VS经营";
			id = R.drawable.tab_rx_vs_jy;
		}
		else if(index == ViewType.RX_VS_CB_VIEW){
			name = "人效VS成本";
			id = R.drawable.tab_rx_vs_cb;	
		}
		else if(index == ViewType.RX_VS_RS_VIEW){
			name = "人效VS人数";
			id = R.drawable.tab_rx_vs_rs;	
		}
		else if(index ==ViewType.PPDB_VIEW){
			name = "品牌对比";
			id = R.drawable.tab_ppdb;	
		}
		
		dailyView = createDailyView(id, name);
		contentView.addView(dailyView);
		
		// The tab bar is left out only for brand "电商" outside PPDB_VIEW; that case is also forced
		// to the "公司人效" charts below.
		if(!brand.equals("电商") || index == ViewType.PPDB_VIEW)
		{
			//2.加载顶部Tab Layout
			TopTabView topTabView = new TopTabView(this, items, this,selectedTab, getBrandColorStr(), getScreenWidth(),getTopTabHeight());
			topTabView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight(), -1, getTopTabHeight()));
			contentView.addView(topTabView);
		}
		
		if(brand.equals("电商") && index != ViewType.PPDB_VIEW)
		   updateChartType("公司人效");
		else
		   updateChartType(selectedTab);
		
		//3.加载Chart	
		chartView =getWebView();		
		// Without the tab bar the WebView starts right under the daily view; with it, it shifts
		// down by the tab height and shrinks by the same. For example, content 1500, daily 200 and
		// tab 100 give a view 1200 high at y 300.
		if(brand.equals("电商") && index != ViewType.PPDB_VIEW)
			chartView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight(), -1, getContentViewHeight()-getDailyViewHeight()));
		else
		    chartView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight()+getTopTabHeight(), -1, getContentViewHeight()-getDailyViewHeight()-getTopTabHeight()));	
		contentView.addView(chartView);
		
		//4.下载图片数据
		if(index == ViewType.PPDB_VIEW)
		    ChartRequest.load("DRAVEREX", dateType, chartTypes, this);
		else
			ChartRequest.load(brand, dateType, chartTypes, this);
	}


	@Override
	public void onClick(String item) {
		getPBApplication().setSelectedTabName(item);
		updateChartType(item);
		// Brand comparison always requests data under "DRAVEREX", whatever brand this screen was
		// opened for.
		if(index == ViewType.PPDB_VIEW)
		    ChartRequest.load("DRAVEREX", dateType, chartTypes, this);
		else
			ChartRequest.load(brand, dateType, chartTypes, this);
	}
	
	
	@Override
	protected void changePeriod(){
		// Reloads with whatever dateType holds after the superclass call, keeping the current
		// chartTypes.
		super.changePeriod();
		if(index == ViewType.PPDB_VIEW)
		    ChartRequest.load("DRAVEREX", dateType, chartTypes, this);
		else
			ChartRequest.load(brand, dateType, chartTypes, this);
	}

	@Override
	public void success(String url, Object viewModel) {
		Chart chart = (Chart) viewModel;	
		String html = getAssetFileContent(htmlName);
		html=html.replace("$charts", chart.getCharts());
		
		// Only the brand-comparison templates take "$height": 400 for DRAVEREX and 380 for any
		// other brand.
		if(index == ViewType.PPDB_VIEW){
			if(brand.equals("DRAVEREX"))
			   html=html.replace("$height", "400");
			else
			   html=html.replace("$height", "380");
		}
		
		Log.d("DRAVEREX", html);
		// The asset base URL lets relative references in the template resolve against the app's
		// assets folder.
		chartView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
	}


	@Override
	public void failure(String url, int error_code, String error_info) {
		
	}
	
}
