/*
 * Shows a banner ad for one placement by adding this layout to a host container and immediately
 * asking AdTracker for "banner" content. A successful response must name the "brimera" union and
 * carry non-empty "adm" HTML markup. That markup is then rendered in a new WebView on the UI
 * thread. Every failure path clears adLoaded and hands an exception to the optional
 * BannerAdListener. A listener only sees results that arrive after it has been set.
 */
package brimera.com.adbundnativesdk_v5;

import brimera.com.adbundnativesdk_v5.net.AdTracker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class BrimeraBannerAd extends RelativeLayout {

    private Activity activity;
    private String placementId;
    private JSONObject adResponse;
    private String adMarkup;
    private boolean adLoaded;
    private BannerAdListener listener;

    private ViewGroup container;
    private LayoutParams layoutParams;

    /**
     * When container is null or placementId is empty, the constructor returns at once: nothing is
     * attached, no event is reported, no request is made, and activity stays null.
     */
    public BrimeraBannerAd(Activity activity, ViewGroup container, String placementId) {
        super(activity);
        if (container == null || TextUtils.isEmpty(placementId)) {
            return;
        }
        this.activity = activity;

        // "clientPv" is reported once per constructed banner, before any request; "sspPv" follows
        // in loadAd right before the actual request.
        AdTracker.reportEvent(placementId, "clientPv");

        this.placementId = placementId;
        this.container = container;

        this.layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
        container.addView(this);

        /**
         * 加载广告
         */
        this.loadAd();
    }

    private void loadAd() {

        AdTracker.reportEvent(placementId, "sspPv");

        // The callback may run on a thread other than the UI thread, which is why handleResponse
        // posts its view work through runOnUiThread.
        AdTracker.requestAd(activity, placementId, "banner", new AdTracker.Callback() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            @Override
            public void onError(Exception e) {
                adLoaded = false;
                if (listener != null) {
                    listener.onAdFailed(e);
                }
            }
        });
    }

    /**
     * @param response in json format
     */
    private void handleResponse(String response) {
        // An empty response returns silently: no listener call, and adLoaded keeps its previous
        // value.
        if (TextUtils.isEmpty(response)) {
            return;
        }
        try {
            adResponse = new JSONObject(response);

            // A missing union or any value other than "brimera" is reported as a failure that
            // includes the received value.
            if (adResponse.has("union") && adResponse.optString("union").equals("brimera")) {
                if (!TextUtils.isEmpty(adResponse.optString("adm"))) {
                    adMarkup = adResponse.optString("adm");
                    // Only the WebView creation is posted to the UI thread. adLoaded and
                    // onAdLoaded follow without waiting, so off the UI thread the listener can
                    // hear of success before the WebView is attached.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showWebView();
                        }
                    });
                    adLoaded = true;
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    adLoaded = false;

                    if (listener != null) {
                        listener.onAdFailed(new Exception("bannerAd content is null"));
                    }
                }
            } else {
                adLoaded = false;

                if (listener != null) {
                    listener.onAdFailed(new Exception(" union error , union is : " + adResponse.optString("union")));
                }
            }

        } catch (JSONException e) {
            adLoaded = false;
            if (listener != null) {
                listener.onAdFailed(e);
            }
        }
    }

    private void showWebView() {

        WebView adWebView = new WebView(activity);
        // The WebView goes into the host container, as a sibling of this layout rather than inside
        // it.
        container.addView(adWebView);
        adWebView.requestFocus();
        adWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        adWebView.getSettings().setSupportZoom(true);
        adWebView.getSettings().setBuiltInZoomControls(true);
        adWebView.getSettings().setJavaScriptEnabled(true);

        // With a null base URL the markup is loaded as UTF-8 HTML. JavaScript is enabled above so
        // scripts in the markup run.
        adWebView.loadDataWithBaseURL(null, adMarkup, "text/html", "UTF-8", null);
        adWebView.setWebChromeClient(new WebChromeClient());
    }

    public void setBannerAdListener(BannerAdListener bannerAdListener) {
        this.listener = bannerAdListener;
    }

    public interface BannerAdListener {
        public void onAdLoaded();

        public void onAdFailed(Exception e);
    }
}
