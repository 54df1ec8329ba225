/*
 * Shows saved places as rows with an address, a go-here button and a delete button. setData keeps
 * the caller's list, refreshes the view and writes the list to a BufferStore for the logged-in
 * user name; setIndex marks one row whose address scrolls as a marquee. Clicks are passed to the
 * IBtnCallBack listener with the row position and 0 for delete or 1 for go here.
 */
package com.torbevan.carphone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torbevan.carphone.ICallBack.IBtnCallBack;
import com.torbevan.carphone.R;
import com.torbevan.carphone.bean.LoginBean;
import com.torbevan.carphone.bean.PlaceInfo;
import com.torbevan.carphone.widget.BufferStore;

import java.util.List;

public class NavigatorAdapter extends BaseAdapter {
	private List<PlaceInfo> data;
	private LayoutInflater inflater;
	/**
	 * Position of the highlighted row; it starts at 0, so the first row is highlighted until
	 * setIndex is called.
	 */
	private int index = 0;
	private IBtnCallBack listener;
	private int mRightWidth;
	public void setIBtnCallBack(IBtnCallBack listener) {
		this.listener = listener;
	}
	public NavigatorAdapter(Context mContext,int mRightWidth){
		inflater = LayoutInflater.from(mContext);
		this.mRightWidth=mRightWidth;
	}

	public void setIndex(int selected) {
		this.index = selected;
		notifyDataSetChanged();
	}

	/**
	 * The list must not be null, since its size is passed to the store write; the store for the
	 * current login name is cleared and then written with the whole list.
	 */
	public void setData(List<PlaceInfo> data) {
		this.data = data;
		notifyDataSetChanged();
		//存入缓存
		new BufferStore<PlaceInfo>(LoginBean.loginUserName).clearData();
		new BufferStore<PlaceInfo>(LoginBean.loginUserName).write(data,data.size());
	}

	@Override
	public int getCount() {
		// A list never set counts as zero rows.
		return data == null ? 0 : data.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		View view = null;
		// 每次都重新创建item视图
		if (view == null) {
			view = inflater.inflate(R.layout.navigator_list_item, null);
			viewHolder.item_left = (RelativeLayout) view.findViewById(R.id.item_left);
			viewHolder.item_right = (RelativeLayout) view.findViewById(R.id.item_right);
			viewHolder.addr = (TextView) view
					.findViewById(R.id.navigator_list_item_text_addr);

			viewHolder.gowhere = (Button) view
					.findViewById(R.id.navigator_list_item_btn_gowhere);
			viewHolder.rightBtn = (Button) view.findViewById(R.id.group_item_btn_right);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// The left part fills the row and the right part gets the fixed width given to the
		// constructor.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		viewHolder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		viewHolder.item_right.setLayoutParams(lp2);

		PlaceInfo place = data.get(position);

		viewHolder.addr.setText(place.getAddress());

		// Only the highlighted row is selected and focusable, which lets its text run as a
		// marquee; other rows are cut with an ellipsis at the end.
		if (index == position) {
			viewHolder.addr.setSelected(true);
			viewHolder.addr.setFocusable(true);
			viewHolder.addr.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			// A repeat limit of 100 lets the address scroll 100 times before it stops.
			viewHolder.addr.setMarqueeRepeatLimit(100);

		} else {
			viewHolder.addr.setSelected(false);
			viewHolder.addr.setFocusable(false);
			viewHolder.addr.setEllipsize(TextUtils.TruncateAt.END);
		}
		viewHolder.gowhere.setText(R.string.gowhere);
		viewHolder.rightBtn.setText(R.string.navigator_delete);
		viewHolder.rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.btnCallBack(position, 0);// 0表示删除
				}
			}
		});

		viewHolder.gowhere.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.btnCallBack(position, 1);//表示去这里
				}
			}
		});
		return view;
	}

	private class ViewHolder {
		public RelativeLayout item_left,item_right;
		public TextView addr;//地址
		public Button  gowhere;//去这里
		public Button rightBtn;//删除
	}

}
