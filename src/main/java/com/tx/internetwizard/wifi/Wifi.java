/*
 * Keeps the app's shared WifiManager and finds a saved network matching a scan result. A saved
 * configuration matches only when both its SSID and its security class agree. Both sides are
 * reduced to the same four labels, "WEP", "PSK", "EAP" or "Open", with ConfigSec.
 */
package com.tx.internetwizard.wifi;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiManager;

import java.util.List;

public class Wifi {

	public static WifiManager wifiManager;

	/**
	 * 已保存的该网络的配置 (SSID 带引号, 加密方式相同), 没有则为 null
	 */
	public static WifiConfiguration getWifiConfiguration(WifiManager wifiManager, ScanResult scanResult, String security) {
		// getConfiguredNetworks can return null, which is treated as no saved match.
		List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
		if (configurations == null) {
			return null;
		}
		for (WifiConfiguration config : configurations) {
			// Saved SSIDs are stored in quotes, so the scan SSID is wrapped before comparing; a
			// saved "Cafe" that is Open does not match a PSK scan result.
			if (("\"" + scanResult.SSID + "\"").equals(config.SSID) && security.equals(ConfigSec.getWifiConfigurationSecurity(config))) {
				return config;
			}
		}
		return null;
	}

	public static class ConfigSec {

		private static final String[] SECURITY = { "WEP", "PSK", "EAP" };

		/**
		 * Checks the capabilities text for WEP, then PSK, then EAP, and returns the first
		 * substring found; "[WPA2-PSK-CCMP][ESS]" gives "PSK", and text with none of them gives
		 * "Open".
		 */
		public static String getScanResultSecurity(ScanResult scanResult) {
			for (String security : SECURITY) {
				if (scanResult.capabilities.contains(security)) {
					return security;
				}
			}
			return "Open";
		}

		static String getWifiConfigurationSecurity(WifiConfiguration config) {
			if (config.allowedKeyManagement.get(KeyMgmt.WPA_PSK)) {
				return "PSK";
			}
			if (config.allowedKeyManagement.get(KeyMgmt.WPA_EAP) || config.allowedKeyManagement.get(KeyMgmt.IEEE8021X)) {
				return "EAP";
			}
			// With neither PSK nor EAP key management, a first WEP key marks WEP; otherwise the
			// network counts as Open.
			return config.wepKeys[0] != null ? "WEP" : "Open";
		}

	}

}
