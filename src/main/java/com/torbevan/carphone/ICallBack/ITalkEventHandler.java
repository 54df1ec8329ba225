package com.torbevan.carphone.ICallBack;

import com.velredor.clud.domain.talkServer.JoinFleetRequest;
import com.velredor.clud.domain.talkServer.JoinFleetResponse;
import com.velredor.clud.domain.talkServer.MemberChanged;

/**
 * 对讲事件监听回调接口
 */
public interface ITalkEventHandler
{
	//成员状态改变
	public void onMemberChanged(MemberChanged mc);
		
	//用户申请加入
	public void onRequestJoin(JoinFleetRequest jfr);
	
	//回应用户申请
	public void onResponseJoin(JoinFleetResponse jfr);

}
