package com.brimera.sdk.fb.util;

import com.brimera.sdk.network.HttpRequest;

/**
 * Sends a click report to a URL in the background.
 */
public class ReportTask {

    public void execute(String url) {
        new HttpRequest().get(url);
    }
}
