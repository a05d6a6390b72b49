/*
 * Client calls for the report server's account endpoints: login, auto-login, password change, user
 * check, verify-code sending, notification check and page-access logging. Each network method
 * builds an AsyncTask whose doInBackground sends one HTTP request, reads a JSON body with an
 * integer result and a message, and wraps them in a TaskResult. For all but logAccess,
 * onPostExecute then calls the HttpCallback's success when the code is 0 and failure otherwise,
 * passing the endpoint path. State is shared through the application's current User: login writes
 * name, password, session id and profile fields into it, and most other requests read its session
 * id into a JSESSIONID cookie. autoLogin chains stored credentials, login and a date check to
 * choose between the lock screen and the login page.
 */
package com.draverex.dailyreport.http;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.draverex.dailyreport.activity.LockSetupActivity;
import com.draverex.dailyreport.activity.LoginActivity;
import com.draverex.dailyreport.application.PBApplication;
import com.draverex.dailyreport.bean.User;
import com.draverex.dailyreport.util.Constants;
import com.draverex.dailyreport.util.KeyValueUtils;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class UserRequest {
	/**
	 * Copies login response fields into the shared User. getString and getBoolean throw when
	 * jsessionid, reset or chineseName is absent, and login turns that into its generic failure.
	 * optInt yields 0 for a missing expiredDays or timeoutInterval, and an expiredDays of 0 later
	 * makes autoLogin open the login page.
	 */
	private static void populateUser(User user, JSONObject userJson)
			throws Exception {
		user.setJsessionid(userJson.getString("jsessionid"));
		user.setReset(userJson.getBoolean("reset"));
		user.setExpiredDays(userJson.optInt("expiredDays"));
		user.setTimeoutInterval(userJson.optInt("timeoutInterval"));
		user.setChineseName(userJson.getString("chineseName"));
		// Falls back to the user name for display, which relies on login having set the name
		// before calling here.
		if (user.getChineseName() == null || user.getChineseName().length() == 0) {
			user.setChineseName(user.getUserName());
		}
	}

	/**
	 * Runs a silent login with the stored name and password (auto=true). On success it picks the
	 * next screen from how long ago the saved last-login date was. A missing credential, a failed
	 * login, a missing date or a non-positive expiredDays opens the login page with no tip.
	 */
	public static void autoLogin(Activity ctx) {
		String userName = KeyValueUtils.getStringValue(ctx,
				Constants.USER_NAME);
		String password = KeyValueUtils.getStringValue(ctx,
				Constants.PASSWORD);
		if (userName != null && userName.length() > 0 && password != null
				&& password.length() > 0) {
			login(ctx, userName, password, true, new HttpCallback() {
				@Override
				public void success(String url, Object data) {
					String lastLoginDateStr = KeyValueUtils.getStringValue(ctx,
							Constants.LAST_LOGIN_DATE);
					User user = (User) data;
					int expiredDays = user.getExpiredDays();
					if (lastLoginDateStr != null
							&& lastLoginDateStr.length() != 0
							&& expiredDays > 0) {
						// The stored date has day precision, so parsing yields local midnight of
						// that day. With expiredDays = 3 the expiry lands 3 × 86400000 = 259200000
						// ms later, which is midnight three days on.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.CHINESE);
						try {
							Date lastLoginDate = sdf.parse(lastLoginDateStr);
							Date now = new Date();
							// the saved login stays valid for expiredDays days
							Date expiredDate = new Date(
									lastLoginDate.getTime()
											+ 86400000L * expiredDays);
							// Only an expiry strictly later than now counts as inside the window,
							// so at the exact expiry instant the user must log in again.
							if (expiredDate.compareTo(now) > 0) {
								String pattern = KeyValueUtils.getStringValue(
										ctx, Constants.PATTERN);
								// A saved pattern means a lock already exists, so the lock screen
								// opens in unlock mode; otherwise it opens in setting mode to
								// create one. Both branches finish the current activity first so
								// Back does not return to it.
								if (pattern != null && pattern.length() > 0) {
									Intent intent = new Intent(ctx,
											LockSetupActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
									intent.putExtra("type", "unlock");
									ctx.finish();
									ctx.startActivity(intent);
								} else {
									Intent intent = new Intent(ctx,
											LockSetupActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
									intent.putExtra("type", "setting");
									ctx.finish();
									ctx.startActivity(intent);
								}
							} else {
								// Window has passed: the login page opens with a tip asking the
								// user to log in again for account safety.
								goToLoginPage(ctx, "为了确认您的帐号安全,请重新登录");
							}
						} catch (Exception e) {
							Log.e("DAILYREPORT", e.getMessage());
						}
					} else {
						goToLoginPage(ctx, null);
					}
				}

				@Override
				public void failure(String url, int code, String message) {
					goToLoginPage(ctx, null);
				}
			});
		} else {
			goToLoginPage(ctx, null);
		}
	}

	/**
	 * Replaces the current activity with the login screen. A null message is passed through as the
	 * tip extra, and the callers here use that for no tip.
	 */
	public static void goToLoginPage(Activity ctx, String message) {
		Intent intent = new Intent(ctx, LoginActivity.class);
		intent.putExtra("tip", message);
		ctx.finish();
		ctx.startActivity(intent);
	}

	/**
	 * Posts credentials on a worker thread with 60-second connect and read timeouts, then reports
	 * back on the main thread through the callback. On result 0 the callback receives the shared
	 * User, updated in place; every other path carries a null result.
	 */
	public static void login(final Activity ctx, final String userName,
			final String password, final boolean auto,
			final HttpCallback callback) {
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>() {
			@Override
			protected TaskResult doInBackground(String... params) {
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
				HttpConnectionParams.setSoTimeout(httpParams, 60000);
				HttpClient httpclient = new DefaultHttpClient(httpParams);

				TaskResult result = null;
				try {
					String token = PBApplication.getInstance().getCurrentUser()
							.getToken();
					// A missing token is sent as an empty value rather than as the text null.
					if (token == null) {
						token = "";
					}
					// String.valueOf turns a null name or password into the text null before
					// encoding. URLEncoder uses form encoding, so a space becomes + and & becomes
					// %26, which keeps field boundaries intact.
					String form = "userName="
							+ URLEncoder.encode(String.valueOf(userName), "utf-8")
							+ "&password="
							+ URLEncoder.encode(String.valueOf(password), "utf-8")
							+ "&token="
							+ URLEncoder.encode(token, "utf-8") + "&auto="
							+ auto + "&version=" + Constants.VERSION;
					// The password goes in the form body, not in the URL that servers and proxies log.
					HttpPost post = new HttpPost("https://reports.example/dailyreport5_7/login.do");
					post.setEntity(new StringEntity(form, "utf-8"));
					post.setHeader("Content-Type", "application/x-www-form-urlencoded");
					// Sends an earlier session only when one is held, so a first login goes out
					// without a cookie.
					if (PBApplication.getInstance().getCurrentUser().getJsessionid() != null) {
						post.setHeader("Cookie", "JSESSIONID="
								+ PBApplication.getInstance().getCurrentUser()
										.getJsessionid());
					}
					HttpResponse response = httpclient.execute(post);
					StatusLine statusLine = response.getStatusLine();
					if (statusLine.getStatusCode() == 200) {
						// Buffers the whole body; toString decodes it with the platform default
						// charset.
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						response.getEntity().writeTo(out);
						out.close();
						String responseString = out.toString();
						JSONObject jsonObj = new JSONObject(responseString);
						int resultCode = jsonObj.getInt("result");
						String message = jsonObj.getString("message");
						if (resultCode == 0) {
							// Name and password are set before populateUser so that its
							// display-name fallback sees the new name.
							User user = PBApplication.getInstance().getCurrentUser();
							user.setUserName(userName);
							user.setPassword(password);
							populateUser(user, jsonObj);
							// Persists the fresh session id so it outlives the in-memory User.
							KeyValueUtils.setStringValue(ctx,
									Constants.SESSION_ID,
									user.getJsessionid());
							result = new TaskResult(0, message, user);
						} else {
							User user = PBApplication.getInstance().getCurrentUser();
							// A server-side failure is expected to carry tel. If tel is absent,
							// the JSON exception lands in the catch and the server's message is
							// replaced by the generic one.
							user.setTel(jsonObj.getString("tel"));
							result = new TaskResult(resultCode, message, null);
						}
					} else {
						// Closes the unread body to release the connection, then reports a generic
						// failure with code -1.
						response.getEntity().getContent().close();
						result = new TaskResult(-1, "登录失败", null);
					}
				} catch (Exception e) {
					Log.e("DAILYREPORT", "login", e);
					result = new TaskResult(-1, "登录失败", null);
				}
				return result;
			}

			// Runs on the main thread. result is never null here because every path in
			// doInBackground assigns it.
			protected void onPostExecute(TaskResult result) {
				if (result.getCode() == 0) {
					callback.success("/login.do", result.getResult());
				} else {
					callback.failure("/login.do", result.getCode(),
							result.getMessage());
				}
			}
		};
		task.execute();
	}

	/**
	 * Posts the name, new password, verify code and old password as a form, with the current
	 * session cookie. Success delivers true; failure delivers false with the server's code, or -1
	 * and a fixed message on transport or parse errors. Uses the client's default timeouts.
	 */
	public static void changePassword(final String userName,
			final String password, final String verifyCode,
			final String oldPassword, final HttpCallback callback) {
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>() {
			@Override
			protected TaskResult doInBackground(String... params) {
				// Unlike login and logAccess, no timeouts are set on this client.
				HttpClient httpclient = new DefaultHttpClient();
				TaskResult result = null;
				try {
					HttpPost post = new HttpPost("https://reports.example/dailyreport5_7/changePassword.do");
					post.setEntity(new StringEntity("userName="
							+ URLEncoder.encode(String.valueOf(userName), "utf-8")
							+ "&password="
							+ URLEncoder.encode(String.valueOf(password), "utf-8")
							+ "&verifyCode="
							+ URLEncoder.encode(String.valueOf(verifyCode), "utf-8")
							+ "&oldPassword="
							+ URLEncoder.encode(String.valueOf(oldPassword), "utf-8")
							+ "&version=" + Constants.VERSION, "utf-8"));
					post.setHeader("Content-Type", "application/x-www-form-urlencoded");
					post.setHeader(
							"Cookie",
							"JSESSIONID="
									+ PBApplication.getInstance().getCurrentUser()
											.getJsessionid());
					HttpResponse response = httpclient.execute(post);
					StatusLine statusLine = response.getStatusLine();
					if (statusLine.getStatusCode() == 200) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						response.getEntity().writeTo(out);
						out.close();
						String responseString = out.toString();
						JSONObject jsonObj = new JSONObject(responseString);
						int resultCode = jsonObj.getInt("result");
						String message = jsonObj.getString("message");
						if (resultCode == 0) {
							result = new TaskResult(0, message, true);
						} else {
							result = new TaskResult(resultCode, message, false);
						}
					} else {
						response.getEntity().getContent().close();
						result = new TaskResult(-1, "修改密码失败", false);
					}
				} catch (Exception e) {
					Log.e("DAILYREPORT", "changePassword", e);
					result = new TaskResult(-1, "修改密码失败", false);
				}
				return result;
			}

			protected void onPostExecute(TaskResult result) {
				if (result.getCode() == 0) {
					callback.success("/changePassword.do", result.getResult());
				} else {
					callback.failure("/changePassword.do", result.getCode(),
							result.getMessage());
				}
			}
		};
		task.execute();
	}

	/**
	 * Looks up a user name via GET. On result 0 it stores reset, name and tel on the shared User
	 * and hands that User to the callback.
	 */
	public static void verifyUser(final String userName,
			final HttpCallback callback) {
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>() {
			@Override
			protected TaskResult doInBackground(String... params) {
				HttpClient httpclient = new DefaultHttpClient();
				TaskResult result = null;
				try {
					HttpGet get = new HttpGet("https://reports.example/dailyreport5_7"
							+ "/verifyUser.do?userName="
							+ URLEncoder.encode(String.valueOf(userName), "utf-8")
							+ "&version=" + Constants.VERSION);
					get.setHeader(
							"Cookie",
							"JSESSIONID="
									+ PBApplication.getInstance().getCurrentUser()
											.getJsessionid());
					HttpResponse response = httpclient.execute(get);
					StatusLine statusLine = response.getStatusLine();
					if (statusLine.getStatusCode() == 200) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						response.getEntity().writeTo(out);
						out.close();
						String responseString = out.toString();
						JSONObject jsonObj = new JSONObject(responseString);
						int resultCode = jsonObj.getInt("result");
						String message = jsonObj.getString("message");
						if (resultCode == 0) {
							User user = PBApplication.getInstance().getCurrentUser();
							user.setReset(jsonObj.getBoolean("reset"));
							user.setUserName(userName);
							user.setTel(jsonObj.getString("tel"));
							result = new TaskResult(0, message, user);
						} else {
							result = new TaskResult(resultCode, message, null);
						}
					} else {
						response.getEntity().getContent().close();
						result = new TaskResult(-1, "验证用户名失败", null);
					}
				} catch (Exception e) {
					Log.e("DAILYREPORT", "verifyUser", e);
					result = new TaskResult(-1, "验证用户名失败", false);
				}
				return result;
			}

			protected void onPostExecute(TaskResult result) {
				if (result.getCode() == 0) {
					callback.success("/verifyUser.do", result.getResult());
				} else {
					callback.failure("/verifyUser.do", result.getCode(),
							result.getMessage());
				}
			}
		};
		task.execute();
	}

	/**
	 * Asks the server to send a verify code for the name. The callback gets true on result 0;
	 * otherwise it gets the server's code and message, or -1 with a fixed message on transport or
	 * parse errors.
	 */
	public static void sendVerifyCode(final String userName,
			final HttpCallback callback) {
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>() {
			@Override
			protected TaskResult doInBackground(String... params) {
				HttpClient httpclient = new DefaultHttpClient();
				TaskResult result = null;
				try {
					HttpGet get = new HttpGet("https://reports.example/dailyreport5_7"
							+ "/sendVerifyCode.do?userName="
							+ URLEncoder.encode(String.valueOf(userName), "utf-8")
							+ "&version=" + Constants.VERSION);
					get.setHeader(
							"Cookie",
							"JSESSIONID="
									+ PBApplication.getInstance().getCurrentUser()
											.getJsessionid());
					HttpResponse response = httpclient.execute(get);
					StatusLine statusLine = response.getStatusLine();
					if (statusLine.getStatusCode() == 200) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						response.getEntity().writeTo(out);
						out.close();
						String responseString = out.toString();
						JSONObject jsonObj = new JSONObject(responseString);
						int resultCode = jsonObj.getInt("result");
						String message = jsonObj.getString("message");
						if (resultCode == 0) {
							result = new TaskResult(0, message, true);
						} else {
							result = new TaskResult(resultCode, message, false);
						}
					} else {
						response.getEntity().getContent().close();
						result = new TaskResult(-1, "验证码发送失败", false);
					}
				} catch (Exception e) {
					Log.e("DAILYREPORT", "verifyUser", e);
					result = new TaskResult(-1, "验证码发送失败", false);
				}
				return result;
			}

			protected void onPostExecute(TaskResult result) {
				if (result.getCode() == 0) {
					callback.success("/sendVerifyCode.do", result.getResult());
				} else {
					callback.failure("/sendVerifyCode.do", result.getCode(),
							result.getMessage());
				}
			}
		};
		task.execute();
	}

	/**
	 * Sends only the app version, with no session cookie. Result 0 reports true; anything else
	 * reports the server's code and message.
	 */
	public static void checkNotification(final HttpCallback callback) {
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>() {
			@Override
			protected TaskResult doInBackground(String... params) {
				HttpClient httpclient = new DefaultHttpClient();
				TaskResult result = null;
				try {
					HttpGet get = new HttpGet("https://reports.example/dailyreport5_7"
							+ "/checkNotification.do?version="
							+ Constants.VERSION);
					HttpResponse response = httpclient.execute(get);
					StatusLine statusLine = response.getStatusLine();
					if (statusLine.getStatusCode() == 200) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						response.getEntity().writeTo(out);
						out.close();
						String responseString = out.toString();
						JSONObject jsonObj = new JSONObject(responseString);
						int resultCode = jsonObj.getInt("result");
						String message = jsonObj.getString("message");
						if (resultCode == 0) {
							result = new TaskResult(0, message, true);
						} else {
							result = new TaskResult(resultCode, message, false);
						}
					} else {
						response.getEntity().getContent().close();
						result = new TaskResult(-1, "检查notification失败", false);
					}
				} catch (Exception e) {
					Log.e("DAILYREPORT", "检查notification失败:" + e.getMessage(),
							e);
					result = new TaskResult(-1, "检查notification失败", false);
				}
				return result;
			}

			protected void onPostExecute(TaskResult result) {
				if (result.getCode() == 0) {
					callback.success("/checkNotification.do", result.getResult());
				} else {
					callback.failure("/checkNotification.do", result.getCode(),
							result.getMessage());
				}
			}
		};
		task.execute();
	}
	
	/**
	 * Reports a page visit without waiting for any answer, using 10-second timeouts. The response
	 * body is closed unread, errors are only logged, and the task always ends with code 0 and an
	 * empty onPostExecute, so callers learn nothing of the outcome.
	 */
	public static void logAccess(final Activity ctx, final String pageName,
			final Date startTime, final Date endTime) {
		AsyncTask<String, Void, TaskResult> task = new AsyncTask<String, Void, TaskResult>() {
			@Override
			protected TaskResult doInBackground(String... params) {
				HttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
				HttpConnectionParams.setSoTimeout(httpParams, 10000);
				HttpClient httpclient = new DefaultHttpClient(httpParams);

				try {
					// Timestamps go into the query unencoded, colons included. A null pageName
					// makes URLEncoder throw, and that is only logged.
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyyMMddHH:mm:ss", Locale.CHINESE);
					String url = "https://reports.example/dailyreport5_7"
							+ "/logAccess.do?startTime="
							+ sdf.format(startTime) + "&endTime="
							+ sdf.format(endTime) + "&pageName="
							+ URLEncoder.encode(pageName, "utf-8")
							+ "&version=" + Constants.VERSION;
					HttpGet get = new HttpGet(url);
					// Sends the cookie only when a session id is held, as login does.
					if (PBApplication.getInstance().getCurrentUser().getJsessionid() != null) {
						get.setHeader("Cookie", "JSESSIONID="
								+ PBApplication.getInstance().getCurrentUser()
										.getJsessionid());
					}
					HttpResponse response = httpclient.execute(get);
					response.getEntity().getContent().close();
				} catch (Exception e) {
					Log.e("DAILYREPORT", "logAccess", e);
				}
				return new TaskResult(0, "logAccess", null);
			}

			protected void onPostExecute(TaskResult result) {
			}
		};
		task.execute();
	}
}
