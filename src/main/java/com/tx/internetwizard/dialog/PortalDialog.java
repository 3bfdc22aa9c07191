/*
 * Builds and immediately shows a prompt for a Wi-Fi network whose access check has already run,
 * using the entity's scan result, portal URL and availability code. For the portal case the
 * positive button opens the portal URL through NetworkVerify, and for an unusable network it only
 * closes the dialog. The second button always closes the dialog and disconnects from that network
 * through breakConnect.
 */
package com.tx.internetwizard.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.tx.internetwizard.R;
import com.tx.internetwizard.entity.WifiEntity;
import com.tx.internetwizard.http.NetworkVerify;
import com.tx.internetwizard.wifi.Wifi;

/**
 * Wifi 登入对话框
 */
public class PortalDialog extends AlertDialog {

	private Context mContext;

	public PortalDialog(Context context, WifiEntity wifiEntity) {
		super(context);
		init(context, wifiEntity);
	}

	public PortalDialog(Context context, WifiEntity wifiEntity, int theme) {
		super(context, theme);
		init(context, wifiEntity);
	}

	/**
	 * Looks up the saved configuration that matches the scan result and its security type. It
	 * disconnects only after disabling that configuration succeeded, so a network with no saved
	 * configuration is left connected.
	 */
	private void breakConnect(ScanResult scanResult) {
		WifiManager wifiManager = Wifi.wifiManager;
		WifiConfiguration configuration = Wifi.getWifiConfiguration(wifiManager, scanResult, Wifi.ConfigSec.getScanResultSecurity(scanResult));
		boolean bRet = false;
		if (configuration != null) {
			bRet = wifiManager.disableNetwork(configuration.networkId);
		}
		if (bRet) {
			wifiManager.disconnect();
		}
	}

	private void init(Context context, WifiEntity wifiEntity) {
		mContext = context;
		final ScanResult scanResult = wifiEntity.getScanResult();
		final String portalUrl = wifiEntity.getPortalUrl();
		int availability = wifiEntity.getAvailability();

		setTitle(context.getString(R.string.wifi_connect_hint));

		// 2: portal login required, 3: network unusable
		if (availability == 2) {
			setMessage(scanResult.SSID + mContext.getString(R.string.wifi_portal_msg));
			setButton(mContext.getText(R.string.wifi_portal_sure), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismiss();
					NetworkVerify.getInstance(mContext).wifiPortal(portalUrl);
				}
			});
		} else if (availability == 3) {
			setMessage(scanResult.SSID + mContext.getString(R.string.wifi_bad_msg));
			setButton(mContext.getText(R.string.wifi_dismiss), new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dismiss();
				}
			});
		}

		setButton2(mContext.getText(R.string.wifi_connect_break), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
				breakConnect(scanResult);
			}
		});

		// Because show runs here, creating a PortalDialog is enough to display it. Availability
		// codes other than 2 or 3 get no message and only the disconnect button.
		this.show();
	}

}
