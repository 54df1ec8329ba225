/*
 * Exercises the AsyncHttpClient singleton against StubServer: GET and POST, https, DES-encrypted
 * bodies, refused requests and image loading through memory and disk caches. Every callback is
 * recorded into calls as a string, and each test waits with Loop.until for the expected count
 * before it checks the order. Files the tests serve come from a fresh temp folder named by the
 * stubserver.www property, which @After clears.
 */
package com.torbevan.utilsproject.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.torbevan.carphone.Loop;
import com.torbevan.utilsproject.utils.DesTool;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Against the server replacement (stubs/server), reached as api.vendor.example through stubs/hosts. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {

	private static final String HOST = "http://api.vendor.example/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * One shared instance, so its connection pool and caches carry over between tests.
	 */
	private final AsyncHttpClient client = AsyncHttpClient.getInstance();
	private final List<String> calls = new ArrayList<String>();
	private final HttpCallback callback = new HttpCallback() {
		public void onStart() { calls.add("start"); }
		public void onFinish() { calls.add("finish"); }
		public void onFail(int code) { calls.add("fail " + code); }
		// Trimmed so a trailing newline in a served file does not change the result.
		public void onSuccess(String result) { calls.add(result.trim()); }
	};

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@After
	public void servedFilesBack() {
		System.clearProperty("stubserver.www");
	}

	/** the served files come from a folder of this test */
	private File www() throws Exception {
		File www = tmp.newFolder("www");
		System.setProperty("stubserver.www", www.getPath());
		return www;
	}

	@Test
	public void getAndPostCallBackInOrder() throws Exception {
		// the code calls onFinish before the result
		client.asyncRequest(HOST + "apkrelease/version_info.json", callback, null);
		Loop.until(() -> calls.size() == 3);
		// The three entries are start, finish and the body, in that order.
		assertEquals(List.of("start", "finish", "{\"version_info\":{\"carphone\":1}}"), calls);

		client.asyncPost(HOST + "clud/reg/identify", "{\"mobileNO\":\"13800000000\",\"intention\":\"9\"}".getBytes("UTF-8"), callback);
		Loop.until(() -> calls.size() == 6);
		assertEquals(List.of("start", "finish"), calls.subList(3, 5));
		// The body is only checked for the server's error text.
		assertTrue(calls.get(5), calls.get(5).contains("参数错误"));

		// https goes through android-all's SSLSocketFactory and the trust store
		client.asyncRequest("https://api.vendor.example/apkrelease/version_info.json", callback, null);
		Loop.until(() -> calls.size() == 9);
		// The https fetch must call back exactly as the plain GET did.
		assertEquals(calls.subList(0, 3), calls.subList(6, 9));

		// with a context the body is DES ciphertext
		Files.write(new File(www(), "des.txt").toPath(), DesTool.DESEncrypt("明文", context).getBytes());
		client.asyncRequest(HOST + "des.txt", callback, context);
		Loop.until(() -> calls.size() == 12);
		assertEquals(List.of("start", "finish", "明文"), calls.subList(9, 12));
	}

	@Test
	public void refusedRequestsFailWithTheirCode() throws Exception {
		client.asyncRequest("ftp://api.vendor.example/x", callback, null);
		// No wait is needed: an ftp URL is refused on the calling thread before any network work.
		assertEquals(List.of("start", "finish", "fail 4132"), calls);
		client.asyncRequest("http://unreachable.vendor.example/x", callback, null);
		// An unknown host fails only after the lookup, so this one needs the wait.
		Loop.until(() -> calls.size() == 6);
		assertEquals(List.of("start", "finish", "fail 4134"), calls.subList(3, 6));
		Files.write(new File(www(), "plain.txt").toPath(), "not ciphertext".getBytes());
		// With a context the client tries to decrypt, and plain text fails with its own code.
		client.asyncRequest(HOST + "plain.txt", callback, context);
		Loop.until(() -> calls.size() == 9);
		assertEquals("fail 4135", calls.get(8));
	}

	@Test
	public void loadsAnImageThroughItsCaches() throws Exception {
		File png = new File(www(), "pic.png");
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
		AsyncHttpClient.setCacheDir(tmp.newFolder("cache").getPath());
		String url = HOST + "pic.png";

		ImageView first = load(url);
		Bitmap served = ((BitmapDrawable) first.getDrawable()).getBitmap();
		assertEquals(4, served.getWidth());
		// The bitmap is also kept in memory under AsyncImage.encrypt(url).
		assertSame(served, AsyncImage.getBitmapFromMemory(AsyncImage.encrypt(url)));

		png.delete(); // no longer served: from the disk cache, then from memory
		// With the file gone and the memory cache cleared, the next load can only come from the
		// disk cache.
		AsyncImage.clearCache();
		Bitmap fromDisk = ((BitmapDrawable) load(url).getDrawable()).getBitmap();
		assertEquals(4, fromDisk.getWidth());
		// The third load must hand back the very bitmap the disk load put in memory.
		assertSame(fromDisk, ((BitmapDrawable) load(url).getDrawable()).getBitmap());
	}

	@Test
	public void notFoundAnswersGiveTheirConnectionsBack() throws Exception {
		ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", new File(www(), "pic.png"));
		final List<Bitmap> loaded = new ArrayList<Bitmap>();
		AsyncImage.ImageCallback images = new AsyncImage.ImageCallback() {
			public void onSuccess(Bitmap bitmap) { loaded.add(bitmap); }
			public void onFail() { loaded.add(null); }
		};
		// more 404s than the pool has connections (processors + 1), for each kind of request
		int n = Runtime.getRuntime().availableProcessors() + 2;
		for (int i = 0; i < n; i++) {
			client.asyncLoadImage(context, HOST + "none.png", new ImageView(context));
			client.asyncLoadImage(HOST + "none.png", images);
			client.asyncPost(HOST + "none.png", new byte[0], callback);
		}
		// then an image that already has the asked size
		client.asyncLoadImage(HOST + "pic.png", 4, 3, images);
		// Each of the n 404 loads with a callback gives a null, and the final image makes n + 1.
		Loop.until(() -> loaded.size() == n + 1);
		// The delivered bitmap must still be usable, not recycled.
		assertFalse(loaded.get(n).isRecycled());
	}

	private ImageView load(String url) {
		final ImageView view = new ImageView(context);
		client.asyncLoadImage(context, url, view);
		// Waits until the image is shown; a load that never succeeds stalls here.
		Loop.until(() -> view.getDrawable() != null);
		return view;
	}
}
