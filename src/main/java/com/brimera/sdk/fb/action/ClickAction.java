package com.brimera.sdk.fb.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.brimera.sdk.fb.util.ReportTask;

/**
 * An abstract class which all click actions inherit from. 
 */
public abstract class ClickAction {
    public abstract void perform();
    
    /**
     * Sends a background report to the native_click_report_url query parameter, skipped when that
     * parameter is missing or empty.
     */
    protected void reportClick(final Context context, final Uri uri) {
        String nativeClickReportUrl = uri.getQueryParameter("native_click_report_url");
        if (!TextUtils.isEmpty(nativeClickReportUrl))
        {
        	ReportTask task = new ReportTask();
        	task.execute(nativeClickReportUrl);
        }
    }
}
