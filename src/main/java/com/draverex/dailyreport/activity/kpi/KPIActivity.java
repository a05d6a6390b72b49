/*
 * Shows a brand's key indicators per channel as a table. It can also show a real-time amount, and
 * a button linking to the stores that have not uploaded. loadView adds the title, builds the
 * button and requests data; success rebuilds the table, and changePeriod requests again. The rows
 * shown depend on the brand: some rows are built for every brand but only added for certain ones.
 * getTableHeight shrinks the table by the button height under the same condition that decides
 * whether the button is added.
 */
package com.draverex.dailyreport.activity.kpi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.activity.store.NoRetailStoreActivity;
import com.draverex.dailyreport.bean.Channel;
import com.draverex.dailyreport.bean.KPI;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.KPIRequest;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.TableView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * KPI日报查看
 * 
 */
public class KPIActivity extends SwipeActivity implements HttpCallback {
	/** 最后一列（电商）前的分割线 */
	private View b2cLineView;

	/** 未上传零售店铺列表的按钮视图 */
	private Button storesButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		index = ViewType.KPI_VIEW;
		dateType = getDateType();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadView() {
		super.loadView();
		// 添加一个标题
		dailyView = createDailyView(R.drawable.tab_kpi, "\u5173\u952e\u6307\u6807");
		contentView.addView(dailyView);

		// 添加未上传店铺列表按钮
		storesButton = new Button(this);
		// The button's y is the title height plus the table height. The overridden getTableHeight
		// already subtracts the button height, so the button fills the freed space. It is only
		// added to the layout in success.
		storesButton.setLayoutParams(LayoutHelper.getLTLayoutParams(45, getDailyViewHeight() + getTableHeight(), -1, getNoRetailsHeight()));
		storesButton.setTextColor(Color.RED);
		storesButton.setTextSize(PBUtil.getFontSize(16));
		// 请求网络
		KPIRequest.load(brand, "\u5173\u952e\u6307\u6807", dateType, false, this);
	}

	/** 获取未上传零售店铺列表的按钮视图的高度。 */
	private int getNoRetailsHeight() {
		// A fixed pixel value, not scaled by screen size.
		return 150;
	}

	@Override
	public void success(String url, Object data) {
		// On the first load tableView is null. Afterwards the button is removed along with the
		// table because both are added again below.
		if (tableView != null) {
			contentView.removeView(tableView);
			contentView.removeView(storesButton);
		}

		KPI kpi = (KPI) data;
		// 显示实时金额和更新时间
		if (getPBApplication().isRealTime()) {
			// The amount is formatted with Constants.WAN and a one-character suffix is appended.
			// The spans below make every character except the last large (29) and the last one
			// small (15).
			String value = PBUtil.getAmountTextForAmountValue(getPBApplication().getRealTimeAmount().longValue(), Constants.WAN) + "\u4e07";
			Spannable s = new SpannableString(value);
			s.setSpan(new AbsoluteSizeSpan(PBUtil.getFontSize(29), true), 0, value.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			s.setSpan(new AbsoluteSizeSpan(PBUtil.getFontSize(15), true), value.length() - 1, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			realTimeAmountView.setText(s);
			// With no update time set, a fixed placeholder time is shown.
			if (getPBApplication().getRealTimeDate() == null)
				realTimeView.setText("\u66f4\u65b0\u65f6\u95f4:00:00");
			else {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINESE);
				realTimeView.setText("\u66f4\u65b0\u65f6\u95f4:" + sdf.format(getPBApplication().getRealTimeDate()));
			}
			dailyView.addView(realTimeAmountView);
		}

		List<TableHeader> headers = new ArrayList<TableHeader>();
		List<List<TableCell>> datas = new ArrayList<List<TableCell>>();
		boolean lastB2C = false;

		TableHeader kpiNameHeader = new TableHeader();
		kpiNameHeader.setTitle("");
		headers.add(kpiNameHeader);
		// At most six channels share the width; with more, columns keep the six-channel width and
		// overflow. With zero channels only the label column is shown.
		int maxCount = 6;
		if (kpi.getChannels().size() < 6)
			maxCount = Math.max(kpi.getChannels().size(), 1);
		int channelHeaderWidth;
		// This brand gets a narrower label column (4/14 rather than 5/14). Example for another
		// brand: screen 1400 and 4 channels gives a label width of 1400*5/14 = 500 and channel
		// columns of 1400*9/14/4 = 225.
		if (brand.equals("\u7535\u5546")) {
			kpiNameHeader.setWidth(getScreenWidth() * 4 / 14);
			channelHeaderWidth = getScreenWidth() * 10 / 14 / maxCount;
		} else {
			kpiNameHeader.setWidth(getScreenWidth() * 5 / 14);
			channelHeaderWidth = getScreenWidth() * 9 / 14 / maxCount;
		}
		for (Channel channel : kpi.getChannels()) {
			TableHeader header = new TableHeader();
			// This one channel name is shown in the header under a shortened title.
			if (channel.getChannel().equals("MG\u516c\u53f8")) {
				header.setTitle("MG");
			} else {
				header.setTitle(channel.getChannel());
			}
			// The flag is set wherever this channel appears. The split line drawn later is always
			// placed before the last column.
			if (channel.getChannel().equals("\u7535\u5546"))
				lastB2C = true;
			header.setWidth(channelHeaderWidth);
			headers.add(header);
		}

		// Each row starts with its label cell, and the channel loop appends one cell per channel
		// in header order.
		List<TableCell> amounts = new ArrayList<TableCell>();
		amounts.add(new TableCell("\u96f6\u552e\u989d", R.drawable.kpi_amount).autoUnit(true));
		datas.add(amounts);

		List<TableCell> docNumbers = new ArrayList<TableCell>();
		docNumbers.add(new TableCell("\u7968\u6570", R.drawable.kpi_doc_number).autoUnit(true));
		datas.add(docNumbers);

		List<TableCell> avgDocCounts = new ArrayList<TableCell>();
		avgDocCounts.add(new TableCell("\u9644\u52a0", R.drawable.kpi_doc_count));
		datas.add(avgDocCounts);

		List<TableCell> avgPrices = new ArrayList<TableCell>();
		avgPrices.add(new TableCell("\u4ef6\u5355\u4ef7", R.drawable.kpi_avg_price));
		datas.add(avgPrices);

		List<TableCell> discounts = new ArrayList<TableCell>();
		discounts.add(new TableCell("\u6298\u7387", R.drawable.kpi_discount));
		datas.add(discounts);

		List<TableCell> customerCounts = new ArrayList<TableCell>();
		// These two rows are always filled in the loop but only shown for brands other than 电商 and
		// DRAVEREX.
		customerCounts.add(new TableCell("\u5ba2\u6d41\u91cf", R.drawable.kpi_customer_count).helpDocument("\u5173\u952e\u6307\u6807-\u5ba2\u6d41\u91cf").autoUnit(true));

		List<TableCell> buyRates = new ArrayList<TableCell>();
		buyRates.add(new TableCell("\u8f6c\u5316\u7387", R.drawable.kpi_buy_rate).helpDocument("\u5173\u952e\u6307\u6807-\u8f6c\u5316\u7387"));
		if (!brand.equals("\u7535\u5546") && !brand.equals("DRAVEREX")) {
			datas.add(customerCounts);
			datas.add(buyRates);
		}
		List<TableCell> apss = new ArrayList<TableCell>();
		apss.add(new TableCell("\u603b\u8425\u4e1a\u9762\u79ef", R.drawable.kpi_aps));
		// The area row is added only for DRAVEREX, but cells are still appended for every brand.
		if (brand.equals("DRAVEREX")) {
			datas.add(apss);
		}
		List<TableCell> returnAmounts = new ArrayList<TableCell>();
		returnAmounts.add(new TableCell("\u9000\u8d27\u989d", R.drawable.kpi_comparable_store).autoUnit(true));

		List<TableCell> exchangeAmounts = new ArrayList<TableCell>();
		exchangeAmounts.add(new TableCell("\u53d1\u8d27\u989d", R.drawable.kpi_buy_rate).autoUnit(true));

		List<TableCell> returnRateYears = new ArrayList<TableCell>();
		returnRateYears.add(new TableCell("\u9000\u8d27\u7387", R.drawable.kpi_compare_amount_rate));

		// These three rows are added only for this brand, and the loop appends their cells under
		// the same condition.
		if (brand.equals("\u7535\u5546")) {
			datas.add(exchangeAmounts);
			datas.add(returnAmounts);
			datas.add(returnRateYears);
		}
		for (Channel channel : kpi.getChannels()) {
			amounts.add(new TableCell(channel.getDayAmount()).amountFormat(true));
			if (brand.equals("\u7535\u5546")) {
				returnAmounts.add(new TableCell(channel.getReturnAmount()).amountFormat(true).color("#999999"));
				exchangeAmounts.add(new TableCell(channel.getExchangeAmount()).amountFormat(true).color("#999999"));
				returnRateYears.add(new TableCell(channel.getReturnRateYear()).unit("%").color("#999999"));
			}
			docNumbers.add(new TableCell(channel.getDocNumber()).amountFormat(true));
			// Formatted to one decimal place using the default locale.
			avgDocCounts.add(new TableCell(String.format("%.1f", channel.getAvgDocCount())));
			discounts.add(new TableCell(channel.getDiscount()).unit("%"));
			avgPrices.add(new TableCell(channel.getAvgPrice()));
			// A null customer count puts "-" in both rows. Otherwise the buy rate is scaled by
			// 100, for example 0.253 becomes "25.3%".
			if (channel.getCustomerCount() != null) {
				customerCounts.add(new TableCell(channel.getCustomerCount()).amountFormat(true));
				buyRates.add(new TableCell(String.format("%.1f%%", channel.getBuyRate().doubleValue() * 100)));
			} else {
				customerCounts.add(new TableCell("-"));
				buyRates.add(new TableCell("-"));
			}
			apss.add(new TableCell(channel.getAps()).amountFormat(true));
		}

		// 添加一个新的TableView
		tableView = new TableView(this, brand, index, getScreenWidth(), getTableHeight(), getRowHeight(), getTableHeaderHeight(), headers, datas);
		tableView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight(), -1, getTableHeight()));
		contentView.addView(tableView);

		// The label embeds the count of stores with no uploads, padded with spaces before a
		// trailing ">".
		storesButton.setText("\u672a\u4e0a\u4f20\u5e97\u94fa(" + kpi.getNoRetails() + "\u5bb6)                                      >");
		// Clicking opens NoRetailStoreActivity with the current brand passed as the "brand" extra.
		storesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(KPIActivity.this, NoRetailStoreActivity.class);
				intent.putExtra("brand", brand);
				startActivity(intent);
			}
		});
		storesButton.setBackground(null);

		// 增加分割线（最后一列电商之前）
		if (lastB2C) {
			// x is the screen width minus the last column's width, for example 1400 - 225 = 1175.
			// The line is 4 wide and spans the header plus every row actually added, so its height
			// varies with the brand's row count.
			int lineXOffset = getScreenWidth() - headers.get(headers.size() - 1).getWidth();
			int i = getRowHeight() * datas.size();
			b2cLineView = LayoutHelper.createSplitLineFromColor(this, lineXOffset, 0, 4, getTableHeaderHeight() + i, Color.parseColor("#D9D9D9"));
			tableView.addView(b2cLineView);
		}

		// 实时和电商不显示未上传店铺列表
		if (!getPBApplication().isRealTime() && !brand.equals("\u7535\u5546")) {
			contentView.addView(storesButton);
		}
	}

	/**
	 * Empty, so a failed request leaves the current table and button as they are.
	 */
	@Override
	public void failure(String url, int code, String message) {
	}

	@Override
	protected void changePeriod() {
		super.changePeriod();
		// The same request as loadView, reissued after the base class updates the period.
		KPIRequest.load(brand, "\u5173\u952e\u6307\u6807", dateType, false, this);
	}

	@Override
	protected int getTableHeight() {
		// Subtracts the button height only when the button will be shown, matching the check in
		// success.
		return !getPBApplication().isRealTime() && !brand.equals("\u7535\u5546") ? super.getTableHeight() - getNoRetailsHeight() : super.getTableHeight();
	}

	@Override
	public int getTableFontSize() {
		// Table text is two units smaller than the base size.
		return super.getTableFontSize() - 2;
	}
}
