/*
 * Exercises forgot, change and reset password against the server the tests run with, so a later
 * login works only with the new password. fill finds a form field by its hint text and fails the
 * test when no EditText carries that hint, and newPassword fills both new-password fields and
 * confirms. The forgot-password test reads the texted code from the file under PHONE, which it
 * deletes first.
 */
package com.draverex.dailyreport;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.draverex.dailyreport.activity.IndexActivity;
import com.draverex.dailyreport.activity.LockSetupActivity;
import com.draverex.dailyreport.activity.LoginActivity;
import com.draverex.dailyreport.activity.PasswordActivity;
import com.draverex.dailyreport.util.KeyValueUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 4: forgot, change and reset password against the stand-in server, which keeps the change. */
public class PasswordTest extends AppTest {

    /**
     * A relative path, so it depends on the working directory; the file holds the phone number and
     * the code, separated by a tab.
     */
    static final Path PHONE = Paths.get("stubs/server/run/phone.txt");

    static void fill(Activity activity, String hint, String text) {
        for (View v : findAll(activity.getWindow().getDecorView(), EditText.class)) {
            // String.valueOf turns a missing hint into "null", so a field without a hint is
            // skipped.
            if (hint.equals(String.valueOf(((EditText) v).getHint()))) {
                ((EditText) v).setText(text);
                return;
            }
        }
        throw new AssertionError("no field " + hint);
    }

    static void newPassword(PasswordActivity screen, String password) {
        fill(screen, "新密码", password);
        fill(screen, "确认新密码", password);
        tap(screen, "确定");
    }

    static void loginFails(String userName, String password) {
        // Resetting before the login makes waitForAlert see only this attempt's alert.
        ShadowDialog.reset();
        LoginActivity login = start(LoginActivity.class, new Intent());
        LoginTest.typeLogin(login, userName, password);
        assertEquals("密码错误", alertText(waitForAlert()));
    }

    @Test
    public void forgotPasswordWithTheTextedCode() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((EditText) findAll(login.getWindow().getDecorView(), EditText.class).get(0)).setText("forgetful");
        tap(login, "忘记密码");
        PasswordActivity forgot = next(login, PasswordActivity.class);
        assertTrue(findText(forgot, "13800000004") != null);

        // Deleting first means a code left from an earlier run can never be read.
        Files.deleteIfExists(PHONE);
        Button send = (Button) findText(forgot, "验证码");
        send.performClick();
        assertEquals("验证码发送成功", alertText(waitForAlert()));
        // After sending, the button shows a digit countdown and stays disabled.
        waitUntil("the countdown", () -> send.getText().toString().matches("\\d+"));
        assertFalse(send.isEnabled());
        String[] sms = Files.readString(PHONE, StandardCharsets.UTF_8).trim().split("\t");
        assertEquals("13800000004", sms[0]);

        ShadowDialog.reset();
        // The wrong code is picked so it always differs from the real one: 111111 when the real
        // code is 000000, otherwise 000000.
        fill(forgot, "验证码", "000000".equals(sms[1]) ? "111111" : "000000");
        newPassword(forgot, "new2026");
        assertEquals("验证码错误", alertText(waitForAlert()));

        ShadowDialog.reset();
        fill(forgot, "验证码", sms[1]);
        newPassword(forgot, "new2026");
        // The screen finishes on success; after that the old password must fail and the new one
        // must log in.
        waitUntil("the change", forgot::isFinishing);
        loginFails("forgetful", "pb2026");
        LoginTest.logIn("forgetful", "new2026");
    }

    @Test
    public void changePasswordFromTheHomeMenu() {
        LockSetupActivity setup = LoginTest.logIn("changer", "pb2026");
        GestureTest.drawPattern(setup, GestureTest.L_SHAPE);
        GestureTest.drawPattern(setup, GestureTest.L_SHAPE);
        IndexActivity home = next(setup, IndexActivity.class);
        HomeTest.openMenu(home);
        tap(home, "修改密码");
        PasswordActivity change = next(home, PasswordActivity.class);

        // A wrong current password is rejected with the server's message, and the form stays open
        // for a second try.
        fill(change, "当前密码", "not-mine");
        newPassword(change, "next2026");
        assertEquals("原密码错误", alertText(waitForAlert()));

        ShadowDialog.reset();
        fill(change, "当前密码", "pb2026");
        newPassword(change, "next2026");
        waitUntil("the change", change::isFinishing);
        // A successful change also updates the locally saved PASSWORD.
        assertEquals("next2026", KeyValueUtils.getStringValue(change, "PASSWORD"));
        loginFails("changer", "pb2026");
        LoginTest.logIn("changer", "next2026");
    }

    @Test
    public void resetAskedByTheServerThenPatternSetting() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        LoginTest.typeLogin(login, "newcomer", "first2026");
        // When the server asks for a reset, login goes straight to PasswordActivity with type
        // resetPassword instead of pattern set-up.
        PasswordActivity reset = next(login, PasswordActivity.class);
        assertEquals("resetPassword", reset.getIntent().getStringExtra("type"));

        // Cancelling is refused with an alert, and the reset form stays open.
        tap(reset, "取消");
        assertEquals("你必须修改密码后才能使用应用", alertText(waitForAlert()));

        fill(reset, "当前密码", "first2026");
        newPassword(reset, "mine2026");
        // After the reset, pattern set-up opens in setting mode.
        LockSetupActivity setup = next(reset, LockSetupActivity.class);
        assertEquals("setting", setup.getIntent().getStringExtra("type"));
        // the server no longer asks for a reset
        LockSetupActivity again = LoginTest.logIn("newcomer", "mine2026");
        assertEquals("setting", again.getIntent().getStringExtra("type"));
    }
}
