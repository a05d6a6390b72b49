/*
 * Covers the login screen. A successful login saves the account and session in key-value storage
 * and opens pattern set-up, and a third wrong password moves to the forgot-password screen. An
 * outdated app is sent to its market page, while other failures only show an alert. typeLogin
 * fills the first two EditTexts in layout order and clicks the first ClickEffectButton; logIn
 * wraps it and is the login step the other test classes build on.
 */
package com.draverex.dailyreport;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.draverex.dailyreport.activity.LockSetupActivity;
import com.draverex.dailyreport.activity.LoginActivity;
import com.draverex.dailyreport.activity.PasswordActivity;
import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.util.KeyValueUtils;
import com.draverex.dailyreport.view.ClickEffectButton;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTest {

    static void typeLogin(Activity login, String userName, String password) {
        java.util.List<android.view.View> fields = findAll(login.getWindow().getDecorView(), EditText.class);
        ((EditText) fields.get(0)).setText(userName);
        ((EditText) fields.get(1)).setText(password);
        // The fields are taken in layout order: the user name first, then the password.
        findAll(login.getWindow().getDecorView(), ClickEffectButton.class).get(0).performClick();
    }

    /** Logs in through the login screen and returns the pattern setting screen it opens. */
    static LockSetupActivity logIn(String userName, String password) {
        LoginActivity login = start(LoginActivity.class, new Intent());
        typeLogin(login, userName, password);
        // next fails unless the login starts an activity of the given class.
        return next(login, LockSetupActivity.class);
    }

    @Test
    public void successSavesTheAccountAndAsksForAPattern() {
        LockSetupActivity setup = logIn("manager", "pb2026");
        assertEquals("setting", setup.getIntent().getStringExtra("type"));
        assertEquals("manager", KeyValueUtils.getStringValue(setup, "USER_NAME"));
        assertEquals("pb2026", KeyValueUtils.getStringValue(setup, "PASSWORD"));
        assertNotNull(KeyValueUtils.getStringValue(setup, "SESSION_ID"));
        // The display name returned by the server is kept on the current user.
        assertEquals("王经理", PBApplication.getInstance().getCurrentUser().getChineseName());
        // the push stand-in's device token went along with the login
        assertNotNull(PBApplication.getInstance().getCurrentUser().getToken());
    }

    @Test
    public void thirdWrongPasswordOpensForgotPassword() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // The first two failures only show an alert; ShadowDialog.reset clears the earlier dialog,
        // so waitForAlert sees the new one.
        for (int i = 1; i <= 2; i++) {
            ShadowDialog.reset();
            typeLogin(login, "forgetful", "wrong");
            assertEquals("密码错误", alertText(waitForAlert()));
        }
        // The third miss for the same name opens PasswordActivity with the account's phone in
        // "tel" and saves no USER_NAME.
        typeLogin(login, "forgetful", "wrong");
        PasswordActivity forgot = next(login, PasswordActivity.class);
        assertEquals("forgetPassword", forgot.getIntent().getStringExtra("type"));
        assertEquals("13800000004", forgot.getIntent().getStringExtra("tel"));
        assertNull(KeyValueUtils.getStringValue(login, "USER_NAME"));
    }

    @Test
    public void outdatedAppIsSentToTheMarket() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        typeLogin(login, "pilot", "pb2026");
        android.app.AlertDialog alert = waitForAlert();
        assertEquals("请升级到最新版本后登录", alertText(alert));
        // The positive button starts the market intent; idling the main looper runs posted work
        // before the started intent is read.
        alert.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        Intent market = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals("market://details?id=com.draverex.dailyreport.activity", market.getDataString());
    }

    @Test
    public void otherFailuresAreAlerted() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        typeLogin(login, "nobody", "pb2026");
        assertEquals("用户不存在", alertText(waitForAlert()));
        // A plain failure starts no activity.
        assertTrue(Shadows.shadowOf(login).getNextStartedActivity() == null);
    }
}
