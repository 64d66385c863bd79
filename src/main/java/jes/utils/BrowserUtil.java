/*
 * Recognises old Internet Explorer versions from the User-Agent header.
 */
package jes.utils;

import javax.servlet.http.HttpServletRequest;

/**
 * 浏览器判断工具。
 */
public class BrowserUtil {

	/** 是否IE6、IE7或IE8浏览器 */
	public static boolean isIE678(HttpServletRequest request) {
		String agent = request.getHeader("User-Agent");
		// matches needs the whole header, hence .* at both ends; "MSIE 10.0" fails because the
		// digit after "MSIE " must be 6, 7 or 8 followed by a dot.
		return agent != null && agent.matches(".*MSIE [678]\\..*");
	}
}
