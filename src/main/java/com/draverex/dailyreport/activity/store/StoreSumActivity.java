/*
 * Shows a table of store-count statistics for the current brand and period, and lets the user open
 * a map of opened or closed stores. loadView and changePeriod both send StoreSumRequest with this
 * activity as callback. success then rebuilds the table from the StoreSum result and keeps its
 * open and closed store lists. onClick passes those lists to the application object before
 * starting StoreMapActivity, so a click only has data after at least one successful load.
 */
package com.draverex.dailyreport.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Store;
import com.draverex.dailyreport.bean.StoreCount;
import com.draverex.dailyreport.bean.StoreSum;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.callback.TableRowOnClickListener;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.StoreSumRequest;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.view.TableView;

import java.util.ArrayList;
import java.util.List;

public class StoreSumActivity extends SwipeActivity implements HttpCallback, TableRowOnClickListener {

	/**
	 * Set on every successful load and handed to the application in onClick; it is null until the
	 * first response arrives.
	 */
	private List<Store> openStores;

	private List<Store> closeStores;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so both values are already in place when the base class
		// runs its setup.
		index = ViewType.STORE_SUM_VIEW;
		dateType = getDateType();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadView() {
		super.loadView();
		dailyView = createDailyView(R.drawable.tab_store_sum, "拓展统计");
		contentView.addView(dailyView);
		// The response arrives in success or failure; success adds the table below dailyView.
		StoreSumRequest.load(brand, dateType, this);
	}

	@Override
	public int getTableRowYOffset() {
		// Screen Y where table rows start: status bar, title bar, daily view and table header
		// stacked from the top.
		return getStatusBarHeight() + getTitleBarHeight() + getDailyViewHeight() + getTableHeaderHeight();
	}

	@Override
	public void success(String url, Object data) {
		// Removing the previous table keeps a reload, such as after changePeriod, from stacking a
		// second table on top of the first.
		if (null != tableView) {
			contentView.removeView(tableView);
		}
		StoreSum ss = (StoreSum) data;
		openStores = ss.getOpenStores();
		closeStores = ss.getCloseStores();

		// Union becomes its own column only if some row has a non-null, non-zero union value. A
		// null or 0 in every row drops the column.
		boolean containUnion = false;
		for (StoreCount sc : ss.getSums()) {
			if (null != sc.getUnion() && 0 != sc.getUnion()) {
				containUnion = true;
				break;
			}
		}

		List<TableHeader> headers = new ArrayList<TableHeader>();
		List<List<TableCell>> datas = new ArrayList<List<TableCell>>();
		// Width fractions in each branch add up to the full screen: 3.4+3.9+3.9+1+0.8 = 13/13,
		// 3.8+2.5*3+2.9+1+0.8 = 16/16, and 3.4+2.6*3+1+0.8 = 13/13. On a 1080px screen the first
		// column is 1080*3.4/13 ≈ 282.5px.
		if (brand.equals("集合店")) {
			headers.add(new TableHeader("", getScreenWidth() * 3.4 / 13));
			headers.add(new TableHeader("线下合计", getScreenWidth() * 3.9 / 13));
			headers.add(new TableHeader("直营", getScreenWidth() * 3.9 / 13));
			headers.add(new TableHeader("", getScreenWidth() * 1 / 13));
			headers.add(new TableHeader("", getScreenWidth() * 0.8 / 13));
		} else if (containUnion) {
			headers.add(new TableHeader("", getScreenWidth() * 3.8 / 16));
			headers.add(new TableHeader("线下合计", getScreenWidth() * 2.5 / 16));
			headers.add(new TableHeader("直营", getScreenWidth() * 2.5 / 16));
			headers.add(new TableHeader("加盟", getScreenWidth() * 2.5 / 16));
			headers.add(new TableHeader("联营分销", getScreenWidth() * 2.9 / 16));
			headers.add(new TableHeader("", getScreenWidth() * 1 / 16));
			headers.add(new TableHeader("", getScreenWidth() * 0.8 / 16));
		} else {
			headers.add(new TableHeader("", getScreenWidth() * 3.4 / 13));
			headers.add(new TableHeader("线下合计", getScreenWidth() * 2.6 / 13));
			headers.add(new TableHeader("直营", getScreenWidth() * 2.6 / 13));
			headers.add(new TableHeader("加盟", getScreenWidth() * 2.6 / 13));
			headers.add(new TableHeader("", getScreenWidth() * 1 / 13));
			headers.add(new TableHeader("", getScreenWidth() * 0.8 / 13));
		}

		for (StoreCount sc : ss.getSums()) {
			List<TableCell> ds = new ArrayList<TableCell>();
			// These two row types are greyed. They use the same data columns as other rows but
			// never get map icons or a help link.
			if (sc.getSumType().equals("技开") || sc.getSumType().equals("技关")) {
				ds.add(new TableCell(sc.getSumType()).offset(21).color("#999999"));
				ds.add(new TableCell(sc.getTotal()).color("#999999"));
				ds.add(new TableCell(sc.getSelf()).color("#999999"));
				// Cell order must match the headers chosen above. 集合店 gets only label, total and
				// self; union is added only when containUnion is true.
				if (!brand.equals("集合店")) {
					ds.add(new TableCell(sc.getJoin()).color("#999999"));
					if (containUnion) {
						ds.add(new TableCell(sc.getUnion()).color("#999999"));
					}
				}
			} else {
				if (sc.getSumType().equals("新店") || sc.getSumType().equals("次新店") || sc.getSumType().equals("可比店")) {
					ds.add(new TableCell(sc.getSumType()).offset(21)
							.helpDocument("拓展统计-" + sc.getSumType()));
				} else {
					ds.add(new TableCell(sc.getSumType()).offset(21));
				}
				ds.add(new TableCell(sc.getTotal()));
				ds.add(new TableCell(sc.getSelf()));
				if (!brand.equals("集合店")) {
					ds.add(new TableCell(sc.getJoin()));
					if (containUnion) {
						ds.add(new TableCell(sc.getUnion()));
					}
				}
				// Only 新开 and 实闭 rows fill the last two header columns, with a map pin and an
				// arrow. Other rows stop after the data cells.
				if (sc.getSumType().equals("新开")) {
					ds.add(new TableCell(R.drawable.mapgreen, true).gravity(Gravity.RIGHT));
					ds.add(new TableCell(R.drawable.arrowright, true).gravity(Gravity.LEFT));
				} else if (sc.getSumType().equals("实闭")) {
					ds.add(new TableCell(R.drawable.mapred, true).gravity(Gravity.RIGHT));
					ds.add(new TableCell(R.drawable.arrowright, true).gravity(Gravity.LEFT));
				}
			}
			datas.add(ds);
		}

		// Cells, column widths and the row height are laid out in pixels from the screen width.
		// The table is placed directly under dailyView.
		tableView = new TableView(this, brand, index, getScreenWidth(), getTableHeight(), getRowHeight(),
				getTableHeaderHeight(), headers, datas);
		tableView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight(), LayoutParams.MATCH_PARENT,
				getTableHeight()));
		contentView.addView(tableView);
	}

	@Override
	public void failure(String url, int code, String message) {
	}

	@Override
	protected void changePeriod() {
		super.changePeriod();
		// The base class updates the period first; the new request's success then replaces the
		// table.
		StoreSumRequest.load(brand, dateType, this);
	}

	@Override
	public void onClick(int row) {
		// The map opens only for rows 1 and 2. Row 1 always sends 新开 and row 2 sends 实闭, whatever
		// sumType the server put in those rows.
		if (row == 1 || row == 2) {
			// The store lists go through the application object rather than the Intent; only
			// dateType, sumType and brand travel as extras.
			getPBApplication().setOpenStores(openStores);
			getPBApplication().setCloseStores(closeStores);
			Intent intent = new Intent(this, StoreMapActivity.class);
			intent.putExtra("dateType", dateType);
			if (row == 1) {
				intent.putExtra("sumType", "新开");
			} else {
				intent.putExtra("sumType", "实闭");
			}
			intent.putExtra("brand", brand);
			startActivity(intent);
		}
	}

}
