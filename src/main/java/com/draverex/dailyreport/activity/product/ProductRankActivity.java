/*
 * Shows products ranked by count for each area, with one table per area. loadView shows the
 * loading indicator and requests the ranking; success receives a map from area name to an ordered
 * product list, chooses the selected tab, adds a scrollable tab bar for the "电商" brand, and draws
 * the table. A tab click redraws the table for that area. A row click stores the current area's
 * list in the application object and opens ProductActivity at that row. changePeriod requests the
 * data again.
 */
package com.draverex.dailyreport.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Product;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.callback.ChannelTabViewOnClickListener;
import com.draverex.dailyreport.callback.TableRowOnClickListener;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.ProductRequest;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.view.ChannelTabScrollerView;
import com.draverex.dailyreport.view.ChannelTabView;
import com.draverex.dailyreport.view.TableView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProductRankActivity extends SwipeActivity implements HttpCallback,
		TableRowOnClickListener,ChannelTabViewOnClickListener {

	/**
	 * The list for the area currently on screen; onClick(int) hands it on, so it must match the
	 * visible table.
	 */
	private List<Product> products;

	/**
	 * Keys become the tab titles, and each value is that area's ranked products.
	 */
	private Map<String, List<Product>> areaMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		index = ViewType.GOOD_RANK_VIEW;
		dateType = getDateType();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadView() {
		super.loadView();
		dailyView = createDailyView(R.drawable.tab_product_rank, "商品排名");
		contentView.addView(dailyView);
		showIndicatorView();
		ProductRequest.productRank(brand, dateType, this);
	}

	@Override
	public void onClick(ChannelTabView view) {
		selectedTab = view.getChannel();
		updateBigArea(selectedTab);
	}

	private void updateBigArea(String bigArea) {
		// 先移除旧表格
		if (tableView != null) {
			// The old table is removed first so that successive tables do not stack on top of each
			// other.
			contentView.removeView(tableView);
		}
		List<TableHeader> headers = new ArrayList<TableHeader>();
		List<List<TableCell>> datas = new ArrayList<List<TableCell>>();
		// The widths are fifteenths of the screen: 1.5 + 3 + 6.5 + 2 + 2 = 15, so together they
		// fill the width; on a 1080px screen that is 108, 216, 468, 144 and 144.
		headers.add(new TableHeader("#", getScreenWidth() * 1.5 / 15));
		headers.add(new TableHeader("图片", getScreenWidth() * 3 / 15));
		headers.add(new TableHeader("品名", getScreenWidth() * 6.5 / 15));
		headers.add(new TableHeader("颜色", getScreenWidth() * 2 / 15));
		headers.add(new TableHeader("件数", getScreenWidth() * 2 / 15));
		// bigArea must be a key of areaMap; callers pass either selectedTab, which success picks
		// from the keys, or the channel of a clicked tab.
		products = areaMap.get(bigArea);
		for (int i = 0; i < products.size(); i++) {
			Product p = products.get(i);
			List<TableCell> ds = new ArrayList<TableCell>();
			datas.add(ds);
			// The top three rows show medal images rank_1 to rank_3; from the fourth row on, the
			// cell holds the 1-based number, such as "4".
			if(i==0){
				ds.add(new TableCell(R.drawable.rank_1,true));
			}else if(i==1){
				ds.add(new TableCell(R.drawable.rank_2,true));
			}else if(i==2){
				ds.add(new TableCell(R.drawable.rank_3,true));
			}else{
				ds.add(new TableCell(String.valueOf(i+1)));
			}
			ds.add(new TableCell(p.getImageLinkMin(),true));
			ds.add(new TableCell(p.getName(),p.getProductValue()).gravity(Gravity.LEFT | Gravity.CENTER_VERTICAL));
			ds.add(new TableCell(p.getColorName()).gravity(Gravity.LEFT | Gravity.CENTER_VERTICAL));
			ds.add(new TableCell(p.getCount()).amountUnitFormat(true));
		}
		tableView = new TableView(this, brand, index, getScreenWidth(),
				getTableHeight(), getRowHeight(), getTableHeaderHeight(),
				headers, datas);
		tableView.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
				getDailyViewHeight() + getTopTabHeight(), LayoutParams.MATCH_PARENT,
				getTableHeight()));
		contentView.addView(tableView);
	}

	@Override
	protected int getTableHeight() {
		// For brands with no channel tabs, getChannelTabHeight is 0, so the table gets all the
		// space below the daily view.
		return getContentViewHeight() - getDailyViewHeight() -getChannelTabHeight();
	}

	@Override
	protected void changePeriod() {
		super.changePeriod();
		showIndicatorView();
		ProductRequest.productRank(brand, dateType, this);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void success(String url, Object data) {
		areaMap = (Map<String, List<Product>>) data;
		// An empty map leaves the screen without tabs or a table.
		if(areaMap.size() == 0){
			return;
		}
		// The tab order follows the map's key iteration order; unlike the other product screens,
		// no sort is applied.
		List<String> tabs = new ArrayList<String>(areaMap.keySet());
		String[] channelTabs = new String[tabs.size()];
		for (int i = 0; i < tabs.size(); i++) {
			channelTabs[i] = tabs.get(i);
		}
		// A tab chosen earlier is kept across a period change while the new data still has it.
		if (selectedTab == null || !areaMap.containsKey(selectedTab)) {
			selectedTab = tabs.get(0);
		}
		// Only the 电商 brand gets the scrollable tab bar placed directly below the daily view.
		if (brand.equals("电商")) {
			ChannelTabScrollerView stsv = new ChannelTabScrollerView(
					brand, this, this, channelTabs,
					getScreenWidth(), getChannelTabHeight(), selectedTab);
			stsv.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
					getDailyViewHeight(), getScreenWidth(),
					getChannelTabHeight()));
			contentView.addView(stsv);
		}
		updateBigArea(selectedTab);
		hideIndicatorView();
	}

	@Override
	public void onClick(int row) {
		// Only the row index travels in the intent, so ProductActivity reads the list from the
		// application object.
		getPBApplication().setProducts(products);
		Intent intent = new Intent(this, ProductActivity.class);
		intent.putExtra("row", row);
		intent.putExtra("brand", brand);
		startActivity(intent);
	}

	@Override
	public int getTableRowYOffset() {
		// Adds up the heights stacked above the first table row: status bar, title bar, daily view
		// and table header.
		return getStatusBarHeight() + getTitleBarHeight() + getDailyViewHeight()
				+ getTableHeaderHeight();
	}
	
	/**
	 * 频道Tab高度
	 */
	private int getChannelTabHeight() {
		// The two brands with channel tabs get 120px; every other brand gets 0.
		return brand.equals("电商") || brand.equals("集合店") ? 120
				: 0;
	}

}
