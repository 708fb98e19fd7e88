/*
 * Lists WithdrawalRankingItem entries in a RecyclerView, one item_ranking_item row each, showing
 * the user login and credits in two columns. The framework callbacks hand off to createHolder,
 * bindHolder and recycleHolder. Each position slides in only the first time a higher position is
 * bound. The list is stored by reference, so getItemCount follows the caller's list.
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
import com.brirorex.biz.WithdrawalRankingItem;

import java.util.List;

public class WithdrawalRankingListAdapter extends RecyclerView.Adapter<WithdrawalRankingListAdapter.ItemViewHolder> {

   private Context context;
   private List<WithdrawalRankingItem> rankingItems;
   private ItemListener listener;
   /**
    * Highest position animated so far; -1 lets row 0 animate on first bind.
    */
   private long lastAnimatedPosition = -1;

   public WithdrawalRankingListAdapter(Context c, List rankingItems) {
      this.context = c;
      this.rankingItems = rankingItems;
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
    * For example, after rows 0 to 6 have animated, scrolling back to 3 plays nothing, while 7
    * animates. The stored value only grows, so rows seen before stay still.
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
      // Clearing the animation stops a reused row from carrying an unfinished slide-in into its
      // next position.
      holder.root.clearAnimation();
   }

   public ItemViewHolder createHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(context).inflate(R.layout.item_ranking_item, parent, false);
      return new ItemViewHolder(view);
   }

   public void bindHolder(ItemViewHolder holder, int position) {
      if (listener != null) {
      }
      WithdrawalRankingItem item = rankingItems.get(position);
      //Set data holder
      holder.leftTxt.setText(item.getUser_login() + "");
      // Credits are set as they stand; null shows as empty text.
      holder.midTxt.setText(item.getCreds());
      //animate rows appearing for the first time
      animateItemIn(holder.root, position);
   }

   @Override
   public int getItemCount() {
      return rankingItems.size();
   }

   class ItemViewHolder extends RecyclerView.ViewHolder {
      @Bind(R.id.root)
      LinearLayout root;
      @Bind(R.id.leftTxt)
      TextView leftTxt;
      @Bind(R.id.midTxt)
      TextView midTxt;

      ItemViewHolder(View itemView) {
         super(itemView);
         ButterKnife.bind(this, itemView);
      }
   }
}
