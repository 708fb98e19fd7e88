package com.brirorex.biz;

import android.net.Uri;

import com.brirorex.app.Logger;
import com.brirorex.app.StringUtils;
import com.brirorex.config.PrefsStore;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Share settings of a post
 * 
 */
public class AppShareItem implements Serializable {

	private static final String TAG = AppShareItem.class.getSimpleName();

	/**
	 * Image used for sharing
	 */
	public String commonShareImg;

	/**
	 * Common share URL
	 */
	private String commonShareUrl;

	/**
	 * Share to WhatsApp content
	 */
	public String whatAppShareConent = "";

	/**
	 * Share to WhatsApp URL
	 */
	private String whatAppShareUrl;

	/**
	 * Shared post_id
	 */
	public String postId;

	/**
	 * Whether the share result is reported
	 */
	public boolean reportResult = false;

	/**
	 * Whether to add additional parameters
	 */
	public boolean addExtraParams = false;

	/*
	 * Builds the whatsapp:// send URI from the WhatsApp share URL, or null if
	 * it could not be encoded
	 */
	public Uri getWhatAppFinalShareUri() {
		Logger.log(TAG, "whatAppShareUrl = " + whatAppShareUrl);
		Logger.log(TAG, "whatAppShareConent = " + whatAppShareConent);
		Logger.log(TAG, "Local ShareUrl = "
				+ PrefsStore.getString("brirorex_referral_url"));
		Logger.log(TAG, "Local ShareContent = Your firend is inviting you to play Brirorex \r\n " );

		String whatsApp = getFinalWhatsAppShareUrl(3);

		String whatsAppUri;

		try {
			// The share text is URL-encoded as UTF-8 so spaces and "&" survive in the query; for
			// example "a b&c" becomes "a+b%26c".
			whatsAppUri = "whatsapp://send?text="
					+ URLEncoder.encode(whatsApp, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			whatsAppUri = null;
		}

		Logger.log(TAG, "whatsShareUrl=" + whatsAppUri);

		// Returns null when encoding failed.
		return StringUtils.isNotEmpty(whatsAppUri) ? Uri.parse(whatsAppUri)
				: null;
	}

	/**
	 * Common share URL, with utm parameters when addExtraParams is set
	 */
	public String getFinalShareCommonShareUrl(int type) {
		String shareFinalUrl;
		if (addExtraParams) {
			// commonShareUrl must be non-null here, since a StringBuilder built from null throws.
			// For example, a URL already holding "?id=7" with type 0 gains
			// "&utm_source=facebook&utm_medium=free&utm_campaign=share".
			StringBuilder sb = new StringBuilder(commonShareUrl);
			sb.append(getUrlNextParamSymbol(sb))
					.append("utm_source=" + getUtmSource(type));
			sb.append("&utm_medium=").append("free");
			sb.append("&utm_campaign=").append("share");
			shareFinalUrl = sb.toString();
		} else {
			shareFinalUrl = commonShareUrl;
		}
		return shareFinalUrl;
	}

	/**
	 * WhatsApp share URL, with utm parameters when addExtraParams is set
	 */
	public String getFinalWhatsAppShareUrl(int type) {
		String shareFinalUrl;
		if (addExtraParams) {
			// whatAppShareUrl must be non-null here. With type 3, a URL without "?" gains
			// "?utm_source=whatsapp&utm_medium=free&utm_campaign=share".
			StringBuilder sb = new StringBuilder(whatAppShareUrl);
			sb.append(getUrlNextParamSymbol(sb))
					.append("utm_source=" + getUtmSource(type));
			sb.append("&utm_medium=").append("free");
			sb.append("&utm_campaign=").append("share");
			shareFinalUrl = sb.toString();
		} else {
			shareFinalUrl = whatAppShareUrl;
		}
		return shareFinalUrl;
	}

	private String getUrlNextParamSymbol(StringBuilder sb) {
		// Uses "&" once the URL already has a query, otherwise starts one with "?".
		return sb.indexOf("?") == -1 ? "?" : "&";
	}

	private String getUtmSource(int type) {
		// Types map 0 to facebook, 1 to twitter, 2 to googleplus and 3 to whatsapp; any other
		// value falls back to facebook.
		String utmSource = "facebook";
		switch (type) {
		case 0:
			utmSource = "facebook";
			break;
		case 1:
			utmSource = "twitter";
			break;
		case 2:
			utmSource = "googleplus";
			break;
		case 3:
			utmSource = "whatsapp";
			break;
		}
		return utmSource;
	}

	public String getCommonShareUrl() {
		return commonShareUrl;
	}

	public void setCommonShareUrl(String commonShareUrl) {
		this.commonShareUrl = commonShareUrl;
	}

	public String getWhatAppShareUrl() {
		return whatAppShareUrl;
	}

	public void setWhatAppShareUrl(String whatAppShareUrl) {
		this.whatAppShareUrl = whatAppShareUrl;
	}

}
