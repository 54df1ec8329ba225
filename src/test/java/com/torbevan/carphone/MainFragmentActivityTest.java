/*
 * Checks the main screen's bottom bar. The stub server starts once for the class, and each test's
 * main screens are destroyed after it runs. A stored login opens the main screen on the car tab;
 * each bottom button must then swap in its fragment and set the title.
 */
package com.torbevan.carphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.torbevan.carphone.findmycar.MyCarFragment;
import com.torbevan.carphone.fragments.InterCarPhoneFragment;
import com.torbevan.carphone.fragments.NavigatorFragment;
import com.torbevan.carphone.fragments.SettingFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Accounts.startServer();
	}

	@After
	public void leave() {
		// Destroys every main screen the test opened, so screens left over from one test cannot
		// act on the next.
		Accounts.closeMainScreens();
	}

	@Test
	public void aStoredLoginOpensTheMainScreenAndEachButtonShowsItsTabAndTitle() {
		MainFragmentActivity main = Accounts.startWithStoredLogin("15808080011");
		TextView title = (TextView) main.findViewById(R.id.main_title_TextView);
		assertEquals(main.getString(R.string.mycar), title.getText().toString());
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_detail_FrameLayout) instanceof MyCarFragment);
		// Three parallel arrays. The loop ends on the car button, so it also checks a return to
		// the tab that was showing at the start.
		int[] buttons = { R.id.fragment_bottom_interphone, R.id.fragment_bottom_navigator, R.id.fragment_bottom_setting, R.id.fragment_bottom_mycar };
		int[] titles = { R.string.interphone, R.string.navigator, R.string.setting, R.string.mycar };
		Class<?>[] tabs = { InterCarPhoneFragment.class, NavigatorFragment.class, SettingFragment.class, MyCarFragment.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// Lets the fragment transaction and title change queued by the click run before the
			// checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(tabs[i].isInstance(main.getSupportFragmentManager().findFragmentById(R.id.main_detail_FrameLayout)));
			assertEquals(main.getString(titles[i]), title.getText().toString());
		}
	}
}
