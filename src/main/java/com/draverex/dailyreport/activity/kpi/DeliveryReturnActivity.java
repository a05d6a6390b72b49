/*
 * Shows delivery and return figures per channel as a table whose columns are channels and whose
 * rows are seven fixed metrics. onCreate sets the view type and date type before the base class's
 * onCreate runs. loadView adds a title view and requests the data. success turns the returned map
 * into a new TableView that replaces the earlier one, and changePeriod sends the same request
 * again, so each period change rebuilds the table.
 */
package com.draverex.dailyreport.activity.kpi;

import android.os.Bundle;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.DeliveryReturn;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.comp.ChannelComparator;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.DeliveryReturnRequest;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.view.TableView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 发退货统计查看
 * 
 */
public class DeliveryReturnActivity extends SwipeActivity implements HttpCallback {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both are assigned before super.onCreate, so anything the base class does during creation
		// already sees these values.
		index = ViewType.DELIVERY_RETURN_VIEW;
		dateType = getDateType();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadView() {
		super.loadView();
		// 添加一个标题
		dailyView = createDailyView(R.drawable.tab_delivery_return, "\u9000\u53d1\u8d27\u7edf\u8ba1");
		contentView.addView(dailyView);

		// This activity is passed as the callback, so the result comes back through success or
		// failure.
		DeliveryReturnRequest.load(brand, dateType, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void success(String url, Object data) {
		// Assumes the payload is a map keyed by channel name; any other type fails this cast with
		// a ClassCastException.
		Map<String, DeliveryReturn> deliveryReturns = (Map<String, DeliveryReturn>) data;
		// Dropping the previous table first keeps repeated loads from stacking tables on top of
		// each other.
		if (tableView != null)
			contentView.removeView(tableView);
		List<String> channels = new ArrayList<String>(deliveryReturns.keySet());
		// Column order comes from ChannelComparator, not from the map's own key order.
		Collections.sort(channels, new ChannelComparator());
		List<TableHeader> headers = new ArrayList<TableHeader>();
		List<List<TableCell>> datas = new ArrayList<List<TableCell>>();
		TableHeader kpiNameHeader = new TableHeader();
		kpiNameHeader.setTitle("");
		headers.add(kpiNameHeader);
		kpiNameHeader.setWidth(getScreenWidth() / 3);
		if (channels.size() > 0) {
			// With no channels this branch is skipped, avoiding a division by zero, and each row
			// holds only its label. Example: screen 1080 and 3 channels gives 1080*2/3/3 = 240 per
			// column.
			int channelHeaderWidth = getScreenWidth() * 2 / 3 / channels.size();
			for (String channel : channels) {
				TableHeader header = new TableHeader();
				header.setTitle(channel);
				header.setWidth(channelHeaderWidth);
				headers.add(header);
			}
		}

		// Each row list starts with its label cell, and the loop below appends one value cell per
		// channel in sorted order. Cell k+1 therefore lines up with header k+1.
		List<TableCell> deliveryAmount = new ArrayList<TableCell>();
		deliveryAmount.add(new TableCell("\u53d1\u8d27\u7edf\u8ba1", R.drawable.delivery_statistic).autoUnit(true));
		datas.add(deliveryAmount);

		List<TableCell> deliveryDocNum = new ArrayList<TableCell>();
		deliveryDocNum.add(new TableCell("\u7968\u6570", R.drawable.jiantou).color("#999999").autoUnit(true));
		datas.add(deliveryDocNum);

		List<TableCell> deliveryNum = new ArrayList<TableCell>();
		deliveryNum.add(new TableCell("\u4ef6\u6570", R.drawable.jiantou).color("#999999").autoUnit(true));
		datas.add(deliveryNum);

		List<TableCell> returnAmount = new ArrayList<TableCell>();
		returnAmount.add(new TableCell("\u9000\u8d27\u7edf\u8ba1", R.drawable.return_statistic).autoUnit(true));
		datas.add(returnAmount);

		List<TableCell> returnDocNum = new ArrayList<TableCell>();
		returnDocNum.add(new TableCell("\u7968\u6570", R.drawable.jiantou).color("#999999").autoUnit(true));
		datas.add(returnDocNum);

		List<TableCell> returnNum = new ArrayList<TableCell>();
		returnNum.add(new TableCell("\u4ef6\u6570", R.drawable.jiantou).color("#999999").autoUnit(true));
		datas.add(returnNum);

		List<TableCell> totalAmount = new ArrayList<TableCell>();
		totalAmount.add(new TableCell("\u5408\u8ba1", R.drawable.total_statistic).autoUnit(true));
		datas.add(totalAmount);

		for (String channel : channels) {
			DeliveryReturn dr = deliveryReturns.get(channel);
			deliveryAmount.add(new TableCell(dr.getDeliveryAmount()).amountFormat(true));
			deliveryDocNum.add(new TableCell(dr.getDeliveryDocNum()).amountFormat(true));
			deliveryNum.add(new TableCell(dr.getDeliveryNum()).amountFormat(true));
			returnAmount.add(new TableCell(dr.getReturnAmount()).amountFormat(true));
			returnDocNum.add(new TableCell(dr.getReturnDocNum()).amountFormat(true));
			returnNum.add(new TableCell(dr.getReturnNum()).amountFormat(true));
			// Both amounts are truncated with longValue before subtracting. Example: 1000.7
			// delivered and 200.9 returned gives 1000 - 200 = 800.
			totalAmount.add(new TableCell(dr.getDeliveryAmount().longValue() - dr.getReturnAmount().longValue()).amountFormat(true));
		}

		// 添加一个新的TableView
		tableView = new TableView(this, brand, index, getScreenWidth(), getTableHeight(), getRowHeight(), getTableHeaderHeight(), headers, datas);
		// The table is placed directly below the title view, at y equal to its height.
		tableView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight(), -1, getTableHeight()));
		contentView.addView(tableView);
	}

	@Override
	protected void changePeriod() {
		super.changePeriod();
		// Runs after the base class has handled the period change; success then replaces the old
		// table.
		DeliveryReturnRequest.load(brand, dateType, this);
	}

	/**
	 * Empty, so a failed request leaves the current table unchanged.
	 */
	@Override
	public void failure(String url, int code, String message) {
	}

	@Override
	public int getTableFontSize() {
		// Table text is two units smaller than the base size.
		return super.getTableFontSize() - 2;
	}
}
