// Stand-in for the Android device: starts the server replacement, then runs the app's launcher
// activity under Robolectric and follows the screens it opens, printing each screen's texts and
// saving a picture of it under target/screens/. Run it with the README's start command.
package stubhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.internal.TextListener;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Runs as a JUnit test under Robolectric from main(), between StubServer.start() and
 * StubServer.stop(). It launches the package's launcher activity. It then idles the main looper
 * for up to 3 s (30 × 100 ms) waiting for the next started activity and builds that activity from
 * its intent. For each screen it prints the visible texts and saves a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	public static void main(String[] args) throws Exception {
		stubserver.StubServer.start();
		JUnitCore junit = new JUnitCore();
		junit.addListener(new TextListener(System.out));
		int failures = junit.run(StartApp.class).getFailureCount();
		stubserver.StubServer.stop();
		System.exit(failures == 0 ? 0 : 1);
	}

	@Test
	public void launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.torbevan.carphone");
		String name = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launcher, 0).activityInfo.name;
		// a device hands a bound service's binder to the screen that binds it
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(app, com.torbevan.carphone.interphone.TalkService.class),
				Robolectric.setupService(com.torbevan.carphone.interphone.TalkService.class).onBind(null));
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
		show(activity);
		Intent next;
		while ((next = nextActivity(activity)) != null) {
			activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
					next).setup().get();
			show(activity);
		}
	}

	/** The next screen the activity opens within a few seconds, or null. */
	private static Intent nextActivity(Activity activity) {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null)
				return next;
		}
		return null;
	}

	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("screen " + activity.getClass().getSimpleName() + ":" + texts);
		File dir = new File("target/screens");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File(dir, activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture: " + png);
	}

	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
