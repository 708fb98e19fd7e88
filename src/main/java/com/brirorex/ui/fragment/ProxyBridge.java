/*
 * Exposes native actions to JavaScript in a WebView; ShareFragment registers it under the name
 * held in PROXY_BRIDGE. Methods marked @JavascriptInterface are called on a WebView background
 * thread, so the methods that touch the WebView or the activity post a Runnable to the activity's
 * handler. The share methods build an AppShareItem and pass it to SocialShareManager with this
 * object as the callback. googlePlusByHtml5 works in the other direction, calling the page
 * function jsShare with an escaped string.
 */
package com.brirorex.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.brirorex.app.Logger;
import com.brirorex.app.AdverNoticeHandler;
import com.brirorex.app.StringUtils;
import com.brirorex.app.SystemUtils;
import com.brirorex.biz.AppShareItem;
import com.brirorex.ui.activity.BaseActivity;

public class ProxyBridge implements SocialShareManager.ShareCallback{

	private BaseActivity mActivity=null;
	private WebView mWebView=null;
	private static final String TAG="ProxyBridge";
	private Fragment mFragment=null;
	/**
	 * 注意此处JS中访问的名字
	 */
	public static final String PROXY_BRIDGE="proxyBridge";
	
	/**
	 * All three references are set only here; the posting methods skip their work when mActivity
	 * is null, and html5Share skips its work when mFragment is null.
	 */
	public ProxyBridge(BaseActivity activity,Fragment fragment,WebView webView){
		this.mActivity=activity;
		this.mFragment=fragment;
		this.mWebView=webView;
	}
	
	@JavascriptInterface
	public void openUrlWithNative(String url){
		Logger.log(TAG, "url="+url);
		Uri uri=Uri.parse(url);
		// only web addresses are opened
		if(!"http".equalsIgnoreCase(uri.getScheme())&&!"https".equalsIgnoreCase(uri.getScheme())){
			return;
		}
		Intent intent=new Intent(Intent.ACTION_VIEW, uri);
		mActivity.startActivity(intent);
	}
	
	@JavascriptInterface
	public String getCurrentAppVersion(){
		return SystemUtils.getVersionName(mActivity);
	}
	
	@JavascriptInterface
	public void loadDetailWebPage(String url){
		// A null or empty url is ignored.
		if(StringUtils.isNotEmpty(url)){
			AdverNoticeHandler.openUrl(mActivity,url,"",false);
		}
	}
	
	/**
	 * Picks the separator for the next query parameter: "a.html" gives "?", while "a.html?x=1"
	 * gives "&".
	 */
	private String getUrlNextParamSymbol(StringBuilder url){
		int index=url.indexOf("?");
		if(index==-1){
			return "?";
		}
		else{
			return "&";
		}
	}
	
	@JavascriptInterface
	public void webPageNavigationBack(){
		if(mActivity!=null){
			// Posting runs the navigation on the activity's UI thread rather than on the
			// JavaScript bridge thread.
			mActivity.getHandler().post(new Runnable() {
				@Override
				public void run() {
					// Page history is used up first; the activity closes only when the WebView has
					// nothing to go back to.
					if(mWebView!=null&&mWebView.canGoBack()){
						mWebView.goBack();
					}
					else{
						mActivity.finish();
					}
				}
			});
		}
	}
	
	@JavascriptInterface
	public void html5Share(String commonShareContent, String whatAppShareConent, String commonShareImg, String postId){
		// Passing "0" means the four-argument form never adds the extra parameters.
		html5Share(commonShareContent, whatAppShareConent, commonShareImg, postId, "0");
	}
	
	@JavascriptInterface
	public void html5Share(String commonShareContent, String whatAppShareConent, String commonShareImg, String postId, String needAddExtraParams){
		AppShareItem appShare = new AppShareItem();
		appShare.setCommonShareUrl(commonShareContent);
		appShare.commonShareImg = commonShareImg;
		appShare.whatAppShareConent = whatAppShareConent;
		// commonShareContent is used as both share URLs; whatAppShareConent is used only as the
		// text.
		appShare.setWhatAppShareUrl(commonShareContent);
		appShare.postId = postId;
		// Only the exact text "1" enables extra parameters; "2", "abc" and null all fail or differ
		// and leave this at 0, which gives false.
		int addExtraParams = 0;
		try {
			addExtraParams = Integer.parseInt(needAddExtraParams);
		} catch (NumberFormatException e) {
		}
		appShare.addExtraParams = (addExtraParams == 1);
		// This is set to true here, while RefferalFragment sets it to false for its own share.
		appShare.reportResult=true;
		if(mFragment!=null){
			// Passing this as the callback routes the share result back to ProxyBridge.
			SocialShareManager.getInstance(mFragment).shareWithCallback(mWebView, appShare, this);
		}
	}
	
	/**
	 * 获取当前手机设备的唯一标识
	 */
	@JavascriptInterface
	public String getPhoneIMEINum(){
		return SystemUtils.getDeviceId();
	}
	
	
	public void googlePlusByHtml5(String url){
		if(mWebView!=null&&StringUtils.isNotEmpty(url)){
			// escape the value so it stays inside the JS string literal
			String escapedUrl=url.replace("\\", "\\\\").replace("'", "\\'");
			mWebView.loadUrl("javascript:jsShare('"+escapedUrl+"')");
		}
	}

	@JavascriptInterface
	public void closeWebPageActivity(){
		if(mActivity!=null){
			mActivity.getHandler().post(new Runnable() {
				@Override
				public void run() {
					mActivity.finish();
				}
			});
		}
	}
	
	@JavascriptInterface
	public void verifyUserPhoneNumber(){
		if(mActivity!=null){
			mActivity.getHandler().post(new Runnable() {
				@Override
				public void run() {
					// The null and true arguments are passed through unchanged.
					AdverNoticeHandler.openPhoneBinding(mActivity, null, true);
				}
			});
		}
	}
	
	@JavascriptInterface
	public void addUserShoppingAddress(){
		if(mActivity!=null){
			mActivity.getHandler().post(new Runnable() {
				@Override
				public void run() {
					AdverNoticeHandler.openShoppingAddress(mActivity);
				}
			});
		}
	}
}
