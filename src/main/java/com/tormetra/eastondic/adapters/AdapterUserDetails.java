/*
 * Binds TrackingBean records to rows, reusing item views through a ViewHolder kept in each view's
 * tag. Each row shows the action and topic name, the reading date, and the reading time under a
 * duration label.
 */
package com.tormetra.eastondic.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tormetra.eastondic.R;
import com.tormetra.eastondic.model.TrackingBean;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class AdapterUserDetails extends BaseAdapter {
	Context mContext;
	ArrayList<TrackingBean> listUSerDetails;

	public AdapterUserDetails(Context mContext, ArrayList<TrackingBean> listUSerDetails) {
		this.mContext = mContext;
		this.listUSerDetails = listUSerDetails;
	}

	@Override
	public int getCount() {
		return listUSerDetails.size();
	}

	@Override
	public Object getItem(int pos) {
		return pos;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public android.view.View getView(final int position, View view, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewHolder holder;
		if (view == null) {
			view = mInflater.inflate(R.layout.item_tracking_userlist, null);
			holder = new ViewHolder();
			holder.txtTopicAction = view.findViewById(R.id.txtTopicAction);
			holder.txtDate = view.findViewById(R.id.txtDate);
			holder.txtTracking = view.findViewById(R.id.txtTracking);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Action and topic are joined with a single space; an action "Read" and topic "Grace" give
		// "Read Grace".
		holder.txtTopicAction.setText(listUSerDetails.get(position).getTracking_action() +" "+ listUSerDetails.get(position).getTopic_name());
		holder.txtDate.setText(listUSerDetails.get(position).getReading_date());
		// Prefixes the label; the reading time is shown as the getter returns it, with no
		// formatting.
		String timeSpent = "Tracking Duration : "+listUSerDetails.get(position).getReading_time();
		holder.txtTracking.setText(timeSpent);
		return view;
	}

	class ViewHolder {
		TextView txtTopicAction, txtDate, txtTracking;
	}
}
