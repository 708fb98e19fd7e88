/*
 * Binds SettingActivity's twelve view fields to its layout and sends clicks from eight of them,
 * the sign-out button and the setting rows, to the activity's one onClick, which tells them apart
 * by id. bind looks each id up in the source, casts it to the field type and assigns it directly,
 * so those fields must stay non-private. unbind sets every one of the twelve back to null. Some
 * field names differ from their ids, and the quoted descriptions use the field names.
 */
package com.brirorex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brirorex.R;

public class SettingActivity$$ViewBinder<T extends com.brirorex.ui.activity.SettingActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // Every lookup here is required. A layout missing one of these ids makes bind fail, and
        // the message names the field.
        view = finder.findRequiredView(source, R.id.okBtn, "field 'okBtn' and method 'onClick'");
        target.okBtn = finder.castView(view, R.id.okBtn, "field 'okBtn'");
        // DebouncingOnClickListener forwards the click to onClick. It drops taps that arrive while
        // another click is still being dispatched, such as a quick double tap on a row that opens
        // an activity.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick(clickedView);
            }
        });
        
        view = finder.findRequiredView(source, R.id.changPwdLayout, "field 'changPwdLayout' and method 'onClick'");
        target.changPwdLayout = finder.castView(view, R.id.changPwdLayout, "field 'changPwdLayout'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick(clickedView);
            }
        });
        
        view = finder.findRequiredView(source, R.id.clearCacheLayout, "field 'clearCacheLayout' and method 'onClick'");
        target.clearCacheLayout = finder.castView(view, R.id.clearCacheLayout, "field 'clearCacheLayout'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick(clickedView);
            }
        });
        
        // The field detectNewVersionLayout is bound to the id detectNewVersion. onClick matches on
        // the id, not the field name.
        view = finder.findRequiredView(source, R.id.detectNewVersion, "field 'detectNewVersionLayout' and method 'onClick'");
        target.detectNewVersionLayout = finder.castView(view, R.id.detectNewVersion, "field 'detectNewVersionLayout'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick(clickedView);
            }
        });
        
        // The version label and the cache size text are display-only and get no listener.
        target.currentVersionDesc = finder.castView(finder.findRequiredView(source, R.id.txt_current_Version, "field 'currentVersionDesc'"), R.id.txt_current_Version, "field 'currentVersionDesc'");
        view = finder.findRequiredView(source, R.id.privatePolicyLayout, "field 'privatePolicyLayout' and method 'onClick'");
        target.privatePolicyLayout = finder.castView(view, R.id.privatePolicyLayout, "field 'privatePolicyLayout'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick(clickedView);
            }
        });
        
        target.cacheTxt = finder.castView(finder.findRequiredView(source, R.id.cacheTxt, "field 'cacheTxt'"), R.id.cacheTxt, "field 'cacheTxt'");
        // A click on this row toggles showImageArrow in onClick. The checkbox's own change
        // listener, set in initViews, stores the new value.
        view = finder.findRequiredView(source, R.id.showImageLayout, "field 'showImageLayout' and method 'onClick'");
        target.showImageLayout = finder.castView(view, R.id.showImageLayout, "field 'showImageLayout'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick(clickedView);
            }
        });
        
        // showImageArrow gets no click listener here. Taps on the box change it through
        // CompoundButton, and its change listener is attached in the activity.
        target.showImageArrow = finder.castView(finder.findRequiredView(source, R.id.showImageArrow, "field 'showImageArrow'"), R.id.showImageArrow, "field 'showImageArrow'");
        // The field rlEditUserProfile is bound to the id rl_edit_profile, and rlAddShoppingAddress
        // to add_shopping_address.
        view = finder.findRequiredView(source, R.id.rl_edit_profile, "field 'rlEditUserProfile' and method 'onClick'");
        target.rlEditUserProfile = finder.castView(view, R.id.rl_edit_profile, "field 'rlEditUserProfile'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick(clickedView);
            }
        });
        
        view = finder.findRequiredView(source, R.id.add_shopping_address, "field 'rlAddShoppingAddress' and method 'onClick'");
        target.rlAddShoppingAddress = finder.castView(view, R.id.add_shopping_address, "field 'rlAddShoppingAddress'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick(clickedView);
            }
        });
        
        // txtProfileRewardsTag has no listener. Its visibility is set from an intent extra in
        // initViews.
        target.txtProfileRewardsTag = finder.castView(finder.findRequiredView(source, R.id.txt_edit_profile_rewards, "field 'txtProfileRewardsTag'"), R.id.txt_edit_profile_rewards, "field 'txtProfileRewardsTag'");
    
    }
    
    @Override
    public void unbind(T target)
    {
        // Clears exactly the twelve fields that bind set. Any field added to bind needs a matching
        // line here.
        target.okBtn = null;
        target.changPwdLayout = null;
        target.clearCacheLayout = null;
        target.detectNewVersionLayout = null;
        target.currentVersionDesc = null;
        target.privatePolicyLayout = null;
        target.cacheTxt = null;
        target.showImageLayout = null;
        target.showImageArrow = null;
        target.rlEditUserProfile = null;
        target.rlAddShoppingAddress = null;
        target.txtProfileRewardsTag = null;
    
    }
    
}
