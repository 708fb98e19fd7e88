/*
 * Turns a list of notices into item views for a BrirorexAdverView. createView inflates one item
 * layout, and bindView fills that view from a notice. bindView renders the notice text as HTML and
 * attaches a click handler that opens the notice from the stored activity. The constructor rejects
 * a null or empty list.
 */
package com.brirorex.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirorex.R;
import com.brirorex.app.AdverNoticeHandler;
import com.brirorex.biz.AdVerNotice;
import com.brirorex.view.BrirorexAdverView;

import java.util.List;

/**
 * Supplies and binds item views for BrirorexAdverView. It holds the activity so that a tapped
 * notice can be opened from it.
 */
public class AdverNoticeAdapter {

	private Activity activity = null;
	private List<AdVerNotice> notices;

	public AdverNoticeAdapter(Activity activity,
			List<AdVerNotice> notices) {
		this.activity = activity;
		this.notices = notices;

		// Fails fast with a RuntimeException on a null or empty list, so at construction the
		// adapter holds at least one notice for getItem(0).
		if (notices == null || notices.isEmpty())
			throw new RuntimeException("Nothing to display");
	}

	public int getCount() {
		return notices == null ? 0 : notices.size();
	}

	public AdVerNotice getItem(int position) {
		return notices.get(position);
	}

	public View createView(BrirorexAdverView parent) {
		// Inflated with a null root, so the item XML's root layout params are not applied until
		// the parent adds the view.
		return LayoutInflater.from(parent.getContext()).inflate(
				R.layout.item_for_adver_view, null);
	}

	public void bindView(View view, final AdVerNotice notice) {
		TextView infoView = (TextView) view.findViewById(R.id.title);
		// Text is parsed as HTML, so markup in the notice text is rendered rather than shown
		// literally.
		infoView.setText(Html.fromHtml(notice.getText()));
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener captures this notice, so a reused view must be bound again to open
				// a different one.
				AdverNoticeHandler.open(activity, notice);
			}

		});
	}

}
