/*
 * Shows stores ranked by retail amount, split into channel tabs, with each page of the
 * "/storeRank.do" response cached per channel in storeRankMap. onStart resets the cache, page,
 * sort order and table when reloadView is set, and loadView then adds the header and requests page
 * 1. success merges each page into the cache, rebuilds the tab bar and calls updateTable, which
 * turns the selected channel's cached list into table rows. Tab clicks, header clicks and period
 * changes drop tableView so it is rebuilt; loadMore raises page so the existing table is refreshed
 * instead. Favorite toggles round-trip through "/changeFavoriteStore.do" and flip the store flag
 * and button image in place.
 */
package com.draverex.dailyreport.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.widget.Button;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Store;
import com.draverex.dailyreport.bean.StoreFavorite;
import com.draverex.dailyreport.bean.StoreRank;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.callback.TableCellOnClickListener;
import com.draverex.dailyreport.callback.TableHeaderOnClickListener;
import com.draverex.dailyreport.callback.TableLoadMoreListener;
import com.draverex.dailyreport.callback.TableRowOnClickListener;
import com.draverex.dailyreport.callback.TopTabViewOnClickListener;
import com.draverex.dailyreport.comp.ChannelComparator;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.StoreRequest;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.TableView;
import com.draverex.dailyreport.view.TopTabView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StoreRankActivity extends SwipeActivity implements TopTabViewOnClickListener, HttpCallback,
        TableHeaderOnClickListener, TableCellOnClickListener, TableLoadMoreListener, TableRowOnClickListener {

    /**
     * Set true once the real-time amount has been added to dailyView in success; cleared before
     * opening a store in real-time mode so the next rank response adds the amount again.
     */
    protected boolean realTimeDisplayed;
    /**
     * 1-based page sent with each load request; above 1, updateTable refreshes the existing
     * tableView instead of building a new one.
     */
    protected int page = 1;
    /**
     * "desc" makes updateTable and the row click read getRanks; any other value makes them read
     * getReverseRanks.
     */
    protected String order = "desc";
    /**
     * Sent with every load request; onStart sets it false when index is STORE_RANK_VIEW and true
     * for any other index.
     */
    protected boolean favorite;
    /**
     * When true, the last column outside real-time mode is a "请选择" column of unselect images
     * instead of the favorite buttons; onStart resets it to false.
     */
    protected boolean compare;

    /**
     * Keyed by channel; each entry accumulates every page received since the last reset in onStart
     * or changePeriod.
     */
    protected Map<String, StoreRank> storeRankMap = new HashMap<String, StoreRank>();
    private TopTabView tabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // index must be set before onStart runs, because onStart derives favorite from it.
        index = ViewType.STORE_RANK_VIEW;
        dateType = getDateType();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // onClick(int) clears reloadView before opening StoreActivity, so coming back from a store
        // keeps the cached ranks, page, order and table as they were.
        if (reloadView) {
            if (index == ViewType.STORE_RANK_VIEW) {
                this.favorite = false;
            } else {
                this.favorite = true;
            }
            this.compare = false;
            storeRankMap.clear();
            if (tableView != null) {
                // The old table is taken out of the layout before the reference is dropped;
                // otherwise it would stay on screen under the new one.
                contentView.removeView(tableView);
            }
            tableView = null;
            page = 1;
            order = "desc";
        }
        super.onStart();
    }

    protected void loadDailyView() {
        // 日视图:店铺排名图标、”店铺排名“文本
        dailyView = createDailyView(R.drawable.tab_store_rank, "店铺排名");

        contentView.addView(dailyView);

        // 显示旋转进度条视图
        showIndicatorView();
        // 店铺列表
        StoreRequest.load(this.brand, dateType, page, this.favorite, this);
    }

    // 加载页面
    @Override
    protected void loadView() {
        super.loadView();

        loadDailyView();
    }

    // 店铺渠道选择事件
    @Override
    public void onClick(String tab) {
        selectedTab = tab;
        // Switching channel needs no request: the table is rebuilt from the cache, always starting
        // in descending order.
        contentView.removeView(tableView);
        tableView = null;

        order = "desc";
        updateTable(tab);
    }

    // 查看门店详细页面
    @Override
    public void onClick(int row) {
        // Chooses the list by order just as updateTable does, so row indexes the same sequence the
        // table showed.
        StoreRank sr = storeRankMap.get(this.selectedTab);
        List<Store> stores;
        if (order.equals("desc")) {
            stores = sr.getRanks();
        } else {
            stores = sr.getReverseRanks();
        }

        Store store = stores.get(row);

        if (this.getPBApplication().isRealTime()) {
            realTimeDisplayed = false;
        }

        // Keeps onStart from wiping the rank state when the user returns from the store detail.
        reloadView = false;

        Intent intent = new Intent(this, StoreActivity.class);
        intent.putExtra("brand", brand);
        intent.putExtra("storeCode", store.getStoreCode());
        this.startActivity(intent);
    }

    /**
     * Returning true makes updateTable skip stores that are not favorites, with rank numbers
     * counting only the rows shown.
     */
    protected boolean hideNonFavorite() {
        return false;
    }

    // 店铺的关注事件
    @Override
    public void onClick(TableCell cell, Button button) {
        Store store = (Store) cell.getRefObj();
        // Asks for the opposite of the current state; the flag and button image change only in
        // success, and only when the response reports success.
        StoreRequest.changeFavoriteStore(store, !store.isFavorite(), button, this);
    }

    // 零售额排序
    @Override
    public void onClick(TableHeader header) {
        // The new order is the opposite of the header's current one: "asc" becomes "desc", and any
        // other value becomes "asc".
        if (header.getOrder().equals("asc")) {
            order = "desc";
        } else {
            order = "asc";
        }

        contentView.removeView(tableView);
        tableView = null;
        updateTable(selectedTab);
    }

    @Override
    public int getTableRowYOffset() {
        // Sum of everything above the first table row: status bar, title bar, daily view, channel
        // tabs and table header.
        return getStatusBarHeight() + getTitleBarHeight() + getDailyViewHeight() + getTopTabHeight() + getTableHeaderHeight();
    }

    /**
     * channel must be a key in storeRankMap. The table is built from the whole cached list for it,
     * all pages included.
     */
    protected void updateTable(String channel) {
        StoreRank sr = storeRankMap.get(channel);
        // 视图表头
        List<TableHeader> headers = new ArrayList<TableHeader>();
        // 视图数据
        List<List<TableCell>> datas = new ArrayList<List<TableCell>>();
        // Widths are fifteenths of the screen: real-time 1.5+8.5+3+2 = 15; otherwise 1.5+6.5+3+2+2
        // = 15, the name column giving 2 to the favorite or select column.
        if (getPBApplication().isRealTime()) {
            headers.add(new TableHeader("#", getScreenWidth() * 1.5 / 15));
            headers.add(new TableHeader("店铺名称", getScreenWidth() * 8.5 / 15));
            headers.add(new TableHeader("零售额\n" + "(万)", getScreenWidth() * 3 / 15)
                    .order(order).listener(this));
            headers.add(new TableHeader("折率", getScreenWidth() * 2 / 15));
        } else {
            headers.add(new TableHeader("#", getScreenWidth() * 1.5 / 15));
            headers.add(new TableHeader("店铺名称", getScreenWidth() * 6.5 / 15));
            headers.add(new TableHeader("零售额\n" + "(万)", getScreenWidth() * 3 / 15)
                    .order(order).listener(this));
            headers.add(new TableHeader("折率", getScreenWidth() * 2 / 15));
            if (compare) {
                headers.add(new TableHeader("请选择", getScreenWidth() * 2 / 15));
            } else {
                headers.add(new TableHeader("关注", getScreenWidth() * 2 / 15));
            }
        }

        List<Store> stores;
        if (order.equals("desc")) {
            stores = sr.getRanks();
        } else {
            stores = sr.getReverseRanks();
        }

        // j counts only the rows shown, so rank numbers stay consecutive when hideNonFavorite
        // skips stores; the first three rows get the rank_1 to rank_3 images, and from 4 on the
        // number is shown as text.
        int j = 1;
        for (int i = 0; i < stores.size(); i++) {
            Store rank = stores.get(i);
            if (hideNonFavorite() && !rank.isFavorite()) {
                continue;
            }
            List<TableCell> ds = new ArrayList<TableCell>();
            datas.add(ds);
            if (j == 1) {
                ds.add(new TableCell(R.drawable.rank_1, true));
            } else if (j == 2) {
                ds.add(new TableCell(R.drawable.rank_2, true));
            } else if (j == 3) {
                ds.add(new TableCell(R.drawable.rank_3, true));
            } else {
                ds.add(new TableCell(j + ""));
            }

            TableCell nameCell;
            if (brand.equals("DRAVEREX")) {
                // This local variable shadows the brand field. Under the DRAVEREX brand, each
                // store name is prefixed with its sub-brand, and "MG公司" is shortened to "MG".
                String brand = rank.getBrand().replace("MG公司", "MG");
                nameCell = new TableCell(brand + rank.getStoreName())
                        .gravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else {
                nameCell = new TableCell(rank.getStoreName())
                        .gravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
            nameCell.setLines(2);
            ds.add(nameCell);

            // Stores not marked isYesterday show "-" in both columns; otherwise a null or zero
            // amount shows "-", and a null or NaN discount shows "-" (Double.equals matches NaN to
            // NaN).
            if (rank.isYesterday()) {
                if (rank.getAmount() == null || rank.getAmount().longValue() == 0) {
                    ds.add(new TableCell("-"));
                } else {
                    ds.add(new TableCell(rank.getAmount()).amountFormat(true));
                }

                if (rank.getDiscount() == null || rank.getDiscount().equals(Double.NaN)) {
                    ds.add(new TableCell("-"));
                } else {
                    ds.add(new TableCell(rank.getDiscount()).unit("%"));
                }
            } else {
                ds.add(new TableCell("-"));
                ds.add(new TableCell("-"));
            }


            // The action cell is added only outside real-time mode, so each row has as many cells
            // as there are headers.
            if (!getPBApplication().isRealTime()) {
                if (compare) {
                    ds.add(new TableCell(R.drawable.unselect, rank, this));
                } else {
                    if (rank.isFavorite()) {
                        ds.add(new TableCell(R.drawable.yiguanzhu, rank, this));
                    } else {
                        ds.add(new TableCell(R.drawable.weiguanzhu, rank, this));
                    }
                }
            }
            j++;
        }

        // On a later page the existing table gets the full merged row list, earlier pages
        // included, and keeps its place in the layout.
        if (tableView != null) {
            if (page > 1) {
                tableView.updateDatas(datas);
                return;
            } else {
                contentView.removeView(tableView);
            }
        }

        // Row height is the body height over 8, so eight rows fill the table; e.g. table 880 with
        // header 80 gives rows of 100.
        tableView = new TableView(this, brand, index, getScreenWidth(), getTableHeight(), (getTableHeight() - getTableHeaderHeight()) / 8, getTableHeaderHeight(),
                headers, datas);
        // Placed directly below the daily view and the channel tab bar.
        tableView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight() + getTopTabHeight(), -1, getTableHeight()));
        contentView.addView(tableView);
    }

    @Override
    protected int getTableHeight() {
        // The channel tab bar takes its height out of the base table area.
        return super.getTableHeight() - getTopTabHeight();
    }

    // 成功响应
    @Override
    public void success(String url, Object data) {

        // 隐藏旋转进度条
        hideIndicatorView();

        if (url.equals("/storeRank.do")) {
            // 实时模式下，首次显示实时零售额和更新时间
            if (getPBApplication().isRealTime() && !realTimeDisplayed) {
                // Guards the block so the real-time amount view is added to dailyView only once
                // per display cycle.
                realTimeDisplayed = true;
                String value = PBUtil.getAmountTextForAmountValue(getPBApplication().getRealTimeAmount().longValue(), Constants.WAN) + "万";
                Spannable s = new SpannableString(value);
                // The digits get size 29 and the final "万" gets size 15; e.g. "12.3万" (length 5)
                // spans 0 to 4 large and 4 to 5 small.
                s.setSpan(new AbsoluteSizeSpan(PBUtil.getFontSize(29), true), 0, value.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                s.setSpan(new AbsoluteSizeSpan(PBUtil.getFontSize(15), true), value.length() - 1, value.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                realTimeAmountView.setText(s);
                // With no real-time date, the update time reads "00:00".
                if (getPBApplication().getRealTimeDate() == null) {
                    realTimeView.setText("更新时间:00:00");
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINESE);
                    realTimeView.setText("更新时间:" + sdf.format(getPBApplication().getRealTimeDate()));
                }
                dailyView.addView(realTimeAmountView);
            }

            // 按渠道缓存排名结果，分页数据追加到已有结果中
            List<StoreRank> storeRanks = (List<StoreRank>) data;
            for (StoreRank sr : storeRanks) {
                // A channel's first page is stored as received; later pages for the same channel
                // append to both of its lists, and a channel first seen on a later page gets its
                // own entry.
                StoreRank cachedSr = storeRankMap.get(sr.getChannel());
                if (cachedSr == null) {
                    storeRankMap.put(sr.getChannel(), sr);
                } else {
                    cachedSr.getRanks().addAll(sr.getRanks());
                    cachedSr.getReverseRanks().addAll(sr.getReverseRanks());
                }
            }

            // 店铺渠道
            List<String> tabs = new ArrayList<String>(storeRankMap.keySet());
            // A response with no channels, such as favorites with no store followed, shows no tabs.
            Collections.sort(tabs, new ChannelComparator());
            if (tabs.isEmpty()) {
                return;
            }
            // 未选中渠道或已选渠道不存在时，默认选中第一个渠道
            if (selectedTab == null) {
                // The first tab after ChannelComparator sorting is the default.
                selectedTab = tabs.get(0);
            } else {
                if (!tabs.contains(selectedTab)) {
                    selectedTab = tabs.get(0);
                }
            }
            // The tab view is replaced on every rank response, including load-more pages.
            contentView.removeView(tabView);
            tabView = new TopTabView(this, tabs, this, selectedTab, getBrandColorStr(), getScreenWidth(), getTopTabHeight());
            tabView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight(), -1, getTopTabHeight()));
            contentView.addView(tabView);
            // Rebuilt fully, or refreshed in place when page is above 1.
            updateTable(selectedTab);
        } else if (url.equals("/changeFavoriteStore.do")) {
            StoreFavorite sf = (StoreFavorite) data;
            if (sf.isSuccess()) {
                // Toggles the store's own flag rather than reading a requested value, and the
                // button image follows the new state.
                sf.getStore().setFavorite(!sf.getStore().isFavorite());
                if (sf.getStore().isFavorite()) {
                    sf.getButton().setBackgroundResource(R.drawable.yiguanzhu);
                } else {
                    sf.getButton().setBackgroundResource(R.drawable.weiguanzhu);
                }
            }
        }
    }

    @Override
    public void loadMore() {
        // page is raised before the request, so the merge in success is followed by an in-place
        // table refresh.
        page++;
        this.showIndicatorView();
        StoreRequest.load(brand, dateType, page, this.favorite, this);
    }

    @Override
    protected void changePeriod() {
        // Resets the cache, page, order and table as onStart does, but keeps favorite, compare and
        // selectedTab; success falls back to the first tab if selectedTab is not in the new
        // response.
        super.changePeriod();

        this.showIndicatorView();
        this.storeRankMap.clear();
        this.page = 1;
        this.order = "desc";

        contentView.removeView(tableView);
        tableView = null;

        StoreRequest.load(brand, dateType, page, this.favorite, this);
    }

}
