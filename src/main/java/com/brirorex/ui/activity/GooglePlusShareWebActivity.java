/*
 * Shows a full-screen WebView that loads the URL passed in the "web_url" intent extra, with the
 * shared top bar hidden. Pressing back, either the key or the top-bar button, hides the WebView
 * and moves the task to the background instead of finishing the activity. Later, onNewIntent can
 * load a new URL into the same page. ProgressChromeClient shows the WebView again once a load
 * passes half its progress. onDestroy wipes every WebView cookie and logs out all social networks
 * through SocialShareManager.
 */
package com.brirorex.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.Bind;

import com.brirorex.R;
import com.brirorex.app.Logger;
import com.brirorex.ui.fragment.SocialShareManager;

public class GooglePlusShareWebActivity extends BaseActivity {

	private static final String TAG=GooglePlusShareWebActivity.class.getSimpleName();
	@Bind(R.id.webview_google_login)
	WebView webView;

	/**
	 * Set from the intent in initViews, replaced in onNewIntent, and read by initData and by the
	 * delayed load.
	 */
	protected String url=null;
	protected String webTitle=null;
	private boolean loaded=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLayout(R.layout.activity_goolge_plus_login_web);
	}
	
	@Override
	protected void initViews() {
		intent=getIntent();
		url=intent.getStringExtra("web_url");
		webTitle=intent.getStringExtra("web_title");
		// Hides the shared top bar view, so only the WebView remains on screen.
		findViewById(R.id.mainTopView).setVisibility(View.GONE);

		webView.getSettings().setDefaultTextEncodingName("UTF-8");
    	webView.requestFocus();
		WebSettings settings = webView.getSettings();
		settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		settings.setJavaScriptEnabled(true);
	    settings.setSavePassword(false);
	    // Caching, saved passwords and saved form data are all turned off, so each load goes to
	    // the network and nothing typed into the page is kept by the WebView.
	    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
	    settings.setAppCacheEnabled(false);
	    settings.setSaveFormData(false);
	    settings.setSupportZoom(false);
	    settings.setPluginState(WebSettings.PluginState.ON);
	    settings.setDomStorageEnabled(true);
	    settings.setSupportMultipleWindows(true);
	    settings.setJavaScriptCanOpenWindowsAutomatically(true);
	    settings.setAllowFileAccess(false);
	    settings.setLoadWithOverviewMode(true);
	    webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    	webView.setHorizontalScrollBarEnabled(false);//水平不显示
    	webView.setVerticalScrollBarEnabled(false); //垂直不显示

		// setMixedContentMode and setAcceptThirdPartyCookies exist only from API 21, so this block
		// is guarded. It blocks http content on https pages and keeps cookies that other domains
		// set inside the page.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
    	webView.setWebChromeClient(new ProgressChromeClient());
    	webView.setWebViewClient(new PageClient());
    	
    	webView.setOnKeyListener(new View.OnKeyListener() {

    		@Override
    		public boolean onKey(View v, int keyCode, KeyEvent event) {
    			// Only ACTION_DOWN is consumed; the matching ACTION_UP falls through to return
    			// false.
    			if (event.getAction() == KeyEvent.ACTION_DOWN){
    				if (keyCode == KeyEvent.KEYCODE_BACK) {
						if(webView!=null)
							webView.setVisibility(View.INVISIBLE);
    					moveTaskToBack(true);
						return true;
    				}
    			}
    			return false;
    		}
    	});
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A null intent leaves url null, and that null is then passed to loadUrl.
		if(intent!=null)
			url=intent.getStringExtra("web_url");
		else
			url=null;
		Logger.log(TAG,"onNewIntent called，url="+url);
		// The current page is stopped first, then the new load is posted 200 ms later. The
		// Runnable reads the url field when it runs, so if two intents arrive within 200 ms, both
		// runs load the newer url.
		webView.stopLoading();
		getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				webView.loadUrl(url);
			}
		},200);
	}

	@Override
	protected void initData() {
		webView.loadUrl(url);
	}
	
	@Override
	protected String getPageName() {
		return null;
	}

	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			Logger.log("progress","newProgress="+newProgress);
			// This shows the page again after back hid it. Example: at progress 40 it stays
			// hidden; at 60 it becomes visible. This keeps the previous page from showing while a
			// new one starts loading.
			if (newProgress > 50) {
				webView.setVisibility(View.VISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
	
	private class PageClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.log("load_url","load_url"+url);
			// Returning false lets the WebView open every link itself instead of handing it to
			// another app; the method only logs the URL.
			return false;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Toast.makeText(currentActivity, "load page failed! " + description, Toast.LENGTH_SHORT).show();
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			Logger.log("intercept","url="+url);
			// The request is only logged; the default returns null, so the WebView fetches the
			// resource normally.
			return super.shouldInterceptRequest(view, url);
		}
	}

	@Override
	public void onBackPressed() {
		// Matches the back-key handler: the WebView is hidden and the activity is kept alive in
		// the background.
		if(webView!=null)
			webView.setVisibility(View.INVISIBLE);
    	moveTaskToBack(true);
	}

	@Override
	protected void onBackClick() {
		super.onBackClick();
		if(webView!=null)
			webView.setVisibility(View.INVISIBLE);
    	moveTaskToBack(true);
	}

	@Override
	protected void onDestroy() {
		// CookieManager is shared by the whole app, so this clears cookies for every WebView in
		// it, not just this one.
		super.onDestroy();
		Logger.log(TAG,"onDestroy Called......");
		CookieSyncManager.createInstance(this);  //Create a singleton CookieSyncManager within a context
		CookieManager cookieManager = CookieManager.getInstance(); // the singleton CookieManager instance
		cookieManager.setAcceptCookie(true); // whether the WebView accepts cookies
		cookieManager.removeAllCookie();// Removes all cookies.
		CookieSyncManager.getInstance().sync(); // forces sync manager to sync now
		
		// Leaving this screen for good also ends the sessions of all social networks handled by
		// the share manager.
		SocialShareManager.peekInstance().logoutAllNetworks();
	}

	
}
