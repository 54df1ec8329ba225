/*
 * Splash screen that reloads the saved settings and login through the application's init and
 * starts Baidu location updates. It records the screen size in static fields and, after one
 * second, opens the main screen when a login is stored or the login screen otherwise, then closes
 * itself.
 */
package com.torbevan.carphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;

import com.baidu.location.LocationClientOption;
import com.torbevan.carphone.login.LoginActivity;
import com.torbevan.carphone.widget.LogUtil;

public class CarPhoneWelcomActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcom);

		// Re-reads preferences so isLogined reflects the stored login before the delayed check.
		CarPhoneApplication.getInstance().init();
		startLocation();
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				Intent i = new Intent();
				if (CarPhoneApplication.isLogined) {
					// Only the logged-in path adds the updateLogin flag.
					i.putExtra("updateLogin", true);
					i.setClass(CarPhoneWelcomActivity.this,
							MainFragmentActivity.class);
				} else {
					i.setClass(CarPhoneWelcomActivity.this,
							LoginActivity.class);
				}
				startActivity(i);
				// Finishing removes the splash, so going back does not return to it.
				finish();
			}
		}, 1000);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored in static fields for other screens before the one-second delay ends.
		CarPhoneApplication.screenWidthPixels = dm.widthPixels;
		CarPhoneApplication.screenHeightPixels = dm.heightPixels;

	}

	/**
	 * Requests high-accuracy fixes every 2000 ms in bd09ll coordinates, with address and
	 * direction. Any failure is printed and the app runs on without location.
	 */
	private void startLocation() {
		try {
			LogUtil.debug("CarPhoneWelcomActivity", "startLocation()");
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setNeedDeviceDirect(true);
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			option.setIsNeedAddress(true);
			option.setProdName("torbevan");
			option.setScanSpan(2000);
			((CarPhoneApplication) getApplication()).mLocationClient
					.setLocOption(option);
			((CarPhoneApplication) getApplication()).mLocationClient.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
