/*
 * Lists RecordDetail withdrawal records in a RecyclerView, showing post date, status and cash
 * amount in left, middle and right columns. The framework callbacks hand off to createHolder,
 * bindHolder and recycleHolder. Rows slide in the first time a higher position is bound, and
 * recycling clears any running animation. The list is stored by reference, so the item count
 * follows the caller's list.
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
import com.brirorex.biz.RecordDetail;

import java.util.List;

public class RecordsAdapter extends RecyclerView.Adapter<RecordsAdapter.ItemViewHolder> {

   private Context context;
   private List<RecordDetail> records;
   private ItemListener listener;
   /**
    * Highest position animated so far; starting at -1 makes position 0 the first to animate.
    */
   private long lastAnimatedPosition = -1;

   public RecordsAdapter(Context context, List records) {
      this.context = context;
      this.records = records;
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
    * For example, binding 0, 1 and 2 animates all three; rebinding 1 plays nothing, and 3 animates
    * next. Positions at or below the stored value never animate again.
    */
   private void animateItemIn(View v, long position) {
      //Animate only positions that have not been animated yet
      if (position > lastAnimatedPosition) {
         v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.item_bottom_in));
         lastAnimatedPosition = position;
      }
   }

   public void recycleHolder(ItemViewHolder holder) {
      super.onViewRecycled(holder);
      // Without this, a slide-in still running on the reused view could keep playing after the
      // view is bound to another record.
      holder.root.clearAnimation();
   }

   public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
      // This uses the item_my_referral row layout, which has the root, leftTxt, midTxt and
      // rightTxt ids that the holder and binder need.
      View view = LayoutInflater.from(context).inflate(R.layout.item_my_referral, parent, false);
      return new ItemViewHolder(view);
   }

   public void bindHolder(ItemViewHolder holder, int position) {
      if (listener != null) {
      }
      RecordDetail item = records.get(position);
      //Set data holder
      holder.leftTxt.setText(item.getPost_date());
      holder.midTxt.setText(item.getWithdrawal_status());
      holder.rightTxt.setText(item.getWithdrawal_cash());
      //animate rows appearing for the first time
      animateItemIn(holder.root, position);
   }

   @Override
   public int getItemCount() {
      return records.size();
   }

   class ItemViewHolder extends RecyclerView.ViewHolder {
      @Bind(R.id.root)
      LinearLayout root;
      @Bind(R.id.leftTxt)
      TextView leftTxt;
      @Bind(R.id.midTxt)
      TextView midTxt;
      @Bind(R.id.rightTxt)
      TextView rightTxt;

      ItemViewHolder(View itemView) {
         super(itemView);
         ButterKnife.bind(this, itemView);
      }
   }
}
