/*
 * Searches stores by keyword typed into a box drawn in the header bar. Typing two or more
 * characters schedules a search 2 seconds after the last edit, and the keyboard action searches at
 * once; both paths share one Timer, which each edit cancels and replaces. Each "/storeSearch.do"
 * response replaces the table with one row per store: a blank cell, the name and a favorite
 * button. Any other response is taken as a favorite toggle result and flips the store flag and
 * button image.
 */
package com.draverex.dailyreport.activity.store;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.SwipeActivity;
import com.draverex.dailyreport.bean.Store;
import com.draverex.dailyreport.bean.StoreFavorite;
import com.draverex.dailyreport.bean.TableCell;
import com.draverex.dailyreport.bean.TableHeader;
import com.draverex.dailyreport.callback.TableCellOnClickListener;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.StoreRequest;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.TableView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class StoreSearchActivity extends SwipeActivity implements HttpCallback, TableCellOnClickListener {

    private EditText searchEdit;
    /**
     * Holds the pending delayed search; its run calls doSearch on the Timer's own thread.
     */
    private Timer timer;

    // 加载页面
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        index = ViewType.STORE_SEARCH_VIEW;
        dateType = getDateType();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getDailyViewHeight() {
        // 30 taller than the base header, to hold the search box.
        return super.getDailyViewHeight() + 30;
    }

    @Override
    protected RelativeLayout createDailyView(int iconResid, String label) {
        int dailyViewHeight = getDailyViewHeight();
        RelativeLayout dailyView = LayoutHelper.getRelativeLayout(this, 0, 0, -1, dailyViewHeight);
        dailyView.setBackgroundColor(getBrandColor());
        return dailyView;
    }

    @Override
    protected void loadView() {
        super.loadView();

        dailyView = createDailyView(1, null);

        // The icon's width and height place the icon, the white block behind it and the left edge
        // of the edit box.
        BitmapFactory.Options dims = PBUtil.getImageDimensions(getResources(), R.drawable.greysearch);
        int iconHeight = dims.outHeight;
        int iconWidth = dims.outWidth;

        RelativeLayout blankView = new RelativeLayout(this);
        // A white block at x 50, as wide as the icon and as tall as the edit box, sits behind the
        // icon so the icon and box read as one white field.
        blankView.setLayoutParams(LayoutHelper.getLTLayoutParams(50, 10, iconWidth, getDailyViewHeight() - 20));
        blankView.setBackgroundColor(Color.WHITE);

        ImageView iv = new ImageView(this);
        iv.setBackgroundResource(R.drawable.greysearch);
        // Centered vertically within the header.
        iv.setLayoutParams(LayoutHelper.getLTLayoutParams(50, (getDailyViewHeight() - iconHeight) / 2, iconWidth, iconHeight));

        searchEdit = new EditText(this);
        searchEdit.setLines(1);
        // Starts right after the icon and ends 50 from the right edge; e.g. screen 1080 and icon
        // 40 give x 90 and width 940, ending at 1030.
        searchEdit.setLayoutParams(LayoutHelper.getLTLayoutParams(iconWidth + 50, 10, getScreenWidth() - 100 - iconWidth, getDailyViewHeight() - 20));
        searchEdit.setBackgroundColor(Color.WHITE);
        searchEdit.setHint("请输入关键字");
        searchEdit.setTextColor(Color.parseColor("#a3a3a3"));
        searchEdit.setHintTextColor(Color.parseColor("#a3a3a3"));
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cancels any search still waiting, so only the last edit's search fires.
                if (timer != null) {
                    timer.cancel();
                }
                // Below two characters nothing is scheduled and the current results are removed;
                // e.g. deleting down to one character clears the table.
                if (searchEdit.getText() != null && searchEdit.getText().toString().length() >= 2) {
                    timer = new Timer();

                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            doSearch();
                        }
                    }, 2000);
                } else {
                    if (tableView != null) {
                        contentView.removeView(tableView);
                    }
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action searches at once, whatever the text length, and returning
                // true consumes the action.
                if (timer != null) {
                    timer.cancel();
                }
                doSearch();
                return true;
            }
        });
        // The icon is added last, so it is drawn over the white block.
        dailyView.addView(searchEdit);
        dailyView.addView(blankView);
        dailyView.addView(iv);

        contentView.addView(dailyView);
    }

    private void doSearch() {
        // Sends the text exactly as typed; the reply comes back through success.
        StoreRequest.storeSearch(brand, searchEdit.getText().toString(), this);
    }

    // 成功响应
    @Override
    public void success(String url, Object data) {
        if (url.equals("/storeSearch.do")) {
            // Each search result replaces the previous table.
            if (tableView != null) {
                contentView.removeView(tableView);
            }
            // 视图表头
            List<TableHeader> headers = new ArrayList<TableHeader>();
            // 视图数据
            List<List<TableCell>> datas = new ArrayList<List<TableCell>>();
            // Widths are 1+12+2 = 15 fifteenths of the screen; the labels are empty, and the table
            // below is given a header height of 0.
            headers.add(new TableHeader("", getScreenWidth() * 1 / 15));
            headers.add(new TableHeader("", getScreenWidth() * 12 / 15));
            headers.add(new TableHeader("", getScreenWidth() * 2 / 15));
            List<Store> stores = (List<Store>) data;
            for (int i = 0; i < stores.size(); i++) {
                Store rank = stores.get(i);
                List<TableCell> ds = new ArrayList<TableCell>();
                datas.add(ds);
                ds.add(new TableCell(""));
                TableCell nameCell;
                if (brand.equals("DRAVEREX")) {
                    // This shadows the brand field; under DRAVEREX, the sub-brand prefix is
                    // shortened in the same way as the rank list.
                    String brand = rank.getBrand().replace("MG公司", "MG");
                    nameCell = new TableCell(brand + rank.getStoreName()).gravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                } else {
                    nameCell = new TableCell(rank.getStoreName()).gravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                }
                nameCell.setLines(2);
                ds.add(nameCell);

                if (rank.isFavorite()) {
                    ds.add(new TableCell(R.drawable.yiguanzhu, rank, this));
                } else {
                    ds.add(new TableCell(R.drawable.weiguanzhu, rank, this));
                }
            }
            // With no header, the full table height over 8 gives the row height.
            tableView = new TableView(this, brand, index, getScreenWidth(), getTableHeight(), getTableHeight() / 8, 0,
                    headers, datas);
            tableView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, getDailyViewHeight(), -1, getTableHeight()));
            contentView.addView(tableView);
        } else {
            // Any url other than the search one is handled as a favorite toggle result.
            StoreFavorite sf = (StoreFavorite) data;

            if (sf.isSuccess()) {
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
    public void onClick(TableCell cell, Button button) {
        Store store = (Store) cell.getRefObj();
        StoreRequest.changeFavoriteStore(store, !store.isFavorite(), button, this);
    }

    @Override
    public void failure(String url, int code, String message) {
    }

    @Override
    protected void backAction() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // a search still pending when the screen goes is dropped
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

}
