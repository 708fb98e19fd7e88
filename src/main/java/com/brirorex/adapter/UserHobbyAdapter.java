/*
 * Shows hobby items in a grid, each with a background drawable, a name and an optional close
 * button. Tapping the close button removes the item from the backing list and refreshes the grid.
 * A ViewHolder tagged on each inflated view keeps its child views and a single remove listener.
 * That listener's position is reset on every recycle, so a tap removes the row the view currently
 * shows. Whether close buttons appear is fixed at construction.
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
import com.brirorex.biz.UserHobbyItem;

import java.util.Collections;
import java.util.List;

public class UserHobbyAdapter extends BaseAdapter {

	private List<UserHobbyItem> items = null;
	private Context context;
	// 是否显示取消按钮
	private boolean showClose = false;

	public UserHobbyAdapter(Context context, List<UserHobbyItem> items,
			boolean showClose) {
		this.context = context;
		if (items == null) {
			this.items = Collections.emptyList();
		} else {
			this.items = items;
		}

		this.showClose = showClose;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getHobbyItem(position);
	}

	@Override
	public long getItemId(int position) {
		// The background drawable id serves as the item id, so items sharing a background share an
		// id.
		return items.get(position).getBgDrawable();
	}

	public UserHobbyItem getHobbyItem(int position) {
		return items.get(position);
	}

	/**
	 * Replaces the list (null becomes empty) without calling notifyDataSetChanged, so the caller
	 * must notify the grid.
	 */
	public void setItems(List<UserHobbyItem> items) {
		if (items == null) {
			this.items = Collections.emptyList();
		} else {
			this.items = items;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_hobby_grid_item, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_item);
			viewHolder.closeView = (ImageView) convertView.findViewById(R.id.img_close);
			// One listener object lives with the view for its whole life, so it starts with this
			// position and is updated on each reuse.
			viewHolder.removeListener = new RemoveItemListener(position);
			viewHolder.closeView.setOnClickListener(viewHolder.removeListener);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// A recycled view may now show a different row; without this update a tap would remove
			// the row it showed before.
			viewHolder.removeListener.setPosition(position);
		}

		if (showClose) {
			viewHolder.closeView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.closeView.setVisibility(View.GONE);
		}

		UserHobbyItem item = this.getHobbyItem(position);
		convertView.setBackgroundResource(item.getBgDrawable());
		viewHolder.nameView.setText(item.getHobbyName());

		return convertView;
	}

	private class ViewHolder {
		public TextView nameView;
		public ImageView closeView;
		public RemoveItemListener removeListener;
	}

	private class RemoveItemListener implements View.OnClickListener {
		private int position = -1;

		public RemoveItemListener(int position) {
			this.position = position;
		}

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Removes by index from the live list, shifting later items down; notifyDataSetChanged
			// then rebinds the views so each listener gets its new position.
			UserHobbyAdapter.this.items.remove(position);
			UserHobbyAdapter.this.notifyDataSetChanged();
		}
	}
}
