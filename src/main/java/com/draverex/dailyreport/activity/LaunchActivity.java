/*
 * Runs the start-up screen. On Android M and later it first asks for permission to write to
 * external storage. It then shows a background image and sends an init request, and that request's
 * callback drives the rest of the screen. The init reply either routes straight on or, when it
 * lists launch images not yet marked as seen, starts loading them. The image callback builds a
 * swipeable ImageSwitcher over those URLs, with an optional button shown after a short delay on
 * the last image. Every exit, including any failed request, goes through goToNextPage, which picks
 * login or pattern unlock from the stored credentials and pattern.
 */
package com.draverex.dailyreport.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.draverex.dailyreport.activity.R;
import com.draverex.dailyreport.bean.Init;
import com.draverex.dailyreport.gesture.SwipeGesture;
import com.draverex.dailyreport.http.HttpCallback;
import com.draverex.dailyreport.http.ImageRequest;
import com.draverex.dailyreport.http.InitRequest;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.KeyValueUtils;
import com.draverex.dailyreport.util.LayoutHelper;

import java.util.Timer;
import java.util.TimerTask;

public class LaunchActivity extends PBActivity implements HttpCallback {

	/**
	 * Created in processImageData; its touch handler reads and moves loadingIndex.
	 */
	private ImageSwitcher switcher;
	/**
	 * Position in urls of the image currently requested for the switcher; swipes move it only when
	 * a neighbouring entry exists, so it stays between 0 and urls.length - 1.
	 */
	private int loadingIndex = 0;
	/**
	 * Launch image URLs obtained by splitting the init reply's launch images string on commas,
	 * e.g. "a.png,b.png" gives two entries.
	 */
	private String[] urls;
	private Init init;
	/**
	 * Holds the pending delayed reveal of the button; it is replaced each time the last image is
	 * reached and cancelled in doStop.
	 */
	private Timer timer;
	/**
	 * Stays null when the init reply has no launch title, which makes
	 * addOrRemoveGoToNextPageButton return at once.
	 */
	private TextView goToNextPageButton;

	/**
	 * 页面名称
	 */
	@Override
	protected String getPageName() {
		return "加载页";
	}
	/**
	 * 是否记录访问日志
	 */
	@Override
	protected boolean isLogAccess() {
		return false;
	}

	@TargetApi(23)
    private boolean doPermissionCheck() {
    	   // Becomes true only when a permission request has been sent, which tells onCreate to
    	   // wait for onRequestPermissionsResult.
    	   boolean doing = false;
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	            String[] permissions = new String[] {
	            		Manifest.permission.WRITE_EXTERNAL_STORAGE,
	            };

	            int REQUEST_CODE_CONTACT = 101;
	            for (String str : permissions) {
	                // At the first ungranted entry the whole array is requested and the loop
	                // stops, so at most one request goes out per check.
	                if (this.checkSelfPermission(str) != PackageManager.PERMISSION_GRANTED) {
	                    // 如果没有授予该权限，就去提示用户请求
	                	doing = true;
	                    requestPermissions(permissions, REQUEST_CODE_CONTACT);
	                    break;
	                }
	            }

	        } 
	        return doing;
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.e("DRAVEREX","Start LaunchActivity1");
		// Returning early defers building the screen; afterPermission then runs from
		// onRequestPermissionsResult instead, so it runs on either path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	    	   boolean ret = doPermissionCheck();
	    	   if(ret == true){
	    		   return;
	    	   }
	    	
	        }
		Log.e("DRAVEREX","Start LaunchActivity2");
		afterPermission();
	}
	private void afterPermission() {
		ImageRequest.cleanTempFiles(null);
		mainView = new RelativeLayout(this);
		mainView.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 0, -1, -1));
		mainView.setBackgroundResource(R.drawable.launch);

		Log.e("DRAVEREX","Start LaunchActivity3");
		setContentView(mainView);
		// The activity is both context and callback, so the reply arrives in success with the
		// "/init.do" URL or in failure.
		InitRequest.init(this, this);
		Log.e("DRAVEREX","Start LaunchActivity4");
	}
	  @Override
	    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		    Log.e("DRAVEREX","Start LaunchActivity2-1");
			// afterPermission runs whatever the grant results are, so a denial does not block
			// start-up.
			afterPermission();
	    }
	
	
	private void processInitData() {
		if (init != null) {
			if (init.getLaunchImages() != null && init.getLaunchImages().length() != 0) {
				// A stored GUIDE_FLAG equal to the current launch images string means this exact
				// set was already finished, so the guide is skipped; a changed list shows it
				// again.
				String guideFlag = KeyValueUtils.getStringValue(this, Constants.GUIDE_FLAG);
				if (guideFlag != null && guideFlag.length() != 0 && guideFlag.equals(init.getLaunchImages())) {
					this.goToNextPage();
				} else {
					urls = init.getLaunchImages().split(",");
					if (init.getLaunchTitle() != null && init.getLaunchTitle().length() > 0) {
						// Placed as a 200-wide box starting at half the screen width minus 100, so
						// it is centred horizontally, and 300 above the bottom; it starts
						// invisible until addOrRemoveGoToNextPageButton shows it.
						goToNextPageButton = LayoutHelper.createTextView(this, getScreenWidth() / 2 - 100,
								getScreenHeight() - 300, 200, 60, Color.WHITE, 15);
						goToNextPageButton.setText(init.getLaunchTitle());
						goToNextPageButton.setGravity(Gravity.CENTER);
						GradientDrawable shape = new GradientDrawable();
						shape.setCornerRadius(8);
						shape.setColor(Color.parseColor("#E5006E"));
						goToNextPageButton.setBackground(shape);
						goToNextPageButton.setVisibility(View.INVISIBLE);
						goToNextPageButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Saving the image string as GUIDE_FLAG before leaving keeps the
								// guide from showing on the next launch for the same list.
								KeyValueUtils.setStringValue(LaunchActivity.this, Constants.GUIDE_FLAG, init.getLaunchImages());
								goToNextPage();
							}
						});
					}
					// Completion comes back through success with a URL other than "/init.do",
					// which leads to processImageData.
					ImageRequest.requestImages(urls, this);
				}
			} else {
				// No launch images, like no init data below, means no guide at all.
				this.goToNextPage();
			}
		} else {
			this.goToNextPage();
		}
	}

	private void processImageData() {
		final SwipeGesture swipeGesture = new SwipeGesture();
		final GestureDetector gestureDetector = new GestureDetector(this, swipeGesture);
		switcher = new ImageSwitcher(this) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {

				// Events the detector does not take fall through to the default handler; every
				// event is reported as handled by returning true.
				if (gestureDetector.onTouchEvent(event)) {
					if (swipeGesture.isNext()) {
						// go next image
						if (loadingIndex >= urls.length - 1) {
							KeyValueUtils.setStringValue(LaunchActivity.this, Constants.GUIDE_FLAG, init.getLaunchImages());
							goToNextPage();
						} else {
							Animation in = AnimationUtils.loadAnimation(LaunchActivity.this, R.anim.slide_in_right);
							Animation out = AnimationUtils.loadAnimation(LaunchActivity.this, R.anim.slide_out_left);
							switcher.setInAnimation(in);
							switcher.setOutAnimation(out);
							loadingIndex++;
							ImageRequest.requestImage(urls[loadingIndex], switcher);
						}
					} else if (swipeGesture.isPrevious()) {
						// go previous image
						if (loadingIndex > 0) {
							Animation in = AnimationUtils.loadAnimation(LaunchActivity.this, android.R.anim.slide_in_left);
							Animation out = AnimationUtils.loadAnimation(LaunchActivity.this, android.R.anim.slide_out_right);
							switcher.setInAnimation(in);
							switcher.setOutAnimation(out);
							loadingIndex--;
							ImageRequest.requestImage(urls[loadingIndex], switcher);
						}
					}
					// Runs after every detected swipe so the button is visible only while the last
					// image is shown.
					addOrRemoveGoToNextPageButton();
				} else {
					super.onTouchEvent(event);
				}
				return true;
			}
		};
		switcher.setLayoutParams(LayoutHelper.getLTLayoutParams(0, 0, -1, -1));
		// The ImageSwitcher alternates between views built by this factory, each filling the
		// switcher and scaling its image to fit.
		switcher.setFactory(new ViewSwitcher.ViewFactory() {
			public View makeView() {
				ImageView myView = new ImageView(getApplicationContext());
				myView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				myView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				return myView;
			}
		});
		// Shows the image at loadingIndex, which is 0 on first display.
		ImageRequest.requestImage(urls[loadingIndex], switcher);
		addOrRemoveGoToNextPageButton();
		mainView.addView(switcher);
		if (goToNextPageButton != null) {
			mainView.addView(goToNextPageButton);
		}
		// Clearing the launch background leaves the switcher images as the only backdrop.
		mainView.setBackground(null);
	}
	public void addOrRemoveGoToNextPageButton() {
		// 没有启动页标题时不显示按钮
		if (goToNextPageButton == null) {
			return;
		}
		// On the last image the button appears after 500 ms; any earlier timer is cancelled first
		// so only one reveal is pending.
		if (loadingIndex == urls.length - 1) {
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Timer tasks run off the UI thread, so the visibility change is posted back
					// to it.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							goToNextPageButton.setVisibility(View.VISIBLE);
						}
					});
				}
			}, 500);
		} else {
			goToNextPageButton.setVisibility(View.INVISIBLE);
		}
	}
	public void success(String url, Object data) {
		// Only the init reply is told apart by its URL; any other successful URL is treated as the
		// launch images having loaded.
		if (url.equals("/init.do")) {
			this.init = (Init) data;
			processInitData();
		} else {
			processImageData();
		}
	}

	private void goToNextPage() {
		// Both login name and password must be stored and non-empty, or the login screen opens.
		String userName = KeyValueUtils.getStringValue(this, Constants.USER_NAME);
		String password = KeyValueUtils.getStringValue(this, Constants.PASSWORD);
		// 判断用户是否登陆
		if (userName == null || password == null || userName.length() <= 0 || password.length() <= 0) {

			Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Calling finish before startActivity removes this screen, so Back does not return to
			// it.
			LaunchActivity.this.finish();
			LaunchActivity.this.startActivity(intent);

			return;
		}
		// 判断手势密码是否设置
		String pattern = KeyValueUtils.getStringValue(this, Constants.PATTERN);
		if (pattern == null || pattern.length() <= 0) {
			Intent intent = new Intent(LaunchActivity.this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			LaunchActivity.this.finish();
			LaunchActivity.this.startActivity(intent);
		} else {
			// With a stored pattern the pattern screen opens in unlock mode through the "type"
			// extra "unlock", which LockSetupActivity reads.
			Intent intent = new Intent(LaunchActivity.this, LockSetupActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("type", "unlock");
			LaunchActivity.this.finish();
			LaunchActivity.this.startActivity(intent);
		}
	}

	public void failure(String url, int code, String message) {
		// Any failed request, init or image, skips the guide and routes on.
		this.goToNextPage();
	}

	@Override
	protected void doResume() {

	}

	@Override
	protected void doStop() {
		super.doStop();
		// Stops a pending button reveal once the screen is no longer visible.
		if (timer != null) {
			timer.cancel();
		}
		timer = null;
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		this.calcPBApplicationHeight();
	}
}
