/*
 * Shows per-channel KPI figures under a two-tab strip, as a table with one column per channel.
 * loadView adds the header and tab strip, defaulting selectedTab to the first tab, and requests
 * data for it; a tab click stores the tab and requests again, and changePeriod clears the header's
 * dynamic views and refreshes it before requesting with the new dateType. success removes the
 * previous table or WebView and rebuilds: for "占比", three rows of percentage shares; for the other
 * tab, nine rows of formatted counts. selectedTab decides both the request and how success reads
 * the returned data.
 */
package com.draverex.dailyreport.activity.ykcj;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Channel;
import com.draverex.dailyreport.bean.KPI;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.callback.TopTabViewOnClickListener;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.KPIRequest;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.view.TableView;
import com.draverex.dailyreport.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class YcwbActivity extends SwipeActivity implements
		TopTabViewOnClickListener, HttpCallback {
	/**
	 * Holds the chart view when a chart response was last shown; success removes it before
	 * building anything new.
	 */
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.index = ViewType.YCWB_VIEW;
		this.dateType = this.getDateType();
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void loadView() {
		super.loadView();
		dailyView = this.createDailyView(R.drawable.tab_ycwb, "云仓微报");
		contentView.addView(dailyView);
		List<String> tabs = new ArrayList<String>();
		tabs.add("占比");
		tabs.add("指标");
		// Keeps a tab chosen earlier when the view is loaded again; only the first load falls back
		// to the first tab.
		if (selectedTab == null) {
			selectedTab = tabs.get(0);
		}
		TopTabView topTabView = new TopTabView(this, tabs, this, selectedTab,
				this.getBrandColorStr(), getScreenWidth(),
				this.getTopTabHeight());
		topTabView.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
				getDailyViewHeight(), LayoutParams.MATCH_PARENT,
				this.getTopTabHeight()));
		contentView.addView(topTabView);

		KPIRequest.load(brand, selectedTab, dateType, true, this);
	}

	@Override
	public void onClick(String tab) {
		selectedTab = tab;
		KPIRequest.load(brand, selectedTab, dateType, true, this);
	}

	@Override
	public void success(String url, Object data) {
		// Both kinds of content view are removed first, since the previous response may have
		// produced either one.
		if (tableView != null) {
			contentView.removeView(tableView);
		}
		if(webView != null){
			contentView.removeView(webView);
		}
		// That tab receives markup as data and drops it into the ycwb.html asset's $chart
		// placeholder; every other tab treats data as a KPI.
		if(selectedTab.equals("占比趋势")){
			webView = getWebView();
			webView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight()+ getTopTabHeight(), getScreenWidth(), getContentViewHeight()-getDailyViewHeight()-getTopTabHeight()));
			String chartStr=getAssetFileContent("ycwb.html");
			chartStr=chartStr.replace("$chart", (String)data);
			webView.loadDataWithBaseURL("file:///android_asset/", chartStr, "text/html", "UTF-8", null);
			contentView.addView(webView);
		}
		else{
			KPI kpi = (KPI) data;
			List<TableHeader> tableHeaders = new ArrayList<TableHeader>();
			List<List<TableCell>> tableDatas = new ArrayList<List<TableCell>>();
			TableHeader nameHeader = new TableHeader();
			nameHeader.setTitle("");
			// The left half holds row labels and the right half is split evenly among channels
			// with integer division: 1080 wide with 3 channels gives 540 for labels and 180 per
			// channel.
			nameHeader.setWidth(getScreenWidth() / 2);
			tableHeaders.add(nameHeader);
			// With no channels nothing is drawn; returning here also keeps the width below from
			// dividing by zero, and leaves the area empty because the old views are already gone.
			if(kpi.getChannels().size()==0){
				return;
			}
			int width=getScreenWidth()/2/kpi.getChannels().size();
			for (Channel channel : kpi.getChannels()) {
				TableHeader tableHeader = new TableHeader();
				// That one channel name is shortened to "MG" for its narrow column.
				if(channel.getChannel().equals("MG公司")){
					tableHeader.setTitle("MG");
				}
				else{
					tableHeader.setTitle(channel.getChannel());
				}
				tableHeader.setWidth(width);
				tableHeaders.add(tableHeader);
			}
			
		    // Each row starts with only its label cell; one value cell per channel is appended
		    // later in header order, so every column lines up with its header.
		    if(selectedTab.equals("占比")){
		        List<TableCell> amountRow=new ArrayList<TableCell>();
		        amountRow.add(new TableCell("零售额",R.drawable.kpi_amount));
		        tableDatas.add(amountRow);
		        
		        List<TableCell> docNumberRow=new ArrayList<TableCell>();
		        docNumberRow.add(new TableCell("票数",R.drawable.kpi_doc_number));
		        tableDatas.add(docNumberRow);
		        
		        List<TableCell> sameCityRateRow=new ArrayList<TableCell>();
		        sameCityRateRow.add(new TableCell("同城率",R.drawable.kpi_same_city_rate).helpDocument("云仓微报-同城率"));
		        tableDatas.add(sameCityRateRow);
		        for(Channel channel: kpi.getChannels()){
	        		amountRow.add(new TableCell(channel.getDayAmount()).unit("%"));
	        		docNumberRow.add(new TableCell(channel.getDocNumber()).unit("%"));
	        		// A missing or NaN same-city rate is shown as 0.0% rather than skipped, so the
	        		// row still has one cell per channel.
	        		if(channel.getSameCityRate()!=null&&!channel.getSameCityRate().isNaN())
	        			sameCityRateRow.add(new TableCell(channel.getSameCityRate()).unit("%"));
	        		else{
	        			sameCityRateRow.add(new TableCell(0.0).unit("%"));
	        		}
		        }
		    
		    }else{
		    	 List<TableCell> amountRow=new ArrayList<TableCell>();
	        	 // Here values use amountFormat instead of a percent unit, and getAvgDocCount is
	        	 // printed as plain text with one decimal.
	        	 amountRow.add(new TableCell("零售额",R.drawable.kpi_amount).autoUnit(true));
	        	 tableDatas.add(amountRow);
	        	 List<TableCell> docNumberRow=new ArrayList<TableCell>();
	        	 docNumberRow.add(new TableCell("票数",R.drawable.jiantou).color("#999999").autoUnit(true));
	        	 tableDatas.add(docNumberRow);
	        	 List<TableCell> avgDocRow=new ArrayList<TableCell>();
	        	 avgDocRow.add(new TableCell("附加",R.drawable.jiantou).color("#999999"));
	        	 tableDatas.add(avgDocRow);
	        	 
	        	 List<TableCell> allStoreRow=new ArrayList<TableCell>();
	        	 allStoreRow.add(new TableCell("开通店数",R.drawable.kpi_all_stores).autoUnit(true));
	        	 tableDatas.add(allStoreRow);
	        	 List<TableCell> retailStoreRow=new ArrayList<TableCell>();
	        	 retailStoreRow.add(new TableCell("成交店数",R.drawable.jiantou).color("#999999").autoUnit(true));
	        	 tableDatas.add(retailStoreRow);
	        	 List<TableCell> sendDocRow=new ArrayList<TableCell>();
	        	 sendDocRow.add(new TableCell("发货单数",R.drawable.jiantou).color("#999999").autoUnit(true));
	        	 tableDatas.add(sendDocRow);
	        	 List<TableCell> sameCityDocRow=new ArrayList<TableCell>();
	        	 sameCityDocRow.add(new TableCell("同城单数",R.drawable.jiantou).color("#999999").helpDocument("云仓微报-同城单数").autoUnit(true));
	        	 tableDatas.add(sameCityDocRow);
	        	 List<TableCell> cancelDocRow=new ArrayList<TableCell>();
	        	 cancelDocRow.add(new TableCell("订单取消单数",R.drawable.kpi_cancel_doc).helpDocument("云仓微报-订单取消单数").autoUnit(true));
	        	 tableDatas.add(cancelDocRow);
	        	 List<TableCell> cancelTimeRow=new ArrayList<TableCell>();
	        	 cancelTimeRow.add(new TableCell("发货取消次数",R.drawable.jiantou).color("#999999").helpDocument("云仓微报-发货取消次数").autoUnit(true));
	        	 tableDatas.add(cancelTimeRow);
	        	 for(Channel channel: kpi.getChannels()){
		        		amountRow.add(new TableCell(channel.getDayAmount()).amountFormat(true));
		        		docNumberRow.add(new TableCell(channel.getDocNumber()).amountFormat(true));
		        		avgDocRow.add(new TableCell(String.format("%.1f", channel.getAvgDocCount())));
		        		allStoreRow.add(new TableCell(channel.getAllStore()).amountFormat(true));
		        		retailStoreRow.add(new TableCell(channel.getRetailStore()).amountFormat(true));
		        		sendDocRow.add(new TableCell(channel.getSendDoc()).amountFormat(true));
		        		sameCityDocRow.add(new TableCell(channel.getSameCityDoc()).amountFormat(true));
		        		cancelDocRow.add(new TableCell(channel.getCancelDoc()).amountFormat(true));
		        		cancelTimeRow.add(new TableCell(channel.getCancelTime()).amountFormat(true));
		        	}
		    }
		    // The table sits under the tab strip and fills the height getTableHeight computes.
		    tableView = new TableView(this, brand, this.index,
					getScreenWidth(), getTableHeight(), getRowHeight(),
					this.getTableHeaderHeight(), tableHeaders, tableDatas);
			tableView.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
					getDailyViewHeight() + getTopTabHeight(),
					LayoutParams.MATCH_PARENT, getTableHeight()));
			contentView.addView(tableView);
		}
	}

	@Override
	public void failure(String url, int errorCode, String errorMessage) {

	}

	@Override
	protected int getTableHeight() {
		// The header and the top tab strip take space from the content area, so the table loses
		// their height.
		return this.getContentViewHeight() - getDailyViewHeight() - getTopTabHeight();
	}

	@Override
	protected void changePeriod() {
		// Clears the header's dynamic views before updateDailyView runs, then reloads the current
		// tab for the new period; the tab strip stays in place.
		for (View view : dailyDynamicViews) {
			dailyView.removeView(view);
		}
		this.updateDailyView();
		KPIRequest.load(brand, selectedTab, dateType, true, this);
	}
}
