/*
 * Requests one native ad for a placement and binds its fields into views the host app supplies.
 * The constructor starts the request through AdTracker, and parseResponse keeps the first entry of
 * the "ads" array as adObject. It also fires that entry's impression tracking URLs. The bind and
 * registerClickArea calls read adObject, so they only work after a successful load, normally from
 * inside onAdLoaded. Clicks on the registered area or the CTA button open click_url with an
 * ACTION_VIEW intent, notify the listener, and send every click tracking URL.
 */
package brimera.com.adbundnativesdk_v5;

import brimera.com.adbundnativesdk_v5.net.AdTracker;
import brimera.com.adbundnativesdk_v5.net.HttpRequest;
import brimera.com.adbundnativesdk_v5.net.ImageLoadTask;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构造函数
 * 1。传递：activity、placementId
 * 2。请求广告
 * 3。绑定各个控件：icon、image等
 */
public class BrimeraNativeAd {

    private Activity activity;
    private String placementId;
    private ImageView iconView;
    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;
    private Button ctaButton;

    /**
     * clickUrl is filled only by registerClickArea. The CTA button reads it too, so the CTA opens
     * nothing unless registerClickArea has run.
     */
    private ViewGroup clickView;
    private String clickUrl;

    private JSONObject response;
    private JSONObject adObject;
    /**
     * adLoaded is set by the response callbacks and read through isLoaded.
     */
    private boolean adLoaded;
    /**
     * listener
     */
    private NativeAdListener listener;

    /**
     * 监控
     */
    JSONArray clickTrackingUrls;
    /**
     * Both arrays come from adObject's "eventTracking" object. Click URLs are re-sent on every
     * click; impression URLs are sent once per successful parse.
     */
    JSONArray impressionUrls;

    /**
     * An empty placementId makes the constructor return without reporting or requesting, so no
     * listener callback ever follows.
     */
    public BrimeraNativeAd(Activity activity, String placementId) {
        if (TextUtils.isEmpty(placementId)) {
            return;
        }
        this.activity = activity;
        AdTracker.reportEvent(placementId, "clientPv");
        this.placementId = placementId;
        this.requestAd();
    }

    /**
     * 请求广告
     */
    private void requestAd() {
        AdTracker.reportEvent(placementId, "sspPv");
        // The request starts inside the constructor, so a listener set afterwards misses any
        // result delivered before it was attached.
        AdTracker.requestAd(activity, placementId, "native", new AdTracker.Callback() {
            @Override
            public void onSuccess(String response) {
                parseResponse(response);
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
     * The checks run in order: valid JSON, union equal to "brimera", an "ads" key, then its first
     * element. Each failing step clears adLoaded and passes a descriptive exception to the
     * listener.
     */
    private void parseResponse(String response) {
        try {
            this.response = new JSONObject(response);

            if (this.response.has("union") && this.response.getString("union").equals("brimera")) {

                if (this.response.has("ads")) {
                    JSONArray nativeAds = this.response.getJSONArray("ads");
                    if (nativeAds != null) {
                        // Only the first ad is used. An empty array makes get(0) throw a
                        // JSONException, which the catch below turns into onAdFailed.
                        adObject = (JSONObject) nativeAds.get(0);
                        if (adObject == null) {
                            adLoaded = false;
                            if (listener != null) {
                                listener.onAdFailed(new Exception("nativeAd content is null"));
                            }
                        } else {
                            // The listener runs before the tracking arrays are read. Views bound
                            // from onAdLoaded still work with click tracking, because clicks read
                            // clickTrackingUrls only when they happen.
                            adLoaded = true;
                            if (listener != null) {
                                listener.onAdLoaded();
                            }
                            // 监控
                            JSONObject eventTracking = adObject.optJSONObject("eventTracking");
                            if (eventTracking != null) {
                                if (eventTracking.has("click")) {
                                    clickTrackingUrls = eventTracking.getJSONArray("click");
                                }
                                if (eventTracking.has("impression")) {
                                    impressionUrls = eventTracking.getJSONArray("impression");
                                }
                            }
                            // 展示
                            if (impressionUrls != null) {
                                // Each impression URL gets one GET with no de-duplication, so a
                                // URL listed twice is requested twice.
                                for (int i = 0; i < impressionUrls.length(); i++) {
                                    String url = (String) impressionUrls.get(i);
                                    new HttpRequest().get(url);
                                }
                            }
                        }
                    } else {
                        adLoaded = false;
                        if (listener != null) {
                            listener.onAdFailed(new Exception("ads is null"));
                        }
                    }
                } else {
                    adLoaded = false;
                    if (listener != null) {
                        listener.onAdFailed(new Exception("no ads"));
                    }
                }
            } else {
                adLoaded = false;

                if (listener != null) {
                    listener.onAdFailed(new Exception(" union error , union is : " + this.response.optString("union")));
                }
            }
        } catch (JSONException e) {
            adLoaded = false;

            if (listener != null) {
                listener.onAdFailed(e);
            }
        }
    }

    /**
     * 注册整个广告区域
     */
    public BrimeraNativeAd registerClickArea(ViewGroup clickView) {
        // Call this after the ad has loaded, because it reads adObject. It returns this so bind
        // calls can be chained.
        this.clickView = clickView;
        this.clickView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false leaves the touch unconsumed, so the click listener set below
                // still fires.
                return false;
            }
        });

        try {
            // A missing click_url only prints the exception. clickUrl stays null, and clicks still
            // notify the listener and send tracking, but they open nothing.
            this.clickUrl = this.adObject.getString("click_url");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        this.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickUrl != null) {
                    Uri uri = Uri.parse(clickUrl);
                    Intent action = new Intent(Intent.ACTION_VIEW, uri);

                    activity.startActivity(action);
                }

                if (listener != null) {
                    listener.onAdClicked();
                }

                // 点击上报
                if (clickTrackingUrls != null) {
                    // Every click sends all click tracking URLs again, so two taps send two
                    // rounds.
                    for (int i = 0; i < clickTrackingUrls.length(); i++) {
                        String url = null;
                        try {
                            url = (String) clickTrackingUrls.get(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new HttpRequest().get(url);
                    }
                }
            }
        });

        return this;
    }

    /**
     * 绑定iconView控件
     */
    public BrimeraNativeAd bindIconView(final ImageView iconView) {
        // The field assignment and the image load both run on the UI thread. A missing "icon"
        // object is printed and the view is left unchanged.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BrimeraNativeAd.this.iconView = iconView;
                    String imageUrl = adObject.getJSONObject("icon").optString("url");
                    if (imageUrl != null) {
                        new ImageLoadTask(BrimeraNativeAd.this.iconView).execute(imageUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return this;
    }

    /**
     * 绑定imageView控件（主图）
     */
    public BrimeraNativeAd bindImageView(ImageView imageView) {
        // Unlike the other bind methods, this runs on the caller's thread instead of posting to
        // the UI thread.
        this.imageView = imageView;
        try {
            String imageUrl = adObject.getJSONObject("image").optString("url");
            if (imageUrl != null) {
                new ImageLoadTask(this.imageView).execute(imageUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    /**
     * 绑定标题控件
     */
    public BrimeraNativeAd bindTitleView(final TextView titleView) {


        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrimeraNativeAd.this.titleView = titleView;

                try {
                    // getString throws when "title" is absent. The exception is printed and the
                    // view keeps its old text.
                    String title = adObject.getString("title");
                    if (title != null) {
                        BrimeraNativeAd.this.titleView.setText(title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return this;
    }

    /**
     * 绑定subtitle控件
     */
    public BrimeraNativeAd bindSubtitleView(final TextView subtitleView) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrimeraNativeAd.this.subtitleView = subtitleView;
                try {
                    // A missing "subtitle" is handled the same way as a missing title: printed,
                    // with the text left unchanged.
                    String subtitle = adObject.getString("subtitle");
                    if (subtitle != null) {
                        BrimeraNativeAd.this.subtitleView.setText(subtitle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return this;
    }

    /**
     * 绑定cta按钮
     */
    public BrimeraNativeAd bindCtaButton(final Button ctaButton) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrimeraNativeAd.this.ctaButton = ctaButton;
                try {
                    String ctaText = adObject.getString("cta_text");
                    if (ctaText != null) {
                        BrimeraNativeAd.this.ctaButton.setText(ctaText);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The CTA click repeats the click-area behaviour: open clickUrl, notify the
                // listener, then send every click tracking URL.
                BrimeraNativeAd.this.ctaButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickUrl != null) {
                            Uri uri = Uri.parse(clickUrl);
                            Intent action = new Intent(Intent.ACTION_VIEW, uri);

                            activity.startActivity(action);
                        }

                        if (listener != null) {
                            listener.onAdClicked();
                        }

                        // 点击上报
                        if (clickTrackingUrls != null) {
                            for (int i = 0; i < clickTrackingUrls.length(); i++) {
                                String url = null;
                                try {
                                    url = (String) clickTrackingUrls.get(i);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                new HttpRequest().get(url);
                            }
                        }
                    }
                });
            }
        });
        return this;
    }

    /**
     * 广告是否加载成功
     */
    public boolean isLoaded() {
        // Returns false until a parse succeeds, and false again after any later failure callback.
        return adLoaded;
    }

    public void setNativeAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * onAdClicked fires from both the registered click area and the CTA button.
     */
    public interface NativeAdListener {
        public void onAdLoaded();

        public void onAdFailed(Exception e);

        public void onAdClicked();
    }

}
