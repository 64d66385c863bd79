/*
 * Result of a form submit. success defaults to true and msg to null unless a constructor sets
 * them, and there are no setters.
 */
package jes.pub.model;

/**
 * 表单提交结果。
 */
public class EasyResult4FormSubmit {

	private boolean success = true;

	private String msg;

	public EasyResult4FormSubmit() {
	}

	public EasyResult4FormSubmit(boolean success) {
		this.success = success;
	}

	public EasyResult4FormSubmit(boolean success, String msg) {
		this.success = success;
		this.msg = msg;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMsg() {
		return msg;
	}
}
