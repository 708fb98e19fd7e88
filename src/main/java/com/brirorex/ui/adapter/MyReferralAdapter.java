/*
 * Lists ReferralDetail entries in a RecyclerView, one item_my_referral row each, showing ranking,
 * referral and credit in left, middle and right columns. The framework callbacks hand off to the
 * public createHolder, bindHolder and recycleHolder. Rows slide in only the first time a higher
 * position is bound. The list is stored by reference, so the item count follows the caller's list.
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
import com.brirorex.biz.ReferralDetail;

import java.util.List;

public class MyReferralAdapter extends RecyclerView.Adapter<MyReferralAdapter.ItemViewHolder> {

   private Context context;
   private List<ReferralDetail> referrals;
   private ItemListener listener;
   /**
    * Highest position animated so far; -1 lets position 0 animate first.
    */
   private long lastAnimatedPosition = -1;

   public MyReferralAdapter(Context c, List items) {
      context = c;
      this.referrals = items;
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
    * For example, after binding 0 through 4, binding 2 again plays nothing and binding 5 animates.
    * The field only grows, so rows that come back into view stay still.
    */
   private void animateItemIn(View v, long position) {
      //Animate only positions that have not been animated yet
      if (position > lastAnimatedPosition) {
         v.startAnimation(AnimationUtils.loadAnimation(context, R.anim.item_bottom_in));
         lastAnimatedPosition = position;
      }
   }

   public void recycleHolder(ItemViewHolder holder) {
      // Clearing the animation keeps a running slide-in from carrying over onto the reused row's
      // next position.
      super.onViewRecycled(holder);
      holder.root.clearAnimation();
   }

   public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(context).inflate(R.layout.item_my_referral, parent, false);
      return new ItemViewHolder(view);
   }

   public void bindHolder(ItemViewHolder holder, int position) {
      if (listener != null) {
      }
      ReferralDetail item = referrals.get(position);
      //Set data holder
      holder.leftTxt.setText(item.getRanking() + "");
      holder.midTxt.setText(item.getReferral());
      // The credit value is set as it stands, with no currency sign added.
      holder.rightTxt.setText(item.getCred());
      //animate rows appearing for the first time
      animateItemIn(holder.root, position);
   }

   @Override
   public int getItemCount() {
      return referrals.size();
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
