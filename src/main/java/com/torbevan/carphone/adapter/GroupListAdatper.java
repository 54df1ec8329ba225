/*
 * Feeds a list view of groups, each row showing group id, name and creator plus a right-side
 * action button. Either of two setters converts server beans (own groups or nearby groups) into
 * MemberInfo rows and records which list type is showing; setData can instead adopt a ready list.
 * getView builds each row, chooses the button label from the list type and an owner check, and
 * routes clicks to the IBtnCallBack listener with the row position and the list type.
 */
package com.torbevan.carphone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbevan.carphone.ICallBack.IBtnCallBack;
import com.torbevan.carphone.R;
import com.torbevan.carphone.bean.LoginBean;
import com.torbevan.carphone.bean.MemberInfo;
import com.torbevan.carphone.net.response.MyGroupListBean;
import com.torbevan.carphone.net.response.NearbyListBean;
import com.torbevan.utilsproject.custom.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdatper extends BaseAdapter
{

	private LayoutInflater inflater;

	private List<MemberInfo> datas = new ArrayList<MemberInfo>();
	
	private IBtnCallBack listener;
	
	/**
	 * List type codes; they are passed back as the second callback argument, so the listener
	 * learns which list was clicked rather than which button.
	 */
	public static final int MYMEMBER=1,NEARBY=2;
	/**
	 * Stays -1 until a setter gets a non-empty list; while it is -1, getView leaves the button
	 * label untouched.
	 */
	private int showType=-1;//当前列表显示类型是我的群组还是附近群组
	
	private int mRightWidth=0;//右侧View的宽度
	
	public GroupListAdatper(Context context,int rightWidth)
	{
		inflater = LayoutInflater.from(context);
		mRightWidth=rightWidth;
	}
	
	public void setIBtnCallBack(IBtnCallBack listener)
	{
		this.listener = listener;
	}

	/**
	 * Rebuilds rows from own groups, copying owner name and owner id into creator and user id. A
	 * null or empty list clears the rows but keeps the previous showType.
	 */
	public void setMemberListData(List<MyGroupListBean> myMemberList,int showType)
	{
		datas.clear();
		if (myMemberList == null || myMemberList.isEmpty())
		{
			notifyDataSetChanged();
			return;
		}
		
		this.showType = showType;
		
		for(MyGroupListBean mb:myMemberList)
		{
			MemberInfo mi = new MemberInfo();
			mi.setGroupName(mb.getGroupName());
			mi.setCreator(mb.getOwnerName());
			mi.setUserId(mb.getOwnerId());
			mi.setGroupId(mb.getGroupId());
			datas.add(mi);
		}
		notifyDataSetChanged();

	}
	
	public void setNearbyListData(List<NearbyListBean> nearbyList,int showType)
	{
		datas.clear();
		if(nearbyList==null||nearbyList.isEmpty())
		{
			notifyDataSetChanged();
			return;
		}
		this.showType = showType;
		for(NearbyListBean nb:nearbyList)
		{
			MemberInfo mi = new MemberInfo();
			mi.setGroupName(nb.getName());
			mi.setCreator(nb.getCreatorNick());
			// Nearby beans carry a single id, so it is used as both user id and group id.
			mi.setUserId(nb.getId());
			mi.setGroupId(nb.getId());
			datas.add(mi);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Adopts the caller's list rather than copying it. After this, the clear() in the other
	 * setters empties the caller's list too. A null argument leaves the old list cleared; the list
	 * already held is kept as it is when passed again.
	 */
	public void setData(List<MemberInfo> datas)
	{
		if(datas!=this.datas){
			this.datas.clear();
		}
		if(datas!=null){
			this.datas = datas;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		View view = null;
		// 每次都重新创建item视图
		if (view == null)
		{
			view = inflater.inflate(R.layout.groupadapter_listview_headview, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.item_left = (RelativeLayout) view.findViewById(R.id.item_left);
			viewHolder.item_right = (RelativeLayout) view.findViewById(R.id.item_right);
			viewHolder.groupId = (TextView) view.findViewById(R.id.group_item_groupid);
			viewHolder.groupName = (MarqueeTextView) view.findViewById(R.id.group_item_name);
			viewHolder.groupCreator = (MarqueeTextView) view.findViewById(R.id.group_item_creator);//创建者
			viewHolder.rightBtn = (TextView) view.findViewById(R.id.group_item_btn_right);
			view.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) view.getTag();

		// The left part fills the row and the right part is fixed to the width given to the
		// constructor.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		viewHolder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		viewHolder.item_right.setLayoutParams(lp2);
		

		MemberInfo tg = datas.get(position);
		viewHolder.groupId.setText(tg.getGroupId());//群组id号
		viewHolder.groupName.setText(tg.getGroupName());//群组名称
		viewHolder.groupCreator.setText(tg.getCreator());//创建者
		
		// Owner check: the row's user id, which holds the owner id, is compared as text with the
		// logged-in user id; e.g. userId 42 matches "42" and shows dissolve, while any other owner
		// shows quit.
		if(showType==MYMEMBER)
		{
			//我的组群，可以解散和退出
			if(tg.getUserId().equals(""+LoginBean.userId)){
				viewHolder.rightBtn.setText(R.string.name_btn_dissolve);
			}else
			{
				viewHolder.rightBtn.setText(R.string.name_btn_quit);
			}
		}else if(showType==NEARBY)
		{
			//加入群组
			viewHolder.rightBtn.setText(R.string.name_bottom_btn_add_group_text);
		}
		
		
		// Both the right area and its button report the same position and showType, so a click on
		// either gives the listener the same call.
		viewHolder.item_right.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				if(listener!=null)
				{
					listener.btnCallBack(position, showType);
				}
			}
		});
		
		viewHolder.rightBtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				//点击解散群组还是加入群组
				if(listener!=null)
				{
					listener.btnCallBack(position, showType);
				}
			}
		});
		

		return view;
	}
	
	private static class ViewHolder 
	{
		public RelativeLayout item_left,item_right;
		public TextView groupId;//组群id号
		public MarqueeTextView groupName;//组群名称
		public MarqueeTextView groupCreator;//组群创建者
		public TextView rightBtn;//加入群组或者组群解散
	}
}
