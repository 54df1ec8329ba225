/*
 * Lists car terminals as a logo plus plate number, online ones first. setData turns a concurrent
 * map of MarkerInfo into a new ordered list that replaces the old one, and getView loads each
 * car's logo from the assets, turned black and white when the car is offline.
 */
package com.torbevan.carphone.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torbevan.carphone.CarPhoneUtils;
import com.torbevan.carphone.R;
import com.torbevan.carphone.bean.MarkerInfo;
import com.torbevan.utilsproject.custom.MarqueeTextView;

import java.io.InputStream;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class MyTerminalAdapter extends BaseAdapter {
	private Context context;
	private List<MarkerInfo> data = new ArrayList<MarkerInfo>();

	private LayoutInflater inflater;

	public MyTerminalAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ConcurrentHashMap<String, MarkerInfo> myCarTerminalMap) {
		// Casting to AbstractMap makes the call bind to the Map keySet returning Set instead of
		// ConcurrentHashMap's own key set view type.
		Set<String> sets = ((AbstractMap<String, MarkerInfo>) myCarTerminalMap).keySet();
		if (sets == null || sets.isEmpty()) {
			data.clear();
			notifyDataSetChanged();
			return;
		}

		// Online entries are inserted at index 0 and offline ones appended; e.g. keys iterated as
		// A(on), B(off), C(on) give C, A, B, so online cars appear in reverse iteration order.
		Vector<MarkerInfo> mGroupMembers = new Vector<MarkerInfo>();
		for (String set : sets) {
			MarkerInfo mi = myCarTerminalMap.get(set);
			if (mi.isOnline())
				mGroupMembers.insertElementAt(mi, 0);
			else
				mGroupMembers.add(mi);
		}
		// The list is replaced, not filled in place, so a list got earlier from getData keeps its
		// old contents.
		data = mGroupMembers;
		notifyDataSetChanged();
	}

	public List<MarkerInfo> getData() {
		return data;
	}

	@Override
	public int getCount() {
		return data != null && !data.isEmpty() ? data.size() : 0;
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

			view = inflater.inflate(
					R.layout.item_mycar_listview_right_member, parent, false);
			viewHolder.headImg = (ImageView) view
					.findViewById(R.id.headImg);
			viewHolder.nameTview = (MarqueeTextView) view
					.findViewById(R.id.nameTview);

		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		MarkerInfo carInfo = data.get(position);
		boolean isOnline = carInfo.isOnline();
		String carLogo = carInfo.getCarLogo();
		String carNO = carInfo.getCarNO();
		// A blank logo code falls back to 0, as does a non-numeric one below, so e.g. "7" loads
		// carLogoRes_7.png and "x" loads carLogoRes_0.png.
		if(TextUtils.isEmpty(carLogo)){
			carLogo="0";
		}
		int logo;
		try {
			logo = Integer.parseInt(carLogo);
		} catch (NumberFormatException e1) {
			e1.printStackTrace();
			logo = 0;
		}
		try {
			String temp = "CarLogoRes/carLogoRes_" + logo + ".png";
			InputStream in = context.getAssets().open(temp);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (!isOnline) {
				bitmap = CarPhoneUtils.convertToBlackWhite(bitmap);
			}
			viewHolder.headImg.setImageBitmap(bitmap);
		} catch (Exception e) {
			// If opening, decoding or converting the asset throws, the default logo drawable is
			// set as background instead.
			viewHolder.headImg.setBackgroundResource(R.drawable.carlogores_0);
		}

		if(TextUtils.isEmpty(carNO)){
			carNO="暂无牌照";
		}
		viewHolder.nameTview.setText(carNO);
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT,
				AbsListView.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(param);
		return view;
	}

	private class ViewHolder {
		public ImageView headImg;// 车标
		public MarqueeTextView nameTview;// 车牌号
	}
}
