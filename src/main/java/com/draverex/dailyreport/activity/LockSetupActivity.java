/*
 * Shows a pattern-lock screen that works in two modes chosen by the "type" intent extra. "setting"
 * asks for a pattern twice and saves it when both drawings match; any other value checks an
 * entered pattern against the saved one. A matching unlock logs in again with the stored name and
 * password, and the outcome arrives through success or failure, which open the main screen or the
 * login screen. Wrong unlock attempts count toward a limit of five, after which a stored lockout
 * flag is set. The two text links clear the saved pattern and that flag before going to login.
 */
package com.draverex.dailyreport.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.UserRequest;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.KeyValueUtils;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.LockPatternView;

import java.util.Arrays;
import java.util.List;

public class LockSetupActivity extends PBActivity implements LockPatternView.OnPatternListener, HttpCallback {
	private LockPatternView lockPatternView;
	/**
	 * Patterns detected so far: in setting mode 1 or 2, reset to 0 on a mismatch; in unlock mode
	 * the attempt number, never reset while this screen is open.
	 */
	private int count = 0;
	private TextView textView, forgetPattern, changeUser;
	/**
	 * Read from the intent in onCreate; "setting" selects set-up mode.
	 */
	private String type;
	/**
	 * The first pattern drawn in setting mode, kept to compare with the confirmation drawing.
	 */
	private String choosePattern;

	/**
	 * 页面名称
	 */
	@Override
	protected String getPageName() {
		return "手势页";
	}

	/**
	 * 是否记录访问日志
	 */
	@Override
	protected boolean isLogAccess() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		type = "setting";
		lockPatternView = new LockPatternView(this);
		lockPatternView.setOnPatternListener(this);
		lockPatternView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 500, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		int fontSize = PBUtil.getFontSize(16);
		textView = new TextView(this);
		textView.setTextSize(fontSize);
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 350, RelativeLayout.LayoutParams.MATCH_PARENT, 100));
		// The extra replaces the "setting" default assigned above, so the caller's "type" decides
		// the mode.
		type = this.getIntent().getStringExtra("type");
		if (type.equals("setting")) {
			textView.setText("请设置手势密码");
			textView.setTextColor(Color.WHITE);
		} else {
			textView.setText("请输入手势密码");
			textView.setTextColor(Color.WHITE);
		}

		forgetPattern = new TextView(this);
		forgetPattern.setTextSize(fontSize - 3);
		forgetPattern.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// The two links share a strip 200 above the bottom of the screen: forget on the left half,
		// change user on the right, each half the width minus a 50 margin.
		forgetPattern.setLayoutParams(LayoutHelper.getLTLayoutParams(50, this.getScreenHeight() - 200,
				this.getScreenWidth() / 2 - 50, 100));
		forgetPattern.setText("忘记手势密码");
		forgetPattern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing the pattern and resetting the retry flag lets the next sign-in start
				// with a fresh pattern set-up and no lockout.
				KeyValueUtils.setStringValue(LockSetupActivity.this, Constants.PATTERN, null);
				KeyValueUtils.setStringValue(LockSetupActivity.this, Constants.PATTERN_OVER_RETRY, "false");
				Intent intent = new Intent(LockSetupActivity.this, LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "forgetPattern");
				intent.putExtras(bundle);
				LockSetupActivity.this.finish();
				LockSetupActivity.this.startActivity(intent);
			}
		});

		changeUser = new TextView(this);
		changeUser.setTextSize(fontSize - 3);
		changeUser.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		changeUser.setLayoutParams(LayoutHelper.getLTLayoutParams(this.getScreenWidth() / 2, this.getScreenHeight() - 200,
				this.getScreenWidth() / 2 - 50, 100));
		changeUser.setText("用其他账户登录");
		changeUser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Same reset as the forget link; only the "type" extra sent to the login screen
				// differs.
				KeyValueUtils.setStringValue(LockSetupActivity.this, Constants.PATTERN, null);
				KeyValueUtils.setStringValue(LockSetupActivity.this, Constants.PATTERN_OVER_RETRY, "false");
				Intent intent = new Intent(LockSetupActivity.this, LoginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "changeUser");
				intent.putExtras(bundle);
				LockSetupActivity.this.finish();
				LockSetupActivity.this.startActivity(intent);
			}
		});
		RelativeLayout mainView = new RelativeLayout(this);
		mainView.setBackgroundResource(R.drawable.gesture_background);
		mainView.addView(lockPatternView);
		mainView.addView(textView);
		mainView.addView(forgetPattern);
		mainView.addView(changeUser);
		this.setContentView(mainView);
	}

	@Override
	protected void doResume() {

	}

	@Override
	protected void doStop() {

	}

	public void onPatternStart() {

	}

	public void onPatternCleared() {

	}

	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

	}

	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		count++;
		// The pattern is stored and compared as this string, so a saved pattern and an entered one
		// match only when their Arrays.toString texts are identical.
		String currentPattern = Arrays.toString(pattern.toArray());
		if (type.equals("setting")) {
			// Example: a first drawing A is stored and the user is asked again; drawing A again
			// saves it and opens the main screen, while drawing B clears count and choosePattern
			// so set-up restarts.
			if (count == 1) {
				choosePattern = currentPattern;
				textView.setText("请再次设置以确认手势密码");
				textView.setTextColor(Color.WHITE);
				lockPatternView.clearPattern();
			} else if (count == 2) {
				if (choosePattern != null && choosePattern.equals(currentPattern)) {
					KeyValueUtils.setStringValue(this, Constants.PATTERN, currentPattern);
					lockPatternView.clearPattern();
					Intent intent = new Intent(this, IndexActivity.class);
					this.finish();
					this.startActivity(intent);
				} else {
					textView.setText("手势密码设置错误,请重新设置");
					textView.setTextColor(Color.RED);
					lockPatternView.clearPattern();
					choosePattern = null;
					count = 0;
				}
			}
		} else {
			// Once the stored flag is "true", every attempt is rejected until a link resets it,
			// across launches too, since the flag is kept through KeyValueUtils.
			String patternOverRetry = KeyValueUtils.getStringValue(this, Constants.PATTERN_OVER_RETRY);
			if (patternOverRetry != null && patternOverRetry.equals("true")) {
				textView.setText("超过最大重试次数，请选择忘记手势密码或重新登录");
				textView.setTextColor(Color.RED);
				lockPatternView.clearPattern();
			} else {
				String savePattern = KeyValueUtils.getStringValue(this, Constants.PATTERN);
				if (currentPattern != null && currentPattern.equals(savePattern)) {
					String userName = KeyValueUtils.getStringValue(this, Constants.USER_NAME);
					String password = KeyValueUtils.getStringValue(this, Constants.PASSWORD);
					if (userName != null && password != null && userName.length() > 0 && password.length() > 0) {
						// Logs in again with the stored credentials; the result comes back through
						// success or failure below.
						UserRequest.login(this, userName, password, true, this);
					} else {
						Intent intent = new Intent(this, LoginActivity.class);
						this.finish();
						this.startActivity(intent);
					}
				} else {
					// count includes the current attempt: after the first wrong pattern 5 - 1
					// leaves four tries, and the fifth wrong one sets the lockout flag.
					if (5 - count <= 0) {
						KeyValueUtils.setStringValue(this, Constants.PATTERN_OVER_RETRY, "true");
						textView.setText("手势密码错误,请选择忘记手势密码或重新登录");
						textView.setTextColor(Color.RED);
						lockPatternView.clearPattern();
					} else {
						textView.setText("手势密码错误,还可以输入" + (5 - count) + "次");
						textView.setTextColor(Color.RED);
						lockPatternView.clearPattern();
					}
				}
			}
		}
	}

	@Override
	public void success(String url, Object data) {
		// Login succeeded; CLEAR_TOP together with finish opens the main screen without this one
		// behind it.
		lockPatternView.clearPattern();
		Intent intent = new Intent(this, IndexActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		this.finish();
		this.startActivity(intent);
	}

	@Override
	public void failure(String url, int code, String message) {
		lockPatternView.clearPattern();
		// Any login failure sends the user to the login screen, without the CLEAR_TOP flag used on
		// success.
		Intent intent = new Intent(this, LoginActivity.class);

		this.finish();
		this.startActivity(intent);
	}

}
