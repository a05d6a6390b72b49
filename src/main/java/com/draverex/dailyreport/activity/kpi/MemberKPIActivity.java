/*
 * Shows member-contribution figures for the current brand as a table with one column per sales
 * channel, switchable between report tabs. loadView builds the header view and a top tab bar, then
 * requests the report named by "会员贡献" plus the selected tab. Tab clicks and period changes send
 * the same request with the new tab or dateType. Each successful response replaces the previous
 * table. success reads selectedTab as it stands when the response arrives, and that value decides
 * which rows are built.
 */
package com.draverex.dailyreport.activity.kpi;

import android.os.Bundle;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Channel;
import com.draverex.dailyreport.bean.KPI;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.callback.TopTabViewOnClickListener;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.KPIRequest;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.view.TableView;
import com.draverex.dailyreport.view.TopTabView;

import java.util.ArrayList;
import java.util.List;

public class MemberKPIActivity extends SwipeActivity implements
		TopTabViewOnClickListener, HttpCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both fields are assigned before super.onCreate, so any creation logic in the superclass
		// already sees this view's type and date type.
		index = ViewType.MEMBER_KPI_VIEW;
		dateType = getDateType();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void loadView() {
		super.loadView();

		dailyView = createDailyView(R.drawable.tab_member_kpi, "会员贡献");
		contentView.addView(dailyView);

		List<String> tabs = new ArrayList<String>();
		// The "占比" tab exists only for brands other than DRAVEREX, so the default first tab
		// differs by brand.
		if (!brand.equals("DRAVEREX"))
			tabs.add("占比");

		tabs.add("指标");
		tabs.add("结构");

		// A tab already chosen is kept when the view is rebuilt; only an unset selection takes the
		// first entry of the list.
		if (selectedTab == null) {
			selectedTab = tabs.get(0);
		}

		TopTabView tabView = new TopTabView(this, tabs, this, selectedTab,
				this.getBrandColorStr(), getScreenWidth(), getTopTabHeight());
		tabView.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
				getDailyViewHeight(), -1, getTopTabHeight()));
		contentView.addView(tabView);

		// The report name is the fixed prefix joined with the tab label, so each tab fetches its
		// own dataset. The result comes back through success or failure.
		KPIRequest.load(brand, "会员贡献" + selectedTab, dateType, false, this);
	}

	@Override
	public void onClick(String tab) {
		selectedTab = tab;
		KPIRequest.load(brand, "会员贡献" + selectedTab, dateType, false, this);
	}

	@Override
	public void success(String url, Object data) {

		// Drops the table from an earlier response so that repeated loads replace the table rather
		// than stacking a new one on top.
		if (tableView != null) {
			contentView.removeView(tableView);
		}

		KPI kpi = (KPI) data;

		List<TableHeader> headers = new ArrayList<TableHeader>();
		List<List<TableCell>> datas = new ArrayList<List<TableCell>>();

		// Column 0 holds the row labels and takes two fifths of the screen width; the remaining
		// three fifths are shared among the channels.
		TableHeader kpiNameHeader = new TableHeader();
		kpiNameHeader.setTitle("");
		kpiNameHeader.setWidth(getScreenWidth() * 2 / 5);
		headers.add(kpiNameHeader);

		// With no channels the division below would be by zero, so only the label column is built
		// and each row holds just its label cell.
		if (kpi.getChannels().size() != 0) {
			// Integer division, e.g. width 1080 and 3 channels: 1080*3/5 = 648, then 648/3 = 216
			// per column. Any remainder pixels are left unused.
			int channelHeaderWidth = getScreenWidth() * 3 / 5
					/ kpi.getChannels().size();
			for (Channel channel : kpi.getChannels()) {
				TableHeader header = new TableHeader();
				// One channel name is shown under a shorter fixed header label.
				if (channel.getChannel().equals("MG公司"))
					header.setTitle("MG");
				else
					header.setTitle(channel.getChannel());
				header.setWidth(channelHeaderWidth);
				headers.add(header);
			}
		}

		// Each row list starts with its label cell and then gets one value cell per channel, in
		// the same order as the headers, so every row is as long as the header list.
		if (selectedTab.equals("占比")) {

			List<TableCell> amounts = new ArrayList<TableCell>();
			amounts.add(new TableCell("零售额", R.drawable.kpi_amount));
			datas.add(amounts);

			List<TableCell> docNumbers = new ArrayList<TableCell>();
			docNumbers.add(new TableCell("票数", R.drawable.kpi_doc_number));
			datas.add(docNumbers);

			for (Channel channel : kpi.getChannels()) {
				// Values in this tab are shown with a percent unit.
				amounts.add(new TableCell(channel.getDayAmount()).unit("%"));
				docNumbers.add(new TableCell(channel.getDocNumber()).unit("%"));
			}
		} else if (selectedTab.equals("指标")) {

			List<TableCell> amounts = new ArrayList<TableCell>();
			amounts.add(new TableCell("零售额", R.drawable.kpi_amount)
					.autoUnit(true));
			datas.add(amounts);

			List<TableCell> docNumbers = new ArrayList<TableCell>();
			docNumbers.add(new TableCell("票数", R.drawable.kpi_doc_number)
					.autoUnit(true));
			datas.add(docNumbers);

			List<TableCell> avgDocCounts = new ArrayList<TableCell>();
			avgDocCounts.add(new TableCell("附加", R.drawable.kpi_doc_count));
			datas.add(avgDocCounts);

			List<TableCell> avgPrices = new ArrayList<TableCell>();
			avgPrices.add(new TableCell("件单价", R.drawable.kpi_avg_price));
			datas.add(avgPrices);

			List<TableCell> discounts = new ArrayList<TableCell>();
			discounts.add(new TableCell("折率", R.drawable.kpi_discount));
			datas.add(discounts);

			for (Channel channel : kpi.getChannels()) {
				amounts.add(new TableCell(channel.getDayAmount())
						.amountFormat(true));
				docNumbers.add(new TableCell(channel.getDocNumber())
						.amountFormat(true));
				// Formatted to one decimal place, e.g. 2.456 becomes "2.5".
				avgDocCounts.add(new TableCell(String.format("%.1f",
						channel.getAvgDocCount())));
				avgPrices.add(new TableCell(channel.getAvgPrice()));
				discounts.add(new TableCell(channel.getDiscount()).unit("%"));

			}
		}

		else {

			List<TableCell> memberCounts = new ArrayList<TableCell>();
			memberCounts.add(new TableCell("会员数", R.drawable.member_count)
					.autoUnit(true).helpDocument("会员贡献-结构-会员数"));
			datas.add(memberCounts);

			List<TableCell> newMemberCounts = new ArrayList<TableCell>();
			newMemberCounts.add(new TableCell("新增数", R.drawable.new_member_count)
					.autoUnit(true).helpDocument("会员贡献-结构-新增数"));
			datas.add(newMemberCounts);

			List<TableCell> activeRates = new ArrayList<TableCell>();
			activeRates.add(new TableCell("活跃占比 ", R.drawable.active_member_count)
					.helpDocument("会员贡献-结构-活跃占比"));
			datas.add(activeRates);

			for (Channel channel : kpi.getChannels()) {
				memberCounts.add(new TableCell(channel.getMemberCount())
						.amountFormat(true));

				newMemberCounts.add(new TableCell(channel.getNewMemberCount())
						.amountFormat(true));

				activeRates.add(new TableCell(channel.getActiveRate())
						.unit("%")); 

			}
		}

		// The table sits under the daily view and the tab bar, so its height is reduced by the tab
		// height.
		tableView = new TableView(this, brand, index, getScreenWidth(),
				getTableHeight(), getRowHeight(), getTableHeaderHeight(),
				headers, datas);
		tableView.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
				getDailyViewHeight() + getTopTabHeight(), -1, getTableHeight()
						- getTopTabHeight()));
		contentView.addView(tableView);
	}

	@Override
	public void failure(String url, int code, String message) {
	}

	@Override
	protected void changePeriod() {
		super.changePeriod();
		// Reloads the current tab's report with dateType after the superclass has handled the
		// period change.
		KPIRequest.load(brand, "会员贡献" + selectedTab, dateType, false, this);
	}
}
