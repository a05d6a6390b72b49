/*
 * Drives the brand report screens end to end: brandReport goes from the home screen into the
 * brand's first report, and the tests then read its figures, change its period, open its help and
 * move to other reports by swipe, bottom bar and report grid. Most assertions read the screen
 * through infoText, which joins every TextView's text into one string. Each test starts from
 * HomeTest.home() and uses the AppTest helpers (next, waitUntil, findAll, drag, tap) to move from
 * one activity to the next.
 */
package com.draverex.dailyreport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draverex.dailyreport.activity.BrandActivity;
import com.draverex.dailyreport.activity.IndexActivity;
import com.draverex.dailyreport.activity.NavigationActivity;
import com.draverex.dailyreport.activity.kpi.KPIActivity;
import com.draverex.dailyreport.activity.kpi.MemberKPIActivity;
import com.draverex.dailyreport.activity.store.StoreRankActivity;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.util.KeyValueUtils;
import com.draverex.dailyreport.view.HelpView;
import com.draverex.dailyreport.view.PeriodTabView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 6, moving between reports, and job 10, 零售总览. */
public class ReportsTest extends AppTest {

    /** From the home screen, opens the brand's first report, past its first-use hint. */
    static BrandActivity brandReport(IndexActivity home) {
        ((View) HomeTest.brandRows(home).get(0).getParent()).performClick();
        BrandActivity brand = next(home, BrandActivity.class);
        // With no FIRST_ACCESS value stored, the first ImageView that has a click listener is
        // tapped to get past the hint. Once the value is set, this step is skipped.
        if (KeyValueUtils.getStringValue(brand, "FIRST_ACCESS") == null) {
            findAll(brand.getWindow().getDecorView(), android.widget.ImageView.class).stream()
                    .filter(View::hasOnClickListeners).findFirst().get().performClick();
        }
        // The check needs 零售额 followed by two spaces, so the label text alone does not end the
        // wait.
        waitUntil("the brand's figures", () -> infoText(brand).contains("零售额  "));
        return brand;
    }

    /**
     * Drags across the window at y = 500 through a midpoint. For example, toNext gives the points
     * 900, 500 and 100 on x; the other way reverses them.
     */
    static void swipe(Activity activity, boolean toNext) {
        View root = activity.getWindow().getDecorView();
        float from = toNext ? 900 : 100;
        float to = toNext ? 100 : 900;
        drag(root, from, 500, (from + to) / 2, 500, to, 500);
    }

    /** Taps the title bar's "more" button at its right end. */
    static void openShareSheet(Activity report) {
        // The button is picked by its right edge being at or past 1040 pixels, so the choice
        // depends on the test screen's width. If no shown button qualifies, get() throws
        // NoSuchElementException.
        findAll(report.getWindow().getDecorView(), android.widget.Button.class).stream()
                .filter(b -> b.isShown() && b.getRight() >= 1040).findFirst().get().performClick();
    }

    /**
     * A '|' follows every text, so a check such as contains("|直营|") matches a whole TextView's
     * text and not part of a longer one.
     */
    static String infoText(BrandActivity brand) {
        StringBuilder all = new StringBuilder();
        for (View v : findAll(brand.getWindow().getDecorView(), TextView.class)) {
            all.append(((TextView) v).getText()).append('|');
        }
        return all.toString();
    }

    @Test
    public void retailOverviewShowsTheBrandAndFollowsThePeriod() {
        BrandActivity brand = brandReport(HomeTest.home());
        String text = infoText(brand);
        assertTrue(text, text.contains("周天同比") && text.contains("|直营|") && text.contains("|加盟|") && text.contains("|联营|"));

        // Clicks each period tab whose date type is "months". The wait for 月同比 below then shows
        // that the figures followed the new period.
        for (View v : findAll(brand.getWindow().getDecorView(), PeriodTabView.class)) {
            if (((PeriodTabView) v).getDateType().equals("months")) {
                v.performClick();
            }
        }
        waitUntil("the month's figures", () -> infoText(brand).contains("月同比"));
    }

    @Test
    public void swipesTabsGridHelpAndBack() {
        IndexActivity home = HomeTest.home();
        BrandActivity brand = brandReport(home);

        // help behind the info line's button
        View help = findAll(brand.getWindow().getDecorView(), android.widget.Button.class).stream()
                .filter(b -> b.getWidth() == 60 && b.hasOnClickListeners() && b.isShown()).reduce((a, b) -> b).get();
        // The help button is the last shown, clickable Button exactly 60 pixels wide, since
        // reduce((a, b) -> b) keeps the last match. Clicking it adds a HelpView that explains
        // 周天同比.
        help.performClick();
        HelpView helpView = (HelpView) findAll(brand.getWindow().getDecorView(), HelpView.class).get(0);
        assertTrue(infoText(brand).contains("|周天同比|") && infoText(brand).contains("本周一至今的零售额与去年同期相比"));
        assertNotNull(helpView.getParent());

        // swipe left: the first view of the next page group
        brand.hideShadowView();
        // A swipe toward the next group must start KPIActivity, carrying KPI_VIEW's index as its
        // "index" extra.
        swipe(brand, true);
        KPIActivity kpi = next(brand, KPIActivity.class);
        assertEquals(ViewType.KPI_VIEW.getIndex(), kpi.getIntent().getIntExtra("index", -1));

        // the bottom bar switches between the views of one page
        tap(kpi, "会员贡献");
        MemberKPIActivity member = next(kpi, MemberKPIActivity.class);

        // swipe right: back to the previous group
        swipe(member, false);
        // A right swipe from the member view returns to BrandActivity.
        next(member, BrandActivity.class);

        // the report grid
        openShareSheet(member);
        // The grid is opened from the member view's own share sheet.
        tapButtonAbove(member, "切换报表");
        NavigationActivity grid = next(member, NavigationActivity.class);
        tap(grid, "店铺排名");
        StoreRankActivity rank = next(grid, StoreRankActivity.class);
        // The chosen report receives the brand, 女装, as its "brand" extra.
        assertEquals("女装", rank.getIntent().getStringExtra("brand"));

        rank.onBackPressed();
        // Back from the ranking starts IndexActivity rather than only finishing the screen.
        Intent back = org.robolectric.Shadows.shadowOf(rank).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), back.getComponent().getClassName());
    }
}
