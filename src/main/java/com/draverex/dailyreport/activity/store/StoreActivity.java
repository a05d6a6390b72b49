/*
 * Shows one store's figures, for the store named by the storeCode intent extra, using data from
 * StoreRequest.storeDetail. success receives a map with "day", "week", "month" and "year" entries.
 * It builds the header from the day entry through the overridden createDailyView, writing the
 * amount and like value there along with channel, type, level and comparable labels. It then fills
 * a KPI table with one column per period. createDailyView is the only place amountView and
 * likeView are created, so it must run before they are used.
 */
package com.draverex.dailyreport.activity.store;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Store;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.StoreRequest;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.TableView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StoreActivity extends SwipeActivity implements HttpCallback {
    /**
     * Created in createDailyView and filled in success; each stays null until the header is built.
     */
    private TextView amountView;
    private TextView likeView;

    private String storeCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Key of the store whose details loadView requests.
        storeCode = getIntent().getStringExtra("storeCode");

        index = ViewType.STORE_VIEW;
    }

    @Override
    protected void loadView() {
        super.loadView();

        // The whole page is built in success once this request answers.
        StoreRequest.storeDetail(brand, storeCode, this);
    }

    @Override
    protected RelativeLayout createDailyView(int iconResid, String label) {
        // Adds two text views to the base header. amountView spans the left half at y 120 with
        // height 240, in size 55 thin type. likeView sits lower at y 420, indented by 120 and 90
        // high. Both start empty and are filled in success.
        RelativeLayout dailyView = super.createDailyView(iconResid, label);

        int offset = 120;
        amountView = LayoutHelper.createTextView(this, 0, offset, getScreenWidth() / 2, 240,
                Color.WHITE, 55);
        amountView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
        amountView.setGravity(Gravity.CENTER_HORIZONTAL);
        amountView.setText("");
        likeView = LayoutHelper.createTextView(this, 120, 60 * 7, getScreenWidth() / 2 - 120, 45 * 2,
                Color.WHITE, 22);
        likeView.setGravity(Gravity.CENTER_VERTICAL);
        likeView.setText("");

        dailyView.addView(amountView);
        dailyView.addView(likeView);

        return dailyView;
    }

    @Override
    public void success(String url, Object data) {
        Map<String,Store> storeMap = (Map<String,Store>)data;
        Store day = storeMap.get("day");
        Store week = storeMap.get("week");
        Store month = storeMap.get("month");
        Store year = storeMap.get("year");

        // This call to the overridden createDailyView creates amountView and likeView, so it must
        // come before they are set below. The header title is the day entry's store name.
        dailyView = createDailyView(R.drawable.tab_store_compare, day.getStoreName());
        contentView.addView(dailyView);

        // Figures are shown only for yesterday's data with a non-null, non-zero amount. Otherwise
        // the amount view is moved down to y 250 and shrunk to size 20 to show "数据未上传", and the
        // like line is hidden.
        boolean displayValue = day.isYesterday()
                && day.getAmount() != null && day.getAmount() != 0L;

        if (displayValue) {
            amountView.setText(PBUtil.getAmountTextForAmountValue(day.getAmount(), Constants.WAN));
            likeView.setText(PBUtil.getLikeTextForLikeValue2(day.getLike()));
        } else {
            amountView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 250, getScreenWidth() / 2,
                    240));
            amountView.setTextSize(20);
            amountView.setText("数据未上传");
            likeView.setVisibility(View.GONE);
        }

        // For brand "电商" the like line is hidden even when figures are shown.
        if (brand.equals("电商")) {
            likeView.setVisibility(View.GONE);
        }

        // Right-hand labels start at 5/8 of the screen width and are 3/8 of it less 90 wide,
        // stacked 90 apart from y 120. At 1080 wide that gives x 675 and width 315.
        int labelFontSize = PBUtil.getFontSize(16);
        TextView channelView = LayoutHelper.createTextView(this, getScreenWidth() * 5 / 8, 120,
                getScreenWidth() * 3 / 8 - 90, 90, Color.WHITE, labelFontSize);
        channelView.setText(day.getChannel());
        channelView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        dailyView.addView(channelView);

        TextView storeTypeView = LayoutHelper.createTextView(this, getScreenWidth() * 5 / 8, 210,
                getScreenWidth() * 3 / 8 - 90, 90, Color.WHITE, labelFontSize);
        storeTypeView.setText(day.getStoreType());
        storeTypeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        dailyView.addView(storeTypeView);

        TextView storeLevelView = LayoutHelper.createTextView(this, getScreenWidth() * 5 / 8, 300,
                getScreenWidth() * 3 / 8 - 90, 90, Color.WHITE, labelFontSize);
        storeLevelView.setText(day.getStoreLevel());
        storeLevelView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        dailyView.addView(storeLevelView);

        // A fourth label at y 390 appears only when the day entry is marked "Y".
        if (day.getIsCompare().equals("Y")) {
            TextView isCompareView = LayoutHelper.createTextView(this, getScreenWidth() * 5 / 8, 390,
                    getScreenWidth() * 3 / 8 - 90, 90, Color.WHITE, labelFontSize);
            isCompareView.setText("可比店");
            isCompareView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            dailyView.addView(isCompareView);
        }

        List<TableHeader> headers = new ArrayList<TableHeader>();
        List<List<TableCell>> datas = new ArrayList<List<TableCell>>();

        // One label column of 2/6 of the width, then four 1/6 columns in day, week, month, year
        // order, matching the order of the stores list below.
        headers.add(new TableHeader("", getScreenWidth() * 2 / 6));
        headers.add(new TableHeader("天", getScreenWidth() / 6));
        headers.add(new TableHeader("周", getScreenWidth() / 6));
        headers.add(new TableHeader("月", getScreenWidth() / 6));
        headers.add(new TableHeader("年", getScreenWidth() / 6));

        // Each row list starts with its label cell and icon. The loop below appends one cell per
        // period, giving five cells to match the five headers.
        List<TableCell> ranks = new ArrayList<TableCell>();
        ranks.add(new TableCell("排行", R.drawable.kpi_rank));
        datas.add(ranks);

        List<TableCell> amounts = new ArrayList<TableCell>();
        amounts.add(new TableCell("零售额", R.drawable.kpi_amount).autoUnit(true));
        datas.add(amounts);

        List<TableCell> docNumbers = new ArrayList<TableCell>();
        docNumbers.add(new TableCell("票数", R.drawable.kpi_doc_number).autoUnit(true));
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

        List<TableCell> customerCounts = new ArrayList<TableCell>();
        customerCounts.add(new TableCell("客流量", R.drawable.kpi_customer_count).autoUnit(true));
        datas.add(customerCounts);

        List<TableCell> buyRates = new ArrayList<TableCell>();
        buyRates.add(new TableCell("转化率", R.drawable.kpi_buy_rate));
        datas.add(buyRates);

        List<TableCell> vipRates = new ArrayList<TableCell>();
        vipRates.add(new TableCell("会员占比", R.drawable.kpi_vip_rate));
        datas.add(vipRates);


        // This order fixes which column each period's values land in.
        List<Store> stores = new ArrayList<Store>();
        stores.add(day);
        stores.add(week);
        stores.add(month);
        stores.add(year);

        for (Store s : stores) {
            // A period missing from the response still gets a cell in every row, filled with zero
            // or dash placeholders, so the columns stay aligned.
            if (s == null) {
                ranks.add(new TableCell("0"));
                amounts.add(new TableCell("0"));
                docNumbers.add(new TableCell("0"));
                avgDocCounts.add(new TableCell("0.0"));
                avgPrices.add(new TableCell("0"));
                discounts.add(new TableCell(0).unit("%"));
                customerCounts.add(new TableCell("-"));
                buyRates.add(new TableCell("-"));
                vipRates.add(new TableCell(0).unit("%"));
            } else {
                ranks.add(new TableCell(s.getRank()));
                amounts.add(new TableCell(s.getAmount()).amountFormat(true));
                docNumbers.add(new TableCell(s.getDocNum()).amountFormat(true));
                // A NaN average shows as 0.0; other values are rounded to one decimal, so 2.36
                // shows as 2.4.
                if (s.getAvgDocCount().equals(Double.NaN)) {
                    avgDocCounts.add(new TableCell("0.0"));
                } else {
                    avgDocCounts.add(new TableCell(String.format("%.1f", s.getAvgDocCount())));
                }
                avgPrices.add(new TableCell(s.getAvgPrice()));
                discounts.add(new TableCell(s.getDiscount()).unit("%"));

                // A null or zero customer count shows as a dash rather than a number.
                if (s.getCustomerCount() == null || s.getCustomerCount() == 0) {
                    customerCounts.add(new TableCell("-"));
                } else {
                    customerCounts.add(new TableCell(s.getCustomerCount()).amountFormat(true));
                }

                // The buy rate shows a dash when it is null or NaN.
                if (s.getBuyRate() == null || s.getBuyRate().isNaN()) {
                    buyRates.add(new TableCell("-"));
                } else {
                    buyRates.add(new TableCell(s.getBuyRate()).unit("%"));
                }

                vipRates.add(new TableCell(s.getVipRate()).unit("%"));
            }
        }

        // The table starts directly under the header, whose height this class sets to a third of
        // the screen.
        tableView = new TableView(this, brand, index, getScreenWidth(), getTableHeight(),
                getRowHeight(), getTableHeaderHeight(), headers, datas);
        tableView.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
                getDailyViewHeight(), LayoutParams.MATCH_PARENT, getTableHeight()));
        contentView.addView(tableView);
    }

    @Override
    public void failure(String url, int code, String message) {

    }

    @Override
    protected void backAction() {
        finish();
    }

    @Override
    protected int getDailyViewHeight() {
        // A third of the screen height, for example 640 on a screen 1920 high. The table is placed
        // at this offset.
        int dailyViewHeight = getScreenHeight() / 3;
        return dailyViewHeight;
    }
}
