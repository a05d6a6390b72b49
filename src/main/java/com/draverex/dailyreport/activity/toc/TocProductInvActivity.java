/*
 * Shows one product's inventory and sales figures per sales channel as a table. onCreate reads the
 * product code and display name from the launching intent. loadView adds the header view and
 * requests the data for that code. success turns the returned channel list into a table with one
 * column per channel and seven fixed metric rows. The first column holds the metric labels and
 * carries the product name as its header.
 */
package com.draverex.dailyreport.activity.toc;

import android.os.Bundle;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.bean.TocProductInv;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.TocRequest;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.view.TableView;

import java.util.ArrayList;
import java.util.List;

public class TocProductInvActivity extends SwipeActivity implements HttpCallback
{

	/**
	 * Product code from the intent extra, sent as the request parameter in loadView.
	 */
	private String productColorNo;

	/**
	 * Display name from the intent, used as the title of the label column.
	 */
	private String productValue;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		index = ViewType.DM_PRODUCT_INV_VIEW;
		productColorNo = getIntent().getStringExtra("productColorNo");
		productValue = getIntent().getStringExtra("productValue");
	}

	@Override
	protected void backAction()
	{
		finish();
	}

	@Override
	protected void loadView()
	{
		super.loadView();
		dailyView = createDailyView(R.drawable.tab_dml, "库存信息");
		contentView.addView(dailyView);
		// The response arrives in success with this activity as the callback, and the table is
		// built only there.
		TocRequest.dmProductInv(productColorNo, this);
	}

	@Override
	public void success(String url, Object data)
	{
		// Each element is one channel, and the list order fixes the column order of the table.
		List<TocProductInv> tpis = (List<TocProductInv>) data;

		List<TableHeader> headers = new ArrayList<TableHeader>();
		List<List<TableCell>> datas = new ArrayList<List<TableCell>>();

		TableHeader kpiNameHeader = new TableHeader();
		kpiNameHeader.setTitle(productValue);
		headers.add(kpiNameHeader);
		/**
		 * 前5/14为总的渠道名称列长度 所以每个渠道所占的长度应该为 总长度 * 9/14 / 渠道个数
		 * */
		if (tpis.size() > 0)
		{
			// Integer division truncates. On a 1080-pixel screen with 3 channels, the label column
			// gets 1080*5/14 = 385 and each channel gets 1080*9/14/3 = 694/3 = 231, so a few
			// pixels can stay unused. The widths are set only when channels exist, which also
			// keeps the division by size from being zero.
			kpiNameHeader.setWidth(getScreenWidth() * 5 / 14);
			int channelHeaderWidth = getScreenWidth() * 9 / 14 / tpis.size();
			for (TocProductInv tpi : tpis)
			{
				TableHeader header = new TableHeader();
				header.setTitle(tpi.getChannel());
				header.setWidth(channelHeaderWidth);
				headers.add(header);
			}
		}

		// Each row starts with a label cell with an icon. The loop below appends one value per
		// channel, so row position j lines up with header j.
		List<TableCell> storeInvs = new ArrayList<TableCell>();
		storeInvs.add(new TableCell("在店库存", R.drawable.store_inv).autoUnit(true));
		datas.add(storeInvs);

		List<TableCell> warehouseInvs = new ArrayList<TableCell>();
		warehouseInvs.add(new TableCell("在仓库存", R.drawable.warehouse_inv).autoUnit(true));
		datas.add(warehouseInvs);

		List<TableCell> retailNums = new ArrayList<TableCell>();
		retailNums.add(new TableCell("累计销售", R.drawable.retail_num).autoUnit(true));
		datas.add(retailNums);

		List<TableCell> retailNumWeeks = new ArrayList<TableCell>();
		retailNumWeeks.add(new TableCell("上周销售", R.drawable.retail_num_week).autoUnit(true));
		datas.add(retailNumWeeks);

		List<TableCell> storeNums = new ArrayList<TableCell>();
		storeNums.add(new TableCell("配店数", R.drawable.store_num).autoUnit(true));
		datas.add(storeNums);

		List<TableCell> rates = new ArrayList<TableCell>();
		// Unlike the other rows, this label has no autoUnit, and its values carry a fixed "%" unit
		// instead of amount formatting.
		rates.add(new TableCell("断码率", R.drawable.rate));
		datas.add(rates);

		List<TableCell> retailWeeks = new ArrayList<TableCell>();
		// Only this row has a help document attached to its label.
		retailWeeks.add(new TableCell("可销售周", R.drawable.retail_week).autoUnit(true).helpDocument("库存信息-可销周"));
		datas.add(retailWeeks);

		for (TocProductInv tpi : tpis)
		{

			storeInvs.add(new TableCell(tpi.getStoreInv()).amountFormat(true));
			warehouseInvs.add(new TableCell(tpi.getWarehouseInv()).amountFormat(true));
			retailNums.add(new TableCell(tpi.getRetailNum()).amountFormat(true));
			retailNumWeeks.add(new TableCell(tpi.getRetailNumWeek()).amountFormat(true));
			storeNums.add(new TableCell(tpi.getStoreNum()).amountFormat(true));
			rates.add(new TableCell(tpi.getRate()).unit("%"));
			retailWeeks.add(new TableCell(tpi.getRetailWeek()).amountFormat(true));
		}

		// Rows use the base-class row height, and the table sits just under the header view at the
		// height getTableHeight gives.
		tableView = new TableView(this, brand, index, getScreenWidth(), getTableHeight(), getRowHeight(),
				getTableHeaderHeight(), headers, datas);
		tableView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight(), -1, getTableHeight()));
		contentView.addView(tableView);
	}
}
