/*
 * Drives the lock-pattern screen with simulated drags. A pattern is stored only after it is drawn
 * twice the same way, and a stored pattern unlocks into the home screen. Five wrong unlock
 * attempts set a retry flag, which blocks unlocking until the forgot-pattern path clears both the
 * pattern and the flag. drawPattern turns grid cells into touch points on the first
 * LockPatternView and hands them to drag; other test classes reuse it with L_SHAPE after logging
 * in.
 */
package com.draverex.dailyreport;

import android.content.Intent;
import android.view.View;

import com.draverex.dailyreport.activity.IndexActivity;
import com.draverex.dailyreport.activity.LockSetupActivity;
import com.draverex.dailyreport.activity.LoginActivity;
import com.draverex.dailyreport.util.KeyValueUtils;
import com.draverex.dailyreport.view.LockPatternView;

import org.junit.Test;
import org.robolectric.Shadows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class GestureTest extends AppTest {

    /**
     * Cells as row, column pairs: L_SHAPE runs down the first column (0,0),(1,0),(2,0) then to
     * (2,1); Z_SHAPE is (0,0),(0,1),(0,2),(1,1),(2,0), so both start on the same cell but differ
     * after it.
     */
    static final int[] L_SHAPE = { 0, 0, 1, 0, 2, 0, 2, 1 };
    static final int[] Z_SHAPE = { 0, 0, 0, 1, 0, 2, 1, 1, 2, 0 };

    /** Drags through the cells given as row, column pairs. */
    static void drawPattern(LockSetupActivity activity, int... cells) {
        View view = findAll(activity.getWindow().getDecorView(), LockPatternView.class).get(0);
        // The grid is a square of three cells on the shorter side, centred horizontally but not
        // vertically. For a 900x600 view, cell is 200 and left is 150, so cell (1,2) becomes x
        // 150+200*2.5=650, y 200*1.5=300.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        float left = (view.getWidth() - cell * 3) / 2;
        float[] points = new float[cells.length];
        // Each pair is swapped: the column gives x and the row gives y, each at the cell's centre
        // (+0.5).
        for (int i = 0; i < cells.length; i += 2) {
            points[i] = left + cell * (cells[i + 1] + 0.5f);
            points[i + 1] = cell * (cells[i] + 0.5f);
        }
        drag(view, points);
    }

    static LockSetupActivity unlockScreen() {
        // The "unlock" type opens the screen in unlock mode, unlike the "setting" mode that a
        // login opens.
        return start(LockSetupActivity.class, new Intent().putExtra("type", "unlock"));
    }

    @Test
    public void patternSetTwiceThenUnlocksWithALogin() {
        LockSetupActivity setup = LoginTest.logIn("manager", "pb2026");
        // The first drag only records the pattern; the confirm prompt must show before the second,
        // identical drag moves on to IndexActivity.
        drawPattern(setup, L_SHAPE);
        assertNotNull(findText(setup, "请再次设置以确认手势密码"));
        drawPattern(setup, L_SHAPE);
        next(setup, IndexActivity.class);

        LockSetupActivity unlock = unlockScreen();
        drawPattern(unlock, L_SHAPE);
        next(unlock, IndexActivity.class);
    }

    @Test
    public void patternsThatDifferAreNotSet() {
        LockSetupActivity setup = LoginTest.logIn("manager", "pb2026");
        drawPattern(setup, L_SHAPE);
        // A second drag that does not match is rejected, so nothing is saved under PATTERN.
        drawPattern(setup, Z_SHAPE);
        assertNotNull(findText(setup, "手势密码设置错误,请重新设置"));
        assertNull(KeyValueUtils.getStringValue(setup, "PATTERN"));
    }

    @Test
    public void fiveMissesLockThePattern() {
        LockSetupActivity setup = LoginTest.logIn("manager", "pb2026");
        drawPattern(setup, L_SHAPE);
        drawPattern(setup, L_SHAPE);
        next(setup, IndexActivity.class);

        LockSetupActivity unlock = unlockScreen();
        // Misses 1 to 4 report 5 - i tries left, that is 4, 3, 2 and 1; the fifth miss sets
        // PATTERN_OVER_RETRY instead.
        for (int i = 1; i < 5; i++) {
            drawPattern(unlock, Z_SHAPE);
            assertNotNull(findText(unlock, "手势密码错误,还可以输入" + (5 - i) + "次"));
        }
        drawPattern(unlock, Z_SHAPE);
        assertEquals("true", KeyValueUtils.getStringValue(unlock, "PATTERN_OVER_RETRY"));
        // Once the flag is set, even the right pattern is refused and no activity is started.
        drawPattern(unlock, L_SHAPE);
        assertNotNull(findText(unlock, "超过最大重试次数，请选择忘记手势密码或重新登录"));
        assertNull(Shadows.shadowOf(unlock).getNextStartedActivity());

        // The forgot path opens login with type forgetPattern, removes PATTERN and resets the flag
        // to "false".
        tap(unlock, "忘记手势密码");
        LoginActivity login = next(unlock, LoginActivity.class);
        assertEquals("forgetPattern", login.getIntent().getStringExtra("type"));
        assertNull(KeyValueUtils.getStringValue(login, "PATTERN"));
        assertEquals("false", KeyValueUtils.getStringValue(login, "PATTERN_OVER_RETRY"));
    }
}
