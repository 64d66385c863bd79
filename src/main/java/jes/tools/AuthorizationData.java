/*
 * Carries the login form's user id and password, both rejected by Bean Validation when null or
 * blank, plus an optional fowardUrl and the current request.
 */
package jes.tools;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;
import javax.validation.constraints.NotBlank;

/**
 * 登录认证数据。
 */
public class AuthorizationData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These messages are what validation reports for a blank or missing value.
	 */
	@NotBlank(message = "用户名不能为空")
	private String userId;

	@NotBlank(message = "密码不能为空")
	private String password;

	private String fowardUrl;

	/**
	 * transient: not written on serialization, so a deserialized copy has a null request.
	 */
	private transient HttpServletRequest request;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFowardUrl() {
		return fowardUrl;
	}

	public void setFowardUrl(String fowardUrl) {
		this.fowardUrl = fowardUrl;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}
}
