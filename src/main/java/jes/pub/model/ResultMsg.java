/*
 * Subclass whose only constructor requires both the success flag and the message.
 */
package jes.pub.model;

/**
 * 操作结果与提示信息。
 */
public class ResultMsg extends EasyResult4FormSubmit {

	public ResultMsg(boolean success, String msg) {
		super(success, msg);
	}
}
