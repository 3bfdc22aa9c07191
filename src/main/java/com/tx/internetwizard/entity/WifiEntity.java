/*
 * Read-only holder for a scan result, the URL or error text and the availability code that a
 * dialog is built from.
 */
package com.tx.internetwizard.entity;

import android.net.wifi.ScanResult;

public class WifiEntity {

	private ScanResult scanResult;

	private String portalUrl;

	private int availability;

	public WifiEntity(ScanResult scanResult, String portalUrl, int availability) {
		this.scanResult = scanResult;
		this.portalUrl = portalUrl;
		this.availability = availability;
	}

	public ScanResult getScanResult() {
		return scanResult;
	}

	public String getPortalUrl() {
		return portalUrl;
	}

	public int getAvailability() {
		return availability;
	}

}
