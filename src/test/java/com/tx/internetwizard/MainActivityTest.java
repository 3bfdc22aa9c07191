/*
 * Robolectric tests run MainActivity end to end against a local HTTP server whose request path
 * picks the reply status, with the phone shadowed as connected to Wi-Fi "Cafe". Each test calls
 * launch with the verify URLs and waits for a dialog. It then checks how many dialogs appeared,
 * their text, and what their buttons do to started intents or saved networks. setUp builds the
 * shadows and server before every test, and tearDown stops the server afterwards.
 */
package com.tx.internetwizard;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.tx.internetwizard.activity.MainActivity;
import com.tx.internetwizard.http.NetworkVerify;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Arrays;

/** 手机连着 Wifi "Cafe" (WPA2); 本机服务的路径即状态码: /200, /302 (Location 为 LOGIN), /500 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final String LOGIN = "http://127.0.0.1/login";

	private final Application app = RuntimeEnvironment.getApplication();
	private final WifiManager wifiManager = app.getSystemService(WifiManager.class);
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		activeNetwork(ConnectivityManager.TYPE_WIFI);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("Cafe");
		shadowOf(wifiManager).setConnectionInfo(info);
		// "Other" is listed first, so a dialog for Cafe shows that the activity searches for the
		// matching SSID instead of taking the first result.
		shadowOf(wifiManager).setScanResults(Arrays.asList(scanResult("Other"), scanResult("Cafe")));
		// Port 0 lets the system choose a free port, and url() reads it back from the server
		// address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Location", LOGIN);
			// The path without its leading slash is the status, so /302 replies 302; the Location
			// header is sent on every reply, and the length 2 matches the "ok" body.
			exchange.sendResponseHeaders(Integer.parseInt(exchange.getRequestURI().getPath().substring(1)), 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void activeNetwork(int type) {
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, State.CONNECTED));
	}

	private ScanResult scanResult(String ssid) {
		ScanResult scanResult = new ScanResult();
		scanResult.SSID = ssid;
		// Both scan results get WPA2-PSK capabilities, so ConfigSec classifies each one as "PSK".
		scanResult.capabilities = "[WPA2-PSK-CCMP][ESS]";
		return scanResult;
	}

	private String url(int status) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + status;
	}

	/** 按 launcher 启动, 检测地址指向本机; 返回弹出的对话框, 没有则为 null */
	private AlertDialog launch(String... verifyUrl) throws Exception {
		// 单例还留着上一次启动的 Context
		Field field = NetworkVerify.class.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, null);
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher);
		// The URLs are set on the instance before setup() runs onCreate, which registers the
		// activity as its listener.
		NetworkVerify.getInstance(controller.get()).setVerifyUrl(verifyUrl);
		controller.setup();
		// 等后台线程的消息到达主线程
		for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The extra pause and idle let any second dialog appear, so the checks for exactly one
		// shown dialog are meaningful.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs the work posted by the click before the caller's asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void portalShowsLoginDialog() throws Exception {
		// Two redirecting URLs still yield one dialog, and its positive button must open the
		// Location target LOGIN.
		AlertDialog dialog = launch(url(302), url(302));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("Cafe" + app.getString(R.string.wifi_portal_msg), shadowOf(dialog).getMessage().toString());
		click(dialog, BUTTON_POSITIVE);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(LOGIN, view.getDataString());
	}

	private int save(String ssid, int keyMgmt) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ssid;
		config.allowedKeyManagement.set(keyMgmt);
		// Enabling right after adding gives every saved network the same enabled starting state,
		// so the later asserts show exactly which one the dialog disabled.
		int networkId = wifiManager.addNetwork(config);
		wifiManager.enableNetwork(networkId, false);
		return networkId;
	}

	@Test
	public void everyUrlFailingShowsOneDialogThatBreaksThatNetwork() throws Exception {
		// The three saved networks differ by SSID or security, and only Cafe with PSK matches the
		// PSK scan result for Cafe.
		int other = save("\"Other\"", KeyMgmt.WPA_PSK);
		int open = save("\"Cafe\"", KeyMgmt.NONE);
		int same = save("\"Cafe\"", KeyMgmt.WPA_PSK);
		// One URL replies 500 and the other targets a port nothing in the test listens on, so
		// every URL fails.
		AlertDialog dialog = launch(url(500), "http://127.0.0.1:1/");
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("Cafe" + app.getString(R.string.wifi_bad_msg), shadowOf(dialog).getMessage().toString());
		assertEquals(app.getString(R.string.wifi_dismiss), dialog.getButton(BUTTON_POSITIVE).getText().toString());
		// The negative button is expected to disable only the saved network whose SSID and
		// security both match.
		click(dialog, BUTTON_NEGATIVE);
		assertFalse(shadowOf(wifiManager).isNetworkEnabled(same));
		assertTrue(shadowOf(wifiManager).isNetworkEnabled(open));
		assertTrue(shadowOf(wifiManager).isNetworkEnabled(other));
	}

	@Test
	public void reachableUrlOrOtherNetworkShowsNoDialog() throws Exception {
		// The first URL cannot connect and the second replies 200, so one reachable URL is enough
		// to show no dialog.
		assertNull(launch("http://127.0.0.1:1/", url(200)));
		// With mobile as the active network, no dialog appears even though the only URL replies
		// 500.
		activeNetwork(ConnectivityManager.TYPE_MOBILE);
		assertNull(launch(url(500)));
	}
}
