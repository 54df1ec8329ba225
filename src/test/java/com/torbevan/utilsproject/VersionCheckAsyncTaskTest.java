/*
 * Runs VersionCheckAsyncTask against the version_info.json served by StubServer and records which
 * IVersionUpdate calls follow. check sets the installed versionCode, runs the task to the end and
 * flushes the main looper, so whatever dialog the task shows is ready to inspect. A dialog appears
 * only when the served number is above the installed one; tests that serve their own file point
 * stubserver.www at a temp folder, and @After clears it.
 */
package com.torbevan.utilsproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.torbevan.utilsproject.interfaces.IVersionUpdate;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.StubServer;

/** The version file is the server replacement's apkrelease/version_info.json ({"carphone":1}). */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckAsyncTaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<String>();

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void servedFilesBack() {
		// Clears the folder override so the next test gets the default file, where carphone is 1.
		System.clearProperty("stubserver.www");
	}

	private AlertDialog check(int installedVersion) throws Exception {
		// Writes the versionCode straight into Robolectric's package info, so the task reads this
		// number as the installed version.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = installedVersion;
		VersionCheckAsyncTask task = new VersionCheckAsyncTask(activity, new IVersionUpdate() {
			public void changePlayState(String state) { calls.add(state); }
			public void updateVersion() { calls.add("update"); }
		}, activity.getPackageName(), "carphone");
		task.execute();
		// Blocks for up to ten seconds until the background work ends; a hung server throws a
		// timeout here.
		task.get(10, TimeUnit.SECONDS);
		// Runs onPostExecute and any dialog showing queued on the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		// Returns null when no dialog has been shown in this test.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	@Test
	public void offersTheUpdateWhenTheServedVersionIsNewer() throws Exception {
		// Installed 0 is below the served 1, so the dialog is expected.
		AlertDialog dialog = check(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Across showing the dialog and clicking both buttons, the listener gets these three calls
		// in this order.
		assertEquals(List.of("pause", "update", "replay"), calls);
	}

	@Test
	public void silentWhenNotNewerOrTheFileIsMalformed() throws Exception {
		// Installed 1 equals the served 1: no dialog.
		assertNull(check(1));
		File dir = new File(tmp.getRoot(), "apkrelease");
		dir.mkdirs();
		// The JSON is cut off, so parsing fails and even installed 0 gives no dialog.
		Files.write(new File(dir, "version_info.json").toPath(), "{\"version_info\":{\"carphone\":".getBytes());
		System.setProperty("stubserver.www", tmp.getRoot().getPath());
		assertNull(check(0));
		// Neither case reaches the listener.
		assertEquals(List.of(), calls);
	}
}
