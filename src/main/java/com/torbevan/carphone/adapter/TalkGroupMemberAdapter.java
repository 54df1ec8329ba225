/*
 * Lists talk group members with a location icon and name. notifyMemberListData merges a fresh
 * member list into the current one: it reuses matching existing objects, copies their online flag,
 * pins the user's own terminal at the top, and puts online members ahead of offline ones.
 * getSortData returns that ordered list, and getView shows the online location icon only for
 * members both online and sharing GPS.
 */
package com.torbevan.carphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.torbevan.carphone.CarPhoneApplication;
import com.torbevan.carphone.R;
import com.torbevan.carphone.bean.LoginBean;
import com.torbevan.carphone.cache.BitmapCache;
import com.torbevan.carphone.net.response.TalkGroupMember;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class TalkGroupMemberAdapter extends BaseAdapter {
	private ImageLoader mImageLoader;

	private List<TalkGroupMember> listData = new ArrayList<TalkGroupMember>();

	private LayoutInflater inflater;

	private int rowCount = 4;

	private Context mContext;

	public TalkGroupMemberAdapter(Context context) {
		mContext = context;
		inflater = LayoutInflater.from(context);
		RequestQueue mQueue = CarPhoneApplication.getInstance().getRequestQueue();
		mImageLoader = new ImageLoader(mQueue, new BitmapCache());
	}

	/**
	 * The list must not be null; an empty list is ignored, so the rows shown before stay.
	 */
	public void setMemberData(List<TalkGroupMember> data) {
		
		if (!data.isEmpty()) {
			notifyMemberListData(data);
		}
	}
	
	/**
	 * 更新终端状态
	 * @param members
	 */
	public void notifyMemberListData(List<TalkGroupMember> members) {
		// With either list null the incoming one is taken as it is, unsorted; a null here empties
		// the view.
		if(listData==null||members==null){
			listData = members;
			notifyDataSetChanged();
			return;
		}
		
		Vector<TalkGroupMember> mGroupMembers = new Vector<TalkGroupMember>();
		
		TalkGroupMember mOwerMembers = null;
		
		for (int i = 0; i < members.size(); i++) {
			boolean isFounded=false;
			// A match needs both an equal id and an equal terminal SN; the old object is kept, so
			// only its online flag changes.
			for (TalkGroupMember gm : listData) {
				if (members.get(i).getId()==(gm.getId())
						&& members.get(i).getTerminalSN().equals(gm.getTerminalSN())) {
					isFounded=true;
					gm.setOnline(members.get(i).isOnline());
					// The user's own terminal is held aside and put at index 0 after the loop,
					// above all others; only a matched entry gets this, while new ones are sorted
					// like the rest.
					if(LoginBean.terminalSN.equals(gm.getTerminalSN()))
						mOwerMembers = gm;
					else if(gm.isOnline())
						mGroupMembers.insertElementAt(gm, 0);
					else
						mGroupMembers.add(gm);
					break;
				}
			}
			
			// New members are placed by online state too: e.g. incoming A on, B off, C on, none
			// matched, give C, A, B, so online members come out in reverse input order. Existing
			// members missing from the incoming list are dropped.
			if(!isFounded){
				if(members.get(i).isOnline())
					mGroupMembers.insertElementAt(members.get(i), 0);
				else
					mGroupMembers.add(members.get(i));
			}
		}
		
		if(mOwerMembers!=null)
			mGroupMembers.insertElementAt(mOwerMembers, 0);
		
		listData = mGroupMembers;
		
		notifyDataSetChanged();
	}
	
	
	public List<TalkGroupMember> getSortData(){
		return listData;
	}

	@Override
	public int getCount() {
		return listData == null ? 0
				: (listData.size());
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		View view = null;
		// 每次都重新创建item视图
		if (view == null) {

			view = inflater.inflate(R.layout.item_listview_right_member,
					parent, false);
			viewHolder.locationImg = (ImageView) view
					.findViewById(R.id.localImg);
			viewHolder.nameTview = (TextView) view
					.findViewById(R.id.nameTview);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(param);

		TalkGroupMember tgm = listData.get(position);

		if (tgm.isShareGPS()&&tgm.isOnline()) {
			viewHolder.locationImg.setImageResource(R.drawable.member_location_online);
		} else {
			viewHolder.locationImg.setImageResource(R.drawable.member_location_offline);
		}
		
		viewHolder.nameTview.setText(tgm.getName());
		return view;
	}

	private class ViewHolder {
		ImageView locationImg;//位置共享状态图标
		TextView nameTview;
	}
}
