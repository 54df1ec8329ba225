/*
 * Drives each driver client against FakeMcu in two directions. A client call must produce an exact
 * frame on the fake port, which sent checks. A reply frame pushed into McuProtocolAnalyzer must
 * reach the client's listener, which expect checks. Listeners are proxies that append
 * "method[args]" strings to the shared events list, and expect polls that list. Further tests
 * cover recovery after a bad header, a client reconnecting after its socket closed, the size and
 * end of a firmware update frame, and a carcorder port on another model.
 */
package com.velredor.android.driver.mainboard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import com.velredor.android.driver.AbstractLocalSocketClient;
import com.velredor.android.driver.Config;
import com.velredor.android.driver.Utils;
import com.velredor.android.driver.audio.Audio;
import com.velredor.android.driver.audio.IAudioEventListener;
import com.velredor.android.driver.battery.Battery;
import com.velredor.android.driver.battery.IBatteryEventListener;
import com.velredor.android.driver.button.Button;
import com.velredor.android.driver.button.IButtonListenner;
import com.velredor.android.driver.button.ISteeringLearnerListenner;
import com.velredor.android.driver.button.SteeringLearner;
import com.velredor.android.driver.display.Display;
import com.velredor.android.driver.display.IDisplayEventListener;
import com.velredor.android.driver.dvd.DVD;
import com.velredor.android.driver.dvd.EDVDVirtualKey;
import com.velredor.android.driver.dvd.IDVDEventListener;
import com.velredor.android.driver.radio.IScanRadioListernner;
import com.velredor.android.driver.radio.Radio;
import com.velredor.android.driver.reversing.IReversingListenner;
import com.velredor.android.driver.reversing.Reversing;
import com.velredor.android.driver.video.EVideoSource;
import com.velredor.android.driver.video.IVideoEventListener;
import com.velredor.android.driver.video.Video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainboardTest {
	/**
	 * Proxy calls append to this list while expect and the reversing test read it; a copy-on-write
	 * list lets those reads iterate without ConcurrentModificationException.
	 */
	private final List<String> events = new CopyOnWriteArrayList<>();
	private FakeMcu mcu;

	@Test
	public void clientsSendFramesToMcuAndRepliesReachListeners() throws Exception {
		mcu = FakeMcu.install();
		for (String name : Config.getInstance().getEnableLocalSockets())
			new LocalSocket().connect(new LocalSocketAddress(name));

		Audio audio = Audio.getInstance();
		audio.setAudioEventListener(listener(IAudioEventListener.class));
		audio.setVolume(20);
		// Expects AA 55 followed by exactly these five bytes, with the final byte kept as given
		// rather than the value calcCheckSum produced.
		sent(0x03, 0x01, 0x09, 20, 0x21);
		// The event text is the method name plus Arrays.deepToString of its arguments, so an enum
		// argument shows as its name in brackets.
		expect("onCurrentAudioSource[RADIO]", frame(0x03, 0x01, 0x16, 0x03, 0));

		Radio radio = Radio.getInstance();
		radio.setScanRadioListernner(listener(IScanRadioListernner.class));
		radio.playFm(100f);
		sent(0x05, 0x01, 0x0B, 0x00, 0x27, 0x10, 0x48);
		expect("onFM[100.0, 48]", frame(0x05, 0x01, 0x0D, 48, 0x27, 0x10, 0));

		DVD dvd = DVD.getInstance();
		dvd.setDVDEventLisenner(listener(IDVDEventListener.class));
		dvd.sendVirtualKey(EDVDVirtualKey.FIVE);
		sent(0x03, 0x03, 0x53, 0x05, 0x5E);
		expect("onCurrentTime[3723]", frame(0x05, 0x03, 0x55, 1, 2, 3, 0));

		Display display = Display.getInstance();
		display.setDisplayListener(listener(IDisplayEventListener.class));
		display.setBrightness(30);
		sent(0x03, 0x01, 0x02, 30, 0x24);
		expect("onBackLightMode[BACKLIGHT_OFF]", frame(0x03, 0x01, 0x21, 0x01, 0));

		Video video = Video.getInstance();
		video.setVideoEventListener(listener(IVideoEventListener.class));
		// Each call is checked right after it is made, because take drains bytes in the order
		// Mainboard wrote them.
		video.setCameraVideoSource(EVideoSource.REARVIEW_MIRROR);
		sent(0x03, 0x01, 0x27, 0x01, 0x2C);
		video.setCameraVideoSource(EVideoSource.TV);
		sent(0x03, 0x01, 0x06, 0x01, 0x0B);
		expect("onCurrentVideoSource[DVD]", frame(0x03, 0x01, 0x15, 0x03, 0));

		SteeringLearner steering = SteeringLearner.getInstance();
		steering.setSteeringLearnerListenner(listener(ISteeringLearnerListenner.class));
		steering.start();
		sent(0x03, 0x01, 0x0C, 0xFF, 0x0F);
		expect("onWaitSetButton", frame(0x03, 0x01, 0x0C, 0x02, 0));

		// button and battery frames are blanked: only their replies can be checked
		Button.getInstance().setButtonListenner(listener(IButtonListenner.class));
		// Both frames are pushed on every retry, in this order, and they differ only in their
		// fifth given byte.
		expect("onButtonClick[PLAY_NEXT]", frame(0x04, 0x02, 0x40, 0x05, 0x00, 0), frame(0x04, 0x02, 0x40, 0x05, 0x01, 0));
		Battery.getInstance().setBatteryListener(listener(IBatteryEventListener.class));
		expect("onBatteryCondition[[1, 2, 3, 4, 5]]", frame(0x07, 0x01, 0x14, 1, 2, 3, 4, 5, 0));
	}

	@Test
	public void aBrokenHeaderLosesNeitherOfTheTwoGoodFramesAfterIt() throws Exception {
		mcu = FakeMcu.install();
		Reversing.getInstance().setReversingListenner(listener(IReversingListenner.class));
		Radio.getInstance().setScanRadioListernner(listener(IScanRadioListernner.class));
		// The broken header's second byte is 0x56, where frame() writes 0x55.
		byte[] broken = { (byte) 0xAA, 0x56, 0x03, 0x01, 0x04 }, on = frame(0x03, 0x01, 0x04, 0x01, 0), off = frame(0x03, 0x01, 0x04, 0x00, 0);
		// as the serial port hands them to McuProtocolAnalyzer
		expect("onStartReverse", broken, on, frame(0x05, 0x01, 0x0D, 48, 0x27, 0x10, 0));
		// The same three chunks again; this time the check is that the FM frame after the
		// reversing frame was parsed as well.
		expect("onFM[100.0, 48]", broken, on, frame(0x05, 0x01, 0x0D, 48, 0x27, 0x10, 0));
		// as Mainboard writes them to a client's socket, read by the client's own reader
		events.clear();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		bytes.write(broken);
		bytes.write(on);
		bytes.write(off);
		Mainboard.getInstance().pushReversing(bytes.toByteArray());
		long end = System.currentTimeMillis() + 5000;
		// Only two events are wanted: events was cleared above, and comparing the exact list also
		// fixes their order.
		while (events.size() < 2 && System.currentTimeMillis() < end)
			Thread.sleep(100);
		assertEquals(Arrays.asList("onStartReverse", "onStopReverse"), events);
	}

	@Test
	public void aClientWhoseSocketBreaksConnectsAgain() throws Exception {
		mcu = FakeMcu.install();
		Reversing reversing = Reversing.getInstance();
		reversing.setReversingListenner(listener(IReversingListenner.class));
		Field socket = AbstractLocalSocketClient.class.getDeclaredField("localSocket");
		socket.setAccessible(true);
		((LocalSocket) socket.get(reversing)).close();
		// The retries in expect give the client up to 5 s to connect again before the event is
		// required.
		expect("onStartReverse", frame(0x03, 0x01, 0x04, 0x01, 0));
	}

	@Test
	public void anUpdateFrameKeepsItsLastFirmwareByteAndEndsWithItsChecksum() throws Exception {
		mcu = FakeMcu.install();
		// The expected frame is 6 leading bytes, 2048 firmware bytes and one final slot left for
		// Utils.calcCheckSum: 6 + 2048 + 1 = 2055. The firmware's last byte therefore sits at
		// index 2053, just before the final one.
		byte[] firmware = new byte[2048], expected = new byte[2055];
		Arrays.fill(firmware, (byte) 7);
		Field data = McuUpdater.class.getDeclaredField("data");
		data.setAccessible(true);
		data.set(McuUpdater.getInstance(), firmware);
		McuUpdater.getInstance().setLisenner(listener(IMcuUpdaterEventLisenner.class));
		mcu.reply(frame(0x03, 0xEE, 0xE3, 0x01, 0));
		System.arraycopy(new byte[] { (byte) 0xAA, 0x55, (byte) 0xFF, (byte) 0xEE, (byte) 0xE3, 0x01 }, 0, expected, 0, 6);
		System.arraycopy(firmware, 0, expected, 6, 2048);
		assertArrayEquals(Utils.calcCheckSum(expected), mcu.take(2055));
	}

	@Test
	public void aCarcorderPortOnAnotherModelOpensNothingAndReadsNothing() throws Exception {
		// No install here: the port is built directly, and its read runs on a daemon thread so
		// that a blocking read fails the 5 s get with a TimeoutException instead of hanging the
		// run.
		FutureTask<Integer> read = new FutureTask<>(() -> new SerialPortCarcorder().read(new byte[8]));
		Thread thread = new Thread(read);
		thread.setDaemon(true);
		thread.start();
		assertEquals(-1, (int) read.get(5, TimeUnit.SECONDS));
	}

	/** A listener recording each call as "method[args]". */
	private <T> T listener(Class<T> type) {
		// Returning null suits the void callbacks; a call with no arguments records just the name,
		// as in onWaitSetButton.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			events.add(m.getName() + (args == null ? "" : Arrays.deepToString(args)));
			return null;
		}));
	}

	private static byte[] frame(int... bytes) {
		// Example: frame(0x03, 0x01, 0x16, 0x03, 0) builds AA 55 03 01 16 03 00 and returns
		// whatever array calcCheckSum makes of it.
		byte[] f = new byte[bytes.length + 2];
		f[0] = (byte) 0xAA;
		f[1] = 0x55;
		for (int i = 0; i < bytes.length; i++)
			f[i + 2] = (byte) bytes[i];
		return Utils.calcCheckSum(f);
	}

	private void sent(int... bytes) throws InterruptedException {
		byte[] expected = frame(bytes);
		// Replaces the last byte calcCheckSum produced with the last given byte, so the expected
		// frame is the header plus the given bytes verbatim, e.g. AA 55 03 01 09 14 21 for
		// setVolume(20).
		expected[expected.length - 1] = (byte) bytes[bytes.length - 1];
		assertArrayEquals(expected, mcu.take(expected.length));
	}

	/** Hands the reply to the MCU analyzer until the event shows (the client may still be joining). */
	private void expect(String event, byte[]... reply) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		// The reply is pushed again on each 100 ms pass, so the listener may be called several
		// times. Only the event's presence is checked, and after 5 s the failure message lists
		// every event seen.
		while (!events.contains(event) && System.currentTimeMillis() < end) {
			mcu.reply(reply);
			Thread.sleep(100);
		}
		assertTrue(event + " in " + events, events.contains(event));
	}
}
