/*
 * Shows the brand GMV report screen on top of BrandActivity, starting on the 女装 channel with the
 * GMV view selected. doLoad asks BrandRequest for "电商GMV" data for the current channel and date
 * type, with this activity as the callback. loadRightButton creates a period selector but does not
 * attach it; loadView adds it to mainView, so loadRightButton must have run before loadView or the
 * view is still null. Picking a period saves the date type here and in PBApplication, then calls
 * changePeriod.
 */
package com.draverex.dailyreport.activity.zhuanti;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.draverex.dailyreport.activity.BrandActivity;
import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.callback.PeriodSelectOnClickListener;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.http.BrandRequest;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.PeriodSelectView;

public class GMVActivity extends BrandActivity implements PeriodSelectOnClickListener {

    private PeriodSelectView periodSelectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so later loads such as doLoad pass this channel and view
        // index.
        channel = "女装";
        index = ViewType.GMV_VIEW;
    }

    @Override
    protected void doLoad() {
        BrandRequest.load("电商GMV", this.channel, this.dateType, this);
    }

    @Override
    protected String getDailyTitle() {
        return "全品牌";
    }

    @Override
    protected int getDailyViewHeight() {
        // The daily view is as tall as the outHeight that PBUtil reports for the tab_brand
        // drawable.
        BitmapFactory.Options opts = PBUtil.getImageDimensions(getResources(), R.drawable.tab_brand);
        int dailyViewHeight = opts.outHeight;
        return dailyViewHeight;
    }

    @Override
    protected void loadRightButton(RelativeLayout rl) {
        // The selector is 200 by 600 and placed at the top, 210 from the right edge; on a
        // 1080-wide screen its left is 870, leaving 10 at the right. The rl argument is not used.
        periodSelectView = new PeriodSelectView(GMVActivity.this, this, this.dateType, 200, 600);
        periodSelectView.setLayoutParams(LayoutHelper.getLTLayoutParams(this.getScreenWidth() - 210, 0, 200, 600));
    }

    @Override
    public void onClick(String dateType) {
        // Saved in the application as well, so other screens read the same period from
        // getSelectedDateType.
        this.dateType = dateType;
        getPBApplication().setSelectedDateType(this.dateType);
        changePeriod();
    }

    @Override
    protected void loadView() {
        super.loadView();
        this.mainView.addView(periodSelectView);
    }

    @Override
    protected void backAction() {
        this.finish();
    }

}
