/*
 * Binds RecordsActivity's empty-state view, recycler and refresh layout to its layout, with no
 * click handlers. unbind clears the same three fields.
 */
package com.brirorex.ui.activity;

import butterknife.ButterKnife;

import com.brirorex.R;

public class RecordsActivity$$ViewBinder<T extends com.brirorex.ui.activity.RecordsActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        // Each lookup is required, so a layout without nodataView, details_recycler or
        // refreshLayout makes binding fail with the quoted field name.
        target.nodataView = finder.castView(finder.findRequiredView(source, R.id.nodataView, "field 'nodataView'"), R.id.nodataView, "field 'nodataView'");
        target.detailsRecycler = finder.castView(finder.findRequiredView(source, R.id.details_recycler, "field 'detailsRecycler'"), R.id.details_recycler, "field 'detailsRecycler'");
        target.refreshLayout = finder.castView(finder.findRequiredView(source, R.id.refreshLayout, "field 'refreshLayout'"), R.id.refreshLayout, "field 'refreshLayout'");
        
    }
    
    @Override
    public void unbind(T target)
    {
        target.nodataView = null;
        target.detailsRecycler = null;
        target.refreshLayout = null;
    }
    
}
