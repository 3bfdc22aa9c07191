/*
 * Starts the network check when the activity is created and turns two of its three callbacks into
 * a PortalDialog for the current Wi-Fi network. onCreate stores the WifiManager in the shared
 * static field on Wifi before it registers as listener, because showPortalDialog reads that field.
 * onNoRewriting passes the URL with availability 2, onNoAvailable passes the error text with 3,
 * and onNetAvailable only logs.
 */
package com.tx.internetwizard.activity;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.tx.internetwizard.dialog.PortalDialog;
import com.tx.internetwizard.entity.WifiEntity;
import com.tx.internetwizard.http.NetworkVerify;
import com.tx.internetwizard.interfaces.OnNetVerifyListener;
import com.tx.internetwizard.utils.LogUtils;
import com.tx.internetwizard.wifi.Wifi;

/**
 * 启动时检测当前 Wifi 是否能上网, 需要登录或不可用时弹出 PortalDialog
 */
public class MainActivity extends Activity implements OnNetVerifyListener {

	private static final String TAG = MainActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before any callback arrives, since showPortalDialog dereferences
		// Wifi.wifiManager directly.
		Wifi.wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		NetworkVerify.getInstance(this).setOnNetVerifyListener(this);
	}

	private void showPortalDialog(String portalUrl, int availability) {
		// getSSID() 带引号
		String ssid = Wifi.wifiManager.getConnectionInfo().getSSID();
		// The first scan result whose quoted SSID matches wins and return ends the search; if none
		// matches, for example with an empty scan list, no dialog is shown.
		for (ScanResult scanResult : Wifi.wifiManager.getScanResults()) {
			// Quotes are added around the scan SSID so that Cafe compares equal to "\"Cafe\"" from
			// the connection info.
			if (ssid.equals("\"" + scanResult.SSID + "\"")) {
				new PortalDialog(this, new WifiEntity(scanResult, portalUrl, availability));
				return;
			}
		}
	}

	@Override
	public void onNetAvailable(String url) {
		LogUtils.LOGE(TAG, "onNetAvailable===>" + url);
	}

	@Override
	public void onNoRewriting(String url) {
		showPortalDialog(url, 2);
	}

	@Override
	public void onNoAvailable(String error) {
		showPortalDialog(error, 3);
	}

}
