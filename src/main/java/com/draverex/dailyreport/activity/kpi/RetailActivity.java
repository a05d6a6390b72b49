/*
 * Shows a pie chart of retail totals for the current brand, grouped by a sum type chosen from a
 * top tab bar, with an optional bottom tab bar for switching between channels. loadView,
 * changePeriod and top tab clicks request data through RetailRequest. success stores the returned
 * Retail list, draws its first entry and rebuilds the bottom tabs. Bottom tab clicks redraw the
 * chart from the stored list without a new request, so retails must already be set by a successful
 * response.
 */
package com.draverex.dailyreport.activity.kpi;

import android.os.Bundle;
import android.webkit.WebView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Retail;
import com.draverex.dailyreport.bean.Retails;
import com.draverex.dailyreport.callback.BottomTabViewOnClickListener;
import com.draverex.dailyreport.callback.TopTabViewOnClickListener;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.RetailRequest;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.view.BottomTabView;
import com.draverex.dailyreport.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class RetailActivity extends SwipeActivity implements
		TopTabViewOnClickListener, HttpCallback, BottomTabViewOnClickListener {

	private WebView webView;
	/**
	 * Entries from the latest response, kept so that bottom tab clicks can redraw the chart
	 * without fetching again.
	 */
	private List<Retail> retails;
	private BottomTabView secondTabView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		index = ViewType.RETAIL_VIEW;
		dateType = getDateType();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadView() {
		super.loadView();
		dailyView = createDailyView(R.drawable.tab_retail, "分类统计");
		contentView.addView(dailyView);

		List<String> tabs = new ArrayList<String>();
		tabs.add("店铺性质");
		tabs.add("店铺类型");

		// The "管理部门" tab, which maps to sum type "region", is offered only to brands other than
		// DRAVEREX.
		if (!brand.equals("DRAVEREX"))
			tabs.add("管理部门");

		// An earlier selection is kept on reload; otherwise the first tab becomes the default.
		if (selectedTab == null) {
			selectedTab = tabs.get(0);
		}

		TopTabView tabView = new TopTabView(this, tabs, this, selectedTab,
				this.getBrandColorStr(), getScreenWidth(), getTopTabHeight());
		tabView.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
				getDailyViewHeight(), -1, getTopTabHeight()));
		contentView.addView(tabView);

		RetailRequest.load(brand, getSumType(), dateType, this);
	}

	@Override
	protected void changePeriod() {
		super.changePeriod();
		RetailRequest.load(brand, getSumType(), dateType, this);
	}

	private String getSumType() {
		// Maps the tab label to the request's sum type. Any label other than the first two yields
		// "region".
		return selectedTab.equals("店铺性质") ? "channel"
				: selectedTab.equals("店铺类型") ? "sort" : "region";
	}

	@Override
	public void onClick(String tab) {
		// Labels outside the three known tabs are ignored, which leaves the selection and the
		// chart as they are.
		if (tab.equals("店铺性质")) {
			selectedTab = tab;
			RetailRequest.load(brand, this.getSumType(), dateType, this);
		} else if (tab.equals("店铺类型")) {
			selectedTab = tab;
			RetailRequest.load(brand, this.getSumType(), dateType, this);
		} else if (tab.equals("管理部门")) {
			selectedTab = tab;
			RetailRequest.load(brand, this.getSumType(), dateType, this);
		}
	}

	@Override
	public void success(String url, Object data) {
		Retails rs = (Retails) data;

		// Old views are removed first, so each response replaces the chart and the bottom tab bar
		// instead of adding to them. If retails is empty, no chart is drawn.
		if (webView != null) {
			contentView.removeView(webView);
		}

		if (secondTabView != null) {
			contentView.removeView(secondTabView);
		}

		retails = rs.getRetails();
		if (retails.size() > 0) {
			this.updatePieChart(retails.get(0));
		}

		// A bottom tab bar appears only when there are two or more channels. It is pinned to the
		// bottom of the content view and is one top tab height tall.
		if (rs.getChannels().size() > 1) {
			List<String> tabs = new ArrayList<String>(rs.getChannels());
			secondTabView = new BottomTabView(this, tabs, this, tabs.get(0),
					this.getBrandColorStr(), getScreenWidth(), getTopTabHeight());
			secondTabView.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
					getContentViewHeight() - getTopTabHeight(), -1,
					getTopTabHeight()));
			contentView.addView(secondTabView);
		}
	}

	/**
	 * Each call replaces the WebView already shown with a new one taken from getWebView().
	 */
	private void updatePieChart(Retail r) {
		if (webView != null) {
			contentView.removeView(webView);
		}
		webView = getWebView();
		// The chart starts below the daily view and the top tabs and stops one tab height short of
		// the bottom, which leaves room for the bottom tab bar.
		int y = getDailyViewHeight() + getTopTabHeight();
		webView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, y,
				getScreenWidth(), getContentViewHeight() - y
						- getTopTabHeight()));

		String html = getAssetFileContent("retail.html");
		// Placeholders in the asset template are swapped by plain text replacement. The asset base
		// URL lets the page resolve relative files from the app's assets.
		html = html.replace("$dataProvider", r.getDataProvider());
		html = html.replace("$total", r.getTotal());
		html = html.replace("$unit", r.getUnit());
		webView.loadDataWithBaseURL("file:///android_asset/", html,
				"text/html", "UTF-8", null);
		contentView.addView(webView);
	}

	@Override
	public void failure(String url, int code, String message) {
	}

	@Override
	public void onBottomTabClick(String tab) {
		// Every entry whose channel equals the tab label redraws the chart, so with duplicates the
		// last match stays shown. With no match, the chart is unchanged.
		for (Retail r : retails) {
			if (r.getChannel().equals(tab)) {
				this.updatePieChart(r);
			}
		}
	}
}
