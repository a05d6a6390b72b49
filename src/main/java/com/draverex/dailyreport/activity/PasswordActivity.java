/*
 * Shows a password screen in one of three modes, chosen by the "type" intent extra: change with
 * the current password, forced reset, or recovery with a verify code for a user name and phone
 * passed in the intent. onCreate builds the whole view tree in code and sizes the form rows from
 * the height of the mode's background image. It also wires the send-code, confirm and cancel
 * buttons. The send-code button starts a one-second Timer countdown that doStop cancels. Confirm
 * validates the input and calls UserRequest, whose results come back through success and failure,
 * since this activity is the HttpCallback for both requests.
 */
package com.draverex.dailyreport.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.UserRequest;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.KeyValueUtils;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.ClickEffectButton;

import java.util.Timer;
import java.util.TimerTask;

public class PasswordActivity extends PBActivity implements HttpCallback {

	/**
	 * Seconds left before the send-code button is enabled again; each click resets it to 60, and
	 * the timer task counts it down on the UI thread.
	 */
	private int countdown = 60;
	public final static String CHANGE_PASSWORD = "changePassword";
	public final static String RESET_PASSWORD = "resetPassword";
	public final static String FORGET_PASSWORD = "forgetPassword";
	/**
	 * Mode from the intent, compared against the three constants above; any value other than
	 * FORGET_PASSWORD gets the current-password layout.
	 */
	private String type;
	/**
	 * Set only in FORGET_PASSWORD mode, from the userName and tel extras; in other modes both stay
	 * null.
	 */
	private String userNameValue;
	private String telValue;
	private EditText currentPassword;
	private EditText newPassword;
	private EditText verifyPassword;
	private EditText verifyCode;
	private TextView userName;
	private TextView tel;
	private Button sendVerifyCode;
	/**
	 * Drives the countdown; null until the first send-code click, and null again after doStop.
	 */
	private Timer timer;
	@Override
	protected String getPageName() {
		return "密码页";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("type");
		if(type.equals(FORGET_PASSWORD)){
			userNameValue = getIntent().getStringExtra("userName");
			telValue = getIntent().getStringExtra("tel");
		}
		RelativeLayout mainView = new RelativeLayout(this);
		mainView.setBackgroundColor(Color.parseColor("#eaeef2"));
		RelativeLayout titleBar = createTitleBar("修改密码");
		mainView.addView(titleBar);
		RelativeLayout changePasswordView = new RelativeLayout(this);
		int fontSize = PBUtil.getFontSize(16);
		
		GradientDrawable okBackground = new GradientDrawable();
		okBackground.setCornerRadius(18.0f);
		okBackground.setColor(Color.parseColor("#f67842"));
		
		GradientDrawable cancelBackground = new GradientDrawable();
		cancelBackground.setCornerRadius(18.0f);
		cancelBackground.setColor(Color.parseColor("#bcbdbf"));
		
		GradientDrawable verifyCodeBackground = new GradientDrawable();
		verifyCodeBackground.setCornerRadius(18.0f);
		verifyCodeBackground.setColor(Color.WHITE);
		verifyCodeBackground.setStroke(1,Color.parseColor("#a3a3a3"));
		RelativeLayout.LayoutParams layoutParams;
		BitmapFactory.Options imgOptions;
		// Each mode uses a different card background, and that image's decoded height (outHeight)
		// is what every form row below is sized from.
		if(type.equals(FORGET_PASSWORD)){
			changePasswordView.setBackgroundResource(R.drawable.forget_password_background);
			imgOptions = PBUtil.getImageDimensions(getResources(), R.drawable.forget_password_background);
			layoutParams = LayoutHelper.getXCenterLayoutParams(200,imgOptions.outHeight);	
		}else{
			changePasswordView.setBackgroundResource(R.drawable.change_password_background);
			imgOptions = PBUtil.getImageDimensions(getResources(), R.drawable.change_password_background);
			layoutParams = LayoutHelper.getXCenterLayoutParams(400,imgOptions.outHeight);
		}
		
		layoutParams.setMargins(10, 400, 10, 0);
		changePasswordView.setLayoutParams(layoutParams);
		mainView.addView(changePasswordView);
		
		/* 区域编辑 */
		userName = LayoutHelper.createTextView(this, 150, 0, -1,imgOptions.outHeight/5,Color.parseColor("#a3a3a3"),fontSize);
		userName.setText(userNameValue);
		userName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		tel = LayoutHelper.createTextView(this, 150, imgOptions.outHeight/5, -1,imgOptions.outHeight/5,Color.parseColor("#a3a3a3"),fontSize);
		tel.setText(telValue);
		tel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		currentPassword = new EditText(this);
		currentPassword.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		currentPassword.setBackground(null);
		currentPassword.setLines(1);
		currentPassword.setHint("当前密码");
		currentPassword.setTextColor(Color.parseColor("#a3a3a3"));
		currentPassword.setHintTextColor(Color.parseColor("#a3a3a3"));
		// The three password fields mask their input; the verify code field below keeps plain text
		// input.
		currentPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		newPassword = new EditText(this);
		newPassword.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		newPassword.setBackground(null);
		newPassword.setLines(1);
		newPassword.setHint("新密码");
		newPassword.setTextColor(Color.parseColor("#a3a3a3"));
		newPassword.setHintTextColor(Color.parseColor("#a3a3a3"));
		newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		verifyPassword = new EditText(this);
		verifyPassword.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		verifyPassword.setBackground(null);
		verifyPassword.setLines(1);
		verifyPassword.setHint("确认新密码");
		verifyPassword.setTextColor(Color.parseColor("#a3a3a3"));
		verifyPassword.setHintTextColor(Color.parseColor("#a3a3a3"));
		verifyPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		
		verifyCode = new EditText(this);
		verifyCode.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		verifyCode.setBackground(null);
		verifyCode.setLines(1);
		verifyCode.setHint("验证码");
		verifyCode.setTextColor(Color.parseColor("#a3a3a3"));
		verifyCode.setHintTextColor(Color.parseColor("#a3a3a3"));
		sendVerifyCode = new Button(this);
		sendVerifyCode.setText("验证码");
		sendVerifyCode.setTextColor(Color.parseColor("#a3a3a3"));
		sendVerifyCode.setGravity(Gravity.CENTER);
		sendVerifyCode.setBackground(verifyCodeBackground);
		sendVerifyCode.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Cancelling any earlier timer keeps two tasks from decrementing the shared
				// countdown at once.
				if(timer != null){
					timer.cancel();
				}
				// This button is only added to the card in FORGET_PASSWORD mode, so userNameValue
				// here is the name passed in the intent.
				UserRequest.sendVerifyCode(userNameValue, PasswordActivity.this);
				sendVerifyCode.setEnabled(false);
				countdown = 60;
				timer = new Timer();
				// The first tick comes after one second, then one every second: the label shows
				// 60, 59, ... 1, and the 61st tick, at countdown 0, re-enables the button and
				// stops the timer, so the button stays disabled about 61 seconds.
				timer.schedule(new TimerTask(){
					@Override
					public void run() {
						// TimerTask runs on the Timer's own background thread, so the view updates
						// are posted to the UI thread.
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								if(countdown == 0){
									sendVerifyCode.setEnabled(true);
									sendVerifyCode.setText("验证码");
									timer.cancel();
								}else{
									sendVerifyCode.setText(countdown + "");
									countdown--;
								}
							}
						});
					}
				}, 1000, 1000);
			}
		});
		if(type.equals(FORGET_PASSWORD)){
			// Five equal rows of outHeight/5: name, phone, code, new password, confirm. With
			// outHeight 500 the code row starts at 200; multiplying before dividing keeps the 2/5
			// fraction from truncating to zero.
			RelativeLayout.LayoutParams verifyCodeLayoutParams = LayoutHelper.getLTLayoutParams(150, imgOptions.outHeight * 2/5,-1, imgOptions.outHeight/5);
			// The send button sits inside the code row, inset 25 at top and bottom: for outHeight
			// 500 it starts at 225 with a height of 50.
			RelativeLayout.LayoutParams sendVerifyCodeLayoutParams = LayoutHelper.getLTLayoutParams(getScreenWidth() - 350, imgOptions.outHeight * 2/5+25, 250, imgOptions.outHeight/5 - 50);
			RelativeLayout.LayoutParams newPasswordLayoutParams = LayoutHelper.getLTLayoutParams(150, imgOptions.outHeight * 3/5, -1, imgOptions.outHeight/5);
			RelativeLayout.LayoutParams verifyPasswordLayoutParams = LayoutHelper.getLTLayoutParams(150, imgOptions.outHeight * 4/5, -1, imgOptions.outHeight/5);
			verifyCode.setLayoutParams(verifyCodeLayoutParams);
			sendVerifyCode.setLayoutParams(sendVerifyCodeLayoutParams);
			newPassword.setLayoutParams(newPasswordLayoutParams);
			verifyPassword.setLayoutParams(verifyPasswordLayoutParams);
		}else{
			// Three equal rows of outHeight/3 for the current, new and confirm password fields.
			RelativeLayout.LayoutParams currentPasswordParams = LayoutHelper.getLTLayoutParams(150, 0, -1, imgOptions.outHeight/3);
			RelativeLayout.LayoutParams newPasswordLayoutParams = LayoutHelper.getLTLayoutParams(150, imgOptions.outHeight/3, -1, imgOptions.outHeight/3);
			RelativeLayout.LayoutParams verifyPasswordLayoutParams = LayoutHelper.getLTLayoutParams(150, imgOptions.outHeight * 2/3, -1, imgOptions.outHeight/3);
			currentPassword.setLayoutParams(currentPasswordParams);
			newPassword.setLayoutParams(newPasswordLayoutParams);
			verifyPassword.setLayoutParams(verifyPasswordLayoutParams);
		}
		// Only the fields that got layout params for this mode are added; the others are never
		// attached to the card.
		if(type.equals(FORGET_PASSWORD)){
			changePasswordView.addView(userName);
			changePasswordView.addView(tel);
			changePasswordView.addView(verifyCode);
			changePasswordView.addView(sendVerifyCode);
		}else{
			changePasswordView.addView(currentPassword);
		}
		changePasswordView.addView(newPassword);
		changePasswordView.addView(verifyPassword);
		
		Button okButton = new ClickEffectButton(this);
		okButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//输入数据是否合法检查
				String userName = KeyValueUtils.getStringValue(PasswordActivity.this, Constants.USER_NAME);
				// In recovery mode the name from the intent replaces the stored user name.
				if(type.equals(FORGET_PASSWORD)){
					userName = userNameValue;
				}
				String newPasswordValue = newPassword.getEditableText().toString();
				String currentPasswordValue = currentPassword.getEditableText().toString();
				String verifyPasswordValue = verifyPassword.getEditableText().toString();
				String verifyCodeValue = verifyCode.getEditableText().toString();
				
				
				// Checks run in a fixed order and stop at the first failure: empty new password,
				// empty confirmation, then mismatch.
				if (newPasswordValue == null || newPasswordValue.length() == 0) {
					alertMessage("新密码不能为空");
					return;
				}
				
				if (verifyPasswordValue == null || verifyPasswordValue.length() == 0) {
					alertMessage("请再次输入新密码");
					return;
				}
				
				if (!newPasswordValue.equals(verifyPasswordValue)) {
					alertMessage("两次输入的密码不一致");
					return;
				}

				// Mode-specific checks come after the shared ones, so a mismatch is reported
				// before a missing code or current password.
				if(type.equals(FORGET_PASSWORD)){
					if (verifyCodeValue == null || verifyCodeValue.length() == 0) {
						alertMessage("请输入验证码");
						return;
					}
				}else{
					if (currentPasswordValue == null || currentPasswordValue.length() == 0) {
						alertMessage("请输入当前密码");
						return;
					}
					// Only in change or reset mode is the new password required to differ from the
					// current one.
					if(currentPasswordValue.equals(newPasswordValue)){
						alertMessage("新旧密码不能相同");
						return;
					}
				}
				// The field not shown in this mode is still read, and its text is sent as is: an
				// empty string, since it can never be typed into.
				if(verifyCodeValue == null){
					verifyCodeValue = "";
				}
				if(currentPasswordValue == null){
					currentPasswordValue = "";
				}
				
				UserRequest.changePassword(userName, newPasswordValue, verifyCodeValue,currentPasswordValue,PasswordActivity.this);
			}
		});
		okButton.setText("确定");
		okButton.setTextColor(Color.WHITE);
		okButton.setGravity(Gravity.CENTER);
		okButton.setBackground(okBackground);
		// Confirm and cancel share one row at a top offset of 600 + outHeight. Each is half the
		// screen minus 150 wide, so on a 1080-wide screen confirm spans 50 to 440 and cancel 640
		// to 1030, leaving a 200 gap centred on the screen.
		okButton.setLayoutParams(LayoutHelper.getLTLayoutParams(50, 600 + imgOptions.outHeight, getScreenWidth()/2 - 150, 150));
		
		Button cancelButton = new ClickEffectButton(this);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A forced reset cannot be dismissed here: cancel only shows a message, and the
				// screen closes only after a successful change.
				if(type.equals(RESET_PASSWORD)){
					alertMessage("你必须修改密码后才能使用应用");
				}else{
					finish();
				}
			}
		});
		cancelButton.setText("取消");
		cancelButton.setTextColor(Color.WHITE);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setBackground(cancelBackground);
		cancelButton.setLayoutParams(LayoutHelper.getLTLayoutParams(getScreenWidth()/2 + 100, 600 + imgOptions.outHeight, getScreenWidth()/2 - 150, 150));
		mainView.addView(okButton);
		mainView.addView(cancelButton);
		setContentView(mainView);
	}

	@Override
	protected void doResume() {

	}

	@Override
	protected boolean isLogAccess() {
		return false;
	}

	@Override
	protected void doStop() {
		if(timer != null){
			timer.cancel();
			// the countdown stops with the screen, so a new code can be asked for on return
			sendVerifyCode.setEnabled(true);
			sendVerifyCode.setText("验证码");
		}
		// Cleared so that the next send-code click creates a new Timer, because a cancelled Timer
		// cannot be scheduled again.
		timer = null;
	}

	@Override
	public void success(String url, Object data) {
		// Dispatches on the request path because one callback serves both the change and send-code
		// requests.
		if(url.equals("/changePassword.do")){
			// The saved password is read back from the field when the response arrives, so it is
			// whatever the field holds at that moment.
			String newPasswordValue = newPassword.getEditableText().toString();
			KeyValueUtils.setStringValue(this, Constants.PASSWORD, newPasswordValue);
			// After a forced reset the flow goes on to lock setup in "setting" mode, and this
			// screen closes in every mode.
			if(type.equals(RESET_PASSWORD)){
				Intent intent = new Intent(PasswordActivity.this,LockSetupActivity.class);
				intent.putExtra("type","setting");
				startActivity(intent);
			}
			finish();
		} else if(url.equals("/sendVerifyCode.do")){
			alertMessage("验证码发送成功");
		}
	}

	@Override
	public void failure(String url, int code, String message) {
		// An error from either request only shows the returned message; a running countdown
		// carries on.
		alertMessage(message);
	}

}
