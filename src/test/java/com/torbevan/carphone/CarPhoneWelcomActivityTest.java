/*
 * Checks where the splash screen leads. nextAfterSplash requires that nothing starts at once and
 * that, after a second of looper time, the splash has started a screen and is finishing. With no
 * stored login that screen is LoginActivity, showing its login title. With a stored phone and
 * token it is the main screen, asked to refresh the login.
 */
package com.torbevan.carphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.torbevan.carphone.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CarPhoneWelcomActivityTest {

	private Intent nextAfterSplash() {
		ActivityController<CarPhoneWelcomActivity> splash = Robolectric.buildActivity(CarPhoneWelcomActivity.class).setup();
		// Nothing may be started before the delay; this separates a delayed hand-off from an
		// immediate one.
		assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(splash.get().isFinishing());
		return shadowOf(splash.get()).getNextStartedActivity();
	}

	@Test
	public void withoutStoredLoginTheSplashOpensTheLoginScreen() {
		Intent next = nextAfterSplash();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		assertEquals(login.getString(R.string.login), ((TextView) login.findViewById(R.id.head_title)).getText().toString());
	}

	@Test
	public void withStoredLoginTheSplashOpensTheMainScreenAndRefreshesTheLogin() {
		// commit writes synchronously, so the stored login is in place before the splash is built
		// and reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences(CarPhoneApplication.CAR_SHAREPREFENCE, Context.MODE_PRIVATE)
				.edit().putString("login", "13800138000").putString("accessToken", "t").commit();
		Intent next = nextAfterSplash();
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		// Defaults to false, so an intent without the extra fails this assertion.
		assertTrue(next.getBooleanExtra("updateLogin", false));
	}
}
