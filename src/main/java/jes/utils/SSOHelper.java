/*
 * Reads, writes and deletes cookies, writing them at path /, and derives the client address.
 */
package jes.utils;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Cookie与客户端地址工具。
 */
public class SSOHelper {

	public static String getCookieValue(HttpServletRequest request, String name) {
		// getCookies returns null when the request carries none; names match case-sensitively and
		// the first match wins.
		if (request.getCookies() != null) {
			for (Cookie c : request.getCookies()) {
				if (c.getName().equals(name)) {
					return c.getValue();
				}
			}
		}
		return null;
	}

	public static void setCookie(HttpServletResponse response, String name, String value) {
		Cookie cookie = new Cookie(name, value);
		cookie.setPath("/");
		response.addCookie(cookie);
	}

	public static void setCookieHttpOnly(HttpServletResponse response, Cookie cookie) {
		cookie.setPath("/");
		cookie.setHttpOnly(true);
		response.addCookie(cookie);
	}

	public static void clearCookie(HttpServletResponse response, String name) {
		Cookie cookie = new Cookie(name, "");
		cookie.setPath("/");
		// Age 0 asks the browser to drop the cookie. The path must equal the one used when it was
		// set, which both setters fix at /.
		cookie.setMaxAge(0);
		response.addCookie(cookie);
	}

	/** 客户端地址，经过代理时取X-Forwarded-For的第一个 */
	public static String getRemoteAddr(HttpServletRequest request) {
		String ip = request.getHeader("X-Forwarded-For");
		// Example: header "x, y" gives x; a blank or missing header falls back to the connection's
		// address.
		return StringUtil.isBlank(ip) ? request.getRemoteAddr() : ip.split(",")[0].trim();
	}
}
