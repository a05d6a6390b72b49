/*
 * Tests report sharing by email and WeChat, the daily notification service, and the access log the
 * stub server writes when a report stays on screen. Sharing goes through the share sheet that
 * ReportsTest.openShareSheet opens, and the started intents are read back through Robolectric
 * shadows. The notification test checks both the shown text and the date stored under
 * LAST_NOTIFICATION_DATE, and both are based on yesterday.
 */
package com.draverex.dailyreport;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.draverex.dailyreport.activity.BrandActivity;
import com.draverex.dailyreport.activity.LaunchActivity;
import com.draverex.dailyreport.service.NotificationService;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.KeyValueUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 7, 8 and 9: sharing a report, the daily notification and the access log. */
public class ShareTest extends AppTest {

    @Test
    public void shareByEmailAndWeChat() {
        BrandActivity brand = ReportsTest.brandReport(HomeTest.home());
        ReportsTest.openShareSheet(brand);
        tapButtonAbove(brand, "邮件分享");
        // Email sharing starts a chooser whose EXTRA_INTENT is the ACTION_SEND mail.
        Intent chooser = Shadows.shadowOf(brand).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(String.valueOf(mail), Intent.ACTION_SEND, mail.getAction());
        assertEquals("PB日报", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The attached stream is a file path; a non-empty file shows that a screenshot was
        // written.
        File shot = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(shot.length() > 0);

        ReportsTest.openShareSheet(brand);
        tapButtonAbove(brand, "微信好友");
        // With no WeChat app on the test device, the share ends in this alert instead of an
        // intent.
        assertEquals("本设备还未安装微信,无法使用微信分享功能", alertText(waitForAlert()));
    }

    @Test
    public void dailyNotificationOnceTheDataIsThere() {
        Context app = RuntimeEnvironment.getApplication();
        // The application is expected to have started NotificationService already.
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationService.class.getName(), started.getComponent().getClassName());

        // A separate service instance is created and left running until the manager holds exactly
        // one notification, then it is destroyed.
        NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil("the notification", () -> Shadows.shadowOf(manager).size() == 1);
        service.onDestroy();
        Notification n = Shadows.shadowOf(manager).getNotification(0);
        // Both the text, as MM月dd日, and the stored date, as yyyy-MM-dd, use the day before today.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        assertEquals(new SimpleDateFormat("MM月dd日", Locale.CHINESE).format(yesterday.getTime()) + "数据已生成，请查阅",
                Shadows.shadowOf(n).getContentText().toString());
        // Tapping the notification opens LaunchActivity.
        Intent opens = Shadows.shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(yesterday.getTime()),
                KeyValueUtils.getStringValue(app, Constants.LAST_NOTIFICATION_DATE));
    }

    @Test
    public void reportShownOverThreeSecondsIsLogged() throws Exception {
        HomeTest.home();
        // The stub server's log is deleted first, so the entry read below comes from this visit
        // only.
        Path log = Paths.get("stubs/server/run/access.log");
        Files.deleteIfExists(log);
        ActivityController<BrandActivity> brand = Robolectric.buildActivity(BrandActivity.class,
                new Intent().putExtra("brand", "女装").putExtra("index", 5)).setup();
        // 4100 ms keeps the report on screen past the three-second threshold.
        Thread.sleep(4100);
        brand.pause().stop();
        waitUntil("the access log", () -> log.toFile().length() > 0);
        // An entry holds tab-separated fields: user, report title, then two times. The times are
        // compared as strings, so the first must sort before the second.
        String[] entry = Files.readString(log, StandardCharsets.UTF_8).trim().split("\t");
        assertEquals("manager", entry[0]);
        assertEquals("零售额(万元)", entry[1]);
        assertTrue(entry[2].compareTo(entry[3]) < 0);
    }
}
