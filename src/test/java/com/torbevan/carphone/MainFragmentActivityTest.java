package com.torbevan.carphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.torbevan.carphone.findmycar.MyCarFragment;
import com.torbevan.carphone.fragments.SettingFragment;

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

	public static Fragment shown(MainFragmentActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.main_detail_FrameLayout);
	}

	@Test
	public void aStoredLoginOpensTheMainScreenAndEachButtonShowsItsTab() {
		MainFragmentActivity main = Accounts.startWithStoredLogin("15808080011");
		TextView title = (TextView) main.findViewById(R.id.main_title_TextView);
		assertTrue(shown(main) instanceof MyCarFragment);
		assertEquals(main.getString(R.string.mycar), title.getText().toString());
		main.findViewById(R.id.fragment_bottom_setting).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main) instanceof SettingFragment);
		assertEquals(main.getString(R.string.setting), title.getText().toString());
	}
}
