/*
 * Serializable response bean holding the user's remaining coin count and a boolean result flag,
 * with error code and message inherited from BaseBean.
 */
package com.tx.internetwizard.entity;

import java.io.Serializable;

public class PcPhoneBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = -910027483288098425L;

	/**
	 * 用户剩余金币数
	 */
	private int usercoin;

	private boolean retcode;

	public PcPhoneBean() {
	}

	/**
	 * Builds an error-only instance, leaving usercoin at 0 and retcode false.
	 */
	public PcPhoneBean(int errorCode, String errorMsg) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
	}

	public int getUsercoin() {
		return usercoin;
	}

	public boolean isRetcode() {
		return retcode;
	}

	public void setRetcode(boolean retcode) {
		this.retcode = retcode;
	}

	public void setUsercoin(int usercoin) {
		this.usercoin = usercoin;
	}

}
