/*
 * Opens each KPI report screen for a brand through report and waits for labels that come from the
 * server data. The reports covered are key figures with the stores that have not uploaded, member
 * shares and structure, target areas, retail splits, comparable stores, deliveries and returns,
 * and GMV per channel. Most tests only wait for text, so passing shows that data loaded and was
 * drawn; a few also check tab switches, chart replacement or the real-time amount. report,
 * waitForText, assertShares and row come from AppTest.
 */
package com.draverex.dailyreport;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.draverex.dailyreport.activity.kpi.DeliveryReturnActivity;
import com.draverex.dailyreport.activity.kpi.KPIActivity;
import com.draverex.dailyreport.activity.kpi.MemberKPIActivity;
import com.draverex.dailyreport.activity.kpi.RetailActivity;
import com.draverex.dailyreport.activity.kpi.RetailTargetActivity;
import com.draverex.dailyreport.activity.store.NoRetailStoreActivity;
import com.draverex.dailyreport.activity.store.StoreCompareActivity;
import com.draverex.dailyreport.activity.zhuanti.GMVActivity;
import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.enumeration.ViewType;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 11 to 17 and 32: the KPI reports. */
public class KpiReportsTest extends AppTest {

    @Test
    public void keyFiguresAndTheStoresThatHaveNotUploaded() {
        KPIActivity kpi = report(KPIActivity.class, "女装", ViewType.KPI_VIEW);
        waitForText(kpi, "线下");
        waitForText(kpi, "直营");
        waitForText(kpi, "零售额");
        // The button label carries the count of stores that have not uploaded; the list opens on
        // direct stores, and the franchise tab switches to the others.
        TextView button = waitForText(kpi, "未上传店铺(2家)");
        button.performClick();
        NoRetailStoreActivity missing = next(kpi, NoRetailStoreActivity.class);
        waitForText(missing, "广州天河店");
        tap(missing, "加盟");
        waitForText(missing, "宁波天一店");
    }

    @Test
    public void realTimeKeyFigures() {
        // home() only supplies a logged-in user; real-time mode and today's date are then set by
        // hand, and KPIActivity is started with just a brand.
        HomeTest.home();
        PBApplication.getInstance().setRealTime(true);
        PBApplication.getInstance().getCurrentUser().setDate(new java.util.Date());
        KPIActivity kpi = start(KPIActivity.class, new Intent().putExtra("brand", "女装"));
        waitForText(kpi, "更新时间:");
        // The real-time load leaves its amount on the application object.
        assertNotNull(PBApplication.getInstance().getRealTimeAmount());
        waitForText(kpi, "线下");
    }

    @Test
    public void memberContributionTabs() {
        MemberKPIActivity member = report(MemberKPIActivity.class, "女装", ViewType.MEMBER_KPI_VIEW);
        waitForText(member, "直营");
        assertShares(member, "零售额");
        assertShares(member, "票数");
        // Switching to the structure tab shows member counts, and switching back to the indicator
        // tab shows the channel figures again.
        tap(member, "结构");
        waitForText(member, "会员数");
        tap(member, "指标");
        waitForText(member, "直营");
    }

    @Test
    public void retailTargetGaugeAndAreas() {
        RetailTargetActivity target = report(RetailTargetActivity.class, "女装", ViewType.TARGET_KPI_VIEW);
        waitForText(target, "女装华东");
        waitForText(target, "女装华南");
    }

    @Test
    public void retailSplitByChannelTypeAndArea() {
        RetailActivity retail = report(RetailActivity.class, "女装", ViewType.RETAIL_VIEW);
        waitForText(retail, "联营");
        tap(retail, "店铺类型");
        waitForText(retail, "全部");
        tap(retail, "管理部门");
        tap(retail, "直营");
        // the chart is replaced, and the chosen channel's notch fits its own tab
        assertEquals(1, findAll(retail.getWindow().getDecorView(), WebView.class).size());
        // The tab is the label's parent. Its width is 0 until layout, so the wait comes before
        // comparing it with the width of its background bitmap.
        View tab = (View) findText(retail, "直营").getParent();
        waitUntil("the tabs laid out", () -> tab.getWidth() > 0);
        assertEquals(tab.getWidth(), ((BitmapDrawable) tab.getBackground()).getBitmap().getWidth());
    }

    @Test
    public void comparableStores() {
        StoreCompareActivity compare = report(StoreCompareActivity.class, "女装", ViewType.STORE_COMPARE_VIEW);
        waitForText(compare, "可比店铺数");
        waitForText(compare, "直营");
        assertShares(compare, "可比零售额占比");
        // The two rows must hold different values, so the table does not show one figure twice.
        assertNotEquals(row(compare, "周天可比"), row(compare, "可比零售额占比"));
    }

    @Test
    public void deliveriesAndReturns() {
        DeliveryReturnActivity dr = report(DeliveryReturnActivity.class, "女装", ViewType.DELIVERY_RETURN_VIEW);
        waitForText(dr, "合计");
        waitForText(dr, "发货统计");
        waitForText(dr, "退货统计");
    }

    @Test
    public void gmvPerChannel() {
        GMVActivity gmv = report(GMVActivity.class, "电商", ViewType.GMV_VIEW);
        // The label with two trailing spaces is the start of the amount text, and the whole text
        // is kept to compare after the channel changes.
        String women = waitForText(gmv, "零售额  ").getText().toString();
        tap(gmv, "男装");
        // waitForText finds the view again on each poll, so a view rebuilt after the switch is
        // still read.
        waitUntil("the other channel's GMV", () -> !waitForText(gmv, "零售额  ").getText().toString().equals(women));
    }
}
