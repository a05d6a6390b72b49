package com.draverex.dailyreport.http;

/**
 * Outcome of a background request: 0 is success, any other code a failure with its message.
 */
public class TaskResult {

	private int code;
	private String message;
	/**
	 * May be any object or null. Callers cast it to the type they expect.
	 */
	private Object result;

	public TaskResult(int code, String message, Object result) {
		this.code = code;
		this.message = message;
		this.result = result;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public Object getResult() {
		return result;
	}
}
