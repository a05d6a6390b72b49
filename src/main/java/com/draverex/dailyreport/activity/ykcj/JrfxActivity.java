/*
 * Lists holiday sales per channel as a table of holiday, amount and year-on-year change, with one
 * tab per channel. loadView requests the data once. success fills jrfxMap, adds the tab bar and
 * draws the table for the selected tab. Tab clicks and clicks on the sortable holiday header
 * rebuild the table from jrfxMap without a new request; a header click also flips order between
 * ascending and descending.
 */
package com.draverex.dailyreport.activity.ykcj;

import android.os.Bundle;
import android.view.Gravity;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Jrfx;
import com.draverex.dailyreport.bean.JrfxChannel;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.callback.TableHeaderOnClickListener;
import com.draverex.dailyreport.callback.TopTabViewOnClickListener;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.JrfxRequest;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.TableView;
import com.draverex.dailyreport.view.TopTabView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JrfxActivity extends SwipeActivity implements TopTabViewOnClickListener, TableHeaderOnClickListener, HttpCallback
{

	/**
	 * Maps each channel name to its holidays in response order. success fills it and updateTable
	 * reads it.
	 */
	private Map<String, List<Jrfx>> jrfxMap = new HashMap<String, List<Jrfx>>();
	/**
	 * Display order: "asc" keeps the response order and "desc" reverses it.
	 */
	private String order = "asc";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		index = ViewType.JRFX_VIEW;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadView()
	{
		super.loadView();
		dailyView = createDailyView(R.drawable.tab_jrfx, "节日分析");
		contentView.addView(dailyView);
		JrfxRequest.load(brand, this);
	}

	@Override
	public void onClick(String tab)
	{
		selectedTab = tab;
		updateTable(tab);
	}

	@Override
	public void onClick(TableHeader header)
	{
		// The header was built with the current order, so its value is flipped for the next build.
		if (header.getOrder().equals("asc"))
		{
			order = "desc";
		}
		else
		{
			order = "asc";
		}
		updateTable(selectedTab);
	}

	private void updateTable(String channel)
	{
		// Removes the previous table so a rebuild replaces it instead of stacking on top.
		if (tableView != null)
		{
			contentView.removeView(tableView);
		}

		List<TableHeader> headers = new ArrayList<TableHeader>();
		List<List<TableCell>> datas = new ArrayList<List<TableCell>>();

		// Widths split the screen 40/30/30. Only the holiday header is sortable and gets this
		// activity as its listener.
		headers.add(new TableHeader("节日", getScreenWidth() * 2 / 5).order(order).listener(this));
		headers.add(new TableHeader("成交额", getScreenWidth() * 1.5 / 5));
		headers.add(new TableHeader("同比", getScreenWidth() * 1.5 / 5));

		List<Jrfx> jrfxs = new ArrayList<Jrfx>(jrfxMap.get(channel));
		List<TableCell> data;
		Jrfx jrfx;
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINESE);

		for (int i = 0; i < jrfxs.size(); i++)
		{
			if (order.equals("asc"))
			{
				jrfx = jrfxs.get(i);
			}
			else
			{
				// Descending reads from the end instead of sorting: with 5 holidays, i = 0 takes
				// index 4 and i = 4 takes index 0.
				jrfx = jrfxs.get(jrfxs.size() - i - 1);
			}
			data = new ArrayList<TableCell>();
			// The holiday cell shows the name with its date range, such as 10月01日-10月07日.
			data.add(new TableCell(jrfx.getHoliday(), sdf.format(jrfx.getStartDate()) + "-" + sdf.format(jrfx.getEndDate())).gravity(Gravity.CENTER)
					.fontSize(PBUtil.getFontSize(20)));

			data.add(new TableCell(jrfx.getAmount()).amountUnitFormat(true));
			data.add(new TableCell(jrfx.getHolidayLike()).unit("%"));
			datas.add(data);
		}

		// Row height is a sixth of the space under the header, so six rows fill the table height.
		tableView = new TableView(this, brand, index, getScreenWidth(), getTableHeight(), (getTableHeight() - getTableHeaderHeight()) / 6, getTableHeaderHeight(),
				headers, datas);
		tableView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight() + getTopTabHeight(), -1, getTableHeight()));
		contentView.addView(tableView);
	}

	@Override
	protected int getTableHeight()
	{
		// The table takes the space under both the header view and the tab bar.
		return getContentViewHeight() - getDailyViewHeight() - getTopTabHeight();
	}

	@Override
	public void success(String url, Object data)
	{
		List<JrfxChannel> jrfxChannels = (List<JrfxChannel>) data;
		List<String> tabs = new ArrayList<String>();

		for (JrfxChannel jc : jrfxChannels)
		{
			tabs.add(jc.getChannel());
			jrfxMap.put(jc.getChannel(), jc.getJrfxs());
		}

		// With no channels, neither the tab bar nor the table is added.
		if (tabs.size() > 0)
		{
			if (selectedTab == null)
			{
				selectedTab = tabs.get(0);
			}
			else
			{
				// A previous selection is kept only if the new response still has that channel.
				if (!tabs.contains(selectedTab))
				{
					selectedTab = tabs.get(0);
				}
			}
			TopTabView tabView = new TopTabView(this, tabs, this, selectedTab, getBrandColorStr(), getScreenWidth(), getTopTabHeight());
			tabView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight(), -1, getTopTabHeight()));
			contentView.addView(tabView);

			updateTable(selectedTab);
		}
	}

	@Override
	public void failure(String url, int code, String message)
	{

	}

}
