/*
 * Covers the launch sequence: the guide images, the stored GUIDE_FLAG, the move to login, and, for
 * a stored account with a pattern, the move to the unlock screen. The static helpers find the
 * guide's ImageSwitcher and swipe through it; RunAppTest and other tests reuse them.
 */
package com.draverex.dailyreport;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.draverex.dailyreport.activity.IndexActivity;
import com.draverex.dailyreport.activity.LaunchActivity;
import com.draverex.dailyreport.activity.LockSetupActivity;
import com.draverex.dailyreport.activity.LoginActivity;
import com.draverex.dailyreport.util.KeyValueUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTest {

    /**
     * Waits until the launch screen has added an ImageSwitcher, then returns the first one.
     */
    static ImageSwitcher guideSwitcher(Activity launch) {
        waitUntil("guide images", () -> !findAll(launch.getWindow().getDecorView(), ImageSwitcher.class).isEmpty());
        return (ImageSwitcher) findAll(launch.getWindow().getDecorView(), ImageSwitcher.class).get(0);
    }

    /**
     * Three leftward drags from x = 900 to x = 100 at y = 900. Two of them reach the last image,
     * as theButtonOnTheLastGuideImageGoesOn shows, and the third passes it.
     */
    static void swipeThroughGuide(Activity launch) {
        ImageSwitcher switcher = guideSwitcher(launch);
        for (int i = 0; i < 3; i++) {
            drag(switcher, 900, 900, 600, 900, 300, 900, 100, 900);
        }
    }

    @Test
    public void guideImagesAreSwipedThroughAndRemembered() {
        LaunchActivity launch = start(LaunchActivity.class, new Intent());
        swipeThroughGuide(launch);
        next(launch, LoginActivity.class);
        assertNotNull(KeyValueUtils.getStringValue(launch, "GUIDE_FLAG"));

        // a second start skips the guide it has seen
        LaunchActivity again = start(LaunchActivity.class, new Intent());
        next(again, LoginActivity.class);
    }

    /**
     * Waits until the current guide view is an ImageView with a drawable loaded.
     */
    static void waitForFirstGuideImage(Activity launch) {
        ImageSwitcher switcher = guideSwitcher(launch);
        waitUntil("guide image 1", () -> ((ImageView) switcher.getCurrentView()).getDrawable() != null);
    }

    @Test
    public void theGuideShowsAgainWhenTheAppIsOpenedAgainInTheSameProcess() {
        LaunchActivity launch = start(LaunchActivity.class, new Intent());
        waitForFirstGuideImage(launch);
        // Backing out of the first start means the next start must load the first image again.
        launch.onBackPressed();

        // the guide image 1 of this second start has a drawable too
        waitForFirstGuideImage(start(LaunchActivity.class, new Intent()));
    }

    @Test
    public void theButtonOnTheLastGuideImageGoesOn() {
        LaunchActivity launch = start(LaunchActivity.class, new Intent());
        ImageSwitcher switcher = guideSwitcher(launch);
        // Only two swipes, so the screen stays on the last image, where the 立即体验 button is.
        for (int i = 0; i < 2; i++) {
            drag(switcher, 900, 900, 600, 900, 300, 900, 100, 900);
        }
        waitForText(launch, "立即体验").performClick();
        next(launch, LoginActivity.class);
        assertNotNull(KeyValueUtils.getStringValue(launch, "GUIDE_FLAG"));
    }

    @Test
    public void storedAccountAndPatternLaunchIntoTheUnlock() {
        LockSetupActivity setup = LoginTest.logIn("manager", "pb2026");
        // Drawn twice, as the setup screen requires before moving on to the home screen.
        GestureTest.drawPattern(setup, GestureTest.L_SHAPE);
        GestureTest.drawPattern(setup, GestureTest.L_SHAPE);
        next(setup, IndexActivity.class);

        LaunchActivity launch = start(LaunchActivity.class, new Intent());
        swipeThroughGuide(launch);
        LockSetupActivity unlock = next(launch, LockSetupActivity.class);
        // With an account and pattern stored, launch opens the lock screen with type "unlock".
        assertEquals("unlock", unlock.getIntent().getStringExtra("type"));
    }
}
