package jes.pub.model;

/**
 * 操作结果与提示信息。
 */
public class ResultMsg {

	private final boolean success;

	private final String msg;

	public ResultMsg(boolean success, String msg) {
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
