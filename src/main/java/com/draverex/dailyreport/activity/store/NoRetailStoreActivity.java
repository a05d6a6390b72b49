/*
 * Shows, per channel, the stores listed by StoreRequest.noRetails for the current brand, under a
 * header titled "未上传店铺". loadView adds that header and starts the request. success groups the
 * response into storeMap by channel, builds a top tab bar of the sorted channel names and draws
 * the table for the selected tab. Tapping a tab calls onClick, which records the choice in
 * selectedTab and rebuilds the table from storeMap without a new request.
 */
package com.draverex.dailyreport.activity.store;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Store;
import com.draverex.dailyreport.bean.StoreRank;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.callback.TopTabViewOnClickListener;
import com.draverex.dailyreport.comp.ChannelComparator;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.StoreRequest;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.view.TableView;
import com.draverex.dailyreport.view.TopTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoRetailStoreActivity extends SwipeActivity implements HttpCallback, TopTabViewOnClickListener {
    /**
     * Maps a channel name to its stores; it is filled in success and read by updateTable, so a
     * tab's table can only be drawn once its channel has an entry here.
     */
    private Map<String,List<Store>> storeMap = new HashMap<String, List<Store>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the view type is already in place while the superclass sets
        // up.
        index = ViewType.NO_RETAILS_VIEW;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadView() {
        super.loadView();
        dailyView = createDailyView(R.drawable.tab_store_rank, "未上传店铺");
        contentView.addView(dailyView);

        StoreRequest.noRetails(brand, this);
    }

    @Override
    public void onClick(String tab) {
        // Stored so that the selection stays on this tab if success runs again.
        selectedTab = tab;
        updateTable(tab);
    }

    private void updateTable(String channel) {
        // Only one table is kept on screen: the previous one is removed before its replacement is
        // added.
        if (tableView != null)
            contentView.removeView(tableView);

        List<Store> stores = storeMap.get(channel);
        List<TableHeader> headers = new ArrayList<TableHeader>();
        List<List<TableCell>> datas = new ArrayList<List<TableCell>>();

        // Column widths are 0.5, 4.5 and 10 fifteenths of the screen, which sum to its full width;
        // at 1080 wide they come to 36, 324 and 720. The name header also carries the store count.
        headers.add(new TableHeader("", getScreenWidth() * 0.5 / 15));
        headers.add(new TableHeader("店铺编号", getScreenWidth() * 4.5 / 15));
        headers.add(new TableHeader("店铺名称" + "(" + stores.size() + "家)", getScreenWidth() * 10 / 15));

        for (int i = 0; i < stores.size(); i++) {
            Store rank = stores.get(i);
            List<TableCell> ds = new ArrayList<TableCell>();
            datas.add(ds);

            // Empty cell for the narrow leading column, which keeps each row's cell count equal to
            // the three headers.
            ds.add(new TableCell(""));
            ds.add(new TableCell(rank.getStoreCode()).gravity(Gravity.LEFT | Gravity.CENTER_VERTICAL));
            // Only for the DRAVEREX brand is the store's brand prefixed to its name, shortening
            // "MG公司" to "MG". The local brand shadows the field inside this branch.
            if (brand.equals("DRAVEREX")) {
                String brand = rank.getBrand().replace("MG公司","MG");
                ds.add(new TableCell(brand + rank.getStoreName()).gravity(Gravity.LEFT | Gravity.CENTER_VERTICAL));
            } else {
                ds.add(new TableCell(rank.getStoreName()).gravity(Gravity.LEFT | Gravity.CENTER_VERTICAL));
            }
        }

        // Row height splits the space below the header into ten rows: a 1000 high table with a 100
        // high header gives rows of 90.
        tableView = new TableView(this, brand, index, getScreenWidth(), getTableHeight(),
                (getTableHeight() - getTableHeaderHeight()) / 10, getTableHeaderHeight(),
                headers, datas);
        // Placed below both the daily view and the tab bar.
        tableView.setLayoutParams(LayoutHelper.getLTLayoutParams(0,
                getDailyViewHeight() + getTopTabHeight(), LayoutParams.MATCH_PARENT, getTableHeight()));
        contentView.addView(tableView);
    }

    @Override
    protected int getTableHeight() {
        // Whatever is left of the content area after the daily view and the tab bar, so the table
        // fills the rest of the screen.
        return getContentViewHeight() - getDailyViewHeight() - getTopTabHeight();
    }

    @Override
    public void success(String url, Object data) {
        List<StoreRank> storeRanks = (List<StoreRank>) data;

        // A later entry with the same channel replaces an earlier one. An empty response, with
        // every store uploaded, leaves the page empty.
        for (StoreRank storeRank : storeRanks) {
            storeMap.put(storeRank.getChannel(), storeRank.getRanks());
        }

        // Tabs are the channel keys ordered by ChannelComparator, so the tab order does not follow
        // the HashMap's own ordering.
        List<String> tabs = new ArrayList<String>(storeMap.keySet());
        Collections.sort(tabs, new ChannelComparator());
        if (tabs.isEmpty())
            return;
        // The first sorted channel is selected only when no tab has been chosen yet.
        if (selectedTab == null)
            selectedTab = tabs.get(0);

        TopTabView tabView = new TopTabView(this, tabs, this, selectedTab, getBrandColorStr(),
                getScreenWidth(), getTopTabHeight());
        tabView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight(),
                LayoutParams.MATCH_PARENT, getTopTabHeight()));
        contentView.addView(tabView);

        // Draws the table for the selected tab once the tab bar is in place.
        updateTable(selectedTab);
    }

    @Override
    public void failure(String url, int code, String message) {

    }

    @Override
    protected void backAction() {
        finish();
    }
}
