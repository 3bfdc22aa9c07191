/*
 * Serializable base class holding an error code and message.
 */
package com.tx.internetwizard.entity;

import java.io.Serializable;

public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	protected int errorCode;

	protected String errorMsg;

}
