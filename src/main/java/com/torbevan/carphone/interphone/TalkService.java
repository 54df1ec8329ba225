/*
 * Bound Android service that owns the shared EventClient and the intercom's audio focus requests.
 * Callers bind, get the instance through TalkBinder and call reConnect, which initializes and
 * starts the EventClient with talkEventHandler. Events become messages on
 * CarPhoneApplication.interpnoneHandler for the intercom fragment. reConnect must run before any
 * audio focus method, since mAudioManager is assigned only there. onDestroy closes the event
 * client.
 */
package com.torbevan.carphone.interphone;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Binder;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.velredor.clud.domain.talkServer.JoinFleetRequest;
import com.velredor.clud.domain.talkServer.JoinFleetResponse;
import com.velredor.clud.domain.talkServer.MemberChanged;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.ICallBack.ITalkEventHandler;
import com.torbevan.carphone.dialog.JoinGroupDialog;
import com.torbevan.carphone.fragments.InterCarPhoneFragment;

public class TalkService extends Service{
	public static final String TAG = "TalkService";
	public static final int REQUREST_JOIN_GROUP = 9001;
	private CarPhoneApplication app;
	public EventClient eventClient =  null;
	private TalkBinder binder=new TalkBinder();
	
	/**
	 * Returns the service object itself, so binders can only be used by callers in the same
	 * process.
	 */
	public class TalkBinder extends Binder{

		public TalkService getService() {
			return TalkService.this;
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Each call runs init, setHandler and start again on the instance returned by
	 * EventClient.getInstance.
	 */
	public void reConnect(){
		eventClient = EventClient.getInstance();
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); 
		eventClient.init();
		eventClient.setHandler(talkEventHandler);
		eventClient.start();
	}

	@Override
	public void onDestroy() {
		if (eventClient != null) {
			eventClient.close();
		}
		super.onDestroy();
	}
	
	private ITalkEventHandler talkEventHandler = new ITalkEventHandler() {
		@Override
		public void onResponseJoin(JoinFleetResponse resposne) {
			Log.d("xu", "onResponseJoin: "+resposne.getGroupName());
			if(CarPhoneApplication.interpnoneHandler != null){
				Message mesg = new Message();
				mesg.what=InterCarPhoneFragment.GROUPLORD_AGREE_JOIN;
				mesg.obj=resposne;
				CarPhoneApplication.interpnoneHandler.sendMessage(mesg);
			}
		}
		@Override
		public void onRequestJoin(JoinFleetRequest request) {
			
			// 添加到自己邀请的列表中				
			if (!CarPhoneApplication.requestJoinList.isEmpty()) {
				// Requests are matched by member id and group id in the application-wide list. A
				// repeat only signals the UI again and is not added, so the same member asking
				// twice for one group leaves one entry and sends two signals. While
				// JoinGroupDialog is showing, no signal is sent.
				for (JoinFleetRequest rq : CarPhoneApplication.requestJoinList)
				{
					if (rq.getMemberId().equals(request.getMemberId())
							&& rq.getGroupId().equals(request.getGroupId())) {
						if (CarPhoneApplication.interpnoneHandler != null && !JoinGroupDialog.isShowing) {
							CarPhoneApplication.interpnoneHandler.sendEmptyMessage(REQUREST_JOIN_GROUP);
						}
						return;
					}
				}
			}
			CarPhoneApplication.requestJoinList.add(request);
			
			Log.d("wcarphone", "onRequestJoin: " + JoinGroupDialog.isShowing);
			if (CarPhoneApplication.interpnoneHandler != null && !JoinGroupDialog.isShowing) {
				CarPhoneApplication.interpnoneHandler.sendEmptyMessage(REQUREST_JOIN_GROUP);
			}
		}
		@Override
		public void onMemberChanged(MemberChanged memberChanged) {
			if(CarPhoneApplication.interpnoneHandler != null){
				CarPhoneApplication.interpnoneHandler.sendEmptyMessage(InterCarPhoneFragment.MEMBER_CHANGE_UPATE);
			}
		}
	};
	public void requestLongAudioFocus(){
		// Requests lasting focus on the music stream; the result code is only logged.
		int res = mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		Log.e(TAG, "requestAudioFocus------"+res);		
	}
	public void requestAudioFocus(){
		// Transient focus with ducking, so other playback lowers its volume instead of stopping.
		// Both requests use the same listener, so releaseAudioFocus gives up either one.
		int res = mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
		Log.e(TAG, "requestAudioFocus------"+res);
	}
	public void releaseAudioFocus(){
		Log.e(TAG, "requestAudioFocus------releaseAudioFocus" );
		mAudioManager.abandonAudioFocus(mAudioFocusListener);
	}
	public AudioManager mAudioManager;
	/**
	 * Focus changes are ignored, so losing focus pauses nothing in this service.
	 */
	private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener(){
		@Override
		public void onAudioFocusChange(int focusChange) {
			// 焦点变化不做处理
		}
	};
	public boolean isEventClientConnected(){
		// False before reConnect has created the client.
		return eventClient != null && eventClient.isConnected();
	}
	
}
