/*
 * Callbacks through which NetworkVerify reports the outcome of a verification round.
 */
package com.tx.internetwizard.interfaces;

public interface OnNetVerifyListener {

	public void onNetAvailable(String url);

	public void onNoRewriting(String url);

	public void onNoAvailable(String error);
}
