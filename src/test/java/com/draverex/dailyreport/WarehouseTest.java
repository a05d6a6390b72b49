/*
 * Tests the warehouse and channel reports: cloud warehouse shares and the table's fit, the
 * customer flow order, warehouse moves with a slice for one channel, holidays per channel, and
 * channel shares per brand. Each test opens its report through report(...) with a brand and a
 * ViewType, then reads page or table text through the ProductsTest and StoresTest helpers.
 */
package com.draverex.dailyreport;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.draverex.dailyreport.activity.ykcj.CdsfActivity;
import com.draverex.dailyreport.activity.ykcj.JrfxActivity;
import com.draverex.dailyreport.activity.ykcj.KlfxActivity;
import com.draverex.dailyreport.activity.ykcj.QdzbActivity;
import com.draverex.dailyreport.activity.ykcj.YcwbActivity;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.view.ChannelTabScrollerView;
import com.draverex.dailyreport.view.TableView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 33 to 37: the warehouse and channel reports. */
public class WarehouseTest extends AppTest {

    @Test
    public void cloudWarehouseTabs() {
        YcwbActivity ycwb = report(YcwbActivity.class, "男装", ViewType.YCWB_VIEW);
        waitForText(ycwb, "直营");
        assertShares(ycwb, "零售额");
        assertShares(ycwb, "票数");
        assertShares(ycwb, "同城率");
        tap(ycwb, "指标");
        waitForText(ycwb, "同城单数");
        // After switching to 指标, the table's top margin plus its height must fit inside its
        // parent's height.
        View table = findAll(ycwb.getWindow().getDecorView(), TableView.class).get(0);
        ViewGroup.MarginLayoutParams place = (ViewGroup.MarginLayoutParams) table.getLayoutParams();
        assertTrue(place.topMargin + place.height <= ((View) table.getParent()).getHeight());
    }

    @Test
    public void customerFlowHeaderFlipsTheOrder() {
        KlfxActivity klfx = report(KlfxActivity.class, "男装", ViewType.KLFX_VIEW);
        // With three rows, the header tap must swap first and last: the old row 2 becomes row 0
        // and the old row 0 becomes row 2.
        waitUntil("the stores", () -> StoresTest.table(klfx).getChildCount() == 3);
        String most = StoresTest.storeName(StoresTest.table(klfx), 0);
        String fewest = StoresTest.storeName(StoresTest.table(klfx), 2);
        assertNotEquals(most, fewest);
        tap(klfx, "客流量");
        waitUntil("the other order", () -> fewest.equals(StoresTest.storeName(StoresTest.table(klfx), 0)));
        assertEquals(most, StoresTest.storeName(StoresTest.table(klfx), 2));
    }

    @Test
    public void warehouseMovesAndASliceForOneChannel() {
        CdsfActivity cdsf = report(CdsfActivity.class, "男装", ViewType.ZCSF_VIEW);
        ProductsTest.waitForPage(cdsf, "加盟");
        waitForText(cdsf, "全部 \t");
        String outbound = ProductsTest.page(cdsf);
        // Slicing on 加盟 changes the page, and "all" must bring back exactly the outbound text seen
        // first.
        cdsf.nativeClickSlice("加盟");
        waitUntil("加盟's seasons", () -> !ProductsTest.page(cdsf).equals(outbound));
        String sliced = ProductsTest.page(cdsf);
        cdsf.nativeClickSlice("all");
        waitUntil("every channel's seasons again", () -> ProductsTest.page(cdsf).equals(outbound));
        assertNotEquals(outbound, sliced);
        // The 入库 tab replaces the outbound figures.
        tap(cdsf, "入库");
        waitUntil("the inbound pieces", () -> !ProductsTest.page(cdsf).equals(outbound));
    }

    @Test
    public void holidaysPerChannel() {
        JrfxActivity jrfx = report(JrfxActivity.class, "男装", ViewType.JRFX_VIEW);
        waitForText(jrfx, "国庆");
        // The 加盟 tab shows holidays that differ from the default view's, such as 双十一.
        tap(jrfx, "加盟");
        waitForText(jrfx, "双十一");
    }

    @Test
    public void channelSharesPerBrand() {
        QdzbActivity qdzb = report(QdzbActivity.class, "男装", ViewType.QDZB_VIEW);
        ProductsTest.waitForPage(qdzb, "联营");
        assertTrue(ProductsTest.page(qdzb).contains("直营") && ProductsTest.page(qdzb).contains("加盟"));
        // 电商: a tab for each brand that the online stores sell
        QdzbActivity online = start(QdzbActivity.class, new Intent().putExtra("brand", "电商").putExtra("index", ViewType.QDZB_VIEW.getIndex()));
        ProductsTest.waitForPage(online, "天猫旗舰店");
        View tabs = findAll(online.getWindow().getDecorView(), ChannelTabScrollerView.class).get(0);
        View chart = findAll(online.getWindow().getDecorView(), WebView.class).get(0);
        // The chart's top margin must start at or below the brand tabs' bottom, so the tabs do not
        // cover it.
        assertTrue(((ViewGroup.MarginLayoutParams) chart.getLayoutParams()).topMargin >= tabs.getBottom());
        // Choosing the 男装 tab lists a different online store and drops 天猫旗舰店.
        tap(online, "男装");
        ProductsTest.waitForPage(online, "京东旗舰店");
        assertTrue(!ProductsTest.page(online).contains("天猫旗舰店"));
    }
}
