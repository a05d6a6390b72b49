/*
 * Draws product structure charts per channel: a season chart on top and a top-5 class chart below,
 * each a WebView that loads an HTML asset template with "$dataProvider" replaced by that channel's
 * data. success sorts the channels, adds a TopTabView and draws the "all" view for the selected
 * channel. A tab click redraws both charts. The season page calls nativeClickSlice through the
 * "Pb" bridge, which redraws only the class chart for the chosen season. changePeriod fetches
 * again.
 */
package com.draverex.dailyreport.activity.product;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.TextView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.ProductStructure;
import com.draverex.dailyreport.callback.TopTabViewOnClickListener;
import com.draverex.dailyreport.comp.ChannelComparator;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.ProductRequest;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.TopTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProductStructureActivity extends SwipeActivity implements
		HttpCallback, TopTabViewOnClickListener {

	private Map<String, ProductStructure> psMap;

	private WebView classChart;
	private WebView seasonChart;
	private TextView classText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		index = ViewType.GOOD_STRUCTURE_VIEW;
		dateType = getDateType();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadView() {
		super.loadView();
		dailyView = createDailyView(R.drawable.tab_product_structure, "商品结构");
		contentView.addView(dailyView);
		seasonChart = getWebView();
		// Only methods marked @JavascriptInterface, which here means nativeClickSlice, are
		// callable from the page as Pb.
		seasonChart.addJavascriptInterface(this, "Pb");
		// y is a running vertical cursor. With y starting at 300, the season chart spans 300–900,
		// the divider sits at 905, the title at 920, and the class chart starts at 990 and takes
		// the rest of the content height.
		int y = getDailyViewHeight() + getTopTabHeight();
		seasonChart.setLayoutParams(LayoutHelper.getLTLayoutParams(0, y,
				getScreenWidth(), 600));
		contentView.addView(seasonChart);
		y += 605;
		View lineView = LayoutHelper.createViewFromColor(this, 0, y,
				LayoutParams.MATCH_PARENT, 1, Color.GRAY);
		contentView.addView(lineView);
		y += 15;
		classText = LayoutHelper
				.createTextView(this, 15, y, LayoutParams.MATCH_PARENT, 70,
						Color.BLACK, PBUtil.getFontSize(16));
		contentView.addView(classText);
		y += 70;
		classChart = getWebView();
		classChart.setLayoutParams(LayoutHelper.getLTLayoutParams(0, y,
				getScreenWidth(), getContentViewHeight() - y));
		contentView.addView(classChart);
		ProductRequest.productStructure(brand, dateType, this);
	}

	@Override
	public void onClick(String tab) {
		selectedTab = tab;
		updateChart(tab, "all", false);
	}

	private void updateChart(String channel, String season, boolean clickSlice) {
		ProductStructure ps = psMap.get(channel);
		String seasonDataProvider;
		String classDataProvider;
		// The season chart always uses the channel-wide data; only the class chart switches to the
		// clicked season's entry.
		if (season.equals("all")) {
			seasonDataProvider = ps.getSeasonDataProvider();
			classDataProvider = ps.getClassDataProvider();
		} else {
			seasonDataProvider = ps.getSeasonDataProvider();
			classDataProvider = ps.getStructureDataProviderMap().get(season);
		}
		// After a slice click the season chart is not reloaded, so the page keeps its current
		// state and only the class chart changes.
		if (!clickSlice) {
			String seasonHtml = getAssetFileContent("productStructureSeason.html")
					.replace("$dataProvider", seasonDataProvider);
			// The asset base URL lets the template load other asset files by relative path.
			seasonChart.loadDataWithBaseURL("file:///android_asset/",
					seasonHtml, "text/html", "UTF-8", null);
		}
		String classHtml = getAssetFileContent("productStructureClass.html")
				.replace("$dataProvider", classDataProvider);
		classChart.loadDataWithBaseURL("file:///android_asset/", classHtml,
				"text/html", "UTF-8", null);
		if (season.equals("all")) {
			classText.setText("TOP 5品类(全部)");
		} else {
			classText.setText("TOP 5品类(" + season + ")");
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void success(String url, Object data) {
		psMap = (Map<String, ProductStructure>) data;
		List<String> tabs = new ArrayList<String>(psMap.keySet());
		// With no channels, no tabs or charts are created.
		if (tabs.size() > 0) {
			Collections.sort(tabs, new ChannelComparator());
			if (selectedTab == null) {
				selectedTab = tabs.get(0);
			} else {
				// The previously chosen channel survives a period change only if the new data
				// still contains it.
				if (!tabs.contains(selectedTab)) {
					selectedTab = tabs.get(0);
				}
			}
			TopTabView tabView = new TopTabView(this, tabs, this, selectedTab,
					getBrandColorStr(), getScreenWidth(), getTopTabHeight());
			tabView.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
					getDailyViewHeight(), LayoutParams.MATCH_PARENT,
					getTopTabHeight()));
			contentView.addView(tabView);
			updateChart(selectedTab, "all", false);
		}
	}

	@Override
	public void failure(String url, int code, String message) {

	}

	@JavascriptInterface
	public void nativeClickSlice(final String season) {
		// Bridge calls arrive on a WebView background thread, and views may only be changed on the
		// UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateChart(selectedTab, season, true);
			}
		});
	}

	@Override
	protected void changePeriod() {
		super.changePeriod();
		ProductRequest.productStructure(brand, dateType, this);
	}

}
