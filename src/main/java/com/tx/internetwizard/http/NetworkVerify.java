/*
 * Tests whether the connected Wi-Fi reaches the internet or sits behind a login portal by sending
 * plain GETs to several URLs at once, one thread each, with redirects off. Each worker's get posts
 * its outcome to mHandler, which counts replies in num against total and uses isReceive so the
 * listener hears one outcome per round. setOnNetVerifyListener starts a round immediately, so
 * setVerifyUrl must come first for custom URLs to apply.
 */
package com.tx.internetwizard.http;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.tx.internetwizard.interfaces.OnNetVerifyListener;
import com.tx.internetwizard.utils.LogUtils;
import com.tx.internetwizard.utils.TxNetworkUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetworkVerify {

	private static final String TAG = NetworkVerify.class.getSimpleName();
	private static final String verifyUrl1 = "http://gw.api.taobao.com/router/rest";
	private static final String verifyUrl2 = "http://openapi.qzone.qq.com/";
	private static final int DEFAULT_CONNECTIONTIMEOUT = 5000;
	private static final int DEFAULT_READTIMEOUT = 5000;

	private String[] verifyUrl;

	private int total = 2;
	private int num = 0;
	private boolean isReceive = true;

	/**
	 * Message codes for a 200 reply, a 302 reply, any other status or exception, and Wi-Fi not
	 * connected.
	 */
	public static final int NET_HAS_AVAILABLE = 1552;
	public static final int NET_NO_REWRITING = 1553;
	public static final int NET_NO_AVAILABLE = 1554;
	public static final int NET_NO_ERROR = 1555;

	private OnNetVerifyListener mListener;
	private static NetworkVerify instance = null;

	private Context mContext;

	private NetworkVerify(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the first Context it is given and ignores the contexts passed on later calls.
	 */
	public static synchronized NetworkVerify getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkVerify(context);
		}
		return instance;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example with two URLs: if the first reply is 200, onNetAvailable fires and isReceive
			// blocks the second reply. If both fail, num reaches 2 only on the second failure,
			// which reports its own error text. A single 302 wins at once as onNoRewriting.
			switch (msg.what) {
			case NET_HAS_AVAILABLE:
				num++;
				// 到达任一url地址，即视为可用
				if (mListener != null && isReceive) {
					isReceive = false;
					String url = (String) msg.obj;
					mListener.onNetAvailable(url);
				}
				break;
			case NET_NO_REWRITING:
				num++;
				if (mListener != null && isReceive) {
					isReceive = false;
					String url = (String) msg.obj;
					mListener.onNoRewriting(url);
				}
				break;
			case NET_NO_AVAILABLE:
				num++;
				// 所有url地址，都不通，才视为不可用
				if (mListener != null && isReceive && num == total) {
					isReceive = false;
					String url = (String) msg.obj;
					mListener.onNoAvailable(url);
				}
				break;
			// Sent only when Wi-Fi is not connected. It ignores isReceive and the counters and
			// reports available with an empty URL.
			case NET_NO_ERROR:
				if (mListener != null) {
					mListener.onNetAvailable("");
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The returned text is only logged, because the outcome reaches the listener through mHandler.
	 */
	private void supervene(final String url) {
		LogUtils.LOGE(TAG, "supervene===>" + url);
		new Thread(new Runnable() {
			public void run() {
				String result = get(url);
				LogUtils.LOGE(TAG, "===startVerify==>" + result);
			}
		}).start();
	}

	/**
	 * Blocks the calling thread. It returns the body on 200, the Location header on 302 (null if
	 * absent), the status line for other codes, or the exception message, and it posts the
	 * matching message in each case.
	 */
	public String get(String url) {
		String result = null;
		LogUtils.LOGE(TAG, "url:" + url);
		HttpClient client = null;
		try {
			HttpGet httpGet = new HttpGet(url);
			client = new DefaultHttpClient();
			HttpParams params = client.getParams();
			HttpConnectionParams.setConnectionTimeout(params, DEFAULT_CONNECTIONTIMEOUT);
			HttpConnectionParams.setSoTimeout(params, DEFAULT_READTIMEOUT);

			// Redirects are not followed, so a portal's 302 is seen here instead of the page it
			// leads to.
			params.setParameter(ClientPNames.HANDLE_REDIRECTS, false);

			HttpResponse response = client.execute(httpGet);
			int statusCode = response.getStatusLine().getStatusCode();
			LogUtils.LOGE(TAG, "get===statusCode==>" + statusCode);
			if (statusCode == HttpStatus.SC_OK) {
				result = EntityUtils.toString(response.getEntity(), "UTF-8");
				mHandler.sendMessage(mHandler.obtainMessage(NET_HAS_AVAILABLE, url));
			} else if (statusCode == HttpStatus.SC_MOVED_TEMPORARILY) {
				Header firstHeader = response.getFirstHeader("Location");
				if (firstHeader != null) {
					result = firstHeader.getValue();
				}
				mHandler.sendMessage(mHandler.obtainMessage(NET_NO_REWRITING, result));
			} else {
				result = response.getStatusLine().toString();
				mHandler.sendMessage(mHandler.obtainMessage(NET_NO_AVAILABLE, result));
			}
		} catch (Exception e) {
			result = e.getMessage();
			LogUtils.LOGE(TAG, "get===Exception==>" + result);
			mHandler.sendMessage(mHandler.obtainMessage(NET_NO_AVAILABLE, result));
		} finally {
			if (client != null) {
				// Releases the client's connections on every path, including after an exception.
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * Also starts verification, so the listener must be ready for callbacks at once.
	 */
	public void setOnNetVerifyListener(OnNetVerifyListener listener) {
		mListener = listener;
		startVerify();
	}

	public void setVerifyUrl(String[] verifyUrl) {
		this.verifyUrl = verifyUrl;
	}

	/**
	 * A null or empty list falls back to the two built-in URLs. The counters are reset before the
	 * threads start, so each round counts its replies from zero.
	 */
	public void startVerify() {
		LogUtils.LOGE(TAG, "===startVerify==>");
		if (null == verifyUrl || 0 == verifyUrl.length) {
			verifyUrl = new String[] { verifyUrl1, verifyUrl2 };
		}
		boolean isAvailable = TxNetworkUtil.isWIFIConnected(mContext);
		if (isAvailable && null != verifyUrl && 0 != verifyUrl.length) {
			num = 0;
			total = verifyUrl.length;
			isReceive = true;
			for (int i = 0; i < total; i++) {
				supervene(verifyUrl[i]);
			}
		} else {
			mHandler.sendEmptyMessage(NET_NO_ERROR);
		}
	}

	/**
	 * Opens the given URL with an ACTION_VIEW intent from the stored context.
	 */
	public void wifiPortal(String verifyUrl) {
		Uri uri = Uri.parse(verifyUrl);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		mContext.startActivity(intent);
	}
}
