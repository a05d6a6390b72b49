/*
 * Shows product counts by type for each channel as a table: the rows are new, old and special
 * products, and the columns are channels in ChannelComparator order. Each success response
 * rebuilds the whole table and replaces the previous one. changePeriod asks for the data again,
 * and the next response replaces the table.
 */
package com.draverex.dailyreport.activity.product;

import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.ProductTypeStructure;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.comp.ChannelComparator;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.ProductRequest;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.view.TableView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProductTypeStructureActivity extends SwipeActivity implements HttpCallback{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		index = ViewType.PRODUCT_TYPE_STRUCTURE_VIEW;	
		dateType = getDateType();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadView() {
		super.loadView();
		dailyView = createDailyView(R.drawable.tab_product_type_structure,"商品种类");
		contentView.addView(dailyView);
		ProductRequest.productTypeStructure(brand, dateType, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void success(String url, Object data) {
		Map<String, ProductTypeStructure> channelMap = (Map<String, ProductTypeStructure>) data;
		// 先移除旧表格
		if(tableView != null){
			contentView.removeView(tableView);
		}
		List<String> channels = new ArrayList<String>(channelMap.keySet());
		Collections.sort(channels, new ChannelComparator());
		List<TableHeader> headers = new ArrayList<TableHeader>();
		List<List<TableCell>> datas = new ArrayList<List<TableCell>>();
		// 表头
		TableHeader kpiNameHeader = new TableHeader();
		kpiNameHeader.setTitle("");
		headers.add(kpiNameHeader);
		// The label column is 2/7 of the screen, and the other 5/7 is split evenly among the
		// channels; at 1080px with 3 channels that gives 308 and 5400/7/3 = 257, using integer
		// arithmetic throughout.
		kpiNameHeader.setWidth(getScreenWidth()*2/7);
		// The guard avoids dividing by zero; with no channels the table has only the label column.
		if(channels.size() >0){
			int channelHeaderWidth = getScreenWidth()*5/7/channels.size();
			for(String channel : channels){
				TableHeader header = new TableHeader();
				header.setTitle(channel);
				header.setWidth(channelHeaderWidth);
				headers.add(header);
			}
		}
		// 表格数据
		List<TableCell> newProducts = new ArrayList<TableCell>();
		newProducts.add(new TableCell("新品",R.drawable.new_product).autoUnit(true));
		datas.add(newProducts);
		List<TableCell> oldProducts = new ArrayList<TableCell>();
		oldProducts.add(new TableCell("老品",R.drawable.old_product).autoUnit(true));
		datas.add(oldProducts);
		List<TableCell> specialProducts = new ArrayList<TableCell>();
		specialProducts.add(new TableCell("特供",R.drawable.special_product).autoUnit(true));
		datas.add(specialProducts);
		// Values are added in the same sorted order as the headers, so each cell lines up with its
		// channel column.
		for(String channel : channels){
			ProductTypeStructure pts = channelMap.get(channel);
			newProducts.add(new TableCell(pts.getNewProduct()).amountFormat(true));
			oldProducts.add(new TableCell(pts.getOldProduct()).amountFormat(true));
			specialProducts.add(new TableCell(pts.getSpecialProduct()).amountFormat(true));
		}
		tableView = new TableView(this, brand, index, getScreenWidth(), getTableHeight(), getRowHeight(), getTableHeaderHeight(),headers, datas);
		// There is no tab bar on this screen, so the table starts right below the daily view.
		tableView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight(), LayoutParams.MATCH_PARENT, getTableHeight()));
		contentView.addView(tableView);
	}

	@Override
	public void failure(String url, int code, String message) {
		
	}
	
	@Override
	protected void changePeriod() {
		super.changePeriod();
		ProductRequest.productTypeStructure(brand, dateType, this);
	}

}
