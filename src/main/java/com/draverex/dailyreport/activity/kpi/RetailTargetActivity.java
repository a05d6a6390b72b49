/*
 * Shows the brand's retail target achievement as a chart in a WebView above a table of per-area
 * results. loadView and changePeriod request the data, and success rebuilds both views. It fills
 * the placeholders in the retailTarget.html template with formatted totals and scale limits, then
 * adds one table row per area. The chart has a fixed height, and getTableHeight is overridden so
 * the table fills the space left beneath it.
 */
package com.draverex.dailyreport.activity.kpi;

import android.os.Bundle;
import android.webkit.WebView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.RetailTarget;
import com.draverex.dailyreport.bean.RetailTargets;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.RetailTargetRequest;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.TableView;

import java.util.ArrayList;
import java.util.List;

public class RetailTargetActivity extends SwipeActivity implements HttpCallback {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		index = ViewType.TARGET_KPI_VIEW;
		dateType = getDateType();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadView() {
		super.loadView();

		dailyView = createDailyView(R.drawable.tab_target_kpi, "目标达成");
		contentView.addView(dailyView);

		RetailTargetRequest.load(brand, dateType, this);
	}

	@Override
	public void success(String url, Object data) {

		RetailTargets rts = (RetailTargets) data;

		// Both views are removed before rebuilding, so each response replaces them.
		if (webView != null) {
			contentView.removeView(webView);
		}

		if (tableView != null) {
			contentView.removeView(tableView);
		}

		webView = getWebView();
		int y = getDailyViewHeight();
		webView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, y,
				getScreenWidth(), getChartHeight()));

		// Actual as a percentage of target, e.g. actual 45 against target 60 gives 75.0. With a
		// zero target it stays 0, which avoids a division by zero.
		double actualValue = 0d;
		if (rts.getTotalRetailTarget().getTargetAmount() != 0) {
			actualValue = rts.getTotalRetailTarget().getActualAmount().doubleValue()
					/ rts.getTotalRetailTarget().getTargetAmount() * 100;
		}

		String html = getAssetFileContent("retailTarget.html");
		// Totals at or above Constants.YI are scaled by YI with the 亿元 suffix, and smaller ones by
		// WAN with 万元. Target and actual are checked separately, so they can end up in different
		// units.
		if (rts.getTotalRetailTarget().getTargetAmount() >= Constants.YI)
			html = html
					.replace(
							"$targetAmountFormat",
							PBUtil.getAmountTextForAmountValue(
									rts.getTotalRetailTarget().getTargetAmount(),
									Constants.YI) + " 亿元");
		else
			html = html
					.replace(
							"$targetAmountFormat",
							PBUtil.getAmountTextForAmountValue(
									rts.getTotalRetailTarget().getTargetAmount(),
									Constants.WAN) + " 万元");
		if (rts.getTotalRetailTarget().getActualAmount() >= Constants.YI)
			html = html
					.replace(
							"$actualAmountFormat",
							PBUtil.getAmountTextForAmountValue(
									rts.getTotalRetailTarget().getActualAmount(),
									Constants.YI) + " 亿元");
		else
			html = html
					.replace(
							"$actualAmountFormat",
							PBUtil.getAmountTextForAmountValue(
									rts.getTotalRetailTarget().getActualAmount(),
									Constants.WAN) + " 万元");
		// Must run after the "$actualAmountFormat" replacement, because "$actualAmount" is a
		// prefix of that placeholder and replacing it first would corrupt it.
		html = html.replace("$actualAmount", actualValue + "");
		html = html.replace(
				"$finishRate",
				PBUtil.getLikeTextForLikeValueNoPlus(rts.getTotalRetailTarget()
						.getFinishRate()));

		int amount1 = 35;
		int amount2 = 75;
		int amount3 = 100;
		double intervalAmount = 20;
		// The top of the scale is 100 for values up to 80 percent. Above that it is 1.2 times the
		// value, truncated to a multiple of 20 and raised by 20, e.g. 95 gives 114, then 100, then
		// 120.
		if (actualValue <= 80) {
			amount3 = 100;
		} else {
			amount3 = ((int) (actualValue * 1.2)) / 20 * 20 + 20;
		}

		html = html.replace("$intervalAmount", (int) intervalAmount + "");
		html = html.replace("$amount1", amount1 + "");
		html = html.replace("$amount2", amount2 + "");
		html = html.replace("$amount3", amount3 + "");
		webView.loadDataWithBaseURL("file:///android_asset/", html,
				"text/html", "UTF-8", null);
		contentView.addView(webView);

		List<TableHeader> headers = new ArrayList<TableHeader>();
		List<List<TableCell>> datas = new ArrayList<List<TableCell>>();

		// The column widths add up to the screen width: two fifths for the name and one fifth for
		// each figure.
		headers.add(new TableHeader("管理部门", this.getScreenWidth() * 2 / 5));
		headers.add(new TableHeader("实际额", this.getScreenWidth() / 5));
		headers.add(new TableHeader("目标额", this.getScreenWidth() / 5));
		headers.add(new TableHeader("达成率", this.getScreenWidth() / 5));

		List<RetailTarget> areas = rts.getAreas();
		for (int i = 0; i < areas.size(); i++) {
			RetailTarget area = areas.get(i);

			List<TableCell> cells = new ArrayList<TableCell>();
			// This local variable shadows the brand field, which is why the TableView below is
			// given this.brand. One brand name is shortened to a fixed label before being joined
			// with the area name.
			String brand = area.getBrand();
			if (brand.equals("MG公司"))
				brand = "MG";
			cells.add(new TableCell(brand + area.getArea()));
			cells.add(new TableCell(area.getActualAmount())
					.amountUnitFormat(true));
			cells.add(new TableCell(area.getTargetAmount())
					.amountUnitFormat(true).color("#3fbbfb"));
			cells.add(new TableCell(area.getFinishRate()).unit("%"));
			datas.add(cells);
		}

		tableView = new TableView(this, this.brand, index, getScreenWidth(),
				getTableHeight(), getRowHeight(), getTableHeaderHeight(),
				headers, datas);
		tableView.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
				getDailyViewHeight() + getChartHeight(), -1, getTableHeight()));
		contentView.addView(tableView);
	}

	@Override
	protected int getTableHeight() {
		return getContentViewHeight() - getDailyViewHeight() - getChartHeight();
	}

	/**
	 * A fixed chart height, used both to size the WebView and to place the table beneath it.
	 */
	private int getChartHeight() {
		return 500;
	}

	@Override
	public void failure(String url, int code, String message) {
	}

	@Override
	protected void changePeriod() {
		super.changePeriod();
		// Fetches the data again for the new dateType after the superclass has handled the period
		// change.
		RetailTargetRequest.load(brand, dateType, this);
	}
}
