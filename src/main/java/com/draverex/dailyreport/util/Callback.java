package com.draverex.dailyreport.util;

/**
 * 异步的回调接口
 *
 */
public interface Callback {
	/**
	 * 回调的执行方法
	 */
	void exec();
}
