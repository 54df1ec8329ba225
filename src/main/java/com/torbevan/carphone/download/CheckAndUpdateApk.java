/*
 * Singleton that checks for an update and downloads it through one Activity; init must set that
 * Activity before checkUpdate runs, because the response handling, dialogs and toasts all use it.
 * checkUpdate sends CheckUpdateReq with this object as its callback. A newer version code on the
 * server leads to a notice dialog and then a progress dialog while CarPhoneApplication downloads
 * the apk. Download progress arrives as Messages to progressHandler, which moves the bar, starts
 * the install or reports the failure.
 */
package com.torbevan.carphone.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.ICallBack.NetCallBack;
import com.torbevan.carphone.R;
import com.torbevan.carphone.net.BaseResponse;
import com.torbevan.carphone.net.request.CheckUpdateReq;
import com.torbevan.carphone.net.response.CheckUpdateResponse;
import com.torbevan.utilsproject.utils.ToastTool;
import com.torbevan.utilsproject.utils.WaitTool;

/**
 * Asks the server for the published version; when it is newer than the installed one, offers the
 * download and shows its progress (layout softupdate_progress).
 */
public class CheckAndUpdateApk implements NetCallBack {

	/** Title of the download, and so of its notification. */
	public static final String TOUCHUS_APK = "TouChus.apk";

	/**
	 * There is one shared instance, so a later init replaces the Activity that every callback
	 * uses.
	 */
	private static CheckAndUpdateApk instance;
	private Activity activity;
	private Dialog progressDialog;
	private ProgressBar progressBar;
	private TextView progressInfo;

	/**
	 * synchronized stops two first callers from each creating an instance.
	 */
	public static synchronized CheckAndUpdateApk getInstance() {
		if (instance == null)
			instance = new CheckAndUpdateApk();
		return instance;
	}

	public void init(Activity activity) {
		this.activity = activity;
	}

	public void checkUpdate() {
		CheckUpdateReq req = new CheckUpdateReq();
		req.setNetCallback(this);
		req.addRequest();
	}

	@Override
	public void onNetErrorResponse(VolleyError error) {
		// Only dismisses WaitTool's dialog, so a failed check shows no message.
		WaitTool.dismissDialog();
	}

	@Override
	public void onNetResponse(BaseResponse result) {
		WaitTool.dismissDialog();
		// The cast holds because this object is the callback of CheckUpdateReq only.
		CheckUpdateResponse res = (CheckUpdateResponse) result;
		// If the installed code is 12, a published 13 offers the update, while a published 12 or
		// lower shows the "no update" toast.
		if (res.getVersionCode() > installedVersionCode()) {
			showNoticeDialog(res.getApkUrl());
		} else {
			ToastTool.showShortBigToast(activity, activity.getString(R.string.soft_update_no));
		}
	}

	private int installedVersionCode() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package counts as version 0, so any published code above 0 offers the
			// update.
			return 0;
		}
	}

	private void showNoticeDialog(final String apkUrl) {
		// The "later" button has no listener and only closes the notice.
		new AlertDialog.Builder(activity).setTitle(R.string.soft_update_title)
				.setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog(apkUrl);
					}
				}).setNegativeButton(R.string.soft_update_later, null).show();
	}

	private void showDownloadDialog(String apkUrl) {
		View view = activity.getLayoutInflater().inflate(R.layout.softupdate_progress, null);
		// The views are looked up before the download starts, so the progress and done cases of
		// the handler find them set.
		progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
		progressInfo = (TextView) view.findViewById(R.id.update_progress_info);
		progressDialog = new AlertDialog.Builder(activity).setTitle(R.string.soft_updating).setView(view)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Asks CarPhoneApplication to stop the download; the dialog closes as it
						// does for any AlertDialog button.
						CarPhoneApplication.getInstance().cancelDownloadById();
					}
				}).show();
		CarPhoneApplication.getInstance().downloadFileByUrl(apkUrl, progressHandler);
	}

	/** what 1: progress in arg1; 2: done, the file's URI in obj; 4: failed (as CarPhoneApplication sends them). */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created without a Looper, so its messages run on the looper of the
			// thread that first built this instance.
			switch (msg.what) {
			case 1:
				// arg1 goes to the bar unchanged and into the text with a percent sign, so 42
				// becomes "42%".
				progressBar.setProgress(msg.arg1);
				progressInfo.setText(msg.arg1 + "%");
				break;
			case 2:
				progressDialog.dismiss();
				ToastTool.showShortBigToast(activity, activity.getString(R.string.download_success));
				// hands the downloaded file (its URI in obj) to the package installer
				Intent install = new Intent(Intent.ACTION_VIEW);
				// obj must be a String URI; with the apk MIME type, the system opens the file in
				// the package installer.
				install.setDataAndType(Uri.parse((String) msg.obj), "application/vnd.android.package-archive");
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(install);
				break;
			case 4:
				progressDialog.dismiss();
				ToastTool.showShortBigToast(activity, activity.getString(R.string.soft_update_download_error));
				break;
			}
		}
	};
}
