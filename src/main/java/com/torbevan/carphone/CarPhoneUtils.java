/*
 * Static helpers that share no state. Two regex checks validate form input, and a password-pair
 * check shows its own toast when it fails. An endless alpha blink is started and stopped by
 * matching calls on the same view, and a last helper makes a greyscale copy of a bitmap.
 */
package com.torbevan.carphone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.torbevan.utilsproject.utils.ToastTool;

import java.util.regex.Pattern;

/**
 * Small helpers shared by the screens: input checks, the flicker of the talk button and the grey
 * logo of an offline car.
 */
public class CarPhoneUtils {

	/** The four tabs of the main screen. */
	public enum PageFragmentEnum {
		MYCAR, INTERPHONE, NAVIGATOR, SETTING
	}

	/**
	 * The number must start with 1, then have a digit from 3 to 9, then nine more digits, for
	 * exactly 11 digits; "13812345678" matches, while "12812345678" or any 12-digit string does
	 * not.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/**
	 * The whole string must be one or more of these characters, so an empty string, a space or any
	 * punctuation fails.
	 */
	private static final Pattern VALID_EDIT = Pattern.compile("^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$");

	/** An 11-digit mainland mobile number. */
	public static boolean isMobileNum(String mobiles) {
		return mobiles != null && MOBILE.matcher(mobiles).matches();
	}

	/** Letters, digits, underscores and Chinese characters only. */
	public static boolean isValidEdit(String text) {
		return text != null && VALID_EDIT.matcher(text).matches();
	}

	/**
	 * Checks a password and its repetition; an empty, too short or differing pair shows its toast
	 * and returns false.
	 */
	public static boolean verityPwd(Context context, String pwd, String pwd2) {
		// The rules run in this order and only the first one that fails shows a toast:
		// "abc12"/"abc12" fails on length, and "abc123"/"abc124" fails on difference.
		if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwd2)) {
			ToastTool.showLongBigToast(context, context.getString(R.string.verify_password_fail));
			return false;
		}
		// Only pwd is measured; once it has 6 or more characters, the equality check below forces
		// pwd2 to the same length.
		if (pwd.length() < 6) {
			ToastTool.showLongBigToast(context, context.getString(R.string.please_input_password_length));
			return false;
		}
		if (!pwd.equals(pwd2)) {
			ToastTool.showLongBigToast(context, context.getString(R.string.verify_password_difference));
			return false;
		}
		return true;
	}

	/** Makes the view blink, fading down to the given alpha and back, until stopFlick. */
	public static void startFlick(View view, float alpha) {
		if (view == null)
			return;
		// Each leg lasts 500 ms and the repeat runs in reverse, so one fade down and back takes 1
		// s; calling this again on the same view replaces the running animation.
		Animation animation = new AlphaAnimation(1f, alpha);
		animation.setDuration(500);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}

	public static void stopFlick(View view) {
		if (view != null)
			view.clearAnimation();
	}

	/** A grey copy of the bitmap. */
	public static Bitmap convertToBlackWhite(Bitmap bmp) {
		// A new ARGB_8888 bitmap of the same size is drawn into, so bmp itself is left unchanged;
		// bmp must not be null.
		Bitmap grey = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 turns each pixel into its grey luminance and keeps its alpha.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(grey).drawBitmap(bmp, 0, 0, paint);
		return grey;
	}
}
