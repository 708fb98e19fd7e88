/*
 * Backs a grid of app functions. getView inflates layout_grid_item only when no recycled view is
 * offered, finds the title and icon views through ViewFinder, and fills them from the
 * AppFunctionItem at that position. A null list is replaced by an empty one, so getCount returns 0
 * instead of throwing.
 */
package com.brirorex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.biz.AppFunctionItem;
import com.brirorex.view.ViewFinder;

import java.util.Collections;
import java.util.List;

public class AppFunctionAdapter extends BaseAdapter {

	private List<AppFunctionItem> items = null;
	private Context context;

	public AppFunctionAdapter(Context context, List<AppFunctionItem> items) {
		this.context = context;
		if (items == null) {
			this.items = Collections.emptyList();
		} else {
			this.items = items;
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getFunctionItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The icon drawable resource id doubles as the item id, so two items sharing an icon
		// report the same id.
		return items.get(position).iconDrawableId;
	}

	public AppFunctionItem getFunctionItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when the grid has no recycled view to reuse; passing parent with false
		// applies its layout params without attaching the view.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_grid_item, parent, false);
		}
		TextView titleTV = ViewFinder.findView(convertView, R.id.tv_item);
		ImageView iconIV = ViewFinder.findView(convertView, R.id.iv_item);

		AppFunctionItem functionItem = this.getFunctionItem(position);

		iconIV.setImageResource(functionItem.iconDrawableId);
		titleTV.setText(functionItem.title);

		return convertView;
	}
}
