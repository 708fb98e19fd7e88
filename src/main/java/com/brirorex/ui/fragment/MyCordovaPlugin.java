package com.brirorex.ui.fragment;

import com.brirorex.ui.api.ApiEndpoints;

import org.apache.cordova.CordovaPlugin;

public class MyCordovaPlugin extends CordovaPlugin {
    // The app's own site is allowed; any other address is left to Cordova's default policy,
    // which refuses other sites' pages.
    @Override
    public Boolean shouldAllowNavigation(String url) {
        return ApiEndpoints.isExternalUrl(url) ? null : Boolean.TRUE;
    }

    @Override
    public Boolean shouldAllowRequest(String url) {
        return ApiEndpoints.isExternalUrl(url) ? null : Boolean.TRUE;
    }

}
