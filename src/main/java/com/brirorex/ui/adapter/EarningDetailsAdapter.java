/*
 * Shows UserPointDetail entries in a RecyclerView, one item_earning_details row per entry, with
 * each amount signed and colored by its leading minus. The framework callbacks hand off to the
 * public createHolder, bindHolder and recycleHolder. Binding also slides a row in the first time
 * its position is reached. The list is stored by reference, so getItemCount always follows the
 * caller's list.
 */
package com.brirorex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.brirorex.R;
import com.brirorex.biz.UserPointDetail;

import java.util.List;

public class EarningDetailsAdapter extends RecyclerView.Adapter<EarningDetailsAdapter.ItemViewHolder> {
	
	private Context context;
	private List<UserPointDetail> details;
	private ItemListener listener;
	/**
	 * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
	 */
	private long lastAnimatedPosition = -1;

	public EarningDetailsAdapter(Context c, List items) {
		context = c;
		this.details = items;
	}

	@Override
	public void onBindViewHolder(ItemViewHolder holder, int position) {
		bindHolder(holder, position);
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent, viewType);
	}

	@Override
	public void onViewRecycled(ItemViewHolder holder) {
		recycleHolder(holder);
	}
	
	public interface ItemListener {
	}
	
	/**
	 * For example, binding 0, 1 and 2 animates each row and leaves 2 stored; scrolling back to 1
	 * plays nothing, and 3 animates next. Only this method raises the field, so positions at or
	 * below the highest one seen never animate again.
	 */
	private void animateItemIn(View v, long position){
		//Animate only positions that have not been animated yet
		if (position > lastAnimatedPosition) {
			v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.item_bottom_in));
			lastAnimatedPosition = position;
		}
	}
	
	public void recycleHolder(ItemViewHolder holder) {
		// Clearing the animation stops a slide-in that is still running on a reused row from
		// playing over the row's next position.
		super.onViewRecycled(holder);
		holder.root.clearAnimation();
	}
	
	public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_earning_details, parent, false);
		return new ItemViewHolder(view);
	}
	
	public void bindHolder(ItemViewHolder holder, int position) {
		if (listener != null) {
		}
		UserPointDetail item = details.get(position);
		// Set data holder
		if (item.getCreds() != null && item.getCreds().startsWith("-")) {
			holder.moneyTxt.setText("-$" + item.getCreds().substring(1));
			holder.moneyTxt.setTextColor(context.getResources().getColor(R.color.hintColor));
		} else {
			// Otherwise "12" shows as "+$12" in the red money color; a null amount shows empty
			// text but still gets the red color.
			holder.moneyTxt.setText(item.getCreds() == null ? "" : "+$" + item.getCreds());
			holder.moneyTxt.setTextColor(context.getResources().getColor(R.color.money_red_color));
		}
		holder.timeTxt.setText(item.getTime());
		holder.moneyTypeTxt.setText(item.getEntry());
		// Animate rows appearing for the first time
		animateItemIn(holder.root, position);
	}

	@Override
	public int getItemCount() {
		return details.size();
	}

	class ItemViewHolder extends RecyclerView.ViewHolder {
		@Bind(R.id.root)
		LinearLayout root;
		@Bind(R.id.moneyTypeTxt)
		TextView moneyTypeTxt;
		@Bind(R.id.moneyTxt)
		TextView moneyTxt;
		@Bind(R.id.timeTxt)
		TextView timeTxt;

		public ItemViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

}
