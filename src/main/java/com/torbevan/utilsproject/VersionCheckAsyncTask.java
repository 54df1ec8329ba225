/*
 * Checks off the UI thread for a newer published build and offers an update. doInBackground
 * fetches JSON from the url_version_info string resource. It reads the integer under currentName
 * inside its version_info object and compares it with the installed version code of pkgName.
 * onPostExecute, on the UI thread, pauses playback through IVersionUpdate when the result is
 * non-empty and shows a dialog: accept calls updateVersion, decline dismisses it and sends
 * "replay".
 */
package com.torbevan.utilsproject;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.torbevan.utilsproject.interfaces.IVersionUpdate;
import com.torbevan.utilsproject.utils.MusicUtils;
import com.torbevan.utilsproject.utils.NetworkConn;

import org.json.JSONObject;

/**
 * Returns "ok" only when the server's version code for currentName is above the installed code of
 * pkgName; otherwise returns an empty string.
 */
public class VersionCheckAsyncTask extends AsyncTask<String, Integer, String>{
	
	private Context context;
	private IVersionUpdate iVersionUpdate;
	
	private String currentName;/**key of this app in version_info*/
	private String pkgName;/**package name*/
	
	public VersionCheckAsyncTask(Context cont,IVersionUpdate interf,
			String pkg,String name){
		context=cont;
		iVersionUpdate=interf;
		currentName=name;
		pkgName=pkg;
	}

	/**
	 * The execute arguments are ignored; every input comes from the constructor.
	 */
	@Override
	protected String doInBackground(String... params) {
		String url=context.getString(R.string.url_version_info);
		String verjson=NetworkConn.connect(url);
		int vercode=MusicUtils.getAppVersionCode(context,pkgName);
		String reValue="";
		// A bad or missing response, an absent version_info object or currentName key, or a
		// non-integer value throws here and is swallowed, leaving "" so no dialog appears.
		try{
			JSONObject info=new JSONObject(verjson)
					.getJSONObject("version_info");
			int current=info.getInt(currentName);
			// Strictly greater: server 12 against installed 11 gives "ok", while 11 against 11
			// gives "".
			if(current>vercode)
				reValue="ok";
		}catch(Exception e){
		}
		return reValue;
	}

	@Override
	protected void onPostExecute(String result) {
		// doInBackground never returns null, so this only tells "" from "ok".
		if(!result.equals("")){
			iVersionUpdate.changePlayState("pause");
			
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
			builder.setTitle("软件更新");
			builder.setMessage("发现新版本，是否更新？");
			builder.setPositiveButton("更新",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							iVersionUpdate.updateVersion();
						}
					});
			builder.setNegativeButton("暂不更新",
					new DialogInterface.OnClickListener() {						
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
							iVersionUpdate.changePlayState("replay");
						} 
					});
			Dialog dialog=builder.create();
			dialog.show();
		}

	}

}
