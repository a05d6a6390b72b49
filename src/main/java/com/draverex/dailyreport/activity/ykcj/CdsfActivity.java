/*
 * Shows shipment, receipt and stock figures as a channel pie chart and a season column chart, both
 * rendered in WebViews from HTML asset templates. loadView builds the tab bar, lays out the two
 * charts with a total label between them and requests data for the selected tab; each tab click
 * repeats the request. success stores the response in cdsf and fills both charts and the total.
 * When the pie page calls nativeClickSlice, the column chart and total are redrawn from cdsf for
 * that channel, or for all channels on "all".
 */
package com.draverex.dailyreport.activity.ykcj;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Cdsf;
import com.draverex.dailyreport.callback.TopTabViewOnClickListener;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.CdsfRequest;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class CdsfActivity extends SwipeActivity implements TopTabViewOnClickListener, HttpCallback
{
	/**
	 * Last response. nativeClickSlice reads from it, so it holds the data for the most recently
	 * loaded tab.
	 */
	private Cdsf cdsf;
	private WebView pieWebView;
	private TextView seasonTotalView;
	private WebView columnWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// index and dateType are set before super.onCreate, so base-class code run during creation
		// already sees them.
		index = ViewType.ZCSF_VIEW;
		dateType = getDateType();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadView()
	{
		super.loadView();
		dailyView = createDailyView(R.drawable.tab_cdsf, "慈东收发");
		contentView.addView(dailyView);
		List<String> tabs = new ArrayList<String>();
		tabs.add("出库");
		tabs.add("入库");
		tabs.add("库存");
		// Keeps the current tab when loadView runs again, with the first tab, 出库, as the default.
		if (selectedTab == null)
		{
			selectedTab = tabs.get(0);
		}
		TopTabView tabView = new TopTabView(this, tabs, this, selectedTab, getBrandColorStr(), getScreenWidth(),
				getTopTabHeight());
		tabView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight(), -1, getTopTabHeight()));
		contentView.addView(tabView);

		ScrollView sv;
		View lineView;
		int labelFontSize = PBUtil.getFontSize(16);

		pieWebView = getWebView();
		// Lets script in the pie page call this activity's @JavascriptInterface methods through
		// the object named Pb.
		pieWebView.addJavascriptInterface(this, "Pb");
		int yOffset = getDailyViewHeight() + getTopTabHeight();

		// The 70 reserved pixels are the 68-pixel total label plus the 2-pixel divider, and the
		// rest is split evenly between the pie and the scroll area. With content height 1600 and
		// yOffset 300, the pie gets (1600-300-70)/2 = 615, the label starts at 915, the divider at
		// 983, and the scroll area runs from 985 with height 615.
		pieWebView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, yOffset, -1, (getContentViewHeight() - yOffset - 70) / 2));
		yOffset += (getContentViewHeight() - yOffset - 70) / 2;

		seasonTotalView = LayoutHelper.createTextView(this, 20, yOffset, -1, 68, Color.parseColor("#000000"),
				labelFontSize);
		seasonTotalView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		yOffset += 68;

		lineView = LayoutHelper.createViewFromColor(this, 0, yOffset, -1, 2, Color.GRAY);
		yOffset += 2;

		sv = new ScrollView(this);
		sv.setLayoutParams(LayoutHelper.getLTLayoutParams(0, yOffset, -1, getContentViewHeight() - yOffset));

		columnWebView = getWebView();
		// The column page sets its own height from the season count, so the WebView sits in the
		// scroll view to let tall charts scroll.
		columnWebView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 0, -1, -2));

		contentView.addView(pieWebView);
		contentView.addView(seasonTotalView);
		contentView.addView(lineView);
		contentView.addView(sv);

		sv.addView(columnWebView);
		
		CdsfRequest.load(brand, dateType, selectedTab, this);
	}

	@Override
	public void onClick(final String tab)
	{
		// Views stay in place, and success reloads their content for the new tab.
		selectedTab = tab;
		CdsfRequest.load(brand, dateType, selectedTab, this);
	}

	@JavascriptInterface
	public void nativeClickSlice(final String channel)
	{
		// Bridge methods are called off the UI thread, so the view updates are posted to it.
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				String seasonDataProvider;
				Double seasonTotal;
				int seasonCount;

				if (channel.equals("all"))
				{
					seasonDataProvider = cdsf.getSeasonDataProvider();
					seasonTotal = cdsf.getSeasonTotal();
					seasonCount = cdsf.getSeasonCount();
				} else
				{
					seasonDataProvider = cdsf.getMapDataProvider().get(channel);
					seasonTotal = cdsf.getSeasonTotalMap().get(channel);
					// A channel missing from the season count map counts no seasons, as the
					// provider and total lookups give null for it.
					seasonCount = cdsf.getSeasonCountMap().containsKey(channel) ? cdsf.getSeasonCountMap().get(channel) : 0;
				}

				// An unknown channel gives a null provider, and in that case the column chart
				// keeps its current content.
				if (seasonDataProvider != null)
				{
					String columnHtml = getAssetFileContent("zcsfSeason.html");
					columnHtml = columnHtml.replace("$dataProvider", seasonDataProvider);
					// Each season adds 100 pixels to a 90-pixel base, so 4 seasons give 490.
					columnHtml = columnHtml.replace("$height", String.valueOf(seasonCount * 100 + 90));
					columnWebView.loadDataWithBaseURL("file:///android_asset/", columnHtml, "text/html", "UTF-8", null);
				}

				if (seasonTotal != null)
				{
					// The total is scaled by 万 and then formatted against the same unit so the
					// label reads in units of ten thousand pieces.
					seasonTotalView.setText("全部 \t" + PBUtil.getAmountTextForAmountValue(seasonTotal * Constants.WAN, Constants.WAN) + " 万件");
				} else
				{
					// A missing total shows zero instead of leaving the previous channel's text.
					seasonTotalView.setText("全部 \t0 万件");
				}
			}
		});
	}

	@Override
	public void success(String url, Object data)
	{
		cdsf = (Cdsf) data;
		String pieHtml = getAssetFileContent("zcsfChannel.html");
		// The templates hold $dataProvider and $height placeholders, which are replaced as plain
		// text. The asset base URL lets relative references in the page resolve to app assets.
		pieHtml = pieHtml.replace("$dataProvider", cdsf.getChannelDataProvider());
		pieWebView.loadDataWithBaseURL("file:///android_asset/", pieHtml, "text/html", "UTF-8", null);

		String columnHtml = getAssetFileContent("zcsfSeason.html");
		columnHtml = columnHtml.replace("$dataProvider", cdsf.getSeasonDataProvider());
		columnHtml = columnHtml.replace("$height", String.valueOf(cdsf.getSeasonCount() * 100 + 90));
		columnWebView.loadDataWithBaseURL("file:///android_asset/", columnHtml, "text/html", "UTF-8", null);

		// Starts with the all-channel total, matching the "all" branch of nativeClickSlice.
		seasonTotalView.setText("全部 \t" + PBUtil.getAmountTextForAmountValue(cdsf.getSeasonTotal() * Constants.WAN, Constants.WAN) + " 万件");
	}

	@Override
	public void failure(String url, int code, String message)
	{

	}

}
