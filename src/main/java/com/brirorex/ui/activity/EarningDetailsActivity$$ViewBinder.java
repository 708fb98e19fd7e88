/*
 * Fills EarningDetailsActivity's four view fields by id when ButterKnife binds it, and sets them
 * back to null on unbind. findRequiredView fails when an id is missing from the layout and names
 * the field in its message. The fields must not be private for this class to assign them.
 */
package com.brirorex.ui.activity;

import butterknife.ButterKnife;

import com.brirorex.R;

public class EarningDetailsActivity$$ViewBinder<T extends EarningDetailsActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.detailsRecycler = finder.castView(finder.findRequiredView(source, R.id.details_recycler, "field 'detailsRecycler'"), R.id.details_recycler, "field 'detailsRecycler'");
        target.refreshLayout = finder.castView(finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'"), R.id.refreshLayout, "field 'refreshLayout'");
        target.topTitle = finder.castView(finder.findRequiredView(source, R.id.top_title, "field 'topTitle'"), R.id.top_title, "field 'topTitle'");
        target.nodataView = finder.castView(finder.findRequiredView(source, R.id.nodataView, "field 'nodataView'"), R.id.nodataView, "field 'nodataView'");
    }

    @Override
    public void unbind(T target) {
        target.detailsRecycler = null;
        target.refreshLayout = null;
        target.topTitle = null;
        target.nodataView = null;
    }
}
