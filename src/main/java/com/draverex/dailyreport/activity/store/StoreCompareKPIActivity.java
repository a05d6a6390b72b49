/*
 * Shows a side-by-side KPI table for the stores that the favorite screen put in the application's
 * compare list. loadView reads that list and builds a label column plus one header column per
 * store. It then builds five KPI rows whose cells follow the same store order, and hands headers
 * and rows to a TableView placed below the daily header.
 */
package com.draverex.dailyreport.activity.store;

import android.os.Bundle;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Store;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.view.TableView;

import java.util.ArrayList;
import java.util.List;

public class StoreCompareKPIActivity extends SwipeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the view type is already set while the base onCreate
		// runs.
		index = ViewType.STORE_COMPARE_KPI_VIEW;
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void loadView() {
		super.loadView();
		dailyView = createDailyView(R.drawable.tab_store_compare_kpi, "对比情况");
		contentView.addView(dailyView);
		List<Store> stores = getPBApplication().getCompareStores();
		List<TableHeader> headers = new ArrayList<TableHeader>();
		List<List<TableCell>> datas = new ArrayList<List<TableCell>>();
		TableHeader kpiNameHeader = new TableHeader();
		kpiNameHeader.setTitle("");
		kpiNameHeader.setWidth(getScreenWidth() / 3);
		headers.add(kpiNameHeader);
		// The label column takes a third of the screen and the stores share the other two thirds
		// equally. Multiplying before dividing keeps integer precision: width 1080 with 3 stores
		// gives 360, then 720 / 3 = 240 each. The compare list must hold at least one store, since
		// its size is the divisor.
		int storeHeaderWidth = getScreenWidth() * 2 / 3 / stores.size();
		for(Store store : stores){
			TableHeader header = new TableHeader();
			header.setTitle(store.getStoreName());
			header.setWidth(storeHeaderWidth);
			header.setLines(2);//指定显示两行
			headers.add(header);
		}
		List<TableCell> amounts = new ArrayList<TableCell>();
		amounts.add(new TableCell("零售额",R.drawable.kpi_amount).autoUnit(true));
		// Each row holds only its label cell when it is added to datas; the loop below appends the
		// per-store cells through these same list references.
		datas.add(amounts);
		List<TableCell> docNumbers = new ArrayList<TableCell>();
		docNumbers.add(new TableCell("票数",R.drawable.kpi_doc_number).autoUnit(true));
		datas.add(docNumbers);
		List<TableCell> avgDocCounts = new ArrayList<TableCell>();
		avgDocCounts.add(new TableCell("附加",R.drawable.kpi_doc_count));
		datas.add(avgDocCounts);
		List<TableCell> avgPrices = new ArrayList<TableCell>();
		avgPrices.add(new TableCell("件单价",R.drawable.kpi_avg_price));
		datas.add(avgPrices);
		List<TableCell> discounts = new ArrayList<TableCell>();
		discounts.add(new TableCell("折率",R.drawable.kpi_discount));
		datas.add(discounts);
		// Appending in the header loop's store order keeps each value under its own store's
		// column.
		for(Store store : stores){
			amounts.add(new TableCell(store.getAmount()).amountFormat(true));
			docNumbers.add(new TableCell(store.getDocNum()).amountFormat(true));
			// One decimal place, e.g. 2.36 is shown as 2.4.
			avgDocCounts.add(new TableCell(String.format("%.1f", store.getAvgDocCount())));
			avgPrices.add(new TableCell(store.getAvgPrice()));
			discounts.add(new TableCell(store.getDiscount()).unit("%"));
		}
		tableView = new TableView(this, brand, index, getScreenWidth(),
				getTableHeight(), getRowHeight(), getTableHeaderHeight(),
				headers, datas);
		tableView.setLayoutParams(LayoutHelper.getLTLayoutParams(0,getDailyViewHeight(),-1,getTableHeight()));
		contentView.addView(tableView);
	}
	
	@Override
	protected void backAction() {
		finish();
	}
	
	@Override
	protected int getTableHeaderHeight() {
		// The taller header leaves room for the two-line store names set on each header.
		return 150;
	}
}
