/*
 * Exercises the settings tab of a logged-in main screen against the stub server: a rename, a
 * rename while the server is down, the version check with its download, and logging out. The
 * server starts once for the class; each test enters settings through openSettings, and the After
 * hook closes every main screen. Reads of server state lock StubServer.state, since the server's
 * threads write to it. The version test serves files from a temporary folder named by the
 * stubserver.www system property. It then plays the download service's part by hand: it fetches
 * the file, marks the request finished and notifies observers.
 */
package com.torbevan.carphone.fragments;

import static com.torbevan.carphone.Accounts.login;
import static com.torbevan.carphone.Accounts.register;
import static com.torbevan.carphone.Accounts.startWithStoredLogin;
import static com.torbevan.carphone.Accounts.untilToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.torbevan.carphone.Accounts;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.Loop;
import com.torbevan.carphone.MainFragmentActivity;
import com.torbevan.carphone.MainScreen;
import com.torbevan.carphone.R;
import com.torbevan.carphone.bean.LoginBean;
import com.torbevan.carphone.login.LoginActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	@Rule
	public TemporaryFolder www = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		Accounts.startServer();
	}

	@After
	public void leave() {
		Accounts.closeMainScreens();
	}

	private static MainFragmentActivity openSettings(MainFragmentActivity main) {
		main.findViewById(R.id.fragment_bottom_setting).performClick();
		// Advances the simulated clock one second so the fragment's delayed main-looper work runs
		// before the caller touches its views.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return main;
	}

	@Test
	public void aNewNicknameReachesTheServerAndShowsAfterTheNextLoginRefresh() {
		String phone = "15808080021";
		MainFragmentActivity main = openSettings(startWithStoredLogin(phone));
		EditText name = (EditText) main.findViewById(R.id.setting_edit_name);
		// The field gets focus before the text changes; the click on the layout outside it is what
		// leads to the success toast.
		name.requestFocus();
		name.setText("新昵称");
		main.findViewById(R.id.setting_main_layout).performClick();
		untilToast("呢称修改成功!");
		// Locked because the server's request threads update this state.
		synchronized (StubServer.state) {
			assertEquals("新昵称", StubServer.state.usersByPhone.get(phone).nick);
		}
		// After the restart the name comes back from the server into LoginBean, which is polled
		// until it matches.
		main = Accounts.restart();
		Loop.until(() -> "新昵称".equals(LoginBean.nickName));
		main.findViewById(R.id.fragment_bottom_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("新昵称", ((EditText) main.findViewById(R.id.setting_edit_name)).getText().toString());
	}

	@Test
	public void aNicknameThatCannotReachTheServerIsNotKept() throws Exception {
		MainFragmentActivity main = openSettings(startWithStoredLogin("15808080024"));
		EditText name = (EditText) main.findViewById(R.id.setting_edit_name);
		String old = name.getText().toString();
		name.requestFocus();
		name.setText("断网");
		// Stopped after the edit but before the click, so the send fails; the finally restarts it
		// for the other tests even if the toast never comes.
		StubServer.stop();
		try {
			main.findViewById(R.id.setting_main_layout).performClick();
			untilToast("网络请求失败!");
		} finally {
			StubServer.start();
		}
		// The latest dialog must be gone, and the field must show the old name again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(old, name.getText().toString());
	}

	@Test
	public void theVersionCheckSaysCurrentOrDownloadsTheNewerOneForTheInstaller() throws Exception {
		MainFragmentActivity main = openSettings(startWithStoredLogin("15808080022"));
		InterCarPhoneFragmentTest.toast(main.getString(R.string.soft_update_no)); // the main screen's own check at start
		MainScreen.click(main.findViewById(R.id.setting_btn_version));
		untilToast(main.getString(R.string.soft_update_no));

		File apps = www.newFolder("apps");
		// versionCode 2 is what the check offers as newer, and apkUrl is the address the download
		// request must carry.
		Files.write(new File(apps, "AppsVersion.txt").toPath(),
				"{\"versionCode\":2,\"apkUrl\":\"http://cloud.vendor.example/apps/CarPhone.apk\"}".getBytes());
		byte[] apk = "the new version".getBytes();
		Files.write(new File(apps, "CarPhone.apk").toPath(), apk);
		// Points the stub server at the folder; it is cleared in finally so later tests get the
		// default.
		System.setProperty("stubserver.www", www.getRoot().getPath());
		try {
			MainScreen.click(main.findViewById(R.id.setting_btn_version));
			// The check answers off the main thread, so the dialog is polled for.
			Loop.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// File.delete removes only empty directories, so the inner folder goes first.
			new File("torbevan/download").delete(); // the app makes its download folder in the working directory
			new File("torbevan").delete();
			assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.update_progress));
			DownloadManager dm = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
			// downloadId is the id the app stored when it queued the request, and the shadow
			// returns that request.
			ShadowDownloadManager.ShadowRequest download = shadowOf(shadowOf(dm).getRequest(CarPhoneApplication.getInstance().downloadId));
			assertEquals("http://cloud.vendor.example/apps/CarPhone.apk", download.getUri().toString());
			// as Android's download service: the file is fetched to its destination, then the observers are told
			try (InputStream in = new URL(download.getUri().toString()).openStream()) {
				Files.copy(in, new File(download.getDestination().getPath()).toPath());
			}
			// Sizes and status are set to a finished download before notifying, since observers
			// read them when told of the change.
			download.setTotalSize(apk.length);
			download.setBytesSoFar(apk.length);
			download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
			// Notifying CONTENT_URI wakes the app's observer, whose work runs at the idle below.
			main.getContentResolver().notifyChange(CarPhoneApplication.CONTENT_URI, null);
		} finally {
			System.clearProperty("stubserver.www");
		}
		shadowOf(Looper.getMainLooper()).idle();
		// The started activity must view the downloaded file as a package archive, and its bytes
		// must equal what was served.
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void logOutUnbindsTheTerminalAndReturnsToTheLoginScreen() {
		String phone = "15808080023";
		Accounts.provideTalkService();
		// The password mixes &, #, %, a space and +, all of which need escaping in a query string.
		Intent next = login(register(phone, "p&s#s% 2+3"), phone, "p&s#s% 2+3", false); // the password is sent whole
		MainFragmentActivity main = openSettings(Accounts.open(next));
		MainScreen.click(main.findViewById(R.id.setting_logout));
		// Logout finishes the activity asynchronously, so isFinishing is polled.
		Loop.until(main::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		synchronized (StubServer.state) {
			// The terminal under this device's uuid must be gone from the server.
			assertNull(StubServer.state.terminals.get(CarPhoneApplication.uuid));
		}
		// The stored login is set to the empty string rather than removed, so the default null
		// would fail this check.
		assertEquals("", main.getSharedPreferences(CarPhoneApplication.CAR_SHAREPREFENCE, Context.MODE_PRIVATE).getString("login", null));
	}
}
