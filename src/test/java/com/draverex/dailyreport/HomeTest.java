/*
 * Checks the home screen after a full login and pattern set-up: the title shows the data date, the
 * brand rows sit inside the first ScrollView, and the menu offers a date picker and a switch to
 * today's real-time data. It also checks that tapping a brand row opens the activity of that
 * brand's first report page. The helpers find views by type and position, the first TextView as
 * the title and the first Button as the menu, so they depend on the home layout's order. home() is
 * the shared way for other test classes to reach a loaded home screen.
 */
package com.draverex.dailyreport;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draverex.dailyreport.activity.BrandActivity;
import com.draverex.dailyreport.activity.IndexActivity;
import com.draverex.dailyreport.activity.LockSetupActivity;
import com.draverex.dailyreport.activity.kpi.KPIActivity;
import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.enumeration.ViewType;
import com.draverex.dailyreport.view.CalendarView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppTest {

    /** Logs in, sets a pattern and waits for the home screen's brands. */
    static IndexActivity home() {
        LockSetupActivity setup = LoginTest.logIn("manager", "pb2026");
        GestureTest.drawPattern(setup, GestureTest.L_SHAPE);
        GestureTest.drawPattern(setup, GestureTest.L_SHAPE);
        IndexActivity home = next(setup, IndexActivity.class);
        // Brand rows arrive after an asynchronous load, so the wait lasts until at least one row
        // is found.
        waitUntil("the brands", () -> !brandRows(home).isEmpty());
        return home;
    }

    static List<View> brandRows(IndexActivity home) {
        List<View> scrolls = findAll(home.getWindow().getDecorView(), ScrollView.class);
        // With no ScrollView yet, the empty list itself is returned, so callers see no rows
        // instead of an index error. Every TextView under the scroll view's single child counts,
        // so a brand with an extra line adds more than one row.
        return scrolls.isEmpty() ? scrolls : findAll(((ScrollView) scrolls.get(0)).getChildAt(0), TextView.class);
    }

    static String title(IndexActivity home) {
        return ((TextView) findAll(home.getWindow().getDecorView(), TextView.class).get(0)).getText().toString();
    }

    static String titleFor(Date date) {
        // The weekday prefix of the Chinese full weekday name is swapped for the short form the
        // title uses, so the result can be compared with the title as text.
        return new SimpleDateFormat("MM月dd日 EEEE", Locale.CHINESE).format(date).replace("星期", "周");
    }

    static void openMenu(IndexActivity home) {
        findAll(home.getWindow().getDecorView(), Button.class).get(0).performClick();
    }

    @Test
    public void brandsWithTheirAmountsAndTheDataDate() {
        IndexActivity home = home();
        // Without a chosen date, the home screen shows the day before today.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        assertEquals(titleFor(yesterday.getTime()), title(home));
        // 女装, 男装, 乐町 and 电商 with its GMV line
        assertEquals(5, brandRows(home).size());
        // Row index 3 is the GMV line that belongs to the online brand, which is why four brands
        // give five rows.
        assertTrue(((TextView) brandRows(home).get(3)).getText().toString().endsWith("(GMV)"));
    }

    @Test
    public void calendarReloadsTheChosenDate() {
        IndexActivity home = home();
        openMenu(home);
        tap(home, "选择日期");
        CalendarView calendar = (CalendarView) findAll(home.getWindow().getDecorView(), CalendarView.class).get(0);
        // Date.getDate() is the day of the month; the current day is skipped so that the click
        // really changes the date.
        String today = String.valueOf(PBApplication.getInstance().getCurrentUser().getDate().getDate());
        TextView day = null;
        // Keeps the last clickable, all-digit TextView other than the current day. This assumes
        // such views in the calendar are its day cells.
        for (View v : findAll(calendar, TextView.class)) {
            String text = ((TextView) v).getText().toString();
            if (v.hasOnClickListeners() && text.matches("\\d+") && !text.equals(today)) {
                day = (TextView) v;
            }
        }
        assertNotNull(day);
        day.performClick();
        Date chosen = PBApplication.getInstance().getCurrentUser().getDate();
        // The user's date is read after the click, so it already holds the picked day; the title
        // must catch up once the reload ends.
        waitUntil("the chosen date's data", () -> title(home).equals(titleFor(chosen)));
        assertEquals(day.getText().toString(), String.valueOf(chosen.getDate()));
        // Choosing a past date turns real-time mode off.
        assertFalse(PBApplication.getInstance().isRealTime());
    }

    @Test
    public void noCalendarBeforeALoadHasSucceeded() {
        // Started without a login, the load fails with an alert, and the date picker must then
        // refuse to open.
        IndexActivity home = start(IndexActivity.class, new android.content.Intent());
        waitForAlert();
        openMenu(home);
        tap(home, "选择日期");
        assertTrue(findAll(home.getWindow().getDecorView(), CalendarView.class).isEmpty());
    }

    @Test
    public void todaysDataSwitchesToRealTime() {
        IndexActivity home = home();
        openMenu(home);
        tap(home, "今日数据");
        waitUntil("today's data", () -> title(home).equals(titleFor(new Date())));
        assertTrue(PBApplication.getInstance().isRealTime());
        ((View) brandRows(home).get(0).getParent()).performClick();
        KPIActivity kpi = next(home, KPIActivity.class);
        assertEquals("女装", kpi.getIntent().getStringExtra("brand"));
        waitForText(kpi, "更新时间:");
    }

    @Test
    public void brandOpensItsFirstReportPage() {
        IndexActivity home = home();
        ((View) brandRows(home).get(0).getParent()).performClick();
        BrandActivity brand = next(home, BrandActivity.class);
        // The "index" extra carries the ViewType of the brand's first report page; -1 marks a
        // missing extra.
        assertEquals(ViewType.BRAND_VIEW.getIndex(), brand.getIntent().getIntExtra("index", -1));

        ((View) brandRows(home).get(2).getParent()).performClick();
        // The third row's brand opens KPIActivity instead, so which first page opens depends on
        // the brand.
        KPIActivity kpi = next(home, KPIActivity.class);
        assertEquals(ViewType.KPI_VIEW.getIndex(), kpi.getIntent().getIntExtra("index", -1));
    }
}
