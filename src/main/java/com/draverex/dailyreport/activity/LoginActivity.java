/*
 * Builds a login screen in code: a credentials block with user-name and password fields, a login
 * button, a forgotten-password link and an optional red tip taken from the launching intent. Both
 * buttons call UserRequest with this activity as the HttpCallback, so results come back through
 * success and failure, which branch on the request path. A successful login saves the credentials
 * and the date to key-value storage, then opens the password-reset, lock-setup or index screen. A
 * user found by verification is sent to the forgotten-password screen.
 */
package com.draverex.dailyreport.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.User;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.UserRequest;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.KeyValueUtils;
import com.draverex.dailyreport.util.LayoutHelper;
import com.draverex.dailyreport.util.PBUtil;
import com.draverex.dailyreport.view.ClickEffectButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoginActivity extends PBActivity implements HttpCallback{
	
	private ClickEffectButton login;
	private TextView forgetPassword;

	@Override
	protected String getPageName() {
		return "登录页";
	}

	private EditText userName;
	private EditText password;
	/**
	 * Counts wrong-password failures. The third one switches to the forgotten-password screen, and
	 * doResume sets the count back to zero.
	 */
	private int wrongPassword = 0;
	/**
	 * Launch mode read from the intent's type extra. Only forgetPattern changes behaviour here, by
	 * pre-filling the stored user name.
	 */
	private String type="normal";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras is null when no extras were passed, in which case the mode stays normal.
		if ( this.getIntent().getExtras()!=null) {
			type = this.getIntent().getExtras().getString("type", "normal");
		}
		
		// Null when the extra is absent, and then no tip view is added further down.
		String tip = this.getIntent().getStringExtra("tip");
		
		RelativeLayout mainView = new RelativeLayout(this);
		mainView.setBackgroundColor(Color.parseColor("#eaeef2"));
		
		//creat the title bar 
		RelativeLayout titleBar = createTitleBar("登录");
		mainView.addView(titleBar);
		
		//create username and password widget block
		RelativeLayout userNamePasswordView = new RelativeLayout(this);
		userNamePasswordView.setBackgroundResource(R.drawable.usernamepassword);
		
		BitmapFactory.Options dimensions = PBUtil.getImageDimensions(getResources(), R.drawable.usernamepassword);
		// The block's height comes from its background image, and the two fields below split that
		// same height.
		RelativeLayout.LayoutParams userNamePasswordLayoutParams = LayoutHelper.getXCenterLayoutParams(500, dimensions.outHeight);
		// The 500 top margin places the block, and the login button and the link are positioned
		// from this same 500 offset.
		userNamePasswordLayoutParams.setMargins(10, 500, 10, 0);
		userNamePasswordView.setLayoutParams(userNamePasswordLayoutParams);
		
		mainView.addView(userNamePasswordView);
		
		userName = new EditText(this);
		userName.setBackground(null);
		userName.setLines(1);
		userName.setHint("请输入用户名");
		userName.setTextColor(Color.parseColor("#a3a3a3"));
		userName.setHintTextColor(Color.parseColor("#a3a3a3"));
		
		if ( type.equals("forgetPattern")){
			userName.setText(KeyValueUtils.getStringValue(this, Constants.USER_NAME));
		}
		
		password = new EditText(this);
		password.setBackground(null);
		password.setLines(1);
		
		password.setHint("请输入密码");
		password.setTextColor(Color.parseColor("#a3a3a3"));
		password.setHintTextColor(Color.parseColor("#a3a3a3"));
		password.setInputType( 0x00000081);
		
		
		//初始化用户名和密码组件布局参数
		RelativeLayout.LayoutParams userNameLayoutParams = LayoutHelper.getLTLayoutParams(150, 0, -1, dimensions.outHeight/2);
		RelativeLayout.LayoutParams passwordLayoutParams = LayoutHelper.getLTLayoutParams(150, dimensions.outHeight/2, -1, dimensions.outHeight/2);
		
		userName.setLayoutParams(userNameLayoutParams);
		password.setLayoutParams(passwordLayoutParams);
		
		userNamePasswordView.addView(userName);
		userNamePasswordView.addView(password );
		
		//创建并添加登录按钮
		
		login = new ClickEffectButton(this);
		login.setOnClickListener(getLoginAction());
		login.setBackgroundResource(R.drawable.login);
		BitmapFactory.Options loginDims = PBUtil.getImageDimensions(getResources(), R.drawable.login);
		// The top margin is the block height plus 700, which is 200 below the block's bottom edge
		// at 500 plus its height. With a 200-pixel block, the button starts at 900.
		RelativeLayout.LayoutParams loginLayoutParams = LayoutHelper.getXCenterLayoutParams(dimensions.outHeight + 500 + 200, loginDims.outHeight);
		loginLayoutParams.setMargins(10, dimensions.outHeight + 500 + 200, 10, 0);
		login.setLayoutParams(loginLayoutParams);
		
		mainView.addView(login);
		
		// The link is 200 wide and ends 50 from the right screen edge. It starts just below the
		// login button, at the button's top plus the button image height.
		int forgetX = this.getScreenWidth() - 250 ;
		int forgetBaseY = dimensions.outHeight + 700;
		forgetPassword = LayoutHelper.createTextView(this, forgetX, forgetBaseY + loginDims.outHeight, 200, 150, Color.BLACK, PBUtil.getFontSize(16));
		forgetPassword.setGravity(Gravity.RIGHT | Gravity.CENTER);
		forgetPassword.setText("忘记密码");
		forgetPassword.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the user name is needed. verifyUser answers through success with the
				// /verifyUser.do path.
				String userName = LoginActivity.this.userName.getEditableText().toString();
				if ( userName == null || userName.length() == 0){
					alertMessage("请输入用户名");
					return;
				}
				UserRequest.verifyUser(userName,LoginActivity.this);
			}
		});
		
		if ( tip != null){
			TextView tipView = LayoutHelper.createTextView(this, 0, 400, this.getScreenWidth(), 100, Color.RED, PBUtil.getFontSize(12));
			tipView.setGravity(Gravity.CENTER);
			tipView.setText(tip);
			mainView.addView(tipView);
		}
		mainView.addView(forgetPassword);
		
		this.setContentView(mainView);
	}
	
	@Override
	protected void doResume() {
		// Replaces the base resume logic, so the counter covers only one visible stretch of this
		// screen.
		wrongPassword = 0;
	}
	
	@Override
	protected void doStop() {
	}

	/**
	 * Reads both fields at click time and sends them as entered, with no emptiness check. The
	 * result arrives in success or failure.
	 */
	public View.OnClickListener getLoginAction(){
		
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String usernNameText = userName.getText().toString();
				String passwordText = password.getText().toString();
				UserRequest.login(LoginActivity.this, usernNameText, passwordText, false, LoginActivity.this);
				
			}
		};
	}

	@Override
	public void success(String url, Object data) {
		// These paths match the requests sent by getLoginAction and by the forgotten-password
		// link.
		if ( url.equals("/login.do")){
			User user = (User)data;
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);			
			// Stores the device's local day in yyyy-MM-dd form.
			KeyValueUtils.setStringValue(this, Constants.LAST_LOGIN_DATE, sdf.format(new Date()));
			KeyValueUtils.setStringValue(this, Constants.USER_NAME, user.getUserName());
			KeyValueUtils.setStringValue(this, Constants.PASSWORD, user.getPassword());
			KeyValueUtils.setStringValue(this, Constants.PATTERN_OVER_RETRY, "false");
			// A fresh login discards any saved unlock pattern and its retry state.
			KeyValueUtils.setStringValue(this, Constants.PATTERN, null);
			
			String pattern = KeyValueUtils.getStringValue(this, Constants.PATTERN);
			
			// Order matters: the reset flag wins over a missing pattern, and the index screen is
			// reached only when a pattern is found.
			if ( user.isReset()){
				Intent intent = new Intent(this,PasswordActivity.class);
				intent.putExtra("type", PasswordActivity.RESET_PASSWORD);
				intent.putExtra("userName", user.getUserName());
				this.startActivity(intent);
			}else if ( pattern == null || pattern.length() == 0){
				Intent intent = new Intent(this,LockSetupActivity.class);
				intent.putExtra("type", "setting");
				this.startActivity(intent);
			}else {
				Intent intent = new Intent(this,IndexActivity.class);
				this.startActivity(intent);
			}
		}
		else if ( url.equals("/verifyUser.do")){
			
			User user = (User)data;
			Intent intent = new Intent(this,PasswordActivity.class);
			intent.putExtra("type", PasswordActivity.FORGET_PASSWORD);
			intent.putExtra("tel", user.getTel());
			intent.putExtra("userName",user.getUserName());
			this.startActivity(intent);
			
		}
	}

	@Override
	public void failure(String url, int code, String message) {
		// Only the exact wrong-password message counts toward the limit; any other message is
		// shown directly.
		if ( message != null && message.equals("密码错误")){
			wrongPassword++;
			if ( wrongPassword >= 3){
				// The phone number comes from the application's current user, while the user name
				// is whatever was typed.
				User user = PBApplication.getInstance().getCurrentUser();
				Intent intent = new Intent(this,PasswordActivity.class);
				intent.putExtra("type", PasswordActivity.FORGET_PASSWORD);
				intent.putExtra("tel", user.getTel());
				intent.putExtra("userName",userName.getText().toString());
				this.startActivity(intent);
			}else {
				alertMessage(message);
			}
		}else if ( code == -10000){
			alertUpdateVersion(message);
		}
		else {
			alertMessage(message);			
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The screen size is measured once the window gains focus and is stored in the
		// application, so later getScreenWidth and getScreenHeight calls read it.
		this.calcPBApplicationHeight();
	}

	@Override
	protected boolean isLogAccess() {
		return false;
	}

}
