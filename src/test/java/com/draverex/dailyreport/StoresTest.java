/*
 * Tests the store reports: the open and close totals and their map, the ranking with paging, order
 * and follow buttons, the real-time ranking, and favourites with search and comparison. Helpers
 * read rows from the last ListView in the window and find a row's store name and its trailing
 * picture button. The follow state is read from the resource id that the button background was
 * created from. Some tests set the user's date or the real-time flag on PBApplication before
 * starting an activity, because the loaded data follows them.
 */
package com.draverex.dailyreport;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.activity.store.StoreActivity;
import com.draverex.dailyreport.activity.store.StoreCompareKPIActivity;
import com.draverex.dailyreport.activity.store.StoreFavoriteActivity;
import com.draverex.dailyreport.activity.store.StoreMapActivity;
import com.draverex.dailyreport.activity.store.StoreRankActivity;
import com.draverex.dailyreport.activity.store.StoreSearchActivity;
import com.draverex.dailyreport.activity.store.StoreSumActivity;
import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.enumeration.ViewType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 18 to 24: the store reports. */
public class StoresTest extends AppTest {

    /**
     * Waits for any ListView and returns the last one in tree order, which the tests take to be
     * the data table.
     */
    static ListView table(Activity activity) {
        waitUntil("a table", () -> !findAll(activity.getWindow().getDecorView(), ListView.class).isEmpty());
        List<View> lists = findAll(activity.getWindow().getDecorView(), ListView.class);
        return (ListView) lists.get(lists.size() - 1);
    }

    /**
     * Leaves out footer views such as a load-more row. For example, an adapter count of 6 with one
     * footer gives 5.
     */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The store name shown in a table row. */
    static String storeName(ListView list, int row) {
        // Returns the first TextView in the row whose text ends in 店, or null when none does.
        for (View v : findAll(list.getChildAt(row), TextView.class)) {
            String text = ((TextView) v).getText().toString();
            if (text.endsWith("店")) {
                return text;
            }
        }
        return null;
    }

    /**
     * Sends a down and an up at the same point 50 ms apart, then runs the main looper so the
     * resulting click is handled before the method returns.
     */
    static void tapAt(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** The picture button at the end of a table row: follow, or choose for the comparison. */
    static Button rowButton(ListView list, int row) {
        // Takes the last Button in the row's view tree.
        List<View> buttons = findAll(list.getChildAt(row), Button.class);
        return (Button) buttons.get(buttons.size() - 1);
    }

    /**
     * Robolectric keeps the resource id a drawable was created from, so comparing it with
     * weiguanzhu or yiguanzhu shows the follow state.
     */
    static int picture(View view) {
        return Shadows.shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void expansionAndItsMap() {
        HomeTest.home();
        // the calendar's choice: a day whose month had stores opened and closed
        PBApplication.getInstance().getCurrentUser().setDate(new GregorianCalendar(2026, 10, 30).getTime());
        StoreSumActivity sum = start(StoreSumActivity.class, new Intent().putExtra("brand", "女装").putExtra("index", ViewType.STORE_SUM_VIEW.getIndex()));
        // The chosen day's month has five summary rows.
        waitUntil("the sums", () -> rows(table(sum)) == 5);
        // A y of 1.5 times the first row's height lands in the middle of the second row. For
        // example, with 100 pixel rows the tap is at y = 150.
        tapAt(table(sum), 50, 1.5f * table(sum).getChildAt(0).getHeight());
        StoreMapActivity map = next(sum, StoreMapActivity.class);
        MapView mapView = (MapView) findAll(map.getWindow().getDecorView(), MapView.class).get(0);
        // 北京西单店 and 重庆解放碑店 opened in November
        waitUntil("the markers", () -> findAll(mapView, ImageView.class).size() == 2 && mapView.getWidth() > 0);
        View marker = findAll(mapView, ImageView.class).get(0);
        // The marker must lie fully inside the map's width.
        assertTrue(marker.getLeft() > 0 && marker.getRight() < mapView.getWidth());
        marker.performClick();
        waitForText(map, "开店日期:2026年11月");
        // Switching to 实闭 shows closed stores on the map, so the MapView is looked up again.
        tap(map, "实闭");
        MapView closed = (MapView) findAll(map.getWindow().getDecorView(), MapView.class).get(0);
        waitUntil("the closed store's marker", () -> findAll(closed, ImageView.class).size() == 1);
        findAll(closed, ImageView.class).get(0).performClick();
        waitForText(map, "关店日期:2026年11月28日");
    }

    @Test
    public void rankingPagesOrderFollowAndDetail() {
        StoreRankActivity rank = report(StoreRankActivity.class, "女装", ViewType.STORE_RANK_VIEW);
        waitUntil("the first page", () -> rows(table(rank)) == 5);
        String top = storeName(table(rank), 0);

        // load more: a drag with the end of the list in view
        drag(table(rank), 300, 500, 300, 300, 300, 100);
        // A drag with the end of the list in view loads the next page; with two more stores, the
        // total goes from 5 to 7.
        waitUntil("the second page", () -> rows(table(rank)) == 7);
        // A further drag finds no more data. The sleep and the looper run let any request finish,
        // and the count must stay 7.
        drag(table(rank), 300, 500, 300, 300, 300, 100);
        SystemClock.sleep(1000);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(7, rows(table(rank)));

        // Tapping this column header reverses the order, so a different store comes first.
        tap(rank, "零售额\n(万)");
        waitUntil("the other order", () -> rows(table(rank)) == 7 && table(rank).getChildCount() > 0);
        String bottom = storeName(table(rank), 0);
        assertNotEquals(top, bottom);

        Button follow = rowButton(table(rank), 0);
        // Each store starts unfollowed; two clicks toggle to followed and back.
        assertEquals(R.drawable.weiguanzhu, picture(follow));
        follow.performClick();
        waitUntil("followed", () -> picture(follow) == R.drawable.yiguanzhu);
        follow.performClick();
        waitUntil("unfollowed", () -> picture(follow) == R.drawable.weiguanzhu);

        // Half the first row's height puts the tap on row 0, which opens that store.
        tapAt(table(rank), 50, table(rank).getChildAt(0).getHeight() / 2f);
        StoreActivity store = next(rank, StoreActivity.class);
        waitForText(store, bottom);
        // the last of the seven 直营 stores on the day, and a place in its channel for every period
        assertEquals("7", row(store, "排行").get(0));
        // No period in the 排行 row shows a place of 0.
        assertTrue(row(store, "排行").toString(), !row(store, "排行").contains("0"));
    }

    @Test
    public void rankingShownAgainStartsFromItsFirstPage() {
        HomeTest.home();
        ActivityController<StoreRankActivity> controller = Robolectric.buildActivity(StoreRankActivity.class,
                new Intent().putExtra("brand", "女装").putExtra("index", ViewType.STORE_RANK_VIEW.getIndex())).setup();
        StoreRankActivity rank = controller.get();
        waitUntil("the first page", () -> rows(table(rank)) == 5);
        drag(table(rank), 300, 500, 300, 300, 300, 100);
        waitUntil("the second page", () -> rows(table(rank)) == 7);
        // After stopping and starting again, the ranking shows its first five rows.
        controller.stop().start();
        waitUntil("the first page again", () -> table(rank).isShown() && rows(table(rank)) == 5);
    }

    @Test
    public void realTimeRankingWithItsTwoBarTabs() {
        HomeTest.home();
        // Real-time mode with today's date makes the ranking show an update time.
        PBApplication.getInstance().setRealTime(true);
        PBApplication.getInstance().getCurrentUser().setDate(new java.util.Date());
        StoreRankActivity rank = start(StoreRankActivity.class, new Intent().putExtra("brand", "女装").putExtra("index", ViewType.STORE_RANK_VIEW.getIndex()));
        waitForText(rank, "更新时间:");
        waitUntil("today's ranking", () -> rows(table(rank)) == 5);
        // The bottom bar tab 关键指标 opens KPIActivity.
        tap(rank, "关键指标");
        next(rank, com.draverex.dailyreport.activity.kpi.KPIActivity.class);
    }

    /** Follows the first store that the keyword finds. */
    static void follow(StoreSearchActivity finder, String keyword, String name) {
        ((EditText) findAll(finder.getWindow().getDecorView(), EditText.class).get(0)).setText(keyword);
        // Waits until the first row is the expected store, so rows left from the previous keyword
        // are not followed.
        waitUntil("stores matching " + keyword, () -> table(finder).getChildCount() > 0 && name.equals(storeName(table(finder), 0)));
        Button button = rowButton(table(finder), 0);
        button.performClick();
        waitUntil(name + " followed", () -> picture(button) == R.drawable.yiguanzhu);
    }

    @Test
    public void favouritesSearchAndCompare() {
        HomeTest.home();
        StoreFavoriteActivity favorites = start(StoreFavoriteActivity.class, new Intent().putExtra("brand", "女装").putExtra("index", ViewType.STORE_FAVORITE_VIEW.getIndex()));
        findAll(favorites.getWindow().getDecorView(), Button.class).stream()
                .filter(b -> b.getBackground() != null && picture(b) == R.drawable.search).findFirst().get().performClick();
        StoreSearchActivity finder = next(favorites, StoreSearchActivity.class);
        follow(finder, "杭州", "杭州湖滨店");
        follow(finder, "上海", "上海南京路店");
        follow(finder, "w008", "南京德基店");
        follow(finder, "深圳", "深圳万象城店");
        follow(finder, "宁波", "宁波天一店");
        // and unfollow again
        rowButton(table(finder), 0).performClick();
        // The search for 宁波 still lists 宁波天一店 first, so its button turns back to unfollowed.
        waitUntil("宁波天一店 unfollowed", () -> picture(rowButton(table(finder), 0)) == R.drawable.weiguanzhu);

        StoreFavoriteActivity followed = start(StoreFavoriteActivity.class, new Intent().putExtra("brand", "女装").putExtra("index", ViewType.STORE_FAVORITE_VIEW.getIndex()));
        // Five stores were followed and one was unfollowed, which leaves four rows.
        waitUntil("the followed 直营 stores", () -> table(followed).getChildCount() == 4);
        tap(followed, "对比");
        for (int i = 0; i < 4; i++) {
            rowButton(table(followed), i).performClick();
        }
        tap(followed, "开始");
        // Choosing four stores and pressing 开始 gives the three-store limit alert.
        assertEquals("最多只能选择三个店铺进行比较", alertText(waitForAlert()));
        ShadowDialog.reset();
        // Clicking the fourth row again deselects it, which leaves three stores to compare.
        rowButton(table(followed), 3).performClick();
        tap(followed, "开始");
        StoreCompareKPIActivity compare = next(followed, StoreCompareKPIActivity.class);
        assertEquals(3, PBApplication.getInstance().getCompareStores().size());
        waitForText(compare, storeName(table(followed), 0));
    }
}
