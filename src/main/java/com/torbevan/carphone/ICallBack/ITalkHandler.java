/*
 * Listener for talk-server updates: heartbeat maps keyed by string for GPS and audio state, and
 * answers to fleet join requests.
 */
package com.torbevan.carphone.ICallBack;

import com.velredor.clud.domain.talkServer.Heartbeat;
import com.velredor.clud.domain.talkServer.JoinFleetResponse;

import java.util.Map;

public interface ITalkHandler
{
		//gps数据
		public void onGPS(Map<String,Heartbeat> gps);

		//回应用户申请
		public void onResponseJoin(JoinFleetResponse jfr);
		
		//更新gps和音频状态
		public void onUpdateGpsAndAudioState(Map<String,Heartbeat> heartbeats);

}
