package com.draverex.dailyreport.util;

import android.os.Environment;

/**
 * 静态变量
 *
 */

public class Constants {

	/**
	 * 版本号
	 */
	public static final String VERSION 									= "android.5.12";	
	
	/**
	 * 引导页面标志位
	 */
	public static final String GUIDE_FLAG 								= "GUIDE_FLAG";
	
	/**
	 * 引导页面已读version
	 */
	public static final String GUIDE_FLAG_VERSION 						= "5.0";
	
	/**
	 * base url
	 */
	public static final String BASE_URL									= "https://bi.dailyreport.example/report5_7";	
	
	/**
	 * 手势密码
	 */
	public static final String PATTERN	 								= "PATTERN";
	
	/**
	 * 手势密码错误超次次数
	 */
	public static final String PATTERN_OVER_RETRY	 					= "PATTERN_OVER_RETRY";

	/**
	 * sessionid
	 */
	public static final String SESSION_ID 								= "SESSION_ID";
	
	/**
	 * 用户名
	 */
	public static final String USER_NAME 								= "USER_NAME";
	
	/**
	 * 密码
	 */
	public static final String PASSWORD 								= "PASSWORD";
	
	/**
	 * 最后一次昨日更新的提醒日期，按日提醒
	 */
	public static final String LAST_ALERT_YESTERDAY 					= "LAST_ALERT_YESTERDAY";
	
	/**
	 * 上一次使用的日期
	 */
	public static final String LAST_LOGIN_DATE							= "LAST_LOGIN_DATE";
	
	/**
	 * 通知
	 */
	public static final String LAST_NOTIFICATION_DATE					= "LAST_NOTIFICATION_DATE";
	
	/**
	 * 第一次使用
	 */
	public static final String FIRST_ACCESS								= "FIRST_ACCESS";
	
	/**
	 * 临时文件地址
	 */
	public static final String	TEMP_FILE_PATH 							= Environment.getExternalStorageDirectory().getPath()+"/draverex"	+ "/temp";
	
	/**
	 * 万
	 */
	public static final int WAN 											= 10000;
	
	/**
	 * 亿
	 */
	public static final int YI 												= 100000000;
	
}
