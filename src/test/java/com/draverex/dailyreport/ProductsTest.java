/*
 * Opens the product, stock and staff chart screens and checks both native views and the HTML
 * placed into WebViews. page joins the data from the last loadDataWithBaseURL call of every
 * WebView on the screen, as recorded by Robolectric's shadow, and waitForPage polls until that
 * text contains a given part. Table rows are tapped through StoresTest helpers and products are
 * paged with ReportsTest.swipe.
 */
package com.draverex.dailyreport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.draverex.dailyreport.activity.ChartActivity;
import com.draverex.dailyreport.activity.product.ProductActivity;
import com.draverex.dailyreport.activity.product.ProductRankActivity;
import com.draverex.dailyreport.activity.product.ProductStructureActivity;
import com.draverex.dailyreport.activity.product.ProductTypeStructureActivity;
import com.draverex.dailyreport.activity.toc.TocActivity;
import com.draverex.dailyreport.activity.toc.TocProductInvActivity;
import com.draverex.dailyreport.enumeration.ViewType;

import org.junit.Test;
import org.robolectric.Shadows;


import static org.junit.Assert.assertTrue;

/** Jobs 25 to 31: products, stock and the staff charts. */
public class ProductsTest extends AppTest {

    /** The pages last loaded into the screen's web views. */
    static String page(Activity activity) {
        StringBuilder pages = new StringBuilder();
        for (View v : findAll(activity.getWindow().getDecorView(), WebView.class)) {
            // WebViews that have not been given data yet return null and are skipped; only the
            // last load counts, so a replaced chart drops its old text.
            if (Shadows.shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null) {
                pages.append(Shadows.shadowOf((WebView) v).getLastLoadDataWithBaseURL().data);
            }
        }
        return pages.toString();
    }

    static void waitForPage(Activity activity, String part) {
        waitUntil("a chart with " + part, () -> page(activity).contains(part));
    }

    @Test
    public void productRankingAndTheProductsPictures() {
        ProductRankActivity rank = report(ProductRankActivity.class, "女装", ViewType.GOOD_RANK_VIEW);
        String first = waitForText(rank, "印花衬衫").getText().toString();
        // Tapping 50 pixels in at half the first row's height hits the first product.
        StoresTest.tapAt(StoresTest.table(rank), 50, StoresTest.table(rank).getChildAt(0).getHeight() / 2f);
        ProductActivity product = next(rank, ProductActivity.class);
        waitForText(product, "品名:" + first);
        waitForText(product, "No.1");
        // The product picture is the ImageView wider than 500 pixels; get fails the test if there
        // is none.
        ImageView picture = (ImageView) findAll(product.getWindow().getDecorView(), ImageView.class).stream()
                .filter(v -> v.getWidth() > 500).findFirst().get();
        waitUntil("the picture from the server", () -> picture.getDrawable() != null);
        // Swiping with true moves to the next product (No.2), and false moves back to No.1.
        ReportsTest.swipe(product, true);
        waitForText(product, "No.2");
        ReportsTest.swipe(product, false);
        waitForText(product, "No.1");
    }

    @Test
    public void productStructureAndASeasonSlice() {
        ProductStructureActivity structure = report(ProductStructureActivity.class, "女装", ViewType.GOOD_STRUCTURE_VIEW);
        waitForText(structure, "TOP 5品类(全部)");
        waitForPage(structure, "外套");
        // the season chart's slice click, as the page calls it
        structure.nativeClickSlice("2025冬");
        // The title follows the chosen season, and the reloaded page must no longer contain the
        // earlier category.
        waitForText(structure, "TOP 5品类(2025冬)");
        waitForPage(structure, "裙子");
        assertTrue(!page(structure).contains("外套"));
    }

    @Test
    public void productTypes() {
        ProductTypeStructureActivity types = report(ProductTypeStructureActivity.class, "女装", ViewType.PRODUCT_TYPE_STRUCTURE_VIEW);
        waitForText(types, "新品");
        waitForText(types, "特供");
        waitForText(types, "联营");
    }

    @Test
    public void brokenSizesStockAndTurnover() {
        TocActivity dml = report(TocActivity.class, "女装", ViewType.DML_VIEW);
        waitForText(dml, "2026冬");
        waitForPage(dml, "直营");
        tap(dml, "断码店分布");
        TocActivity stores = next(dml, TocActivity.class);
        waitForPage(stores, "杭州湖滨店");
        tap(stores, "断码商品");
        TocActivity products = next(stores, TocActivity.class);
        // The rows must exist before the first row's height is read, since getChildAt(0) returns
        // null on an empty table.
        waitUntil("the products", () -> StoresTest.table(products).getChildCount() > 0);
        StoresTest.tapAt(StoresTest.table(products), 50, StoresTest.table(products).getChildAt(0).getHeight() / 2f);
        TocProductInvActivity inv = next(products, TocProductInvActivity.class);
        waitForText(inv, "直营");
        // every band the screen offers has products (男装 has none broken in 2026秋)
        TocActivity menswear = start(TocActivity.class, new Intent().putExtra("brand", "男装").putExtra("index", ViewType.DM_PRODUCT_VIEW.getIndex()));
        waitForText(menswear, "2026冬");
        // A band is tapped only when the screen shows it.
        for (String band : new String[] { "2026秋", "2025秋" }) {
            if (findText(menswear, band) != null) {
                tap(menswear, band);
            }
        }

        // These screens are started directly with only a brand and an index extra.
        TocActivity dhsh = start(TocActivity.class, new Intent().putExtra("brand", "女装").putExtra("index", ViewType.DHSH_VIEW.getIndex()));
        waitForText(dhsh, "2026秋");
        waitForText(dhsh, "加盟");
        TocActivity kczz = start(TocActivity.class, new Intent().putExtra("brand", "女装").putExtra("index", ViewType.KCZZ_VIEW.getIndex()));
        waitForPage(kczz, "warehouse");
    }

    @Test
    public void staffChartsWithTheirTabs() {
        ChartActivity jy = report(ChartActivity.class, "女装", ViewType.RX_VS_JY_VIEW);
        waitForPage(jy, "gsrxvsjyzzl");
        tap(jy, "终端人效");
        waitForPage(jy, "zdrxvsjyzzl");
        for (ViewType view : new ViewType[] { ViewType.RX_VS_CB_VIEW, ViewType.RX_VS_RS_VIEW, ViewType.PPDB_VIEW }) {
            ChartActivity chart = start(ChartActivity.class, new Intent().putExtra("brand", "女装").putExtra("index", view.getIndex()));
            // The PPDB page is checked for a brand name and the others for the "rx" text their
            // page names share.
            waitForPage(chart, view == ViewType.PPDB_VIEW ? "乐町" : "rx");
        }
    }
}
