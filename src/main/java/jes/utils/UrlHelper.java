/*
 * Trims a request URL back to its last path separator.
 */
package jes.utils;

/**
 * URL工具。
 */
public class UrlHelper {

	/** 请求地址截至最后一个“/”（含） */
	public static String getWebAppfullPath(String requestUrl) {
		// Example: /app/page/a.do gives /app/page/; with no slash the result is empty.
		return requestUrl.substring(0, requestUrl.lastIndexOf('/') + 1);
	}
}
