/*
 * Drives the login, register and forgot-password screens under Robolectric against one StubServer
 * that the whole class shares. The Accounts helpers do the typing, registering, logging in and
 * toast waiting, and the tests check both the screens and the server's own state. Because the
 * server state lives for the whole class, each test uses its own phone number. Reads of
 * StubServer.state are synchronized, since the server thread changes it while the activities talk
 * to it.
 */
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

import android.app.Activity;
import android.content.Context;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.State;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once before every test, so accounts and terminal bindings made by one test are
		// still there in the next.
		Accounts.startServer();
	}

	/**
	 * setup() takes the activity through create, start and resume, so each call gives a fresh
	 * screen that has already loaded any remembered password.
	 */
	private static LoginActivity loginScreen() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void assertOpensMainScreen(LoginActivity login, String phone, String pwd) {
		// login returns the Intent the screen fired, and the test checks only its target class;
		// the false argument leaves the remember-password box unticked, as the refill test shows.
		assertEquals(MainFragmentActivity.class.getName(), login(login, phone, pwd, false).getComponent().getClassName());
	}

	@Test
	public void aNewNumberGetsACodeRegistersAndItsFirstLoginBindsThisTerminal() {
		String phone = "15808080001";
		LoginActivity login = register(phone, "secret1");
		synchronized (StubServer.state) {
			State.Terminal before = StubServer.state.terminals.get(CarPhoneApplication.uuid);
			// This uuid may already be bound by an earlier test in the class, so the check only
			// needs it not to belong to this new user yet.
			assertTrue(before == null || before.userId != StubServer.state.usersByPhone.get(phone).id);
		}
		assertOpensMainScreen(login, phone, "secret1");
		synchronized (StubServer.state) {
			assertEquals(StubServer.state.usersByPhone.get(phone).id, StubServer.state.terminals.get(CarPhoneApplication.uuid).userId);
		}
		// A successful login also stores the bound terminal's uuid in the app's preferences under
		// terminalSN.
		assertEquals(CarPhoneApplication.uuid, RuntimeEnvironment.getApplication()
				.getSharedPreferences(CarPhoneApplication.CAR_SHAREPREFENCE, Context.MODE_PRIVATE).getString("terminalSN", null));
	}

	@Test
	public void rememberPasswordRefillsThePasswordForThatNumber() {
		String phone = "15808080002";
		// Passing true ticks the remember box; this login also binds the terminal.
		login(register(phone, "secret2"), phone, "secret2", true); // the first login binds this terminal
		LoginActivity login = loginScreen();
		type(login, R.id.login_phone_edit, phone);
		assertEquals("secret2", ((EditText) login.findViewById(R.id.login_password_edit)).getText().toString());
		assertTrue(((CheckBox) login.findViewById(R.id.login_check)).isChecked());

		// Logging in again with the box unticked is what the next screen checks: the password is
		// no longer refilled for this number.
		login(login, phone, "secret2", false);
		login = loginScreen();
		type(login, R.id.login_phone_edit, phone);
		assertEquals("", ((EditText) login.findViewById(R.id.login_password_edit)).getText().toString());
	}

	@Test
	public void forgotPasswordChangesItAndTheNewOneLogsIn() {
		// passwords holding &, #, %, + and a space reach the server whole
		String phone = "15808080003", old = "se&cr#et 3", pwd = "n%e+w p&a#ss";
		LoginActivity login = register(phone, old);
		submit(login, R.id.login_ok, R.id.login_phone_edit, phone, R.id.login_password_edit, "se&cr#other");
		untilToast("用户名或密码错误");
		ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		type(forget, R.id.login_edit_phone_number, phone);
		forget.findViewById(R.id.login_button_obtain_verify_code).performClick();
		// code(phone) reads the verification code the server issued for this number after the
		// obtain-code click.
		type(forget, R.id.login_edit_verify_code, code(phone));
		type(forget, R.id.login_edit_password, pwd);
		type(forget, R.id.login_edit_verify_password, pwd);
		forget.findViewById(R.id.login_submit).performClick();
		// The screen finishes itself only after the server has accepted the change.
		Loop.until(forget::isFinishing);

		login = loginScreen();
		// The old password must now be refused before the new one is tried.
		submit(login, R.id.login_ok, R.id.login_phone_edit, phone, R.id.login_password_edit, old);
		untilToast("用户名或密码错误");
		assertOpensMainScreen(login, phone, pwd);
	}

	@Test
	public void eachScreenRefusesBadInputWithItsToast() {
		LoginActivity login = loginScreen();
		submit(login, R.id.login_ok, R.id.login_phone_edit, "1580808", R.id.login_password_edit, "secret");
		assertEquals("请输入合法的手机号!", toast());
		submit(login, R.id.login_ok, R.id.login_phone_edit, "15808080004", R.id.login_password_edit, "");
		assertEquals("密码不能为空!", toast());

		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		submit(reg, R.id.login_button_obtain_verify_code, R.id.login_edit_phone_number, "1580808");
		assertEquals(reg.getString(R.string.register_phone_false), toast());
		submit(reg, R.id.login_submit, R.id.login_edit_phone_number, "15808080004", R.id.login_edit_verify_code, "123456",
				R.id.login_edit_name, "车主", R.id.login_edit_password, "secret4", R.id.login_edit_verify_password, "secret5");
		assertEquals(reg.getString(R.string.verify_password_difference), toast());
		reg.findViewById(R.id.login_button_obtain_verify_code).performClick();
		// A code that is sure to be wrong is the real one plus one, wrapped to six digits, so
		// 999999 becomes 000000.
		String wrong = String.format("%06d", (Integer.parseInt(code("15808080004")) + 1) % 1000000);
		// Only these two fields are retyped; the phone, name and password typed in the previous
		// submit stay on the screen.
		submit(reg, R.id.login_submit, R.id.login_edit_verify_code, wrong, R.id.login_edit_verify_password, "secret4");
		untilToast(reg.getString(R.string.register_fail));
	}

	@Test
	public void aFailedCodeRequestClosesTheWaitDialogAndFreesTheButton() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// With the server stopped, the code request fails over the network; the finally block
		// restarts it so later tests still have a server.
		StubServer.stop();
		try {
			submit(reg, R.id.login_button_obtain_verify_code, R.id.login_edit_phone_number, "15808080005");
			untilToast("网络请求失败!");
		} finally {
			StubServer.start();
		}
		// The wait dialog opened for the request must be closed again and the button enabled for a
		// retry.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(reg.findViewById(R.id.login_button_obtain_verify_code).isEnabled());
	}

	/** Fills the fields (id, text pairs) and clicks the button. */
	private static void submit(Activity screen, int button, Object... fields) {
		// fields must alternate an Integer id and a String; an odd count throws on the missing
		// text.
		for (int i = 0; i < fields.length; i += 2)
			type(screen, (Integer) fields[i], (String) fields[i + 1]);
		screen.findViewById(button).performClick();
	}
}
