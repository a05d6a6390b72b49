/*
 * Shows comparable-store KPIs for each channel except "电商", for the period held in dateType.
 * loadView and changePeriod both request the data through KPIRequest.load, and each response goes
 * to success, which replaces any earlier table with a new one. The columns are channels. The rows
 * are the comparable store count, the comparable amount, its share, and one like row chosen by
 * dateType.
 */
package com.draverex.dailyreport.activity.store;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup.LayoutParams;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Channel;
import com.draverex.dailyreport.bean.KPI;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.KPIRequest;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.view.TableView;

import java.util.ArrayList;
import java.util.List;

public class StoreCompareActivity extends SwipeActivity implements HttpCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are set before super.onCreate so they are ready while the superclass sets up; the
        // request in loadView reads dateType.
        index = ViewType.STORE_COMPARE_VIEW;
        dateType = getDateType();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadView() {
        super.loadView();

        dailyView = createDailyView(R.drawable.tab_store_compare, "可比统计");
        contentView.addView(dailyView);

        KPIRequest.load(brand, "可比店铺", dateType, false, this);
    }

    @Override
    public void success(String url, Object data) {
        // A period change leads to success being called again, so the old table is removed before
        // its replacement is added.
        if (tableView != null)
            contentView.removeView(tableView);

        KPI kpi = (KPI) data;

        List<TableHeader> headers = new ArrayList<TableHeader>();
        List<List<TableCell>> datas = new ArrayList<List<TableCell>>();
        TableHeader kpiNameHeader = new TableHeader();
        kpiNameHeader.setTitle("");
        // The KPI name column takes 3/7 of the width, which is 462 at 1080 wide.
        kpiNameHeader.setWidth(getScreenWidth() * 3 / 7);
        headers.add(kpiNameHeader);
        // The channel columns other than "电商" share 4/7 of the width.
        int channelCount = 0;
        for (Channel channel : kpi.getChannels()) {
            if (!channel.getChannel().equals("电商")) {
                channelCount++;
            }
        }
        // Math.max keeps the divisor from being zero when no channel remains. At 1080 wide with
        // three channels, 1080 * 4 / 7 is 617, then 617 / 3 is 205 each, with integer division
        // dropping the remainder.
        int channelHeaderWidth = getScreenWidth() * 4 / 7 / Math.max(channelCount, 1);

        for (Channel channel : kpi.getChannels()) {
            if (channel.getChannel().equals("电商")) {
                continue;
            }
            TableHeader header = new TableHeader();
            // The "MG公司" title is shortened to "MG", as on the no-retail store page.
            if (channel.getChannel().equals("MG公司")) {
                header.setTitle("MG");
            } else {
                header.setTitle(channel.getChannel());
            }
            header.setWidth(channelHeaderWidth);
            headers.add(header);
        }

        // Every row starts with a label cell, and some of these labels also carry a help document
        // key.
        List<TableCell> comparableStores = new ArrayList<TableCell>();
        comparableStores.add(new TableCell("可比店铺数", R.drawable.kpi_comparable_store).helpDocument("可比统计-可比店铺数"));
        datas.add(comparableStores);

        List<TableCell> amounts = new ArrayList<TableCell>();
        amounts.add(new TableCell("可比零售额", R.drawable.kpi_amount).autoUnit(true));
        datas.add(amounts);

        List<TableCell> compareAmountRates = new ArrayList<TableCell>();
        compareAmountRates.add(new TableCell("可比零售额占比", R.drawable.kpi_compare_amount_rate));
        datas.add(compareAmountRates);

        // All four like rows are built and filled, but only the one whose period matches dateType
        // ("days", "weeks", "months" or "years") is added to the table. Any other dateType leaves
        // only the first three rows.
        List<TableCell> dayLikes = new ArrayList<TableCell>();
        dayLikes.add(new TableCell("周天可比", R.drawable.amount_like).helpDocument("可比统计-周天可比"));
        if (dateType.equals("days")) {
            datas.add(dayLikes);
        }

        List<TableCell> weekLikes = new ArrayList<TableCell>();
        weekLikes.add(new TableCell("周可比", R.drawable.amount_like).helpDocument("可比统计-周可比"));
        if (dateType.equals("weeks")) {
            datas.add(weekLikes);
        }

        List<TableCell> monthLikes = new ArrayList<TableCell>();
        monthLikes.add(new TableCell("月可比", R.drawable.amount_like).helpDocument("可比统计-月可比"));
        if (dateType.equals("months")) {
            datas.add(monthLikes);
        }

        List<TableCell> yearLikes = new ArrayList<TableCell>();
        yearLikes.add(new TableCell("年可比", R.drawable.amount_like).helpDocument("可比统计-年可比"));
        if (dateType.equals("years")) {
            datas.add(yearLikes);
        }

        for (Channel channel : kpi.getChannels()) {
            // "电商" channels are skipped, for cells as for the header columns.
            if (!channel.getChannel().equals("电商")) {
                // Each row gets one cell per kept channel, in the same order as the header
                // columns, so cells line up under their headers.
                comparableStores.add(new TableCell(channel.getComparableStore()));
                amounts.add(new TableCell(channel.getDayAmount()).amountFormat(true));
                compareAmountRates.add(new TableCell(channel.getCompareAmountRate()).unit("%"));
                // Non-negative like values are drawn in black and negative ones in red.
                if (channel.getLike() >= 0) {
                    dayLikes.add(new TableCell(channel.getLike()).unit("%").color(Color.BLACK));
                } else {
                    dayLikes.add(new TableCell(channel.getLike()).unit("%").color(Color.RED));
                }
                if (channel.getLike() >= 0) {
                    weekLikes.add(new TableCell(channel.getLike()).unit("%").color(Color.BLACK));
                } else {
                    weekLikes.add(new TableCell(channel.getLike()).unit("%").color(Color.RED));
                }
                if (channel.getLike() >= 0) {
                    monthLikes.add(new TableCell(channel.getLike()).unit("%").color(Color.BLACK));
                } else {
                    monthLikes.add(new TableCell(channel.getLike()).unit("%").color(Color.RED));
                }
                if (channel.getLike() >= 0) {
                    yearLikes.add(new TableCell(channel.getLike()).unit("%").color(Color.BLACK));
                } else {
                    yearLikes.add(new TableCell(channel.getLike()).unit("%").color(Color.RED));
                }
            }
        }

        tableView = new TableView(this, brand, index, getScreenWidth(), getTableHeight(),
                getRowHeight(), getTableHeaderHeight(), headers, datas);
        tableView.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
                getDailyViewHeight(), LayoutParams.MATCH_PARENT, getTableHeight()));
        contentView.addView(tableView);
    }

    @Override
    protected void changePeriod() {
        super.changePeriod();
        // Requests the data again with the current dateType after the superclass has handled the
        // change; success then rebuilds the table.
        KPIRequest.load(brand, "可比店铺", dateType, false, this);
    }

    @Override
    public void failure(String url, int code, String message) {

    }
}
