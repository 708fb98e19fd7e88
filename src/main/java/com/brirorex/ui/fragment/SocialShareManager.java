package com.brirorex.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.brirorex.app.ToastUtils;
import com.brirorex.biz.AppShareItem;
import com.brirorex.ui.activity.GooglePlusShareWebActivity;
import com.brirorex.ui.api.ApiEndpoints;
import com.brirorex.view.ActionSheet;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Shares an AppShareItem to Facebook, Twitter, Google+ or WhatsApp (types 0 to 3) through each
 * network's share link or intent; no social SDK is used. It sits as a view-less fragment, tagged
 * SOCIAL_NETWORK_TAG, in the host activity, which hands it the results of the share screens.
 */
public class SocialShareManager extends Fragment implements ActionSheet.ActionSheetListener {
    public static final String SOCIAL_NETWORK_TAG = "SocialIntegrationMain.SOCIAL_NETWORK_TAG";

    /**
     * Request codes 700 to 703, one a share type.
     */
    private static final int REQUEST_SHARE = 700;

    private static final String FACEBOOK_SHARE_URL = "https://www.facebook.com/sharer/sharer.php?u=";
    private static final String TWITTER_SHARE_URL = "https://twitter.com/intent/tweet?url=";
    private static final String GOOGLE_PLUS_SHARE_URL = "https://plus.google.com/share?url=";

    /**
     * Lets a web page share to Google+ itself.
     */
    public interface ShareCallback {
        void googlePlusByHtml5(String url);
    }

    private static SocialShareManager instance = null;

    private FragmentActivity activity;
    private AppShareItem shareItem;
    private ShareCallback shareCallback;

    /**
     * The manager of fragment's activity, added to it on first use.
     */
    public static SocialShareManager getInstance(Fragment fragment) {
        FragmentActivity host = fragment.getActivity();
        FragmentManager fragmentManager = host.getSupportFragmentManager();
        SocialShareManager manager = (SocialShareManager) fragmentManager.findFragmentByTag(SOCIAL_NETWORK_TAG);
        if (manager == null) {
            manager = new SocialShareManager();
            fragmentManager.beginTransaction().add(manager, SOCIAL_NETWORK_TAG).commitAllowingStateLoss();
        }
        manager.activity = host;
        instance = manager;
        return manager;
    }

    /**
     * The manager last handed out, or null if there is none yet.
     */
    public static SocialShareManager peekInstance() {
        return instance;
    }

    public void share(View anchor, AppShareItem item) {
        shareWithCallback(anchor, item, null);
    }

    /**
     * Opens the network chooser on anchor's UI thread (web pages call this from their own
     * thread). With a callback, Google+ is left to the page.
     */
    public void shareWithCallback(View anchor, final AppShareItem item, final ShareCallback callback) {
        anchor.post(new Runnable() {
            @Override
            public void run() {
                shareItem = item;
                shareCallback = callback;
                ActionSheet sheet = new ActionSheet(activity);
                sheet.setCancelText("Cancel");
                sheet.setItems("Facebook", "Twitter", "Google+", "WhatsApp");
                sheet.setOnItemClickListener(SocialShareManager.this);
                sheet.setOverlayCancelable(true);
                sheet.showSheet();
            }
        });
    }

    @Override
    public void onItemClick(int type) {
        if (shareItem == null) {
            return;
        }
        Intent intent;
        switch (type) {
            case 0:
                intent = viewIntent(FACEBOOK_SHARE_URL + encode(shareItem.getFinalShareCommonShareUrl(0)));
                break;
            case 1:
                intent = viewIntent(TWITTER_SHARE_URL + encode(shareItem.getFinalShareCommonShareUrl(1)));
                break;
            case 2:
                String googlePlusUrl = GOOGLE_PLUS_SHARE_URL + encode(shareItem.getFinalShareCommonShareUrl(2));
                if (shareCallback != null) {
                    shareCallback.googlePlusByHtml5(googlePlusUrl);
                    return;
                }
                intent = new Intent(activity, GooglePlusShareWebActivity.class);
                intent.putExtra("web_url", googlePlusUrl);
                break;
            case 3:
                Uri uri = shareItem.getWhatAppFinalShareUri();
                intent = uri != null ? new Intent(Intent.ACTION_VIEW, uri) : null;
                break;
            default:
                return;
        }
        try {
            if (intent == null) {
                throw new ActivityNotFoundException();
            }
            activity.startActivityForResult(intent, REQUEST_SHARE + type);
        } catch (ActivityNotFoundException e) {
            if (type == 3) {
                ToastUtils.show(activity, "Whatsapp have not been installed.");
            }
            reportResult(type, false);
        }
    }

    /**
     * The share links give back no outcome, so coming back from the share screen counts as a
     * share; a screen that could not open counts as a failure.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode >= REQUEST_SHARE && requestCode <= REQUEST_SHARE + 3) {
            reportResult(requestCode - REQUEST_SHARE, true);
        }
    }

    private void reportResult(int type, boolean success) {
        if (shareItem != null && shareItem.reportResult) {
            ApiEndpoints.reportShare(activity, success, type, shareItem.postId);
        }
    }

    /**
     * No network session is held in the app, so this only drops the share in progress.
     */
    public void logoutAllNetworks() {
        shareItem = null;
        shareCallback = null;
    }

    private static Intent viewIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    private static String encode(String url) {
        try {
            return URLEncoder.encode(url == null ? "" : url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
