/*
 * Wraps the list of MyGroupListBean entries for the user's groups, and the list stays null until
 * setList is called.
 */
package com.torbevan.carphone.net.response;

import com.torbevan.carphone.net.BaseResponse;

import java.util.List;

public class MyGroupListResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
		
	private List<MyGroupListBean> list;

	public List<MyGroupListBean> getList() {
		return list;
	}

	public void setList(List<MyGroupListBean> list) {
		this.list = list;
	}
	
	

}
