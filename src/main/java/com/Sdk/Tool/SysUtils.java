/*
 * Returns the caller's file name and line, read from frame 1 of a new stack trace.
 */
package com.Sdk.Tool;

/**
 * 系统工具类
 */
public class SysUtils {
	/**
	 * 获取调用处的文件名和行数.
	 * 
	 * @return java.lang.String
	 */
	public static String getLineInfo() {
		StackTraceElement ste = new Throwable().getStackTrace()[1];
		return ste.getFileName() + ": Line " + ste.getLineNumber();
	}

}
