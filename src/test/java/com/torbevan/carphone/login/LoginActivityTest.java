package com.torbevan.carphone.login;

import static com.torbevan.carphone.Accounts.code;
import static com.torbevan.carphone.Accounts.login;
import static com.torbevan.carphone.Accounts.register;
import static com.torbevan.carphone.Accounts.toast;
import static com.torbevan.carphone.Accounts.type;
import static com.torbevan.carphone.Accounts.untilToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.torbevan.carphone.Accounts;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.Loop;
import com.torbevan.carphone.MainFragmentActivity;
import com.torbevan.carphone.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		Accounts.startServer();
	}

	@Test
	public void aNewNumberGetsACodeRegistersAndLogsIn() {
		String phone = "13900000001";
		LoginActivity login = register(phone, "secret1");
		Intent next = login(login, phone, "secret1", false);
		assertEquals(MainFragmentActivity.class.getName(), next.getComponent().getClassName());
		Robolectric.buildActivity(MainFragmentActivity.class, next).setup();
	}
}
