/*
 * Assigns RefferalFragment's two bound fields from views found by id in the source, and sends
 * debounced clicks on the share view to target.onClick(). unbind clears the same two fields.
 */
package com.brirorex.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brirorex.R;

public class RefferalFragment$$ViewBinder<T extends RefferalFragment> implements ButterKnife.ViewBinder<T> {
    public RefferalFragment$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // The description string is what findRequiredView reports if the layout lacks this id.
        target.inviteCodeTxt = finder.castView(finder.findRequiredView(source, R.id.inviteCodeTxt, "field 'inviteCodeTxt'"), R.id.inviteCodeTxt, "field 'inviteCodeTxt'");
        View view = finder.findRequiredView(source, R.id.shareLayout, "field 'shareLayout' and method 'onClick'");
        target.shareLayout = finder.castView(view, R.id.shareLayout, "field 'shareLayout'");
        // The debouncing listener drops clicks that arrive in quick succession, so a fast double
        // tap starts one share.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.inviteCodeTxt = null;
        target.shareLayout = null;
    }
}
