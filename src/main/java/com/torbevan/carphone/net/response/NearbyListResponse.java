/*
 * Wraps a list of NearbyListBean entries, and that list is null until setList assigns it.
 */
package com.torbevan.carphone.net.response;

import com.torbevan.carphone.net.BaseResponse;

import java.util.List;

public class NearbyListResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
		
	private List<NearbyListBean> list;

	public List<NearbyListBean> getList() {
		return list;
	}

	public void setList(List<NearbyListBean> list) {
		this.list = list;
	}
	
	

}
