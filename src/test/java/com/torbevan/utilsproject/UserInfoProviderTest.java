/*
 * Checks that UserInfoProvider.getLoginInfo reads the login row from the content provider behind
 * MusicUtils.CONTENT_URI into its static getters, and that MusicUtils reads the same row. The
 * second test shows that a missing row clears values left from earlier.
 */
package com.torbevan.utilsproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;

import com.torbevan.utilsproject.utils.MusicUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoProviderTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void readsTheLoginStoredByTheLoginApp() {
		ContentValues login = new ContentValues();
		// In order these become data1 to data6: token, car name, phone number, car number, member
		// id and terminal SN.
		String[] values = { "token1", "car", "13800138000", "A12345", "42", "SN-1" };
		// Only the type 0 row is the login; the type 1 row is there to show it is skipped.
		login.put("type", 0);
		for (int i = 0; i < values.length; i++) {
			login.put("data" + (i + 1), values[i]);
		}
		context.getContentResolver().insert(MusicUtils.CONTENT_URI, login);
		ContentValues other = new ContentValues();
		other.put("type", 1);
		other.put("data1", "song");
		context.getContentResolver().insert(MusicUtils.CONTENT_URI, other);

		UserInfoProvider.getLoginInfo(context);
		assertEquals("token1", UserInfoProvider.getToken());
		assertEquals("car", UserInfoProvider.getCarName());
		assertEquals("13800138000", UserInfoProvider.getPhoneNumber());
		assertEquals("A12345", UserInfoProvider.getCarNO());
		// data5 is stored as text and read back as the int 42.
		assertEquals(42, UserInfoProvider.getMemberId());
		assertEquals("SN-1", UserInfoProvider.getTerminalSN());
		assertEquals("token1", MusicUtils.getAccessToken(context));
		// Token and car name are joined with a semicolon.
		assertEquals("token1;car", MusicUtils.getUserIdAndUserName(context));
	}

	@Test
	public void noStoredLoginLeavesEverythingEmpty() {
		// A value set beforehand must be wiped, not kept, when no login row exists.
		UserInfoProvider.setCarNO("stale");
		UserInfoProvider.getLoginInfo(context);
		assertNull(UserInfoProvider.getToken());
		assertNull(UserInfoProvider.getCarNO());
		assertEquals(0, UserInfoProvider.getMemberId());
		// With no login, both parts of the string fall back to the same placeholder.
		assertEquals("未知;未知", MusicUtils.getUserIdAndUserName(context));
	}
}
