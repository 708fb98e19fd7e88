/*
 * Connects NewPasswordActivity's view fields to its layout and sends clicks on four of those views
 * to the activity's single onClick, which tells them apart by view id. bind looks up each id in
 * the source, casts the view to the field's type and assigns it straight onto the target. That
 * direct assignment is why the activity's bound fields cannot be private. unbind clears all six
 * fields, so the activity no longer holds the views after teardown.
 */
package com.brirorex.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.brirorex.R;

public class NewPasswordActivity$$ViewBinder<T extends com.brirorex.ui.activity.NewPasswordActivity> implements ButterKnife.ViewBinder<T>
{
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source)
    {
        View view;
        // findRequiredView fails with the quoted description when the id is missing from the
        // layout. A renamed field or id therefore has to change here, in the layout and in the
        // activity together.
        view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onClick'");
        target.close = finder.castView(view, R.id.close, "field 'close'");
        // The debouncing listener forwards the click to onClick. It drops taps that arrive while a
        // previous click is still being dispatched, such as a quick double tap on the OK button.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick(clickedView);
            }
        });
        
        // newPass gets no listener. Only the two clear icons, the OK button and the help row are
        // clickable.
        target.newPass = finder.castView(finder.findRequiredView(source, R.id.newPass, "field 'newPass'"), R.id.newPass, "field 'newPass'");
        view = finder.findRequiredView(source, R.id.close2, "field 'close2' and method 'onClick'");
        target.close2 = finder.castView(view, R.id.close2, "field 'close2'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick(clickedView);
            }
        });
        
        target.newPass2 = finder.castView(finder.findRequiredView(source, R.id.newPass2, "field 'newPass2'"), R.id.newPass2, "field 'newPass2'");
        view = finder.findRequiredView(source, R.id.okBtn, "field 'okBtn' and method 'onClick'");
        target.okBtn = finder.castView(view, R.id.okBtn, "field 'okBtn'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick(clickedView);
            }
        });
        
        view = finder.findRequiredView(source, R.id.helpLayout, "field 'helpLayout' and method 'onClick'");
        target.helpLayout = finder.castView(view, R.id.helpLayout, "field 'helpLayout'");
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick(clickedView);
            }
        });
        
        
    }
    
    @Override
    public void unbind(T target)
    {
        // Nulls exactly the six fields set in bind. A field added to bind needs a matching line
        // here.
        target.close = null;
        target.newPass = null;
        target.close2 = null;
        target.newPass2 = null;
        target.okBtn = null;
        target.helpLayout = null;
    }
    
}
