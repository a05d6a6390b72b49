package com.draverex.dailyreport;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.draverex.dailyreport.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/**
 * Starts the app as its launcher does: the activity that the manifest's MAIN/LAUNCHER intent
 * resolves to, then each screen it starts, until one stays; saves that screen as
 * target/screen.png. A fresh install reaches the login screen once its guide images are seen.
 */
public class RunAppTest extends AppTest {

    @Test
    public void freshStartReachesLogin() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first activity that resolves is taken; the test fails if the manifest declares none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // Naming the component explicitly makes the intent match the resolved launcher activity.
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        Activity screen = start(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main);
        StartTest.swipeThroughGuide(screen);
        screen = next(screen, LoginActivity.class);
        assertEquals(LoginActivity.class, screen.getClass());
        save(screen.getWindow().getDecorView(), new File("target/screen.png"));
    }

    static void save(View view, File file) throws Exception {
        // The view must be laid out first; Bitmap.createBitmap throws when the width or height is
        // 0.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
