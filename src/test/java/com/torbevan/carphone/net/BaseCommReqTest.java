/*
 * Shows that when a server answer cannot be parsed into CheckUpdateReq's response class, the
 * request shows the data-error toast and hands the caller a VolleyError instead of a result. The
 * test serves its own file through StubServer by pointing the stubserver.www property at a temp
 * folder, and clears the property afterwards.
 */
package com.torbevan.carphone.net;

import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.torbevan.carphone.ICallBack.NetCallBack;
import com.torbevan.carphone.Loop;
import com.torbevan.carphone.net.request.CheckUpdateReq;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** BaseCommReq's parse failure: an answer that does not fit its response class. */
@RunWith(RobolectricTestRunner.class)
public class BaseCommReqTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@Test
	public void anAnswerThatDoesNotParseShowsTheDataErrorAndEndsTheCallersRequest() throws Exception {
		File www = Files.createTempDirectory("www").toFile();
		new File(www, "apps").mkdir();
		// versionCode is given as a word, so parsing the answer fails.
		Files.write(new File(www, "apps/AppsVersion.txt").toPath(), "{\"versionCode\":\"seven\"}".getBytes());
		System.setProperty("stubserver.www", www.getPath());
		try {
			// One-slot array so the anonymous callback can store whichever result arrives.
			final Object[] got = new Object[1];
			CheckUpdateReq req = new CheckUpdateReq();
			req.setNetCallback(new NetCallBack() {
				public void onNetErrorResponse(VolleyError error) {
					got[0] = error;
				}

				public void onNetResponse(BaseResponse result) {
					got[0] = result;
				}
			});
			req.addRequest();
			// The toast shows first; the error callback is then expected to have been called.
			Loop.until(() -> "数据处理异常,请重试!".equals(ShadowToast.getTextOfLatestToast())); // BizException caught
			assertTrue(got[0] instanceof VolleyError);
		} finally {
			// Cleared even on failure so later tests get the server's default files.
			System.clearProperty("stubserver.www");
		}
	}
}
