/*
 * Forwards error-level messages to Android's Log.e under the given tag.
 */
package com.tx.internetwizard.utils;

import android.util.Log;

public class LogUtils {

	public static void LOGE(String tag, String msg) {
		Log.e(tag, msg);
	}

}
